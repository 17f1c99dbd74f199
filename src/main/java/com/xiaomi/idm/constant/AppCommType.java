/*
 * Source-only int codes for communication transports; each non-zero value occupies its own bit
 * (0x40 for BLE), and the default is the Wi-Fi soft AP value, 0x08.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppCommType {

    int MC_COMM_TYPE_NONE        = 0x00;
    int MC_COMM_TYPE_BT          = 0x01;
    int MC_COMM_TYPE_IP          = 0x02;
    int MC_COMM_TYPE_WIFI_P2P    = 0x04;
    int MC_COMM_TYPE_WIFI_SOFTAP = 0x08;
    int MC_COMM_TYPE_BLE         = 0x40;
    int MC_COMM_TYPE_DEFAULT     = MC_COMM_TYPE_WIFI_SOFTAP;

}
