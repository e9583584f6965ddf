/*
 * Maps one reason, an id and a name, from JSON.
 */
package com.valdetor.model.getReasons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reason to join.
 */
public class GetReasonsData {
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
