/*
 * Reads the product device and product name system properties, giving an empty string when either
 * is unset.
 */
package com.xiaomi.dist.file.service.utils;

import miuix.core.util.SystemProperties;

public class SystemPropertiesUtil{

    public static String getProductDevice(){
        return SystemProperties.get("ro.product.device", "");
    }

    public static String getProductName(){
        return SystemProperties.get("ro.product.name", "");
    }
}
