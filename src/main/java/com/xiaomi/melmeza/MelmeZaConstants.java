/*
 * Defines the integer codes shared across the screen-cast library: service, device and command
 * types, result codes for registering and requesting services, connect, play and role types,
 * connection error codes, codec and media-format identifiers, and two property keys. Each group is
 * its own numbering space, so equal values in different groups mean different things; 0x81 is both
 * SERVICE_FORMAT_CODEC_AC3 and SERVICE_FORMAT_TYPE_AUDIO_8_16_11025. A value is therefore only
 * meaningful together with the group it was taken from. ServiceRegistry returns the register and
 * unregister codes and builds its advertisement from COMMAND_TYPE_REGISTER_DEVICE.
 */
package com.xiaomi.melmeza;

/**
 * Holds only static final int and String constants, which javac inlines into the classes that use
 * them, so changing a value means recompiling every user of it.
 */
public class MelmeZaConstants {

    /**
     * Service type codes run 1 to 7 with no gaps.
     */
    public static final int SERVICE_TYPE_MIRACAST = 1;
    public static final int SERVICE_TYPE_DLNA = 2;
    public static final int SERVICE_TYPE_QUASANIX = 3;
    public static final int SERVICE_TYPE_MIRACAST_QUICK = 4;
    public static final int SERVICE_TYPE_MIRACAST_LEBO = 5;
    public static final int SERVICE_TYPE_MIRACAST_5G = 6;
    public static final int SERVICE_TYPE_WEAR = 7;

    //设备类型定义
    public static final int DEVICE_TYPE_COMPUTER = 1;
    /**
     * Device type codes are computer 1, phone 2 and TV 3, and then the TV variant below.
     */
    public static final int DEVICE_TYPE_PHONE = 2;
    public static final int DEVICE_TYPE_TV = 3;
    /**
     * This takes 5, not 4; no device type constant here has the value 4.
     */
    public static final int DEVICE_TYPE_TV_SUPPORT_LANP2P = 5;

    //支持的服务类型定义
    public static final int SUPPORT_SERVICE_MIRROR = 1;
    /**
     * These codes equal CONNECT_BY_MIRROR and CONNECT_BY_MIRROR_WEAR in value, but they are
     * separate constants, so compare each field against its own group.
     */
    public static final int SUPPORT_SERVICE_MIRROR_WEAR = 2;

    //命令类型定义
    public static final int COMMAND_TYPE_GET_DEVICE_INFORMATION = 1;
    /**
     * Command codes run 1 to 15 with no gaps; ServiceRegistry passes COMMAND_TYPE_REGISTER_DEVICE
     * to CommandFactory.createCommand and casts the result to RegisterDeviceCommand.
     */
    public static final int COMMAND_TYPE_REGISTER_DEVICE = 2;
    public static final int COMMAND_TYPE_UNREGISTER_DEVICE = 3;
    /**
     * From 4 to 13 requests and responses come in pairs, with the request on the even value and
     * its response on the next odd one, e.g. REQUEST_SERVICE 6 and RESPOND_SERVICE 7.
     */
    public static final int COMMAND_TYPE_REQUEST_DEVICE_LIST = 4;
    public static final int COMMAND_TYPE_RESPOND_DEVICE_LIST = 5;
    public static final int COMMAND_TYPE_REQUEST_SERVICE = 6;
    public static final int COMMAND_TYPE_RESPOND_SERVICE = 7;
    public static final int COMMAND_TYPE_REQUEST_STOP_SERVICE = 8;
    public static final int COMMAND_TYPE_RESPOND_STOP_SERVICE = 9;
    public static final int COMMAND_TYPE_REQUEST_VERIFY_CODE = 10;
    public static final int COMMAND_TYPE_RESPOND_VERIFY_CODE = 11;
    public static final int COMMAND_TYPE_REQUEST_SERVICE_UP = 12;
    public static final int COMMAND_TYPE_RESPOND_SERVICE_UP = 13;
    /**
     * Codes 14 and 15 have no matching response code in this group.
     */
    public static final int COMMAND_TYPE_REQUEST_UPGRADABLEP2P = 14;
    public static final int COMMAND_TYPE_LYRA_ADV = 15;

    //注册服务返回码定义
    public static final int REGISTER_SERVICE_SUCCESS = 0;
    /**
     * registerService returns 0 after inserting, 1 for a null service and 2 when its type is
     * already taken; it never returns 3.
     */
    public static final int REGISTER_SERVICE_INVALID_SERVICE = 1;
    public static final int REGISTER_SERVICE_ALREADY_REGISTERED = 2;
    public static final int REGISTER_SERVICE_ERROR_UNKNOWN = 3;

    //注销服务返回码定义
    public static final int UNREGISTER_SERVICE_SUCCESS = 0;
    /**
     * unRegisterService returns 1 for a null service, 2 when no entry holds the service's type and
     * 0 after removing; it never returns 3.
     */
    public static final int UNREGISTER_SERVICE_INVALID_SERVICE = 1;
    public static final int UNREGISTER_SERVICE_NOT_REGISTERED = 2;
    public static final int UNREGISTER_SERVICE_ERROR_UNKNOWN = 3;

    //请求服务返回码定义
    public static final int REQUEST_SERVICE_SUCCESS = 0;
    /**
     * Request results use 0 to 2, so the unknown-error code is 2 here but 3 in the register and
     * unregister groups.
     */
    public static final int REQUEST_SERVICE_NOT_SUPPORT = 1;
    public static final int REQUEST_SERVICE_ERROR_UNKNOWN = 2;

    //connect type
    public static final int CONNECT_BY_MIRROR = 1;
    /**
     * Values 1, 2 and 4 each set a single, distinct bit, so ORing them into one int keeps them
     * apart.
     */
    public static final int CONNECT_BY_MIRROR_WEAR = 2;
    public static final int CONNECT_BY_MIRROR_DATA_FLOW = 4;

    //playType
    public static final int PLAY_TYPE_MIRROR = 1;
    /**
     * These are the playType values that MelmeZaServerAPI.init takes; they are 1, 2, 6 and 8, not
     * consecutive, and 6 shares a bit with 2.
     */
    public static final int PLAY_TYPE_MEDIA = 2;
    public static final int PLAY_TYPE_WEAR = 6;
    public static final int PLAY_TYPE_WATCH = 8;

    //roleType
    public static final int ROLE_TYPE_SERVER = 1;
    public static final int ROLE_TYPE_CLIENT = 2;

    /**
     * Respond codes are 0 and 1, while the connection errors below are all negative, so the two
     * sets never collide.
     */
    public static final int SERVICE_RESPOND_CODE_SUCCESS = 0;  //成功
    public static final int SERVICE_RESPOND_VERIFI_CODE_STATE = 1;  //验证码

    /**
     * Connection errors run from -1 to -5, apart from the zero and positive codes above.
     */
    public static final int SERVICE_CONNECTION_MICONNECT_ERROR = -1;
    public static final int SERVICE_CONNECTION_ERROR = -2;
    public static final int SERVICE_CONNECTION_ERROR_P2P = -3;
    public static final int SERVICE_CONNECTION_ERROR_RTSP = -4;
    public static final int SERVICE_CONNECTION_ERROR_NOTSUPPORTTV = -5;

    //code type定义。
    public static final int SERVICE_FORMAT_CODEC_AUTO = 0X00;
    /**
     * Codec identifiers share values with format types, e.g. H265 0x12 equals
     * SERVICE_FORMAT_TYPE_VIDEO_3840_2160_60 and AAC 0x0F equals
     * SERVICE_FORMAT_TYPE_VIDEO_1920_1080_120, so a codec field and a format-type field must not
     * be swapped.
     */
    public static final int SERVICE_FORMAT_CODEC_AAC = 0X0F;
    public static final int SERVICE_FORMAT_CODEC_H265 = 0x12;
    public static final int SERVICE_FORMAT_CODEC_AVS = 0x42;
    public static final int SERVICE_FORMAT_CODEC_AC3 = 0x81;
    public static final int SERVICE_FORMAT_CODEC_WMV3_VC1 = 0xEA;
    /**
     * Declaration order is not numeric order here: DTS 0x82 comes after WMV3_VC1 0xEA, and JPG
     * 0xA0 comes after H264 0xB1.
     */
    public static final int SERVICE_FORMAT_CODEC_DTS = 0X82;
    public static final int SERVICE_FORMAT_CODEC_H264 = 0XB1;
    public static final int SERVICE_FORMAT_CODEC_JPG = 0XA0;

    //format type
    //0x00
    public static final int SERVICE_FORMAT_TYPE_AUTO = 0X00;
    //0x01, 视频自定义
    public static final int SERVICE_FORMAT_TYPE_VIDEO_CUSTOM = 0X01;
    //0x02, 音频自定义
    public static final int SERVICE_FORMAT_TYPE_AUDIO_CUSTOM = 0X02;
    //0x03, 图片自定义
    public static final int SERVICE_FORMAT_TYPE_IMAGE_CUSTOM = 0X03;
    //预定义类型
    //0x04
    public static final int SERVICE_FORMAT_TYPE_VIDEO_720_480_15 = 0X04;
    //0x05
    public static final int SERVICE_FORMAT_TYPE_VIDEO_720_480_30 = 0X05;
    //0x06
    public static final int SERVICE_FORMAT_TYPE_VIDEO_720_480_60 = 0X06;
    //0x07
    public static final int SERVICE_FORMAT_TYPE_VIDEO_720_480_120 = 0X07;
    //0x08
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1280_720_15 = 0X08;
    //0x09
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1280_720_30 = 0X09;
    //0x0A
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1280_720_60 = 0X0A;
    //0x0B
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1280_720_120 = 0X0B;
    //0x0C
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1920_1080_15 = 0X0C;
    //0x0D
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1920_1080_30 = 0X0D;
    //0x0E
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1920_1080_60 = 0X0E;
    //0x0F
    public static final int SERVICE_FORMAT_TYPE_VIDEO_1920_1080_120 = 0X0F;
    //0x10
    public static final int SERVICE_FORMAT_TYPE_VIDEO_3840_2160_15 = 0X10;
    //0x11
    public static final int SERVICE_FORMAT_TYPE_VIDEO_3840_2160_30 = 0X11;
    //0x12
    public static final int SERVICE_FORMAT_TYPE_VIDEO_3840_2160_60 = 0X12;
    //0x13, 4K 120帧
    public static final int SERVICE_FORMAT_TYPE_VIDEO_3840_2160_120 = 0X13;

    //0x65
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_11025 = 0X65;
    //0x66
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_22050 = 0X66;
    //0x67
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_24000 = 0X67;
    //0x68
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_44100 = 0X68;
    //0x69
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_48000 = 0X69;
    //0x6A
    public static final int SERVICE_FORMAT_TYPE_AUDIO_1_16_96000 = 0X6A;
    //0x6B
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_11025 = 0X6B;
    //0x6C
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_22050 = 0X6C;
    //0x6D
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_24000 = 0X6D;
    //0x6E
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_44100 = 0X6E;
    //0x6F
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_48000 = 0X6F;
    //0x70
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_16_96000 = 0X70;
    //0x71
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_24_48000 = 0X71;
    //0x72
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_24_96000 = 0X72;
    //0x73
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_32_48000 = 0X73;
    //0x74
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_32_96000 = 0X74;
    //0x75
    public static final int SERVICE_FORMAT_TYPE_AUDIO_2_32_192000 = 0X75;
    //0x76
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_11025 = 0X76;
    //0x77
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_22050 = 0X77;
    //0x78
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_24000 = 0X78;
    //0x79
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_44100 = 0X79;
    //0x7A
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_48000 = 0X7A;
    //0x7B
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_16_96000 = 0X7B;
    //0x7C
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_24_48000 = 0X7C;
    //0x7D
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_24_96000 = 0X7D;
    //0x7E
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_32_48000 = 0X7E;
    //0x7F
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_32_96000 = 0X7F;
    //0x80
    public static final int SERVICE_FORMAT_TYPE_AUDIO_6_32_192000 = 0X80;
    //0x81
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_11025 = 0X81;
    //0x82
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_22050 = 0X82;
    //0x83
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_24000 = 0X83;
    //0x84
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_44100 = 0X84;
    //0x85
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_48000 = 0X85;
    //0x86
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_16_96000 = 0X86;
    //0x87
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_24_48000 = 0X87;
    //0x88
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_24_96000 = 0X88;
    //0x89
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_32_48000 = 0X89;
    //0x8A
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_32_96000 = 0X8A;
    //0x8B
    public static final int SERVICE_FORMAT_TYPE_AUDIO_8_32_192000 = 0X8B;

    //image format
    public static final int SERVICE_FORMAT_TYPE_IMAGE_720_480 = 0XC9;
    /**
     * Format types fall into ranges: 0x00 auto, 0x01 to 0x03 custom, video 0x04 to 0x13, audio
     * 0x65 to 0x8B (39 codes) and image 0xC9 to 0xCD, where each step raises the resolution. Video
     * codes step through the frame rates 15, 30, 60 and 120 for each resolution in turn, so code =
     * 0x04 + 4 × resolution index + rate index; for example, 1920x1080 at 60 is 0x04 + 4×2 + 2 =
     * 0x0E.
     */
    public static final int SERVICE_FORMAT_TYPE_IMAGE_1280_720 = 0XCA;
    public static final int SERVICE_FORMAT_TYPE_IMAGE_1920_1080 = 0XCB;
    public static final int SERVICE_FORMAT_TYPE_IMAGE_3840_2160 = 0XCC;
    //0xCD, 8K
    public static final int SERVICE_FORMAT_TYPE_IMAGE_7680_4320 = 0XCD;

    /**
     * These are key strings in Android system-property form; the second is the same name under a
     * vendor. prefix.
     */
    public static final String PROPERTY_QUICK_P2P = "wlan.melmeza.quickp2p";
    public static final String PROPERTY_QUICK_P2P2 = "vendor.wlan.melmeza.quickp2p";

}
