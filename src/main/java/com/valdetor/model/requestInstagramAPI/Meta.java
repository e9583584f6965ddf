/*
 * Gson model keeping only the numeric "code" of the reply's meta object; it is null when absent.
 */
package com.valdetor.model.requestInstagramAPI;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The status of an Instagram reply.
 */
public class Meta {
    @SerializedName("code")
    @Expose
    private Integer code;

    public Integer getCode() {
        return code;
    }
}
