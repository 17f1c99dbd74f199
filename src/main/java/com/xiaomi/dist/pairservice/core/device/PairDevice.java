/*
 * Holds one paired device's identity (ID, address, name and type) together with bonded and trusted
 * flags and a set of sub-tags. Only the four identity fields carry @Expose, so the manager's Gson,
 * which skips unexposed fields, saves and restores just those; the flags and tags exist only in
 * memory. Sub-tags sit in a synchronized set, so tag calls from several threads do not corrupt it.
 */
package com.xiaomi.dist.pairservice.core.device;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Some information of a paired device
 */
public final class PairDevice {
    private final Set<String> mSubTags;

    @Expose
    @NonNull
    private String mDeviceId;

    @Expose
    @NonNull
    private String mDeviceName;

    @Expose
    @NonNull
    private String mDeviceAddress;

    @Expose
    private int mDeviceType;

    private boolean isBonded;

    private boolean isTrusted;

    public PairDevice() {
        // The no-arg constructor sets empty strings and a live tag set. Gson calls it when reading
        // stored JSON, so a field missing from the JSON stays "" instead of null, and the final
        // tag set is never left unset.
        this.mSubTags = Collections.synchronizedSet(new HashSet<>());
        this.mDeviceId = "";
        this.mDeviceName = "";
        this.mDeviceAddress = "";
    }

    public PairDevice(@NonNull String deviceId, @NonNull String deviceAddress, @NonNull String deviceName,
            int deviceType) {
        // A null argument throws NullPointerException here, but only after it has been assigned,
        // so no partly checked instance is ever returned.
        this.mSubTags = Collections.synchronizedSet(new HashSet<>());
        this.mDeviceId = deviceId;
        Objects.requireNonNull(mDeviceId);
        this.mDeviceAddress = deviceAddress;
        Objects.requireNonNull(mDeviceAddress);
        this.mDeviceName = deviceName;
        Objects.requireNonNull(mDeviceName);
        this.mDeviceType = deviceType;
    }

    /**
     * Adding a tag that is already present leaves the set unchanged, so tags never count twice.
     */
    public void addSubTag(@NonNull String tag) {
        Objects.requireNonNull(tag, "tag is null");
        mSubTags.add(tag);
    }

    public boolean containsTag(@NonNull String tag) {
        Objects.requireNonNull(tag, "tag is null");
        return mSubTags.contains(tag);
    }

    @NonNull
    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * True once at least one tag is held; it goes back to false when the last tag is removed.
     */
    public boolean hasSubTag() {
        return !mSubTags.isEmpty();
    }

    public boolean isBonded() {
        return isBonded;
    }

    public boolean isTrusted() {
        return isTrusted;
    }

    public void removeSubTag(@NonNull String tag) {
        Objects.requireNonNull(tag, "tag is null");
        mSubTags.remove(tag);
    }

    public void setBonded(boolean bonded) {
        isBonded = bonded;
    }

    public void setDeviceAddress(@NonNull String deviceAddress) {
        Objects.requireNonNull(deviceAddress, "deviceAddress is null");
        mDeviceAddress = deviceAddress;
    }

    public void setDeviceId(@NonNull String deviceId) {
        Objects.requireNonNull(mDeviceId, "deviceId is null");
        this.mDeviceId = deviceId;
    }

    public void setDeviceName(@NonNull String deviceName) {
        Objects.requireNonNull(mDeviceName, "deviceName is null");
        this.mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setTrusted(boolean trusted) {
        this.isTrusted = trusted;
    }

    @Override
    @NonNull
    public String toString() {
        // Includes the in-memory flags and tags, which the stored JSON lacks, so the log shows the
        // full runtime state.
        return "devId=" + mDeviceId + " name=" + mDeviceName + " type=" + mDeviceType + " bond=" + isBonded
                + " sub=" + mSubTags + " trust=" + isTrusted;
    }
}
