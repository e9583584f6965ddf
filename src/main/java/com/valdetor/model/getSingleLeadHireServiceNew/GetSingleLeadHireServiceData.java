/*
 * Gson model of one lead. Scalar fields come straight from their keys, while category, user, the
 * question-and-answer list and the responses are nested objects that Gson builds from the classes
 * in the field types. With no constructor or setters, an instance carries only what the reply
 * held, and any missing key leaves its field null.
 */
package com.valdetor.model.getSingleLeadHireServiceNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.User;
import com.valdetor.model.getLeadsHireServices.Category;
import com.valdetor.model.getResponses.Response;

import java.util.List;

/**
 * A hire request: who asked, for what, where, and the answers given.
 */
public class GetSingleLeadHireServiceData {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The server's time text is kept as is; nothing here parses it.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Integer, so a missing count is null rather than 0, and unboxing it into an int would throw.
     */
    @SerializedName("unread_message")
    @Expose
    private Integer unreadMessage;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Each element pairs one question with its answer list and optional free text, in the order of
     * the JSON array.
     */
    @SerializedName("question_answer")
    @Expose
    private List<QuestionAnswer> questionAnswer;
    @SerializedName("responses")
    @Expose
    private List<Response> responses;

    public Integer getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public Integer getUnreadMessage() {
        return unreadMessage;
    }

    public Category getCategory() {
        return category;
    }

    public User getUser() {
        return user;
    }

    public List<QuestionAnswer> getQuestionAnswer() {
        return questionAnswer;
    }

    public List<Response> getResponses() {
        return responses;
    }
}
