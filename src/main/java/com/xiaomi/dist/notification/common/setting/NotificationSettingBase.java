/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.xiaomi.dist.notification.common.setting;

public abstract class NotificationSettingBase {
}
