/*
 * Maps a response envelope for category questions. It holds a Boolean status, a message, a list of
 * GetCategoryQuestionData items and a question count. Each field is read and written through plain
 * accessors.
 */
package com.valdetor.model.getCategoryQuestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCategoryQuestion {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The field starts as null, so a response without a data key leaves getData returning null
     * rather than an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<GetCategoryQuestionData> data = null;

    /**
     * The JSON key contains a space, and it must match the payload exactly or the count stays
     * null.
     */
    @SerializedName("question count")
    @Expose
    private Integer questionCount;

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

    public List<GetCategoryQuestionData> getData() {
        return data;
    }

    public void setData(List<GetCategoryQuestionData> data) {
        this.data = data;
    }

    public Integer getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }

}
