/*
 * Readiness codes. 0, 1001, -99 and -3 through -9 match the AiActionResult statuses, but -2 and
 * -10 carry different names there.
 */
package com.drariro.server.aiaction;

@interface AiConstants$StatusCode {

    int READY = 0;

    int FAIL_PERMISSION = -2;

    int FAIL_UNKNOWN = -99;

    int FAIL_CTA = 1001;

    int FAIL_WIFI_BLE = -3;

    int FAIL_DUAL_WIFI = -4;

    int FAIL_TETHERING = -5;

    int FAIL_INVISIBLE_MODE = -6;

    int FAIL_DP_CAST = -7;

    int FAIL_FLIP_TINY = -8;

    int MIRRORING = -9;

    int DATA_CASTING = -10;
}
