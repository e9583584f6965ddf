/*
 * Gson model of one media item of a service: media holds its string and mediaType its kind.
 * GsonParcelable makes it passable as a Parcelable, and Android rebuilds it through CREATOR.
 */
package com.valdetor.model.getYourBusinessDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * A picture or video of a profile service; mediaType tells which.
 */
public class Medium extends GsonParcelable {
    @SerializedName("media")
    @Expose
    private String media;
    @SerializedName("media_type")
    @Expose
    private String mediaType;

    public String getMedia() {
        return media;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Android looks up this field by the exact name CREATOR, so it must stay public and static.
     */
    public static final Creator<Medium> CREATOR = new JsonCreator<>(Medium.class);
}
