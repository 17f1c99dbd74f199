/*
 * Holds only static final values and no behaviour. Beyond ports and keys, it fixes byte codes for
 * volume, video resolution, music stepping, photo display and media format, statistics codes, file
 * paths, and assorted counts and intervals. MdnsExtraData.parse compares incoming TXT keys to
 * these strings with equalsIgnoreCase, so keys that share a string, such as the two "protver" and
 * "prottext" pairs, cannot be told apart there. QUASANIX_VIRTUAL_LINK_URI is the one value built
 * from another, and as a concatenation of constants it is still a compile-time constant.
 */
package com.evlerio.quasanix.common;

/**
 * Shared constants for the Quasanix service: port numbers, mDNS service types, TXT-record keys,
 * intent actions and protocol codes.
 */
public class Constant {

	/**
	 * Ports 6087 through 6095 are all taken here except 6090, so a new port placed in that span
	 * must use 6090 or clash with an existing one.
	 */
	public static final int SERVER_PORT_CHECK = 6087;

	public static final String WOL_ENABLE_SETTINGS = "com.xiaomi.mitv.settings.WOL";

	/**
	 * Default Quasanix port, used by MdnsExtraData.parse when the TXT data has no "serverport" key.
	 */
	public static final int SERVER_PORT = 6088;

	/**
	 * MdnsExtraData.parse starts both its photo send port and its photo port at this value, and a
	 * "photoport" TXT segment replaces both together.
	 */
	public static final int PHOTO_TCP_PORT = 6089;

	public static final int RC_SERVER_PORT = 6091;

	public static final int SENSOR_SERVER_PORT = 6092;

	public static final int UDT_TCP_PORT = 6093;

	public static final int UDT_UDP_PORT = 6094;

	public static final int UDT_QUASANIX_ID = 128;

	public static final int UDT_RC_ID = 129;

	public static final int UDT_AIRPLAY_ID = 130;

	public static final int UDT_AIRTUNE_ID = 131;

	public static final int DRARIRO_WEB_HTTP_SERVER_PORT = 6095;

	public static final int ADB_PORT = 5555;

	public static final String WOL_SUPPORT = "wol";

	public static final String MUSIC_VERSION_KEY = "music_version";

	public static final byte VOLUME_BYTE_MAX = 100;

    public static final byte VOLUME_BYTE_MIN = 0;

    public static final float VOLUME_FLOAT_MIN = 0.0F;

    public static final float VOLUME_FLOAT_MAX = 1.0F;

    public static final byte VOLUME_BYTE_MAX_SECOND = 96;

    public static final byte VIDEO_RESLOLUTION_SD = 1;

    public static final byte VIDEO_RESLOLUTION_HD = 2;

    /**
     * VIDEO_RESLOLUTION_MAX and VIDEO_RESLOLUTION_AUTO share the value 4, so a comparison against
     * either also matches the other, and the two cannot both be case labels of one switch.
     */
    public static final byte VIDEO_RESLOLUTION_MAX = 4;

    public static final byte VIDEO_RESLOLUTION_SHD = 3;

    public static final byte VIDEO_RESLOLUTION_AUTO = 4;

    public static final byte VIDEO_SOURCE_AUTO = 0;

    /**
     * The reverse codes are bytes 0 to 5, while the two MUSIC_REVERSE_FLAG values below are ints
     * reusing 0 and 1, so a stored 0 or 1 means something different depending on which set it came
     * from.
     */
    public static final byte MUSIC_REVERSE_NEXT = 0;

    public static final byte MUSIC_REVERSE_PREVIOUS = 1;

    public static final byte MUSIC_REVERSE_AUTO_NEXT = 2;

    public static final byte MUSIC_REVERSE_MANUAL_NEXT = 3;

    public static final byte MUSIC_REVERSE_AUTO_PREVIOUS = 4;

    public static final byte MUSIC_REVERSE_MANUAL_PREVIOUS = 5;

	public static final int MUSIC_REVERSE_FLAG_AUTOSTOPPED = 0;

	public static final int MUSIC_REVERSE_FLAG_MANUALSTOPPED = 1;

    public static final byte PHOTOCTRL_SHOW_MANUAL = 1;

    public static final byte PHOTOCTRL_SHOW_SLIDER = 2;

    /**
     * The full service types end in ".local.", while the _B forms below stop at "._tcp.", so a
     * plain string comparison against one form never matches the other.
     */
    public static final String DRARIRO_DEVICE_TYPE_QUASANIX = "_quasanix._tcp.local.";

    public static final String DRARIRO_DEVICE_TYPE_AIRPLAY = "_airplay._tcp.local.";

    public static final String DRARIRO_DEVICE_TYPE_AIRPLAY_RAOP = "_raop._tcp.local.";

    public static final String DRARIRO_DEVICE_TYPE_RC = "_rc._tcp.local.";

	public static final String DRARIRO_DEVICE_TYPE_AIRPLAY_B = "_airplay._tcp.";

    public static final String DRARIRO_DEVICE_TYPE_AIRPLAY_RAOP_B = "_raop._tcp.";

    public static final String DRARIRO_DEVICE_TYPE_ADB = "_adb._quasanix.";

    public static final String CAPABILITIES = "CP";

    public static final String VC_SUPPORT = "VC";

	/**
	 * These keys are read by MdnsExtraData.parse: PLATFORM and REDIRECT_PLATEFORM_ID must carry
	 * integers or parse returns false, while SENSOR is kept as text and only turned into a number
	 * when getSensorInjectVersion is called.
	 */
	public static final String SERVER_ADDRESS = "server_address";

	public static final String PLATFORM = "platform_id";

	public static final String REDIRECT_PLATEFORM_ID = "rpid";

	public static final String SENSOR = "sensor";

	public static final int STATISTICS_TYPE_QUERY = 1;

	public static final int STATISTICS_TYPE_CONNECTED = 2;

	public static final int STATISTICS_TYPE_REMOTE = 3;

	public static final int STATISTICS_SERIAL_NUMBER = 39;

	public static final int TIMES_NEVER_DISPALY_AGAIN = 40;

    public static final int STATISTICS_PROTOCOL_TYPE_AIRPLAY = 1;

    public static final int STATISTICS_PROTOCOL_TYPE_QUASANIX = 2;

    public static final int STATISTICS_PROTOCOL_TYPE_DLNA = 3;

    public static final int STATISTICS_PROTOCOL_TYPE_RC = 4;

    public static final int STATISTICS_PROTOCOL_TYPE_HTTP = 5;

    public static final int STATISTICS_PROTOCOL_TYPE_UDT = 6;

	public static final int STATISTICS_PROTOCOL_TYPE_WOL = 7;

    public static final byte FORMAT_NULL = 0;

    public static final byte FORMAT_Image = 1;

    public static final byte FORMAT_GIF = 2;

    public static final byte FORMAT_Video = 3;

    public static final byte FORMAT_XMFSBS = 4;

	public static final String MUSIC_PLAY_ACTION = "com.evlerio.quasanix.action.PLAY_MUSIC";

	public static final String PHOTO_PLAY_ACTION = "evlerio.quasanix.tvbox.PHOTO";

	public static final String VIDEO_PLAY_ACTION = "com.evlerio.quasanix.action.PLAY";

    public static final int SERVICE_TYPE_VIDEO = 0;

    public static final int SERVICE_TYPE_PHOTO = 1;

    public static final int SERVICE_TYPE_MUSIC = 2;

    /**
     * -1 is used here because 0 is already taken by SERVICE_TYPE_VIDEO.
     */
    public static final int SERVICE_TYPE_NULL = -1;

    public static final String CONTENT_OPERATOR = "operator";

    public static final String CONNECTIVITY_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final int SERVICE_START_DELAY = 20000;

    public static final String HTTP_PATH = ".quasanix";

    public static final int HTTP_PORT = 0;

	public static final String DEVICE_HOST_KEY = "host";

	public static final String DEVICE_MODEL_KEY = "model";

	public static final String DEVICE_MANUF_KEY = "manuf";

	public static final String RESOURCE_ID_FILE = "/data/duokancache/MQTT/userdata";

	public static final String PERSIST_RESOURCE_ID_FILE = "/persist/MQTT/userdata";

	public static final int RESOURCE_ID_LENGTH = 32;

	public static final String SONY_ID = "YOUR_SONY_ID";

	/**
	 * MdnsExtraData resets its rid to RESOURCE_ID_INVALIDE ("-1") before each parse, so "-1"
	 * afterwards means the latest TXT string had no "rid" segment.
	 */
	public static final String RESOURCE_ID = "rid";

	public static final String RESOURCE_ID_INVALIDE = "-1";

	/**
	 * In MdnsExtraData only the integer 1 counts as screen on; any other integer means off, and
	 * when the key is absent the screen is taken as on.
	 */
	public static final String IS_SCREEN_ON = "isScrOn";

	public static final String USING_MAC = "usingmac";

	/**
	 * BIND_TRY_COUNT tries of BIND_TRY_TIMEOUT each add up to 20 × 1000 = 20000, the same figure
	 * as SERVICE_START_DELAY.
	 */
	public static final int BIND_TRY_TIMEOUT = 1000;

	public static final int BIND_TRY_COUNT = 20;
	
    public static final String QUASANIX_VIRTUAL_LINK_TOKEN = "virtuallink";
	
	/**
	 * Built from the token, so changing QUASANIX_VIRTUAL_LINK_TOKEN also changes this URI.
	 */
	public static final String QUASANIX_VIRTUAL_LINK_URI = "http://dk" + QUASANIX_VIRTUAL_LINK_TOKEN + "drariro";

    public static final String QUASANIX_SDP_JSON_TYPE = "type";

    public static final String QUASANIX_SDP_JSON_NAME = "name";

    public static final String QUASANIX_SDP_JSON_MAC = "mac";

    public static final String QUASANIX_SDP_JSON_IP = "ip";

    public static final String QUASANIX_SDP_JSON_PORT = "port";

    public static final String QUASANIX_SDP_JSON_EXTRATEXT = "extraText";

    /**
     * Of these five port keys, MdnsExtraData.parse reads only "serverport"; httpport, udpport,
     * checkport and rcport fall through to its unknown-field branch and are logged and skipped.
     */
    public static final String QUASANIX_TXT_NAME_PORT = "serverport";

    public static final String QUASANIX_TXT_HTTP_PORT = "httpport";

    public static final String QUASANIX_TXT_UDP_PORT = "udpport";

    public static final String QUASANIX_TXT_CHECK_PORT = "checkport";

    public static final String QUASANIX_TXT_RC_PORT = "rcport";

    /**
     * RC_PROT_VER uses the same key, so one TXT record cannot hold different Quasanix and RC
     * versions.
     */
    public static final String QUASANIX_PROT_VER = "protver";

    /**
     * QUASANIX_PROT_TEXT and RC_PROT_TEXT are the same "prottext" string; parse accepts it only
     * after a "protver" segment in the same TXT string and returns false otherwise.
     */
    public static final String QUASANIX_PROT_TEXT = "prottext";

    public static final String PHOTO_TXT_NAME_PORT = "photoport";

    public static final String PHOTO_TXT_NAME_SCREEN_WIDTH = "scrnw";

    public static final String PHOTO_TXT_NAME_SCREEN_HEIGTH = "scrnh";

    /**
     * Same key as QUASANIX_PROT_VER; parse matches QUASANIX_PROT_VER first.
     */
    public static final String RC_PROT_VER = "protver";

    public static final String RC_PROT_TEXT = "prottext";

    /**
     * Same string as QUASANIX_SDP_JSON_MAC.
     */
    public static final String QUASANIX_SERVER_MAC = "mac";

    public static final String ACTIVE_MAC = "amac";

    public static final String AP_MAC = "apmac";

    public static final String QUASANIX_PORT_VALUE_ACTION = "com.evlerio.quasanix.action.PORT_VALUE";

    public static final String QUASANIX_PORT_CHANGED_ACTION = "com.evlerio.quasanix.action.PORT_CHANGED";

    public static final String ACTION_DEVICE_NAME_CHANGED = "com.evlerio.duokantv.DEVICE_NAME_CHANGED";

	/**
	 * These two feature versions are consecutive integers; MdnsExtraData's default drariroVer
	 * string, "16777494", is numerically below both.
	 */
	public static final int FEATURE_VERSION_MODIFY_DEVICE_NAME = 16777496;

	public static final int FEATURE_VERSION_GET_CLEAN_INFO = 16777497;



    public static final String FEATURE_WOL_ETHERNET = "mitv.network.wol.ethernet";

    public static final String FEATURE_WOL_WIFI = "mitv.network.wol.wifi";

    public static final String FEATURE_VOICEC_DEFAULT = "mitv.hardware.voicerc.default";

    public static final String FEATURE_VOICEC_COMPATIBLE = "mitv.hardware.voicerc.compatible";

    /**
     * FEATURE_WOL_PING_TIMES pings spaced FEATURE_WOL_PING_INTERVAL apart span 15 × 200 = 3000 in
     * total.
     */
    public static final int FEATURE_WOL_PING_TIMES = 15;

    public static final int FEATURE_WOL_PING_INTERVAL = 200;


	public static final String QUASANIX_MUSIC_VERSION = "1.0";

	public static final String MITV_ASSISTANT_ID = "YOUR_MITV_ASSISTANT_ID";

	public static final String MITV_ASSISTANT_IOS_ID = "YOUR_MITV_ASSISTANT_IOS_ID";

	public static final int DRARIRO_SECURITY_WAIT_SINGLE_TIMER = 300;

	/**
	 * 200 loops of DRARIRO_SECURITY_WAIT_SINGLE_TIMER (300) add up to 60000.
	 */
	public static final int DRARIRO_SECURITY_WAIT_LOOPS = 200;

	public static final int DRARIRO_SECURITY_ACTIVITY_SHOW_TIMER = 60;
	
	public static final String MITVOS_VERSION = "miversion";
	
}
