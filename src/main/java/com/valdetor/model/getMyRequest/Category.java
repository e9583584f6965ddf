/*
 * Maps the name of a request's category from JSON.
 */
package com.valdetor.model.getMyRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The category of a request.
 */
public class Category {
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Lets code build a category locally, for example in a hand-built request row.
     */
    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
