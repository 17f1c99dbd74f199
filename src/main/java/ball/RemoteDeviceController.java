/*
 * Draws one remote device from the device list as a ball view and answers protocol and
 * connect-state queries about it. The device is stored by bind or setDeviceEntry, and
 * onCreateContent finds the ball. onResume installs the click handler, refreshes title, icons and
 * description, and observes the connected-session live data. Each session passes through
 * onServiceReady, which attaches a PlayStateListener to the session's audio controller and seeds
 * the play icons; onPause detaches it. onServiceConnected and onDeviceUpdated redraw after device
 * changes, using lastEvent and lastDeviceType to decide between a title-only and a full refresh.
 */
package ball;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.ui.devicelist.DeviceIconMapper;
import com.miui.circulate.world.ui.devicelist.DeviceItem;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.ui.devicelist.DeviceUtils;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.utils.HeadsetDeviceUtils;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.watch.WatchDeviceExtensionsKt;

import com.miui.circulate.api.manager.DeviceManager;
import circulate.logutil.CirculateLog;
import app.service.CirculateSession;
import app.state.FlagStore;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

import java.util.Locale;
import java.util.Objects;

/**
 * 对远端设备进行控制，负责渲染 ball 和一些控制行为。
 */
public class RemoteDeviceController extends DeviceController {
    private static final String TAG = "RemoteDeviceController";
    /**
     * Bound list entry, null until bind. refreshSynergyIcon, the car icon updates and the click
     * handler read it without a null check, so they need a bound device.
     */
    DeviceItem device;
    /**
     * Ball view found in onCreateContent. Every refresh and onTargetConnected or
     * onTargetDisconnected draws on it, so content must be created first.
     */
    Ball2 ball;
    /**
     * Owner the session observer is tied to in observeServices.
     */
    LifecycleOwner lifecycleOwner;
    FragmentManager fragmentManager;
    CirculateStateHolder deviceStore;

    /**
     * Controller for service 65536 from the current session. It is replaced on every
     * onServiceReady and may be null when the session has none.
     */
    private AudioServiceControl mAudioController;
    private AudioCallback mAudioListener;
    /**
     * Kept so observeServices can remove the previous observer before adding one, since onResume
     * calls it on each resume.
     */
    private Observer<Object> mServicesObserver;
    CirculateSession serviceHolder;
    /**
     * Event and type seen at the last update, compared in onDeviceUpdated to tell whether a full
     * refresh is needed.
     */
    private ProtocolType lastEvent = ProtocolType.NULL;
    private String lastDeviceType = "";
    /**
     * Last recorded play state, shared with PlayStateListener. Value 2 drives the play icon and
     * the playing text; it starts at 0.
     */
    int prePlayState = 0;
    public RemoteDeviceController(ComponentActivity activity, DeviceListAnimator animator) {
        super(activity, animator);
    }

    /**
     * Picks the main icon. The order is: no device, group by model, headset types, glasses, then
     * types of devices with protocol 524288, then other types. Each branch ends in a default
     * drawable.
     */
    private void refreshIcon() {
        if (device == null) {
            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_speaker);
        } else if (device.isGroup()) {
            // An absent or unlisted model gives "" or an unknown key and falls to the 2_2 group
            // drawable; L16A and L16B share one icon.
            String device_model = device.getDeviceInfo().deviceProperties.getString("device_model", "");
            int resId;
            switch (device_model) {
                case "M03A":
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_5_5;
                    break;
                case "OH2":
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_9_9;
                    break;
                case "LX06":
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_8_8;
                    break;
                case "L17A":
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_7_7;
                    break;
                case "L16A":
                case "L16B":
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_6_6;
                    break;
                default:
                    resId = com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_2_2;
                    break;
            }
            this.ball.setIcon(resId);
        } else {
            // Headset-like types take their icon from HeadsetDeviceUtils, which is given the whole
            // device info.
            if ("Headset".equals(device.getDeviceInfo().devicesType) ||
                    "airPodsHeadPhones".equals(device.getDeviceInfo().devicesType) ||
                    "airPods".equals(device.getDeviceInfo().devicesType)) {
                this.ball.setIcon(HeadsetDeviceUtils.getHeadsetIconRes(device.getDeviceInfo()));
            } else {
                if ("glasses".equals(device.getDeviceInfo().devicesType) || "AudioGlasses".equals(device.getDeviceInfo().devicesType)) {
                    ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_glasses);
                } else if ("airPods".equals(device.getDeviceInfo().devicesType)) {
                    ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_airpods_headset_icon);
                } else if ("airPodsHeadPhones".equals(device.getDeviceInfo().devicesType)) {
                    ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_airpods_headphones_headset_icon);
                } else if ("CameraGlasses".equals(device.getDeviceInfo().devicesType)) {
                    this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_camera_glasses_large);
                } else if (device.hasProtocol(524288)) {
                    switch (device.getDeviceInfo().devicesType) {
                        case "btCarKit":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_bt_car_kit);
                            break;
                        case "btHeadset":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_bt_headset);
                            break;
                        case "btSpeaker":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_bt_speaker);
                            break;
                        case "btWatch":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_watch);
                            break;
                        case "Sound":
                            // Sound types first try a per-model drawable and use the given one
                            // only when the mapper returns 0.
                            setBallIcon(device, this.ball, com.miui.circulate.device.service.R.drawable.circulate_device_speaker);
                            break;
                        case "ScreenSound":
                            setBallIcon(device, this.ball, com.miui.circulate.device.service.R.drawable.circulate_device_speaker_withscreen);
                            break;
                        case "btHearingAid":
                        case "AndroidCar":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_bluetooth);
                            break;
                        default:
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_bluetooth);
                            break;
                    }
                } else {
                    switch (device.getDeviceInfo().devicesType) {
                        case "AndroidPad":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_ipad);
                            break;
                        case "Windows":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_notebook);
                            break;
                        case "TV":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_television);
                            // Marks the TV's id as false in FlagStore each time the icon is drawn;
                            // onPause removes that flag again.
                            FlagStore.setFlag(device.getDeviceInfo().id,false);
                            break;
                        case "Sound":
                            setBallIcon(device, this.ball, com.miui.circulate.device.service.R.drawable.circulate_device_speaker);
                            break;
                        case "ScreenSound":
                            setBallIcon(device, this.ball, com.miui.circulate.device.service.R.drawable.circulate_device_speaker_withscreen);
                            break;
                        case "AndroidPhone":
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_phone);
                            break;
                        case "watch":
                        case "band":
                            ball.setIcon(WatchDeviceExtensionsKt.getDeviceIconRes(device.deviceInfo));
                            break;
                        case "AndroidCar":
                            // A car uses its own icon only when the icon data is a non-empty
                            // String, read as a content URI; a null icon, other data type or ""
                            // gives the car drawable.
                            if (device.deviceInfo.icon == null || (!(device.deviceInfo.icon.getData() instanceof String)) || ((String) device.deviceInfo.icon.getData()).isEmpty()) {
                                this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_car);
                            } else {
                                Icon icon = Icon.createWithContentUri(Uri.parse((String) device.deviceInfo.icon.getData()));
                                this.ball.setIcon(icon);
                            }
                            break;
                        default:
                            this.ball.setIcon(com.miui.circulate.device.service.R.drawable.circulate_device_speaker);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The description is the name with the state text appended without a separator. With no event,
     * no TV cast and prePlayState not 2, the state text is "" and only the name remains.
     */
    private void refreshContentDescription(){
        CirculateLog.logDebug(TAG, "refreshContentDescription:"+getStateDescription(getOwnerActivityContext()));
        ball.setContentDescription(this.device.getName() +getStateDescription(getOwnerActivityContext()));
    }

    /**
     * The last two steps act only for type "AndroidCar". For other devices, the project and play
     * icons keep what onServiceReady or PlayStateListener last set.
     */
    private void refreshAll() {
        refreshIcon();
        refreshSynergyIcon();
        refreshTvCastIcon();
        updateAudioProjectIcon();
        updateSoundPlayIcon();
    }

    private void showEmptyState() {
    }

    /**
     * A null event leaves the badge as it was, while NULL clears it. Enum values not listed fall
     * to default and also leave it unchanged.
     */
    private void refreshSynergyIcon() {
        if(this.device.getDeviceInfo().event != null) {
            CirculateLog.logDebug(TAG, "refreshSynergyIcon:"+this.device.getDeviceInfo().event);
            switch (this.device.getDeviceInfo().event) {
                case TAKE_PHOTO:
                case CAMERA:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_camera);
                    break;
                case CAST:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_cast);
                    break;
                case KM:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_km);
                    break;
                case TELEPHONE:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_phone);
                    break;
                case DESKTOP:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_desktop);
                    break;
                case APP_CONTINUITY:
                    // APP_CONTINUITY shows its own badge only on a car; every other type reuses
                    // the desktop badge.
                    if (this.device.getDeviceInfo().devicesType.equals("AndroidCar")) {
                        ball.setSynergyIcon(R.drawable.circulate_synergy_appcontinuity);
                    } else {
                        ball.setSynergyIcon(R.drawable.circulate_synergy_desktop);
                    }
                    break;
                case CELLULAR:
                    ball.setSynergyIcon(R.drawable.circulate_synergy_cellular);
                    break;
                case NULL:
                    this.ball.setSynergyIcon(0);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The cast badge follows only whether service 262145 is connected, apart from the event badge.
     */
    private void refreshTvCastIcon() {
        if(device != null) {
            CirculateDeviceInfo deviceInfo = this.device.deviceInfo;
            boolean isTvCastConnected = deviceInfo.find(262145) != null && deviceInfo.find(262145).isConnected();
            this.ball.setTVCastIcon(isTvCastConnected ? R.drawable.circulate_synergy_cast : 0);
        }
    }

    /**
     * showEmptyState has no body, so an unbound controller keeps whatever title the ball already
     * had.
     */
    private void refreshDevice() {
        DeviceItem item = this.device;
        if (item == null) {
            showEmptyState();
        } else {
            this.refreshTitle(item);
        }

    }


    /**
     * Header is the localized type name, and the title is the item's display name.
     */
    private void refreshTitle(DeviceItem deviceListItem) {
        CirculateDeviceInfo deviceInfo = deviceListItem.getDeviceInfo();
        String header = DeviceUtils.getDeviceTypeName(getOwnerActivityContext(), deviceInfo);
        String title = deviceListItem.getName();
        this.ball.setTitle(header, title);
    }

    private void observeServices() {
        if (mServicesObserver != null) {
            deviceStore.getConnectedDeviceLiveData().removeObserver(mServicesObserver);
        }
        // Each emitted value is cast to CirculateSession. Because LiveData hands its latest value
        // to a newly active observer, onServiceReady can run again on every resume.
        mServicesObserver = session -> {
            this.onServiceReady((CirculateSession) session);
        };
        deviceStore.getConnectedDeviceLiveData().observe(lifecycleOwner, mServicesObserver);
    }

    /**
     * Shared by the Sound and ScreenSound branches of refreshIcon; the model comes from the
     * device_model property, defaulting to "".
     */
    private void setBallIcon(DeviceItem device, Ball2 ball, int defaultIconResId) {
        String deviceModel = device.getDeviceInfo().deviceProperties.getString("device_model", "");
        int iconResId = DeviceIconMapper.getDrawableRes(deviceModel);
        if (iconResId != 0) {
            ball.setIcon(iconResId);
        } else {
            ball.setIcon(defaultIconResId);
        }
    }
    /**
     * playerOpen true gives the audio-cast text used for the project icon; false gives the
     * music-playing text used for the play icon.
     */
    final String getPlayStateText(Context context, Boolean playerOpen) {
        if (playerOpen) {
            return context.getString(R.string.state_audio_cast);
        }
        return context.getString(R.string.state_music_playing);
    }
    /**
     * Priority runs from the synergy event text, to the mirror text when service 262145 is
     * connected, to the playing text when prePlayState is 2, to "". A NULL event reaches default
     * and falls through to the later checks.
     */
    private String getStateDescription(Context context) {
        String stateDescription = "";
        if(device == null) {
            CirculateLog.logVerbose(TAG, "mDevice is null");
            return null;
        }
        //将合作能力和一些状态显示在状态栏
        if (device.getDeviceInfo().event != null) {
            CirculateLog.logDebug(TAG, "stateContentDescription:" + device.getDeviceInfo().event);
            switch (device.getDeviceInfo().event) {
                case TAKE_PHOTO:
                    stateDescription = context.getString(R.string.state_take_photo);
                    return stateDescription;
                case CAMERA:
                    stateDescription = context.getString(R.string.state_camera_synergy);
                    return stateDescription;
                case CAST:
                    stateDescription = context.getString(R.string.state_mirror);
                    return stateDescription;
                case KM:
                    stateDescription = context.getString(R.string.state_hid_synergy);
                    return stateDescription;
                case TELEPHONE:
                    stateDescription = context.getString(R.string.state_call_synergy);
                    return stateDescription;
                case DESKTOP:
                    stateDescription = context.getString(R.string.state_screen_synergy);
                    return stateDescription;
                case APP_CONTINUITY:
                    stateDescription = context.getString(R.string.state_app_continuity);
                    return stateDescription;
                case CELLULAR:
                    stateDescription = context.getString(R.string.state_cellular_synergy);
                    return stateDescription;
                default:
                    break;
            }
        }
        CirculateDeviceInfo deviceInfo = device.deviceInfo;
        boolean isTvCastConnected = deviceInfo.find(262145) != null && deviceInfo.find(262145).isConnected();
        if(isTvCastConnected) {
            stateDescription = context.getString(R.string.state_mirror);
            return stateDescription;
        }
        if (prePlayState == 2) {
            stateDescription = getPlayStateText(getOwnerActivityContext(), false);
        }
        return stateDescription;
    }

    /**
     * When DeviceInfoKt reports audio playing, the answer is prePlayState == 2; otherwise it is
     * the ball's own play-icon state.
     */
    private boolean isMusicPlaying(CirculateDeviceInfo deviceInfo) {
        if (DeviceInfoKt.isAudioPlaying(deviceInfo)) {
            return prePlayState == 2;
        }
        return ball.getSoundPlayState();
    }

    /**
     * Removes the old listener first so a repeated session does not leave two listeners attached.
     * If the new session has no controller for 65536, it returns after that with nothing attached.
     */
    private void onServiceReady(CirculateSession circulateSession) {
        if (mAudioController != null && mAudioListener != null) {
            mAudioController.removeListener(mAudioListener);
        }
        this.serviceHolder = circulateSession;
        this.mAudioController = (AudioServiceControl) this.serviceHolder.getClient().getServiceController(65536);
        CirculateLog.logDebug(TAG,"remote mAudioController"+ mAudioController);
        if(mAudioController == null){
            return;
        }
        mAudioListener = new PlayStateListener(this);
        this.mAudioController.addListener(mAudioListener);
        // Seeding runs only without a real event; any event other than NULL hides the play icon
        // instead, as PlayStateListener does.
        if (device != null && (device.deviceInfo.event == null
                || device.deviceInfo.event == ProtocolType.NULL)) {
            // The project icon reads the play state of the local device from DeviceManager, not of
            // the target. This branch does not write prePlayState.
            if (getTargetInfo().getDevices().get(0) != null && getTargetInfo().getDevices().get(0).find(65536) != null &&
                    getTargetInfo().getDevices().get(0).find(65536).isConnected() && getTargetInfo().getDevices().get(0).id != null) {
                CirculateDeviceInfo circulateDeviceInfo = ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
                if (mAudioController.getPlayState(circulateDeviceInfo) == 2) {
                    this.ball.setAudioProjectIcon(true);
                    ball.setContentDescription(this.device.getName() +getPlayStateText(getOwnerActivityContext(),true));
                } else {
                    ball.setAudioProjectIcon(false);

                }
            } else if (getTargetInfo().getDevices().get(0) != null) {
                // Otherwise the target's own state is read and recorded in prePlayState, so
                // PlayStateListener skips a callback that repeats it.
                int playState = mAudioController.getPlayState(getTargetInfo().getDevices().get(0));
                if (playState == 2) {
                    this.ball.setSoundPlayIcon(R.drawable.circulate_sound_play_icon);
                    ball.setContentDescription(this.device.getName() +getPlayStateText(getOwnerActivityContext(),false));
                } else {
                    ball.setSoundPlayIcon(0);
                }
                prePlayState = playState;
            }
        } else {
            CirculateLog.logDebug(TAG, "has device event, hide SoundPlayIcon");
            ball.setSoundPlayIcon(0);
        }

    }

    /**
     * Car only: the icon shows when service 65536 is connected and the event is exactly NULL. A
     * null event makes the first test false and turns the icon off.
     */
    private void updateAudioProjectIcon() {
        if (Objects.equals(device.deviceInfo.devicesType, "AndroidCar") &&
                device.deviceInfo.find(65536) != null &&
                device.deviceInfo.find(65536).isConnected() &&
                device.getDeviceInfo().event  == ProtocolType.NULL) {
            CirculateLog.logDebug(TAG, "Car  setAudioProjectIcon true");
            ball.setAudioProjectIcon(true);
        } else if (Objects.equals(device.deviceInfo.devicesType, "AndroidCar")) {
            CirculateLog.logDebug(TAG, "Car  setAudioProjectIcon false");
            ball.setAudioProjectIcon(false);
        }
    }
    /**
     * Car only: a null event leaves the icon untouched, any other event hides it, and NULL shows
     * it when prePlayState is 2.
     */
    private void updateSoundPlayIcon() {
        if (Objects.equals(device.deviceInfo.devicesType, "AndroidCar")) {
            if (device.getDeviceInfo().event != null) {
                if (device.getDeviceInfo().event != ProtocolType.NULL) {
                    CirculateLog.logDebug(TAG, "hide SoundPlayIcon. SynergyEvent:" + device.getDeviceInfo().event);

                    ball.setSoundPlayIcon(0);
                } else {
                    CirculateLog.logDebug(TAG, "set SoundPlayIcon. mPrePlayState:" + prePlayState);
                    if (prePlayState == 2) {
                        ball.setSoundPlayIcon(R.drawable.circulate_sound_play_icon);
                    } else {
                        ball.setSoundPlayIcon(0);
                    }
                }
            }
        }
    }

    /**
     * Entries that are not DeviceItem fail the cast in setDeviceEntry with ClassCastException.
     */
    @Override
    public void bind(Object deviceListItem) {
        DeviceListItem deviceListItem1 = (DeviceListItem) deviceListItem;
        this.setDeviceEntry(deviceListItem1);
    }

    /**
     * Records the values without a redraw, so the next onDeviceUpdated with the same event and
     * type does only a title refresh.
     */
    public void updateLastState(CirculateDeviceInfo deviceInfo) {
        lastEvent = deviceInfo.event;
        lastDeviceType = deviceInfo.devicesType;
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        // The ball is looked up with the content, so a device found while the list is paused is drawn.
        this.ball = (Ball2) this.rootView().findViewById(R.id.root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is set on every resume, before any refresh.
        this.ball
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CirculateLog.logDebug(TAG, "onClick: deviceName is " + device.getName());
                                HapticUtils.performHaptic(v);

                                CirculateDeviceInfo deviceInfo = device.getDeviceInfo();
                                String deviceTypeName = DeviceUtils.getDeviceTypeName(getOwnerActivityContext(), deviceInfo);

                                // The popup is opened with supportOpenMelmeZaDetail cleared on the
                                // shared device info.
                                deviceInfo.supportOpenMelmeZaDetail = false;
                                String deviceName = device.getName();

                                ExtraBundle deviceProperties = deviceInfo.deviceProperties;
                                if (deviceProperties != null && deviceProperties.getAll() != null) {
                                    // click_on_glasses is set to false only when the key is
                                    // already present; it is never added.
                                    if (deviceProperties.containsKey("click_on_glasses")) {
                                        deviceProperties.getAll().putBoolean("click_on_glasses", false);
                                    }
                                }

                                StickerPopupFragment.Companion.showWithTitle(fragmentManager, deviceInfo, deviceTypeName, deviceName);

                                // Only Sound and ScreenSound devices are reported to the detail
                                // view model on click.
                                if ("ScreenSound".equals(deviceInfo.devicesType)
                                        || "Sound".equals(deviceInfo.devicesType)) {
                                    MPACirculateDetailViewModel.INSTANCE.onDeviceFound(deviceInfo);
                                }

                                // play_status comes from isMusicPlaying, so it mixes prePlayState
                                // and the ball's icon state as described there.
                                CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams
                                        .fromDevice(deviceInfo)
                                        .with("page", "world")
                                        .fromDeviceItem(device)
                                        .with("group", "device")
                                        .with("position", getPosition())
                                        .with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo))
                                        .with("device", DeviceInfoKt.getDeviceType6(deviceInfo))
                                        .with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo))
                                        .with("ref_device_model", DeviceInfoKt.getDeviceModel(deviceInfo))
                                        .with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo))
                                        .with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo))
                                        .with("play_status", isMusicPlaying(deviceInfo))
                                        .create());
                            }
                        }
                );
        // Icons and description are drawn before the session is observed, so play state seeded by
        // onServiceReady is not overwritten by this refresh.
        this.refreshDevice();
        this.refreshAll();
        refreshContentDescription();
        this.observeServices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Groups and non-TV types keep their FlagStore entry; only a TV's flag, set in
        // refreshIcon, is removed.
        if (device == null || device.isGroup()) {
            // 设备组不用处理
        } else if ("TV".equals(this.device.getDeviceInfo().devicesType)) {
            FlagStore.removeFlag(device.getDeviceInfo().id);
        }
        StickerPopupFragment.Companion.dismissForDevice(fragmentManager, this.device.deviceInfo);
        // Detaches the listener added in onServiceReady; the next resume reattaches it through
        // observeServices.
        if (mAudioController != null) {
            mAudioController.removeListener(mAudioListener);
        }
    }

    /**
     * True as soon as any listed service has the type, false for no device or no match.
     */
    @Override
    public boolean isFeatureSupported(int protocolType) {
        if(device == null) {
            return false;
        }
        for (EvreVikInfo service : device.getDeviceInfo().circulateServices) {
            if(service.protocolType == protocolType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 with no device, the first matching service's state, or -3 when none matches.
     */
    @Override
    public int queryConnectState(int protocolType) {
        if(device == null) {
            return -1;
        }
        for (EvreVikInfo service : device.getDeviceInfo().circulateServices) {
            if(service.protocolType == protocolType) {
                return service.getConnectState();
            }
        }
        return -3;
    }

    @Override
    public String getCategory() {
        return "remote";
    }

    /**
     * May be null before bind. PlayStateListener and onServiceReady take get(0) of its device
     * list.
     */
    @Override
    public DeviceListItem getTargetInfo() {
        return device;
    }

    @Override
    public String getTitle() {
        if (ball == null) {
            return "";
        }
        // Wraps the title in curly quotes. Before the content binds the ball, the title is the empty
        // string.
        return String.format(Locale.getDefault(), "\u201c%s\u201d", ball.getTitle());
    }

    /**
     * The ball is enabled only when queryDeviceIndex gives 0; for example, "video" on a Sound
     * device yields -6 and disables it.
     */
    @Override
    public void onTargetConnected(String protocol) {
        super.onTargetConnected(protocol);
        ball.setBallEnabled(queryDeviceIndex(protocol) == 0);
    }

    @Override
    public void onTargetDisconnected(String protocol) {
        super.onTargetDisconnected(protocol);
        ball.setBallEnabled(queryDeviceIndex(protocol) == 0);
    }

    /**
     * Gives 0 when the device can take the protocol, else a negative code. -7 means no device, -14
     * an empty type, -11 an unlisted type and -2 an unlisted protocol. For example, a TV asked for
     * "headset" gives 0 with protocol 393216 and -18 without.
     */
    @Override
    public int queryDeviceIndex(String protocol) {
        if(device == null) {
            return -7;
        }
        String deviceType = device.getDeviceInfo().devicesType;
        if(TextUtils.isEmpty(deviceType)) {
            return -14;
        }
        switch (deviceType) {
            case "ScreenSound":
            case "Sound":
                if ("audio".equals(protocol)) {
                    return device.hasProtocol(65536) ? 0 : -8;
                }
                if("video".equals(protocol)) {
                    return -6;
                }
                return -2;
            case "TV":
                if ("audio".equals(protocol)) {
                    return device.hasProtocol(65536) ? 0 : -8;
                }
                if("video".equals(protocol)) {
                    return device.hasProtocol(262145) ? 0 : -9;
                }
                if ("headset".equals(protocol)) {
                    return device.hasProtocol(393216) ? 0 : -18;
                }
                return -2;
            case "AndroidPhone":
                if("audio".equals(protocol)) {
                    return -15;
                }
                if("video".equals(protocol)) {
                    return -16;
                }
                if ("headset".equals(protocol)) {
                    return device.hasProtocol(393216) ? 0 : -18;
                }
                return -2;
            case "AndroidPad":
                // A pad always answers -17 for "audio", whatever its protocols.
                if("audio".equals(protocol)) {
                    return -17;
                }
                if("video".equals(protocol)) {
                    return device.hasProtocol(196608) ? 0 : -10;
                }
                if ("headset".equals(protocol)) {
                    return device.hasProtocol(393216) ? 0 : -18;
                }
                return -2;
            case "Windows":
                if("audio".equals(protocol)) {
                    if(device.hasProtocol(65536)) {
                        return 0;
                    }
                    // Windows without protocol 65536 returns -3 until a session has been received,
                    // then -20 or -19 by the client's PC audio check.
                    if (serviceHolder == null) {
                        CirculateLog.logDebug(TAG,"check pc support, mServiceManager is null");
                        return -3;
                    } else if(serviceHolder.getClient().supportsPcAudio(device.getDeviceInfo())) {
                        return -20;
                    } else {
                        return -19;
                    }
                }
                if("video".equals(protocol)) {
                    return device.hasProtocol(196608) ? 0 : -10;
                }
                return -2;
            default:
                break;
        }
        return -11;
    }

    /**
     * Public entry that redraws only the cast badge, leaving the other icons as they are.
     */
    public void refreshTvCast() {
        this.refreshTvCastIcon();
    }

    public void setDeviceEntry(DeviceListItem deviceListItem) {
        // The base class binds first, then the entry is kept as DeviceItem for the rendering code.
        super.bind(deviceListItem);
        this.device = (DeviceItem) deviceListItem;
    }

    /**
     * Updates the entry and the last state before redrawing. A connected service 65536 also
     * reports the device to the detail view model.
     */
    public void onServiceConnected(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        if (this.device != null) {
            this.device.updateDevice(deviceInfo);
            lastEvent = deviceInfo.event;
            lastDeviceType = deviceInfo.devicesType;
            if (serviceInfo.protocolType == 65536) {
                MPACirculateDetailViewModel.INSTANCE.onDeviceFound(deviceInfo);
            }
        }

        this.refreshDevice();
        this.refreshAll();
    }

    /**
     * Only the view model is told of a lost 65536 service; the ball is not redrawn here.
     */
    public void onServiceLost(CirculateDeviceInfo deviceInfo, EvreVikInfo protocol) {
        CirculateLog.logInfo(TAG,"onServiceLost, id:" + getId());
        if(protocol.protocolType == 65536) {
            MPACirculateDetailViewModel.INSTANCE.onDeviceLost(deviceInfo);
        }
    }

    public void onDeviceUpdated(CirculateDeviceInfo deviceInfo,EvreVikInfo protocol) {
        boolean typeChanged = false;
        if (device != null) {
            // The type change is measured before updateDevice overwrites the stored type.
            typeChanged = !TextUtils.equals(device.getDeviceType(), deviceInfo.devicesType);
            this.device.updateDevice(deviceInfo);
        }
        this.refreshDevice();

        // Event and type are checked with == against the recorded values, and the record is
        // updated before the decision.
        boolean same = (lastEvent == deviceInfo.event && lastDeviceType == deviceInfo.devicesType);
        lastEvent = deviceInfo.event;
        lastDeviceType = deviceInfo.devicesType;
        // A change in event or type redraws everything, and a TV redraws everything even when
        // nothing changed. For example, a Sound device with the same event only gets a title
        // refresh.
        if (!same || typeChanged) {
            this.refreshAll();
        } else if (TextUtils.equals(lastDeviceType, "TV")){
            this.refreshAll();
        }

    }
}
