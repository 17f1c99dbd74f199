/*
 * Turns discovered device infos into DeviceController objects kept in a registry keyed by id. It
 * keeps one MediaContentController per service type ("audio" or "video") and moves each service's
 * primary route between the self controller, single remote devices and group controllers.
 * initDeviceControllers rebuilds everything from a full device list, while onServiceFound,
 * onServiceLost and handleConnectState apply single-service updates. Besides single devices it
 * maintains a melmeza audio group and compose TV and compose sound groups, the last two built only
 * when their secure setting is on. View changes go to a DeviceListManager, and connections go
 * through ConnectStrategy handlers keyed by media title. initGroupHelper has to run before
 * initSelfController and initDeviceControllers, because those dereference groupManager and
 * selfController directly; setCirculateManager registers the handlers that connectToDevice and
 * interruptRoutesOn look up.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.controller.ControllerViewManager;
import com.miui.circulate.world.melmeza.MelmeZaManager;
import com.miui.circulate.world.ui.connectivitysettings.DeviceGroupFragment;

import app.medialist.MediaLists;
import app.service.CirculateSession;
import circulate.logutil.CirculateLog;

import ball.GroupController;
import ball.DeviceController;
import ball.MediaContentController;
import ball.VelvavioController;
import ball.RemoteDeviceController;
import ball.SelfController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps one registry of controllers keyed by device id, plus the fixed group ids
 * "melmeza-audio-group", "composeTV" and "composeSound". Group fields and getController(id) can
 * refer to the same object, so some paths look groups up by id and others use the fields.
 * tvDevices and soundDevices hold group candidates, not members.
 */
public class DeviceContentManager {
    /**
     * Registry of every controller by id, including the three group controllers under their fixed
     * ids. Entries are added by createController and addExistingController, and dropped by
     * removeController or by direct removes of a group's id.
     */
    private final Map controllers = new HashMap();
    /**
     * One media service per type string; getOrCreateMediaService is the only place that fills it,
     * and the shown callers pass only "audio" or "video". Lookups for "headset" or "unknown"
     * therefore return null.
     */
    private final Map mediaServices = new HashMap();
    /**
     * These sets hold CirculateDeviceInfo objects, so contains and remove calls on them depend on
     * that class's equality, not on the device id string.
     */
    Set tvDevices = new ArraySet();
    Set soundDevices = new ArraySet();
    /**
     * Lets the first onServiceFound call clear the list manager's pending removals exactly once;
     * nothing in this class sets it back to TRUE.
     */
    private Boolean needsInit = Boolean.TRUE;
    /**
     * Recorded by sortGroupCandidates when a TV becomes a candidate. handleConnectState removes it
     * from tvDevices when two remote devices form a new melmeza audio group; lastSoundDevice is
     * used the same way for soundDevices.
     */
    private CirculateDeviceInfo lastTvDevice;
    private CirculateDeviceInfo lastSoundDevice;
    private CirculateSession circulateManager;
    /**
     * Field copy of the group registered under "melmeza-audio-group". getAllDevices and
     * onServiceFound read the field, while other paths look the group up in the registry, so the
     * two must be kept in step when the group is created or torn down.
     */
    private GroupController melmezaGroupController;
    private GroupController tvGroupController;
    private GroupController soundGroupController;
    /**
     * Pushed into the filter before each filter pass in initDeviceControllers and onServiceFound,
     * so a new value takes effect on the next pass.
     */
    private NetworkInfo networkInfo;
    private DeviceListManager groupManager;
    /**
     * Wraps CirculateDeviceFilter.filter in a method reference; accept(info) returning false hides
     * the device from the registry and the view.
     */
    private final DeviceFilter2 deviceFilter;
    private final ServiceManager deviceSource;
    /**
     * ConnectStrategy per media title, filled by setCirculateManager; getInterruptHandler throws
     * when a title has no entry.
     */
    private final Map interruptHandlers = new HashMap();
    private Context deviceContext;
    private SelfController selfController;
    /**
     * Creates device and media controllers and releases them again; each release in this class
     * first removes the controller's entry from the registry.
     */
    private final ControllerViewManager controllerFactory;

    /**
     * Maps a protocol type to the service key used for media lookups. For example 65536 gives
     * "audio", 196608, 196609, 262144 and 262145 give "video", 393216 gives "headset", and any
     * other value, such as 0, gives "unknown".
     */
    public static String getServiceType(int type) {
        if (type == 65536) {
            return "audio";
        }
        return (type == 196608 || type == 196609 || type == 262144 || type == 262145) ? "video" : type == 393216 ? "headset" : "unknown";
    }

    /**
     * groupManager, selfController, circulateManager and the interrupt handlers are not set here;
     * they come from initGroupHelper, initSelfController and setCirculateManager.
     */
    public DeviceContentManager(ServiceManager serviceManager, ControllerViewManager controllerFactory, CirculateDeviceFilter circulateDeviceFilter) {
        this.deviceSource = serviceManager;
        this.controllerFactory = controllerFactory;
        this.deviceFilter = circulateDeviceFilter::filter;
    }

    /**
     * Called with a media service's title. It throws IllegalArgumentException for a title with no
     * handler, which includes every title before setCirculateManager has run.
     */
    public ConnectStrategy getInterruptHandler(String str) {
        ConnectStrategy connectStrategy = (ConnectStrategy) this.interruptHandlers.get(str);
        if (connectStrategy != null) {
            return connectStrategy;
        }
        throw new IllegalArgumentException(str + " is not support");
    }

    /**
     * Read-only view backed by the live map, so services created later appear in it without a new
     * call.
     */
    public Collection getMediaServices() {
        return Collections.unmodifiableCollection(this.mediaServices.values());
    }

    public SelfController getSelfController() {
        return this.selfController;
    }

    /**
     * Rebuilds the device model from a full list in two passes. The first pass filters the list,
     * collects devices whose audio service (65536) is in state 2, and sorts TV and sound
     * candidates. Each of the three groups is then kept or built when it has more than one
     * candidate, and torn down otherwise. The second pass creates single controllers for devices
     * that no active group absorbed and attaches their media services. Finally any service still
     * without a primary route is given to self.
     */
    public void initDeviceControllers(Context context, List list) {
        this.deviceContext = context;
        CirculateLog.logDebug("DeviceContentManager", "initDeviceControllers: " + list);
        CirculateLog.logDebug("DeviceContentManager", "initDeviceControllers size : " + list.size());
        // The headset count is refreshed before anything else, and selfController must already
        // exist here, since it is dereferenced without a check.
        List bluetoothDevice = this.deviceSource.getConnectedBluetoothDevice();
        this.selfController.updateHeadsetCount(bluetoothDevice);
        // arraySet collects the audio-connected device infos and arraySet2 their ids. The
        // duplicate test below only sees ids added for a connected audio service, so a repeated id
        // is skipped only when an earlier entry with that id already had such a service.
        ArraySet arraySet = new ArraySet();
        ArraySet arraySet2 = new ArraySet();
        for (int i = 0; i < list.size(); i++) {
            CirculateDeviceInfo circulateDeviceInfo = (CirculateDeviceInfo) list.get(i);
            String deviceId = DeviceUtils.getDeviceId(circulateDeviceInfo);
            if (!this.deviceFilter.accept(circulateDeviceInfo)) {
                CirculateLog.logDebug("DeviceContentManager", "filter out " + circulateDeviceInfo + " from cache");
            } else if (arraySet2.contains(deviceId)) {
                CirculateLog.logDebug("DeviceContentManager", "duplicate device, may be a audio stereo?");
            } else {
                CirculateLog.logDebug("DeviceContentManager", "cached device:, name:" + circulateDeviceInfo.devicesName);
                // A device with two matching services is added twice, which the sets absorb.
                for (EvreVikInfo evreVikInfo : circulateDeviceInfo.circulateServices) {
                    if (evreVikInfo.getConnectState() == 2 && evreVikInfo.protocolType == 65536) {
                        arraySet.add(circulateDeviceInfo);
                        arraySet2.add(deviceId);
                    }
                }
                // Candidates are sorted against arraySet as it stands at this point, so a device
                // is compared only with earlier list entries and itself. List order can therefore
                // change which TV or sound device becomes a candidate.
                sortGroupCandidates(context, circulateDeviceInfo, arraySet, this.tvDevices, this.soundDevices);
            }
        }
        // Each flag is 1 only for two or more candidates. For example, two devices with audio
        // service 65536 in state 2 plus one nearby TV give i2 = 1 and i3 = 0: the audio group is
        // built from the two devices, the TV group is torn down, and the TV stays a single device.
        int i2 = arraySet.size() > 1 ? 1 : 0;
        int i3 = this.tvDevices.size() > 1 ? 1 : 0;
        int i4 = this.soundDevices.size() > 1 ? 1 : 0;
        // Looked up by fixed id so that a group from an earlier call is reused and gains members
        // instead of being created again.
        GroupController groupController = (GroupController) getController("melmeza-audio-group");
        if (i2 != 0) {
            if (groupController == null) {
                groupController = (GroupController) createController("group", "melmeza-audio-group", new DeviceGroup("melmeza-audio-group"));
                this.groupManager.addDevice(groupController, true);
                this.melmezaGroupController = groupController;
            }
            Iterator it3 = arraySet.iterator();
            while (it3.hasNext()) {
                CirculateDeviceInfo circulateDeviceInfo2 = (CirculateDeviceInfo) it3.next();
                String deviceId2 = DeviceUtils.getDeviceId(circulateDeviceInfo2);
                DeviceController controller = getController(deviceId2);
                // A missing member controller is created and registered but not added to the view,
                // since it appears only inside the group.
                if (controller == null) {
                    controller = createController("remote", deviceId2, new DeviceItem(circulateDeviceInfo2));
                }
                groupController.addMember(controller);
            }
            // The audio service is created if absent and then routed to the group, and the group
            // is told about the service.
            MediaContentController mediaService = getMediaService("audio");
            if (mediaService == null) {
                mediaService = getOrCreateMediaService("audio");
            } else {
                CirculateLog.logDebug("DeviceContentManager", "duplicate audio service info");
            }
            mediaService.attachController(groupController);
            groupController.onMediaAttach(mediaService, false);
        } else {
            // Fewer than two audio devices: the group held in the field is announced with an empty
            // member list, unregistered and released, and the field is cleared. The registry
            // lookup above is not used here.
            GroupController groupController2 = this.melmezaGroupController;
            if (groupController2 != null) {
                this.groupManager.onGroupChanged(groupController2, new ArrayList());
                this.controllers.remove(this.melmezaGroupController.getId());
                removeController(this.melmezaGroupController);
                this.melmezaGroupController = null;
            }
        }
        GroupController groupController3 = (GroupController) getController("composeTV");
        // The TV group survives only with two or more candidates and the setting on;
        // isTvGroupEnabled is false for a null context. Otherwise each candidate is taken out of
        // an existing group, the group is announced with what remains, it is unregistered and
        // released, and the candidates are cleared. The second pass then treats those TVs as
        // single devices.
        if (i3 == 0 || !isTvGroupEnabled(this.deviceContext)) {
            if (groupController3 != null) {
                Iterator it4 = this.tvDevices.iterator();
                while (it4.hasNext()) {
                    CirculateDeviceInfo circulateDeviceInfo3 = (CirculateDeviceInfo) it4.next();
                    String deviceId3 = DeviceUtils.getDeviceId(circulateDeviceInfo3);
                    DeviceController controller2 = getController(deviceId3);
                    // A candidate with no controller yet gets one created and registered so that
                    // removeMember has an object to work with.
                    if (controller2 == null) {
                        DeviceItem deviceItem = new DeviceItem(circulateDeviceInfo3);
                        CirculateLog.logDebug("DeviceContentManager", "initDeviceControllers: device+name:------" + deviceItem.getName());
                        controller2 = createController("remote", deviceId3, deviceItem);
                    }
                    groupController3.removeMember(controller2);
                }
                this.groupManager.onGroupChanged(groupController3, groupController3.getMembers());
                this.controllers.remove(groupController3.getId());
                removeController(groupController3);
            }
            this.tvDevices.clear();
        } else {
            // A new group is registered and stored in the field. Candidates join at index 1, the
            // value every composeTV addMemberAt and removeMemberAt call in this class uses, and
            // the group is reported as both source and target of onCirculateSuccess.
            if (groupController3 == null) {
                groupController3 = (GroupController) createController("group", "composeTV", new DeviceGroup("composeTV"));
                this.tvGroupController = groupController3;
            }
            addDevicesToGroup(this.tvDevices, groupController3, 1);
            this.groupManager.onCirculateSuccess(groupController3, groupController3, groupController3.getMembers());
        }
        GroupController groupController4 = (GroupController) getController("composeSound");
        // Same rules as the TV group above, using the sound setting, soundDevices and index 2.
        if (i4 == 0 || !isSoundGroupEnabled(this.deviceContext)) {
            if (groupController4 != null) {
                Iterator it5 = this.soundDevices.iterator();
                while (it5.hasNext()) {
                    CirculateDeviceInfo circulateDeviceInfo4 = (CirculateDeviceInfo) it5.next();
                    String deviceId4 = DeviceUtils.getDeviceId(circulateDeviceInfo4);
                    DeviceController controller3 = getController(deviceId4);
                    if (controller3 == null) {
                        controller3 = createController("remote", deviceId4, new DeviceItem(circulateDeviceInfo4));
                    }
                    groupController4.removeMember(controller3);
                }
                this.groupManager.onGroupChanged(groupController4, groupController4.getMembers());
                this.controllers.remove(groupController4.getId());
                removeController(groupController4);
            }
            this.soundDevices.clear();
        } else {
            if (groupController4 == null) {
                groupController4 = (GroupController) createController("group", "composeSound", new DeviceGroup("composeSound"));
                this.soundGroupController = groupController4;
            }
            addDevicesToGroup(this.soundDevices, groupController4, 2);
            this.groupManager.onCirculateSuccess(groupController4, groupController4, groupController4.getMembers());
        }
        // Second pass over the unfiltered list. Devices already placed in an active melmeza, TV or
        // sound group are only logged, which is why each check is skipped when its flag is 0. The
        // rest are filtered again, this time after the network info is pushed into the filter.
        Iterator it6 = list.iterator();
        while (it6.hasNext()) {
            CirculateDeviceInfo circulateDeviceInfo5 = (CirculateDeviceInfo) it6.next();
            CirculateLog.logDebug("DeviceContentManager", "cache device+name:------" + circulateDeviceInfo5);
            String deviceId5 = DeviceUtils.getDeviceId(circulateDeviceInfo5);
            if (i2 == 0 || !arraySet2.contains(deviceId5)) {
                if (i3 == 0 || !this.tvDevices.contains(circulateDeviceInfo5)) {
                    if (i4 == 0 || !this.soundDevices.contains(circulateDeviceInfo5)) {
                        DeviceFilter2 deviceFilter2 = this.deviceFilter;
                        if (deviceFilter2 instanceof DefaultDeviceFilter) {
                            ((DefaultDeviceFilter) deviceFilter2).setNetworkInfo(this.networkInfo);
                        }
                        if (!this.deviceFilter.accept(circulateDeviceInfo5)) {
                            CirculateLog.logDebug("DeviceContentManager", "filter out " + circulateDeviceInfo5);
                        } else {
                            DeviceController controller4 = getController(deviceId5);
                            if (controller4 == null) {
                                DeviceItem deviceItem2 = new DeviceItem(circulateDeviceInfo5);
                                // Category "velvavio" gets a "velvavio" controller and everything else a
                                // "remote" one.
                                controller4 = createController("velvavio".equals(deviceItem2.getDeviceInfo().deviceCategory) ? "velvavio" : "remote", deviceId5, deviceItem2);
                                // Only newly created controllers are added to the view, and remote
                                // ones are seeded with the device's last state; an existing
                                // controller keeps its current view entry.
                                this.groupManager.addDevice(controller4, true);
                                if (controller4 instanceof RemoteDeviceController) {
                                    ((RemoteDeviceController) controller4).updateLastState(circulateDeviceInfo5);
                                }
                            }
                            Iterator it7 = circulateDeviceInfo5.circulateServices.iterator();
                            while (it7.hasNext()) {
                                EvreVikInfo evreVikInfo2 = (EvreVikInfo) it7.next();
                                CirculateLog.logDebug("DeviceContentManager", "device:" + circulateDeviceInfo5.devicesName + ", s:" + evreVikInfo2.protocolType + ", state:" + evreVikInfo2.getConnectState());
                                int connectState = evreVikInfo2.getConnectState();
                                // Services in state 2 or 3 whose type maps to "audio" or "video"
                                // route that media service to this device; headset and unknown
                                // types are ignored.
                                if (connectState == 2 || connectState == 3) {
                                    String serviceType = getServiceType(evreVikInfo2.protocolType);
                                    if ("audio".equals(serviceType) || "video".equals(serviceType)) {
                                        MediaContentController mediaService2 = getMediaService(serviceType);
                                        if (mediaService2 == null) {
                                            mediaService2 = getOrCreateMediaService(serviceType);
                                        } else {
                                            CirculateLog.logDebug("DeviceContentManager", "duplicate mounted service info");
                                        }
                                        mediaService2.attachController(controller4);
                                        controller4.onMediaAttach(mediaService2, false);
                                    }
                                }
                            }
                        }
                    } else {
                        CirculateLog.logDebug("DeviceContentManager", "initDeviceControllers: hasSoundGroup:" + circulateDeviceInfo5);
                    }
                } else {
                    CirculateLog.logDebug("DeviceContentManager", "initDeviceControllers: hasTvGroup:" + circulateDeviceInfo5);
                }
            }
        }
        // Runs after every device has been processed, so self takes only the services that no
        // device or group claimed in this call.
        getMediaServices().forEach(new Consumer() {
            @Override
            public void accept(Object obj) {
                DeviceContentManager.this.attachMediaToSelf((MediaContentController) obj);
            }
        });
    }

    /**
     * getOrCreateMediaService leaves existing services in place, so calling this again keeps the
     * old services and their routes.
     */
    public void initMediaServices() {
        for (String str : new String[]{"audio", "video"}) {
            getOrCreateMediaService(str);
        }
    }

    /**
     * Needs groupManager, so initGroupHelper must run first. If a controller is already registered
     * under the current device's id, nothing is created and selfController keeps its previous
     * value, which is null on a first call.
     */
    public void initSelfController() {
        CirculateDeviceInfo currentDevice = CirculateSession.getCurrentDevice();
        if (getController(DeviceUtils.getDeviceId(currentDevice)) == null) {
            SelfController selfController = (SelfController) createController("self", DeviceUtils.getDeviceId(currentDevice), new DeviceItem(currentDevice));
            this.selfController = selfController;
            this.groupManager.addDevice(selfController, true);
        }
    }

    /**
     * HashMap.put replaces any controller already stored under the same id, so the registry keeps
     * only the newest one.
     */
    private DeviceController createController(String str, String str2, DeviceListItem deviceListItem) {
        DeviceController deviceController = this.controllerFactory.createDeviceController(str, str2, deviceListItem);
        this.controllers.put(str2, deviceController);
        return deviceController;
    }

    /**
     * Before a remote device takes one service, every other service whose primary route is that
     * same device is connected back to self through its handler. Each service whose handler
     * returns 0 or more is detached from the device, routed to self and returned; failures leave
     * the service on the device. Non-remote targets yield an empty list.
     */
    public List interruptRoutesOn(MediaContentController mediaContentController, DeviceController deviceController) {
        ArrayList arrayList = new ArrayList();
        if ("remote".equals(deviceController.getCategory())) {
            for (MediaContentController mediaContentController2 : (Collection<MediaContentController>) this.mediaServices.values()) {
                if (!Objects.equals(mediaContentController2, mediaContentController) && Objects.equals(mediaContentController2.getPrimaryController(), deviceController)) {
                    ConnectStrategy interruptHandler = getInterruptHandler(mediaContentController2.getTitle());
                    DeviceController selfController = getSelfController();
                    int connect = interruptHandler.connect(mediaContentController2.getTitle(), deviceController, selfController);
                    CirculateLog.logDebug("DeviceContentManager", "interrupt " + mediaContentController2.getTitle() + ", on " + deviceController.getTargetInfo().getName() + ", ret:" + connect);
                    if (connect >= 0) {
                        deviceController.onMediaDetach(mediaContentController2, false);
                        mediaContentController2.attachController(getSelfController());
                        selfController.onMediaAttach(mediaContentController2, false);
                        arrayList.add(mediaContentController2);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * The factory receives a null second argument, and the new service is stored before it is
     * returned, so a second call for the same type returns the same object.
     */
    private MediaContentController getOrCreateMediaService(String str) {
        MediaContentController mediaContentController = (MediaContentController) this.mediaServices.get(str);
        if (mediaContentController != null) {
            return mediaContentController;
        }
        MediaContentController created = (MediaContentController) this.controllerFactory.createMediaContentController(str, null);
        this.mediaServices.put(str, created);
        return created;
    }

    public MediaContentController getMediaService(String str) {
        return (MediaContentController) this.mediaServices.get(str);
    }

    /**
     * The route falls back to self when the service is missing or unrouted, so then the self
     * controller's devices are searched. Ids are compared with TextUtils.equals, so two null ids
     * also count as a match.
     */
    public boolean isDeviceInRoute(String str, CirculateDeviceInfo circulateDeviceInfo) {
        Iterator it = getActiveController(str).getTargetInfo().getDevices().iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(DeviceUtils.getDeviceId((CirculateDeviceInfo) it.next()), DeviceUtils.getDeviceId(circulateDeviceInfo))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the service's primary controller, or self when the service is missing or has no
     * primary; the result is null if self has not been created yet.
     */
    public DeviceController getActiveController(String str) {
        DeviceController primaryController;
        MediaContentController mediaService = getMediaService(str);
        SelfController selfController = getSelfController();
        return (mediaService == null || (primaryController = mediaService.getPrimaryController()) == null) ? selfController : primaryController;
    }

    public DeviceController getController(String str) {
        return (DeviceController) this.controllers.get(str);
    }

    /**
     * Updates the headset count when self exists. The returned MediaLists is built from three new
     * lists that nothing fills, so callers get empty lists.
     */
    public MediaLists onBluetoothChange(List list) {
        CirculateLog.logDebug("DeviceContentManager", "onBluetoothChange:" + list.size());
        SelfController selfController = this.selfController;
        if (selfController != null) {
            selfController.updateHeadsetCount(list);
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        return new MediaLists(arrayList, arrayList3, arrayList2);
    }

    /**
     * Applies one service's connect state to the routes. Returns true only for state 2 when the
     * device joins a group route, either an existing group or a new melmeza audio group;
     * onServiceFound then returns null. The controller's pre and post hooks wrap the whole update,
     * and the method returns early without the post hook when the device or the media service is
     * missing.
     */
    public boolean handleConnectState(int i, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        // The id comes from getDeviceIdForService, so it can differ from the getDeviceId key used
        // when the controller was created; if nothing is registered under it, the update is
        // dropped.
        String deviceIdForService = DeviceUtils.getDeviceIdForService(circulateDeviceInfo, evreVikInfo);
        CirculateLog.logDebug("DeviceContentManager", "state:" + i + ", d:" + circulateDeviceInfo.devicesName + ", s:" + evreVikInfo.protocolType + ", deviceInfo:" + circulateDeviceInfo + "s:" + evreVikInfo);
        DeviceController controller = getController(deviceIdForService);
        boolean z = false;
        if (controller == null) {
            CirculateLog.logDebug("DeviceContentManager", "can't find device");
            return false;
        }
        String serviceType = getServiceType(evreVikInfo.protocolType);
        controller.onConnectStateChangePre(i, circulateDeviceInfo, evreVikInfo, serviceType);
        MediaContentController mediaService = getMediaService(serviceType);
        if (mediaService == null) {
            CirculateLog.logDebug("DeviceContentManager", "can't find media, " + serviceType);
            return false;
        }
        mediaService.onConnectStateChange(i, circulateDeviceInfo, evreVikInfo, serviceType);
        DeviceController activeController = getActiveController(serviceType);
        CirculateLog.logDebug("DeviceContentManager", "handleConnectState change, exist route:" + activeController.getTargetInfo().getName());
        // A device that is already the active route needs no change. Otherwise three cases follow:
        // an active group gains the device; an active remote on the audio service is merged with
        // the new device into a melmeza audio group; anything else, including self or a video
        // remote, simply hands the route to the new device.
        if (i == 2) {
            if (activeController.equals(controller)) {
                CirculateLog.logDebug("DeviceContentManager", "connected, route has been synced");
            } else {
                z = true;
                if ("group".equals(activeController.getCategory())) {
                    GroupController groupController = (GroupController) activeController;
                    // The device is still removed from its TV or sound candidates below even when
                    // the group already had it, and the method still returns true.
                    if (groupController.hasMember(controller)) {
                        CirculateLog.logDebug("DeviceContentManager", "audio group already contains this device");
                    } else {
                        groupController.addMember(controller);
                        controller.onAddedToGroup();
                        this.groupManager.onCirculateResult(groupController, controller);
                        CirculateLog.logDebug("DeviceContentManager", "add new device to group, device:" + controller.getTargetInfo().getName());
                    }
                    removeFromGroups(controller, circulateDeviceInfo);
                } else if ("remote".equals(activeController.getCategory()) && "audio".equals(serviceType)) {
                    // For example, with remote A routing audio and remote B connecting, the group
                    // is reused or created, [A, B] join it, audio is routed to the group, and the
                    // last recorded TV and sound candidates are dropped. Both A and B then leave
                    // the compose groups.
                    GroupController groupController2 = (GroupController) getController("melmeza-audio-group");
                    List asList = Arrays.asList(activeController, controller);
                    if (groupController2 == null) {
                        groupController2 = (GroupController) createController("group", "melmeza-audio-group", new DeviceGroup("melmeza-audio-group"));
                        this.melmezaGroupController = groupController2;
                        CirculateLog.logDebug("DeviceContentManager", "create group controller");
                    }
                    groupController2.addMembers(asList);
                    mediaService.attachController(groupController2);
                    CirculateLog.logDebug("DeviceContentManager", "create new group");
                    this.groupManager.onCirculateSuccess(groupController2, groupController2, asList);
                    CirculateDeviceInfo circulateDeviceInfo2 = this.lastTvDevice;
                    if (circulateDeviceInfo2 != null) {
                        this.tvDevices.remove(circulateDeviceInfo2);
                    }
                    CirculateDeviceInfo circulateDeviceInfo3 = this.lastSoundDevice;
                    if (circulateDeviceInfo3 != null) {
                        this.soundDevices.remove(circulateDeviceInfo3);
                    }
                    removeFromGroups(controller, circulateDeviceInfo);
                    removeFromGroups(activeController, circulateDeviceInfo);
                } else {
                    mediaService.attachController(controller);
                    CirculateLog.logDebug("DeviceContentManager", "new device connect, move route to " + controller.getTargetInfo().getName());
                    z = false;
                }
                // Runs in all three cases, so the connecting device is told about the service even
                // when the route went to a group.
                controller.onMediaAttach(mediaService, false);
            }
        } else if (i == 0 || i == -1 || i == -2 || i == -3) {
            // States 0, -1, -2 and -3 go through the disconnect path with the lost flag false;
            // other states only reach the media service and the hooks.
            handleDeviceConnectChange(circulateDeviceInfo, evreVikInfo, false);
        }
        controller.onConnectStateChangePost(i, circulateDeviceInfo, evreVikInfo, serviceType);
        return z;
    }

    /**
     * The secure setting defaults to 1, so a missing key counts as enabled, and a null context
     * counts as disabled. isTvGroupEnabled below follows the same rule for its own key.
     */
    private static boolean isSoundGroupEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), DeviceGroupFragment.KEY_SOUND_DEVICE, 1) == 1;
    }

    private static boolean isTvGroupEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), DeviceGroupFragment.KEY_TV_DEVICE, 1) == 1;
    }

    /**
     * Sorts one device into the TV candidates (set2) or sound candidates (set3), given the audio
     * candidates collected so far (set). A disabled setting clears its set. When the TV setting is
     * on, a device outside the "nearby" category returns before the sound branch, so on that call
     * a disabled sound setting does not clear set3.
     */
    private void sortGroupCandidates(Context context, CirculateDeviceInfo circulateDeviceInfo, Set set, Set set2, Set set3) {
        CirculateLog.logDebug("DeviceContentManager", "group:========" + circulateDeviceInfo.toString());
        CirculateLog.logDebug("DeviceContentManager", "group:========tv========" + isTvGroupEnabled(context));
        CirculateLog.logDebug("DeviceContentManager", "group:========sound========" + isSoundGroupEnabled(context));
        if (isTvGroupEnabled(context)) {
            if (!"nearby".equals(circulateDeviceInfo.deviceCategory)) {
                return;
            }
            String str = circulateDeviceInfo.devicesType;
            if ("TV".equals(str) || "ThirdTV".equals(str)) {
                // The && binds tighter than ||, so a TV is added and recorded as lastTvDevice when
                // it is not an audio candidate, or when no melmeza group is registered and exactly
                // one audio candidate exists. For example, a nearby TV with no connected audio
                // service is added.
                if (getController("melmeza-audio-group") == null && set.size() == 1 || !set.contains(circulateDeviceInfo)) {
                    this.lastTvDevice = circulateDeviceInfo;
                    set2.add(circulateDeviceInfo);
                } else if (!set.contains(circulateDeviceInfo)) {
                    set2.add(circulateDeviceInfo);
                    set2.removeAll(set);
                }
                // As soon as two or more audio candidates exist, every audio candidate is removed
                // from both compose sets so that no device sits in the audio group and a compose
                // group at once.
                if (set.size() > 1) {
                    set2.removeAll(set);
                }
                if (set.size() > 1) {
                    set3.removeAll(set);
                }
            }
        } else {
            set2.clear();
        }
        CirculateLog.logDebug("DeviceContentManager", "tvGroup:size========" + set2.size());
        if (isSoundGroupEnabled(context)) {
            String str2 = circulateDeviceInfo.devicesType;
            if ("Sound".equals(str2) || "ScreenSound".equals(str2)) {
                // A sound device whose group id matches an existing sound candidate is skipped, so
                // each group id counts once; this check runs before the "nearby" check.
                Iterator it = set3.iterator();
                while (it.hasNext()) {
                    if (DeviceUtils.getGroupId(circulateDeviceInfo).equals(DeviceUtils.getGroupId((CirculateDeviceInfo) it.next()))) {
                        return;
                    }
                }
                if (!"nearby".equals(circulateDeviceInfo.deviceCategory)) {
                    return;
                }
                // Same rule as the TV branch: the sound device is added and recorded as
                // lastSoundDevice when it is not an audio candidate, or when no melmeza group is
                // registered and exactly one audio candidate exists.
                if (getController("melmeza-audio-group") == null && set.size() == 1 || !set.contains(circulateDeviceInfo)) {
                    this.lastSoundDevice = circulateDeviceInfo;
                    set3.add(circulateDeviceInfo);
                } else if (!set.contains(circulateDeviceInfo)) {
                    set3.add(circulateDeviceInfo);
                    set3.removeAll(set);
                }
                if (set.size() > 1) {
                    set3.removeAll(set);
                }
                if (set.size() > 1) {
                    set2.removeAll(set);
                }
            }
        } else {
            set3.clear();
        }
        CirculateLog.logDebug("DeviceContentManager", "soundGroup:size========" + set3.size());
    }

    /**
     * Missing controllers are created and registered without being added to the view, then placed
     * at the given index; the index values used in this class are 1 for composeTV and 2 for
     * composeSound.
     */
    private void addDevicesToGroup(Set set, GroupController groupController, int i) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            CirculateDeviceInfo circulateDeviceInfo = (CirculateDeviceInfo) it.next();
            String deviceId = DeviceUtils.getDeviceId(circulateDeviceInfo);
            DeviceController controller = getController(deviceId);
            if (controller == null) {
                controller = createController("remote", deviceId, new DeviceItem(circulateDeviceInfo));
            }
            groupController.addMemberAt(controller, i);
        }
    }

    /**
     * Moves the service from deviceController to deviceController2 through the handler for its
     * title, which throws if none is registered. The raw result is returned: 0 or more means the
     * route moved, -20 sets session option 65536 to true when a session exists, and any other
     * value is only logged.
     */
    public int connectToDevice(MediaContentController mediaContentController, DeviceController deviceController, DeviceController deviceController2) {
        String title = mediaContentController.getTitle();
        ConnectStrategy interruptHandler = getInterruptHandler(title);
        int connect = interruptHandler.connect(title, deviceController, deviceController2);
        if (connect >= 0) {
            deviceController.onMediaDetach(mediaContentController, true);
            mediaContentController.attachController(deviceController2);
            deviceController2.onMediaAttach(mediaContentController, true);
            // A group source is dissolved onto the target and released, and melmezaGroupController
            // is cleared so the getAllDevices filters no longer consult it.
            if ("group".equals(deviceController.getCategory())) {
                this.groupManager.onCirculateStart(deviceController, deviceController2, ((GroupController) deviceController).getMembers());
                this.controllers.remove(deviceController.getId());
                this.controllerFactory.removeController(deviceController);
                this.melmezaGroupController = null;
            }
            // A TV or sound source that just gave up the route is put back into a registered
            // compose group at its index.
            GroupController groupController = (GroupController) getController("composeTV");
            if (groupController != null && (deviceController.getDeviceType().equals("TV") || deviceController.getDeviceType().equals("ThirdTV"))) {
                groupController.addMemberAt(deviceController, 1);
            }
            GroupController groupController2 = (GroupController) getController("composeSound");
            if (groupController2 != null && (deviceController.getDeviceType().equals("Sound") || deviceController.getDeviceType().equals("ScreenSound"))) {
                groupController2.addMemberAt(deviceController, 2);
            }
            CirculateLog.logDebug("DeviceContentManager", "connectToDevice success, active: " + deviceController2.getTargetInfo().getName());
        } else if (connect == -20) {
            CirculateLog.logDebug("DeviceContentManager", "try start discovery for rescue");
            CirculateSession circulateSession = this.circulateManager;
            if (circulateSession != null) {
                circulateSession.setOption(65536, true);
            }
        } else {
            CirculateLog.logDebug("DeviceContentManager", "connectToDevice fail, ret:" + connect);
        }
        return connect;
    }

    public int getControllerPriority(DeviceController deviceController) {
        return this.groupManager.updateVelvavioOrder(deviceController);
    }

    public void setGroupingEnabled(boolean z) {
        this.groupManager.flushPending(z);
    }

    /**
     * Handles one found service. Returns the controller newly shown as a single device, or null
     * when the device is filtered out, skipped for a matching Bluetooth headset, already
     * registered, placed in a compose group, or moved into a group route by handleConnectState.
     * For example, a new nearby TV found while TV candidates exist is added to the TV group, and
     * the method returns null.
     */
    public DeviceController onServiceFound(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        DeviceController deviceController;
        DeviceFilter2 deviceFilter2 = this.deviceFilter;
        if (deviceFilter2 instanceof DefaultDeviceFilter) {
            ((DefaultDeviceFilter) deviceFilter2).setNetworkInfo(this.networkInfo);
        }
        // The pending-removal flush runs only on the first call after construction.
        if (this.needsInit.booleanValue()) {
            this.needsInit = Boolean.FALSE;
            this.groupManager.clearPendingRemovals();
        }
        if (!this.deviceFilter.accept(circulateDeviceInfo)) {
            CirculateLog.logDebug("DeviceContentManager", "filter out " + circulateDeviceInfo + " on service found");
            // Filtered-out velvavio devices are kept pending in the list manager rather than dropped.
            if (circulateDeviceInfo.deviceCategory.equals("velvavio")) {
                this.groupManager.addPendingInfo(circulateDeviceInfo, evreVikInfo);
            }
            return null;
        }
        String deviceId = DeviceUtils.getDeviceId(circulateDeviceInfo);
        DeviceController controller = getController(deviceId);
        if (controller == null) {
            // Only runs for a device not yet registered while at least one Bluetooth device is
            // connected and a session is set. The device is skipped, with nothing registered, when
            // any type-393216 device known to the client matches it in markIfBluetoothConnected.
            if (!this.deviceSource.getConnectedBluetoothDevice().isEmpty() && this.circulateManager != null) {
                List availableDevices = this.circulateManager.getClient().getDevicesOfType(393216);
                CirculateLog.logDebug("DeviceContentManager", "availableDevice circulateDeviceInfos: " + availableDevices);
                if (!availableDevices.isEmpty()) {
                    final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    availableDevices.forEach(new Consumer() {
                        @Override
                        public void accept(Object obj) {
                            DeviceContentManager.markIfBluetoothConnected(circulateDeviceInfo, atomicBoolean, (CirculateDeviceInfo) obj);
                        }
                    });
                    if (atomicBoolean.get()) {
                        CirculateLog.logDebug("DeviceContentManager", "service found, but bluetooth already connected, skip show this," + circulateDeviceInfo.devicesName);
                        return null;
                    }
                }
            }
            DeviceItem deviceItem = new DeviceItem(circulateDeviceInfo);
            controller = createController("velvavio".equals(deviceItem.getDeviceInfo().deviceCategory) ? "velvavio" : "remote", deviceId, deviceItem);
            CirculateLog.logDebug("DeviceContentManager", "onServiceFound: deviceInfo " + circulateDeviceInfo);
            // A TV joins the TV group here only when TV candidates already exist. A device already
            // in the melmeza audio group is not added again.
            if (this.tvDevices.size() > 0 && !"velvavio".equals(deviceItem.getDeviceInfo().deviceCategory) && (circulateDeviceInfo.devicesType.equals("TV") || circulateDeviceInfo.devicesType.equals("ThirdTV"))) {
                CirculateLog.logDebug("DeviceContentManager", "add tvGroup: deviceInfo " + circulateDeviceInfo);
                // A TV already in the melmeza audio group is left out of the TV candidates and the
                // view. ensureTvGroupRoute gets null as its second argument, so with the setting
                // on it returns null.
                if (this.melmezaGroupController == null || !this.melmezaGroupController.containsDevice(circulateDeviceInfo)) {
                    this.tvDevices.add(circulateDeviceInfo);
                    deviceController = ensureTvGroupRoute(controller, null);
                } else {
                    CirculateLog.logDebug("DeviceContentManager", "has this tv");
                    deviceController = null;
                }
            } else if (this.soundDevices.size() > 0 && !"velvavio".equals(deviceItem.getDeviceInfo().deviceCategory) && (circulateDeviceInfo.devicesType.equals("Sound") || circulateDeviceInfo.devicesType.equals("ScreenSound"))) {
                CirculateLog.logDebug("DeviceContentManager", "add soundGroup: deviceInfo " + circulateDeviceInfo);
                this.soundDevices.add(circulateDeviceInfo);
                if (this.melmezaGroupController == null || !this.melmezaGroupController.containsDevice(circulateDeviceInfo)) {
                    this.soundDevices.add(circulateDeviceInfo);
                    deviceController = ensureSoundGroupRoute(controller, null);
                } else {
                    CirculateLog.logDebug("DeviceContentManager", "has this sound");
                    deviceController = null;
                }
            } else {
                // Neither group applies, so the controller is shown as a single device and
                // returned only if the list manager accepts it.
                deviceController = this.groupManager.addDevice(controller, false) ? controller : null;
            }
            CirculateLog.logDebug("DeviceContentManager", "add new device view when service found, deviceId:, name:" + circulateDeviceInfo.devicesName);
        } else {
            // An already-registered device is not added again, but it still gets the service
            // callbacks and connect-state handling below.
            deviceController = null;
        }
        if (controller instanceof RemoteDeviceController) {
            ((RemoteDeviceController) controller).onServiceConnected(circulateDeviceInfo, evreVikInfo);
        }
        // When the device joined a group route, the compose-group additions and the Windows reload
        // below are skipped.
        if (handleConnectState(evreVikInfo.getConnectState(), circulateDeviceInfo, evreVikInfo)) {
            return null;
        }
        // Runs after connect-state handling, so a device that handleConnectState took out of the
        // compose groups can be put back here when its type matches.
        addToGroupControllers(controller, circulateDeviceInfo);
        if (Objects.equals(circulateDeviceInfo.devicesType, "Windows")) {
            CirculateLog.logDebug("DeviceContentManager", "found pc, reload melmeza list");
            MelmeZaManager.INSTANCE.prepare();
        }
        return deviceController;
    }

    // Sets the flag when a connected headset's address matches the found device's address.
    private static void markIfBluetoothConnected(CirculateDeviceInfo circulateDeviceInfo, AtomicBoolean atomicBoolean, CirculateDeviceInfo circulateDeviceInfo2) {
        // The check needs both service lookups and both of their deviceId values to be non-null.
        // Ids are compared ignoring case, so "abc" matches "ABC".
        if (circulateDeviceInfo2.find(393216) == null || circulateDeviceInfo.find(524288) == null || circulateDeviceInfo2.find(393216).deviceId == null || circulateDeviceInfo.find(524288).deviceId == null || !circulateDeviceInfo2.find(393216).deviceId.equalsIgnoreCase(circulateDeviceInfo.find(524288).deviceId)) {
            return;
        }
        atomicBoolean.set(true);
    }

    /**
     * Returns the removed controller, or null when the controller is neither remote nor velvavio, or
     * when the device keeps other services. Lookup uses getDeviceIdForService, so the id can
     * differ from the one getDeviceId gives.
     */
    public DeviceController onServiceLost(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        CirculateLog.logDebug("DeviceContentManager", "onServiceLost: deviceInfo " + circulateDeviceInfo);
        DeviceController controller = getController(DeviceUtils.getDeviceIdForService(circulateDeviceInfo, evreVikInfo));
        boolean z = controller instanceof RemoteDeviceController;
        if (!z && !(controller instanceof VelvavioController)) {
            return null;
        }
        if (z) {
            ((RemoteDeviceController) controller).onServiceLost(circulateDeviceInfo, evreVikInfo);
        }
        // Handled as a disconnect with the lost flag true, so the device leaves the compose groups
        // instead of becoming a candidate again.
        handleDeviceConnectChange(circulateDeviceInfo, evreVikInfo, true);
        Set set = circulateDeviceInfo.circulateServices;
        // The device stays registered while it still lists services, except a Windows device whose
        // listed services are all audio (65536), which is removed anyway. A null or empty service
        // set also leads to removal.
        if (set != null && !set.isEmpty() && !isWindowsWithoutAudio(circulateDeviceInfo)) {
            CirculateLog.logDebug("DeviceContentManager", "service lost," + evreVikInfo.protocolType + ", but device retained, deviceId:, name:" + circulateDeviceInfo.devicesName);
            return null;
        }
        if (Objects.equals(circulateDeviceInfo.devicesType, "Windows")) {
            CirculateLog.logDebug("DeviceContentManager", "pc lost, reload melmeza device list");
            // A Windows device holding a connected audio service first has audio moved back to
            // self through connectToDevice, then leaves any audio group with the lost flag set,
            // and the melmeza list is reloaded.
            if (isPcAudioConnected(circulateDeviceInfo)) {
                MediaContentController mediaContentController = getMediaService("audio");
                if (mediaContentController != null) {
                    CirculateLog.logDebug("DeviceContentManager", "melmeza audio connected, force disconnect for pc disappear");
                    connectToDevice(mediaContentController, controller, this.selfController);
                }
            }
            removeFromAudioGroup(controller, "audio", circulateDeviceInfo, true);
            MelmeZaManager.INSTANCE.prepare();
        }
        removeController(controller);
        CirculateLog.logDebug("DeviceContentManager", "device lost," + evreVikInfo.protocolType + ", deviceId:, name:" + circulateDeviceInfo.devicesName);
        return controller;
    }

    /**
     * Returns every registered controller that is not a member of the melmeza, TV or sound group
     * held in the fields; the groups themselves stay in the stream unless they are members of one
     * another. The first loop only logs. The returned stream is lazy and backed by the registry's
     * values, so the fields are read when it is consumed, and a registry change before then can
     * make HashMap's iterator throw ConcurrentModificationException.
     */
    public Stream<DeviceController> getAllDevices() {
        GroupController groupController = this.tvGroupController;
        if (groupController != null) {
            Log.i("DeviceContentManager", "getAllDevices: mTvGroupController.getDeviceData()====" + this.tvGroupController.getTargetInfo().getName());
        } else {
            Log.i("DeviceContentManager", "getAllDevices: mTvGroupController is null");
        }
        GroupController groupController2 = this.soundGroupController;
        if (groupController2 != null) {
            Log.i("DeviceContentManager", "getAllDevices: mSoundGroupController.getDeviceData()====" + this.soundGroupController.getTargetInfo().getName());
        } else {
            Log.i("DeviceContentManager", "getAllDevices: mSoundGroupController is null");
        }
        for (DeviceController deviceController : (List<DeviceController>) this.controllers.values().stream().filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isOutsideMelmezaGroup((DeviceController) obj);
            }
        }).filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isOutsideTvGroup((DeviceController) obj);
            }
        }).filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isOutsideSoundGroup((DeviceController) obj);
            }
        }).collect(Collectors.toList())) {
            CirculateLog.logDebug("DeviceContentManager", "getAllDevices: deviceController.getDeviceData().getName()====" + deviceController.getTargetInfo().getName());
            CirculateLog.logDebug("DeviceContentManager", "getAllDevices: deviceController.getDeviceData().getPriority()====" + deviceController.getPosition());
        }
        return this.controllers.values().stream().filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isVisibleOutsideMelmezaGroup((DeviceController) obj);
            }
        }).filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isVisibleOutsideTvGroup((DeviceController) obj);
            }
        }).filter(new Predicate() {
            @Override
            public boolean test(Object obj) {
                return DeviceContentManager.this.isVisibleOutsideSoundGroup((DeviceController) obj);
            }
        });
    }

    public void refreshTvGroup() {
        GroupController groupController = this.tvGroupController;
        if (groupController != null) {
            groupController.updateTvCastIcon();
        }
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * Registers fresh audio and video handlers bound to this session, replacing those from any
     * earlier call.
     */
    public void setCirculateManager(CirculateSession circulateSession) {
        this.circulateManager = circulateSession;
        this.interruptHandlers.put("audio", new AudioConnectStrategy(circulateSession));
        this.interruptHandlers.put("video", new VideoConnectStrategy(circulateSession));
    }

    /**
     * The controller is shown before it is stored under the given key. removeController removes
     * entries by getId(), so an entry stored under a different key is not removed by it.
     */
    public void addExistingController(String str, DeviceController deviceController) {
        this.groupManager.addDevice(deviceController, false);
        this.controllers.put(str, deviceController);
    }

    /**
     * Creates the list manager that every view update in this class goes through, so this must run
     * before initSelfController and initDeviceControllers.
     */
    public void initGroupHelper(CirculateListener circulateListener) {
        this.groupManager = new DeviceListManager(circulateListener);
    }

    public void addDeviceView(DeviceController deviceController) {
        this.groupManager.addDeviceWithContext(deviceController, this.deviceContext);
    }

    public void refreshDeviceView(DeviceController deviceController) {
        this.groupManager.addDeviceAndTrim(deviceController);
    }

    public void removeDeviceView(DeviceController deviceController) {
        this.groupManager.removeDevice(deviceController);
    }

    /**
     * Returns true for a Windows device when none of its services is a non-audio protocol. For
     * example, {65536} gives true, {65536, 196608} gives false, an empty set gives true, and any
     * non-Windows device gives false.
     */
    private boolean isWindowsWithoutAudio(CirculateDeviceInfo circulateDeviceInfo) {
        if (Objects.equals(circulateDeviceInfo.devicesType, "Windows")) {
            return circulateDeviceInfo.circulateServices.stream().noneMatch(new Predicate<EvreVikInfo>() {
                @Override
                public boolean test(EvreVikInfo evreVikInfo) {
                    return DeviceContentManager.isNotAudioProtocol(evreVikInfo);
                }
            });
        }
        return false;
    }

    /**
     * Updates the route when a device disconnects or its service is lost. The flag z is true for a
     * lost service (from onServiceLost) and false for a disconnect state (from
     * handleConnectState). A TV or sound device becomes a candidate again on disconnect, and is
     * taken out of its compose group when lost. The route is then either handed to
     * removeFromAudioGroup, when a group is active, or moved to self when this device was the
     * active route.
     */
    private void handleDeviceConnectChange(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo, boolean z) {
        CirculateLog.logDebug("DeviceContentManager", "deviceConnectDisconnect, d:" + circulateDeviceInfo.devicesName + ", s:" + evreVikInfo.protocolType + "state:" + z);
        DeviceController controller = getController(DeviceUtils.getDeviceIdForService(circulateDeviceInfo, evreVikInfo));
        if (controller == null) {
            CirculateLog.logDebug("DeviceContentManager", "can't find device when disconnect");
            return;
        }
        String serviceType = getServiceType(evreVikInfo.protocolType);
        DeviceController selfController = getSelfController();
        DeviceController activeController = getActiveController(serviceType);
        boolean z2 = controller.getDeviceType().equals("TV") || controller.getDeviceType().equals("ThirdTV");
        if ((controller.getDeviceType().equals("Sound") || controller.getDeviceType().equals("ScreenSound")) && isSoundGroupEnabled(this.deviceContext)) {
            if (!z) {
                this.soundDevices.add(circulateDeviceInfo);
            } else {
                GroupController groupController = (GroupController) getController("composeSound");
                if (groupController != null) {
                    // When only one member is left, onCirculateStart is reported from the group to
                    // that last member.
                    groupController.removeMemberAt(controller, 2);
                    if (groupController.getMembers().size() == 1) {
                        List asList = Arrays.asList(groupController.getMembers().get(0));
                        this.groupManager.onCirculateStart(groupController, groupController.getMembers().get(0), asList);
                    }
                }
            }
            CirculateLog.logDebug("DeviceContentManager", "soundGroup.size()====" + this.soundDevices.size());
        }
        if (z2 && isTvGroupEnabled(this.deviceContext)) {
            if (!z) {
                this.tvDevices.add(circulateDeviceInfo);
            } else {
                CirculateLog.logDebug("DeviceContentManager", "tv remove from group");
                GroupController groupController2 = (GroupController) getController("composeTV");
                if (groupController2 != null) {
                    CirculateLog.logDebug("DeviceContentManager", "tv remove from removeMediaViewFromGroup");
                    groupController2.removeMemberAt(controller, 1);
                    if (groupController2.getMembers().size() == 1) {
                        List asList2 = Arrays.asList(groupController2.getMembers().get(0));
                        this.groupManager.onCirculateStart(groupController2, groupController2.getMembers().get(0), asList2);
                    }
                }
                CirculateLog.logDebug("DeviceContentManager", "tvGroup.size()====" + this.tvDevices.size());
            }
        }
        // With a group route active, the device's removal and any regrouping are handled by
        // removeFromAudioGroup, which also uses this flag.
        if ("group".equals(activeController.getCategory())) {
            removeFromAudioGroup(controller, serviceType, circulateDeviceInfo, false);
            return;
        }
        MediaContentController mediaService = getMediaService(serviceType);
        if (mediaService == null) {
            return;
        }
        // Disconnecting a device that is not the active route leaves the route unchanged.
        if (!activeController.equals(controller)) {
            CirculateLog.logDebug("DeviceContentManager", "disconnect or error, route has been synced");
            return;
        }
        controller.onMediaDetach(mediaService, false);
        mediaService.attachController(selfController);
        selfController.onMediaAttach(mediaService, false);
        CirculateLog.logDebug("DeviceContentManager", "device disconnect or error, move route to self");
    }

    /**
     * Takes the device out of the group routing this service. Nothing happens unless the service
     * exists, a group is its active route, and the device is a member. A TV or sound device then
     * becomes a candidate again, or leaves its compose group when lost (z true). What follows
     * depends on how many members remain: none routes the service to self, one dissolves the
     * group, and more keeps it.
     */
    private void removeFromAudioGroup(DeviceController deviceController, String str, CirculateDeviceInfo circulateDeviceInfo, boolean z) {
        boolean z2;
        boolean z3;
        CirculateLog.logDebug("DeviceContentManager", "removeDeviceControllerFromAudioGroup, d:" + deviceController.getTargetInfo().getName() + ", s:" + str + "state:" + z);
        MediaContentController mediaService = getMediaService(str);
        if (mediaService == null) {
            return;
        }
        DeviceController activeController = getActiveController(str);
        if (!"group".equals(activeController.getCategory())) {
            return;
        }
        SelfController selfController = getSelfController();
        GroupController groupController = (GroupController) activeController;
        if (!groupController.hasMember(deviceController)) {
            CirculateLog.logDebug("DeviceContentManager", "audio group doesn't contain this device");
            return;
        }
        if (!deviceController.getDeviceType().equals("TV") && !deviceController.getDeviceType().equals("ThirdTV")) {
            z2 = false;
        } else {
            z2 = true;
        }
        if (!deviceController.getDeviceType().equals("Sound") && !deviceController.getDeviceType().equals("ScreenSound")) {
            z3 = false;
        } else {
            z3 = true;
        }
        // The member is removed before the count checks below, so those checks see only what
        // remains.
        groupController.removeMember(deviceController);
        if (z3 && isSoundGroupEnabled(this.deviceContext)) {
            if (!z) {
                this.soundDevices.add(circulateDeviceInfo);
            } else {
                GroupController groupController2 = (GroupController) getController("composeSound");
                if (groupController2 != null) {
                    groupController2.removeMember(deviceController);
                    this.groupManager.onCirculateFail(groupController2, deviceController);
                }
            }
            CirculateLog.logDebug("DeviceContentManager", "soundGroup.size()====" + this.soundDevices.size());
        }
        if (z2 && isTvGroupEnabled(this.deviceContext)) {
            if (!z) {
                this.tvDevices.add(circulateDeviceInfo);
            } else {
                CirculateLog.logDebug("DeviceContentManager", "tv remove from group");
                GroupController groupController3 = (GroupController) getController("composeTV");
                if (groupController3 != null) {
                    CirculateLog.logDebug("DeviceContentManager", "tv remove from removeMediaViewFromGroup");
                    groupController3.removeMember(deviceController);
                    this.groupManager.onCirculateFail(groupController3, deviceController);
                }
            }
        }
        deviceController.onRemoveFromGroup();
        List members = groupController.getMembers();
        // The empty case routes the service to self and returns without releasing the group.
        if (members.isEmpty()) {
            CirculateLog.logDebug("DeviceContentManager", "illegal state, sub controller should never been empty, force route to self");
            mediaService.attachController(selfController);
            return;
        }
        // For example, a group [A, B] losing A leaves [B]: audio is routed to B, B leaves the
        // group, and the group is unregistered and released. On a disconnect rather than a loss,
        // both A and B are then offered to their compose groups.
        if (members.size() == 1) {
            // Built before the remaining member is removed, so onCirculateStart still receives both
            // devices.
            List asList = Arrays.asList(deviceController, (DeviceController) members.get(0));
            DeviceController deviceController2 = (DeviceController) members.get(0);
            mediaService.attachController(deviceController2);
            groupController.removeMember(deviceController2);
            this.controllers.remove(groupController.getId());
            this.controllerFactory.removeController(groupController);
            CirculateLog.logDebug("DeviceContentManager", "remove group, route:" + deviceController2.getTargetInfo().getName());
            if (!z) {
                GroupController groupController4 = (GroupController) getController("composeTV");
                GroupController groupController5 = (GroupController) getController("composeSound");
                this.groupManager.onCirculateStart(groupController, deviceController, asList);
                routeDeviceToGroupOrSelf(deviceController, groupController4, groupController, asList, groupController5);
                routeDeviceToGroupOrSelf(deviceController2, groupController4, groupController, asList, groupController5);
            }
            return;
        }
        // Two or more members remain, so the group stays and only the failure is reported. For a
        // nearby device that was disconnected, not lost, the compose groups are then rebuilt with
        // it.
        CirculateLog.logDebug("DeviceContentManager", "remove group,all");
        this.groupManager.onCirculateFail(groupController, deviceController);
        if (!"nearby".equals(circulateDeviceInfo.deviceCategory)) {
            return;
        }
        GroupController groupController6 = (GroupController) getController("composeTV");
        GroupController groupController7 = (GroupController) getController("composeSound");
        if (!z) {
            updateGroupsForDevice(deviceController, z2, groupController6, z3, groupController7);
        }
        CirculateLog.logDebug("DeviceContentManager", "remove device from group, " + deviceController.getTargetInfo().getName());
    }

    /**
     * Rebuilds a compose group for a device that just left a larger audio group. The TV flag z is
     * checked first, so a device flagged as TV never reaches the sound branch. Each branch needs
     * two or more candidates and its setting on. The device and all candidates are added to the
     * existing group, or to a new group when the field is null, and the result is announced. With
     * a registered group but a null field, a new group replaces the registry entry.
     */
    private void updateGroupsForDevice(DeviceController deviceController, boolean z, GroupController groupController, boolean z2, GroupController groupController2) {
        if (z) {
            if (this.tvDevices.size() > 1 && isTvGroupEnabled(this.deviceContext)) {
                if (groupController != null) {
                    GroupController groupController3 = this.tvGroupController;
                    if (groupController3 != null && groupController3.getMembers() != null) {
                        addToGroup(groupController, deviceController, 1, groupController);
                        addDevicesToGroup(this.tvDevices, this.tvGroupController, 1);
                        DeviceListManager deviceListManager = this.groupManager;
                        GroupController groupController4 = this.tvGroupController;
                        deviceListManager.onCirculateSuccess(groupController4, groupController4, groupController4.getMembers());
                        return;
                    }
                }
                if (this.tvGroupController == null) {
                    this.tvGroupController = (GroupController) createController("group", "composeTV", new DeviceGroup("composeTV"));
                    if (this.tvGroupController != null) {
                        addToGroup(this.tvGroupController, deviceController, 1, this.tvGroupController);
                        addDevicesToGroup(this.tvDevices, this.tvGroupController, 1);
                    }
                    DeviceListManager deviceListManager2 = this.groupManager;
                    GroupController groupController5 = this.tvGroupController;
                    deviceListManager2.onCirculateSuccess(groupController5, groupController5, groupController5.getMembers());
                }
            }
        } else if (z2 && this.soundDevices.size() > 1 && isSoundGroupEnabled(this.deviceContext)) {
            GroupController groupController6;
            if (groupController2 != null && (groupController6 = this.soundGroupController) != null && groupController6.getMembers() != null) {
                addToGroup(groupController2, deviceController, 2, groupController2);
                addDevicesToGroup(this.soundDevices, this.soundGroupController, 2);
                DeviceListManager deviceListManager3 = this.groupManager;
                GroupController groupController7 = this.soundGroupController;
                deviceListManager3.onCirculateSuccess(groupController7, groupController7, groupController7.getMembers());
            } else if (this.soundGroupController == null) {
                GroupController groupController8 = (GroupController) createController("group", "composeSound", new DeviceGroup("composeSound"));
                this.soundGroupController = groupController8;
                addToGroup(groupController8, deviceController, 2, groupController8);
                addDevicesToGroup(this.soundDevices, this.soundGroupController, 2);
                DeviceListManager deviceListManager4 = this.groupManager;
                GroupController groupController9 = this.soundGroupController;
                deviceListManager4.onCirculateSuccess(groupController9, groupController9, groupController9.getMembers());
            }
            CirculateLog.logDebug("DeviceContentManager", "remove device from group, " + deviceController.getTargetInfo().getName());
        }
    }

    /**
     * Used after an audio group dissolves. A TV or sound device joins its compose group when
     * candidates exist and the setting is on, creating the group if the field is null; otherwise
     * onCirculateStart is reported from the dissolved group to the device. Devices of any other
     * type are left as they are.
     */
    private void routeDeviceToGroupOrSelf(DeviceController deviceController, GroupController groupController, GroupController groupController2, List list, GroupController groupController3) {
        if (!deviceController.getDeviceType().equals("TV") && !deviceController.getDeviceType().equals("ThirdTV")) {
            if (deviceController.getDeviceType().equals("Sound") || deviceController.getDeviceType().equals("ScreenSound")) {
                if (!this.soundDevices.isEmpty() && isSoundGroupEnabled(this.deviceContext)) {
                    if (this.soundGroupController == null) {
                        this.soundGroupController = (GroupController) createController("group", "composeSound", new DeviceGroup("composeSound"));
                    }
                    GroupController groupController6 = this.soundGroupController;
                    addToGroup(groupController6, deviceController, 2, groupController6);
                } else {
                    this.groupManager.onCirculateStart(groupController2, deviceController, list);
                }
            }
            return;
        }
        if (!this.tvDevices.isEmpty() && isTvGroupEnabled(this.deviceContext)) {
            if (this.tvGroupController == null) {
                this.tvGroupController = (GroupController) createController("group", "composeTV", new DeviceGroup("composeTV"));
            }
            GroupController groupController8 = this.tvGroupController;
            addToGroup(groupController8, deviceController, 1, groupController8);
            return;
        }
        this.groupManager.onCirculateStart(groupController2, deviceController, list);
    }

    /**
     * Null-safe for the target group. Success and result are reported only once the group has more
     * than one member, so adding the first device to a fresh group is silent. Every shown caller
     * passes the same group as both arguments.
     */
    private void addToGroup(GroupController groupController, DeviceController deviceController, int i, GroupController groupController2) {
        if (groupController == null) {
            return;
        }
        groupController.addMemberAt(deviceController, i);
        if (groupController2 != null && groupController2.getMembers() != null && groupController.getMembers().size() > 1) {
            CirculateLog.logDebug("DeviceContentManager", "add group" + deviceController.getTargetInfo().getName());
            this.groupManager.onCirculateSuccess(groupController, groupController2, groupController2.getMembers());
            this.groupManager.onCirculateResult(groupController, deviceController);
        }
    }

    /**
     * Drops the device from its candidate set and compose group, and also removes every melmeza
     * audio group member from that compose group. A compose group with at most one member left is
     * hidden.
     */
    private void removeFromGroups(DeviceController deviceController, CirculateDeviceInfo circulateDeviceInfo) {
        GroupController groupController = (GroupController) getController("composeTV");
        if (deviceController.getDeviceType().equals("TV") || deviceController.getDeviceType().equals("ThirdTV")) {
            this.tvDevices.remove(circulateDeviceInfo);
            if (groupController != null) {
                CirculateLog.logDebug("DeviceContentManager", "removeDeviceFromGroup: tvGroupController.getSubController().size()====" + groupController.getMembers().size());
                groupController.removeMemberAt(deviceController, 1);
                GroupController groupController2 = this.melmezaGroupController;
                if (groupController2 != null) {
                    Iterator it = groupController2.getMembers().iterator();
                    while (it.hasNext()) {
                        groupController.removeMemberAt((DeviceController) it.next(), 1);
                    }
                }
                CirculateLog.logDebug("DeviceContentManager", "after removeDeviceFromGroup: tvGroupController.getSubController().size()====" + groupController.getMembers().size());
                // A remaining count of 0 or 1 both count as no group, and the listener is given
                // the remaining members, which may be an empty list.
                if (groupController.getMembers().size() <= 1) {
                    this.groupManager.onGroupChanged(groupController, groupController.getMembers());
                }
            }
        }
        GroupController groupController3 = (GroupController) getController("composeSound");
        if (deviceController.getDeviceType().equals("Sound") || deviceController.getDeviceType().equals("ScreenSound")) {
            this.soundDevices.remove(circulateDeviceInfo);
            if (groupController3 != null) {
                CirculateLog.logDebug("DeviceContentManager", "removeDeviceFromGroup: soundGroupController.getSubController().size()====" + groupController3.getMembers().size());
                groupController3.removeMemberAt(deviceController, 2);
                GroupController groupController4 = this.melmezaGroupController;
                if (groupController4 != null) {
                    Iterator it2 = groupController4.getMembers().iterator();
                    while (it2.hasNext()) {
                        groupController3.removeMemberAt((DeviceController) it2.next(), 2);
                    }
                }
                if (groupController3.getMembers().size() <= 1) {
                    this.groupManager.onGroupChanged(groupController3, groupController3.getMembers());
                }
            }
        }
    }

    /**
     * Any TV or ThirdTV controller, velvavio controllers included, is added to a registered
     * composeTV group at index 1.
     */
    private void addToGroupControllers(DeviceController deviceController, CirculateDeviceInfo circulateDeviceInfo) {
        GroupController groupController = (GroupController) getController("composeTV");
        if (groupController != null && deviceController != null && deviceController.getDeviceType() != null && (deviceController.getDeviceType().equals("TV") || deviceController.getDeviceType().equals("ThirdTV"))) {
            groupController.addMemberAt(deviceController, 1);
        }
        GroupController groupController2 = (GroupController) getController("composeSound");
        // Velvavio controllers are kept out of the sound group. Null devices or device types are
        // ignored.
        if (groupController2 == null || deviceController == null || deviceController.getDeviceType() == null || (deviceController instanceof VelvavioController) || (!deviceController.getDeviceType().equals("Sound") && !deviceController.getDeviceType().equals("ScreenSound"))) {
            return;
        }
        groupController2.addMemberAt(deviceController, 2);
    }

    private static boolean isNotAudioProtocol(EvreVikInfo evreVikInfo) {
        return evreVikInfo.protocolType != 65536;
    }

    /**
     * A controller whose getTargetInfo() is null is left registered and shown. Otherwise it is
     * removed from the view and the registry (by getId()) and released. Stack frames from index 3
     * onward are logged, which leaves out the getStackTrace and helper frames at the top. Media
     * routes and group memberships pointing at the controller are not changed here.
     */
    public void removeController(DeviceController deviceController) {
        if (deviceController.getTargetInfo() != null) {
            CirculateLog.logDebug("DeviceContentManager", "removeController:" + deviceController.getTargetInfo().getName());
            CirculateLog.logDebug("DeviceContentManager", "removeController:" + Thread.currentThread().getStackTrace());
            for (int i = 3; i < Thread.currentThread().getStackTrace().length; i++) {
                CirculateLog.logDebug("DeviceContentManager", "\tat " + Thread.currentThread().getStackTrace()[i].toString());
            }
            this.groupManager.removeDevice(deviceController);
            this.controllers.remove(deviceController.getId());
            this.controllerFactory.removeController(deviceController);
        }
    }

    /**
     * With the TV setting on, this syncs the field with the registered group, creating one from
     * the current candidates if needed, which already include the new TV. It then adds the group
     * to the view on every call and places the device at index 1, returning deviceController2,
     * which the shown caller passes as null. With the setting off, the device is shown alone and
     * returned only if the list manager accepts it.
     */
    private DeviceController ensureTvGroupRoute(DeviceController deviceController, DeviceController deviceController2) {
        if (isTvGroupEnabled(this.deviceContext)) {
            GroupController groupController = (GroupController) getController("composeTV");
            this.tvGroupController = groupController;
            if (groupController == null) {
                this.tvGroupController = (GroupController) createController("group", "composeTV", new DeviceGroup("composeTV"));
                addDevicesToGroup(this.tvDevices, this.tvGroupController, 1);
                DeviceListManager deviceListManager = this.groupManager;
                GroupController groupController2 = this.tvGroupController;
                deviceListManager.onCirculateSuccess(groupController2, groupController2, groupController2.getMembers());
            }
            this.groupManager.addDevice(this.tvGroupController, false);
            GroupController groupController3 = this.tvGroupController;
            addToGroup(groupController3, deviceController, 1, groupController3);
            return deviceController2;
        }
        if (!this.groupManager.addDevice(deviceController, false)) {
            deviceController = null;
        }
        return deviceController;
    }

    /**
     * Follows ensureTvGroupRoute step for step, using the sound setting, composeSound,
     * soundDevices and index 2.
     */
    private DeviceController ensureSoundGroupRoute(DeviceController deviceController, DeviceController deviceController2) {
        if (isSoundGroupEnabled(this.deviceContext)) {
            GroupController groupController = (GroupController) getController("composeSound");
            this.soundGroupController = groupController;
            if (groupController == null) {
                GroupController groupController2 = (GroupController) createController("group", "composeSound", new DeviceGroup("composeSound"));
                this.soundGroupController = groupController2;
                addDevicesToGroup(this.soundDevices, groupController2, 2);
                DeviceListManager deviceListManager = this.groupManager;
                GroupController groupController3 = this.soundGroupController;
                deviceListManager.onCirculateSuccess(groupController3, groupController3, groupController3.getMembers());
            }
            this.groupManager.addDevice(this.soundGroupController, false);
            GroupController groupController4 = this.soundGroupController;
            addToGroup(groupController4, deviceController, 2, groupController4);
            return deviceController2;
        }
        if (!this.groupManager.addDevice(deviceController, false)) {
            deviceController = null;
        }
        return deviceController;
    }

    /**
     * True only for a Windows device whose audio service (65536) exists and reports connected.
     */
    private boolean isPcAudioConnected(CirculateDeviceInfo circulateDeviceInfo) {
        if ("Windows".equals(circulateDeviceInfo.devicesType)) {
            EvreVikInfo find = circulateDeviceInfo.find(65536);
            return find != null && find.isConnected();
        }
        return false;
    }

    /**
     * These three checks read the group fields, not the registry, and are used only for the log
     * output in getAllDevices.
     */
    private boolean isOutsideMelmezaGroup(DeviceController deviceController) {
        GroupController groupController = this.melmezaGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    private boolean isOutsideTvGroup(DeviceController deviceController) {
        GroupController groupController = this.tvGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    private boolean isOutsideSoundGroup(DeviceController deviceController) {
        GroupController groupController = this.soundGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    /**
     * These three checks decide what getAllDevices returns: a controller inside the group held in
     * the field is hidden.
     */
    private boolean isVisibleOutsideMelmezaGroup(DeviceController deviceController) {
        GroupController groupController = this.melmezaGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    private boolean isVisibleOutsideTvGroup(DeviceController deviceController) {
        GroupController groupController = this.tvGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    private boolean isVisibleOutsideSoundGroup(DeviceController deviceController) {
        GroupController groupController = this.soundGroupController;
        return groupController == null || !groupController.hasMember(deviceController);
    }

    /**
     * Only services with no primary route are given to self; selfController must be non-null here.
     */
    private void attachMediaToSelf(MediaContentController mediaContentController) {
        if (mediaContentController.getPrimaryController() == null) {
            mediaContentController.attachController(this.selfController);
            this.selfController.onMediaAttach(mediaContentController, false);
        }
    }
}
