/*
 * Bit flags that are ORed into one int mask. Bits 0 to 10 each select an app property, and bits 18
 * and 19 pick non-system or system apps, so FLAG_PROPERTY_LABEL | FLAG_SYSTEM_APP gives 0x80002.
 */
package com.evlerio.quasanix.rc_sdk.udt;

public interface AppFilterFlag {

    int FLAG_PROPERTY_PACKAGE_NAME = 0x01;
    int FLAG_PROPERTY_LABEL = 1 << 1;
    int FLAG_PROPERTY_VERSION_CODE = 1 << 2;
    int FLAG_PROPERTY_VERSION_NAME = 1 << 3;
    int FLAG_PROPERTY_FIRST_INSTALL_TIME = 1 << 4;
    int FLAG_PROPERTY_LAST_UPDATE_TIME = 1 << 5;
    int FLAG_PROPERTY_ICON = 1 << 6;
    int FLAG_PROPERTY_CACHE_SIZE = 1 << 7;
    int FLAG_PROPERTY_DATA_SIZE = 1 << 8;
    int FLAG_PROPERTY_TOTAL_SIZE = 1 << 9;
    int FLAG_PROPERTY_FLAG = 1 << 10;

    int FLAG_SYSTEM_APP = 1 << 19;
    int FLAG_NON_SYSTEM_APP = 1 << 18;
}
