package com.xiaomi.dist.xntc.kit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.SafeCallback;
import com.xiaomi.dist.utils.ServiceExecutor;
import com.xiaomi.dist.xntc.common.ISubscribeResult;
import com.xiaomi.dist.xntc.common.IXNTCKit;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;

/**
 * Process-wide client for XntcKitService: forwards subscribe and unsubscribe to it over IXNTCKit.
 */
public final class XntcManager {
    private static final String TAG = "XntcManager";
    private static final String PACKAGE_NAME = "com.drariro.service";
    private static final String CLASS_NAME = "com.xiaomi.dist.xntc.core.XntcKitService";

    @SuppressLint("StaticFieldLeak")
    private static volatile XntcManager sInstance = null;

    @NonNull
    private final ServiceExecutor<IXNTCKit> mServiceExecutor;

    private XntcManager(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_NAME, CLASS_NAME);
        mServiceExecutor = new ServiceExecutor<>(context, intent, TAG, IXNTCKit.Stub::asInterface,
                () -> Log.e(TAG, "binderDied()"));
    }

    public static XntcManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (XntcManager.class) {
                if (sInstance == null) {
                    sInstance = new XntcManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void subscribeService(@NonNull String deviceId, @NonNull XntcDeviceSubInfo deviceSub,
                                 @NonNull ISubscribeResult result) {
        mServiceExecutor.execute(kit -> SafeCallback.callback(
                () -> kit.subscribeService(deviceId, deviceSub, result)));
    }

    public void unsubscribeService(@NonNull String deviceId, @NonNull XntcDeviceSubInfo deviceSub,
                                   @NonNull ISubscribeResult result) {
        mServiceExecutor.execute(kit -> SafeCallback.callback(
                () -> kit.unsubscribeService(deviceId, deviceSub, result)));
    }
}
