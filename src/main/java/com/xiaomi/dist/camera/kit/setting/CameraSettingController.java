/*
 * Gives one process-wide entry point for reading and writing the per-device camera sharing switch
 * and for hearing about its changes. The singleton guards each call with an init flag and forwards
 * it to a delegate chosen at init. On phones that delegate is backed by the shared setting store
 * and a broadcast receiver; elsewhere it is a no-op. init must come before the other calls, which
 * otherwise log and return early, and unInit releases the delegate's store and receiver. Store
 * status events for the share_camera feature and main-switch broadcasts fan out to every
 * registered listener.
 */
package com.xiaomi.dist.camera.kit.setting;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.kit.StringBuilderUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.devicesettings.DeviceInfo2;
import app.devicesettings.DeviceInfoListener;
import app.devicesettings.SettingDataController;

public final class CameraSettingController implements ICameraSettingController {
    private static final String TAG = "CameraSettingController";
    /**
     * Default for the secure setting when it is missing, so an absent entry is not read as 0, the
     * disabled value.
     */
    private static final int DEFAULT_SHARE_CAMERA_STATE = 1;
    private static final String PREF_KEY_DRARIRO_SHARE_CAMERA_STATE =
            "pref_key_connectivity_share_camera_state";
    private static final String FEATURE_SHARE_CAMERA = "share_camera";
    private static final String ACTION_CAMERA_SWITCH_ON =
            "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_ON";
    private static final String ACTION_CAMERA_SWITCH_OFF =
            "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_OFF";

    /**
     * Set from false to true in init and back in unInit; the other methods read it to refuse calls
     * before init or after unInit.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Chosen on each successful init, so an init after unInit replaces it with a fresh instance.
     */
    public ICameraSettingController delegate;
    @Override
    public void init(@NonNull final Context context) {
        // compareAndSet lets only the first of racing callers build a delegate; any repeat call
        // only logs.
        if (initialized.compareAndSet(false, true)) {
            Objects.requireNonNull(context, "context is null");
            if (UIModeUtils.isPhone(context)) {
                delegate = new DefaultCameraSettingController();
            } else {
                delegate = new NotSupportCameraSettingController();
            }
            delegate.init(context);
        } else {
            Log.w(TAG, "init: already init");
        }
    }

    @Override
    public void setCameraSwitch(@NonNull final String deviceId, final int deviceType,
            @NonNull final String deviceName) {
        if (!initialized.get()) {
            Log.e(TAG, "setCameraSwitch: not init");
            return;
        }
        Objects.requireNonNull(deviceId, "deviceId is null");
        Objects.requireNonNull(deviceName, "deviceName is null");
        delegate.setCameraSwitch(deviceId, deviceType, deviceName);
    }

    @Override
    public int getCameraSwitch(@NonNull final String deviceId) {
        if (!initialized.get()) {
            Log.e(TAG, "getCameraSwitch: not init");
            // When not initialized it returns 2, the same value the phone delegate gives when the
            // main switch is 0.
            return 2;
        }
        Objects.requireNonNull(deviceId, "deviceId is null");
        int status = delegate.getCameraSwitch(deviceId);
        Log.i(TAG, "getDeviceStatus: " + status);
        return status;
    }

    @Override
    public void registerCameraSettingListener(@NonNull final ICameraSettingListener listener) {
        if (!initialized.get()) {
            Log.e(TAG, "registerCameraSettingListener: not init");
            return;
        }
        delegate.registerCameraSettingListener(listener);
    }

    @Override
    public void unInit() {
        // Only a call that finds the flag true reaches the delegate, so a second unInit does not
        // unregister the receiver twice.
        if (initialized.compareAndSet(true, false)) {
            delegate.unInit();
        } else {
            Log.w(TAG, "unInit: already unInit");
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private CameraSettingController() {
    }

    /**
     * Holder is loaded on the first call, and JVM class initialization builds INSTANCE exactly
     * once even with concurrent callers.
     */
    public static CameraSettingController getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final CameraSettingController INSTANCE = new CameraSettingController();

        private Holder() {
        }
    }

    /**
     * Phone implementation: per-device state lives in the shared SettingDataController under the
     * share_camera feature, and the global switch is a Settings.Secure entry whose changes arrive
     * as broadcasts.
     */
    public static class DefaultCameraSettingController implements ICameraSettingController,
            DeviceInfoListener {
        /**
         * Synchronized so receiver and store callbacks can iterate while callers register; a
         * listener added twice is held once.
         */
        public final Set<ICameraSettingListener> listeners;
        public final SettingDataController cameraStore;
        public Context context;

        public DefaultCameraSettingController() {
            Log.i(TAG, "<init>instance");
            cameraStore = SettingDataController.getInstance();
            listeners = Collections.synchronizedSet(new HashSet<>());
            // Registration with the store happens at construction, not in init, and unInit does
            // not undo it.
            cameraStore.registerListener(this);
        }

        @Override
        public void init(@NonNull final Context context) {
            Log.i(TAG, "init");
            this.context = context;
            cameraStore.init(context);
            Log.d(TAG, "registerReceiver");

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CAMERA_SWITCH_ON);
            intentFilter.addAction(ACTION_CAMERA_SWITCH_OFF);
            // From API 33 the exported flag is given explicitly, so broadcasts sent by other apps
            // can reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
        }

        @Override
        public void unInit() {
            // Needs init to have run: it uses the context stored there and unregisters the
            // receiver registered there.
            cameraStore.unInit();
            final Context context = this.context;
            Log.d(TAG, "unRegisterReceiver");
            context.unregisterReceiver(receiver);
            // Listeners are dropped here, so a caller must register again after the next init.
            listeners.clear();
            Log.i(TAG, "unInit");
        }

        @Override
        public void setCameraSwitch(@NonNull final String deviceId, final int deviceType,
                @NonNull final String deviceName) {
            // Every write records status 1 and the current time as last use, together with the
            // given type and name.
            DeviceInfo2 deviceInfo = new DeviceInfo2.Builder().withDeviceId(deviceId)
                    .withDeviceType(deviceType).withDeviceName(deviceName).withStatus(
                            1).withLastUsedTime(
                            System.currentTimeMillis()).build();
            Log.i(TAG, StringBuilderUtils.createStringBuilder("onCameraOpened: ")
                    .append(deviceInfo.toString()).toString());
            // Stored under share_camera, the same feature key that getCameraSwitch reads and
            // onDeviceStatusChanged filters on.
            cameraStore.addDeviceByFeature(FEATURE_SHARE_CAMERA, deviceInfo);
        }

        @Override
        public int getCameraSwitch(@NonNull final String deviceId) {
            final ContentResolver cr = context.getContentResolver();
            // If global switch is disable, set distributed camera disable
            final int mainSwitchState = Settings.Secure.getInt(cr,
                    PREF_KEY_DRARIRO_SHARE_CAMERA_STATE, DEFAULT_SHARE_CAMERA_STATE);
            Log.i(TAG, "getDeviceStatus: mainSwitchState " + mainSwitchState);
            // A 0 main switch overrides every device: with the setting at 0, a device the store
            // holds as 1 still reads as 2.
            if (mainSwitchState == 0) {
                return 2;
            }
            return cameraStore.getDeviceStatusByFeature(FEATURE_SHARE_CAMERA, deviceId);
        }

        @Override
        public void registerCameraSettingListener(@NonNull final ICameraSettingListener listener) {
            listeners.add(listener);
        }

        public void notifyMainSwitchChanged(final boolean open) {
            // Calls every listener on the thread that delivered the broadcast, holding the set's
            // lock for the whole pass.
            listeners.forEach(listener -> listener.onMainSwitchChanged(open));
        }

        @Override
        public void onDeviceStatusChanged(final String feature, final String deviceId,
                final int state) {
            Log.i(TAG, "onDeviceStatusChanged: feature " + feature + " ,deviceId " + deviceId
                    + " ,state " + state);
            // Events for other features kept in the shared store are ignored.
            if (FEATURE_SHARE_CAMERA.equals(feature)) {
                listeners.forEach(listener -> listener.onCameraStatusChanged(deviceId, state));
            }
        }

        @Override
        public void onDeviceNameChanged(final String feature, final String deviceId,
                final String newName) {
        }

        @Override
        public void onDeviceLastUsedTimeChanged(final String feature, final String deviceId,
                final long newLastUsedTime) {
        }

        @Override
        public void onDeviceInfoAdded(final String feature, final DeviceInfo2 deviceInfo) {
        }

        @Override
        public void onDeviceInfoDeleted(final String feature, final String deviceId) {
        }

        /**
         * Turns the two main-switch actions into true or false for listeners; any other action is
         * only logged.
         */
        public final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                Log.i(TAG, "onReceive: action " + action);
                if (ACTION_CAMERA_SWITCH_ON.equals(action)) {
                    notifyMainSwitchChanged(true);
                } else if (ACTION_CAMERA_SWITCH_OFF.equals(action)) {
                    notifyMainSwitchChanged(false);
                }
            }
        };
    }

    /**
     * Used when the device is not a phone: every call is a no-op, and getCameraSwitch reports 1
     * for any device without reading settings.
     */
    public static class NotSupportCameraSettingController implements ICameraSettingController {

        public NotSupportCameraSettingController() {
            Log.i(TAG, "NotSupportCameraConnectSettingController: instance");
        }

        @Override
        public void init(@NonNull final Context context) {

        }

        @Override
        public void unInit() {

        }

        @Override
        public void setCameraSwitch(@NonNull final String deviceId, final int deviceType,
                @NonNull final String deviceName) {
        }

        @Override
        public int getCameraSwitch(@NonNull final String deviceId) {
            return 1;
        }

        @Override
        public void registerCameraSettingListener(@NonNull final ICameraSettingListener listener) {
        }
    }
}
