/*
 * Source-only int codes 0 to 2 for service security: none, account and offline account.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceSecurityType {
    int NONE = 0;
    int ACCOUNT = 1;
    int OFFLINE_ACCOUNT = 2;
}
