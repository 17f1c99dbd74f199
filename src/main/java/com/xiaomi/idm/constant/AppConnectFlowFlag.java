/*
 * Source-only int flags for the connect flow: 0 by default, 0x1 for OOB.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppConnectFlowFlag {
    int DEFAULT = 0;
    int CONNECT_OOB         = 0x1;
}
