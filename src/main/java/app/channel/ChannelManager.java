package app.channel;

import android.os.Bundle;
import android.os.Handler;

import com.drariro.kit.lock.LockHolder;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.StringConcatenator;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.SaveUtil;
import com.xiaomi.vtcamera.utils.ThreadHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;

import app.callback.SendResultCallback;
import transport.ChannelResult;
import transport.ChannelPacket;
import transport.ChunkPayload;
import transport.Channel2;
import transport.ChannelPayload;


import dist.ChannelGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Process-wide object obtained through getInstance. The create, confirm, receive and release paths
 * add to and read the same maps, and the four clear methods notify whatever listeners are still
 * waiting with code -2 before emptying their map.
 */
public final class ChannelManager {
    /**
     * Holds the object getInstance creates on its first call.
     */
    public static ChannelManager instance;
    // Packages whose peers are allowed to connect to the server channels
    public static final String[] servicePackages = {"com.drariro.service",
            "com.xiaomi.mitv.smartshare"};
    // Channels created by this side, keyed by device id
    public final HashMap clientChannels = new HashMap<>();
    // Channels accepted from remote devices, keyed by device id
    public final HashMap serverChannels = new HashMap<>();
    // Listeners registered per server service name
    public final HashMap serverListeners = new HashMap<>();
    // Listeners waiting for a release, keyed by service name
    public final HashMap releaseListeners = new HashMap<>();
    /**
     * Waiting create requests, keyed by ChannelKey, each mapped to a list of ListenerEntry.
     * createChannelInternal adds an entry when a request for the same device, service, media type
     * and side finds a slot already open or being created. ClientChannelListener then reports
     * success to these entries and clears the list on create failure or release.
     */
    public final HashMap clientKeyedListeners = new HashMap<>(2);
    /**
     * Lists of ChannelCreateCallback keyed by ChannelKey. ClientChannelListener reports create
     * success, failure and release to them but, unlike the lists in clientKeyedListeners, does not
     * clear them; clearSecondaryListeners is what empties this map.
     */
    public final HashMap secondaryKeyedListeners = new HashMap<>(2);

    /**
     * Creates the manager on the first call; the null check and the assignment both happen inside
     * the class lock, so two threads racing on the first call still end up sharing one instance.
     */
    public static ChannelManager getInstance() {
        synchronized (ChannelManager.class) {
            if (instance == null) {
                instance = new ChannelManager();
            }
        }
        return instance;
    }

    /**
     * Maps an incoming packet's channel to the Channel2 recorded for it. The slot must carry the
     * same channel id as the event, so a packet arriving on an older channel after the slot was
     * re-pointed is dropped. With slot id 7 and a packet on channel 5 this returns null, and
     * onChannelReceive posts nothing. The caller holds the manager lock around it.
     */
    public static Channel2 findChannelForListener(ChannelManager channelManager, Map map,
                                                  String deviceId, String serviceName, int channelId) {
        ChannelGroup channelGroup = (ChannelGroup) map.get(deviceId);
        if (channelGroup != null) {
            ChannelGroup.ChannelSlot slot = channelGroup.getSlot(serviceName);
            if (slot != null && slot.channelId == channelId) {
                return slot.channel;
            }
        }
        return null;
    }

    /**
     * Drops the slot for the released channel's service only when the slot still carries that
     * channel's id. If initServerChannel or onChannelCreated has already replaced it with a newer
     * id, the release of the old channel leaves the newer slot in place. The device's ChannelGroup
     * itself stays in the map even when its last slot is removed.
     */
    public static void releaseChannel(ChannelManager channelManager, Map map, Channel channel) {
        ChannelGroup channelGroup = (ChannelGroup) map.get(channel.getDeviceId());
        if (channelGroup != null) {
            ChannelGroup.ChannelSlot slot = channelGroup.getSlot(channel.getServiceName().getName());
            if (slot != null) {
                if (channel.getChannelId() == slot.channelId) {
                    VcsLog.debug("ChannelManager", ":onChannelRelease: remove old channel");
                    String name = channel.getServiceName().getName();
                    channelGroup.slots.remove(name);
                } else {
                    VcsLog.debug("ChannelManager", ":onChannelRelease: keep current channel");
                }
            } else {
                VcsLog.info("ChannelManager", ":no special channel to release");
            }
        } else {
            VcsLog.error("ChannelManager", ":no channel to release");
        }
    }

    /**
     * Create-failure counterpart of releaseChannel: the slot is removed only when it still holds
     * the failed channel id. A late failure from an earlier attempt with id 4 therefore leaves a
     * slot that now holds id 9 untouched.
     */
    public static void removeWrapper(ChannelManager channelManager, Map map, String deviceId,
                                     ServiceName serviceName, int channelId) {
        ChannelGroup channelGroup = (ChannelGroup) map.get(deviceId);
        if (channelGroup != null) {
            String name = serviceName.getName();
            if (channelGroup.slots.containsKey(name)) {
                ChannelGroup.ChannelSlot slot = channelGroup.getSlot(name);
                if (slot != null && slot.channelId == channelId) {
                    channelGroup.slots.remove(name);
                }
            }
        }
    }

    /**
     * Runs on the temporary lyra_register thread. Each registration goes through
     * registerServerChannelListener, which retries and returns 0 on success or the last failing
     * result; the three results are only logged. The file service gets a ChannelConfig that
     * differs from the other two in its second argument.
     */
    private void registerServerChannels(ThreadHandler threadHandler) {
        int listenerResult = registerServerChannelListener("cameraP2P",
                new P2PServerListener("cameraP2P"),
                new ChannelConfig(0, 1, false));
        int carListenerResult = registerServerChannelListener("cameraCar",
                new CarServerListener(),
                new ChannelConfig(0, 1, false));
        int fileListenerResult = registerServerChannelListener("cameraFile",
                new FileServerListener(),
                new ChannelConfig(0, 2, false));
        VcsLog.info("ChannelManager", "initServerChannelListener result: "
                + listenerResult + "," + carListenerResult + "," + fileListenerResult);
        // Stops the thread created in startServerChannelListener once the registrations are done,
        // so it does not outlive this one task.
        threadHandler.quit();
    }

    /**
     * Static form of the destroy call, used by onChannelCreated when it posts the teardown of a
     * displaced client channel.
     */
    public static void destroyWrapperChannel(int channelId) {
        ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext())
                .destroyChannel(channelId);
    }

    /**
     * Tells every waiting client request that its channel was released (observable type 1, code
     * -2, not local), then empties the map.
     */
    public final void clearClientListeners() {
        for (Map.Entry entry : (Set<Map.Entry>) clientKeyedListeners.entrySet()) {
            List list = (List) entry.getValue();
            ChannelKey key = (ChannelKey) entry.getKey();
            if (list != null && !list.isEmpty()) {
                for (ListenerEntry cListener : (List<ListenerEntry>) list) {
                    // Each posted task captures its own key and entry, so clearing the map right
                    // after posting does not change what the tasks report.
                    cListener.listener.getCallbackHandler().post(() ->
                            cListener.listener.onChannelReleased(key.deviceId, key.serviceName,
                                    1, -2, false));
                }
            }
        }
        clientKeyedListeners.clear();
    }

    /**
     * Adds a listener that the server-side listeners forward events to for this service name. A
     * listener already in the list is not added twice, so registering the same object again has no
     * effect.
     */
    public final void registerServerListener(String serviceName,
                                             ChannelEventListener channelEventListener) {
        VcsLog.info("ChannelManager", "registerServerListener " + serviceName);
        synchronized (this) {
            List list = (List) serverListeners.get(serviceName);
            if (list != null) {
                if (!list.contains(channelEventListener)) {
                    list.add(channelEventListener);
                }
            } else {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so a loop over these lists
                // does not throw ConcurrentModificationException if a listener is added or removed
                // while it runs.
                CopyOnWriteArrayList newList = new CopyOnWriteArrayList<>();
                newList.add(channelEventListener);
                serverListeners.put(serviceName, newList);
            }
        }
    }

    /**
     * Opens or joins a client channel for a caller-chosen service. A config whose payloadType is
     * not 1 is rejected with a log line, and the listener gets no callback in that case.
     */
    public final void createCommandChannel(String deviceId, String serviceName,
                                           ChannelEventListener listener, ChannelConfig options) {
        IntLogHelper.appendIntAndLog(StringConcatenator.concat(
                        "createCommandChannel for device: ", deviceId,
                        ",serviceId ", serviceName, ", channelType ")
                        .append(options.connectMediaType).append(", optionV "),
                options.optionVersion, "ChannelManager");
        // Command channels carry payload type 1 only
        if (1 == options.payloadType) {
            createChannelInternal(deviceId, serviceName, listener, options);
        } else {
            VcsLog.error("ChannelManager", "invalid listener data type");
        }
    }

    /**
     * True when some device has a slot for the service whose state is not 3, the value the destroy
     * paths set. Client slots decide the answer whenever any exist: if the only client slot is in
     * state 3, the result is false even when a server slot for the same service is live. Server
     * slots are scanned only when no client slot for the service exists.
     */
    public final boolean hasActiveChannel(String serviceName) {
        ChannelGroup.ChannelSlot activeSlot = null;
        synchronized (this) {
            ArrayList clientList = (ArrayList) collectWrappers(serviceName, clientChannels);
            if (clientList.size() > 0) {
                for (ChannelGroup.ChannelSlot slot : (ArrayList<ChannelGroup.ChannelSlot>) clientList) {
                    if (slot.state != 3) {
                        activeSlot = slot;
                        break;
                    }
                }
            } else {
                ArrayList serverList = (ArrayList) collectWrappers(serviceName, serverChannels);
                for (ChannelGroup.ChannelSlot slot : (ArrayList<ChannelGroup.ChannelSlot>) serverList) {
                    if (slot.state != 3) {
                        activeSlot = slot;
                        break;
                    }
                }
            }
        }
        return activeSlot != null;
    }

    /**
     * Returns the server-side channel for a device and service only when its slot is in state 2,
     * the state onChannelCreated sets once the channel object is attached. A slot still waiting
     * for creation, or one marked 3 for destroy, yields null. Client slots are not consulted.
     */
    public final Channel2 getServerChannelForUse(String deviceId,
                                                 String serviceName) {
        ChannelGroup.ChannelSlot channelWrapper;
        synchronized (this) {
            channelWrapper = findWrapper(deviceId,
                    serviceName,
                    serverChannels,
                    false,
                    false);
        }
        VcsLog.debug("ChannelManager",
                StringConcatenator.concat("getChannelFromServerForUse: ",
                        deviceId,
                        "/",
                        serviceName,
                        ", wrapper ").append(channelWrapper).toString());
        if (channelWrapper == null) {
            return null;
        }
        // The state is read again under the lock because a release or destroy on another thread
        // may have changed it since the lookup.
        synchronized (this) {
            if (channelWrapper.state != 2) {
                return null;
            }
        }
        return channelWrapper.channel;
    }

    /**
     * Reports a release with an empty device id, observable type 0 and code -2 to every listener
     * still waiting from destroyDeviceChannelsWithListener, then empties the map.
     */
    public final void clearReleaseListeners() {
        for (Map.Entry entry : (Set<Map.Entry>) releaseListeners.entrySet()) {
            List list = (List) entry.getValue();
            String serviceName = (String) entry.getKey();
            if (list != null && !list.isEmpty()) {
                for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                    listener.getCallbackHandler().post(() ->
                            listener.onChannelReleased("", serviceName, 0, -2, false));
                }
            }
        }
        this.releaseListeners.clear();
    }

    /**
     * Removing the last listener leaves an empty list under the service name; the server listeners
     * then find that list and forward to nobody.
     */
    public final void unregisterServerListener(String serviceName,
                                               ChannelEventListener listener) {
        VcsLog.info("ChannelManager", "unregisterServerListener " + serviceName);
        synchronized (this) {
            List list = (List) this.serverListeners.get(serviceName);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Finds the slot for a device and service, preferring the client side. The client lookup
     * passes lazyCheck true, so lazy client slots are returned too, and the server map is
     * consulted only when no client slot exists. When both sides hold a slot for the same service,
     * the client slot wins.
     */
    public final ChannelGroup.ChannelSlot getChannelWrapper(String deviceId, String serviceName) {
        ChannelGroup.ChannelSlot wrapper;
        synchronized (this) {
            wrapper = findWrapper(deviceId, serviceName, clientChannels, true, true);
            VcsLog.debug("ChannelManager", "getChannelWrapper: getChannel as client first "
                    + wrapper);
            if (wrapper == null) {
                wrapper = findWrapper(deviceId, serviceName, serverChannels, false, false);
                VcsLog.debug("ChannelManager", "getChannelWrapper: getChannel as server "
                        + wrapper);
            }
        }
        return wrapper;
    }

    /**
     * Follows the pattern of clearReleaseListeners, but with observable type 2, the value
     * ServerChannelListener uses for server-side releases. It applies that to every registered
     * server listener before the map is emptied.
     */
    public final void clearServerListeners() {
        for (Map.Entry entry : (Set<Map.Entry>) serverListeners.entrySet()) {
            List list = (List) entry.getValue();
            String serviceName = (String) entry.getKey();
            if (list != null && !list.isEmpty()) {
                for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                    listener.getCallbackHandler().post(() ->
                            listener.onChannelReleased("", serviceName, 2, -2, false));
                }
            }
        }
        this.serverListeners.clear();
    }

    /**
     * Registration runs on a new ThreadHandler thread so that the up to eighteen
     * registerChannelListener attempts (six per service) do not block the caller;
     * registerServerChannels quits that thread at its end.
     */
    public final void startServerChannelListener() {
        VcsLog.debug("ChannelManager", "initServerChannelListener:");
        ThreadHandler threadHandler = new ThreadHandler("lyra_register", 0);
        HandlerUtil.toExecutor(threadHandler).execute(() -> registerServerChannels(threadHandler));
    }

    /**
     * Returns -1 when the Channel2 or its raw channel is null, otherwise 0 as soon as the packet
     * is handed to Channel.send. The outcome of the transfer arrives later through
     * PacketProgressCallback on the given executor. The payload's data must be a Packet, since it
     * is cast without a check.
     */
    public final int sendData(ChannelPayload channelPayload, Channel2 miChannel,
                              SendResultCallback callback, Executor executor) {
        VcsLog.debug("ChannelManager", "sendData:");
        if (miChannel == null) {
            VcsLog.error("ChannelManager", "error sendData: null miChannel");
            return -1;
        }
        // Channel2.raw holds the underlying continuity Channel that the create-success callbacks
        // wrapped.
        Channel rawChannel = (Channel) miChannel.raw;
        if (rawChannel != null) {
            VcsLog.debug("ChannelManager", "sendData: valid channel");
            rawChannel
                    .send((Packet) channelPayload
                                    .data,
                            new PacketProgressCallback(callback, executor),
                            executor);
            return 0;
        }
        VcsLog.error("ChannelManager", "error sendData: null channel");
        return -1;
    }

    /**
     * Every service name built here, for client creation and for server registration alike,
     * carries the same fixed package name.
     */
    public final ServiceName buildServiceName(String serviceName) {
        ServiceName.Builder builder = new ServiceName.Builder();
        builder.setName(serviceName);
        builder.setPackageName("com.drariro.service");
        return builder.build();
    }

    /**
     * Returns the slot for the service in the device's group of the given map, or null. lazyCheck
     * matters only when isClient is true: with isClient true and lazyCheck false, a slot created
     * with lazyLoading set is hidden and null comes back. Callers in this class pass true/true for
     * the client map and false/false for the server map.
     */
    public final ChannelGroup.ChannelSlot findWrapper(String deviceId, String serviceName,
                                                      Map channelMap, boolean isClient, boolean lazyCheck) {
        ChannelGroup channelGroup = (ChannelGroup) channelMap.get(deviceId);
        ChannelGroup.ChannelSlot slot = null;
        if (channelGroup != null) {
            slot = channelGroup.getSlot(serviceName);
        }
        if (slot != null) {
            if (isClient) {
                // Lazily created client channels are skipped unless explicitly allowed
                if (!lazyCheck && slot.lazy) {
                    return null;
                }
            }
            return slot;
        }
        return null;
    }

    /**
     * Destroys every releasable channel for the service on any device, client slots first, and
     * returns the distinct owners of the slots it destroyed. The listener, if given, is placed
     * once in releaseListeners so the next onChannelRelease for the service reaches it. If no slot
     * was releasable, it is told at once with code -1 instead.
     */
    public final List destroyDeviceChannelsWithListener(String serviceName,
                                                        ChannelEventListener channelEventListener) {
        VcsLog.debug("ChannelManager", "destroyChannel: " + serviceName);
        ArrayList unregisterList = new ArrayList<>(2);
        List clientList;
        List serverList;
        // Both lists are snapshots taken under the lock. Each slot is checked again under the lock
        // before it is marked, because a callback may have changed it in between.
        synchronized (this) {
            clientList = collectWrappers(serviceName, clientChannels);
            serverList = collectWrappers(serviceName, serverChannels);
        }
        // Shared by both loops, so the listener is registered at most once however many client and
        // server slots are destroyed.
        boolean isRegistered = false;
        for (ChannelGroup.ChannelSlot channelSlot : (ArrayList<ChannelGroup.ChannelSlot>) clientList) {
            boolean destroy;
            synchronized (this) {
                if (channelSlot.isReleasable()) {
                    if (channelEventListener != null && !isRegistered) {
                        List list1 = (List) releaseListeners.get(serviceName);
                        if (list1 != null) {
                            if (!list1.contains(channelEventListener)) {
                                list1.add(channelEventListener);
                            }
                        } else {
                            ArrayList newList = new ArrayList<>();
                            newList.add(channelEventListener);
                            releaseListeners.put(serviceName, newList);
                        }
                        isRegistered = true;
                    }
                    // Marking the slot 3 before the destroy call keeps getChannelForUse,
                    // getServerChannelForUse and hasActiveChannel from treating it as usable while
                    // the release callback is pending. The slot itself is removed later by
                    // releaseChannel.
                    channelSlot.state = 3;
                    // The contains check keeps each owner once, in the order first seen, even when
                    // several slots share it.
                    if (!unregisterList.contains(channelSlot.owner)) {
                        unregisterList.add(channelSlot.owner);
                    }
                    destroy = true;
                } else {
                    destroy = false;
                }
            }
            if (destroy) {
                // The destroy call is made outside the lock; the release callback it leads to
                // takes the same lock in releaseChannel.
                ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).destroyChannel(channelSlot.channelId);
            }
        }
        // Server slots go through the same steps as the client slots above, sharing the same
        // isRegistered flag.
        for (ChannelGroup.ChannelSlot channelSlot : (ArrayList<ChannelGroup.ChannelSlot>) serverList) {
            boolean destroy;
            synchronized (this) {
                if (channelSlot.isReleasable()) {
                    if (channelEventListener != null && !isRegistered) {
                        List list2 = (List) releaseListeners.get(serviceName);
                        if (list2 != null) {
                            if (!list2.contains(channelEventListener)) {
                                list2.add(channelEventListener);
                            }
                        } else {
                            ArrayList newList = new ArrayList<>();
                            newList.add(channelEventListener);
                            releaseListeners.put(serviceName, newList);
                        }
                        isRegistered = true;
                    }
                    channelSlot.state = 3;
                    if (!unregisterList.contains(channelSlot.owner)) {
                        unregisterList.add(channelSlot.owner);
                    }
                    destroy = true;
                } else {
                    destroy = false;
                }
            }
            if (destroy) {
                ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).destroyChannel(channelSlot.channelId);
            }
        }
        // No slot was destroyed, so no release callback will reach the listener through
        // releaseListeners; code -1 tells it that nothing was released.
        if (!isRegistered && channelEventListener != null) {
            HandlerUtil.runOrPost(() -> {
                channelEventListener.onChannelReleased("", serviceName, 0, -1, false);
            }, channelEventListener.getCallbackHandler());
        }
        return unregisterList;
    }

    /**
     * Gathers the slot for one service name from every device group in the map, skipping devices
     * that lack it. The result is a new ArrayList in the map's iteration order. Callers here
     * invoke it while holding the manager lock, since the maps are plain HashMaps.
     */
    public final List collectWrappers(String serviceName, Map channelGroups) {
        Collection groups = channelGroups.values();
        ArrayList wrappers = new ArrayList<>();
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            ChannelGroup.ChannelSlot slot = ((ChannelGroup) it.next()).getSlot(serviceName);
            if (slot != null) {
                wrappers.add(slot);
            }
        }
        return wrappers;
    }

    /**
     * Same pattern as clearClientListeners, applied to the ChannelCreateCallback lists. Each
     * callback gets observable type 1 and code -2 with its key's device and service before the map
     * is emptied.
     */
    public final void clearSecondaryListeners() {
        for (Map.Entry entry : (Set<Map.Entry>) secondaryKeyedListeners.entrySet()) {
            List list = (List) entry.getValue();
            ChannelKey key = (ChannelKey) entry.getKey();
            if (list != null && !list.isEmpty()) {
                for (ChannelCreateCallback callback : (List<ChannelCreateCallback>) list) {
                    callback.getCallbackHandler().post(() ->
                            callback.onChannelReleased(key.deviceId, key.serviceName,
                                    1, -2, false));
                }
            }
        }
        secondaryKeyedListeners.clear();
    }

    /**
     * Appends the listener and its config to the list for the key, creating the list on first use.
     * Duplicates are judged by ListenerEntry.equals: the same listener object with an equal config
     * is skipped, while the same listener with a different config gets a second entry and later a
     * second notification.
     */
    public final void addClientListener(ChannelKey channelKey, ChannelEventListener channelEventListener,
                                        ChannelConfig options) {
        List list = (List) clientKeyedListeners.get(channelKey);
        if (list != null) {
            ListenerEntry newEntry = new ListenerEntry(channelEventListener,
                    options);
            if (!list.contains(newEntry)) {
                list.add(newEntry);
            }
        } else {
            ArrayList newList = new ArrayList<>();
            newList.add(new ListenerEntry(channelEventListener, options));
            clientKeyedListeners.put(channelKey, newList);
        }
    }

    /**
     * Opens or joins a client channel on the fixed cameraFile service, the same name
     * FileServerListener registers on the server side. A config whose payloadType is not 2 is only
     * logged, and the listener is not called back.
     */
    public final void createFileChannel(String deviceId, ChannelEventListener listener, ChannelConfig options) {
        IntLogHelper.appendIntAndLog(StringConcatenator.concat(
                        "createFileChannel for device: ", deviceId,
                        "serviceId ", "cameraFile", ", channelType "),
                options.connectMediaType, "ChannelManager");
        // File channels carry payload type 2 only
        if (2 != options.payloadType) {
            VcsLog.error("ChannelManager", "invalid listener data type");
        } else {
            createChannelInternal(deviceId, "cameraFile", listener, options);
        }
    }

    /**
     * Records the slot for a channel a peer asked to open, before it is confirmed, so that
     * onChannelCreateSuccess can match it by id. A slot for the same service with another id is
     * removed, marked 3 and destroyed; with the same id only an error is logged. In both cases
     * addSlot then records the id, with lazy false and a last argument of false where the client
     * path passes true.
     */
    public final void initServerChannel(String deviceId, String serviceName, int channelId, int channelType,
                                        Handler callbackHandler) {
        ChannelGroup channelGroup = (ChannelGroup) serverChannels.get(deviceId);
        if (channelGroup != null) {
            if (channelGroup.slots.containsKey(serviceName)) {
                ChannelGroup.ChannelSlot channelSlot = channelGroup.getSlot(serviceName);
                if (channelSlot.channelId != channelId) {
                    // Replace the stale channel and destroy it
                    channelGroup.slots.remove(serviceName);
                    channelSlot.state = 3;
                    // The destroy is handed to runOrPost with the service listener's handler
                    // instead of being called directly while the caller holds the manager lock.
                    HandlerUtil.runOrPost(() ->
                            ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).destroyChannel(channelSlot.channelId), callbackHandler);
                } else {
                    VcsLog.error("ChannelManager", "init server channel with same channel id");
                }
            }
            channelGroup.addSlot(serviceName, channelId, false, false);
        } else {
            ChannelGroup group = new ChannelGroup(deviceId);
            group.addSlot(serviceName, channelId, false, false);
            serverChannels.put(deviceId, group);
        }
    }

    /**
     * Client-side counterpart of initServerChannel, called by createChannelInternal once
     * createChannel has returned an id of 0 or more. The new slot takes its lazy flag from the
     * config's lazyLoading, which decides whether findWrapper shows it when lazy slots are
     * excluded. A stale slot is destroyed through the listener's handler.
     */
    public final void initClientChannel(String deviceId, String serviceName, int channelId,
                                        ChannelEventListener channelEventListener,
                                        ChannelConfig channelConfig) {
        ChannelGroup channelGroup = (ChannelGroup) clientChannels.get(deviceId);
        if (channelGroup != null) {
            if (channelGroup.slots.containsKey(serviceName)) {
                ChannelGroup.ChannelSlot slot = channelGroup.getSlot(serviceName);
                if (slot.channelId != channelId) {
                    // Replace the stale channel and destroy it
                    channelGroup.slots.remove(serviceName);
                    slot.state = 3;
                    HandlerUtil.runOrPost(() ->
                                    ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).destroyChannel(slot.channelId),
                            channelEventListener.getCallbackHandler());
                } else {
                    VcsLog.error("ChannelManager", "init client channel with same channel id");
                }
            }
            channelGroup.addSlot(serviceName, channelId, channelConfig.lazyLoading, true);
        } else {
            ChannelGroup group = new ChannelGroup(deviceId);
            group.addSlot(serviceName, channelId, channelConfig.lazyLoading, true);
            clientChannels.put(deviceId, group);
        }
    }

    /**
     * Entry point for both create methods, synchronized on the manager. If getChannelWrapper finds
     * a slot in state 2, the listener gets the existing channel with observable type 1 and is kept
     * as a keyed listener. In state 1 it only joins the keyed list and hears type 2 when the
     * pending creation succeeds. Any other case, including no slot or a slot in state 3, starts a
     * new creation whose own listener later hears type 3.
     */
    public final synchronized void createChannelInternal(String deviceId, String serviceName,
                                                         ChannelEventListener channelEventListener,
                                                         ChannelConfig channelConfig) {
        ChannelGroup.ChannelSlot wrapper = getChannelWrapper(deviceId, serviceName);
        if (wrapper != null) {
            // The key takes isClient from the found slot, which may come from the server map.
            ChannelKey channelKey = new ChannelKey(deviceId, serviceName, channelConfig.connectMediaType,
                    wrapper.isClient);
            if (wrapper.state == 2) {
                Channel2 channel = wrapper.channel;
                // Posting instead of calling keeps the success callback on the listener's own
                // handler, the same place a freshly created channel is reported.
                channelEventListener.getCallbackHandler().post(() -> {
                    channelEventListener.onChannelCreateSuccess(channel, 1);
                });
                addClientListener(channelKey, channelEventListener, channelConfig);
                return;
            } else if (wrapper.state == 1) {
                // Creation in progress: wait for its result
                addClientListener(channelKey, channelEventListener, channelConfig);
                return;
            }
        }
        VcsLog.debug("ChannelManager", "createChannelInternal " + deviceId + "/" + serviceName);
        ServiceName name = buildServiceName(serviceName);
        int channelId;
        // optionVersion 1 uses createChannel with ClientChannelOptions; any other value uses
        // createChannelV2 with an extra optional value in a Bundle. Both ask for trust level 16
        // and the config's connect medium type, and both deliver callbacks through
        // CallbackHandler.HANDLER.
        if (channelConfig.optionVersion == 1) {
            ClientChannelOptions clientChannelOptions = new ClientChannelOptions();
            clientChannelOptions.setTrustLevel(16);
            clientChannelOptions.setConnectMediumType(channelConfig.connectMediaType);
            channelId = ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).createChannel(deviceId, name, clientChannelOptions, new ClientChannelListener(deviceId, name.getName(), channelEventListener, channelConfig), HandlerUtil.toExecutor(CallbackHandler.HANDLER));
        } else {
            ClientChannelOptionsV2 clientChannelOptionsV2 = new ClientChannelOptionsV2();
            Bundle bundle = new Bundle();
            bundle.putInt("CHANNEL_OPTIONAL_NETWORK_CARD", 32768);
            clientChannelOptionsV2.setOptionalValues(bundle);
            clientChannelOptionsV2.setTrustLevel(16);
            clientChannelOptionsV2.setConnectMediumType(channelConfig.connectMediaType);
            channelId = ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).createChannelV2(
                    deviceId,
                    name,
                    clientChannelOptionsV2,
                    new ClientChannelListener(deviceId,
                            name.getName(),
                            channelEventListener,
                            channelConfig),
                    HandlerUtil.toExecutor(CallbackHandler.HANDLER));
        }
        VcsLog.info("ChannelManager", "createChannel channel id " + channelId);
        // A negative id records no slot, so the next request for the same device and service finds
        // none and starts another attempt.
        if (channelId >= 0) {
            initClientChannel(deviceId, serviceName, channelId, channelEventListener, channelConfig);
        }
    }

    /**
     * Calls destroyServiceChannel for each name in turn. A name with no slot, or with a slot that
     * is not releasable, is skipped, and the per-name results are not returned.
     */
    public final void destroyDeviceChannels(String deviceId, String... serviceNames) {
        VcsLog.error("ChannelManager", "destroyDeviceChannels");
        for (String serviceName : serviceNames) {
            destroyServiceChannel(deviceId, serviceName);
        }
    }

    /**
     * Attaches a newly created channel to its slot; callers hold the manager lock. With matching
     * ids the slot gets the channel and state 2. With different ids the slot is re-pointed only
     * when it already holds a channel: a slot with id 5 and no channel, receiving channel 9,
     * matches neither branch and stays as it was.
     */
    public final void onChannelCreated(Map channelMap, Channel2 channel,
                                       ChannelEventListener channelEventListener,
                                       boolean lazy) {
        String deviceId = ((Channel) channel.raw).getDeviceId();
        String name = ((Channel) channel.raw).getServiceName().getName();
        ChannelGroup channelGroup = (ChannelGroup) channelMap.get(deviceId);
        if (channelGroup != null) {
            ChannelGroup.ChannelSlot slot = channelGroup.getSlot(name);
            if (slot != null) {
                if (slot.channelId == ((Channel) channel.raw).getChannelId()) {
                    slot.channel = channel;
                    slot.state = 2;
                } else if (slot.channel != null) {
                    VcsLog.error("ChannelManager", "wrapper should empty without channel!!");
                    // Only the client path (lazy true) destroys the displaced channel, and only if
                    // the slot reports it can be released. The displaced channel's id is read
                    // before the slot is re-pointed, not when the destroy runs.
                    if (lazy && slot.isReleasable()) {
                        int oldChannelId = ((Channel) slot.channel.raw).getChannelId();
                        HandlerUtil.runOrPost(() -> {
                            destroyWrapperChannel(oldChannelId);
                        }, channelEventListener.getCallbackHandler());
                    }
                    slot.channel = channel;
                    slot.state = 2;
                    slot.channelId = ((Channel) channel.raw).getChannelId();
                }
            } else {
                VcsLog.error("ChannelManager", "channelCreatedLocked could not find " + name);
            }
        } else {
            VcsLog.error("ChannelManager", "channelCreatedLocked could not find " + deviceId + "/"
                    + name);
        }
    }

    /**
     * Destroys the slot found by getChannelWrapper, client side first, and returns true only when
     * a destroy call was made. A missing slot, or one whose isReleasable is false, gives false.
     * The slot stays in its map, marked 3, until onChannelRelease removes it through
     * releaseChannel.
     */
    public final boolean destroyServiceChannel(String deviceId, String serviceName) {
        ChannelGroup.ChannelSlot channelWrapper = getChannelWrapper(deviceId, serviceName);
        if (channelWrapper != null) {
            VcsLog.debug("ChannelManager", "destroyChannel: " + deviceId + "/" + serviceName);
            boolean destroy;
            synchronized (this) {
                if (channelWrapper.isReleasable()) {
                    channelWrapper.state = 3;
                    destroy = true;
                } else {
                    destroy = false;
                }
            }
            if (destroy) {
                ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).destroyChannel(channelWrapper.channelId);
                return true;
            }
            return false;
        }
        VcsLog.debug("ChannelManager", "destroyChannel: null channel " + deviceId + "/" + serviceName);
        return false;
    }

    /**
     * Returns 0 as soon as one registration succeeds, otherwise the result of the sixth attempt.
     * Each try builds a fresh ServiceName and ServerChannelListener, and the attempts follow one
     * another with no pause.
     */
    public final int registerServerChannelListener(String serviceName, ChannelEventListener channelEventListener,
                                                   ChannelConfig channelConfig) {
        VcsLog.debug("ChannelManager", "registerServerChannelListener " + serviceName);
        int regRes = -1;
        // Retry the registration up to six times until it succeeds
        for (int i = 0; i < 6; i++) {
            regRes = ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).registerChannelListener(buildServiceName(serviceName), new ServerChannelOptions(16), new ServerChannelListener(serviceName, channelEventListener, channelConfig), HandlerUtil.toExecutor(CallbackHandler.HANDLER));
            if (0 == regRes) {
                break;
            }
        }
        return regRes;
    }

    /**
     * Works like getServerChannelForUse but looks through getChannelWrapper, so a client slot,
     * lazy ones included, is preferred over a server slot. The channel is returned only when the
     * slot is in state 2; a slot still being created, or one marked 3, gives null.
     */
    public final Channel2 getChannelForUse(String deviceId,
                                           String serviceName) {
        VcsLog.debug("ChannelManager", "getChannelForUse: " + deviceId + "/"
                + serviceName);
        ChannelGroup.ChannelSlot channelWrapper = getChannelWrapper(deviceId, serviceName);
        if (channelWrapper == null) {
            return null;
        }
        synchronized (this) {
            if (channelWrapper.state != 2) {
                return null;
            }
        }
        return channelWrapper.channel;
    }

    /**
     * Groups create requests and callbacks for one channel. Two keys are equal only when device
     * id, service name, media type and the client flag all match. A request over a different
     * connect medium type for the same device and service therefore waits in its own list and is
     * not told about the other channel's events.
     */
    public static final class ChannelKey {
        public final String deviceId;
        public final String serviceName;
        public final int mediaType;
        public boolean isClient;

        public ChannelKey(String deviceId, String serviceName, int mediaType, boolean isClient) {
            this.deviceId = deviceId;
            this.serviceName = serviceName;
            this.mediaType = mediaType;
            this.isClient = isClient;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && ChannelKey.class == o.getClass()) {
                ChannelKey other = (ChannelKey) o;
                return this.mediaType == other.mediaType
                        && this.deviceId.equals(other.deviceId)
                        && this.serviceName.equals(other.serviceName)
                        && this.isClient == other.isClient;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.deviceId, this.serviceName, this.mediaType, this.isClient);
        }
    }

    /**
     * Pairs a waiting listener with the config it asked with. Equality uses the listener's
     * identity and the config's equals, and hashCode hashes the same two values, which keeps the
     * contains check in addClientListener consistent.
     */
    public static final class ListenerEntry {
        public ChannelConfig options;
        public ChannelEventListener listener;

        public ListenerEntry(ChannelEventListener listener, ChannelConfig options) {
            this.options = options;
            this.listener = listener;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && ListenerEntry.class == o.getClass()) {
                ListenerEntry other = (ListenerEntry) o;
                return this.options.equals(other.options)
                        && this.listener == other.listener;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.options, this.listener);
        }
    }

    /**
     * Receives the continuity callbacks for one createChannel call. Each callback first updates
     * clientChannels under the manager lock, then posts to the creating listener, then fans out to
     * the requests keyed by the same ChannelKey.
     */
    public final class ClientChannelListener implements ChannelListener {

        public final ChannelKey key;
        public final String deviceId;
        public final String serviceName;
        public final ChannelEventListener listener;
        public final ChannelConfig options;

        public ClientChannelListener(String deviceId, String serviceName, ChannelEventListener listener, ChannelConfig options) {
            this.deviceId = deviceId;
            this.serviceName = serviceName;
            this.listener = listener;
            this.options = options;
            // Built with isClient true, so only requests that createChannelInternal filed under a
            // client slot's key are reached from here.
            this.key = new ChannelKey(deviceId, serviceName, options.connectMediaType, true);
        }

        /**
         * isLocal is true for the listener that started the creation and false for the joiners and
         * release listeners notified here; observable type 1 marks a client-side event.
         */
        private void notifyReleased(int code) {
            this.listener.onChannelReleased(this.deviceId, this.serviceName, 1, code, true);
        }

        private void notifyListenerReleased(ChannelEventListener channelEventListener, int code) {
            channelEventListener.onChannelReleased(this.deviceId, this.serviceName, 1, code, false);
        }

        private void notifyEntryReleased(ListenerEntry entry, int code) {
            entry.listener.onChannelReleased(this.deviceId, this.serviceName, 1, code, false);
        }

        private void notifyFileListenerReleased(ChannelCreateCallback channelCreateCallback, int code) {
            channelCreateCallback.onChannelReleased(this.deviceId, this.serviceName, 1, code, false);
        }

        private void notifyCreateSuccess(Channel2 channel) {
            // Observable type 3 goes to the listener whose request created the channel. Joiners
            // hear type 2, and requests that found the channel already open heard type 1.
            this.listener.onChannelCreateSuccess(channel, 3);
        }

        private void notifyReceived(Channel2 channel, ChannelPayload payload) {
            this.listener.onChannelReceived(channel, payload);
        }

        private void notifyCreateFailed(String deviceId, ServiceName serviceName, int channelId, int code) {
            this.listener.onChannelCreateFailed(deviceId, serviceName.getName(), channelId, code, true);
        }

        /**
         * The decision to accept is left to the creating listener, which receives the manager and
         * the medium type taken from the confirm info.
         */
        @Override
        public final void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            VcsLog.debug("ChannelManager", "ClientChannel: onChannelConfirm: deviceId "
                    + deviceId + ", name " + serviceName.getName() + ", channelId " + channelId);
            this.listener.confirmChannel(ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()), deviceId, serviceName.getName(), channelId, confirmInfo.getMediumType());
        }

        @Override
        public final void onChannelConfirmV2(String deviceId, ServiceName serviceName, int channelId, ConfirmInfoV2 confirmInfoV2) {
            VcsLog.debug("ChannelManager", "ClientChannel: onChannelConfirmV2: deviceId "
                    + deviceId + ", name " + serviceName.getName() + ", channelId " + channelId);
            this.listener.confirmChannel(ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext()), deviceId, serviceName.getName(), channelId, confirmInfoV2.getMediumType());
        }

        /**
         * Removes the slot only if it still holds the failed id, then tells the creator with
         * isLocal true and every waiting request with isLocal false. The waiting list is cleared
         * so a later attempt starts with no stale joiners, while the ChannelCreateCallback list is
         * left as it is.
         */
        @Override
        public final void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId, int code) {
            VcsLog.error("ChannelManager", "ClientChannel: onChannelCreateFailed: deviceId "
                    + deviceId + ", serviceName " + serviceName.getName() + "channelId "
                    + channelId + ", code " + code);
            synchronized (ChannelManager.this) {
                // this.deviceId is the device the request was made for, which is the key of the
                // slot map.
                removeWrapper(ChannelManager.this, clientChannels, this.deviceId, serviceName,
                        channelId);
            }
            this.listener.getCallbackHandler().post(() -> notifyCreateFailed(deviceId, serviceName,
                    channelId, code));
            synchronized (ChannelManager.this) {
                if (ChannelManager.this.clientKeyedListeners.containsKey(this.key)) {
                    List entries = (List) ChannelManager.this.clientKeyedListeners.get(this.key);
                    for (ListenerEntry listenerEntry : (List<ListenerEntry>) entries) {
                        listenerEntry.listener.getCallbackHandler().post(
                                () -> listenerEntry.listener.onChannelCreateFailed(deviceId,
                                        serviceName.getName(), channelId, code, false));
                    }
                    entries.clear();
                }
                if (ChannelManager.this.secondaryKeyedListeners.containsKey(this.key)) {
                    for (ChannelCreateCallback channelCreateCallback : (List<ChannelCreateCallback>)
                            ChannelManager.this.secondaryKeyedListeners.get(this.key)) {
                        channelCreateCallback.getCallbackHandler().post(
                                () -> channelCreateCallback.onChannelCreateFailed(deviceId
                                                , serviceName.getName(), channelId, code,
                                        false));
                    }
                }
            }
        }

        /**
         * Wraps the raw channel in a Channel2 carrying its ChannelResult, then attaches it to the
         * client slot through onChannelCreated with displaced-channel teardown enabled. It reports
         * type 3 to the creator and type 2 to waiting requests and callbacks.
         */
        @Override
        public final void onChannelCreateSuccess(Channel channel) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ClientChannel: onChannelCreateSuccess: deviceId ").append(channel.getDeviceId()).append(", name ").append(channel.getServiceName().getName()).append(", channelId ").append(channel.getChannelId()).toString());
            Channel2 wrapper = new Channel2(channel);
            wrapper.info = new ChannelResult(channel.getChannelInfo());
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                channelManager.onChannelCreated(ChannelManager.this.clientChannels,
                        wrapper,
                        this.listener,
                        true);
            }
            this.listener.getCallbackHandler().post(() -> notifyCreateSuccess(wrapper));
            synchronized (ChannelManager.this) {
                if (ChannelManager.this.clientKeyedListeners.containsKey(this.key)) {
                    // The waiting entries are not removed here, so they also hear the later
                    // release, which is where their list gets cleared.
                    for (ListenerEntry entry : (List<ListenerEntry>) ChannelManager.this.clientKeyedListeners.get(this.key)) {
                        entry.listener.getCallbackHandler().post(() -> {
                            entry.listener.onChannelCreateSuccess(wrapper, 2);
                        });
                    }
                }
                if (ChannelManager.this.secondaryKeyedListeners.containsKey(this.key)) {
                    for (ChannelCreateCallback channelCreateCallback : (List<ChannelCreateCallback>) ChannelManager.this.secondaryKeyedListeners.get(this.key)) {
                        channelCreateCallback.getCallbackHandler().post(() -> channelCreateCallback.onChannelCreateSuccess(wrapper, 2));
                    }
                }
            }
        }

        /**
         * Builds the payload from the config's payloadType: 2 gives a ChannelPacket, 1 a
         * ChunkPayload, and any other value leaves it null, which is still delivered. Delivery
         * needs the slot to still map to this channel's id.
         */
        @Override
        public final void onChannelReceive(Channel channel, Packet packet) {
            VcsLog.debug("ChannelManager", "ClientChannel : onChannelReceive");
            ChannelPayload payload = null;
            if (2 == this.options.payloadType) {
                payload = new ChannelPacket(packet);
            } else if (1 == this.options.payloadType) {
                payload = new ChunkPayload(packet);
            }
            Channel2 wrapper;
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                wrapper = findChannelForListener(channelManager,
                        ChannelManager.this.clientChannels,
                        this.deviceId,
                        this.serviceName,
                        channel.getChannelId());
            }
            if (wrapper != null) {
                ChannelPayload finalPayload = payload;
                this.listener.getCallbackHandler().post(
                        () -> this.notifyReceived(wrapper, finalPayload));
            }
        }

        /**
         * Removes the slot when its id still matches, then reports the release code to the
         * creator, to waiting requests, to release listeners for the service and to
         * ChannelCreateCallback entries. The waiting and release lists are cleared afterwards, so
         * each of those listeners hears this release once.
         */
        @Override
        public final void onChannelRelease(Channel channel, int code) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ClientChannel : onChannelRelease: deviceId ").append(channel.getDeviceId()).append(", name ").append(channel.getServiceName().getName()).append(", channelId ").append(channel.getChannelId()).append(", code ").append(code).toString());
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                releaseChannel(channelManager, ChannelManager.this.clientChannels, channel);
            }
            this.listener.getCallbackHandler().post(() -> this.notifyReleased(code));
            synchronized (ChannelManager.this) {
                if (ChannelManager.this.clientKeyedListeners.containsKey(this.key)) {
                    List entries = (List) ChannelManager.this.clientKeyedListeners.get(this.key);
                    for (ListenerEntry entry : (List<ListenerEntry>) entries) {
                        entry.listener.getCallbackHandler().post(() -> this.notifyEntryReleased(entry, code));
                    }
                    entries.clear();
                }
                // releaseListeners is keyed by service name alone, so the release of any client
                // channel for that service, on any device, answers and empties the whole list.
                if (ChannelManager.this.releaseListeners.containsKey(this.serviceName)) {
                    List listeners = (List) ChannelManager.this.releaseListeners.get(this.serviceName);
                    for (ChannelEventListener channelEventListener : (List<ChannelEventListener>) listeners) {
                        channelEventListener.getCallbackHandler().post(() -> this.notifyListenerReleased(channelEventListener, code));
                    }
                    listeners.clear();
                }
                if (ChannelManager.this.secondaryKeyedListeners.containsKey(this.key)) {
                    for (ChannelCreateCallback channelCreateCallback : (List<ChannelCreateCallback>) ChannelManager.this.secondaryKeyedListeners.get(this.key)) {
                        channelCreateCallback.getCallbackHandler().post(() -> this.notifyFileListenerReleased(channelCreateCallback, code));
                    }
                }
            }
        }

        @Override
        public final void onChannelTransferProgressUpdate(Channel channel,
                                                          Packet packet, PacketTransferProgress packetTransferProgress) {
            // Transfer progress on the channel itself is only logged; per-send results come
            // through PacketProgressCallback.
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ClientChannel: onChannelTransferProgressUpdate ").append(packetTransferProgress.getTransferState()).toString());
        }
    }

    /**
     * Maps transfer state 0 to result 0, state 2 to result 1 and state 3 to result 2. State 1
     * reports nothing. Each result runs on the executor given to sendData.
     */
    public static final class PacketProgressCallback implements PacketTransferProgressCallback {

        /**
         * May be null; every state branch checks it before scheduling anything.
         */
        public final SendResultCallback callback;

        /**
         * The executor passed to sendData; each result callback is scheduled on it.
         */
        public final Executor executor;

        public PacketProgressCallback(SendResultCallback callback, Executor executor) {
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public final void onPacketTransferProgressUpdate(Packet packet,
                                                         PacketTransferProgress packetTransferProgress) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("sendData onPacketTransferProgressUpdate ").append(packetTransferProgress.getTransferState()).toString());
            if (packetTransferProgress.getTransferState() == 0) {
                final SendResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    this.executor.execute(() -> {
                        resultCallback.onResult(0, null);
                    });
                }
            } else if (packetTransferProgress.getTransferState() == 2) {
                final SendResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    this.executor.execute(() -> {
                        resultCallback.onResult(1, null);
                    });
                }
            } else if (packetTransferProgress.getTransferState() == 3) {
                final SendResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    this.executor.execute(() -> {
                        resultCallback.onResult(2, null);
                    });
                }
            } else if (packetTransferProgress.getTransferState() == 1) {
                final SendResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    this.executor.execute(() -> {
                        // Progress percentage is computed but not reported
                        long transferredLength = (packetTransferProgress.getTransferredLength() * 100L) / packetTransferProgress.getTotalLength();
                    });
                }
            }
        }
    }

    /**
     * Server listener for cameraP2P and base of CarServerListener. Its confirmChannel picks a
     * connection policy, and its other callbacks take the manager lock and repost the event to
     * each listener registered for its service name.
     */
    public class P2PServerListener extends BaseServerListener {

        public P2PServerListener(String serverName) {
            super(serverName);
        }

        @Override
        public void confirmChannel(ContinuityChannelManager continuityChannelManager,
                                   String deviceId,
                                   String serviceName,
                                   int channelId,
                                   int mediaType) {
            // P2pConfig.usesP2pLock chooses between two policies: the lock path here and the
            // resource path below.
            if (P2pConfig.usesP2pLock) {
                VcsLog.info("ChannelManager", "confirmChannelP2PLock");
                // For medium type 32 the confirm may wait for the P2P lock. On glasses the lock
                // step is skipped and the channel is confirmed at once. Otherwise the lock is
                // requested when there is no holder, the holder is the none holder, or its tag
                // does not start with vtcamera; the DefaultP2pServerLockListener built with the
                // channel id then owns the confirm. A holder tagged with the vtcamera prefix means
                // an immediate confirm with 0.
                if (32 == mediaType) {
                    DefaultP2pServerLockListener defaultP2pServerLockListener =
                            new DefaultP2pServerLockListener
                                    (continuityChannelManager,
                                            channelId);
                    P2pLock p2pLock = P2pLock.getInstance();
                    if (!UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
                        LockHolder currentLockHolder = p2pLock.getCurrentLockHolder();
                        if (currentLockHolder == null || currentLockHolder.isNoneHolder()
                                || !currentLockHolder.tag().startsWith("vtcamera")) {
                            VcsLog.debug("ChannelManager", "DefaultP2PServerListener: " +
                                    "confirmChannelP2PLock shouldRequestLock");
                            P2pLock.getInstance().addLockCallback(defaultP2pServerLockListener);
                            P2pLock.getInstance().lockDelegate.requestLock();
                            return;
                        }
                    }
                    VcsLog.debug("ChannelManager", "DefaultP2PServerListener: " +
                            "confirmChannelP2PLock already locked");
                    continuityChannelManager.confirmChannel(channelId, 0);
                    return;
                }
                VcsLog.debug("ChannelManager", "DefaultP2PServerListener: " +
                        "confirmChannelP2PLock confirm WLAN normal");
                // Under the lock policy, other medium types need no lock and are accepted straight
                // away.
                continuityChannelManager.confirmChannel(channelId, 0);
                return;
            }
            VcsLog.info("ChannelManager", "confirmChannelP2PResource");
            String resource;
            // Resource policy: medium type 32 maps to res:channel_p2p_only and 128 to
            // res:channel_wlan_only. Any other type is rejected with confirm value 1, the value
            // ServerChannelListener also uses for disallowed packages.
            if (mediaType == 32) {
                resource = "res:channel_p2p_only";
            } else if (mediaType == 128) {
                resource = "res:channel_wlan_only";
            } else {
                VcsLog.error("ChannelManager", "confirmChannelP2PResource unsupported media type " + mediaType);
                continuityChannelManager.confirmChannel(channelId, 1);
                return;
            }
            // The confirm is deferred to ChannelConfirmListener, which holds the channel id and
            // medium type; ChannelManagerReleaseListener is given the device id.
            P2pResource.getInstance().acquireResource(deviceId, serviceName, resource, new ChannelManagerReleaseListener(deviceId), new ChannelConfirmListener(this, continuityChannelManager, channelId, mediaType));
        }

        @Override
        public final Handler getCallbackHandler() {
            // Server P2P events run on CallbackHandler.HANDLER, the same handler whose executor
            // receives the continuity callbacks registered in this class.
            return CallbackHandler.HANDLER;
        }

        /**
         * Forwards a failed server-side creation to every listener registered for this service;
         * the lock covers both the lookup and the posting loop.
         */
        @Override
        public void onChannelCreateFailed(String deviceId, String serviceName, int channelId, int code, boolean isLocalDevice) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(
                                () -> listener.onChannelCreateFailed(
                                        deviceId, serviceName, channelId, code, isLocalDevice));
                    }
                }
            }
        }

        @Override
        public void onChannelCreateSuccess(Channel2 channel, int observableType) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> listener.onChannelCreateSuccess(channel, observableType));
                    }
                }
            }
        }

        /**
         * Server P2P payloads are passed on unchanged, unlike FileServerListener, which turns them
         * into bytes first.
         */
        @Override
        public final void onChannelReceived(Channel2 channel, ChannelPayload payload) {
            VcsLog.debug("ChannelManager", "server p2p channel received");
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> listener.onChannelReceived(channel, payload));
                    }
                }
            }
        }

        /**
         * Unlike BaseServerListener.onChannelReleased, this override forwards releases for any
         * serviceId without comparing it with its own service name.
         */
        @Override
        public void onChannelReleased(String deviceId, String serviceId, int observableType, int errorCode, boolean isLocal) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(
                                () -> listener.onChannelReleased(
                                        deviceId, serviceId, observableType, errorCode, isLocal));
                    }
                }
            }
        }
    }

    /**
     * Server listener for cameraCar: every confirm is accepted at once with no lock or resource
     * step, and events are forwarded as in P2PServerListener, on the same handler.
     */
    public final class CarServerListener extends P2PServerListener {

        public CarServerListener() {
            super("cameraCar");
        }

        /**
         * Static helper called from the posted task in onChannelCreateFailed; it passes the
         * failure through unchanged.
         */
        public static void forwardCreateFailed(ChannelEventListener channelEventListener,
                                               String deviceId, String serviceId, int channelId,
                                               int code, boolean isLocal) {
            channelEventListener.onChannelCreateFailed(deviceId, serviceId, channelId, code, isLocal);
        }

        @Override
        public final void confirmChannel(ContinuityChannelManager continuityChannelManager,
                                         String deviceId,
                                         String serviceName,
                                         int channelId,
                                         int mediaType) {
            continuityChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public final void onChannelCreateFailed(String deviceId, String serviceId, int channelId, int code,
                                                boolean isLocal) {
            synchronized (ChannelManager.this) {
                List list = (List) serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> {
                            forwardCreateFailed(listener, deviceId, serviceId, channelId, code, isLocal);
                        });
                    }
                }
            }
        }

        @Override
        public final void onChannelCreateSuccess(Channel2 channel, int observableType) {
            synchronized (ChannelManager.this) {
                List list = (List) serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> {
                            listener.onChannelCreateSuccess(channel, observableType);
                        });
                    }
                }
            }
        }

        @Override
        public final void onChannelReleased(String deviceId, String serviceId, int observableType, int errorCode, boolean isLocal) {
            synchronized (ChannelManager.this) {
                List list = (List) serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(
                                () -> {
                                    listener.onChannelReleased(
                                            deviceId, serviceId, observableType, errorCode, isLocal);
                                });
                    }
                }
            }
        }
    }

    /**
     * Server listener for cameraFile: every confirm is accepted with 0, callbacks run on
     * FileHandler.HANDLER, and received packets are turned into bytes before they are forwarded.
     */
    public final class FileServerListener extends BaseServerListener {

        public FileServerListener() {
            super("cameraFile");
        }

        @Override
        public final void confirmChannel(ContinuityChannelManager continuityChannelManager,
                                         String deviceId, String serviceName, int channelId, int mediaType) {
            continuityChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public final Handler getCallbackHandler() {
            return FileHandler.HANDLER;
        }

        /**
         * Forwards file data only when some listener is registered. The payload must be a
         * ChannelPacket whose Packet has type 2; any other payload is logged and dropped. The
         * bytes are read once with SaveUtil.readPacketBytes, and the same array goes to every
         * listener.
         */
        @Override
        public final void onChannelReceived(Channel2 miChannel, ChannelPayload payload) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null && list.size() > 0) {
                    if (!(payload instanceof ChannelPacket)) {
                        VcsLog.error("ChannelManager", "onChannelReceived not file packet");
                        return;
                    }
                    Packet packet = (Packet) ((ChannelPacket) payload).data;
                    if (packet.getPacketType() != 2) {
                        VcsLog.error("ChannelManager", "onChannelReceived: invalid file type");
                        return;
                    }
                    final byte[] readPacketBytes = SaveUtil.readPacketBytes(packet);
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> listener.onChannelReceived(miChannel, readPacketBytes));
                    }
                }
            }
        }
    }

    /**
     * Shared base of the server-side listeners. It stores the service name used to find registered
     * listeners and forwards create and release events to them, each on that listener's own
     * handler.
     */
    public abstract class BaseServerListener implements
            ChannelEventListener {
        public final String serviceName;

        public BaseServerListener(String serverName) {
            this.serviceName = serverName;
        }

        @Override
        public void onChannelCreateFailed(String deviceId, String serviceId, int channelId, int type, boolean isStartLocal) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(
                                () -> listener.onChannelCreateFailed(deviceId, serviceId, channelId,
                                        type, isStartLocal));
                    }
                }
            }
        }

        @Override
        public void onChannelCreateSuccess(Channel2 channel2, int observableType) {
            synchronized (ChannelManager.this) {
                List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                if (list != null) {
                    for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                        listener.getCallbackHandler().post(() -> {
                            listener.onChannelCreateSuccess(channel2, observableType);
                        });
                    }
                }
            }
        }

        @Override
        public void onChannelReleased(String deviceId, String serviceId, int observableType, int errorCode, boolean isLocal) {
            // Releases reported for another service are ignored, so a subclass that keeps this
            // method hears only its own service's releases here.
            if (serviceId.equals(this.serviceName)) {
                VcsLog.error("ChannelManager", MessageBuilder.newBuilder("release channel ").append(this.serviceName).toString());
                synchronized (ChannelManager.this) {
                    List list = (List) ChannelManager.this.serverListeners.get(this.serviceName);
                    if (list != null) {
                        for (ChannelEventListener listener : (List<ChannelEventListener>) list) {
                            listener.getCallbackHandler().post(() -> listener.onChannelReleased(deviceId, serviceId, observableType, errorCode, isLocal));
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a one-shot file send. When the channel opens it sends the payload if there is one;
     * otherwise it reports result 0. A create failure reports result 2.
     */
    public final class OnewayFileListener implements ChannelEventListener {
        public final ChannelPayload payload;

        public final SendResultCallback callback;

        /**
         * Runs the failure and OK results; wrapped by HandlerUtil.toExecutor, it also becomes the
         * executor that sendData schedules transfer results on.
         */
        public final Handler handler;

        public OnewayFileListener(ChannelPayload channelPayload, SendResultCallback resultCallback,
                                  Handler handler) {
            this.payload = channelPayload;
            this.callback = resultCallback;
            this.handler = handler;
        }

        @Override
        public final Handler getCallbackHandler() {
            return this.handler;
        }

        @Override
        public final void onChannelCreateFailed(String deviceId, String serviceId, int channelId, int code, boolean isLocal) {
            VcsLog.debug("ChannelManager", "DefaultOnewayFileListener: onChannelCreteFailed");
            this.handler.post(() -> {
                notifyCreateFailed();
            });
        }

        private void notifyCreateFailed() {
            this.callback.onResult(2, "default oneway file channel create failed");
        }

        /**
         * Hands the payload to sendData on the opened channel. The transfer result then arrives as
         * 0, 1 or 2 from PacketProgressCallback, not from this method.
         */
        @Override
        public final void onChannelCreateSuccess(Channel2 miChannel, int observableType) {
            VcsLog.debug("ChannelManager", "DefaultOnewayFileListener: onChannelCreateSuccess");
            final ChannelPayload channelPayload = this.payload;
            if (channelPayload != null) {
                ChannelManager.this.sendData(channelPayload, miChannel, this.callback, HandlerUtil.toExecutor(this.handler));
            } else {
                this.handler.post(() -> {
                    notifyCreateSuccess();
                });
            }
        }

        private void notifyCreateSuccess() {
            this.callback.onResult(0, "OK");
        }

        @Override
        public final void onChannelReceived(Channel2 miChannel, ChannelPayload payload) {
            VcsLog.debug("ChannelManager", "DefaultOnewayFileListener: onChannelReceived");
        }

        /**
         * Releases only produce a log line; the send result is reported through the create and
         * progress paths.
         */
        @Override
        public final void onChannelReleased(String deviceId, String serviceId, int observableType, int errorCode, boolean isLocal) {
            VcsLog.debug("ChannelManager", "DefaultOnewayFileListener: onChannelReleased");
        }
    }

    /**
     * Registered once per service by registerServerChannelListener. On confirm it checks the
     * peer's package, records a server slot and lets the service listener decide; later callbacks
     * update serverChannels under the lock and post to that listener.
     */
    public final class ServerChannelListener implements
            ChannelListener {
        public String serviceName;
        public ChannelEventListener listener;
        public ChannelConfig options;

        public ServerChannelListener(String serviceName, ChannelEventListener listener,
                                     ChannelConfig options) {
            this.serviceName = serviceName;
            this.listener = listener;
            this.options = options;
        }

        @Override
        public final void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId
                , ConfirmInfo confirmInfo) {
            VcsLog.debug("ChannelManager", "ServerChannel: onChannelConfirm: deviceId "
                    + deviceId + ", name " + serviceName.getName() + ", channelId " + channelId
                    + ",mediaType " + confirmInfo.getMediumType());
            // Only peers from the allowed packages may connect
            if (Arrays.stream(servicePackages).anyMatch(servicePackage ->
                    servicePackage.equals(confirmInfo.getAppPackage()))) {
                synchronized (ChannelManager.this) {
                    // The slot is recorded before the service listener confirms, so the success
                    // callback for this channel id finds it in onChannelCreated. The rejection
                    // path below records nothing.
                    ChannelManager.this.initServerChannel(deviceId, serviceName.getName()
                            , channelId, confirmInfo.getMediumType(), listener.getCallbackHandler());
                }
                VcsLog.debug("ChannelManager", "ServerChannel: could confirm");
                listener.confirmChannel(
                        ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp.getAppContext())
                        , deviceId, serviceName.getName()
                        , channelId, confirmInfo.getMediumType());
                return;
            }
            VcsLog.error("ChannelManager", "only same android app allow connected");
            // Confirm value 1 rejects a peer whose app package is not in servicePackages.
            ContinuityChannelManager.getInstance(MiVirtualCameraServiceApp
                            .getAppContext())
                    .confirmChannel(channelId, 1);
        }

        /**
         * Removes the server slot only if it still holds this channel id, then tells the service
         * listener with isLocal false.
         */
        @Override
        public final void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId,
                                                int code) {
            VcsLog.error("ChannelManager", "ServerChannel: onChannelCreateFailed: deviceId "
                    + deviceId + ", serviceName " + serviceName.getName() + "channelId " +
                    channelId + ", code " + code);
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                removeWrapper(channelManager, ChannelManager.this.serverChannels, deviceId, serviceName,
                        channelId);
            }
            this.listener.getCallbackHandler().post(
                    () -> this.notifyCreateFailed(deviceId, serviceName, channelId, code));
        }

        private void notifyCreateFailed(String deviceId, ServiceName serviceName, int channelId, int code) {
            this.listener.onChannelCreateFailed(deviceId, serviceName.getName(), channelId, code, false);
        }

        /**
         * Attaches the channel with lazy false, so onChannelCreated does not destroy a displaced
         * server channel here; the service listener then hears observable type 3.
         */
        @Override
        public final void onChannelCreateSuccess(Channel channel) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ServerChannel: onChannelCreateSuccess: deviceId ").append(channel.getDeviceId()).append(", name ").append(channel.getServiceName().getName()).append(", channelId ").append(channel.getChannelId()).toString());
            Channel2 wrapper = new Channel2(channel);
            wrapper.info = new ChannelResult(channel.getChannelInfo());
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                channelManager.onChannelCreated(ChannelManager.this.serverChannels, wrapper,
                        this.listener, false);
            }
            this.listener.getCallbackHandler().post(() -> {
                notifyCreateSuccess(wrapper);
            });
        }

        private void notifyCreateSuccess(Channel2 wrapper) {
            this.listener.onChannelCreateSuccess(wrapper, 3);
        }

        /**
         * Makes the same payload choice as the client side. The device id comes from the channel,
         * since one server listener serves every peer device.
         */
        @Override
        public final void onChannelReceive(Channel channel, Packet packet) {
            VcsLog.debug("ChannelManager", "ServerChannel : onChannelReceive");
            ChannelPayload payload = null;
            if (2 == this.options.payloadType) {
                payload = new ChannelPacket(packet);
            } else if (1 == this.options.payloadType) {
                payload = new ChunkPayload(packet);
            }
            Channel2 channel2;
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                channel2 = findChannelForListener(channelManager, ChannelManager.this.serverChannels, channel.getDeviceId(), this.serviceName, channel.getChannelId());
            }
            if (channel2 != null) {
                ChannelPayload channelPayload = payload;
                this.listener.getCallbackHandler().post(() -> this.notifyReceived(channel2, channelPayload));
            }
        }

        private void notifyReceived(Channel2 miChannel, ChannelPayload payload) {
            this.listener.onChannelReceived(miChannel, payload);
        }

        /**
         * Drops the server slot when its id still matches and tells the service listener with
         * observable type 2. It then notifies and empties the release listeners for the service.
         * The waiting lists in clientKeyedListeners play no part on the server side.
         */
        @Override
        public final void onChannelRelease(Channel channel, int code) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ServerChannel : onChannelRelease: deviceId ").append(channel.getDeviceId()).append(", name ").append(channel.getServiceName().getName()).append(", channelId ").append(channel.getChannelId()).append(", code ").append(code).toString());
            final String deviceId = channel.getDeviceId();
            synchronized (ChannelManager.this) {
                ChannelManager channelManager = ChannelManager.this;
                releaseChannel(channelManager, ChannelManager.this.serverChannels, channel);
            }
            this.listener.getCallbackHandler().post(() -> notifyReleasedSelf(deviceId, code));
            synchronized (ChannelManager.this) {
                if (ChannelManager.this.releaseListeners.containsKey(this.serviceName)) {
                    List listeners = (List) ChannelManager.this.releaseListeners.get(this.serviceName);
                    for (ChannelEventListener releaseListener : (List<ChannelEventListener>) listeners) {
                        releaseListener.getCallbackHandler().post(() -> this.notifyListenerReleased(releaseListener, deviceId, code));
                    }
                    listeners.clear();
                }
            }
        }

        private void notifyListenerReleased(ChannelEventListener releaseListener, String deviceId, int code) {
            releaseListener.onChannelReleased(deviceId, this.serviceName, 2, code, false);
        }

        private void notifyReleasedSelf(String deviceId, int code) {
            this.listener.onChannelReleased(deviceId, this.serviceName, 2, code, false);
        }

        /**
         * Only logged, as on the client side.
         */
        @Override
        public final void onChannelTransferProgressUpdate(Channel channel,
                                                          Packet packet, PacketTransferProgress packetTransferProgress) {
            VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("ServerChannel: onChannelTransferProgressUpdate ").append(packetTransferProgress.getTransferState()).toString());
        }

    }
}
