/*
 * Maps an account region code to its notify endpoint. getUrl matches without regard to case by
 * upper-casing the input, so "cn" finds CN. It throws NullPointerException for a null, empty or
 * unlisted region, which NetworkHelper catches and logs.
 */
package com.xiaomi.dist.notification.listener.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 根据账号地区 (Region) 选择对应的后端通知地址
 */
public enum RegionNotifyUrlUtil {

    CN("CN",
        "https://cn.notify-api.example/mic/interconnect/v1/notification/trans/notify");
    private final String regionCode;
    private final String notifyUrl;

    RegionNotifyUrlUtil(String regionCode, String notifyUrl) {
        this.regionCode = regionCode;
        this.notifyUrl = notifyUrl;
    }

    @NonNull
    public static String getUrl(@Nullable String regionCode) {
        if (regionCode == null || regionCode.isEmpty()) {
            throw new NullPointerException("regionCode is null");
        }
        // Locale.ROOT keeps upper-casing independent of the device locale, where casing rules can
        // differ for some letters.
        String upperRegionCode = regionCode.toUpperCase(Locale.ROOT);
        for (RegionNotifyUrlUtil value : values()) {
            if (value.regionCode.equals(upperRegionCode)) {
                return value.notifyUrl;
            }
        }
        throw new NullPointerException("notifyUrlByRegion is null");
    }

}
