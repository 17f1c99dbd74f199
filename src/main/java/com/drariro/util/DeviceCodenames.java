/*
 * Holds the device codenames for which isSourceP3ProjectionSupported reports true, whatever the
 * system property says. The list is filled once when the class loads.
 */
package com.drariro.util;

import java.util.ArrayList;

public abstract class DeviceCodenames {

    public static ArrayList DEVICE_CODENAMES = new ArrayList();

    static {
        DEVICE_CODENAMES.add("ishtar");
        DEVICE_CODENAMES.add("babylon");
        DEVICE_CODENAMES.add("aurora");
        DEVICE_CODENAMES.add("shennong");
        DEVICE_CODENAMES.add("houji");
        DEVICE_CODENAMES.add("vermeer");
        DEVICE_CODENAMES.add("duchamp");
        DEVICE_CODENAMES.add("manet");
        DEVICE_CODENAMES.add("shennong_t");
        DEVICE_CODENAMES.add("ruyi");
    }
}
