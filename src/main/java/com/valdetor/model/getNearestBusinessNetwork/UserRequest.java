/*
 * Maps a chat request entry with an accept id, a chat request value and a status. The status is
 * held as a String here, unlike the Boolean status in the category-question response. Each field
 * is reached only through its getter and setter.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRequest
{

    @SerializedName("accept_id")
    @Expose
    private Integer acceptId;

    @SerializedName("chat_request")
    @Expose
    private String chatRequest;

    /**
     * Status is kept as free text, so comparisons against it must match the exact string the JSON
     * sends.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getAcceptId()
    {
        return acceptId;
    }

    public void setAcceptId(Integer acceptId)
    {
        this.acceptId = acceptId;
    }

    public String getChatRequest()
    {
        return chatRequest;
    }

    public void setChatRequest(String chatRequest)
    {
        this.chatRequest = chatRequest;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
