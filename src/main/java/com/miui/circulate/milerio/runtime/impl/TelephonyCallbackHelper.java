/*
 * Casts any object to TelephonyCallback; an object of another type raises ClassCastException, and
 * null passes through.
 */
package com.miui.circulate.milerio.runtime.impl;

import android.telephony.TelephonyCallback;

public abstract class TelephonyCallbackHelper {
    public static TelephonyCallback toTelephonyCallback(Object object) {
        return (TelephonyCallback) object;
    }
}
