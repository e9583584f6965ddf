/*
 * Gson model of one profile service with its name, price text and media list. Like Medium, it
 * extends GsonParcelable, so either one can be passed as a Parcelable.
 */
package com.valdetor.model.getYourBusinessDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

import java.util.List;

/**
 * A service on the profile.
 */
public class Service extends GsonParcelable {
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    /**
     * Price is text, not a number, so it carries whatever the server sent, currency signs
     * included.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("media")
    @Expose
    private List<Medium> media;

    public String getServiceName() {
        return serviceName;
    }

    public String getPrice() {
        return price;
    }

    public List<Medium> getMedia() {
        return media;
    }

    /**
     * The name CREATOR is the one Android looks up to rebuild the Parcelable.
     */
    public static final Creator<Service> CREATOR = new JsonCreator<>(Service.class);
}
