package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * {@link MessageOptions} with the send type and an explicit list of destination devices. The
 * setters return this options object so they can be chained.
 */
public class MessageOptionsV3 implements Parcelable {

    @NonNull
    public static final Creator<MessageOptionsV3> CREATOR = new Creator<MessageOptionsV3>() {
        @Override
        public MessageOptionsV3 createFromParcel(Parcel in) {
            MessageOptionsV3 options = new MessageOptionsV3();
            options.trustedTypes = in.readInt();
            options.dataDispatch = in.readInt();
            options.sendType = in.readInt();
            options.deviceListFilter = in.createStringArrayList();
            options.dstDeviceList = in.createStringArrayList();
            return options;
        }

        @Override
        public MessageOptionsV3[] newArray(int size) {
            return new MessageOptionsV3[size];
        }
    };

    private int trustedTypes;
    private int dataDispatch;
    private int sendType;
    private List<String> deviceListFilter;
    private List<String> dstDeviceList;

    public int getTrustedTypes() {
        return trustedTypes;
    }

    public MessageOptionsV3 setTrustedTypes(int trustedTypes) {
        this.trustedTypes = trustedTypes;
        return this;
    }

    public int getDataDispatch() {
        return dataDispatch;
    }

    public MessageOptionsV3 setDataDispatch(int dataDispatch) {
        this.dataDispatch = dataDispatch;
        return this;
    }

    public int getSendType() {
        return sendType;
    }

    public MessageOptionsV3 setSendType(int sendType) {
        this.sendType = sendType;
        return this;
    }

    public List<String> getDeviceListFilter() {
        return deviceListFilter;
    }

    public MessageOptionsV3 setDeviceListFilter(List<String> deviceListFilter) {
        this.deviceListFilter = deviceListFilter;
        return this;
    }

    public List<String> getDstDeviceList() {
        return dstDeviceList;
    }

    public MessageOptionsV3 setDstDeviceList(List<String> dstDeviceList) {
        this.dstDeviceList = dstDeviceList;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trustedTypes);
        dest.writeInt(dataDispatch);
        dest.writeInt(sendType);
        dest.writeStringList(deviceListFilter);
        dest.writeStringList(dstDeviceList);
    }
}
