/*
 * Integer type codes for devices, compared against DeviceInfo2.getDeviceType to choose names and
 * icons. Because this is declared as an annotation type, its fields are implicitly public static
 * final int constants.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

public @interface DeviceType {
    int CAMERA = 10;
    int GLASSES = 18;
    int IMAC = 13;
    int IPAD = 12;
    int IPAD_FACE = 1200;
    int IPHONE = 11;
    int IPHONE_FACE = 1100;
    int MACBOOK = 14;
    int MAC_MINI = 16;
    int MAC_PRO = 17;
    int MAC_STUDIO = 15;
    int MI_CAR = 8;
    int OTHER_PC = 21;
    int PAD = 2;
    int PC = 4;
    int PHONE = 1;
    int ROUTER = 9;
    int SOUND = 5;
    int TV = 3;
    int VELA_SOUND = 7;
    int VELA_WEAR = 6;
    int WATCH = 19;
}
