/*
 * Holds a tunnel's protocol, role, source, proxy and destination addresses, and proxy and
 * destination ports, and moves them across a Parcel. Instances come from the full constructor,
 * from Builder or from CREATOR. writeToParcel works inside ParcelableUtil.writeToParcel and writes
 * a version int followed by the fields. CREATOR reads a leading size int and the version, and the
 * private parcel constructor reads the fields in the same order. CREATOR then seeks past the
 * object using that size.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TunnelInfo
        implements Parcelable {

    private static final String TAG = "TunnelInfo";

    private static final int localVer = 0;

    /**
     * Setters write straight into the one TunnelInfo created here, and build returns that same
     * instance. A setter called after build therefore changes the object already returned, and
     * every build call returns the same object.
     */
    public static final class Builder {

        private final TunnelInfo info;

        public Builder() {
            info = new TunnelInfo();
        }

        public Builder setDestinationAddress(final @Nullable String address) {
            info.destinationAddress = address;
            return this;
        }

        public Builder setDestinativePort(final int port) {
            info.destinativePort = port;
            return this;
        }

        public Builder setProxyAddress(final @NonNull String address) {
            info.proxyAddress = address;
            return this;
        }

        public Builder setProxyPort(final int port) {
            info.proxyPort = port;
            return this;
        }

        public Builder setSourceAddress(final @NonNull String address) {
            info.sourceAddress = address;
            return this;
        }

        private Builder setTunnelProto(final int proto) {
            info.tunnelProto = proto;
            return this;
        }

        public Builder setTunnelRole(final int role) {
            info.tunnelRole = role;
            return this;
        }

        public TunnelInfo build() {
            return info;
        }
    }

    /**
     * The annotation is kept only in source, so nothing at runtime restricts tunnelProto to these
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ TunnelProto.UNKNOWN, TunnelProto.TCP, TunnelProto.UDP })
    public @interface TunnelProto {
        int UNKNOWN = 0;
        int TCP = 1;
        int UDP = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ TunnelRole.UNKNOWN, TunnelRole.PROXY, TunnelRole.STUB })
    public @interface TunnelRole {
        int UNKNOWN = 0;
        int PROXY = 1;
        int STUB = 2;
    }

    /**
     * These defaults apply to Builder-made instances: unknown protocol and role, null addresses
     * and ports of 0.
     */
    private int tunnelProto = TunnelProto.UNKNOWN;
    private int tunnelRole = TunnelRole.UNKNOWN;
    private String sourceAddress = null;
    private String proxyAddress = null;
    private String destinationAddress = null;

    private int proxyPort = 0;
    private int destinativePort = 0;

    private TunnelInfo() {
    }

    public TunnelInfo(int tunnelProto, int tunnelRole,
                                 String sourceAddress,
                                 String proxyAddress, String destinationAddress,
                                 int proxyPort, int destinativePort) {
        this.tunnelProto = tunnelProto;
        this.tunnelRole = tunnelRole;
        this.sourceAddress = sourceAddress;
        this.proxyAddress = proxyAddress;
        this.destinationAddress = destinationAddress;
        this.proxyPort = proxyPort;
        this.destinativePort = destinativePort;
    }

    /**
     * The read order must match writeToParcel exactly; readString returns null where a null string
     * was written.
     */
    private TunnelInfo(Parcel parcel, int ver) {
        tunnelProto = parcel.readInt();
        tunnelRole = parcel.readInt();
        sourceAddress = parcel.readString();
        proxyAddress = parcel.readString();
        destinationAddress = parcel.readString();
        proxyPort = parcel.readInt();
        destinativePort = parcel.readInt();
    }

    public static final Creator<TunnelInfo> CREATOR = new Creator<TunnelInfo>() {
        @Override
        public TunnelInfo createFromParcel(Parcel parcel) {
            // The size counts bytes from just after this int. With pos 100 and size 40, reading
            // resumes at 140 no matter how much the constructor consumed, so extra trailing fields
            // are skipped.
            int size = parcel.readInt();
            int pos = parcel.dataPosition();
            int ver = parcel.readInt();
            TunnelInfo info = new TunnelInfo(parcel, ver);
            parcel.setDataPosition(pos + size);
            return info;
        }

        @Override
        public TunnelInfo[] newArray(int size) {
            return new TunnelInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getDestinativePort() {
        return destinativePort;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public int getTunnelProto() {
        return tunnelProto;
    }

    public int getTunnelRole() {
        return tunnelRole;
    }

    /**
     * UNKNOWN and any value other than PROXY or STUB map to "unknown".
     */
    private String toRoleStr() {
        switch (tunnelRole) {
            case TunnelRole.PROXY:
                return "proxy";
            case TunnelRole.STUB:
                return "stub";
            default:
                return "unknown";
        }
    }

    /**
     * Only the role and the two ports are printed; the addresses and protocol are left out.
     */
    public String toString() {
        return "role:" + toRoleStr() + ", port:(proxy:" + proxyPort + ", stub:" + destinativePort + ")";
    }

    public void writeToParcel(@NonNull Parcel parOut, int flags) {
        ParcelableUtil.writeToParcel(parOut, flags, (parcel, flag) -> {
            // version header first, read back by CREATOR
            int ver = localVer;
            parOut.writeInt(ver);

            // Keep this write order in step with the parcel constructor; a new field must be
            // appended here and read at the same place there.
            parOut.writeInt(tunnelProto);
            parOut.writeInt(tunnelRole);

            parOut.writeString(sourceAddress);
            parOut.writeString(proxyAddress);
            parOut.writeString(destinationAddress);

            parOut.writeInt(proxyPort);
            parOut.writeInt(destinativePort);
        });
    }

}
