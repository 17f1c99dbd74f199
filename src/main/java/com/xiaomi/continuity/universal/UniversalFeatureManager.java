/*
 * Wraps the remote universal feature service behind one instance, which the first getInstance call
 * creates with the application context. getService checks the cached binder proxy before each
 * remote call and looks the service up again by name through ContinuityServiceManager when the
 * proxy is null, dead or fails a ping. The listener methods forward to ContinuityServiceManager,
 * so callers hear about binder death and disconnects.
 */
package com.xiaomi.continuity.universal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IUniversalFeatureManager;
import com.xiaomi.continuity.netbus.utils.Log;

/**
 * 通用功能管理接口
 */
class UniversalFeatureManager {
    private static final String TAG = "UniversalFeatureManager";

    @SuppressLint("StaticFieldLeak")
    private static UniversalFeatureManager sInstance;
    private final Context mContext;
    @GuardedBy("UniversalFeatureManager.this")
    private IUniversalFeatureManager mService;

    private UniversalFeatureManager(IUniversalFeatureManager service, Context context) {
        mService = service;
        mContext = context;
    }

    /**
     * 获取单例实例
     *
     * @param context context
     * @return 单例实例
     */
    @Nullable
    public static synchronized UniversalFeatureManager getInstance(Context context) {
        if (sInstance == null) {
            IUniversalFeatureManager service = getSystemService(context);
            // The service lookup may return null here; that is tolerated, because the first
            // getService call looks it up again.
            sInstance = new UniversalFeatureManager(service, context.getApplicationContext());

        }
        return sInstance;
    }

    @NonNull
    private synchronized IUniversalFeatureManager getService() throws RemoteException {
        // isBinderAlive and pingBinder together catch a proxy whose remote process has gone away,
        // so calls made after a service restart reach the new binder.
        if (mService == null || !mService.asBinder().isBinderAlive()
            || !mService.asBinder().pingBinder()) {
            mService = getSystemService(mContext);
        }

        // Throwing RemoteException lets callers handle a missing service the same way as a failed
        // remote call.
        if (mService == null) {
            throw new RemoteException("service can not found");
        }

        return mService;
    }

    @Nullable
    private static IUniversalFeatureManager getSystemService(Context context) {
        IBinder binder = ContinuityServiceManager.getServiceManager(context).getService("universal_feature_manager_service");
        // asInterface turns the raw binder into the AIDL proxy; when no binder is registered under
        // that name, the method returns null.
        return binder != null ? IUniversalFeatureManager.Stub.asInterface(binder) : null;
    }

    /**
     * 添加连接监听
     *
     * @param listener 监听
     */
    public void addServiceListener(@NonNull ContinuityServiceListener listener) {
        ContinuityServiceManager.getServiceManager(mContext).addServiceListener(listener);
    }

    /**
     * 获取错误码对应的错误信息
     *
     * @return 错误码，错误信息
     */
    @Nullable
    public Bundle getErrMsgMap() {
        // Looks the service up again through getService when needed. On a missing service or a
        // remote failure it returns an empty bundle, never null.
        try {
            return getService().getErrMsgMap();
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        Log.e(TAG, "get error messages failed because of get service failed");
        return new Bundle();
    }

    /**
     * 移除连接监听
     *
     * @param listener 监听
     */
    public void removeServiceListener(@NonNull ContinuityServiceListener listener) {
        ContinuityServiceManager.getServiceManager(mContext).removeServiceListener(listener);
    }
}
