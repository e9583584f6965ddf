/*
 * Gson model of one credit transaction: the server's message, its time as unparsed text, the
 * credits as an Integer and the direction flag.
 */
package com.valdetor.model.transactionHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A credit transaction. flag is true for credits added, false for credits spent.
 */
public class TransactionHistoryData {
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * A Boolean object, so a missing flag is null; comparing it with Boolean.TRUE avoids the throw
     * that unboxing null would cause.
     */
    @SerializedName("flag")
    @Expose
    private Boolean flag;
    @SerializedName("credits")
    @Expose
    private Integer credits;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getFlag() {
        return flag;
    }

    public Integer getCredits() {
        return credits;
    }
}
