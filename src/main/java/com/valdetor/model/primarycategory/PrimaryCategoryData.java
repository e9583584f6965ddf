/*
 * Gson model of one category that extends GsonParcelable, so it can also be passed as a
 * Parcelable. Gson fills it from a reply, while the constructor builds one on the device.
 */
package com.valdetor.model.primarycategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * A service category.
 */
public class PrimaryCategoryData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * True while the user has an open request in it.
     */
    @SerializedName("active_request")
    @Expose
    private Boolean activeRequest;

    /**
     * Sets three of the four fields and leaves activeRequest null, so unboxing getActiveRequest on
     * an instance made here throws.
     */
    public PrimaryCategoryData(Integer id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean getActiveRequest() {
        return activeRequest;
    }

    /**
     * Android needs this exact name, CREATOR, to rebuild the Parcelable.
     */
    public static final Creator<PrimaryCategoryData> CREATOR = new JsonCreator<>(PrimaryCategoryData.class);
}
