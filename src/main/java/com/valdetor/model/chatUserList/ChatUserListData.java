/*
 * Gson model of one inbox row: server fields plus a client-only typing value. online and typing
 * have setters, so a row can be changed in place and redrawn. The other fields stay as parsed.
 */
package com.valdetor.model.chatUserList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat partner in the inbox list.
 */
public class ChatUserListData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Non-empty while the user is online; the socket updates it.
     */
    @SerializedName("online")
    @Expose
    private String online;
    /**
     * block is a boxed Integer, so comparing it to an int throws when the key is missing.
     */
    @SerializedName("block")
    @Expose
    private Integer block;
    /**
     * The key must match the JSON exactly as spelled here, or the last message stays null.
     */
    @SerializedName("last_recive_messages")
    @Expose
    private LastMessage lastReciveMessages;
    /**
     * Set by the screen while a typing event is live; the server does not send it.
     */
    private String typing;

    public Integer getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImage() {
        return image;
    }

    public String getOnline() {
        return online;
    }

    /**
     * Replaces the value whole; passing null clears it.
     */
    public void setOnline(String online) {
        this.online = online;
    }

    public Integer getBlock() {
        return block;
    }

    public LastMessage getLastReciveMessages() {
        return lastReciveMessages;
    }

    public String getTyping() {
        return typing;
    }

    public void setTyping(String typing) {
        this.typing = typing;
    }
}
