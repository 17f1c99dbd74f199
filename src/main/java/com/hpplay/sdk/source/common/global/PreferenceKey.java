/*
 * Declares string key constants. As interface fields they are implicitly public, static and final,
 * and each of the shown values is distinct.
 */
package com.hpplay.sdk.source.common.global;

public interface PreferenceKey {

    /**
     * 关键常量
     */
    String KEY_SWITCH_VER = "switch_ver";
    String KEY_SERVER_UID = "server_uid";
    String KEY_SERVER_HID = "server_hid";
    String KEY_LOGOIN_PARAMS = "key_login_params";
    String KEY_LOGOIN_PARAMS_TIME = "key_login_params_time";
    String KEY_SDK_VERIFY_SUCCESSFUL = "sdk_verify_successful";
    String KEY_SDK_VERIFY = "sdk_verify";
    String KEY_REPEAT_INFO = "repeat_info";
    String KEY_LOCAL_SERVICE_CONFIG = "key_local_service_config";
}
