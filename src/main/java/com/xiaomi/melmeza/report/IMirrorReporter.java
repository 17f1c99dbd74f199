/*
 * Base type for a reporter session: init opens it with metadata, updateMetaInfoField changes
 * shared fields while it is open, and uninit closes it.
 */
package com.xiaomi.melmeza.report;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 接口类
 */
abstract public class IMirrorReporter {
  public IMirrorReporter() {
    // Logged once per construction as VERSION_NAME and COMMIT joined by a hyphen.
    String cnt_sdk_ver = BuildConfig.VERSION_NAME + "-" + BuildConfig.COMMIT;
    Log.i("IMirrorReporter", "sdk version:" + cnt_sdk_ver);
  }

  abstract public Object init(long id, MirrorMetaInfo metaInfo);

  abstract public void uninit();

  /**
   * 用于分段更新某些字段的情况，比如NetType
   */
  abstract public void updateMetaInfoField(@NonNull Map.Entry<String, Object> field);
}
