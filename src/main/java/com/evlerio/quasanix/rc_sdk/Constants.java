/*
 * Public constants for SDK users: the service type string, fixed port numbers, version values, a
 * message code and short ids that tag separate UDT channels.
 */
package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.common.Version;

/**
 * This class contains constants shared by the RC SDK for usage by RC SDK users.
 */
public class Constants {

    public static final String SERVICE_TYPE_RC = "_rc._tcp.local.";
    public static final int QUASANIX_MIN_ENCRYPT_VERSION = 0x01000300;
    /**
     * The version value and its description travel together in one Version object.
     */
    public static final Version SELF_VERSION = new Version(0x01000000, "Remote Controller Protocol Version 1.0");
    public static final int RC_TCP_PORT = 6091;
    public static final int UDT_CHANNEL_PORT = 6093;
    public static final int QUASANIX_HTTP_PORT = 6095;
    public static final int HANDLE_VERSION_PORT = 6087;
    public static final String SCREENSHOT_SIGN_KEY = "YOUR_SCREENSHOT_SIGN_KEY";
    public static final int MESSAGE_WHAT_LONG_PRESS_CUSTOM = 50;
    /**
     * The three channel app ids are distinct consecutive shorts (0x401, 0x402, 0x403), so each UDT
     * channel can be told apart by its id.
     */
    public static final short UDT_CHANNEL_APP_ID = 0x401;
    public static final short UDT_KEY_CHANNEL_APP_ID = 0x402;
    public static final short UDT_OPERATION_CHANNEL_APP_ID = 0x403;
    public static final String PATH_APP_STATUS = "gettopappinfo";
}
