/*
 * Binds to the system binder service registered as DistributedFileService and wraps it in a lazily
 * connected singleton. The singleton starts the sharing daemon, issues generated Samba
 * credentials, connects and disconnects clients, and relays service callbacks to registered
 * listeners. getService binds on demand by setting a system property, polling the service manager,
 * linking a death recipient and registering the callback stub. Service death, disconnect and
 * destroy undo those steps and drop the cached credentials, so the next getSambaUserInfo restarts
 * the daemon with a new password. Public methods lock the instance, and listeners sit in a
 * copy-on-write list that callbacks iterate without locking.
 */
package com.xiaomi.dist.file.service.dfs;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.ServiceSpecificException;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.rpc.SambaUserInfo;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.SecurityAlgorithm;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import miuix.core.util.SystemProperties;

import xiaomi.midfs.DisconnectOption;
import xiaomi.midfs.IMiDfs;
import xiaomi.midfs.IMiDfsCallback;

/**
 * Manager for DFS
 */
public class DFSManager {
    private static final String TAG = "DFSManager";

    /**
     * Length handed to the random generator for each new Samba password; a fresh value is drawn
     * whenever credentials are rebuilt.
     */
    private static final int SAMBA_PASSWORD_LENGTH = 16;
    /**
     * Fixed user name in every generated SambaUserInfo, paired with a new random password each
     * time.
     */
    private static final String SAMBA_USER_NAME = "media_rw";
    /**
     * Name looked up in ServiceManager; getServiceInner turns the returned binder into an IMiDfs
     * proxy.
     */
    private static final String DFS_SERVICE_NAME = "DistributedFileService";

    /**
     * enableDfs makes up to RETRY_NUM lookups and sleeps RETRY_DELAY_MILL before each, so a
     * service that never appears costs about 5 × 100 = 500 ms.
     */
    private static final int RETRY_NUM = 5;
    private static final int RETRY_DELAY_MILL = 100;

    /**
     * System property written true before binding and false on every teardown, both through
     * setDfsEnabled.
     */
    private static final String PROP_DFS_STARTED = "sys.dfs.server.ctrl";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    @Nullable
    private static volatile DFSManager mInstance = null;

    /**
     * Cached credentials; null means the next getSambaUserInfo must start the daemon and issue a
     * new password.
     */
    private SambaUserInfo mSambaUserInfo;
    /**
     * Runs on a binder thread when the service process dies. Listeners hear onDfsDead first,
     * outside the lock. Then, under the instance lock, the dead proxy is dropped, the property
     * cleared and the credentials discarded, so the next call rebinds.
     */
    private IBinder.DeathRecipient mDfsDeath = () -> {
            Logger.i(TAG, "DFS service died.");
            for (DFSStatusListener listener : this.mDFSStatusListeners) {
                listener.onDfsDead();
            }
            synchronized (DFSManager.this) {
                disableDfs();
                mSambaUserInfo = null;
            }
    };

    /**
     * Used only to reach OneTrackHelper for error reporting.
     */
    @NonNull
    private Context mContext;
    /**
     * Bound proxy or null; null makes getService run a full bind attempt.
     */
    private IMiDfs mService;
    /**
     * Copy-on-write so callback threads can iterate while listeners are added or removed;
     * registerStatusListener keeps duplicates out.
     */
    private CopyOnWriteArrayList<DFSStatusListener> mDFSStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Callback stub handed to the service; each event is forwarded to every current listener on
     * the calling binder thread.
     */
    private IMiDfsCallback.Stub mDfsCallback = new IMiDfsCallback.Stub() {
        @Override
        public void onClientStat(String option) throws RemoteException {
            Logger.i(TAG, "onClientStat enter "+ option);
            // Matches the marker as a substring anywhere in the option text; a null option is only
            // logged.
            if (option != null && option.contains("reconn_for_idle=1")) {
                Logger.i(TAG, "client idle disconnect");
                for (DFSStatusListener listener: mDFSStatusListeners) {
                    listener.onClientIdleDisconnect();
                }
            }
        }

        @Override
        public void onRemoteDeviceConnected(int pid, String ip, String port) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceConnected enter pid " + pid);

            for (DFSStatusListener listener : mDFSStatusListeners) {
                listener.onRemoteDeviceConnected(pid, ip, port);
            }
        }

        @Override
        public void onRemoteDeviceDisconnected(int pid, String ip, String port) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceDisconnected enter pid " + pid);

            for (DFSStatusListener listener : mDFSStatusListeners) {
                listener.onRemoteDeviceDisconnected(pid, ip, port);
            }
        }

        @Override
        public void onRemoteDeviceCreateFile(int pid, String name) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceCreateFile enter pid " + pid + " " + name);
            notifyFileChanged(name);
        }

        @Override
        public void onRemoteDeviceCreateDir(int pid, String name) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceCreateDir enter pid " + pid + " " + name);
            notifyFileChanged(name);
        }

        @Override
        public void onRemoteDeviceDeleteFile(int pid, String name) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceDeleteFile enter pid " + pid + " " + name);
            notifyFileChanged(name);
        }

        @Override
        public void onRemoteDeviceDeleteDir(int pid, String name) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceDeleteDir enter pid " + pid + " " + name);
            notifyFileChanged(name);
        }

        @Override
        public void onRemoteDeviceWriteFile(int pid, String name) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceWriteFile enter pid " + pid + " " + name);
            notifyFileChanged(name);
        }

        @Override
        public void onRemoteDeviceRenameFileOrDir(int pid, String destName, String srcName) throws RemoteException {
            Logger.i(TAG, "onRemoteDeviceRenameFileOrDir enter pid " + pid + " old:" + srcName);
            Logger.i(TAG, "onRemoteDeviceRenameFileOrDir enter pid " + pid + " new:" + destName);
            // Both paths are reported, source before destination.
            notifyFileChanged(srcName);
            notifyFileChanged(destName);
        }

        // Maps the internal storage path to the /sdcard form before notifying, replacing every
        // occurrence: "/data/media/0/DCIM/a.jpg" becomes "/sdcard/DCIM/a.jpg". A null path reaches
        // listeners unchanged.
        private void notifyFileChanged(String path) {
            if (path != null) {
                path = path.replace("/data/media/0", "/sdcard");
            }

            for (DFSStatusListener listener : mDFSStatusListeners) {
                listener.onDfsFileChanged(path);
            }
        }
    };

    /**
     * Get sambaUserInfo, please make sure that getInstance already init.
     * @return user info, return null if init failed.
     */
    public synchronized SambaUserInfo getSambaUserInfo() {
        // The service check comes before the cache check, so cached credentials are not returned
        // while the service cannot be bound. On a cache miss the daemon is started, its port is
        // wrapped with a new password, and the pair is pushed to the service.
        Logger.i(TAG, "init enter");
        if (getService() == null) {
            return null;
        }
        if (mSambaUserInfo != null) {
            return mSambaUserInfo;
        }
        try {
            int port = startDfsServer();
            // startDfsServer yields 0 when the service is missing or the call throws, so any port
            // of 0 or below counts as failure.
            if (port <= 0) {
                Logger.e(TAG, "startDfsServer failed port " + port);
                return null;
            }
            // The helper also stores its result in mSambaUserInfo itself.
            mSambaUserInfo = getSambaUserInfo(port);

            // update user info.
            if (!updateUserInfo(mSambaUserInfo.getUserName(), mSambaUserInfo.getPassword())) {
                mSambaUserInfo = null;
                return null;
            }

            return mSambaUserInfo;
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException, code = " + ex.errorCode);
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when init");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Constructor of DFSManager.
     */
    private DFSManager(@NonNull Context context) {
        // Only the context is stored; binding waits for the first call that needs the service.
        mContext = context;
    }

    /**
     * Drops the current binding, if any, and always clears the property. unregisterDfsCallback
     * runs while mService is still set, so its getService returns the existing proxy instead of
     * rebinding.
     */
    private void disableDfs() {
        if (mService != null) {
            unlinkDeath(mService);
            unregisterDfsCallback();
            // Cleared last so the unlink and unregister above still act on the bound proxy.
            mService = null;
        }
        setDfsEnabled(false);
    }

    private void enableDfs() {
        // The property goes true before the first lookup, and each lookup is preceded by a sleep.
        setDfsEnabled(true);

        int i = RETRY_NUM;
        IMiDfs temp = null;
        // With i starting at 5, the condition --i > 0 allows exactly five lookups (i = 5, 4, 3, 2,
        // 1) and stops early on the first non-null proxy. mService is overwritten on each pass and
        // ends null if all lookups fail.
        do {
            SystemClock.sleep(RETRY_DELAY_MILL);
            temp = getServiceInner();
            mService = temp;
        } while(--i > 0 && temp == null);

        // The death link, version log and callback registration happen only for a proxy that was
        // found; otherwise an error is tracked and mService stays null.
        if (temp != null) {
            linkDeath(temp);
            getVersion(mService);
            registerDfsCallback(mService);
        } else {
            Logger.e(TAG, "can not get DFS service");
            OneTrackHelper.getInstance(mContext).trackError("midfs_or_smbd_start_fail");
        }
    }

    /**
     * Get an instance of DFSManager.
     * @param context {@link Context} application context.
     * @return return an instance of DFSManager.
     */
    @NonNull
    public static DFSManager getInstance(@NonNull Context context) {
        // Double-checked locking: the context from the first call is kept, and later contexts are
        // ignored.
        if (mInstance == null) {
            synchronized (DFSManager.class) {
                if (mInstance == null) {
                    mInstance = new DFSManager(context);

                }
            }
        }

        return mInstance;
    }

    @Nullable
    private IMiDfs getService() {
        // With no binding, this first runs disableDfs, which here only writes the property false,
        // then enableDfs, which writes it true and polls. A failed bind is retried on every later
        // call.
        if (mService == null) {
            disableDfs();
            enableDfs();
        }
        return mService;
    }

    private IMiDfs getServiceInner() {
        return IMiDfs.Stub.asInterface(ServiceManager.getService(DFS_SERVICE_NAME));
    }

    /**
     * Only logs the version; failures are printed and ignored.
     */
    private void getVersion(IMiDfs service) {
        try {
            String version = service.getVersion();
            Logger.d(TAG, "DFS service version = " + version);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds credentials for the given port with a fresh random password and also caches them in
     * mSambaUserInfo.
     */
    private SambaUserInfo getSambaUserInfo(int port) {
        mSambaUserInfo = new SambaUserInfo.Builder()
                .setUserName(SAMBA_USER_NAME)
                .setPassword(SecurityAlgorithm.getSecurityRandomNumeric(SAMBA_PASSWORD_LENGTH))
                .setPort(port)
                .build();
        Logger.d(TAG, "call update user info");
        return mSambaUserInfo;
    }

    private void linkDeath(IMiDfs service) {
        try {
            if (service.asBinder() == null) {
                Logger.e(TAG, "binder is null");
                return;
            }
            // Errors are printed, and the bind continues without a death notice.
            service.asBinder().linkToDeath(mDfsDeath, 0);

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exceptions are logged and swallowed; enableDfs keeps the binding even if registration fails.
     */
    private synchronized void registerDfsCallback(IMiDfs service) {
        Logger.i(TAG, "registerCallback enter");
        try {
            service.registerCallBack(mDfsCallback);
        }catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException " + ex.getMessage());
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when startDfsServer " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs the task on the common pool via CompletableFuture.runAsync and waits up to 3 seconds.
     * Task exceptions are caught inside the lambda, so the future completes normally and callers
     * never see them; a timeout is only logged. cancel on a CompletableFuture does not interrupt
     * the running call, so a stuck remote call keeps its pool thread.
     */
    private void runWithTimeout(Callable<Void> task) {
        Logger.i(TAG, "runWithTimeout enter");
        CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
            try {
                Logger.i(TAG, "run...");
                task.call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        try {
            future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.i(TAG, "runWithTimeout " + e.getMessage());
        } finally {
            if (!future.isDone()) {
                future.cancel(true);
            }
        }
        Logger.i(TAG, "runWithTimeout complete");
    }

    private void setDfsEnabled(boolean enabled) {
        try {
            // A failure to write the property is reported and logged, never thrown.
            SystemProperties.set(PROP_DFS_STARTED, enabled);
        } catch (Exception e) {
            OneTrackHelper.getInstance(mContext).trackError("close_or_start_midfs_or_smbd_fail");
            Logger.e(TAG, "set support dfs error : " + e.getMessage());
        }
    }

    /**
     * Returns the daemon's port, or 0 when the service is unavailable or the call throws.
     */
    private synchronized int startDfsServer() {
        Logger.i(TAG, "startDfsServer enter");
        IMiDfs service = getService();
        if (service == null) {
            return 0;
        }

        try {
            return service.startDfsDaemon();
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException " + ex.getMessage());
            ex.printStackTrace();
            return 0;
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when startDfsServer " + e.getMessage());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns true only when stopDfsDaemon returns without throwing.
     */
    private synchronized boolean stopDfsServer() {
        Logger.i(TAG, "stopDfsServer enter");
        IMiDfs service = getService();
        if (service == null) {
            return false;
        }
        try {
            service.stopDfsDaemon();
            return true;
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException, code = " + ex.errorCode);
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when stopDfsServer");
            e.printStackTrace();
        }
            return false;
    }

    /**
     * Mirror of linkDeath; errors are printed and ignored.
     */
    private void unlinkDeath(IMiDfs service) {
        try {
            if (service.asBinder() == null) {
                Logger.e(TAG, "binder is null");
                return;
            }
            service.asBinder().unlinkToDeath(mDfsDeath, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void unregisterDfsCallback() {
        Logger.i(TAG, "unregisterCallbackInner enter");
        // Called from disableDfs and destroy while mService is set, so this returns the existing
        // proxy.
        IMiDfs service = getService();
        if (service == null) {
            return;
        }
        try {
            Logger.i(TAG, "unregisterCallbackInner service");
            // The call runs under the 3-second cap; runWithTimeout swallows task errors, so the
            // catch blocks below only see errors thrown around it.
            runWithTimeout(() -> {
                service.unregisterCallBack();
                return null;
            });
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException " + ex.getMessage());
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when startDfsServer " + e.getMessage());
            e.printStackTrace();
        }
        Logger.i(TAG, "unregisterCallbackInner complete");
    }

    /**
     * Returns true only when addOrUpdateUserInfo returns without throwing; getSambaUserInfo clears
     * its cache on false.
     */
    private synchronized boolean updateUserInfo(@NonNull String userId, @NonNull String pw) {
        Logger.i(TAG, "updateUserInfo enter");
        IMiDfs service = getService();

        if (service == null) {
            return false;
        }

        try {
            service.addOrUpdateUserInfo(userId, pw);
            return true;
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException, code = " + ex.errorCode);
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when updateUserInfo");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Do samba connect.
     *
     * @param shareName shareName
     * @param path      share path
     * @param user      user id
     * @param pwd       user's password
     * @param mount     mount argument for the dfs client
     * @param pid       port of the samba server
     * @param extra     extra argument for the dfs client
     */
    public synchronized boolean connect(@NonNull String shareName, @NonNull String path,
                           @NonNull String user, @NonNull String pwd, @NonNull String mount,
                           int pid, @NonNull String extra) {
        // Binds first if needed, and returns true once the remote connect returns without
        // throwing.
        Logger.i(TAG, "connect enter, port = " + pid);
        IMiDfs service = getService();
        if (service == null) {
            return false;
        }
        try {
            Logger.i(TAG, "connect service");
            service.connect(shareName, path, user, pwd, mount, pid, extra);
            return true;
        } catch (ServiceSpecificException ex) {
            Logger.e(TAG, "catch an ServiceSpecificException, code = " + ex.errorCode);
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "an exception happened when connect");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Interface for DFS destroy.
     */
    public synchronized void destroy() {
        Logger.i(TAG, "destroy enter");
        // Listeners are cleared first, so none hears about the teardown that follows.
        mDFSStatusListeners.clear();
        // Guarded because stopDfsServer and unregisterDfsCallback call getService, which would
        // otherwise bind a service just to stop it.
        if (mService != null) {
            stopDfsServer();
            unregisterDfsCallback();
        }
        // disableDfs unregisters again while mService is still set, then clears the binding and
        // the property.
        disableDfs();
        mSambaUserInfo = null;
    }

    /**
     * Interface for DFS disconnect.
     * @param share_path share path
     * @param client_addr samba connected client
     * @param pid disconnect option
     * @return if true,disconnect  success or false disconnect fail
     */
    public synchronized boolean disconnect(@NonNull String share_path, @NonNull String client_addr, @DisconnectOption int pid) {
        // ret becomes true once the wait in runWithTimeout ends, whether the remote call finished,
        // failed or timed out.
        Logger.i(TAG, "disconnect enter");
        boolean ret = false;
        IMiDfs service = getService();
        if (service != null) {
            try {
                Logger.i(TAG, "disconnect service");
                runWithTimeout(() -> {
                    service.disconnect(share_path, client_addr, pid);
                    return null;
                });
                ret = true;
            } catch (ServiceSpecificException ex) {
                Logger.e(TAG, "catch an ServiceSpecificException, code = " + ex.errorCode);
                ex.printStackTrace();
            } catch (Exception e) {
                Logger.e(TAG, "an exception happened when disconnect");
                e.printStackTrace();
            }
        }
        // Runs even when no service was bound, so every disconnect ends unbound with credentials
        // dropped; the next getSambaUserInfo starts the daemon and issues a new password.
        disableDfs();
        mSambaUserInfo = null;
        Logger.i(TAG, "disconnect complete");
        return ret;
    }

    /**
     * Register dfs status listener.
     * @param listener an instance of {@link DFSStatusListener}
     */
    public synchronized void registerStatusListener(@NonNull DFSStatusListener listener) {
        Logger.i(TAG, "registerStatusListener enter");

        // The check and the add share the instance lock, so concurrent registrations cannot add an
        // equal listener twice; matching uses equals.
        if (mDFSStatusListeners.contains(listener)) {
            Logger.i(TAG,"listener has already registered, ignore");
            return;
        }

        mDFSStatusListeners.add(listener);
    }

    /**
     * Unregister dfs status listener.
     * @param listener an instance of {@link DFSStatusListener}
     */
    public synchronized void unregisterStatusListener(@NonNull DFSStatusListener listener) {
        Logger.i(TAG, "unregisterStatusListener enter");
        // Removes by equals; an unregistered listener is a no-op.
        mDFSStatusListeners.remove(listener);
    }
}
