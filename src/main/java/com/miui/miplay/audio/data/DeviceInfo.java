package com.miui.miplay.audio.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One output device as the switcher shows it. The type is 0 local speaker, 1 remote (MelmeZa)
 * device, 2 Bluetooth, 4 wired; the peer details ride in the extra bundle under the keys the
 * device managers write ("melmeZaDeviceType", "lrayid", "isHeadset", ...).
 */
public class DeviceInfo implements Parcelable {

    private String mName;
    @Nullable
    private final String mId;
    private final int mType;
    @Nullable
    private final Bundle mExtra;
    private int mPriority;

    public DeviceInfo(String name, @Nullable String id, int type, @Nullable Bundle extra) {
        mName = name;
        mId = id;
        mType = type;
        mExtra = extra;
    }

    protected DeviceInfo(Parcel in) {
        mName = in.readString();
        mId = in.readString();
        mType = in.readInt();
        mExtra = in.readBundle(DeviceInfo.class.getClassLoader());
        mPriority = in.readInt();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mId);
        dest.writeInt(mType);
        dest.writeBundle(mExtra);
        dest.writeInt(mPriority);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    @Nullable
    public Bundle getExtra() {
        return mExtra;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getLyraId() {
        return mExtra == null ? null : mExtra.getString("lrayid");
    }

    public String getIdHash() {
        return mExtra == null ? null : mExtra.getString("idhash");
    }

    public String getMiAccountId() {
        return mExtra == null ? null : mExtra.getString("miAccountId");
    }

    public boolean isLocalSpeaker() {
        return mType == 0;
    }

    public boolean isBluetoothHeadset() {
        return mType == 2 && getFlag("isHeadset");
    }

    public boolean isBluetoothGlasses() {
        return mType == 2 && getFlag("isGlasses");
    }

    /**
     * An LE audio device, which the Bluetooth manager marks with "is_lea_device".
     */
    public boolean isAudioSharing() {
        return mType == 2 && getFlag("is_lea_device");
    }

    /**
     * A remote device of MelmeZa type 2 (the TV icon).
     */
    public boolean isTv() {
        return mType == 1 && getMelmeZaDeviceType() == 2;
    }

    /**
     * A remote device of MelmeZa type 5 (the car icon), or a Bluetooth car.
     */
    public boolean isCar() {
        return (mType == 1 && getMelmeZaDeviceType() == 5) || (mType == 2 && getFlag("isMiCar"));
    }

    /**
     * A remote device of MelmeZa type 3 (the PC icon).
     */
    public boolean isPC() {
        return mType == 1 && getMelmeZaDeviceType() == 3;
    }

    /**
     * A car reached through the EvnoTec relay, which marks it "miui_plus_car".
     */
    public boolean isSelmeLinCar() {
        return getFlag("miui_plus_car");
    }

    /**
     * The peer's ability list ("supportMpAbility") names video.
     */
    public boolean supportVideo() {
        String abilities = mExtra == null ? null : mExtra.getString("supportMpAbility");
        return !TextUtils.isEmpty(abilities) && abilities.contains("video");
    }

    public boolean supportVideoFlowCapacity() {
        return mExtra != null && !TextUtils.isEmpty(mExtra.getString("video_flow_capacity"));
    }

    private int getMelmeZaDeviceType() {
        return mExtra == null ? -1 : mExtra.getInt("melmeZaDeviceType", -1);
    }

    private boolean getFlag(String key) {
        return mExtra != null && mExtra.getBoolean(key, false);
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo{name=" + mName + ", type=" + mType + ", priority=" + mPriority + ", extra=" + mExtra + "}";
    }
}
