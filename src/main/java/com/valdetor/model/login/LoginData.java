/*
 * Gson model of the user record, readable only through getters. Every field is a reference type,
 * so a key that one reply leaves out reads as null. A null Boolean must be checked before it is
 * used as a condition, because unboxing it throws.
 */
package com.valdetor.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user. Login, Register and GetUserDetail all carry it; each fills the keys it
 * has.
 */
public class LoginData {
    /**
     * Integer, so it is null when absent; unbox it only after a null check.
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
     * dob is text, and no date format is enforced here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A flag kept apart from emailVerifiedAt; the two are separate keys, and this class does not
     * keep them in step.
     */
    @SerializedName("email_verify")
    @Expose
    private Boolean emailVerify;
    /**
     * Null until the email address is verified.
     */
    @SerializedName("email_verified_at")
    @Expose
    private EmailVerifiedAt emailVerifiedAt;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("is_location_added")
    @Expose
    private Boolean isLocationAdded;
    @SerializedName("account_status")
    @Expose
    private String accountStatus;
    /**
     * A list, so several reasons can come back at once; it is null when the key is absent.
     */
    @SerializedName("reason")
    @Expose
    private List<String> reason;
    /**
     * These two keys come inside the same user object. androidAppVersion is text, so any
     * comparison with the installed version is left to the caller.
     */
    @SerializedName("android_app_version")
    @Expose
    private String androidAppVersion;
    @SerializedName("maintenance_mode")
    @Expose
    private Boolean maintenanceMode;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerify() {
        return emailVerify;
    }

    public EmailVerifiedAt getEmailVerifiedAt() {
        return emailVerifiedAt;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsLocationAdded() {
        return isLocationAdded;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public List<String> getReason() {
        return reason;
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public Boolean getMaintenanceMode() {
        return maintenanceMode;
    }
}
