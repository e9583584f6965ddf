/*
 * Gson model with one field, filled from "service_name"; with no constructor or setter, an
 * instance made in code keeps a null name.
 */
package com.valdetor.model.getServicesSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A suggested service name.
 */
public class GetServicesSuggestionData {
    @SerializedName("service_name")
    @Expose
    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }
}
