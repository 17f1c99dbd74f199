/*
 * String constants for a service wake-up intent: the extra key "wakeUpEvent", its event values for
 * endpoint found, endpoint connected, BT invite accepted and bootup, and the "notifyBean" extra
 * key.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceWakeUpExtra {
    String INTENT_EXTRA_NAME     = "wakeUpEvent";
    String EXTRA_VALUE_ENDPOINT_FOUND     = "endpoint_found";
    String EXTRA_VALUE_ENDPOINT_CONNECTED = "endpoint_connected";
    String EXTRA_VALUE_BT_INVITE_ACCEPTED = "bt_invite_accepted";
    String INTENT_EXTRA_NOTIFY_BEAN_NAME     = "notifyBean";
    String EXTRA_VALUE_IDM_BOOTUP     = "mi_connect_service_bootup";
}
