/*
 * Runs the bound service through which apps open virtual cameras. onCreate initialises the app
 * context, registers the P2P and car channel listeners and builds VirtualCameraBinder. That binder
 * parses the camera metadata once into a characteristics map whose keys become the fixed list of
 * camera ids. connect checks the id, the caller's package and the authorisation rules, then
 * replaces any existing Client for that camera while holding one ReentrantLock. The clients and
 * cameraPids maps, guarded by that lock, record which Client holds each camera and which pid
 * claimed it, with 0 meaning free. Client.disconnect and binderDied undo both entries.
 */
package com.xiaomi.vtcamera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.camera.companion.AppEntityInfo;
import com.xiaomi.camera.companion.IVirtualCamera;
import com.xiaomi.camera.companion.IVirtualCameraClient;
import com.xiaomi.camera.companion.IVirtualCameraService;
import com.xiaomi.vtcamera.cloud.RulesConfig;
import com.xiaomi.vtcamera.dist.DistCameraProvider;
import com.xiaomi.vtcamera.rpc.rmicontract.MetaParser;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class VirtualCameraService extends Service {
    private static final String TAG = "VirtualCameraService";

    /**
     * The same listener instances are passed to register and to unregister, so onDestroy removes
     * exactly what onCreate added.
     */
    private final ChannelEventListener mP2PServerListener = new VirtualCameraP2pListener();
    private final ChannelEventListener mCarServerListener = new VirtualCameraCarListener();
    /**
     * Created at the end of onCreate and returned from onBind; it is null until onCreate has run.
     */
    private VirtualCameraBinder mVirtualCameraService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VcsLog.debug(TAG, "onBind");
        return mVirtualCameraService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VcsLog.debug(TAG, "onCreate");

        // 确保在使用前被初始化
        MiVirtualCameraServiceApp.init(getApplication());
        // 注册服务端通道监听
        ChannelManager.getInstance().registerServerListener("cameraP2P", mP2PServerListener);
        // Both listeners call MiVirtualCameraServiceApp.getAppContext() when they show a toast, so
        // the app must be initialised before they are registered.
        ChannelManager.getInstance().registerServerListener("cameraCar", mCarServerListener);
        // Building the binder parses the camera metadata. An IllegalArgumentException from a
        // malformed configuration propagates out of onCreate.
        mVirtualCameraService = new VirtualCameraBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChannelManager.getInstance().unregisterServerListener("cameraP2P", mP2PServerListener);
        ChannelManager.getInstance().unregisterServerListener("cameraCar", mCarServerListener);
        VcsLog.debug(TAG, "onDestroy");
    }

    // IVirtualCameraService interface
    public final class VirtualCameraBinder extends IVirtualCameraService.Stub {
        /**
         * Guards clients and cameraPids. It must be reentrant because connect holds it while
         * calling Client.disconnect, which takes it again on the same thread in removeClient and
         * initCameraPid.
         */
        public final ReentrantLock lock = new ReentrantLock();
        /**
         * Maps each camera id to the attribute string from MetaParser.toAttrString. It is filled
         * once in the constructor and only read afterwards.
         */
        public final HashMap<String, String> characteristics = new HashMap<>();
        /**
         * Holds one Client per camera id. connect overwrites the entry, and removeClient drops it
         * by identity.
         */
        public final HashMap<String, Client> clients = new HashMap<>();
        /**
         * Maps each camera id to the pid that holds it, with 0 meaning free. Every known id gets
         * an entry at construction.
         */
        public final HashMap<String, Integer> cameraPids = new HashMap<>();

        // IVirtualCameraService interface
        @Override
        public final String[] getVirtualCameraIdList() {
            return cameraIds;
        }

        @Override
        public final String getVirtualCameraCharacteristics(String cameraId) {
            // An unknown camera id yields an empty string rather than null.
            return characteristics.getOrDefault(cameraId, "");
        }

        /**
         * Scans every entry and removes each one whose value is this exact Client object, compared
         * by reference. Removal goes through the iterator so the map can change during the scan.
         * Entries held by other Client objects are left in place.
         */
        public static void removeClient(VirtualCameraBinder service, Client client) {
            VcsLog.debugFormat(TAG, "removeClient E: from (pid %d)", Binder.getCallingPid());
            service.lock.lock();
            try {
                Iterator<Map.Entry<String, Client>> iter = service.clients.entrySet().iterator();
                while (iter.hasNext()) {
                    VirtualCameraClientBase client1 = (VirtualCameraClientBase) iter.next().getValue();
                    if (client1 == null) {
                        continue;
                    }
                    if (client1 == client) {
                        VcsLog.debug(TAG, "removeClient: clear camera " + client1.mCameraId);
                        iter.remove();
                    }
                }
            } finally {
                service.lock.unlock();
            }
            VcsLog.debugFormat(TAG, "removeClient X from (pid %d)", Binder.getCallingPid());
        }

        /**
         * Marks the camera free by storing pid 0. The constructor also uses it to create the entry
         * for each id.
         */
        public final void initCameraPid(String cameraId) {
            this.lock.lock();
            try {
                this.cameraPids.put(cameraId, 0);
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Overwrites any earlier pid for the camera. The Client constructor calls it, so creating
         * a Client claims the camera for that pid.
         */
        public static void markCameraBusy(VirtualCameraBinder service, String cameraId, int pid) {
            service.lock.lock();
            try {
                service.cameraPids.put(cameraId, pid);
            } finally {
                service.lock.unlock();
            }
        }

        /**
         * Set once in the constructor from the characteristics keys, and connect accepts only
         * these ids. Their order follows HashMap iteration, not the order in the metadata.
         */
        public final String[] cameraIds;

        public VirtualCameraBinder() {
            loadCharacteristics();
            cameraIds = characteristics.keySet().toArray(new String[0]);
            for (String cameraId : cameraIds) {
                initCameraPid(cameraId);
            }
        }

        public final void loadCharacteristics() {
            // DistCameraProvider supplies the metadata as JSON text, and its top level must be an
            // array.
            JsonElement jsonElement = JsonParser.parseString(DistCameraProvider.getMetaData(VirtualCameraService.this));
            if (!jsonElement.isJsonArray()) {
                throw new IllegalArgumentException("Invalid camera configuration file");
            }
            JsonArray cameras = jsonElement.getAsJsonArray();
            if (cameras.size() != 1 && !cameras.get(0).isJsonObject()) {
                throw new IllegalArgumentException("Invalid camera configuration file");
            }
            // Only element 0 is read; any later array elements are ignored.
            JsonObject camera = cameras.get(0).getAsJsonObject();

            // A missing dhType key makes get return null, and this line then throws
            // NullPointerException. Any value other than the string "2" is rejected.
            String owner = camera.get("dhType").getAsString();
            if (!"2".equals(owner)) {
                throw new IllegalArgumentException("Invalid camera configuration file");
            }

            JsonObject jsonAttr = camera.getAsJsonObject("attr");
            // The attr object is serialised back to text for MetaParser. A null result or a null
            // attribute list leaves characteristics empty, so cameraIds is empty and connect
            // rejects every id.
            MetaData attr = MetaParser.fromJson(jsonAttr.toString());
            if (attr != null && attr.attributes != null) {
                for (MetaAttribute attribute : attr.attributes) {
                    // Each key is the attribute's cameraId as text; for example, cameraId 0
                    // becomes key "0". If two attributes share an id, only the later one is kept.
                    characteristics.put(String.valueOf(attribute.cameraId), MetaParser.toAttrString(attribute));
                }
            }
        }

        @Override
        public final IVirtualCamera connect(IVirtualCameraClient cameraClient,
                                      String cameraId, int maxImages,
                                      int imageFormat, int rotation, int options, AppEntityInfo appInfo) {

            // appInfo must be non-null, because its packageName is read here before any check
            // runs.
            VcsLog.debugFormat(TAG, "connect E (id %s, pid %d, pkg %s)",
                    cameraId, Binder.getCallingPid(), appInfo.packageName);

            // The id must be one parsed from the metadata. A null, empty or unknown id makes
            // connect return null to the app instead of throwing.
            if (cameraId == null || cameraId.isEmpty() || !Arrays.asList(cameraIds).contains(cameraId)) {
                VcsLog.errorFormat(TAG, "connect X (pid %d) rejected (invalid cameraId: %s)",
                        Binder.getCallingPid(), cameraId);
                return null;
            }

            // Permission check
            final PackageManager pm = VirtualCameraService.this.getPackageManager();
            // The package list comes from the caller's UID as the system reports it. The
            // self-declared appInfo.packageName is accepted only if it is one of the packages
            // sharing that UID.
            final String[] packages = pm.getPackagesForUid(getCallingUid());
            boolean matched = false;
            if (packages == null || packages.length == 0) {
                VcsLog.errorFormat(TAG, "connect X (pid %d) denied (package name not found)",
                        Binder.getCallingPid());
                return null;
            }
            for (String candidate : packages) {
                if (candidate != null && candidate.equals(appInfo.packageName)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                VcsLog.errorFormat(TAG, "connect X (pid %d) denied (package names do not match)",
                        Binder.getCallingPid());
                return null;
            }

            // The rules check runs on the package name only after that name has been tied to the
            // caller's UID above.
            boolean pass = RulesConfig.getInstance(VirtualCameraService.this).isAuthorised(
                    cameraId, 1, appInfo);
            if (!pass) {
                VcsLog.errorFormat(TAG, "connect X (pid %d) denied (package not authorised: %s)",
                        Binder.getCallingPid(), appInfo.packageName);
                return null;
            }

            Client client; // returned client
            this.lock.lock();
            try {
                // 如果已经有其他视频流正在独占占用相机
                if (this.clients.get(cameraId) != null) {
                    Client oldClient = this.clients.get(cameraId);
                    if (oldClient != null) {
                        if (cameraClient.asBinder() == oldClient.mVirtualCameraClient.asBinder()) {
                            VcsLog.debugFormat(TAG, "connect (pid %d): same client", Binder.getCallingPid());
                        } else {
                            VcsLog.warnFormat(TAG, "connect (pid %d): existing client", Binder.getCallingPid());
                        }

                        // This runs while the lock is held. Client.disconnect re-enters the lock
                        // through removeClient and initCameraPid, which normally clears the old
                        // entry and resets the pid to 0 before the new Client is created.
                        oldClient.disconnect();
                    }
                }
                // A camera still marked by another pid is only logged and does not block the new
                // connection. For example, after old pid 100 is reset to 0 above, caller 200 sees
                // 0 and gets no warning.
                Integer usedByCamera = this.cameraPids.get(cameraId);
                if (usedByCamera != null && usedByCamera != 0 && usedByCamera != Binder.getCallingPid()) {
                    VcsLog.warnFormat(TAG, "connect (pid %d): camera %s is still busy",
                            Binder.getCallingPid(), cameraId);
                }
                // Creating the Client stores the calling pid in cameraPids and links to the death
                // of the client binder.
                client = new Client(VirtualCameraService.this.getApplicationContext(), this /*cameraService*/,
                        cameraClient /*cameraClient*/, cameraId, maxImages, imageFormat, appInfo.packageName,
                        appInfo.activityName, rotation, Binder.getCallingPid());

                // register client in global client list
                this.clients.put(cameraId, client);
                VcsLog.debugFormat(TAG, "connect X (pid %d)", Binder.getCallingPid());
            } finally {
                this.lock.unlock();
            }

            // The Client itself is the IVirtualCamera that the app receives.
            return client;
        }
    }

    /**
     * Per-connection object returned to the app. It ties one camera id to one client process, and
     * as a death recipient it tears itself down when that process dies.
     */
    public static final class Client extends VirtualCameraClientBase implements IBinder.DeathRecipient {
        private static final String TAG = "VirtualCameraService::Client";

        /**
         * Back-reference used to update the shared clients and cameraPids maps under the binder's
         * lock.
         */
        private final VirtualCameraBinder mVirtualCameraService;

        public Client(Context context, VirtualCameraBinder service,
                      IVirtualCameraClient client, String cameraId, int maxImage, int imageFormat,
                      String packageName, String activityName, int rotation, int pid) {
            super(context, client, cameraId, maxImage, imageFormat, packageName, activityName, rotation, pid);
            VcsLog.debugFormat(TAG, "initialized (this %d)", this.hashCode());
            mVirtualCameraService = service;

            // lock camera to this client
            VirtualCameraBinder.markCameraBusy(mVirtualCameraService, cameraId, pid);
            // A RemoteException here means the client binder is already dead. It is only logged,
            // and construction finishes without a death link.
            try {
                mVirtualCameraClient.asBinder().linkToDeath(this, 0);
            } catch (RemoteException e) {
                VcsLog.warn(TAG, "failed to linkToDeath");
            }
        }

        /**
         * Compares the binder caller's pid with the pid recorded at connect. A mismatch is logged,
         * and the method returns true in both cases.
         */
        private boolean checkPid() {
            final int callingPid = Binder.getCallingPid();
            if (callingPid == mClientPid) {
                return true;
            }

            VcsLog.warnFormat(TAG, "attempt to use a locked virtual camera from a different "
                    + "process (old pid %d, new pid %d)", mClientPid, callingPid);
            // Force allow this client to access the resource
            return true;
        }

        @Override
        public void disconnect() {
            // Captured for logging. When connect disconnects an old client, this is the new
            // caller's pid, because the call happens inside that binder transaction.
            int callingPid = Binder.getCallingPid();
            VcsLog.debugFormat(TAG, "disconnect E (pid %d)", callingPid);
            try {
                if (!checkPid()) {
                    VcsLog.warn(TAG, "different client - don't disconnect");
                    return;
                }

                // Check if this client has already disconnected
                if (mClientPid <= 0) {
                    VcsLog.warnFormat(TAG, "camera is unlocked (mClientPid = %d), don't tear down", mClientPid);
                    return;
                }
                // Teardown runs in this order: remove this Client from the clients map, mark the
                // camera free, release the base resources, then unlink the death recipient. A
                // non-positive mClientPid above is treated as already unlocked, so none of these
                // steps run.
                VirtualCameraBinder.removeClient(mVirtualCameraService, this);
                mVirtualCameraService.initCameraPid(mCameraId);
                super.disconnect();
                mVirtualCameraClient.asBinder().unlinkToDeath(this, 0);
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "failed to disconnect", e);
            }
            VcsLog.debugFormat(TAG, "disconnect X (pid %d)", callingPid);
        }

        /**
         * Binder calls this when the linked client binder dies. It reuses disconnect for the
         * cleanup.
         */
        @Override
        public void binderDied() {
            // automatically called to clean up resource
            int callingPid = Binder.getCallingPid();
            VcsLog.debugFormat(TAG, "binderDied E (pid %d, this %d)", callingPid, this.hashCode());

            // call disconnect associated with this process
            mClientPid = callingPid;
            // mClientPid is overwritten with the pid that Binder reports for this callback before
            // disconnect runs, so the pid checks inside disconnect compare against that value.
            disconnect();
            VcsLog.debugFormat(TAG, "binderDied X (pid %d, this %d)", callingPid, this.hashCode());
        }

        /**
         * Reads the pid recorded for this client's camera under the shared lock. It returns 0 when
         * the camera is free or the id has no entry.
         */
        public int getCameraBusyPid() {
            VirtualCameraBinder service = this.mVirtualCameraService;
            String cameraId = mCameraId;
            service.lock.lock();
            try {
                Integer pid = service.cameraPids.get(cameraId);
                return pid == null ? 0 : pid;
            } finally {
                service.lock.unlock();
            }
        }
    }
}
