/*
 * Maps one inbox row from JSON: who it is with, the business shown, its category, the last message
 * and an unread count. The last message reuses the chat list's LastMessage type.
 */
package com.valdetor.model.getLeadInbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.chatUserList.LastMessage;

/**
 * One lead or service-request conversation.
 */
public class GetLeadInboxData {
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Carries the "hire_id" key that ties this row to one hire request.
     */
    @SerializedName("hire_id")
    @Expose
    private Integer hireId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * Null when the conversation has no message yet or the key is absent.
     */
    @SerializedName("last_message")
    @Expose
    private LastMessage lastMessage;
    /**
     * A count of new messages; boxed, so it is null when absent, and unboxing null throws.
     */
    @SerializedName("new_message")
    @Expose
    private Integer newMessage;

    public Integer getUserId() {
        return userId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getImage() {
        return image;
    }

    public Integer getHireId() {
        return hireId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public Integer getNewMessage() {
        return newMessage;
    }
}
