/*
 * Chat message model. Gson fills the five server fields through the no-argument constructor, and
 * the second constructor builds a message on the device. The two unannotated fields are set
 * afterwards through their setters.
 */
package com.valdetor.model.getUserInbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message. isSection and strHeader mark the date rows the screen inserts between
 * days; the server sends neither.
 */
public class GetUserInboxData {
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("message_type")
    @Expose
    private String messageType;
    /**
     * A plain boolean, so it stays false unless setIsSection is called.
     */
    private boolean isSection;
    private String strHeader;

    /**
     * Gson uses a no-argument constructor when one exists, so it calls this one and the field
     * defaults apply.
     */
    public GetUserInboxData() {
    }

    /**
     * Leaves isSection false and strHeader null, so the object built here is a message row.
     */
    public GetUserInboxData(Integer senderId, String name, String message, String createdAt, String messageType) {
        this.senderId = senderId;
        this.name = name;
        this.message = message;
        this.createdAt = createdAt;
        this.messageType = messageType;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean getIsSection() {
        return isSection;
    }

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public String getStrHeader() {
        return strHeader;
    }

    public void setStrHeader(String strHeader) {
        this.strHeader = strHeader;
    }
}
