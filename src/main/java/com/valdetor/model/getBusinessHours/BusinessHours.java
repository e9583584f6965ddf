/*
 * Gson model mapping the seven keys monday through sunday, each to a Day. A missing day leaves its
 * getter null. There is no list or index, so code that walks the week calls the seven getters one
 * by one.
 */
package com.valdetor.model.getBusinessHours;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The seven days of a business week, keyed by lower-case day name.
 */
public class BusinessHours {
    /**
     * Keys match only in lower case; "Monday" in the JSON would leave this null.
     */
    @SerializedName("monday")
    @Expose
    private Day monday;
    @SerializedName("tuesday")
    @Expose
    private Day tuesday;
    @SerializedName("wednesday")
    @Expose
    private Day wednesday;
    @SerializedName("thursday")
    @Expose
    private Day thursday;
    @SerializedName("friday")
    @Expose
    private Day friday;
    @SerializedName("saturday")
    @Expose
    private Day saturday;
    @SerializedName("sunday")
    @Expose
    private Day sunday;

    public Day getMonday() {
        return monday;
    }

    public Day getTuesday() {
        return tuesday;
    }

    public Day getWednesday() {
        return wednesday;
    }

    public Day getThursday() {
        return thursday;
    }

    public Day getFriday() {
        return friday;
    }

    public Day getSaturday() {
        return saturday;
    }

    public Day getSunday() {
        return sunday;
    }
}
