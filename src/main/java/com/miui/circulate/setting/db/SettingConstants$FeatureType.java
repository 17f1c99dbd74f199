/*
 * Source-only annotation grouping string keys for four feature types; only the constants outlast
 * compilation.
 */
package com.miui.circulate.setting.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingConstants$FeatureType {
    public static final String TYPE_CORP_PHONE = "corp_phone";
    public static final String TYPE_SHARE_CAMERA = "share_camera";
    public static final String TYPE_SHARE_LAUNCHER = "share_launcher";
    public static final String TYPE_SHARE_UNLOCK = "share_unlock";
}
