package com.xiaomi.aivsbluetoothsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a vendor command model: value is its custom opcode, vendor the vendor type.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface VendorCommand {
    int value();

    int vendor();
}
