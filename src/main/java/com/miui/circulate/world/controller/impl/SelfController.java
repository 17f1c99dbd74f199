/*
 * Drives the card that stands for the local device in the device list. Once onViewCreated has
 * bound the CirculateDevice and the Ball2 root view, the controller sets the tablet or phone title
 * and icon. A tap opens a sticker popup, and the device's sticker is observed so that
 * onStickerChange can redraw the ball. refreshBallState maps state codes to animations on the
 * inherited mBall, and updateConnectedBluetoothDevice shows a headset count. mDevice and mRootView
 * stay null until onViewCreated runs, so the click, sticker and headset paths all depend on that
 * call coming first.
 */
package com.miui.circulate.world.controller.impl;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.api.BluetoothDeviceDesc;
import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.sticker.StickerViewModel;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.repository.Status;
import com.miui.circulate.world.sticker.utils.StickerUtils;
import com.miui.circulate.world.ui.devicelist.CirculateDevice;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.IDevice;
import miui.os.Build;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.view.ball.Ball2;

import java.util.List;

import javax.inject.Inject;

public class SelfController extends DeviceController {
    private static final String TAG = "SelfController";
    @Inject
    FragmentManager mFragmentManager;
    @Inject
    LifecycleOwner mControllerLifecycleOwner;
    @Inject
    HeadsetFeatureSwitcher mHeadsetFeatureSwitcher;

    /**
     * Set by casting the device passed to onViewCreated; the same object is returned by
     * getDeviceData and passed to the popup and the tracker.
     */
    private CirculateDevice mDevice;
    private Ball2 mRootView;

    @Inject
    public SelfController(ComponentActivity context, DeviceListViewTreeRoot deviceListViewTreeRoot) {
        super(context, deviceListViewTreeRoot);
    }

    @Override
    public IDevice getDeviceData() {
        return mDevice;
    }

    /**
     * Picks the tablet or phone local-name string from Build.IS_TABLET; onViewCreated picks the
     * same strings with the same test, so the two places must change together.
     */
    @Override
    public String getTitle() {
        return Build.IS_TABLET
                ? getOwnerActivityContext().getString(R.string.circulate_local_pad_name)
                : getOwnerActivityContext().getString(R.string.circulate_local_phone_name);
    }

    @Override
    public String getDeviceCategory() {
        return "self";
    }

    /**
     * Returns false for every state, and getConnectState below returns -1 for every protocol,
     * whatever the argument.
     */
    @Override
    public boolean containsState(int state) {
        return false;
    }

    @Override
    public int getConnectState(int protocol) {
        return -1;
    }

    @Override
    public void onViewCreated(IDevice d) {
        super.onViewCreated(d);

        // The cast throws ClassCastException if any other IDevice is passed, so this controller
        // only works with CirculateDevice data.
        mDevice = (CirculateDevice) d;
        mRootView = rootView().findViewById(R.id.root);

        int icon;
        int nameStr;
        if (Build.IS_TABLET) {
            icon = R.drawable.circulate_device_ipad;
            nameStr = R.string.circulate_local_pad_name;
        } else {
            icon = R.drawable.circulate_device_phone;
            nameStr = R.string.circulate_local_phone_name;
        }

        mRootView.setTitle(
                getOwnerActivityContext().getString(nameStr),
                DisplayUtils.getLocalPhoneName(getOwnerActivityContext()));
        mRootView.setIcon(icon);

        // Each tap reopens the popup with the current title and a freshly read local name, then
        // logs a click with the card's priority as its position.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getTitle();
                String subTitle = DisplayUtils.getLocalPhoneName(getOwnerActivityContext());

                StickerPopupFragment.Companion.showWithTitle(mFragmentManager, mDevice.getDeviceInfo(),
                        title, subTitle);

                CirculateEventTracker.INSTANCE.track("click",
                        CirculateEventTrackerHelper.trackerParam("page", "world")
                                .trackerParam(mDevice)
                                .trackerParam("group", "device")
                                .trackerParam("position", Integer.valueOf(getPriority()))
                                .build());
            }
        });

        // Using the activity as the ViewModelProvider owner returns the same StickerViewModel to
        // every caller in that activity. The observation itself is tied to
        // mControllerLifecycleOwner, and results whose status is not SUCCESS are dropped without a
        // redraw.
        StickerViewModel viewModel =
                new ViewModelProvider(mOwnerActivityContext).get(StickerViewModel.class);
        viewModel.loadStickerByDeviceId(d.getPersistId()).observe(mControllerLifecycleOwner,
                res -> {
                    if (res.getStatus() == Status.SUCCESS) {
                        onStickerChange(res.getData());
                    }
                });
    }

    /**
     * Needs mRootView from onViewCreated. The sticker is sized from the device dimensions before
     * StickerUtils draws it: tablets use the pad dimensions with a ratio of 0.824, phones the
     * phone dimensions with 0.7.
     */
    public void onStickerChange(StickerItem item) {
        if (Build.IS_TABLET) {
            mRootView.mStickerIconArgs.updateDeviceInfo(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_height),
                    0.824f);
        } else {
            mRootView.mStickerIconArgs.updateDeviceInfo(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height),
                    0.7f);
        }
        StickerUtils.updateDeviceBall(item, mRootView, getOwnerActivityContext());
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    public int supportMediaType(String type) {
        return 0;
    }

    /**
     * Acts on mBall, not mRootView. State 3 starts the breathing animation and 2 selects the given
     * connection. State 0, or any other value, unselects it only when mediaType is "bluetooth";
     * for other media types those branches just log.
     */
    @Override
    protected void refreshBallState(int state, String connectionId, String mediaType) {
        if (state == 3) {
            Logger.d(TAG, getId() + ", onStartBreathingAnim, " + connectionId);
            mBall.onStartBreathingAnim();
        } else if (state == 2) {
            Logger.d(TAG, getId() + ", onSelected, " + connectionId);
            mBall.onSelected(connectionId);
        } else if (state == 0) {
            Logger.d(TAG, getId() + ", onUnSelected, " + connectionId);
            if ("bluetooth".equals(mediaType)) {
                mBall.onUnSelected(connectionId);
            }
        } else {
            Logger.d(TAG, getId() + ", onUnSelected else, " + connectionId);
            if ("bluetooth".equals(mediaType)) {
                mBall.onUnSelected(connectionId);
            }
        }
    }

    /**
     * While the headset feature switcher is open, the method returns at once and the last count
     * stays on screen. Otherwise it counts the entries whose getHeadset is true. Three connected
     * devices of which two are headsets give 2, an empty list sets the count to 0, and a null list
     * throws NullPointerException in the loop.
     */
    public void updateConnectedBluetoothDevice(List<BluetoothDeviceDesc> connectedDevices) {
        if (mHeadsetFeatureSwitcher.isOpen()) {
            return;
        }
        int headsetNum = 0;
        for (BluetoothDeviceDesc desc : connectedDevices) {
            if (desc.getHeadset()) {
                headsetNum++;
            }
        }
        mRootView.setHeadsetIconNumber(headsetNum);
    }
}
