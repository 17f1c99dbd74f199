/*
 * Tracks one paired device's subscription state: a subscribed flag, a switch value and the list of
 * subscribed apps, with Gson @Expose marking the fields to serialize. Identity is the device ID
 * alone, so two instances with different lists are equal and hash alike.
 */
package com.xiaomi.dist.xntc.core.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class XntcDevice {
    @Expose
    private boolean mIsSubscribed = false;
    @Expose
    @NonNull
    private final String mDeviceId;
    @Expose
    private volatile int mDeviceSwitch;
    @Expose
    private final List<XntcSubscriptionAppInfo> mSubscribedAppList;

    /**
     * The list is kept by reference, not copied, so it must be mutable for the add and remove
     * methods, and changes the caller makes to it show up here.
     */
    public XntcDevice(
            @NonNull String deviceId,
            int deviceSwitch,
            @NonNull List<XntcSubscriptionAppInfo> subscribedAppList) {
        mDeviceId = deviceId;
        mDeviceSwitch = deviceSwitch;
        mSubscribedAppList = subscribedAppList;
    }

    /**
     * Entries already present, as judged by their equals, are skipped; each entry is checked only
     * against the current list, so two equal entries inside the argument are both added.
     */
    public void addSubscribedAppList(@NonNull List<XntcSubscriptionAppInfo> subscribedAppList) {
        List<XntcSubscriptionAppInfo> filteredList =
                subscribedAppList.stream().filter(appInfo -> !mSubscribedAppList.contains(appInfo))
                        .collect(Collectors.toList());
        mSubscribedAppList.addAll(filteredList);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof XntcDevice) {
            XntcDevice device = (XntcDevice) o;
            return Objects.equals(mDeviceId, device.mDeviceId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mDeviceId);
    }

    public int getDeviceSwitch() {
        return mDeviceSwitch;
    }

    public List<XntcSubscriptionAppInfo> getSubscribedAppList() {
        return mSubscribedAppList;
    }

    public boolean hasAppList() {
        return !mSubscribedAppList.isEmpty();
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void removeAppList(@NonNull List<XntcSubscriptionAppInfo> subscribedAppList) {
        mSubscribedAppList.removeAll(subscribedAppList);
    }

    public void setDeviceSwitch(int deviceSwitch) {
        mDeviceSwitch = deviceSwitch;
    }

    public void setSubscribed(boolean subscribed) {
        mIsSubscribed = subscribed;
    }
}
