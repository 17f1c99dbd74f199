/*
 * Shows the device list screen: a RootLayout of device balls and media views whose contents follow
 * the controllers held by controllerManager. A circulate session arrives through sessionListener
 * and the two serviceManagerProvider LiveData streams. Once it is bound, messageCallback is
 * registered on it, and its messages, together with those posted locally by onMediaChanged, are
 * dispatched on the main looper to the handle* methods; each asks controllerManager to add, remove
 * or re-anchor controllers and then applies the same change to rootLayout. Drops of media views
 * onto device balls go through MediaDragCallback, and dragState ties a drop to the tracking done
 * when the connect state later changes. The title bar offers a cached overflow popup and a
 * device-control menu built from JSON held in a LiveData, while onStart and onStop time the visit
 * for a page_show event.
 */
package com.miui.circulate.world.ui.devicelist;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.api.BluetoothManager2;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.headset.ui.HeadsetContentController;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;
import com.miui.circulate.world.melmeza.MelmeZaManager;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.DeviceGroupFragment;
import com.miui.circulate.world.ui.connectivitysettings.DeviceGroupSettingActivity;
import com.miui.circulate.world.ui.connectivitysettings.PrivacyTracker;
import com.miui.circulate.world.ui.help.HelpFragment;
import com.miui.circulate.world.ui.upgrade.UpgradeActivity;
import com.miui.circulate.world.utils.ActivityUtils;
import com.miui.circulate.world.utils.DeviceControlServiceHelper;
import com.miui.circulate.world.utils.DeviceEnv;
import com.miui.circulate.world.utils.DialogUtils;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.utils.FeedbackHelper;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.utils.ZendaVanUtils;
import com.miui.circulate.world.utils.PackageTitle;
import com.miui.circulate.world.utils.SmartHomeUtils;
import com.miui.circulate.world.utils.StatusBarUtils;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.miui.circulate.world.view.OverflowMenu;
import com.miui.circulate.world.view.TitleBarLayout;
import com.miui.circulate.world.view.TitleFragment;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.view.ball.BallViewCallback;
import com.miui.circulate.world.view.ball.NamedView;
import com.miui.circulate.world.view.ball.RootLayout;

import dagger.hilt.android.AndroidEntryPoint;

import ball.AudioContentController;
import ball.DeviceController;
import ball.MediaContentController;
import ball.VelvavioController;
import ball.RemoteDeviceController;
import ball.SelfController;

import app.medialist.MediaLists;
import com.miui.circulate.world.controller.AbsController;
import com.miui.circulate.world.controller.ControllerViewManager;
import app.executors.AppExecutors;
import circulate.logutil.CirculateLog;
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import app.circulate.model.DeviceServicePair;
import session.PackageUtil2;
import plugin.PluginLifecycle;
import app.service.CirculateSession;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import com.miui.circulate.world.WorldRuntime;
import com.miui.circulate.world.service.FlagLists;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import tracking.DelayedCallbacks;
import app.tracking.TrackParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.AlertDialog;
import miuix.popupwidget.widget.DropDownPopupWindow;

@AndroidEntryPoint
public class MainFragment extends HiltBaseFragment implements CirculateListener, BluetoothManager2.DevicesListener {
    private static final String TAG = "MainFragment";

    @Inject
    AppExecutors backgroundExecutor;
    @Inject
    DeviceListViewTreeRoot mViewTreeRoot;
    @Inject
    DeviceListAnimator deviceListAnimator;
    @Inject
    ControllerViewManager mControllerViewManager;
    @Inject
    BluetoothManager2 serviceListenerRegistry;
    /**
     * Injected, but overwritten by the session delivered through serviceManagerProvider:
     * onServiceManagerBound stores its session only while this field is null, and
     * onServiceManagerReady always replaces it. Every later read (getClient in the connect-state
     * and update handlers, isP2pUnavailable, getDeviceReportId and the stop-time tracker) uses
     * whichever session was stored last.
     */
    @Inject
    CirculateSession serviceManager;
    /**
     * Used only for its mCommandExecutor: diskIO runs the upgrade-manager lookup, the connectivity
     * setup and the stop-time tracking, and getMainThread brings the upgrade manager back to the
     * UI thread.
     */
    @Inject
    ServiceManager mServiceManager;
    @Inject
    AudioService mAudioService;
    /**
     * Owns every device and media controller. The fragment never edits rootLayout alone: each
     * handler first asks this manager what changed (found, lost, moved, grouped) and then mirrors
     * that result into the views.
     */
    @Inject
    DeviceContentManager controllerManager;

    /**
     * Bound with the key "MainFragment" in onCreate and unbound with the same key in onDestroy, so
     * both calls must keep using the same string.
     */
    @Inject
    PluginLifecycle reportBinder;

    /**
     * Added as a lifecycle observer in onCreate; MediaDragCallback hands it every drop of a
     * headset view through onStopDrag.
     */
    @Inject
    HeadsetContentManager mHeadsetMediator;
    /**
     * Carries the session in two LiveData streams: getConnectingState feeds onServiceManagerBound
     * and getConnectedDeviceLiveData feeds onServiceManagerReady, both observed with the view
     * lifecycle.
     */
    @Inject
    CirculateStateHolder serviceManagerProvider;

    /**
     * Added as a lifecycle observer in onCreate and given an ActivityFinisher as its exit
     * callback, so it can close the hosting activity without holding it strongly.
     */
    @Inject
    MileRioDeviceManager mMileRioDeviceManager;

    /**
     * Title bar children found in onViewCreated; they stay null before that, which is why
     * updateRedDot checks titleBarRedDot first. titleBarRight's width widens the popup height in
     * phone landscape, and popupAnchor and deviceListButtonAnchor anchor the two menus.
     */
    private View titleBarRight;
    private View popupAnchor;
    private View titleBarRedDot;
    private View deviceControlsButton;
    private View deviceListButtonAnchor;

    /**
     * Shown only in phone landscape; updateTitleBarLayout hides it and updateVelvavioButton shows
     * it again when that case holds.
     */
    private View jumpToVelvavioButton;
    private RootLayout rootLayout;
    private OverflowMenu deviceMenu;
    /**
     * Cached overflow popup. It is dropped to null after a configuration change (through
     * configurationChanged), whenever addAppButtonLiveData emits, and in onDestroy; showMoreMenu
     * builds a new one when it finds null and otherwise reuses this one.
     */
    private DropDownPopupWindow dropDownPopup;
    /**
     * Set by onConfigurationChanged and consumed by showMoreMenu, which then discards the cached
     * popup and clears the flag, so a popup is never reused across a rotation.
     */
    private boolean configurationChanged;
    /**
     * Created in onCreate from the application context, started there, refreshed in onResume and
     * stopped in onDestroy; it supplies the three LiveData below, which onViewCreated observes.
     */
    private DeviceControlServiceHelper viewModelProvider;
    private LiveData<Boolean> newDeviceControlLiveData;
    private LiveData<String> controlServiceJsonLiveData;
    private LiveData<Boolean> addAppButtonLiveData;
    /**
     * Set in registerNetworkCallback from onViewCreated. refreshDeviceList and handleServiceFound
     * read its active network info, so both rely on the view having been created first.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Static, so it is shared by every MainFragment instance. The help menu entry and
     * popHelpFragment both stamp it, giving one 1000 ms lockout between opening and closing help.
     */
    public static long lastHelpClickTime;
    /**
     * Wall-clock milliseconds taken in onStart; onStop subtracts it to get the visit length and
     * resets it to 0.
     */
    private long startTime;
    private SettingsObserver settingsObserver;
    /**
     * Assigned only in w1, and only while null, so the quick-settings dialog is offered at most
     * once per fragment instance.
     */
    private AlertDialog quickSettingsDialog;
    /**
     * The same callback is registered on the session in onServiceManagerBound and used as the
     * callback of the main-looper handler, so session messages and the 1003 messages from
     * onMediaChanged share one dispatch path.
     */
    private final MessageHandlerCallback messageCallback = new MessageHandlerCallback();
    /**
     * Main-looper handler. It carries local messages, the delayed layout resets after a session
     * becomes ready or settings change, and the grouping toggles posted from network callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), messageCallback);
    /**
     * Requested in onViewCreated and released in onDestroyView: hands the circulate session to
     * serviceManagerProvider, bound first, then ready.
     */
    private final DiscoveryListener2 sessionListener = new DiscoveryListener2() {
        @Override
        public void onDeviceFound(CirculateSession session) {
            serviceManagerProvider.postConnecting(session);
        }

        // Ignored: only the found and removed callbacks forward the session to
        // serviceManagerProvider.
        @Override
        public void onDeviceAdded(CirculateSession session) {
        }

        @Override
        public void onDeviceRemoved(CirculateSession session) {
            serviceManagerProvider.postConnected(session);
        }

        @Override
        public void onError(Throwable err) {
            CirculateLog.logError(TAG, "requestService", err);
        }
    };

    /**
     * Clears FLAG_ACTIVITY_NEW_TASK on the given intent before wrapping it, and returns the
     * wrapper rather than the original. openNotificationSettings uses it only in tablet mode below
     * API 35.
     */
    private static Intent toSplitIntent(Intent intent, Context context) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent splitIntent = miui.settings.splitlib.SplitPageIntents.createSplitIntent(context, intent, null, false);
        return splitIntent;
    }

    /**
     * With no title view in the header nothing changes. When shown, the whole header becomes the
     * click target that opens showDeviceMenu, and the title is made non-clickable so taps on it
     * reach the header. When hidden, the button goes away and the title gets the version-info tap
     * instead. The first observer in onViewCreated passes feature support combined with a non-null
     * JSON value; the second passes only whether the JSON is non-null.
     */
    private void updateDeviceControlButton(boolean visible, @NonNull View header) {
        View headerTitle = header.findViewById(R.id.title_bar_title);
        if (headerTitle == null) {
            return;
        }
        if (visible) {
            deviceControlsButton.setVisibility(View.VISIBLE);
            header.setClickable(true);
            header.setFocusable(true);
            header.setOnClickListener(this::onDeviceControlButtonClick);
            header.setContentDescription(getContext().getResources().getString(R.string.circulate_device_control_button_description));
            headerTitle.setClickable(false);
        } else {
            deviceControlsButton.setVisibility(View.GONE);
            DialogUtils.enableVersionInfoOnTap(headerTitle);
        }
    }

    /**
     * Updates the network info, rebuilds controllers from the session's device list, then walks
     * every controller in ascending position. The flag reaches updateDeviceView as removeReceiver:
     * true (from onServiceManagerBound) calls addDeviceView on each controller, false (after a
     * settings change) calls refreshDeviceView.
     */
    private void refreshDeviceList(List<CirculateDeviceInfo> devices, boolean visible) {
        controllerManager.setNetworkInfo(connectivityManager.getActiveNetworkInfo());
        controllerManager.initDeviceControllers(getContext(), devices);
        controllerManager.getAllDevices().sorted(Comparator.comparingInt(DeviceController::getPosition)).forEach(deviceController -> {
            this.updateDeviceView(visible, deviceController);
        });
    }

    /**
     * Resolves only default-category activities. It returns false both when nothing resolves and
     * when the match is not exported; openDeviceControl uses this to decide whether the explicit
     * component can be started.
     */
    public static boolean isIntentExported(final Context context, Intent intent) {
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null && ri.activityInfo != null && ri.activityInfo.exported;
    }

    /**
     * Acts only on a phone in landscape, where it shows the button, gives it a press tint with a
     * corner radius (scale 1 for down and up, so it does not shrink) and makes it open the
     * smart-home app. In other cases it does nothing, so hiding is left to the caller.
     */
    private void updateVelvavioButton(Context context, boolean landscape) {
        if (!DeviceEnv.isPad && landscape) {
            jumpToVelvavioButton.setVisibility(View.VISIBLE);
            Folme.useAt(jumpToVelvavioButton).touch().setTintMode(3)
                    .setTouchRadius(context.getResources().getDimension(R.dimen.circulate_more_device_radius))
                    .setScale(1f, ITouchStyle.TouchType.DOWN)
                    .setScale(1f, ITouchStyle.TouchType.UP)
                    .setTint(0.08f, 0, 0, 0).handleTouchOf(jumpToVelvavioButton);
            jumpToVelvavioButton.setOnClickListener(view -> openSmartHomeApp(context, view));
        }
    }

    /**
     * Wraps the arguments in a BackClickListener, which pops the help fragment and shows the
     * fragment saved under the tag again.
     */
    public static View.OnClickListener createBackClickListener(FragmentManager fragmentManager, String tag, @Nullable Runnable onClickBack) {
        return new BackClickListener(fragmentManager, tag, onClickBack);
    }

    /**
     * Starts an explicit-package VIEW intent for the Velvavio URI. A failed start is only logged,
     * and the click is tracked afterwards whether or not the activity opened.
     */
    private static void openSmartHomeApp(Context context, View view) {
        try {
            Intent intent = new Intent();
            intent.setAction(SmartHomeUtils.VIEW_ACTION);
            intent.setData(Uri.parse(SmartHomeUtils.VELVAVIO_URI));
            intent.setPackage(SmartHomeUtils.SMARTHOME_PACKAGE);
            context.startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logDebug(TAG, "not find activity" + e);
        }
        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world").put("group", "smarthome").getParams());
    }

    /**
     * Registers the controller under its id before inserting its view, so later lookups by id find
     * the same controller that owns the ball.
     */
    @Override
    public void onDeviceAdded(DeviceController controller) {
        controllerManager.addExistingController(controller.getId(), controller);
        rootLayout.addDevice(controller.getPosition(), controller.rootView(), controller.getTargetInfo());
    }

    /**
     * Does not touch views directly: it posts message 1003, so the pair goes through
     * handleServiceFound on the main looper like a pair sent by the session. restoreFilterView
     * also calls this to bring back a filtered device.
     */
    @Override
    public void onMediaChanged(DeviceServicePair deviceServicePair) {
        Message msg = Message.obtain();
        msg.what = 1003;
        msg.obj = deviceServicePair;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the disk-IO executor through GetTeamUpgradeManagerRunnable, so the instance is
     * fetched off the main thread and then handed to onTeamUpgradeManagerResult on the main
     * thread, through a runnable that holds the fragment weakly.
     */
    public void requestTeamUpgradeManager() {
        CirculateLog.logInfo(TAG, Thread.currentThread() + " getTeamUpgradeManager");
        TeamUpgradeManager manager = TeamUpgradeManager.Companion.getInstance(requireContext());
        mServiceManager.mCommandExecutor.getMainThread().execute(new GetTeamUpgradeManagerResultRunnable(this, manager));
    }

    /**
     * Needs the "audio" media controller and returns without any change when there is none. Loser
     * devices get their balls back first, then the media view is anchored to the destination ball,
     * and only then is the source ball removed.
     */
    @Override
    public void onCirculateStart(DeviceController from, DeviceController to, List<DeviceController> loserDevices) {
        MediaContentController mediaController = controllerManager.getMediaService("audio");
        if (mediaController == null) {
            return;
        }

        for (DeviceController controller : loserDevices) {
            if (controller != null) {
                rootLayout.addDevice(controller.getPosition(), controller.rootView(), controller.getTargetInfo());
            }
        }
        CirculateLog.logDebug("RootLayout", "moveMediaView, from:" + from.getTargetInfo().getName() + ", to:" + to.getTargetInfo().getName());
        rootLayout.onAnchorRemoved(mediaController.rootView(), to.rootView());
        rootLayout.removeView2(from.rootView());
    }

    /**
     * The inverse of the start step: the source ball is added back, the media view moves to the
     * destination, and all loser balls go in one removeViews call (an empty list gives a
     * zero-length array).
     */
    @Override
    public void onCirculateSuccess(DeviceController from, DeviceController to, List<DeviceController> loserDevices) {
        MediaContentController mediaController = controllerManager.getMediaService("audio");
        if (mediaController == null) {
            return;
        }

        rootLayout.addDevice(from.getPosition(), from.rootView(), from.getTargetInfo());
        CirculateLog.logDebug("RootLayout", "moveMediaView, from:" + from.getTargetInfo().getName() + ", to:" + to.getTargetInfo().getName());
        rootLayout.onAnchorRemoved(mediaController.rootView(), to.rootView());

        View[] removed = new View[loserDevices.size()];
        for (int i = 0; i < loserDevices.size(); i++) {
            removed[i] = loserDevices.get(i).rootView();
        }
        rootLayout.removeViews(removed);
    }


    /**
     * Called on the main thread; a null manager is ignored. The observer is tied to the fragment
     * lifecycle, not the view lifecycle. Each emission recomputes the red dot from canUpgrade and
     * ignores the list itself. scanNow runs after observe so its first result already reaches the
     * observer.
     */
    public void onTeamUpgradeManagerResult(TeamUpgradeManager manager) {
        CirculateLog.logInfo(TAG, Thread.currentThread() + " onGetTeamUpgradeManagerResult manager=" + manager);
        if (manager == null) {
            return;
        }
        manager.getUpgradeListData().observe(this, this::updateRedDot);
        manager.scanNow(true);
    }

    /**
     * Only the destination ball is put back into the layout; the media view and the source are
     * left as they are.
     */
    @Override
    public void onCirculateFail(DeviceController from, DeviceController to) {
        rootLayout.addDevice(to.getPosition(), to.rootView(), to.getTargetInfo());
    }

    /**
     * In landscape the title fragment is forced left-to-right while the title bar follows the
     * locale; in portrait the title fragment and the content follow the locale. Setting
     * configurationChanged before updateTitleBarLayout matters, because the delayed popup rebuild
     * there calls showMoreMenu, which then discards the stale popup. The title bar is re-laid only
     * on phones.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = WindowUiUtils.isLandscapeConfig(newConfig);
        configurationChanged = true;
        View content = getView().findViewById(R.id.fragment_content);
        View titleFragmentView = getView().findViewById(R.id.title_fragment);
        View titleBarView = getView().findViewById(R.id.title_bar);
        if (landscape) {
            titleFragmentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleBarView.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        } else {
            titleFragmentView.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
            content.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        }
        if (!DeviceEnv.isPad) {
            updateTitleBarLayout(landscape);
        }
        updateTitleFragmentLayout(landscape);
        updateNotFoundCardLayout(landscape);
    }

    /**
     * The helper and its LiveData are created here so that onViewCreated can observe them. The
     * upgrade-manager lookup and the connectivity setup both go to the disk-IO executor. The
     * settings observer uses a Handler on the calling thread's looper, the main looper when
     * Android calls onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModelProvider = new DeviceControlServiceHelper(this.getContext().getApplicationContext());
        newDeviceControlLiveData = viewModelProvider.getFeatureSupportedLiveData();
        controlServiceJsonLiveData = viewModelProvider.getControlsLiveData();
        addAppButtonLiveData = viewModelProvider.getAddControlsSwitchableLiveData();
        reportBinder.bind("MainFragment");
        getLifecycle().addObserver(mHeadsetMediator);
        getLifecycle().addObserver(mMileRioDeviceManager);
        mMileRioDeviceManager.setExitCallback(new ActivityFinisher(getActivity()));
        serviceListenerRegistry.addListener(this);
        // Restricted builds never create the upgrade manager; onDestroy, updateRedDot, the
        // tracking calls and the popup all check the same flag before touching it.
        if (!DeviceEnv.isRestrictedBuild) {
            mServiceManager.mCommandExecutor.diskIO().execute(new GetTeamUpgradeManagerRunnable(this));
        }
        // The application context is captured before the task is posted, so the background work
        // does not call getContext on a fragment that may be detached by then.
        if (getContext() != null) {
            Context context = getContext().getApplicationContext();
            mServiceManager.mCommandExecutor.diskIO().execute(() -> initConnectivitySettings(context));
        }

        // A fresh random id for each fragment creation, attached to tracking parameters until
        // onDestroy sets it back to null.
        TrackParams.extraValue = UUID.randomUUID().toString();
        viewModelProvider.start();

        settingsObserver = new SettingsObserver(this, new Handler());
        // Both secure keys are watched with descendants included; any change calls
        // refreshAfterSettingsChange through the observer's weak reference.
        getActivity().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(DeviceGroupFragment.KEY_TV_DEVICE), true, settingsObserver);
        getActivity().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(DeviceGroupFragment.KEY_SOUND_DEVICE), true, settingsObserver);
    }

    /**
     * Chooses among three layouts: portrait always uses the port layout, and landscape picks the
     * pad or phone variant from DeviceEnv.isPad. The drag callback is attached here, before
     * onViewCreated runs, so balls added later already route drops to MediaDragCallback.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes = R.layout.circulate_main_fragment_layout_port;
        if (WindowUiUtils.isLandscape(inflater.getContext())) {
            layoutRes = DeviceEnv.isPad ?
                    R.layout.circulate_main_fragment_layout_land_pad : R.layout.circulate_main_fragment_layout_land_phone;
        }
        View root = inflater.inflate(layoutRes, container, false);
        rootLayout = root.findViewById(R.id.device_container);
        rootLayout.setMediaViewCallback(new MediaDragCallback());
        return root;
    }

    /**
     * The helper is stopped before super.onDestroy. Any exception from r() on the cached popup is
     * swallowed, and the field is cleared in finally either way. The network callback is
     * unregistered only when both objects exist, since they are created in onViewCreated and not
     * in onCreate.
     */
    @Override
    public void onDestroy() {
        viewModelProvider.stop();
        super.onDestroy();
        try {
            if (dropDownPopup != null) {
                dropDownPopup.r();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            dropDownPopup = null;
        }
        serviceListenerRegistry.removeListener(this);
        TrackParams.extraValue = null;
        reportBinder.unbind("MainFragment");
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        getActivity().getContentResolver().unregisterContentObserver(settingsObserver);
        if (!DeviceEnv.isRestrictedBuild) {
            TeamUpgradeManager.Companion.getInstance(getContext()).release();
        }
    }

    /**
     * setOption(1, false) pairs with setOption(1, true) in onServiceManagerReady, and removeHandler pairs with
     * addHandler in onServiceManagerBound. The MelmeZaManager session is cleared so it does not
     * outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorldRuntime.INSTANCE.getEvreVikManager().addListener(sessionListener);
        if (serviceManager != null) {
            serviceManager.setOption(1, false);
            serviceManager.removeHandler(messageCallback);
        }
        mControllerViewManager.destroyControllers();
        // Uses the same simple-class-name key that onServiceManagerReady passed to setup.
        MPACirculateDetailViewModel.INSTANCE.cleanup(this.getClass().getSimpleName());
        MelmeZaManager.INSTANCE.setServiceManager(null);
    }

    /**
     * Cancels the delayed callback registered under that key, so it cannot run while the fragment
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mControllerViewManager.onPause();
        DelayedCallbacks.INSTANCE.cancel("QSControlMelmeZaDetailHeader_melmeza_jump_click");
    }

    /**
     * Controllers resume before the helper refresh, so fresh device-control data reaches views
     * that are already active.
     */
    @Override
    public void onResume() {
        super.onResume();
        mControllerViewManager.onResume();
        viewModelProvider.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        Date date = new Date();
        startTime = date.getTime();
    }

    /**
     * Duration is stop minus start in milliseconds, e.g. start 1000 and stop 61000 give 60000. The
     * device count is the grid's child count right now. canUpgrade is read here on the main thread
     * (false in restricted builds) and passed in, so the runnable does no upgrade lookups on the
     * disk-IO thread.
     */
    @Override
    public void onStop() {
        super.onStop();

        Date date = new Date();
        long stopTime = date.getTime();
        long duration = stopTime - startTime;
        startTime = 0;

        int deviceNum = rootLayout.getGridLayout().getChildCount();
        Runnable runnable = new MlTrackerStopParmaRunnable(getReferrer(), duration, deviceNum, getContext().getApplicationContext(), serviceManager, DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade());
        mServiceManager.mCommandExecutor.diskIO().execute(runnable);
    }

    /**
     * Binds views, wires the title bar, creates the self and media controllers, starts the
     * observers, requests the session and registers the network callback last. Because the
     * observers use getViewLifecycleOwner, they stop with the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewTreeRoot.init(view);
        deviceListAnimator.bindViews(view);
        TitleBarLayout titleBar = view.findViewById(R.id.title_bar);
        titleBarRight = titleBar.findViewById(R.id.title_bar_right);
        titleBarRedDot = titleBar.findViewById(R.id.title_bar_red_dot);
        popupAnchor = titleBar.findViewById(R.id.popup_window_anchor);
        deviceControlsButton = titleBar.findViewById(R.id.title_bar_device_controls_button);
        deviceListButtonAnchor = titleBar.findViewById(R.id.device_list_button_anchor);
        jumpToVelvavioButton = titleBar.findViewById(R.id.jump_to_velvavio_header_btn);
        // Each listener instance keeps its own lastClickTime, so the first click always passes (it
        // is 0) and any click within 1000 ms of the previous accepted one is dropped, e.g. clicks
        // at 5000 and 5600 open the menu once.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                if (lastClickTime != 0 && currentClickTime - lastClickTime < 1000) {
                    CirculateLog.logDebug(TAG, "click too fast");
                    return;
                }
                lastClickTime = currentClickTime;

                CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                        .put("can_upgrade", DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                        .put("click_content", "更多")
                        .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                        .put("group", "more").getParams(), true);
                showMoreMenu();
            }
        });
        // Despite its name, isPadLayout holds whether the context is landscape; a phone in
        // landscape gets status-bar margins on the title bar and on the title fragment's start
        // edge.
        boolean isPadLayout = false;
        if (getContext() != null) {
            isPadLayout = WindowUiUtils.isLandscape(getContext());
        }
        if (!DeviceEnv.isPad && isPadLayout) {
            ViewGroup.MarginLayoutParams titleBarLayoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
            titleBarLayoutParams.setMarginStart(StatusBarUtils.getMarginStart(getContext()));
            titleBarLayoutParams.setMarginEnd(StatusBarUtils.getMarginEnd(getContext()));
            titleBar.setLayoutParams(titleBarLayoutParams);
            View frameLayout = view.findViewById(R.id.title_fragment);
            if (frameLayout != null) {
                ViewGroup.MarginLayoutParams frameLayoutLayoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                frameLayoutLayoutParams.setMarginStart(StatusBarUtils.getMarginStart(getContext()));
                frameLayout.setLayoutParams(frameLayoutLayoutParams);
            }
        }
        // The back button closes the whole hosting activity rather than popping a fragment.
        titleBar.setBackButtonClickListener(this::finishActivity);
        View headerView = view.findViewById(R.id.title_bar_header);
        // The group helper and the self controller must exist before getSelfController is read.
        // The self view is created asynchronously and handed to onDeviceTitleClick, which adds it
        // to rootLayout when ready.
        controllerManager.initGroupHelper(this);
        controllerManager.initSelfController();
        SelfController selfController = controllerManager.getSelfController();
        DeviceItem selfItem = (DeviceItem) selfController.getTargetInfo();
        selfController.rootViewAsync(view1 -> onDeviceTitleClick(selfController, selfItem, view1));
        controllerManager.initMediaServices();

        // Both device-control observers write the same header state, so whichever emits last
        // decides whether the button shows.
        newDeviceControlLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isFeatureSupport) {
                        CirculateLog.logInfo(TAG, "New device control isFeatureSupport: " + isFeatureSupport);
                        updateDeviceControlButton(
                                isFeatureSupport && controlServiceJsonLiveData.getValue() != null,
                                headerView);
                    }
                });

        controlServiceJsonLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String controlServiceJson) {
                        CirculateLog.logInfo(TAG, "New control service json string: " + controlServiceJson);
                        updateDeviceControlButton(controlServiceJson != null, headerView);
                    }
                }
        );

        // Only discards the cached popup, so the next showMoreMenu rebuilds its item list with or
        // without the add-app entry.
        addAppButtonLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean shouldShow) {
                        CirculateLog.logDebug(TAG, "New mShouldShowAddAppBtnLiveData value: " + shouldShow);
                        dropDownPopup = null;
                    }
                }
        );

        // Passes the landscape flag, so the Velvavio button appears only for a phone in landscape.
        updateVelvavioButton(getContext(), isPadLayout);

        // Ready and bound are separate streams: bound registers the message callback and fills the
        // device list, ready wires the session into the manager and the detail view model.
        serviceManagerProvider.getConnectedDeviceLiveData().observe(
                getViewLifecycleOwner(), manager -> onServiceManagerReady((CirculateSession) manager));
        serviceManagerProvider.getConnectingState().observe(
                getViewLifecycleOwner(), manager -> onServiceManagerBound((CirculateSession) manager));
        // The request carries this fragment's tag and the extended protocol flags; results reach
        // serviceManagerProvider through sessionListener.
        WorldRuntime.INSTANCE.getEvreVikManager().requestService(new ServiceDescriptor.Builder()
                .setTag2(TAG).setProtocols2(FlagLists.getExtendedFlags()).build(), sessionListener);


        registerNetworkCallback();
    }

    /**
     * Despite its name, removes the controller from the manager and its ball from the layout. The
     * lost-service and duplicate-removal paths all end here.
     */
    @Override
    public void onDeviceSelected(DeviceController controller) {
        CirculateLog.logDebug(TAG, "onControllerViewRemoved:" + controller + ", getDeviceData" + controller.getTargetInfo());
        controllerManager.removeController(controller);

        rootLayout.removeView2(controller.rootView());
    }

    /**
     * Children get their own balls before the parent's ball is removed, so the devices stay
     * visible while the layout changes.
     */
    @Override
    public void onGroupChanged(DeviceController parent, List<DeviceController> children) {
        for (DeviceController child : children) {
            rootLayout.addDevice(child.getPosition(), child.rootView(), child.getTargetInfo());
        }

        rootLayout.removeView2(parent.rootView());
    }

    /**
     * controllerManager works out which media views move, which balls go and which come. Moved
     * media views are anchored to the self ball, removed balls go in one batch, and each added
     * controller gets a ball and is registered with addDeviceView.
     */
    @Override
    public void onDevicesChanged(List devices) {
        CirculateLog.logInfo(TAG, "handleBluetoothChange: " + devices);
        MediaLists lists = controllerManager.onBluetoothChange(devices);
        AbsController selfController = controllerManager.getSelfController();
        for (MediaContentController mediaController : (List<MediaContentController>) lists.moved) {
            CirculateLog.logDebug(TAG,
                    "move media to self,  due to bluetooth, " + mediaController.getTitle());
            rootLayout.onAnchorRemoved(mediaController.rootView(), selfController.rootView());
        }

        View[] removed = new View[lists.removed.size()];
        for (int i = 0; i < lists.removed.size(); i++) {
            removed[i] = ((DeviceController) lists.removed.get(i)).rootView();
        }
        rootLayout.removeViews(removed);

        for (DeviceController controller : (List<DeviceController>) lists.added) {
            rootLayout.addDevice(controller.getPosition(), controller.rootView(), controller.getTargetInfo());
            controllerManager.addDeviceView(controller);
        }
    }

    /**
     * Builds the query extras for the help page: noDevice only when true, fr and is_miui_dev
     * always, source only on pads, and version_code of the service package, which stays 0 when the
     * lookup throws. Nothing opens without an activity or when help already fills R.id.content.
     */
    public void showCirculateHelp(boolean noDevice, View view, String key) {
        HashMap<String, String> extras = new HashMap<>();
        //没有在线设备
        if (noDevice) {
            extras.put("noDevice", "true");
        }
        extras.put("fr", "audio");
        if (DeviceEnv.isPad) {
            extras.put("source", "pad");
        }
        int versionCode = 0;
        try {
            versionCode = PackageUtil2.getVersionCode(getContext(), "com.drariro.service");
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "get drariro version code fail");
        }
        extras.put("version_code", Integer.toString(versionCode));

        extras.put("is_miui_dev", Boolean.toString(DeviceEnv.isMiuiDev));

        HelpFragmentHelper.HelpInfo helpInfo = new HelpFragmentHelper.HelpInfo();
        helpInfo.packageName = "com.drariro.service";
        helpInfo.childType = "smartmilink";
        helpInfo.appTitle = this.getContext().getText(R.string.circulate_title).toString();

        // The animations hold the view weakly, so a help page left open does not keep a detached
        // layout alive; each animation returns early once the view is gone.
        final WeakReference<View> weakRoot = new WeakReference<>(view);
        if (getActivity() == null) {
            return;
        }
        Fragment replaceFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
        if (replaceFragment != null && "HelpFragment".equals(replaceFragment.getClass().getSimpleName())) {
            CirculateLog.logDebug(TAG, "showCirculateHelp: replaceFragment is HelpFragment");
            return;
        }
        // The current content fragment's simple class name is passed as the tag that
        // showHelpFragment hides and popHelpFragment shows again. The opening animation shrinks
        // the view from scale 1 to 0 and the closing one grows it from 0 to 1, both after a 150 ms
        // delay.
        showHelpFragment(R.id.content, replaceFragment.getClass().getSimpleName(), key, "world", extras, helpInfo, new Runnable() {
            @Override
            public void run() {
                View rootLayout = weakRoot.get();
                if (rootLayout == null) {
                    return;
                }
                Folme.clean(rootLayout);
                Folme.useAt(rootLayout).state()
                        .fromTo(new AnimState().add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0),
                                new AnimState().add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0),
                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.2f)).setDelay(150));
            }
        }, new Runnable() {
            @Override
            public void run() {
                View rootLayout = weakRoot.get();
                if (rootLayout == null) {
                    return;
                }
                Folme.clean(rootLayout);
                Folme.useAt(rootLayout).state()
                        .fromTo(new AnimState().add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0),
                                new AnimState().add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0),
                                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.4f)).setDelay(150));
            }
        });
    }

    /**
     * Tracks the click, then works only on a BaseActivity, whose theme gets the privacy style
     * overlay. The opening animation runs, any older help page is popped, and a new HelpFragment
     * tagged "HelpFragment" is added to containId while the fragment under hideTv is hidden.
     * commitAllowingStateLoss lets this run after state has been saved.
     */
    public void showHelpFragment(int containId, String hideTv, String referrer, String page, HashMap extras, HelpFragmentHelper.HelpInfo helpInfo, Runnable helpStyleAnim, Runnable helpDismissAnim) {
        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", page)
                .put("group", "introduce_help")
                .put("can_upgrade", DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                .put("click_content", "更多_帮助")
                .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                .put("group", "more").getParams(), true);

        Activity activity = ActivityUtils.getActivity(getContext());
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.getTheme().applyStyle(R.style.privacy_style, true);
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        if (helpStyleAnim != null) {
            helpStyleAnim.run();
        }
        popHelpFragment(fragmentManager, hideTv);
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.referrer2 = referrer;
        // The extras map is cloned, so later changes to the caller's map do not reach the
        // fragment's URL arguments.
        helpFragment.setUrlArgs((HashMap<String, String>) extras.clone());
        helpFragment.setFeedbackInfo(helpInfo);
        helpFragment.setReplaceTag(hideTv);
        helpFragment.setBackClickListener(createBackClickListener(fragmentManager, hideTv, helpDismissAnim));

        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.circulate_help_fragment_in, R.anim.circulate_help_replace_fragment_out)
                .add(containId, helpFragment, "HelpFragment");
        Fragment f2 = fragmentManager.findFragmentByTag(hideTv);
        if (f2 != null) {
            transaction.hide(f2);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the child's ball leaves the layout; the controller itself stays registered with
     * controllerManager.
     */
    @Override
    public void onCirculateResult(DeviceController parent, DeviceController child) {
        CirculateLog.logDebug(TAG, "onAudioAddToGroup removeDeviceView: " +
                parent.getTitle() + ", " + child.getTargetInfo().getName());
        rootLayout.removeView2(child.rootView());
    }

    /**
     * Portrait stacks the title fragment vertically with no start margin; landscape lays it out
     * horizontally with the status-bar start margin. The gradient is updated after each
     * orientation change.
     */
    private void updateTitleFragmentLayout(boolean landscape) {
        View view = getView();
        TitleFragment activityMenuFragment = view == null ? null : view.findViewById(R.id.title_fragment);
        if (activityMenuFragment != null) {
            int orientation = !landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
            activityMenuFragment.setOrientation(orientation);
            activityMenuFragment.updateGradient();
            ViewGroup.MarginLayoutParams titleFragmentLayoutParams =
                    (ViewGroup.MarginLayoutParams) activityMenuFragment.getLayoutParams();
            titleFragmentLayoutParams.setMarginStart(landscape ? StatusBarUtils.getMarginStart(getContext()) : 0);
            activityMenuFragment.setLayoutParams(titleFragmentLayoutParams);
        }
    }

    /**
     * Changes nothing unless the card exists and has FrameLayout params. Landscape centres it
     * vertically with no top margin and the land start margin; portrait centres it horizontally
     * with the portrait top margin and no start margin.
     */
    private void updateNotFoundCardLayout(boolean landscape) {
        View notFoundCard = rootLayout.findViewById(R.id.card_not_find_help);
        FrameLayout.LayoutParams notFoundCardLayoutParams = null;
        if (notFoundCard != null && notFoundCard.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            notFoundCardLayoutParams = (FrameLayout.LayoutParams) notFoundCard.getLayoutParams();
        }
        if (landscape) {
            if (notFoundCard != null && notFoundCardLayoutParams != null) {
                notFoundCardLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                notFoundCardLayoutParams.topMargin = 0;
                notFoundCardLayoutParams.setMarginStart((int) getResources().getDimension(R.dimen.circulate_not_found_margin_land));
                notFoundCard.setLayoutParams(notFoundCardLayoutParams);
            }
        } else {
            if (notFoundCard != null && notFoundCardLayoutParams != null) {
                notFoundCardLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                notFoundCardLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.circulate_not_found_margin);
                notFoundCardLayoutParams.setMarginStart(0);
                notFoundCard.setLayoutParams(notFoundCardLayoutParams);
            }
        }
    }

    /**
     * Called from onConfigurationChanged only on phones, after configurationChanged has been set.
     * Title bar margins are reset to 0 in portrait and taken from StatusBarUtils in landscape. The
     * Velvavio button is hidden first, and updateVelvavioButton then shows it again only for phone
     * landscape.
     */
    private void updateTitleBarLayout(boolean landscape) {
        View view = getView();
        TitleBarLayout titleBar = view == null ? null : view.findViewById(R.id.title_bar);
        if (titleBar != null) {
            ViewGroup.MarginLayoutParams titleBarLayoutParams =
                    (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
            titleBarLayoutParams.setMarginStart(landscape ? StatusBarUtils.getMarginStart(getContext()) : 0);
            titleBarLayoutParams.setMarginEnd(landscape ? StatusBarUtils.getMarginEnd(getContext()) : 0);
            titleBar.setLayoutParams(titleBarLayoutParams);
            jumpToVelvavioButton.setVisibility((DeviceEnv.isPad || !landscape) ? View.GONE : View.VISIBLE);
            updateVelvavioButton(getContext(), landscape);
        }

        if (getActivity() == null) {
            return;
        }

        // Runs only on phones that are either not foldable or unfolded; pads and folded foldables
        // skip it because showMoreMenu rebuilds the popup for them on every call anyway.
        if (!DeviceEnv.isPad && (DisplayUtils.isFoldDevice() && DisplayUtils.isUnfoldMode() || !DisplayUtils.isFoldDevice())) {
            try {
                // The popup window is read reflectively to find out whether it is showing
                Field field = DropDownPopupWindow.class.getDeclaredField("b");
                field.setAccessible(true);
                PopupWindow popupWindow = (PopupWindow) field.get(dropDownPopup);
                // If the popup is showing and the activity is alive, r() is called on it. After
                // 300 ms, if the popup is still cached, restricted builds go through showMoreMenu,
                // which sees configurationChanged and builds a new popup, while other builds call
                // E() on the existing one. Any reflection or popup failure is only logged.
                if (dropDownPopup != null && popupWindow != null) {
                    if (popupWindow.isShowing() && !getActivity().isFinishing()) {
                        dropDownPopup.r();
                        rootLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dropDownPopup != null) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        if (DeviceEnv.isRestrictedBuild) {
                                            showMoreMenu();
                                        } else {
                                            dropDownPopup.E();
                                        }
                                    }
                                }
                            }
                        }, 300);
                    }
                }
            } catch (Exception e) {
                CirculateLog.logError(TAG, "mPopupWindow: ", e);
            }
        }

    }

    /**
     * Runs on the disk-IO executor with the application context. It records the state of two
     * switches and sends the privacy report only when ConnectivityHelper says one is due.
     */
    private void initConnectivitySettings(Context context) {
        ConnectivityHelper.init(context);
        ConnectivityHelper.trackSwitch(context, "pref_key_share_launcher_switch");
        ConnectivityHelper.trackSwitch(context, "pref_key_mirror_switch");
        if (ConnectivityHelper.isReportDue(context)) {
            PrivacyTracker.reportWeeklyReport(ConnectivityHelper.getSwitchStates(context));
        }
    }

    /**
     * The list argument is ignored: visibility comes only from canUpgrade. INVISIBLE rather than
     * GONE keeps the dot's space, so the title bar does not shift when it toggles.
     */
    private void updateRedDot(List list) {
        if (titleBarRedDot == null) {
            return;
        }
        if (!DeviceEnv.isRestrictedBuild && TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade()) {
            titleBarRedDot.setVisibility(View.VISIBLE);
        } else {
            titleBarRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted 1000 ms after the session becomes ready; it only updates whether the not-found card
     * shows.
     */
    private void resetDeviceLayout() {
        rootLayout.updateNotFindVisibility();
    }

    /**
     * The view parameter exists only so that this method can be used as a View.OnClickListener.
     */
    private void finishActivity(View view) {
        requireActivity().finish();
    }

    /**
     * Despite its name, this is the callback for the asynchronously created self view: it adds the
     * view at the self position and then registers the self controller's view with the manager.
     */
    private void onDeviceTitleClick(SelfController selfDeviceController, DeviceItem selfItem, View view1) {
        rootLayout.addSelfView(selfDeviceController.getPosition(), view1, selfItem);
        controllerManager.addDeviceView(selfDeviceController);
    }

    /**
     * Keeps an existing session and adopts this one only when none is stored. The message callback
     * is added before the list is refreshed, so session messages are handled from then on, and the
     * cached devices are shown with addDeviceView.
     */
    private void onServiceManagerBound(CirculateSession manager) {
        if (serviceManager == null) {
            serviceManager = manager;
        }
        manager.addHandler(messageCallback);
        refreshDeviceList(manager.getClient().getDevices(), true);
    }

    /**
     * Same work as resetDeviceLayout, posted 1000 ms after a settings change has rebuilt the list.
     */
    private void resetDeviceLayoutLater() {
        rootLayout.updateNotFindVisibility();
    }

    /**
     * Item ids are list indices set by showDeviceMenu, so the item with id 2 maps to list.get(2).
     * The entry for the service package only stores the deviceworld value and leaves the menu and
     * activity as they are. Any other entry opens device controls for its package, stores that
     * package name, dismisses the menu and finishes the activity. It returns true in both cases.
     */
    private boolean onDeviceMenuItemClick(List<PackageTitle> list, Context context, MenuItem item) {
        PackageTitle packageTitle = list.get(item.getItemId());
        String packageName = packageTitle.getPackageName();
        if (packageName.equals("com.drariro.service")) {
            Settings.Secure.putString(context.getContentResolver(), "miui_control_center_device_controller", "com.drariro.service.deviceworld");
            return true;
        }

        openDeviceControl(context, packageName);
        Settings.Secure.putString(context.getContentResolver(), "miui_control_center_device_controller", packageName);

        deviceMenu.dismiss();
        requireActivity().finish();
        return true;
    }

    //快捷开关对话框
    private void onQuickSettingsDialogClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the detached check, so it closes even when the fragment
        // is gone. Only the positive button turns on quick control and shows the toast; every
        // other button is just tracked with a different label.
        dialog.dismiss();
        if (isDetached()) return;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Settings.Secure.putInt(getContext().getContentResolver(), "quick_control_all_devices", 1);
            Toast.makeText(requireContext(), R.string.quick_settings_close_tips, Toast.LENGTH_SHORT).show();

            reportQuickSettingsClick("立即开启");
        } else {
            reportQuickSettingsClick("取消");
        }
    }

    /**
     * The stored value drives shouldShowQuickSettingsDialog: when the dialog's check box is
     * checked it stores -1, meaning never again, and otherwise it stores the current time, which
     * starts a new seven-day wait. Values go to the hosting activity's private preferences.
     */
    private void onQuickSettingsDialogDismiss(DialogInterface dialog) {
        if (isDetached()) return;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (quickSettingsDialog.isChecked()) {
            //保存屏蔽标志
            activity.getPreferences(Context.MODE_PRIVATE).edit().putLong("mi_link_quick_settings_dialog_show_last_time", -1).apply();
        } else {
            activity.getPreferences(Context.MODE_PRIVATE).edit().putLong("mi_link_quick_settings_dialog_show_last_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * The view is ignored; the menu is anchored to deviceListButtonAnchor.
     */
    private void onDeviceControlButtonClick(View view) {
        showDeviceMenu(getContext());
    }

    /**
     * The self controller is skipped because onDeviceTitleClick places it. A position of 0 or
     * below is raised to 1, e.g. -1 becomes 1, which keeps it clear of the self slot. The boolean
     * chooses addDeviceView when true and refreshDeviceView when false.
     */
    private void updateDeviceView(boolean removeReceiver, DeviceController deviceController) {
        CirculateLog.logDebug(TAG, "updateViewByCachedDevice,deviceInfo: " +
                deviceController.getTargetInfo().getName() + " " + deviceController.getTargetInfo().getDeviceType());

        if ("self".equals(deviceController.getCategory())) {
            return;
        }

        if (deviceController.getPosition() <= 0) {
            deviceController.setPosition(1);
        }
        rootLayout.addDeviceInternal(deviceController.getPosition(), deviceController.rootView(), deviceController.getTargetInfo(), false);
        if (removeReceiver) {
            controllerManager.addDeviceView(deviceController);
        } else {
            controllerManager.refreshDeviceView(deviceController);
        }
    }

    /**
     * Stores the session, shares it with MelmeZaManager and controllerManager, and sets up the
     * detail view model with the service controller for 65536, keyed by the class's simple name so
     * onDestroyView clears the same entry. setOption(1, true) is undone in onDestroyView. The
     * not-found card is re-evaluated 1000 ms later, once devices have had time to arrive.
     */
    private void onServiceManagerReady(CirculateSession circulateSession) {
        CirculateLog.logDebug(TAG, "onServiceManagerReady");
        serviceManager = circulateSession;
        MelmeZaManager.INSTANCE.setServiceManager(circulateSession);
        MPACirculateDetailViewModel.INSTANCE.setup((AudioServiceControl) serviceManager.getClient().getServiceController(65536), this.getClass().getSimpleName());
        controllerManager.setCirculateManager(serviceManager);
        circulateSession.setOption(1, true);
        serviceManager.setEnabled(false);
        handler.postDelayed(this::resetDeviceLayout, 1000);
    }

    /**
     * Tries the explicit SystemUI controls activity first; when it does not resolve or is not
     * exported, it falls back to the implicit controls action with the same flags and extras. The
     * scene-transition options come from the hosting activity.
     */
    private void openDeviceControl(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_animate", true);
        bundle.putString("go_to_device_app", packageName);
        Intent intent = new Intent()
                .setComponent(new ComponentName("com.android.systemui", "com.android.systemui.controls.ui.ControlsActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(bundle);

        if (!isIntentExported(context, intent)) {
            CirculateLog.logDebug(TAG, "openDeviceControl: fallback to implicit intent------");
            intent = new Intent("com.android.systemui.action.controls.page")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtras(bundle);
        }

        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(requireActivity()).toBundle());
    }

    private void showDeviceMenu(Context context) {
        String controlServiceJsonString = controlServiceJsonLiveData.getValue();
        Gson gson = new Gson();
        List<PackageTitle> packageTitleList = gson.fromJson(
                controlServiceJsonString, new TypeToken<List<PackageTitle>>() {
                }.getType());
        // A null JSON value makes Gson return null, so no menu appears until the control-service
        // data exists.
        if (packageTitleList == null) {
            return;
        }
        // The service's own entry is put at index 0 only when there are other entries, so
        // onDeviceMenuItemClick sees it at id 0; an empty list stays empty.
        if (!packageTitleList.isEmpty()) {
            packageTitleList.add(
                    0,
                    new PackageTitle(
                            "com.drariro.service", context.getText(R.string.circulate_title).toString()));
        }

        deviceMenu = new OverflowMenu(context, deviceListButtonAnchor);
        Menu menu = deviceMenu.getMenu();
        for (int i = 0; i < packageTitleList.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, packageTitleList.get(i).getTitle());
        }

        deviceMenu.setOnMenuItemClickListener(item -> onDeviceMenuItemClick(packageTitleList,
                context, item));
        deviceMenu.show();
    }

    /**
     * Builds or reuses the overflow popup and then calls E() on it. A new popup is built when none
     * is cached, after a configuration change, on pads and on folded foldables; otherwise the
     * cached one is reused with its adapter unchanged.
     */
    private void showMoreMenu() {
        if (getActivity() == null) {
            return;
        }

        List<String> titles;
        if (configurationChanged) {
            dropDownPopup = null;
            configurationChanged = false;
        }
        if (dropDownPopup == null || DeviceEnv.isPad || (DisplayUtils.isFoldDevice() && !DisplayUtils.isUnfoldMode())) {
            dropDownPopup = new DropDownPopupWindow(getContext(), null, 0) {
                @Override
                public void E() {
                    super.E();
                }

                @Override
                public int D(@NonNull FrameLayout parent, @NonNull View anchor, int width, int height, DropDownPopupWindow.g_2 gravity) {
                    // In phone landscape the height given to super.D grows by titleBarRight's
                    // width; the parent's background is set on every call and super's return value
                    // is passed through.
                    int yOff = super.D(parent, anchor, width,
                            !DeviceEnv.isPad && WindowUiUtils.isLandscape(requireContext()) ? height + titleBarRight.getWidth() : height,
                            gravity);
                    parent.setBackgroundColor(requireContext().getColor(R.color.upgrade_menu_item_bg));

                    return yOff;
                }
            };

            DropDownPopupWindow.k_2 builder = new DropDownPopupWindow.k_2(dropDownPopup);
            ListView listView = builder.f();
            // Four item sets. Smart home installed with edit available gives five items in normal
            // builds (help, upgrade, edit Velvavio, edit group, quick settings) and two in
            // restricted builds (help, edit Velvavio). Otherwise restricted builds get help only
            // and normal builds get the four items without Velvavio.
            if (SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE) && SmartHomeUtils.isEditControlCenterAvailable(getContext()) && !DeviceEnv.isRestrictedBuild) {
                titles = Arrays.asList(getContext().getString(R.string.circulate_help_button_content_description),
                        getContext().getString(R.string.upgrade_check_upgrade),
                        getContext().getString(R.string.upgrade_edit_velvavio),
                        getContext().getString(R.string.edit_device_group),
                        getContext().getString(R.string.quick_settings));
            } else if (SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE) && SmartHomeUtils.isEditControlCenterAvailable(getContext()) && DeviceEnv.isRestrictedBuild) {
                titles = Arrays.asList(getContext().getString(R.string.circulate_help_button_content_description),
                        getContext().getString(R.string.upgrade_edit_velvavio));
            } else if (DeviceEnv.isRestrictedBuild) {
                titles = Arrays.asList(getContext().getString(R.string.circulate_help_button_content_description));
            } else {
                titles = Arrays.asList(getContext().getString(R.string.circulate_help_button_content_description),
                        getContext().getString(R.string.upgrade_check_upgrade),
                        getContext().getString(R.string.edit_device_group),
                        getContext().getString(R.string.quick_settings));
            }

            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // the add-app entry is appended.
            if (DeviceEnv.isRestrictedBuild && Boolean.TRUE.equals(addAppButtonLiveData.getValue())) {
                List<String> items = new ArrayList<String>(titles);
                items.add(getContext().getString(R.string.circulate_add_another_device_control_app));
                titles = items;
            }

            listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.upgrade_help_menu_item, android.R.id.text1, titles) {
                // Keeps start and end padding and sets top and bottom by position. A single item
                // gets the large padding on both sides; otherwise the first item has a large top,
                // the last a large bottom, and every other edge is small. With four items, index 0
                // is large on top, 1 and 2 are small on both edges, and 3 is large at the bottom.
                private View applyItemPadding(Context context, int size, int index, View view) {
                    int paddingStart = view.getPaddingStart();
                    int paddingTop = view.getPaddingTop();
                    int paddingEnd = view.getPaddingEnd();
                    int paddingBottom = view.getPaddingBottom();
                    int paddingTopDim;
                    int paddingBottomDim;

                    if (size == 1) {
                        paddingTopDim = getResources().getDimensionPixelSize(R.dimen.drop_down_menu_padding);
                        paddingBottomDim = getResources().getDimensionPixelSize(R.dimen.drop_down_menu_padding);
                    } else if (index == 0) {
                        paddingTopDim = getResources().getDimensionPixelSize(R.dimen.drop_down_menu_padding);
                        paddingBottomDim = context.getResources().getDimensionPixelSize(miuix.popupwidget.R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                    } else if (index == size - 1) {
                        paddingTopDim = context.getResources().getDimensionPixelSize(miuix.popupwidget.R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                        paddingBottomDim = getResources().getDimensionPixelSize(R.dimen.drop_down_menu_padding);
                    } else {
                        paddingTopDim = context.getResources().getDimensionPixelSize(miuix.popupwidget.R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                        paddingBottomDim = context.getResources().getDimensionPixelSize(miuix.popupwidget.R.dimen.miuix_appcompat_drop_down_menu_padding_small);
                    }

                    view.setPaddingRelative(paddingStart, paddingTopDim, paddingEnd, paddingBottomDim);

                    return view;
                }

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = applyItemPadding(getContext(),
                            getCount(), position, super.getView(position, convertView, parent));
                    Folme.useAt(view).touch().setTintMode(3).setScale(1f)
                            .setTint(0.08f, 0, 0, 0).setTouchRadius(0).handleTouchOf(view);
                    Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view);
                    TextView title = view.findViewById(android.R.id.text1);
                    View redDot = view.findViewById(R.id.red_dot);
                    // Index 1 is the upgrade entry in both normal-build lists, and restricted
                    // builds never show the dot, so the dot and its description only mark a
                    // pending upgrade.
                    if (position == 1 && !DeviceEnv.isRestrictedBuild && TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade()) {
                        redDot.setVisibility(View.VISIBLE);
                        title.setContentDescription(getContext().getString(R.string.upgrade_new_devices_version));
                    } else {
                        redDot.setVisibility(View.INVISIBLE);
                        title.setContentDescription(null);
                    }
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull AdapterView<?> parent, @Nullable View view, int position, long id) {
                    HapticUtils.performHaptic(view);
                    String title = (String) parent.getAdapter().getItem(position);
                    CirculateLog.logDebug(TAG, "click item: " + title);
                    // Items are matched by title text, not position, so the same handler works for
                    // every list variant; the two identical edit-group branches open the same
                    // activity.
                    if (TextUtils.equals(title, getContext().getString(R.string.circulate_help_button_content_description))) {
                        long current = System.currentTimeMillis();
                        // Shares the static stamp with popHelpFragment: a tap within 1000 ms of
                        // the last open or close returns here, before r() is reached.
                        if (lastHelpClickTime != 0 && current - lastHelpClickTime < 1000) {
                            CirculateLog.logDebug(TAG, "click too fast");
                            return;
                        }
                        lastHelpClickTime = current;
                        showCirculateHelp(false, rootLayout, "world");
                    } else if (TextUtils.equals(title, getContext().getString(R.string.upgrade_check_upgrade))) {
                        startActivity(new Intent(getContext(), UpgradeActivity.class));
                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                                .put("can_upgrade", DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                                .put("click_content", "更多_设备升级")
                                .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                                .put("group", "more").getParams(), true);
                    } else if (TextUtils.equals(title, getContext().getString(R.string.upgrade_edit_velvavio))) {
                        Intent intent = new Intent();
                        intent.setPackage(SmartHomeUtils.SMARTHOME_PACKAGE);
                        intent.setClassName(SmartHomeUtils.SMARTHOME_PACKAGE, SmartHomeUtils.EDIT_ACTIVITY_CLASS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) { //跳转找不到页面，不跳转
                            CirculateLog.logError(TAG, "edit velvavio start activity failed", e);
                        }
                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                                .put("can_upgrade", DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                                .put("click_content", "更多_编辑智能设备")
                                .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                                .put("group", "more").getParams(), true);
                    } else if (TextUtils.equals(title, getContext().getString(R.string.quick_settings))) {
                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                                .put("can_upgrade", DeviceEnv.isRestrictedBuild ? false : TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                                .put("click_content", "更多_设置")
                                .put("group", "more").getParams(), true);
                        openNotificationSettings();
                    } else if (TextUtils.equals(title, getContext().getString(R.string.circulate_add_another_device_control_app))) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.controls.management.ControlsProviderSelectorActivity"));
                        intent.putExtra("back_should_exit", true);
                        MainFragment.this.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(requireActivity()).toBundle());
                    } else if (TextUtils.equals(title, getContext().getString(R.string.edit_device_group))) {
                        Intent intent = new Intent(getContext(), DeviceGroupSettingActivity.class);
                        startActivity(intent);
                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                                .put("can_upgrade", TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                                .put("click_content", "更多_编辑设备组")
                                .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                                .put("group", "more").getParams(), true);
                    } else if (TextUtils.equals(title, getContext().getString(R.string.edit_device_group))) {
                        Intent intent = new Intent(getContext(), DeviceGroupSettingActivity.class);
                        startActivity(intent);
                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "world")
                                .put("can_upgrade", TeamUpgradeManager.Companion.getInstance(getContext()).canUpgrade())
                                .put("click_content", "更多_编辑设备组")
                                .put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE))
                                .put("group", "more").getParams(), true);
                    }
                    // Runs after every branch except the early return of a fast help tap.
                    if (dropDownPopup != null) {
                        dropDownPopup.r();
                    }
                }
            });
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            dropDownPopup.B(popupAnchor);
        }
        // Reached on both the rebuild path and the reuse path.
        dropDownPopup.E();
    }

    /**
     * Offers the quick-settings dialog only when none was created before in this instance, the
     * build is not restricted, quick control is off and the seven-day rule allows it.
     * handleServiceFound calls it for TV, sound and car device types.
     */
    private void w1() {
        if (quickSettingsDialog == null) {
            if (!DeviceEnv.isRestrictedBuild && !isQuickControlAllDevices() && shouldShowQuickSettingsDialog()) {
                quickSettingsDialog = DialogUtils.showQuickSettingsDeviceDialog(requireContext(),
                        (dialog, which) -> onQuickSettingsDialogClick(dialog, which),
                        dialog -> onQuickSettingsDialogDismiss(dialog));
                reportQuickSettingsShow();
            }
        }
    }

    /**
     * 是否需要弹窗提醒
     */
    private boolean shouldShowQuickSettingsDialog() {
        // The stored stamp decides: missing reads as 0, so the dialog shows; -1 means never;
        // otherwise it shows only when more than seven days (604800000 ms) have passed, e.g. a
        // stamp at T allows the next showing only after T plus 604800000.
        Activity activity = getActivity();
        if (activity == null) {
            CirculateLog.logDebug(TAG, "isNeedShowQuickSettingsDialog  getActivity = null");
            return false;
        }
        long lastShowTime = activity.getPreferences(Context.MODE_PRIVATE).getLong("mi_link_quick_settings_dialog_show_last_time", 0);
        CirculateLog.logDebug(TAG, "quick settings alert dialog last show at " + lastShowTime);
        if (-1 == lastShowTime) {
            return false;
        }
        return System.currentTimeMillis() - lastShowTime > TimeUnit.DAYS.toMillis(7);
    }

    /**
     * True when the build characteristics contain "tablet", or when the multi-display type is 2
     * and the smallest screen width is at least 600 dp.
     */
    private boolean isTabletMode(Context context) {
        int combinationType = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
        boolean isFlipOrFlod = combinationType == 2;
        return SystemProperties.get("ro.build.characteristics").contains("tablet") ||
                (isFlipOrFlod && context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    /**
     * A missing setting is caught and counts as 0, so only a stored value of exactly 1 reports
     * quick control as on.
     */
    private boolean isQuickControlAllDevices() {
        int quickControl = 0;
        try {
            quickControl = Settings.Secure.getInt(getContext().getContentResolver(), "quick_control_all_devices");
            CirculateLog.logDebug(TAG, "Settings Secure KEY_QUICK_CONTROL is " + quickControl);
        } catch (Settings.SettingNotFoundException e) {
            CirculateLog.logDebug(TAG, "Settings Secure KEY_QUICK_CONTROL is null");
        }
        return quickControl == 1;
    }

    /**
     * Opens the notification and status bar settings fragment through its launcher activity with
     * custom-fragment arguments. In tablet mode below API 35 the intent is swapped for the
     * split-page wrapper, which has NEW_TASK cleared; start failures are only logged.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$ConfigureNotificationSettingsActivity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(":settings:show_fragment", "com.android.settings.NotificationStatusBarSettings");
        intent.putExtra(":settings:show_fragment_title", getString(R.string.quick_settings_notification_control_center));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle arguments = new Bundle();
        arguments.putBoolean("extra_key_use_custom_fragment", true);
        intent.putExtra(":settings:show_fragment_args", arguments);
        if (isTabletMode(getContext()) && Build.VERSION.SDK_INT < 35) {
            CirculateLog.logDebug(TAG, "toQuickSettings: transformToSplitIntent");
            intent = toSplitIntent(intent, getContext());
        }
        try {
            requireActivity().startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logDebug(TAG, "start quick settings settings fail");
        }
    }

    /**
     * Reports a button of the quick-control popup under that popup's page name.
     */
    private void reportQuickSettingsClick(String clickContent) {
        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.with("page", "quick_control_device_popup").put("click_content", clickContent).getParams());
    }

    /**
     * Reports that the quick-control popup was shown, once per call from w1.
     */
    private void reportQuickSettingsShow() {
        CirculateEventTracker.INSTANCE.trackEvent("page_show", TrackParams.with("page", "quick_control_device_popup").getParams());
    }


    /**
     * Maps message codes to handlers on the main looper; unknown codes are ignored. It always
     * returns false, so Handler then runs its own handleMessage, which does nothing for a plain
     * Handler.
     */
    private final class MessageHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1003:
                    handleServiceFound((DeviceServicePair) msg.obj);
                    break;
                case 1004:
                    handleServiceLost((DeviceServicePair) msg.obj);
                    break;
                case 1005:
                    handleServiceUpdate((DeviceServicePair) msg.obj);
                    break;
                case 1006:
                    handleResponseParam((ResponseParam) msg.obj);
                    break;
                case 1007:
                    handleConnectStateChange((ConnectStateInfo) msg.obj);
                    break;
                case 1014:
                    List<CirculateDeviceInfo> deviceList = (List<CirculateDeviceInfo>) msg.obj;
                    handleSelmeLinChange(deviceList);
                    break;
            }
            return false;
        }
    }

    /**
     * Takes the active controller for the service type before and after controllerManager applies
     * the new state; when they differ and a media controller exists, its view moves to the new
     * active ball. Protocol 393216 then restores filtered devices and removes duplicates among the
     * session's 524288 devices, and a remote controller refreshes its TV cast state.
     */
    private void handleConnectStateChange(ConnectStateInfo info) {
        CirculateLog.logDebug(TAG, "handleConnectStateChange:" + info);
        String type = DeviceContentManager.getServiceType(info.evreVikInfo.protocolType);
        MediaContentController mediaController = controllerManager.getMediaService(type);
        DeviceController origin = controllerManager.getActiveController(type);
        controllerManager.handleConnectState(info.state, info.circulateDeviceInfo, info.evreVikInfo);
        DeviceController destination = controllerManager.getActiveController(type);

        CirculateLog.logInfo(TAG, "handleConnectStateChange, " + info.circulateDeviceInfo.devicesName
                + ", state: " + info.state
                + ", old:" + origin.getTargetInfo().getName()
                + ", new:" + destination.getTargetInfo().getName());

        if (mediaController != null && !origin.equals(destination)) {
            CirculateLog.logDebug("RootLayout", "moveMediaView, from:" + origin.getTargetInfo().getName() + ", to:" + destination.getTargetInfo().getName());
            rootLayout.onAnchorRemoved(mediaController.rootView(), destination.rootView());
        }
        if (info.evreVikInfo.protocolType == 393216) {
            List<CirculateDeviceInfo> circulateDeviceInfos = serviceManager.getClient().getDevicesOfType(524288);
            String id = info.evreVikInfo.deviceId;
            DeviceController controller = controllerManager.getController(id);
            CirculateLog.logDebug(TAG, "availableDevice circulateDeviceInfos: " + circulateDeviceInfos + " controller: " + controller);
            if (!circulateDeviceInfos.isEmpty()) {
                circulateDeviceInfos.forEach(circulateDeviceInfo -> {
                    restoreFilterView(controller, info, circulateDeviceInfo);
                });
            }
        }
        // The restore pass runs first; this removal pass runs only when the event's device id is
        // non-null.
        if (info.circulateDeviceInfo.id != null && info.evreVikInfo.protocolType == 393216) {
            List<CirculateDeviceInfo> circulateDeviceInfos = serviceManager.getClient().getDevicesOfType(524288);
            if (!circulateDeviceInfos.isEmpty()) {
                circulateDeviceInfos.forEach(e -> {
                    removeMatchingController(info, e);
                });
            }
        }

        DeviceController current = controllerManager.getController(info.circulateDeviceInfo.id);
        if (current instanceof RemoteDeviceController) {
            RemoteDeviceController remote = (RemoteDeviceController) current;
            remote.refreshTvCast();
        }
        // State 2 counts as success; -1, -2 and -3 play failure feedback with the generic toast,
        // and -101 uses the busy toast. Any other state returns before tracking and leaves
        // dragState as it is.
        boolean result_success = info.state == 2;
        boolean active = MelmeZaManager.INSTANCE.getPlayer().getActive() != null;
        int connectState = info.state;
        boolean failed = false;
        // 目前只处理成功、失败
        if (connectState == -1 || connectState == -2 || connectState == -3) {
            FeedbackHelper.INSTANCE.playFailure(getContext());
            Toast.makeText(requireContext(), R.string.ball_hint_connect_fail, Toast.LENGTH_SHORT).show();
            failed = true;
        } else if (connectState == -101) {
            FeedbackHelper.INSTANCE.playFailure(getContext());
            Toast.makeText(requireContext(), R.string.appcirculate_toast_busy, Toast.LENGTH_SHORT).show();
            failed = true;
        }
        boolean reportSteamPlay = (result_success || failed);
        if (!reportSteamPlay) {
            return;
        }
        DeviceController previousController = null;
        if (mediaController != null) {
            previousController = mediaController.getPreviousController();
        }
        // Only a drop that set dragState to 2 gives the device-ball label, so only such drops are
        // tracked here; a success or failure then resets dragState to 0. For example, dragState 2
        // with state -101 tracks a fail whose reason carries the description of -101.
        String ref = getStreamTypeName(dragState);
        if (ref == "设备球流转") {
            TrackParams.ParamsBuilder builder = TrackParams.fromDeviceItem(destination.getTargetInfo())
                    .put("position", destination.getPosition())
                    .put("group", mediaController instanceof AudioContentController ? "music" : "mirror")
                    .put("stream_result", failed ? "fail" : "success")
                    .put("stream_result_reason", failed ? ("fail:" + ConnectStrategy.getErrorDesc(info.state)) : "success:success")
                    .put("music_program", mediaController instanceof AudioContentController ? active : null)
                    .put("stream_type", getStreamTypeName(dragState))
                    .put("target_device_type", DeviceInfoKt.getCirculateDeviceType(destination))
                    .put("target_device_id", getDeviceReportId(destination))
                    .put("device", DeviceInfoKt.getCirculateDeviceType(destination));
            if (previousController != null) {
                builder.put("ref_device_type", DeviceInfoKt.getCirculateDeviceType(previousController))
                        .put("ref_device_id", getDeviceReportId(previousController));
            }
            CirculateEventTracker.INSTANCE.trackEvent("world_stream", builder.getParams(), true);
        }
        dragState = 0;
    }

    /**
     * 设备流转埋点上报device_id
     */
    private String getDeviceReportId(DeviceController deviceController) {
        if (DeviceInfoKt.getCirculateDeviceType(deviceController).equals("stereo")) {
            AudioServiceControl audioServiceControl = (AudioServiceControl) serviceManager.getClient().getServiceController(65536);
            CirculateDeviceInfo ci = deviceController.getTargetInfo().getDevices().get(0);
            return DeviceInfoKt.buildStereoGroupStats(audioServiceControl, ci);
        } else {
            return DeviceInfoKt.buildDeviceStats(deviceController);
        }
    }

    private void handleResponseParam(ResponseParam param) {
    }

    /**
     * Keeps every controller whose first device id is in the cached list, plus the self
     * controller's id. For example, a cache of A and B removes a controller for C, with its ball.
     */
    private void handleSelmeLinChange(List<CirculateDeviceInfo> cachedDevice) {
        CirculateLog.logDebug(TAG, "handleSelmeLinChange: cachedDevice " + cachedDevice);

        List<String> ids = new ArrayList<>();
        for (CirculateDeviceInfo info : cachedDevice) {
            ids.add(info.id);
        }
        ids.add(controllerManager.getSelfController().getId());

        controllerManager.getAllDevices().sorted(Comparator.comparingInt(DeviceController::getPosition)).forEach(controller -> {
            removeStaleController(ids, controller);
        });
    }

    /**
     * The active controller for the service type is read before and after onServiceFound. A
     * returned controller is new and gets a ball and a view registration. When the active
     * controller changed and a media controller exists, the media view moves to the new one; a
     * null old controller is logged as null.
     */
    private void handleServiceFound(DeviceServicePair deviceServicePair) {
        CirculateLog.logDebug(TAG, "handleServiceFound:" + deviceServicePair);
        String type = DeviceContentManager.getServiceType(deviceServicePair.serviceInfo.protocolType);
        AbsController base = controllerManager.getMediaService(type);
        CirculateDeviceInfo deviceInfo = deviceServicePair.deviceInfo;
        EvreVikInfo evreVikInfo = deviceServicePair.serviceInfo;
        controllerManager.setNetworkInfo(connectivityManager.getActiveNetworkInfo());
        DeviceController oldActiveController = controllerManager.getActiveController(type);
        DeviceController newDeviceController = controllerManager.onServiceFound(deviceInfo, evreVikInfo);
        if (newDeviceController != null) {
            rootLayout.addDevice(newDeviceController.getPosition(),
                    newDeviceController.rootView(), newDeviceController.getTargetInfo());
            controllerManager.addDeviceView(newDeviceController);
        }

        DeviceController newActiveController = controllerManager.getActiveController(type);
        if (base != null && newActiveController != null && !Objects.equals(oldActiveController, newActiveController)) {
            CirculateLog.logDebug("RootLayout", "moveMediaView, from:" + (oldActiveController == null ? null : oldActiveController.getTargetInfo().getName()) + ", to:" + newActiveController.getTargetInfo().getName());
            rootLayout.onAnchorRemoved(base.rootView(), newActiveController.rootView());
        }

        if (!DeviceEnv.isRestrictedBuild) {
            TeamUpgradeManager.Companion.getInstance(getContext()).observeUpgradeAvailable();
        }

        String deviceType = deviceServicePair.deviceInfo.devicesType;
        if (TextUtils.equals(deviceType, "TV") ||
            TextUtils.equals(deviceType, "ScreenSound") || TextUtils.equals(deviceType, "Sound") ||
            TextUtils.equals(deviceType, "AndroidCar")) {
             // 判断是否需要提示开启快捷开关
             w1();
        }
    }

    /**
     * A null controller means nothing was removed, so the layout is left as it is. Upgrade tasks
     * are cleared by the sound_device_id property of the lost device.
     */
    private void handleServiceLost(DeviceServicePair deviceServicePair) {
        CirculateLog.logDebug(TAG, "handleServiceLost:" + deviceServicePair);
        CirculateDeviceInfo deviceInfo = deviceServicePair.deviceInfo;
        EvreVikInfo evreVikInfo = deviceServicePair.serviceInfo;
        DeviceController deviceController = controllerManager.onServiceLost(deviceInfo, evreVikInfo);
        if (deviceController != null) {
            onDeviceSelected(deviceController);
        }
        if(!DeviceEnv.isRestrictedBuild){
            String deviceId = deviceInfo.deviceProperties.getString("sound_device_id", "");
            TeamUpgradeManager.Companion.getInstance(getContext()).clearDeviceTasks(deviceId);
        }
    }

    /**
     * Updates for unknown ids are ignored. Remote and Velvavio controllers take the new device and
     * service info. TV types also refresh the TV group. A priority of -1 leaves the ball where it
     * is.
     */
    private void handleServiceUpdate(DeviceServicePair deviceServicePair) {
        CirculateLog.logDebug(TAG, "handleServiceUpdate:" + deviceServicePair);
        CirculateDeviceInfo deviceInfo = deviceServicePair.deviceInfo;
        EvreVikInfo evreVikInfo = deviceServicePair.serviceInfo;
        String id = DeviceUtils.getDeviceId(deviceInfo);
        DeviceController deviceController = controllerManager.getController(id);
        if (deviceController == null) {
            return;
        }

        if (deviceController instanceof RemoteDeviceController) {
            RemoteDeviceController remoteDeviceController = (RemoteDeviceController) deviceController;
            remoteDeviceController.onDeviceUpdated(deviceInfo, evreVikInfo);
        }

        if (deviceController instanceof VelvavioController) {
            VelvavioController velvavioController = (VelvavioController) deviceController;
            velvavioController.onServiceChanged(deviceInfo, evreVikInfo);
        }

        String controllerType = deviceController.getDeviceType();
        if ("TV".equals(controllerType) || "ThirdTV".equals(controllerType)) {
            controllerManager.refreshTvGroup();
        }

        int priority = controllerManager.getControllerPriority(deviceController);
        if (priority != -1) {
            rootLayout.addBall(priority, deviceController.rootView());
        }
        // After the update, remote controllers whose 524288 service device id matches the updated
        // device's 393216 service id are removed, so the same device is not shown twice.
        if (deviceServicePair.serviceInfo.protocolType == 393216) {
            List<CirculateDeviceInfo> circulateDeviceInfos = serviceManager.getClient().getDevicesOfType(524288);
            if (!circulateDeviceInfos.isEmpty()) {
                circulateDeviceInfos.forEach(e -> {
                    removeMatchingServiceController(deviceServicePair, e);
                });
            }
        }


    }

    /**
     * Compares only the first device of the controller's target; a controller whose first id is
     * not in the list loses its ball and its registration.
     */
    private void removeStaleController(List<String> ids, DeviceController controller) {
        String targetInfoId = controller.getTargetInfo().getDevices().get(0).id;
        if (!ids.contains(targetInfoId)) {
            View view = controller.rootView();
            rootLayout.removeView2(view);
            controllerManager.removeController(controller);
        }
    }

    /**
     * Removes the cached device's controller only when it is a remote controller and both service
     * ids exist and match ignoring case, e.g. "abc" from 393216 and "ABC" from 524288 match.
     */
    private void removeMatchingServiceController(DeviceServicePair deviceServicePair, CirculateDeviceInfo i) {
        String id = DeviceUtils.getDeviceId(i);
        DeviceController deviceController = controllerManager.getController(id);
        if (deviceController != null) {
            if (deviceServicePair.deviceInfo.find(393216) != null
                    && i.find(524288) != null) {
                if (deviceServicePair.deviceInfo.find(393216).deviceId != null
                        && i.find(524288).deviceId != null) {
                    if (i.find(524288).deviceId.equalsIgnoreCase(deviceServicePair.deviceInfo.find(393216).deviceId)) {
                        if (deviceController instanceof RemoteDeviceController) {
                            onDeviceSelected(deviceController);
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when there is no controller for the event's service device id, the event device
     * has a 393216 service, the candidate is not the local device, the connect state is 0 and the
     * candidate's 524288 id matches ignoring case. The candidate is then posted back through
     * onMediaChanged and added again by handleServiceFound.
     */
    private void restoreFilterView(DeviceController controller, ConnectStateInfo info, CirculateDeviceInfo i) {
        if ((controller == null) && info.circulateDeviceInfo.find(393216) != null) {
            if (!"local_device_id".equals(i.id) && i.find(524288) != null) {
                if (info.evreVikInfo.deviceId != null) {
                    if (info.evreVikInfo.connectState == 0) {
                        if (i.find(524288).deviceId != null && info.evreVikInfo.deviceId.equalsIgnoreCase(i.find(524288).deviceId)) {
                            DeviceServicePair cachedDevice = new DeviceServicePair(i, i.find(524288));
                            CirculateLog.logDebug(TAG, "restoreFilterView:" + cachedDevice);
                            onMediaChanged(cachedDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like removeMatchingServiceController but keyed on a connect-state event: remote controllers
     * whose 524288 id equals the event device's 393216 id, ignoring case, are removed.
     */
    private void removeMatchingController(ConnectStateInfo info, CirculateDeviceInfo i) {
        String id = DeviceUtils.getDeviceId(i);
        DeviceController controller = controllerManager.getController(id);
        if (controller != null) {
            if (info.circulateDeviceInfo.find(393216) != null
                    && i.find(524288) != null) {
                if (info.circulateDeviceInfo.find(393216).deviceId != null
                        && i.find(524288).deviceId != null) {
                    if (info.circulateDeviceInfo.find(393216).deviceId.equalsIgnoreCase(i.find(524288).deviceId)) {
                        if (controller instanceof RemoteDeviceController) {
                            onDeviceSelected(controller);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the session's isReady result, or false when there is no session.
     * handleStopDragOnDevice blocks drops on phone-like devices while this returns true.
     */
    private boolean isP2pUnavailable() {
        return serviceManager != null ? serviceManager.isReady() : false;
    }

    /**
     * The group helpers apply one label to every controller. The connected ones run when a drag
     * begins in onViewDismissed; the disconnected ones run on drop in handleDrop, with the same
     * label ("headset" or the media title).
     */
    private static void setGroupUnknown(DeviceController controller) {
        controller.onTargetConnected("unknown");
    }

    private static void setGroupHeadset(DeviceController controller) {
        controller.onTargetConnected("headset");
    }

    private static void setGroupMedia(MediaContentController origin, DeviceController controller) {
        controller.onTargetConnected(origin.getTitle());
    }

    private static void setGroupRemoteHeadset(DeviceController controller) {
        controller.onTargetDisconnected("headset");
    }

    private static void setGroupName(String mediaType, DeviceController controller) {
        controller.onTargetDisconnected(mediaType);
    }

    /**
     * Runs as the callback of the busy toast shown when a drop on a phone-like device is refused.
     */
    private static void logP2pUnavailable(String mediaType, DeviceController origin) {
        CirculateLog.logDebug("RootLayout", "p2p is not available, negative click, move "
                + mediaType + ", to " + origin.getTargetInfo().getName());
    }

    /**
     * 0 means no drag is pending, 1 is set when a dragged view is dismissed and 2 after a drop was
     * handled. handleConnectStateChange reads it for tracking and resets it to 0 after a success
     * or failure.
     */
    private int dragState;

    /**
     * Maps 1 and 2 to the tracking labels for the two stream sources; anything else gives an empty
     * label, which never matches the state-2 label.
     */
    private String getStreamTypeName(int state) {
        switch (state) {
            case 1:
                return "音乐播控卡片";
            case 2:
                return "设备球流转";
            default:
                return "";

        }
    }

    /**
     * Attached to rootLayout in onCreateView. onViewDismissed labels every controller with the
     * dragged content, and handleDrop checks the drop and sends it either to the headset mediator
     * or through handleStopDragOnDevice to circulateToDevice.
     */
    private final class MediaDragCallback implements BallViewCallback {
        /**
         * An error code of 0 is success. Media routes that were displaced on the destination move
         * back to their primary controller's ball. Success is tracked here only for the local
         * device; other targets are tracked later in handleConnectStateChange. Failures play
         * feedback, show a toast only for a positive resource id and are tracked only for the
         * not_support key.
         */
        private boolean circulateToDevice(MediaContentController source, DeviceController origin, DeviceController destination) {
            int errCode = controllerManager.connectToDevice(source, origin, destination);
            boolean success = errCode == 0;
            // Sampled before connecting, so the tracked music_program value reflects playback at
            // drop time.
            boolean isPlaying = MelmeZaManager.INSTANCE.getPlayer().getActive() != null;
            if (success) {
                List<MediaContentController> sourceController = controllerManager.interruptRoutesOn(source, destination);
                //断开这些音源
                for (MediaContentController mediaContentController : sourceController) {
                    CirculateLog.logDebug(TAG, "interrupt " + mediaContentController.getTitle() + ", on " +
                            destination.getTargetInfo().getName());
                    DeviceController current = mediaContentController.getPrimaryController();
                    if (current != null) {
                        CirculateLog.logDebug("RootLayout", "moveMediaView, to:" + current.getTargetInfo().getName());
                        rootLayout.onAnchorRemoved(mediaContentController.rootView(), current.rootView());
                    }
                }

                if ("local_device_id".equals(destination.getId())) {
                    TrackParams.ParamsBuilder builder = TrackParams.fromDeviceItem(destination.getTargetInfo())
                            .put("position", destination.getPosition())
                            .put("group", source instanceof AudioContentController ? "music" : "mirror")
                            .put("stream_result", "success")
                            .put("stream_result_reason", "success：success")
                            .put("target_device_type", DeviceInfoKt.getCirculateDeviceType(destination))
                            .put("target_device_id", DeviceInfoKt.buildDeviceStats(destination))
                            .put("ref_device_type", DeviceInfoKt.getCirculateDeviceType(origin))
                            .put("ref_device_id", DeviceInfoKt.buildDeviceStats(origin))
                            .put("device", DeviceInfoKt.getCirculateDeviceType(destination))
                            .put("music_program", source instanceof AudioContentController ? isPlaying : null);
                    CirculateEventTracker.INSTANCE.trackEvent("world_stream", builder.getParams(), true);
                }
            } else {
                FeedbackHelper.INSTANCE.playFailure(requireContext());
                CirculateLog.logDebug(TAG, "circulate fail, err: " + errCode);
                int toastRes = ConnectStrategy.getErrorToastRes(requireContext(), errCode);
                if (toastRes > 0) {
                    Toast.makeText(requireContext(), toastRes, Toast.LENGTH_SHORT).show();
                }
                if (TextUtils.equals(ConnectStrategy.getErrorKey(errCode), "not_support")) {
                    TrackParams.ParamsBuilder builder = TrackParams.fromDeviceItem(destination.getTargetInfo())
                            .put("position", destination.getPosition())
                            .put("group", source instanceof AudioContentController ? "music" : "mirror")
                            .put("stream_result", "not_support")
                            .put("stream_result_reason", "not_support:" + ConnectStrategy.getErrorMessage(errCode))
                            .put("target_device_type", DeviceInfoKt.getCirculateDeviceType(destination))
                            .put("target_device_id", DeviceInfoKt.buildDeviceStats(destination))
                            .put("ref_device_type", DeviceInfoKt.getCirculateDeviceType(origin))
                            .put("ref_device_id", DeviceInfoKt.buildDeviceStats(origin))
                            .put("device", DeviceInfoKt.getCirculateDeviceType(destination))
                            .put("music_program", source instanceof AudioContentController ? isPlaying : null);
                    CirculateEventTracker.INSTANCE.trackEvent("world_stream", builder.getParams(), true);
                }
            }

            return success;
        }

        @Override
        public boolean handleDrop(@NonNull NamedView src, @NonNull List<View> dstList) {
            // Zero or several target views are refused with a retry toast.
            if (dstList.size() != 1) {
                CirculateLog.logDebug(TAG, "circulate fail, stop at multiple view");
                Toast.makeText(requireContext(), R.string.err_toast_msg_retry_later, Toast.LENGTH_SHORT).show();
                return false;
            }

            View anchor = dstList.get(0);
            AbsController controller = mControllerViewManager.findControllerByView(src.view);
            AbsController anchorController = mControllerViewManager.findControllerByView(anchor);
            // The anchor must map to a DeviceController; otherwise the anchor's ball title, when
            // it has one, is logged and the drop is refused.
            if (!(anchorController instanceof DeviceController)) {
                String anchorViewTitle = "";
                if (anchor instanceof Ball2) {
                    anchorViewTitle = String.valueOf(((Ball2) anchor).getMainTitleText());
                }
                CirculateLog.logDebug(TAG, "circulate fail, can't find target controller, stopAt:"
                        + anchorViewTitle + ", d:" + anchorController + ", m:" + controller);
                Toast.makeText(requireContext(), R.string.err_toast_msg_retry_later, Toast.LENGTH_SHORT).show();
                return false;
            }

            DeviceController destination = (DeviceController) anchorController;
            // Camera glasses that are wired or in camera synergy are refused before any controller
            // is relabelled. Otherwise every controller is marked headset-disconnected and the
            // mediator decides; only a handled drop sets dragState to 2.
            if (controller instanceof HeadsetContentController) {
                HeadsetContentController headsetContentController = (HeadsetContentController) controller;
                if ("CameraGlasses".equals(headsetContentController.getHeadsetServiceInfo().deviceType) &&
                        (headsetContentController.isWired() || headsetContentController.isCameraSynergyOn())) {
                    CirculateLog.logDebug(TAG, "This camera glass is wired-connected or in camera synergy state");
                    Toast.makeText(requireContext(), R.string.err_toast_msg_state_not_support,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                controllerManager.getAllDevices().forEach(deviceController ->
                        setGroupRemoteHeadset(deviceController));
                headsetContentController.onDeviceStopDrag(destination);
                boolean handled = mHeadsetMediator.onStopDrag(src, destination,
                        headsetContentController);
                if (handled) {
                    dragState = 2;
                }

                return handled;
            }

            // Relabels every controller with the media title and attaches the destination before
            // checking whether the move may happen; only a successful move detaches the anchor and
            // sets dragState to 2.
            MediaContentController mediaContentController = (MediaContentController) controller;
            if (mediaContentController == null) {
                CirculateLog.logDebug(TAG, "mediaController is null");
                return false;
            }
            String mediaContentControllerTitle = mediaContentController.getTitle();
            controllerManager.getAllDevices().forEach(deviceController -> setGroupName(mediaContentControllerTitle, deviceController));
            mediaContentController.onControllerAttached(destination);

            boolean result = handleStopDragOnDevice(src, mediaContentControllerTitle, destination,
                    mediaContentController);
            CirculateLog.logDebug(TAG, "onStopDragAudioVideo, ret: " + result);

            if (result) {
                rootLayout.detachAnchor(src.view, anchor, true);
                dragState = 2;
            }

            return result;
        }

        /**
         * Checks run in order, and the first to fail returns false: same device; origin busy with
         * feature 1 or 3 (logged as connecting or disconnecting) unless the target is self;
         * phone-like target while isP2pUnavailable is true; audio onto a speaker-like target while
         * ZendaVan is on. Only after all of them does circulateToDevice connect.
         */
        private boolean handleStopDragOnDevice(NamedView src, String mediaContentControllerTitle,
                                               DeviceController destination,
                                               MediaContentController mediaContentController) {
            DeviceController origin =
                    controllerManager.getActiveController(mediaContentControllerTitle);
            CirculateLog.logDebug(TAG, "onStopDrag, mediaType:" + mediaContentControllerTitle +
                    ", stopAt:" + destination.getTargetInfo().getName() +
                    ", origin:" + origin.getTargetInfo().getName());
            if (origin.equals(destination)) {
                CirculateLog.logDebug(TAG, "already circulate to " + destination.getTitle());
                return false;
            }

            if ((origin.isFeatureSupported(1)
                    || origin.isFeatureSupported(3))
                    && !TextUtils.equals(destination.getCategory(), "self")) {
                CirculateLog.logDebug(TAG, origin.getTargetInfo().getName() + ", origin service is disconnecting or connecting, block this operation");
                return false;
            }

            String title = destination.getDeviceType();
            if (DeviceUtils.isPhoneLikeType(title) && isP2pUnavailable()) {
                CirculateLog.logDebug(TAG, "p2p is not available, show negative toast");
                DialogUtils.showTransferBusyToast(getContext(), () -> logP2pUnavailable(mediaContentControllerTitle, origin));
                return false;
            }

            if ("audio".equals(mediaContentControllerTitle) && DeviceUtils.isSpeakerLikeType(title) &&
                    ZendaVanUtils.isZendaVanOn(requireContext())) {
                CirculateLog.logDebug(TAG, "invisible mode on, show alert dialog");
                DialogUtils.showCloseZendaVanDialog(requireContext());
                return false;
            }
            return circulateToDevice(mediaContentController, origin, destination);
        }

        /**
         * Sets dragState to 1 for any dismissed view. Camera glasses mark every controller
         * "unknown" when wired or when camera synergy starts; because of the short-circuit,
         * initCameraSynergy runs only when updateWiredState returns false. Other headsets mark
         * "headset". Other content is reset through onReset, and its title becomes the label; a
         * view with no media controller leaves the labels untouched.
         */
        @Override
        public void onViewDismissed(@NonNull NamedView stopView) {
            View media = stopView.view;
            AbsController mediaContentController = mControllerViewManager.findControllerByView(media);
            dragState = 1;
            if (mediaContentController instanceof HeadsetContentController) {
                HeadsetContentController controller = (HeadsetContentController) mediaContentController;
                String deviceType = controller.getHeadsetServiceInfo().deviceType;
                CirculateLog.logDebug(TAG, "deviceType = " + deviceType);
                if ("CameraGlasses".equals(deviceType) &&
                        (controller.updateWiredState() || controller.initCameraSynergy(serviceManager))) {
                    controllerManager.getAllDevices().forEach(deviceController -> setGroupUnknown(
                            deviceController));
                } else {
                    controllerManager.getAllDevices().forEach(deviceController ->
                            setGroupHeadset(deviceController));
                }

            } else {
                MediaContentController controller = MediaContentController.findMediaController(
                        mediaContentController, MediaContentController::onReset);
                if (controller == null) {
                    return;
                }

                controllerManager.getAllDevices().forEach(deviceController ->
                        setGroupMedia(controller, deviceController));
            }
        }
    }

    /**
     * Holds the fragment weakly, so a queued disk-IO task does not keep a destroyed fragment
     * alive; it calls requestTeamUpgradeManager on that thread.
     */
    public static class GetTeamUpgradeManagerRunnable implements Runnable {

        private final WeakReference<MainFragment> mMainFragment;

        public GetTeamUpgradeManagerRunnable(MainFragment mainFragment) {
            mMainFragment = new WeakReference<>(mainFragment);
        }

        @Override
        public void run() {
            if (mMainFragment.get() != null) {
                mMainFragment.get().requestTeamUpgradeManager();
            }
        }
    }

    /**
     * Posted to the main thread with the manager found on disk IO; a collected fragment simply
     * drops the result.
     */
    public static class GetTeamUpgradeManagerResultRunnable implements Runnable {

        private final WeakReference<MainFragment> mMainFragment;
        private final TeamUpgradeManager mManager;

        public GetTeamUpgradeManagerResultRunnable(MainFragment mainFragment, TeamUpgradeManager manager) {
            mMainFragment = new WeakReference<>(mainFragment);
            mManager = manager;
        }

        @Override
        public void run() {
            if (mMainFragment.get() != null) {
                mMainFragment.get().onTeamUpgradeManagerResult(mManager);
            }
        }
    }

    /**
     * Receives values read on the main thread in onStop, so its page_show event, including the
     * isConnectedWithTimeout check, runs on the disk-IO executor.
     */
    static class MlTrackerStopParmaRunnable implements Runnable {
        private final String mRef;
        private final long mDuration;
        private final int mDeviceNum;
        private final Context mContext;
        private final CirculateSession mServiceManager;
        private final boolean isCanUpgrade;

        MlTrackerStopParmaRunnable(String ref, long duration, int deviceNum, Context context, CirculateSession manager, boolean canUpgrade) {
            mRef = ref;
            mDuration = duration;
            mDeviceNum = deviceNum;
            mContext = context;
            mServiceManager = manager;
            isCanUpgrade = canUpgrade;
        }

        @Override
        public void run() {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("page", "world");
            extras.put("ref", mRef);
            extras.put("duration", mDuration);
            extras.put("sum_device_number", mDeviceNum);
            extras.put("smarthome_install_status", SmartHomeUtils.isPackageInstalled(mContext, SmartHomeUtils.SMARTHOME_PACKAGE));
            extras.put("smarthome_login_status", DeviceInfoKt.isConnectedWithTimeout(mServiceManager));
            extras.put("can_upgrade", isCanUpgrade);
            CirculateEventTracker.INSTANCE.trackEvent("page_show", extras, true);
        }
    }

    /**
     * Each listener has its own 1000 ms lockout: after a click, further clicks are ignored until
     * enableClick runs on the view's queue. The dismiss animation runs before the help fragment is
     * popped.
     */
    public static class BackClickListener implements View.OnClickListener {
        String tag;
        FragmentManager fragmentManager;
        Runnable onClickBack;

        public BackClickListener(@Nullable FragmentManager fragmentManager, String tag, @Nullable Runnable onClickBack) {
            this.fragmentManager = fragmentManager;
            this.tag = tag;
            this.onClickBack = onClickBack;
        }

        @Override
        public void onClick(@NonNull View v) {
            if (!clickEnabled) {
                return;
            }
            clickEnabled = false;
            v.postDelayed(this::enableClick, 1000);
            if (onClickBack != null) {
                onClickBack.run();
            }
            popHelpFragment(fragmentManager, tag);
        }

        private void enableClick() {
            clickEnabled = true;
        }

        boolean clickEnabled = true;
    }

    /**
     * A Kotlin Function0 given to the MileRio manager as its exit callback; it holds the activity
     * weakly and finishes it only if it still exists.
     */
    public static class ActivityFinisher implements kotlin.jvm.functions.Function0 {

        private final WeakReference activityRef;

        public ActivityFinisher(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object invoke() {
            if (activityRef.get() != null) {
                ((Activity) activityRef.get()).finish();
            }
            return null;
        }
    }

    /**
     * Registered in onCreate on the two secure device keys; each change calls
     * refreshAfterSettingsChange through a weak reference to the fragment.
     */
    class SettingsObserver extends ContentObserver {
        private final WeakReference fragmentRef;

        public SettingsObserver(MainFragment mainFragment, Handler handler) {
            super(handler);
            fragmentRef = new WeakReference<>(mainFragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (fragmentRef.get() != null) {
                ((MainFragment) fragmentRef.get()).refreshAfterSettingsChange();
            }
        }
    }

    /**
     * Does nothing without a session and client. Otherwise it refreshes the existing views (the
     * false flag) and re-checks the not-found card 1000 ms later.
     */
    private void refreshAfterSettingsChange() {
        if (serviceManager != null && serviceManager.getClient() != null) {
            refreshDeviceList(serviceManager.getClient().getDevices(), false);
            handler.postDelayed(this::resetDeviceLayoutLater, 1000);
        }
    }

    /**
     * Follows the default network: grouping is turned on when one becomes available and off when
     * it is lost. Network callbacks arrive off the main thread, so both toggles are posted to the
     * main handler. The manager comes from the application context and is unregistered in
     * onDestroy.
     */
    private void registerNetworkCallback() {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            private void enableGrouping() {
                controllerManager.setGroupingEnabled(true);
            }

            private void disableGrouping() {
                controllerManager.setGroupingEnabled(false);
            }

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                handler.post(this::enableGrouping);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                handler.post(this::disableGrouping);
            }
        };

        connectivityManager = (ConnectivityManager) getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    /**
     * Removes any page tagged "HelpFragment", stamping lastHelpClickTime so help cannot reopen
     * within 1000 ms, and shows the fragment saved under tag again. The transaction is committed
     * even when neither fragment exists.
     */
    private static void popHelpFragment(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.circulate_help_replace_fragment_in, R.anim.circulate_help_fragment_out);

        Fragment oldHelpFragment = fragmentManager.findFragmentByTag("HelpFragment");
        if (oldHelpFragment != null) {
            lastHelpClickTime = System.currentTimeMillis();
            transaction.remove(oldHelpFragment);
        }

        Fragment f1 = fragmentManager.findFragmentByTag(tag);
        if (f1 != null) {
            transaction.show(f1);
        }
        transaction.commitAllowingStateLoss();
    }
}
