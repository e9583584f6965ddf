/*
 * Maps one answer entry with its own id, the id of the category question it belongs to, and the
 * answer text.
 */
package com.valdetor.model.getCategoryQuestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionsAnswer {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * This field links the answer back to a category question by id, and it is the only field that
     * does so.
     */
    @SerializedName("category_question_id")
    @Expose
    private Integer categoryQuestionId;

    @SerializedName("answer")
    @Expose
    private String answer;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCategoryQuestionId() {
        return categoryQuestionId;
    }

    public void setCategoryQuestionId(Integer categoryQuestionId) {
        this.categoryQuestionId = categoryQuestionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
