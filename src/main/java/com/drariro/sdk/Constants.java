/*
 * Shared string keys, version numbers, result codes and flag bits for the cast SDK;
 * DrariRoCastClientV1 uses its result codes, connect codes and flags. Service error codes and
 * connect error codes reuse the same negative numbers, so a value such as -1 reads as
 * ERROR_BIND_SERVICE or CONNECT_USER_CANCEL depending only on which call or callback carries it.
 */
package com.drariro.sdk;

public class Constants {

    public static final String DRARIRO_PACKAGE = "com.drariro.service";

    public static final String AUTHORITY_DRARIRO_PUBLIC = "com.drariro.service.public";

    public static final String CONSOLE_PARAM_EXTRA = "extra";

    public static final String CONSOLE_ACTION_PRIVATE = "screen_project_private_on";

    public static final String CONSOLE_ACTION_HANG_UP = "screen_project_hang_up_on";

    public static final String CONSOLE_ACTION_SMALL_WINDOW = "screen_project_small_window_on";

    public static final String FEATURE_DFS = "dafengshou";

    public static final String FEATURE_DATA = "data";

    public static final String FEATURE_DATA_FLOAT_WINDIW = "data_float_window";

    public static final String RESULT_ENABLE = "enable";

    @Deprecated
    public static final int DRARIRO_VERSION_SUPPORT_CLIENT_V2 = 12040301;

    public static final int DRARIRO_VERSION_SUPPORT_CLIENT_V2_BUG_FIX = 12040501;

    public static final int DRARIRO_VERSION_SUPPORT_SEND_DATA = 12040701;

    public static final int DRARIRO_VERSION_SUPPORT_DFS = 12040809;

    public static final int DRARIRO_SCANNER_BUG_FIX = 12040818;

    public static final int DRARIRO_VERSION_SUPPORT_SEND_DATA_FLOAT_WINDOW = 13000010;

    // service error codes .
    public static final int OK = 0;

    public static final int ERROR_BIND_SERVICE = -1;

    public static final int ERROR_NULL_SERVICE = -2;

    public static final int ERROR_REMOTE_EXCEPTION = -3;

    public static final int ERROR_CONDITION = -4;

    public static final int ERROR_CTA = -5;

    // connect error codes .
    public static final int CONNECT_USER_CANCEL = -1;

    public static final int CONNECT_QUASANIX_VERIFY = -2;

    public static final int CONNECT_MIRACAST_ERROR = -3;

    public static final int CONNECT_MIRACAST_NO_DEVICE = -4;

    public static final int CONNECT_MELMEZA_ERROR = -5;

    public static final int CONNECT_ZENLEREN_ERROR = -6;

    public static final int CONNECT_QUASANIX_ERROR = -7;

    public static final int CONNECT_TIME_OUT = -8;

    /**
     * FLAG_ALL is 0 rather than the union of the bits below, so it can only be matched by
     * equality; a bitwise AND with it is always 0.
     */
    public static final int FLAG_ALL = 0;

    public static final int FLAG_MIRROR = 1;

    public static final int FLAG_MEDIA = 2;

    public static final int FLAG_DATA = 4;

    /**
     * The flags are single bits: mirror 1, media 2, data 4, 1 << 3 is 8 and 1 << 5 is 32.
     */
    public static final int FLAG_MIRROR_MELMEZA = 1 << 3;

    public static final int FLAG_DATA_FLOAT_WINDOW_SHADOW = 1 << 5;

    /**
     * 4 | 32 = 36, so a value holding this flag also passes a FLAG_DATA bit test; compare with
     * equality to tell the float window apart from plain data.
     */
    public static final int FLAG_DATA_FLOAT_WINDOW = FLAG_DATA | FLAG_DATA_FLOAT_WINDOW_SHADOW;

    public static final String METHOD_IS_PRIVATE_PROTECT = "is_private_protect";
    public static final String METHOD_IS_SMALL_WINDOW = "is_small_window";
    public static final String METHOD_PRIVACY_DFS_GET = "privacydfs_get";
    public static final String METHOD_PRIVACY_DFS_SET = "privacydfs_set";
}
