/*
 * Implements the synthetic camera provider binder, handing out one client per virtual camera id,
 * "0" or "1". open fills in a missing caller uid and pid, requires parsed session cloud info and
 * an allowed app version, and maps any other requested id to "0" or "1" by facing. It then, under
 * mServiceLock, closes any client already holding that id and registers a new
 * VirtualCamera2Client. Two maps guarded by that same ReentrantLock track state: mClients holds
 * the current client per id, and mBusy holds the pid using each id, with 0 meaning free. Clients
 * update both maps through the provider's private helpers when they are created or closed, or when
 * the caller's binder dies.
 */
package com.xiaomi.vtcamera.injection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.cloud.bean2.SessionCloudInfo;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import vendor.xiaomi.hardware.camera.synthetic.CallingAppInfo;
import vendor.xiaomi.hardware.camera.synthetic.CameraDesc;
import vendor.xiaomi.hardware.camera.synthetic.IVirtualCamera;
import vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraCallback;
import vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraProvider;
import vendor.xiaomi.hardware.camera.synthetic.SupportedStreamConfiguration;

public class VirtualCameraProvider extends IVirtualCameraProvider.Stub {

    private static final String TAG = "VirtualCameraProvider";

    /**
     * Holds the shared provider, built through the create override the first time getInstance
     * calls get.
     */
    private static final Lazy sInstance = new Lazy() {
        @Override
        public VirtualCameraProvider create() {
            return new VirtualCameraProvider();
        }
    };

    public static VirtualCameraProvider getInstance() {
        return (VirtualCameraProvider) sInstance.get();
    }

    /**
     * Guards both maps below. It is reentrant, which matters because open calls close on an
     * existing client while holding it, and close takes the lock again through removeClient and
     * setVirtualCameraFree.
     */
    private final ReentrantLock mServiceLock = new ReentrantLock();

    private final Map<String, VirtualCamera2Client> mClients = new HashMap<>();
    /**
     * Maps camera id to the pid of the process using it; 0 marks a free camera, and
     * getCameraBusyPid also reads a missing entry as 0.
     */
    private final Map<String, Integer> mBusy = new HashMap<>();

    /**
     * Fixed ids this provider exposes; open only keeps these two, and getVirtualCameraIdList
     * returns this same array.
     */
    private final String[] mVirtualCameraIds = new String[] {"0", "1"};

    public VirtualCameraProvider() {
        // set all virtual camera free
        for (String id : mVirtualCameraIds) {
            setVirtualCameraFree(id);
        }
    }

    @Override
    public String getInterfaceHash() {
        return "a9adc6dfac8563839d9c2abe372030eb1e4fb930";
    }

    @Override
    public int getInterfaceVersion() {
        return 1;
    }

    @Override
    public IVirtualCamera open(
            IVirtualCameraCallback callback,
            String cameraId,
            int facing,
            int width,
            CallingAppInfo callingInfo) {
        final Context context = MiVirtualCameraServiceApp.getAppContext();
        // Without the app context none of the package or activity lookups below can run, so open
        // fails with a null camera.
        if (context == null) {
            VcsLog.error(TAG, "failed to open camera " + cameraId + ": null context");
            return null;
        }

        // a uid or pid of -1 was not supplied by the caller; resolve it from the package name
        if (callingInfo.uid == -1) {
            final String packageName = callingInfo.packageName;
            int uid;
            try {
                // If the package is unknown, the uid stays -1 and open continues with it.
                uid = context.getPackageManager().getPackageUid(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                VcsLog.warnWithThrowable("ContextUtil", "Could not get uid of " + packageName, e);
                uid = -1;
            }
            callingInfo.uid = uid;
        }

        // A pid of -1 is resolved by scanning running processes for one whose process name equals
        // the package name. The first match wins; if none matches, the list is null or the lookup
        // throws, the pid stays -1.
        if (callingInfo.pid == -1) {
            final String packageName = callingInfo.packageName;
            int pid = -1;
            try {
                final List<ActivityManager.RunningAppProcessInfo> processes =
                        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                                .getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.processName.equals(packageName)) {
                            pid = process.pid;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable("ContextUtil", "Could not get pid of " + packageName, e);
            }
            callingInfo.pid = pid;
        }

        VcsLog.debugFormat(TAG, "connect E (uid %d, pid %d): '%s' is requesting to open camera %s",
                callingInfo.uid, callingInfo.pid, callingInfo.packageName, cameraId);

        // Session settings come from the caller's extras; open refuses the request when they
        // cannot be parsed into a SessionCloudInfo.
        final SessionCloudInfo sessionCloudInfo = SessionCloudInfo.parse(callingInfo.extras);

        if (sessionCloudInfo == null) {
            VcsLog.error(TAG, "calling app could info does not exist");
            return null;
        }

        long versionCode;
        try {
            // An unknown package gets version 0, and checkAppVersion then decides whether that
            // version is allowed.
            versionCode = context.getPackageManager()
                    .getPackageInfo(callingInfo.packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            VcsLog.info("ContextUtil", "could not get version for " + callingInfo.packageName);
            versionCode = 0L;
        }
        if (!sessionCloudInfo.checkAppVersion(versionCode)) {
            VcsLog.errorFormat(TAG, "calling app with version code %d is not allowed", versionCode);
            return null;
        }

        final String requestCameraId = cameraId;
        // Ids other than "0" and "1" are remapped by facing: a request for "5" with facing 1
        // becomes "0", and with any other facing it becomes "1".
        if (!"0".equals(cameraId) && !"1".equals(cameraId)) {
            cameraId = (facing == 1) ? "0" : "1";
            VcsLog.debugFormat(TAG, "override requested camera id from %s to %s", requestCameraId, cameraId);
        }

        VirtualCamera2Client client;

        mServiceLock.lock();
        try {
            // Only one client per id is kept. An existing one is closed whether it belongs to the
            // same callback binder or another; the log line only records which case it was.
            final VirtualCamera2Client existingClient = mClients.get(cameraId);

            if (existingClient != null) {
                if (callback.asBinder() == existingClient.mVirtualCameraCallback.asBinder()) {
                    VcsLog.warn(TAG, "same client");
                } else {
                    VcsLog.warn(TAG, "existing client");
                }

                existingClient.close();
            }

            // A camera still marked busy by a different nonzero pid only produces a warning, and
            // the new client is created anyway. For example, mBusy "0"=1234 with caller pid 5678
            // logs and continues.
            Integer busyProcess = mBusy.get(cameraId);
            if (busyProcess != null && busyProcess != 0 && busyProcess != callingInfo.pid) {
                VcsLog.warnFormat(TAG, "camera %s is still busy", cameraId);
            }

            // The client constructor marks the id busy with the caller pid and links to the
            // callback binder's death.
            client = new VirtualCamera2Client(
                    context,
                    this,
                    callback,
                    cameraId,
                    facing,
                    width,
                    callingInfo.packageName,
                    callingInfo.activityName,
                    callingInfo.uid,
                    callingInfo.pid,
                    sessionCloudInfo);

            mClients.put(cameraId, client);

            VcsLog.debugFormat(TAG, "connect X (uid %d, pid %d): succeed", callingInfo.uid, callingInfo.pid);
        } finally {
            mServiceLock.unlock();
        }

        return client;
    }

    @Override
    public String[] getVirtualCameraIdList() {
        return mVirtualCameraIds;
    }

    @Override
    public CameraDesc getCameraInfo(String cameraId) {
        return null;
    }

    @Override
    public SupportedStreamConfiguration[] getSupportedStreamConfigurations(String cameraId) {
        return new SupportedStreamConfiguration[0];
    }

    private int getCameraBusyPid(String cameraId) {
        mServiceLock.lock();
        try {
            // Unknown ids read as 0, the same value as a free camera.
            final Integer pid = mBusy.get(cameraId);
            return pid != null ? pid : 0;
        } finally {
            mServiceLock.unlock();
        }
    }

    private void setVirtualCameraBusy(String cameraId, int pid) {
        mServiceLock.lock();
        try {
            mBusy.put(cameraId, pid);
        } finally {
            mServiceLock.unlock();
        }
    }

    private void setVirtualCameraFree(String cameraId) {
        mServiceLock.lock();
        try {
            mBusy.put(cameraId, 0);
        } finally {
            mServiceLock.unlock();
        }
    }

    private void removeClient(VirtualCamera2Client client) {
        mServiceLock.lock();
        try {
            // Removes the entry only while it still maps to this exact client, so closing a client
            // that was already replaced does not drop its successor from mClients.
            if (mClients.get(client.mCameraId) == client) {
                mClients.remove(client.mCameraId);
            }
        } finally {
            mServiceLock.unlock();
        }
    }

    /**
     * Provider-side camera session that ties the VirtualCamera2 base to the provider's bookkeeping
     * and closes itself when the caller's callback binder dies.
     */
    public static final class VirtualCamera2Client extends VirtualCamera2 implements IBinder.DeathRecipient {

        private static final String TAG = "VirtualCamera2Client";

        private final VirtualCameraProvider mVirtualCameraProvider;

        public VirtualCamera2Client(
                Context context,
                VirtualCameraProvider provider,
                IVirtualCameraCallback callback,
                String cameraId,
                int facing,
                int width,
                String callingAppName,
                String callingActivityName,
                int callingUid,
                int callingPid,
                SessionCloudInfo sessionCloudInfo) {
            super(context,
                    callback,
                    cameraId,
                    facing,
                    width,
                    callingAppName,
                    callingActivityName,
                    callingUid,
                    callingPid,
                    sessionCloudInfo);

            VcsLog.debugFormat(TAG, "initialized (this %d)", this.hashCode());
            mVirtualCameraProvider = provider;
            // Takes mServiceLock again; because the lock is reentrant, this works when the
            // constructor runs inside open's locked section.
            provider.setVirtualCameraBusy(cameraId, callingPid);

            try {
                // linkToDeath throws when the remote binder is already dead. The failure is only
                // logged, so such a client gets no binderDied call and must be closed explicitly.
                callback.asBinder().linkToDeath(this, 0);
            } catch (RemoteException e) {
                VcsLog.warn(TAG, "failed to linkToDeath");
            }
        }

        @Override
        public void binderDied() {
            VcsLog.debug(TAG, "binderDied E");
            // Called when the caller's process goes away, releasing the camera just as an explicit
            // close would.
            close();
            VcsLog.debug(TAG, "binderDied X");
        }

        @Override
        public void close() {
            VcsLog.debug(TAG, "disconnect E");
            try {
                // The client leaves mClients and the id is freed before the base class closes, and
                // the death link is removed last. Any exception skips the remaining steps and is
                // only logged.
                mVirtualCameraProvider.removeClient(this);
                mVirtualCameraProvider.setVirtualCameraFree(mCameraId);
                super.close();
                mVirtualCameraCallback.asBinder().unlinkToDeath(this, 0);
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "failed to disconnect", e);
            }
            VcsLog.debug(TAG, "disconnect X");
        }

        public int getCameraBusyPid() {
            // Reads the provider's busy table for this client's id, returning 0 when the camera is
            // free.
            return mVirtualCameraProvider.getCameraBusyPid(mCameraId);
        }
    }
}
