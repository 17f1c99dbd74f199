/*
 * Keeps a device list ordered as the self device, then personal devices, then audio groups, then
 * other remote devices, and writes each controller's list index into its priority. Four tail
 * indexes mark where each section ends; adding or removing a device shifts them and renumbers the
 * entries after the change. The group callbacks apply the member and group moves to this list
 * first and only then forward to the wrapped callback, so that callback sees priorities that are
 * already updated.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.controller.impl.DeviceController;

import java.util.ArrayList;
import java.util.List;

public class ViewOperationAdapter implements ViewOperationCallback {
    private static final String TAG = "ViewOperation";

    /**
     * Receives every group callback after this adapter has updated its own list.
     */
    private final ViewOperationCallback mImpl;
    private final List<DeviceController> mSortedDeviceList = new ArrayList<>();
    /**
     * Each tail is the index one past its section: self spans from 0 to mSelfTailIdx, personal
     * devices end at mPersonalTailIdx and groups at mGroupTailIdx, and mPublicTailIdx is reset to
     * the list size after every change.
     */
    private int mSelfTailIdx;
    private int mGroupTailIdx;
    private int mPersonalTailIdx;
    private int mPublicTailIdx;

    public ViewOperationAdapter(ViewOperationCallback impl) {
        mImpl = impl;
        mPersonalTailIdx = 0;
        mGroupTailIdx = 0;
        mPublicTailIdx = 0;
    }

    public void onDeviceViewWillAdd(DeviceController deviceController) {
        addDeviceView(deviceController, false);
    }

    public void onDeviceViewDidRemove(DeviceController deviceController) {
        removeDeviceView(deviceController);
    }

    @Override
    public void onAudioAddToGroup(DeviceController group, DeviceController added) {
        // A device that joins a group leaves the list as a single entry, and the group entry keeps
        // its place.
        removeDeviceView(added);
        mImpl.onAudioAddToGroup(group, added);
    }

    @Override
    public void onAudioRemoveFromGroup(DeviceController group, DeviceController removed) {
        // fromGroup is true, so a non-personal device goes to the front of the public section
        // instead of its end.
        addDeviceView(removed, true);
        mImpl.onAudioRemoveFromGroup(group, removed);
    }

    @Override
    public void onAudioGroupDestroy(DeviceController group, DeviceController routeTarget, List<DeviceController> toSingle) {
        removeDeviceView(group);
        for (DeviceController sub: toSingle) {
            addDeviceView(sub, true);
        }
        mImpl.onAudioGroupDestroy(group, routeTarget, toSingle);
    }

    @Override
    public void onAudioGroupCreate(DeviceController group, DeviceController routeTarget, List<DeviceController> toGroup) {
        // Members are removed before the group is added, so the group's insertion index already
        // reflects the shorter list.
        for (DeviceController sub: toGroup) {
            removeDeviceView(sub);
        }
        addDeviceView(group, false);
        mImpl.onAudioGroupCreate(group, routeTarget, toGroup);
    }

    private void removeDeviceView(DeviceController deviceController) {
        // Removing a group shrinks only the group section, and renumbering starts at the first
        // group slot. Because of the i > 0 check, a loop that starts at 0 does not run at all.
        if ("group".equals(deviceController.getDeviceCategory())) {
            mSortedDeviceList.remove(deviceController);
            mGroupTailIdx--;
            for (int i = mPersonalTailIdx; i > 0 && i < mSortedDeviceList.size(); i++) {
                mSortedDeviceList.get(i).setPriority(i);
            }
        } else if ("remote".equals(deviceController.getDeviceCategory())) {
            CirculateDevice deviceData = (CirculateDevice) deviceController.getDeviceData();
            String deviceType = deviceData.getDeviceInfo().devicesType;
            // A personal device shrinks both the personal tail and the group tail, since the
            // groups sit after it.
            if (DeviceIdHelper.isPersonalDeviceType(deviceType)) {
                mSortedDeviceList.remove(deviceController);
                mPersonalTailIdx --;
                mGroupTailIdx --;
                for (int i = mSelfTailIdx; i > 0 && i < mSortedDeviceList.size(); i++) {
                    mSortedDeviceList.get(i).setPriority(i);
                }
            } else {
                mSortedDeviceList.remove(deviceController);
                // Removing a public device changes no tail except mPublicTailIdx.
                for (int i = mGroupTailIdx; i > 0 && i < mSortedDeviceList.size(); i++) {
                    mSortedDeviceList.get(i).setPriority(i);
                }
            }
        }
        mPublicTailIdx = mSortedDeviceList.size();
        dump();
    }

    private void addDeviceView(DeviceController deviceController, boolean fromGroup) {
        // Self always goes to index 0 and resets the personal and group tails to 1, so it is
        // expected to be added before any other device.
        if ("self".equals(deviceController.getDeviceCategory())) {
            mSortedDeviceList.add(0, deviceController);
            deviceController.setPriority(0);
            mSelfTailIdx = 1;
            mPersonalTailIdx = 1;
            mGroupTailIdx = 1;
        } else if ("group".equals(deviceController.getDeviceCategory())) {
            // Groups are appended at the end of the group section, which pushes every public
            // device one slot later.
            deviceController.setPriority(mGroupTailIdx);
            mSortedDeviceList.add(mGroupTailIdx, deviceController);
            mGroupTailIdx++;
            for (int i = mGroupTailIdx; i > 0 && i < mSortedDeviceList.size(); i++) {
                mSortedDeviceList.get(i).setPriority(i);
            }
        } else if ("remote".equals(deviceController.getDeviceCategory())) {
            CirculateDevice deviceData = (CirculateDevice) deviceController.getDeviceData();
            String deviceType = deviceData.getDeviceType();
            boolean hasMountedService = deviceData.hasMountedService();

            if (DeviceIdHelper.isPersonalDeviceType(deviceType)) {
                // A personal device with a mounted service goes first among the personal devices,
                // and one without goes last. Example: with self and one personal phone the tails
                // are 1, 2, 2; a mounted device lands at 1 and the phone moves to priority 2,
                // while an unmounted one lands at 2.
                int index = hasMountedService ? mSelfTailIdx : mPersonalTailIdx;
                deviceController.setPriority(index);
                mSortedDeviceList.add(index, deviceController);
                mPersonalTailIdx++;
                mGroupTailIdx ++;
                for (int i = index; i > 0 && i < mSortedDeviceList.size(); i++) {
                    mSortedDeviceList.get(i).setPriority(i);
                }
            } else if (!fromGroup && !hasMountedService) {
                deviceController.setPriority(mPublicTailIdx);
                mSortedDeviceList.add(mPublicTailIdx, deviceController);
            } else {
                // Devices leaving a group, or having a mounted service, go to the front of the
                // public section. mGroupTailIdx does not grow, so they count as public. Example:
                // the list self, phone, group G, TV has tails 1, 2, 3, 4; such a speaker lands at
                // 3 and the TV moves to 4.
                deviceController.setPriority(mGroupTailIdx);
                mSortedDeviceList.add(mGroupTailIdx, deviceController);
                for (int i = mGroupTailIdx; i > 0 && i < mSortedDeviceList.size(); i++) {
                    mSortedDeviceList.get(i).setPriority(i);
                }
            }
        }
        mPublicTailIdx = mSortedDeviceList.size();
        dump();
    }



    /**
     * Logs the tails, then each device's name and priority. addDeviceView and removeDeviceView
     * call it after every change.
     */
    public void dump() {
        Logger.d(TAG, "------------------------------------------------------------------------");
        Logger.d(TAG, "dump exist device list:");
        Logger.d(TAG, "personal:" + mPersonalTailIdx
                + ", group:" + mGroupTailIdx
                + ", public:" + mPublicTailIdx);
        for (DeviceController deviceController: mSortedDeviceList) {
            Logger.d(TAG, deviceController.getDeviceData().getName()
                    + ", p:" + deviceController.getPriority());
        }
        Logger.d(TAG, "------------------------------------------------------------------------");
    }
}
