/*
 * Gson model of one business type with an Integer id, a type string and a list of strings. Each is
 * null when its key is missing. User nests this same class under business_type.
 */
package com.valdetor.model.businesstype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A business type. list names example kinds and may be null.
 */
public class BusinessTypeData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("list")
    @Expose
    private List<String> list;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<String> getList() {
        return list;
    }
}
