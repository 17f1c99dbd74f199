/*
 * A row view for one TV device on a card: it shows the device name, dims and disables itself while
 * the device is offline, and styles its "more" button by whether the device's DrariRo service is
 * connected. bindDeviceInfo must run first, since it stores the device, the card and the host,
 * wires the child views and registers a session message callback. Connect-state messages for the
 * same device restyle the button. Clicks on the remote-control icon, the more icon or the device
 * area record the device on the card and push the matching panel for the current orientation.
 * release unregisters the callback.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import app.service.CirculateSession;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;

import circulate.logutil.CirculateLog;

import java.util.Objects;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class TvControlItemView extends LinearLayout implements View.OnClickListener, LifecycleOwner  {

    private static final String TAG = "TvControlView";


    private TextView deviceNameView;
    private ImageView remoteControlIcon;
    private ImageView moreIcon;
    private CirculateDeviceInfo deviceInfo;
    private TextView deviceStateView;
    private LinearLayout deviceContainer;
    private LinearLayout deviceLayout;
    /**
     * Starts true because a freshly built view is already at full alpha and enabled, so only a
     * device that starts offline needs a visible change.
     */
    private boolean lastOnline = true;

    private MainCardView cardView;
    private CirculateStateHolder cardHost;

    /**
     * A single instance is kept so the same object can be handed to both addHandler and
     * removeHandler.
     */
    private final MessageCallback messageCallback = new MessageCallback();

    public TvControlItemView(Context context) {
        super(context);
    }

    public TvControlItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvControlItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consumes every touch that reaches this layout itself, so those touches are not passed on to
     * parent views; the clickable children still handle their own clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Records a click on the "device_group" page for "tv_group", with the given label as the click
     * content.
     */
    private void reportClick(String info){
        CirculateEventTracker.INSTANCE.trackEvent("click",
                TrackParams.with("page", "device_group")
                        .with("device", "tv_group")
                        .with("click_content", info).create());
    }

    /**
     * Messages about other devices are ignored; only an update for the bound device's id restyles
     * the more button.
     */
    private void handleConnectStateChange(CirculateDeviceInfo info) {
        CirculateLog.logDebug(TAG, "handleConnectStateChange");
        if (!Objects.equals(info.id, deviceInfo.id)) {
            return;
        }
        updateMoreButton(info);
    }

    /**
     * Needs deviceInfo to be set already, because it sets the name and the button style from it;
     * for that reason bindDeviceInfo stores the device before calling this.
     */
    private void bindViews() {
        deviceNameView = findViewById(R.id.device_name);
        remoteControlIcon = findViewById(R.id.remote_control_icon);
        moreIcon = findViewById(R.id.device_more_icon);
        deviceStateView = findViewById(R.id.device_state);
        deviceContainer = findViewById(R.id.device_container);
        deviceLayout = findViewById(R.id.ll_device);
        remoteControlIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        // Both icons get a press scale and a light dark tint through Folme; the device area only
        // gets the click listener.
        Folme.useAt(remoteControlIcon).touch().setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.15f, 0f, 0f, 0f)
                .handleTouchOf(remoteControlIcon);
        Folme.useAt(moreIcon).touch().setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.15f, 0f, 0f, 0f)
                .handleTouchOf(moreIcon);
        deviceNameView.setText(deviceInfo.devicesName);
        updateMoreButton(deviceInfo);
    }

    private void registerCallback(CirculateSession session) {
        session.addHandler(messageCallback);
    }

    private void unregisterCallback(CirculateSession session) {
        session.removeHandler(messageCallback);
    }

    /**
     * Changes the display only when the online flag differs from the last one shown. Example:
     * lastOnline true with isComposeDeviceOnline false switches to the offline look and stores
     * false, and a second call with the same value does nothing.
     */
    private void updateOnlineState() {
        if (lastOnline == deviceInfo.isComposeDeviceOnline) {
            return;
        }
        lastOnline = deviceInfo.isComposeDeviceOnline;
        if (deviceInfo.isComposeDeviceOnline) {
            showOnline();
        } else {
            showOffline();
        }
    }

    /**
     * Looks up the device's service of the given type and chooses the state label and the icon
     * from its connected flag.
     */
    private void updateMoreButton(CirculateDeviceInfo info) {
        CirculateLog.logDebug(TAG,"updataMoreButton");
        // 262144: service type of the DrariRo service
        EvreVikInfo drariroServiceInfo =
                info.find(262144);
        // Without the DrariRo service the row is left exactly as it was.
        if (drariroServiceInfo == null) {
            CirculateLog.logDebug(TAG,"updataMoreButton drariroServiceInfo is null");
            return;
        }
        boolean isConnect = drariroServiceInfo.isConnected();
        if (isConnect) {
            deviceStateView.setVisibility(VISIBLE);
            moreIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.circulate_compose_tv_more_light));
        } else {
            // When the service is disconnected the state label is removed and the container is
            // centred, so the name sits alone in the middle.
            deviceStateView.setVisibility(GONE);
            deviceContainer.setGravity(Gravity.CENTER);
            moreIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.circulate_compose_tv_more));
        }
    }

    /**
     * The order matters: the fields must be set before bindViews reads deviceInfo, and the
     * callback is registered once the host supplies a session.
     */
    public void bindDeviceInfo(CirculateDeviceInfo info, MainCardView cardView, CirculateStateHolder host) {
        CirculateLog.logDebug(TAG, "bindDeviceInfo");
        this.cardView = cardView;
        cardHost = host;
        deviceInfo = info;
        bindViews();
        cardHost.awaitConnection(this::registerCallback);
        // Only this call sets the online look, so the row shows the online state from bind time,
        // and connect-state messages change only the more button.
        updateOnlineState();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return null;
    }


    /**
     * Half alpha and disabled controls, undone by showOnline.
     */
    public void showOffline() {
        CirculateLog.logDebug(TAG, "onDeviceOffline");
        setAlpha(0.5f);
        setEnabled(false);
        moreIcon.setEnabled(false);
        remoteControlIcon.setEnabled(false);
    }

    public void showOnline() {
        CirculateLog.logDebug(TAG, "onDeviceOnline");
        setAlpha(1f);
        setEnabled(true);
        moreIcon.setEnabled(true);
        remoteControlIcon.setEnabled(true);
    }

    /**
     * Clears the card and device references and then removes the message callback from the session
     * that awaitConnection supplies.
     */
    public void release() {
        CirculateLog.logDebug(TAG, "release");
        cardView = null;
        deviceInfo = null;
        cardHost.awaitConnection(this::unregisterCallback);
    }

    /**
     * Each click first records this row's device on the card so the pushed panel knows which
     * device it is for; a click from any other view still records it but pushes nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        cardView.setDeviceInfo(deviceInfo);
        if (R.id.remote_control_icon == id) {
            reportClick("遥控器");
            cardView.pushPanel(
                    cardView.isLandscape()
                            ? R.layout.circulate_card_sticker_remote_control_land
                            : R.layout.circulate_card_sticker_remote_control_port);
        } else if (R.id.device_more_icon == id || R.id.ll_device == id) {
            reportClick("更多");
            cardView.pushPanel(
                    cardView.isLandscape()
                            ? R.layout.circulate_tv_device_card_first_land
                            : R.layout.circulate_tv_device_card_first_port);
        }
    }

    /**
     * Receives session messages and reports one as handled only when it is a connect-state change
     * for the bound device; every other message returns false.
     */
    private final class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // connect state of a device changed
                case 1007:
                    ConnectStateInfo connectStateInfo = (ConnectStateInfo) msg.obj;
                    CirculateDeviceInfo info = connectStateInfo.circulateDeviceInfo;
                    handleConnectStateChange(info);
                    // Compares against the bound device again, so updates for other devices return
                    // false even though handleConnectStateChange has already ignored them.
                    return Objects.equals(info.id, deviceInfo.id);
                default:
                    // ignore
                    return false;
            }
        }
    }
}
