/*
 * A card view for one connected device: it picks an icon from the device type and model, offers a
 * disconnect button and a Bluetooth-settings button, and records show and click analytics events.
 * After inflation, onFinishInflate looks up the child views and wires clicks and touch feedback.
 * The host must then call setMainCardView and setDeviceData before any click arrives, because
 * onClick reads deviceInfo and may call mainCardView.dismiss(). setDeviceData also waits for the
 * session connection, which later fills the Bluetooth controller used for disconnecting. Most
 * DeviceCard lifecycle hooks here are empty.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.miui.circulate.api.protocol.bluetooth.BluetoothServiceController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.device.service.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.ui.devicelist.DeviceUtils;
import com.miui.circulate.world.utils.HeadsetDeviceUtils;
import com.miui.circulate.world.utils.MaterialUtils;
import com.miui.circulate.world.utils.HapticUtils;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import circulate.panel.DeviceCard;

import app.service.CirculateSession;

import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

public class BluetoothCardView extends RelativeLayout
        implements View.OnClickListener, DeviceCard {
    /**
     * Set by setDeviceData and read by onClick, both for the disconnect target and for every
     * tracked click.
     */
    protected CirculateDeviceInfo deviceInfo;
    /**
     * Null until the session passed to awaitConnection in setDeviceData is ready; onClick checks
     * for null before disconnecting.
     */
    protected BluetoothServiceController bluetoothProtocol;
    /**
     * Injected by setMainCardView and used to close the card after a blank-area tap or a
     * successful disconnect.
     */
    protected MainCardView mainCardView;
    protected TextView titleView;
    private Button disconnectButton;
    private Button moreSettingButton;
    private ImageView imageView;
    private View blankView;
    private LinearLayout contentLayout;

    public BluetoothCardView(Context context) {
        super(context);
    }

    public BluetoothCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BluetoothCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The views must be looked up before listeners are attached. initClickAndTouchStyles uses
        // disconnectButton and moreSettingButton without null checks, so the layout must contain
        // both.
        super.onFinishInflate();
        setClickable(true);
        initViews();
        initClickAndTouchStyles();
    }

    /**
     * Resolves children by ids from the world module's R. The blank view and the content layout
     * may be absent, and later code checks them for null.
     */
    private void initViews() {
        titleView = findViewById(com.miui.circulate.world.R.id.circulate_bluetooth_card_title);
        disconnectButton = findViewById(com.miui.circulate.world.R.id.circulate_bluetooth_card_disconnect);
        blankView = findViewById(com.miui.circulate.world.R.id.bluetooth_card_blank);
        contentLayout = findViewById(com.miui.circulate.world.R.id.bluetooth_card_content);
        moreSettingButton = findViewById(com.miui.circulate.world.R.id.circulate_bluetooth_card_more_setting);
        imageView = findViewById(com.miui.circulate.world.R.id.circulate_bluetooth_card_image);
    }

    /**
     * Looks up the controller under key 524288. onClick passes the same key to deviceInfo.find, so
     * the controller and the device entry it disconnects come from one service type.
     */
    private void initBluetoothProtocol(CirculateSession session) {
        bluetoothProtocol =
                (BluetoothServiceController) session.getClient().getServiceController(524288);
    }

    /**
     * The blank view and the content layout get this class as their click listener only when they
     * exist. Both buttons always get it, each with its own Folme touch feedback.
     */
    private void initClickAndTouchStyles() {
        if (blankView != null) {
            blankView.setOnClickListener(this);
        }
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        disconnectButton.setOnClickListener(this);

        ITouchStyle touch = Folme.useAt(disconnectButton).touch();
        // A scale of 1 for both DOWN and UP leaves the size unchanged, so the only feedback is a
        // dark tint at alpha 0.08.
        touch.setScale(1f, ITouchStyle.TouchType.DOWN).setScale(1f, ITouchStyle.TouchType.UP);
        touch.setTint(0.08f, 0f, 0f, 0f);
        touch.handleTouchOf(disconnectButton);

        moreSettingButton.setOnClickListener(this);
        // The highlight uses the circulate_more_device_radius dimension as its corner radius, plus
        // a white tint at alpha 0.08. The size again stays unchanged.
        Folme.useAt(moreSettingButton)
                .touch()
                .setTintMode(3)
                .setTouchRadius(getContext()
                                .getResources()
                                .getDimensionPixelSize(com.miui.circulate.world.R.dimen.circulate_more_device_radius))
                .setScale(1f, ITouchStyle.TouchType.DOWN)
                .setScale(1f, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1f, 1f, 1f)
                .handleTouchOf(moreSettingButton);
    }

    /**
     * Maps a "Sound" device's model string to its drawable. Several models share one image, for
     * example "L16A" and "L16B" both give circulate_device_sound. Any unlisted model, including
     * the empty default from setDeviceData, gives the generic circulate_device_speaker.
     */
    private int getSoundDeviceIcon(String v) {
        switch (v) {
            case "L16B":
            case "L16A":
                return R.drawable.circulate_device_sound;
            case "L15A":
                return R.drawable.circulate_device_sound_xiaoaipro_l15a;
            case "LX06":
                return R.drawable.circulate_device_sound_xiaoaipro;
            case "L09A":
            case "L09B":
                return R.drawable.circulate_device_sound_xiaoaipro_art;
            case "L06A":
                return R.drawable.circulate_device_sound_xiaoaipro_l06a;
            case "L17A":
                return R.drawable.circulate_device_soundpro;
            case "M11A":
                return R.drawable.circulate_device_sound_m11a;
            case "M03A":
                return R.drawable.circulate_device_sound_move;
            case "OH1M":
                return R.drawable.circulate_device_sound_oh1m;
            case "OH2":
                return R.drawable.circulate_device_sound_pro_oh2;
            case "OH2P":
                return R.drawable.circulate_device_sound_pro_oh2p;
            case "OH3R":
                return R.drawable.circulate_device_sound_oh3r;
            case "OH3S":
                return R.drawable.circulate_device_sound_oh3s;
            case "OH31P":
                return R.drawable.circulate_device_sound_oh31p;
            default:
                return R.drawable.circulate_device_speaker;
        }
    }

    /**
     * Same lookup for "ScreenSound" devices. "X08C" and "X08E" share the x08c image, and an
     * unknown or empty model falls back to circulate_device_speaker_withscreen.
     */
    private int getScreenSoundDeviceIcon(String v) {
        switch (v) {
            case "OH11":
                return R.drawable.circulate_device_screen_sound_oh11;
            case "OH27":
                return R.drawable.circulate_device_screen_sound_oh27;
            case "X10A":
                return R.drawable.circulate_device_screen_sound_x10a;
            case "X06A":
                return R.drawable.circulate_device_screen_sound_x06a;
            case "X08A":
                return R.drawable.circulate_device_screen_sound_x08a;
            case "X08C":
            case "X08E":
                return R.drawable.circulate_device_screen_sound_x08c;
            case "X8F":
                return R.drawable.circulate_device_screen_sound_x8f;
            case "X4B":
                return R.drawable.circulate_device_screen_sound_x4b;
            default:
                return R.drawable.circulate_device_speaker_withscreen;
        }
    }

    /**
     * Left empty; this card receives its data through setDeviceData instead.
     */
    @Override
    public void bindDevice(CirculateDeviceInfo info) {}

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void destroy() {}

    /**
     * Sets the title, chooses the icon, registers for the session connection, and then records a
     * page_show event.
     */
    @Override
    public void setDeviceData(CirculateDeviceInfo device,
                              String subTitle,
                              String title,
                              boolean islocal,
                              CirculateStateHolder stateHolder,
                              MileRioDeviceManager ringManager) {
        deviceInfo = device;
        titleView.setText(title);
        // The local device and "Headset" types take their icon from HeadsetDeviceUtils. Every
        // other type is matched by its devicesType string; for example "btWatch" gives the watch
        // image, and "Sound" with model "OH2P" gives circulate_device_sound_pro_oh2p.
        if (!"local_device_id".equals(DeviceUtils.getDeviceId(deviceInfo)) &&
                !"Headset".equals(deviceInfo.devicesType)) {
            if (device.devicesType.equals("glasses")) {
                imageView.setImageResource(R.drawable.circulate_device_glasses);
            } else if (device.devicesType.equals("AndroidCar")) {
                imageView.setImageResource(R.drawable.circulate_device_bluetooth);
            } else if (device.devicesType.equals("btCarKit")) {
                imageView.setImageResource(R.drawable.circulate_device_bt_car_kit);
            } else if (device.devicesType.equals("btHeadset")) {
                imageView.setImageResource(R.drawable.circulate_device_bt_headset);
            } else if (device.devicesType.equals("btWatch")) {
                imageView.setImageResource(R.drawable.circulate_device_watch);
            } else if (device.devicesType.equals("btSpeaker")) {
                imageView.setImageResource(R.drawable.circulate_device_bt_speaker);
            } else if (device.devicesType.equals("btHearingAid")) {
                // Hearing aids, "AndroidCar" and any unmatched type all share the generic
                // circulate_device_bluetooth image.
                imageView.setImageResource(R.drawable.circulate_device_bluetooth);
            } else if (device.devicesType.equals("Sound")) {
                device.deviceProperties.getString("device_model", "");
                imageView.setImageResource(
                        getSoundDeviceIcon(device.deviceProperties.getString("device_model", "")));
            } else if (device.devicesType.equals("ScreenSound")) {
                imageView.setImageResource(
                        getScreenSoundDeviceIcon(device.deviceProperties.getString("device_model", "")));
            } else {
                imageView.setImageResource(R.drawable.circulate_device_bluetooth);
            }
        } else {
            imageView.setImageResource(HeadsetDeviceUtils.getHeadsetIconRes(device));
        }
        // The callback fills bluetoothProtocol once a session exists. Until then a disconnect tap
        // only records the click.
        stateHolder.awaitConnection(session -> this.initBluetoothProtocol(session));
        // The page_show event carries device category, type, MAC, model, playback status and
        // whether audio is playing, all derived from deviceInfo.
        CirculateEventTracker.INSTANCE.trackEvent(
                "page_show",
                TrackParams.fromDevice(deviceInfo)
                        .with("page", "device_management")
                        .with("group", "device")
                        .with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo))
                        .with("device", DeviceInfoKt.getDeviceType6(deviceInfo))
                        .with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo))
                        .with("ref_device_model", DeviceInfoKt.getDeviceModel(deviceInfo))
                        .with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo))
                        .with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo))
                        .create());
    }

    @Override
    public void updateSize(int width, int height, boolean smallScreenMode) {}

    @NonNull
    @Override
    public String getTitle() {
        return null;
    }

    @NonNull
    public String getSubTitle() {
        return null;
    }

    @Override
    public CirculateDeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void onResume() {}

    @Override
    public int getPanelLandWidth() {
        return -1;
    }

    @Override
    public int getPanelPortHeight() {
        return -1;
    }

    @Override
    public void onPause() {}

    /**
     * The card itself is the view the host inserts.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (contentLayout != null) {
            MaterialUtils.applyDefaultMaterial(contentLayout);
        } else {
            MaterialUtils.applyDefaultMaterial(this);
        }
    }

    @Override
    public void onClick(View v) {
        HapticUtils.performHaptic(v);
        int id = v.getId();
        String clickContent = "";
        // A blank-area tap closes the card and leaves click_content empty.
        if (id == com.miui.circulate.world.R.id.bluetooth_card_blank) {
            clickContent = "";
            mainCardView.dismiss();
        } else if (id == com.miui.circulate.world.R.id.circulate_bluetooth_card_disconnect) {
            clickContent = getResources().getString(com.miui.circulate.world.R.string.circulate_card_disconnect);
            // The card closes only when the controller is ready and disconnectBluetoothDevice
            // returns true. Otherwise it stays open and the click is still recorded.
            if (bluetoothProtocol != null &&
                    bluetoothProtocol.disconnectBluetoothDevice(deviceInfo.find(524288))) {
                mainCardView.dismiss();
            }
        } else if (id == com.miui.circulate.world.R.id.circulate_bluetooth_card_more_setting) {
            clickContent = getResources().getString(com.miui.circulate.world.R.string.circulate_more_setting);
            // Opens the system Bluetooth settings through the application context. A non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK clears any existing task for
            // that screen first.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().getApplicationContext().startActivity(intent);
            // After the settings screen is launched, the card host is asked to hide the card.
            MLCardManagerHost.INSTANCE.requestHideCard(0, 0L, true);
        }
        CirculateEventTracker.INSTANCE.trackEvent(
                "click",
                TrackParams.fromDevice(deviceInfo)
                        .with("page", "device_management")
                        .with("click_content", clickContent)
                        .with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo))
                        .with("device", DeviceInfoKt.getDeviceType6(deviceInfo))
                        .with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo))
                        .with("ref_device_model", DeviceInfoKt.getDeviceModel(deviceInfo))
                        .with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo))
                        .with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo))
                        .with("expose_source", DeviceInfoKt.getControlCenterTitle(deviceInfo))
                        .with("function_type", "控制功能")
                        .create());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMainCardView(@NonNull MainCardView mainCardView) {
        this.mainCardView = mainCardView;
    }
}
