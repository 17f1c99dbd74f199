/*
 * Source-only int codes for screen-off advertising: 0 leaves BLE unchanged, 1 turns it off, and 2
 * to 4 keep it on at low, medium or high.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppAdvModeScreenOff {
    int IDM_ADV_MODE_SCREEN_OFF_BLE_NO_CHANGE = 0x00;
    int IDM_ADV_MODE_SCREEN_OFF_BLE_OFF       = 0x01;
    int IDM_ADV_MODE_SCREEN_OFF_BLE_ON_LOW    = 0x02;
    int IDM_ADV_MODE_SCREEN_OFF_BLE_ON_MEDIUM = 0x03;
    int IDM_ADV_MODE_SCREEN_OFF_BLE_ON_HIGH   = 0x04;
}
