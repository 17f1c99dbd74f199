/*
 * Source-only string constants naming device types; each value is the upper-case type word, such
 * as "PHONE" or "TV", with "NONE" for no type.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceConfigDeviceTypeStr {
    String DEVICE_TYPE_NONE_STR  = "NONE";
    String DEVICE_TYPE_PHONE_STR   = "PHONE";
    String DEVICE_TYPE_TABLET_STR      = "TABLET";
    String DEVICE_TYPE_TV_STR = "TV";
    String DEVICE_TYPE_VEHICLE_STR     = "VEHICLE";
}
