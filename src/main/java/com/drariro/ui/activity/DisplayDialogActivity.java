/*
 * Drives a cast-target picker shown as dialogs over a translucent activity. onCreate builds a
 * DeviceListPresenter, registers this activity as its listener and starts discovery on a worker
 * thread. Presenter callbacks move to the UI thread and switch the screen between a scanning
 * dialog, a no-device dialog after a 60-second timeout, and a device list dialog. pendingDialog
 * records the dialog last requested, so onResume can show one built while paused, and the
 * verify-input LiveData hides or restores the device list. The activity closes when a connection
 * completes, when it is paused with no connection in progress, or when a flip device reports state
 * 0.
 */
package com.drariro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import app.device.ui.DeviceListAdapter;
import device3.DeviceWrap;
import devicestate.DeviceStateProxy;
import com.drariro.util.MiuiSdkHelper;
import app.cydaza.DrariRoReflect;
import tracking2.CompositeTracker;
import tracking2.TrackerManager;

import com.drariro.server.DataCastManager;
import com.drariro.server.MediaCastManager;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.authorization.VerifyInputDialog;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.DeviceListDialog;
import com.drariro.ui.dialog.DeviceNoneDialog;
import com.drariro.ui.dialog.DeviceScanDialog;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.StatusBarUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadPoolHelper;

import java.util.List;

public class DisplayDialogActivity extends BaseDialogActivity implements DeviceListListener {
  private static final String TAG = "ML::DisplayDialogActivity";
  /**
   * If no device list arrives within 60000 ms of startScanTimeout, the handler shows the no-device
   * dialog.
   */
  private static final int DELAY_SCAN_TIMEOUT_MS = 60000;
  private static final int MSG_SCAN_TIMEOUT = 1;
  /**
   * A list that arrives within this many ms of scanStartTime is held back and shown by the
   * runnable that showScanDialog posts for the same delay.
   */
  private static final long DELAY_DEVICE_UPDATE_TIME_MS = 800;

  private DeviceScanHandler scanHandler;
  private DeviceListDialog deviceDialog;
  private DeviceScanDialog scanDialog;
  private DeviceNoneDialog noneDialog;
  private DeviceListPresenter castController;
  private CastModeManager castModeManager;
  private String caller;
  private int flag;
  /**
   * Latest list from the presenter, kept so the delayed update and debug mode can show it later.
   */
  private List foundDevices;
  /**
   * Dialog that onResume shows if it is not visible; each show method sets it.
   */
  private BaseDialog pendingDialog;
  /**
   * Set when a list arrives too soon after scan start; the delayed runnable in showScanDialog
   * reads it.
   */
  private boolean deviceUpdatePending = false;
  private long scanStartTime;
  private boolean debugMode = false;
  private final LiveData verifyInputState = VerifyInputDialog.Companion.getVerifyResultData();
  private int callerVersion;
  /**
   * True between onPause and onResume. While it is set, new dialogs are not shown, and connect
   * results finish the screen with a status toast.
   */
  private boolean paused = false;
  private DeviceStateManager.FoldStateListener foldStateListener = null;

  public static void start(Context context, Bundle args) {
    // Context.getDisplay throws for contexts not tied to a display, so the lookup is only logged,
    // any exception is caught, and the launch goes on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      try {
        Display display = context.getDisplay();
        DrariRoLog.logInfoWithTag(TAG, "startShow displayId: " + display.getDisplayId());
      } catch (Exception e) {
        DrariRoLog.logErrorWithThrowable(TAG, "show displayDialogActivity error", e);
      }
    }
    Intent intent = new Intent(context, DisplayDialogActivity.class);
    // NEW_TASK lets callers that are not activities, such as a service or application context,
    // start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtras(args);
    context.startActivity(intent);
  }

  @Override
  public void onDeviceListChanged(final List deviceList) {
    DrariRoLog.logInfoWithTag(TAG,
        "onUpdateDeviceList: " + (deviceList == null ? 0 : deviceList.size()));
    // Presenter callbacks may arrive off the main thread, so each one posts its work with
    // runOnUiThread.
    runOnUiThread(() -> onDevicesFound(deviceList));
  }

  @Override
  public void onConnectProgress(int progress, int failReason) {
    DrariRoLog.logInfoWithTag(TAG, "onDeviceConnect: " + progress);
    runOnUiThread(() -> onDeviceConnectResult(progress, failReason));
  }

  @Override
  public void onScanStarted() {
    DrariRoLog.logInfoWithTag(TAG, "onScanning: " + debugMode);
    runOnUiThread(() -> startScanTimeout());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    MirrorCastManager.getInstance().setCancelWayIfAbsent("点击返回");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DrariRoLog.logInfoWithTag(TAG, "onCreate");
    // On a flip device, state 0 finishes the screen at once; any other state registers a fold
    // listener so that a later change to 0 closes it.
    if (DrariRoReflect.isFlipDevice()) {
      int currentState = DeviceStateProxy.getInstance().getCurrentState();
      DrariRoLog.logInfoWithTag(TAG, "current flip State: " + currentState);
      if (currentState == 0) {
        finish();
      } else {
        registerFoldListener();
        DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
      }
    }
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // Debug mode skips the scan dialog, the timeout and the 800 ms hold, and shows the device list
    // directly.
    debugMode = DebugModeFragment.isWaitRemoveEnabled();
    scanHandler = new DeviceScanHandler();
    castModeManager = CastModeManager.getInstance();
    Intent intent = getIntent();
    // When the extras are absent the defaults are flag 1, version 2 and a null caller.
    flag = intent.getIntExtra("param_flag", 1);
    callerVersion = intent.getIntExtra("param_version", 2);
    caller = intent.getStringExtra("param_caller");
    castController = new DeviceListPresenter(this, callerVersion, caller, flag);
    // The presenter is registered with CastModeManager so tablet cast-mode starts can reach it;
    // onDestroy clears it.
    castModeManager.setDeviceListPresenter(castController);
    castController.addListener(this);
    // Discovery starts on a worker thread; its scan-start callback later opens the scanning
    // dialog.
    ThreadPoolHelper.execute(() -> stopCastSession());
    applyDecorViewStyle();
    observeVerifyInput();
    // Registered under slot 1; onDestroy releases the same slot.
    ActivityRegistry.getInstance().register(1, this);
  }

  private void registerFoldListener() {
    // The guard keeps a single listener instance, so the one registered in onCreate is the one
    // unregistered in onDestroy.
    if (foldStateListener != null) {
      return;
    }
    foldStateListener = new DeviceStateManager.FoldStateListener(
        DrariRoApplication.getSharedAppContext(),
        isFolded -> onFoldStateChanged(isFolded)
    );
  }

  private void onFoldStateChanged(Boolean isFolded) {
    // The state is read on the listener's thread, then handling moves to the UI thread because it
    // may call finish.
    int currentState = DeviceStateProxy.getInstance().getCurrentState();
    DrariRoLog.logInfoWithTag(TAG, "screen callback state: " + currentState);
    runOnUiThread(()->{
      handleScreenState(currentState);
    });
  }

  private void handleScreenState(int currentState) {
    if (currentState == 0) {
      // A cancel-way label is recorded only if a mirror connection is in progress.
      if (MirrorCastManager.getInstance().isConnecting()) {
        MirrorCastManager.getInstance().setCancelWay("内屏切换至外屏");
      }
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    DrariRoLog.logInfoWithTag(TAG, "onDestroy");
    // Teardown order matters: dialogs are dismissed and every queued handler message is dropped
    // (scan timeout, delayed list update, cutout update). The listener is removed before release
    // so no callback reaches a dismantled screen.
    ActivityRegistry.getInstance().finish(1);
    dismissDialogs();
    pendingDialog = null;
    scanHandler.removeCallbacksAndMessages(null);
    castController.removeListener(this);
    // release runs on a worker thread. Nulling the field right after makes pending worker lambdas
    // that read castController return early.
    ThreadPoolHelper.execute(castController::release);
    castController = null;
    if (foldStateListener != null) {
      DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
      foldStateListener = null;
    }
    if (castModeManager != null) {
      castModeManager.setDeviceListPresenter(null);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    DrariRoLog.logInfoWithTag(TAG, "onPause");
    paused = true;
    // Leaving the screen with no mirror, data or media connection in progress ends it. An ongoing
    // connection keeps it alive so its result can still be handled.
    boolean isConnecting = MirrorCastManager.getInstance().isConnecting()
        || DataCastManager.getInstance().isConnecting()
        || MediaCastManager.getInstance().isConnecting();
    if (!isConnecting) {
      DrariRoLog.logDebug(TAG, "not connecting, finish");
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    DrariRoLog.logInfoWithTag(TAG, "onResume");
    paused = false;
    Dialog dialog = pendingDialog;
    if (dialog != null && !dialog.isShowing()) {
      DrariRoLog.logInfoWithTag(TAG, "show pending dialog");
      pendingDialog.show();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    DrariRoLog.logInfoWithTag(TAG, "onStop");
    boolean isMirroringConnecting = MirrorCastManager.getInstance().isConnecting();
    boolean isDataConnecting = DataCastManager.getInstance().isConnecting();
    boolean isMediaConnecting = MediaCastManager.getInstance().isConnecting();
    // The status-bar cast toast (code 0) appears only on Android 10 and above, when the activity
    // is backgrounded rather than finishing during a connection.
    if (!isFinishing() && (isMirroringConnecting || isDataConnecting || isMediaConnecting)) {
      DrariRoLog.logInfoWithTag(TAG, "displayDialogActivity showToast connecting");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Context context = DrariRoApplication.getSharedAppContext();
        StatusBarUtil.showCastToast(context, 0);
      }
    }
  }

  private boolean isActivityAlive() {
    return !isFinishing() && !isDestroyed();
  }

  /**
   * The no-argument Handler constructor binds to the looper of the creating thread, which is the
   * main thread because it is built in onCreate.
   */
  private class DeviceScanHandler extends Handler {
    public DeviceScanHandler() {
      super();
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == MSG_SCAN_TIMEOUT) {
        DrariRoLog.logInfoWithTag(TAG, "scan time out");
        // The timeout can fire after finish has begun; the alive check stops a dialog from being
        // built then.
        if (isActivityAlive()) {
          showNoneDialog();
        }
      }
    }
  }

  private void onDevicesFound(List list) {
    foundDevices = list;
    for (Object wrap : list) {
      DrariRoLog.logInfoWithTag(TAG, "displayDialogActivity onDeviceFound: " + wrap);
    }
    if (!isActivityAlive()) {
      return;
    }
    // Any device list, even an empty one, cancels the 60-second timeout, so the no-device dialog
    // appears only when a scan produces no list callback.
    if (scanHandler.hasMessages(MSG_SCAN_TIMEOUT)) {
      scanHandler.removeMessages(MSG_SCAN_TIMEOUT);
    }
    if (debugMode) {
      showDeviceDialog(foundDevices);
    } else {
      long currentTimeMillis = System.currentTimeMillis();
      // True when the list came early. With scanStartTime at 0 and a list at 300 ms, 300 < 800
      // holds, so showing waits for the runnable at 800 ms; a list at 1000 ms is shown at once.
      boolean exceedDelay = currentTimeMillis - scanStartTime < DELAY_DEVICE_UPDATE_TIME_MS;
      if (exceedDelay) {
        DrariRoLog.logInfoWithTag(TAG, "delay device update");
        deviceUpdatePending = true;
      } else {
        showDeviceDialog(foundDevices);
      }
    }
  }

  private void onDeviceConnectResult(int stateCode, int reasonCode) {
    if (!isActivityAlive()) {
      return;
    }
    // State code 2 closes the picker. If the screen is backgrounded on Android 10 or above,
    // status-bar toast code 1 is shown first.
    if (stateCode == 2) {
      if (paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Context context = DrariRoApplication.getSharedAppContext();
        StatusBarUtil.showCastToast(context, 1);
      }
      finish();
      return;
    }
    // State code 3 with reason -2 shows the verify-permission toast. When the screen is
    // backgrounded it also shows toast code 2 and finishes.
    if (stateCode == 3) {
      if (reasonCode == -2) {
        showToast(getResources().getString(R.string.dialog_connect_verify_perssion));
      }
      if (paused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          Context context = DrariRoApplication.getSharedAppContext();
          StatusBarUtil.showCastToast(context, 2);
        }
        finish();
      }
    }
    // Other outcomes, including code 3 while visible, only refresh the device list so item states
    // redraw.
    if (deviceDialog != null) {
      deviceDialog.refreshAdapter();
    }
  }

  private void startScanTimeout() {
    if (!isActivityAlive()) {
      return;
    }
    if (debugMode) {
      showDeviceDialog(foundDevices);
    } else {
      showScanDialog();
      // Arms the 60 s timeout handled by DeviceScanHandler; onDevicesFound cancels it.
      scanHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, DELAY_SCAN_TIMEOUT_MS);
    }
  }

  private void observeVerifyInput() {
    // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
    verifyInputState.observe(this, isInputVerifyShowing -> {
      updateVerifyInputState((Boolean) isInputVerifyShowing);
    });
  }

  private void updateVerifyInputState(Boolean isInputVerifyShowing) {
    // Acts only while the device list is the pending dialog. The list is dismissed while
    // verification input is up and shown again once it closes.
    boolean isDeviceDialog = pendingDialog != null && pendingDialog == deviceDialog;
    boolean isDeviceDialogShowing = isDeviceDialog && deviceDialog.isShowing();
    DrariRoLog.logInfoWithTag(TAG,
        "isVerifyInputShown= " + isInputVerifyShowing
            + ", isDeviceDialog= " + isDeviceDialog
            + ", isDeviceDialogShowing= " + isDeviceDialogShowing);
    if (!isDeviceDialog) {
      return;
    }
    if (isInputVerifyShowing) {
      if (isDeviceDialogShowing) {
        deviceDialog.dismiss();
      }
    } else {
      if (!isDeviceDialogShowing) {
        deviceDialog.show();
      }
    }
  }

  private void showDeviceDialog(List list) {
    // The list dialog is built once per scan cycle. The first call closes the scan and no-device
    // dialogs, wires the buttons, and records the time since scan start as first_found_time; later
    // calls only swap the device list.
    if (deviceDialog == null) {
      BaseDialog dialog = scanDialog;
      if (dialog != null) {
        dialog.dismiss();
      }
      BaseDialog dialog2 = noneDialog;
      if (dialog2 != null) {
        dialog2.dismiss();
      }
      deviceDialog = new DeviceListDialog(this, flag);
      deviceDialog.setOnNegativeClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              MirrorCastManager.getInstance().setCancelWay("点击取消");
              finish();
            }
          });
      deviceDialog.setOnNeutralClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              openSpecificationActivity();
            }
          });
      deviceDialog.setOnItemClickListener(
          new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int deviceIndex, final DeviceWrap targetDevice) {
              // The connect runs on a worker thread; the click index is recorded on the UI thread.
              ThreadPoolHelper.execute(() -> handleDeviceClick(targetDevice));
              TrackerManager.getInstance().recordNumericEvent("device_index", deviceIndex);
            }

            private void handleDeviceClick(DeviceWrap targetDevice) {
              // A local copy guards against onDestroy nulling the field while this runs.
              DeviceListPresenter controller = castController;
              if (controller == null) {
                return;
              }
              // Tablets that support cast mode but not island go through CastModeManager; all
              // others connect through the presenter.
              if (SystemUtils2.isSupportCastMode()
                  && MiuiSdkHelper.isTablet() && !SystemUtils2.isSupportIsland()) {
                DrariRoLog.logDebug(TAG, "isTablet");
                castModeManager.startCastMode(
                    "com.drariro.DisplayDialogActivity",
                    targetDevice,
                    caller);
              } else {
                controller.connectDevice(targetDevice);
              }
            }
          });
      // While paused, the dialog is only stored as pending and onResume shows it.
      if (!paused) {
        deviceDialog.show();
      }
      long firstFoundTime = System.currentTimeMillis() - scanStartTime;
      TrackerManager.getInstance().recordStringEvent("first_found_time",
          CompositeTracker.describeDuration(firstFoundTime));
    }
    pendingDialog = deviceDialog;
    deviceDialog.setDevices(list);
  }

  private void showNoneDialog() {
    // Skipped once finishing has begun.
    if (isFinishing()) {
      return;
    }
    BaseDialog dialog = scanDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
    if (noneDialog == null) {
      noneDialog = new DeviceNoneDialog(this);
      noneDialog.setOnNegativeClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              finish();
            }
          });
      noneDialog.setOnPositiveClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              // Retry: dismissDialogs nulls all three dialogs, so onScanStarted builds a new scan
              // dialog with a fresh scanStartTime and timeout. The presenter then refreshes the
              // cast search off the UI thread.
              dismissDialogs();
              onScanStarted();
              ThreadPoolHelper.execute(() -> runPositiveClick());
            }

            private void runPositiveClick() {
              DeviceListPresenter controller = castController;
              if (controller == null) {
                return;
              }
              controller.refreshCast();
            }
          });
      if (!paused) {
        noneDialog.show();
      }
    }
    pendingDialog = noneDialog;
  }

  private void showScanDialog() {
    if (scanDialog == null) {
      // Reset only when a new scan dialog is built. The runnable posted next shows any list held
      // back during the first 800 ms.
      deviceUpdatePending = false;
      scanStartTime = System.currentTimeMillis();
      scanHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (deviceUpdatePending) {
            DrariRoLog.logInfoWithTag(TAG, "trigger device update after 1s");
            for (Object wrap : foundDevices) {
              DrariRoLog.logInfoWithTag(TAG, "deviceWrap list: " + wrap);
            }
            showDeviceDialog(foundDevices);
          }
        }
      }, DELAY_DEVICE_UPDATE_TIME_MS);
      scanDialog = new DeviceScanDialog(this);
      scanDialog.setOnNegativeClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              finish();
            }
          });
      scanDialog.setOnNeutralClickListener(
          new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
              openSpecificationActivity();
            }
          });
      if (!paused) {
        scanDialog.show();
      }
    }
    pendingDialog = scanDialog;
  }

  private void openSpecificationActivity() {
    SpecificationOptActivity.start(this);
  }

  private void showToast(String text) {
    Context context = DrariRoApplication.getSharedAppContext();
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * Each dialog is nulled after dismissal so the next show call builds a new one instead of
   * reusing a dismissed one.
   */
  private void dismissDialogs() {
    BaseDialog dialog = scanDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
    BaseDialog dialog2 = noneDialog;
    if (dialog2 != null) {
      dialog2.dismiss();
    }
    BaseDialog dialog3 = deviceDialog;
    if (dialog3 != null) {
      dialog3.dismiss();
    }
    scanDialog = null;
    noneDialog = null;
    deviceDialog = null;
  }

  private void stopCastSession() {
    // The field is read once because this runs on a worker thread while onDestroy may null it.
    DeviceListPresenter controller = castController;
    if (controller == null) {
      return;
    }
    controller.startDiscovery();
  }

  private void applyDecorViewStyle() {
    // Posted on scanHandler so onDestroy's removeCallbacksAndMessages cancels it. After 2000 ms
    // the decor view's cutout handling is updated if the activity is still alive.
    scanHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isActivityAlive()) {
          return;
        }
        View rootView = getWindow().getDecorView();
        DisplayUtils.updateDisplayCutout(rootView);
      }
    }, 2000);
  }
}
