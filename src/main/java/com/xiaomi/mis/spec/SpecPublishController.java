/*
 * Keeps this app connected to the MIS ProxyService and pushes device state and messages through
 * it. onStart registers for the MIS launch broadcast and binds; on connection the manager is first
 * checked with getMipDid, then stored, linked to death and announced to the dispatcher.
 * reportDevice and postDeviceMessage post binder calls to getHandler(), using whatever manager is
 * stored at that moment. Binder death clears the manager, unbinds and reports disconnection.
 * Shared state is specPublishManager, lastUser (the user the bind was made for, -1 when none) and
 * lastReportedDevice (a copy of the last device posted successfully).
 */
package com.xiaomi.mis.spec;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.xiaomi.mis.device.DeviceInfo2;

import wire.DeviceRecord;

import util.UserHandleUtil;

import com.miui.circulate.log.Logger2;

import service.ServiceConnectionListener;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

class SpecPublishController extends ListenerHost {
    private final ConcurrentHashMap callbacks = new ConcurrentHashMap();
    /**
     * Every bind and unbind uses this one connection object, so unbindService with it releases
     * whichever bind was made last.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.i("MisSpec.SpecPublishController", "onServiceConnected");
            SpecPublishManager manager = SpecPublishManager.Stub.asInterface(service);
            // Cancels the 2000 ms timeout posted at bind time, so the timeout warning appears only
            // when no connection arrives within that time.
            getHandler().removeCallbacks(bindTimeoutTask);
            // Connection callbacks arrive on the main thread; the manager setup, including the
            // getMipDid binder call, runs on the handler instead.
            getHandler().post(() -> {
                connectManager(manager);
            });
        }

        private void connectManager(SpecPublishManager manager) {
            SpecPublishController.this.onMisServiceConnected(manager);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.i("MisSpec.SpecPublishController", "onServiceDisconnected");
            // Forgetting the last device makes the next reportDevice compare against null rather
            // than against state from before the disconnect; the manager itself is cleared only on
            // the binder-death path.
            lastReportedDevice = null;
        }
    };
    /**
     * Only logs; it is posted 2000 ms after each bind request and removed when the connection
     * arrives.
     */
    private final Runnable bindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.w("MisSpec.SpecPublishController", "onMisServiceBindTimeout");
        }
    };
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // binderDied runs on a binder thread; the cleanup is posted so it runs on the handler
            // like the other state changes.
            Logger2.e("MisSpec.SpecPublishController", "binderDied");
            getHandler().post(() -> {
                onBinderDiedTask();
            });
        }

        private void onBinderDiedTask() {
            handleBinderDied();
        }
    };
    // Binds to MIS again once it announces its launch
    private final BroadcastReceiver misLaunchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.i("MisSpec.SpecPublishController", "onReceive ACTION_MIS_LAUNCH context = " + context);
            // Rebinding needs the controller's own context field, so a null field ends handling
            // even though the receiver gets a context argument.
            if (intent == null || SpecPublishController.this.context == null) {
                Logger2.w("MisSpec.SpecPublishController", "onReceive ACTION_MIS_LAUNCH intent or mContext == null");
                return;
            }

            getHandler().post(() -> {
                handleMisLaunch(intent);
            });
        }

        private void handleMisLaunch(Intent intent) {
            // isMultiUser returns false, so this user check is skipped and every launch broadcast
            // leads to a same-user bind.
            if (isMultiUser()) {
                int fromUser = intent.getIntExtra("userid", -1);
                // A missing "userid" extra reads as -1, and the broadcast is then ignored.
                if (fromUser == -1) {
                    Logger2.w("MisSpec.SpecPublishController", "onReceive ignore ACTION_MIS_LAUNCH fromUser = -1");
                    return;
                }

                int currentUser = UserIdHelper.getCurrentUserId();
                // Only a launch from the foreground user triggers a bind; for example, fromUser 10
                // with currentUser 0 is ignored.
                if (fromUser != currentUser) {
                    Logger2.w("MisSpec.SpecPublishController", "onReceive ignore ACTION_MIS_LAUNCH fromUser = " + fromUser + ", currentUser = " + currentUser + ", lastUser = " + lastUser);
                    return;
                }
            }
            bindMisService(SpecPublishController.this.context);
        }
    };
    private SpecPublishManager specPublishManager;
    private Context context;
    /**
     * -1 means no bind is recorded; it is set to the current user id after a bind call and reset
     * by unbindMisService.
     */
    private int lastUser = -1;
    /**
     * Copy of the last device whose report was posted successfully; reportDevice compares against
     * it to skip unchanged reports.
     */
    private DeviceInfo2 lastReportedDevice;

    SpecPublishController(@NonNull Context context, @NonNull ServiceConnectionListener dispatcher) {
        this.context = context;
        // The given listener is added to the dispatcher, which later receives onServiceConnected
        // and onServiceDisconnected.
        getDispatcher().addListener(dispatcher);
    }

    private static boolean isMultiUser() {
        return false;
    }

    private void bindMisService(@NonNull Context context) {
        if (isMultiUser()) {
            bindMisServiceAsUser(context);
        } else {
            bindMisServiceSameUser(context);
        }
    }

    /**
     * The boolean from bindService is not checked here; after any bind call that does not throw,
     * lastUser is recorded and the timeout is posted.
     */
    private void bindMisServiceSameUser(@NonNull Context context) {
        Logger2.i("MisSpec.SpecPublishController", "bindMisServiceSameUser");
        try {
            Intent mIntent = new Intent();
            ComponentName component = ComponentName.unflattenFromString("com.xiaomi.mis/com.xiaomi.mis.proxy.ProxyService");
            mIntent.setComponent(component);
            mIntent.setAction("spec_sdk_action");
            context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            lastUser = UserIdHelper.getCurrentUserId();
            Logger2.i("MisSpec.SpecPublishController", "bindMisServiceSameUser: " + component + ", by " + this.context.getPackageName());
            getHandler().postDelayed(bindTimeoutTask, 2000);
        } catch (Exception e) {
            Logger2.w("MisSpec.SpecPublishController", "bindMisServiceSameUser error: " + e.getMessage());
        }
    }

    private void bindMisServiceAsUser(@NonNull Context context) {
        int currentUser = UserIdHelper.getCurrentUserId();
        // User 0 is treated as still booting; the bind is left to the MIS_LAUNCH broadcast.
        if (currentUser == 0) {
            Logger2.e("MisSpec.SpecPublishController", "bindMisService: system booting, wait mis broadcast");
            return;
        }

        // Example: lastUser 10 and currentUser 10 returns with no change; lastUser 10 and
        // currentUser 11 clears the manager, unbinds (lastUser becomes -1), then binds as 11.
        if (lastUser != -1) {
            if (lastUser == currentUser) {
                Logger2.e("MisSpec.SpecPublishController", "bindMisService: already bind as user = " + currentUser);
                return;
            } else {
                Logger2.i("MisSpec.SpecPublishController", "bindMisService: unbind last mis user = " + lastUser);
                unsetMisService();
                unbindMisService(context);
            }
        }

        try {
            Intent mIntent = new Intent();
            ComponentName component = ComponentName.unflattenFromString("com.xiaomi.mis/com.xiaomi.mis.proxy.ProxyService");
            mIntent.setComponent(component);
            mIntent.setAction("spec_sdk_action");

            UserHandle userHandle = UserHandleUtil.getCurrentUserHandle();
            // With no handle, the method returns before binding and lastUser is unchanged.
            if (userHandle == null) {
                Logger2.w("MisSpec.SpecPublishController", "bindMisService userHandle == null");
                return;
            }

            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // The unlock state is only logged; binding is attempted either way.
            boolean isUserUnlocked = userManager.isUserUnlocked(userHandle);
            Logger2.i("MisSpec.SpecPublishController", "bindServiceAsUser service = " + component + ", by package: " + context.getPackageName() + ", asUser = " + userHandle + ", isUserUnlocked = " + isUserUnlocked);

            boolean bindSuccess = bindServiceAsUserCompat(context, mIntent, userHandle);
            // A failed bind still unbinds this connection; lastUser stays -1, so the next launch
            // broadcast tries again.
            if (!bindSuccess) {
                Logger2.i("MisSpec.SpecPublishController", "bindServiceAsUser error, and wait broadcast");
                context.unbindService(serviceConnection);
                return;
            }

            lastUser = currentUser;
            getHandler().postDelayed(bindTimeoutTask, 2000);
        } catch (Exception e) {
            Logger2.w("MisSpec.SpecPublishController", "bindMisService error: " + e.getMessage());
        }
    }

    /**
     * From API 30 the public call is used; older versions look the method up by reflection, and
     * any lookup or invoke failure is logged and returns false.
     */
    private boolean bindServiceAsUserCompat(Context context, Intent intent, UserHandle userHandle) {
        boolean bindSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bindSuccess = context.bindServiceAsUser(intent, serviceConnection, Context.BIND_AUTO_CREATE, userHandle);
        } else {
            // 反射调用
            try {
                Method bindServiceAsUserMethod = Context.class.getMethod("bindServiceAsUser",
                        Intent.class, ServiceConnection.class, int.class, UserHandle.class);
                // The reflective result is unboxed; exceptions the target throws arrive wrapped
                // and are caught by the last catch.
                bindSuccess = (boolean) bindServiceAsUserMethod.invoke(context, intent, serviceConnection, Context.BIND_AUTO_CREATE, userHandle);
            } catch (NoSuchMethodException e) {
                Logger2.w("MisSpec.SpecPublishController", "bindServiceAsUser NoSuchMethodException: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger2.w("MisSpec.SpecPublishController", "bindServiceAsUser IllegalAccessException: " + e.getMessage());
            } catch (Exception e) {
                Logger2.wThrowable("MisSpec.SpecPublishController", "bindServiceAsUser unexpected error: " + e.getMessage(), e);
            }
        }
        return bindSuccess;
    }

    private void unbindMisService(@NonNull Context context) {
        // Unbinds only when lastUser records a bind; lastUser is reset even if unbinding
        // throws.
        if (lastUser != -1) {
            Logger2.i("MisSpec.SpecPublishController", "unbindMisService as user:" + lastUser);
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger2.w("MisSpec.SpecPublishController", "unbindMisService error: " + e.getMessage());
            }
            lastUser = -1;
        } else {
            Logger2.i("MisSpec.SpecPublishController", "unbindMisService ignored as not called");
        }
    }

    private void registerMisLaunchReceiver(@NonNull Context context) {
        Logger2.i("MisSpec.SpecPublishController", "registerMisLaunchReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.mis.intent.action.MIS_LAUNCH");
        // From API 33 the export flag is honoured, so the MIS app's broadcast needs RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(misLaunchReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(misLaunchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterMisLaunchReceiver(@NonNull Context context) {
        Logger2.i("MisSpec.SpecPublishController", "unregisterMisLaunchReceiver");
        // unregisterReceiver throws if the receiver is not registered; onStop catches that, but
        // the unbind call after it is then skipped.
        context.unregisterReceiver(misLaunchReceiver);
    }

    private void logException(Exception e) {
        Logger2.wThrowable("MisSpec.SpecPublishController", "message:", e);
    }

    /**
     * getMipDid acts as a compatibility probe: if it throws, the manager is not stored and the
     * dispatcher is not told, while a null result is only logged and setup continues.
     */
    private void onMisServiceConnected(@NonNull SpecPublishManager manager) {
        Logger2.d("MisSpec.SpecPublishController", "onMisServiceConnected");
        try {
            byte[] mipDid = manager.getMipDid();
            if (mipDid != null) {
                Logger2.d("MisSpec.SpecPublishController", "onMisServiceConnected mipDid is " + new String(mipDid));
                // The DID bytes go to setBuffer before the manager becomes visible to
                // postReportDevice.
                setBuffer(mipDid);
            } else {
                Logger2.w("MisSpec.SpecPublishController", "onMisServiceConnected mipDid is null");
            }
        } catch (Exception e) {
            Logger2.eThrowable("MisSpec.SpecPublishController", "getMipDid exception", e);
            Logger2.w("MisSpec.SpecPublishController", "MIS version not compatible");
            return;
        }

        // Stored before linkToDeath; if linking fails the manager is still kept and the connection
        // is still announced.
        specPublishManager = manager;

        try {
            specPublishManager.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException exception) {
            Logger2.eThrowable("MisSpec.SpecPublishController", "linkToDeath exception", exception);
        }
        // Posted rather than called inline, so listeners run after this setup step completes.
        getHandler().post(getDispatcher()::onServiceConnected);
    }

    /**
     * The manager is cleared first, so reports made during teardown get ERROR_MIS_NOT_CONNECTED;
     * then the service is unbound and listeners are told.
     */
    private void handleBinderDied() {
        Logger2.e("MisSpec.SpecPublishController", "onMisServiceBinderDied");
        unsetMisService();
        if (context != null) {
            unbindMisService(context);
        }
        getDispatcher().onServiceDisconnected();
    }

    /**
     * Can be called with no manager set; an unlink error is only logged, and the field is nulled
     * in every case.
     */
    private void unsetMisService() {
        try {
            if (specPublishManager != null) {
                Logger2.i("MisSpec.SpecPublishController", "unsetMisService: unlinkToDeath");
                specPublishManager.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        } catch (Exception exception) {
            Logger2.wThrowable("MisSpec.SpecPublishController", "unsetMisService: unlinkToDeath error", exception);
        }
        specPublishManager = null;
    }

    /**
     * Copies the fields one to one, with did encoded as UTF-8 bytes; status is not encoded here
     * and is passed to reportMisDevice separately.
     */
    public byte[] encodeDeviceInfo(DeviceInfo2 deviceInfo) {
        DeviceRecord.Device device = new DeviceRecord.Device();
        device.uid = deviceInfo.uid;
        device.did = deviceInfo.did.getBytes(StandardCharsets.UTF_8);
        device.pid = deviceInfo.pid;
        device.vid = deviceInfo.vid;
        device.model = deviceInfo.model;
        device.name = deviceInfo.name;
        device.ddfVersion = deviceInfo.ddfVersion;
        device.firmwareVersion = deviceInfo.firmwareVersion;
        return MessageNano.toByteArray(device);
    }

    /**
     * Runs on the handler; the result code from MIS is only logged and never reaches reportDevice,
     * whose SUCCESS means only that the call was posted.
     */
    private void reportDeviceInfo(@NonNull SpecPublishManager manager, DeviceInfo2 deviceInfo, MisDeviceCallback misDeviceCallback) {
        try {
            byte[] array = encodeDeviceInfo(deviceInfo);
            int resultCode = manager.reportMisDevice(array, deviceInfo.status, misDeviceCallback);
            Logger2.d("MisSpec.SpecPublishController", "report device info " + deviceInfo.did + " ret:" + resultCode);
        } catch (RemoteException e) {
            Logger2.eThrowable("MisSpec.SpecPublishController", "reportDeviceInfo error", e);
            logException(e);
        }
    }

    /**
     * Same pattern as reportDeviceInfo: runs on the handler, and the remote result code is only
     * logged.
     */
    private void sendDeviceMessage(@NonNull SpecPublishManager manager, byte[] data) {
        try {
            int resultCode = manager.reportMisDeviceMessage(data);
            Logger2.d("MisSpec.SpecPublishController", "send device mip bytes ret:" + resultCode);
        } catch (RemoteException e) {
            Logger2.eThrowable("MisSpec.SpecPublishController", "sendSpecMessage error", e);
            logException(e);
        }
    }

    /**
     * Example: with "A" last reported, a report of "B" first posts A's copy with status 3 and
     * forgets A, then reports B if isStatusChanged(null) allows. The result of the status-3 post
     * is not checked. A report whose status is unchanged returns SUCCESS without posting.
     */
    int reportDevice(@NonNull DeviceInfo2 device, MisDeviceCallback misDeviceCallback) {
        if (lastReportedDevice != null) {
            if (!lastReportedDevice.did.equals(device.did)) {
                // Another device took over: report the previous one with status 3, then forget it
                lastReportedDevice.status = 3;
                postReportDevice(lastReportedDevice, misDeviceCallback);
                lastReportedDevice = null;
            }
        }

        // Stays ERROR_DEFAULT when the post for a changed device fails.
        int result = ResultCode.ERROR_DEFAULT.getValue();
        if (device.isStatusChanged(lastReportedDevice)) {
            int resultCode = postReportDevice(device, misDeviceCallback);
            if (resultCode == ResultCode.SUCCESS.getValue()) {
                // A JSON round trip stores a separate copy, so later changes the caller makes to
                // device do not alter the comparison base.
                lastReportedDevice = DeviceInfo2.fromJson(device.toJson());
                result = ResultCode.SUCCESS.getValue();
            } else {
                Logger2.e("MisSpec.SpecPublishController", "reportDeviceInfo failed");
            }
        } else {
            result = ResultCode.SUCCESS.getValue();
            Logger2.i("MisSpec.SpecPublishController", "ignore report device");
        }
        return result;
    }

    /**
     * Returns ERROR_NOT_INIT when not running and ERROR_MIS_NOT_CONNECTED with no manager;
     * otherwise SUCCESS only if Handler.post accepted the task.
     */
    int postReportDevice(DeviceInfo2 device, MisDeviceCallback misDeviceCallback) {
        if (!isRunning()) {
            return ResultCode.ERROR_NOT_INIT.getValue();
        }

        // Taking a local copy binds the posted task to the manager present now, even if the field
        // is cleared before the task runs.
        SpecPublishManager manager = specPublishManager;
        if (null == manager) {
            return ResultCode.ERROR_MIS_NOT_CONNECTED.getValue();
        }
        boolean isSuccess = getHandler().post(() -> {
            reportDeviceInfo(manager, device, misDeviceCallback);
        });
        return (isSuccess ? ResultCode.SUCCESS : ResultCode.ERROR_DEFAULT).getValue();
    }

    /**
     * Same checks and snapshot as postReportDevice, for raw message bytes.
     */
    int postDeviceMessage(byte[] data) {
        if (!isRunning()) {
            return ResultCode.ERROR_NOT_INIT.getValue();
        }

        SpecPublishManager manager = specPublishManager;
        if (null == manager) {
            return ResultCode.ERROR_MIS_NOT_CONNECTED.getValue();
        }
        boolean isSuccess = getHandler().post(() -> {
            sendDeviceMessage(manager, data);
        });
        return (isSuccess ? ResultCode.SUCCESS : ResultCode.ERROR_DEFAULT).getValue();
    }

    /**
     * Two modes: with a context it listens for MIS launches and binds; without one, an existing
     * manager is treated as freshly connected.
     */
    @Override
    protected void onStart() {
        if (context != null) {
            Logger2.i("MisSpec.SpecPublishController", "doInit by context: " + context);
            registerMisLaunchReceiver(context);
            bindMisService(context);
        } else if (specPublishManager != null) {
            Logger2.i("MisSpec.SpecPublishController", "doInit by specPublishManager " + specPublishManager);
            onMisServiceConnected(specPublishManager);
        } else {
            Logger2.w("MisSpec.SpecPublishController", "doInit under unknown mode!");
        }
    }

    @Override
    protected void onStop() {
        // Mirrors onStart; the finally block clears the manager even when unregistering or
        // unbinding throws.
        if (context != null) {
            Logger2.d("MisSpec.SpecPublishController", "doUnit by context: " + context);
            try {
                unregisterMisLaunchReceiver(context);
                unbindMisService(context);
            } catch (Exception exception) {
                Logger2.e("MisSpec.SpecPublishController", "doUnit exception " + exception.getMessage());
            } finally {
                unsetMisService();
            }
        } else if (specPublishManager != null) {
            // Manager-only mode has no bind to release, so only the death link and the field are
            // cleared.
            Logger2.d("MisSpec.SpecPublishController", "doUnit by specPublishManager " + specPublishManager);
            unsetMisService();
        } else {
            Logger2.w("MisSpec.SpecPublishController", "doUnit under unknown mode");
        }
    }


}
