/*
 * Drives one ball in the device list for a remote device: it binds a CirculateDevice when the view
 * is created, picks the icon and sticker size from the device type, builds the title from type
 * name, room and device name, and opens the sticker popup on click. Service discovery callbacks
 * refresh the stored device info and title, and forward protocol 65536 services to
 * MPACirculateDetailViewModel. supportMediaType maps a device type and media type to 0 or a
 * negative code, and that code decides whether the ball stays enabled during a media drag.
 * Destroying the view clears the TV keyboard cache and the device's popup.
 */
package com.miui.circulate.world.controller.impl;

import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.sticker.StickerViewModel;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.repository.Resource;
import com.miui.circulate.world.sticker.repository.Status;
import com.miui.circulate.world.sticker.utils.RemoteCacheUtils;
import com.miui.circulate.world.sticker.utils.StickerUtils;
import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.CirculateDevice;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.IDevice;
import com.miui.circulate.world.view.ball.Ball2;

import java.util.Locale;

import javax.inject.Inject;

public class RemoteDeviceController extends DeviceController {
    private static final String TAG = "RemoteDeviceController";

    /**
     * The lifecycle owner, fragment manager and audio service are set after construction, so they
     * can be used from onViewCreated onward but not in the constructor.
     */
    @Inject
    LifecycleOwner mControllerLifecycleOwner;
    @Inject
    FragmentManager mFragmentManager;
    @Inject
    AudioService mAudioService;
    /**
     * Both stay null until onViewCreated. getTitle, supportMediaType, getConnectState and
     * containsState check for that case, while the methods that use mRootView expect onViewCreated
     * to have run.
     */
    private CirculateDevice mDevice;
    private Ball2 mRootView;

    @Inject
    public RemoteDeviceController(ComponentActivity ctx, DeviceListViewTreeRoot root) {
        super(ctx, root);
    }

    @Override
    public void onViewCreated(IDevice device) {
        super.onViewCreated(device);
        // The cast requires the IDevice passed here to be a CirculateDevice.
        mDevice = (CirculateDevice) device;
        // mRootView must be found before refreshIcon, which sets its icon and sticker size.
        mRootView = rootView().findViewById(R.id.root);

        refreshIcon();

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device info, title and name are read at click time, so they include any
                // onServiceUpdate changes made since the view was created.
                CirculateDeviceInfo info = mDevice.getDeviceInfo();
                String deviceTitle = getDeviceTitle(mDevice);
                String name = mDevice.getName();
                StickerPopupFragment.Companion.showWithTitle(mFragmentManager, info, deviceTitle, name);
                // The click is also tracked with the device's parameters and with this
                // controller's priority as its position.
                CirculateEventTracker.INSTANCE.track(
                        "click",
                        CirculateEventTrackerHelper.trackerParam("page", "world")
                                .trackerParam(mDevice)
                                .trackerParam("group", "device")
                                .trackerParam("position", getPriority())
                                .build());
            }
        });

        // The StickerViewModel is scoped to the owning activity, so controllers in the same
        // activity share it, while the observation follows the injected controller lifecycle owner
        // and stops once that owner is destroyed.
        StickerViewModel viewModel = new ViewModelProvider(mOwnerActivityContext).get(StickerViewModel.class);
        LiveData<Resource<StickerItem>> stickerLiveData = viewModel.loadStickerByDeviceId(device.getPersistId());
        stickerLiveData.observe(mControllerLifecycleOwner,
                resource -> {
                    // Only successful loads reach the ball; other states leave the current sticker
                    // as it is.
                    if (Status.SUCCESS == resource.getStatus()) {
                        onStickerChange(resource.getData());
                    }
                });


        // The title is set last, once the device is bound.
        refreshView();
    }

    @Override
    public String getDeviceCategory() {
        return "remote";
    }

    @Override
    public IDevice getDeviceData() {
        return mDevice;
    }

    @Override
    public String getTitle() {
        // Before onViewCreated there is no view, so the title is empty. Afterwards the ball's
        // title is wrapped in typographic double quotes, so Living Room TV becomes “Living Room
        // TV”.
        if (mRootView == null) {
            return "";
        }

        return String.format(Locale.getDefault(), "\u201c%s\u201d", mRootView.getTitle());
    }

    // Returns 0 when the device accepts the media type, otherwise a negative reason code.
    @Override
    public int supportMediaType(String mediaType) {
        // No device is bound yet.
        if (mDevice == null) {
            return -7;
        }

        String deviceType = mDevice.getDeviceInfo().devicesType;
        // A null or empty type returns here, so the string switch below never sees null.
        if (TextUtils.isEmpty(deviceType)) {
            return -14;
        }

        // The result stays 0 unless a branch below sets a code. For example, a TV asked for audio
        // keeps 0 when it has service 65536 and gets -8 without it.
        int result = 0;
        switch (deviceType) {
            // Speakers, with or without a screen, accept audio only when service 65536 is present;
            // video always gives -6, and any other media type, bluetooth included, gives -2.
            case "ScreenSound":
            case "Sound": {
                if (TextUtils.equals(mediaType, "audio")) {
                    if (!mDevice.hasTargetProtocolService(65536)) {
                        result = -8;
                    }
                } else if (TextUtils.equals(mediaType, "video")) {
                    result = -6;
                } else {
                    result = -2;
                }
                break;
            }
            // A phone never accepts audio (-15) or video (-16), and bluetooth needs service
            // 393216.
            case "AndroidPhone": {
                if (TextUtils.equals(mediaType, "audio")) {
                    result = -15;
                } else if (TextUtils.equals(mediaType, "video")) {
                    result = -16;
                } else if (TextUtils.equals(mediaType, "bluetooth")) {
                    if (!mDevice.hasTargetProtocolService(393216)) {
                        result = -18;
                    }
                } else {
                    result = -2;
                }
                break;
            }
            // A pad refuses audio with -17, accepts video only with service 196608, and accepts
            // bluetooth only with 393216.
            case "AndroidPad": {
                if (TextUtils.equals(mediaType, "audio")) {
                    result = -17;
                } else if (TextUtils.equals(mediaType, "video")) {
                    if (!mDevice.hasTargetProtocolService(196608)) {
                        result = -10;
                    }
                } else if (TextUtils.equals(mediaType, "bluetooth")) {
                    if (!mDevice.hasTargetProtocolService(393216)) {
                        result = -18;
                    }
                } else {
                    result = -2;
                }
                break;
            }
            // A TV is the only type here that can accept all three media types, each gated by its
            // own service: 65536 for audio, 262145 for video and 393216 for bluetooth.
            case "TV": {
                if (TextUtils.equals(mediaType, "audio")) {
                    if (!mDevice.hasTargetProtocolService(65536)) {
                        result = -8;
                    }
                } else if (TextUtils.equals(mediaType, "video")) {
                    if (!mDevice.hasTargetProtocolService(262145)) {
                        result = -9;
                    }
                } else if (TextUtils.equals(mediaType, "bluetooth")) {
                    if (!mDevice.hasTargetProtocolService(393216)) {
                        result = -18;
                    }
                } else {
                    result = -2;
                }
                break;
            }
            // A PC without the 65536 service gets -20 when isPCSupportMelmeZaAudio is true for it,
            // otherwise -19. Bluetooth has no branch here, so it returns -2.
            case "Windows": {
                if (TextUtils.equals(mediaType, "audio")) {
                    if (mDevice.hasTargetProtocolService(65536)) {
                        result = 0;
                    } else {
                        if (mAudioService.isPCSupportMelmeZaAudio(mDevice.getDeviceInfo())) {
                            result = -20;
                        } else {
                            result = -19;
                        }
                    }
                } else if (TextUtils.equals(mediaType, "video")) {
                    if (!mDevice.hasTargetProtocolService(196608)) {
                        result = -10;
                    }
                } else {
                    result = -2;
                }
                break;
            }
            // An explicit unknown type and any unlisted type both give -11.
            case "unknown": {
                result = -11;
                break;
            }
            default: {
                result = -11;
                break;
            }
        }

        return result;
    }

    @Override
    public void onMediaStartDrag(String mediaType) {
        super.onMediaStartDrag(mediaType);
        // While media is dragged, the ball is enabled only for a device that returns 0 for that
        // type. For example, a phone dragged audio gets -15 and is disabled.
        mRootView.setBallEnabled(supportMediaType(mediaType) == 0);
    }

    @Override
    public void onMediaStopDrag(String mediaType) {
        super.onMediaStopDrag(mediaType);
        // Stopping re-enables the ball whatever the dragged media type was.
        mRootView.setBallEnabled(true);
    }

    public void onServiceFound(CirculateDeviceInfo info, EvreVikInfo service) {
        // Without a bound device the found service is dropped and not passed to the view model
        // either.
        if (mDevice != null) {
            mDevice.updateDeviceInfo(info);
            // Only services with protocol type 65536 are reported to the detail view model, the
            // same filter that onServiceLost uses.
            if (service.protocolType == 65536) {
                MPACirculateDetailViewModel.INSTANCE.onDeviceFound(info);
            }
        }

        // This runs with or without a device; with none it goes to refreshNoContent, which does
        // nothing.
        refreshView();
    }

    public void onServiceLost(CirculateDeviceInfo info, EvreVikInfo service) {
        // A lost service leaves mDevice untouched; only the view model hears of a lost 65536
        // service, even when no device is bound.
        Logger.d(TAG, "onServiceLost, id:" + mId);
        if (service.protocolType == 65536) {
            MPACirculateDetailViewModel.INSTANCE.onDeviceLost(info);
        }
    }

    public void onServiceUpdate(CirculateDeviceInfo info, EvreVikInfo service) {
        boolean typeChanged = false;
        if (mDevice != null) {
            // The comparison is made before updateDeviceInfo, so it sees the type held before this
            // update.
            typeChanged = !TextUtils.equals(mDevice.getDeviceType(), info.devicesType);
            mDevice.updateDeviceInfo(info);
        }

        // The title is redrawn on every update, but the icon only when the device type changed, so
        // the TV keyboard cache reset in refreshIcon does not rerun on each update.
        refreshView();

        if (typeChanged) {
            refreshIcon();
        }
    }

    /**
     * Called from the sticker observer in onViewCreated with data from a successful load; it needs
     * mRootView to be set.
     */
    public void onStickerChange(StickerItem sticker) {
        StickerUtils.updateDeviceBall(sticker, mRootView, getOwnerActivityContext());
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        // Undoes the keyboard cache entry that refreshIcon writes for a TV. Audio groups skip the
        // removal, just as refreshIcon skips the TV branch for them.
        if (mDevice != null && !mDevice.isAudioGroup()
                && "TV".equals(mDevice.getDeviceInfo().devicesType)
        ) {
            RemoteCacheUtils.removeKeyboardCache(mDevice.getDeviceInfo().id);
        }
        // The sticker popup for this device is dismissed whenever the view is destroyed with a device bound.
        if (mDevice != null) {
            StickerPopupFragment.Companion.dismissForDevice(mFragmentManager, mDevice.mDeviceInfo);
        }
    }

    private void refreshView() {
        if (mDevice == null) {
            refreshNoContent();
        } else {
            refreshWithDeviceInfo(mDevice);
        }
    }

    private void refreshNoContent() {
    }

    /**
     * Sets the ball icon and the sticker frame width, height and scale for the device type. No
     * device and unknown types fall back to the speaker icon with phone sizing and scale 0.7.
     */
    private void refreshIcon() {
        if (mDevice == null) {
            mRootView.setIcon(R.drawable.circulate_device_speaker);
            mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height), 0.7f);
            return;
        }

        // An audio group is checked before the type switch, so its type is ignored; it uses the
        // audio group width with the phone height.
        if (mDevice.isAudioGroup()) {
            mRootView.setIcon(R.drawable.circulate_device_audio_group);
            mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_audio_group_width),(int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height), 0.7f);
            return;
        }

        switch (mDevice.getDeviceInfo().devicesType) {
            case "AndroidPad":
                mRootView.setIcon(R.drawable.circulate_device_ipad);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_height), 0.824f);
                break;
            case "ScreenSound":
                mRootView.setIcon(R.drawable.circulate_device_speaker_withscreen);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_screen_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_screen_height), 0.824f);
                break;
            case "AndroidPhone":
                mRootView.setIcon(R.drawable.circulate_device_phone);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height), 0.7f);
                break;
            case "TV":
                mRootView.setIcon(R.drawable.circulate_device_television);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_tv_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_tv_height), 1.0f);
                // Only TVs write a keyboard cache entry, reset to false each time the icon is
                // refreshed; onViewDestroy removes it.
                RemoteCacheUtils.setKeyboardCache(mDevice.getDeviceInfo().id,false);
                break;
            case "Windows":
                mRootView.setIcon(R.drawable.circulate_device_notebook);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pc_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pc_height), 1.f);
                break;
            case "Sound":
                mRootView.setIcon(R.drawable.circulate_device_speaker);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width),(int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height), 0.7f);
                break;
            default:
                mRootView.setIcon(R.drawable.circulate_device_speaker);
                mRootView.mStickerIconArgs.updateDeviceInfo((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width), (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height), 0.7f);
                break;
        }
    }


    /**
     * Builds the type part of the title. TVs and both speaker kinds may get a room prefix, and
     * unlisted types pass an empty type label to setTitle alongside the device name.
     */
    private void refreshWithDeviceInfo(@NonNull CirculateDevice device) {
        CirculateDeviceInfo info = device.getDeviceInfo();
        String type = null;
        switch (info.devicesType) {
            case "Windows":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_pc);
                break;
            case "AndroidPad":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_pad);
                break;
            case "TV":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_tv);
                break;
            case "AndroidPhone":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_phone);
                break;
            case "Sound":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_wifi_speaker);
                break;
            case "ScreenSound":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_wifi_speaker_with_screen);
                break;
            default:
                type = "";
        }
        String name = device.getName();
        mRootView.setTitle(type, name);
    }

    /**
     * Returns the type name alone unless deviceProperties holds a non-empty room_name. In that
     * case the format string is filled with the room first and the type second, so room Kitchen
     * and a TV give the format applied to (Kitchen, TV name).
     */
    private String getPublicDeviceTitleWithPrefix(CirculateDeviceInfo info, int id) {
        String type = getOwnerActivityContext().getResources().getString(id);
        ExtraBundle bundle = info.deviceProperties;
        String roomName = "";
        if (bundle != null) {
            roomName = bundle.getString("room_name", "");
        }
        if (!TextUtils.isEmpty(roomName)) {
            type = getOwnerActivityContext().getResources().getString(R.string.circulate_public_device_title_format, roomName, type);
        }
        return type;
    }

    @Override
    public int getConnectState(int protocolType) {
        // -1 means no device is bound and -3 means the device has no service of that protocol;
        // otherwise the state of the first service whose protocol matches is returned.
        if (mDevice == null) {
            return -1;
        }
        for (EvreVikInfo info: mDevice.getDeviceInfo().circulateServices) {
            if (info.protocolType == protocolType) {
                return info.getConnectState();
            }
        }
        
        return -3;
    }

    @Override
    public boolean containsState(int state) {
        if (mDevice == null) {
            return false;
        }
        // Returns true as soon as any service of the device is in the given state, and false with
        // no device or no match.
        for (EvreVikInfo info: mDevice.getDeviceInfo().circulateServices) {
            if (info.getConnectState() == state) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same type mapping as refreshWithDeviceInfo and supplies the sticker popup title.
     * Unlisted types fall through a switch with no default and return an empty string.
     */
    private String getDeviceTitle(@NonNull CirculateDevice device) {
        CirculateDeviceInfo info = device.getDeviceInfo();
        String type = "";
        switch (info.devicesType) {
            case "Windows":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_pc);
                break;
            case "AndroidPad":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_pad);
                break;
            case "TV":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_tv);
                break;
            case "AndroidPhone":
                type = getOwnerActivityContext().getResources().getString(R.string.circulate_device_type_name_phone);
                break;
            case "Sound":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_wifi_speaker);
                break;
            case "ScreenSound":
                type = getPublicDeviceTitleWithPrefix(info, R.string.circulate_device_type_name_wifi_speaker_with_screen);
                break;
        }
        return type;
    }

}
