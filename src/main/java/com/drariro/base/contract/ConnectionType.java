/*
 * Connection-type bit flags, each a distinct power of two, so BR|WIFI gives mask 5.
 */
package com.drariro.base.contract;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface ConnectionType {

    int BR = 1 << 0;
    int BLE = 1 << 1;
    int WIFI = 1 << 2;
}
