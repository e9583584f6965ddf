/*
 * Pairs the shared response fields with one page of messages and the display data for both sides
 * of the chat: names, pictures, the service name and whether the other user is gone.
 */
package com.valdetor.model.getResponseServices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.ArrayList;

/**
 * One page of a response conversation, with both sides' names and pictures.
 */
public class GetResponseServices extends CommonResponce {
    /**
     * Compare it with the fetched page number to stop paging.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    /**
     * Declared as ArrayList, so the screen can insert date rows into the same list it receives.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<GetResponseServicesData> data;
    /**
     * These keys are camelCase in the JSON itself, unlike the snake_case keys elsewhere, so a
     * rename must keep the exact strings.
     */
    @SerializedName("receiverFirstName")
    @Expose
    private String receiverFirstName;
    @SerializedName("receiverLastName")
    @Expose
    private String receiverLastName;
    @SerializedName("receiverImage")
    @Expose
    private String receiverImage;
    /**
     * Only a first name and a picture are carried for the sender, with no last name.
     */
    @SerializedName("senderFirstName")
    @Expose
    private String senderFirstName;
    @SerializedName("senderImage")
    @Expose
    private String senderImage;
    /**
     * Carries the "service_name" key, which titles the conversation.
     */
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    /**
     * True when the other user deleted the account.
     */
    @SerializedName("user_delete")
    @Expose
    private Boolean userDelete;

    /**
     * Boxed, so it is null when absent.
     */
    public Integer getLastPage() {
        return lastPage;
    }

    public ArrayList<GetResponseServicesData> getData() {
        return data;
    }

    public String getReceiverFirstName() {
        return receiverFirstName;
    }

    public String getReceiverLastName() {
        return receiverLastName;
    }

    public String getReceiverImage() {
        return receiverImage;
    }

    public String getSenderFirstName() {
        return senderFirstName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Boxed, so it is null when absent; unboxing it in a condition throws then, so compare it with
     * Boolean.TRUE.
     */
    public Boolean getUserDelete() {
        return userDelete;
    }
}
