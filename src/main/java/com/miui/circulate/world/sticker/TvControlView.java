/*
 * Card view for one TV device, offering a screen-mirror toggle, a full/small screen switch, a
 * notes entry and a remote-control entry. setDeviceData builds the views, picks the visible
 * sections from the device's services and properties, and waits for the host session.
 * bindController then registers ServiceMessageHandler, whose messages rerun the same
 * resolveListUiType, handlePIPStateChange, handleConnectStateChange and refreshScreenButton steps.
 * connectState, pipState and the three AtomicBoolean flags are shared by these steps, the click
 * handlers and the two tab callbacks, which write back through package-private fields. The view
 * drives its own lifecycle: CREATED after inflation, STARTED when attached, DESTROYED when
 * detached.
 */
package com.miui.circulate.world.sticker;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.airbnb.lottie.LottieAnimationView;
import com.drariro.cardframelibrary.common.CardToast;
import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.utils.FolmeAnimUtils;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.utils.MaterialUtils;

import tvremote.control.TvController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import app.circulate.model.DeviceServicePair;
import circulate.panel.DeviceCard;
import androidx.appcompat.content.res.AppCompatResources;
import app.service.CirculateSession;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.miuixbasewidget.widget.FilterSortView;

public class TvControlView extends LinearLayout implements DeviceCard, View.OnClickListener, LifecycleOwner {
    private static final String TAG = "TvControlView";
    /**
     * Copied from the 262144 service's getConnectState. The code treats 2 as mirroring and 0 as
     * idle, and sets 0 when that service is absent.
     */
    private int connectState = 0;
    private CirculateStateHolder cardHost;
    private TvController tvRemoteManager;
    private LinearLayout tvNotesLayout;
    private CardView deviceSyncCardView;
    /**
     * Package-private so the tab callbacks can replay frame ranges on it.
     */
    LottieAnimationView screenBgAnim;
    private LifecycleRegistry lifecycleRegistry;
    private CirculateDeviceInfo deviceInfo;
    private String title;
    private String subTitle;
    private CirculateSession circulateController;
    private TextView tvNotesText;
    private TextView deviceMirrorText;
    private LinearLayout deviceSyncLayout;
    private ImageView deviceSyncIcon;
    private TextView screenStateText;
    private ProgressBar loadingProgress;
    /**
     * Last height handed to animateCardHeight, 0 until the first run; an equal height skips the
     * animation.
     */
    private float cardHeight;
    /**
     * Click time in milliseconds while a mirror start is pending, otherwise 0.
     * handleConnectStateChange turns it into an elapsed time once connected.
     */
    private Long connectStartTime = 0L;
    /**
     * Click time in milliseconds while a mirror stop is pending, otherwise 0. It is turned into an
     * elapsed time once disconnected.
     */
    private Long disconnectStartTime = 0L;
    private LayerDrawable optionLayerBg;
    private AnimatedVectorDrawable connectingDrawable;
    private LinearLayout remoteControlLayout;
    private LinearLayout screenMirrorLayout;
    /**
     * The switch and both tabs are package-private so FullScreenTabCallback and
     * SmallScreenTabCallback can re-enable and reselect them.
     */
    FilterSortView screenSwitch;
    FilterSortView.TabView fullScreenTab, smallScreenTab;
    private Button stopScreenButton;
    private TvNotesView notesView;
    private AlertDialog noteDialog;
    /**
     * Static, so every instance of this view sees it. bindController reopens the note dialog while
     * it is true; the close listener, cancel and destroy clear it.
     */
    private static boolean noteDialogShowing = false;
    private MainCardView mainCardView;

    private LinearLayout deviceSyncBig;
    private boolean isLandscape;
    /**
     * Holds 0, 1 or 2 as read from tv_PIP_state. 1 goes with the full-screen tab and 2 with the
     * small-screen tab. Tab clicks set it before the TV answers, and failure callbacks set the
     * other value.
     */
    int pipState = 0;
    private final AtomicBoolean supportNotes = new AtomicBoolean(false);
    private final AtomicBoolean supportPip = new AtomicBoolean(false);
    /**
     * True while the mirror card is in its tall form with the screen switch;
     * updateScreenButtonHeight changes it, and getCardHeight reads it for NEW_LIST_UI.
     */
    private final AtomicBoolean showBigCard = new AtomicBoolean(false);
    /**
     * Main-looper handler used to post callback results onto the UI thread and to time the
     * 3-second tab timeout.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceMessageHandler serviceCallback = new ServiceMessageHandler();

    public TvControlView(Context context) {
        this(context, null);
    }

    public TvControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When a segment ends, sets the 0 to 599 range and plays it again, so that range keeps
     * looping. It is attached for the full-screen states and removed before the small-screen
     * frames, so those stop on their last frame.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            CirculateLog.logDebug(TAG, "onAnimationStart ");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            CirculateLog.logDebug(TAG, "onAnimationEnd ");
            screenBgAnim.setMinAndMaxFrame(0, 599);
            screenBgAnim.playAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Posted 3 seconds after a tab click and cancelled by either tab callback. If it fires, the
     * switch becomes usable and a retry toast shows, but pipState and the selected tab stay as the
     * click left them.
     */
    final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            screenSwitch.setEnabled(true);
            CardToast.INSTANCE.showToastByResId(getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT);
        }
    };

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public CirculateDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public int getPanelPortHeight() {
        // A fixed dimension, independent of listUiType or of the height animateCardHeight chooses.
        return getResources().getDimensionPixelSize(R.dimen.tv_control_card_tv_first_no_mirror_height);
    }

    @Override
    public int getPanelLandWidth() {
        return getResources().getDimensionPixelSize(R.dimen.tv_control_card_first_width_land);
    }

    @NonNull
    public String getSubTitle() {
        return subTitle;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }


    /**
     * Runs once the host connection is ready. The TV controller may be null, so every use checks
     * it. setOption(2, true) and addHandler are undone in destroy. The stored note is shown at once, and a
     * fresh fetch is requested only when the controller and the 327682 service both exist.
     */
    private void bindController(CirculateDeviceInfo deviceInfo, CirculateSession controller) {
        tvRemoteManager = (TvController) controller.getClient()
                .getServiceController(327681);
        circulateController = controller;
        controller.setOption(2, true);
        controller.addHandler(serviceCallback);
        if (supportNotes.get()) {
            if (tvRemoteManager != null && deviceInfo.find(327682) != null) {
                tvRemoteManager.getTvNoteMessage(deviceInfo);
            }
            // An empty default makes setNotesText hide the notes line when no note is stored.
            String notes = deviceInfo.deviceProperties.getString("tv_note_message", "");
            CirculateLog.logDebug(TAG, "bindDeviceInfo mSupportNotes: " + supportNotes + ", notes: " + notes);
            setNotesText(notes);

        }
        if (noteDialogShowing) {
            openNoteDialog();
        }
    }

    /**
     * Each argument is stored before initView, because the later steps read these fields and the
     * views initView finds. Until the connection callback runs, tvRemoteManager and
     * circulateController stay null, so this first pass uses only the device properties.
     */
    @Override
    public void setDeviceData(CirculateDeviceInfo deviceInfo, String title,
                              String subTitle, boolean isLandscape,
                              CirculateStateHolder cardHost, MileRioDeviceManager mileRioDeviceManager) {
        this.deviceInfo = deviceInfo;
        CirculateLog.logDebug(TAG, "bindDeviceInfo:" + this.deviceInfo + " isLandscape: " + isLandscape);
        this.title = title;
        this.subTitle = subTitle;
        this.isLandscape = isLandscape;
        this.cardHost = cardHost;
        initView();
        resolveListUiType(deviceInfo);
        cardHost.awaitConnection(controller -> bindController(deviceInfo, controller));
        // Forced, so the tab and animation are set even when the stored pipState already equals
        // the property value.
        handlePIPStateChange(deviceInfo, true);
        handleConnectStateChange(deviceInfo);
        refreshScreenButton();
        TextView tvName = findViewById(R.id.device_name);
        tvName.setText(this.deviceInfo.devicesName);
    }


    /**
     * Finds every child view and wires clicks. It must run before any method that touches these
     * views; the animate helpers and setScreenStateVisible check for null, but most other methods
     * do not.
     */
    private void initView() {
        CirculateLog.logDebug(TAG, "initView");
        screenMirrorLayout = findViewById(R.id.screen_mirror_layout);
        remoteControlLayout = findViewById(R.id.remote_control);
        remoteControlLayout.setOnClickListener(this);
        tvNotesLayout = findViewById(R.id.tv_notes);
        tvNotesLayout.setOnClickListener(this);
        tvNotesText = findViewById(R.id.tv_notes_text);
        deviceSyncLayout = findViewById(R.id.device_sync);
        deviceSyncLayout.setOnClickListener(this);
        deviceSyncIcon = findViewById(R.id.device_sync_icon);
        loadingProgress = findViewById(R.id.item_progress);
        deviceMirrorText = findViewById(R.id.device_mirror_tv);
        deviceSyncCardView = findViewById(R.id.device_sync_cardview);

        screenSwitch = findViewById(R.id.tv_screen_switch);
        screenSwitch.setEnabled(true);
        screenSwitch.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.circulate_tv_card_screen_switch_bg));
        fullScreenTab = screenSwitch.V(getContext().getText(R.string.circulate_card_tv_full_screen));
        smallScreenTab = screenSwitch.V(getContext().getText(R.string.circulate_card_tv_small_screen));
        // The tabs use their own handlers; onClick only handles the remote, sync and notes layouts
        // and the stop button.
        fullScreenTab.setOnClickListener(this::onFullScreenTab);
        smallScreenTab.setOnClickListener(this::onSmallScreenTab);

        stopScreenButton = findViewById(R.id.tv_stop_screen);
        stopScreenButton.setOnClickListener(this);
        screenBgAnim = findViewById(R.id.tv_screen_bg_anim);
        // The card uses three frame ranges of this animation: 0 to 599 as a loop, 599 to 629 when
        // moving to small screen, and 630 to 645 when moving to full screen.
        screenBgAnim.setAnimation(R.raw.tv_card_screen_bg);


        deviceSyncBig = findViewById(R.id.device_sync_big);
        screenStateText = findViewById(R.id.device_screen_state);

        // The same tint and scale feedback is applied to the four clickable views; only the stop
        // button uses a different corner-radius dimension.
        Folme.use(deviceSyncLayout).touch().setTintMode(3).setTouchRadius(getResources()
                .getDimension(R.dimen.circulate_option_bg_radius)).setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.08f, 1.0f, 1.0f, 1.0f).handleTouchOf(deviceSyncLayout, new AnimConfig[0]);
        Folme.use(stopScreenButton).touch().setTintMode(3).setTouchRadius(getResources()
                .getDimension(R.dimen.circulate_tv_card_stop_screen_bg_radius)).setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.08f, 1.0f, 1.0f, 1.0f).handleTouchOf(stopScreenButton, new AnimConfig[0]);
        Folme.use(tvNotesLayout).touch().setTintMode(3).setTouchRadius(getResources()
                .getDimension(R.dimen.circulate_option_bg_radius)).setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.08f, 1.0f, 1.0f, 1.0f).handleTouchOf(tvNotesLayout, new AnimConfig[0]);
        Folme.use(remoteControlLayout).touch().setTintMode(3).setTouchRadius(getResources()
                .getDimension(R.dimen.circulate_option_bg_radius)).setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.08f, 1.0f, 1.0f, 1.0f).handleTouchOf(remoteControlLayout, new AnimConfig[0]);
    }

    private boolean isMirroring() {
        return connectState == 2;
    }

    /**
     * True only when the device has the 262144 service with protocolType 262146 and has neither
     * the 327682 nor the 65536 service. resolveListUiType gives such a device the mirror-only
     * layout.
     */
    private boolean isTvOnlyProtocol(CirculateDeviceInfo deviceInfo) {
        EvreVikInfo tvRemoteServiceInfo = deviceInfo.find(262144);
        EvreVikInfo drariroServiceInfo = deviceInfo.find(327682);
        EvreVikInfo wifiServiceInfo = deviceInfo.find(65536);
        return drariroServiceInfo == null && wifiServiceInfo == null
                && tvRemoteServiceInfo != null && tvRemoteServiceInfo.protocolType == 262146;
    }

    /**
     * Updates the card before the TV answers: the switch is disabled, the full tab is coloured,
     * the 630 to 645 transition plays and then loops, and pipState becomes 1.
     * FullScreenTabCallback re-enables the switch, and on failure it undoes the rest.
     */
    private void onFullScreenTab(View view) {
        // Ignored before the controller is bound, without a device, or when full screen is already
        // the current state.
        if (tvRemoteManager == null || deviceInfo == null
                || pipState == 1) {
            return;
        }
        CirculateLog.logDebug(TAG, "fullScreenTab click");
        screenSwitch.setEnabled(false);
        setFilterSortViewTabTextColor(true);
        screenBgAnim.setMinAndMaxFrame(630, 645);
        screenBgAnim.removeAnimatorListener(animatorListener);
        screenBgAnim.addAnimatorListener(animatorListener);
        screenBgAnim.playAnimation();
        // The timeout is posted before the request, so a result that arrives at once can still
        // cancel it.
        handler.postDelayed(timeoutRunnable, 3000);
        pipState = 1;
        tvRemoteManager.setTvMirrorState(deviceInfo, 1, new FullScreenTabCallback(this));
    }

    /**
     * The reverse of onFullScreenTab. Removing the loop listener lets the 599 to 629 transition
     * stop on frame 629 instead of returning to the full-screen loop.
     */
    private void onSmallScreenTab(View view) {
        if (tvRemoteManager == null || deviceInfo == null
                || pipState == 2) {
            return;
        }
        CirculateLog.logDebug(TAG, "smallScreenTab click");
        screenSwitch.setEnabled(false);
        setFilterSortViewTabTextColor(false);
        screenBgAnim.setMinAndMaxFrame(599, 629);
        screenBgAnim.removeAnimatorListener(animatorListener);
        screenBgAnim.playAnimation();
        handler.postDelayed(timeoutRunnable, 3000);
        pipState = 2;
        tvRemoteManager.setTvMirrorState(deviceInfo, 2, new SmallScreenTabCallback(this));
    }

    /**
     * Calls evreVik with the TV as the only source and the current local device as the only
     * target, passing the TV's 262144 service info. Any exception is only logged, so the card
     * changes only when later connect-state messages arrive.
     */
    private void closeMirrorState() {
        CirculateLog.logDebug(TAG, "TvControlView closeMirrorState mDeviceInfo: " + this.deviceInfo);
        try {
            CirculateDeviceInfo localDeviceInfo =
                    circulateController.getClient().getCurrentDevice();
            ArrayList<CirculateDeviceInfo> sourceDeviceInfo = new ArrayList<>();
            sourceDeviceInfo.add(deviceInfo);
            ArrayList<CirculateDeviceInfo> targetDeviceInfo = new ArrayList<>();
            targetDeviceInfo.add(localDeviceInfo);
            circulateController.evreVik(sourceDeviceInfo, targetDeviceInfo,
                    new CirculateParam.CirculateParamBuilder()
                            .setEvreVikInfo(deviceInfo.find(262144))
                            .build());
        } catch (AppException e) {
            CirculateLog.logWarning(TAG, " CirculateException error : " + e.getMessage());
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, " error : " + e.getMessage());
        }
    }

    /**
     * Shows the card again, then reruns onHide so KEY_TV_NOTES and KEY_TV_NOTES_CLEAR values left
     * in deviceProperties reach the notes line. It also removes the material effect applied when
     * the dialog opened.
     */
    private void onNoteDialogDismissed(DialogInterface dialogInterface) {
        setNotesVisibleAnim(true);
        onHide();
        MaterialUtils.removeMaterial(notesView);
    }

    /**
     * Only cancel clears the flag here; plain dismissal through onNoteDialogDismissed leaves it as
     * it is.
     */
    private static void onNoteDialogCancelled(DialogInterface dialogInterface) {
        noteDialogShowing = false;
    }

    private void setNotesVisibleAnim(boolean appear) {
        // The style scales the whole card to 0.8 and uses the ease set below. The card is hidden
        // while the note dialog is open and shown when it closes.
        IVisibleStyle visibleStyle = FolmeAnimUtils.createVisibleStyleWithScale(this, 0.8f);
        AnimConfig cfg = new AnimConfig().setEase(-2, 0.95f, 0.15f);
        visibleStyle.hide(cfg);
        if (appear) {
            FolmeAnimUtils.showStyle(visibleStyle);
        } else {
            FolmeAnimUtils.hideStyle(visibleStyle);
        }
    }

    /**
     * The appName extra depends on whether the card runs as a system-window card. The selected
     * look is set right away unless the session is not bound yet, and a later idle state turns it
     * off again.
     */
    private void openMirrorState() {
        CirculateLog.logDebug(TAG, "TvControlView openMirrorState mDeviceInfo: " + deviceInfo);
        CirculateParam panelParam = new CirculateParam.CirculateParamBuilder()
                .setEvreVikInfo(deviceInfo.find(262144))
                .setExtraParam(new ExtraBundle.ExtraBundleBuilder()
                        .putString("appName", MLCardManagerHost.INSTANCE.isSystemWindowCard() ?
                                "com.drariro.service:provider" : getContext().getPackageName())
                        .build()).build();
        try {
            // An AppException is logged and still falls through to the selected look below.
            circulateController.applyParam(deviceInfo, panelParam);
        } catch (AppException e) {
            CirculateLog.logWarning(TAG, " CirculateException error : " + e.getMessage());
        } catch (NullPointerException e) {
            CirculateLog.logWarning(TAG, " evreVik error : " + e.getMessage());
            return;
        }
        deviceMirrorText.setSelected(true);
        deviceSyncIcon.setSelected(true);
    }

    /**
     * Inflates a new TvNotesView on each call, so its state comes from the bound device rather
     * than from an earlier dialog. The flag is set before show, so a rebind during the dialog
     * opens it again.
     */
    private void openNoteDialog() {
        CirculateLog.logDebug(TAG, "openNoteDialog");
        notesView = (TvNotesView) LayoutInflater.from(getContext()).inflate(
                isLandscape ?
                        R.layout.circulate_card_sticker_tv_notes_land :
                        R.layout.circulate_card_sticker_tv_notes_port, null);
        notesView.bindDeviceInfo(deviceInfo, title, subTitle, isLandscape, cardHost);

        noteDialog = new AlertDialog.Builder(getContext(), miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
                .setView(notesView).create();
        noteDialog.setOnDismissListener(this::onNoteDialogDismissed);
        noteDialog.setOnCancelListener(TvControlView::onNoteDialogCancelled);
        // Releases the notes view and clears the flag before dismissing; the dismissal then runs
        // onNoteDialogDismissed.
        notesView.setCloseListener(new TvNotesView.CloseListener() {
            @Override
            public void onClose() {
                notesView.release();
                noteDialogShowing = false;
                noteDialog.dismiss();
            }
        });
        notesView.markInitFinished();
        WindowManager.LayoutParams windowParams = noteDialog.getWindow().getAttributes();
        windowParams.copyFrom(noteDialog.getWindow().getAttributes());
        windowParams.gravity = Gravity.BOTTOM;
        // 8 dp converted to pixels and truncated: at density 2.75 the result is 22 px above the
        // bottom edge.
        windowParams.y = (int) (getResources().getDisplayMetrics().density * 8f);
        noteDialog.getWindow().setAttributes(windowParams);
        noteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // System-window cards give the dialog window type 2017 so it can appear from that window.
        if (MLCardManagerHost.INSTANCE.isSystemWindowCard()) {
            noteDialog.getWindow().setType(2017);
        }
        setNotesVisibleAnim(false);
        noteDialogShowing = true;
        noteDialog.show();
        MaterialUtils.applyDefaultMaterial(notesView);
    }

    /**
     * Each message is ignored unless its device id equals the card's, and those ignored messages
     * still return true. Codes 1003 and 1004 run the full refresh and fetch notes. Code 1005
     * refreshes without connect state and without forcing PiP. Code 1007 refreshes only PiP and
     * connect state. Any other code returns false.
     */
    private final class ServiceMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1003:
                case 1004: {
                    CirculateDeviceInfo deviceInfo = ((DeviceServicePair) message.obj).deviceInfo;
                    if (!Objects.equals(deviceInfo.id, TvControlView.this.deviceInfo.id)) {
                        break;
                    }
                    CirculateLog.logDebug(TAG, "onServiceChanged: " + message.what + " " + deviceInfo);
                    // The stored device is replaced first, because the later steps and the click
                    // handlers read this.deviceInfo.
                    TvControlView.this.deviceInfo = deviceInfo;
                    resolveListUiType(deviceInfo);
                    if (supportNotes.get()) {
                        String notes = deviceInfo.deviceProperties.getString("tv_note_message", "");
                        if (tvRemoteManager != null && deviceInfo.find(327682) != null) {
                            tvRemoteManager.getTvNoteMessage(deviceInfo);
                        }
                        setNotesText(notes);
                    }
                    handlePIPStateChange(deviceInfo, true);
                    handleConnectStateChange(deviceInfo);
                    refreshScreenButton();
                    break;
                }
                case 1005: {
                    CirculateDeviceInfo deviceInfo = ((DeviceServicePair) message.obj).deviceInfo;
                    if (!Objects.equals(deviceInfo.id, TvControlView.this.deviceInfo.id)) {
                        break;
                    }
                    CirculateLog.logDebug(TAG, "onServiceUpdate");
                    TvControlView.this.deviceInfo = deviceInfo;
                    resolveListUiType(deviceInfo);
                    if (supportNotes.get()) {
                        // Unlike 1003 and 1004, this case only shows the stored note and requests
                        // no new fetch.
                        String notes = deviceInfo.deviceProperties.getString("tv_note_message", "");
                        CirculateLog.logDebug(TAG, "notes: " + notes);
                        setNotesText(notes);
                    }
                    // Not forced: the tab and animation change only if tv_PIP_state differs from
                    // pipState.
                    handlePIPStateChange(deviceInfo, false);
                    refreshScreenButton();
                    break;
                }
                case 1007: {
                    CirculateDeviceInfo deviceInfo = ((ConnectStateInfo) message.obj).circulateDeviceInfo;
                    if (!Objects.equals(deviceInfo.id, TvControlView.this.deviceInfo.id)) {
                        break;
                    }
                    CirculateLog.logDebug(TAG, "connect state change");
                    handlePIPStateChange(deviceInfo, false);
                    handleConnectStateChange(deviceInfo);
                    refreshScreenButton();
                    break;
                }
                default:

                    return false;
            }

            return true;
        }
    }

    /**
     * Sections shown by each type: NEW_LIST_UI shows mirror, notes and remote. MIRROR_REMOTE_UI
     * shows mirror and remote. NOTE_REMOTE_UI shows notes and remote. ALONE_REMOTE_UI shows only
     * remote. ALONE_MIRROR_UI shows only mirror.
     */
    enum ListUiType {
        NEW_LIST_UI,
        MIRROR_REMOTE_UI,
        NOTE_REMOTE_UI,
        ALONE_REMOTE_UI,
        ALONE_MIRROR_UI
    }

    private ListUiType listUiType = ListUiType.MIRROR_REMOTE_UI;

    /**
     * The animate helpers act only when visibility must change, so applying the same type again
     * causes no animation.
     */
    private void applyListUi() {
        switch (listUiType) {
            case NEW_LIST_UI:
                animateMirrorLayout(true);
                animateNotesLayout(true);
                animateRemoteLayout(true);
                break;
            case MIRROR_REMOTE_UI:
                animateMirrorLayout(true);
                animateNotesLayout(false);
                animateRemoteLayout(true);
                break;
            case NOTE_REMOTE_UI:
                animateMirrorLayout(false);
                animateNotesLayout(true);
                animateRemoteLayout(true);
                break;
            case ALONE_REMOTE_UI:
                animateMirrorLayout(false);
                animateNotesLayout(false);
                animateRemoteLayout(true);
                break;
            case ALONE_MIRROR_UI:
                animateMirrorLayout(true);
                animateNotesLayout(false);
                animateRemoteLayout(false);
                break;
            default:
                break;
        }
    }

    /**
     * Without the 262144 service, connectState becomes 0, and the idle look is shown only when the
     * 327682 service exists. Otherwise connectState is copied from the service. Connecting and
     * disconnecting show the spinner. Connected and disconnected report the click delay and show
     * the matching look.
     */
    private void handleConnectStateChange(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "handleConnectStateChange:" + deviceInfo);
        if (!Objects.equals(deviceInfo.id, this.deviceInfo.id)) {
            return;
        }
        EvreVikInfo tvRemoteServiceInfo = deviceInfo.find(262144);
        EvreVikInfo drariroServiceInfo = deviceInfo.find(327682);
        if (tvRemoteServiceInfo == null) {
            if (drariroServiceInfo != null) {
                CirculateLog.logDebug(TAG, "tvRemoteServiceInfo != null && drariroServiceInfo == null");
                hideLoadingProgress();
                showMirrorIdleState();
            }
            connectState = 0;
            return;
        }
        connectState = tvRemoteServiceInfo.getConnectState();
        if (tvRemoteServiceInfo.isConnecting()) {
            CirculateLog.logDebug(TAG, "TvControlView isConnecting");
            showLoadingProgress();
        } else if (tvRemoteServiceInfo.isConnected()) {
            CirculateLog.logDebug(TAG, "TvControlView isConnected");
            // Turns the click timestamp into a duration: a click at 10 000 ms and a connection at
            // 12 500 ms report 2 500 ms. Resetting it to 0 stops later connected messages from
            // reporting again.
            if (connectStartTime != 0) {
                connectStartTime = System.currentTimeMillis() - connectStartTime;
                CirculateLog.logDebug(TAG, "TvControlView： isConnected" + connectStartTime);
                reportDelay("镜像到电视", connectStartTime);
                connectStartTime = 0L;
            }
            hideLoadingProgress();
            showConnectedState();
        } else if (tvRemoteServiceInfo.isDisconnecting()) {
            CirculateLog.logDebug(TAG, "TvControlView isDisconnecting");
            if (supportPip.get()) {
                // With PiP support, a disconnecting mirror shrinks the tall switch card back to
                // the single row.
                updateScreenButtonHeight(false);
            }
            showLoadingProgress();
        } else if (tvRemoteServiceInfo.isDisconnected()) {
            CirculateLog.logDebug(TAG, "TvControlView isDisconnected");
            if (disconnectStartTime != 0) {
                disconnectStartTime = System.currentTimeMillis() - disconnectStartTime;
                CirculateLog.logDebug(TAG, "TvControlView： isDisconnected" + disconnectStartTime);
                reportDelay("结束屏幕镜像", disconnectStartTime);
                disconnectStartTime = 0L;
            }
            hideLoadingProgress();
            showMirrorIdleState();
        }
    }

    /**
     * With PiP support, reads tv_PIP_state (default 0) and applies it when forced or changed; any
     * nonzero state gets the tall card. Without support, pipState is forced to 0 and the single
     * row is used. An unforced update whose property differs from a value a tab click just set
     * will replace that value.
     */
    private void handlePIPStateChange(CirculateDeviceInfo deviceInfo, boolean isForce) {
        if (supportPip.get()) {
            int newPipState = deviceInfo.deviceProperties.getInt("tv_PIP_state", 0);
            CirculateLog.logDebug(TAG, "handlePipStateChange mCurrentPipState: " + pipState + ", newPipState: " + newPipState);
            if (isForce || pipState != newPipState) {
                pipState = newPipState;
                updateScreenButtonHeight(pipState > 0);
                updatePipUi(pipState, isForce);
            }
        } else {
            pipState = 0;
            updateScreenButtonHeight(false);
        }
    }

    private void updatePipUi(int pipState, boolean isForce) {
        CirculateLog.logDebug(TAG, "updatePIPUI: " + pipState);
        // Skips before onFinishInflate has set the lifecycle to CREATED and after detachment has
        // set it to DESTROYED.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        animateCardHeight();
        // State 0 only selects the full tab; it plays no animation and leaves the switch's enabled
        // state alone.
        if (pipState == 0) {
            screenSwitch.setFilteredTab(fullScreenTab);
            setFilterSortViewTabTextColor(true);
        } else if (pipState == 1) {
            screenSwitch.setFilteredTab(fullScreenTab);
            setFilterSortViewTabTextColor(true);
            screenBgAnim.setMinAndMaxFrame(0, 599);
            screenBgAnim.removeAnimatorListener(animatorListener);
            screenBgAnim.addAnimatorListener(animatorListener);
            screenBgAnim.playAnimation();
            screenSwitch.setEnabled(true);
        } else if (pipState == 2) {
            screenSwitch.setFilteredTab(smallScreenTab);
            setFilterSortViewTabTextColor(false);
            if (isForce) {
                // Forced calls, such as binding or reshowing the card, play only frames 615 to 629
                // (15 frames). A real change plays the whole 599 to 629 transition (31 frames).
                screenBgAnim.setMinAndMaxFrame(615, 629);
            } else {
                screenBgAnim.setMinAndMaxFrame(599, 629);
            }
            screenBgAnim.removeAnimatorListener(animatorListener);
            screenBgAnim.playAnimation();
            screenSwitch.setEnabled(true);
        }
    }

    /**
     * Acts only when the requested form differs from showBigCard. The flag is set before
     * animateCardHeight, because getCardHeight reads it. In the tall form the small sync row is
     * hidden and the selected tab follows pipState: 2 selects small, and any other value selects
     * full.
     */
    private void updateScreenButtonHeight(boolean showBigCard) {
        CirculateLog.logDebug(TAG, "updateScreenButtonHeight showBigCard: " + showBigCard + " mShowBigCard: " + this.showBigCard);
        if (this.showBigCard.get() != showBigCard) {
            this.showBigCard.set(showBigCard);
            animateCardHeight();
            hideLoadingProgress();
            if (this.showBigCard.get()) {
                FolmeAnimUtils.animateViewHeight(deviceSyncCardView, getContext().getResources().getDimension(R.dimen.circulate_tv_screen_big_card_height));
                deviceSyncLayout.setVisibility(GONE);
                FolmeAnimUtils.fadeIn(deviceSyncBig);
                screenSwitch.setFilteredTab(pipState == 2 ? smallScreenTab : fullScreenTab);
            } else {
                FolmeAnimUtils.animateViewHeight(deviceSyncCardView, getContext().getResources().getDimension(R.dimen.circulate_device_item_height));
                FolmeAnimUtils.fadeOutAndHide(deviceSyncBig);
                deviceSyncLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The connecting animation is made transparent and stopped only if it is running, so repeated
     * calls do nothing extra.
     */
    private void hideLoadingProgress() {
        CirculateLog.logInfo(TAG, "hideLoadingProgress");
        deviceSyncIcon.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
        deviceSyncCardView.setBackground(null);
        if (connectingDrawable != null && connectingDrawable.isRunning()) {
            connectingDrawable.setAlpha(0);
            connectingDrawable.stop();
        }
    }

    /**
     * optionLayerBg and connectingDrawable come from onFinishInflate and may be null, in which
     * case only the icon and spinner swap.
     */
    private void showLoadingProgress() {
        CirculateLog.logInfo(TAG, "showLoadingProgress");
        deviceSyncIcon.setVisibility(GONE);
        loadingProgress.setVisibility(VISIBLE);
        if (optionLayerBg != null) {
            deviceSyncCardView.setBackground(optionLayerBg);
        }
        if (connectingDrawable != null && !connectingDrawable.isRunning()) {
            connectingDrawable.setAlpha(255);
            connectingDrawable.start();
        }
        deviceSyncLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.circulate_option_bg_transparent));
    }

    /**
     * Clears the selected look and the card background set by showLoadingProgress, leaving the
     * plain option background.
     */
    private void showMirrorIdleState() {
        deviceMirrorText.setText(getResources().getText(R.string.circulate_card_tv_screen));
        deviceMirrorText.setSelected(false);
        deviceSyncIcon.setSelected(false);
        deviceSyncLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.circulate_option_bg));
        deviceSyncCardView.setBackground(null);
    }


    private void showConnectedState() {
        deviceMirrorText.setText(getResources().getText(R.string.circulate_card_tv_screen_state));
        deviceMirrorText.setSelected(true);
        deviceSyncIcon.setSelected(true);
        deviceSyncLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.circulate_option_bg_enabled));
    }

    /**
     * Does nothing before initView or when the view is already in the target visibility. The show
     * path acts on any state other than VISIBLE, and the hide path acts on any state other than
     * GONE.
     */
    private void animateMirrorLayout(boolean isAnimVisible) {
        if (screenMirrorLayout == null) {
            return;
        }
        IVisibleStyle style = FolmeAnimUtils.createVisibleStyle(screenMirrorLayout);
        if (isAnimVisible && screenMirrorLayout.getVisibility() != VISIBLE) {
            FolmeAnimUtils.showStyle(style);
        } else if (!isAnimVisible && screenMirrorLayout.getVisibility() != GONE) {
            FolmeAnimUtils.hideStyle(style);
        }
    }

    private void animateNotesLayout(boolean isAnimVisible) {
        if (tvNotesLayout == null) {
            return;
        }
        IVisibleStyle style = FolmeAnimUtils.createVisibleStyle(tvNotesLayout);
        if (isAnimVisible && tvNotesLayout.getVisibility() != VISIBLE) {
            FolmeAnimUtils.showStyle(style);
        } else if (!isAnimVisible && tvNotesLayout.getVisibility() != GONE) {
            FolmeAnimUtils.hideStyle(style);
        }
    }

    private void animateRemoteLayout(boolean isAnimVisible) {
        if (remoteControlLayout == null) {
            return;
        }
        IVisibleStyle style = FolmeAnimUtils.createVisibleStyle(remoteControlLayout);
        if (isAnimVisible && remoteControlLayout.getVisibility() != VISIBLE) {
            FolmeAnimUtils.showStyle(style);
        } else if (!isAnimVisible && remoteControlLayout.getVisibility() != GONE) {
            FolmeAnimUtils.hideStyle(style);
        }
    }

    @Override
    public void updateSize(int width, int height, boolean isLandscape) {

    }

    private void setScreenStateVisible(boolean state) {
        if (screenStateText == null) {
            return;
        }
        screenStateText.setVisibility(state ? VISIBLE : GONE);
    }

    /**
     * Sends one time_delay event for the device_management page with the function label and the
     * delay in milliseconds.
     */
    private void reportDelay(String function, long delay) {
        CirculateEventTracker.INSTANCE.trackEvent("time_delay",
                TrackParams.with("page", "device_management")
                        .with("device", "tv")
                        .with("function_type", function)
                        .with("duration", delay).create());

    }

    private void reportDeviceShown() {
        CirculateEventTracker.INSTANCE.trackDeviceShow(deviceInfo);
    }

    @Override
    public void destroy() {
        CirculateLog.logDebug(TAG, "destroy");
        if (circulateController != null) {
            circulateController.removeHandler(serviceCallback);
            circulateController.setOption(2, false);
        }
        handler.removeCallbacks(timeoutRunnable);
        screenBgAnim.removeAnimatorListener(animatorListener);
        reportDeviceShown();
        noteDialogShowing = false;
    }

    /**
     * Chooses a dimension resource from listUiType, and only NEW_LIST_UI also depends on
     * showBigCard. The mirror-notes height is the starting value.
     */
    private float getCardHeight() {
        CirculateLog.logInfo(TAG, "getCardHeight");
        int height = R.dimen.tv_control_card_tv_first_mirror_notes_height;
        switch (listUiType) {
            case NEW_LIST_UI:
                height = showBigCard.get() ? R.dimen.tv_control_card_tv_first_big_mirror_notes_height
                        : R.dimen.tv_control_card_tv_first_mirror_notes_height;
                break;
            case MIRROR_REMOTE_UI:
            case NOTE_REMOTE_UI:
                height = R.dimen.tv_control_card_tv_mirror_remote_height;
                break;
            case ALONE_REMOTE_UI:
            case ALONE_MIRROR_UI:
                height = R.dimen.tv_control_card_tv_first_no_mirror_height;
                break;
            default:
                break;
        }
        return getContext().getResources().getDimension(height);
    }

    /**
     * Portrait only. cardHeight is updated before the animation starts, so a repeat call with the
     * same target during the animation does nothing.
     */
    private void animateCardHeight() {
        if (isLandscape) {
            return;
        }
        CirculateLog.logDebug(TAG, "before cardExpendAnim");
        float height = getCardHeight();
        if (cardHeight == height) {
            return;
        }
        CirculateLog.logDebug(TAG, "cardExpendAnim");
        cardHeight = height;
        AnimState state = new AnimState();
        state.add(ViewProperty.HEIGHT, height);
        AnimConfig animConfig = new AnimConfig().setEase(-2, 0.8F, 0.35F);
        // Both cancel and completion set the target state directly, so an interrupted animation
        // still leaves the card at the target height.
        animConfig.addListeners(new TransitionListener() {

            @Override
            public void onCancel(Object key) {
                super.onCancel(key);
                CirculateLog.logDebug(TAG, "updatePanelHeight onCancel");
                Folme.use(TvControlView.this).state().setTo(state);
            }

            @Override
            public void onComplete(Object key) {
                super.onComplete(key);
                CirculateLog.logDebug(TAG, "updatePanelHeight onComplete");
                Folme.use(TvControlView.this).state().setTo(state);
            }
        });
        Folme.use(this).state().to(state, animConfig);
    }

    /**
     * The two support flags come from device properties only when at least one of the 262144 and
     * 327682 services exists. For example, a device with only 327682, PiP support and tv_PIP_state
     * 1 gets NEW_LIST_UI; with tv_PIP_state 0 and no notes support it gets ALONE_REMOTE_UI. A
     * device with 262144 that is not TV-only gets NEW_LIST_UI when it supports notes.
     */
    private void resolveListUiType(CirculateDeviceInfo deviceInfo) {
        EvreVikInfo tvRemoteServiceInfo = deviceInfo.find(262144);
        EvreVikInfo drariroServiceInfo = deviceInfo.find(327682);
        if (tvRemoteServiceInfo == null && drariroServiceInfo == null) {
            supportPip.set(false);
            supportNotes.set(false);
        } else {
            supportPip.set(deviceInfo.deviceProperties.getBoolean("tv_PIP_support", false));
            supportNotes.set(deviceInfo.deviceProperties.getBoolean("tv_note_support", false));
        }
        CirculateLog.logDebug(TAG, "resolveListUIType mSupportPIP:" + supportPip.get() + ", mSupportNotes:" + supportNotes.get());
        if (tvRemoteServiceInfo == null) {
            if (supportPip.get() && deviceInfo.deviceProperties.getInt("tv_PIP_state", 0) > 0) {
                listUiType = ListUiType.NEW_LIST_UI;
            } else {
                listUiType = supportNotes.get() ? ListUiType.NOTE_REMOTE_UI : ListUiType.ALONE_REMOTE_UI;
            }
        } else {
            if (isTvOnlyProtocol(deviceInfo)) {
                listUiType = ListUiType.ALONE_MIRROR_UI;
            } else {
                listUiType = supportNotes.get() ? ListUiType.NEW_LIST_UI : ListUiType.MIRROR_REMOTE_UI;
            }
        }
        CirculateLog.logDebug(TAG, "updateListUI type: " + listUiType);
        // The height is recomputed before the sections animate, so both follow the new type.
        animateCardHeight();
        applyListUi();
    }

    /**
     * Callers pass property values with an empty default; an empty string hides the line instead
     * of showing blank text.
     */
    private void setNotesText(String notes) {
        if (!notes.isEmpty()) {
            tvNotesText.setVisibility(VISIBLE);
            tvNotesText.setText(notes);
        } else {
            tvNotesText.setVisibility(GONE);
        }
    }

    @Override
    public void onShow() {
        // Reopens a panel saved by bindDevice. The name TvNotesView opens the note dialog, and any
        // other name pushes the remote-control panel, which needs setMainCardView to have run.
        BaseBundle deviceProperties = deviceInfo.deviceProperties.getAll();
        if (deviceProperties != null) {
            boolean isShowNewPanel = deviceProperties.getBoolean("KEY_IS_SHOW_NEW_PANEL", false);
            String newPanelName = deviceProperties.getString("KEY_NEW_PANEL_NAME", "");
            if (isShowNewPanel) {
                if (newPanelName.equals("TvNotesView")) {
                    openNoteDialog();
                } else {
                    mainCardView.pushPanel(isLandscape ? R.layout.circulate_card_sticker_remote_control_land : R.layout.circulate_card_sticker_remote_control_port);
                }
            }
        }
    }

    @Override
    public void bindDevice(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug(TAG, "saveNewPanelData");
        BaseBundle deviceProperties = this.deviceInfo.deviceProperties.getAll();
        if (deviceProperties != null) {
            deviceProperties.putBoolean("KEY_IS_SHOW_NEW_PANEL", true);
        }
    }

    @Override
    public void onResume() {
        CirculateLog.logDebug(TAG, "clearNewPanelData");
        BaseBundle deviceProperties = deviceInfo.deviceProperties.getAll();
        if (deviceProperties != null) {
            deviceProperties.putBoolean("KEY_IS_SHOW_NEW_PANEL", false);
            deviceProperties.putString("KEY_NEW_PANEL_NAME", "");
        }
    }

    @Override
    public void onHide() {
        CirculateLog.logInfo(TAG, "refreshShow: ");
        if (tvNotesLayout.getVisibility() == VISIBLE) {
            BaseBundle deviceProperties = deviceInfo.deviceProperties.getAll();
            if (deviceProperties != null) {
                String notes = deviceProperties.getString("KEY_TV_NOTES", "");
                boolean clearNotes = deviceProperties.getBoolean("KEY_TV_NOTES_CLEAR", false);
                if (clearNotes) {
                    setNotesText("");
                }
                if (!Objects.equals(notes, "")) {
                    setNotesText(notes);
                }
                deviceProperties.putString("KEY_TV_NOTES", "");
                deviceProperties.putBoolean("KEY_TV_NOTES_CLEAR", false);
            }
        }
        handlePIPStateChange(deviceInfo, true);
        refreshScreenButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CirculateLog.logDebug(TAG, "onAttachedToWindow");
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        MaterialUtils.applyDefaultMaterial(this);
    }

    @Override
    public void onClick(View v) {
        HapticUtils.performHaptic(v);
        int id = v.getId();
        if (id == R.id.remote_control) {
            HashMap<String, String> params = new HashMap<>();
            params.put("function_type", "控制功能");
            mainCardView.pushPanel(isLandscape ?
                    R.layout.circulate_card_sticker_remote_control_land : R.layout.circulate_card_sticker_remote_control_port);
            CirculateEventTracker.INSTANCE.trackDeviceClick("遥控器", deviceInfo, params);
        } else if (id == R.id.device_sync) {
            // Mirroring needs the 262144 service; without it the click only shows a retry toast.
            if (deviceInfo.find(262144) == null) {
                CardToast.INSTANCE.showToastByResId(getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("function_type", "协同功能");

            if (isTvOnlyProtocol(deviceInfo)) {
                CirculateEventTracker.INSTANCE.trackDeviceClick("屏幕镜像", deviceInfo, params);
            } else {
                CirculateEventTracker.INSTANCE.trackDeviceClick("屏幕镜像", deviceInfo, params);
            }
            // State 2 stops mirroring and state 0 starts it. Any other state is between the two,
            // so the click is tracked but starts nothing.
            if (connectState == 2) {
                disconnectStartTime = System.currentTimeMillis();
                CirculateLog.logDebug(TAG, "click device sync closeMirrorState =" + disconnectStartTime);
                closeMirrorState();
            } else if (connectState == 0) {
                connectStartTime = System.currentTimeMillis();
                CirculateLog.logDebug(TAG, "click device sync openMirrorState =" + connectStartTime);
                openMirrorState();
            }
        } else if (id == R.id.tv_notes) {
            if (tvRemoteManager == null) {
                CardToast.INSTANCE.showToastByResId(getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT);
                return;
            }
            // Disabled until the authority result comes back, so repeated taps send no extra
            // requests.
            tvNotesLayout.setEnabled(false);
            String from = MLCardManagerHost.INSTANCE.isSystemWindowCard() ? "DeviceExposed" : "DeviceCenter";
            tvRemoteManager.checkNoteAuthority(deviceInfo, from, new TvController.AuthorityCallback() {
                private void onNoteAuthorized(){
                    tvNotesLayout.setEnabled(true);
                    openNoteDialog();
                }

                private void showNoteError(int error) {
                    tvNotesLayout.setEnabled(true);
                    // Errors 1 and 6 re-enable the entry without a toast, while every other error
                    // code shows the send-error toast.
                    if (error != 1 && error != 6) {
                        CardToast.INSTANCE.showToastByResId(getContext(), R.string.circulate_card_tv_notes_send_error, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFail(int i, String message) {
                    CirculateLog.logDebug(TAG, "checkNoteAuthority onFail:" + i + ", " + message);
                    handler.post(()->showNoteError(i));
                }

                @Override
                public void onSuccess() {
                    CirculateLog.logDebug(TAG, "checkNoteAuthority onSuccess");
                    handler.post(this::onNoteAuthorized);
                }
            });
        } else if (id == R.id.tv_stop_screen) {
            // When not mirroring, asks the TV to set mirror state 0, and the result is only
            // logged. Otherwise it ends the mirror session through closeMirrorState and times the
            // stop.
            if (!isMirroring() && tvRemoteManager != null) {
                tvRemoteManager.setTvMirrorState(deviceInfo, 0, new TvRemoteManager.SetTvRemoteCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        CirculateLog.logDebug(TAG, "click stop screen fail");
                    }

                    @Override
                    public void onSuccess(int i, String s) {
                        CirculateLog.logDebug(TAG, "click stop screen success");
                    }
                });
            } else {
                disconnectStartTime = System.currentTimeMillis();
                CirculateLog.logDebug(TAG, "click stop screen closeMirrorState1 =" + disconnectStartTime);
                closeMirrorState();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CirculateLog.logDebug(TAG, "onDetachedFromWindow");
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        if (noteDialog != null) {
            noteDialog.dismiss();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CirculateLog.logDebug(TAG, "onFinishInflate");
        optionLayerBg = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circulate_option_layer_bg);
        if (optionLayerBg != null) {
            connectingDrawable = (AnimatedVectorDrawable) optionLayerBg.findDrawableByLayerId(R.id.circulate_option_connecting);
        }
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setMainCardView(@NonNull MainCardView mainCardView) {
        this.mainCardView = mainCardView;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The state text shows while mirroring, or when idle with PiP supported and active. It is
     * hidden in any connect state that is between idle and mirroring.
     */
    private void refreshScreenButton() {
        if (connectState == 2) {
            setScreenStateVisible(true);
        } else if (connectState == 0) {
            setScreenStateVisible(supportPip.get() && pipState != 0);
        } else {
            setScreenStateVisible(false);
        }
    }

    /**
     * True colours the full tab as checked and the small tab as unchecked, and false does the
     * opposite.
     */
    final void setFilterSortViewTabTextColor(boolean isFullScreen) {
        fullScreenTab.getTextView().setTextColor(ContextCompat.getColor(getContext(), isFullScreen ? R.color.tv_control_screen_tab_text_check_color : R.color.tv_control_screen_tab_text_uncheck_color));
        smallScreenTab.getTextView().setTextColor(ContextCompat.getColor(getContext(), isFullScreen ? R.color.tv_control_screen_tab_text_uncheck_color : R.color.tv_control_screen_tab_text_check_color));
    }
}
