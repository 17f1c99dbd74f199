/*
 * Holds shared string constants: two action names, one for a notification request and one for its
 * result, and four extra keys for a device id, notification key, package name and pending intent.
 */
package com.xiaomi.dist.notification.common.utils;

public class NotificationConstants {
    public static final String ACTION_NOTIFICATION_RESULT = "com.xiaomi.dist.notification.ACTION_NOTIFICATION_RESULT";

    public static final String ACTION_REQUEST_NOTIFICATION = "com.xiaomi.dist.notification.ACTION_REQUEST_NOTIFICATION";

    public static final String EXTRA_DEVICE_ID = "extra_device_id";

    public static final String EXTRA_NOTIFICATION_KEY = "extra_notification_key";

    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    public static final String EXTRA_PENDING_INTENT = "extra_pending_intent";

}
