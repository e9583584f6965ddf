/*
 * Gson model of one card. The constructor builds a card on the device, while Gson fills the fields
 * from a reply without calling it.
 */
package com.valdetor.model.retrieveCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved card: its id, brand and last four digits.
 */
public class RetrieveCardsData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Kept as text, so leading zeros, as in 0042, are preserved.
     */
    @SerializedName("last4")
    @Expose
    private String last4;

    public RetrieveCardsData(String id, String brand, String last4) {
        this.id = id;
        this.brand = brand;
        this.last4 = last4;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getLast4() {
        return last4;
    }
}
