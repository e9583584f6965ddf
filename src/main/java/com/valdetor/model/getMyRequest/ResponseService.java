/*
 * Maps only the "image" key of one responding business.
 */
package com.valdetor.model.getMyRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The picture of a business that responded.
 */
public class ResponseService {
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Lets code build a responder entry locally from an image string.
     */
    public ResponseService(String image) {
        this.image = image;
    }
}
