/*
 * Holds the options a client passes when opening a channel: medium type, trust level, timeout,
 * protocol type, a user string, a Bundle of optional values, an extra flag and a caller package
 * name. Every setter except setExFlag returns the object, so calls can be chained. A TCP tunnel
 * profile is stored inside the optional-values Bundle rather than in a field of its own. Only six
 * values cross a Parcel; the extra flag and package name come back as 0 and null after
 * unparceling.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ClientChannelOptionsV2 implements Parcelable {
    private static final int localVer = 0;

    public static final Creator<ClientChannelOptionsV2> CREATOR = new Creator<>() {
        @Override
        public ClientChannelOptionsV2 createFromParcel(Parcel in) {
            // The payload is expected to start with its byte length, read before the version, so
            // the whole record can be skipped afterwards.
            int dataSize = in.readInt();
            int dataBegin = in.dataPosition();
            int remoteVer = in.readInt();

            ClientChannelOptionsV2 obj = new ClientChannelOptionsV2(in, remoteVer);

            // Seeking to dataBegin + dataSize, instead of trusting how far the constructor read,
            // keeps the Parcel aligned even if a newer sender appended fields; e.g. with dataBegin
            // at 8 and a length of 40, the cursor ends at 48.
            in.setDataPosition(dataBegin + dataSize);
            return obj;
        }

        @Override
        public ClientChannelOptionsV2[] newArray(int size) {
            return new ClientChannelOptionsV2[size];
        }
    };

    private int connectMediumType;
    private int trustLevel;
    private int timeout;
    private int protocolType;
    private int mExFlag;
    private String userData;
    private Bundle optionalValues;

    /**
     * 调用方包名
     */
    @Nullable
    private String packageName;

    public ClientChannelOptionsV2() {
    }

    public ClientChannelOptionsV2(ClientChannelOptions options) {
        this.connectMediumType = options.getConnectMediumType();
        this.trustLevel = options.getTrustLevel();
        this.timeout = options.getTimeout();
        this.protocolType = options.getProtocolType();

        this.mExFlag = 0;
        this.userData = null;
        this.optionalValues = null;
        this.packageName = null;
    }

    public ClientChannelOptionsV2(ClientChannelOptionsV2 options) {
        this.connectMediumType = options.getConnectMediumType();
        this.trustLevel = options.getTrustLevel();
        this.timeout = options.getTimeout();
        this.protocolType = options.getProtocolType();

        this.mExFlag = options.mExFlag;
        this.userData = options.userData;
        // The copy gets its own Bundle holding the source's optional values, including any TCP tunnel profile.
        // getOptionalValues creates a fresh Bundle on first use.
        this.optionalValues = options.optionalValues != null ? new Bundle(options.optionalValues) : null;
        this.packageName = options.packageName;
    }

    /**
     * Reads fields in the order writeToParcel writes them after the version; the extra flag and
     * package name are not in the stream and are reset here.
     */
    public ClientChannelOptionsV2(Parcel in, int remoteVer) {
        this.connectMediumType = in.readInt();
        this.trustLevel = in.readInt();
        this.timeout = in.readInt();
        this.protocolType = in.readInt();
        this.userData = in.readString();

        this.optionalValues = in.readBundle();

        this.mExFlag = 0;
        this.packageName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public int getExFlag() {
        return mExFlag;
    }

    /**
     * Never returns null: the first call stores a new empty Bundle, so writes through the returned
     * Bundle stay in this object.
     */
    @NonNull
    public Bundle getOptionalValues() {
        if (optionalValues == null) {
            optionalValues = new Bundle();
        }
        return optionalValues;
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    /**
     * Wraps the current optional values, which may still be null if nothing was ever set, and
     * returns null when the profile reports itself invalid.
     */
    @Nullable
    public TcpTunnelProfile getTcpTunnelProfile() {
        TcpTunnelProfile profile = new TcpTunnelProfile(optionalValues);
        if (!profile.IsValid()) {
            return null;
        }
        return profile;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    @Nullable
    public String getUserData() {
        return userData;
    }

    public ClientChannelOptionsV2 setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
        return this;
    }

    public void setExFlag(int mExFlag) {
        this.mExFlag = mExFlag;
    }

    /**
     * Stores the caller's Bundle by reference, so a later setTcpTunnelProfile writes into it;
     * passing null lets getOptionalValues create a fresh one.
     */
    @Deprecated
    public ClientChannelOptionsV2 setOptionalValues(Bundle values) {
        this.optionalValues = values;
        return this;
    }

    public ClientChannelOptionsV2 setPackageName(@Nullable String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ClientChannelOptionsV2 setProtocolType(int protocolType) {
        this.protocolType = protocolType;
        return this;
    }

    /**
     * Null removes only the profile key and leaves other optional values alone, but it still
     * creates an empty Bundle when none existed.
     */
    public ClientChannelOptionsV2 setTcpTunnelProfile(@Nullable TcpTunnelProfile tcpTunnelProfile) {
        if (tcpTunnelProfile != null) {
            tcpTunnelProfile.attachTo(getOptionalValues());
        } else {
            getOptionalValues().remove("CHANNEL_OPTIONAL_TCP_TUNNEL_PROFILE");
        }
        return this;
    }

    public ClientChannelOptionsV2 setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ClientChannelOptionsV2 setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
        return this;
    }

    public ClientChannelOptionsV2 setUserData(@Nullable String userData) {
        this.userData = userData;
        return this;
    }

    /**
     * Only the four integer settings survive; user data, optional values, the extra flag and the
     * package name are lost in a round trip through the older type.
     */
    public ClientChannelOptions toClientChannelOptions() {
        ClientChannelOptions options = new ClientChannelOptions();
        options.setConnectMediumType(connectMediumType);
        options.setTrustLevel(trustLevel);
        options.setTimeout(timeout);
        options.setProtocolType(protocolType);
        return options;
    }

    @NonNull
    @Override
    public String toString() {
        // Optional parts appear only when set, and the Bundle is shown as its entry count, not its
        // contents.
        return "ChannelOptions{" + "connectMediumType=" + connectMediumType + ", trustLevel=" + trustLevel + ", timeout=" + timeout + ", protocolType=" + protocolType
                + (userData != null ? ", userData=" + userData : "")
                + (optionalValues != null ? ", optionalValues=" + optionalValues.size() : "")
                + (packageName != null ? ", packageName=" + packageName : "")
                + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The version must be the first int written, because the CREATOR reads it right after the
        // length.
        ParcelableUtil.writeToParcel(dest, flags, (d, f) -> {
            dest.writeInt(localVer);
            dest.writeInt(connectMediumType);
            dest.writeInt(trustLevel);
            dest.writeInt(timeout);
            dest.writeInt(protocolType);
            dest.writeString(userData);

            dest.writeBundle(optionalValues);
        });
    }
}
