/*
 * Holds shared constants: key strings for service and device description fields, network ports,
 * volume bounds, and byte codes for photo display modes, music play direction, video resolution
 * and media format.
 */
package com.miui.quasanix.duokanpacket.common;

public class Constant {
    public static final int SERVICE_START_DELAY = 10000;

    public static final String SERVER_ADDRESS = "server_address";
    public static final String PLATFORM = "platform_id";
    public static final String SENSOR = "sensor";

    /**
     * Field names for the JSON service-description object.
     */
    public static final String QUASANIX_SDP_JSON_TYPE = "type";
    public static final String QUASANIX_SDP_JSON_NAME = "name";
    public static final String QUASANIX_SDP_JSON_IP = "ip";
    public static final String QUASANIX_SDP_JSON_PORT = "port";
    public static final String QUASANIX_SDP_JSON_EXTRATEXT = "extraText";

    /**
     * Both keys are the same string, so either constant selects the same field.
     */
    public static final String QUASANIX_SERVER_MAC = "mac";
    public static final String QUASANIX_SDP_JSON_MAC = "mac";

    /**
     * Same strings as RC_PROT_VER and RC_PROT_TEXT below.
     */
    public static final String QUASANIX_PROT_VER = "protver";
    public static final String QUASANIX_PROT_TEXT = "prottext";

    public static final String DEVICE_HOST_KEY = "host";
    public static final String DEVICE_MANUF_KEY = "manuf";
    public static final String DEVICE_MODEL_KEY = "model";

    public static final String HTTP_PATH = ".quasanix";

    public static final int HTTP_PORT = 0;

    public static final String MUSIC_VERSION_KEY = "music_version";
    public static final String QUASANIX_MUSIC_VERSION = "1.0";

    /**
     * Service type codes; SERVICE_TYPE_NULL is -1, so it cannot collide with the non-negative
     * media types.
     */
    public static final int SERVICE_TYPE_NULL = -1;
    public static final int SERVICE_TYPE_VIDEO = 0;
    public static final int SERVICE_TYPE_PHOTO = 1;
    public static final int SERVICE_TYPE_MUSIC = 2;

    /**
     * The ports declared here, 6087 to 6089, 6091 and 6092, are all distinct, and 6090 is not
     * among them.
     */
    public static final int SERVER_PORT_CHECK = 6087;
    public static final int SERVER_PORT = 6088;

    public static final int BIND_TRY_COUNT = 20;
    public static final int BIND_TRY_TIMEOUT = 1000;

    public static final int PHOTO_TCP_PORT = 6089;
    public static final int SENSOR_SERVER_PORT = 6092;

    public static final int RC_SERVER_PORT = 6091;
    public static final String RC_PROT_VER = "protver";
    public static final String RC_PROT_TEXT = "prottext";
    public static final String PHOTO_TXT_NAME_PORT = "photoport";
    public static final String PHOTO_TXT_NAME_SCREEN_HEIGTH = "scrnh";
    public static final String PHOTO_TXT_NAME_SCREEN_WIDTH = "scrnw";

    public static final byte VIDEO_SOURCE_AUTO = 0;

    /**
     * Two volume scales, float 0.0 to 1.0 and byte 0 to 100; 100 still fits a signed byte, whose
     * maximum is 127.
     */
    public static final float VOLUME_FLOAT_MIN = 0.0f;
    public static final float VOLUME_FLOAT_MAX = 1.0f;

    public static final byte VOLUME_BYTE_MIN = 0;
    public static final byte VOLUME_BYTE_MAX = 100;
    public static final byte VOLUME_BYTE_MAX_SECOND = 96;

    /**
     * Same values as QuasanixDef.PHOTOCTRL_SHOW_MANUAL and PHOTOCTRL_SHOW_SLIDER; keep the two in
     * step.
     */
    public static final byte PHOTOCTRL_SHOW_MANUAL = 0x01;// manual
    public static final byte PHOTOCTRL_SHOW_SLIDER = 0x02;// slider

    //for music play order
    public static final byte MUSIC_REVERSE_NEXT = 0x00;
    public static final byte MUSIC_REVERSE_PREVIOUS = 0x01;
    public static final byte MUSIC_REVERSE_AUTO_NEXT = 0x02;
    public static final byte MUSIC_REVERSE_MANUAL_NEXT = 0x03;
    public static final byte MUSIC_REVERSE_AUTO_PREVIOUS = 0x04;
    public static final byte MUSIC_REVERSE_MANUAL_PREVIOUS = 0x05;

    /**
     * These two flags are ints, unlike the byte codes above.
     */
    public static final int MUSIC_REVERSE_FLAG_AUTOSTOPPED = 0x00;
    public static final int MUSIC_REVERSE_FLAG_MANUALSTOPPED = 0x01;

    /**
     * Resolution codes run from 1 to 4; AUTO and MAX share the value 4, so MAX marks the top of
     * the range and 0 lies outside it.
     */
    public static final byte VIDEO_RESLOLUTION_SD = 1;
    public static final byte VIDEO_RESLOLUTION_HD = 2;
    public static final byte VIDEO_RESLOLUTION_SHD = 3;
    public static final byte VIDEO_RESLOLUTION_AUTO = 4;
    public static final byte VIDEO_RESLOLUTION_MAX = 4;

    /**
     * Media format codes, with FORMAT_NULL as 0 for no format.
     */
    public static final byte FORMAT_NULL = 0;
    public static final byte FORMAT_Image = 1;
    public static final byte FORMAT_GIF = 2;
    public static final byte FORMAT_Video = 3;
    public static final byte FORMAT_XMFSBS = 4;
}
