/*
 * Decides whether a remote device may use a permission for this app and reports the outcome to one
 * callback. checkPermission first cancels any earlier pending request and denies outright when
 * either of two secure settings is off. It then asks the provider for the stored decision: a
 * grant, one-time grant or user-fix state is reported at once, while a denial or re-ask starts an
 * unlock-screen task. That task's success starts a permission-request task whose reply is mapped
 * to a CheckResult, with a main-looper timeout running alongside. The task fields and callback are
 * shared state that release() clears; onTerminalPrivacyNotify and cancelAssociation pass grant
 * changes and revocations outward.
 */
package com.xiaomi.dist.file.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import com.xiaomi.dist.file.permission.Constants.CheckResult;
import com.xiaomi.dist.file.permission.Constants.PermissionResult;
import com.xiaomi.dist.file.permission.tasks.DeviceParams;
import com.xiaomi.dist.file.permission.tasks.NotificationParams;
import com.xiaomi.dist.file.permission.tasks.RequestPermissionTask;
import com.xiaomi.dist.file.permission.tasks.UnlockScreenTask;

public class DistPermissionChecker {
    private static final String TAG = "distFile-" + DistPermissionChecker.class.getSimpleName();

    /**
     * Prefixed to the device unique name to form the attribution tag on Android S and later.
     */
    private static final String DEVICE_ATTRIBUTION_PREFIX = "@miui:device:";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DistPermissionChecker instance;

    /**
     * One Binder shared by every notify bundle, so each call carries the same token object.
     */
    private static final Binder token = new Binder();

    private static final String KEY_INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state";

    private static final String KEY_CONNECTIVITY_SERVICE_STATE = "pref_key_connectivity_service_state";

    /**
     * A switch counts as on only when stored as 1; a missing setting reads as 0, which means off.
     */
    private static final int SWITCH_ON = 1;

    private static final int SWITCH_OFF = 0;

    private static final String KEY_REQUEST_PERMISSIONS_RESULTS =
            "miui.intent.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Application context, so the singleton does not hold on to an Activity.
     */
    private final Context mContext;

    // Cancels any running task; reports a timeout only when no task was still running.
    private final Runnable mUnLockScreenTimeoutRunnable = () -> {
        boolean needCallback = true;
        if (this.mUnlockScreenTask != null && this.mUnlockScreenTask.isRunning()) {
            this.mUnlockScreenTask.cancel();
            mUnlockScreenTask = null;
            needCallback = false;
        }
        if (this.mRequestPermissionTask != null && this.mRequestPermissionTask.isRunning()) {
            this.mRequestPermissionTask.cancel();
            mRequestPermissionTask = null;
            needCallback = false;
        }
        if (needCallback) {
            permissionCallback(CheckResult.ASSO_TIMEOUT);
        }
    };

    /**
     * Main-looper handler that owns the timeout; the timeout is removed before each new check, on
     * task error -1, on a non-null request reply and in release.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the latest caller's callback receives codes; checkPermission replaces it and release
     * clears it.
     */
    private PermissionCheckerCallback mCheckerCallback;

    private PermissionRevokeListener mPermissionRevokeListener;

    @Nullable
    private UnlockScreenTask mUnlockScreenTask;

    @Nullable
    private RequestPermissionTask mRequestPermissionTask;

    private DistPermissionChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    private boolean getConnectivitySwitch(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                KEY_CONNECTIVITY_SERVICE_STATE, SWITCH_OFF) == SWITCH_ON;
    }

    /**
     * Only the first caller's context is used, because the instance is created once.
     */
    public static DistPermissionChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (DistPermissionChecker.class) {
                if (instance == null) {
                    instance = new DistPermissionChecker(context);
                }
            }
        }
        return instance;
    }

    private boolean getPrivacySwitch(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                KEY_INTERCONNECTION_PRIVACY_STATE, SWITCH_OFF) == SWITCH_ON;
    }

    /**
     * Maps the user's choice from the request reply: USER_FIX is reported as denied, while REASK
     * and USER_FIX_LATER fall through to UNKNOWN_RESULT; for example, code 2 gives ASSO_ONETIME.
     */
    private void parseUserPermissionSelect(int permissionCode) {
        switch (permissionCode) {
            case PermissionResult.PERMISSION_GRANTED: {
                permissionCallback(CheckResult.ASSO_GRANTED);
                break;
            }
            case PermissionResult.PERMISSION_DENIED:
            case PermissionResult.PERMISSION_USER_FIX: {
                permissionCallback(CheckResult.ASSO_DENIED);
                break;
            }
            case PermissionResult.PERMISSION_ONETIME: {
                permissionCallback(CheckResult.ASSO_ONETIME);
                break;
            }
            default: {
                permissionCallback(CheckResult.UNKNOWN_RESULT);
                break;
            }
        }
    }

    /**
     * Codes are dropped silently when no callback is set, for example after release.
     */
    private void permissionCallback(@CheckResult int code) {
        Log.d(TAG, "dist file permission code = " + code);
        if (mCheckerCallback != null) {
            mCheckerCallback.checkResult(code);
        }
    }

    /**
     * Forwards a revocation to the listener if one is set; no task or callback state is cleared
     * here.
     */
    public void cancelAssociation(String deviceId) {
        Log.i(TAG, "dist file permission revoked deviceId=" + deviceId);
        if (mPermissionRevokeListener != null) {
            mPermissionRevokeListener.onPermissionRevoke(deviceId);
        }
    }

    public void checkPermission(String permission, NotificationParams notificationParams,
                                DeviceParams deviceParams, long originTimeout,
                                PermissionCheckerCallback callback) {
        Log.d(TAG, "permission:" + permission + " deviceDisplayName:"
                + deviceParams.getDeviceDisplayName() + " deviceUniqueName:"
                + deviceParams.getDeviceUniqueName() + " deviceType:"
                + deviceParams.getDeviceType());
        // Stops the previous request's timeout first so it cannot fire during this new check.
        mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
        // An unfinished earlier request is cancelled and reported as ASSO_CANCEL to the old
        // callback, since mCheckerCallback is replaced only after these steps.
        if (mUnlockScreenTask != null && mUnlockScreenTask.isRunning()) {
            mUnlockScreenTask.cancel();
            permissionCallback(CheckResult.ASSO_CANCEL);
        }
        if (mRequestPermissionTask != null && mRequestPermissionTask.isRunning()) {
            mRequestPermissionTask.cancel();
            permissionCallback(CheckResult.ASSO_CANCEL);
        }
        mCheckerCallback = callback;
        String packageName = mContext.getPackageName();
        // With either secure switch off, the check ends as ASSO_DENIED without querying the
        // provider.
        if (isPrivacyUnavailable(mContext)) {
            Log.e(TAG, "PrivacyUnavailable");
            permissionCallback(CheckResult.ASSO_DENIED);
            return;
        }

        // The provider's stored decision selects the path; checkDevicePermission returns
        // PERMISSION_DENIED on its failure paths, so a failed query leads into the interactive
        // flow below.
        int preCheckResult = PermissionUtil.checkDevicePermission(mContext, permission,
                deviceParams.getDeviceUniqueName());
        Log.i(TAG, "pre permission = " + preCheckResult);
        switch (preCheckResult) {
            case Constants.PermissionResult.PERMISSION_ONETIME: {
                permissionCallback(CheckResult.ASSO_ONETIME);
                break;
            }
            case Constants.PermissionResult.PERMISSION_GRANTED: {
                permissionCallback(CheckResult.ASSO_GRANTED);
                break;
            }
            case Constants.PermissionResult.PERMISSION_DENIED:
            case Constants.PermissionResult.PERMISSION_REASK: {
                // Fills the device display name into the subtitle's format placeholder, changing
                // the passed params object in place.
                notificationParams.setSubTitle(String.format(notificationParams.getSubTitle(),
                        deviceParams.getDeviceDisplayName()));
                mUnlockScreenTask = new UnlockScreenTask(mContext, 1, notificationParams);
                // Only error code -1 is acted on: it stops the timeout and reports ASSO_CANCEL,
                // while other codes are ignored and leave the timeout running.
                mUnlockScreenTask.setErrorListener((errorCode, message) -> {
                    if (errorCode == -1) {
                        mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
                        permissionCallback(CheckResult.ASSO_CANCEL);
                    }
                });
                // The permission request starts only after the unlock task succeeds; the unlock
                // result value itself is not read.
                mUnlockScreenTask.setSuccessListener(result -> {
                    mRequestPermissionTask = new RequestPermissionTask(mContext, packageName,
                            deviceParams, permission, originTimeout);
                    mRequestPermissionTask.setErrorListener((code, message) -> {
                        if (code == -1) {
                            mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
                            permissionCallback(CheckResult.ASSO_CANCEL);
                        }
                    });
                    // A null reply is ignored and leaves the timeout running.
                    mRequestPermissionTask.setSuccessListener(resultVal -> {
                        if (resultVal == null) {
                            return;
                        }
                        mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
                        // RESULT_OK with an extras bundle is read as the user's answer; any other
                        // reply counts as a cancel.
                        if (resultVal.getCode() == Activity.RESULT_OK
                                && resultVal.getExtrasBundle() != null) {
                            int[] permissionResults = resultVal.getExtrasBundle()
                                    .getIntArray(KEY_REQUEST_PERMISSIONS_RESULTS);
                            if (permissionResults == null || permissionResults.length == 0) {
                                Log.e(TAG, "securityCenter result permissionResults == null"
                                        + " || permissionResults.length == 0");
                                permissionCallback(CheckResult.UNKNOWN_RESULT);
                                return;
                            }
                            // Only the first entry is read; any later entries are ignored.
                            int permissionCode = permissionResults[0];
                            Log.i(TAG, "securityCenter result permissionCode = " + permissionCode);
                            parseUserPermissionSelect(permissionCode);
                        } else {
                            Log.i(TAG, "securityCenter result user cancel");
                            permissionCallback(CheckResult.ASSO_CANCEL);
                        }
                    });
                    mRequestPermissionTask.execute();
                });
                // ASSO_WAIT_RESULT is reported once the unlock task starts, and the timeout is
                // re-armed for originTimeout milliseconds counted from here.
                mUnlockScreenTask.execute();
                permissionCallback(CheckResult.ASSO_WAIT_RESULT);
                mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
                mHandler.postDelayed(mUnLockScreenTimeoutRunnable, originTimeout);
                break;
            }
            case Constants.PermissionResult.PERMISSION_USER_FIX:
            case Constants.PermissionResult.PERMISSION_USER_FIX_LATER: {
                permissionCallback(CheckResult.ASSO_USER_FIX);
                break;
            }
            // Any other code from the provider ends the check with no callback at all.
            default: {
                break;
            }
        }
    }

    /**
     * True when either switch is off; for example, privacy on with connectivity off gives true.
     */
    public boolean isPrivacyUnavailable(Context context) {
        boolean privacySwitch = getPrivacySwitch(context);
        boolean connectivitySwitch = getConnectivitySwitch(context);
        Log.d(TAG, "privacySwitch=" + privacySwitch + ", connectivitySwitch=" + connectivitySwitch);
        return !privacySwitch || !connectivitySwitch;
    }

    /**
     * Sends one device's grant change for this app's uid to the provider; a revocation adds a
     * revoke gap of 0.
     */
    public void onTerminalPrivacyNotify(String permission, String deviceDisplayName,
                                        String deviceUniqueName, boolean isOpen) {
        Log.d(TAG, "active:" + isOpen + " permissionName:" + permission
                + " deviceDisplayName:" + deviceDisplayName);
        String packageName = mContext.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_PACKAGE_NAME, packageName);
        bundle.putInt(Intent.EXTRA_UID, Process.myUid());
        bundle.putString(Constants.KEY_PERMISSION, permission);
        bundle.putBoolean(Constants.KEY_IS_GRANTED, isOpen);
        if (!isOpen) {
            bundle.putInt("terminal.revoke_perm_gap", 0);
        }
        bundle.putString("miui.intent.extra.DEVICE_DISPLAY_NAME", deviceDisplayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bundle.putString(Intent.EXTRA_ATTRIBUTION_TAGS,
                    DEVICE_ATTRIBUTION_PREFIX + deviceUniqueName);
        }
        bundle.putBinder("android.intent.extra.remote_intent_token", token);
        // Provider errors are logged and swallowed, so callers get no failure signal.
        try {
            mContext.getContentResolver().call(
                    Uri.parse(Constants.URI_ALTER_PROVIDER),
                    "notify_terminal_privacy", null, bundle);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Cancels both tasks whether or not they are still running and drops the callback, so any
     * later task results reach no one; the revoke listener is kept.
     */
    public void release() {
        Log.d(TAG, "release");
        mHandler.removeCallbacks(mUnLockScreenTimeoutRunnable);
        if (mUnlockScreenTask != null) {
            mUnlockScreenTask.cancel();
            mUnlockScreenTask = null;
        }
        if (mRequestPermissionTask != null) {
            mRequestPermissionTask.cancel();
            mRequestPermissionTask = null;
        }
        mCheckerCallback = null;
    }

    /**
     * Holds a single listener; setting a new one replaces the old, and null stops revocations from
     * being forwarded.
     */
    public void setPermissionRevokeListener(PermissionRevokeListener listener) {
        mPermissionRevokeListener = listener;
    }
}
