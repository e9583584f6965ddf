/*
 * Maps one chat message from JSON and adds the flag and label the screen uses when it inserts date
 * rows between messages.
 */
package com.valdetor.model.getResponseServices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a response conversation. isSection and strHeader mark the date rows the
 * screen inserts; the server sends neither.
 */
public class GetResponseServicesData {
    /**
     * Compare it with the current user's id to decide which side the message is drawn on.
     */
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Raw text as sent; parse it before grouping messages by day.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    private boolean isSection;
    private String strHeader;

    /**
     * Needed because the three-argument constructor would otherwise remove the implicit
     * no-argument one, which lets code build an empty header row.
     */
    public GetResponseServicesData() {
    }

    /**
     * Builds a message locally, for example one just sent, before any reply confirms it.
     */
    public GetResponseServicesData(Integer senderId, String message, String createdAt) {
        this.senderId = senderId;
        this.message = message;
        this.createdAt = createdAt;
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

    /**
     * Set true on rows the screen inserts as date headers, which have no sender or message.
     */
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
