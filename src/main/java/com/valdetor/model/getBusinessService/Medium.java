/*
 * Maps one media entry of a service from the JSON keys "id" and "media". An entry built locally
 * carries only its media string.
 */
package com.valdetor.model.getBusinessService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture or video of a service: a server URL, or a local path not yet uploaded.
 */
public class Medium {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("media")
    @Expose
    private String media;

    /**
     * Leaves id null; only entries that Gson fills from a reply get an id.
     */
    public Medium(String media) {
        this.media = media;
    }

    public Integer getId() {
        return id;
    }

    public String getMedia() {
        return media;
    }
}
