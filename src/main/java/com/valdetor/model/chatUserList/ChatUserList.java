/*
 * Wraps a chat-user-list response: a status flag and message, a list of ChatUserListData entries
 * and two Lead objects, all filled by Gson from matching JSON keys. The class only stores and
 * returns them.
 */
package com.valdetor.model.chatUserList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatUserList {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts as null, so when the data key is absent getData returns null rather than an empty
     * list.
     */
    @SerializedName("data")
    @Expose
    private List<ChatUserListData> data = null;
    @SerializedName("lead")
    @Expose
    private Lead lead;
    /**
     * Uses the same Lead type as lead but is read from the service_request key, so the two can
     * hold different objects.
     */
    @SerializedName("service_request")
    @Expose
    private Lead serviceRequest;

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

    public List<ChatUserListData> getData() {
        return data;
    }

    public void setData(List<ChatUserListData> data) {
        this.data = data;
    }

    public Lead getLead() {
        return lead;
    }

    public void setLead(Lead lead) {
        this.lead = lead;
    }

    public Lead getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(Lead serviceRequest) {
        this.serviceRequest = serviceRequest;
    }
}
