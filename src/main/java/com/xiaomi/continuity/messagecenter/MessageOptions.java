package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * How a message is published: to which trust levels, how it is dispatched, and the devices it may
 * go to.
 */
public class MessageOptions implements Parcelable {

    @NonNull
    public static final Creator<MessageOptions> CREATOR = new Creator<MessageOptions>() {
        @Override
        public MessageOptions createFromParcel(Parcel in) {
            MessageOptions options = new MessageOptions();
            options.trustedTypes = in.readInt();
            options.dataDispatch = in.readInt();
            options.deviceListFilter = in.createStringArrayList();
            return options;
        }

        @Override
        public MessageOptions[] newArray(int size) {
            return new MessageOptions[size];
        }
    };

    private int trustedTypes;
    private int dataDispatch;
    private List<String> deviceListFilter;

    public void setTrustedTypes(int trustedTypes) {
        this.trustedTypes = trustedTypes;
    }

    public void setDataDispatch(int dataDispatch) {
        this.dataDispatch = dataDispatch;
    }

    public void setDeviceListFilter(List<String> deviceListFilter) {
        this.deviceListFilter = deviceListFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trustedTypes);
        dest.writeInt(dataDispatch);
        dest.writeStringList(deviceListFilter);
    }
}
