/*
 * Integer bandwidth levels from NONE at 0 up to HIGH at 5, kept only in source.
 */
package com.xiaomi.continuity.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChannelBandwidthLevel {
    int NONE = 0;
    int LOW = 1;
    int MEDIUM_LOW = 2;
    int MEDIUM = 3;
    int MEDIUM_HIGH = 4;
    int HIGH = 5;
}
