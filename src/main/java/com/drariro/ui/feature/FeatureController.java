/*
 * Keeps three casting switches, small window, hang-up and privacy, plus an in-memory fake privacy
 * flag, and mirrors each change into preferences, secure settings and every registered
 * SwitchesChangedObserver through updateSwitches. The small-window flag follows FloatWindowHelper
 * through its status listener, and turning the window on parks an active privacy switch in the
 * fake flag until the window closes. An ACTION_SCREEN_OFF_CAST broadcast toggles hang-up. release
 * unregisters the receiver and turns active switches off; later calls return early.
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

import com.drariro.compat.DrariRoReflect;
import com.drariro.data.sp.PrefWrapper;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.floating.FloatWindowHelper;
import com.drariro.util.Log;
import com.drariro.util.DrariRoWakeLock;
import com.drariro.util.SettingsProviderUtil;
import com.drariro.util.SystemProperty;
import com.drariro.util.stat.CastStat;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeatureController {

    private static final String TAG = "ML::ProjectionController";

    /**
     * Takes no arguments, so observers learn only that something changed and read the state
     * through the getters.
     */
    public interface SwitchesChangedObserver {
        void onChange();
    }

    public static final String ACTION_SCREEN_OFF_CAST = "com.drariro.service.screen.off.cast";

    private boolean mSmallWindowSwitch = false;
    private boolean mHangUpSwitch = false;
    private boolean mPrivateSwitch = false;
    /**
     * Privacy wanted while the small window is on, held in place of mPrivateSwitch; it lives only
     * in memory, never in preferences or settings.
     */
    private boolean mPrivateOnFake = false;

    private HashSet<SwitchesChangedObserver> mSwitchesChangeObservers = new HashSet<>();

    public static final int CODE_REQUEST_SCREEN_PROJECTION = 16777213;

    private class FeatureControllerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_SCREEN_OFF_CAST)) {
                switchHangUp(mContext);
            }
        }
    }

    private FeatureControllerReceiver mReceiver;
    private FloatWindowHelper mWindowCastHelper;
    private Context mContext;
    /**
     * False from the constructor's last step until the first release; release treats null as
     * nothing to release.
     */
    private volatile AtomicBoolean mReleased;

    public FeatureController(Context context) {
        mContext = context;

        // Small window and hang-up always start off for a new controller, while privacy is
        // restored from preferences.
        PrefWrapper.setSmallWindow(context, false);
        PrefWrapper.setHangUp(context, false);

        mPrivateSwitch = PrefWrapper.isCastPrivate(context);

        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_small_window_on", false);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_hang_up_on", false);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", mPrivateSwitch);

        mWindowCastHelper = new FloatWindowHelper();
        // Helper status changes flow into setSmallWindowSwitch, so the flag, preferences and
        // settings follow the window.
        mWindowCastHelper.setOnStatusChangeListener(enabled -> setSmallWindowSwitch(mContext, enabled));

        mReceiver = new FeatureControllerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCREEN_OFF_CAST);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        mReleased = new AtomicBoolean(false);
        Log.i(TAG, "init");
    }

    public void release() {
        Log.i(TAG, "release: " + mReleased);

        // A second call returns here, so the teardown below runs once.
        if (mReleased == null || mReleased.get()) {
            return;
        }
        mReleased.compareAndSet(false, true);

        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }

        // Clearing the listener first keeps the helper's teardown from calling back into
        // setSmallWindowSwitch.
        if (mWindowCastHelper != null) {
            mWindowCastHelper.setOnStatusChangeListener(null);
            mWindowCastHelper.release();
        }

        // Active switches are turned off through their setters, so preferences, the wake lock and
        // observers are updated as usual.
        if (mSmallWindowSwitch) {
            setSmallWindowSwitch(mContext, false);
        }

        if (mHangUpSwitch) {
            setHangUpSwitch(mContext, false);
        }
    }

    /**
     * Writing the opposite value and then the current one makes the secure setting really change,
     * ending equal to mPrivateSwitch even if it already held that value.
     */
    public void updatePrivateOnInSetting(Context context) {
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", !mPrivateSwitch);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", mPrivateSwitch);
    }

    public boolean isHangUpSwitchOn() {
        Log.i("isHangUpSwitchOn: " + mHangUpSwitch);
        return mHangUpSwitch;
    }

    /**
     * The early return means the wake lock is taken or released only once per real change.
     */
    public void setHangUpSwitch(Context context, boolean on) {
        Log.i("setHangUpSwitch: " + on);
        if (mHangUpSwitch == on) {
            return;
        }
        mHangUpSwitch = on;
        PrefWrapper.setHangUp(context, on);
        if (on) {
            DrariRoWakeLock.acquireLockCastLock(context);
        } else {
            DrariRoWakeLock.releaseLockCastLock();
        }
        // On API 31 and later the state goes to the power service as a one-way call carrying the
        // IPowerManager token, a new Binder and the flag; earlier versions write the hang-up
        // secure setting instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Binder mToken = new Binder();
            IBinder iBinder = ServiceManager.getService("power");
            Log.i(TAG, "build version >= 31, new version");
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken("android.os.IPowerManager");
            data.writeStrongBinder(mToken);
            data.writeBoolean(on);
            try {
                // One-way, so reply stays empty; a RemoteException is only logged, and both
                // parcels are recycled in finally either way.
                iBinder.transact(CODE_REQUEST_SCREEN_PROJECTION, data, reply, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to request dimming...", e);
            } finally {
                data.recycle();
                reply.recycle();
            }
        } else {
            Log.i(TAG, "build version < 31, old version");
            SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_hang_up_on", on);
        }
        updateSwitches();
    }

    public void switchHangUp(Context context) {
        setHangUpSwitch(context, !mHangUpSwitch);
    }

    /**
     * Not a plain getter: it reloads the flag from preferences, which can change whether a later
     * setSmallWindowSwitch with the same value returns early.
     */
    public boolean isSmallWindowSwitchOn() {
        mSmallWindowSwitch = PrefWrapper.isSmallWindow(DrariRoApplication.getAppContext());
        Log.i("isSmallWindowSwitchOn: " + mSmallWindowSwitch);
        return mSmallWindowSwitch;
    }

    public void setSmallWindowSwitch(Context context, boolean on) {
        Log.i(TAG, "setSmallWindowSwitch: " + on);
        if (mSmallWindowSwitch == on) {
            return;
        }
        mSmallWindowSwitch = on;
        PrefWrapper.setSmallWindow(context, on);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_small_window_on", on);

        SystemProperty.setIndependentAudio(context, on);

        // Example: with privacy on, turning the window on makes mPrivateSwitch false and
        // mPrivateOnFake true; turning it off again sets mPrivateSwitch back to true and clears
        // the fake flag.
        if (!on && mPrivateOnFake) {
            setPrivateSwitch(context, true);
            mPrivateOnFake = false;
        } else if (on && mPrivateSwitch) {
            setPrivateSwitch(context, false);
            mPrivateOnFake = true;
        }

        // Once the window is off, any leftover fake flag, such as one set by commonPrivateProtect,
        // is cleared.
        if (!mSmallWindowSwitch) {
            mPrivateOnFake = false;
        }
        updateSwitches();
    }

    public boolean isPrivateSwitchOnFake() {
        Log.i(" isPrivateSwitchOn: " + mPrivateOnFake);
        return mPrivateOnFake;
    }

    /**
     * Unlike setPrivateSwitch, it neither skips repeats nor writes preferences or settings.
     */
    public void setPrivateOnFake(Context context, boolean on) {
        mPrivateOnFake = on;
        updateSwitches();
    }

    public boolean isPrivateSwitchOn() {
        Log.i(" isPrivateSwitchOn: " + mPrivateSwitch);
        return mPrivateSwitch;
    }

    public void setPrivateSwitch(Context context, boolean on) {
        Log.i("setPrivateSwitch: " + on);
        if (mPrivateSwitch == on) {
            return;
        }
        mPrivateSwitch = on;
        PrefWrapper.setCastPrivate(context, on);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_private_on", on);
        updateSwitches();
    }

    /**
     * Returns untracked when the effective state, real switch or fake flag, already equals
     * protect; otherwise records 1 or 0 through CastStat.
     */
    public void startPrivateProtect(Context context, boolean protect) {
        if (protect == (isPrivateSwitchOn() || isPrivateSwitchOnFake())) {
            return;
        }
        CastStat.getInstance().track("feature_privacy", protect ? 1L : 0L);
        commonPrivateProtect(context, protect);
    }

    /**
     * Like startPrivateProtect but untracked, and skipped entirely while the small window is on.
     */
    public void syncPrivateProtect(Context context, boolean protect) {
        if (isSmallWindowSwitchOn()) {
            return;
        }
        if (protect == (isPrivateSwitchOn() || isPrivateSwitchOnFake())) {
            return;
        }
        commonPrivateProtect(context, protect);
    }

    /**
     * protect is true only when neither the real switch nor the fake flag is on, so this call
     * toggles the effective state.
     */
    public void startPrivateProtect(Context context) {
        startPrivateProtect(context, !isPrivateSwitchOn() && !isPrivateSwitchOnFake());
    }

    /**
     * With the window on only the fake flag moves, set when neither flag is on and cleared
     * otherwise, leaving mPrivateSwitch untouched; with the window off, protect goes to the real
     * switch.
     */
    private void commonPrivateProtect(Context context, boolean protect) {
        if (isSmallWindowSwitchOn()) {
            if (!isPrivateSwitchOn() && !isPrivateSwitchOnFake()) {
                setPrivateOnFake(context, true);
            } else {
                setPrivateOnFake(context, false);
            }
        } else {
            setPrivateSwitch(context, protect);
        }
    }

    /**
     * This method does not set mSmallWindowSwitch; it asks the helper to close or show the window,
     * and the flag follows through the listener set in the constructor.
     */
    public void startSmallWindow(Context context, boolean show) {
        if (show == isSmallWindowSwitchOn()) {
            return;
        }
        if (isSmallWindowSwitchOn()) {
            mWindowCastHelper.exitCastView(true);
        } else if (!isSmallWindowSwitchOn()) {
            // Split-screen mode blocks opening, with a short toast.
            if (DrariRoReflect.isInSplitMode()) {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.toast_msg_for_multi_window), Toast.LENGTH_SHORT).show();
                return;
            }
            mWindowCastHelper.show2();
        }
    }

    public void startSmallWindow(Context context) {
        startSmallWindow(context, !isSmallWindowSwitchOn());
    }

    /**
     * Until preferences record the hang-up guide as shown, the tip activity opens instead of
     * toggling the switch.
     */
    public void startHangUp(Context context) {
        if (!PrefWrapper.isHangUpGuideShown(DrariRoApplication.getAppContext())) {
            HangUpTipActivity.start(context);
        } else {
            switchHangUp(context);
        }
    }

    public void registerSwitchesChangedObserver(SwitchesChangedObserver observer) {
        mSwitchesChangeObservers.add(observer);
    }

    public void unregisterSwitchesChangedObserver(SwitchesChangedObserver observer) {
        mSwitchesChangeObservers.remove(observer);
    }

    public void updateSwitches() {
        for (SwitchesChangedObserver observer : mSwitchesChangeObservers) {
            observer.onChange();
        }
    }
}
