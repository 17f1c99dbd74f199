/*
 * A foreground Android service that keeps a notification, status bar button and console UI alive
 * while a screen cast connects or runs. Callers go through start(), which packs title, type and
 * caller extras. onStartCommand reads them, posts an island-style, drop-down or default
 * notification, and on type 1 with MIUI cast support builds the console window, starts cast mode
 * and registers settings observers. Cast-state callbacks, the broadcast receiver and two settings
 * observers all act on the shared consoleWindow and projectionSession fields, which can be null
 * and are checked before most uses. Teardown goes through onStop, the prepare-disconnect broadcast
 * or a null restart intent, each ending in stopSelf, and onDestroy then undoes what onCreate
 * registered.
 */
package com.drariro.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.drariro.server.MirrorCastManager;
import com.drariro.server.WiredScreenManager;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.ui.feature.CastModeWindow;
import com.drariro.ui.feature.ConsoleWindow;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.StatusBarUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.WakeLockUtil;
import com.xiaomi.melmeza.utils.LogUtil;

import device3.DeviceType2;
import device3.DeviceWrap;


import notification.NotificationUtil;

import org.json.JSONException;

import com.drariro.data.sp.PrefWrapper;

public class ProjectionService extends Service {
    private static final String TAG = "ML::ProjectionService";
    /**
     * Used by every startForeground and cancel call, so each new notification replaces the
     * previous one instead of stacking.
     */
    private final static int NOTIFICATION_ID = 20044;
    private ConsoleWindow consoleWindow;
    private CastModeManager castModeManager;
    /**
     * Taken from castModeManager.getStatusController in onCreate; only releaseProjection sets it
     * back to null.
     */
    private CastModeWindow projectionSession;
    /**
     * Starts as the casting_tips resource string and is overwritten by the "title" extra on each
     * start command.
     */
    private String title = null;
    private String castModeLabel = null;
    private ActionReceiver actionReceiver;
    private NotificationManager notificationManager;
    private String caller = null;
    private DeviceType2 castConfig = null;
    /**
     * 1 means casting and anything else means connecting; read from the "type" extra with a
     * default of 0.
     */
    private int type = 0;
    /**
     * Snapshot of castModeManager.castMode taken on each start command and passed to the drop-down
     * notification.
     */
    private int castState = 0;
    /**
     * Decided once in onCreate; it gates the extra broadcast actions and all console window work.
     */
    private boolean miuiSupported = false;
    /**
     * Registered with both MirrorCastManager and WiredScreenManager, so a stop reported by either
     * source ends this service.
     */
    private MirrorCastManager.CastStateListener castListener = new MirrorCastManager.CastStateListener() {
        @Override
        public void onStart(DeviceWrap device) {
        }

        @Override
        public void onStop(DeviceWrap device) {
            DrariRoLog.logInfoWithTag(TAG, "handle disconnected event");
            StatusBarUtil.removeStatusBarButton();
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
            // Window teardown is posted to the main looper so it runs on the main thread,
            // whichever thread delivers this callback.
            if (consoleWindow != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> ProjectionService.this.destroyConsoleWindow());
            }
            // Called without waiting for the posted teardown; if the window still exists,
            // onDestroy releases its controller.
            stopSelf();
        }

        @Override
        public void onFailure(DeviceWrap device, int reason) {
            DrariRoLog.logInfoWithTag(TAG, "receive cast failed: " + reason);
            // Stops only when the last start command had type 0 (connecting); after a type 1 start
            // a failure leaves the service running.
            if (type == 0) {
                stopForeground(true);
                stopSelf();
            }
        }
    };
    private ContentObserver privateModeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only a stored value of 1 counts as private mode; 0, any other value or a missing
            // setting gives false.
            boolean isPrivateMode = (1 == SettingsProviderUtil.getSecureInt(getContentResolver(), "screen_project_private_on", 0));
            if (consoleWindow == null) {
                DrariRoLog.logWarn(TAG, "mConsoleWindow is null");
                return;
            }
            consoleWindow.onHangUpChanged(isPrivateMode);
        }
    };
    private final ContentObserver externalDisplayObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reacts only when the flag reads 1: the toast is posted to the main thread and the
            // cast is disconnected with reason "external_display"; 0 or a missing value does
            // nothing.
            if (1 == SettingsProviderUtil.getSystemInt(getContentResolver(), "external_display_connected", 0)) {
                new Handler(Looper.getMainLooper()).post(DisplayUtils::showCastingStartToast);
                CommonUtil2.disconnectDevice("external_display");
            }
        }
    };

    private void showNotificationDown(int castState) throws JSONException {
        DrariRoLog.logInfoWithTag(TAG, "showNotificationDown, state:" + castState);
        // Drop-down style notification whose content depends on castState, e.g. the forced value 1
        // or the tablet's current cast mode.
        startForeground(NOTIFICATION_ID, NotificationUtil.buildFocusNotification(getApplicationContext(), castState));
    }

    private void showNotificationPhone(String castTips, String caller) throws JSONException {
        DrariRoLog.logInfoWithTag(TAG, "showNotificationPhone");
        startForeground(NOTIFICATION_ID, NotificationUtil.createIslandNotification(getApplicationContext(), castTips, caller));
    }

    /**
     * Because this uses startForegroundService, the platform expects startForeground soon after
     * start; here it is called in handleNullIntent, in the permission callback and in the type 1
     * branch of onStartCommand.
     */
    public static void start(Context context, String castTips, int connecting, String caller) {
        Intent intent = new Intent(context, ProjectionService.class);
        intent.putExtra("title", castTips);
        intent.putExtra("type", connecting);
        intent.putExtra("caller", caller);
        context.startForegroundService(intent);
    }

    private void unregisterObservers() {
        getContentResolver().unregisterContentObserver(privateModeObserver);
        getContentResolver().unregisterContentObserver(externalDisplayObserver);
    }

    /**
     * The guide shows at most once: skipped on MIUI 15 or later, otherwise the preference is set
     * before the toast. consoleWindow must be non-null, which holds because this runs only after
     * ensureConsoleWindow.
     */
    private void checkGuideDialog() {
        boolean miui15 = MiuiSdkHelper.isMiuiVersionAtLeast15();
        if (miui15) {
            DrariRoLog.logInfoWithTag(TAG, "miui15 do not create guide dialog");
            return;
        }
        if (!PrefWrapper.isStatusBarGuideShown(DrariRoApplication.getSharedAppContext())) {
            PrefWrapper.setStatusBarGuideShown(DrariRoApplication.getSharedAppContext(), true);
            consoleWindow.showToast();
        }
    }

    /**
     * Posts a notification first, then clears the screening flag and button only when no cast is
     * connected, and stops either way. Nothing has been read from extras yet, so title is the
     * resource default and caller is null or left from an earlier start.
     */
    private void handleNullIntent() throws JSONException {
        DrariRoLog.logWarn(TAG, "handle with null intent");
        if (SystemUtils2.isSupportCastMode()) {
            showNotificationPhone(title, caller);
        } else {
            LogUtil.i(TAG,"not supportCastMode");
            showDefaultNotification();
        }

        if (!CommonUtil2.isAnyCastConnected()) {
            DrariRoLog.logInfoWithTag(TAG, "ProjectionService exit, set screen_project_in_screening false");
            // ensure the cast screening flag is false
            CommonUtil2.setMirrorScreening(false, getApplicationContext());
            StatusBarUtil.removeStatusBarButton();
        }

        stopSelf();
    }

    /**
     * Only dismisses transient UI and keeps the objects, unlike destroyConsoleWindow and
     * releaseProjection; also used for CLOSE_SYSTEM_DIALOGS.
     */
    private void refreshOnConfigChange() {
        if (consoleWindow != null) {
            consoleWindow.dismissToast();
            consoleWindow.dismissConsoleDialog();
        }
        if (projectionSession != null) {
            projectionSession.dismiss();
        }
    }

    private void ensureConsoleWindow() {
        // Created once and reused by later type 1 starts until destroyConsoleWindow clears it.
        if (consoleWindow == null) {
            consoleWindow = new ConsoleWindow(this);
            consoleWindow.setOnDisconnectListener(ProjectionService::onConsoleDisconnect);
        }
    }

    /**
     * Static, so the listener reference captures no service instance; the reason string marks the
     * console as the source of the disconnect.
     */
    private static void onConsoleDisconnect() {
        CommonUtil2.disconnectDevice("com.drariro.service.console");
    }

    private void registerObservers() {
        Uri uriPrivateMode = Settings.Secure.getUriFor("screen_project_private_on");
        // Passing true also reports changes to descendant URIs of each setting.
        getContentResolver().registerContentObserver(uriPrivateMode, true, privateModeObserver);
        Uri uriExternalDisplay = Settings.System.getUriFor("external_display_connected");
        getContentResolver().registerContentObserver(uriExternalDisplay, true, externalDisplayObserver);
    }

    /**
     * Dismiss, release, then null, so repeated calls do nothing.
     */
    private void releaseProjection() {
        if (projectionSession != null) {
            projectionSession.dismiss();
            projectionSession.release();
            projectionSession = null;
        }
    }

    /**
     * Nulling the field makes later receiver actions and observers log a warning and return
     * instead of touching a released window.
     */
    private void destroyConsoleWindow() {
        if (consoleWindow != null) {
            consoleWindow.dismissToast();
            consoleWindow.dismissConsoleDialog();
            consoleWindow.releaseController();
            consoleWindow = null;
        }
    }

    private void sendConsoleAction(String action) {
        if (consoleWindow == null) {
            DrariRoLog.logWarn(TAG, "mConsoleWindow is null");
            return;
        }
        // Shows the console with the current title and an action string such as "status_bar" or
        // "notification_show_more".
        consoleWindow.showConsole(title, action);
    }

    private void showDefaultNotification() {
        // type 1 means casting, otherwise connecting
        Notification notification = type == 1
                ? NotificationUtil.buildCastNotification(getApplicationContext(), title, miuiSupported)
                : NotificationUtil.buildSimpleNotification(getApplicationContext(), title);
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; bind callers get no binder.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshOnConfigChange();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DrariRoLog.logInfoWithTag(TAG, "onCreate");
        final Resources res = getResources();
        title = res.getString(R.string.casting_tips);
        castModeLabel = res.getString(R.string.cast_mode);
        MirrorCastManager.getInstance().addListener(castListener);
        WiredScreenManager.getInstance().setCastCallback(castListener);
        castModeManager = CastModeManager.getInstance();
        // Obtained before the receiver is registered, so the prepare-disconnect action can release
        // it.
        projectionSession = castModeManager.getStatusController();

        miuiSupported = MiuiSdkHelper.isMiuiCastAvailable();
        actionReceiver = new ActionReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drariro.service.prepare.disconnect");
        intentFilter.addAction("com.drariro.service.notification.content");
        intentFilter.addAction("com.drariro.service.notification.disconnect");
        intentFilter.addAction("com.drariro.service.status.bar.content");
        // MIUI-only actions are added only here, so without MIUI support those branches of
        // ActionReceiver never run.
        if (miuiSupported) {
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            intentFilter.addAction("screen_project_hang_up_on");
            intentFilter.addAction("screen_project_private_on");
            intentFilter.addAction("screen_project_small_window_on");
            intentFilter.addAction("com.drariro.service.orientation.changed");
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }
        // Filter priority affects only ordered broadcasts.
        intentFilter.setPriority(1000);
        // Not exported: this app's own broadcasts and system broadcasts such as SCREEN_OFF still
        // arrive.
        registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrariRoLog.logInfoWithTag(TAG, "onDestroy");
        // Removes the cast callbacks first so no onStop or onFailure runs during the rest of
        // teardown.
        MirrorCastManager.getInstance().removeListener(castListener);
        WiredScreenManager.getInstance().setCastCallback(null);
        unregisterReceiver(actionReceiver);
        if (consoleWindow != null) {
            // Only the controller is released; the field is not nulled because the service
            // instance is ending.
            consoleWindow.releaseController();
        }
        if (castModeManager != null) {
            castModeManager.release();
            castModeManager = null;
        }
        StatusBarUtil.removeStatusBarButton();
        unregisterObservers();
        WakeLockUtil.releaseLockedCastWakeLock();
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches handleNullIntent; a JSONException from building the notification
        // is rethrown unchecked and crashes the service.
        if (intent == null) {
            try {
                handleNullIntent();
                return START_NOT_STICKY;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // The same condition later picks island or drop-down notifications. With island support or
        // on a non-tablet, castMode is forced to 1; a tablet without island support keeps the
        // manager's current mode.
        if (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet()) {
            castModeManager.castMode = 1;
            castState = castModeManager.castMode;
        } else {
            castState = castModeManager.castMode;
        }

        // The intent must carry extras as built by start(); getExtras is dereferenced without a
        // null check.
        title = intent.getExtras().getString("title");
        type = intent.getExtras().getInt("type", 0);
        caller = intent.getExtras().getString("caller");
        // The notification from this path is posted only if permission is granted; when it is
        // denied nothing is posted here.
        PermissionActivity.checkNotificationPermission(getApplicationContext(), new PermissionActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                DrariRoLog.logInfoWithTag(TAG, "checkNotificationPermission result=" + granted);
                if (granted) {
                    if (SystemUtils2.isSupportCastMode()) {
                        try {
                            if (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet()) {
                                showNotificationPhone(title, caller);
                            } else {
                                showNotificationDown(castState);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        LogUtil.i(TAG,"not supportCastMode");
                        showDefaultNotification();
                    }
                }
            }
        });
        // Only type 1 builds the console and starts cast mode; a connecting start only logs.
        if (type == 1) {
            DrariRoLog.logInfoWithTag(TAG, "onStartCommand, " + title + " casting, state:" + castState);
            if (miuiSupported) {
                ensureConsoleWindow();

                if (SystemUtils2.isSupportCastMode()) {
                    MirrorCastManager mgr = MirrorCastManager.getInstance();
                    DeviceWrap connectingDevice = mgr.getCurrentDeviceInfo();
                    // A wired HDMI start uses the wired manager's device instead of the mirror
                    // manager's current device.
                    if ("wired.hdmi.add".equals(caller)) {
                        connectingDevice = WiredScreenManager.getInstance().getCastDevice();
                    }
                    castModeManager.startCastMode("notification", connectingDevice, caller);
                    try {
                        // Posted again under the same id, replacing any notification from the
                        // permission callback.
                        if (SystemUtils2.isSupportIsland() || !MiuiSdkHelper.isTablet()) {
                            showNotificationPhone(title, caller);
                        } else {
                            showNotificationDown(castState);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    LogUtil.i(TAG,"not supportCastMode");
                    showDefaultNotification();
                    checkGuideDialog();
                }
                // Runs on every type 1 start, so the button and observers are created again for
                // each casting start.
                consoleWindow.resumeCast();
                StatusBarUtil.createStatusBarButton();
                registerObservers();
            } else {
                DrariRoLog.logInfoWithTag(TAG, "not support miui cast feature");
            }
        } else {
            DrariRoLog.logInfoWithTag(TAG, "onStartCommand, " + title + " connecting");
        }

        return START_NOT_STICKY;
    }

    /**
     * Forwards the current title and caller with the action and device type; does nothing once
     * onDestroy has nulled castModeManager.
     */
    public void sendCastAction(String action, DeviceType2 deviceType) {
        if (castModeManager != null) {
            castModeManager.setDeviceInfo(title, action, deviceType, caller);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch the console
     * window directly.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DrariRoLog.logInfoWithTag(TAG, "projection receive action: " + action);
            if ("com.drariro.service.prepare.disconnect".equals(action)) {
                // Full local teardown before stopSelf: foreground, console window, projection
                // session and status bar button.
                DrariRoLog.logInfoWithTag(TAG, "handle disconnecting event");
                stopForeground(true);
                destroyConsoleWindow();
                releaseProjection();
                StatusBarUtil.removeStatusBarButton();
                stopSelf();
            } else if ("com.drariro.service.notification.content".equals(action)) {
                if (miuiSupported) {
                    if (SystemUtils2.isSupportCastMode()) {
                        DeviceWrap connectingDevice;
                        // caller holds the value from the last start command and picks which
                        // manager supplies the device.
                        if (caller.equals("wired.hdmi.add")) {
                            connectingDevice = WiredScreenManager.getInstance().getCastDevice();
                        } else {
                            connectingDevice = MirrorCastManager.getInstance().getCurrentDeviceInfo();
                        }
                        // Without a current device there is no device type to send, so the tap is
                        // dropped.
                        if (connectingDevice == null) {
                            DrariRoLog.logWarn(TAG, "ACTION_NOTIFICATION_CONTENT connectingDevice == null!!!");
                            return;
                        }
                        sendCastAction("notification_show_more", connectingDevice.getDeviceType());
                    } else {
                        sendConsoleAction("notification_show_more");
                    }
                }
            } else if ("com.drariro.service.notification.disconnect".equals(action)) {
                // Disconnects with the notification as the reason, then collapses the shade the
                // tap came from.
                CommonUtil2.disconnectDevice("com.drariro.service.notification");
                StatusBarUtil.collapseStatusBar();
            } else if ("com.drariro.service.status.bar.content".equals(action)) {
                if (miuiSupported) {
                    sendConsoleAction("status_bar");
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The button is removed when the screen turns off and recreated on unlock by the
                // next branch.
                StatusBarUtil.removeStatusBarButton();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                StatusBarUtil.createStatusBarButton();
            } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                // Closing system dialogs dismisses the console UI in the same way as a
                // configuration change.
                refreshOnConfigChange();
            } else if ("screen_project_small_window_on".equals(action)) {
                // A missing extra defaults to true, turning small-window mode on.
                boolean isSmallWindowMode = intent.getBooleanExtra("extra", true);
                if (consoleWindow == null) {
                    DrariRoLog.logWarn(TAG, "mConsoleWindow is null");
                    return;
                }
                consoleWindow.onSmallWindowChanged(isSmallWindowMode);
            } else if ("screen_project_hang_up_on".equals(action)) {
                if (consoleWindow == null) {
                    DrariRoLog.logWarn(TAG, "mConsoleWindow is null");
                    return;
                }
                consoleWindow.hangUp();
            } else if ("screen_project_private_on".equals(action)) {
                // A missing extra defaults to true, turning private mode on.
                boolean isPrivateMode = intent.getBooleanExtra("extra", true);
                if (consoleWindow == null) {
                    DrariRoLog.logWarn(TAG, "mConsoleWindow is null");
                    return;
                }
                consoleWindow.onPrivateChanged(isPrivateMode);
            } else if ("com.drariro.service.orientation.changed".equals(action)) {
                // The button is recreated after a rotation, e.g. so it matches the new
                // orientation.
                StatusBarUtil.createStatusBarButton();
            }
        }
    }
}
