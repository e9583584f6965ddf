/*
 * Gson reply model of one page: data holds this page's transactions, lastPage the number of the
 * final page and userCredit the balance. Each is null when its key is absent, and because
 * userCredit is an Integer, unboxing a missing value throws.
 */
package com.valdetor.model.transactionHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * One page of credit transactions and the current balance.
 */
public class TransactionHistory extends CommonResponce {
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    @SerializedName("user_credit")
    @Expose
    private Integer userCredit;
    @SerializedName("data")
    @Expose
    private List<TransactionHistoryData> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public Integer getUserCredit() {
        return userCredit;
    }

    public List<TransactionHistoryData> getData() {
        return data;
    }
}
