/*
 * Decides whether a remote device may read this device's files, and reports each stage to a
 * caller's UserAuthCallback. verify first asks the shared DistPermissionChecker about the
 * read-storage permission. On success it stores the callback in userAuthMap under the device id
 * and queries the bind status. That query may lead on to authDevice and then bindDevice. Each
 * asynchronous result is handled under lock: it finds the pending callback, passes on the
 * translated result, and drops the entry unless the result is AUTH_NOTIFY. When the trust service
 * dies, every pending request is failed; onDestroy discards pending requests without calling them.
 */
package com.xiaomi.dist.file.service.permission;

import android.Manifest;
import android.content.Context;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.dist.file.permission.DistPermissionChecker;
import com.xiaomi.dist.file.permission.PermissionCheckerCallback;
import com.xiaomi.dist.file.permission.PermissionRevokeListener;
import com.xiaomi.dist.file.permission.tasks.DeviceParams;
import com.xiaomi.dist.file.permission.tasks.NotificationParams;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.report.ReportEvent;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.fileservice.R;
import com.xiaomi.trustservice.IMiSharedAuthCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户权限授权库内部处理逻辑
 *
 */
public class UserAuthHelper {
    private static final String TAG = "UserAuthHelper";

    /**
     * The one permission name used both for checkPermission and for the terminal privacy notice.
     */
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Result codes passed as the first argument of UserAuthCallback.callback; in verify, 0, 1 and
     * -1 are also matched against the permission checker's own result codes.
     */
    public static final int AUTH_SUCCESS = 0;

    public static final int AUTH_FAILED = 1;

    /**
     * An intermediate result: the device's entry stays in userAuthMap so a later result can still
     * reach the same caller.
     */
    public static final int AUTH_NOTIFY = 2;

    /**
     * 该次允许操作
     */
    public static final int AUTH_ALLOW_THIS_TIME = 3;

    /**
     * Only ever seen as a permission-check code; verify turns it into AUTH_FAILED and records a
     * PERMISSION_REQUEST_FAIL error.
     */
    public static final int AUTH_IGNORE = -1;

    /**
     * Timeout in milliseconds handed to checkPermission: 40000 ms is 40 s.
     */
    private static final long PERMISSION_CHECK_TIMEOUT = 40000;

    private final Context mContext;

    /**
     * Guards userAuthMap and serializes the trust-service callbacks, the death handler and
     * onDestroy.
     */
    private final Object lock = new Object();

    CrossDeviceAuthHelper mCrossDeviceAuthHelper;

    /**
     * Holds at most one pending caller per device id, because a second verify for the same id
     * replaces the first callback. An entry means no final result has been sent yet.
     */
    private Map<String, UserAuthCallback> userAuthMap;

    /**
     * Set when a permission check returned code 5 and the caller was already told AUTHING. The
     * next successful check passes it on, so the bind path does not repeat that notice, and then
     * clears it.
     */
    private boolean isNotificationSent;
    /**
     * Fails every pending request with AUTH_FAIL and empties the map, so late trust-service
     * results find no callback and are dropped.
     */
    private AuthServiceCallback mAuthServiceCallback = new AuthServiceCallback() {
        @Override
        public void serviceDeathCallback() {
            synchronized (lock) {
                Logger.e(TAG, "trust service died");
                // Iterates over a copy of the keys so that removing entries inside the loop does
                // not break the HashMap iteration.
                for (String deviceId : new ArrayList<>(userAuthMap.keySet())) {
                    UserAuthCallback fileEngineAuthCallback = userAuthMap.remove(deviceId);
                    if (fileEngineAuthCallback != null) {
                        fileEngineAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_FAIL);
                    }
                }
            }
        }
    };

    public UserAuthHelper(Context context) {
        mContext = context;
        // Passes the death listener, so loss of the trust service reaches mAuthServiceCallback.
        mCrossDeviceAuthHelper = new CrossDeviceAuthHelper(mContext, mAuthServiceCallback);
        userAuthMap = new HashMap<>();
        isNotificationSent = false;
    }


    /**
     * Starts authentication. An AUTH_BIND result notifies AUTHING (unless already sent), starts
     * bindDevice and still forwards its own mapped result. Any result other than AUTH_NOTIFY ends
     * the request.
     */
    private void authDevice(String deviceId, final boolean notificationSendStatus) {
        IMiSharedAuthCallback.Stub callback = new IMiSharedAuthCallback.Stub() {
            @Override
            public void onBindResult(int authResultCode) {
                synchronized (lock) {
                    Logger.i(TAG, "auth result : " + Integer.toHexString(authResultCode));
                    UserAuthCallback userAuthCallback = userAuthMap.get(deviceId);
                    // The entry is gone after a final result, a service death or onDestroy, so
                    // this late result is ignored.
                    if (userAuthCallback == null) {
                        Logger.i(TAG, "authentication result has already been provided.");
                        return;
                    }
                    CrossDeviceAuthResult crossDeviceAuthResult =
                            CrossDeviceAuthResult.fromAuthCode(authResultCode);
                    // Binding starts while the lock is held; its result arrives through a separate
                    // callback that also takes the lock.
                    if (crossDeviceAuthResult == CrossDeviceAuthResult.AUTH_BIND) {
                        if (!notificationSendStatus) {
                            userAuthCallback.callback(AUTH_NOTIFY, UserAuthState.AUTHING);
                        }
                        UserAuthHelper.this.bindDevice(deviceId);
                    }
                    userAuthCallback.callback(crossDeviceAuthResult.getAuthResult(),
                            crossDeviceAuthResult.getNotifyEvent());
                    // A non-notify result is final, so the entry is removed; an AUTH_NOTIFY result
                    // keeps it for the bind result that follows.
                    if (crossDeviceAuthResult.getAuthResult() != AUTH_NOTIFY) {
                        userAuthMap.remove(deviceId);
                    }
                    // Only this result kind is also recorded as an AUTH_REQUEST_FAIL error event.
                    if (crossDeviceAuthResult == CrossDeviceAuthResult.AUTH_TRACK_ERROR) {
                        OneTrackHelper.getInstance(UserAuthHelper.this.mContext)
                                .trackError(ReportEvent.ERROR_EVENT.AUTH_REQUEST_FAIL);
                    }
                }
            }
        };
        mCrossDeviceAuthHelper.authDevice(deviceId, callback);
    }

    /**
     * Reached only after an AUTH_BIND result from authentication or the bind-status query. The
     * bind result goes straight to the caller, and the entry is kept only if the result is
     * AUTH_NOTIFY.
     */
    private void bindDevice(String deviceId) {
        IMiSharedAuthCallback.Stub callback = new IMiSharedAuthCallback.Stub() {
            @Override
            public void onBindResult(int authResultCode) {
                synchronized (lock) {
                    Logger.i(TAG, "bind result : " + Integer.toHexString(authResultCode));
                    UserAuthCallback userAuthCallback = userAuthMap.get(deviceId);
                    if (userAuthCallback == null) {
                        Logger.i(TAG, "authentication result has already been provided.");
                        return;
                    }
                    CrossDeviceAuthResult crossDeviceAuthResult =
                            CrossDeviceAuthResult.fromAuthCode(authResultCode);
                    userAuthCallback.callback(crossDeviceAuthResult.getAuthResult(),
                            crossDeviceAuthResult.getNotifyEvent());

                    if (crossDeviceAuthResult.getAuthResult() != AUTH_NOTIFY) {
                        userAuthMap.remove(deviceId);
                    }
                    if (crossDeviceAuthResult == CrossDeviceAuthResult.AUTH_TRACK_ERROR) {
                        OneTrackHelper.getInstance(UserAuthHelper.this.mContext)
                                .trackError(ReportEvent.ERROR_EVENT.AUTH_REQUEST_FAIL);
                    }
                }
            }
        };
        mCrossDeviceAuthHelper.bindDevice(deviceId, callback);
    }

    /**
     * First trust-service step after the permission check passes. A STATE_AUTH result hands over
     * to authDevice, and AUTH_BIND starts binding. Every other result is forwarded like the auth
     * and bind results.
     */
    private void getBindStatus(String deviceId, final boolean notificationSendStatus) {
        IMiSharedAuthCallback.Stub callback = new IMiSharedAuthCallback.Stub() {
            @Override
            public void onBindResult(int authResultCode) {
                synchronized (lock) {
                    Logger.i(TAG, "bind status : " + Integer.toHexString(authResultCode));
                    UserAuthCallback userAuthCallback = userAuthMap.get(deviceId);
                    if (userAuthCallback == null) {
                        Logger.i(TAG, "authentication result has already been provided.");
                        return;
                    }
                    CrossDeviceAuthResult crossDeviceAuthResult =
                            CrossDeviceAuthResult.fromAuthCode(authResultCode);
                    // For STATE_AUTH nothing is reported and the entry is kept, because
                    // authDevice's callback looks up the same caller.
                    if (crossDeviceAuthResult == CrossDeviceAuthResult.STATE_AUTH) {
                        UserAuthHelper.this.authDevice(deviceId, notificationSendStatus);
                        return;
                    } else if (crossDeviceAuthResult == CrossDeviceAuthResult.AUTH_BIND) {
                        if (!notificationSendStatus) {
                            userAuthCallback.callback(AUTH_NOTIFY, UserAuthState.AUTHING);
                        }
                        UserAuthHelper.this.bindDevice(deviceId);
                    }
                    userAuthCallback.callback(crossDeviceAuthResult.getAuthResult(),
                            crossDeviceAuthResult.getNotifyEvent());
                    if (crossDeviceAuthResult.getAuthResult() != AUTH_NOTIFY) {
                        userAuthMap.remove(deviceId);
                    }
                    if (crossDeviceAuthResult == CrossDeviceAuthResult.AUTH_TRACK_ERROR) {
                        OneTrackHelper.getInstance(UserAuthHelper.this.mContext)
                                .trackError(ReportEvent.ERROR_EVENT.AUTH_REQUEST_FAIL);
                    }
                }
            }
        };
        mCrossDeviceAuthHelper.getDeviceBindStatus(deviceId, callback);
    }

    /**
     * Clears pending callbacks without invoking them, then releases the cross-device helper and
     * the shared permission checker. Results that arrive later are dropped by the null checks.
     */
    public void onDestroy() {
        synchronized (lock) {
            userAuthMap.clear();
            mCrossDeviceAuthHelper.onDestroy();
            DistPermissionChecker.getInstance(mContext).release();
        }
    }


    /**
     * 端侧通知隐私协议
     */
    public void onTerminalPrivacyNotify(String deviceName, String deviceId, boolean isAgree) {
        // A null name only logs; deviceId and isAgree are passed through unchecked.
        if (deviceName == null) {
            Logger.e(TAG, "onTerminalPrivacyNotify deviceName is null");
            return;
        }
        DistPermissionChecker.getInstance(mContext)
                .onTerminalPrivacyNotify(READ_EXTERNAL_STORAGE,
                        deviceName, deviceId, isAgree);
    }

    /**
     * The listener is set on the shared checker singleton, not kept by this helper.
     */
    public void setDistFilePermissionRevokeListener(PermissionRevokeListener listener) {
        DistPermissionChecker.getInstance(mContext).setPermissionRevokeListener(listener);
    }

    /**
     * userAuth
     * 先通过权限库检查存储权限，通过后查询设备绑定状态，必要时进行认证与绑定，
     * 结果通过 {@link UserAuthCallback} 回调，状态文本对应 {@link UserAuthState} 字段
     */
    public void verify(final String deviceId, String deviceName, int deviceType, final UserAuthCallback userAuthCallback) {
        // Fails at once with AUTH_FAIL when there is no name or the type equals DeviceType.NONE's
        // value; no permission check is made and nothing is registered.
        if ((deviceName == null) || (deviceType == DeviceType.NONE.getType())) {
            Logger.e(TAG, "deviceName or deviceType is null");
            userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_FAIL);
            return;
        }

        // Title, subtitle and access text for the notification the permission checker may show,
        // read from string resources.
        NotificationParams notificationParams = new NotificationParams(
                mContext.getString(R.string.dist_file_notification_title),
                mContext.getString(R.string.dist_file_notification_subtitle),
                mContext.getString(R.string.nearby_device_file_access));
        DeviceParams deviceParams = new DeviceParams(deviceId, deviceName, deviceType);
        // The check completes asynchronously; checkResult maps each checker code to a caller
        // result, and only code 0 goes on to the trust-service steps.
        DistPermissionChecker.getInstance(mContext)
                .checkPermission(READ_EXTERNAL_STORAGE, notificationParams,
                        deviceParams, PERMISSION_CHECK_TIMEOUT, new PermissionCheckerCallback() {
                            @Override
                            public void checkResult(int checkResultCode) {
                                switch (checkResultCode) {
                                    case AUTH_SUCCESS:
                                        Logger.i(TAG, "get bind status:" + deviceId);
                                        synchronized (lock) {
                                            // The callback is registered before the status query
                                            // starts, so the asynchronous result can find it.
                                            userAuthMap.put(deviceId, userAuthCallback);
                                        }
                                        // Example: one check returned 5, so the caller got (2,
                                        // "authIng") and the flag became true. The next check
                                        // returns 0, so this call receives true. An AUTH_BIND
                                        // status then skips a second AUTHING.
                                        getBindStatus(deviceId, isNotificationSent);
                                        isNotificationSent = false;
                                        break;
                                    // Reports AUTH_FAIL to the caller and also tracks
                                    // PERMISSION_REQUEST_FAIL.
                                    case AUTH_IGNORE:
                                        userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_FAIL);
                                        isNotificationSent = false;
                                        OneTrackHelper.getInstance(mContext)
                                                .trackError(ReportEvent.ERROR_EVENT.PERMISSION_REQUEST_FAIL);
                                        break;
                                    case AUTH_FAILED:
                                        // Unlike the other failures, this one carries the
                                        // AUTH_REJECT text.
                                        userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_REJECT);
                                        isNotificationSent = false;
                                        break;
                                    // Reports AUTH_NOTIFY without registering anything; the final
                                    // outcome comes from a later verify whose check succeeds.
                                    case 5:
                                        userAuthCallback.callback(AUTH_NOTIFY, UserAuthState.AUTHING);
                                        isNotificationSent = true;
                                        break;
                                    // Reports AUTH_ALLOW_THIS_TIME with empty text and skips the
                                    // bind-status query entirely.
                                    case 2:
                                        userAuthCallback.callback(AUTH_ALLOW_THIS_TIME, "");
                                        isNotificationSent = false;
                                        break;
                                    // Both codes fail with AUTH_FAIL.
                                    case 3:
                                    case 4:
                                        userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_FAIL);
                                        isNotificationSent = false;
                                        break;
                                    // Fails with the AUTH_GUIDE text instead of AUTH_FAIL.
                                    case 6:
                                        userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_GUIDE);
                                        isNotificationSent = false;
                                        break;
                                    // Any unlisted code fails with AUTH_FAIL and clears the
                                    // notification flag.
                                    default:
                                        userAuthCallback.callback(AUTH_FAILED, UserAuthState.AUTH_FAIL);
                                        isNotificationSent = false;
                                }
                            }
                        });
    }

    /**
     * 供库外部调用验证接口，验证结果通过该接口通知
     */
    public interface UserAuthCallback {
        /**
         * 验证回调方法
         *
         * @param result     验证返回结果，对应类内部{@link UserAuthHelper#AUTH_FAILED}、{@link UserAuthHelper#AUTH_NOTIFY}、
         *                   {@link UserAuthHelper#AUTH_ALLOW_THIS_TIME}、{@link UserAuthHelper#AUTH_SUCCESS}
         * @param notifyText 验证不通过原因，对应{@link UserAuthState}字段
         */
        void callback(int result, String notifyText);
    }

    /**
     * 监听信任服务死亡
     */
    public interface AuthServiceCallback {
        /**
         * 通知信任服务进程死亡
         */
        void serviceDeathCallback();
    }
}
