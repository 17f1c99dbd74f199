/*
 * Gives the runtime access to client apps and the device account through the package manager, the
 * account store and service binding. startClientApp checks the identifier and package privilege,
 * then under the instance lock calls startBindCallbackService. That method binds the client's
 * callback service, waits up to ten seconds on a future that KitServiceConnection fills, and for a
 * non-main process asks the returned binder to start that process's service. Failures unbind at
 * once, while a successful binding goes to pendingUnbindCallbackService, which releases it ten
 * minutes later.
 */
package com.drariro.runtime;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import app.drariro.runtime.StatusCodes;

import com.drariro.base.DrariRoKitInterface;
import com.drariro.base.itf.AppInfo;
import com.drariro.base.itf.Entry;
import com.drariro.base.itf.Result;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.MiAccounts;
import com.drariro.base.utils.ObservableFutureImpl;
import com.drariro.base.utils.ProcessIdentify;
import com.drariro.base.utils.ProcessObservable;
import com.drariro.base.utils.SimpleResult;
import com.xiaomi.dist.utils.ExecutorHelper;
import com.xiaomi.dist.utils.PrivilegedPackageManager;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class RuntimeEnvImpl implements RuntimeEnv {

    private static final String TAG = "RuntimeEnvImpl";
    private static final long BINDING_TIMEOUT_SECONDS = 10;
    private static final long UNBIND_TIMEOUT_MINUTES = 10;

    private final Application mApp;
    private final ProcessObservable mProcessObservable;

    RuntimeEnvImpl(Application app) {
        mApp = Objects.requireNonNull(app);
        mProcessObservable = new ProcessObservable(app);
    }

    @Override
    public boolean isClientAppExist(String processIdentify) {
        final PackageManager pm = mApp.getPackageManager();
        final Intent i = new Intent();
        i.setAction("drariro.intent.action.CLIENT_CALLBACK_SERVICE");
        String packageName = ProcessIdentify.parse(processIdentify).packageName;
        i.setPackage(packageName);
        final List<ResolveInfo> ris = pm.queryIntentServices(i, 0);
        for (ResolveInfo ri : ris) {
            if (ri.serviceInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isClientAppRunning(String processIdentify) {
        // Running means a process observer is registered under this identifier, not that the OS
        // reports the process alive.
        return mProcessObservable.hasObserver(processIdentify);
    }

    @Override
    public int startClientApp(String processIdentify) {
        // Checks are ordered: an empty identifier gives CODE_MINUS_4 before parsing, then a
        // package outside the privileged set gives CODE_MINUS_8 before any binding.
        if (TextUtils.isEmpty(processIdentify)) {
            return StatusCodes.CODE_MINUS_4;
        }
        ProcessIdentify processIdentifyEntity = ProcessIdentify.parse(processIdentify);
        if (!PrivilegedPackageManager.isPrivilegedPackage(mApp, processIdentifyEntity.packageName)) {
            Logger2.warn(TAG, "start client app fail, %s is not privileged.",
                    processIdentifyEntity.packageName);
            return StatusCodes.CODE_MINUS_8;
        }
        int code;
        // Serializes binding attempts, so two concurrent calls on this instance never bind at the
        // same time.
        synchronized (this) {
            Result<ServiceConnection> sc = null;
            try {
                // Each exception type maps to one code. For example, a binder that doesn't arrive
                // within 10 seconds throws TimeoutException and yields CODE_MINUS_5. A
                // RemoteException from the binder falls to the generic catch and yields
                // CODE_MINUS_7.
                sc = startBindCallbackService(processIdentifyEntity);
                code = sc.code();
            } catch (InterruptedException e) {
                Logger2.errorWithCause(TAG, e, "recoverSession interrupted");
                code = StatusCodes.CODE_MINUS_3;
            } catch (TimeoutException e) {
                Logger2.errorWithCause(TAG, e, "recoverSession timeout");
                code = StatusCodes.CODE_MINUS_5;
            } catch (SecurityException e) {
                Logger2.errorWithCause(TAG, e, "recoverSession SecurityException");
                code = StatusCodes.CODE_MINUS_6;
            } catch (Exception e) {
                Logger2.errorWithCause(TAG, e, "recoverSession unexpected exception");
                code = StatusCodes.CODE_MINUS_7;
            } finally {
                // sc stays null when an exception was thrown, because startBindCallbackService
                // already unbound in its own finally. On a returned failure sc.get() is null,
                // which pendingUnbindCallbackService ignores.
                if (sc != null) {
                    pendingUnbindCallbackService(sc.get());
                }
            }
        }
        return code;
    }

    @Override
    public Result<String> getLoginAccount() {
        // Code 0 carries the account name, or an empty string when no system account is logged in.
        // Any exception, including a null account name failing requireNonNull, returns
        // CODE_MINUS_3 with the error text as the value.
        try {
            final MiAccounts mas = MiAccounts.get(mApp);
            final Account a = mas.getSystemLoginMiAccount();
            return new SimpleResult<>(
                    0, Objects.requireNonNull(a != null ? a.name : ""));
        } catch (Exception e) {
            return new SimpleResult<>(
                    StatusCodes.CODE_MINUS_3, "get account fail: " + e.getMessage());
        }
    }

    @Override
    public Entry[] queryAppInfo(String packageName) {
        // Null or uninstalled packages both return an empty array rather than failing.
        if (packageName == null) {
            return new Entry[] {};
        }

        try {
            final PackageInfo pi = mApp.getPackageManager().getPackageInfo(packageName, 0);
            return new AppInfo.Builder()
                    .setPackageName(pi.packageName)
                    .setVersionCode(pi.versionCode)
                    .setVersionName(pi.versionName)
                    .toEntries();
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.info(TAG, "not found package %s", packageName);
            return new Entry[] {};
        }
    }

    private Result<ServiceConnection> startBindCallbackService(ProcessIdentify processIdentify)
            throws TimeoutException, InterruptedException, RemoteException {
        final ObservableFutureImpl<DrariRoKitInterface> connectObservation =
                new ObservableFutureImpl<>();
        ServiceConnection sc = new KitServiceConnection(connectObservation);
        final Intent i = new Intent();
        i.setAction("drariro.intent.action.CLIENT_CALLBACK_SERVICE");
        i.setPackage(processIdentify.packageName);
        // BIND_AUTO_CREATE creates the client's service if needed. BIND_IMPORTANT raises its
        // priority while this binding holds.
        final int bindFlags = Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT;
        final boolean bindSucc = mApp.bindService(i, sc, bindFlags);
        // bindService returned false, so no connection was made and only the failure code goes
        // back.
        if (!bindSucc) {
            return new SimpleResult<>(StatusCodes.CODE_MINUS_9, null);
        }

        // Blocks until the connection callback supplies a binder. A null binder, from disconnect
        // or a dead binding, leaves code at CODE_MINUS_1.
        int code = StatusCodes.CODE_MINUS_1;
        try {
            final DrariRoKitInterface binder =
                    connectObservation.get(BINDING_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // A null binder skips both branches, so code stays CODE_MINUS_1 and the finally block
            // unbinds.
            if (binder != null) {
                if (processIdentify.isMainProcess()) {
                    // it will start main process callback service on bind, skip start service stage
                    Logger2.debug(TAG, "skip start main process service, return succ");
                    code = 0;
                } else {
                    Intent si = new Intent();
                    si.setAction("drariro.intent.action.START_PROCESS");
                    si.addCategory(Intent.CATEGORY_DEFAULT);
                    si.setData(processIdentify.toUri());
                    si.setPackage(processIdentify.packageName);
                    // For a sub-process, the result code comes from the client itself. The
                    // intent's data is the process URI, so the client knows which process to
                    // start.
                    code = binder.startForegroundService(si);
                    Logger2.debug(TAG, "start sub process service result %s", code);
                }
            }
        } finally {
            // Any non-zero outcome, including a TimeoutException or RemoteException thrown in the
            // try, releases the binding here, so a failed attempt never leaves it open.
            if (!StatusCodes.isZero(code)) {
                mApp.unbindService(sc);
            }
        }
        // Only a successful result carries the connection, for delayed unbinding by the caller.
        return new SimpleResult<>(code, !StatusCodes.isZero(code) ? null : sc);
    }

    /**
     * Turns the binding callbacks into a single future value that startBindCallbackService waits
     * on.
     */
    private static class KitServiceConnection implements ServiceConnection {

        private final ObservableFutureImpl<DrariRoKitInterface> future;

        KitServiceConnection(ObservableFutureImpl<DrariRoKitInterface> observable) {
            this.future = observable;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iomi) {
            Logger2.debug(TAG, "on connected app callback service");
            future.setData(DrariRoKitInterface.Stub.asInterface(iomi));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debug(TAG, "on disconnected app callback service");
            // Disconnect and binding death both supply null, so a waiter gets CODE_MINUS_1 instead
            // of waiting for the timeout.
            future.setData(null);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            future.setData(null);
        }
    }

    /**
     * Keeps the successful binding alive for ten minutes, so the started client stays bound for
     * that time, then releases it on an executor thread.
     */
    private void pendingUnbindCallbackService(ServiceConnection serviceConnection) {
        if (serviceConnection != null) {
            ExecutorHelper.post(() -> {
                // Sleeps inside the posted task, which occupies that executor thread for the full
                // ten minutes.
                SystemClock.sleep(TimeUnit.MINUTES.toMillis(UNBIND_TIMEOUT_MINUTES));
                try {
                    // Errors such as an already released connection are only logged, since nothing
                    // waits on this task.
                    mApp.unbindService(serviceConnection);
                } catch (Exception e) {
                    Logger2.errorWithCause(TAG, e, "unbind drariro kit service");
                }
            });
        }
    }

}
