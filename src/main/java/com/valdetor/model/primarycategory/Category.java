/*
 * Holds a primary category response parsed by Gson into a status flag, a message and a list of
 * category entries. status and message are public, so they can also be set directly, and the
 * status accessors are named getStaus and setStaus.
 */
package com.valdetor.model.primarycategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    private List<PrimaryCategoryData> data = null;

    public Boolean getStaus() {
        return status;
    }

    public void setStaus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PrimaryCategoryData> getData() {
        return data;
    }

    public void setData(List<PrimaryCategoryData> data) {
        this.data = data;
    }
}
