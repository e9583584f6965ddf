/*
 * Maps one notification from JSON and adds fields that the screen sets when it groups rows by
 * date.
 */
package com.valdetor.model.getNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.User;

/**
 * A notification. type tells which screen it opens; user is null for notices from the admin.
 * isSection, strHeader and dateVisible are set by the screen for its date rows.
 */
public class GetNotificationData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The request a notification points to, or null for kinds that point to none.
     */
    @SerializedName("hire_id")
    @Expose
    private Integer hireId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("user")
    @Expose
    private User user;
    private boolean isSection;
    private String strHeader;
    private int dateVisible;

    /**
     * Needed because the two-argument constructor would otherwise remove the implicit no-argument
     * one, which lets code build an empty row and fill it through setters.
     */
    public GetNotificationData() {
    }

    /**
     * Builds a row locally with only a message and a time; id, type, hireId and user stay null.
     */
    public GetNotificationData(String message, String createdAt) {
        this.message = message;
        this.createdAt = createdAt;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getHireId() {
        return hireId;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Lets the screen replace the time text, for example with a display form, after parsing.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public boolean getIsSection() {
        return isSection;
    }

    /**
     * Set true on rows the screen inserts as section headers.
     */
    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public String getStrHeader() {
        return strHeader;
    }

    /**
     * The header label for a section row; null on ordinary rows.
     */
    public void setStrHeader(String strHeader) {
        this.strHeader = strHeader;
    }

    public void setDateVisible(int dateVisible) {
        this.dateVisible = dateVisible;
    }
}
