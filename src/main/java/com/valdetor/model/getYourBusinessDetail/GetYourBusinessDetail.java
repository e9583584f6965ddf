/*
 * Holds a status flag, a message and a data payload mapped by Gson, and lets the object cross
 * Android component boundaries as a Parcelable. The Parcel constructor must read fields in the
 * order writeToParcel writes them: status byte, message string, then data as JSON text.
 */
package com.valdetor.model.getYourBusinessDetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetYourBusinessDetail implements Parcelable {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private GetYourBusinessDetailData data;

    protected GetYourBusinessDetail(Parcel in) {
        byte tmpStatus = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other value restores false, so a null
        // Boolean survives the round trip.
        status = tmpStatus == 0 ? null : tmpStatus == 1;
        message = in.readString();
        // A null data was written as the JSON text null, which Gson parses back to null.
        data = new Gson().fromJson(in.readString(), GetYourBusinessDetailData.class);
    }

    public static final Creator<GetYourBusinessDetail> CREATOR = new Creator<GetYourBusinessDetail>() {
        @Override
        public GetYourBusinessDetail createFromParcel(Parcel in) {
            return new GetYourBusinessDetail(in);
        }

        @Override
        public GetYourBusinessDetail[] newArray(int size) {
            return new GetYourBusinessDetail[size];
        }
    };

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

    public GetYourBusinessDetailData getData() {
        return data;
    }

    public void setData(GetYourBusinessDetailData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Encodes the nullable Boolean as 0 for null, 1 for true and 2 for false; false gives 2,
        // which the constructor reads back as false.
        parcel.writeByte((byte) (status == null ? 0 : status ? 1 : 2));
        parcel.writeString(message);
        // data is not Parcelable, so it travels as its JSON text.
        parcel.writeString(new Gson().toJson(data));
    }
}
