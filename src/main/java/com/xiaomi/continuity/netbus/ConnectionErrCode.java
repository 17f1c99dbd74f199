package com.xiaomi.continuity.netbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds the error code of a failed or closed connection, as reported by the net
 * bus service.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionErrCode {
}
