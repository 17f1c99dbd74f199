/*
 * Hosts the distributed hardware service as a lifecycle-aware Android service. onCreate builds the
 * DistributeHardwareImpl, opens the metadata database, wires ResourceManager2 to a communicator, a
 * master thread and a listener, and starts local hardware scanning; onBind hands out the impl's
 * binder. onStartCommand reacts to the CTA granted and revoked actions and to a cross-device
 * permission being withdrawn. onDestroy releases the device manager, both timeout workers, the
 * communicator, the thread and the database, largely in the reverse order of setup, on the
 * process-wide singletons it shares with the rest of the code.
 */
package com.xiaomi.dist.hardware.service;

import hardware.metadata.MetaDataStore;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleService;

import app.resource2.RemoteHardwareCallback;
import app.resource2.ResourceManager2;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.communicate.CommunicateManager;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.hardware.utils.ChannelTimeoutManager;
import com.xiaomi.dist.hardware.utils.SettingsSp;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.dist.utils.UIModeUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import hardware.local.LocalHardwareManager;

import hardware.control.HardwareController;

import config.gate.ConfigGate;

public class DistributedHardwareService extends LifecycleService {
    /**
     * Set in onCreate and read by onBind and onDestroy, so both rely on onCreate having run first.
     */
    public DistributeHardwareImpl hardwareImpl;

    @Override
    @Nullable
    public final IBinder onBind(@NonNull Intent intent) {
        Log.d("DistributedHardwareService", "onBind");
        DistributeHardwareImpl impl = this.hardwareImpl;
        // The binder comes from the impl; super.onBind is still called so LifecycleService can
        // dispatch its lifecycle event, but its return value is ignored.
        IBinder result = impl.hardwareService.asBinder();
        super.onBind(intent);
        return result;
    }

    @Override
    public final void onCreate() {
        // File logging is initialised before any other log call, with a flag that is true only in
        // phone or tablet UI modes.
        boolean logInit = UIModeUtils.isPhone(this) || UIModeUtils.isTablet(this);
        Log.init(getApplicationContext(), logInit);
        Log.i("DistributedHardwareService", "onCreate");
        super.onCreate();
        // Set before any later AppContextHolder.getContext() call, such as the one made for
        // setServiceEnabled below.
        AppContextHolder.context = AndroidUtils.getSafeContext(getApplicationContext());
        DistributeHardwareImpl impl = new DistributeHardwareImpl();
        this.hardwareImpl = impl;
        DeviceManager.getInstance().init();
        ResourceManager2 resourceManager = ResourceManager2.getInstance();
        resourceManager.carMode = UIModeUtils.isCar(this);
        MetaDataStore store = resourceManager.metaDataStore;
        // Holding the store's lock keeps the open-if-null check and the assignment together for
        // other users of the same store; a failure to open is only logged, and startup goes on
        // with mDatabase possibly still null.
        synchronized (store) {
            try {
                if (store.mDatabase == null) {
                    if (store.helper == null) {
                        store.helper = new MetaDataStore.MetaDataOpenHelper(this);
                    }
                    store.mDatabase = store.helper.getWritableDatabase();
                }
                Log.d("MetaDataStore", "DB initialized");
            } catch (Exception ex) {
                Log.e("MetaDataStore", "Cannot open database");
            }
        }
        // Rows stored under the fixed id local_device_id are purged at every start; only when the
        // returned count is above zero is the metadata hash in SettingsSp removed too.
        if (store.removeDeviceAndHardwareInfo("local_device_id") > 0) {
            SettingsSp.ins().removeMetadataHash();
        }
        // The communicator's callback is built on the same store instance that was just opened.
        resourceManager.communicator = new CommunicateManager(new RemoteHardwareCallback(store));
        resourceManager.masterThread = Schedulers.newMasterThread("hardware_process_listener_result");
        // Device infos are read only after the database was opened above, and alive is set only
        // once the communicator, the thread and this cache are in place.
        resourceManager.replaceAllDeviceInfos(store.getDeviceInfoMap());
        resourceManager.alive.set(true);
        ResourceManager2.getInstance().listener = impl.resourceListener;
        LocalHardwareManager.getInstance().startScan();
        // When ConfigGate is enabled, neither step runs here; otherwise the static listener
        // component is enabled and device changes are watched, the same pair that the CTA granted
        // action performs.
        if (!ConfigGate.INSTANCE.isEnabled()) {
            StaticConfigService.setServiceEnabled(AppContextHolder.getContext(), true);
            DeviceManager.getInstance().registerDeviceChangeListener();
        }
        ResourceManager2.getInstance().updateLocalDeviceNameAsync();
        HardwareController.getInstance().scheduleInit();
    }

    @Override
    public final void onDestroy() {
        Log.i("DistributedHardwareService", "onDestroy");
        DistributeHardwareImpl impl = this.hardwareImpl;
        Log.i("DistributeHardwareImpl", "onDestroy");
        impl.clearClients();
        DeviceManager manager = DeviceManager.getInstance();
        Log.i("Dist-DeviceManager", "release");
        manager.unregisterDeviceChangeListener();
        // The car-mode check decides which of the two device-name listeners is unregistered; the
        // other one is left untouched.
        if (UIModeUtils.isCar(manager.context)) {
            manager.context.getContentResolver().unregisterContentObserver(manager.nameObserver);
        } else {
            manager.context.unregisterReceiver(manager.deviceNameReceiver);
        }
        if (manager.masterThread != null) {
            manager.masterThread.close();
            manager.masterThread = null;
        }
        ChannelTimeoutManager.releaseAll();
        // Stops the shared countdown worker for all processors, dropping any association timeout
        // that has not fired yet.
        AssociateTimeoutProcessor.release();
        ResourceManager2 resourceManager = ResourceManager2.getInstance();
        // All clearing runs under the resource manager's monitor, with alive set false first, so
        // code synchronizing on it sees either the full state or the cleared one.
        synchronized (resourceManager) {
            resourceManager.alive.set(false);
            resourceManager.deviceInfos.clear();
            resourceManager.dynamicDeviceInfos.clear();
            resourceManager.syncFailDevices.clear();
            ResourceManager2.requestingDevices.clear();
            CommunicateManager communicator = resourceManager.communicator;
            if (communicator != null) {
                Log.i("CommunicateManager", "release");
                try {
                    // A null NetworkingManager only logs, and the remaining release steps still
                    // run.
                    NetworkingManager networkingManager = NetworkingManager.getInstance(AppContextHolder.getContext());
                    if (networkingManager != null) {
                        Log.d("CommunicateManager", "unregister");
                        networkingManager.unregisterDeathCallback(communicator.lyraDeathTask);
                    } else {
                        Log.e("CommunicateManager", "unregister null error");
                    }
                    if ((communicator.masterThread != null)) {
                        communicator.masterThread.close();
                    }
                    if ((communicator.messenger != null)) {
                        communicator.messenger.close();
                        communicator.messenger = null;
                    }
                    if ((communicator.sendExecutor != null) && !communicator.sendExecutor.isShutdown()) {
                        communicator.sendExecutor.shutdown();
                    }
                    if ((communicator.requestExecutor != null) && !communicator.requestExecutor.isShutdown()) {
                        communicator.requestExecutor.shutdown();
                    }
                } catch (IOException ex) {
                    // An IOException skips the remaining communicator steps, but the master
                    // thread, listener and database below are still released.
                    Log.e("CommunicateManager", "release error", ex);
                }
            }
            Schedulers.MasterThread g = resourceManager.masterThread;
            if (g != null) {
                g.close();
            }
            resourceManager.listener = null;
            MetaDataStore store = resourceManager.metaDataStore;
            Log.e("MetaDataStore", "release db");
            try {
                if ((store.mDatabase != null)) {
                    store.mDatabase.close();
                    store.mDatabase = null;
                }
                if ((store.helper != null)) {
                    store.helper.close();
                    store.helper = null;
                }
            } catch (Exception ex) {
                StringBuilder errorText = new StringBuilder();
                errorText.append("release error : ");
                errorText.append(ex.getMessage());
                Log.e("MetaDataStore", errorText.toString());
            }

        }
        // super.onDestroy runs last, so the lifecycle reaches DESTROYED only after everything
        // above has been released.
        super.onDestroy();
    }

    @Override
    public final void onRebind(Intent intent) {
        Log.d("DistributedHardwareService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        StringBuilder logText = new StringBuilder();
        logText.append("onStartCommand, flag=");
        logText.append(flags);
        logText.append(", startId=");
        logText.append(startId);
        Log.d("DistributedHardwareService", logText.toString());
        Log.i("DistributeHardwareImpl", "onStartCommand");
        // A null intent, as on a system restart of a sticky service, skips all action handling and
        // the rescan and goes straight to super.
        if (intent != null) {
            String action = intent.getAction();
            Log.i("DistributeHardwareImpl", "action:".concat(String.valueOf(action)));
            if ("com.xiaomi.dist.hardware.action.CTA_REVOKED".equals(action)) {
                // CTA revoked: all associations are cancelled, the static listener component is
                // disabled, every trusted device is reported offline, and the device change
                // listener is removed.
                ResourceManager2.getInstance().scheduleCancelAllAssociations();
                StaticConfigService.setServiceEnabled(AppContextHolder.getContext(), false);
                DeviceManager manager = DeviceManager.getInstance();
                Log.i("Dist-DeviceManager", "notifyAllDeviceOffline");
                List<TrustedDeviceInfo> trustedDeviceList = NetworkingManager.getInstance(manager.context)
                        .getTrustedDeviceList();
                // A null trusted list skips only the offline notices; the listener is still
                // unregistered below.
                if (trustedDeviceList == null) {
                    Log.i("Dist-DeviceManager", "notifyAllDeviceOffline, deviceList is null");
                } else {
                    for (TrustedDeviceInfo info : trustedDeviceList) {
                        ResourceManager2.getInstance().onDeviceOffline(info);
                    }
                }
                DeviceManager.getInstance().unregisterDeviceChangeListener();
            } else if ("com.xiaomi.dist.hardware.action.CTA_GRANTED".equals(action)) {
                StaticConfigService.setServiceEnabled(AppContextHolder.getContext(), true);
                DeviceManager.getInstance().registerDeviceChangeListener();
            } else if ("com.xiaomi.dist.hardware.service.action.CROSS_DEVICE_PERMISSION_REVOKED".equals(action)) {
                String deviceId = intent.getStringExtra("deviceId");
                // Without a dhType extra the code of DHType.UNKNOWN is used, and the association
                // lookup runs with that type.
                int dhType = intent.getIntExtra("dhType", DHType.UNKNOWN.getType());
                ResourceManager2 resourceManager = ResourceManager2.getInstance();
                Log.w("ResourceManager", "cancelAssociation");
                List associations = resourceManager.metaDataStore.getAssociationsByDevice(false, deviceId, dhType);
                if ((associations != null) && !associations.isEmpty()) {
                    Iterator iterator = associations.iterator();
                    while (iterator.hasNext()) {
                        AssociationInfo association = (AssociationInfo) iterator.next();
                        HardwareInfo hardwareInfo = association.getHardwareInfo();
                        // Associations without hardware info are skipped, since both the cancel
                        // and the reply need its dhId.
                        if (hardwareInfo == null) continue;
                        boolean cancelled = resourceManager.metaDataStore.cancelAssociation(
                                DeviceManager.getInstance().getLocalDeviceId(), deviceId, hardwareInfo.getDhId());
                        // The DEFAULTRESET reply with SUCCESSFUL goes to the remote for every
                        // association that has hardware info, whether or not the cancel changed
                        // the store; only the notice below depends on cancelled.
                        resourceManager.communicator.sendCommandResult(deviceId, HardwareMetaData.ActionType.DEFAULTRESET,
                                hardwareInfo, HardwareMetaData.CommandResult.SUCCESSFUL);
                        if (cancelled) {
                            Log.d("ResourceManager", "notify association info change");
                            // With no listener set, for example after onDestroy has cleared it,
                            // the notice is skipped and the loop moves on.
                            if (ResourceManager2.getInstance().listener == null) continue;
                            // The notice is a fresh copy with the same devices and hardware and
                            // status 0, not a record read back from the store.
                            AssociationInfo build = new AssociationInfo.Builder().setLocalDeviceId(association.getLocalDeviceId()).setLocalDeviceType(association.getLocalDeviceType()).setRemoteDeviceId(association.getRemoteDeviceId()).setRemoteDeviceType(association.getRemoteDeviceType()).setStatus(0).setHardwareInfo(hardwareInfo).build();
                            StringBuilder notifyText = new StringBuilder();
                            notifyText.append("do notify, asso:");
                            notifyText.append(build);
                            Log.w("ResourceManager", notifyText.toString());
                            // The cast relies on the listener being the impl's
                            // ResourceListenerImpl installed in onCreate; any other type would
                            // throw ClassCastException.
                            DistributeHardwareImpl.ResourceListenerImpl listener =
                                    (DistributeHardwareImpl.ResourceListenerImpl) ResourceManager2.getInstance().listener;
                            listener.onAssociationChanged(build);
                        }
                    }
                }
            }
            // Every non-null intent triggers a local hardware rescan, whatever its action,
            // including an intent with no action.
            LocalHardwareManager.getInstance().startScan();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.d("DistributedHardwareService", "onUnbind");
        return super.onUnbind(intent);
    }
}
