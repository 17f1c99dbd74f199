/*
 * Listens for the one-hop share broadcast and tells a caller's callback which UI version should
 * handle it, based on installed packages' manifest metadata. registerOneHopShareReceiver checks
 * once whether the Lyra package declares a version string. It then registers a single receiver
 * that needs a permission. For each broadcast, the receiver picks the mishare version or the
 * mirror version, or drops the broadcast, and then passes the device type, Bluetooth MAC and
 * version to the weakly held callback. Registering and unregistering share the single receiver
 * field, and both must run on the main thread.
 */
package com.xiaomi.mirror.onehop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 负责接收一碰分享广播, 处理应用处于不同版本的情况
 */
public class OneHopHelper {
  // param
  private static final String LOG_TAG = "OneHopHelper";
  /**
   * Ordered broadcasts reach higher-priority receivers first, so this receiver can abort the share
   * before lower-priority receivers see it.
   */
  private static final int FILESHARE_PRIORITY = 1000;
  private static final String ACTION_ONEHOP_MIRROR = "com.miui.onehop.action.MIRROR";
  private static final String PERMISSION_ONEHOP_MIRROR = "com.miui.onehop.permission.MIRROR";
  public static final boolean NOT_ABORT_BROADCAST = false;
  public static final boolean ABORT_BROADCAST = true;
  private volatile static OneHopHelper sManager;
  /**
   * Cached result of checkIsSupportLyra. mHasInitialize gates it, so the metadata lookup runs once
   * for the singleton.
   */
  private boolean mSelfIsSupportLyra = false;
  private boolean mHasInitialize = false;
  private BroadcastReceiver mOneHopShareReceiver;

  // intent key
  private static final String EXTRA_DEVICE_TYPE = "_device_type";
  private static final String EXTRA_BT_MAC = "_bt_mac";
  private static final String EXTRA_ABILITY_LYRA = "_ability_lyra";

  // lyra
  private static final String PACKAGE_LYRA = "com.xiaomi.mi_connect_service";
  private static final String METADATA_KEY_LYRA = "com.xiaomi.continuity.VERSION_NAME";

  // mishare
  private static final String PACKAGE_MISHARE = "com.miui.mishare.connectivity";
  private static final String METADATA_KEY_MISHARE = "com.miui.mishare.connectivity.nfc";

  // mirror
  private static final String PACKAGE_MIRROR = "com.xiaomi.mirror";
  private static final String METADATA_KEY_MIRROR = "com.xiaomi.mirror.nfc";

  /**
   * INVALID is only the starting value in onReceive: every path either assigns a real version or
   * returns before the callback.
   */
  public static final int ONE_HOP_VERSION_INVALID = -1;
  public static final int ONE_HOP_VERSION_MIRROR = 0;
  public static final int ONE_HOP_VERSION_MISHARE = 1;

  public interface OneHopShareCallback {
    /**
     * one hop share
     *
     * @param deviceType 接收方设备类型
     * @param btMac      接收方设备蓝牙Mac
     * @param version    接收方UI版本 {@link #ONE_HOP_VERSION_MIRROR} {@link #ONE_HOP_VERSION_MISHARE}
     * @return true 表示已处理并中止广播, false 表示未处理
     */
    boolean onOneHopShare(int deviceType, String btMac, int version);
  }

  /**
   * 注意：该方法必须在主线程中调用
   */
  public void registerOneHopShareReceiver(Context context, OneHopShareCallback oneHopShareCallback) {
    // Off the main thread the call just logs and returns, so the caller is left with no receiver
    // and gets no exception.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Log.w(LOG_TAG, "register oneHopShareReceiver must in mainThread");
      return;
    }
    // Because the Lyra check is cached, installing the Lyra package later is not noticed by this
    // instance.
    if (!mHasInitialize) {
      mSelfIsSupportLyra = checkIsSupportLyra(context);
      mHasInitialize = true;
    }
    Log.d(LOG_TAG, "self is support lyra: " + mSelfIsSupportLyra);
    // Re-registering drops the previous receiver, so at most one is live and the earlier callback
    // stops getting shares.
    if (mOneHopShareReceiver != null){
      unregisterOneHopShareReceiver(context);
    }
    // Only a weak reference is kept, so the caller must hold the callback strongly. If it is
    // collected, shares are silently ignored.
    WeakReference<OneHopShareCallback> callbackRef = new WeakReference<>(oneHopShareCallback);
    mOneHopShareReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, Intent intent) {
        if (!ACTION_ONEHOP_MIRROR.equals(intent.getAction())) {
          return;
        }
        int deviceType = intent.getIntExtra(EXTRA_DEVICE_TYPE, -1);
        String btMac = intent.getStringExtra(EXTRA_BT_MAC);
        boolean abilityLyra = intent.getBooleanExtra(EXTRA_ABILITY_LYRA, false);
        Log.d(LOG_TAG, "mSelfIsSupportLyra: " + mSelfIsSupportLyra + ", abilityLyra: " + abilityLyra);
        int uiVersion = ONE_HOP_VERSION_INVALID;
        // With Lyra on both sides, the mishare metadata flag must be true. If either side lacks
        // Lyra (a missing extra counts as false), the mirror flag decides instead.
        if (mSelfIsSupportLyra && abilityLyra) {
          if (checkAbilitySupport(context, PACKAGE_MISHARE, METADATA_KEY_MISHARE)) {
            uiVersion = ONE_HOP_VERSION_MISHARE;
          } else {
            Log.w(LOG_TAG, "mishare version not support one hop share");
            return;
          }
        } else {
          if (checkAbilitySupport(context, PACKAGE_MIRROR, METADATA_KEY_MIRROR)) {
            uiVersion = ONE_HOP_VERSION_MIRROR;
          } else {
            Log.w(LOG_TAG, "miui plus version not support one hop share");
            return;
          }
        }

        // A missing device type extra defaults to -1 and is rejected here, as is a null or empty
        // MAC.
        if (deviceType < 0 || TextUtils.isEmpty(btMac)) {
          Log.e(LOG_TAG, "OneHop receive, params is illegal: "
              + "deviceType:" + deviceType
              + " btMac:" + btMac);
          return;
        }

        if (callbackRef != null && callbackRef.get() != null) {
          // A true return aborts the broadcast, which stops delivery to lower-priority receivers
          // of an ordered broadcast.
          if (callbackRef.get().onOneHopShare(deviceType, btMac, uiVersion)) {
            abortBroadcast();
          }
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.setPriority(FILESHARE_PRIORITY);
    filter.addAction(ACTION_ONEHOP_MIRROR);
    // The overload taking flags exists from API 33. RECEIVER_EXPORTED lets other apps' broadcasts
    // arrive, while the permission argument limits senders.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Registering on the application context keeps the receiver independent of an activity;
      // unregister uses the same context.
      context.getApplicationContext().registerReceiver(mOneHopShareReceiver, filter, PERMISSION_ONEHOP_MIRROR, null, Context.RECEIVER_EXPORTED);
    } else {
      context.getApplicationContext().registerReceiver(mOneHopShareReceiver, filter, PERMISSION_ONEHOP_MIRROR, null);
    }
  }

  /**
   * Returns false when the package is absent, has no metadata, or lacks a true boolean under the
   * key.
   */
  private boolean checkAbilitySupport(Context context, String packageName, String abilityKey) {
    Bundle bundle = getMetaData(context, packageName);
    if (bundle == null) {
      return false;
    }
    return bundle.getBoolean(abilityKey, false);
  }

  /**
   * A missing package is logged and becomes null instead of an exception.
   */
  private Bundle getMetaData(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try {
      applicationInfo = packageManager.getApplicationInfo(packageName,
          PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LOG_TAG, "name not found", e);
    }

    return applicationInfo != null ? applicationInfo.metaData : null;
  }

  /**
   * Only the presence of the version string matters; its value is not parsed.
   */
  private boolean checkIsSupportLyra(Context context) {
    Bundle bundle = getMetaData(context, PACKAGE_LYRA);
    if (bundle == null) {
      return false;
    }
    String lyraVersionValue = bundle.getString(METADATA_KEY_LYRA, null);
    return null != lyraVersionValue;
  }

  private OneHopHelper() {}

  /**
   * static inner class
   */
  public static class Holder {
    /**
     * Creating the instance in a nested class defers it to the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private final static OneHopHelper sInstance = new OneHopHelper();
  }

  public static OneHopHelper getInstance() {
    return Holder.sInstance;
  }

  /**
   * 注意：该方法必须在主线程中调用
   */
  public void unregisterOneHopShareReceiver(Context context) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Log.w(LOG_TAG, "unregister oneHopShareReceiver must in mainThread");
      return;
    }
    // The null check makes repeated unregister calls a no-op. Clearing the field lets register
    // know no receiver is live.
    if (mOneHopShareReceiver != null) {
      context.getApplicationContext().unregisterReceiver(mOneHopShareReceiver);
      mOneHopShareReceiver = null;
    }
  }
}
