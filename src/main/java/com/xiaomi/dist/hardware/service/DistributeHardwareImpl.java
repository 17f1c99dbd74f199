/*
 * Tracks the processes that register for distributed hardware events over a binder interface, and
 * routes hardware, device and association events to them. Each entry point of hardwareService
 * identifies its caller as "uid_pid". initV2 stores a HardwareClient in clientMap under that
 * caller and a DHType, and access checks, associate and disassociate calls later look the client
 * up there. Associate and disassociate requests park the caller's listener per dhId, send a
 * request and start a timeout; resourceListener later answers and clears every parked listener for
 * that dhId. Online and offline events pass through each client's onlineDhIds set, so an online
 * callback is sent once and an offline callback only follows an earlier online one.
 */
package com.xiaomi.dist.hardware.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.IDistributeHardwareService;
import com.xiaomi.dist.hardware.IHardwareAddRemoveListener;
import com.xiaomi.dist.hardware.IHardwareAssociationListener;
import com.xiaomi.dist.hardware.IHardwareStateChangeListener;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.data.MediumFilterPolicy;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.device.ServiceConfig;
import com.xiaomi.dist.hardware.exception.InValidAccessException;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.utils.DeviceInfoExt;
import com.xiaomi.dist.hardware.kit.BuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import app.resource2.ResourceManager2;
import config.gate.ConfigGate;

import hardware.control.HardwareController;

/**
 * Holds all client state in two shared maps that the binder stub, the resource listener and the
 * public helpers below all read and write; the locks taken in those methods are what coordinate
 * them.
 */
public final class DistributeHardwareImpl {

    private static final String TAG = "DistributeHardwareImpl";

    /**
     * Maps the caller id ("uid_pid" of the binding process) to a map from hardware type to that
     * caller's client, so one process may hold one client per DHType. A later init with the same
     * caller and type replaces the earlier entry (see putHardwareClient).
     */
    public final ConcurrentHashMap<String, HashMap<DHType, HardwareClient>> clientMap = new ConcurrentHashMap<>();

    /**
     * Maps a device id to the last online/offline flag set by resourceListener; a missing entry
     * counts as offline in notifyCacheDeviceOnline. The map is also the lock that keeps a new
     * client's cache replay in initV2 apart from the live online/offline broadcasts.
     */
    public final HashMap<String, Boolean> deviceOnline = new HashMap<String, Boolean>();

    /**
     * Registration for one caller and one type. It is also the death recipient for the state
     * listener and for every association and disassociation listener it links, so the death of any
     * one of those binders removes this client's entry.
     */
    public final class HardwareClient implements IBinder.DeathRecipient {
        public final String caller;

        public final DHType dhType;

        public final MediumFilterPolicy mediumFilterPolicy;

        /**
         * Not final because release sets it to null once its death link has been removed.
         */
        public IHardwareStateChangeListener stateListener;

        // dhid -> listener list
        public final HashMap<String, List<ListenerEntry>> associationListeners;

        // dhid -> listener list
        public final HashMap<String, List<IHardwareAssociationListener>> disassociationListeners;

        // dhids under association process
        public final HashSet<String> pendingDhIds;

        // dhid -> timeout
        public final HashMap<String, AssociateTimeoutProcessor> associateTimeouts;

        // dhid -> timeout
        public final HashMap<String, AssociateTimeoutProcessor> disassociateTimeouts;

        // deviceId -> Set<dhId>
        public final ConcurrentHashMap<String, Set<String>> onlineDhIds;


        /**
         * Links the state listener's binder before any collections are built. If that binder is
         * already dead, linkToDeath throws RemoteException, the constructor fails, and initV2
         * passes the exception on without registering anything.
         */
        public HardwareClient(@NonNull String caller, @NonNull DHType dhType,
                              @NonNull MediumFilterPolicy mediumFilterPolicy,
                              @NonNull IHardwareStateChangeListener stateListener) throws RemoteException {
            this.stateListener = stateListener;
            this.caller = caller;
            this.dhType = dhType;
            this.mediumFilterPolicy = mediumFilterPolicy;
            stateListener.asBinder().linkToDeath(this, 0);
            this.associationListeners = new HashMap<>();
            this.disassociationListeners = new HashMap<>();
            this.pendingDhIds = new HashSet<>();
            this.associateTimeouts = new HashMap<>();
            this.disassociateTimeouts = new HashMap<>();
            this.onlineDhIds = new ConcurrentHashMap<>();
        }

        /**
         * Runs when any linked binder dies. It removes only the entry for this client's type,
         * which also releases the client and unlinks its remaining listeners; the caller's other
         * types stay registered.
         */
        @Override
        public void binderDied() {
            Log.e(TAG, "binderDied mCaller is " + caller);
            if (!TextUtils.isEmpty(caller)) {
                removeHardwareClient(caller, dhType);
            }
        }

        /**
         * Appends the listener and its action to the dhId's list, keeping duplicates. It marks the
         * dhId pending, so onAssociationChanged skips the next association change for it on this
         * client. It then links the listener's death to this client.
         */
        public void addAssociationListener(String dhId, IHardwareAssociationListener listener, int action) throws RemoteException {
            List<ListenerEntry> listeners = associationListeners.computeIfAbsent(dhId, k -> new ArrayList<>());
            listeners.add(new ListenerEntry(listener, action));
            pendingDhIds.add(dhId);
            listener.asBinder().linkToDeath(this, 0);
            Log.i(TAG, "putAssociationListener finish");
        }

        /**
         * Drops every association listener for the dhId and unlinks their death notifications
         * without calling them back. pendingDhIds is left as it is, so a later association change
         * for the dhId is still skipped once.
         */
        public void removeAssociations(String dhId) {
            List<ListenerEntry> listeners = associationListeners.remove(dhId);
            if (listeners != null) {
                listeners.forEach(this::unlinkAssociation);
            }
        }

        private void unlinkAssociation(ListenerEntry listener) {
            listener.listener.asBinder().unlinkToDeath(this, 0);
        }

        /**
         * Does the same bookkeeping as addAssociationListener, for disassociation listeners, which
         * carry no action value; the dhId is also marked pending here.
         */
        public void addDisassociationListener(String dhId, IHardwareAssociationListener listener) throws RemoteException {
            List<IHardwareAssociationListener> listeners = disassociationListeners.computeIfAbsent(dhId, k -> new ArrayList<>());
            listeners.add(listener);
            pendingDhIds.add(dhId);
            listener.asBinder().linkToDeath(this, 0);
        }

        /**
         * Removes and unlinks the dhId's disassociation listeners; onDefaultResetResult answers
         * them before calling this.
         */
        public void removeDisassociations(String dhId) {
            List<IHardwareAssociationListener> listeners = disassociationListeners.remove(dhId);
            if (listeners != null) {
                listeners.forEach(this::unlinkDisassociation);
            }
        }

        private void unlinkDisassociation(IHardwareAssociationListener listener) {
            listener.asBinder().unlinkToDeath(this, 0);
        }

        /**
         * Removes and cancels the dhId's association timer if there is one, so a stale timer
         * cannot later report a timeout for a request that has already ended or been replaced.
         */
        public void cancelAssociateTimeout(String dhId) {
            AssociateTimeoutProcessor processor = associateTimeouts.remove(dhId);
            if (processor != null) {
                processor.cancel();
            }
        }

        /**
         * The null check makes a second release a no-op for the state listener. Every association
         * and disassociation listener is unlinked before the lists are cleared, so no death link
         * is left pointing at a client that is no longer in clientMap.
         */
        public void release() {
            if (stateListener != null) {
                stateListener.asBinder().unlinkToDeath(this, 0);
                stateListener = null;
            }
            associationListeners.values().forEach(
                    listenerList -> listenerList.forEach(this::releaseAssociation)
            );
            disassociationListeners.values().forEach(
                    listenerList -> listenerList.forEach(this::releaseDisassociation)
            );
            associationListeners.clear();
            disassociationListeners.clear();
            // Clearing the pending marks and the online record means a client object reused after
            // release would start with no dhIds reported.
            pendingDhIds.clear();
            onlineDhIds.clear();
        }

        private void releaseAssociation(ListenerEntry listener) {
            listener.listener.asBinder().unlinkToDeath(this, 0);
        }

        private void releaseDisassociation(IHardwareAssociationListener listener) {
            listener.asBinder().unlinkToDeath(this, 0);
        }
    }

    /**
     * Rejects null input, an empty device id, owner, attribute or device name, or a missing type.
     * addHardware and removeHardware answer such input with onError(-1, "error") before touching
     * ResourceManager2.
     */
    public boolean isInvalidHardware(HardwareInfo hardwareInfo) {
        return hardwareInfo == null
                || TextUtils.isEmpty(hardwareInfo.getDeviceId())
                || TextUtils.isEmpty(hardwareInfo.getDhOwner())
                || TextUtils.isEmpty(hardwareInfo.getDhAttr())
                || TextUtils.isEmpty(hardwareInfo.getDeviceName())
                || hardwareInfo.getDhType() == null;
    }

    /**
     * Pairs an association listener with the action it was registered with. An action of 1 decides
     * in associate and reassociate whether a new request is sent or the caller waits on the one
     * already in flight (see hasDefaultAssociating).
     */
    public static final class ListenerEntry {

        public final IHardwareAssociationListener listener;
        public final int action;

        public ListenerEntry(IHardwareAssociationListener listener, int action) {
            this.listener = listener;
            this.action = action;
        }
    }


    /**
     * Holds the binder entry points. Each method builds the caller id from the calling uid and
     * pid. Most of them return early when ConfigGate is enabled, with null, 0 or false or by
     * delegating to proxyGate.delegate, before any local state is read.
     */
    public final IDistributeHardwareService.Stub hardwareService = new IDistributeHardwareService.Stub() {

        // listenerLock serialises the check-then-add of disassociation listeners, and clientLock
        // does the same for association listeners. This stops two concurrent requests for one dhId
        // from both seeing "not in progress" and both sending a request.
        private final Object listenerLock = new Object();
        private final Object clientLock = new Object();

        // Replays already known remote hardware to a newly registered client. It first snapshots
        // the matching remote devices from ResourceManager2. Then, for each device flagged online
        // in deviceOnline and not being requested, it reports each hardware once, using
        // onlineDhIds to skip dhIds already reported. initV2 calls it while holding the
        // deviceOnline lock.
        private void notifyCacheDeviceOnline(@NonNull HardwareClient client) {
            Log.i(TAG, "notifyCacheDeviceOnline, client=" + client.caller +
                    ", type=" + client.dhType + ", mediumFilterPolicy=" + client.mediumFilterPolicy);
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            DHType dhType = client.dhType;
            MediumFilterPolicy mediumFilterPolicy = client.mediumFilterPolicy;
            String localDeviceId = DeviceManager.getInstance().getLocalDeviceId();
            Log.i("ResourceManager", "getRemoteDeviceList dhType=" + dhType + ", mediumFilterPolicy=" + mediumFilterPolicy);
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            if (!resourceManager.deviceInfos.isEmpty()) {
                for (Map.Entry<String, DeviceInfo> entry : resourceManager.deviceInfos.entrySet()) {
                    // Skips the local device. Under NEAR_ONLY a device that isOnlineByRemote is
                    // also skipped, while any other policy keeps it. Example: a NEAR_ONLY client
                    // and a remote-online device give true && (false || false), so the device is
                    // left out.
                    if (!TextUtils.equals(entry.getKey(), localDeviceId)
                            && (mediumFilterPolicy != MediumFilterPolicy.NEAR_ONLY
                            || !DeviceManager.getInstance().isOnlineByRemote(entry.getKey()))) {
                        // Keeps the device as returned by DeviceInfoExt.getDeviceByType for the
                        // client's type; that result's hardware list is what gets reported below.
                        deviceInfos.add(DeviceInfoExt.getDeviceByType(entry.getValue(), dhType));
                    }
                }
            }
            resourceManager.resyncIfNeeded();
            for (DeviceInfo deviceInfo : deviceInfos) {
                try {
                    boolean isRequesting = ResourceManager2.getInstance().isRequestingDevice(deviceInfo.getDeviceId());
                    // A device never reported through onDeviceOnline has no entry and counts as
                    // offline here. Its hardware reaches this client later through the live
                    // onDeviceOnline broadcast instead.
                    boolean isOnline = Boolean.TRUE.equals(deviceOnline.getOrDefault(deviceInfo.getDeviceId(), false));
                    Log.d(TAG, "notifyCacheDeviceOnline requesting:" + isRequesting + ", online:" + isOnline);
                    if (!isRequesting && isOnline) {
                        for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                            String deviceId = deviceInfo.getDeviceId();
                            String dhId = hardwareInfo.getDhId();
                            // computeIfAbsent creates one concurrent set per device, and add
                            // returns false when the dhId is already recorded. This keeps a second
                            // replay, or a broadcast that already ran, from sending a duplicate
                            // onHardwareOnline.
                            boolean added = client.onlineDhIds.computeIfAbsent(deviceId, k -> ConcurrentHashMap.newKeySet())
                                    .add(dhId);
                            if (added) {
                                client.stateListener.onHardwareOnline(hardwareInfo);
                                Log.i(TAG, "notifyCacheDeviceOnline: trigger ONLINE. deviceId=" + deviceId +
                                        ", dhId=" + dhId);
                            } else {
                                Log.w(TAG, "notifyCacheDeviceOnline: already notified online. deviceId=" + deviceId +
                                        ", dhId=" + dhId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is caught per device, so a failing lookup or listener call
                    // only skips the rest of that device's hardware and the loop goes on to the
                    // next device.
                    Log.e(TAG, "notifyCacheDeviceOnline error", e);
                }
            }
            Log.i(TAG, "notifyCacheDeviceOnline finish, client=" + client.caller);
        }

        // Returns the local device's hardware of the requested type from the ResourceManager2
        // cache. It returns null when ConfigGate is enabled and throws InValidAccessException when
        // the caller has no suitable registration. It returns an empty list when the cache lacks
        // the local device or that device has no hardware of the type.
        @Override
        public List<HardwareInfo> getLocalHardwares(int dhTypeValue) throws InValidAccessException {
            DHType dhType = DHType.valueOf(dhTypeValue);
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "getLocalHardwares caller=" + caller + ", dhType=" + dhType);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return null;
            }
            // The caller must have registered through init before it may read hardware; see
            // isAccessValid for the ALL fallback.
            if (!isAccessValid(caller, dhType)) {
                throw new InValidAccessException(dhType);
            }
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            String localDeviceId = DeviceManager.getInstance().getLocalDeviceId();
            Log.i("ResourceManager", "getLocalHardwareList dhType=" + dhType + ", localDeviceId=" + localDeviceId);
            ArrayList<HardwareInfo> hardwareInfos = new ArrayList<>();
            if (!resourceManager.deviceInfos.isEmpty()) {
                for (Map.Entry<String, DeviceInfo> entry : resourceManager.deviceInfos.entrySet()) {
                    if (TextUtils.equals(entry.getKey(), DeviceManager.getInstance().getLocalDeviceId())) {
                        DeviceInfo deviceInfo = DeviceInfoExt.getDeviceByType(entry.getValue(), dhType);
                        if (!deviceInfo.getHardwareList().isEmpty()) {
                            Log.d("ResourceManager", "getLocalHardwareList " + deviceInfo.getHardwareList());
                            hardwareInfos.addAll(deviceInfo.getHardwareList());
                        }
                    }
                }
            }
            resourceManager.resyncIfNeeded();
            return hardwareInfos;
        }

        // Older entry point, fixed to NEAR_ONLY filtering.
        @Override
        public List<HardwareInfo> getRemoteHardwares(int dhTypeValue) throws InValidAccessException {
            return getRemoteHardwaresV2(dhTypeValue, MediumFilterPolicy.NEAR_ONLY.getType());
        }

        // Collects remote hardware of the type into one list from both the regular and the dynamic
        // device caches. ResourceManager2.getDeviceByType appends into hardwareInfos each time and
        // is given the local device id. Returns null when ConfigGate is enabled.
        @Override
        public List<HardwareInfo> getRemoteHardwaresV2(int dhTypeValue, int mediumFilterPolicyValue) throws InValidAccessException {
            DHType dhType = DHType.valueOf(dhTypeValue);
            MediumFilterPolicy mediumFilterPolicy = MediumFilterPolicy.valueOf(mediumFilterPolicyValue);
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "getRemoteHardwareList caller=" + caller
                    + ", dhType=" + dhType
                    + ", mediumFilterPolicy=" + mediumFilterPolicy);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return null;
            }
            if (!isAccessValid(caller, dhType)) {
                throw new InValidAccessException(dhType);
            }
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            Log.i("ResourceManager", "getRemoteHardwareList dhType=" + dhType);
            String localDeviceId = DeviceManager.getInstance().getLocalDeviceId();
            ArrayList<HardwareInfo> hardwareInfos = new ArrayList<>();
            resourceManager.getDeviceByType(dhType, mediumFilterPolicy, resourceManager.deviceInfos,
                    hardwareInfos, localDeviceId);
            resourceManager.getDeviceByType(dhType, mediumFilterPolicy, resourceManager.dynamicDeviceInfos,
                    hardwareInfos, localDeviceId);
            return hardwareInfos;
        }

        // The caller is valid when it registered exactly this type or registered DHType.ALL; the
        // exact lookup runs first and the ALL registration is the fallback. Example: a caller that
        // only called init with ALL and now asks for another type misses the first lookup, finds
        // the ALL client, and callerType == ALL gives true.
        private boolean isAccessValid(@NonNull String caller, @NonNull DHType dhType) {
            if (TextUtils.isEmpty(caller)) {
                Log.i(TAG, "accessValid error, null caller");
                return false;
            }
            HardwareClient client = getHardwareClient(caller, dhType);
            if (client == null) {
                client = getHardwareClient(caller, DHType.ALL);
            }
            if (client == null) {
                Log.i(TAG, "accessValid error, not found caller in map, caller=" + caller);
                return false;
            }
            DHType callerType = client.dhType;
            boolean isValid = (callerType == dhType || callerType == DHType.ALL);
            Log.i(TAG, "accessValid result=" + isValid);
            return isValid;
        }

        // Older entry point that registers with NEAR_ONLY filtering.
        @Override
        public int init(int dhTypeValue, int clientVersion, IHardwareStateChangeListener listener)
                throws RemoteException {
            return initV2(dhTypeValue, MediumFilterPolicy.NEAR_ONLY.getType(),
                    clientVersion, listener);
        }

        // Registers the caller for one type and returns 1. It returns 0 when ConfigGate is
        // enabled, -1 for an empty caller or a null listener, and -2 for an unknown type.
        @Override
        public int initV2(int dhTypeValue, int mediumFilterPolicyValue,
                          int clientVersion, IHardwareStateChangeListener listener) throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.d(TAG, "init caller=" + caller + ", dhType = " + dhTypeValue
                    + ", mediumFilterPolicy=" + mediumFilterPolicyValue
                    + ", clientVersion=" + clientVersion);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return 0;
            }
            if (TextUtils.isEmpty(caller) || listener == null) {
                Log.e(TAG, "init error, empty caller or listener, caller=" + caller);
                return -1;
            }
            Log.i(TAG, "IDistributeHardwareService init");
            DHType dhType = DHType.valueOf(dhTypeValue);
            if (dhType == DHType.UNKNOWN) {
                Log.e(TAG, "init error, unknown type=" + dhTypeValue);
                return -2;
            }
            MediumFilterPolicy mediumFilterPolicy = MediumFilterPolicy.valueOf(mediumFilterPolicyValue);
            // The client is built before the lock is taken, so a dead listener binder fails here
            // with RemoteException and nothing is stored.
            HardwareClient hardwareClient = new HardwareClient(caller, dhType, mediumFilterPolicy, listener);
            // While the deviceOnline lock is held, onDeviceOnline and onDeviceOffline cannot
            // change flags or broadcast between storing the client and replaying the cache. A
            // device coming online is either already flagged and replayed here, or its broadcast
            // runs afterwards and finds the new client; onlineDhIds removes any overlap.
            synchronized (deviceOnline) {
                putHardwareClient(caller, hardwareClient);
                notifyCacheDeviceOnline(hardwareClient);
            }
            return 1;
        }

        // Removes the caller's client for the given type only; other types registered by the same
        // caller stay.
        @Override
        public void release(int dhTypeValue) {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "release, caller=" + caller);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return;
            }
            if (TextUtils.isEmpty(caller)) {
                Log.i(TAG, "release error, null caller");
                return;
            }
            removeHardwareClient(caller, DHType.valueOf(dhTypeValue));
        }

        // Validates the input, then hands it to ResourceManager2. A "result_value" of 0 means
        // success: the listener receives the stored hardware from "result_hardware_info", and that
        // hardware is then broadcast online to matching clients. Any other value is passed to
        // onError as the code.
        @Override
        public void addHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener listener) throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "addHardware" + caller + ", info=" + hardwareInfo);
            if (isInvalidHardware(hardwareInfo)) {
                Log.w(TAG, "add hardware input hardware info is invalid");
                listener.onError(-1, "error");
                return;
            }
            Bundle bundle = ResourceManager2.getInstance().addHardware(hardwareInfo);
            int result = bundle.getInt("result_value");
            if (result == 0) {
                HardwareInfo hardwareInfoAdd = bundle.getParcelable("result_hardware_info");
                listener.onSuccess(hardwareInfoAdd);
                // Broadcasting through reportHardwareOnline means hardware on the local device is
                // not broadcast, and each client sees a dhId at most once per device.
                notifyHardwareOnline(hardwareInfoAdd);
            } else {
                listener.onError(result, "add hardware error");
            }
        }

        // Mirrors addHardware. On success the listener is answered first, and then the clients
        // that had the removed hardware recorded as online receive onHardwareOffline.
        @Override
        public void removeHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener listener) throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "removeHardware" + caller + ", hardwareInfo=" + hardwareInfo);
            if (isInvalidHardware(hardwareInfo)) {
                Log.w(TAG, "remove hardware input hardware info is invalid");
                listener.onError(-1, "error");
                return;
            }
            Bundle bundle = ResourceManager2.getInstance().removeHardware(hardwareInfo);
            int result = bundle.getInt("result_value");
            if (result == 0) {
                HardwareInfo hardwareInfoRemove = bundle.getParcelable("result_hardware_info");
                listener.onSuccess(hardwareInfoRemove);
                notifyHardwareOffline(hardwareInfoRemove);
            } else {
                listener.onError(result, "remove hardware error");
            }
        }

        // Starts an association for one hardware and answers the listener later through
        // onDefaultSetResult. Early exits: ConfigGate delegates, an untrusted device gets
        // onError(9), an existing association for the dhId gets onError(6), and a caller without a
        // client for the hardware type returns with no callback at all. After parking the listener
        // it sends a SETDEFAULT request and, if sent, starts a 60 second timeout.
        @Override
        public void associate(HardwareInfo hardwareInfo, IHardwareAssociationListener listener, int action)
                throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "setDefaultHardwareInfo caller=" + caller +
                    ", hardwareInfo = " + hardwareInfo);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                proxyGate.delegate.associate(hardwareInfo, listener, action);
                return;
            }
            if (!DeviceManager.getInstance().isDeviceTrusted(hardwareInfo.getDeviceId())) {
                listener.onError(9, "device offline");
                return;
            }
            Log.i("ResourceManager", "isAssociationExists hardwareInfo=" + hardwareInfo);
            List<AssociationInfo> existing = ResourceManager2.getInstance()
                    .getAssociationsByHardwareId(hardwareInfo.getDhId());
            // Any existing association for this dhId, with any remote device, blocks a new one.
            if (existing != null && !existing.isEmpty()) {
                listener.onError(6, "in association");
                return;
            }
            HardwareClient hardwareClient = getHardwareClient(caller, hardwareInfo.getDhType());
            // The listener is not called on this path, so the caller receives no answer.
            if (hardwareClient == null) {
                Log.w(TAG, "associate, not found hardwareClient");
                return;
            }
            // Under clientLock, checks whether any client already has a request in flight for the
            // dhId. If so, this listener joins it and waits for the same result. The exception is
            // a call with action 1 when no in-flight entry has action 1:
            // ResourceManager2.resetDefaultHardwareInfo is called and a fresh request is sent.
            // Example: a first call with action 0 is in flight and a second has action 1;
            // isAssociating is true and hasDefaultAssociating is false, so it resets and
            // continues.
            synchronized (clientLock) {
                boolean associating = isAssociating(hardwareInfo.getDhId());
                if (associating) {
                    Log.i(TAG, "associating");
                    if (action == 1 && !hasDefaultAssociating(hardwareInfo.getDhId())) {
                        ResourceManager2.getInstance().resetDefaultHardwareInfo(caller, hardwareInfo);
                    } else {
                        hardwareClient.addAssociationListener(hardwareInfo.getDhId(), listener, action);
                        return;
                    }
                }
                // The listener is registered before the request is sent, so the result, which can
                // reach resourceListener at any point afterwards, finds it.
                hardwareClient.addAssociationListener(hardwareInfo.getDhId(), listener, action);
            }
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            int rpcResult;
            // The request is sent while holding the ResourceManager2 monitor, and get() blocks
            // this binder thread until the future completes. The outcome becomes 1 for true, 0 for
            // false or any exception, and -1 when the device is not cached or lacks the hardware
            // type.
            synchronized (resourceManager) {
                Log.i("ResourceManager", "setDefaultHardwareInfo caller=" + caller + ", hardwareInfo=" + hardwareInfo);
                if (!resourceManager.deviceInfos.containsKey(hardwareInfo.getDeviceId())) {
                    Log.i("ResourceManager", "setDefaultHardwareInfo error can find device in map");
                    rpcResult = -1;
                } else {
                    DeviceInfo deviceInfo = resourceManager.deviceInfos.get(hardwareInfo.getDeviceId());
                    assert deviceInfo != null;
                    if (DeviceInfoExt.containsDhType(deviceInfo, hardwareInfo.getDhType())) {
                        try {
                            rpcResult = ((Boolean) ((CompletableFuture<?>) resourceManager.communicator
                                    .sendInfoWithMode(hardwareInfo.getDeviceId(),
                                            HardwareMetaData.ActionType.SETDEFAULT, hardwareInfo, action)).get())
                                    ? 1 : 0;
                        } catch (Exception e) {
                            Log.e("ResourceManager", "setDefaultHardwareInfo error e:" + e);
                            rpcResult = 0;
                        }
                    } else {
                        Log.i("ResourceManager", "setDefaultHardwareInfo error can find hardwareInfo in map");
                        rpcResult = -1;
                    }
                }
            }
            // Any outcome but 1 reports 12 through onDefaultSetResult. That calls onError(12, "")
            // on every parked listener for this dhId and clears them, including listeners that
            // joined an earlier request.
            if (rpcResult != 1) {
                notifyHardwareDefaultSet(hardwareInfo, 12);
            } else {
                // Only a sent request notifies HardwareController before the association. The new
                // timer then replaces any previous one for the dhId; after 60000 ms it reports 14
                // through the same path, unless onDefaultSetResult cancels it first.
                HardwareController.getInstance().notifyBeforeAssociate(hardwareInfo.getDhType(), hardwareInfo,
                        hardwareInfo.getDeviceType());
                AssociateTimeoutProcessor timeoutProcessor = new AssociateTimeoutProcessor(60000L) {
                    @Override
                    public void onTimeout() {
                        notifyHardwareDefaultSet(hardwareInfo, 14);
                    }
                };
                hardwareClient.cancelAssociateTimeout(hardwareInfo.getDhId());
                hardwareClient.associateTimeouts.put(hardwareInfo.getDhId(), timeoutProcessor);
                timeoutProcessor.start();
            }
        }

        // Routes a result decided here, a failure or a timeout, through
        // resourceListener.onDefaultSetResult, so listeners and timers are cleared in one place.
        private void notifyHardwareDefaultSet(HardwareInfo hardwareInfo, int result) {
            DeviceInfo localDeviceInfo = ResourceManager2.getInstance().getLocalDeviceInfo(hardwareInfo.getDeviceId(),
                    hardwareInfo.getDhType()).orElse(null);
            resourceListener.onDefaultSetResult(hardwareInfo, result);
        }

        // Moves an association for hardware on a remote device. The remote device must be trusted
        // (otherwise onError(9)), and the hardware must not be on the local device (otherwise
        // onError(13)). Listener parking, the action-1 rule and the 60 second timeout match
        // associate. The request is UPDATEDEFAULT sent to the association's remote device, and
        // HardwareController is not notified beforehand.
        @Override
        public void reassociate(AssociationInfo associationInfo, IHardwareAssociationListener listener, int action)
                throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "reassociate caller=" + caller + ", asso = " + associationInfo);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                proxyGate.delegate.reassociate(associationInfo, listener, action);
                return;
            }
            if (!DeviceManager.getInstance().isDeviceTrusted(associationInfo.getRemoteDeviceId())) {
                listener.onError(9, "device offline");
                return;
            }
            if (TextUtils.equals(associationInfo.getHardwareInfo().getDeviceId(),
                    DeviceManager.getInstance().getLocalDeviceId())) {
                listener.onError(13, "wrong device");
                return;
            }
            HardwareClient hardwareClient = getHardwareClient(caller, associationInfo.getHardwareInfo().getDhType());
            if (hardwareClient == null) {
                Log.w(TAG, "reassociate, not found hardwareClient");
                return;
            }
            synchronized (clientLock) {
                boolean associating = isAssociating(associationInfo.getHardwareInfo().getDhId());
                if (associating) {
                    Log.i(TAG, "associating");
                    HardwareInfo hardwareInfoReassociate = associationInfo.getHardwareInfo();
                    if (action == 1 && !hasDefaultAssociating(hardwareInfoReassociate.getDhId())) {
                        ResourceManager2.getInstance().resetDefaultHardwareInfo(caller, hardwareInfoReassociate);
                    } else {
                        hardwareClient.addAssociationListener(hardwareInfoReassociate.getDhId(), listener, action);
                        return;
                    }
                }
                hardwareClient.addAssociationListener(associationInfo.getHardwareInfo().getDhId(), listener, action);
            }
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            int result;
            synchronized (resourceManager) {
                Log.i("ResourceManager", "updateDefaultHardwareInfo caller=" + caller + ", associationInfo="
                        + associationInfo);
                // The cache lookup uses the association's remote device id, not the hardware's own
                // device id as associate does.
                if (!resourceManager.deviceInfos.containsKey(associationInfo.getRemoteDeviceId())) {
                    Log.i("ResourceManager", "updateDefaultHardwareInfo error can find device in map");
                    result = -1;
                } else {
                    DeviceInfo remoteDeviceInfo = resourceManager.deviceInfos.get(associationInfo.getRemoteDeviceId());
                    assert remoteDeviceInfo != null;
                    if (DeviceInfoExt.containsDhType(remoteDeviceInfo,
                            associationInfo.getHardwareInfo().getDhType())) {
                        try {
                            result = ((Boolean) ((CompletableFuture<?>) resourceManager.communicator
                                    .sendInfoWithMode(associationInfo.getRemoteDeviceId(),
                                            HardwareMetaData.ActionType.UPDATEDEFAULT,
                                            associationInfo.getHardwareInfo(), action)).get())
                                    ? 1 : 0;
                        } catch (Exception e) {
                            Log.e("ResourceManager", "updateDefaultHardwareInfo error e:" + e);
                            result = 0;
                        }
                    } else {
                        Log.i("ResourceManager", "updateDefaultHardwareInfo error can find hardwareInfo in map");
                        result = -1;
                    }
                }
            }
            if (result != 1) {
                notifyHardwareDefaultSet(associationInfo.getHardwareInfo(), 12);
            } else {
                AssociateTimeoutProcessor timeoutProcessor = new AssociateTimeoutProcessor(60000L) {
                    @Override
                    public void onTimeout() {
                        notifyHardwareDefaultSet(associationInfo.getHardwareInfo(), 14);
                    }
                };
                hardwareClient.cancelAssociateTimeout(associationInfo.getHardwareInfo().getDhId());
                hardwareClient.associateTimeouts.put(associationInfo.getHardwareInfo().getDhId(), timeoutProcessor);
                timeoutProcessor.start();
            }
        }

        // True when any client of any caller has at least one association listener parked for the
        // dhId; an empty list left in the map counts as not associating.
        private boolean isAssociating(String dhId) {
            for (HashMap<DHType, HardwareClient> clientHashMap : clientMap.values()) {
                for (HardwareClient client : clientHashMap.values()) {
                    List<ListenerEntry> listenerList = client.associationListeners.get(dhId);
                    if (listenerList != null && !listenerList.isEmpty()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // True when any parked association listener for the dhId, in any client, was registered
        // with action 1.
        private boolean hasDefaultAssociating(String dhId) {
            for (HashMap<DHType, HardwareClient> clientHashMap : clientMap.values()) {
                for (HardwareClient client : clientHashMap.values()) {
                    List<ListenerEntry> listenerList = client.associationListeners.get(dhId);
                    if (listenerList != null) {
                        for (ListenerEntry entry : listenerList) {
                            if (entry.action == 1) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        // Ends an association and answers the listener through onDefaultResetResult. The hardware
        // must be on the local device or on a trusted one; otherwise onError(9) is sent and
        // ResourceManager2.cancelAssociation runs. An unknown association gets onError(8), and a
        // caller without a client for the type returns with no callback.
        @Override
        public void disassociateByAssociation(AssociationInfo associationInfo,
                                              IHardwareAssociationListener listener) throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "resetDefaultHardwareInfo caller=" + caller +
                    ", asso = " + associationInfo);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                proxyGate.delegate.disassociateByAssociation(associationInfo, listener);
                return;
            }
            if (!(TextUtils.equals(associationInfo.getHardwareInfo().getDeviceId(), DeviceManager.getInstance().getLocalDeviceId())
                    || DeviceManager.getInstance().isDeviceTrusted(associationInfo.getHardwareInfo().getDeviceId()))) {
                listener.onError(9, "device offline");
                ResourceManager2.getInstance().cancelAssociation(associationInfo.getHardwareInfo());
                Log.e(TAG, "resetDefaultHardwareInfo device offline");
                return;
            }
            List<AssociationInfo> associationInfos = ResourceManager2.getInstance()
                    .getAssociationsByRemote(associationInfo.getHardwareInfo().getDhId(), associationInfo.getRemoteDeviceId());
            if (associationInfos == null || associationInfos.isEmpty()) {
                listener.onError(8, "no such association");
                return;
            }
            HardwareClient hardwareClient = getHardwareClient(caller, associationInfo.getHardwareInfo().getDhType());
            if (hardwareClient == null) {
                Log.w(TAG, "disassociateByAssociation, not found hardwareClient");
                return;
            }
            // Abandons any pending association of this dhId in every client. The parked listeners
            // are dropped without a callback and their timers cancelled, so a late association
            // result finds no one to notify.
            synchronized (clientLock) {
                for (HashMap<DHType, HardwareClient> clientHashMap : clientMap.values()) {
                    for (HardwareClient client : clientHashMap.values()) {
                        client.removeAssociations(associationInfo.getHardwareInfo().getDhId());
                        client.cancelAssociateTimeout(associationInfo.getHardwareInfo().getDhId());
                    }
                }
            }
            // Both branches park the listener. The only difference is that when a disassociation
            // is already in flight for the dhId, no second request is sent and this listener
            // receives the in-flight request's result.
            synchronized (listenerLock) {
                boolean bDisassociating = isDisassociating(associationInfo.getHardwareInfo().getDhId());
                if (bDisassociating) {
                    Log.i(TAG, "disassociating");
                    hardwareClient.addDisassociationListener(associationInfo.getHardwareInfo().getDhId(), listener);
                    return;
                }
                hardwareClient.addDisassociationListener(associationInfo.getHardwareInfo().getDhId(), listener);
            }
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            int result;
            synchronized (resourceManager) {
                Log.i("ResourceManager", "resetDefaultHardwareInfo caller=" + caller + ", associationInfo="
                        + associationInfo);
                // The request carries the hardware as stored in metaDataStore rather than the
                // caller's copy; when nothing is stored the outcome is -1.
                HardwareInfo associatedHardware = resourceManager
                        .metaDataStore.getHardwareInfo(associationInfo.getHardwareInfo().getDhId());
                if (associatedHardware == null) {
                    Log.i("ResourceManager", "resetDefaultHardwareInfo hardwareInfo is null");
                    result = -1;
                } else {
                    try {
                        // Blocks on the future while holding the ResourceManager2 monitor: true
                        // gives 1, and false or any exception gives 0.
                        result = ((Boolean) ((CompletableFuture<?>) resourceManager.communicator
                                .sendInfo(associationInfo.getRemoteDeviceId(),
                                        HardwareMetaData.ActionType.RESETDEFAULT, associatedHardware)).get())
                                ? 1 : 0;
                    } catch (Exception e) {
                        Log.e("ResourceManager", "replySetDefaultHardwareInfoSuccessful e:" + e);
                        result = 0;
                    }
                }
            }
            // Failure reports 12 through onDefaultResetResult. Success starts a 10000 ms timer
            // that reports 16 unless onDefaultResetResult cancels it first.
            if (result != 1) {
                notifyHardwareDefaultReset(associationInfo.getHardwareInfo(), 12);
            } else {
                AssociateTimeoutProcessor timeoutProcessor = new AssociateTimeoutProcessor(10000L) {
                    @Override
                    public void onTimeout() {
                        notifyHardwareDefaultReset(associationInfo.getHardwareInfo(), 16);
                    }
                };
                hardwareClient.disassociateTimeouts.put(associationInfo.getHardwareInfo().getDhId(), timeoutProcessor);
                timeoutProcessor.start();
            }
        }

        // Follows the same flow as disassociateByAssociation, keyed only by the hardware and
        // without the check that an association exists. After parking the listener it notifies
        // HardwareController, then calls ResourceManager2.resetDefaultHardwareInfo, where 1 means
        // success.
        @Override
        public void disassociateByHardware(HardwareInfo hardwareInfo, IHardwareAssociationListener listener)
                throws RemoteException {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "resetDefaultHardwareInfo caller=" + caller +
                    ", hardwareInfo = " + hardwareInfo);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                proxyGate.delegate.disassociateByHardware(hardwareInfo, listener);
                return;
            }
            if (!(TextUtils.equals(hardwareInfo.getDeviceId(), DeviceManager.getInstance().getLocalDeviceId())
                    || DeviceManager.getInstance().isDeviceTrusted(hardwareInfo.getDeviceId()))) {
                listener.onError(9, "device offline");
                ResourceManager2.getInstance().cancelAssociation(hardwareInfo);
                Log.e(TAG, "resetDefaultHardwareInfo device offline");
                return;
            }
            HardwareClient hardwareClient = getHardwareClient(caller, hardwareInfo.getDhType());
            if (hardwareClient == null) {
                Log.w(TAG, "disassociateByHardware, not found hardwareClient");
                return;
            }
            synchronized (clientLock) {
                for (HashMap<DHType, HardwareClient> clientHashMap : clientMap.values()) {
                    for (HardwareClient client : clientHashMap.values()) {
                        client.removeAssociations(hardwareInfo.getDhId());
                        client.cancelAssociateTimeout(hardwareInfo.getDhId());
                    }
                }
            }
            synchronized (listenerLock) {
                boolean bDisassociating = isDisassociating(hardwareInfo.getDhId());
                if (bDisassociating) {
                    Log.i(TAG, "disassociating");
                    hardwareClient.addDisassociationListener(hardwareInfo.getDhId(), listener);
                    return;
                }
                hardwareClient.addDisassociationListener(hardwareInfo.getDhId(), listener);
            }
            HardwareController.getInstance().notifyBeforeDisassociate(hardwareInfo.getDhType(), hardwareInfo);
            // Unlike disassociateByAssociation, the request goes through ResourceManager2 with the
            // caller id and the hardware as given, not straight to the communicator.
            int result = ResourceManager2.getInstance().resetDefaultHardwareInfo(caller, hardwareInfo);
            if (result != 1) {
                notifyHardwareDefaultReset(hardwareInfo, 12);
            } else {
                AssociateTimeoutProcessor timeoutProcessor = new AssociateTimeoutProcessor(10000L) {
                    @Override
                    public void onTimeout() {
                        notifyHardwareDefaultReset(hardwareInfo, 16);
                    }
                };
                hardwareClient.disassociateTimeouts.put(hardwareInfo.getDhId(), timeoutProcessor);
                timeoutProcessor.start();
            }
        }

        // Counterpart of notifyHardwareDefaultSet for disassociation outcomes, routed to
        // resourceListener.onDefaultResetResult.
        private void notifyHardwareDefaultReset(HardwareInfo hardwareInfo, int result) {
            DeviceInfo localDeviceInfo = ResourceManager2.getInstance().getLocalDeviceInfo(hardwareInfo.getDeviceId(),
                    hardwareInfo.getDhType()).orElse(null);
            resourceListener.onDefaultResetResult(hardwareInfo, result);
        }

        // True when any client of any caller has a non-empty disassociation listener list for the
        // dhId.
        private boolean isDisassociating(String dhId) {
            for (HashMap<DHType, HardwareClient> clientHashMap : clientMap.values()) {
                for (HardwareClient client : clientHashMap.values()) {
                    List<IHardwareAssociationListener> listenerList = client.disassociationListeners.get(dhId);
                    if (listenerList != null && !listenerList.isEmpty()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Delegates to ResourceManager2 with the caller id and the raw type value, and returns
        // null when ConfigGate is enabled; no access check is made here.
        @Override
        public List<AssociationInfo> getAssociations(int dhTypeValue) {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "getAssociations caller=" + caller + ", dhType = " + dhTypeValue);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return null;
            }
            return ResourceManager2.getInstance().getAssociationsByDhType(caller, dhTypeValue);
        }

        // For the local device id, returns this build's version code. Otherwise it returns the
        // version read from the remote service advertisement. It returns -1 for an empty id, no
        // service list, no matching service entry, missing service data, or JSON that cannot be
        // parsed into ServiceConfig.
        @Override
        public int getServiceVersion(String deviceId) {
            Log.i(TAG, "getServiceVersion deviceId =" + deviceId);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return 0;
            }
            if (TextUtils.equals(deviceId, DeviceManager.getInstance().getLocalDeviceId())) {
                return BuildConfig.versionCode;
            }
            DeviceManager deviceManager = DeviceManager.getInstance();
            if (TextUtils.isEmpty(deviceId)) {
                Log.w("Dist-DeviceManager", "queryRemoteServiceVersion error, null deviceId");
                return -1;
            }
            List<BusinessServiceInfo> serviceInfoList = NetworkingManager.getInstance(deviceManager.context)
                    .getServiceInfoList(deviceId);
            if (serviceInfoList == null || serviceInfoList.isEmpty()) {
                Log.w("Dist-DeviceManager", "queryRemoteServiceVersion error, null serviceList");
                return -1;
            }
            BusinessServiceInfo serviceInfo = null;
            // The first entry with exactly this service name is used.
            for (BusinessServiceInfo info : serviceInfoList) {
                if (TextUtils.equals(info.getServiceName(),
                        "com.xiaomi.dist.hardware.service.DistributedHardwareService")) {
                    serviceInfo = info;
                    break;
                }
            }
            if (serviceInfo == null) {
                Log.w("Dist-DeviceManager", "queryRemoteServiceVersion error, serviceInfo not found");
                return -1;
            }
            byte[] serviceData = serviceInfo.getServiceData();
            ServiceConfig serviceConfig = null;
            if (serviceData == null) {
                Log.w("ServiceConfig", "toServiceConfig error, null byte data");
            } else {
                // The service data bytes are decoded with the platform default charset and read as
                // JSON. A parse failure is logged and leaves serviceConfig null, which ends in -1.
                String json = new String(serviceData);
                GsonBuilder builder = new GsonBuilder();
                builder.setPrettyPrinting();
                Gson gson = builder.create();
                try {
                    serviceConfig = gson.fromJson(json, ServiceConfig.class);
                } catch (Exception e) {
                    Log.e("ServiceConfig", "toServiceConfig error", e);
                }
            }
            if (serviceConfig == null) {
                Log.w("Dist-DeviceManager", "queryRemoteServiceVersion error, null config data");
                return -1;
            }
            return serviceConfig.getDistServiceVersionCode();
        }

        // Returns false when ConfigGate is enabled or when no association exists for the dhId;
        // otherwise HardwareController decides from the association's remote device id and
        // hardware type. The existence check matches the dhId only, not the remote device.
        @Override
        public boolean checkPermission(AssociationInfo associationInfo) {
            String caller = Binder.getCallingUid() + "_" + Binder.getCallingPid();
            Log.i(TAG, "checkPermission caller=" + caller + ", asso = " + associationInfo);
            ConfigGate proxyGate = ConfigGate.INSTANCE;
            if (proxyGate.isEnabled()) {
                return false;
            }
            boolean flag = false;
            List<AssociationInfo> associations = ResourceManager2.getInstance().getAssociationsByHardwareId(
                    associationInfo.getHardwareInfo().getDhId());
            if (associations == null || associations.isEmpty()) {
                Log.w("ResourceManager", "checkPermission there is no such asso:" + associationInfo);
                flag = false;
            } else {
                flag = HardwareController.getInstance().checkPermission(associationInfo.getRemoteDeviceId(),
                        associationInfo.getHardwareInfo().getDhType());
            }
            return flag;
        }
    };

    /**
     * A single instance; the stub's notifyHardwareDefaultSet and notifyHardwareDefaultReset call
     * it directly as well.
     */
    public final ResourceListenerImpl resourceListener = new ResourceListenerImpl();

    public final class ResourceListenerImpl implements ServiceMarker {
        /**
         * Sets the device's flag, then broadcasts each hardware online. This happens under the
         * deviceOnline lock shared with initV2, so a client registering at the same moment either
         * sees the flag during its replay or is already in clientMap for this broadcast.
         */
        public void onDeviceOnline(DeviceInfo deviceInfo) {
            synchronized (deviceOnline) {
                deviceOnline.put(deviceInfo.getDeviceId(), true);
                for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                    notifyHardwareOnline(hardwareInfo);
                }
            }
        }

        /**
         * Clears the flag and reports each hardware offline; only clients that had recorded a dhId
         * as online receive onHardwareOffline for it.
         */
        public void onDeviceOffline(DeviceInfo deviceInfo) {
            synchronized (deviceOnline) {
                deviceOnline.put(deviceInfo.getDeviceId(), false);
                for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                    notifyHardwareOffline(hardwareInfo);
                }
            }
        }

        /**
         * Re-evaluates every caller's clients for the updated device, one caller at a time. Unlike
         * the online/offline handlers, it does not take the deviceOnline lock.
         */
        public void onDeviceInfoUpdated(DeviceInfo deviceInfo, int result) {
            clientMap.forEach((caller, clientHashMap) -> notifyClient(deviceInfo, result, caller, clientHashMap));
        }

        /**
         * For each hardware, picks the caller's client of that type and takes one of three paths.
         * A NEAR_ONLY client whose dhId was reported and whose device is now online by remote gets
         * onHardwareOffline. A NEAR_ONLY client whose dhId was not reported and whose device is
         * not online by remote gets onHardwareOnline. Otherwise an already reported dhId gets
         * onHardwareInfoChange unless result is -1, so clients with other policies only ever take
         * that last path here.
         */
        private void notifyClient(DeviceInfo deviceInfo, int result, String caller,
                                  HashMap<DHType, HardwareClient> clientHashMap) {
            try {
                for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
                    HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
                    if (client == null) {
                        continue;
                    }
                    Log.i(TAG, "onDeviceInfoChange: client=" + client.caller +
                            ", type=" + client.dhType + ", mediumFilterPolicy=" + client.mediumFilterPolicy);
                    String deviceId = hardwareInfo.getDeviceId();
                    String dhId = hardwareInfo.getDhId();
                    Set<String> notifiedDhIds = client.onlineDhIds.get(deviceId);
                    boolean isNotifiedOnline = notifiedDhIds != null && notifiedDhIds.contains(dhId);
                    // Example: a NEAR_ONLY client with the dhId reported, on a device that becomes
                    // remote-only, gives true/true/true and takes the offline branch. When the
                    // device is later reachable without remote, it gives
                    // not-reported/true/not-remote and takes the online branch.
                    boolean isFilterRemote = client.mediumFilterPolicy == MediumFilterPolicy.NEAR_ONLY;
                    boolean isRemoteOnline = DeviceManager.getInstance().isOnlineByRemote(deviceId);
                    Log.i(TAG, "onDeviceInfoChange: alreadyNotified=" + isNotifiedOnline +
                            ", isFilterRemote=" + isFilterRemote + ", isRemoteOnly=" + isRemoteOnline);

                    if (isNotifiedOnline && isFilterRemote && isRemoteOnline) {
                        // remove returns true only for the thread that actually removed the dhId,
                        // so offline is sent once. The emptied device set is dropped with
                        // remove(key, value), which leaves alone any set that has since replaced
                        // it.
                        if (notifiedDhIds != null && notifiedDhIds.remove(dhId)) {
                            if (notifiedDhIds.isEmpty()) {
                                client.onlineDhIds.remove(deviceId, notifiedDhIds);
                            }
                            Log.i(TAG, "onDeviceInfoChange: trigger OFFLINE. deviceId=" + deviceId +
                                    ", dhId=" + dhId);
                            client.stateListener.onHardwareOffline(hardwareInfo);
                        }
                    } else if (!isNotifiedOnline && isFilterRemote && !isRemoteOnline) {
                        boolean added = client.onlineDhIds.computeIfAbsent(deviceId, k -> ConcurrentHashMap.newKeySet())
                                .add(dhId);
                        if (added) {
                            Log.i(TAG, "onDeviceInfoChange: trigger ONLINE. deviceId=" + deviceId +
                                    ", dhId=" + dhId);
                            client.stateListener.onHardwareOnline(hardwareInfo);
                        }
                    } else if (result != -1 && isNotifiedOnline) {
                        Log.i(TAG, "onDeviceInfoChange: trigger CHANGE. deviceId=" + deviceId +
                                ", dhId=" + dhId);
                        client.stateListener.onHardwareInfoChange(hardwareInfo, result);
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException from one client ends the pass over this caller's remaining
                // hardware; the forEach in onDeviceInfoUpdated still visits the other callers.
                Log.e(TAG, "onDeviceInfoChange error", e);
            }
        }

        /**
         * Delivers an association outcome to every parked listener for the dhId in each caller's
         * client of the hardware's type, then drops those listeners and cancels the timer. 100 is
         * the success value: listeners get onSuccess with the first association found for the dhId
         * and the hardware's device id. Any other value, including 12 and 14 from the stub, is
         * passed to onError with an empty message.
         */
        public void onDefaultSetResult(HardwareInfo hardwareInfo, int result) {
            try {
                Log.w(TAG, "onHardwareDefaultSet result:" + result + ", hwinfo:" + hardwareInfo);
                if (result == 100) {
                    List<AssociationInfo> associations = ResourceManager2.getInstance().getAssociationsByRemote(hardwareInfo.getDhId(), hardwareInfo.getDeviceId());
                    // When the result is 100 but no association is found, nothing is answered or
                    // cleared. The parked listeners stay until a later result or until the timer
                    // reports 14.
                    if (associations != null && !associations.isEmpty()) {
                        for (Map.Entry<String, HashMap<DHType, HardwareClient>> clientEntry : clientMap.entrySet()) {
                            HashMap<DHType, HardwareClient> clientHashMap = clientEntry.getValue();
                            HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
                            if (client == null) {
                                continue;
                            }
                            List<ListenerEntry> listenerList = client.associationListeners.get(hardwareInfo.getDhId());
                            if (listenerList != null) {
                                for (ListenerEntry listener : listenerList) {
                                    listener.listener.onSuccess(associations.get(0));
                                }
                            }
                            client.removeAssociations(hardwareInfo.getDhId());
                            client.cancelAssociateTimeout(hardwareInfo.getDhId());
                        }
                    }
                } else {
                    for (Map.Entry<String, HashMap<DHType, HardwareClient>> clientEntry : clientMap.entrySet()) {
                        HashMap<DHType, HardwareClient> clientHashMap = clientEntry.getValue();
                        HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
                        if (client == null) {
                            continue;
                        }
                        List<ListenerEntry> listenerList = client.associationListeners.get(hardwareInfo.getDhId());
                        if (listenerList != null) {
                            for (ListenerEntry listener : listenerList) {
                                listener.listener.onError(result, "");
                            }
                        }
                        client.removeAssociations(hardwareInfo.getDhId());
                        client.cancelAssociateTimeout(hardwareInfo.getDhId());
                    }
                }
            } catch (RemoteException e) {
                // One try wraps the whole loop, so a RemoteException from any listener stops the
                // remaining listeners and clients from being answered or cleared in this call.
                Log.e(TAG, "onHardwareDefaultSet error", e);
            }
        }

        /**
         * Counterpart for disassociation: 100 sends onSuccess(null) and any other value sends
         * onError(result, ""). In both cases, every matching client has the dhId's disassociation
         * listeners unlinked and dropped and its disassociation timer cancelled.
         */
        public void onDefaultResetResult(HardwareInfo hardwareInfo, int result) {
            try {
                Log.d(TAG, "onHardwareDefaultReset hardware:" + hardwareInfo + ", result;" + result);
                if (result == 100) {
                    for (Map.Entry<String, HashMap<DHType, HardwareClient>> clientEntry : clientMap.entrySet()) {
                        HashMap<DHType, HardwareClient> clientHashMap = clientEntry.getValue();
                        HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
                        if (client == null) {
                            continue;
                        }
                        List<IHardwareAssociationListener> listenerList = client.disassociationListeners.get(hardwareInfo.getDhId());
                        if (listenerList != null) {
                            for (IHardwareAssociationListener listener : listenerList) {
                                listener.onSuccess(null);
                            }
                        }
                        client.removeDisassociations(hardwareInfo.getDhId());
                        AssociateTimeoutProcessor remove = client.disassociateTimeouts.remove(hardwareInfo.getDhId());
                        if (remove != null) {
                            remove.cancel();
                        }
                    }
                } else {
                    for (Map.Entry<String, HashMap<DHType, HardwareClient>> clientEntry : clientMap.entrySet()) {
                        HashMap<DHType, HardwareClient> clientHashMap = clientEntry.getValue();
                        HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
                        if (client == null) {
                            continue;
                        }
                        List<IHardwareAssociationListener> listenerList = client.disassociationListeners.get(hardwareInfo.getDhId());
                        if (listenerList != null) {
                            for (IHardwareAssociationListener listener : listenerList) {
                                listener.onError(result, "");
                            }
                        }
                        client.removeDisassociations(hardwareInfo.getDhId());
                        AssociateTimeoutProcessor remove = client.disassociateTimeouts.remove(hardwareInfo.getDhId());
                        if (remove != null) {
                            remove.cancel();
                        }
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "onHardwareDefaultReset error", e);
            }
        }

        /**
         * Notifies HardwareController first, then forwards the change to each caller's client of
         * the hardware's type. A client with the dhId marked pending consumes the mark and is
         * skipped once. Example: a client that called associate for dhId X receives its answer
         * through its listener, the next change event for X is not sent to its stateListener, and
         * other clients do receive it.
         */
        public void onAssociationChanged(AssociationInfo associationInfo) {
            try {
                HardwareController.getInstance().notifyAssociationChanged(associationInfo);
                Log.d(TAG, "onAssociationInfoChange mClientMap.entrySet():" + clientMap.entrySet().size());
                for (Map.Entry<String, HashMap<DHType, HardwareClient>> clientEntry : clientMap.entrySet()) {
                    Log.d(TAG, "onAssociationInfoChange entry:" + clientEntry.getKey());
                    HashMap<DHType, HardwareClient> clientHashMap = clientEntry.getValue();
                    HardwareClient client = clientHashMap.get(associationInfo.getHardwareInfo().getDhType());
                    Log.d(TAG, "onAssociationInfoChange client != null:" + (client != null));
                    if (client != null) {
                        String dhId = associationInfo.getHardwareInfo().getDhId();
                        if (client.pendingDhIds.contains(dhId)) {
                            client.pendingDhIds.remove(dhId);
                            continue;
                        }
                        client.stateListener.onAssociationInfoChange(associationInfo);
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "onAssociationInfoChange error", e);
            }
        }
    }

    /**
     * Under the clientMap monitor, gets or creates the caller's inner map and stores the client
     * under its own type; an existing client of the same type is replaced in the map.
     */
    public void putHardwareClient(String caller, @NonNull HardwareClient hardwareClient) {
        synchronized (clientMap) {
            HashMap<DHType, HardwareClient> map = new HashMap<>();
            if (clientMap.containsKey(caller)) {
                map = clientMap.get(caller);
                if (map == null) {
                    map = new HashMap<>();
                }
            }
            map.put(hardwareClient.dhType, hardwareClient);
            // Putting the map back is needed only when it was newly created; putting an existing
            // one back leaves the mapping as it was.
            clientMap.put(caller, map);
        }
    }

    /**
     * Receives the caller id string used as the clientMap key, and is also called from binderDied.
     * It releases and removes one type; the caller key stays in clientMap even when its inner map
     * becomes empty.
     */
    public void removeHardwareClient(String packageName, DHType dhType) {
        Log.d(TAG, "removeHardwareClient package :" + packageName);
        if (clientMap.containsKey(packageName)) {
            HashMap<DHType, HardwareClient> map = clientMap.get(packageName);
            if (map != null) {
                Log.d(TAG, "remove type:" + dhType);
                HardwareClient hardwareClient = map.get(dhType);
                if (hardwareClient != null) {
                    hardwareClient.release();
                }
                map.remove(dhType);
            }
        }
    }

    /**
     * Empties every inner map and then clientMap, without calling release on the clients.
     */
    public void clearClients() {
        clientMap.forEach((caller, map) -> map.clear());
        clientMap.clear();
    }

    /**
     * Offers the hardware to every caller; each caller's client of the hardware's type decides in
     * reportHardwareOnline.
     */
    public void notifyHardwareOnline(HardwareInfo hardwareInfo) {
        clientMap.forEach((caller, clientHashMap) -> reportHardwareOnline(hardwareInfo, caller, clientHashMap));
    }

    /**
     * Skips the local device, skips devices online by remote for NEAR_ONLY clients, and otherwise
     * sends onHardwareOnline once per dhId and device. Example: the first report of dhId a on
     * device D adds a to D's set and calls back; a second report finds a already there, add
     * returns false, and only a warning is logged.
     */
    private void reportHardwareOnline(HardwareInfo hardwareInfo, String caller,
                                      HashMap<DHType, HardwareClient> clientHashMap) {
        try {
            HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
            if (client == null) {
                return;
            }
            Log.i(TAG, "reportHardwareOnline: client=" + client.caller +
                    ", type=" + client.dhType + ", mediumFilterPolicy=" + client.mediumFilterPolicy);
            String deviceId = hardwareInfo.getDeviceId();
            // deviceId must be non-null here, since equals is called on it directly.
            if (deviceId.equals(DeviceManager.getInstance().getLocalDeviceId())) {
                Log.w(TAG, "reportHardwareOnline: skip local device. deviceId=" + deviceId);
                return;
            }
            boolean isRemoteOnline = DeviceManager.getInstance().isOnlineByRemote(deviceId);
            if (client.mediumFilterPolicy == MediumFilterPolicy.NEAR_ONLY && isRemoteOnline) {
                Log.w(TAG, "reportHardwareOnline: filtered remote medium device. deviceId=" + deviceId);
                return;
            }
            String dhId = hardwareInfo.getDhId();
            boolean added = client.onlineDhIds.computeIfAbsent(deviceId, k -> ConcurrentHashMap.newKeySet())
                    .add(dhId);
            if (added) {
                Log.i(TAG, "reportHardwareOnline: trigger ONLINE. deviceId=" + deviceId +
                        ", dhId=" + dhId);
                client.stateListener.onHardwareOnline(hardwareInfo);
            } else {
                Log.w(TAG, "reportHardwareOnline: already notified online. deviceId=" + deviceId +
                        ", dhId=" + dhId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "reportHardwareOnline, error", e);
        }
    }

    /**
     * Offers the removal to every caller; reportHardwareOffline only calls back clients that had
     * the dhId recorded as online.
     */
    public void notifyHardwareOffline(HardwareInfo hardwareInfo) {
        clientMap.forEach((caller, clientHashMap) -> reportHardwareOffline(hardwareInfo, caller, clientHashMap));
    }

    private void reportHardwareOffline(HardwareInfo hardwareInfo, String caller,
                                       HashMap<DHType, HardwareClient> clientHashMap) {
        try {
            HardwareClient client = clientHashMap.get(hardwareInfo.getDhType());
            if (client == null) {
                return;
            }
            Log.i(TAG, "reportHardwareOffline: client=" + client.caller +
                    ", type=" + client.dhType + ", mediumFilterPolicy=" + client.mediumFilterPolicy);
            String deviceId = hardwareInfo.getDeviceId();
            if (deviceId.equals(DeviceManager.getInstance().getLocalDeviceId())) {
                Log.i(TAG, "reportHardwareOffline: skip local device. deviceId=" + deviceId);
                return;
            }
            String dhId = hardwareInfo.getDhId();
            Set<String> notifiedDhIds = client.onlineDhIds.get(deviceId);
            // No set means nothing was reported online for this device to this client, so there is
            // nothing to withdraw.
            if (notifiedDhIds == null) {
                Log.i(TAG, "reportHardwareOffline: no notified record. deviceId=" + deviceId +
                        ", dhId=" + dhId);
                return;
            }
            // Withdrawing the dhId before the callback keeps online and offline paired: a later
            // online report for the same dhId is sent again, because add will return true.
            if (notifiedDhIds.remove(dhId)) {
                if (notifiedDhIds.isEmpty()) {
                    client.onlineDhIds.remove(deviceId, notifiedDhIds);
                }
                Log.i(TAG, "reportHardwareOffline: trigger OFFLINE. deviceId=" + deviceId +
                        ", dhId=" + dhId);
                client.stateListener.onHardwareOffline(hardwareInfo);
            } else {
                Log.i(TAG, "reportHardwareOffline: not recorded. deviceId=" + deviceId +
                        ", dhId=" + dhId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "reportHardwareOffline, error", e);
        }
    }

    /**
     * Returns null when the caller has no entry or no client of that type. ALL is a separate key,
     * not a wildcard, which is why isAccessValid looks it up on its own.
     */
    public HardwareClient getHardwareClient(String caller, DHType dhType) {
        if (clientMap.containsKey(caller)) {
            HashMap<DHType, HardwareClient> clientHashMap = clientMap.get(caller);
            if (clientHashMap != null) {
                return clientHashMap.get(dhType);
            }
        }
        return null;
    }

}
