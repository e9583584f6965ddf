/*
 * Makes a subclass Parcelable by writing the whole object as one JSON string and reading it back
 * with Gson. A subclass only declares a CREATOR built from JsonCreator with its own class.
 * Whatever Gson leaves out, such as transient fields, does not survive the round trip.
 */
package com.valdetor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Base of the models that screens hand on in a Bundle. Each is parcelled as its own JSON text, so
 * nested objects and lists travel with it under the same keys the server uses.
 */
public abstract class GsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A default Gson serializes every non-transient field and ignores @Expose.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * The CREATOR of a subclass: reads the JSON text back into that class.
     */
    public static class JsonCreator<T> implements Creator<T> {
        private final Class<T> type;

        public JsonCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // Array.newInstance makes an array of the real element class, so the cast to T[] holds
            // at runtime.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
