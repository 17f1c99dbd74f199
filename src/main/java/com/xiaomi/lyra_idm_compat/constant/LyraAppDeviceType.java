/*
 * Source-retained int constants from TypeNone through TypePc, numbered 0 to 4, discarded after
 * compilation.
 */
package com.xiaomi.lyra_idm_compat.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LyraAppDeviceType {
    int TypeNone = 0;
    int TypePhone = 1;
    int TypePad = 2;
    int TypeTv = 3;
    int TypePc = 4;
}
