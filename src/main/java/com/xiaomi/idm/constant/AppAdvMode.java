/*
 * Defines source-only int codes for the advertising mode, from 0 for the default through 4 for no
 * advertising.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppAdvMode {
    int IDM_ADV_MODE_DEFAULT   = 0x00;
    int IDM_ADV_MODE_LOW       = 0x01;
    int IDM_ADV_MODE_MEDIUM    = 0x02;
    int IDM_ADV_MODE_HIGH      = 0x03;
    int IDM_ADV_MODE_NO_ADV    = 0x04;
}
