/*
 * Describes one service offered by a remote peer. Its identity is the service id, medium and
 * device id, and these alone drive equals and hashCode; it also carries an address, descriptor,
 * API version, availability flag, receive time and inherited extras. The medium picks the address
 * type, MAC for Bluetooth and IP plus port otherwise. The same choice drives the parcel layout in
 * writeToParcel and in the Parcel constructor, which must stay in step. Device id, availability
 * and receive time are not written to the parcel.
 */
package com.drariro.inputservice.connection;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.common.Extras;
import com.drariro.common.SensitiveInfoUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * 远端对等端的服务信息
 *
 */
@SuppressLint("NewApi")
public class ServiceInfo extends Extras implements Parcelable {

    /**
     * Source-only annotation that lets lint limit medium values to the two constants below.
     */
    @IntDef({MEDIUM_TYPE_BLE, MEDIUM_TYPE_WIFI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediumType {
    }

    /**
     * 通道为蓝牙
     */
    public static final int MEDIUM_TYPE_BLE = 1;

    /**
     * 通道为WiFi
     */
    public static final int MEDIUM_TYPE_WIFI = 2;

    /**
     * 服务ID
     */
    @NonNull
    private String mServiceId = "";

    /**
     * 服务描述
     */
    @Nullable
    private String mDescriptor;

    /**
     * 通道方式
     */
    @MediumType
    private int mMedium;

    /**
     * MAC 地址或者 IP 地址
     */
    @NonNull
    private Address mAddress;

    /**
     * 设备ID
     */
    @NonNull
    private String mDeviceId = "";

    /**
     * API版本
     */
    private int mApiVersion;

    /**
     * 可用状态
     */
    private boolean mAvailable = true;

    /**
     * 接收时间
     */
    private long mReceiveTime;

    /**
     * 地址的基类
     */
    public interface Address {
    }

    /**
     * MAC 地址
     */
    public static class MacAddress implements Address {

        public MacAddress(@NonNull String mac) {
            this.mMac = mac;
        }

        @NonNull
        public String mMac;

        /**
         * Compares MAC strings exactly, so two spellings of the same address in different case
         * count as different.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            MacAddress that = (MacAddress) obj;
            return mMac.equals(that.mMac);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mMac);
        }

        /**
         * The MAC passes through SensitiveInfoUtils before it is printed.
         */
        @NonNull
        @Override
        public String toString() {
            return "MacAddress{" +
                    "mMac='" + SensitiveInfoUtils.mac(mMac) + '\'' +
                    '}';
        }
    }

    /**
     * IP 地址和端口
     */
    public static class IpAddress implements Address {

        public IpAddress(@NonNull String ip, int port) {
            this.mIP = ip;
            this.mPort = port;
        }

        @NonNull
        public String mIP;
        public int mPort;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            IpAddress ipAddress = (IpAddress) obj;
            // Equal only when both the IP string and the port match; the same IP with ports 8000
            // and 8001 differs, and the manager then treats the service as changed.
            return mPort == ipAddress.mPort && mIP.equals(ipAddress.mIP);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mIP, mPort);
        }

        @NonNull
        @Override
        public String toString() {
            // IP and port pass through SensitiveInfoUtils before they are printed.
            return "IpAddress{" +
                    "mIP='" + SensitiveInfoUtils.ip(mIP) + '\'' +
                    ", mPort=" + SensitiveInfoUtils.port(mPort) +
                    '}';
        }
    }

    /**
     * 创建一个 MAC 地址的服务信息对象
     */
    public static ServiceInfo create(@NonNull String serviceId,
                                     @Nullable String serviceDescriptor,
                                     @NonNull String mac) {
        // Both factories set the same fixed API version and leave the device id empty and the
        // receive time 0; callers set the device id afterwards.
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(mac);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.mServiceId = serviceId;
        serviceInfo.mDescriptor = serviceDescriptor;
        serviceInfo.mMedium = MEDIUM_TYPE_BLE;
        serviceInfo.mAddress = new MacAddress(mac);
        serviceInfo.mApiVersion = 10224;
        return serviceInfo;
    }

    /**
     * 创建一个 IP 地址的服务信息对象
     */
    public static ServiceInfo create(@NonNull String serviceId,
                                     @Nullable String serviceDescriptor,
                                     @NonNull String ip, int port) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(ip);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.mServiceId = serviceId;
        serviceInfo.mDescriptor = serviceDescriptor;
        serviceInfo.mMedium = MEDIUM_TYPE_WIFI;
        serviceInfo.mAddress = new IpAddress(ip, port);
        serviceInfo.mApiVersion = 10224;
        return serviceInfo;
    }

    private ServiceInfo() {

    }

    /**
     * 获取地址，将地址转为具体的实现。
     */
    public <T extends Address> T castAddress() {
        // Unchecked: the caller chooses T, and because of erasure a mismatch throws
        // ClassCastException at the caller's assignment, not here.
        return (T) mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServiceInfo that = (ServiceInfo) o;
        // Address, descriptor, API version, availability and receive time are left out, so a later
        // announcement of the same service compares equal to the earlier one.
        return mMedium == that.mMedium &&
                mServiceId.equals(that.mServiceId) &&
                mDeviceId.equals(that.mDeviceId);
    }

    @NonNull
    public Address getAddress() {
        return mAddress;
    }

    public int getApiVersion() {
        return mApiVersion;
    }

    @Nullable
    public String getDescriptor() {
        return mDescriptor;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @MediumType
    public int getMedium() {
        return mMedium;
    }

    /**
     * 服务的接收时间（开机到接收到消息的时间）
     */
    public long getReceiveTime() {
        return mReceiveTime;
    }

    @NonNull
    public String getServiceId() {
        return mServiceId;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; changing service id, medium or device id while the
        // object is a map key, as in InputServiceConnector, leaves it unreachable under its new
        // hash.
        return Objects.hash(mServiceId, mMedium, mDeviceId);
    }

    /**
     * 当前服务是否可用
     *
     * @return 是否可用
     */
    public boolean isAvailable() {
        return mAvailable;
    }

    // region Combined setting

    public void setAddress(@NonNull Address address) {
        mAddress = address;
    }

    /**
     * The manager treats a cached entry marked unavailable as changed when the same service is
     * announced again.
     */
    public void setAvailable(boolean aAvailable) {
        mAvailable = aAvailable;
    }

    public void setDescriptor(@Nullable String descriptor) {
        mDescriptor = descriptor;
    }

    /**
     * Part of the equality key, so set it before the object is cached or used as a map key.
     */
    public void setDeviceId(@NonNull String aDeviceId) {
        mDeviceId = aDeviceId;
    }

    public void setMedium(@MediumType int medium) {
        mMedium = medium;
    }

    public void setServiceId(@NonNull String serviceId) {
        mServiceId = serviceId;
    }

    // endregion

    @NonNull
    @Override
    public String toString() {
        // Prints the superclass hashCode, not this class's key-based one; the device id passes
        // through SensitiveInfoUtils.
        return "ServiceInfo{" +
                "hashCode=" + super.hashCode() +
                ", mServiceId='" + mServiceId + '\'' +
                ", mDescriptor='" + mDescriptor + '\'' +
                ", mMedium=" + mMedium +
                ", mAddress=" + mAddress +
                ", mDeviceId='" + SensitiveInfoUtils.id(mDeviceId) + '\'' +
                ", mApiVersion=" + mApiVersion +
                ", mAvailable=" + mAvailable +
                ", mReceiveTime=" + mReceiveTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: service id, descriptor, medium, then a MAC string for BLE or an IP string and
        // int port for any other medium, then the API version, then the superclass data.
        dest.writeString(mServiceId);
        dest.writeString(mDescriptor);
        dest.writeInt(mMedium);
        // Any medium other than BLE is written as an IP address, so the address must then be an
        // IpAddress.
        if (mMedium == MEDIUM_TYPE_BLE) {
            dest.writeString(this.<MacAddress>castAddress().mMac);
        } else {
            IpAddress address = this.castAddress();
            dest.writeString(address.mIP);
            dest.writeInt(address.mPort);
        }
        dest.writeInt(mApiVersion);
        super.writeToParcel(dest, flags);
    }

    /**
     * Parcelable factory; readServiceInfo in the provider calls createFromParcel after reading the
     * class name.
     */
    public static final Creator<ServiceInfo> CREATOR
            = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    public ServiceInfo(Parcel in) {
        // Reads in the exact order writeToParcel wrote; the device id stays empty until
        // setDeviceId is called.
        mServiceId = in.readString();
        mDescriptor = in.readString();
        mMedium = in.readInt();
        if (mMedium == MEDIUM_TYPE_BLE) {
            mAddress = new MacAddress(in.readString());
        } else {
            mAddress = new IpAddress(in.readString(), in.readInt());
        }
        mApiVersion = in.readInt();
        // Receive time is local uptime at unmarshalling, not a value from the sender, so it is
        // only comparable with other uptime readings on this device.
        mReceiveTime = SystemClock.uptimeMillis();
        // Inherited call placed after the API version, matching where super.writeToParcel sits in
        // the written layout.
        createFromParcel(in);
    }


}
