/*
 * Source-only int codes for basic confirm support: unknown, supported or not.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BasicConfirmType {
    int UNKNOWN = 0;
    int SUPPORT = 1;
    int NOT_SUPPORT = 2;
}
