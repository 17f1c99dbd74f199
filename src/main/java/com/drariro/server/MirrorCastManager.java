/*
 * Tracks one screen-cast connection at a time as a singleton state machine. onConnectWithTimeout
 * moves it to connecting and arms a main-thread timeout. onConnectSuccess or onMiracastStart move
 * it to on, and onStopping and onCastStop bring it back to off; onConnectFail or onCancel end an
 * attempt instead. Each transition posts to LiveData, calls weakly held CastStateListener objects
 * and informs the remote scan-list and connect callbacks. Tracking events are built from the saved
 * target in lastDevice plus optional peer details in remoteInfo. State changes in the callbacks
 * are guarded by lock, and the listener list by the class monitor.
 */
package com.drariro.server;

import devicestate.DeviceStateProxy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.caller.MiracastManager;
import app.zenleren.ZenleRenController;
import app.cydaza.DrariRoReflect;
import app.task.ConnectResult;
import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.ui.service.ProjectionService;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DateFormatUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.StatusBarUtil;
import com.drariro.util.ThreadPoolHelper;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;
import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastReceiver;
import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.client.MelmeZaDevice;
import com.xiaomi.melmeza.utils.LogUtil;

import device.cache.CacheDeviceDao;
import device3.DeviceInfo2;
import device3.DeviceType2;
import device3.DeviceWrap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tracking2.CompositeTracker;
import tracking2.TrackerManager;

/**
 * 投屏状态管理器，负责统一管理投屏相关的状态，包括：
 *
 * <ul>
 *   <li>连接状态管理（连接中、连接成功、连接失败、停止中、已停止）</li>
 *   <li>设备信息维护（当前设备、历史设备）</li>
 *   <li>连接超时处理</li>
 *   <li>状态监听器管理</li>
 *   <li>投屏事件数据管理和追踪</li>
 *   <li>折叠屏状态监听</li>
 * </ul>
 *
 * <p>这是一个单例类，提供全局的投屏状态统一管理
 */
public class MirrorCastManager {
  private static final String TAG = "ML::MirrorCastManager";

  /** 投屏成功后上报延时：30秒 */
  private static final long SHORT_TIMEOUT = 30 * 1000L;

  /** 投屏成功后上报延时：10分钟 */
  private static final long LONG_TIMEOUT = 10 * 60 * 1000L;

  /**
   * The only message type timeoutHandler uses. A pending message of this type is one armed connect
   * timeout, and hasMessages on it is how the trigger and extend methods tell whether a connect is
   * still waiting.
   */
  private static final int MESSAGE_CONNECT_TIMEOUT = 1;

  /** 投屏状态常量定义 */
  private static final int STATE_OFF = 0;
  /**
   * The state moves OFF to CONNECTING on connect and CONNECTING to ON on success. It moves ON to
   * STOPPING in onStopping, and back to OFF on failure, cancel or stop. The callbacks check it to
   * ignore events that arrive in the wrong state.
   */
  private static final int STATE_CONNECTING = 1;
  private static final int STATE_ON = 2;
  private static final int STATE_STOPPING = 3;

  /** 连接事件中的状态值 */
  private static final int STATE_DISCONNECTED = 0;
  /**
   * These values are the keys of the castEventLiveData entries. notifyCastState maps STATE_ON to
   * STATE_CONNECTED and every other state to STATE_DISCONNECTED, and the shared observer publishes
   * or removes the device to match.
   */
  private static final int STATE_CONNECTED = 1;

  /**
   * Created eagerly, so the constructor runs when the class is first used and registers the cast
   * event observer at once.
   */
  private static final MirrorCastManager instance = new MirrorCastManager();

  /**
   * Listeners are kept only through WeakReference, so a caller must hold its own strong reference
   * for callbacks to keep arriving. onFailure receives -1 from onCancel and otherwise the code
   * passed to onConnectFail.
   */
  public interface CastStateListener {
    void onStart(DeviceWrap device);

    void onFailure(DeviceWrap device, int errorCode);

    void onStop(DeviceWrap device);
  }

  /**
   * Registered through the FoldStateListener built in registerFoldListener. The folded argument is
   * not read; the decision comes from the state reported by DeviceStateProxy. State 0 while
   * casting disconnects with the reason flip_tiny_screen.
   */
  private void onFoldStateChanged(boolean folded) {
    int foldState = DeviceStateProxy.getInstance().getCurrentState();
    if (foldState == 0) {
      if (MirrorCastManager.this.isCasting()) {
        CommonUtil2.disconnectDevice("flip_tiny_screen");
      }
    }
  }

  /**
   * Writes the device's IP and P2P MAC as JSON private data, plus its Wi-Fi MAC, to DeviceStore
   * under the device id hash, with the flag false. Nothing is written when the id hash is empty. A
   * JSON failure is only logged, so the partly filled JSON is still stored.
   */
  private static void updateMirrorInfoOnFail(DeviceWrap device) {
    String deviceId = device.getDevice().getIdHash();
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }
    ContentValues values = new ContentValues();
    JSONObject privateJson = new JSONObject();
    try {
      privateJson.put("ip", device.getIp());
      privateJson.put("p2pMac", device.getP2pMac());
    } catch (JSONException jsonException) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data json exception", jsonException);
    } catch (Throwable throwable) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data throwable", throwable);
    }
    values.put("deviceType", "TV");
    values.put("mac", device.getWifiMac());
    values.put("privateData", privateJson.toString());
    DeviceStore.updateDevice(
        DrariRoApplication.getSharedAppContext().getContentResolver(),
        deviceId,
        8,
        false,
        values);
  }

  /**
   * Same record as updateMirrorInfoOnFail but with the flag true. Run on the thread pool from
   * notifyStart, for MELMEZA devices only.
   */
  private static void updateMirrorInfoOnStart(DeviceWrap device) {
    String deviceId = device.getDevice().getIdHash();
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }
    ContentValues values = new ContentValues();
    JSONObject privateJson = new JSONObject();
    try {
      privateJson.put("ip", device.getIp());
      privateJson.put("p2pMac", device.getP2pMac());
    } catch (JSONException jsonException) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data json exception", jsonException);
    } catch (Throwable throwable) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data throwable", throwable);
    }
    values.put("deviceType", "TV");
    values.put("mac", device.getWifiMac());
    values.put("privateData", privateJson.toString());
    DeviceStore.updateDevice(
        DrariRoApplication.getSharedAppContext().getContentResolver(),
        deviceId,
        8,
        true,
        values);
  }

  /**
   * Same record and the same false flag as the failure variant, run on the thread pool from
   * notifyStop.
   */
  private static void updateMirrorInfoOnStop(DeviceWrap device) {
    String deviceId = device.getDevice().getIdHash();
    if (TextUtils.isEmpty(deviceId)) {
      return;
    }
    ContentValues values = new ContentValues();
    JSONObject privateJson = new JSONObject();
    try {
      privateJson.put("ip", device.getIp());
      privateJson.put("p2pMac", device.getP2pMac());
    } catch (JSONException jsonException) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data json exception", jsonException);
    } catch (Throwable throwable) {
      DrariRoLog.logErrorWithThrowable(
          TAG, "MirrorCastManager catch private data throwable", throwable);
    }
    values.put("deviceType", "TV");
    values.put("mac", device.getWifiMac());
    values.put("privateData", privateJson.toString());
    DeviceStore.updateDevice(
        DrariRoApplication.getSharedAppContext().getContentResolver(),
        deviceId,
        8,
        false,
        values);
  }

  /**
   * Two separate Timer threads run the 30-second and 10-minute success reports. cancelTimers
   * cancels the latest tasks and purges both queues.
   */
  private final Timer shortTimer = new Timer();
  private final Timer longTimer = new Timer();
  /**
   * stopWay and cancelWay are normally set through the IfAbsent setters, so the first reason wins.
   * They are read into cast_stop and cast_cancel events and reset to null by clearCastInfo after a
   * failure, cancel or stop event.
   */
  private String stopWay;
  private String cancelWay;
  /**
   * Holds WeakReference objects wrapping CastStateListener. Every access synchronizes on
   * MirrorCastManager.class, not on lock, and the notify loops drop references whose listener was
   * collected.
   */
  private ArrayList listeners;
  /**
   * The most recently scheduled report tasks. Each success replaces them with new tasks, since a
   * java.util.TimerTask can be scheduled only once.
   */
  private CastTimerTask shortTimerTask = null;
  private CastTimerTask longTimerTask = null;
  /**
   * Copy of the connect target set in onConnectWithTimeout and used as the device for every
   * tracking event. Unlike currentDevice, it is not replaced by the Miracast-reported device in
   * onMiracastStart. onCancel clears it.
   */
  private DeviceWrap lastDevice;
  /**
   * Optional peer details used by processSpecialEventTypes for cast_success and cast_failure.
   * Cancel, stop and fail clear it on entry. onConnectFail may set it again from the timeout
   * lookup, and processConnectionFailure clears it after use.
   */
  private DeviceInfo2 remoteInfo;
  /**
   * Reported as is_p3 and is_hdr in cast_success. resetFlags clears both at each connect, so the
   * setters must be called between connect and success to be counted.
   */
  private boolean p3Enabled = false;
  private boolean hdrEnabled = false;
  /**
   * Package that started the current connect. When it equals the fixed package checked in
   * shouldSkipTracking, trackConnect and CastTimerTask, no tracking events are sent.
   */
  private String callerPackage;
  /**
   * Device of the ongoing attempt or session. onMiracastStart replaces it with the device reported
   * by the Miracast stack and onCancel clears it. After failure or stop it keeps its last value.
   */
  private DeviceWrap currentDevice;

  /** 是否存在验证窗口 */
  private boolean verifyWindowPopup = false;

  /**
   * Guards the state checks and field swaps in the connect, success, fail, cancel and stop
   * callbacks. setConnectStartTime and getConnectStartTime lock it again, which works because Java
   * monitors are reentrant.
   */
  private final Object lock = new Object();
  /**
   * Built once by registerFoldListener and registered with DeviceStateProxy after a success on
   * flip devices. onCancel and onCastStop unregister it and set it to null, so the next success
   * builds a new one.
   */
  private DeviceStateManager.FoldStateListener foldStateListener = null;

  /** 投屏连接超时处理器，每次连接开始时重置，连接成功或失败时移除消息 */
  private Handler timeoutHandler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          // Runs on the main looper when the connect timeout expires. The failure code is always
          // -8; only the sub code and message vary. The sub code is 1101 while a ZenleRen
          // connection is loading, the WFD error code for a Miracast target, and 1100 otherwise.
          // onConnectFail ignores the call unless the state is still CONNECTING.
          if (msg.what == MESSAGE_CONNECT_TIMEOUT) {
            if (isZenleRenLoading()) {
              onConnectFail(-8, 1101, "LeLink连接加载中超时");
            } else {
              if (currentDevice != null
                  && currentDevice.getDeviceType() == DeviceType2.MIRACAST) {
                // The Miracast sub code is read by reflection and MiracastReceiver turns it into
                // the message. Because it is not 1100, the MelmeZa lookup in onConnectFail does
                // not run for these timeouts.
                final int wfdErrorCode =
                    DrariRoReflect.getWfdErrorCode(DrariRoApplication.getSharedAppContext());
                final String errorMsg = MiracastReceiver.getErrorMessage(wfdErrorCode);
                onConnectFail(-8, wfdErrorCode, errorMsg);
              } else {
                // 1100 is the generic timeout sub code. onConnectFail uses it as the signal to ask
                // getMelmeZaConnError for a more specific reason.
                onConnectFail(-8, 1100, "连接超时");
              }
            }
          }
        }
      };

  /**
   * Written only through setCastState, which also posts to castStateLiveData. isCasting and
   * isConnecting read this field directly, so they see a change at once, while LiveData observers
   * see it later on the main thread.
   */
  private int castState = STATE_OFF;
  private final MutableLiveData castStateLiveData = new MutableLiveData(castState);
  /**
   * Carries SimpleImmutableEntry objects of (STATE_CONNECTED or STATE_DISCONNECTED, device) from
   * notifyCastState. Because postValue is used, two posts made before the main thread runs deliver
   * only the last one to dispatchConnectStateChange.
   */
  private final MutableLiveData castEventLiveData = new MutableLiveData();
  private LiveData castEventData;
  private Observer castEventObserver;

  /**
   * Holds the attempt start while connecting and the session start once on; it is reset to 0 on
   * cancel, failure and stop. Tracking subtracts it from the event time.
   */
  private volatile long connectStartTime = 0;
  /**
   * Set once per connect and not moved by success. reportTimeConsume therefore measures from the
   * connect request to the first rendered frame.
   */
  private volatile long userStartTime = 0;

  /**
   * Timeout of the latest onConnectWithTimeout call. extendTimeoutToDefault reuses it to restart
   * the countdown with the same length.
   */
  private long connectTimeout = 0;

  /**
   * Adds the device to DeviceStore under its key with category nearby, its Wi-Fi MAC and its name.
   * Bluetooth MAC, IP and P2P MAC go into private data only when non-empty. Runs on the thread
   * pool when a connected entry arrives, and does nothing for an empty key.
   */
  private static void publishDevice(final DeviceWrap device) {
    String key = device.getKey();
    if (TextUtils.isEmpty(key)) {
      return;
    }
    DeviceInfo.Builder builder =
        new DeviceInfo.Builder()
            .setId(key)
            .setCategory("nearby")
            .setDeviceType("third_TV")
            .setState(9)
            .setMac(device.getWifiMac())
            .setTitle(device.getName());
    String bleMac = device.getBleMac();
    if (!TextUtils.isEmpty(bleMac)) {
      builder.putPrivateData("bluetoothMac", bleMac);
    }
    String ip = device.getIp();
    if (!TextUtils.isEmpty(ip)) {
      builder.putPrivateData("ip", ip);
    }
    String p2pMac = device.getP2pMac();
    if (!TextUtils.isEmpty(p2pMac)) {
      builder.putPrivateData("p2pMac", p2pMac);
    }
    DeviceInfo request = builder.build();
    ContentResolver resolver = DrariRoApplication.getSharedAppContext().getContentResolver();
    DeviceStore.addDevice(resolver, request);
  }

  /**
   * Counterpart of publishDevice, run for every disconnected entry. An empty key skips the
   * removal.
   */
  private static void removeDevice(final DeviceWrap device) {
    String key = device.getKey();
    if (!TextUtils.isEmpty(key)) {
      ContentResolver resolver = DrariRoApplication.getSharedAppContext().getContentResolver();
      DeviceStore.removeDevice(resolver, key);
    }
  }

  /** 投屏成功后定时上报前台应用 */
  private class CastTimerTask extends TimerTask {
    /**
     * The fields are captured when the task is created: the tracking device, the delay used to
     * label the report, and the caller package. A later connect that changes the manager's fields
     * does not alter a pending report.
     */
    DeviceWrap currentDevice;
    long timeCount;
    String currentCaller;

    CastTimerTask(DeviceWrap currentDevice, long timeCount, String currentCaller) {
      this.currentDevice = currentDevice;
      this.timeCount = timeCount;
      this.currentCaller = currentCaller;
    }

    /**
     * Runs once on the Timer thread after its delay and reports cast_success_app with the
     * foreground app's package and name. The delay selects the label: 30000 gives 30s, 600000
     * gives 10min, and anything else is labelled unexpected.
     */
    @Override
    public void run() {
      if ("com.xiaomi.scanner".equals(currentCaller)) {
        return;
      }
      // The state is rechecked when the task runs, so a task that fires after the session has left
      // STATE_ON sends nothing.
      if (!isCasting()) {
        return;
      }
      Map params = new HashMap<>();
      String reportTime;
      if (timeCount == SHORT_TIMEOUT) {
        reportTime = "30s";
      } else if (timeCount == LONG_TIMEOUT) {
        reportTime = "10min";
      } else {
        reportTime = "unExpected timeCount";
      }
      params.put("report_time", reportTime);
      params.put("cast_protocol", DeviceWrap.getSubProtocol(currentDevice));
      params.put("manufacturer", currentDevice.getModel());
      String deviceId = DeviceWrap.getDeviceHash(currentDevice);
      if (deviceId != null) {
        params.put("peer_device_id", deviceId);
      }
      params.put("peer_device_brand", DeviceWrap.getBrand(currentDevice));
      String packageName =
          DrariRoReflect.getTopRunningApp(DrariRoApplication.getSharedAppContext());
      String appName = DrariRoReflect.getAppName(DrariRoApplication.getSharedAppContext(), packageName);
      params.put("front_app_package_name", packageName);
      params.put("front_app_name", appName);
      TrackerManager.getInstance().track("cast_success_app", params);
    }
  }

  /**
   * Private because instance is the only object. observeCastState wires the forever observer that
   * keeps DeviceStore in step with cast events.
   */
  private MirrorCastManager() {
    listeners = new ArrayList<>();
    observeCastState();
  }

  public static MirrorCastManager getInstance() {
    return instance;
  }

  /** 获取当前连接状态 */
  private int connectStateValue() {
    return castState;
  }

  /** 重置 P3 与 HDR 标记 */
  private void resetFlags() {
    p3Enabled = false;
    hdrEnabled = false;
  }

  /** 设置连接开始时间 */
  private void setConnectStartTime(long time) {
    // The write is made under lock so it is ordered with the other state changes. The field is
    // also volatile for the unlocked reads in the success callbacks.
    synchronized (lock) {
      connectStartTime = time;
    }
  }

  /** 获取连接开始时间 */
  private long getConnectStartTime() {
    synchronized (lock) {
      return connectStartTime;
    }
  }

  /**
   * 收集并上报投屏业务事件
   *
   * @param eventName 事件名称
   * @param device 投屏设备（接收端）信息
   * @param time 当前时间戳
   * @param startTime 连接开始时间
   * @param connectFailCode 连接失败码
   * @param connectFailMsg 连接失败原因
   */
  private void trackCastEvent(
      String eventName,
      DeviceWrap device,
      long time,
      long startTime,
      int connectFailCode,
      String connectFailMsg) {

    // 防御性检查
    if (shouldSkipTracking(device)) return;

    DrariRoLog.logInfoWithTag(TAG, "track cast: " + eventName);

    // Builds two maps. baseParams becomes the event named eventName, and dauParams becomes an
    // entertainment_dau event with action set to eventName. Common fields go into both; most
    // event-specific and peer fields go into baseParams only. Any exception is logged, so tracking
    // does not interrupt the caller's state change.
    try {
      // 构建基础事件参数
      Map baseParams = new HashMap<>();
      Map dauParams = new HashMap<>();

      // 填充通用参数
      fillCommonParams(
          baseParams, dauParams, eventName, device, time, startTime, connectFailCode, connectFailMsg);

      // 特殊事件类型的处理
      processSpecialEventTypes(eventName, baseParams, dauParams, device);

      // 执行事件上报
      executeTracking(eventName, baseParams, dauParams);

    } catch (Exception e) {
      DrariRoLog.logErrorWithTag(TAG, "catch protocolFoundTrack error: " + e.getMessage());
    }
  }

  /**
   * 防御性检查
   *
   * @param device 投屏设备信息
   * @return true 跳过投屏事件上报，false 继续执行
   */
  private boolean shouldSkipTracking(DeviceWrap device) {
    // The fixed package compared with callerPackage opts out of all cast tracking. A null device
    // also skips, because every later step dereferences it.
    if ("com.xiaomi.scanner".equals(callerPackage)) {
      return true;
    }
    if (device == null) {
      return true;
    }
    return false;
  }

  /**
   * 通用参数填充
   *
   * @param baseParams 主事件参数
   * @param dauParams 日活参数
   * @param eventName 事件名称
   * @param device 设备信息
   * @param time 当前时间
   * @param startTime 开始时间
   * @param connectFailCode 连接失败码
   * @param connectFailMsg 连接失败原因
   */
  private void fillCommonParams(
      Map baseParams,
      Map dauParams,
      String eventName,
      DeviceWrap device,
      long time,
      long startTime,
      int connectFailCode,
      String connectFailMsg) {

    // 持续时间处理
    long duration = time - startTime;
    // Only a non-negative difference is turned into a range label; otherwise duration_range is
    // left out of both maps. For a success with start 1000 and time 4500, 3500 ms is passed to
    // describeDuration.
    if (duration >= 0) {
      String durationRange = CompositeTracker.describeDuration(duration);
      baseParams.put("duration_range", durationRange);
      dauParams.put("duration_range", durationRange);
    }

    // 设备基础信息收集
    String castProtocol = DeviceWrap.getSubProtocol(device);
    baseParams.put("cast_protocol", castProtocol);
    baseParams.put("manufacturer", device.getModel());

    dauParams.put("cast_protocol", castProtocol);
    dauParams.put("manufacturer", device.getModel());

    // 设备唯一标识
    String deviceId = DeviceWrap.getDeviceHash(device);
    // peer_device_id starts as the device hash. processConnectionSuccess may later overwrite it
    // with the encoded peer MAC.
    if (deviceId != null) {
      baseParams.put("peer_device_id", deviceId);
      dauParams.put("peer_device_id", deviceId);
    }

    // 设备品牌
    String deviceBrand = DeviceWrap.getBrand(device);
    baseParams.put("peer_device_brand", deviceBrand);
    dauParams.put("peer_device_brand", deviceBrand);

    // 首次投屏标识
    boolean castForFirst = DeviceWrap.isCastForFirst(device);

    // 特殊事件类型参数
    fillCastEventParams(
        baseParams,
        dauParams,
        eventName,
        time,
        startTime,
        connectFailCode,
        connectFailMsg,
        castForFirst);
  }

  /**
   * 特殊事件类型处理
   *
   * @param eventName 事件名称
   * @param baseParams 主事件参数
   * @param dauParams 日活参数
   * @param device 设备信息
   */
  private void processSpecialEventTypes(
      String eventName, Map baseParams, Map dauParams, DeviceWrap device) {

    // 情况一：连接成功特殊处理
    if ("cast_success".equals(eventName) && remoteInfo != null) {
      // Peer details are present only when setRemoteInfo ran before the event. Without them, the
      // event keeps the values from fillCommonParams.
      processConnectionSuccess(baseParams, dauParams, device);
    }

    // 情况二：连接失败特殊处理
    if ("cast_failure".equals(eventName) && remoteInfo != null) {
      // processConnectionFailure clears remoteInfo after reading it, so peer details from one
      // failed attempt are not reported again.
      processConnectionFailure(baseParams);
    }
  }

  /**
   * 连接成功时补充对端信息
   *
   * @param baseParams 主事件参数
   * @param dauParams 日活参数
   * @param device 设备信息
   */
  private void processConnectionSuccess(
      Map baseParams, Map dauParams, DeviceWrap device) {

    // The remoteInfo getters feed differently named fields. The address becomes peer_app_ver, the
    // model is used as the peer MAC, the serial becomes peer_wifi, the label becomes
    // peer_device_model, and the count is the medium type. Empty strings are left out.
    String peerAppVersion = remoteInfo.getAddress();
    String deviceMac = remoteInfo.getModel();
    String networkType = remoteInfo.getSerial();
    String platformId = remoteInfo.getLabel();
    int mediumType = remoteInfo.getCount();

    // 基础属性设置
    if (!TextUtils.isEmpty(peerAppVersion)) {
      baseParams.put("peer_app_ver", peerAppVersion);
    }
    if (!TextUtils.isEmpty(networkType)) {
      baseParams.put("peer_wifi", networkType);
    }
    if (!TextUtils.isEmpty(platformId)) {
      baseParams.put("peer_device_model", platformId);
    }

    // 按连接媒介细化投屏协议
    if (mediumType > 0) {
      // A medium type of 0 or less keeps the cast_protocol written by fillCommonParams.
      processMediumTypeForProtocol(baseParams, dauParams, mediumType, device);
    }

    // 设备 MAC 地址加密处理
    if (!TextUtils.isEmpty(deviceMac)) {
      // The raw MAC is encoded with TagEncoder before it replaces peer_device_id in both maps.
      // Only the encoded value is logged.
      String encryptedMac = TagEncoder.encodeTag(deviceMac);
      baseParams.put("peer_device_id", encryptedMac);
      dauParams.put("peer_device_id", encryptedMac);
      Logger2.info(TAG, "cast success mac = " + encryptedMac);
    }

    // 日志记录
    LogUtil.i(
        TAG,
        "cast success remoteInfo:appVersion = %s,networkType = %s,platformId = %s,mediumType = %d",
        peerAppVersion,
        networkType,
        platformId,
        mediumType);
  }

  /**
   * 投屏协议细化处理
   *
   * @param baseParams 主事件参数
   * @param dauParams 日活参数
   * @param mediumType 媒介类型
   * @param device 设备信息
   */
  private void processMediumTypeForProtocol(
      Map baseParams, Map dauParams, int mediumType, DeviceWrap device) {

    String protocol = null;

    // 128 forces lyra_lan. 32 re-reads the device's sub protocol, the same call fillCommonParams
    // used. Any other value leaves cast_protocol unchanged.
    switch (mediumType) {
      case 128:
        protocol = "lyra_lan";
        break;
      case 32:
        protocol = DeviceWrap.getSubProtocol(device);
        break;
      default:
        break;
    }

    if (protocol != null) {
      baseParams.put("cast_protocol", protocol);
      dauParams.put("cast_protocol", protocol);
    }
  }

  /**
   * 连接失败时补充对端信息
   *
   * @param baseParams 主事件参数
   */
  private void processConnectionFailure(Map baseParams) {
    // Reads the same remoteInfo fields as the success path except the model and count. A failure
    // event therefore gets no encoded MAC and no protocol override.
    String peerAppVersion = remoteInfo.getAddress();
    String networkType = remoteInfo.getSerial();
    String platformId = remoteInfo.getLabel();

    if (!TextUtils.isEmpty(peerAppVersion)) {
      baseParams.put("peer_app_ver", peerAppVersion);
    }
    if (!TextUtils.isEmpty(networkType)) {
      baseParams.put("peer_wifi", networkType);
    }
    if (!TextUtils.isEmpty(platformId)) {
      baseParams.put("peer_device_model", platformId);
    }
    remoteInfo = null;
  }

  /**
   * 事件上报执行
   *
   * @param eventName 事件名称
   * @param baseParams 主事件参数
   * @param dauParams 日活参数
   */
  private void executeTracking(String eventName, Map baseParams, Map dauParams) {

    // The maps were filled with stopWay and cancelWay before clearCastInfo resets them here. The
    // reasons therefore reach both events, and the next session starts without them.
    TrackerManager.getInstance().track(eventName, baseParams);

    dauParams.put("action", eventName);
    TrackerManager.getInstance().track("entertainment_dau", dauParams);

    DrariRoLog.logInfoWithTag(TAG, "cast event: " + eventName + ", peer device: " + baseParams);
    clearCastInfo(eventName);
  }

  private void observeCastState() {
    DrariRoLog.logInfoWithTag(TAG, "observe mirrorCastState");
    castEventData = getCastEventLiveData();
    castEventObserver = createCastEventObserver();
    if (castEventData == null) {
      DrariRoLog.logErrorWithTag(TAG, "mirrorCastState is null");
      return;
    }
    try {
      // castEventData is the same object as castEventLiveData. LiveData accepts observeForever
      // only on the main thread; otherwise the exception is caught and logged and the observer is
      // not registered. Once registered, the observer is never removed.
      castEventData.observeForever(castEventObserver);
    } catch (Exception e) {
      DrariRoLog.logErrorWithTag(TAG, "catch observeForever Exception");
      e.printStackTrace();
    }
  }

  private Observer createCastEventObserver() {
    // Forwards each posted entry to dispatchConnectStateChange on the main thread.
    return entry -> {
      dispatchConnectStateChange((Map.Entry) entry);
    };
  }

  /** 连接事件处理 */
  private static void dispatchConnectStateChange(Map.Entry entry) {
    DrariRoLog.logInfoWithTag(
        TAG,
        "mirrorCastManager-global connectStateChange state= "
            + entry.getKey()
            + ", device= "
            + entry.getValue());
    // The key is STATE_CONNECTED or STATE_DISCONNECTED and the value is the device from
    // notifyCastState. The DeviceStore writes are handed to the thread pool so the content
    // resolver calls run off the main thread.
    int state = (Integer) entry.getKey();
    DeviceWrap device = (DeviceWrap) entry.getValue();
    // Only DeviceType2.MELMEZA is skipped; MELMEZA_DATA devices are published and removed like
    // others.
    if (device.getDeviceType() == DeviceType2.MELMEZA) {
      return;
    }
    // A STATE_CONNECTED entry publishes the device; every other value removes it. The OFF posts
    // from cancel and stop both lead to removeDevice.
    if (state == STATE_CONNECTED) {
      ThreadPoolHelper.execute(() -> publishDevice(device));
    } else {
      ThreadPoolHelper.execute(() -> removeDevice(device));
    }
  }

  /**
   * Sends the connect event when an attempt starts, with the start time formatted as HH:mm (for
   * example 14:05). It is called inside lock from onConnectWithTimeout and is skipped for the
   * fixed package.
   */
  private void trackConnect(DeviceWrap device, long startTime) {
    if ("com.xiaomi.scanner".equals(callerPackage)) {
      return;
    }
    try {
      Map params = new HashMap<>();
      params.put("cast_protocol", DeviceWrap.getSubProtocol(device));
      params.put("manufacturer", device.getModel());
      params.put("cast_time", DateFormatUtils.formatTime(startTime, "HH:mm"));
      String deviceId = DeviceWrap.getDeviceHash(device);
      if (deviceId != null) {
        params.put("peer_device_id", deviceId);
      }
      params.put("peer_device_brand", DeviceWrap.getBrand(device));
      boolean castForFirst = DeviceWrap.isCastForFirst(device);
      params.put("is_first", castForFirst);
      DrariRoLog.logInfoWithTag(TAG, "peer device: " + params);
      TrackerManager.getInstance().track("connect", params);
    } catch (Exception e) {
      DrariRoLog.logErrorWithTag(TAG, "catch protocolFoundTrack error: " + e.getMessage());
    }
  }

  /** 清除投屏记录数据 */
  private void clearCastInfo(String event) {
    // Only failure, cancel and stop reset the stop and cancel reasons. cast_success and any other
    // name leave them untouched.
    switch (event) {
      case "cast_failure":
      case "cast_cancel":
      case "cast_stop":
        cancelWay = null;
        stopWay = null;
        break;
    }
  }

  /** 填充投屏相关业务事件参数 */
  private void fillCastEventParams(
      Map baseParams,
      Map dauParams,
      String eventName,
      long time,
      long startTime,
      int connectFailCode,
      String connectFailMsg,
      boolean castForFirst) {
    switch (eventName) {
      case "cast_success":
        {
          // connect_time is in milliseconds. The success callbacks pass the new session start as
          // time and the connect start as startTime, so a connect at 1000 and a success at 4500
          // give 3500.
          long connectTime = time - startTime;
          if (connectTime >= 0) {
            baseParams.put("connect_time", connectTime);
          }
          baseParams.put("is_p3", p3Enabled);
          baseParams.put("is_hdr", hdrEnabled);
          baseParams.put("is_first", castForFirst);
          baseParams.put("is_verify_window_popup", verifyWindowPopup);
        }
        break;
      case "cast_stop":
        {
          // use_duration is in whole seconds. A session from 10000 to 75500 ms gives 65500 / 1000
          // = 65 after integer division.
          long useDuration = time - startTime;
          if (useDuration >= 0) {
            useDuration = useDuration / 1000;
            baseParams.put("use_duration", useDuration);
            dauParams.put("use_duration", useDuration);
          }
          baseParams.put("cast_stop_way", getStopWay());
          dauParams.put("cast_stop_way", getStopWay());
        }
        break;
      case "cast_cancel":
        {
          // cast_cancel_way comes from setCancelWayIfAbsent or setCancelWay, and is null when
          // neither was called.
          baseParams.put("cast_cancel_way", getCancelWay());
          dauParams.put("cast_cancel_way", getCancelWay());

          baseParams.put("is_first", castForFirst);
          baseParams.put("is_verify_window_popup", verifyWindowPopup);
        }
        break;
      case "cast_failure":
        {
          // fail_reason and fail_code are the values after the MelmeZa lookup in onConnectFail,
          // which may differ from the ones passed to it.
          baseParams.put("fail_reason", connectFailMsg);
          baseParams.put("fail_code", connectFailCode);
          baseParams.put("is_first", castForFirst);
          baseParams.put("is_verify_window_popup", verifyWindowPopup);
        }
        break;
    }
  }

  /**
   * Builds the listener at most once. The success callbacks register it with DeviceStateProxy, and
   * onCancel and onCastStop remove it.
   */
  private void registerFoldListener() {
    if (foldStateListener != null) {
      return;
    }
    foldStateListener =
        new DeviceStateManager.FoldStateListener(
            DrariRoApplication.getSharedAppContext(), MirrorCastManager.this::onFoldStateChanged);
  }

  /**
   * 获取 MelmeZa 连接失败原因
   *
   * @param deviceWrap 待连接设备信息
   * @return MelmeZa 连接结果
   */
  public static ConnectResult getMelmeZaConnError(DeviceWrap deviceWrap) {
    // Requires a non-null device. For either melmeza description, the raw device must be a
    // MelmeZaDevice or the cast throws. The MelmeZaAdmin result for the chosen scene type may
    // itself be null.
    String deviceType = deviceWrap.getDeviceType().getDesc();
    if ("melmeza".equals(deviceType) || "melmeza.data".equals(deviceType)) {
      // The raw device is cast to MelmeZaDevice for both melmeza descriptions. Scene 260 maps to
      // type 2; 264, 268 and 1 map to type 1; any other scene returns null.
      int sceneId = ((MelmeZaDevice) deviceWrap.getRawDevice()).getDiscoveryProtocol();
      if (sceneId != 264
          && sceneId != 260
          && sceneId != 268
          && sceneId != 1) {
        return null;
      }
      final int sceneType = sceneId == 260 ? 2 : 1;
      return MelmeZaAdmin.getInstance().getErrorInfo(sceneType);
    }
    return null;
  }

  /**
   * Ends an attempt without the CONNECTING check the other callbacks use; it only needs a current
   * device. Both device fields are cleared under lock before listeners are told, so a second
   * cancel is ignored. Listeners get onFailure with -1, and cast_cancel uses the saved target.
   */
  public void onCancel() {
    SubScreenManager.getInstance().unInit(1);
    if (remoteInfo != null) {
      remoteInfo = null;
    }
    long startTime;
    DeviceWrap device;
    DeviceWrap speedTestDevice;
    synchronized (lock) {
      device = currentDevice;
      speedTestDevice = lastDevice;
      currentDevice = null;
      lastDevice = null;
      if (device == null) {
        DrariRoLog.logRemote(TAG, "onCancel ignore: device null");
        return;
      }
      startTime = getConnectStartTime();
      setCastState(STATE_OFF);
      // The disconnected entry posted here leads the observer to remove the device from
      // DeviceStore.
      notifyCastState(STATE_OFF, device);
      setConnectStartTime(0);
    }
    notifyFailure(device, -1);
    timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
    DrariRoLog.logRemote(TAG, "onCancel callback: name=" + device.getName());
    cancelTimers();
    if (foldStateListener != null) {
      DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
      foldStateListener = null;
    }
    trackCastEvent(
        "cast_cancel",
        speedTestDevice,
        System.currentTimeMillis(),
        startTime,
        0,
        "");
    if (remoteInfo != null) {
      remoteInfo = null;
    }
  }

  /** 外部调用，开始连接，默认超时 30 秒 */
  public void onConnect(DeviceWrap deviceWrap, String packageName) {
    // Delegates with a 30000 ms connect timeout.
    onConnectWithTimeout(deviceWrap, packageName, 30000);
  }

  /**
   * A null device is ignored without any change. Otherwise this records the caller, marks
   * CONNECTING, stamps both start times and stores the target in currentDevice and lastDevice. It
   * clears the P3, HDR and verify-window flags and sends the connect event. Any pending timeout is
   * replaced with one delayed by time, so a reconnect restarts the countdown instead of stacking
   * two timeouts.
   */
  public void onConnectWithTimeout(DeviceWrap deviceWrap, String packageName, long time) {
    synchronized (lock) {
      if (deviceWrap != null) {
        callerPackage = packageName;
        DrariRoLog.logRemote(TAG, "onConnect callback: name=" + deviceWrap.getName());
        setCastState(STATE_CONNECTING);
        setConnectStartTime(System.currentTimeMillis());
        userStartTime = System.currentTimeMillis();
        connectTimeout = time;
        currentDevice = deviceWrap;
        lastDevice = deviceWrap;
        resetFlags();
        verifyWindowPopup = false;
        trackConnect(deviceWrap, getConnectStartTime());
        timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, time);
        SubScreenManager.getInstance().init();
      }
    }
  }

  /**
   * Acts only while a timeout is pending. The replacement message is handled on the next main-loop
   * turn, so the failure still goes through handleMessage and its sub code choice.
   */
  public void triggerTimeoutNow() {
    if (timeoutHandler.hasMessages(MESSAGE_CONNECT_TIMEOUT)) {
      timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
      timeoutHandler.sendEmptyMessage(MESSAGE_CONNECT_TIMEOUT);
    }
  }

  /**
   * Same restart as extendTimeout, but with the length from the latest connect.
   */
  public void extendTimeoutToDefault() {
    if (timeoutHandler.hasMessages(MESSAGE_CONNECT_TIMEOUT)) {
      timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
      timeoutHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, connectTimeout);
    }
  }

  /**
   * Restarts the countdown from now instead of adding to what is left. With a 30 s timeout and 20
   * s gone, extendTimeout(15000) fires 15 s later, 35 s after the connect. Nothing happens when no
   * timeout is pending.
   */
  public void extendTimeout(long time) {
    if (timeoutHandler.hasMessages(MESSAGE_CONNECT_TIMEOUT)) {
      timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
      timeoutHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, time);
    }
  }

  public boolean isZenleRenConnected() {
    return currentDevice != null && currentDevice.getDeviceType() == DeviceType2.ZENLEREN;
  }

  /**
   * True only for a ZenleRen current device whose controller still reports connecting. The timeout
   * handler uses it to choose sub code 1101.
   */
  public boolean isZenleRenLoading() {
    if (!isZenleRenConnected()) {
      return false;
    }
    return ZenleRenController.getInstance().isConnecting();
  }

  /**
   * Sends one time_consume event per connection stage. The action selects end_stage: 100019 is
   * RTSP network setup, 100020 RTSP negotiation done, 100021 first frame encoded and 100022 first
   * frame rendered; other values give an empty stage. The medium maps 128 to wlan and 32 to p2p,
   * and anything else to empty. networkType is only logged.
   */
  public void reportTimeConsume(
      int action,
      int time,
      int connMedium,
      String deviceModel,
      String appVersion,
      String networkType,
      String deviceMac,
      int rtspTime) {

    Map params = new HashMap<>();
    String desc = "";
    String netMethod = "";

    switch (action) {
      case 100019:
        desc = "RTSP网络建联";
        break;
      case 100020:
        desc = "RTSP协商完成";
        break;
      case 100021:
        desc = "首帧编码";
        break;
      case 100022:
        desc = "首帧渲染";
        break;

      default:
        break;
    }

    switch (connMedium) {
      case 128:
        netMethod = "wlan";
        break;
      case 32:
        netMethod = "p2p";
        break;
      default:
        break;
    }

    long userInitialTime = 0;
    params.put("end_stage", desc);
    params.put("duration", time);

    // For the first-rendered-frame stage, the delay since the connect request is added; it must be
    // strictly between 0 and 30000 ms or the whole event is dropped. With userStartTime 10000 and
    // now 12500 it reports 2500. At now 45000, the 35000 ms delay is over the limit and nothing is
    // sent.
    if (action == 100022) {
      userInitialTime = System.currentTimeMillis() - userStartTime;
      // 防止测速用户时间不对，做一次时间判断逻辑
      if (userInitialTime <= 0 || userInitialTime >= 30 * 1000) {
        DrariRoLog.logErrorWithTag(TAG, "get error time,no need report");
        return;
      }
      params.put("user_initiated_duration", userInitialTime);
    }

    // fast_rtsp is sent only with the negotiation stage and only for a non-negative rtspTime, so a
    // negative value leaves it out.
    if (action == 100020 && rtspTime >= 0) {
      LogUtil.i(TAG, "CONN_RTSP_TALK_SUCCESS rtspStartup = %d", rtspTime);
      params.put("fast_rtsp", rtspTime);
    }

    params.put("peer_app_ver", appVersion);
    params.put("peer_device_model", deviceModel);
    params.put("net_method", netMethod);
    params.put("is_verify_window_popup", verifyWindowPopup);
    // is_first is read from currentDevice, which after onMiracastStart is the reported device
    // rather than lastDevice.
    boolean castForFirst = DeviceWrap.isCastForFirst(getCurrentDeviceInfo());
    params.put("is_first", castForFirst);
    // As in processConnectionSuccess, only the TagEncoder form of the MAC is sent and logged.
    if (!TextUtils.isEmpty(deviceMac)) {
      String encryptMac = TagEncoder.encodeTag(deviceMac);
      params.put("peer_device_id", encryptMac);
      Logger2.info(TAG, "onDisplayInfo encryptMac = " + encryptMac);
    }
    LogUtil.i(
        TAG,
        "report action = %s,time = %d,userInitialTime = %d,connMedium = %d,deviceModel = %s,appVersion = %s,networkType = %s",
        desc,
        time,
        userInitialTime,
        connMedium,
        deviceModel,
        appVersion,
        networkType);
    TrackerManager.getInstance().track("time_consume", params);
  }

  /**
   * Accepted only while CONNECTING with a current device, so a late timeout after success or
   * cancel does nothing. Under lock it stops the timeout and resets the state and start time.
   * Outside the lock it sends cast_failure, cancels timers, calls listeners with code, clears the
   * mirror-screening flag and stops the cast session. It then reports the failure to the remote
   * callbacks. Unlike onCancel, it leaves currentDevice and lastDevice set and posts no cast event
   * entry.
   */
  public void onConnectFail(int code, int subErrorCode, String message) {
    SubScreenManager.getInstance().unInit(2);
    ConnectResult result;
    if (remoteInfo != null) {
      remoteInfo = null;
    }
    long startTime;
    DeviceWrap device;
    DeviceWrap speedTestDevice;
    int errCode = subErrorCode;
    String errMsg = message;
    synchronized (lock) {
      if (connectStateValue() != STATE_CONNECTING) {
        DrariRoLog.logRemote(TAG, "onFail ignore: not connecting");
        return;
      }
      device = currentDevice;
      speedTestDevice = lastDevice;
      if (device != null) {
        timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        String deviceName = device.getName();
        String deviceType = device.getDeviceType().getDesc();
        DrariRoLog.logRemote(
            TAG,
            "onFail callback: name="
                    + deviceName
                    + ", type="
                    + deviceType
                    + ", with code="
                    + code
                    + ", subErrorCode="
                    + subErrorCode
                    + ", msg="
                    + message);
        startTime = getConnectStartTime();
        setCastState(STATE_OFF);
        setConnectStartTime(0);
      } else {
        DrariRoLog.logRemote(TAG, "onFail ignore: device null");
        return;
      }
    }
    // Only the generic timeout sub code triggers the MelmeZa lookup. It can replace the reported
    // code and message, and it sets remoteInfo before trackCastEvent, so the cast_failure event
    // carries the peer fields. processConnectionFailure then clears remoteInfo again.
    if (subErrorCode == 1100) {
      result = getMelmeZaConnError(speedTestDevice);
      if (result != null) {
        ConnErrorCode connErrorCode = result.getErrorCode();
        DeviceInfo2 remoteDeviceInfo = result.getDevice();
        if (remoteDeviceInfo != null) {
          // Peer details from the lookup become remoteInfo here, so processConnectionFailure can
          // add them to this event.
          setRemoteInfo(remoteDeviceInfo);
        }
        // The lookup result replaces both the sub code and the message for the event. Listeners
        // still receive the original code.
        errCode = connErrorCode.getCode();
        errMsg = connErrorCode.getErrorMsg();
        DrariRoLog.logRemote(TAG, "onFail in timeout errorCode = " + errCode + "; errorMsg = " + errMsg);
      }
    }
    trackCastEvent(
        "cast_failure",
        speedTestDevice,
        System.currentTimeMillis(),
        startTime,
        errCode,
        errMsg);
    cancelTimers();
    notifyFailure(device, code);
    CommonUtil2.setMirrorScreening(false, DrariRoApplication.getSharedAppContext());
    CommonUtil2.stopCastSession();
    try {
      IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
      if (callback != null) {
        // The scan-list callback hears of the failure for every device type. A RemoteException
        // from the other process is printed and the remaining steps still run.
        callback.onConnectFail(device.getKey(), device.getName());
      }
    } catch (RemoteException exception) {
      exception.printStackTrace();
    }
    DeviceType2 deviceType = device.getDeviceType();
    switch (deviceType) {
      case MIRACAST:
        {
          try {
            IMcsMiracastConnectCallback callback =
                MiracastManager.getInstance().getMiracastConnectCallback();
            if (callback != null) {
              // Only Miracast targets also get the connect callback, keyed by P2P MAC.
              callback.onConnectFail(device.getP2pMac());
            }
          } catch (RemoteException exception) {
            exception.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Success path for Miracast. It is accepted only while CONNECTING, with a current target and a
   * Miracast deviceWrap; otherwise it returns and the timeout keeps running. Listeners, the
   * projection service and the status bar are given deviceWrap, not the stored target.
   */
  public void onMiracastStart(DeviceWrap deviceWrap) {
    long startTime;
    DeviceWrap currentDevice;
    DeviceWrap speedTestDevice;
    synchronized (lock) {
      if (connectStateValue() != STATE_CONNECTING) {
        DrariRoLog.logRemote(TAG, "onMiracastStart ignore: not connecting");
        return;
      }
      // currentDevice is the connect target set by onConnectWithTimeout. deviceWrap is the device
      // reported by the Miracast stack. The target is kept for the quasanix check below and is
      // replaced by deviceWrap only after tracking and timer setup.
      currentDevice = this.currentDevice;
      speedTestDevice = lastDevice;
      if (currentDevice != null) {
        if (deviceWrap == null || deviceWrap.getDeviceType() != DeviceType2.MIRACAST) {
          DrariRoLog.logRemote(TAG, "onMiracastStart ignore: not miracast device");
          return;
        }
        timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        DrariRoLog.logRemote(
            TAG,
            "onMiracastStart callback: name="
                + currentDevice.getName()
                + ", type="
                + currentDevice.getDeviceType().getDesc());
        startTime = getConnectStartTime();
        setCastState(STATE_ON);
        notifyCastState(STATE_ON, deviceWrap);
        setConnectStartTime(System.currentTimeMillis());
      } else {
        DrariRoLog.logRemote(TAG, "onMiracastStart ignore: device null");
        return;
      }
    }
    // connectStartTime now holds the session start just stamped under lock, so connect_time is the
    // session start minus the connect start.
    trackCastEvent(
        "cast_success",
        speedTestDevice,
        connectStartTime,
        startTime,
        0,
        "");
    // The tasks use the saved target and caller, and the timers run each of them once, after 30 s
    // and after 10 min.
    shortTimerTask = new CastTimerTask(speedTestDevice, SHORT_TIMEOUT, callerPackage);
    longTimerTask = new CastTimerTask(speedTestDevice, LONG_TIMEOUT, callerPackage);

    shortTimer.schedule(shortTimerTask, SHORT_TIMEOUT);
    longTimer.schedule(longTimerTask, LONG_TIMEOUT);

    if ("quasanix".equals(currentDevice.getDeviceType().getDesc())) {
      DeviceManager2.getInstance().clearMiracastDisplays();
    }
    this.currentDevice = deviceWrap;

    ProjectionService.start(
        DrariRoApplication.getSharedAppContext(), deviceWrap.getName(), 1, callerPackage);
    StatusBarUtil.updateCastStatusIcon(deviceWrap, true);
    notifyStart(deviceWrap);
    CommonUtil2.setMirrorScreening(true, DrariRoApplication.getSharedAppContext());
    // Fold handling applies only to flip devices. registerFoldListener builds the listener once,
    // and it is registered on each success.
    if (DrariRoReflect.isFlipDevice()) {
      registerFoldListener();
      DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
    }
    // The reported device is cached, and both remote callbacks hear of the success. The connect
    // callback gets the reported device's P2P MAC.
    CacheDeviceDao.getInstance().saveDevice(deviceWrap);
    try {
      IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
      if (callback != null) {
        callback.onConnectSuccess(deviceWrap.getKey(), deviceWrap.getName());
      }
    } catch (RemoteException exception) {
      exception.printStackTrace();
    }
    try {
      IMcsMiracastConnectCallback callback =
          MiracastManager.getInstance().getMiracastConnectCallback();
      if (callback != null) {
        callback.onConnectSuccess(deviceWrap.getP2pMac());
      }
    } catch (RemoteException exception) {
      exception.printStackTrace();
    }
    // SubScreenManager.onMiracastStart is reached only on Android 10 (API 29) and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      SubScreenManager.getInstance().onMiracastStart();
    }
  }

  /**
   * Success path that keeps the stored target as the session device. It uses the same CONNECTING
   * and device checks as onMiracastStart.
   */
  public void onConnectSuccess() {
    long startTime;
    DeviceWrap currentDevice;
    DeviceWrap speedTestDevice;
    synchronized (lock) {
      if (connectStateValue() != STATE_CONNECTING) {
        DrariRoLog.logRemote(TAG, "onStart ignore: : not connecting");
        return;
      }
      currentDevice = this.currentDevice;
      speedTestDevice = lastDevice;
      if (currentDevice != null) {
        Object deviceType = currentDevice.getDeviceType();
        // QUASANIX current devices are ignored here. The state stays CONNECTING and the timeout
        // stays pending.
        if (deviceType == DeviceType2.QUASANIX) {
          DrariRoLog.logRemote(TAG, "onStart ignore: quasanix device");
          return;
        }
        timeoutHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        DrariRoLog.logRemote(
            TAG,
            "onStart callback: name="
                + currentDevice.getName()
                + ", type="
                + currentDevice.getDeviceType().getDesc());
        startTime = getConnectStartTime();
        setCastState(STATE_ON);
        notifyCastState(STATE_ON, currentDevice);
        setConnectStartTime(System.currentTimeMillis());
      } else {
        DrariRoLog.logRemote(TAG, "onStart ignore: device null");
        return;
      }
    }
    trackCastEvent(
        "cast_success",
        speedTestDevice,
        connectStartTime,
        startTime,
        0,
        "");
    shortTimerTask = new CastTimerTask(speedTestDevice, SHORT_TIMEOUT, callerPackage);
    longTimerTask = new CastTimerTask(speedTestDevice, LONG_TIMEOUT, callerPackage);
    shortTimer.schedule(shortTimerTask, SHORT_TIMEOUT);
    longTimer.schedule(longTimerTask, LONG_TIMEOUT);
    // putCastForFirst runs after the success event was built, so that event's is_first reports the
    // value read before this call.
    if (DeviceWrap.isCastForFirst(currentDevice)) {
      DeviceWrap.putCastForFirst(currentDevice);
    }
    ProjectionService.start(
        DrariRoApplication.getSharedAppContext(), currentDevice.getName(), 1, callerPackage);
    StatusBarUtil.updateCastStatusIcon(currentDevice, true);
    notifyStart(currentDevice);
    CommonUtil2.setMirrorScreening(true, DrariRoApplication.getSharedAppContext());
    if (DrariRoReflect.isFlipDevice()) {
      registerFoldListener();
      DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
    }
    // Miracast targets are cached and reported through both remote callbacks. MELMEZA,
    // MELMEZA_DATA and ZENLEREN are cached and reported only through the scan-list callback. Any
    // other type gets neither.
    DeviceType2 deviceType = currentDevice.getDeviceType();
    switch (deviceType) {
      case MIRACAST:
        {
          CacheDeviceDao.getInstance().saveDevice(currentDevice);
          try {
            IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
            if (callback != null) {
              callback.onConnectSuccess(currentDevice.getKey(), currentDevice.getName());
            }
          } catch (RemoteException exception) {
            exception.printStackTrace();
          }
          try {
            IMcsMiracastConnectCallback callback =
                MiracastManager.getInstance().getMiracastConnectCallback();
            if (callback != null) {
              callback.onConnectSuccess(currentDevice.getP2pMac());
            }
          } catch (RemoteException exception) {
            exception.printStackTrace();
          }
          break;
        }
      case MELMEZA:
      case MELMEZA_DATA:
      case ZENLEREN:
        {
          CacheDeviceDao.getInstance().saveDevice(currentDevice);
          try {
            IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
            if (callback != null) {
              callback.onConnectSuccess(currentDevice.getKey(), currentDevice.getName());
            }
          } catch (RemoteException exception) {
            exception.printStackTrace();
          }
          break;
        }
      default:
        break;
    }
  }

  /**
   * Ends a running session from ON or STOPPING; CONNECTING and OFF are ignored, so a connect in
   * progress ends through onCancel or onConnectFail. Under lock it resets the state and start time
   * and posts a disconnected entry. It then sends cast_stop, clears the status icon, cancels
   * timers, tells listeners and unregisters the fold listener. Finally it reports the end to the
   * remote callbacks through onConnectFail.
   */
  public void onCastStop() {
    SubScreenManager.getInstance().unInit(4);
    if (remoteInfo != null) {
      remoteInfo = null;
    }
    long startTime;
    DeviceWrap currentDevice;
    DeviceWrap speedTestDevice;
    synchronized (lock) {
      if (connectStateValue() == STATE_ON || connectStateValue() == STATE_STOPPING) {
        currentDevice = this.currentDevice;
        speedTestDevice = lastDevice;
      } else {
        DrariRoLog.logRemote(TAG, "onFail ignore: not casting");
        return;
      }
      if (currentDevice != null) {
        DrariRoLog.logRemote(
            TAG,
            "onStop callback: name="
                + currentDevice.getName()
                + ", type="
                + currentDevice.getDeviceType().getDesc());
        // startTime is the session start stamped at success, so use_duration covers the time spent
        // casting, not connecting.
        startTime = getConnectStartTime();
        setCastState(STATE_OFF);
        notifyCastState(STATE_OFF, currentDevice);
        setConnectStartTime(0);
      } else {
        DrariRoLog.logRemote(TAG, "onFail ignore: device null");
        return;
      }
    }
    trackCastEvent(
        "cast_stop",
        speedTestDevice,
        System.currentTimeMillis(),
        startTime,
        0,
        "");
    StatusBarUtil.updateCastStatusIcon(currentDevice, false);
    cancelTimers();
    notifyStop(currentDevice);
    CommonUtil2.setMirrorScreening(false, DrariRoApplication.getSharedAppContext());
    CommonUtil2.stopCastSession();
    if (foldStateListener != null) {
      DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
      foldStateListener = null;
    }
    try {
      IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
      if (callback != null) {
        callback.onConnectFail(currentDevice.getKey(), currentDevice.getName());
      }
    } catch (RemoteException exception) {
      exception.printStackTrace();
    }
    DeviceType2 deviceType = currentDevice.getDeviceType();
    switch (deviceType) {
      case MIRACAST:
        {
          try {
            IMcsMiracastConnectCallback callback =
                MiracastManager.getInstance().getMiracastConnectCallback();
            if (callback != null) {
              callback.onConnectFail(currentDevice.getP2pMac());
            }
          } catch (RemoteException exception) {
            exception.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Walks the listeners from the end, so removing a cleared reference does not shift the indices
   * still to be visited. Live listeners are called while the class monitor is held. For MELMEZA
   * devices, the DeviceStore record is then updated on the thread pool.
   */
  private void notifyFailure(DeviceWrap deviceWrap, int errorCode) {
    synchronized (MirrorCastManager.class) {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        final Reference reference = (Reference) listeners.get(i);
        final CastStateListener listener = (CastStateListener) reference.get();
        if (listener != null) {
          listener.onFailure(deviceWrap, errorCode);
        } else {
          listeners.remove(reference);
        }
      }
      // 连接失败，需要更新mirror的数据
      if (deviceWrap != null && deviceWrap.getDeviceType() == DeviceType2.MELMEZA) {
        DrariRoLog.logInfoWithTag(TAG, "onCastFail notify to mirror");
        ThreadPoolHelper.execute(() -> updateMirrorInfoOnFail(deviceWrap));
      }
    }
  }

  /**
   * Same walk as notifyFailure. CastModeManager.onMirrorStart is then called for every device
   * type.
   */
  private void notifyStart(DeviceWrap deviceWrap) {
    synchronized (MirrorCastManager.class) {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        final Reference reference = (Reference) listeners.get(i);
        final CastStateListener listener = (CastStateListener) reference.get();
        if (listener != null) {
          listener.onStart(deviceWrap);
        } else {
          listeners.remove(reference);
        }
      }
      // 连接成功，需要更新mirror的数据
      if (deviceWrap != null && deviceWrap.getDeviceType() == DeviceType2.MELMEZA) {
        DrariRoLog.logInfoWithTag(TAG, "onCastStart notify to mirror");
        ThreadPoolHelper.execute(() -> updateMirrorInfoOnStart(deviceWrap));
      }
      CastModeManager.getInstance().onMirrorStart();
    }
  }

  /**
   * Same walk as notifyFailure. Only MELMEZA devices update the DeviceStore record.
   */
  private void notifyStop(DeviceWrap deviceWrap) {
    synchronized (MirrorCastManager.class) {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        final Reference reference = (Reference) listeners.get(i);
        final CastStateListener listener = (CastStateListener) reference.get();
        if (listener != null) {
          listener.onStop(deviceWrap);
        } else {
          listeners.remove(reference);
        }
      }
      // 连接断开，需要更新mirror的数据
      if (deviceWrap != null && deviceWrap.getDeviceType() == DeviceType2.MELMEZA) {
        DrariRoLog.logInfoWithTag(TAG, "onCastStop notify to mirror");
        ThreadPoolHelper.execute(() -> updateMirrorInfoOnStop(deviceWrap));
      }
    }
  }

  /**
   * Returns null when there is no current device. After a Miracast start it is the reported
   * device's type; after a failure or stop, the last device's type remains.
   */
  public DeviceType2 getCurrentProtocol() {
    return currentDevice == null ? null : currentDevice.getDeviceType();
  }

  public boolean isVerifyWindowPopup() {
    return verifyWindowPopup;
  }

  /**
   * Valid only from ON. It moves to STOPPING without taking lock and without posting a cast event;
   * onCastStop later accepts either ON or STOPPING.
   */
  public void onStopping() {
    if (connectStateValue() != STATE_ON) {
      DrariRoLog.logRemote(TAG, "onStopping ignore: not casting");
      return;
    }
    DrariRoLog.logRemote(TAG, "onStopping callback");
    SubScreenManager.getInstance().onStopping();
    setCastState(STATE_STOPPING);
  }

  /**
   * Removes every reference to this listener, including duplicates from repeated addListener
   * calls, and prunes cleared references along the way.
   */
  public void removeListener(CastStateListener listener) {
    synchronized (MirrorCastManager.class) {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        final Reference reference = (Reference) listeners.get(i);
        if (reference.get() == null || reference.get() == listener) {
          listeners.remove(reference);
        }
      }
    }
  }

  /**
   * The first non-null reason wins until clearCastInfo resets it after a failure, cancel or stop
   * event. setCancelWay overwrites without this check.
   */
  public void setCancelWayIfAbsent(String cancelWay) {
    if (this.cancelWay != null) {
      return;
    }
    this.cancelWay = cancelWay;
  }

  /**
   * Only STATE_ON maps to connected. Posting is asynchronous, so dispatchConnectStateChange runs
   * later on the main thread.
   */
  public void notifyCastState(int state, DeviceWrap deviceWrap) {
    castEventLiveData.postValue(
        new AbstractMap.SimpleImmutableEntry<>(
            state == STATE_ON ? STATE_CONNECTED : STATE_DISCONNECTED, deviceWrap));
  }

  /**
   * Sets the field immediately and posts the same value to castStateLiveData for main-thread
   * observers.
   */
  public void setCastState(int state) {
    this.castState = state;
    castStateLiveData.postValue(castState);
  }

  public void setStopWayIfAbsent(String stopWay) {
    if (this.stopWay != null) {
      return;
    }
    this.stopWay = stopWay;
  }

  /**
   * Read into is_hdr of the next cast_success event; onConnectWithTimeout resets it to false.
   */
  public void setHdrEnabled(boolean hdrEnabled) {
    this.hdrEnabled = hdrEnabled;
  }

  public void setP3Enabled(boolean p3Enabled) {
    this.p3Enabled = p3Enabled;
  }

  /**
   * Wraps the listener in a WeakReference without checking for duplicates, so a listener added
   * twice is called twice.
   */
  public void addListener(CastStateListener listener) {
    synchronized (MirrorCastManager.class) {
      Reference reference = new WeakReference<>(listener);
      listeners.add(reference);
    }
  }

  /**
   * Reported as is_verify_window_popup in success, cancel, failure and time_consume events, and
   * reset to false at each connect.
   */
  public void setVerifyWindowPopup(boolean verifyWindowPopup) {
    this.verifyWindowPopup = verifyWindowPopup;
  }

  /**
   * Cancelling stops the latest tasks from running, and purge drops the cancelled tasks from both
   * timer queues. The tasks also check isCasting when they run.
   */
  public void cancelTimers() {
    if (shortTimerTask != null) {
      shortTimerTask.cancel();
    }
    if (longTimerTask != null) {
      longTimerTask.cancel();
    }
    shortTimer.purge();
    longTimer.purge();
  }

  public void setCancelWay(String cancelWay) {
    this.cancelWay = cancelWay;
  }

  /**
   * Must be set before the success or failure event to be reported. Cancel, stop and fail clear it
   * on entry, so only the timeout lookup can set it for a failure event.
   */
  public void setRemoteInfo(DeviceInfo2 displayInfo) {
    this.remoteInfo = displayInfo;
  }

  public String getCancelWay() {
    return cancelWay;
  }

  public LiveData getCastEventLiveData() {
    return castEventLiveData;
  }

  public DeviceWrap getCurrentDeviceInfo() {
    return currentDevice;
  }

  public LiveData getCastStateLiveData() {
    return castStateLiveData;
  }

  public String getStopWay() {
    return stopWay;
  }

  /**
   * Reads castState directly, and STOPPING counts as not casting. Fold handling and the timer
   * reports therefore stop acting once onStopping runs.
   */
  public boolean isCasting() {
    return castState == STATE_ON;
  }

  public boolean isConnecting() {
    return castState == STATE_CONNECTING;
  }
}
