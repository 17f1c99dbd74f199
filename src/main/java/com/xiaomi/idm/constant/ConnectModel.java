/*
 * Source-only int codes 0 to 2 for the connect model: auto, pair support and full.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectModel {
    int AUTO                = 0x00;
    int SUPPORT_PAIR        = 0x01;
    int FULL                = 0x02;
}
