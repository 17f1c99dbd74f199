/*
 * Describes one device's subscription state: its fixed id and type, a name and switch value that
 * can change, and the list of apps it subscribes to, each with a package name and a first-install
 * time. Both classes are Serializable. The constructor and the list setter reject null for their
 * object fields.
 */
package com.xiaomi.dist.notification.common.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public final class DeviceSubInfo implements Serializable {
    @NonNull
    private final String deviceId;

    @NonNull
    private String deviceName;

    private final int deviceType;

    private int deviceSwitch;

    @NonNull
    private List<SubscriptionAppInfo> subscriptionAppInfoList;

    /**
     * Constructor
     *
     * @param deviceId               设备id
     * @param deviceName             设备名称
     * @param deviceType             设备类型
     * @param deviceSwitch           设备开关
     * @param subscriptionAppInfoSet 订阅的appInfo列表
     */
    public DeviceSubInfo(@NonNull String deviceId, @NonNull String deviceName,
                         int deviceType, int deviceSwitch,
                         @NonNull List<SubscriptionAppInfo> subscriptionAppInfoSet) {
        // Each reference is null-checked right after assignment, so a null argument makes
        // construction throw NullPointerException.
        this.deviceId = deviceId;
        Objects.requireNonNull(this.deviceId);
        this.deviceName = deviceName;
        Objects.requireNonNull(this.deviceName);
        this.deviceType = deviceType;
        this.deviceSwitch = deviceSwitch;
        // The caller's list is kept, not copied, so later changes to it show through
        // getSubscriptionAppInfoList.
        this.subscriptionAppInfoList = subscriptionAppInfoSet;
        Objects.requireNonNull(this.subscriptionAppInfoList);
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceSwitch() {
        return deviceSwitch;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @NonNull
    public List<SubscriptionAppInfo> getSubscriptionAppInfoList() {
        // Returns the stored list itself, so edits made through it change this object.
        return subscriptionAppInfoList;
    }

    public void setDeviceName(@NonNull String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSwitch(int deviceSwitch) {
        this.deviceSwitch = deviceSwitch;
    }

    public void setSubscriptionAppInfoList(@NonNull List<SubscriptionAppInfo> subscriptionAppInfoList) {
        // Rejects null, so the list stays non-null as the constructor requires.
        this.subscriptionAppInfoList = Objects.requireNonNull(subscriptionAppInfoList);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints deviceType and deviceSwitch as numbers, and prints the list through each
        // SubscriptionAppInfo's toString.
        return "DeviceSubInfo{" + "deviceId='" + deviceId + '\'' + ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType + "\', deviceSwitch=" + deviceSwitch + "\', mSubscriptionAppInfoList=" +
                subscriptionAppInfoList + '}';
    }

    /**
     * 订阅的app信息
     */
    public static class SubscriptionAppInfo implements Serializable {
        @Expose
        @NonNull
        private final String packageName;

        /**
         * Stays 0 until setFirstInstallTime is called.
         */
        private long firstInstallTime;

        /**
         * constructor
         *
         * @param packageName 包名
         */
        public SubscriptionAppInfo(@NonNull String packageName) {
            this.packageName = Objects.requireNonNull(packageName);
        }

        public long getFirstInstallTime() {
            return firstInstallTime;
        }

        @NonNull
        public String getPackageName() {
            return packageName;
        }

        public void setFirstInstallTime(long firstInstallTime) {
            this.firstInstallTime = firstInstallTime;
        }

        @NonNull
        @Override
        public String toString() {
            return "SubscriptionAppInfo{" + "packageName='" + packageName + '\'' + ", firstInstallTime=" +
                    firstInstallTime + '}';
        }
    }
}
