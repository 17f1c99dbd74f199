/*
 * Keeps three projection switches (small window, hang-up and private) in memory and mirrors each
 * into shared preferences and secure settings. StateListeners are notified after each change.
 * Private mode is tied to the small window: opening the window moves an active private switch into
 * a suspended flag, and closing it restores the switch, so the effective private state is
 * privateOn or privateSuspended. Hang-up also holds a wake lock and is reported to the power
 * service or a secure setting, and a broadcast inside the app flips it. release unregisters the
 * receiver, frees the float window and turns active switches off.
 */
package com.drariro.ui.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.floating.FloatWindowHelper;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.SystemPropertyUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.WakeLockUtil;

import com.drariro.data.sp.PrefWrapper;

import tracking2.TrackerManager;

import app.cydaza.DrariRoReflect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Controls the small window, hang-up and private switches of screen projection
public class ProjectionController {
    private static final String TAG = "ML::ProjectionController";
    private boolean smallWindowOn = false;
    private boolean hangUpOn = false;
    private boolean privateOn = false;
    /**
     * Stands in for privateOn while the small window is open, which is why callers test privateOn
     * || privateSuspended for the effective state.
     */
    private boolean privateSuspended = false;
    private ScreenOffReceiver receiver;
    private FloatWindowHelper floatWindowHelper;
    private Context context;
    /**
     * Raw set of StateListener objects; adding the same listener twice keeps one entry, and the
     * notification order is unspecified.
     */
    private HashSet listeners = new HashSet();
    /**
     * Created at the end of the constructor; release uses it so its teardown runs only on the
     * first call.
     */
    private volatile AtomicBoolean released;

    public ProjectionController(Context context) {
        this.context = context;
        ///----强制停止/重启投屏应用重置状态----///
        PrefWrapper.setSmallWindow(context, false);
        PrefWrapper.setHangUp(context, false);
        privateOn = PrefWrapper.isCastPrivate(context);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_small_window_on", false);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_hang_up_on", false);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", privateOn);

        ///----create float window----///
        floatWindowHelper = new FloatWindowHelper();
        // Status changes reported by the float window are routed into setSmallWindowSwitch.
        floatWindowHelper.setOnStatusChangeListener(this::onSmallWindowChanged);

        ///----Add screen-off cast receiver----///
        receiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter(); // 设置过滤
        intentFilter.addAction("com.drariro.service.screen.off.cast");
        // Registered as not exported, so other apps cannot deliver this action; release
        // unregisters it.
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        released = new AtomicBoolean(false);
        DrariRoLog.logInfoWithTag(TAG, "init");
    }

    ///
    /// Apply setting of extended private mode
    ///
    /// @see #setPrivateSwitch(Context, boolean)
    private void applyPrivateSwitch(Context context, boolean privateSwitch) {
        boolean smallWindowOn = isSmallWindowSwitchOn();
        // With the small window open, the privateSwitch argument is ignored and the suspended flag
        // flips instead: when the effective state is on it becomes suspended false, and when it is
        // off it becomes suspended true.
        if (smallWindowOn) {
            if (isPrivateSwitchOn() || isPrivateSuspended()) {
                setPrivateSuspended(context, false);
            } else {
                setPrivateSuspended(context, true);
            }
        } else {
            // Without the small window, the value goes straight to the persisted private switch.
            setPrivateSwitch(context, privateSwitch);
        }
    }

    private void onSmallWindowChanged(boolean smallWindowOn) {
        setSmallWindowSwitch(context, smallWindowOn);
    }

    public boolean isHangUpSwitchOn() {
        DrariRoLog.logInfo("isHangUpSwitchOn: " + hangUpOn);
        return this.hangUpOn;
    }

    public boolean isPrivateSwitchOn() {
        DrariRoLog.logInfo(" isPrivateSwitchOn: " + privateOn);
        return this.privateOn;
    }

    public boolean isPrivateSuspended() {
        DrariRoLog.logInfo(" isPrivateSwitchOn: " + privateSuspended);
        return privateSuspended;
    }

    // 小窗模式开关
    public boolean isSmallWindowSwitchOn() {
        // Reads the preference each time and, as a side effect, overwrites the cached field with
        // the stored value.
        smallWindowOn = PrefWrapper.isSmallWindow(DrariRoApplication.getSharedAppContext());
        DrariRoLog.logInfo("isSmallWindowSwitchOn: " + smallWindowOn);
        return smallWindowOn;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void release() {
        DrariRoLog.logInfoWithTag(TAG, "release: " + released);
        // Returns on repeated calls, so the receiver is unregistered at most once.
        if (released == null || released.get()) {
            return;
        }
        released.compareAndSet(false, true);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        // 收到释放信号，关闭小窗口
        if (floatWindowHelper != null) {
            // The callback is cleared first, so any status the float window reports while
            // releasing no longer reaches setSmallWindowSwitch.
            floatWindowHelper.setOnStatusChangeListener(null);
            floatWindowHelper.release(); // 释放小窗
        }
        // Turning the switches off here also resets their preferences and settings and releases
        // the hang-up wake lock.
        if (smallWindowOn) {
            setSmallWindowSwitch(context, false);
        }
        if (hangUpOn) {
            setHangUpSwitch(context, false);
        }
    }

    public void setHangUpSwitch(Context context, boolean hangUpOn) {
        DrariRoLog.logInfo("setHangUpSwitch: " + hangUpOn);
        // Passing the current value does nothing: the wake lock, the power request and the
        // listeners are all left alone.
        if (this.hangUpOn != hangUpOn) {
            this.hangUpOn = hangUpOn;
            PrefWrapper.setHangUp(context, hangUpOn);
            // Acquire wakeLock
            if (hangUpOn) {
                WakeLockUtil.acquireLockedCastWakeLock(context);
            } else {
                WakeLockUtil.releaseLockedCastWakeLock();
            }
            // From Android 12 (API 31), the state goes to the power service as a one-way binder
            // transaction carrying the interface token, a new Binder and the flag; earlier
            // versions write the secure setting instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 首先获取power系统服务
                Binder binder = new Binder();
                IBinder power = ServiceManager.getService("power");
                DrariRoLog.logInfoWithTag(TAG, "build version >= 31, new version");
                // 向系统服务中传入数据
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                parcel.writeInterfaceToken("android.os.IPowerManager");
                parcel.writeStrongBinder(binder);
                parcel.writeBoolean(hangUpOn);
                try {
                    // FLAG_ONEWAY returns without waiting, so reply stays empty; both parcels are
                    // recycled in finally even when transact throws.
                    power.transact(FeatureController.CODE_REQUEST_SCREEN_PROJECTION, parcel, reply, IBinder.FLAG_ONEWAY);
                } catch (RemoteException re) {
                    DrariRoLog.logErrorWithThrowable(TAG, "Failed to request dimming...", re);
                } finally {
                    parcel.recycle();
                    reply.recycle();
                }
            } else {
                DrariRoLog.logInfoWithTag(TAG, "build version < 31, old version");
                SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_hang_up_on", hangUpOn);
            }
            notifyListeners();
        }
    }

    /**
     * Unlike the other setters, this one stores the flag and notifies even when the value has not
     * changed.
     */
    public void setPrivateSuspended(Context context, boolean suspended) {
        this.privateSuspended = suspended;
        notifyListeners();
    }

    public void setPrivateSwitch(Context context, boolean privateOn) {
        DrariRoLog.logInfo("setPrivateSwitch: " + privateOn);
        // Only a real change is persisted to preferences and the secure setting and then notified.
        if (this.privateOn != privateOn) {
            this.privateOn = privateOn;
            PrefWrapper.setCastPrivate(context, privateOn);
            SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", privateOn);
            notifyListeners();
        }
    }

    public void setSmallWindowSwitch(Context context, boolean smallWindowOn) {
        DrariRoLog.logInfoWithTag(TAG, "setSmallWindowSwitch: " + smallWindowOn);
        if (this.smallWindowOn != smallWindowOn) {
            this.smallWindowOn = smallWindowOn;
            PrefWrapper.setSmallWindow(context, smallWindowOn);
            SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_small_window_on", smallWindowOn);
            SystemPropertyUtil.setIndependentAudio(context, smallWindowOn);
            // Example: with private on, opening the window switches private off (which notifies)
            // and sets suspended true; closing it switches private back on and clears suspended. A
            // single window change can therefore notify listeners twice.
            if (!smallWindowOn && privateSuspended) {
                setPrivateSwitch(context, true);
                privateSuspended = false;
            } else if (smallWindowOn && privateOn) {
                setPrivateSwitch(context, false);
                privateSuspended = true;
            }
            // 关闭小窗之后需要重置状态
            if (!this.smallWindowOn) {
                privateSuspended = false;
            }
            notifyListeners();
        }
    }

    public void toggleHangUp(Context context) {
        // Until the hang-up guide has been shown, this opens the tip screen and changes no switch.
        if (!PrefWrapper.isHangUpGuideShown(DrariRoApplication.getSharedAppContext())) {
            HangUpTipActivity.start(context);
        } else {
            // An active switch is first turned off and then toggled back on, so after this branch
            // the switch is on in both cases.
            if (isHangUpSwitchOn()) {
                setHangUpSwitch(this.context, false);
            }
            toggleHangUpSwitch(context);
        }
    }

    public void togglePrivateSwitch(Context context) {
        // The target is the inverse of the effective state, privateOn or privateSuspended.
        setPrivateSwitchTracked(context, !isPrivateSwitchOn() && !isPrivateSuspended());
    }

    ///
    /// Set extended private mode switch without checking the state in mini-cast-window
    ///
    /// @param switchOn toggle switch state
    public void setPrivateSwitchTracked(Context context, boolean switchOn) {
        // Nothing is tracked or changed when the request matches the effective state.
        if (switchOn == (isPrivateSwitchOn() || isPrivateSuspended())) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        // The event records the requested state and whether cast mode is supported, and it is sent
        // before the change is applied.
        properties.put("after_click_status", switchOn ? "开" : "关");
        properties.put("is_os3_w", SystemUtils2.isSupportCastMode());
        TrackerManager.getInstance().track("feature_privacy", properties);
        applyPrivateSwitch(context, switchOn);
    }

    public void toggleSmallWindow(Context context) {
        setSmallWindowTracked(context, !isSmallWindowSwitchOn());
    }

    public void setSmallWindowTracked(Context context, boolean smallWindow) {
        // Changes no switch itself; it only asks the float window to exit or to show.
        if (smallWindow == isSmallWindowSwitchOn()) {
            return;
        }
        if (isSmallWindowSwitchOn()) {
            floatWindowHelper.exitCastView(true);
        } else if (!isSmallWindowSwitchOn()) {
            // 悬浮窗需要确保在非分屏模式下才能打开
            if (DrariRoReflect.isInSplitMode()) {
                // The request is dropped with a toast, and the small window stays closed.
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.toast_msg_for_multi_window), Toast.LENGTH_SHORT).show();
                return;
            }
            floatWindowHelper.show2();
        }
    }

    public void toggleHangUpSwitch(Context context) {
        setHangUpSwitch(context, !hangUpOn);
    }

    public void updatePrivateSwitchIfNotSmall(Context context, boolean switchOn) {
        // Ignored while the small window is open; otherwise applyPrivateSwitch goes straight to
        // setPrivateSwitch.
        if (isSmallWindowSwitchOn()) {
            return;
        }
        if (switchOn == (isPrivateSwitchOn() || isPrivateSuspended())) {
            return;
        }
        applyPrivateSwitch(context, switchOn);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    // Writes the opposite value first so that observers see a change
    public void resetPrivateSwitch(Context context) {
        // Ends with the setting equal to privateOn; preferences and listeners are not touched.
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", !privateOn);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", privateOn);
    }

    public void notifyListeners() {
        // Listeners are called synchronously on the thread that made the change.
        Iterator<StateListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStateChanged();
        }
    }

    public interface StateListener {
        void onStateChanged();
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.drariro.service.screen.off.cast")) {
                // Flips hang-up using the controller's stored context rather than the one passed
                // to onReceive.
                toggleHangUpSwitch(ProjectionController.this.context);
            }
        }
    }
}
