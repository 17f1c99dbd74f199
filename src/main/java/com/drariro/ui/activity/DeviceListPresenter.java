/*
 * Drives a device picker: it listens for device discovery and for mirror, media and data cast
 * progress, and reports them to registered DeviceListListener objects. startDiscovery registers
 * the per-flag cast listeners, sends a current list or a scan-started event, and binds
 * DrariRoServerService; scanning starts only once that binding delivers the service. Discovery
 * events pass through routeDevice, which decides whether to push a rebuilt list. connectDevice
 * picks a connect path from flags and castMode, and cast callbacks report progress through
 * applyConnectState. connectedDevice is shared by all paths and blocks list updates and new
 * connects while set.
 */
package com.drariro.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.drariro.server.DataCastManager;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ProtocolScanUtils;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastAdmin;

import device3.DeviceType2;
import device3.DeviceWrap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracking2.TrackerManager;

public class DeviceListPresenter {

    /**
     * Only read in connectDevice's bit-2 branch: value 1 routes the connect through
     * MediaCastManager, any other value through the service's content connect.
     */
    private int castMode;
    private String caller;
    private Context context;
    /**
     * Set by connectDevice and cleared on a mirror, data or media failure and by release. While
     * non-null, routeDevice drops discovery events and connectDevice refuses new requests.
     */
    private DeviceWrap connectedDevice;
    /**
     * Bit mask: bit 1 pairs with the mirror listener, bit 2 with the media listener and local
     * device list, bit 4 with the data listener; more than one bit may be set.
     */
    private int flags;
    /**
     * Sorted snapshot from the latest getDeviceList call, null until the first one.
     * applyConnectState copies cast state into it and connectDevice reports its size.
     */
    private ArrayList lastDevices;
    /**
     * Result of bindService in startDiscovery; release unbinds and clears the service only when it
     * is true.
     */
    private boolean bound;
    /**
     * Changed and iterated only inside methods synchronized on this presenter, so a notify loop
     * cannot overlap an add or remove from another thread.
     */
    private List listeners = new ArrayList();
    /**
     * Null until onServiceConnected and again after a disconnect or release; each method that uses
     * it checks for null and then skips that work.
     */
    private DrariRoServerService service;
    private ServiceConnection serviceConnection = new ServiceConnection() { // from class: com.drariro.ui.activity.DeviceListPresenter.1
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "onServiceConnected");
            // The binder is cast directly to CallbackBinder, so a binder of any other type would
            // throw ClassCastException here.
            DeviceListPresenter.this.service = ((DrariRoServerService.CallbackBinder) iBinder).getService();
            if (DeviceListPresenter.this.service != null) {
                // Scanning begins here rather than in startDiscovery because the scan calls need
                // the bound service.
                ProtocolScanUtils.dispatchScanResults(DeviceListPresenter.this.service, DeviceListPresenter.this.caller, DeviceListPresenter.this.flags);
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "onServiceDisconnected");
            DeviceListPresenter.this.service = null;
        }
    };
    /**
     * Found, removed and updated events all take the same route: routeDevice rebuilds the whole
     * list from DeviceManager2 instead of applying the single change.
     */
    private DeviceManager2.DeviceListener discoveryListener = new DeviceManager2.DeviceListener() { // from class: com.drariro.ui.activity.DeviceListPresenter.2
        @Override // com.drariro.server.DeviceManager2.DeviceListener
        public void onDeviceFound(DeviceWrap deviceWrap) {
            if (deviceWrap == null) {
                return;
            }
            DrariRoLog.logRemote("ML::DeviceListPresenter", "found: name=" + deviceWrap.getName() + " type=" + deviceWrap.getDeviceType().getDesc());
            DeviceListPresenter.this.routeDevice(deviceWrap);
        }

        @Override // com.drariro.server.DeviceManager2.DeviceListener
        public void onDeviceRemoved(DeviceWrap deviceWrap) {
            if (deviceWrap == null) {
                return;
            }
            DrariRoLog.logRemote("ML::DeviceListPresenter", "lost: name=" + deviceWrap.getName() + " type=" + deviceWrap.getDeviceType().getDesc());
            DeviceListPresenter.this.routeDevice(deviceWrap);
        }

        @Override // com.drariro.server.DeviceManager2.DeviceListener
        public void onDeviceUpdated(DeviceWrap deviceWrap) {
            if (deviceWrap == null) {
                return;
            }
            DrariRoLog.logRemote("ML::DeviceListPresenter", "update: name=" + deviceWrap.getName() + " type=" + deviceWrap.getDeviceType().getDesc());
            DeviceListPresenter.this.routeDevice(deviceWrap);
        }
    };
    private MirrorCastManager.CastStateListener mirrorCastListener = new MirrorCastManager.CastStateListener() { // from class: com.drariro.ui.activity.DeviceListPresenter.3
        @Override // com.drariro.server.MirrorCastManager.CastStateListener
        public void onFailure(DeviceWrap deviceWrap, int i) {
            // Order matters: the list is refreshed and a retry scan started first, then state 3
            // with the error code is applied while connectedDevice is still set, so its cast state
            // and matching list entry are updated; clearing it earlier would skip both.
            DeviceListPresenter.this.notifyDeviceList();
            DeviceListPresenter.this.onConnectFailed(deviceWrap);
            DeviceListPresenter.this.applyConnectState(3, i);
            DeviceListPresenter.this.connectedDevice = null;
            if (deviceWrap != null) {
                // stopScan gets true only when the failed device is of type MIRACAST.
                MiracastAdmin.getInstance().stopScan(deviceWrap.getDeviceType() == DeviceType2.MIRACAST);
            }
        }

        @Override // com.drariro.server.MirrorCastManager.CastStateListener
        public void onStart(DeviceWrap deviceWrap) {
            // State 2 marks a started cast; onStop leaves the state unchanged.
            DeviceListPresenter.this.applyConnectState(2, 0);
        }

        @Override // com.drariro.server.MirrorCastManager.CastStateListener
        public void onStop(DeviceWrap deviceWrap) {
        }
    };
    private DataCastManager.DataCastListener dataStreamListener = new DataCastManager.DataCastListener() { // from class: com.drariro.ui.activity.DeviceListPresenter.4
        @Override // com.drariro.server.DataCastManager.DataCastListener
        public void onFailure(DeviceWrap deviceWrap, int i) {
            // Same order as the mirror failure path, without stopping a Miracast scan.
            DeviceListPresenter.this.notifyDeviceList();
            DeviceListPresenter.this.onConnectFailed(deviceWrap);
            DeviceListPresenter.this.applyConnectState(3, i);
            DeviceListPresenter.this.connectedDevice = null;
        }

        @Override // com.drariro.server.DataCastManager.DataCastListener
        public void onReceived(byte[] bArr) {
        }

        @Override // com.drariro.server.DataCastManager.DataCastListener
        public void onStart(DeviceWrap deviceWrap) {
            DeviceListPresenter.this.applyConnectState(2, 0);
        }

        @Override // com.drariro.server.DataCastManager.DataCastListener
        public void onStop(DeviceWrap deviceWrap) {
        }
    };
    private final MediaCastManager.MediaCastListener mediaListener = new MediaCastManager.MediaCastListener() { // from class: com.drariro.ui.activity.DeviceListPresenter.5
        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onConnected() {
            DeviceListPresenter.this.applyConnectState(2, 0);
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onConnectedFailed() {
            // Media failure reports code -1 and, unlike the other failure paths, neither refreshes
            // the list nor starts a retry scan.
            DeviceListPresenter.this.applyConnectState(3, -1);
            DeviceListPresenter.this.connectedDevice = null;
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onDisconnected() {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onLoading() {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onNextAudio(boolean z) {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onPaused() {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onPlaying() {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onPrevAudio(boolean z) {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onStopped() {
        }

        @Override // com.drariro.server.MediaCastManager.MediaCastListener
        public void onVolume(int i) {
        }
    };

    public DeviceListPresenter(Context context, int castMode, String caller, int flags) {
        this.context = context;
        this.caller = caller;
        this.flags = flags;
        this.castMode = castMode;
    }

    /**
     * True when a device is connected and the given one matches it by key, by equal non-null P2P
     * MAC, or when CommonUtil2.countMatchingChars gives more than 10 between one side's Wi-Fi MAC
     * and the other's P2P MAC.
     */
    private boolean isSameDevice(DeviceWrap deviceWrap) {
        DeviceWrap deviceWrap2 = this.connectedDevice;
        if (deviceWrap2 == null) {
            return false;
        }
        if (deviceWrap.getKey().equals(this.connectedDevice.getKey())) {
            return true;
        }
        // && binds tighter than ||, so the null check guards only the P2P comparison; the two
        // cross-MAC counts are separate alternatives.
        return deviceWrap.getP2pMac() != null && deviceWrap.getP2pMac().equals(this.connectedDevice.getP2pMac()) || CommonUtil2.countMatchingChars(this.connectedDevice.getWifiMac(), deviceWrap.getP2pMac()) > 10 || CommonUtil2.countMatchingChars(this.connectedDevice.getP2pMac(), deviceWrap.getWifiMac()) > 10;
    }

    private synchronized void notifyDeviceList() {
        // One list is built and the same instance goes to every listener; it also becomes
        // lastDevices.
        List deviceList = getDeviceList();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((DeviceListListener) it.next()).onDeviceListChanged(deviceList);
        }
    }

    private synchronized void notifyScanning() {
        DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "notifyScanning");
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((DeviceListListener) it.next()).onScanStarted();
        }
    }

    /**
     * i is the connect state and i2 a code passed to listeners unchanged. Example: a mirror
     * failure with code 7 sets connectedDevice to state 3, copies 3 onto the first matching entry
     * of lastDevices, and calls onConnectProgress(3, 7) on each listener.
     */
    private synchronized void applyConnectState(int i, int i2) {
        DeviceWrap deviceWrap = this.connectedDevice;
        if (deviceWrap != null) {
            deviceWrap.setCastState(i);
        }
        ArrayList arrayList = this.lastDevices;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DeviceWrap deviceWrap2 = (DeviceWrap) it.next();
                if (isSameDevice(deviceWrap2)) {
                    // The list entry may be a separate object from connectedDevice, so the state
                    // is copied across; isSameDevice returns false when connectedDevice is null,
                    // so this line runs only when it is set.
                    deviceWrap2.setCastState(this.connectedDevice.getCastState());
                    break;
                }
            }
        }
        Iterator it2 = this.listeners.iterator();
        while (it2.hasNext()) {
            ((DeviceListListener) it2.next()).onConnectProgress(i, i2);
        }
    }

    /**
     * Worked cases: flags 2 with DLNA_TV refreshes in the media branch and returns; flags 2 with
     * MIRACAST logs media ignore, skips the data branch and still refreshes at the end as a
     * non-DLNA type; flags 1 with DLNA_TV skips both branches and ends at ignore.
     */
    private void routeDevice(DeviceWrap deviceWrap) {
        if (this.connectedDevice != null) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "connecting, ignore update request");
            return;
        }
        DeviceType2 deviceType = deviceWrap.getDeviceType();
        DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "type: " + deviceType);
        // With bit 2, only DLNA and MelmeZa types refresh the list. With bit 4, only MELMEZA_DATA
        // does. A device handled by the media branch skips the data branch.
        boolean z = (this.flags & 2) == 2;
        // set once the device has been handled by the media or data branch
        boolean z2 = false;
        if (z) {
            z2 = deviceType == DeviceType2.DLNA_QUASANIX || deviceType == DeviceType2.DLNA_TV || deviceType == DeviceType2.DLNA_SPEAKER || deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA;
            if (z2) {
                notifyDeviceList();
            } else {
                DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "media ignore");
            }
        }
        if (!z2 && (this.flags & 4) == 4) {
            if (deviceType == DeviceType2.MELMEZA_DATA) {
                notifyDeviceList();
                z2 = true;
            } else {
                DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "data ignore");
            }
        }
        if (z2) {
            return;
        }
        // Fallback for devices neither branch handled: the three DLNA types are dropped and any
        // other type refreshes the list.
        if (deviceType == DeviceType2.DLNA_TV || deviceType == DeviceType2.DLNA_SPEAKER || deviceType == DeviceType2.DLNA_QUASANIX) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "ignore");
        } else {
            notifyDeviceList();
        }
    }

    /**
     * The cast lock check runs before the connectedDevice gate, so it is asked even while a
     * connect is in progress. State 1 reaches listeners before any connect call. With bit 2 set,
     * the media or content path is used and the data and mirror paths are never tried.
     */
    public void connectDevice(DeviceWrap deviceWrap) {
        DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "connect device: name=" + deviceWrap.getName());
        if (!CommonUtil2.requireCast(CommonUtil2.buildDeviceBundle(deviceWrap))) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "connect device: lock can not be granted");
            return;
        }
        if (this.connectedDevice != null) {
            DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "connecting, ignore connect request");
            return;
        }
        this.connectedDevice = deviceWrap;
        applyConnectState(1, 0);
        if ((this.flags & 2) == 2) {
            if (this.castMode == 1) {
                // Entrance tracking is recorded only when a caller name is present.
                if (!TextUtils.isEmpty(this.caller)) {
                    TrackerManager.getInstance().recordStringEvent("entrance", this.caller);
                    TrackerManager.getInstance().putProperty("cast_entrance", DrariRoServerService.getDisplayName(this.caller));
                }
                MediaCastManager.getInstance().notifyConnecting(deviceWrap, this.castMode, this.caller);
            } else if (this.service != null) {
                this.service.startContentConnect(this.caller, deviceWrap);
            }
        } else {
            if (this.service != null) {
                // Data connect happens only when bit 4 is set and the device is MELMEZA_DATA. Every
                // other device falls back to mirror connect.
                if ((this.flags & 4) == 4 && DeviceType2.MELMEZA_DATA == deviceWrap.getDeviceType()) {
                    this.service.startDataConnect(this.caller, deviceWrap);
                } else {
                    this.service.startMirrorConnect(this.caller, deviceWrap, 0);
                }
            }
            // Recorded only on the non-bit-2 path, whether or not the service was available; 0
            // when getDeviceList has never run.
            TrackerManager.getInstance().recordNumericEvent("device_count", this.lastDevices == null ? 0L : this.lastDevices.size());
        }
    }

    /**
     * Bit 2 reads DeviceManager2's local devices, otherwise its cast devices; a null map gives an
     * empty list. Values are sorted by DeviceWrap's natural ordering, and each call replaces
     * lastDevices.
     */
    public List getDeviceList() {
        Map localDevices;
        ArrayList arrayList = new ArrayList();
        if ((this.flags & 2) == 2) {
            localDevices = DeviceManager2.getInstance().getLocalDevices();
        } else {
            localDevices = DeviceManager2.getInstance().getCastDevices();
        }
        if (localDevices != null) {
            for (Map.Entry entry : (Set<Map.Entry>) localDevices.entrySet()) {
                arrayList.add((DeviceWrap) entry.getValue());
            }
        }
        Collections.sort(arrayList);
        this.lastDevices = arrayList;
        return arrayList;
    }

    public synchronized void addListener(DeviceListListener deviceListListener) {
        this.listeners.add(deviceListListener);
    }

    /**
     * All four cast listeners are removed whatever the flags, and connectedDevice is cleared even
     * if the service was never bound, so a later connectDevice is accepted.
     */
    public void release() {
        DrariRoLog.logInfoWithTag("ML::DeviceListPresenter", "release caller: " + this.caller + " with flag: " + this.flags);
        DeviceManager2.getInstance().removeListener(this.discoveryListener);
        MirrorCastManager.getInstance().removeListener(this.mirrorCastListener);
        DataCastManager.getInstance().removeListener(this.dataStreamListener);
        MediaCastManager.getInstance().removeListener(this.mediaListener);
        // Scans and in-progress connects are cancelled only when bound and connected; each set bit
        // cancels its own work, and flags with none of bits 1, 2 or 4, for example 8, log an
        // error.
        if (this.bound) {
            if (this.service != null) {
                boolean z = false;
                if ((this.flags & 1) == 1) {
                    ProtocolScanUtils.cancelScan(this.service, this.caller, this.flags);
                    if (MirrorCastManager.getInstance().isConnecting()) {
                        this.service.stopMirrorConnect(this.caller);
                        MirrorCastManager.getInstance().onCancel();
                    }
                    z = true;
                }
                if ((this.flags & 2) == 2) {
                    // Bit 2 cancels the content_scan scan as well as this caller's own.
                    ProtocolScanUtils.cancelScan(this.service, "content_scan", this.flags);
                    ProtocolScanUtils.cancelScan(this.service, this.caller, this.flags);
                    z = true;
                }
                if ((this.flags & 4) == 4) {
                    this.service.stopDataScan(this.caller);
                    z = true;
                    if (DataCastManager.getInstance().isConnecting()) {
                        DataCastManager.getInstance().cancelCast();
                    }
                }
                if (!z) {
                    DrariRoLog.logErrorWithTag("ML::DeviceListPresenter", "error cast flag: " + this.flags);
                }
            }
            if (this.bound) {
                try {
                    // Any Throwable from unbindService is swallowed so that service and bound are
                    // still reset.
                    this.context.unbindService(this.serviceConnection);
                } catch (Throwable unused) {
                }
            }
            this.service = null;
            this.bound = false;
        }
        this.connectedDevice = null;
    }

    public void refreshCast() {
        DrariRoServerService drariRoServerService = this.service;
        if (drariRoServerService == null) {
            return;
        }
        // No-op until onServiceConnected has stored the service.
        ProtocolScanUtils.scanProtocols(drariRoServerService, this.caller, this.flags);
    }

    /**
     * Does nothing until the service is connected. With bit 4 set, MelmeZa is retried only once, by
     * the bit-4 retry at the end.
     */
    public void onConnectFailed(DeviceWrap deviceWrap) {
        DrariRoServerService drariRoServerService = this.service;
        if (drariRoServerService == null) {
            return;
        }
        if ((this.flags & 1) == 1) {
            // Worked cases: flags 1 with MELMEZA retries the MelmeZa scan once here; flags 5 with
            // MELMEZA skips it here and retries at the end; QUASANIX and ZENLEREN are only logged.
            switch (deviceWrap.getDeviceType()) {
                case MIRACAST:
                    DrariRoLog.logRemote("ML::DeviceListPresenter", "miracast connect failed, retry scan");
                    MiracastAdmin.getInstance().startScan();
                    break;
                case MELMEZA:
                    DrariRoLog.logRemote("ML::DeviceListPresenter", "melmeza connect failed, retry scan");
                    if ((this.flags & 4) != 4) {
                        MelmeZaAdmin.getInstance().retryScan(this.flags);
                        break;
                    }
                    break;
                case QUASANIX:
                    DrariRoLog.logRemote("ML::DeviceListPresenter", "quasanix connect failed, retry scan");
                    break;
                case ZENLEREN:
                    DrariRoLog.logRemote("ML::DeviceListPresenter", "zenleren connect failed, retry scan");
                    break;
                default:
                    break;
            }
        }
        // Runs for any device type, so with bit 4 a failed MIRACAST device also triggers a MelmeZa
        // retry.
        if ((this.flags & 4) == 4) {
            MelmeZaAdmin.getInstance().retryScan(this.flags);
        }
    }

    /**
     * Listeners are registered before the snapshot is checked, so devices found after the check
     * still reach routeDevice. The snapshot is only tested for emptiness; the list sent comes from
     * getDeviceList. Binding comes last, and scanning starts in onServiceConnected.
     */
    public void startDiscovery() {
        DeviceManager2 deviceManager2 = DeviceManager2.getInstance();
        deviceManager2.addListener(this.discoveryListener);
        if ((this.flags & 2) == 2) {
            MediaCastManager.getInstance().addListener(this.mediaListener);
        }
        if ((this.flags & 4) == 4) {
            DataCastManager.getInstance().addListener(this.dataStreamListener);
        }
        if ((this.flags & 1) == 1) {
            MirrorCastManager.getInstance().addListener(this.mirrorCastListener);
        }
        Map devicesByFlags = deviceManager2.getDevicesByFlags(this.flags);
        if (devicesByFlags != null && !devicesByFlags.isEmpty()) {
            notifyDeviceList();
        } else {
            notifyScanning();
        }
        Intent intent = new Intent(this.context, DrariRoServerService.class);
        // A failed bind leaves bound false, so release later skips the unbind and scan
        // cancellation.
        this.bound = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void removeListener(DeviceListListener deviceListListener) {
        this.listeners.remove(deviceListListener);
    }
}
