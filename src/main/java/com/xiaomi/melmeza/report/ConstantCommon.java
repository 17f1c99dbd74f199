/*
 * Holds the field keys and allowed values for reported events. Each K_ name without a suffix is a
 * key, and the suffixed constants under it are the values MirrorMetaInfo's converters pick for
 * that key. The remaining constants configure the OneTrack backend.
 */
package com.xiaomi.melmeza.report;

public class ConstantCommon {

  // 上报埋点对应的常量
  public static final String K_NONE_STR = "";
  /**
   * Matches the -1 that MirrorMetaInfo.toValue returns for a null or NONE MCCType.
   */
  public static final int K_NONE_VAL = -1;

  /**
   * Used by OneTrackReporterImpl as the app ID of its configuration.
   */
  public static final String APP_ID = "<ONETRACK_APP_ID>";
  public static final String APP_ID_FOR_MICAR = "<ONETRACK_APP_ID_FOR_MICAR>";

  /**
   * Passed by CommonReporter as the backend channel; only the first value that reaches the
   * singleton is used.
   */
  public static final String CHANNEL_MIRROR = "xiaomiMelmeZaReport"; // 投屏

  public static final String K_FUNCTION = "function"; // 应用类型
  public static final String K_FUNCTION_MIUI_PLUS = "妙享桌面";
  public static final String K_FUNCTION_VIDEO_CAST = "投屏";
  public static final String K_FUNCTION_AUDIO_CAST = "妙播";

  public static final String K_NET_METHOD = "net_method"; // 投屏建连网络方式
  public static final String K_NET_METHOD_P2P = "p2p";
  public static final String K_NET_METHOD_WLAN = "wlan";
  public static final String K_NET_METHOD_USB = "usb";
  public static final String K_NET_METHOD_BLUETOOTH = "bluetooth";

  public static final String K_MEDIA_TYPE = "media_type"; // 媒体播放类型
  public static final String K_MEDIA_TYPE_AUDIO = "audio";
  public static final String K_MEDIA_TYPE_VIDEO = "video";
  public static final String K_MEDIA_TYPE_AV = "video&audio";
  public static final String K_MEDIA_TYPE_IMAGE = "image";

  public static final String K_AUDIO_DESC = "audio_desc"; // 音频描述
  public static final String K_AUDIO_DESC_MIX = "mix";
  public static final String K_AUDIO_DESC_MEDIA = "media";
  public static final String K_AUDIO_DESC_NAVIGATION = "navigation";
  public static final String K_AUDIO_DESC_NOTIFICATION = "notification";
  public static final String K_AUDIO_DESC_PHONERELAY = "phoner";

  public static final String K_VIDEO_DESC = "video_desc"; // 画面描述
  public static final String K_VIDEO_DESC_MAIN = "main";
  public static final String K_VIDEO_DESC_SUB = "sub";

  /**
   * The only common field sent as an int rather than a string.
   */
  public static final String K_IS_MCC = "is_mcc"; // 是否是MCC封装格式的数据流  1:是；0：否；-1：无
  public static final int K_IS_MCC_YES = 1;
  public static final int K_IS_MCC_NO = 0;

  /**
   * Sent as the strings "1" and "0", unlike is_mcc; an unset MirrorType sends an empty string.
   */
  public static final String K_IS_SOURCE = "is_source"; // 1: source 投屏方, 0: sink 接收方
  public static final String K_IS_SOURCE_YES = "1";
  public static final String K_IS_SOURCE_NO = "0";

  /**
   * Package name of the content source; infoCheck requires it to be non-null when video_desc is
   * SUB.
   */
  public static final String K_VIDEO_DESC_PACKAGE = "video_desc_package";

  public static final String K_PEER_APP_VER = "peer_app_ver"; // 对端app版本号
  public static final String K_PEER_DEVICE_ID = "peer_device_deviceid"; // 对端设备ID
  public static final String K_PEER_DEVICE_MODEl = "peer_model"; // 对端设备型号
  public static final String K_PEER_DEVICE_TYPE = "peer_device_type"; // 对端设备类型
  /**
   * Both device-type keys take their values from the list below, each the lowercase form of a
   * DeviceType name.
   */
  public static final String K_LOCAL_DEVICE_TYPE = "local_device_type"; // 本端设备类型

  // DeviceType枚举值
  public static final String K_DEVICE_TYPE_PHONE = "phone";
  public static final String K_DEVICE_TYPE_PAD = "pad";
  public static final String K_DEVICE_TYPE_CAR = "car";
  public static final String K_DEVICE_TYPE_PC = "pc";
  public static final String K_DEVICE_TYPE_TV = "tv";
  public static final String K_DEVICE_TYPE_ART_SPEAKER = "art_speaker";
  public static final String K_DEVICE_TYPE_SCREEN_SPEAKER = "screen_speaker";
  public static final String K_DEVICE_TYPE_WATCH = "watch";
  public static final String K_DEVICE_TYPE_GLASSESS = "glassess";
  public static final String K_DEVICE_TYPE_IOS_PHONE = "ios_phone";
  public static final String K_DEVICE_TYPE_IOS_PAD = "ios_pad";
  public static final String K_DEVICE_TYPE_IOS_MAC = "ios_mac";
}
