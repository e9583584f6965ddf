/*
 * Gson model of a conversation's latest message: its text, its creation time as a string, and an
 * Integer new-message value. message and newMessage have setters, so a holder can be updated in
 * place without reparsing.
 */
package com.valdetor.model.chatUserList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest message of a conversation. newMessage is 0 once read; the screens update message
 * and newMessage in place when the socket delivers one.
 */
public class LastMessage {
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("new_message")
    @Expose
    private Integer newMessage;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(Integer newMessage) {
        this.newMessage = newMessage;
    }
}
