/*
 * Singleton that drives the casting SDK through one integer state. Binding moves it to 1, then to
 * 3 on success or 2 on failure. Scanning is 4, loading is 6 and casting is 5; stop and error
 * callbacks fall back to 3 or release to 0. A scan requested during binding is remembered in
 * scanPending and replayed once binding succeeds. Cast outcomes go to MirrorCastManager, and
 * connectingDevice and castingDevice keep each attempt to a single report.
 */
package app.zenleren;

import android.content.Context;
import android.hardware.display.VirtualDisplay;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.ZenlerenSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.SubScreenManager;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.DrariRoLog;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.List;

public class ZenleRenController {

  /**
   * Volatile, which the double-checked locking in getInstance needs so other threads see a fully
   * built instance.
   */
  private static volatile ZenleRenController instance;
  /**
   * Set by connectDevice. It is cleared once onCastSuccess promotes it or onCastFailure reports
   * it; while it is null, both of those calls only log.
   */
  private LelinkServiceInfo connectingDevice;
  /** 投屏成功的设备 */
  private LelinkServiceInfo castingDevice;
  /** 0 未初始化 1 初始化中 2 初始化失败 3 初始化成功 4 扫描中 5 投屏中 6 投屏连接中 */
  private int state = 0;
  private boolean scanPending = false;
  private ZenleRenDeviceListener listener;
  /**
   * Volatile so the value disconnectDevice sets is visible where onStop reads it. True means the
   * phone side ended the cast; onStart clears it.
   */
  private volatile boolean disconnecting = false;

  private IBrowseListener browseListener =
      new IBrowseListener() {
        @Override
        public void onBrowse(int i, List list) {
          if (listener != null) {
            listener.onDevicesFound(list);
          }
        }
      };

  private final INewPlayerListener playerListener =
      new INewPlayerListener() {
        @Override
        public void onVolumeChanged(CastBean castBean, float v) {}

        @Override
        public void onLoading(CastBean castBean) {
          DrariRoLog.logRemote("ML::ZenleRenController", "onLoading");
          state = 6;
        }

        @Override
        public void onStart(CastBean castBean) {
          state = 5;
          disconnecting = false;
          onCastSuccess();
        }

        @Override
        public void onPause(CastBean castBean) {}

        @Override
        public void onStop(CastBean castBean) {
          DrariRoLog.logInfoWithTag("ML::ZenleRenController", "ZenleRen onStop");
          // If the phone did not start the stop, the stop way is recorded and the SDK released
          // before the stop is reported. disconnectDevice also calls onCastStop, and its null
          // check on castingDevice keeps the report to one. Outside casting, scanning or
          // connecting falls back to 3.
          if (state == 5) {
            // 不是手机端主动发起的断连
            if (!disconnecting) {
              MirrorCastManager.getInstance().setStopWayIfAbsent("电视端关闭");
              release();
            }
            onCastStop();
          } else {
            if (state > 3) {
              state = 3;
            }
          }
        }

        @Override
        public void onCompletion(CastBean castBean, int i) {}

        @Override
        public void onSeekComplete(CastBean castBean, int i) {}

        @Override
        public void onPositionUpdate(CastBean castBean, long l, long l1) {}

        @Override
        public void onError(CastBean castBean, int what, int extra) {
          // While casting, any error ends the cast. Otherwise, a state above 3 drops to 3, and a
          // failure is reported unless extra is 211044, or is 211036 in state 6. So 211036 in
          // state 6 reports nothing and leaves connectingDevice set, while the same code in state
          // 4 reports a failure.
          if (state == 5) {
            release();
            onCastStop();
          } else {
            boolean isFailure = true;
            if (extra == 211044) {
              isFailure = false;
              LogUtil.i("ML::ZenleRenController", "ZenleRen onError ignore errorCode: " + extra);
            } else if (extra == 211036 && state > 4) {
              isFailure = false;
              LogUtil.i("ML::ZenleRenController", "ZenleRen onError ignore errorCode: " + extra);
            }
            if (state > 3) {
              // 回退到初始化成功状态
              state = 3;
            }
            if (isFailure) {
              onCastFailure(extra);
            }
          }
        }

        @Override
        public void onInfo(CastBean castBean, int i, int i1) {
          LogUtil.i(
              "ML::ZenleRenController", "ZenleRen onInfo callback: what = %d,extra int = %d", i, i1);
          // 211056 is the code the log names MIRROR_VIRTUAL_DISPLAY_CALLBACK; its display id goes
          // to SubScreenManager, and a null display is only logged.
          if (i == 211056) {
            LogUtil.i("ML::ZenleRenController", "ZenleRen onInfo MIRROR_VIRTUAL_DISPLAY_CALLBACK");
            VirtualDisplay virtualDisplay = castBean.display;
            if (virtualDisplay != null) {
              final int displayId = virtualDisplay.getDisplay().getDisplayId();
              SubScreenManager.getInstance().onVirtualDisplayReady(2, displayId);
            } else {
              LogUtil.e(
                  "ML::ZenleRenController",
                  "ZenleRen onInfo MIRROR_VIRTUAL_DISPLAY_CALLBACK but display == null");
            }
          }
        }

        @Override
        public void onInfo(CastBean castBean, int i, String s) {}
      };

  private ZenleRenController() {}

  public static ZenleRenController getInstance() {
    if (instance == null) {
      synchronized (ZenleRenController.class) {
        if (instance == null) {
          instance = new ZenleRenController();
        }
      }
    }
    return instance;
  }

  /**
   * Acts only in state 4, returning to 3; in every other state it just logs, so callers invoke it
   * unconditionally.
   */
  private void stopDiscovery() {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "stopScanInternal with state: " + state);
    if (state == 4) {
      DrariRoLog.logRemote("ML::ZenleRenController", "zenleren stopDiscovery");
      ZenlerenSourceSDK.getInstance().stopBrowse();
      state = 3;
    } else {
      DrariRoLog.logInfoWithTag("ML::ZenleRenController", "skip");
    }
  }

  private void resetListener() {
    if (listener != null) {
      listener.onReset();
    }
  }

  /**
   * Reports failure code -6 together with the SDK's extra value.
   */
  private void onCastFailure(int extra) {
    if (connectingDevice == null) {
      DrariRoLog.logRemote("ML::ZenleRenController", "onCastFailure ignore, connecting device is null");
      return;
    }
    DrariRoLog.logRemote("ML::ZenleRenController", "onCastFailure");
    MirrorCastManager.getInstance().onConnectFail(-6, extra, "lelink连接时发生错误");
    connectingDevice = null;
  }

  private void onCastStop() {
    if (castingDevice == null) {
      DrariRoLog.logRemote("ML::ZenleRenController", "onCastStop ignore, casting device is null");
      return;
    }
    DrariRoLog.logRemote("ML::ZenleRenController", "onCastStop");
    MirrorCastManager.getInstance().onCastStop();
    castingDevice = null;
  }

  private void onCastSuccess() {
    if (connectingDevice == null) {
      DrariRoLog.logRemote(
          "ML::ZenleRenController", "onCastSuccess ignore, connecting device is null");
      return;
    }
    DrariRoLog.logRemote("ML::ZenleRenController", "onCastSuccess");
    castingDevice = connectingDevice;
    MirrorCastManager.getInstance().onConnectSuccess();
    connectingDevice = null;
  }

  /**
   * Clears any pending scan, stops browsing, then releases unless the state is 0, 5 or 6. For
   * example, state 4 becomes 3 in stopDiscovery and then 0 in release, and the failed state 2 is
   * released too.
   */
  public void stopScan() {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "stopScan with state: " + state);
    scanPending = false;
    stopDiscovery();
    if (state >= 1 && state < 5) { // 不是正在投屏, 也不是未初始化
      release(); // 释放SDK
    }
  }

  /**
   * Does not check state: it records the target, stops browsing, sets two SDK options and starts
   * mirroring. The result arrives through playerListener.
   */
  public void connectDevice(LelinkServiceInfo info) {
    if (info == null) {
      DrariRoLog.logErrorWithTag("ML::ZenleRenController", "connectDevice ignore,"
          + " connect device is null");
      return;
    }
    connectingDevice = info;
    DrariRoLog.logRemote("ML::ZenleRenController", "connectDevice: " + connectingDevice.getName());
    stopDiscovery();
    int deviceType = -2113650679;
    DrariRoLog.logInfoWithTag(
        "ML::ZenleRenController", "connectDevice setOption1111: " + deviceType);
    ZenlerenSourceSDK.getInstance().setOption(2097249, deviceType);
    ZenlerenSourceSDK.getInstance().startMirror(connectingDevice, true, true);
  }

  public void disconnectDevice() {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "disconnectDevice with state: " + state);
    // disconnecting is raised before stopPlay, so an onStop triggered by it counts as
    // phone-initiated. release then sets state 0, and onCastStop reports the end once.
    if (state == 5) {
      disconnecting = true;
      ZenlerenSourceSDK.getInstance().stopPlay();
      if (castingDevice != null) {
        ZenlerenSourceSDK.getInstance().disConnect(castingDevice);
      }
      release();
      onCastStop();
    } else {
      DrariRoLog.logInfoWithTag("ML::ZenleRenController", "skip");
    }
  }

  /** 获取乐播投屏虚拟屏的displayId */
  public int getDisplayId2() {
    // Returns -1 when not casting or when the lookup throws; a null virtual display throws
    // NullPointerException, which is caught here too.
    if (state == 5) {
      try {
        VirtualDisplay virtualDisplay = ZenlerenSourceSDK.getInstance().getVirtualDisplay();
        return virtualDisplay.getDisplay().getDisplayId();
      } catch (Exception e) {
        LogUtil.e("ML::ZenleRenController", "getDisplayId error", e);
      }
    }
    return -1;
  }

  public void init(Context context) {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "init with state: " + state);
    // Binding starts only from state 0 or 2, so repeated calls during binding or after success
    // return early, while a failed bind can be retried.
    if (state > 0 && state != 2) {
      DrariRoLog.logInfoWithTag("ML::ZenleRenController", "init has initialized");
      return;
    }
    state = 1;
    ZenlerenSourceSDK.getInstance()
        .bindSdk(
            context.getApplicationContext(),
            "YOUR_ZENLEREN_APP_ID",
            "YOUR_ZENLEREN_APP_SECRET",
            new IBindSdkListener() {
              @Override
              public void onBindCallback(boolean success) {
                // A success that arrives after the state has passed 3 tears down instead: state 4
                // stops the scan, and state 5 records the stop way and disconnects. State 6 falls
                // through and resets to 3.
                if (success && state > 3) {
                  if (state == 4) {
                    stopScan();
                    return;
                  } else if (state == 5) {
                    MirrorCastManager.getInstance().setStopWayIfAbsent("异常退出");
                    disconnectDevice();
                    return;
                  }
                }
                // On success, the options and both listeners are set before any pending scan is
                // replayed; on failure, state 2 lets init and startScan retry.
                state = success ? 3 : 2;
                if (state == 3) {
                  ZenlerenSourceSDK.getInstance().setDebugMode(true);
                  ZenlerenSourceSDK.getInstance().setOption(1048592, false);
                  ZenlerenSourceSDK.getInstance().setOption(1048625, false);
                  ZenlerenSourceSDK.getInstance().setOption(1048617, true);
                  ZenlerenSourceSDK.getInstance().enableMirrorNotification(true);
                  ZenlerenSourceSDK.getInstance().setOption(2097253, false);
                  ZenlerenSourceSDK.getInstance().setBrowseResultListener(browseListener);
                  ZenlerenSourceSDK.getInstance().setNewPlayListener(playerListener);
                  if (scanPending) {
                    // 初始化期间请求过扫描
                    startScan();
                    scanPending = false;
                  }
                }
              }
            });
  }

  public boolean isCasting() {
    return state == 5;
  }

  public void setOnZenleRenDeviceListener(ZenleRenDeviceListener l) {
    listener = l;
  }

  public boolean isConnecting() {
    return state == 6;
  }

  /**
   * From any state of 1 or more, including casting, it calls the listener's onReset, unbinds the
   * SDK with errors only logged, and sets state 0.
   */
  public void release() {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "release with state: " + state);
    if (state >= 1) {
      resetListener();
      try {
        DrariRoLog.logRemote("ML::ZenleRenController", "zenleren release");
        ZenlerenSourceSDK.getInstance().unBindSdk();
      } catch (Exception e) {
        DrariRoLog.logInfoWithTag("ML::ZenleRenController", "catch ZenleRen release error: " + e.getMessage());
      }
      state = 0;
    } else {
      DrariRoLog.logInfoWithTag("ML::ZenleRenController", "skip");
    }
  }

  public void setMirrorOption(boolean enableOTAScan) {
    ZenlerenSourceSDK.getInstance().setOption(2097269, enableOTAScan);
  }

  /**
   * State 1 defers the scan, and state 3 resets the listener and browses, moving to 4. States 4 to
   * 6 are skipped. State 0 or 2 starts init with the shared application context and marks the scan
   * pending.
   */
  public void startScan() {
    DrariRoLog.logInfoWithTag("ML::ZenleRenController", "startScan with state: " + state);
    if (state > 0 && state != 2) {
      if (state == 1) {
        DrariRoLog.logInfoWithTag("ML::ZenleRenController", "wait init");
        scanPending = true;
      } else if (state == 3) {
        resetListener();
        DrariRoLog.logRemote("ML::ZenleRenController", "zenleren startDiscovery");
        ZenlerenSourceSDK.getInstance().startBrowse(true, false);
        state = 4;
      } else {
        DrariRoLog.logInfoWithTag("ML::ZenleRenController", "skip");
      }
    } else {
      DrariRoLog.logInfoWithTag("ML::ZenleRenController", "trigger init");
      // 未初始化或初始化失败，初始化成功之后再开始扫描
      init(DrariRoApplication.getSharedAppContext());
      scanPending = true;
    }
  }

  /**
   * onReset fires before each new browse and on release; onDevicesFound receives each browse
   * result list.
   */
  public interface ZenleRenDeviceListener {
    void onReset();

    void onDevicesFound(List list);
  }
}
