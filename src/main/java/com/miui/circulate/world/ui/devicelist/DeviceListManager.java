/*
 * Keeps a sectioned list of device controllers and forwards every callback to a wrapped
 * CirculateListener. addDevice places a controller into its section and rebuilds allItems.
 * addDeviceAndTrim and addDeviceWithContext then deduplicate it against mDuplicationMap, which
 * maps lower-cased mac and bluetooth_mac strings, plus the key "AndroidCar", to controllers.
 * Entries to drop are not removed from the sections here. They are passed to
 * listener.onDeviceSelected, and the sections shrink only through removeDevice or the callback
 * overrides. The callbacks add each peer to its section before deduplicating it, so the size
 * checks already count the new entry.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.world.ui.connectivitysettings.DeviceGroupFragment;

import app.circulate.model.DeviceServicePair;
import ball.DeviceController;
import ball.GroupController;
import circulate.logutil.CirculateLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the device list split into sections and rebuilds allItems from them after every add. The
 * order is self, local, connected, remote, group, then velvavio. It also tracks duplicates by MAC and
 * hands surplus or duplicate entries to the wrapped listener.
 */
public class DeviceListManager implements CirculateListener {
    /**
     * Shared log tag for everything except onCirculateFail and onCirculateResult, which log under
     * their own tags.
     */
    private static final String TAG = "ViewOperation";

    /**
     * Holds the self entry. addDeviceView gives it position -1 and shifts every existing allItems
     * position up by one.
     */
    private final List<DeviceController> selfList = new ArrayList<>();
    /**
     * Flattened view that addDeviceView rebuilds at its end. As a CopyOnWriteArrayList it gives
     * iterators a snapshot, so a listener callback fired during the loop in removeTvDuplicates can
     * change the list without a ConcurrentModificationException.
     */
    private final List<DeviceController> allItems = new CopyOnWriteArrayList<>();
    /**
     * Sorted by the device info's order field and capped at 16. After a rebuild it is always the
     * tail of allItems.
     */
    private final List<DeviceController> velvavioList = new CopyOnWriteArrayList<>();
    /**
     * Filled by flushPending(false) and replayed through onDeviceAdded by flushPending(true).
     */
    private final List<DeviceController> mVelvavioBackup = new CopyOnWriteArrayList<>();
    /**
     * Filled by addPendingInfo and replayed through onMediaChanged by flushPending(true).
     */
    private final List<DeviceServicePair> pendingInfos = new CopyOnWriteArrayList<>();
    /**
     * Drained by clearPendingRemovals, which passes each pair to onMediaChanged.
     */
    private final List<DeviceServicePair> pendingRemovals = new CopyOnWriteArrayList<>();

    /**
     * Last order value seen for each velvavio controller. It is written after every velvavio sort
     * in addDeviceView and by updateVelvavioOrder.
     */
    private final Map<DeviceController, Integer> orderMap = new HashMap<>();
    /**
     * Holds two kinds of entries: event-carrying devices, and devices whose capability 262145 is
     * connected. Both are sorted together by the devicePriority that addDeviceView assigns.
     */
    private final List<DeviceController> localList = new ArrayList<>();
    /**
     * Devices whose capability 65536 is connected. All of them get priority 1.
     */
    private final List<DeviceController> connectedList = new ArrayList<>();
    /**
     * addDeviceView adds only GroupController instances here, and the group scans rely on that
     * when they cast.
     */
    private final List<DeviceController> groupList = new ArrayList<>();
    /**
     * Sorted by devicePriority 0 to 7 as assigned in the remote branch of addDeviceView.
     */
    private final List<DeviceController> remoteList = new ArrayList<>();
    /**
     * Keys are lower-cased mac and bluetooth_mac strings and the literal "AndroidCar".
     * deduplicateDevice purges entries whose root view has no parent before it uses the map.
     */
    private Map<String, DeviceController> mDuplicationMap = new HashMap<>();

    /**
     * Receives the forwarded callbacks and every entry this class decides to drop, through
     * onDeviceSelected.
     */
    private final CirculateListener listener;

    public DeviceListManager(CirculateListener listener) {
        this.listener = listener;
    }

    /**
     * The setting defaults to 1 when unset. A null context counts as disabled, so the null context
     * that addDeviceAndTrim passes always leads to the disabled branches.
     */
    private static boolean isCirculateEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), DeviceGroupFragment.KEY_SOUND_DEVICE, 1) == 1;
    }

    /**
     * The four priority helpers read the same devicePriority field. Each branch of addDeviceView
     * sets that field just before sorting its section, so each sort uses the value from its own
     * branch.
     */
    private static int protocolPriority(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().devicePriority;
    }

    private static int connectedPriority(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().devicePriority;
    }

    private static int nearbyPriority(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().devicePriority;
    }

    private static int remotePriority(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().devicePriority;
    }

    /**
     * Sort key for velvavioList. updateVelvavioOrder sorts with the equivalent orderOf.
     */
    private static int velvavioOrder(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().order;
    }

    private void removeDuplicateEntry(String key) {
        mDuplicationMap.remove(key);
    }

    private static int orderOf(DeviceController controller) {
        return ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().order;
    }

    /**
     * Returns at once when Circulate is disabled or the context is null. Otherwise it scans
     * remoteList only to learn whether any btSpeaker is present, and group members are removed
     * only when one is.
     */
    private void removeDupInGroups(Context context, String bluetoothMac, String mac) {
        if (!isCirculateEnabled(context)) return;
        boolean findBtSpeaker = false;
        if (remoteList != null && !remoteList.isEmpty()) {
            for (DeviceController controller2 : remoteList) {
                if (controller2 != null && controller2.getTargetInfo() != null && controller2.getTargetInfo().getDevices() != null && !controller2.getTargetInfo().getDevices().isEmpty() && controller2.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                    if ("btSpeaker".equals(controller2.getDeviceType())) {
                        findBtSpeaker = true;
                    }
                }
            }
        }

        if (groupList != null && !groupList.isEmpty()) {
            for (DeviceController controller1 : groupList) {
                GroupController group = (GroupController) controller1;
                DeviceController removeOne = null;
                for (DeviceController deviceController : group.getMembers()) {
                    if (deviceController != null && deviceController.getTargetInfo() != null && deviceController.getTargetInfo().getDevices() != null && !deviceController.getTargetInfo().getDevices().isEmpty() && deviceController.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                        String deviceMac = deviceController.getTargetInfo().getDevices().get(0).deviceProperties.getString("mac", "").toLowerCase();
                        String deviceBtMac = deviceController.getTargetInfo().getDevices().get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase();
                        // removeOne keeps the last member that matches by mac or bluetooth_mac, so
                        // at most one member per group is removed per call.
                        if (deviceMac != null && deviceMac.equals(mac)) {
                            removeOne = deviceController;
                        }
                        if (deviceBtMac != null && deviceBtMac.equals(bluetoothMac)) {
                            removeOne = deviceController;
                        }
                    }
                }
                if (removeOne != null && findBtSpeaker) {
                    CirculateLog.logDebug(TAG, "removeDupDeviceFromGroup" + removeOne);
                    // The removal runs after the member loop ends, so the group's member list is
                    // not changed while it is being iterated.
                    group.removeMemberAt(removeOne, 2);
                }
            }
        }
    }

    /**
     * Callers pass FALSE when the MAC keys should stay recorded, as in onCirculateSuccess and
     * onCirculateResult. Categories other than group, remote and velvavio change no list, but
     * their MAC keys are still cleared.
     */
    private void removeItem(DeviceController controller, Boolean removeMapEntry) {
        if ("group".equals(controller.getCategory())) {
            allItems.remove(controller);
            groupList.remove(controller);
            // Renumbering starts after the self, local and connected sections. For example, with 1
            // self, 2 local and 1 connected, indices 4 onward are renumbered.
            for (int i = localList.size() + connectedList.size() + selfList.size(); i < allItems.size(); ++i) {
                allItems.get(i).setPosition(i);
            }
        } else if ("remote".equals(controller.getCategory())) {
            allItems.remove(controller);
            remoteList.remove(controller);
            localList.remove(controller);
            connectedList.remove(controller);
            // Starts at the removed entry's old position, so each later entry moves down by one.
            // For example, after removing the entry at 5, the former index 6 is now at 5 and gets
            // position 5.
            for (int i = controller.getPosition(); i < allItems.size(); i++) {
                allItems.get(i).setPosition(i);
            }
        } else if ("velvavio".equals(controller.getCategory())) {
            allItems.remove(controller);
            velvavioList.remove(controller);
            // The velvavio section is the tail of allItems. For example, with 20 items and 4 velvavio,
            // indices 16 to 19 are renumbered.
            for (int i = allItems.size() - velvavioList.size(); i < allItems.size(); i++) {
                allItems.get(i).setPosition(i);
            }
        }
        List<CirculateDeviceInfo> devices = controller.getTargetInfo().getDevices();
        if (!devices.isEmpty() && removeMapEntry) {
            // A remote that cannot play alone and lacks capability 524288 keeps its MAC keys,
            // because the method returns before the cleanup.
            if (isCannotAlonePlayRemote(controller, devices)) return;
            // map.remove drops whatever controller is stored under the key, even one other than
            // the controller being removed.
            mDuplicationMap.remove(devices.get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase());
            mDuplicationMap.remove(devices.get(0).deviceProperties.getString("mac", "").toLowerCase());
        }
    }

    /**
     * removeOne is reset for each group, and the incoming controller is handed over at most once.
     */
    private void removeDupInGroupByMac(DeviceController controller, String mac) {
        CirculateLog.logDebug(TAG, "removeDupDeviceFromGroup");
        boolean findBtSpeaker = false;
        // Only the presence of a btSpeaker in remoteList matters here. Matching in this method
        // uses the mac property alone, not bluetooth_mac.
        if (remoteList != null && !remoteList.isEmpty()) {
            for (DeviceController controller2 : remoteList) {
                if (controller2 != null && controller2.getTargetInfo() != null && controller2.getTargetInfo().getDevices() != null && !controller2.getTargetInfo().getDevices().isEmpty() && controller2.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                    if ("btSpeaker".equals(controller2.getDeviceType())) {
                        findBtSpeaker = true;
                    }
                }
            }
        }

        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        for (DeviceController controller1 : groupList) {

            GroupController group = (GroupController) controller1;
            DeviceController removeOne = null;
            for (DeviceController deviceController : group.getMembers()) {
                if (deviceController != null && deviceController.getTargetInfo() != null && deviceController.getTargetInfo().getDevices() != null && !deviceController.getTargetInfo().getDevices().isEmpty() && deviceController.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                    String deviceMac = deviceController.getTargetInfo().getDevices().get(0).deviceProperties.getString("mac", "").toLowerCase();
                    if (deviceMac != null && deviceMac.equals(mac)) {
                        CirculateLog.logDebug(TAG, "removeDupDeviceFromGroup" + mac);
                        removeOne = deviceController;
                    }
                }
            }
            // Without a btSpeaker, the incoming controller yields at the first group holding a
            // match and the scan stops. With a btSpeaker, the matching member is removed from
            // every group that holds one.
            if (removeOne != null) {
                if (!findBtSpeaker) {
                    listener.onDeviceSelected(controller);
                    return;
                }
                CirculateLog.logDebug(TAG, "removeDupDeviceFromGroup" + removeOne);
                group.removeMemberAt(removeOne, 2);
            }
        }
    }

    /**
     * If any remote entry is a btSpeaker, the matching remote entry is handed to the listener.
     * Otherwise the incoming velvavio controller is handed over instead.
     */
    private void removeDupFromList(DeviceController controller, String bluetoothMac, String mac) {
        if (remoteList == null || remoteList.isEmpty()) {
            return;
        }
        // removeOne1 keeps the last remote entry matching either MAC. findBtSpeaker1 is set by any
        // btSpeaker in remoteList, not only by the matched entry.
        DeviceController removeOne1 = null;
        boolean findBtSpeaker1 = false;
        for (DeviceController controller2 : remoteList) {
            if (controller2 != null && controller2.getTargetInfo() != null && controller2.getTargetInfo().getDevices() != null && !controller2.getTargetInfo().getDevices().isEmpty() && controller2.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                if ("btSpeaker".equals(controller2.getDeviceType())) {
                    findBtSpeaker1 = true;
                }
                String deviceMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("mac", "").toLowerCase();
                String deviceBtMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase();
                if (deviceMac != null && deviceMac.equals(mac)) {
                    removeOne1 = controller2;
                }
                if (deviceBtMac != null && deviceBtMac.equals(bluetoothMac)) {
                    removeOne1 = controller2;
                }
            }
        }
        if (removeOne1 != null) {
            if (findBtSpeaker1) {
                CirculateLog.logDebug(TAG, "removeDupDeviceFromList bt" + removeOne1);
                listener.onDeviceSelected(removeOne1);
            } else {
                CirculateLog.logDebug(TAG, "removeDupDeviceFromList velvavio" + controller);
                listener.onDeviceSelected(controller);
            }
        }
    }

    /**
     * Can hand over two controllers in one call. A matching non-btSpeaker remote entry is handed
     * over, and if any btSpeaker exists and any entry matches, nearbyController is handed over
     * too. For example, with remoteList [btSpeaker A, phone B] and B sharing the mac, both B and
     * nearbyController go to the listener.
     */
    private void removeDupFromNearby(DeviceController nearbyController, String bluetoothMac, String mac) {
        if (remoteList == null || remoteList.isEmpty()) {
            return;
        }
        DeviceController nearRemove = null;
        DeviceController btRemove = null;
        boolean isBtSpeaker = false;
        for (DeviceController controller2 : remoteList) {
            if (controller2 != null && controller2.getTargetInfo() != null && controller2.getTargetInfo().getDevices() != null && !controller2.getTargetInfo().getDevices().isEmpty() && controller2.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                String controllerType = controller2.getDeviceType();
                String controllerMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("mac", "").toLowerCase();
                String controllerBtMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase();
                if ("btSpeaker".equals(controllerType)) {
                    isBtSpeaker = true;
                }
                if (!"btSpeaker".equals(controllerType) && ((mac != null && mac.equals(controllerMac)) || (bluetoothMac != null && bluetoothMac.equals(controllerBtMac)))) {
                    nearRemove = controller2;
                }
                // Unlike nearRemove, btRemove also accepts btSpeaker entries. It only decides
                // whether nearbyController itself is dropped.
                if ((mac != null && mac.equals(controllerMac)) || (bluetoothMac != null && bluetoothMac.equals(controllerBtMac))) {
                    btRemove = controller2;
                }
            }
        }
        if (nearRemove != null) {
            CirculateLog.logDebug(TAG, "removeDupDevicesFromNearby (non-BT): " + nearRemove);
            listener.onDeviceSelected(nearRemove);
        }
        if (btRemove != null && isBtSpeaker) {
            CirculateLog.logDebug(TAG, "removeDupDevicesFromNearby (BT-speaker logic): " + btRemove);
            listener.onDeviceSelected(nearbyController);
        }
    }

    /**
     * Only non-btSpeaker remote entries can match. The last match found by mac or bluetooth_mac is
     * handed over.
     */
    private void removeDupBtFromList(DeviceController controller, String bluetoothMac, String mac) {
        if (remoteList == null || remoteList.isEmpty()) {
            return;
        }
        DeviceController removeOne1 = null;
        for (DeviceController controller2 : remoteList) {
            if (controller2 != null && controller2.getTargetInfo() != null && controller2.getTargetInfo().getDevices() != null && !controller2.getTargetInfo().getDevices().isEmpty() && controller2.getTargetInfo().getDevices().get(0).deviceProperties != null) {
                String deviceMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("mac", "").toLowerCase();
                String deviceBtMac = controller2.getTargetInfo().getDevices().get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase();
                if (deviceMac != null && deviceMac.equals(mac) && !"btSpeaker".equals(controller2.getDeviceType())) {
                    removeOne1 = controller2;
                }
                if (deviceBtMac != null && deviceBtMac.equals(bluetoothMac) && !"btSpeaker".equals(controller2.getDeviceType())) {
                    removeOne1 = controller2;
                }
            }
        }
        if (removeOne1 != null) {
            CirculateLog.logDebug(TAG, "removeDupDeviceFromList bt" + removeOne1);
            listener.onDeviceSelected(removeOne1);
        }
    }

    /**
     * Puts the controller into its section, renumbers positions, and then rebuilds allItems. It
     * returns false only when the velvavio section is already full at 16. In that case nothing is
     * added and allItems is not rebuilt.
     */
    private boolean addDeviceView(DeviceController controller, boolean allowOverLimit) {
        CirculateLog.logDebugConditional(TAG, true, "addDeviceView:----- " + controller.getCategory() + " " + controller.getDeviceType() + " " + controller.getTitle());

        // A "group" controller that is not a GroupController changes no section, but allItems is
        // still rebuilt and true is returned.
        if ("group".equals(controller.getCategory())) {
            if (controller instanceof GroupController) {
                // The contains check keeps a group from appearing twice when it is re-added, as
                // onCirculateSuccess does.
                if (!groupList.contains(controller)) groupList.add(controller);
                controller.setPosition(localList.size() + selfList.size() + remoteList.size());
                for (int i = localList.size() + 1; i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i);
                }
            }
        } else {
            CirculateDeviceInfo info = ((DeviceItem) controller.getTargetInfo()).getDeviceInfo();

            if ("self".equals(controller.getCategory())) {
                controller.setPosition(-1);
                selfList.add(controller);
                for (int i = 0; i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i + 1);
                }
            } else if (info.event != null && info.event != ProtocolType.NULL) {
                // Ascending sort puts AndroidPhone (0) first, then AndroidPad (1), Windows (2), TV
                // (3) and others (4).
                switch (controller.getDeviceType()) {
                    case "Windows":
                        info.devicePriority = 2;
                        break;
                    case "AndroidPhone":
                        info.devicePriority = 0;
                        break;
                    case "AndroidPad":
                        info.devicePriority = 1;
                        break;
                    case "TV":
                        info.devicePriority = 3;
                        break;
                    default:
                        info.devicePriority = 4;
                        break;
                }

                localList.add(controller);
                // List.sort is stable, so entries with equal priority keep their arrival order.
                localList.sort(Comparator.comparingInt(item -> (protocolPriority(item))));
                for (int i = 0; i < localList.size(); i++) {
                    localList.get(i).setPosition(selfList.size() + i);
                }
                // Shifts the entries that follow the grown local block. For example, with 1 self
                // and local growing from 2 to 3, the loop starts at 3, and the old index 3 (the
                // first connected entry) becomes 4, which matches its index after the rebuild.
                for (int i = localList.size() + selfList.size() - 1; i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i + 1);
                }

            } else if(info.find(262145) != null && info.find(262145).isConnected()){
                // Priority 2 places these entries after event-carrying phones and pads in
                // localList and level with Windows.
                info.devicePriority = 2;
                localList.add(controller);
                localList.sort(Comparator.comparingInt(item -> connectedPriority(item)));
                for (int i = 0; i < localList.size(); i++) {
                    localList.get(i).setPosition(i + selfList.size());
                }
                for (int i = localList.size() + groupList.size() + selfList.size() - 1; i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i + 1);
                }

            }  else if (info.find(65536) != null && info.find(65536).isConnected()) {
                // Every entry here has priority 1, so the stable sort keeps arrival order.
                info.devicePriority = 1;
                connectedList.add(controller);
                connectedList.sort(Comparator.comparingInt(item -> nearbyPriority(item)));
                for (int i = 0; i < connectedList.size(); i++) {
                    connectedList.get(i).setPosition(i + selfList.size() + localList.size());
                }
                for (int i = selfList.size() + groupList.size() + localList.size(); i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i + 1);
                }

            } else if ("remote".equals(controller.getCategory())) {
                // Capability 524288 puts a remote ahead of all others with priority 0. Otherwise
                // the priority comes from info.devicesType, not from controller.getDeviceType() as
                // in the local branch.
                if (info.support(524288)) {
                    info.devicePriority = 0;
                } else {
                    switch (info.devicesType) {
                        case "AndroidPhone":
                            info.devicePriority = 1;
                            break;
                        case "AndroidPad":
                            info.devicePriority = 2;
                            break;
                        case "Windows":
                            info.devicePriority = 3;
                            break;
                        case "TV":
                            info.devicePriority = 4;
                            break;
                        case "Sound":
                        case "ScreenSound":
                            info.devicePriority = 6;
                            break;
                        default:
                            info.devicePriority = 7;
                            break;
                    }
                    // isTvLike overrides the type-based value. For example, a "Sound" device that
                    // is TV-like gets 4 instead of 6 and sorts among the TVs.
                    if (((DeviceItem) controller.getTargetInfo()).isTvLike()) {
                        info.devicePriority = 4;
                    }
                }

                remoteList.add(controller);
                remoteList.sort(Comparator.comparingInt(item -> remotePriority(item)));
                for (int i = 0; i < remoteList.size(); i++) {
                    remoteList.get(i).setPosition(connectedList.size() + localList.size() + selfList.size() + i);
                }
                // Groups follow the remote section, so each new remote shifts every group position
                // by one.
                if (!groupList.isEmpty()) {
                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).setPosition(localList.size() + connectedList.size() + remoteList.size() + selfList.size() + i);
                    }
                }
                for (int i = connectedList.size() + groupList.size() + localList.size() + remoteList.size(); i < allItems.size(); i++) {
                    allItems.get(i).setPosition(i + 1);
                }

            } else if ("velvavio".equals(controller.getCategory())) {

                // The velvavio section never holds more than 16 entries. The extra one is refused
                // rather than replacing an existing entry.
                if (velvavioList.size() >= 16) return false;

                // At 23 or more items, the last non-velvavio entry goes to the listener before the
                // new velvavio entry is added. For example, with 23 items of which 5 are velvavio, that
                // is index 17. allowOverLimit skips this step.
                if (allItems.size() >= 23 && !allowOverLimit) {
                    listener.onDeviceSelected(allItems.get(allItems.size() - velvavioList.size() - 1));
                    // Renumbers from the handed-over index to the end with each entry's own index.
                    // For example, with 23 items of which 5 are velvavio, indices 17 to 22 are
                    // renumbered.
                    for (int i = allItems.size() - velvavioList.size() - 1; i > 0 && i < allItems.size(); i++) {
                        allItems.get(i).setPosition(i);
                    }
                }

                // Sorting by order uses a stable sort, so equal orders keep arrival order.
                velvavioList.add(controller);
                velvavioList.sort(Comparator.comparingInt(item -> velvavioOrder(item)));
                for (int i = 0; i < velvavioList.size(); i++) {
                    velvavioList.get(i).setPosition(remoteList.size() + connectedList.size() + groupList.size() + localList.size() + selfList.size() + i);
                    // orderMap remembers the order each velvavio entry was sorted with, so
                    // updateVelvavioOrder can detect a change.
                    orderMap.put(velvavioList.get(i), ((DeviceItem) velvavioList.get(i).getTargetInfo()).getDeviceInfo().order);
                }
            }
        }

        // The rebuild drops any allItems entry that is not held in a section. It also restores the
        // velvavio tail that removeItem and updateVelvavioOrder rely on.
        allItems.clear();
        allItems.addAll(selfList);
        allItems.addAll(localList);
        allItems.addAll(connectedList);
        allItems.addAll(remoteList);
        allItems.addAll(groupList);
        allItems.addAll(velvavioList);

        // Also reached when no branch matched, for example an unknown category. In that case the
        // controller is stored in no section.
        return true;
    }

    /**
     * True only for a remote whose first device has canAlonePlay 0, a Sound or ScreenSound
     * devicesType, and no capability 524288.
     */
    private boolean isCannotAlonePlayRemote(DeviceController item, List<CirculateDeviceInfo> devices) {
        if (devices.isEmpty()) return false;
        CirculateDeviceInfo infoItem = devices.get(0);
        return "remote".equals(item.getCategory()) && cannotPlayAlone(infoItem) && !infoItem.support(524288);
    }

    private void handleAndroidCar(DeviceController item, List<CirculateDeviceInfo> devices) {
        // deduplicateDevice returns on an empty device list before calling this method, so get(0)
        // has an element. Only one car is kept under the "AndroidCar" key.
        if (devices.get(0).support(524288)) {
            DeviceController btCarDeviceController = mDuplicationMap.get("AndroidCar");
            if (btCarDeviceController != null) {
                CirculateLog.logDebug(TAG, "new Bluetooth car remove old car:"
                        + btCarDeviceController.getTargetInfo().getId());
                listener.onDeviceSelected(btCarDeviceController);
            }
            // A car with capability 524288 always displaces the stored car and takes its place.
            mDuplicationMap.put("AndroidCar", item);
        } else {
            DeviceController oldCarDeviceController = mDuplicationMap.get("AndroidCar");
            if (oldCarDeviceController != null && oldCarDeviceController.getTargetInfo().getDevices().get(0).support(524288)) {
                CirculateLog.logDebug(TAG, "old Bluetooth car remove new car:"
                        + item.getTargetInfo().getId());
                // A car without the capability yields only to a stored car that has it. When the
                // stored car also lacks it, the new car replaces it in the map and the old car is
                // not handed over.
                listener.onDeviceSelected(item);
            } else {
                CirculateLog.logDebug(TAG, "add new car device:" + item.getTargetInfo().getId());
                mDuplicationMap.put("AndroidCar", item);
            }
        }
    }

    private void handleSoundDuplicate(DeviceController item, Context context, List<CirculateDeviceInfo> devices, String bluetoothMac, String mac) {
        CirculateLog.logDebug(TAG, "mDuplicationMap:" + mDuplicationMap.values());

        // Types other than Sound and ScreenSound return without recording MACs. composeSound is
        // checked against groups and btSpeaker against the remote list, and any other type does
        // nothing.
        if (item.getDeviceType() == null
                || !(item.getDeviceType().equals("ScreenSound") || item.getDeviceType().equals("Sound"))) {
            if ("composeSound".equals(item.getDeviceType())) {
                removeDupInGroups(context, bluetoothMac, mac);
            } else if ("btSpeaker".equals(item.getDeviceType())) {
                removeDupBtFromList(item, bluetoothMac, mac);
            }
            return;
        }
        CirculateLog.logDebug(TAG, "mDuplicationMap controller name:---" + item.getTitle());
        CirculateLog.logDebug(TAG, "mDuplicationMap controller getDeviceCategory:---"
                + item.getCategory());
        CirculateLog.logDebug(TAG, "mDuplicationMap bluetooth_mac:---" + bluetoothMac);
        CirculateLog.logDebug(TAG, "mDuplicationMap mac:---" + mac);

        // A velvavio item is checked against remotes and then against group members by mac. A
        // remote item is checked against group members and then against the remote list.
        if ("velvavio".equals(item.getCategory())) {
            removeDupFromList(item, bluetoothMac, mac);
            removeDupInGroupByMac(item, mac);
        }
        if ("remote".equals(item.getCategory())) {
            removeDupInGroups(context, bluetoothMac, mac);
            removeDupFromNearby(item, bluetoothMac, mac);
        }
        // Keys are stored only when non-empty. deduplicateDevice later records the same keys again
        // for the same controller.
        if (!bluetoothMac.isEmpty()) {
            mDuplicationMap.put(bluetoothMac, item);
        }
        if (!mac.isEmpty()) {
            mDuplicationMap.put(mac, item);
        }
    }

    /**
     * Returns true only when a velvavio item meets a remote TV already in allItems. The velvavio item is
     * then handed over, and the caller stops without recording its MACs.
     */
    private boolean removeTvDuplicates(DeviceController item, List<CirculateDeviceInfo> devices, String bluetoothMac) {
        // A remote with capability 524288 displaces the entry stored under its Bluetooth MAC and
        // does not stop the caller.
        if ("remote".equals(item.getCategory())) {
            if (devices.get(0).support(524288)) {
                DeviceController macDeviceController = mDuplicationMap.get(bluetoothMac);
                if (macDeviceController != null) {
                    listener.onDeviceSelected(macDeviceController);
                }
            } else {
                // Without capability 524288, a remote whose Bluetooth MAC is already known is the
                // one handed over. Every velvavio TV is handed over as well.
                DeviceController macDeviceController = mDuplicationMap.get(bluetoothMac);
                if (macDeviceController != null) {
                    listener.onDeviceSelected(item);
                }
                for (DeviceController controller1 : velvavioList) {
                    if (controller1.getDeviceType().equals("TV")) {
                        listener.onDeviceSelected(controller1);
                    }
                }
            }
        } else if ("velvavio".equals(item.getCategory())) {

            // Any remote TV in allItems makes the incoming velvavio item yield. The first one
            // found ends the scan.
            for (DeviceController deviceController : allItems) {
                if (deviceController.getDeviceType() != null
                        && deviceController.getDeviceType().equals("TV")) {
                    if ("remote".equals(deviceController.getCategory())) {
                        listener.onDeviceSelected(item);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs in a fixed order: purge stale map entries, drop an "unknown" type, stop on an empty
     * device list, check TVs, check sound categories, check cars, drop remotes that cannot play
     * alone, and finally record the MACs. Only the empty-list check and a true result from
     * removeTvDuplicates stop the sequence early.
     */
    private void deduplicateDevice(DeviceController controller, Context context) {
        CirculateLog.logDebug(TAG, "deduplicationDevice, name:"
                + controller.getTargetInfo().getName() + " category："
                + controller.getCategory() + " deviceType："
                + controller.getDeviceType());

        List<String> mInvalidEntrys = new ArrayList<>();
        for (Map.Entry<String, DeviceController> entry : mDuplicationMap.entrySet()) {
            // A controller whose root view has no parent is treated as gone, and its keys are
            // purged.
            if (entry.getValue().rootView().getParent() == null) {
                CirculateLog.logDebug(TAG, "deduplicationDevice, remove invalid device "
                        + entry.getValue().getTargetInfo().getName());
                mInvalidEntrys.add(entry.getKey());
            }
        }
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        mInvalidEntrys.forEach(k -> removeDuplicateEntry(k));
        if (!TextUtils.isEmpty(controller.getDeviceType()) && controller.getDeviceType().equals("unknown")) {
            // Handing over an "unknown" device does not stop the method, so its MACs are still
            // recorded below.
            listener.onDeviceSelected(controller);
        }
        List<CirculateDeviceInfo> devices = controller.getTargetInfo().getDevices();
        if (devices.isEmpty()) return;

        String mac = devices.get(0).deviceProperties.getString("mac", "").toLowerCase();
        String bluetoothMac = devices.get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase();
        boolean isSoundDevice = devices.get(0).support(524288);
        CirculateLog.logDebug(TAG, "deduplicationDevice, mac:" + CirculateLog.sanitize(mac) + ", bluetooth_mac:"
                + CirculateLog.sanitize(bluetoothMac) + ", supportBluetooth:" + isSoundDevice);

        // A device with capability 524288 passes both this test and the next one, so it can be
        // handled by both steps with the same MACs.
        if ((controller.getDeviceType() != null && controller.getDeviceType().equals("TV")) || devices.get(0).support(524288)) {
            if (removeTvDuplicates(controller, devices, bluetoothMac)) return;
        }
        if ((controller.getDeviceType() != null
                && (controller.getDeviceType().equals("ScreenSound")
                || controller.getDeviceType().equals("Sound")))
                || devices.get(0).support(524288)) {
            handleCategoryDuplicate(controller, context, devices, bluetoothMac, mac);
        }
        if (controller.getDeviceType() != null
                && controller.getDeviceType().equals("AndroidCar")) {
            handleAndroidCar(controller, devices);
        }
        if (isCannotAlonePlayRemote(controller, devices)) {
            CirculateLog.logDebug(TAG, "remove cantAlonePlay Device");
            listener.onDeviceSelected(controller);
        }
        // Recording last makes this controller the stored value for its MACs. It overwrites
        // entries written by earlier steps, including those from handleSoundDuplicate.
        if (!bluetoothMac.isEmpty()) {
            mDuplicationMap.put(bluetoothMac, controller);
        }
        if (!mac.isEmpty()) {
            mDuplicationMap.put(mac, controller);
        }
    }

    /**
     * Remotes with capability 524288 displace the entry already stored under their Bluetooth MAC.
     * Other remotes yield to it, and they displace a velvavio entry with the same MAC. Non-remotes go
     * through deduplicateVelvavio when Circulate is enabled, or yield to any entry with the same MAC
     * when it is not.
     */
    private void handleCategoryDuplicate(DeviceController controller, Context context, List<CirculateDeviceInfo> devices, String bluetoothMac, String mac) {
        if ("remote".equals(controller.getCategory())) {
            if (devices.get(0).support(524288)) {
                DeviceController macDeviceController = mDuplicationMap.get(bluetoothMac);
                if (macDeviceController != null) {
                    listener.onDeviceSelected(macDeviceController);
                }
                // removeDupInGroups only acts with a non-null context and the setting enabled.
                removeDupInGroups(context, bluetoothMac, mac);
            } else {
                DeviceController btDeviceController = mDuplicationMap.get(bluetoothMac);
                if (btDeviceController != null) {
                    listener.onDeviceSelected(controller);
                }
                DeviceController macDeviceController = mDuplicationMap.get(mac);
                if (macDeviceController != null && macDeviceController.getCategory().equals("velvavio")) {
                    listener.onDeviceSelected(macDeviceController);
                }
            }
        } else {
            CirculateLog.logDebug(TAG, "deduplicationDevice," + controller.getCategory());
            // With the null context from addDeviceAndTrim this is always false, so the mac-based
            // branch runs.
            if (isCirculateEnabled(context)) {
                if (controller.getCategory().equals("velvavio")) {
                    deduplicateVelvavio(controller, context);
                }
            } else {
                DeviceController macDeviceController = mDuplicationMap.get(mac);
                if (macDeviceController != null) {
                    listener.onDeviceSelected(controller);
                }
            }
        }
    }

    /**
     * With restore true, the backed-up velvavio entries and the pending media infos are replayed to
     * the listener, and both lists are cleared. With restore false, velvavioList is copied to the
     * backup and its entries are handed over from the end.
     */
    public void flushPending(boolean restore) {
        if (restore) {
            // Replays in backup order, which is the velvavio sort order at the moment the backup
            // was taken.
            for (DeviceController controller : mVelvavioBackup) {
                listener.onDeviceAdded(controller);
            }
            mVelvavioBackup.clear();
            for (DeviceServicePair item : pendingInfos) {
                listener.onMediaChanged(item);
            }
            pendingInfos.clear();
            return;
        }
        if (!velvavioList.isEmpty()) {
            int removeCount = velvavioList.size();
            mVelvavioBackup.clear();
            mVelvavioBackup.addAll(velvavioList);
            // The count is fixed before the loop, but the index is read from the live size on each
            // pass. So each pass reaches a different entry only if the callback shrinks velvavioList.
            for (int i = 0; i < removeCount; i++) {
                listener.onDeviceSelected(velvavioList.get(velvavioList.size() - 1));
            }
        }
    }

    /**
     * Clears the MAC keys too, except for a remote that cannot play alone.
     */
    public void removeDevice(DeviceController controller) {
        removeItem(controller, Boolean.TRUE);
    }

    /**
     * 添加单个设备
     */
    public boolean addDevice(DeviceController controller, boolean isDeviceRemove) {
        // A true isDeviceRemove skips the 23-item trim in the velvavio branch. A false result
        // means the velvavio section already holds 16 entries and nothing was added.
        return addDeviceView(controller, isDeviceRemove);
    }

    public void clearPendingRemovals() {
        // Each pair goes to onMediaChanged before the list is emptied.
        for (DeviceServicePair item : pendingRemovals) {
            listener.onMediaChanged(item);
        }
        pendingRemovals.clear();
    }

    /**
     * Returns -1 when the controller is not velvavio, has no devices, or its order is unchanged.
     * Otherwise it returns the controller's new index in allItems, where the velvavio section starts
     * at allItems.size() - velvavioList.size(). For example, with 12 items, 4 velvavio and sorted index
     * 2, it returns 10.
     */
    public int updateVelvavioOrder(DeviceController controller) {
        int position = -1;
        // The category and device checks run first. A velvavio controller whose order is unchanged
        // returns -1 without re-sorting.
        if (!"velvavio".equals(controller.getCategory()) || controller.getTargetInfo().getDevices().isEmpty() || orderMap.get(controller) == ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().order) {
            return position;
        }
        orderMap.put(controller, ((DeviceItem) controller.getTargetInfo()).getDeviceInfo().order);
        velvavioList.sort(Comparator.comparingInt(item -> orderOf(item)));
        for (int i = 0; i < velvavioList.size(); i++) {
            // Writes the sorted velvavio entries back into the tail slots of allItems in place,
            // with no rebuild. This relies on the velvavio section being the tail.
            velvavioList.get(i).setPosition(allItems.size() - velvavioList.size() + i);
            allItems.set(allItems.size() - velvavioList.size() + i, velvavioList.get(i));
        }
        return velvavioList.indexOf(controller) + allItems.size() - velvavioList.size();
    }

    @Override
    public void onCirculateStart(DeviceController source, DeviceController target, List<DeviceController> peers) {
        // The source is removed with its MAC keys cleared. Each peer is then added to its section
        // before being deduplicated, so the trim check counts it.
        removeItem(source, Boolean.TRUE);
        for (DeviceController peer : peers) {
            addDeviceView(peer, false);
            addDeviceAndTrim(peer);
        }
        listener.onCirculateStart(source, target, peers);
    }

    @Override
    public void onCirculateSuccess(DeviceController group, DeviceController newlyAdded, List<DeviceController> failed) {
        // Failed members leave their sections but keep their MAC keys.
        for (DeviceController deviceController : failed) {
            removeItem(deviceController, Boolean.FALSE);
        }
        // Re-adding the group is guarded by the contains check in addDeviceView, so the group is
        // not listed twice.
        addDeviceView(group, false);
        listener.onCirculateSuccess(group, newlyAdded, failed);
    }

    @Override
    public void onCirculateFail(DeviceController group, DeviceController removed) {
        CirculateLog.logDebug("onAudioRemoveFromGroup", "onAudioRemoveFromGroup: "
                + group.getTargetInfo().getName() + " remove:" + removed.getTargetInfo().getName());
        // The removed member goes back into its section without passing through deduplication.
        addDeviceView(removed, false);
        listener.onCirculateFail(group, removed);
    }

    public void addPendingInfo(CirculateDeviceInfo info, EvreVikInfo serviceInfo) {
        // Queued until flushPending(true) replays it through onMediaChanged.
        DeviceServicePair deviceServicePair = new DeviceServicePair(info, serviceInfo);
        pendingInfos.add(deviceServicePair);
    }

    public boolean isSoundDevice(CirculateDeviceInfo info) {
        // devicesType must be non-null here.
        return info.devicesType.equals("Sound") || info.devicesType.equals("ScreenSound");
    }

    @Override
    public void onGroupChanged(DeviceController group, List<DeviceController> subs) {
        // The old group is removed with its MAC keys cleared. Each sub-device is added and then
        // deduplicated and trimmed.
        removeItem(group, Boolean.TRUE);
        for (DeviceController deviceController : subs) {
            addDeviceView(deviceController, false);
            addDeviceAndTrim(deviceController);
        }
        listener.onGroupChanged(group, subs);
    }

    /**
     * Deduplicates the device and drops one entry once the list grows past its limit.
     */
    public void addDeviceAndTrim(DeviceController controller) {
        // The null context means Circulate counts as disabled. removeDupInGroups does nothing, and
        // non-remote sound devices yield to any entry with the same mac.
        deduplicateDevice(controller, null);

        // Above 23 items, the last entry before the velvavio section is handed over. For example,
        // with 24 items of which 6 are velvavio, that is index 17.
        if (allItems.size() > 23) {
            listener.onDeviceSelected(allItems.get(allItems.size() - velvavioList.size() - 1));
        }
    }

    public void addDeviceWithContext(DeviceController controller, Context context) {
        // Same as addDeviceAndTrim, but the context lets the branches that read the Circulate
        // setting run.
        deduplicateDevice(controller, context);
        if (allItems.size() > 23) {
            listener.onDeviceSelected(allItems.get(allItems.size() - velvavioList.size() - 1));
        }
    }

    public void deduplicateVelvavio(DeviceController item, Context context) {
        // Returns quietly when any link to the first device's properties is missing. It acts on
        // whatever category the item has.
        if (item == null || item.getTargetInfo() == null || item.getTargetInfo().getDevices() == null || item.getTargetInfo().getDevices().isEmpty() || item.getTargetInfo().getDevices().get(0).deviceProperties == null) {
            return;
        }
        List<CirculateDeviceInfo> controllerInfos = item.getTargetInfo().getDevices();
        handleSoundDuplicate(item, context, controllerInfos, controllerInfos.get(0).deviceProperties.getString("bluetooth_mac", "").toLowerCase(), controllerInfos.get(0).deviceProperties.getString("mac", "").toLowerCase());
    }

    public boolean cannotPlayAlone(CirculateDeviceInfo info) {
        // Requires canAlonePlay 0 and a Sound or ScreenSound devicesType.
        return info.canAlonePlay == 0 && isSoundDevice(info);
    }

    @Override
    public void onCirculateResult(DeviceController source, DeviceController targetGroup) {
        CirculateLog.logDebug("onAudioAddToGroup", "onAudioAddToGroup: "
                + source.getTargetInfo().getName() + " newAdded:"
                + targetGroup.getTargetInfo().getName());
        // The target group leaves the group section but keeps its MAC keys, then the call is
        // forwarded.
        removeItem(targetGroup, Boolean.FALSE);
        listener.onCirculateResult(source, targetGroup);
    }
}
