/*
 * Parcelable result of setting up from an invite: a DeviceInfo plus a map from connection medium
 * type to ConnectionLinkAddress. The parcel holds the DeviceInfo first and the map second.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Set;

public class SetupInviteResultData implements Parcelable {
    public static final Parcelable.Creator<SetupInviteResultData> CREATOR = new Parcelable.Creator<SetupInviteResultData>() {
        @Override
        public SetupInviteResultData createFromParcel(Parcel in) {
            return new SetupInviteResultData(in);
        }

        @Override
        public SetupInviteResultData[] newArray(int size) {
            return new SetupInviteResultData[size];
        }
    };

    private DeviceInfo mDeviceInfo;
    private Map<Integer, ConnectionLinkAddress> mLinkAddressMap;

    private SetupInviteResultData() {

    }

    protected SetupInviteResultData(Parcel in) {
        mDeviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        // Map values are rebuilt with ConnectionLinkAddress's class loader so that its CREATOR can
        // be found.
        mLinkAddressMap = in.readHashMap(ConnectionLinkAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null both when the map is absent and when it has no entry for the type. The int is
     * boxed to an Integer key for the lookup.
     */
    public ConnectionLinkAddress getConnectionLinkAddress(int mediumType) {
        if (mLinkAddressMap == null) {
            return null;
        }
        return mLinkAddressMap.get(mediumType);
    }

    public Set<Integer> getConnectionMediumTypes() {
        if (mLinkAddressMap == null) {
            return null;
        }

        // keySet is a live view of the map, not a copy.
        return mLinkAddressMap.keySet();
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public String toString() {
        return "SetupInviteResultData{" +
                "mDeviceInfo=" + mDeviceInfo +
                ", mLinkAddressMap=" + mLinkAddressMap +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDeviceInfo, 0);
        dest.writeMap(mLinkAddressMap);
    }
}
