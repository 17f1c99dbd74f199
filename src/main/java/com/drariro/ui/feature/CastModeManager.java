/*
 * Keeps one shared manager that moves a cast session between mode 1 and mode 2, and sets mode 4
 * when the sub-screen is disabled or unsupported. startCastMode records the device, caller and
 * refSource, creates the CastModeController and CastModeWindow, and then restores any saved mode
 * through switchCastMode. switchCastMode sends each request to WiredScreenManager,
 * CastModeController, SubScreenManager, or a presenter or service reconnect. The SubScreenCallback
 * methods (onSuccess, onFail, onStop) update castMode, the dialog state, notifications, per-app
 * audio and tracking events. The shared fields castMode, caller, refSource, castStartTime and
 * directCast link these paths, and startCastMode must run first so that switchCastMode has a
 * castWindow to use.
 */
package com.drariro.ui.feature;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.wm.shell.multitasking.common.MultiTaskingExtendModeCallback;
import com.android.wm.shell.multitasking.common.MultiTaskingStateClient;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.SubScreenManager;
import com.drariro.server.WiredScreenManager;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.DeviceListPresenter;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.SubScreenApps;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadUtil;
import com.miui.wifidisplay.MiracastVirtualDisplayManager;
import com.xiaomi.melmeza.utils.LogUtil;

import com.drariro.data.sp.PrefWrapper;
import app.task.RootTaskInfo;
import device3.DeviceType2;
import device3.DeviceWrap;
import notification.NotificationUtil;
import tracking2.TrackerManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CastModeManager implements SubScreenManager.SubScreenCallback {

   private static final String TAG = "ML::CastModeManager";
   /**
    * The application context, taken once in the constructor; notifications, preferences and the
    * two controllers are built from it.
    */
   private Context appContext;
   /**
    * A dialog-style window that shows the cast mode; switching code pushes the current castMode
    * into it through setState.
    */
   private CastModeWindow statusController;

   /**
    * volatile so that the double-checked locking in getInstance never hands out a partly built
    * instance.
    */
   private volatile static CastModeManager instance;
   /**
    * Names the entry point that started the cast. It is compared with literal strings to choose a
    * reconnect path, and it prefixes the ref value in tracking events. The extend button
    * overwrites it with "extend_window_pad".
    */
   private String refSource = null;
   /**
    * Set from the device name in startCastMode, but setDeviceInfo stores its first argument here.
    */
   private String deviceName = null;
   private DeviceType2 deviceType;
   /**
    * The value "wired.hdmi.add" makes device lookup and casting go through WiredScreenManager
    * instead of MirrorCastManager.
    */
   private String caller = null;
   /**
    * Values used here are 1, 2 and 4. onSuccess sets 2, and onStop or a successful mode-1 switch
    * sets 1. It is volatile because the serial notification task reads it on another thread.
    */
   public volatile int castMode = 1;
   private CastModeController castWindow;

   /**
    * Last value reported by the SubScreenManager enable listener; updateModeOnState and onStop
    * read it.
    */
   private volatile boolean subScreenEnabled = false;

   /**
    * Held weakly, so this long-lived singleton does not keep the presenter from being garbage
    * collected.
    */
   private WeakReference presenterRef;
   private DrariRoServerService serverService;
   /**
    * Passed back to startMirrorConnect when a mode switch has to reconnect through the server
    * service.
    */
   private int serviceType;
   /**
    * The device given to startCastMode. It is used for reconnects, and it replaces
    * MirrorCastManager's device in reports when the caller is the wired screen.
    */
   private DeviceWrap connectedDevice;

   /**
    * Created only on tablets that support multitasking; every use in this class checks it for null
    * first.
    */
   private MultiTaskingStateClient multiTaskingManager;

   private Handler mainHandler;

   /**
    * Registered lazily in onMirrorStart and unregistered in release, so only one registration
    * exists at a time.
    */
   private BroadcastReceiver configReceiver;

   /**
    * Wall-clock milliseconds at which an extension was requested. A value of 0 means unset, and
    * reportCastStop refuses to report it.
    */
   private volatile long castStartTime = 0;
   /**
    * Records whether mirroring was already running when the extension started; it picks the
    * "_direct" or "_connect" suffix of the tracked ref.
    */
   private boolean directCast = false;

   /**
    * castSucceeded and castPackage are set only after a non-cover onSuccess. They gate the audio
    * routing in onCaptureAudioStatusChanged and the stop report in onStop.
    */
   private volatile boolean castSucceeded = false;
   private volatile String castPackage = null;

   /**
    * Used when onMirrorStart has to bind first; the extend button is shown only once the binding
    * reports connected.
    */
   private final MultiTaskingStateClient.ConnectionListener extendModeListener =
       new MultiTaskingStateClient.ConnectionListener() {

      @Override
      public void onConnected() {
         LogUtil.i(TAG, "bind MultiService success");
         showExtendButton(getMultiTaskingManager(), getContext(), getExtendModeCallback());
      }
   };

   /**
    * Handles a tap on the extend button. The request is rejected with a toast in split-screen, on
    * a Miracast device without virtual display support, or when the top app is not listed in
    * SubScreenApps. Otherwise it asks the controller to start the app extension.
    */
   private final MultiTaskingExtendModeCallback extendModeCallback =
       new MultiTaskingExtendModeCallback() {

      @Override
      public void onButtonClick() throws RemoteException {
         LogUtil.i(TAG, "onButtonClick start subScreen");

         if (SystemUtils2.isInSplitScreenMode()) {
            if (getMainHandler() != null) {
               // The toast is posted to the main-looper handler, so it is shown on the main thread
               // whatever thread delivers this callback.
               getMainHandler().post(() -> Toast.makeText(DrariRoApplication.getSharedAppContext(),
                   R.string.extension_not_supported_toast, Toast.LENGTH_SHORT).show());
            }
            LogUtil.e(TAG, "isInSplitScreenWindowingMode no support subScreen");
            return;
         }

         // Takes the wireless mirror device by default; a wired caller switches to the wired
         // screen's device.
         DeviceWrap deviceWrap = MirrorCastManager.getInstance().getCurrentDeviceInfo();
         if (getCaller().equals("wired.hdmi.add")) {
            // wired screen
            deviceWrap = WiredScreenManager.getInstance().getCastDevice();
         }
         if (deviceWrap != null
             && deviceWrap.getDeviceType() == DeviceType2.MIRACAST && !MiracastVirtualDisplayManager.getInstance()
             .isVirtualDisplaySupported()) {
            if (getMainHandler() != null) {
               getMainHandler().post(() -> Toast.makeText(DrariRoApplication.getSharedAppContext(),
                   R.string.extension_not_supported_toast, Toast.LENGTH_SHORT).show());
            }
            LogUtil.e(TAG, "miracast no support subScreen");
            return;
         }
         String currentPackageName = null;

         // The top task is read only on Q and above. Below Q, currentPackageName stays null, the
         // app check at the next step is skipped, and the start block below does not run either.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RootTaskInfo info = SystemUtils2.getTopTaskInfo(0);
            if (info == null) {
               LogUtil.e(TAG, "get null topTaskInfo!!!");
               return;
            }
            ComponentName cn = info.topActivity;
            if (cn != null) {
               currentPackageName = cn.getPackageName();
               LogUtil.i(TAG, "onButtonClick currentPackageName = " + currentPackageName);
            }
         }

         // An empty package name (no top activity) passes this check; only a known, non-listed
         // package is refused.
         if (!TextUtils.isEmpty(currentPackageName) && !SubScreenApps.isSubScreenApp(
             currentPackageName)) {
            if (getMainHandler() != null) {
               getMainHandler().post(() -> Toast.makeText(DrariRoApplication.getSharedAppContext(),
                   R.string.extension_not_supported_toast, Toast.LENGTH_SHORT).show());
            }
            LogUtil.e(TAG, "current page no support subScreen");
            return;
         }

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (deviceWrap != null) {
               // refSource and castStartTime are set here for the later onSuccess or onFail
               // report. For example, a device that is already mirroring gets the tracked ref
               // "extend_window_pad_direct".
               getCastWindow().startAppExtension(
                   deviceWrap.getDeviceType(), castMode, CastModeManager.this);
               refSource = "extend_window_pad";
               castStartTime = System.currentTimeMillis();
               directCast = true;
            } else {
               // With no device to extend to, the button is removed instead of being left in a
               // state that does nothing.
               if (getMultiTaskingManager() != null) {
                  getMultiTaskingManager().disableExpandMode();
               }
               LogUtil.e(TAG, "onButtonClick but no connecting device!");
            }
         }
      }
   };

   private MultiTaskingStateClient getMultiTaskingManager() {
      return multiTaskingManager;
   }

   private MultiTaskingExtendModeCallback getExtendModeCallback() {
      return extendModeCallback;
   }

   private Handler getMainHandler() {
      return mainHandler;
   }

   private String getDeviceName() {
      return deviceName;
   }

   private String getCaller() {
      return caller;
   }

   private Context getContext() {
      return appContext;
   }

   private CastModeController getCastWindow() {
      return castWindow;
   }

   /**
    * Private because instances come only from getInstance. The handler is bound to the main looper
    * so later posts run on the UI thread.
    */
   private CastModeManager() {
      mainHandler = new Handler(Looper.getMainLooper());
      if (MiuiSdkHelper.isTablet() && SystemUtils2.isMultiTaskingSupported()) {
         multiTaskingManager = new MultiTaskingStateClient(DrariRoApplication.getSharedAppContext());
      }
      appContext = DrariRoApplication.getSharedAppContext();
   }

   /**
    * Installs the enable listener for the sub-screen state. startCastMode calls this on every
    * start, and release clears it by passing null.
    */
   private void registerSubScreenListener() {

      SubScreenManager.getInstance().setEnableListener(new SubScreenManager.SubScreenEnableListener() {
         @Override
         public void onSubScreenEnable(String packageName, boolean enable) {
            LogUtil.i(TAG, "onSubScreenEnable:package = %s,enable = %s", packageName,
                String.valueOf(enable));
            // The flag is stored before the checks below, so updateModeOnState sees the new value.
            setSubScreenEnabled(enable);
            // The three blocks are independent, and more than one may post a notification. Example
            // on an OS3+W phone with castMode 1 and enable false: updateModeOnState moves castMode
            // to 4 and posts, and the second block then posts again because castMode is not 2.
            if (SystemUtils2.isOS3PlusAndW() && (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet())) {
               updateModeOnState();
            }
            if (SystemUtils2.isOS3PlusAndW()
                    && (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet())
                    && castMode != 2) {
               updatePhoneNotification(packageName, enable);
            }
            // When the small-window preference is off, the notification's routable flag comes from
            // SystemUtils2.isRoutableApp rather than from the enable value.
            if (SystemUtils2.isOS3PlusAndV()
                && (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet())
                && !PrefWrapper.isSmallWindow(
                DrariRoApplication.getSharedAppContext())) {
               boolean isRoutable = SystemUtils2.isRoutableApp(packageName);
               updatePhoneNotification(packageName, isRoutable);
            }
         }
      });
   }

   private void setSubScreenEnabled(boolean enabled) {
      subScreenEnabled = enabled;
   }

   /**
    * The dialog receives the stored device name plus the package and tray values passed by
    * setDeviceInfo; nothing is shown before statusController exists.
    */
   private void refreshStatus(String packageName, String tray) {
      if (statusController != null) {
         statusController.showCastModeDialog(deviceName, packageName, tray);
      }
   }

   // 刷新投屏状态UI
   private void refreshCastStatus() {
      // Reuses the dialog call with refSource in the package slot and caller in the tray slot.
      if (statusController != null) {
         statusController.showCastModeDialog(deviceName, refSource, caller);
      }
   }

   /**
    * Enables the multitasking extend button, using an icon and a title that contains the peer
    * device name. It gives up silently when the icon cannot be built or the name is empty. It
    * shows nothing when no device is found.
    */
   private void showExtendButton(MultiTaskingStateClient multiTaskingManager, Context context,
                                 MultiTaskingExtendModeCallback callback) {
      Bitmap bitmap = SystemUtils2.createBitmapFromVector(
          DrariRoApplication.getSharedAppContext(), R.drawable.multi_icon);
      if (bitmap == null) {
         LogUtil.e(TAG, "peer device icon get failed!!!");
         return;
      }
      if (context == null) {
         context = DrariRoApplication.getSharedAppContext();
      }
      String applicationTile = context.getString(R.string.application_move);
      DeviceWrap tmpDeviceWrap = MirrorCastManager.getInstance().getCurrentDeviceInfo();
      if (getCaller().equals("wired.hdmi.add")) {
         // wired screen
         tmpDeviceWrap = WiredScreenManager.getInstance().getCastDevice();
      }
      if (tmpDeviceWrap != null) {
         String deviceName = tmpDeviceWrap.getName();
         if (TextUtils.isEmpty(deviceName)) {
            LogUtil.e(TAG, "unknown peer device name!!!");
            return;
         }
         // The peer device name is formatted into the application_move string resource.
         applicationTile = String.format(applicationTile, deviceName);
         if (multiTaskingManager != null) {
            multiTaskingManager.enableExpandMode(bitmap, applicationTile, callback);
         }
      }
   }

   /**
    * Runs on every ACTION_CONFIGURATION_CHANGED broadcast, not only on night-mode changes.
    * Re-enabling the button rebuilds its icon and title with the current configuration.
    */
   private void onNightModeChanged(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      boolean isNightMode =
          (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
      LogUtil.i(TAG, isNightMode ? "进入夜间模式" : "退出夜间模式");
      if (multiTaskingManager != null && multiTaskingManager.isConnected()) {
         showExtendButton(multiTaskingManager, context,
             extendModeCallback);
      }
   }

   /**
    * Tracks how long the extension lasted. For example, a start at 10000 ms and a stop at 70000 ms
    * report a duration of 60000. A missing start time, a negative duration or a missing device
    * drops the event.
    */
   private void reportCastStop(String packageName) {
      if (castStartTime <= 0) {
         DrariRoLog.logErrorWithTag(TAG, "error start time");
         return;
      }

      long screenTime = System.currentTimeMillis() - castStartTime;
      if (screenTime < 0) {
         DrariRoLog.logErrorWithTag(TAG, "error screenTime");
         return;
      }

      DeviceWrap currentDevice = MirrorCastManager.getInstance().getCurrentDeviceInfo();
      if ("wired.hdmi.add".equals(caller)) {
         currentDevice = connectedDevice;
      }
      if (currentDevice == null) {
         DrariRoLog.logErrorWithTag(TAG, "connecting device is null");
         return;
      }
      String castProtocol = DeviceWrap.getSubProtocol(currentDevice);

      Map<String, Object> paramMap = new HashMap<>();
      paramMap.put("app_package_name", packageName);
      paramMap.put("cast_protocol", castProtocol);
      DrariRoLog.logInfoWithTag(TAG, "screenTime = " + screenTime);
      paramMap.put("duration", screenTime);
      paramMap.put("ref", refSource);
      TrackerManager.getInstance().track("secondary_screen_cast_stop", paramMap);
   }

   /**
    * Keeps castMode in line with sub-screen availability: 4 becomes 1 once enabled, and 1 becomes
    * 4 once disabled. Mode 2 is never changed here. After the first rule fires, the second cannot,
    * because it needs the flag to be false.
    */
   private void updateModeOnState() {
      if (castMode == 4 && subScreenEnabled) {
         castMode = 1;
      }
      if (castMode == 1 && !subScreenEnabled) {
         castMode = 4;
         if (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet()) {
            updatePhoneNotification(appContext.getPackageName(), false);
         }
      }
   }

   /**
    * Posts the tablet focus notification for the current castMode. Each post uses the fixed id
    * 20044, so it replaces the earlier one instead of stacking.
    */
   private void updatePadNotification() {
      DrariRoLog.logInfoWithTag(TAG, "updatePadNotification");
      try {
         Notification notification =
             NotificationUtil.buildFocusNotification(appContext, castMode);
         NotificationManager notificationManager =
             (NotificationManager) appContext.getSystemService(
                 Context.NOTIFICATION_SERVICE);
         if (notificationManager != null) {
            notificationManager.notify(20044, notification);
         }
      } catch (JSONException e) {
         DrariRoLog.logErrorWithThrowable(TAG, "Failed to update notification", e);
      }
   }

   /**
    * The work runs through ThreadUtil.executeSerial, and castMode, deviceName and caller are read
    * when the task runs rather than when it is queued.
    */
   private void updatePhoneNotification(final String packageName, final boolean isRoutable) {

      ThreadUtil.executeSerial(new Runnable() {
         @Override
         public void run() {
            DrariRoLog.logInfoWithTag(TAG,
                "updatePhoneNotification: packageName = " + packageName + ", enable = "
                    + isRoutable);
            Context context = getContext();
            if (context == null) {
               DrariRoLog.logErrorWithTag(TAG, "updatePhoneNotification: context is null");
               return;
            }
            try {
               Notification notification = NotificationUtil.buildIslandNotification(
                   context, getDeviceName(), castMode, packageName, isRoutable,
                   getCaller());
               NotificationUtil.postNotification(context, notification);
            } catch (JSONException e) {
               DrariRoLog.logErrorWithThrowable(TAG,
                   "Failed to update notification by state: ", e);
            }
         }
      });
   }

   /**
    * A negative lastMode means nothing was saved (loadSavedMode returns -1), so the dialog starts
    * in state 1 and is shown. Otherwise the saved mode is replayed without saving it again, and
    * this path does not post refreshCastStatus.
    */
   private void handleFirstConnect(int lastMode) {
      if (lastMode < 0) {
         statusController.setState(1);
         mainHandler.post(this::refreshCastStatus);
      } else {
         castMode = loadSavedMode(appContext);
         statusController.setState(castMode);
         restoreLastMode(castMode);
      }
   }

   /**
    * Double-checked locking: the unsynchronized read serves later calls, and the locked re-check
    * stops two threads from both constructing an instance.
    */
   public static CastModeManager getInstance() {
      if (instance == null) {
         synchronized (CastModeManager.class) {
            if (instance == null) {
               instance = new CastModeManager();
            }
         }
      }
      return instance;
   }

   /**
    * Reads the mode that saveCastMode stored, or -1 when none has been stored.
    */
   private int loadSavedMode(Context context) {
      SharedPreferences sharedPreferences =
              context.getSharedPreferences("cast_mode_pref", Context.MODE_PRIVATE);
      int key = sharedPreferences.getInt("cast_mode", -1);
      DrariRoLog.logInfoWithTag(TAG, "getKey in SharedPreferences: " + key);
      return key;
   }

   private void restoreLastMode(int mode) {
      castMode = mode;
      DrariRoLog.logInfoWithTag(TAG, "executeLastMode: " + castMode);
      switchCastMode(castMode, false);
   }

   /**
    * False whenever the window has not been created or has been released.
    */
   public boolean isStatusActive() {
      if (statusController != null) {
         return statusController.isShowing();
      }
      return false;
   }

   public boolean isSubScreenEnabled() {
      return subScreenEnabled;
   }

   /**
    * Acts only on MediaTek vendors, and only after a successful extension that recorded a package.
    * Status 1 turns the app's independent audio on and 0 turns it off; other values are ignored.
    */
   public void onCaptureAudioStatusChanged(int status) {
      LogUtil.i(TAG, "onCaptureAudioStatusChanged:status = %d", status);
      if (!MiuiSdkHelper.isVendorMediatek()) {
         return;
      }
      if (!castSucceeded || TextUtils.isEmpty(castPackage)) {
         return;
      }
      if (status == 1) {
         SystemUtils2.setIndependentAudio(castPackage, true);
      } else if (status == 0) {
         SystemUtils2.setIndependentAudio(castPackage, false);
      }
   }

   /**
    * Tablet-only. If the multitasking client is already connected, the button is shown at once;
    * otherwise binding is started and extendModeListener shows the button on connection.
    */
   public void onMirrorStart() {
      if (!MiuiSdkHelper.isTablet()) {
         return;
      }
      if (multiTaskingManager == null) {
         return;
      }
      if (multiTaskingManager.isConnected()) {
         showExtendButton(multiTaskingManager, appContext, extendModeCallback);
      } else {
         LogUtil.i(TAG, "onMirrorStart bind MultiTaskingStateManagerService.");
         multiTaskingManager.setListener(extendModeListener);
         multiTaskingManager.bind();
      }
      if (configReceiver == null) {
         configReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               onNightModeChanged(context);
            }
         };
         DrariRoApplication.getSharedAppContext()
                          .registerReceiver(configReceiver,
                              new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED),
                              Context.RECEIVER_EXPORTED);
      }
   }

   /**
    * Drops the listeners, controllers and references and switches off independent audio for the
    * extended app. castMode, caller, refSource and connectedDevice keep their values. The next
    * startCastMode creates new controllers, since switchCastMode returns early while castWindow is
    * null.
    */
   public void release() {
      // Release subScreen listener
      SubScreenManager.getInstance().setEnableListener(null);
      // Release status controller
      if (statusController != null) {
         statusController.release();
         statusController = null;
      }
      // Release cast mode controller
      if (castWindow != null) {
         castWindow = null;
      }
      if (multiTaskingManager != null) {
         multiTaskingManager.disableExpandMode();
      }

      serverService = null;
      presenterRef = null;

      if (!TextUtils.isEmpty(castPackage)) {
         SystemUtils2.setIndependentAudio(castPackage, false);
         castPackage = null;
      }

      if (configReceiver != null) {
         DrariRoApplication.getSharedAppContext()
                          .unregisterReceiver(configReceiver);
         configReceiver = null;
      }
   }

   /**
    * Any value is written, including 0 or negatives, but only a positive mode updates castMode in
    * memory. apply() writes to disk asynchronously.
    */
   public void saveCastMode(int mode) {
      if (getContext() == null) {
         return;
      }

      DrariRoLog.logInfoWithTag(TAG, "saveKey: " + mode);

      SharedPreferences sharedPreferences =
              getContext().getSharedPreferences("cast_mode_pref", Context.MODE_PRIVATE);

      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt("cast_mode", mode);
      editor.apply();

      if (mode > 0) {
         this.castMode = mode;
      }
   }

   /**
    * Stored weakly; passing null clears it, and getPresenter then returns null.
    */
   public void setDeviceListPresenter(DeviceListPresenter presenter) {
      if (presenter == null) {
         presenterRef = null;
      } else {
         presenterRef = new WeakReference<>(presenter);
      }
      DrariRoLog.logInfoWithTag(TAG, "setDeviceListPresenter: " + (presenter != null));
   }

   public void setDeviceService(DrariRoServerService service, int type) {
      this.serverService = service;
      this.serviceType = type;
      DrariRoLog.logInfoWithTag(TAG, "setDeviceServiceImpl: " + (service != null));
   }

   /**
    * The first argument goes into deviceName, not into refSource. The dialog refresh is posted to
    * the main thread with the foreground package and the caller.
    */
   public void setDeviceInfo(String refSource, String foregroundPackageName, DeviceType2 deviceType, String caller) {
      this.deviceName = refSource;
      this.deviceType = deviceType;
      mainHandler.post(() -> refreshStatus(foregroundPackageName, caller));
   }

   /**
    * Mode 1 resumes or starts mirroring, and mode 2 starts extension by one of several routes
    * chosen by caller, island support, device type and whether mirroring is running. castMode
    * becomes 2 only later, in onSuccess. Other mode values match no branch, although they may
    * still be saved at the end.
    */
   public void switchCastMode(int mode, boolean shouldSaveState) {
      DrariRoLog.logInfoWithTag(TAG, "switchCastMode: " + mode + ", shouldSaveState: " + shouldSaveState);

      // Without a controller (before startCastMode or after release) the request is dropped, and
      // it is not saved either.
      if (castWindow == null) {
         return;
      }

      boolean isCasting = MirrorCastManager.getInstance().isCasting();

      if (mode == 1) {
         castMode = mode;
         if (caller.equals("wired.hdmi.add")) {
            // wired screen
            if (WiredScreenManager.getInstance().isCasting()) {
               castWindow.startMirrorCast();
            } else {
               WiredScreenManager.getInstance().startCast(1);
            }
         } else {
            if (isCasting) {
               castWindow.startMirrorCast();
            } else {
               // When not casting, a reconnect goes through the presenter if refSource is the
               // dialog activity, or through the server service if it is the service. Any other
               // refSource starts nothing.
               DeviceListPresenter presenter = getPresenter();
               if (presenter == null && serverService == null) {
                  DrariRoLog.logInfoWithTag(TAG, "presenter is null");
                  return;
               }
               if (refSource.equals("com.drariro.DisplayDialogActivity") && presenter != null) {
                  presenter.connectDevice(connectedDevice);
               } else if (refSource.equals("com.drariro.service") && serverService != null) {
                  serverService.startMirrorConnect(refSource, connectedDevice, this.serviceType);
               }
            }
         }
      } else if (mode == 2) {
         // Extension is not tried in split-screen. The recursive call saves mode 1 (if saving
         // applies), and the return skips saving mode 2.
         if (SystemUtils2.isInSplitScreenMode()) {
            switchCastMode(1, shouldSaveState);
            DrariRoLog.logInfoWithTag(TAG, "isInSplitScreenWindowingMode turn to mirror");
            return;
         }
         if ("wired.hdmi.add".equals(caller)) {
            //wired screen cover
            if (!WiredScreenManager.getInstance().isCasting()) {
               // wired screen not casting
               WiredScreenManager.getInstance().startCast(2);
            } else {
               castStartTime = System.currentTimeMillis();
               if (WiredScreenManager.getInstance().isCasting()) {
                  if (MiuiSdkHelper.isTablet()) {
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        SubScreenManager.getInstance()
                                        .setMirrorState(4, this);
                     }
                  } else {
                     castWindow.startAppExtension(deviceType, 2, this);
                  }
                  directCast = true;
               } else {
                  directCast = false;
               }
            }
         } else {
            // Island devices and phones need an active mirror. If the sub-screen is unsupported,
            // the state falls to 4 instead. isCasting is known to be true past this check, so
            // directCast is set to true.
            if (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet()) {
               if (!isCasting) {
                  LogUtil.e(TAG, "casting status error!!");
                  return;
               }

               boolean supportSubScreen = SubScreenApps.supportSubScreen();
               if (supportSubScreen) {
                  DrariRoLog.logDebug(TAG, "startAppExtension, mDeviceType: " + deviceType);
                  if (deviceType != null) {
                     castWindow.startAppExtension(deviceType, 2, this);
                     castStartTime = System.currentTimeMillis();
                     directCast = isCasting;
                  }
               } else {
                  castMode = 4;
                  statusController.setState(castMode);
                  updatePhoneNotification(appContext.getPackageName(),false);
               }
            } else {
               // Tablets without island support ask SubScreenManager for the extension. If
               // mirroring is not running, they also start a reconnect and mark the cast as not
               // direct.
               if (isCasting) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                     SubScreenManager.getInstance()
                                     .setMirrorState(4, this);
                     castStartTime = System.currentTimeMillis();
                     directCast = true;
                  }
               } else {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                     SubScreenManager.getInstance().setMirrorState(4, this);
                     castStartTime = System.currentTimeMillis();
                     directCast = false;
                  }

                  DeviceListPresenter presenter = getPresenter();
                  if (presenter == null && serverService == null) {
                     DrariRoLog.logInfoWithTag(TAG, "presenter is null");
                     return;
                  }
                  if (refSource.equals("com.drariro.DisplayDialogActivity") && presenter != null) {
                     presenter.connectDevice(connectedDevice);
                  } else if (refSource.equals("com.drariro.service") && serverService != null) {
                     serverService.startMirrorConnect(refSource, connectedDevice, this.serviceType);
                  }
               }
            }
         }
      }

      // Only tablets without island support keep the last mode. Early returns above skip this
      // step, so a failed reconnect is not remembered.
      if (shouldSaveState && MiuiSdkHelper.isTablet() && !SystemUtils2.isSupportIsland()) {
         saveCastMode(mode);
      }
   }

   /**
    * Toggles between 1 and 2 from the island control. From 1, an unsupported sub-screen moves to 4
    * and updates the notification. Mode 4 and other values do nothing.
    */
   public void switchModeFromIsland() {

      DrariRoLog.logInfoWithTag(TAG, "switchModeFromIsland, state: " + castMode);

      if (castMode == 1) {
         boolean supportSubScreen = SubScreenApps.supportSubScreen();
         DrariRoLog.logInfoWithTag(TAG, "supportSubScreen: " + supportSubScreen);
         if (supportSubScreen) {
            switchCastMode(2, false);
         } else {
            castMode = 4;
            updatePhoneNotification(appContext.getPackageName(), false);
         }
      } else if (castMode == 2) {
         switchCastMode(1, false);
      }
   }

   /**
    * Only durations in (0, 30000] ms are tracked. For example, a start at 1000 and a result at
    * 4500 report 3500. An unset start time of 0 gives the whole epoch milliseconds, which exceeds
    * the limit and is skipped.
    */
   public void reportCastResult(boolean result, String packageName, boolean coverFlag) {
      long screenTime = System.currentTimeMillis() - castStartTime;
      if (screenTime <= 0 || screenTime > 30000) {
         LogUtil.e(TAG, "useless screenTime no need report");
         return;
      }

      DeviceWrap currentDevice = MirrorCastManager.getInstance().getCurrentDeviceInfo();
      if (caller.equals("wired.hdmi.add")) {
         currentDevice = connectedDevice;
      }

      String castProtocol = DeviceWrap.getSubProtocol(currentDevice);

      // Builds the tracked ref from a local copy, so the field is not changed. For example,
      // "com.drariro.service" with directCast false and cover true becomes
      // "com.drariro.service_connect_cover".
      String refSource = this.refSource;
      if (directCast) {
         refSource += "_direct";
      } else {
         refSource += "_connect";
      }
      if (coverFlag) {
         refSource += "_cover";
      }

      boolean isCastForFirst = DeviceWrap.isCastForFirst(currentDevice);
      boolean hasShowVerifyWindow = MirrorCastManager.getInstance().isVerifyWindowPopup();

      Map<String, Object> paramMap = new HashMap<>();
      paramMap.put("app_package_name", packageName);
      paramMap.put("cast_protocol", castProtocol);
      paramMap.put("cast_result", result ? "成功" : "失败");
      paramMap.put("duration", screenTime);
      paramMap.put("ref", refSource);
      paramMap.put("is_first", isCastForFirst);
      paramMap.put("is_verify_window_popup", hasShowVerifyWindow);
      TrackerManager.getInstance().track("secondary_screen_cast", paramMap);
   }

   /**
    * The extra string, not packageName, is what gets reported as app_package_name.
    */
   @Override
   public void onFail(String packageName, String extra) {
      castSucceeded = false;
      reportCastResult(false, extra, false);
      DrariRoLog.logInfoWithTag(TAG, "onFail");
   }

   /**
    * Marks the extension active (mode 2), updates the tablet or phone notification, and reports
    * the result. Only a non-cover success records the package and enables independent audio, and
    * audio is enabled only for non-wired callers.
    */
   @Override
   public void onSuccess(String packageName, boolean cover) {
      DrariRoLog.logInfoWithTag(TAG, "onSuccess: isCovering = " + cover
          + ", packageName = " + packageName);
      castMode = 2;
      if (statusController != null) {
         statusController.setState(castMode);
      }

      if (MiuiSdkHelper.isTablet() && !SystemUtils2.isSupportIsland()) {
         updatePadNotification();
      } else if (!cover) {
         updatePhoneNotification(packageName, true);
      }

      if (!cover) {
         castSucceeded = true;
         // 刷新一下灵动岛文案
         updatePhoneNotification(packageName, true);
         if (!TextUtils.isEmpty(packageName)
                 && !"wired.hdmi.add".equals(caller)) {
            castPackage = packageName;
            SystemUtils2.setIndependentAudio(packageName, true);
         }
      }

      reportCastResult(true, packageName, cover);
   }

   /**
    * Returns the state to mode 1 and refreshes the notification. It then turns off audio and
    * reports the stop once for the last successful extension.
    */
   @Override
   public void onStop() {
      DrariRoLog.logInfoWithTag(TAG, "onStop");
      castMode = 1;
      statusController.setState(castMode);
      if(MiuiSdkHelper.isTablet() && !SystemUtils2.isSupportIsland()){
         updatePadNotification();
      } else {
         updatePhoneNotification(appContext.getPackageName(), subScreenEnabled);
      }
      // The check and the reset run under one lock, so concurrent onStop calls report the same
      // cast once at most.
      synchronized (this) {
         if (castSucceeded && !TextUtils.isEmpty(castPackage)) {
            SystemUtils2.setIndependentAudio(castPackage, false);
            reportCastStop(castPackage);
            castSucceeded = false;
            castPackage = null;
         }
      }
   }

   /**
    * Call this before switchCastMode. The listener is registered even when device is null, but the
    * fields, the controllers and mode restore are set up only for a non-null device and context.
    */
   public void startCastMode(String refSource, DeviceWrap device, String caller) {
      // Register for SubScreenManager updates first
      registerSubScreenListener();

      if (device == null) {
         return;
      }

      this.connectedDevice = device;
      this.refSource = refSource;
      this.deviceName = device.getName();
      this.deviceType = device.getDeviceType();
      this.caller = caller;

      DrariRoLog.logInfoWithTag(TAG, "createCastModeWindow from: " + this.refSource + ", device: "
          + this.deviceName + ", caller: " + this.caller);

      if (getContext() == null) {
         DrariRoLog.logErrorWithTag(TAG, "context is null");
         return;
      }

      if (castWindow == null) {
         castWindow = new CastModeController(getContext());
      }

      if (statusController == null) {
         statusController = new CastModeWindow(getContext());
      }

      // The dialog activity, the service and the wired screen entry points restore the saved mode.
      // A notification start only logs, and any other refSource does nothing further.
      if (this.refSource.equals("com.drariro.DisplayDialogActivity") || this.refSource.equals(
          "com.drariro.service")) {
         int lastMode = loadSavedMode(getContext());
         DrariRoLog.logInfoWithTag(TAG, "Verify FirstConnect: " + lastMode);
         handleFirstConnect(lastMode);
      } else if (this.refSource.equals("notification")) {
         DrariRoLog.logInfoWithTag(TAG, "create from notification");
      } else if (this.refSource.equals("wired_screen")) {
         DrariRoLog.logInfoWithTag(TAG, "create from wired screen");
         int lastMode = loadSavedMode(getContext());
         DrariRoLog.logInfoWithTag(TAG, "Verify FirstConnect: " + lastMode);
         handleFirstConnect(lastMode);
      }
   }

   public CastModeWindow getStatusController() {
      return statusController;
   }

   /**
    * Returns null when no presenter was set, when it was cleared, or when it has been garbage
    * collected.
    */
   public DeviceListPresenter getPresenter() {
      return presenterRef == null ? null : (DeviceListPresenter) presenterRef.get();
   }
}
