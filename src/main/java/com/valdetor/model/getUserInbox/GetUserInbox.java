/*
 * Holds one inbox response that Gson fills from JSON, binding each field by its @SerializedName
 * key, while @Expose marks every field for a Gson set to require it. Besides status, message and
 * the list of inbox rows, it carries sender and receiver profile fields, block state and a last
 * page number. All of these are read and written through plain getters and setters that do no
 * checks, so any key missing from the JSON simply leaves its field null.
 */
package com.valdetor.model.getUserInbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserInbox {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<GetUserInboxData> data = null;
    @SerializedName("chat_request")
    @Expose
    private String chatRequest;
    @SerializedName("ignore_id")
    @Expose
    private Integer ignoreId;


    /**
     * The sender and receiver fields use camel-case JSON keys, unlike the snake_case keys above,
     * so a rename must match the server's keys exactly or the field silently stays null.
     */
    @SerializedName("senderImage")
    @Expose
    private String senderImage;
    @SerializedName("senderFirstName")
    @Expose
    private String senderFirstName;
    @SerializedName("senderLastName")
    @Expose
    private String senderLastName;
    /**
     * Online state is stored as a string for both sender and receiver, and this class never
     * interprets it.
     */
    @SerializedName("senderOnline")
    @Expose
    private String senderOnline;

    @SerializedName("receiverImage")
    @Expose
    private String receiverImage;
    @SerializedName("receiverFirstName")
    @Expose
    private String receiverFirstName;
    @SerializedName("receiverLastName")
    @Expose
    private String receiverLastName;
    @SerializedName("receiverOnline")
    @Expose
    private String receiverOnline;
    /**
     * block and block_user_id are boxed Integers, so an absent key gives null and unboxing that
     * into an int throws a NullPointerException.
     */
    @SerializedName("block")
    @Expose
    private Integer block;
    @SerializedName("block_user_id")
    @Expose
    private Integer blockUserId;
    /**
     * lastPage is null when the key is absent, so paging code that compares it with an int must
     * guard against null first.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public ArrayList<GetUserInboxData> getData() {
        return data;
    }

    public void setData(ArrayList<GetUserInboxData> data) {
        this.data = data;
    }

    public String getChatRequest() {
        return chatRequest;
    }

    public void setChatRequest(String chatRequest) {
        this.chatRequest = chatRequest;
    }

    public Integer getIgnoreId() {
        return ignoreId;
    }

    public void setIgnoreId(Integer ignoreId) {
        this.ignoreId = ignoreId;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getSenderFirstName() {
        return senderFirstName;
    }

    public void setSenderFirstName(String senderFirstName) {
        this.senderFirstName = senderFirstName;
    }

    public String getSenderLastName() {
        return senderLastName;
    }

    public void setSenderLastName(String senderLastName) {
        this.senderLastName = senderLastName;
    }

    public String getSenderOnline() {
        return senderOnline;
    }

    public void setSenderOnline(String senderOnline) {
        this.senderOnline = senderOnline;
    }

    public String getReceiverImage() {
        return receiverImage;
    }

    public void setReceiverImage(String receiverImage) {
        this.receiverImage = receiverImage;
    }

    public String getReceiverFirstName() {
        return receiverFirstName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.receiverFirstName = receiverFirstName;
    }

    public String getReceiverLastName() {
        return receiverLastName;
    }

    public void setReceiverLastName(String receiverLastName) {
        this.receiverLastName = receiverLastName;
    }

    public String getReceiverOnline() {
        return receiverOnline;
    }

    public void setReceiverOnline(String receiverOnline) {
        this.receiverOnline = receiverOnline;
    }

    public Integer getBlock() {
        return block;
    }

    public void setBlock(Integer block) {
        this.block = block;
    }

    public Integer getBlockUserId() {
        return blockUserId;
    }

    public void setBlockUserId(Integer blockUserId) {
        this.blockUserId = blockUserId;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }
}
