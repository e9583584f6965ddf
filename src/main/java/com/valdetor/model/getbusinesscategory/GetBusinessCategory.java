/*
 * Holds a business category response that Gson fills from the "status", "message" and "data" keys.
 * The field names differ from both the JSON keys and the accessor names, but Gson binds by
 * @SerializedName, so getStatus and getMessage still return the parsed values.
 */
package com.valdetor.model.getbusinesscategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBusinessCategory {

    @SerializedName("status")
    @Expose
    private Boolean staus;
    @SerializedName("message")
    @Expose
    private String messages;
    @SerializedName("data")
    @Expose
    private GetBusinessCategoryData data;

    public Boolean getStatus() {
        return staus;
    }

    public void setStatus(Boolean staus) {
        this.staus = staus;
    }

    public String getMessage() {
        return messages;
    }

    public void setMessage(String messages) {
        this.messages = messages;
    }

    public GetBusinessCategoryData getData() {
        return data;
    }

    public void setData(GetBusinessCategoryData data) {
        this.data = data;
    }
}
