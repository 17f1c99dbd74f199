/*
 * Wraps the service id returned when a service is registered, so the result can cross a Parcel as
 * one object. The only field is a string written by writeString and read by readString, which
 * carry null as well as text. The Parcel constructor is private, so instances come from CREATOR or
 * Builder.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p> 注册服务发现/广播数据. 用于多数据传递
 *
 */
public class RegisterServiceResultData implements Parcelable {

    public static final Parcelable.Creator<RegisterServiceResultData> CREATOR =
            new Parcelable.Creator<RegisterServiceResultData>() {
                @Override
                public RegisterServiceResultData createFromParcel(Parcel parcel) {
                    return new RegisterServiceResultData(parcel);
                }

                @Override
                public RegisterServiceResultData[] newArray(int size) {
                    return new RegisterServiceResultData[size];
                }
            };
    /**
     * 注册服务id
     */
    private String mServiceId;

    /**
     * 构造
     */
    private RegisterServiceResultData() {
    }

    /**
     * Reads the single string in the position writeToParcel writes it. A new field must take the
     * same position on both sides.
     */
    private RegisterServiceResultData(Parcel parcel) {
        mServiceId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getServiceId() {
        return mServiceId;
    }

    @NonNull
    @Override
    public String toString() {
        return "RegisterServiceResultData{" +
                "mServiceId=" + mServiceId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int type) {
        parcel.writeString(mServiceId);
    }

    public static class Builder {
        /**
         * Builder keeps one instance and build() returns it directly. setServiceId accepts null,
         * in which case getServiceId returns null.
         */
        private final RegisterServiceResultData mRegisterServiceResultData = new RegisterServiceResultData();

        public RegisterServiceResultData build() {
            return mRegisterServiceResultData;
        }

        public Builder setServiceId(@Nullable String serviceId) {
            mRegisterServiceResultData.mServiceId = serviceId;
            return this;
        }
    }

}
