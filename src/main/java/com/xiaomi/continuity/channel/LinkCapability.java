/*
 * Reads and writes a bitmask of link capability flags kept as one int under a single key in a
 * Bundle. Each setter ORs bits in through addFlag, which reads the stored mask (0 when absent) and
 * writes the union back. removeFlag clears bits, and hasFlag asks that every bit of a mask be
 * present. getRawValue returns the stored mask and adds the IPv6 bit when the Wi-Fi Aware prefer
 * bit is set without it. The int overloads test a raw mask with no Bundle.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 通道链路能力工具类
 */
public class LinkCapability {

    /** 已废弃 */
    @Deprecated
    public static final int CAP_FLAG_WIFI_AWARE_ONLY = 0x1;

    /**
     * Bit value 0x2; the no-argument setWifiAwarePrefer sets it together with the IPv6 and
     * any-band bits.
     */
    public static final int CAP_FLAG_WIFI_AWARE_PREFER = 0x1 << 1;

    /** 强制使用任意链路 */
    public static final int CAP_FLAG_TRANS_ON_ANY_BAND = 0x1 << 2;

    /** 只能使用 P2P GO 链路 */
    public static final int CAP_FLAG_P2P_GO_ONLY = 0x1 << 3;

    /** 只能使用 P2P AP 链路 */
    public static final int CAP_FLAG_P2P_AP_ONLY = 0x1 << 4;

    /** 支持 ipv6 */
    public static final int CAP_FLAG_SUPPORT_IPV6 = 0x1 << 5;

    /**
     * Overwrites the whole mask, dropping any flags set earlier; passing 0 clears them all.
     */
    public static void reset(@NonNull Bundle bundle, int flag) {
        bundle.putInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", flag);
    }

    /**
     * Returns the combined mask, e.g. stored 0x04 plus flag 0x20 gives 0x24, which is also written
     * back.
     */
    private static int addFlag(@NonNull Bundle bundle, int flag) {
        int existFlags = bundle.getInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", 0);
        int newFlags = flag | existFlags;
        bundle.putInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", newFlags);
        return newFlags;
    }

    /**
     * Clears only the given bits, e.g. stored 0x26 with flag 0x24 leaves 0x02.
     */
    private static int removeFlag(@NonNull Bundle bundle, int flag) {
        int existFlags = bundle.getInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", 0);
        int newFlags = existFlags & ~flag;
        bundle.putInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", newFlags);
        return newFlags;
    }

    /**
     * With a multi-bit flag this is true only if all of its bits are set; a flag of 0 is always
     * true.
     */
    private static boolean hasFlag(@NonNull Bundle bundle, int flag) {
        int existFlags = bundle.getInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", 0);
        return (existFlags & flag) == flag;
    }

    public static void setTransOnAnyBand(@NonNull Bundle bundle) {
        addFlag(bundle, CAP_FLAG_TRANS_ON_ANY_BAND);
    }

    public static void setP2pGoOnly(@NonNull Bundle bundle) {
        addFlag(bundle, CAP_FLAG_P2P_GO_ONLY);
    }

    public static void setP2pApOnly(@NonNull Bundle bundle) {
        addFlag(bundle, CAP_FLAG_P2P_AP_ONLY);
    }

    public static void setSupportIpV6(@NonNull Bundle bundle) {
        addFlag(bundle, CAP_FLAG_SUPPORT_IPV6);
    }

    public static void setWifiAwarePrefer(@NonNull Bundle bundle) {
        // Adds 0x20 | 0x04 | 0x02 = 0x26 in one write.
        addFlag(bundle, CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_TRANS_ON_ANY_BAND | CAP_FLAG_WIFI_AWARE_PREFER);
    }

    public static boolean isWifiAwarePrefer(@NonNull Bundle bundle) {
        return hasFlag(bundle, CAP_FLAG_WIFI_AWARE_PREFER);
    }

    public static boolean isSupportIpV6(int flag) {
        // True when either the IPv6 or the prefer bit is set, which matches the IPv6 bit that
        // getRawValue adds for prefer-only masks.
        return ((flag & (CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_WIFI_AWARE_PREFER)) > 0);
    }

    public static boolean isWifiAwarePrefer(int flag) {
        return ((flag & CAP_FLAG_WIFI_AWARE_PREFER) > 0);
    }

    // deprecated api
    @Deprecated
    public static boolean isWifiAwareOnly(@NonNull Bundle bundle) {
        return hasFlag(bundle, CAP_FLAG_WIFI_AWARE_ONLY);
    }

    @Deprecated
    public static void setWifiAwareOnly(@NonNull Bundle bundle) {
        addFlag(bundle, CAP_FLAG_WIFI_AWARE_ONLY);
    }

    @Deprecated
    public static void setSupportIpV6(@NonNull Bundle bundle, boolean support) {
        if (support) {
            // Adds IPv6 and any-band as a pair, and the else branch removes both, even if any-band
            // was set on its own earlier.
            addFlag(bundle, CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_TRANS_ON_ANY_BAND);
        } else {
            removeFlag(bundle, CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_TRANS_ON_ANY_BAND);
        }
    }

    @Deprecated
    public static void setWifiAwarePrefer(@NonNull Bundle bundle, boolean preferAware) {
        // The IPv6 and prefer bits are added whatever the argument is; only the any-band bit
        // depends on preferAware.
        int capFlags = CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_WIFI_AWARE_PREFER;
        if (preferAware) {
            capFlags |= CAP_FLAG_TRANS_ON_ANY_BAND;
        }
        addFlag(bundle, capFlags);
    }

    public static int getRawValue(@NonNull Bundle bundle) {
        int flag = bundle.getInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", 0);
        // 设置了 WiFi Aware 优先但未设置 ipv6 时，补上 ipv6 标志
        if ((flag & (CAP_FLAG_SUPPORT_IPV6 | CAP_FLAG_WIFI_AWARE_PREFER)) == CAP_FLAG_WIFI_AWARE_PREFER) {
            // E.g. stored 0x06 masks to 0x02, which equals the prefer bit, so 0x26 is returned;
            // stored 0x22 is returned unchanged.
            flag |= CAP_FLAG_SUPPORT_IPV6;
        }
        return flag;
    }

}
