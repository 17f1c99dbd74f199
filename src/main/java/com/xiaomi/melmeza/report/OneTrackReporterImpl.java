/*
 * Sends events through a single OneTrack instance for the whole process. getInstance, under the
 * class lock, builds that instance on the first call from that call's context and channel; later
 * calls return the same object and use their arguments only for the null checks. The configuration
 * runs OneTrack in SDK mode with the app ID from ConstantCommon, exception catching off and the
 * custom privacy policy flag on.
 */
package com.xiaomi.melmeza.report;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;
import java.util.Objects;

public class OneTrackReporterImpl implements IReporter {
  private static OneTrackReporterImpl instance_ = null;

  private OneTrack onetrack_ = null;

  private String getAppId() {
    String id = ConstantCommon.APP_ID;
    return id;
  }

  private Configuration getConfig(String channel) {
    Configuration config = new Configuration.Builder()
        .setAppId(getAppId())
        .setChannel(channel)
        .setMode(OneTrack.Mode.SDK)
        // 不启用异常捕捉
        .setExceptionCatcherEnable(false)
        .setUseCustomPrivacyPolicy(true)
        .build();

    return config;
  }

  public static synchronized OneTrackReporterImpl getInstance(@NonNull Context context,
                                                              @NonNull String channel) {
    Objects.requireNonNull(context);
    Objects.requireNonNull(channel);
    if (instance_ == null) {
      instance_ = new OneTrackReporterImpl(context, channel);
    }
    return instance_;
  }

  private String getLoggerTag() {
    return "OneTrackReporterImpl";
  }

  private OneTrackReporterImpl(Context context, String channel) {
    initOneTrack(context, channel);
  }

  private void initOneTrack(Context context, String channel) {
    Log.i(getLoggerTag(), "initOneTrack");

    onetrack_ = OneTrack.createInstance(context, getConfig(channel));
  }

  /**
   * Turns OnMainThreadException into a null result, which CommonReporter.getInstanceId returns
   * unchanged.
   */
  public String getInstanceId() {
    String id;
    try {
      id = onetrack_.getInstanceId();
    } catch (OnMainThreadException e) {
      id = null;
      Log.e(getLoggerTag(), "instance_id get failed");
    }
    return id;
  }

  /**
   * The map already holds the common fields merged in by CommonReporter.
   */
  public void track(String eventName, Map<String, Object> map) {
    Log.d(getLoggerTag(), "track, eventName: " + eventName);
    onetrack_.track(eventName, map);
  }
}
