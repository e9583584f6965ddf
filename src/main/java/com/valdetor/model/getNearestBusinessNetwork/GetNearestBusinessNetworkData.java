/*
 * Maps one business network profile from JSON: contact and address fields, coordinates, a
 * visibility flag, the industry, the lists of roles, expertises, goals and skills, the social ids
 * and the request state with the viewer. It is parcelable through GsonParcelable, so a profile
 * picked from a list can be passed whole to another screen.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;
import com.valdetor.model.User;
import com.valdetor.model.getBusinessNetworkInfo.Expertise;
import com.valdetor.model.getBusinessNetworkInfo.Goal;
import com.valdetor.model.getBusinessNetworkInfo.Role;
import com.valdetor.model.getBusinessNetworkInfo.Skill;
import com.valdetor.model.getIndustry.GetIndustryData;

import java.util.List;

/**
 * A business network profile. The lists use the getBusinessNetworkInfo types, which the
 * profile screens show.
 */
public class GetNearestBusinessNetworkData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Raw text as sent; it is not checked or formatted here.
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * The account behind the profile, or null when absent.
     */
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("headline")
    @Expose
    private String headline;
    @SerializedName("bio")
    @Expose
    private String bio;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Boxed Doubles in degrees; either may be null, and unboxing null throws, so check both before
     * placing the profile on a map or measuring distance.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * An integer flag, not a boolean, so compare it with the numbers the server sends. It is null
     * when absent.
     */
    @SerializedName("is_show_business")
    @Expose
    private Integer isShowBusiness;
    /**
     * Reuses the picker's industry type, so it holds an id and a name.
     */
    @SerializedName("industry")
    @Expose
    private GetIndustryData industry;
    /**
     * These four lists are null, not empty, when their keys are missing, so guard before calling
     * size or iterating.
     */
    @SerializedName("roles")
    @Expose
    private List<Role> roles;
    @SerializedName("expertises")
    @Expose
    private List<Expertise> expertises;
    @SerializedName("goals")
    @Expose
    private List<Goal> goals;
    @SerializedName("skills")
    @Expose
    private List<Skill> skills;
    /**
     * The raw social handles as sent; they may be null or empty when the user gave none.
     */
    @SerializedName("insta_id")
    @Expose
    private String instaId;
    @SerializedName("linkedin_id")
    @Expose
    private String linkedinId;
    /**
     * The state of a connection request between the viewer and this profile, typed by this
     * package's UserRequest.
     */
    @SerializedName("user_request")
    @Expose
    private UserRequest userRequest;

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public User getUser() {
        return user;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBio() {
        return bio;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getIsShowBusiness() {
        return isShowBusiness;
    }

    public GetIndustryData getIndustry() {
        return industry;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public List<Expertise> getExpertises() {
        return expertises;
    }

    public List<Goal> getGoals() {
        return goals;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public String getInstaId() {
        return instaId;
    }

    public String getLinkedinId() {
        return linkedinId;
    }

    public UserRequest getUserRequest() {
        return userRequest;
    }

    /**
     * The static CREATOR that the Parcelable contract requires, given this class.
     */
    public static final Creator<GetNearestBusinessNetworkData> CREATOR = new JsonCreator<>(GetNearestBusinessNetworkData.class);
}
