/*
 * Maps one hire request in full: its category and status, the businesses that wrote, the
 * responders and the question answers. It is parcelable, so the whole request can be handed to
 * another screen. The answer list reuses the QuestionAnswer type of the single-lead models.
 */
package com.valdetor.model.getMyServicesRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;
import com.valdetor.model.getMyRequest.Category;
import com.valdetor.model.getSingleLeadHireServiceNew.QuestionAnswer;

import java.util.List;

/**
 * A hire request, its responders and the answers the user gave.
 */
public class GetMyServicesRequestData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Reuses the Category type of getMyRequest, which holds only a name.
     */
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Uses this package's ResponseService, which has an id, name and image, not the image-only
     * type of getMyRequest.
     */
    @SerializedName("response_services")
    @Expose
    private List<ResponseService> responseServices;
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("response")
    @Expose
    private List<Response> response;
    /**
     * The answers the user gave when the request was made, or null if absent.
     */
    @SerializedName("question_answer")
    @Expose
    private List<QuestionAnswer> questionAnswer;

    public Integer getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Category getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public List<ResponseService> getResponseServices() {
        return responseServices;
    }

    public List<Response> getResponse() {
        return response;
    }

    public List<QuestionAnswer> getQuestionAnswer() {
        return questionAnswer;
    }

    /**
     * The static CREATOR that the Parcelable contract requires, given this class.
     */
    public static final Creator<GetMyServicesRequestData> CREATOR = new JsonCreator<>(GetMyServicesRequestData.class);
}
