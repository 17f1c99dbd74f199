/*
 * Enumerates nine protocol kinds plus a NULL value.
 */
package com.miui.circulate.api.service;

public enum ProtocolType {
    CAST,
    CAMERA,
    DESKTOP,
    TELEPHONE,
    KM,
    APP_CONTINUITY,
    TAKE_PHOTO,
    CELLULAR,
    COMPUTING_POWER,
    NULL
}
