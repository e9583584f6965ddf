/*
 * Maps one hire request from JSON: its category, creation time, status, reason, unread count and
 * the services and users that responded.
 */
package com.valdetor.model.getMyRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One of the user's hire requests. status is one of the request status words.
 */
public class GetMyRequestData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("category")
    @Expose
    private Category category;
    /**
     * Kept as the raw text sent; parse it before comparing times.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("reason")
    @Expose
    private String reason;
    /**
     * Boxed, so it is null when absent.
     */
    @SerializedName("unread_message_count")
    @Expose
    private Integer unreadMessageCount;
    /**
     * The pictures of responding businesses, in this package's own ResponseService shape.
     */
    @SerializedName("response_service")
    @Expose
    private List<ResponseService> responseService;
    /**
     * Users who responded; ResponseUser adds nothing to User.
     */
    @SerializedName("response_user")
    @Expose
    private List<ResponseUser> responseUser;

    /**
     * Builds a request locally without an id, reason, unread count or responding users, which all
     * stay null.
     */
    public GetMyRequestData(Category category, String createdAt, String status, List<ResponseService> responseService) {
        this.category = category;
        this.createdAt = createdAt;
        this.status = status;
        this.responseService = responseService;
    }

    public Integer getId() {
        return id;
    }

    public Category getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only mutator; it changes status in place, so any list holding this object sees the new
     * word when it next redraws.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public List<ResponseUser> getResponseUser() {
        return responseUser;
    }
}
