/*
 * Source-only int codes for the communication data type; each non-zero value is its own bit, and
 * the default equals the bytes type (4).
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppCommDataType {
    int MC_COMM_DATA_NONE        = 0x00;
    int MC_COMM_DATA_BULK_BYTES  = 0x01;
    int MC_COMM_DATA_STREAM      = 0x02;
    int MC_COMM_DATA_BYTES       = 0x04;
    int MC_COMM_DATA_DEFAULT     = MC_COMM_DATA_BYTES;
}
