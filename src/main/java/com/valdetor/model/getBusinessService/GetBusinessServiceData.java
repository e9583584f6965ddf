/*
 * Gson model of a service that can also pass between screens. GsonParcelable writes it as one JSON
 * string, and the nested media list goes in that same text. There are only getters, so a parcelled
 * copy carries exactly the parsed values.
 */
package com.valdetor.model.getBusinessService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

import java.util.List;

/**
 * A service with its price and media. A new, empty one opens the add-service screen blank.
 */
public class GetBusinessServiceData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("service_id")
    @Expose
    private Integer serviceId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * price is kept as text, so arithmetic needs parsing first. variable_price is a separate
     * Integer flag beside it.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * 1 when the price varies.
     */
    @SerializedName("variable_price")
    @Expose
    private Integer variablePrice;
    /**
     * Each Medium is serialized into the parcel's JSON too, so it must be a type Gson can write
     * and read back.
     */
    @SerializedName("media")
    @Expose
    private List<Medium> media;

    public Integer getId() {
        return id;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public Integer getVariablePrice() {
        return variablePrice;
    }

    public List<Medium> getMedia() {
        return media;
    }

    /**
     * Android finds this static field by the name CREATOR. JsonCreator gets this class so
     * unparcelling yields a GetBusinessServiceData.
     */
    public static final Creator<GetBusinessServiceData> CREATOR = new JsonCreator<>(GetBusinessServiceData.class);
}
