/*
 * Device-list controller for a group. It keeps the member controllers and merges their device
 * lists into the GroupDevice. Whenever membership changes, it redraws the ball's title, subtitle
 * and combined icon. Drag, attach, detach and hover events are applied to the group ball and then
 * forwarded to every member. Only audio is supported, and connection state 2 is reported whatever
 * the input.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.devicelist.AudioGroupIconParser;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.GroupDevice;
import com.miui.circulate.world.ui.devicelist.IDevice;
import com.miui.circulate.world.view.ball.Ball2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class GroupController extends DeviceController {
    private static final String TAG = "GroupController";

    /**
     * Set in onViewCreated; the add and remove methods use it, so they need the view created
     * first.
     */
    private GroupDevice mGroupDevice;
    private final AudioGroupIconParser mIconParser = new AudioGroupIconParser();

    private final List<DeviceController> mSubControllers = new ArrayList<>();
    /**
     * Holds the same controllers as mSubControllers, added and removed in step with it.
     */
    private final List<DeviceController> mSubIcons = new ArrayList<>();

    @Inject
    public GroupController(ComponentActivity context, DeviceListViewTreeRoot root) {
        super(context, root);
    }

    @Override
    public void onViewCreated(IDevice deviceData) {
        // The data is cast to GroupDevice, so any other IDevice type throws ClassCastException;
        // the ball then starts selected for audio and marked as having content even with no
        // members.
        mGroupDevice = (GroupDevice) deviceData;
        mBall.onSelected("audio");
        mBall.setHasContent(true);
    }

    @Override
    public int supportMediaType(String mediaType) {
        // Returns 0 for audio and -6 otherwise; onMediaStartDrag enables the ball only for a
        // result of 0.
        if ("audio".equals(mediaType)) {
            return 0;
        }
        return -6;
    }

    @Override
    public IDevice getDeviceData() {
        return mGroupDevice;
    }

    @Override
    public String getTitle() {
        int size = mSubControllers.size();
        // The member count both selects the plural form and fills the format; e.g. three members
        // pass 3 twice.
        return getOwnerActivityContext().getResources().getQuantityString(R.plurals.circulate_audio_group_title_format, size, size);
    }

    public boolean contains(CirculateDeviceInfo device) {
        for (DeviceController controller : mSubControllers) {
            // A device counts as contained when any member's device list holds an equal entry.
            if (controller.getDeviceData().getCirculateDeviceList().contains(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(DeviceController deviceController) {
        return mSubControllers.contains(deviceController);
    }

    public List<DeviceController> getSubController() {
        return Collections.unmodifiableList(mSubControllers);
    }

    public void addMediaViewToGroup(Collection<DeviceController> contentViews) {
        contentViews.forEach(controller -> addMediaViewToGroup(controller));
    }

    public void addMediaViewToGroup(DeviceController controller) {
        // Duplicates are ignored, so adding a member twice neither merges its devices again nor
        // refreshes the UI.
        if (!mSubControllers.contains(controller)) {
            Logger.d(TAG, "addMediaViewToGroup,  " + controller.getDeviceData().getName());
            mSubControllers.add(controller);
            mGroupDevice.add(controller.getDeviceData().getCirculateDeviceList());
            mSubIcons.add(controller);
            refreshUI();
        }
    }

    public void removeMediaViewFromGroup(DeviceController controller) {
        // Removing a non-member does nothing; otherwise the member's devices also leave the group
        // device before the redraw.
        if (mSubControllers.contains(controller)) {
            Logger.d(TAG, "removeMediaViewFromGroup, " + controller.getDeviceData().getName());
            mSubControllers.remove(controller);
            mGroupDevice.remove(controller.getDeviceData().getCirculateDeviceList());
            mSubIcons.remove(controller);
            refreshUI();
        }
    }

    @Override
    public void onMediaStartDrag(String mediaType) {
        super.onMediaStartDrag(mediaType);
        // Members see the drag first; then the group ball is enabled only when the dragged media
        // type is audio.
        mSubControllers.forEach(sub -> sub.onMediaStartDrag(mediaType));
        ((Ball2) mRootView).setBallEnabled(supportMediaType(mediaType) == 0);
    }

    @Override
    public void onMediaStopDrag(String mediaType) {
        super.onMediaStopDrag(mediaType);
        mSubControllers.forEach(sub -> sub.onMediaStopDrag(mediaType));
        ((Ball2) mRootView).setBallEnabled(true);
    }

    @Override
    public void onMediaAttach(AbsFloatingController<?> controller, boolean fromUser) {
        // The group ball records the attachment first, then each member does the same, so every
        // member's attached list also holds the controller.
        super.onMediaAttach(controller, fromUser);
        mSubControllers.forEach(sub -> sub.onMediaAttach(controller, fromUser));
    }

    @Override
    public void onMediaDetach(AbsFloatingController<?> controller, boolean fromUser) {
        super.onMediaDetach(controller, fromUser);
        mSubControllers.forEach(sub -> sub.onMediaDetach(controller, fromUser));
    }

    @Override
    public void onMediaViewStartHover() {
        super.onMediaViewStartHover();
        mSubControllers.forEach(DeviceController::onMediaViewStartHover);
    }

    @Override
    public void onMediaViewStopHover() {
        super.onMediaViewStopHover();
        mSubControllers.forEach(DeviceController::onMediaViewStopHover);
    }

    private void refreshUI() {
        // Subtitle and icon both come from the current member list; e.g. with two members the
        // plural subtitle gets 2 and the icon parser gets both devices' data.
        int size = mSubControllers.size();
        mBall.setTitle(
                getOwnerActivityContext().getResources().getString(R.string.circulate_audio_group_title),
                getOwnerActivityContext().getResources().getQuantityString(R.plurals.circulate_audio_group_subtitle_format, size, size));
        mBall.setIcon(mIconParser.getGroupIconOfDevices(getOwnerActivityContext(),
                mSubControllers.stream().map(DeviceController::getDeviceData).collect(Collectors.toList())));
    }

    @Override
    public boolean containsState(int state) {
        // Only state 2 counts as contained, the same fixed value getConnectState returns.
        return state == 2;
    }

    @Override
    public int getConnectState(int state) {
        return 2;
    }

    @Override
    public String getDeviceCategory() {
        return "group";
    }
}
