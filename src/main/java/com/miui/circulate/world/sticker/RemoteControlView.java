/*
 * Card view that works as a TV remote. It turns button taps, long presses, hardware volume keys
 * and swipes on the gesture pad into TvController commands, and shows recent TV apps, signal
 * sources and screenshots. setDeviceData stores the device and asks the state holder for the
 * session. onPanelAttached then takes the controller from that session and connects, and a
 * successful connection loads the app and source lists. Key, button and gesture commands go
 * through runWithController, which needs a connected controller. Pushed updates reach
 * DeviceMessageCallback as string properties, which are applied and then blanked; destroy, run on
 * detach, disconnects and blanks them all.
 */
package com.miui.circulate.world.sticker;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import circulate.logutil.CirculateLog;
import app.circulate.model.DeviceServicePair;
import circulate.panel.DeviceCard;
import app.service.CirculateSession;
import app.state.FlagStore;
import app.state.DrariroPrefs;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;
import tvremote.control.TvController;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evlerio.quasanix.rc_sdk.AppInfo2;
import com.evlerio.quasanix.rc_sdk.SourceInfo;
import com.drariro.cardframelibrary.common.CardToast;
import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.sticker.ui.GestureView;
import com.miui.circulate.world.sticker.ui.ScreenShotPopupWindow;
import com.miui.circulate.world.sticker.ui.TvSourceView;
import com.miui.circulate.world.utils.DeviceBuildFlags;
import com.miui.circulate.world.utils.DialogUtils;
import com.miui.circulate.world.utils.FolmeAnimUtils;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.utils.MaterialUtils;
import com.miui.circulate.world.utils.ScreenUtils;
import com.miui.circulate.world.utils.Sha1Utils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteControlView
        extends RelativeLayout
        implements DeviceCard, View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "RemoteControlView";
    /**
     * Static, so a single source popup is shared by every instance of this view; dismissKeyboard
     * closes it and sets it back to null.
     */
    private static PopupWindow keyboardPopup;
    /**
     * Set by the connection callback's authentication change. While true, onPause and the
     * close-system-dialogs broadcast both dismiss the card.
     */
    private boolean authenticated;
    private View backView;
    private AnimState bottomState;
    private View bottomView;
    /**
     * True while a screenshot request is outstanding. takeScreenshot's compareAndSet lets only one
     * request through. The flag is cleared on a capture result, on a new pushed image, in
     * setDeviceData and in destroy.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Set when connect reports code 60006 and cleared on 0 or -1000. While it is set, taps and
     * gestures call connectTv again instead of sending commands.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    private LinearLayout controlLayout;
    private LinearLayout controlPanel;
    private CirculateDeviceInfo deviceInfo;
    /**
     * Added to the session in onPanelAttached and removed from it in destroy.
     */
    private final DeviceMessageCallback deviceMessageHandler = new DeviceMessageCallback();
    private TextView deviceNameView;
    private AnimState discState;
    /**
     * Gesture guide stage: -1 hidden, 0 slide guide playing, 1 OK guide playing. While it is not
     * -1, taps on app tiles and my-apps move the guide on instead of opening anything.
     */
    private int gestureBeginShow = -1;
    private GestureView gestureView;
    /**
     * Starts as a synchronized list but is replaced whole by the app list callback and by pushed
     * getlatestusedapp messages. Indices 0 to 2 feed the three large tiles and the last four
     * entries feed the small icon row.
     */
    private List<AppInfo2> mAppInfoList = Collections.synchronizedList(new ArrayList<>());
    private List<LinearLayout> mAppLayouts = new ArrayList<>();
    private AppInfo2 mCurAppinfo;
    /**
     * Position sent with app click events: 0 to 2 for the tiles, 3 for the my-apps button.
     */
    private int mCurPos;
    private Vibrator mVibrator;
    private AnimState headerState;
    private boolean hasKeyboard;
    private TvController mClient;
    private CirculateSession mCurrentSession;
    /**
     * Bound to the looper of the thread that builds the view. It runs the volume repeat steps and
     * the 200 ms key debounce.
     */
    private Handler mHandler = new Handler();
    private TvSourceView mTvSourceView;
    private MainCardView mainCardView;
    private LinearLayout myApp;
    private ConstraintLayout myAppLayout;
    /**
     * Set by updateSize from the screen height minus twice the padding. adjustCardHeight uses it
     * as the control part of the card height.
     */
    private int panelWidth = 0;
    private View headerView;
    /**
     * Built as part of construction. Field initialisers run after super(), so getContext() is
     * already set here.
     */
    ScreenShotPopupWindow screenshotDialog = new ScreenShotPopupWindow(getContext());
    private boolean isReceiverRegistered = false;
    /**
     * True when specifyPanel was DEVICE_TV_SECOND in setDeviceData. It makes adjustCardHeight wait
     * 500 ms.
     */
    private boolean seperatePanel;
    /**
     * Must be true for showKeyboardPopup() to open the source popup. That method clears it, so
     * each request opens at most one popup.
     */
    private boolean showKeyboardPopup = false;
    private List<SourceInfo> sourceInfoList;
    private String subTitle = "";
    private String title = "";
    /**
     * Name of the last screenshot shown. A repeated push with the same name does not reopen the
     * dialog.
     */
    private String tvImageName = "";
    private final List<TextView> appNames = new ArrayList<>();
    private final List<ImageView> appSmallIcons = new ArrayList<>();
    private final List<ImageView> appIcons = new ArrayList<>();
    private View keyboardView;
    private View menuView;
    /**
     * Protocol tag sent with every tracked event: lyra when tv_lyra_rc_support is 1, otherwise
     * quasanix.
     */
    private String deviceType = "quasanix";
    /**
     * Start time in ms of the capture in flight. Zero means there is no delay left to report.
     */
    private long captureStartTime = 0L;
    /**
     * Package visible so SourceSelectCallback can compute the source switch delay and reset it.
     */
    long sourceStartTime = 0L;
    /**
     * Tracking name of the last control used. reportAction and reportClick read it; onClick clears
     * it before each dispatch.
     */
    private String lastAction;
    private boolean keyPending;
    private boolean volumeAddPressed;
    private boolean volumeReducePressed;
    private boolean landscape;
    private LottieAnimationView gestureAnim;
    private FrameLayout gestureGuideLayout;
    private LinearLayout tvAppView;

    /**
     * Repeats one volume-up step every 200 ms once the touch listener posts it 500 ms after press.
     * For example, a hold of 1000 ms sends steps at 500, 700 and 900 ms.
     */
    private final Runnable volumeAddRunnable = new Runnable() {
        private void sendVolumeUpStep(TvController controller) {
            controller.volumeUp(RemoteControlView.this.deviceInfo, false);
        }

        @Override
        public void run() {
            // Records that at least one repeat step ran, so the touch listener vibrates on
            // release.
            RemoteControlView.this.volumeAddPressed = true;
            RemoteControlView.this.runWithController(this::sendVolumeUpStep);
            // Reposts itself, so steps continue until the touch listener calls removeCallbacks on
            // release or cancel.
            RemoteControlView.this.mHandler.postDelayed(this, 200L);
        }
    };

    /**
     * Counterpart of volumeAddRunnable that sends volume-down steps on the same 200 ms rhythm.
     */
    private final Runnable volumeReduceRunnable = new Runnable() {
        private void sendVolumeDownStep(TvController controller) {
            controller.volumeDown(RemoteControlView.this.deviceInfo, false);
        }

        @Override
        public void run() {
            RemoteControlView.this.volumeReducePressed = true;
            RemoteControlView.this.runWithController(this::sendVolumeDownStep);
            RemoteControlView.this.mHandler.postDelayed(this, 200L);
        }
    };

    /**
     * Shared callback for openRemoteApp. onAppOpened has an empty body, so neither success nor
     * failure changes the view.
     */
    private final TvController.RemoteCallback appOpenCallback = new TvController.RemoteCallback() {
        public void onAppOpened(Boolean opened) {
        }

        @Override
        public void onFail(int code, String msg) {
        }

        @Override
        public void onSuccess(Object result) {
            onAppOpened((Boolean) result);
        }
    };

    /**
     * Registered in onAttachedToWindow for close-system-dialogs broadcasts. It dismisses the card
     * only once the TV has set authenticated to true.
     */
    private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CirculateLog.logDebug(TAG, "onReceive: " + intent.getAction());
            if (RemoteControlView.this.authenticated) {
                RemoteControlView.this.mainCardView.dismiss();
            }
        }
    };

    public RemoteControlView(Context context) {
        super(context);
    }

    public RemoteControlView(Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    public RemoteControlView(Context context, @Nullable AttributeSet set, int i) {
        super(context, set, i);
    }

    /**
     * Builds a state that holds only an X and Y translation. moveCardUp and moveCardSideways use
     * it to shift menuView instantly.
     */
    private AnimState creatState(float f, float f2) {
        return new AnimState("remoteState").add(ViewProperty.TRANSLATION_X, f).add(ViewProperty.TRANSLATION_Y, f2);
    }

    /**
     * One controller call. runWithController runs it only after finding a present, connected
     * controller.
     */
    private interface CommandAction {
        void run(TvController controller);
    }

    /**
     * Maps gesture-pad events to direction and OK commands. Each event first calls connectTv again
     * while connecting is set. Otherwise it sends the command and tracks it under the matching
     * name.
     */
    public class GestureListener implements GestureView.GestureCallback {
        /**
         * Helper names differ from the command each sends; this one sends down and serves
         * onSwipeDown.
         */
        private void sendRightFling(TvController c) {
            c.down(RemoteControlView.this.deviceInfo, false);
        }
        private void sendSwipeCenter(TvController c) {
            c.ok(RemoteControlView.this.deviceInfo);
        }
        private void sendLeftFling(TvController c) {
            c.left(RemoteControlView.this.deviceInfo, false);
        }
        /**
         * Sends right and serves onSwipeRight.
         */
        private void sendUpFling(TvController c) {
            c.right(RemoteControlView.this.deviceInfo, false);
        }
        /**
         * Sends up and serves onSwipeUp.
         */
        private void sendDownFling(TvController c) {
            c.up(RemoteControlView.this.deviceInfo, false);
        }

        @Override
        public void onSwipeRight() {
            // While a connection waits for authorisation, the gesture only retries connecting. It
            // sends no command and is not tracked.
            if (RemoteControlView.this.connecting.get()) {
                RemoteControlView.this.connectTv();
                return;
            }
            RemoteControlView.this.runWithController(this::sendUpFling);
            RemoteControlView.this.lastAction = TrackParams.controlRight;
            RemoteControlView.this.reportAction();
        }

        @Override
        public void onSwipeLeft() {
            if (RemoteControlView.this.connecting.get()) {
                RemoteControlView.this.connectTv();
                return;
            }
            RemoteControlView.this.runWithController(this::sendLeftFling);
            RemoteControlView.this.lastAction = TrackParams.controlLeft;
            RemoteControlView.this.reportAction();
        }

        @Override
        public void onSingleTap() {
            if (RemoteControlView.this.connecting.get()) {
                RemoteControlView.this.connectTv();
                return;
            }
            // A single tap confirms with ok.
            RemoteControlView.this.runWithController(this::sendSwipeCenter);
            RemoteControlView.this.lastAction = TrackParams.controlOk;
            RemoteControlView.this.reportAction();
        }

        @Override
        public void onSwipeUp() {
            if (RemoteControlView.this.connecting.get()) {
                RemoteControlView.this.connectTv();
                return;
            }
            RemoteControlView.this.runWithController(this::sendDownFling);
            RemoteControlView.this.lastAction = TrackParams.controlUp;
            RemoteControlView.this.reportAction();
        }

        @Override
        public void onSwipeDown() {
            if (RemoteControlView.this.connecting.get()) {
                RemoteControlView.this.connectTv();
                return;
            }
            RemoteControlView.this.runWithController(this::sendRightFling);
            RemoteControlView.this.lastAction = TrackParams.controlDown;
            RemoteControlView.this.reportAction();
        }

        @Override
        public void onGestureEnd() {
            // The vibration here does not depend on whether the gesture sent a command.
            RemoteControlView.this.vibrate();
        }
    }

    /**
     * Applies session pushes for the bound device. Returning true marks a message handled. Other
     * message codes, and messages for other device ids, return false.
     */
    private final class DeviceMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Codes 1003 to 1005 carry a DeviceServicePair in obj. Only a pair whose device id
                // matches the bound device is taken.
                case 1003:
                case 1004:
                case 1005: {
                    CirculateDeviceInfo info = ((DeviceServicePair) message.obj).deviceInfo;
                    if (!TextUtils.equals(info.id, RemoteControlView.this.deviceInfo.id)) {
                        return false;
                    }
                    // The fresh info replaces the bound one, so later property reads and destroy
                    // see this update.
                    RemoteControlView.this.deviceInfo = info;
                    // For lyra devices, payloads arrive as string properties. If any of the three
                    // is non-empty, they are applied and the method returns without refreshing
                    // button states.
                    if (RemoteControlView.this.deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1) {
                        RemoteControlView.this.deviceType = "lyra";
                        String rcMessage = info.deviceProperties.getString("tv_rc_message", "");
                        String tvImageName = info.deviceProperties.getString("tv_image_name", "");
                        String tvImageUri = info.deviceProperties.getString("tv_image_uri", "");
                        String strKeyForIcons = info.deviceProperties.getString("tv_app_icons", "");
                        // tv_image_uri is not part of this test. A uri alone triggers nothing, and
                        // updateScreenshotImage needs both the name and the uri.
                        if (!TextUtils.isEmpty(rcMessage) || !TextUtils.isEmpty(tvImageName)
                                || !TextUtils.isEmpty(strKeyForIcons)) {
                            RemoteControlView.this.updateScreenshotImage(tvImageName, tvImageUri);
                            RemoteControlView.this.updateAppIcons(strKeyForIcons);
                            RemoteControlView.this.updateRemoteControl(rcMessage);
                            return true;
                        }
                    } else {
                        RemoteControlView.this.deviceType = "quasanix";
                    }
                    // Reached for quasanix devices and for lyra updates without payloads. It
                    // re-checks which buttons are enabled from tv_system_state.
                    RemoteControlView.this.refreshButtonStates();
                    return true;
                }
                // Code 1007 is consumed with no action.
                case 1007:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Shows a pushed TV screenshot only when both name and uri are non-empty and the name differs
     * from the last one. It then blanks both properties on the device info.
     */
    private void updateScreenshotImage(String imageName, String imageUri) {
        if (!TextUtils.isEmpty(imageName) && !TextUtils.isEmpty(imageUri)) {
            CirculateLog.logDebug(TAG, "updateScreenshotImage tvImageName:" + imageName + ", tvImageUri:" + imageUri);
            if (!Objects.equals(this.tvImageName, imageName)) {
                // A new image means the capture finished, so the next capture press is accepted.
                this.capturing.set(false);
                this.tvImageName = imageName;
                if (!TextUtils.isEmpty(imageUri)) {
                    Uri uri = Uri.parse(imageUri);
                    // The dialog opens only while attached. The name is still recorded, so the
                    // same image is not shown again later.
                    if (isAttachedToWindow()) {
                        this.screenshotDialog.show(this, uri);
                    }
                }
            }
            // Both keys are blanked even when the name matched the last one.
            BaseBundle bundle = this.deviceInfo.deviceProperties.getAll();
            if (bundle != null) {
                bundle.putString("tv_image_name", "");
                bundle.putString("tv_image_uri", "");
            }
        }
    }

    /**
     * Result of captureScreen. A non-negative code saves the bytes and reports the delay. A
     * negative code or a failed save posts a failure toast.
     */
    private void onCaptureResult(int code, byte[] data) {
        CirculateLog.logDebug(TAG, "capture:" + code);
        boolean saved;
        if (code >= 0) {
            // The name comes from the current time in ms, so successive captures get distinct file
            // names.
            String name = "MITVScreenshot_" + System.currentTimeMillis() + ".jpg";
            saved = saveImage(getContext(), data, name);
            // captureStartTime is zeroed after reporting, so the same request never reports its
            // delay twice.
            if (this.captureStartTime != 0L) {
                long delta = System.currentTimeMillis() - this.captureStartTime;
                // Fixed label that marks this event as the capture delay.
                reportDelay("\u9065\u63a7\u5668-\u622a\u56fe", delta);
                this.captureStartTime = 0L;
            }
        } else {
            saved = false;
        }
        // Cleared on success and on failure, so the next capture press is accepted.
        this.capturing.set(false);
        if (code < 0 || !saved) {
            // Queued on the view's message queue rather than shown from inside the controller
            // callback.
            post(this::showCaptureFailed);
        }
    }

    /** Show toast on capture failure. */
    private void showCaptureFailed() {
        CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_video_capture_fail, 0);
    }

    /**
     * data is cast to byte[], so the controller's capture callback must hand back the image bytes.
     */
    private void requestCapture(TvController c) {
        c.captureScreen(this.deviceInfo, (code, data) -> onCaptureResult(code, (byte[]) data));
    }

    /**
     * Used for hardware volume keys. It sends one step with the same false flag as the repeat
     * runnables.
     */
    private void sendVolumeUp(TvController c) {
        c.volumeUp(this.deviceInfo, false);
    }
    private void sendVolumeDown(TvController c) {
        c.volumeDown(this.deviceInfo, false);
    }

    /** Re-enable volume key dispatching after the 200 ms debounce window. */
    private void resetKeyPending() {
        this.keyPending = false;
    }
    /**
     * True until showGestureGuide has run once, and also true when the preference is absent.
     */
    private boolean needsGestureGuide() {
        return DrariroPrefs.INSTANCE.getBoolean(this.getContext(), "key_keyboard_need_guide", true);
    }
    /**
     * Rebuilds the visible states for header, disc and bottom views. onConfigurationChanged reruns
     * it, so updateCardPositions applies fresh states.
     */
    public void loadCardAnimStates() {
        this.headerState = FolmeAnimUtils.createStateForVisibility("ButtonHeader", true, 0);
        this.discState = FolmeAnimUtils.createStateForVisibility("Disc", true, 0);
        this.bottomState = FolmeAnimUtils.createStateForVisibility("ButtonBottom", true, 0);
    }
    /**
     * Runs after a successful connection. It gathers the tile views into index-aligned lists and
     * adds touch feedback. It then requests the app list, and the source list 500 ms later.
     */
    private void getDeviceData() {
        if (this.mClient == null) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        // A TV that does not report support gets no app tiles and no source list.
        if (!this.mClient.isSupported()) {
            CirculateLog.logDebug(TAG, "tv not supportNewFeature");
            return;
        }
        // Lists are index-aligned: entry i of appNames, appIcons and mAppLayouts belongs to tile
        // i. appSmallIcons holds four slots for the last four apps.
        this.appNames.add((TextView)this.findViewById(R.id.app_one_name));
        this.appNames.add((TextView)this.findViewById(R.id.app_two_name));
        this.appNames.add((TextView)this.findViewById(R.id.app_three_name));
        this.appIcons.add((ImageView)this.findViewById(R.id.app_one_icon));
        this.appIcons.add((ImageView)this.findViewById(R.id.app_two_icon));
        this.appIcons.add((ImageView)this.findViewById(R.id.app_three_icon));
        this.mAppLayouts.add((LinearLayout)this.findViewById(R.id.app_one_layout));
        this.mAppLayouts.add((LinearLayout)this.findViewById(R.id.app_two_layout));
        this.mAppLayouts.add((LinearLayout)this.findViewById(R.id.app_three_layout));
        this.appSmallIcons.add((ImageView)this.findViewById(R.id.app_one_small_icon));
        this.appSmallIcons.add((ImageView)this.findViewById(R.id.app_two_small_icon));
        this.appSmallIcons.add((ImageView)this.findViewById(R.id.app_three_small_icon));
        this.appSmallIcons.add((ImageView)this.findViewById(R.id.app_four_small_icon));
        int i = 0;
        // appIcons drives the loop. Each icon gets Folme feedback that is triggered by touches on
        // its tile layout.
        while (i < this.appIcons.size()) {
            Folme.useAt(this.appIcons.get(i)).touch().setTintMode(0).handleTouchOf(this.mAppLayouts.get(i));
            i += 1;
        }
        this.mClient.getAppList(this.deviceInfo, 7, new TvController.RemoteCallback() {

            @Override
            public void onSuccess(Object pResult) { this.setAppList((List)pResult); }
            @Override
            public void onFail(int code, String msg) {}
            private void refreshViews() { RemoteControlView.this.refreshAppViews(); }
            public void setAppList(List<AppInfo2> list) {
                RemoteControlView.this.mAppInfoList = list;
                // The view update is posted through deviceNameView, so the tiles are filled from
                // the view's message queue.
                RemoteControlView.this.deviceNameView.post(this::refreshViews);
            }
        });
        // mClient is checked again when the delay ends, since destroy may have cleared it in the
        // meantime.
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (RemoteControlView.this.mClient == null) {
                    CirculateLog.logInfo(TAG, "mTvController is null.");
                    return;
                }
                RemoteControlView.this.mClient.getSourceList(RemoteControlView.this.deviceInfo, new TvController.RemoteCallback() {

                    @Override
                    public void onSuccess(Object pResult) { this.setSourceList((List)pResult); }
                    @Override
                    public void onFail(int code, String msg) {}
                    public void setSourceList(List<SourceInfo> list) {
                        // Only stored here. createSourceView reads it when a popup opens, so a
                        // popup opened before this arrives gets the older list.
                        RemoteControlView.this.sourceInfoList = list;
                    }
                });
            }
        }, 500L);
    }

    /**
     * Returning true consumes every touch, so the scroll view cannot be dragged by finger.
     * adjustCardHeight scrolls it in code instead.
     */
    private static boolean consumeScrollTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Long-press results are not acted on.
     */
    private static void onHomeLongPressResult(int code, String msg) {
    }

    private static void onPowerLongPressResult(int code, String msg) {
    }

    private void sendHomeLong(TvController c) {
        c.longPressHome(this.deviceInfo, (code, msg) -> onHomeLongPressResult(code, (String) msg));
    }

    private void sendPowerLong(TvController c) {
        c.longPressPower(this.deviceInfo, (code, msg) -> onPowerLongPressResult(code, (String) msg));
    }

    /**
     * Builds AppInfo2 entries from the appInfo array. A missing array gives an empty list. An
     * entry that is not an object stops parsing but keeps earlier entries: five entries with a bad
     * third one yield two.
     */
    private List<AppInfo2> parseAppInfo(JSONObject receivedJson) {
        List<AppInfo2> appInfoList = new ArrayList<>();
        try {
            JSONArray appInfoArray = receivedJson.optJSONArray("appInfo");
            if (appInfoArray != null) {
                for (int i = 0; i < appInfoArray.length(); i++) {
                    JSONObject appJson = appInfoArray.getJSONObject(i);
                    AppInfo2 appInfo = new AppInfo2(
                            appJson.optString("packageName"),
                            appJson.optString("iconURL"),
                            appJson.optString("appName"),
                            appJson.optInt("order"),
                            appJson.optBoolean("isUsed")
                    );
                    appInfoList.add(appInfo);
                }
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "parseAppInfoFromJson Exception: " + e.getMessage());
        }
        return appInfoList;
    }

    /**
     * Same pattern for the sourceList array: a missing array gives an empty list, and a bad entry
     * keeps only the sources parsed before it.
     */
    private List<SourceInfo> parseSourceInfo(JSONObject receivedJson) {
        List<SourceInfo> sourceInfo = new ArrayList<>();
        try {
            JSONArray appInfoArray = receivedJson.optJSONArray("sourceList");
            if (appInfoArray != null) {
                for (int i = 0; i < appInfoArray.length(); i++) {
                    JSONObject sourceJson = appInfoArray.getJSONObject(i);
                    SourceInfo sourceInfo1 = new SourceInfo(
                            sourceJson.optInt("sourceId"),
                            sourceJson.optString("sourceName")
                    );
                    sourceInfo.add(sourceInfo1);
                }
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "parseSourceInfoFromJson Exception: " + e.getMessage());
        }
        return sourceInfo;
    }

    /**
     * Inserts a MediaStore image row named fileName and writes the bytes into it. On Android Q and
     * later the row goes under DCIM/Screenshots by relative path. Earlier versions create that
     * folder and set the absolute DATA path. Any exception returns false.
     */
    private boolean saveImage(Context context, byte[] data, String fileName) {
        CirculateLog.logDebug(TAG, "==>saveImage data.length = " + data.length);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.TITLE, fileName);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                CirculateLog.logInfo(TAG, "version >= Android Q");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + Environment.DIRECTORY_SCREENSHOTS);
            } else {
                CirculateLog.logInfo(TAG, "version < Android Q");
                File cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "Screenshots");
                String filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
                if (!cacheDir.exists()) {
                    CirculateLog.logDebug(TAG, "cacheDir.mkdirs()");
                    cacheDir.mkdirs();
                }
                contentValues.put(MediaStore.Images.Media.DATA, filePath);
            }

            Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
            // Queues the screenshot dialog for the new row's uri on the view's message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    RemoteControlView.this.screenshotDialog.show(RemoteControlView.this, insertUri);
                }
            });
            // try-with-resources closes the stream even if the write throws, and the catch below
            // then returns false.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri)) {
                outputStream.write(data);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gate for TV commands. With no controller it shows the common retry toast, and with a
     * disconnected one the video retry toast. A command that throws is logged and turned into the
     * retry toast, so callers never see the exception.
     */
    private void runWithController(CommandAction action) {
        TvController controller = this.mClient;
        if (controller == null) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        if (!controller.isConnected()) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_video_retry_later, 0);
            return;
        }
        try {
            action.run(this.mClient);
        } catch (Exception err) {
            CirculateLog.logError(TAG, "send command", err);
            CardToast.INSTANCE.showToastByResId(
                    this.getContext(), R.string.circulate_common_retry_later, 0);
        }
    }
    /**
     * Fills up to three tiles with names, TV-served icons and one show event each, then fills the
     * four small icons from the end of the list. It returns early with fewer than three apps.
     * Content descriptions and the more-apps label are set only with four or more.
     */
    private void refreshAppViews() {
        int i = 0;
        while (i < 3) {
            if (this.mAppInfoList.size() <= i) {
                return;
            }
            AppInfo2 info = this.mAppInfoList.get(i);
            this.appNames.get(i).setText(info.getAppName());
            this.loadAppIconUrls(info, this.appIcons.get(i), null);
            this.reportAppCardShow(info.getAppName(), info.getPackageName(), i);
            ++i;
        }
        int size = this.mAppInfoList.size();
        if (size < 4) {
            return;
        }
        int p3 = 0;
        // For example, size 5 maps indices 1 to 4 into small slots 0 to 3, so the small row can
        // repeat apps already on tiles.
        i = size - 4;
        while (i < size) {
            this.loadAppIconUrls(this.mAppInfoList.get(i), null, this.appSmallIcons.get(p3));
            ++i;
            ++p3;
        }

        for (i = 0; i < 3; ++i) {
            this.mAppLayouts.get(i).setContentDescription(
                    this.getResources().getString(
                            R.string.circulate_card_tv_open_app_content_desc,
                            this.appNames.get(i).getText().toString()));
        }
        this.myApp.setContentDescription(
                this.getResources().getString(
                        R.string.circulate_card_tv_open_app_content_desc,
                        this.getResources().getString(R.string.circulate_card_tv_my_app)));

        // The more-apps label is shown only in portrait.
        if (!this.landscape) {
            this.findViewById(R.id.more_app_tv).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Checks the controller, then allows at most one capture at a time. It plays the shutter
     * sound, shows a capturing toast and sends the request. A press while capturing is only
     * logged.
     */
    private void takeScreenshot() {
        TvController controller = this.mClient;
        if (controller == null) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        if (!controller.isConnected()) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_video_retry_later, 0);
            return;
        }
        final MediaPlayer mediaPlayer;
        if (this.capturing.compareAndSet(false, true)) {
            this.captureStartTime = System.currentTimeMillis();
            mediaPlayer = MediaPlayer.create(this.getContext(), R.raw.screen_shot_click);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            // The player is released by a delayed post 1 s later, not on completion.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.release();
                }
            }, 1000L);
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_tv_capturing, 0);
            CirculateLog.logDebug(TAG, "start capture...");
            this.runWithController(this::requestCapture);
        } else {
            CirculateLog.logDebug(TAG, "inCapture, skip this call");
        }
        // Set even when the press was skipped, so onClick still tracks it.
        this.lastAction = TrackParams.controlCap;
    }
    /**
     * Inflates a fresh source view for each popup and gives it the current sourceInfoList.
     * Clicking an item passes its position to onSourceSelected.
     */
    private View createSourceView() {
        this.mTvSourceView = (TvSourceView) LayoutInflater.from(this.getContext()).inflate(
                R.layout.circulate_card_tv_source_layout, null);
        this.mTvSourceView.setOnSourceItemClickListener(position -> this.onSourceSelected(position));
        this.mTvSourceView.setDatas(this.sourceInfoList);
        return this.mTvSourceView;
    }
    /**
     * Hold handling for the volume buttons. A 500 ms hold starts the repeating runnable, and
     * release or cancel removes it. A vibration on release marks that repeat steps ran.
     */
    private void bindVolumeButtons() {
        View buttonVolAdd = this.findViewById(R.id.volum_add);
        buttonVolAdd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View pV, MotionEvent pEvent) {
                int act = pEvent.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    Folme.useAt(buttonVolAdd).touch()
                            .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                            .touchDown();
                    RemoteControlView.this.mHandler.postDelayed(volumeAddRunnable,500L);
                } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
                    Folme.useAt(buttonVolAdd).touch()
                            .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                            .touchUp();
                    RemoteControlView.this.mHandler.removeCallbacks(volumeAddRunnable);
                    if (RemoteControlView.this.volumeAddPressed) {
                        RemoteControlView.this.vibrate();
                    }
                    RemoteControlView.this.volumeAddPressed = false;
                }
                // Returning false keeps the view's normal handling, so the click listener still
                // sends one volume step on release.
                return false;
            }
        });
        View buttonVolReduce = this.findViewById(R.id.volum_reduce);
        buttonVolReduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pV, MotionEvent pEvent) {
                int act = pEvent.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    Folme.useAt(buttonVolReduce).touch()
                            .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                            .touchDown();
                    // The reduce button clears its flag on press; the add button relies on the
                    // reset done at release.
                    RemoteControlView.this.volumeReducePressed = false;
                    RemoteControlView.this.mHandler.postDelayed(volumeReduceRunnable,500L);
                } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
                    Folme.useAt(buttonVolReduce).touch()
                            .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                            .touchUp();
                    RemoteControlView.this.mHandler.removeCallbacks(volumeReduceRunnable);
                    if (RemoteControlView.this.volumeReducePressed) {
                        RemoteControlView.this.vibrate();
                    }
                    RemoteControlView.this.volumeReducePressed = false;
                }
                return false;
            }
        });
    }

    /** Trigger short haptic feedback if the device has a vibrator. */
    private void vibrate() {
        if (this.mVibrator.hasVibrator()) {
            this.mVibrator.vibrate(100L);
        }
    }
    /**
     * Plays the slide guide over the dimmed control layout only while the preference is true. It
     * switches the preference off as soon as the guide shows.
     */
    private void showGestureGuide() {
        if (!needsGestureGuide()) {
            return;
        }
        // Stage 0: the next tap on the guide or on an app tile moves on to the OK guide.
        this.gestureBeginShow = 0;
        this.gestureAnim = (LottieAnimationView)this.findViewById(R.id.gesture_guide_anim);
        this.gestureAnim.setAnimation(R.raw.tv_gesture_slide_guide);
        this.gestureAnim.playAnimation();
        this.gestureGuideLayout = (FrameLayout) this.findViewById(R.id.gesture_guide_layout);
        this.controlLayout = (LinearLayout)this.findViewById(R.id.control_layout);
        this.gestureGuideLayout.setVisibility(View.VISIBLE);
        this.controlLayout.setAlpha(0.7f);
        this.gestureGuideLayout.setOnClickListener(this::onGestureGuideClick);
        DrariroPrefs.INSTANCE.putBoolean(this.getContext(), "key_keyboard_need_guide", false);
    }
    /**
     * A per-device flag from FlagStore decides whether the keyboard button is shown.
     */
    private boolean isKeyboardSupported(String deviceId) {
        return FlagStore.getFlag(deviceId);
    }

    /**
     * Applied instantly without animation: offsets menuView on Y by the menu translation height.
     * Used in portrait when the keyboard button is hidden.
     */
    private void moveCardUp() {
        this.bottomView.getMeasuredHeight();
        this.backView.getMeasuredHeight();
        FolmeAnimUtils.setStateImmediately(
                this.creatState(0.0f, this.getResources().getDimensionPixelSize(R.dimen.tv_control_card_menu_trans_height)),
                this.menuView);
    }

    /**
     * Landscape counterpart of moveCardUp: offsets menuView on X by the menu translation width.
     */
    private void moveCardSideways() {
        float transWidth = (float)this.getResources().getDimensionPixelSize(R.dimen.tv_control_card_menu_trans_width);
        FolmeAnimUtils.setStateImmediately(this.creatState(transWidth, 0.0f), this.menuView);
    }

    /**
     * Callback given to awaitConnection. It registers the message handler, takes the TV controller
     * by its service id and starts connecting. It then lays out the bottom row according to
     * keyboard support.
     */
    private void onPanelAttached(CirculateSession session) {
        this.mCurrentSession = session;
        // The handler is added before the controller check, so pushes still arrive when no
        // controller is found. destroy removes it.
        session.addHandler(this.deviceMessageHandler);
        TvController controller = (TvController) session.getClient().getServiceController(327681);
        this.mClient = controller;
        if (controller == null) {
            CardToast.INSTANCE.showToastByResId(
                    this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        this.connectTv();
        if (this.isKeyboardSupported(this.deviceInfo.id)) {
            this.keyboardView.setVisibility(VISIBLE);
            this.hasKeyboard = true;
        } else {
            if (!WindowUiUtils.isLandscape(this.getContext())) {
                // Posted so the offset is applied after bottomView is laid out.
                this.bottomView.post(this::moveCardUp);
            } else {
                this.bottomView.post(this::moveCardSideways);
            }
        }
    }
    private void onGestureGuideClick(View view) {
        HapticUtils.performHaptic(view);
        this.toggleGestureGuide();
    }

    /**
     * Negative positions are ignored. The timer starts before the controller check, and
     * SourceSelectCallback reports the elapsed time on success.
     */
    private void onSourceSelected(int position) {
        if (position < 0) {
            return;
        }
        this.sourceStartTime = System.currentTimeMillis();
        TvController controller = this.mClient;
        if (controller == null) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        // position indexes sourceInfoList, the list passed to setDatas when the popup was built.
        SourceInfo info = this.sourceInfoList.get(position);
        controller.openRemoteSource(this.deviceInfo, info, new SourceSelectCallback(this));
    }

    private void sendCloseRemote(TvController c) {
        c.power(this.deviceInfo);
    }
    /**
     * Confirm action of the power dialog. It sends power, then closes the card at once without
     * waiting for a result.
     */
    private void powerOnThenClose() {
        this.runWithController(this::sendCloseRemote);
        this.closeRemoteControlView();
    }
    private void sendPowerOff(TvController c) {
        c.power(this.deviceInfo);
    }
    private void sendVolumeReduceDown(TvController c) {
        c.volumeDown(this.deviceInfo, true);
    }
    private void sendVolumeAddDown(TvController c) {
        c.volumeUp(this.deviceInfo, true);
    }
    private void sendHome(TvController c) { c.home(this.deviceInfo); }
    private void sendBack(TvController c) { c.back(this.deviceInfo); }
    private void sendMenu(TvController c) { c.menu(this.deviceInfo); }
    private void sendMyApp(TvController c) {
        c.openMyApps(this.deviceInfo);
    }
    private void sendPowerToggle(TvController c) {
        c.power(this.deviceInfo);
    }
    /**
     * Closes the card without animation; used after power is sent.
     */
    private void closeRemoteControlView() {
        CirculateLog.logDebug(TAG, "closeRemoteControlView");
        this.mainCardView.dismissWithoutAnimation();
    }
    /**
     * Shows the app row, then in portrait sizes the card to panelWidth plus the app row height. On
     * tablets the remote is also scaled down and scrolled when that height exceeds the screen.
     */
    private void adjustCardHeight() {
        FolmeAnimUtils.showStyle(FolmeAnimUtils.createVisibleStyle(this.tvAppView));
        if (this.landscape) {
            return;
        }
        if (DeviceBuildFlags.isPad) {
            float baseHeight = this.getContext().getResources().getDimension(
                    R.dimen.tv_control_card_tv_app_height);
            float contentHeight = this.panelWidth + baseHeight;
            float paddingSpace = (2.0f *
                    this.getContext().getResources().getDimension(R.dimen.tv_control_card_tv_padding_vertical));
            float screenHeight = ScreenUtils.getScreenHeight(this.getContext());
            // Worked case: screen height 2000, padding dimension 40 (space 80), app row 300,
            // panelWidth 1900. Content is 2200 and the ratio is 1920/2200 ≈ 0.87. The scale
            // becomes 0.87 and the scroll (2200 − 2000) / 2 = 100.
            float ratio = (screenHeight - paddingSpace) / contentHeight;
            if (ratio < 1.0f) {
                double scale = ratio;
                Folme.useAt(this.findViewById(R.id.main_remote_view)).state()
                        .to(new AnimState().add(ViewProperty.SCALE_X, scale)
                                        .add(ViewProperty.SCALE_Y, scale)
                                , new AnimConfig[]{});
                // The scroll offset uses the full screen height, not the space left after padding.
                int scrollHeight = (int)(contentHeight - ScreenUtils.getScreenHeight(this.getContext())) / 2;
                if (scrollHeight > 0) {
                    ((ScrollView)this.findViewById(R.id.main_remote_scrollview)).smoothScrollTo(0, scrollHeight);
                }
            }
        }
        // The card height is set to the unscaled content height even when the remote was scaled.
        FolmeAnimUtils.animateCardHeight(this, (float)this.panelWidth
                + this.getContext().getResources().getDimension(R.dimen.tv_control_card_tv_app_height));
    }
    /**
     * Opens the connection, tagged by whether the card is a system window card. The callback
     * drives the connecting flag. Code 0 clears it and loads data and the guide. -1000 clears it
     * and dismisses the card. 60006 shows the authorising toast and sets the flag so the next tap
     * retries. Other codes change nothing.
     */
    private void connectTv() {
        if (this.mClient == null) {
            CardToast.INSTANCE.showToastByResId(
                    this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        MLCardManagerHost cardCmp = MLCardManagerHost.INSTANCE;
        String type = cardCmp.isSystemWindowCard() ? "DeviceExposed" : "DeviceCenter";
        this.mClient.connect(this.deviceInfo, type, new TvController.ConnectionCallback() {

            @Override
            public void onFinish(int errorCode) {
                CirculateLog.logDebug(TAG, "connect, code:" + errorCode);
                switch (errorCode) {
                    case -1000:
                        RemoteControlView.this.connecting.set(false);
                        RemoteControlView.this.mainCardView.dismiss();
                        break;

                    case 0:
                        RemoteControlView.this.connecting.set(false);
                        // Posted so getDeviceData and the guide run from the view's message queue.
                        RemoteControlView.this.deviceNameView.post(this::onConnected);
                        break;
                    case 60006:
                        CardToast.INSTANCE.showToastByResId(
                                RemoteControlView.this.getContext(),
                                R.string.circulate_tv_is_authing_tip, 0);
                        RemoteControlView.this.connecting.set(true);
                        break;
                    default:
                        break;
                }
            }

            private void onConnected() {
                RemoteControlView.this.getDeviceData();
                RemoteControlView.this.showGestureGuide();
            }

            @Override
            public void onAuthenticationChange(boolean authenticated) {
                CirculateLog.logDebug(TAG, "onAuthenticationChange:" + authenticated);
                RemoteControlView.this.authenticated = authenticated;
            }

            // Only a high-version TV gets the app row and the source button. adjustCardHeight
            // waits 500 ms when the card was opened as a separate panel.
            @Override
            public void onHighVersionChange(boolean aIsHighVersion) {
                CirculateLog.logDebug(TAG, "isHighVersionCallback:" + aIsHighVersion);
                if (!aIsHighVersion) return;
                RemoteControlView.this.mHandler.postDelayed(new Runnable() {
                    @Override public void run() { RemoteControlView.this.adjustCardHeight();}
                }, RemoteControlView.this.seperatePanel ? 500L : 0L);
                RemoteControlView.this.findViewById(R.id.source).setVisibility(View.VISIBLE);
            }

        });
    }
    /**
     * Opens the source list as a focusable popup centred over the card and hides the card while it
     * is up; dismissing the popup shows the card again. In landscape the popup height is fixed to
     * the land card height.
     */
    private void showKeyboardPopup() {
        if (!this.showKeyboardPopup) {
            return;
        }
        View sourceView = this.createSourceView();
        // Cleared before opening, so the method does nothing until the flag is set again.
        this.showKeyboardPopup = false;
        RemoteControlView.keyboardPopup = new PopupWindow(sourceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                this.landscape ? this.getResources().getDimensionPixelSize(R.dimen.tv_card_land_height) : ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        RemoteControlView.keyboardPopup.setContentView(sourceView);
        RemoteControlView.keyboardPopup.setOutsideTouchable(false);
        RemoteControlView.keyboardPopup.setFocusable(true);
        RemoteControlView.keyboardPopup.setTouchable(true);
        RemoteControlView.keyboardPopup.setBackgroundDrawable(null);
        RemoteControlView.keyboardPopup.setAnimationStyle(R.style.remoteKeyboardPopupAnimation);
        // Dismissal clears the static popup reference and brings the card back.
        RemoteControlView.keyboardPopup.setOnDismissListener((PopupWindow.OnDismissListener) () -> {
            this.closeKeyboardAndRefresh();
        });
        this.setKeyboardVisible(false);
        RemoteControlView.keyboardPopup.showAtLocation(this.deviceNameView, Gravity.CENTER, 0, 0);
    }
    /** Report card showed. */
    private void reportCardShow() {
        CirculateEventTracker.INSTANCE.trackEvent("card_show", TrackParams.with("group", "tv_control")
                .with("has_keyboard", this.hasKeyboard)
                .with("ref_device_type", "tv")
                .with("ref_device_id", DeviceInfoKt.getStatisticsId(this.deviceInfo))
                .with("secondary_group", "remote_control")
                .with("protocol", this.deviceType)
                .create());
    }

    /**
     * Show event for one app tile, sent for each tile filled, with its 0-based position.
     */
    private void reportAppCardShow(String appName, String packageName, int position) {
        CirculateEventTracker.INSTANCE.trackEvent("card_show", TrackParams.with("group", "tv_control")
                .with("has_keyboard", this.hasKeyboard)
                .with("ref_device_type", "tv")
                .with("ref_device_id", DeviceInfoKt.getStatisticsId(this.deviceInfo))
                .with("secondary_group", "app")
                .with("app_name", appName)
                .with("app_package_name", packageName)
                .with("position", position)
                .with("ref_platform_number", DeviceInfoKt.getPlaceholder(this.deviceInfo))
                .with("ref_device_model", DeviceInfoKt.getDeviceModel(this.deviceInfo))
                .with("protocol", this.deviceType)
                .create());
    }
    /**
     * Applies the current visible states to the header, gesture pad and bottom row instantly.
     */
    private void updateCardPositions() {
        FolmeAnimUtils.setStateImmediately(this.headerView, this.headerState);
        FolmeAnimUtils.setStateImmediately(this.gestureView, this.discState);
        FolmeAnimUtils.setStateImmediately(this.bottomView, this.bottomState);
    }
    /**
     * Tracks how long a TV operation took under the given label. It is package visible for
     * SourceSelectCallback.
     */
    final void reportDelay(String functionType, long durationMs) {
        CirculateEventTracker.INSTANCE.trackEvent("time_delay", TrackParams.with("page", "device_management")
                        .with("device", DeviceInfoKt.getDeviceType6(this.deviceInfo))
                        .with("function_type", functionType)
                        .with("duration", durationMs)
                        .create());
    }
    /**
     * Loads a uri into whichever views are passed; null views are skipped. myAppLayout's
     * background is cleared on every call.
     */
    private void loadImages(Uri uri, ImageView iconView, ImageView smallIconView) {
        if (iconView != null) {
            Glide.with(iconView).load(uri).into(iconView);
        }
        if (smallIconView != null) {
            Glide.with(smallIconView).load(uri).into(smallIconView);
        }
        this.myAppLayout.setBackground(null);
    }

    /**
     * Applies a pushed JSON map from icon file names to urls. It needs a loaded app list and a map
     * with exactly as many entries as there are apps. Each app looks up its package name followed
     * by 0.png.
     */
    private void updateAppIcons(String message) {
        if (TextUtils.isEmpty(message) || mAppInfoList.isEmpty()) {
            return;
        }
        CirculateLog.logDebug(TAG, "updateAppIcons: " + message);
        try {
            Map<String, String> aliasMap = new HashMap<>();
            JSONObject data = new JSONObject(message);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = data.getString(key);
                aliasMap.put(key, value);
            }

            // For example, three apps need a three-key map. Any other count leaves the aliases
            // untouched and keeps the property set.
            if (mAppInfoList.size() == aliasMap.size()) {
                for (AppInfo2 appInfo : mAppInfoList) {
                    String url=aliasMap.get(appInfo.getPackageName() + "0.png");
                    // A package missing from the map throws here. The catch logs it, so apps after
                    // it keep no alias, no icons load and the property stays set.
                    Objects.requireNonNull(url);
                    if(!url.isEmpty()){
                        appInfo.setAlias(aliasMap.get(appInfo.getPackageName() + "0.png"));
                    }
                }
                loadAppIcons();
                BaseBundle bundle = deviceInfo.deviceProperties.getAll();
                if (bundle != null) {
                    bundle.putString("tv_app_icons", "");
                }
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "updateAppIcons Exception: " + e.getMessage());
        }
    }
    /**
     * Loads each icon straight from the TV, using the controller's connected address, port 9095
     * and the package name. It needs a controller to know the address.
     */
    private void loadAppIconUrls(AppInfo2 appInfo, ImageView iconView, ImageView smallIconView) {
        if (this.mClient == null) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        if (iconView != null) {
            Glide.with(iconView).load("http://" + this.mClient.getConnectedAddress() + ":9095/app?action=geticon&package=" + appInfo.getPackageName()).into(iconView);
        }
        if (smallIconView != null) {
            Glide.with(smallIconView).load("http://" + this.mClient.getConnectedAddress() + ":9095/app?action=geticon&package=" + appInfo.getPackageName()).into(smallIconView);
        }
        this.myAppLayout.setBackground(null);
    }

    /**
     * App opens go through reportClick only when openAppAt picked an app during the current click.
     * Every other action sends a generic click event.
     */
    private void reportAction() {
        if (Objects.equals(this.lastAction, TrackParams.controlApp)) {
            if (this.mCurAppinfo != null) {
                reportClick();
            }
            return;
        }
        CirculateEventTracker.INSTANCE.trackEvent("click",
                TrackParams.with("id_hash", Sha1Utils.sha1Hex(this.deviceInfo.id))
                .with("mac_hash", DeviceInfoKt.getHashedMac(this.deviceInfo))
                .with("group", "tv_control")
                .with("ref", "tv")
                .with("name", this.lastAction)
                .with("has_keyboard", this.hasKeyboard)
                .with("ref_device_id", DeviceInfoKt.getStatisticsId(this.deviceInfo))
                .with("ref_device_type", DeviceInfoKt.getDeviceType6(this.deviceInfo))
                .with("protocol", this.deviceType)
                .create(), true);
    }

    /**
     * Uses the same slot mapping as refreshAppViews but loads the alias urls set by
     * updateAppIcons. With fewer than three apps it stops after the last one.
     */
    private void loadAppIcons() {
        int p1;
        int idx;
        int maxIcons;
        int size;
        for (p1 = 0; p1 < 3; p1++) {
            if (mAppInfoList.size() <= p1) {
                return;
            }
            loadImages(Uri.parse(mAppInfoList.get(p1).getAlias()), appIcons.get(p1), null);
        }
        size = mAppInfoList.size();
        if (size < 4) {
            return;
        }
        idx = size - 4;
        maxIcons = 0;
        while (idx < size) {
            loadImages(Uri.parse(mAppInfoList.get(idx).getAlias()), null, appSmallIcons.get(maxIcons));
            maxIcons++;
            idx++;
        }
    }

    /**
     * Pushed-list version of refreshAppViews: it updates tile names and show events only, and
     * leaves icons to the icon push. Descriptions and the more-apps label need four or more apps.
     */
    private void setAppInfo(String method) {
        int index;
        for (index = 0; index < 3; ++index) {
            if (this.mAppInfoList.size() <= index) {
                return;
            }
            this.appNames.get(index).setText(this.mAppInfoList.get(index).getAppName());
            this.reportAppCardShow(
                    this.mAppInfoList.get(index).getAppName(), this.mAppInfoList.get(index).getPackageName(), index);
        }
        if (this.mAppInfoList.size() < 4) {
            return;
        }
        index = 0;
        while (index < 3) {
            this.mAppLayouts.get(index).setContentDescription(
                    this.getResources()
                            .getString(
                                    R.string.circulate_card_tv_open_app_content_desc,
                                    this.appNames.get(index).getText().toString()));
            ++index;
        }
        this.myApp.setContentDescription(
                this.getResources().getString(
                        R.string.circulate_card_tv_open_app_content_desc,
                        this.getResources().getString(R.string.circulate_card_tv_my_app)));

        if (!this.landscape) {
            this.findViewById(R.id.more_app_tv).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shared press feedback for the round buttons: scale 1.0 on down and up, a tint, and a touch
     * radius that matches the button.
     */
    private void applyButtonTouchStyle(View view, float radius) {
        Folme.useAt(view).touch()
                .setTintMode(3)
                .setTouchRadius(radius)
                .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.15f, 0.0F, 0.0F, 0.0F).handleTouchOf(view);
    }
    /**
     * Attaches Folme touch feedback. It reads fields set in onFinishInflate, so it must run after
     * those lookups.
     */
    private void setupTouchStyles() {
        View powerButton = this.findViewById(R.id.power);
        View sourceButton = this.findViewById(R.id.source);
        View cutButton    = this.findViewById(R.id.cut);
        ImageView volReduce = (ImageView) this.findViewById(R.id.volum_reduce);
        ImageView volAdd    = (ImageView) this.findViewById(R.id.volum_add);
        View homeButton     = this.findViewById(R.id.home);

        float r1 = this.getResources().getDimension(R.dimen.tv_control_button_radius_1);
        float r2 = this.getResources().getDimension(R.dimen.tv_control_button_radius_2);

        Folme.useAt(this.myAppLayout)
                .touch()
                .setTintMode(0)
                .handleTouchOf(this.myApp);

        applyButtonTouchStyle(this.menuView, r2);
        applyButtonTouchStyle(this.keyboardView, r2);
        applyButtonTouchStyle(this.backView, r1);
        applyButtonTouchStyle(powerButton, r2);
        applyButtonTouchStyle(sourceButton, r2);
        applyButtonTouchStyle(cutButton, r2);
        applyButtonTouchStyle(homeButton, r2);

        // Each volume button rounds only two of its four corners, mirrored between the pair.
        Folme.useAt(volReduce)
                .touch()
                .setTintMode(3)
                .setTouchRadius(r1, 0.0f, 0.0f, r1)
                .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.15f, 0.0F, 0.0F, 0.0F)
                .handleTouchOf(volReduce);

        Folme.useAt(volAdd)
                .touch()
                .setTintMode(3)
                .setTouchRadius(0.0F, r1, r1, 0.0F)
                .setScale(1.0f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.15f, 0.0F, 0.0F, 0.0F)
                .handleTouchOf(volAdd);
    }
    /**
     * Shows or hides the whole card with a visible style that scales to 0.8. showKeyboardPopup
     * hides the card with it while the source popup is up.
     */
    public void setKeyboardVisible(boolean visible) {
        IVisibleStyle style = FolmeAnimUtils.createVisibleStyleWithScale(this, 0.8F);
        style.hide(new AnimConfig().setEase(-2, 0.95F, 0.15F));
        if (visible) {
            FolmeAnimUtils.showStyle(style);
        } else {
            FolmeAnimUtils.hideStyle(style);
        }
    }

    /**
     * Binding happens in setDeviceData; this does nothing.
     */
    @Override
    public void bindDevice(CirculateDeviceInfo info) {
    }

    /**
     * Disconnects and drops the controller, removes the message handler, and blanks the four
     * payload properties so later readers find them empty. It also closes the popup and the
     * screenshot dialog.
     */
    @Override public void destroy() {
        CirculateLog.logDebug(TAG, "destroy");
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
        if (mCurrentSession != null) {
            mCurrentSession.removeHandler(deviceMessageHandler);
        }
        // Reads deviceInfo, so setDeviceData must have run before destroy.
        BaseBundle bundle = deviceInfo.deviceProperties.getAll();
        if (bundle != null) {
            bundle.putString("tv_rc_message", "");
            bundle.putString("tv_image_name", "");
            bundle.putString("tv_image_uri", "");
            bundle.putString("tv_app_icons", "");
        }
        capturing.set(false);
        dismissKeyboard();
        if (screenshotDialog.isShowing()) screenshotDialog.dismiss();
        clearFocus();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }
    /**
     * Turns hardware volume key presses into TV volume steps and consumes them, so the phone's own
     * volume handling never sees them. Presses within 200 ms of the last one are swallowed:
     * presses at 0, 100 and 250 ms send two steps.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (keyPending) return true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) runWithController(this::sendVolumeUp);
            else runWithController(this::sendVolumeDown);
            keyPending = true;
            this.mHandler.postDelayed(this::resetKeyPending, 200L);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Binds the device. It reads and clears the one-shot specifyPanel property, picks the protocol
     * and stores the titles. It then asks the state holder for the session and sets the device
     * name and button states.
     */
    @Override
    public void setDeviceData(CirculateDeviceInfo info, String title, String subTitle, boolean landscape,
            CirculateStateHolder stateHolder, MileRioDeviceManager mileRioDeviceManager) {
        if (info.deviceProperties.getAll() != null) {
            this.seperatePanel = info.deviceProperties.getAll().getString("specifyPanel", "").equals("DEVICE_TV_SECOND");
            // Cleared so a later call on the same info sees an empty value and a normal panel.
            info.deviceProperties.getAll().putString("specifyPanel", "");
        }

        // Must be set before refreshButtonStates, which reads its properties.
        this.deviceInfo = info;
        if (info.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1) {
            this.deviceType = "lyra";
        } else {
            this.deviceType = "quasanix";
        }

        this.subTitle = subTitle;
        this.title = title;
        this.landscape = landscape;
        // onPanelAttached continues setup once the session is ready.
        stateHolder.awaitConnection(this::onPanelAttached);
        this.capturing.set(false);
        this.deviceNameView.setText(this.deviceInfo.devicesName);
        // Requests focus so volume key events are routed to this view's dispatchKeyEvent.
        this.requestFocus();
        this.refreshButtonStates();
    }

    /**
     * Applies a pushed JSON message by its action. getlatestusedapp replaces the app list and tile
     * names, getsources replaces the source list, and capturescreen toasts when ret is negative.
     * tv_rc_message is then blanked; invalid JSON is only logged and leaves it set.
     */
    public void updateRemoteControl(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            JSONObject receivedJson = new JSONObject(jsonString);
            String method = receivedJson.optString("action", "");
            CirculateLog.logDebug(TAG, "updateRemoteControl action:" + method + ",message:" + jsonString);
            BaseBundle bundle;

            switch (method) {
                case "getlatestusedapp":
                    mAppInfoList = parseAppInfo(receivedJson);
                    CirculateLog.logDebug(TAG, "updateRemoteControl mAppInfoList: " + mAppInfoList + ", size: " + mAppInfoList.size());
                    setAppInfo("getlatestusedapp");
                    break;

                case "getsources":
                    sourceInfoList = parseSourceInfo(receivedJson);
                    CirculateLog.logDebug(TAG, "updateRemoteControl sourceInfoList: " + sourceInfoList + ", size: " + sourceInfoList.size());
                    break;

                case "capturescreen":
                    // A missing ret counts as 0, so no toast is shown.
                    int errCode = receivedJson.optInt("ret", 0);
                    if (errCode < 0) {
                        CardToast.INSTANCE.showToastByResId(getContext(), R.string.circulate_video_capture_fail, 0);
                    }
                    break;

                default:
                    break;
            }
            bundle = deviceInfo.deviceProperties.getAll();
            if (bundle != null) {
                bundle.putString("tv_rc_message", "");
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Derives the control area size from screen height: a height of 2400 and padding of 100 give
     * 2200. It then reapplies the card positions.
     */
    @Override
    public void updateSize(int width, int padding, boolean animate) {
        this.panelWidth = ScreenUtils.getScreenHeight(this.getContext()) - padding * 2;
        this.updateCardPositions();
    }

    @Override
    public CirculateDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public int getPanelLandWidth() {
        return -1;
    }

    @Override
    public int getPanelPortHeight() {
        // Portrait height comes from a fixed dimension.
        return (int)this.getContext().getResources().getDimension(R.dimen.tv_control_card_tv_common_height);
    }

    @NonNull
    public String getSubTitle() {
        return this.subTitle;
    }

    @Override
    @NonNull
    public String getTitle() {
        return this.title;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHide() {
    }

    /**
     * Registers the close-system-dialogs receiver, marked exported, and records it so detach
     * unregisters it only once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CirculateLog.logDebug(TAG, "onAttachedToWindow");
        this.getContext().registerReceiver(this.closeDialogReceiver,
                new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"), Context.RECEIVER_EXPORTED);
        this.isReceiverRegistered = true;
        MaterialUtils.applyMaterialToAll(Arrays.asList(new LinearLayout[]{this.tvAppView, this.controlPanel, this.mTvSourceView}));
    }

    /**
     * Central click handler. It resets mCurAppinfo and retries connecting while authorising.
     * Otherwise it dispatches by view id, then tracks lastAction if one was set.
     */
    @Override
    public void onClick(View view) {
        HapticUtils.performHaptic(view);
        this.mCurAppinfo = null;
        if (this.connecting.get()) {
            this.connectTv();
            return;
        }

        int id = view.getId();
        this.lastAction = null;
        if (R.id.power == id) {
            String type = MLCardManagerHost.INSTANCE.isSystemWindowCard() ? "DeviceExposed" : "DeviceCenter";
            // An absent tv_system_state counts as 0 here. With tv_switch_action 0, power is sent
            // and the card closes; otherwise a confirmation dialog does both. A non-zero state
            // only sends power and keeps the card open.
            if (this.deviceInfo.deviceProperties.getInt("tv_system_state", 0) == 0) {
                if (this.deviceInfo.deviceProperties.getInt("tv_switch_action", 0) == 0) {
                    this.runWithController(this::sendPowerToggle);
                    this.closeRemoteControlView();
                } else {
                    DialogUtils.showTvPowerAlert(this.getContext(), type,
                            this::powerOnThenClose, null);
                }
            } else {
                this.runWithController(this::sendPowerOff);
            }
            this.lastAction = TrackParams.controlKey;
        } else if (R.id.volum_reduce == id) {
            this.runWithController(this::sendVolumeReduceDown);
            this.lastAction = TrackParams.controlLow;
        } else if (R.id.volum_add == id) {
            this.runWithController(this::sendVolumeAddDown);
            this.lastAction = TrackParams.controlLoud;
        } else if (R.id.cut == id) {
            this.takeScreenshot();
        } else if (R.id.home == id) {
            this.runWithController(this::sendHome);
            this.lastAction = TrackParams.controlHome;
        } else if (R.id.back == id) {
            this.runWithController(this::sendBack);
            this.lastAction = TrackParams.controlBack;
        } else if (R.id.menu == id) {
            this.runWithController(this::sendMenu);
            this.lastAction = TrackParams.controlMenu;
        } else if (R.id.keyboard == id) {
            this.showKeyboardPopup = true;
            this.lastAction = TrackParams.keyboard;
        } else if (R.id.source == id) {
            this.showKeyboardPopup = true;
            this.showKeyboardPopup();
            this.lastAction = TrackParams.signalSource;
        } else if (R.id.my_app == id) {
            // While the gesture guide is up, the tap moves the guide on and nothing is sent or
            // tracked.
            if (this.gestureBeginShow != -1) {
                this.toggleGestureGuide();
                return;
            }
            // Position 3 marks the my-apps button in app click tracking.
            this.mCurPos = 3;
            this.runWithController(this::sendMyApp);
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_tv_app_opening, 0);
            this.lastAction = TrackParams.controlMoreApp;
        } else if (R.id.app_one_layout == id) {
            // openAppAt sets lastAction and mCurAppinfo, which reportAction below reads.
            this.openAppAt(0);
        } else if (R.id.app_two_layout == id) {
            this.openAppAt(1);
        } else if (R.id.app_three_layout == id) {
            this.openAppAt(2);
        }

        if (null != this.lastAction) {
            this.reportAction();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.loadCardAnimStates();
    }

    /**
     * Sends the card show event and tears down the connection. It then unregisters the receiver if
     * it was registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.reportCardShow();
        CirculateLog.logDebug(TAG, "onDetachedFromWindow");
        this.destroy();
        if (this.isReceiverRegistered) {
            this.getContext().unregisterReceiver(this.closeDialogReceiver);
            this.isReceiverRegistered = false;
        }
    }
    /**
     * Looks up the views that other methods use, then binds click listeners, touch styles and
     * volume holds. Those later steps read the fields set here, so the order matters. The vibrator
     * is also fetched here, so vibrate depends on inflation having finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setClickable(true);
        this.deviceNameView = this.findViewById(R.id.device_name);
        this.headerView = this.findViewById(R.id.button_header);
        this.bottomView = this.findViewById(R.id.button_bottom);
        this.backView = this.findViewById(R.id.back);
        this.menuView = this.bottomView.findViewById(R.id.menu);
        this.keyboardView = this.bottomView.findViewById(R.id.keyboard);
        this.gestureView = this.findViewById(R.id.gesture_view);
        this.gestureView.setGestureCallBack(new GestureListener());
        this.tvAppView = this.findViewById(R.id.tv_app_view);
        this.myApp = this.findViewById(R.id.my_app);
        this.myAppLayout = this.findViewById(R.id.my_app_icons);
        this.controlPanel = this.findViewById(R.id.control_panel);
        View scrollView = this.findViewById(R.id.main_remote_scrollview);
        if (null != scrollView) {
            scrollView.setOnTouchListener(RemoteControlView::consumeScrollTouch);
        }
        this.bindClickListeners();
        // Closes any popup left in the static field by an earlier instance.
        this.dismissKeyboard();
        this.loadCardAnimStates();
        this.mVibrator = (Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        this.setupTouchStyles();
        bindVolumeButtons();
    }

    /**
     * A long press on home or power sends the long-press command. Returning true stops the normal
     * click from firing as well.
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        boolean handled;
        if (R.id.home == id) {
            this.runWithController(this::sendHomeLong);
            handled = true;
        } else if (R.id.power == id) {
            this.runWithController(this::sendPowerLong);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Dismisses the card on pause once authenticated, as the close-dialogs broadcast does.
     */
    @Override
    public void onPause() {
        if (this.authenticated) {
            this.mainCardView.dismiss();
        }
    }

    /**
     * Sets KEY_IS_SHOW_NEW_PANEL to false in the device properties on every resume.
     */
    @Override
    public void onResume() {
        CirculateLog.logDebug(TAG, "clearNewPanelData");
        BaseBundle bundle = this.deviceInfo.deviceProperties.getAll();
        if (bundle != null) {
            bundle.putBoolean("KEY_IS_SHOW_NEW_PANEL", false);
        }
    }

    @Override
    public void setMainCardView(@NonNull MainCardView mainCardView) {
        this.mainCardView = mainCardView;
    }

    @Override
    public void onShow() {
    }

    /**
     * Opens the app shown at a tile. With the gesture guide up it only moves the guide on. An
     * empty list returns quietly, and a missing controller or out-of-range position shows the
     * retry toast. Otherwise it records app and position for tracking and sends openRemoteApp.
     */
    public void openAppAt(int position) {
        if (this.gestureBeginShow != -1) {
            toggleGestureGuide();
            return;
        }

        // Set before the checks: with an empty list mCurAppinfo stays null, so reportAction sends
        // no event for this click.
        this.lastAction = TrackParams.controlApp;
        if (this.mAppInfoList == null || this.mAppInfoList.size() == 0) return;
        if (this.mClient == null || position >= this.mAppInfoList.size()) {
            CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_common_retry_later, 0);
            return;
        }
        this.mCurAppinfo = this.mAppInfoList.get(position);
        this.mCurPos = position;
        CardToast.INSTANCE.showToastByResId(this.getContext(), R.string.circulate_tv_app_opening, 0);
        this.mClient.openRemoteApp(this.deviceInfo, this.mAppInfoList.get(position), appOpenCallback);
    }

    /**
     * Closes the shared popup if it is showing, and always clears the static reference.
     */
    public void dismissKeyboard() {
        if (null != keyboardPopup && keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }

        keyboardPopup = null;
    }
    /**
     * Dismiss listener target: clears the popup and shows the card again.
     */
    private void closeKeyboardAndRefresh(){
        dismissKeyboard();
        this.setKeyboardVisible(true);
    }
    /**
     * When the device has service 327682 and tv_system_state is 1 (the default when absent),
     * capture, back, home, menu and source are dimmed to half alpha and made unclickable.
     * Otherwise all five are restored.
     */
    private void refreshButtonStates() {
        if (this.deviceInfo.find(327682) != null) {
            int systemState = this.deviceInfo.deviceProperties.getInt("tv_system_state", 1);
            if (systemState == 1) {
                this.findViewById(R.id.cut).setAlpha(0.5F);
                this.findViewById(R.id.cut).setClickable(false);
                this.findViewById(R.id.back).setAlpha(0.5F);
                this.findViewById(R.id.back).setClickable(false);
                this.findViewById(R.id.home).setAlpha(0.5F);
                this.findViewById(R.id.home).setClickable(false);
                this.findViewById(R.id.menu).setAlpha(0.5F);
                this.findViewById(R.id.menu).setClickable(false);
                this.findViewById(R.id.source).setAlpha(0.5F);
                this.findViewById(R.id.source).setClickable(false);
                return;
            }
        }

        this.findViewById(R.id.cut).setAlpha(1.0F);
        this.findViewById(R.id.cut).setClickable(true);
        this.findViewById(R.id.back).setAlpha(1.0F);
        this.findViewById(R.id.back).setClickable(true);
        this.findViewById(R.id.home).setAlpha(1.0F);
        this.findViewById(R.id.home).setClickable(true);
        this.findViewById(R.id.menu).setAlpha(1.0F);
        this.findViewById(R.id.menu).setClickable(true);
        this.findViewById(R.id.source).setAlpha(1.0F);
        this.findViewById(R.id.source).setClickable(true);
    }
    /**
     * App click event. Callers must ensure mCurAppinfo is non-null, as reportAction does.
     */
    private void reportClick() {
        CirculateEventTracker.INSTANCE.trackEvent("click",
                TrackParams.with("id_hash", Sha1Utils.sha1Hex(this.deviceInfo.id))
                .with("mac_hash", DeviceInfoKt.getHashedMac(this.deviceInfo))
                .with("group", "tv_control")
                .with("ref", "tv")
                .with("name", this.lastAction)
                .with("has_keyboard", this.hasKeyboard)
                .with("ref_device_id", DeviceInfoKt.getStatisticsId(this.deviceInfo))
                .with("ref_device_type", DeviceInfoKt.getDeviceType6(this.deviceInfo))
                .with("app_name", this.mCurAppinfo.getAppName())
                .with("app_package_name", this.mCurAppinfo.getPackageName())
                .with("position", this.mCurPos)
                .with("protocol", this.deviceType)
                .create(), true);
    }
    /**
     * Only home and power get long-click handling. The volume buttons also get touch listeners
     * from bindVolumeButtons.
     */
    private void bindClickListeners() {
        this.findViewById(R.id.cut).setOnClickListener(this);
        this.findViewById(R.id.power).setOnClickListener(this);
        this.findViewById(R.id.power).setOnLongClickListener(this);
        this.findViewById(R.id.volum_add).setOnClickListener(this);
        this.findViewById(R.id.volum_reduce).setOnClickListener(this);
        this.findViewById(R.id.home).setOnClickListener(this);
        this.findViewById(R.id.home).setOnLongClickListener(this);
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.menu).setOnClickListener(this);
        this.findViewById(R.id.keyboard).setOnClickListener(this);
        this.findViewById(R.id.source).setOnClickListener(this);
        this.findViewById(R.id.my_app).setOnClickListener(this);
        this.findViewById(R.id.app_one_layout).setOnClickListener(this);
        this.findViewById(R.id.app_two_layout).setOnClickListener(this);
        this.findViewById(R.id.app_three_layout).setOnClickListener(this);
    }
    /**
     * Moves the guide on. From stage 1 it hides the guide, restores the control layout and returns
     * to -1. From any other stage it switches to the OK text and animation and sets stage 1. It
     * needs gestureAnim from showGestureGuide.
     */
    private void toggleGestureGuide() {
        if (this.gestureBeginShow == 1) {
            this.gestureGuideLayout.setVisibility(View.GONE);
            this.controlLayout.setAlpha(1.0F);
            this.gestureBeginShow = -1;
        } else {
            this.gestureBeginShow = 1;
            ((TextView)this.findViewById(R.id.gesture_guide_title)).setText(this.getResources().getString(R.string.circulate_card_tv_gesture_ok_title));
            ((TextView)this.findViewById(R.id.gesture_guide_sub_title)).setText(this.getResources().getString(R.string.circulate_card_tv_gesture_click_sure));
            this.gestureAnim.setAnimation(R.raw.tv_gesture_ok_guide);
            this.gestureAnim.playAnimation();
        }
    }
}
