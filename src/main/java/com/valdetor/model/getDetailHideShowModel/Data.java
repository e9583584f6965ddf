/*
 * Holds visibility settings for eight profile details: headline, location, description, phone,
 * email, website, Instagram link and LinkedIn link. Each setting is an Integer read from an
 * is_show_* JSON key. The class stores these values as received and does no checking or
 * conversion. Any meaning of a given number is left to callers.
 */
package com.valdetor.model.getDetailHideShowModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * The type is Integer rather than a primitive, so a missing key leaves null; unboxing it into
     * int or using it in arithmetic throws a NullPointerException.
     */
    @SerializedName("is_show_headline")
    @Expose
    private Integer isShowHeadline;
    @SerializedName("is_show_location")
    @Expose
    private Integer isShowLocation;
    @SerializedName("is_show_description")
    @Expose
    private Integer isShowDescription;
    @SerializedName("is_show_phone")
    @Expose
    private Integer isShowPhone;
    @SerializedName("is_show_email")
    @Expose
    private Integer isShowEmail;
    @SerializedName("is_show_website")
    @Expose
    private Integer isShowWebsite;
    /**
     * The JSON key ends in _link, while the getter and setter names drop the underscores; a
     * renamed key must be changed only in the annotation.
     */
    @SerializedName("is_show_instagram_link")
    @Expose
    private Integer isShowInstagramLink;
    @SerializedName("is_show_linkedin_link")
    @Expose
    private Integer isShowLinkedinLink;

    /**
     * Every getter in this class may return null, so callers comparing a value must check for null
     * first.
     */
    public Integer getIsShowHeadline() {
        return isShowHeadline;
    }

    public void setIsShowHeadline(Integer isShowHeadline) {
        this.isShowHeadline = isShowHeadline;
    }

    public Integer getIsShowLocation() {
        return isShowLocation;
    }

    public void setIsShowLocation(Integer isShowLocation) {
        this.isShowLocation = isShowLocation;
    }

    public Integer getIsShowDescription() {
        return isShowDescription;
    }

    public void setIsShowDescription(Integer isShowDescription) {
        this.isShowDescription = isShowDescription;
    }

    public Integer getIsShowPhone() {
        return isShowPhone;
    }

    public void setIsShowPhone(Integer isShowPhone) {
        this.isShowPhone = isShowPhone;
    }

    public Integer getIsShowEmail() {
        return isShowEmail;
    }

    public void setIsShowEmail(Integer isShowEmail) {
        this.isShowEmail = isShowEmail;
    }

    public Integer getIsShowWebsite() {
        return isShowWebsite;
    }

    public void setIsShowWebsite(Integer isShowWebsite) {
        this.isShowWebsite = isShowWebsite;
    }

    public Integer getIsShowInstagramLink() {
        return isShowInstagramLink;
    }

    public void setIsShowInstagramLink(Integer isShowInstagramLink) {
        this.isShowInstagramLink = isShowInstagramLink;
    }

    public Integer getIsShowLinkedinLink() {
        return isShowLinkedinLink;
    }

    public void setIsShowLinkedinLink(Integer isShowLinkedinLink) {
        this.isShowLinkedinLink = isShowLinkedinLink;
    }
}
