/*
 * Gson model of a user with names, images, contact fields, and nested business type and business
 * objects. Every field is boxed or a reference, so any key absent from a reply stays null. Getters
 * only, so the object is filled by reflection and is not changed afterwards.
 */
package com.valdetor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.businesstype.BusinessTypeData;
import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * Another user as the server nests it in lists and details. Each response fills only the
 * keys it has; the rest stay null.
 */
public class User {
    /**
     * id is an Integer, so a reply without it yields null, not 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * full_name is a separate key. Nothing here builds it from first_name and last_name.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    /**
     * image, logo and business_image are three independent keys. A reply may fill any subset of
     * them.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("business_image")
    @Expose
    private String businessImage;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * dialing_code is kept apart from phone and is not joined to it here.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    /**
     * Parsed with the same BusinessTypeData mapping that the business type list uses.
     */
    @SerializedName("business_type")
    @Expose
    private BusinessTypeData businessType;
    /**
     * Nested business, parsed with the full GetBusinessDetailData mapping. Only the keys this
     * reply sends are filled.
     */
    @SerializedName("business")
    @Expose
    private GetBusinessDetailData business;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public BusinessTypeData getBusinessType() {
        return businessType;
    }

    public GetBusinessDetailData getBusiness() {
        return business;
    }
}
