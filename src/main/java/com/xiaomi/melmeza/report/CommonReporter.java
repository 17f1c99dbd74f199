/*
 * Adds a shared set of session fields to each event and passes the event to the backend. The
 * constructor builds common_map_ from a MirrorMetaInfo once. updateMetaInfoField later overwrites
 * single entries, and each track call copies the current map into the caller's map before sending.
 * The backend is the OneTrackReporterImpl singleton, fetched on every call with the fixed mirror
 * channel.
 */
package com.xiaomi.melmeza.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装公用方法
 */
public class CommonReporter {
  private static final String TAG = "MirrorCommonReporter";

  // 公共事件参数；init时和每次更新的参数，共有的参数
  private final Map<String, Object> common_map_ = new HashMap<>();

  /**
   * metaInfo is read only here, so changing its fields later does not reach events; use
   * updateMetaInfoField instead.
   */
  public CommonReporter(MirrorMetaInfo metaInfo) {
    Log.i(TAG, "init CommonReporter");
    initCommonMap(metaInfo);
  }

  private IReporter getReporter(Context context) {
    String channel = ConstantCommon.CHANNEL_MIRROR;
    IReporter instance = OneTrackReporterImpl.getInstance(context, channel);
    return instance;
  }

  /**
   * Stores 13 keys. Enums go through MirrorMetaInfo.toString or toValue, so NetType.WLAN becomes
   * "wlan" and an unset enum becomes "" (is_mcc becomes -1), while strings are stored as given.
   */
  private void initCommonMap(@NonNull MirrorMetaInfo metaInfo) {
    /** app_type **/
    common_map_.put(ConstantCommon.K_FUNCTION,
        MirrorMetaInfo.toString(metaInfo.app_type_));
    /** net_type **/
    common_map_.put(ConstantCommon.K_NET_METHOD,
        MirrorMetaInfo.toString(metaInfo.net_type_));
    /** media_type **/
    common_map_.put(ConstantCommon.K_MEDIA_TYPE,
        MirrorMetaInfo.toString(metaInfo.media_type_));
    /** audio_desc **/
    common_map_.put(ConstantCommon.K_AUDIO_DESC,
        MirrorMetaInfo.toString(metaInfo.audio_desc_));
    /** video_desc **/
    common_map_.put(ConstantCommon.K_VIDEO_DESC,
        MirrorMetaInfo.toString(metaInfo.video_desc_));
    /** is_mcc **/
    common_map_.put(ConstantCommon.K_IS_MCC,
        MirrorMetaInfo.toValue(metaInfo.is_mcc_));
    /** is_source **/
    common_map_.put(ConstantCommon.K_IS_SOURCE,
        MirrorMetaInfo.toString(metaInfo.mirror_type_));
    /** video_desc_package **/
    common_map_.put(ConstantCommon.K_VIDEO_DESC_PACKAGE, metaInfo.video_desc_package_);
    /** peer_app_version **/
    common_map_.put(ConstantCommon.K_PEER_APP_VER, metaInfo.peer_app_ver_);
    /** peer_device_id **/
    common_map_.put(ConstantCommon.K_PEER_DEVICE_ID, metaInfo.peer_device_id_);
    /** peer_device_model */
    common_map_.put(ConstantCommon.K_PEER_DEVICE_MODEl, metaInfo.peer_device_model_);
    /** peer_device_type */
    common_map_.put(ConstantCommon.K_PEER_DEVICE_TYPE,
        MirrorMetaInfo.toString(metaInfo.peer_device_type_));
    /** local_device_type */
    common_map_.put(ConstantCommon.K_LOCAL_DEVICE_TYPE,
        MirrorMetaInfo.toString(metaInfo.local_device_type_));
  }

  /**
   * The common fields are written last, so a caller key equal to a common key is overwritten, and
   * the caller's own map is modified.
   */
  private int trackInner(IReporter reporter, String event_name, Map<String, Object> map) {
    if (TextUtils.isEmpty(event_name)) {
      Log.e(TAG, "trackInner: eventName is empty");
      return ErrorCodeEnum.EVENT_NAME_ERROR.getErrorCode();
    }
    if (map == null || map.isEmpty()) {
      Log.e(TAG, "trackInner: map is empty");
      return ErrorCodeEnum.MAP_ERROR.getErrorCode();
    }

    // 将公共部分写入map
    map.putAll(common_map_);
    reporter.track(event_name, map);

    return ErrorCodeEnum.NORMAL.getErrorCode();
  }

  public String getInstanceId(@NonNull Context context) {
    IReporter reporter = getReporter(context);
    return reporter.getInstanceId();
  }

  /**
   * Returns 0 on success, 1 for an empty event name, 2 for a null or empty map, and 3 when no
   * reporter is available.
   */
  public int track(@NonNull Context context, @NonNull String event_name, Map<String, Object> map) {
    IReporter reporter = getReporter(context);
    if (reporter == null) {
      ErrorCodeEnum errorCodeEnum = ErrorCodeEnum.REPORTER_INIT_ERROR;
      Log.e(TAG, errorCodeEnum.name());
      return errorCodeEnum.getErrorCode();
    }

    return trackInner(reporter, event_name, map);
  }

  /**
   * The entry is sent with every later track call; MirrorMetaInfo.create*Entry builds entries with
   * the same keys and value forms as the constructor.
   */
  public void updateMetaInfoField(@NonNull Map.Entry<String, Object> field) {
    String key = field.getKey();
    Object value = field.getValue();
    common_map_.put(key, value);
  }
}
