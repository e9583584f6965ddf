/*
 * Holds a business-detail response (status, message, data) that Gson fills from JSON and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must write and read in the same order, status, message, then data, or values land in the wrong
 * fields.
 */
package com.valdetor.model.getBusinessDetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBusinessDetail implements Parcelable {
    protected GetBusinessDetail(Parcel in) {
        // Decodes the byte written by writeToParcel: 0 restores null, otherwise the value is true
        // only for 1. A written false arrives as 2, and 2 == 1 gives false.
        byte tmpStatus = in.readByte();
        status = tmpStatus == 0 ? null : tmpStatus == 1;
        message = in.readString();
        // Rebuilds data from its JSON text; the text null, written when data was null, turns back
        // into a null field.
        data = new Gson().fromJson(in.readString(), GetBusinessDetailData.class);
    }

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private GetBusinessDetailData data;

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

    public GetBusinessDetailData getData() {
        return data;
    }

    public void setData(GetBusinessDetailData data) {
        this.data = data;
    }

    /**
     * Android calls this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<GetBusinessDetail> CREATOR = new Creator<GetBusinessDetail>() {
        @Override
        public GetBusinessDetail createFromParcel(Parcel in) {
            return new GetBusinessDetail(in);
        }

        @Override
        public GetBusinessDetail[] newArray(int size) {
            return new GetBusinessDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the nullable Boolean into one byte, null as 0, true as 1 and false as 2, so null
        // survives the trip.
        dest.writeByte((byte) (status == null ? 0 : status ? 1 : 2));
        dest.writeString(message);
        // data is not Parcelable, so it travels as its JSON text.
        dest.writeString(new Gson().toJson(data));
    }
}
