/*
 * Carries the per-session fields that CommonReporter copies into every event, and converts them to
 * the strings or numbers that are sent. Enum fields start at NONE and string fields at an empty
 * string; callers set the public fields directly, then pass the object to init. The toString and
 * toValue overloads map each enum to its ConstantCommon value, giving "" (or -1 for MCCType) for
 * null or NONE. The create*Entry helpers build key/value pairs in the same form for
 * updateMetaInfoField. infoCheck validates the required fields by throwing.
 */
package com.xiaomi.melmeza.report;

import java.util.AbstractMap;
import java.util.Map;

/**
 * 同一个id中，同一状态内保持不变的字段收集起来
 * <p>
 * 多个流内需要单独统计的字段不在此处
 */
public class MirrorMetaInfo {
  public MirrorMetaInfo() {
  }

  /**
   * 连接方式
   * NONE: 空
   * WLAN: wifi连接
   * P2P: p2p连接
   * USB: USB连接
   * BLUETOOTH: 蓝牙连接
   */
  public enum NetType {
    /**
     * NONE is the unset default; infoCheck rejects it for this type, and toString sends it as an
     * empty string.
     */
    P2P, WLAN, USB, BLUETOOTH, NONE,
  }

  /**
   * 媒体类型
   * AUDIO: 音频
   * VIDEO: 视频
   * AUDIO_VIDEO: 音画
   * IMAGE: 图像
   */
  public enum MediaType {
    /**
     * AUDIO_VIDEO is sent as "video&audio" rather than its own name; NONE fails infoCheck.
     */
    AUDIO, VIDEO, AUDIO_VIDEO, IMAGE, NONE,
  }

  /**
   * 音频描述
   * MIX: 混流下发
   * MEDIA: 媒体流
   * NAVIGATION: 导航流
   * NOTIFICATION: 通知音
   * PHONERELAY：通话流
   */
  public enum AudioDesc {
    /**
     * NONE is allowed here as long as video_desc_ is not NONE.
     */
    MIX, MEDIA, NAVIGATION, NOTIFICATION, PHONERELAY, NONE,
  }

  /**
   * 画面描述
   * MAIN: 主流
   * SUB: 辅流
   */
  public enum VideoDesc {
    /**
     * SUB also requires video_desc_package_ to be non-null in infoCheck.
     */
    MAIN, SUB, NONE,
  }

  public enum MirrorType {
    /**
     * infoCheck does not check this type, so NONE can reach the report as an empty is_source.
     */
    SOURCE, SINK, NONE,
  }

  /**
   * 是否是MCC封装格式的数据流
   */
  public enum MCCType {
    /**
     * Converted by toValue to an int rather than a string: YES is 1, NO is 0 and NONE is -1.
     */
    YES, NO, NONE,
  }

  public enum AppType {
    /**
     * Each value other than NONE maps to one K_FUNCTION_* string.
     */
    MIUI_PLUS, VIDEO_CAST, AUDIO_CAST, NONE
  }

  /** device type **/
  public enum DeviceType {
    /**
     * Shared by peer_device_type_ and local_device_type_; each value other than NONE is sent as
     * its lowercase name, such as IOS_MAC as "ios_mac".
     */
    PHONE, PAD, CAR, PC, TV, ART_SPEAKER, SCREEN_SPEAKER, WATCH, GLASSESS, IOS_PHONE, IOS_PAD,
    IOS_MAC, NONE,
  }

  /**
   * No switch below has a default branch, so NONE, or a constant added to an enum without a case,
   * keeps the initial empty string instead of failing.
   */
  public static String toString(AppType app_type) {
    String name = "";
    if (app_type == null) {
      return name;
    }
    switch (app_type) {
      case MIUI_PLUS:
        name = ConstantCommon.K_FUNCTION_MIUI_PLUS;
        break;
      case VIDEO_CAST:
        name = ConstantCommon.K_FUNCTION_VIDEO_CAST;
        break;
      case AUDIO_CAST:
        name = ConstantCommon.K_FUNCTION_AUDIO_CAST;
        break;
    }
    return name;
  }

  /**
   * Example: USB gives "usb"; null or NONE gives "".
   */
  public static String toString(NetType net_type) {
    String name = "";
    if (net_type == null) {
      return name;
    }
    switch (net_type) {
      case P2P:
        name = ConstantCommon.K_NET_METHOD_P2P;
        break;
      case WLAN:
        name = ConstantCommon.K_NET_METHOD_WLAN;
        break;
      case USB:
        name = ConstantCommon.K_NET_METHOD_USB;
        break;
      case BLUETOOTH:
        name = ConstantCommon.K_NET_METHOD_BLUETOOTH;
        break;
    }
    return name;
  }

  public static String toString(MediaType media_type) {
    String name = "";
    if (media_type == null) {
      return name;
    }
    switch (media_type) {
      case AUDIO:
        name = ConstantCommon.K_MEDIA_TYPE_AUDIO;
        break;
      case VIDEO:
        name = ConstantCommon.K_MEDIA_TYPE_VIDEO;
        break;
      case AUDIO_VIDEO:
        name = ConstantCommon.K_MEDIA_TYPE_AV;
        break;
      case IMAGE:
        name = ConstantCommon.K_MEDIA_TYPE_IMAGE;
        break;
    }
    return name;
  }

  /**
   * PHONERELAY is sent as "phoner", not as its full name.
   */
  public static String toString(AudioDesc audio_desc) {
    String name = "";
    if (audio_desc == null) {
      return name;
    }
    switch (audio_desc) {
      case MIX:
        name = ConstantCommon.K_AUDIO_DESC_MIX;
        break;
      case MEDIA:
        name = ConstantCommon.K_AUDIO_DESC_MEDIA;
        break;
      case NAVIGATION:
        name = ConstantCommon.K_AUDIO_DESC_NAVIGATION;
        break;
      case NOTIFICATION:
        name = ConstantCommon.K_AUDIO_DESC_NOTIFICATION;
        break;
      case PHONERELAY:
        name = ConstantCommon.K_AUDIO_DESC_PHONERELAY;
        break;
    }
    return name;
  }

  public static String toString(VideoDesc video_desc) {
    String name = "";
    if (video_desc == null) {
      return name;
    }
    switch (video_desc) {
      case MAIN:
        name = ConstantCommon.K_VIDEO_DESC_MAIN;
        break;
      case SUB:
        name = ConstantCommon.K_VIDEO_DESC_SUB;
        break;
    }
    return name;
  }

  /**
   * Returns the string "1" for SOURCE and "0" for SINK, not the int form used for is_mcc.
   */
  public static String toString(MirrorType mirror_type) {
    String name = "";
    if (mirror_type == null) {
      return name;
    }
    switch (mirror_type) {
      case SOURCE:
        name = ConstantCommon.K_IS_SOURCE_YES;
        break;
      case SINK:
        name = ConstantCommon.K_IS_SOURCE_NO;
        break;
    }
    return name;
  }

  public static String toString(DeviceType device_type) {
    String name = "";
    if (device_type == null) {
      return name;
    }
    switch (device_type) {
      case PHONE:
        name = ConstantCommon.K_DEVICE_TYPE_PHONE;
        break;
      case PAD:
        name = ConstantCommon.K_DEVICE_TYPE_PAD;
        break;
      case CAR:
        name = ConstantCommon.K_DEVICE_TYPE_CAR;
        break;
      case PC:
        name = ConstantCommon.K_DEVICE_TYPE_PC;
        break;
      case TV:
        name = ConstantCommon.K_DEVICE_TYPE_TV;
        break;
      case ART_SPEAKER:
        name = ConstantCommon.K_DEVICE_TYPE_ART_SPEAKER;
        break;
      case SCREEN_SPEAKER:
        name = ConstantCommon.K_DEVICE_TYPE_SCREEN_SPEAKER;
        break;
      case WATCH:
        name = ConstantCommon.K_DEVICE_TYPE_WATCH;
        break;
      case GLASSESS:
        name = ConstantCommon.K_DEVICE_TYPE_GLASSESS;
        break;
      case IOS_PHONE:
        name = ConstantCommon.K_DEVICE_TYPE_IOS_PHONE;
        break;
      case IOS_PAD:
        name = ConstantCommon.K_DEVICE_TYPE_IOS_PAD;
        break;
      case IOS_MAC:
        name = ConstantCommon.K_DEVICE_TYPE_IOS_MAC;
        break;
    }
    return name;
  }

  /**
   * Starts at -1 so both null and NONE return it, the same value as ConstantCommon.K_NONE_VAL.
   */
  public static int toValue(MCCType mcc_type) {
    int val = -1;
    if (mcc_type == null) {
      return val;
    }
    switch (mcc_type) {
      case YES:
        val = ConstantCommon.K_IS_MCC_YES;
        break;
      case NO:
        val = ConstantCommon.K_IS_MCC_NO;
        break;
    }
    return val;
  }

  /**
   * Each create*Entry helper pairs the key that initCommonMap uses with a value converted the same
   * way, so passing the entry to updateMetaInfoField replaces that field in the same form.
   */
  public static Map.Entry<String, Object> createAppTypeEntry(AppType app_type) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_FUNCTION, toString(app_type));
  }

  /**
   * Example: NetType.USB yields ("net_method", "usb"), which replaces the "net_method" value set
   * at init for all later events.
   */
  public static Map.Entry<String, Object> createNetMethodEntry(NetType net_type) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_NET_METHOD, toString(net_type));
  }

  public static Map.Entry<String, Object> createMediaTypeEntry(MediaType media_type) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_MEDIA_TYPE, toString(media_type));
  }

  public static Map.Entry<String, Object> createAudioDescEntry(AudioDesc audio_desc) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_AUDIO_DESC, toString(audio_desc));
  }

  public static Map.Entry<String, Object> createVideoDescEntry(VideoDesc video_desc) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_VIDEO_DESC, toString(video_desc));
  }

  public static Map.Entry<String, Object> createMirrorTypeEntry(MirrorType mirror_type) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_IS_SOURCE, toString(mirror_type));
  }

  /**
   * String helpers pass the value unchanged, so a null argument is stored and sent as null.
   */
  public static Map.Entry<String, Object> createVideoDescPackageEntry(String video_desc_package) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_VIDEO_DESC_PACKAGE, video_desc_package);
  }

  public static Map.Entry<String, Object> createPeerAppVersionEntry(String val) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_PEER_APP_VER, val);
  }

  public static Map.Entry<String, Object> createPeerDeviceIdEntry(String val) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_PEER_DEVICE_ID, val);
  }

  public static Map.Entry<String, Object> createPeerDeviceModelEntry(String val) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_PEER_DEVICE_MODEl, val);
  }

  public static Map.Entry<String, Object> createPeerDeviceTypeEntry(DeviceType val) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_PEER_DEVICE_TYPE, toString(val));
  }

  public static Map.Entry<String, Object> createLocalDeviceTypeEntry(DeviceType val) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_LOCAL_DEVICE_TYPE, toString(val));
  }

  /**
   * The value is a boxed Integer, matching the int stored at init.
   */
  public static Map.Entry<String, Object> createMCCEntry(MCCType mcc_type) {
    return new AbstractMap.SimpleEntry<>(ConstantCommon.K_IS_MCC, toValue(mcc_type));
  }

  /**
   * 检查必选字段是否填写
   */
  public void infoCheck() {
    // Checks run in this order and throw IllegalArgumentException at the first failure, so one
    // call reports only one problem; the method returns normally when all checks pass.
    if (AppType.NONE == app_type_) {
      throw new IllegalArgumentException("Invalid AppType: " + app_type_);
    }

    if (NetType.NONE == net_type_) {
      throw new IllegalArgumentException("Invalid NetType: " + net_type_);
    }

    if (MediaType.NONE == media_type_) {
      throw new IllegalArgumentException("Invalid MediaType: " + media_type_);
    }

    if (MCCType.NONE == is_mcc_) {
      throw new IllegalArgumentException("Invalid MCCType: " + is_mcc_);
    }

    // Passes when at least one description is set, for example audio_desc_ MEDIA with video_desc_
    // NONE.
    if (AudioDesc.NONE == audio_desc_ && VideoDesc.NONE == video_desc_) {
      throw new IllegalArgumentException("Either AudioDesc or VideoDesc must be set");
    }

    // Only SUB needs a package; MAIN or NONE passes with video_desc_package_ null.
    if (VideoDesc.SUB == video_desc_) {
      if (this.video_desc_package_ == null) {
        throw new IllegalArgumentException("video_desc is set but video_desc_package is null: " + video_desc_);
      }
    }

    // The remaining checks test only for null, so the default empty strings and DeviceType.NONE
    // pass; mirror_type_ and local_device_type_ are not checked.
    if (this.peer_app_ver_ == null) {
      throw new IllegalArgumentException("peer_app_ver is null");
    }

    if (this.peer_device_model_ == null) {
      throw new IllegalArgumentException("peer_device_model is null");
    }

    if (this.peer_device_type_ == null) {
      throw new IllegalArgumentException("peer_device_type is null");
    }

    if (this.peer_device_id_ == null) {
      throw new IllegalArgumentException("peer_device_id is null");
    }
  }

  /**
   * 应用类型：妙享桌面、投屏、妙播
   */
  public AppType app_type_ = AppType.NONE;

  /**
   * 连接方式：p2p、局域网络、有线连接、蓝牙
   */
  public NetType net_type_ = NetType.NONE;

  /**
   * a. Audio 音频流
   * b. Video 视频流
   * c. AudioVideo 音视频流
   * d. Image 图像流
   */
  public MediaType media_type_ = MediaType.NONE;

  /**
   * 音频描述
   */
  public AudioDesc audio_desc_ = AudioDesc.NONE;

  /**
   * 画面描述：主屏或辅屏
   */
  public VideoDesc video_desc_ = VideoDesc.NONE;

  /**
   * 投屏方还是接收方: 0: sink, 1: source
   */
  public MirrorType mirror_type_ = MirrorType.NONE;

  /**
   * 1:是 0:否
   */
  public MCCType is_mcc_ = MCCType.NONE;

  /**
   * 本端设备类型
   */
  public DeviceType local_device_type_ = DeviceType.NONE;

  /**
   * 内容源包名
   */
  public String video_desc_package_ = ConstantCommon.K_NONE_STR;

  /**
   * 对端app版本
   */
  public String peer_app_ver_ = ConstantCommon.K_NONE_STR;
  /*
   * 对端设备型号
   */
  public String peer_device_model_ = ConstantCommon.K_NONE_STR;
  /*
   * 对端设备类型
   */
  public DeviceType peer_device_type_ = DeviceType.NONE;
  /*
   * 对端设备ID
   */
  public String peer_device_id_ = ConstantCommon.K_NONE_STR;
}
