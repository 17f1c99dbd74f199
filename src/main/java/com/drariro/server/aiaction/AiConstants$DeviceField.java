/*
 * String keys for device fields; SOURCE retention drops the annotation from class files, while its
 * constants still compile in.
 */
package com.drariro.server.aiaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface AiConstants$DeviceField {
    String DEVICE_NAME = "device-name";

    String DEVICE_TYPE = "device-type";

    String DEVICE_KEY = "device-key";

    String ACCOUNT_TYPE = "account-type";
}
