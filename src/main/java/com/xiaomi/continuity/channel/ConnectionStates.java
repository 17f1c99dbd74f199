/*
 * Connection-state constants for a device; the source-retained IntDef lets tools check that state
 * ints are one of them.
 */
package com.xiaomi.continuity.channel;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectionStates {

    public static final int NOT_EXIST = 0x00000000;
    public static final int EXIST = 0x00000001;

    @IntDef(value = {NOT_EXIST, EXIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {}

}
