/*
 * Maps one category question and its possible answers from JSON. It is parcelable through
 * GsonParcelable, so a whole question can be passed between screens.
 */
package com.valdetor.model.getCategoryQuestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

import java.util.List;

/**
 * A question asked when hiring in a category. questionType tells radio from checkbox.
 */
public class GetCategoryQuestionData extends GsonParcelable {
    /**
     * Stays a raw string as sent; compare it with the server's words instead of an enum.
     */
    @SerializedName("question_type")
    @Expose
    private String questionType;
    @SerializedName("category_question")
    @Expose
    private String categoryQuestion;
    /**
     * Null, not empty, when the reply lacks "questions_answer", so check for null before
     * iterating.
     */
    @SerializedName("questions_answer")
    @Expose
    private List<QuestionsAnswer> questionsAnswer;

    public String getQuestionType() {
        return questionType;
    }

    public String getCategoryQuestion() {
        return categoryQuestion;
    }

    public List<QuestionsAnswer> getQuestionsAnswer() {
        return questionsAnswer;
    }

    /**
     * The Parcelable contract reads a static CREATOR field to rebuild instances from a Parcel;
     * here it is a JsonCreator given this class.
     */
    public static final Creator<GetCategoryQuestionData> CREATOR = new JsonCreator<>(GetCategoryQuestionData.class);
}
