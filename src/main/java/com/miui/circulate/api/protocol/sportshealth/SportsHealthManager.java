/*
 * Binds to a remote device-settings service and exposes its calls through a dynamic proxy, so
 * callers can issue requests before the connection exists. While a bind is pending, proxy calls
 * are queued and replayed in order once the service connects; a disconnect drops the queue. The
 * connection state in api and binding is shared with the binder callbacks and guarded by lock,
 * while the queue is guarded by its own monitor. init must run before any device call, since it
 * creates proxyApi. unbindService ends the manager for good, because later binds are refused.
 */
package com.miui.circulate.api.protocol.sportshealth;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.fitness.devicesettings.xms.IDeviceSettingsApi;
import com.xiaomi.fitness.devicesettings.xms.IFindDeviceCallback;
import com.xiaomi.fitness.devicesettings.xms.IFindDeviceListener;

import circulate.logutil.CirculateLog;
import session.SafeBinderCall;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SportsHealthManager {
    private static final String TAG = "SportsHealthManager";
    private final Object lock = new Object();
    /**
     * Non-null only while connected: set in onServiceConnected, cleared on disconnect or binding
     * death.
     */
    private volatile IDeviceSettingsApi api;
    /**
     * Created in init and null before it; every do* method calls through it rather than through
     * api.
     */
    private IDeviceSettingsApi proxyApi;
    private final Context context;
    /**
     * True from a successful bindService until disconnect or binding death. A failed bindService
     * leaves it false, so the next proxy call retries the bind.
     */
    private boolean binding;
    private final SafeBinderCall invoker = new SafeBinderCall();
    /**
     * Set to null by unbindService; a null connection is how bindHealthService and onBindingDied
     * know the manager is shut down.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                api = IDeviceSettingsApi.Stub.asInterface(service);
                CirculateLog.logDebug(TAG, "onServiceConnected mApi = " + api + " ,mBinding = " + binding);
                // Listeners are notified and queued calls replayed only after the lock is
                // released.
                binding = true;
            }
            for (ServiceConnectionListener listener : listeners) {
                listener.onServiceConnected();
            }
            flushPendingCalls();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                CirculateLog.logDebug(TAG, "onServiceDisconnected mApi = " + api + " ,mBinding = " + binding);
                api = null;
                binding = false;
            }
            // Queued calls are dropped rather than kept for a later connection.
            clearPendingCalls();
            for (ServiceConnectionListener listener : listeners) {
                listener.onServiceDisconnected();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            CirculateLog.logDebug(TAG, "onBindingDied ");
            synchronized (lock) {
                CirculateLog.logDebug(TAG, "onServiceDisconnected mApi = " + api + " ,mBinding = " + binding);
                // The dead binding stays registered even after a disconnect cleared binding, so it
                // is released here before the rebind below.
                if (serviceConnection != null) {
                    context.unbindService(serviceConnection);
                }
                api = null;
                binding = false;
            }
            // The rebind is skipped once unbindService has run.
            if (serviceConnection != null) {
                bindHealthService();
            }
        }
    };
    /**
     * FIFO queue of proxy calls made while a bind was pending; flushPendingCalls replays them in
     * the order they were added.
     */
    private final LinkedList<PendingCall> pendingCalls = new LinkedList<>();
    /**
     * Notified in registration order on connect and disconnect.
     */
    private final List<ServiceConnectionListener> listeners = new ArrayList<>();

    SportsHealthManager(Context context) {
        this.context = context;
    }

    public void registerServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
        CirculateLog.logDebug(TAG, "registerListener");
        listeners.add(listener);
    }

    public void unregisterServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Does nothing once shut down, already connected, or while a bind is in progress, so repeated
     * calls start at most one bind. The service action is resolved in the first package, and the
     * second package is used if nothing resolves.
     */
    public void bindHealthService() {
        CirculateLog.logDebug(TAG, "start bindService");
        synchronized (lock) {
            if (serviceConnection == null) {
                CirculateLog.logVerbose(TAG, "serviceConnection is null");
                return;
            }

            if (api != null || binding) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction("com.xiaomi.fitness.DEVICE_SETTINGS_XMS_SERVICE");
            intent.setPackage("com.mi.health");
            ResolveInfo info = this.context.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                intent.setPackage("com.xiaomi.wearable");
            }
            binding = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            CirculateLog.logDebug(TAG, "bindService mBinding = " + binding);
        }
    }

    public void init() {
        CirculateLog.logDebug(TAG, "init");
        bindHealthService();
        // Forwards calls to the connected service; while not connected it binds, or queues the call if a bind is pending.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
                synchronized (lock) {
                    if (api != null) {
                        // Only this branch reaches the service; the other two return null at once.
                        // Callers of methods that return values get null while disconnected.
                        Object result = method.invoke(api, objects);
                        return result;
                    } else if (!binding) {
                        // The call that triggers the bind is not queued; only calls made while
                        // binding is already true are replayed.
                        bindHealthService();
                    } else {
                        synchronized (pendingCalls) {
                            pendingCalls.addLast(new PendingCall(method, objects));
                        }
                    }
                    return null;
                }
            }
        };
        // The proxy implements only IDeviceSettingsApi and routes every method through the handler
        // above.
        proxyApi = (IDeviceSettingsApi) Proxy.newProxyInstance(IDeviceSettingsApi.class.getClassLoader(), new Class[]{IDeviceSettingsApi.class}, handler);
    }

    /**
     * After this, bindHealthService and the rebind in onBindingDied do nothing, so the manager
     * cannot reconnect.
     */
    public void unbindService() {
        CirculateLog.logDebug(TAG, "unBindService");
        synchronized (lock) {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
        }
    }

    /**
     * Each public device call runs its do* method through invoker, which receives the tag and an
     * operation name along with the work.
     */
    public void startFindDevice(String did, FindDeviceCallback callback) {
        invoker.callVoid(TAG, "startFindDevice", () -> doStartFindDevice(did, callback));
    }

    public void stopFindDevice(String did, FindDeviceCallback callback) {
        invoker.callVoid(TAG, "stopFindDevice", () -> doStopFindDevice(did, callback));
    }

    public void subscribeFindDevice(String did, FindDeviceListener listener) {
        invoker.callVoid(TAG, "subscribeFindDevice", () -> doSubscribeFindDevice(did, listener));
    }

    public int checkDeviceConnectStatus(String did) {
        // Passes 0 as the default value for callWithDefault.
        return (Integer) invoker.callWithDefault(TAG, "checkDeviceConnectStatus", 0, () -> doCheckDeviceConnectStatus(did));
    }

    public String getDeviceBattery(String did) {
        // nullString is a typed null, so null is the default passed here.
        return (String) invoker.callWithDefault(TAG, "getDeviceBattery", nullString, () -> doGetDeviceBattery(did));
    }

    public void unsubscribeFindDevice(String did) {
        invoker.callVoid(TAG, "subscribeFindDevice", () -> doUnsubscribeFindDevice(did));
    }

    /**
     * The parameter named context is a ContentResolver; this.context is the manager's Context. The
     * provider is queried only if the package is installed. getPackageInfo throws for a missing
     * package, which the Exception branch logs. Any cursor obtained is closed without its rows
     * being read.
     */
    public void queryHealthStatus(ContentResolver context) {
        Uri uri = Uri.parse("content://com.mi.health.provider.device/status");
        Cursor cursor = null;
        try {
            boolean isHealthIn = this.context.getPackageManager().getPackageInfo("com.mi.health", 0) != null;
            if (isHealthIn) {
                cursor = context.query(uri, null, null, null, null);
            }
            CirculateLog.logInfo(TAG, "cursor = " + cursor);
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "launchHealthOnBack, Exceptions : " + e);
            if (cursor == null) {
                return;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
    }

    public void jumpToMiHealthPage() {
        invoker.callVoid(TAG, "jumpToMiHealthPage", () -> doJumpToMiHealthPage());
    }

    private void doJumpToMiHealthPage() throws RemoteException {
        proxyApi.jumpToMiHealthPage();
    }

    private void doStartFindDevice(String did, FindDeviceCallback callback) throws RemoteException {
        // Wraps the local callback in a binder stub so the remote side can report back; the status
        // is passed through unchanged. A queued call keeps this stub in its args until the flush.
        proxyApi.startFindDevice(did, new IFindDeviceCallback.Stub() {
            @Override
            public void onResult(int status) throws RemoteException {
                CirculateLog.logDebug(TAG, "startFindDevice, onResult : status= " + status);
                callback.onResult(status);
            }
        });
    }

    private void doStopFindDevice(String did, FindDeviceCallback callback) throws RemoteException {
        proxyApi.stopFindDevice(did, new IFindDeviceCallback.Stub() {
            @Override
            public void onResult(int status) {
                CirculateLog.logDebug(TAG, "stopFindDevice, onResult : status= " + status);
                callback.onResult(status);
            }
        });
    }

    private void doSubscribeFindDevice(String did, FindDeviceListener listener) throws RemoteException {
        proxyApi.subscribeFindDevice(did, new IFindDeviceListener.Stub() {
            @Override
            public void onFindDeviceStatusChanged(String s, int i) {
                CirculateLog.logDebug(TAG, "subscribeFindDevice, onResult : status= " + i);
                listener.onResult(s, i);
            }
        });

    }

    private void doUnsubscribeFindDevice(String did) throws RemoteException {
        proxyApi.unsubscribeFindDevice(did);
    }

    private void clearPendingCalls() {
        synchronized (pendingCalls) {
            pendingCalls.clear();
        }
    }

    /**
     * Replays each queued call directly on api, not the proxy, holding lock per call. A failing
     * call is printed and skipped so the rest still run. The queue is then emptied in one step.
     */
    private void flushPendingCalls() {
        synchronized (pendingCalls) {
            Iterator iterator = pendingCalls.iterator();
            while (iterator.hasNext()) {
                PendingCall call = (PendingCall) iterator.next();
                try {
                    synchronized (lock) {
                        call.method.invoke(api, call.args);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            pendingCalls.clear();
        }
    }

    private Integer doCheckDeviceConnectStatus(String did) throws RemoteException {
        return proxyApi.checkDeviceConnectStatus(did);
    }

    private String doGetDeviceBattery(String did) throws RemoteException {
        return proxyApi.getDeviceBattery(did);
    }

    /**
     * Holds the Method and arguments captured by the proxy handler. args is null for a method
     * without parameters, as Proxy supplies it.
     */
    private static class PendingCall {
        final Method method;
        final Object[] args;

        public PendingCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }
    }

    /**
     * Typed null used as getDeviceBattery's default value.
     */
    private static final String nullString = null;
}
