/*
 * Source-retained marker for int service-type masks; its one constant, 128, is bit 0x80.
 */
package com.drariro.deviceprofile.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Constants$ServiceType {
    int DEVICE_INFO_SERVICE_TYPE = 128;
}
