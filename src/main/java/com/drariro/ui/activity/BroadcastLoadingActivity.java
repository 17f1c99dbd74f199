/*
 * Loading page for a broadcast cast to one target device, identified by a wired or non-wired MAC
 * taken from the launch intent. onCreate reads the target, the origin code and the entrance, binds
 * DrariRoServerService, and schedules a same-Wi-Fi hint after 10 s and a give-up after 30 s. When
 * the service connects, a mirror scan starts for the entrance's scan id, weakly held listeners are
 * registered with MirrorCastManager and DeviceManager2, and already known devices are replayed.
 * The first device whose MAC matches starts one async connect, and the cast result callbacks
 * cancel both timers. On flip devices, a device state of 0 cancels an in-progress connect and
 * closes the page; onDestroy records the result, stops the scan, unbinds the service and removes
 * the listeners.
 */
package com.drariro.ui.activity;

import devicestate.DeviceStateProxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.server.DeviceManager2;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.BroadcastCastHelper;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ThreadUtil;
import com.miui.circulate.log.TagEncoder;
import com.xiaomi.melmeza.client.MelmeZaDevice;
import com.xiaomi.melmeza.utils.LogUtil;

import app.cydaza.DrariRoReflect;
import device3.DeviceType2;
import device3.DeviceWrap;
import tracking2.TrackerManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

/**
 * 广播投屏 loading 界面，支持 NFC 入口
 */
public class BroadcastLoadingActivity extends LoadingActivity {

    private static final String TAG = "ML::BroadcastLoadingActivity";
    /**
     * Milliseconds after onCreate (30,000) before the page gives up and finishes.
     */
    private static final int TIMEOUT_DURATION = 30 * 1000;
    /**
     * Milliseconds after onCreate (10,000) before the same-Wi-Fi hint is shown, if no result has
     * arrived yet.
     */
    private static final int TOAST_DURATION = 10 * 1000;
    /**
     * Static, so it is set by the latest onCreate and cleared by the latest onDestroy of any
     * instance.
     */
    public static boolean isActive = false;
    /**
     * Read only when from is 513, and passed to startBroadcastCast once the service connects.
     */
    private String idHash;
    /**
     * Result of bindService; unbindService is called in onDestroy only when it is true.
     */
    private boolean serviceBound;
    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy; later uses check it
     * for null.
     */
    private DrariRoServerService service;
    private Runnable timeoutRunnable, toastRunnable;
    /**
     * 512 is the default; 513 selects the BroadcastCastHelper path, which starts the cast on
     * connect, reports failure on timeout and skips the "don't move" toast.
     */
    private int from = 512;
    private String targetMac, targetWiredMac;
    /**
     * Set to true on the first MAC match and never reset here, so each instance makes at most one
     * connect attempt.
     */
    private volatile boolean connecting = false;
    /**
     * "NFC" and "NFC遥控器" pick the scan and connect ids; any other value, null included, starts
     * neither a scan nor a connect.
     */
    private String entrance;

    private WeakDeviceListener deviceListener;

    private WeakCastCallback mirrorCallback;
    /**
     * Created lazily, only on flip devices, and unregistered in onDestroy.
     */
    private DeviceStateManager.FoldStateListener foldStateListener = null;
    /**
     * onServiceConnected assumes the binder is a DrariRoServerService.CallbackBinder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceConnected");
            service = ((DrariRoServerService.CallbackBinder) iBinder).getService();
            if (Objects.equals(entrance, "NFC")) {
                service.startMirrorScanBinary("com.drariro.service:broadcast", 2);
            } else if (Objects.equals(entrance, "NFC遥控器")) {
                service.startMirrorScanBinary("com.drariro.service:broadcastOnehop", 2);
            }
            // The cast callback is registered before any connect can start, so a result for a
            // device found during the replay below is not missed.
            mirrorCallback = new WeakCastCallback(BroadcastLoadingActivity.this);
            MirrorCastManager.getInstance().addListener(mirrorCallback);
            if (from == 513) {
                BroadcastCastHelper.getInstance().startBroadcastCast(from, idHash);
            }
            deviceListener = new WeakDeviceListener(BroadcastLoadingActivity.this);
            DeviceManager2.getInstance().addListener(deviceListener);
            // Devices found before binding are fed through onDeviceUpdated, the same path the
            // listener uses, so a target already known is matched at once.
            Map<String, DeviceWrap> devices = DeviceManager2.getInstance().getCastDevices();
            if (null != devices && !devices.isEmpty()) {
                for (DeviceWrap device : devices.values()) {
                    onDeviceUpdated(device);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DrariRoLog.logInfoWithTag(TAG, "onServiceDisconnected");
            // Only the reference is dropped; the listeners stay registered until onDestroy.
            service = null;
        }
    };


    /**
     * Idempotent: a second call keeps the existing listener. The application context is used, so
     * the listener does not hold this activity as its context.
     */
    private void initFoldListener() {
        if (foldStateListener != null) {
            return;
        }
        foldStateListener = new DeviceStateManager.FoldStateListener(DrariRoApplication.getSharedAppContext(), this::onFoldStateChanged);
    }

    /**
     * The Boolean fold value is ignored; the current state is read from DeviceStateProxy instead.
     * stopCasting runs on the callback's thread, while finish is moved to the UI thread.
     */
    private void onFoldStateChanged(Boolean fold) {

        int nfcScreenState = DeviceStateProxy.getInstance().getCurrentState();
        DrariRoLog.logInfoWithTag(TAG, "nfc screen callback state: " + nfcScreenState);
        if (nfcScreenState == 0) {
            stopCasting();
        }
        runOnUiThread(() -> handleScreenState(nfcScreenState));

    }

    private void handleScreenState(int deviceState) {
        if (deviceState == 0) {
            finish();
        }
    }

    /**
     * Picks the scan id for the entrance, with "nfc_error" for any other entrance. It acts only if
     * the service is bound and MirrorCastManager reports a connect in progress: it records the
     * cancel reason, stops the connect, signals cancel, then stops the scan.
     */
    private void stopCasting() {
        String sid = null;
        if (Objects.equals(entrance, "NFC")) {
            sid = "com.drariro.service:broadcast";
        } else if (Objects.equals(entrance, "NFC遥控器")) {
            sid = "com.drariro.service:broadcastOnehop";
        } else {
            sid = "nfc_error";
        }
        if (null != service) {
            if (MirrorCastManager.getInstance().isConnecting()) {
                MirrorCastManager.getInstance().setCancelWay("内屏切换至外屏");
                service.stopMirrorConnect(sid);
                MirrorCastManager.getInstance().onCancel();
                service.stopMirrorScan(sid);
            }
        }
    }

    /**
     * Holds the activity weakly, so registration with the DeviceManager2 singleton does not keep a
     * destroyed page alive. Found and updated events share one path, and removals are ignored.
     */
    private static class WeakDeviceListener implements DeviceManager2.DeviceListener {

        private WeakReference ref;

        public WeakDeviceListener(BroadcastLoadingActivity castActivity) {
            ref = new WeakReference(castActivity);
        }

        @Override
        public void onDeviceFound(DeviceWrap deviceWrap) {
            if (ref.get() != null)
                ((BroadcastLoadingActivity) ref.get()).onDeviceUpdated(deviceWrap);
        }

        @Override
        public void onDeviceRemoved(DeviceWrap deviceWrap) {
        }

        @Override
        public void onDeviceUpdated(DeviceWrap deviceWrap) {
            if (ref.get() != null)
                ((BroadcastLoadingActivity) ref.get()).onDeviceUpdated(deviceWrap);
        }
    }

    /**
     * Handles only MELMEZA and MELMEZA_DATA results, and ignores them once the page is destroyed or
     * finishing.
     */
    private static class WeakCastCallback implements MirrorCastManager.CastStateListener {
        private WeakReference ref;

        public WeakCastCallback(BroadcastLoadingActivity castActivity) {
            ref = new WeakReference(castActivity);
        }

        @Override
        public void onStart(DeviceWrap deviceWrap) {
            // Null devices, other device types, a collected activity, or one that is destroyed or
            // finishing are all ignored.
            if (null == deviceWrap) {
                return;
            }
            DeviceType2 deviceType = deviceWrap.getDeviceType();
            if (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA) {
                DrariRoLog.logDebug(TAG, "onConnectSuccess");
                BroadcastLoadingActivity broadcastLoadingActivity =
                    (BroadcastLoadingActivity) ref.get();
                if (broadcastLoadingActivity != null) {
                    if (broadcastLoadingActivity.isDestroyed() || broadcastLoadingActivity.isFinishing()) {
                        return;
                    }
                    ((BroadcastLoadingActivity) ref.get()).notifyConnectSuccess();
                }
            }
        }

        @Override
        public void onStop(DeviceWrap device) {
        }

        @Override
        public void onFailure(DeviceWrap device, int errorCode) {
            if (null == device) {
                return;
            }
            DeviceType2 deviceType = device.getDeviceType();
            if (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA) {
                DrariRoLog.logDebug(TAG, "onConnectFailure");
                BroadcastLoadingActivity broadcastLoadingActivity =
                    (BroadcastLoadingActivity) ref.get();
                if (broadcastLoadingActivity != null) {
                    if (broadcastLoadingActivity.isDestroyed() || broadcastLoadingActivity.isFinishing()) {
                        return;
                    }
                    broadcastLoadingActivity.notifyConnectFailed();
                }
            }
        }
    }

    /**
     * Asks ActivityRegistry to finish(1) before launching. FLAG_ACTIVITY_NEW_TASK allows the
     * launch from a context that is not an Activity.
     */
    public static void start(Context context, Bundle extras) {
        ActivityRegistry.getInstance().finish(1);
        Intent i = new Intent(context, BroadcastLoadingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(extras);
        context.startActivity(i);
    }

    /**
     * Runs on mainHandler, the handler both timers were posted to, so removing them there stops
     * the hint and the timeout from firing after a success.
     */
    private void notifyConnectSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DrariRoLog.logInfoWithTag(TAG, "onConnectSuccess true");
                castSuccess = true;
                updateResult();
                if (timeoutRunnable != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                }
                if (toastRunnable != null) {
                    mainHandler.removeCallbacks(toastRunnable);
                }
            }
        });
    }

    /**
     * Shows a failure toast and records the failure, but does not finish the page itself; both
     * timers are cancelled as on success.
     */
    private void notifyConnectFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DrariRoLog.logErrorWithTag(TAG, "onConnectFailed false");
                Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.nfc_connect_failed_toast, Toast.LENGTH_SHORT).show();
                castSuccess = false;
                updateResult();
                if (timeoutRunnable != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                }
                if (toastRunnable != null) {
                    mainHandler.removeCallbacks(toastRunnable);
                }
            }
        });
    }

    /**
     * Cancels any earlier pair first, so repeated calls never leave stale runnables. Called from
     * onCreate at t = 0, the hint fires at 10 s and the timeout at 30 s unless a result cancels
     * them.
     */
    private void scheduleTimeouts() {
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
        if (toastRunnable != null) {
            mainHandler.removeCallbacks(toastRunnable);
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                DrariRoLog.logRemote(TAG, "Broadcast cast timeout, exit!");
                // A timeout counts as a failed cast in the event recorded by onDestroy; for from
                // 513 it is also reported to BroadcastCastHelper.
                castSuccess = false;
                updateResult();
                finish();
                if (from == 513) {
                    BroadcastCastHelper.getInstance().onFailed();
                }
            }
        };
        toastRunnable = new Runnable() {
            @Override
            public void run() {
                DrariRoLog.logRemote(TAG, "Long time not success, toast same wifi");
                showSameWifiHint();
            }
        };
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT_DURATION);
        mainHandler.postDelayed(toastRunnable, TOAST_DURATION);
    }

    private void onDeviceUpdated(DeviceWrap updateDevice) {
        // Non-MelmeZa types and devices with an empty MAC are skipped. The MAC is compared to both
        // the wired and non-wired targets, ignoring case, and a null target never matches.
        DeviceType2 type = updateDevice.getDeviceType();
        DrariRoLog.logInfoWithTag(TAG, "device update: " + type);
        if (type != DeviceType2.MELMEZA && type != DeviceType2.MELMEZA_DATA) {
            return;
        }
        // The cast assumes every MELMEZA or MELMEZA_DATA device wraps a MelmeZaDevice.
        final MelmeZaDevice device = (MelmeZaDevice) updateDevice.getRawDevice();
        String mac = device.getMac();
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (mac.equalsIgnoreCase(targetMac) || mac.equalsIgnoreCase(targetWiredMac)) {
            DrariRoLog.logInfoWithTag(TAG, "device matched: " + device.getId());
            // Only the first matching device starts a connect; later updates for it, or a match on
            // the other MAC, are dropped.
            if (connecting) {
                DrariRoLog.logDebug(TAG, "already connecting, ignore");
                return;
            }
            connecting = true;
            DrariRoLog.logInfoWithTag(TAG, "start connect");
            ThreadUtil.executeAsync(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread. If requireCast returns false, no connect is
                    // made and connecting stays true, so this page makes no further attempt.
                    boolean isSp = CommonUtil2.requireCast(CommonUtil2.buildDeviceBundle(updateDevice));
                    if (!isSp) {
                        DrariRoLog.logInfoWithTag(TAG, "nfc connect device: lock can not be granted");
                        return;
                    }
                    device.setDeviceType(4);
                    // If the service has disconnected in the meantime, the connect is skipped
                    // without a callback, leaving the timeout to end the page.
                    if (null != service) {
                        if (Objects.equals(entrance, "NFC")) {
                            service.startMirrorConnect("com.drariro.service:broadcast", updateDevice, 0);
                        } else if (Objects.equals(entrance, "NFC遥控器")) {
                            service.startMirrorConnect("com.drariro.service:broadcastOnehop", updateDevice, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DrariRoLog.logInfoWithTag(TAG, "onConfigurationChanged newConfig: " + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrariRoLog.logInfoWithTag(TAG, "onCreate");
        // On flip devices, a current state of 0 calls finish() but does not leave onCreate, so the
        // binding and timers below are still set up and onDestroy releases them.
        if (DrariRoReflect.isFlipDevice()) {
            int nfcScreenState = DeviceStateProxy.getInstance().getCurrentState();
            DrariRoLog.logInfoWithTag(TAG, "nfc current flip State: " + nfcScreenState);
            if (nfcScreenState == 0) {
                finish();
            } else {
                initFoldListener();
                DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
            }
        }
        isActive = true;
        Intent intent = getIntent();
        targetMac = intent.getStringExtra("mac");
        targetWiredMac = intent.getStringExtra("wired_mac");
        // Both MACs are passed through TagEncoder before logging instead of being written in raw
        // form.
        LogUtil.i(TAG, "onCreate mTargetDeviceMac = %s, mTargetWiredMac = %s",
                TagEncoder.encodeTag(targetMac), TagEncoder.encodeTag(targetWiredMac));
        from = intent.getIntExtra("from", 512);
        if (from == 513) {
            idHash = intent.getStringExtra("idhash");
        }
        entrance = intent.getStringExtra("broadcastEntrance");
        if (Objects.equals(entrance, "NFC")) {
            TrackerManager.getInstance().recordStringEvent("cast_entrance", "NFC");
        } else if (Objects.equals(entrance, "NFC遥控器")) {
            TrackerManager.getInstance().recordStringEvent("cast_entrance", "NFC遥控器");
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the returned flag decides
        // whether onDestroy unbinds.
        serviceBound = bindService(new Intent(this, DrariRoServerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        if (from != 513) {
            Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.toast_nfc_dont_move, Toast.LENGTH_SHORT).show();
        }
        scheduleTimeouts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrariRoLog.logInfoWithTag(TAG, "onDestroy");
        isActive = false;
        // Records castSuccess as 1 or 0; it stays false unless a success callback arrived.
        TrackerManager.getInstance().recordNumericEvent("broadcast_cast", castSuccess ? 1L : 0L);
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
        if (toastRunnable != null) {
            mainHandler.removeCallbacks(toastRunnable);
        }
        // The scan is stopped before unbinding, while the service reference is still usable.
        if (serviceBound) {
            if (service != null) {
                if (Objects.equals(entrance, "NFC")) {
                    service.stopMirrorScan("com.drariro.service:broadcast");
                } else if (Objects.equals(entrance, "NFC遥控器")) {
                    service.stopMirrorScan("com.drariro.service:broadcastOnehop");
                }
            }
            unbindService(serviceConnection);
            serviceBound = false;
            service = null;
        }
        if (deviceListener != null) {
            DeviceManager2.getInstance().removeListener(deviceListener);
            deviceListener = null;
        }
        if (mirrorCallback != null) {
            MirrorCastManager.getInstance().removeListener(mirrorCallback);
            mirrorCallback = null;
        }
        if (foldStateListener != null) {
            DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
            foldStateListener = null;
        }
    }
}
