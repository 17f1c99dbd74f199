/*
 * Exposes an IMcs binder through which other apps cast media and start screen mirroring. Each
 * binder method first calls verifyCallerAllowed and then resolves the calling package. Media
 * commands go to the MelmeZa manager when the caller supports it and a MelmeZa cast is running,
 * and otherwise to the CastClient kept for that caller in CallerClientList. Mirror scan, mirror
 * connect, disconnect and scan-list requests go through DrariRoServerService, which onCreate
 * binds. Until that binding is up, these requests are stored in pending fields, and
 * onServiceConnected replays them. A CTA receiver starts or cancels the content scan, and the
 * death of a delegate's binder stops and disconnects that caller.
 */
package com.drariro.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import app.caller.CallerClientList;
import app.caller.CallerClientListener;
import app.caller.ClientRegistry;
import app.caller.MiracastManager;
import com.drariro.data.sp.PrefWrapper;

import cast.CastClient;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;
import com.drariro.api.v1.aidl.IMcsDeviceListener;
import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.api.v1.aidl.IMcsOpenMiracastListener;
import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.media.melmeza.MediaSessionManager2;
import com.drariro.server.media.melmeza.MelmeZaMediaSupport;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.receiver.DrariroCtaReceiver;
import com.drariro.util.CastCondition;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.miui.quasanix.bonjour.BonjourAdmin;
import com.miui.wifidisplay.MiracastAdmin;

import device3.DeviceType2;
import device3.DeviceWrap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tracking2.TrackerManager;
import whitelist.ClientWhiteList;

/**
 * Bound service behind the IMcs binder API: it checks each caller, routes cast commands to a
 * per-caller CastClient or the MelmeZa manager, and queues some requests until DrariRoServerService
 * is connected.
 */
public class ClientService extends Service {
    /**
     * Main-looper handler. Non-zero cast-condition codes are posted through it so
     * CastCondition.handleCastCondition runs on the main thread even when the check ran on a
     * binder thread.
     */
    private Handler mainHandler;

    /**
     * Stores each caller's IMcsDataSource and IMcsDelegate, keyed by the name from
     * resolveCallerPackage. connect reads both when it builds a new CastClient, and the MelmeZa
     * paths read the delegate.
     */
    private ClientRegistry clientRegistry = null;
    /**
     * Set by setDeviceName. connect copies it only into CastClients it creates, so the last value
     * written by any caller is the one used.
     */
    private String deviceName = null;
    private BroadcastReceiver ctaReceiver = null;
    /**
     * True from onBind until onUnbind. startContentScan does nothing while it is false.
     */
    private boolean clientBound = false;
    /**
     * Seeded from preferences in registerCtaReceiver and then changed by the CTA broadcasts.
     * Together with clientBound it gates startContentScan.
     */
    private boolean ctaAgreed = false;
    /**
     * Maps a package name to its Signature and is shared by isSameSignature and isInWhiteList.
     * Both methods synchronize on this service, and onDestroy clears the map under the same lock.
     * A failed lookup is stored as null, which reads as a miss, so it is fetched again on the next
     * call.
     */
    private HashMap signatureCache = new HashMap();
    /**
     * Maps a package name to its signature hash. isInWhiteList reads it, and onDestroy clears it.
     */
    private HashMap packageHashCache = new HashMap();
    /**
     * Maps a caller name to the wall-clock time in ms of its last accepted zoomPhoto. It is
     * concurrent because binder calls from different callers arrive on different binder threads.
     */
    private final ConcurrentHashMap invokeTimes = new ConcurrentHashMap();

    /**
     * Local DrariRoServerService. It is null until onServiceConnected, and again after
     * onServiceDisconnected or onDestroy. Each method that uses it checks for null first and then
     * either queues the request or returns a failure value.
     */
    private DrariRoServerService serverService;
    /**
     * Result of bindService in onCreate. onDestroy calls unbindService only while it is true.
     */
    private boolean bindSucceeded = false;
    /**
     * Set by showScanList while serverService is null. The caller and displayFlag fields hold that
     * call's arguments for the replay in onServiceConnected, and dismissScanList clears the flag.
     */
    private boolean pendingShowScanList = false;
    private String caller;
    private int displayFlag;
    /**
     * Set by startWifiDisplayScan while the server is unbound, with pendingMirrorCaller naming the
     * caller. stopWifiDisplayScan clears it before the replay can happen.
     */
    private boolean pendingMirrorScan = false;
    /**
     * Set by startContentScan while the server is unbound. cancelContentScan clears it.
     */
    private boolean pendingContentScan = false;
    private String pendingMirrorCaller;

    /**
     * These three fields store a connectWifiDisplay request made while the server is unbound. A
     * later request overwrites an earlier one, so only the last is replayed.
     */
    private String pendingConnectCaller;
    private DeviceWrap pendingConnectInfo;
    private boolean mirrorConnectPending = false;
    /**
     * Set by disconnectWifiDisplay while the server is unbound. It is replayed as
     * stopMirrorConnect("content_scan") rather than with the caller's name.
     */
    private boolean pendingMirrorDisconnect = false;

    /**
     * Created in onCreate and released in onDestroy. Most routing conditions test it for null, but
     * the play and startShow paths only check MelmeZa support and casting state.
     */
    private MediaSessionManager2 melmezaManager;
    /**
     * Non-empty only while binderDied is running. In that window stopPlay, stopShow and disconnect
     * act for this package instead of resolving the binder caller. Outside a transaction,
     * Binder.getCallingUid reports this process's own uid, so resolving would not name the dead
     * caller.
     */
    private String pendingDisconnectCaller;

    /**
     * Replays queued requests in a fixed order: content scan, mirror scan, show scan list, mirror
     * connect, mirror disconnect. Each flag is cleared after its replay.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DrariRoLog.logInfoWithTag("ML::Mcs", "onServiceConnected");
            // The cast assumes DrariRoServerService is in this process and returns its local
            // CallbackBinder.
            serverService = ((DrariRoServerService.CallbackBinder) iBinder).getService();
            // serverService is set by now, so startContentScan runs the scan instead of queueing
            // it again. It still requires clientBound and ctaAgreed.
            if (pendingContentScan) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "start pending content scan");
                startContentScan();
                pendingContentScan = false;
            }
            if (pendingMirrorScan) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "start pending mirror scan");
                serverService.startMirrorScanBinary(pendingMirrorCaller, 15);
                pendingMirrorScan = false;
            }
            if (pendingShowScanList) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "start pending show scan list");
                serverService.showScanList(1, caller, displayFlag);
                pendingShowScanList = false;
            }
            // Needs both the flag and the stored DeviceWrap. The same scan-availability and
            // location-permission check as connectWifiDisplay runs before connecting.
            if (mirrorConnectPending && pendingConnectInfo != null) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "start pending connect mirror cast");
                if (!serverService.isScanAvailable() || !serverService.requestLocationPermission()) {
                    // A failed check drops the queued connect without retrying it. The return
                    // below also skips the pending mirror disconnect, which stays queued for the
                    // next connection.
                    mirrorConnectPending = false;
                    return;
                }
                serverService.startMirrorConnect(pendingConnectCaller, pendingConnectInfo, 0);
                mirrorConnectPending = false;
            }
            if (pendingMirrorDisconnect) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "start pending disconnect mirror cast");
                serverService.stopMirrorConnect("content_scan");
                pendingMirrorDisconnect = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DrariRoLog.logInfoWithTag("ML::Mcs", "onServiceDisconnected");
            // The pending flags are left as they are. Requests queued from now on are replayed if
            // onServiceConnected fires again.
            serverService = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The returned McsImpl has no fields of its own. Every piece of state it touches belongs
        // to this service instance.
        DrariRoLog.logDebug("ML::Mcs", "onBind");
        // Enables startContentScan. A CTA agree broadcast that arrives before any bind does not
        // start a scan.
        clientBound = true;
        return new McsImpl();
    }

    @Override
    public void onCreate() {
        DrariRoLog.logDebug("ML::Mcs", "onCreate");
        super.onCreate();
        // BIND_AUTO_CREATE creates DrariRoServerService if it is not running. A true result only
        // means the bind was accepted, and serverService arrives later in onServiceConnected.
        bindSucceeded = bindService(new Intent(this, DrariRoServerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        DrariRoLog.logInfoWithTag("ML::Mcs", "bind service implement: " + bindSucceeded);
        clientRegistry = new ClientRegistry();
        // onCreate runs on the main thread, and receiver and ServiceConnection callbacks are also
        // delivered there. So none of them can run before mainHandler and melmezaManager are
        // assigned below.
        registerCtaReceiver();
        // Assigned after registerCtaReceiver. The receiver's callback runs on the main thread and
        // cannot fire before onCreate returns, so startContentScan always finds the handler set.
        mainHandler = new Handler(Looper.getMainLooper());
        melmezaManager = new MediaSessionManager2();
    }

    @Override
    public void onDestroy() {
        DrariRoLog.logDebug("ML::Mcs", "onDestroy");
        CallerClientList.getInstance().disposeAll();
        // Uses the same lock as isSameSignature and isInWhiteList, so no signature check can be
        // mid-lookup while the maps are cleared.
        synchronized (this) {
            signatureCache.clear();
            packageHashCache.clear();
        }

        if (bindSucceeded) {
            unbindService(serviceConnection);
            bindSucceeded = false;
            // Nulls the reference immediately, because unbindService does not call
            // onServiceDisconnected.
            serverService = null;
        }
        MiracastAdmin.getInstance().stopConnectThread();
        if (ctaReceiver != null) {
            unregisterReceiver(ctaReceiver);
        }
        DeviceManager2.getInstance().unregisterAllListeners();
        MiracastManager.getInstance().setScanListCallback(null);
        if (clientRegistry != null) {
            clientRegistry.clear();
        }
        if (melmezaManager != null) {
            melmezaManager.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DrariRoLog.logDebug("ML::Mcs", "onUnbind");
        // Stops future content scans from starting. A scan that is already running is not
        // cancelled here.
        clientBound = false;
        return super.onUnbind(intent);
    }

    /**
     * Throws SecurityException, which Binder passes back to the remote caller. Checks run cheapest
     * first. Pass: uid with app id 1000 in any user (1001000 % 100000 = 1000) or this process's
     * own uid. Pass: a system app. Pass: signed like "com.drariro.service". Pass: a whitelisted
     * signature hash.
     */
    private void verifyCallerAllowed() {
        boolean isAllow;
        int uid = Binder.getCallingUid();
        int myuid = Process.myUid();
        if (uid % 100000 == 1000 || uid == myuid) {
            return;
        }

        // When several packages share the uid, only the first one in the returned array is checked
        // by the steps below.
        String[] packages = getPackageManager().getPackagesForUid(uid);
        String callerPackage = null;
        if (packages != null && packages.length > 0) {
            callerPackage = packages[0];
        }

        PackageInfo selfPackageInfo = CommonUtil2.getPackageInfoSafe(getApplicationContext(), callerPackage);
        isAllow = selfPackageInfo != null && ((selfPackageInfo.applicationInfo.flags & 1) != 0);// FLAG_SYSTEM
        if (isAllow) {
            return;
        }

        // Passes a caller signed with the same certificate as com.drariro.service. Both lookups go
        // through the shared signatureCache.
        isAllow = isSameSignature(getApplicationContext(), "com.drariro.service", callerPackage);
        if (isAllow) {
            return;
        }

        // The last check and the only one that throws. A null callerPackage fails here too.
        isAllow = isInWhiteList(getApplicationContext(), callerPackage);
        if (!isAllow) {
            throw new SecurityException("Uid " + uid + " is not allowed to call DrariRoCast.");
        }
    }

    /**
     * Returns false if either name is null or the first package's signature cannot be found.
     * Otherwise it returns Signature.equals, which compares the encoded bytes. For example, an
     * uninstalled pkg2 caches a null s2, and s1.equals(null) is false.
     */
    private synchronized boolean isSameSignature(Context context, String pkg1, String pkg2) {
        if (pkg1 == null || pkg2 == null) {
            return false;
        }
        Signature s1 = (Signature) signatureCache.get(pkg1);
        if (s1 == null) {
            s1 = CommonUtil2.getPackageSignature(context, pkg1);
            signatureCache.put(pkg1, s1);
        }
        Signature s2 = (Signature) signatureCache.get(pkg2);
        if (s2 == null) {
            s2 = CommonUtil2.getPackageSignature(context, pkg2);
            signatureCache.put(pkg2, s2);
        }
        if (s1 == null || !s1.equals(s2)) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the hash list that ClientWhiteList.signaturesByPackage holds for the package. It
     * then checks whether the hex hash from CommonUtil2.md5HexBytes of the caller's cached
     * signature equals any entry, ignoring case.
     */
    private synchronized boolean isInWhiteList(Context context, String callerPackage) {
        if (callerPackage == null || !ClientWhiteList.signaturesByPackage.containsKey(callerPackage)) {
            return false;
        }

        try {
            String[] whiteListSigHashs = (String[]) ClientWhiteList.signaturesByPackage.get(callerPackage);
            Signature sig = (Signature) signatureCache.get(callerPackage);
            if (sig == null) {
                sig = CommonUtil2.getPackageSignature(context, callerPackage);
                signatureCache.put(callerPackage, sig);
            }

            String callerSigHash = (String) packageHashCache.get(callerPackage);
            if (callerSigHash == null) {
                // If no signature is found, the hash stays null. equalsIgnoreCase(null) is false
                // for every entry, so the method falls through to false.
                callerSigHash = sig != null ? CommonUtil2.md5HexBytes(sig.toByteArray()) : null;
            }

            // Linear scan with an early return on the first match. An empty array yields false.
            for (int i = 0; i < whiteListSigHashs.length; i++) {
                if (whiteListSigHashs[i].equalsIgnoreCase(callerSigHash)) {
                    return true;
                }
            }

        } catch (Exception e) {
            DrariRoLog.logInfoWithTag("ML::Mcs", "catch checkWhiteList error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Must run on the binder thread while a transaction is active, or Binder.getCallingUid and
     * getCallingPid describe this process instead. The result becomes the key in CallerClientList
     * and ClientRegistry, so it must match across calls from one app.
     */
    private String resolveCallerPackage() {
        String callerPackageName = null;
        int uid = Binder.getCallingUid();
        PackageManager pkgManager = this.getPackageManager();
        String[] packages = pkgManager.getPackagesForUid(uid);
        // With exactly one package for the uid, that name is used directly. A shared uid with
        // several packages, or an unknown uid, falls through to the pid lookup below.
        if (packages != null && packages.length == 1) {
            callerPackageName = packages[0];
        } else {
            // Finds the running process whose pid matches the caller's pid and uses its process
            // name. For example, a caller pid running "com.a:remote" yields "com.a:remote" rather
            // than a package name.
            int pid = Binder.getCallingPid();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcess = am.getRunningAppProcesses();
            if (runningProcess != null && runningProcess.size() > 0) {
                Iterator iterator = runningProcess.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (info.pid == pid) {
                        callerPackageName = info.processName;
                        break;
                    }
                }
            }

            // Last resort, used when no running process matches. getNameForUid can return a
            // shared-uid name or null.
            if (callerPackageName == null) {
                callerPackageName = pkgManager.getNameForUid(uid);
            }
        }
        return callerPackageName;
    }

    private void registerCtaReceiver() {
        // Reads the stored consent first, so ctaAgreed matches preferences before any broadcast
        // arrives.
        ctaAgreed = PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext());
        ctaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Agree sets the flag and tries to start the content scan. startContentScan still
                // requires a bound client and queues the scan if the server is not connected.
                if ("drariro.action.cta.agree".equals(action) || "drariro.action.permission.location.agree".equals(action)) {
                    DrariRoLog.logInfoWithTag("ML::Mcs", "CTA privacy receive agree");
                    ctaAgreed = true;
                    startContentScan();
                } else if ("drariro.action.cta.reject".equals(action) || "drariro.action.permission.location.reject".equals(action)) {
                    DrariRoLog.logInfoWithTag("ML::Mcs", "CTA privacy receive reject");
                    ctaAgreed = false;
                    cancelContentScan();
                    MiracastManager.getInstance().setScanListCallback(null);
                }

            }
        };
        // The filter lists only the two CTA actions. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("drariro.action.cta.agree");
        filter.addAction("drariro.action.cta.reject");
        registerReceiver(ctaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns without queueing unless a client is bound and CTA is agreed. With both true but the
     * server unbound, it queues the scan through pendingContentScan. A non-zero condition code is
     * handled on the main thread and no scan starts.
     */
    private void startContentScan() {
        if (clientBound && ctaAgreed) {
            if (serverService == null) {
                pendingContentScan = true;
                return;
            }
            int code = CastCondition.checkCastConditions();
            if (code != 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CastCondition.handleCastCondition(code);
                    }
                });
                return;
            }
            serverService.startContentScan("content_scan", 16);
        }
    }

    /**
     * When the server is unbound, nothing has started yet, so dropping the queued request is
     * enough.
     */
    private void cancelContentScan() {
        if (serverService == null) {
            pendingContentScan = false;
            return;
        }
        serverService.stopContentScan("content_scan");
    }

    /**
     * Each method calls verifyCallerAllowed first, so a rejected uid gets a SecurityException
     * before any state changes. Most media methods return -4 when the caller has no CastClient.
     */
    public class McsImpl extends IMcs.Stub {
        @Override
        public int connect(String deviceId, int sessionId) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logInfoWithTag("ML::Mcs", "connect: deviceId: " + deviceId);

            PermissionActivity.checkPermissions(ClientService.this);
            String caller = resolveCallerPackage();
            TrackerManager.getInstance().recordStringEvent("content_cast_caller", caller);
            CastClient client;
            // MelmeZa takes the connection only if the caller supports it, a MelmeZa cast is already
            // running, and the manager exists. Otherwise a CastClient is used.
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.connectV1(deviceId, clientRegistry.getDelegate(caller));
            } else {
                // A new CastClient gets one CallerClientListener as both navigator and callback,
                // wired to the caller's stored data source and delegate. setDataSource and
                // setDelegate later rely on this to update the client in place.
                client = CallerClientList.getInstance().get(caller);
                if (client == null) {
                    IMcsDataSource ds = clientRegistry.getDataSource(caller);
                    IMcsDelegate dlgt = clientRegistry.getDelegate(caller);
                    CallerClientListener listener = new CallerClientListener(ClientService.this);
                    listener.setCurrentCaller(caller);
                    listener.setDataSource(ds);
                    listener.setDelegate(dlgt);
                    client = new CastClient(ClientService.this);
                    client.setDeviceName(deviceName);
                    client.setNavigator(listener);
                    client.setCallback(listener);
                } else if (client.isConnected()) {
                    DrariRoLog.logDebug("ML::Mcs", "client is already connected");
                    client.disconnect();
                }
                client.notifyPlayingChanged(false);
                // Stores the client under the caller before connecting, so the playback methods
                // find it by the same resolved name.
                CallerClientList.getInstance().setCurrent(caller, client);
                return client.connect(deviceId, sessionId);
            }
        }

        @Override
        public int connectWifiDisplay(String deviceName, String p2pMac, String wifiMac, IMcsMiracastConnectCallback callback) throws RemoteException {
            verifyCallerAllowed();
            MiracastManager.getInstance().setMiracastConnectCallback(callback);
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "direct miracast connect, caller:" + caller + ", deviceName: " + deviceName);
            DeviceWrap deviceInfo = new DeviceWrap(p2pMac, DeviceType2.MIRACAST);
            deviceInfo.setName(deviceName);
            deviceInfo.setP2pMac(p2pMac);
            deviceInfo.setWifiMac(wifiMac);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "direct miracast connect error, service is null");
                mirrorConnectPending = true;
                pendingConnectCaller = caller;
                pendingConnectInfo = deviceInfo;
                return -1;
            } else if (serverService.isScanAvailable() && serverService.requestLocationPermission()) {
                serverService.startMirrorConnect(caller, deviceInfo, 0);
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public int disconnect() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "disconnect");
            String caller;
            if (TextUtils.isEmpty(pendingDisconnectCaller)) {
                caller = resolveCallerPackage();
            } else {
                caller = pendingDisconnectCaller;
            }
            IMcsDelegate src = clientRegistry.getDelegate(caller);

            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.disconnectV1(src);
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.disconnect();
            }
        }

        @Override
        public int disconnectWifiDisplay() throws RemoteException {
            verifyCallerAllowed();
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "disconnectWifiDisplay, caller:" + caller);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "disconnectWifiDisplay error, service is null");
                pendingMirrorDisconnect = true;
                return -1;
            }
            serverService.stopMirrorConnect(caller);
            return 0;
        }

        @Override
        public void dismissScanList() throws RemoteException {
            verifyCallerAllowed();
            MiracastManager.getInstance().setScanListCallback(null);
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "dismissScanList, caller:" + caller);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "dismissScanList error, service is null");
                pendingShowScanList = false;
                return;
            }
            serverService.dismissScanList(1);
        }

        @Override
        public int getPlaybackDuration() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "getPlaybackDuration");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.getPlaybackDuration();
        }

        @Override
        public int getPlaybackProgress() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "getPlaybackProgress");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.getPlaybackProgress();
        }

        @Override
        public int getPlaybackRate() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "getPlaybackRate");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.getPlaybackRate();
        }

        @Override
        public int getVolume() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "getVolume");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.getVolume();
        }

        @Override
        public int rotatePhoto(String url, boolean left, float angle) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "rotatePhoto");
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.rotatePhoto(url, left, angle);
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.rotatePhoto(url, left, angle);
            }
        }

        @Override
        public void selectDevice(String deviceId, String engineId, String deviceName) throws RemoteException {
            verifyCallerAllowed();
            IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
            if (callback != null) {
                DrariRoLog.logDebug("ML::Mcs", "selectDevice " + engineId);
                callback.onSelectDevice(deviceId, engineId, deviceName);
            }
        }

        @Override
        public void setDataSource(IMcsDataSource ds) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setDataSource");
            String caller = resolveCallerPackage();
            // The MelmeZa data source is updated whenever the caller supports MelmeZa, even when no
            // MelmeZa cast is running.
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && melmezaManager != null) {
                melmezaManager.setDataSource(ds);
            }

            // Stored for clients built later by connect. A client that already exists gets the new
            // source through its listener below.
            clientRegistry.putDataSource(caller, ds);
            CastClient client = CallerClientList.getInstance().get(caller);
            if (client != null) {
                DrariRoLog.logDebug("ML::Mcs", String.format("%s is crashed, but client is exist, update data source", caller));
                // connect sets one CallerClientListener as the navigator, so this cast holds for
                // clients it created.
                CallerClientListener listener = (CallerClientListener) client.getNavigator();
                listener.setDataSource(ds);
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void setDelegate(IMcsDelegate src) throws RemoteException {
            verifyCallerAllowed();
            String caller = resolveCallerPackage();
            // For these three packages without CTA consent, starts the CTA activity.
            // CastCondition.ctaReceiver is static, so the receiver is registered only while that
            // field is null.
            if ((caller.equals("com.miui.video") || caller.equals("com.miui.videoplayer") || caller.equals("com.miui.player"))
                    && !PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext())) {
                Intent intent4Cta = new Intent("com.drariro.service.newCta");
                intent4Cta.putExtra("app_name", "drariroCastOther");
                intent4Cta.addFlags(268468224);
                startActivity(intent4Cta);
                if (null == CastCondition.ctaReceiver) {
                    CastCondition.ctaReceiver = new DrariroCtaReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.drariro.cast.action.cta");
                    registerReceiver(CastCondition.ctaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                }
            }
            DrariRoLog.logDebug("ML::Mcs", "setDelegate and linkToDeath:" + caller);
            if (src != null) {
                // The death recipient captures caller at setDelegate time, so it stops the app
                // that registered the delegate even if the name would resolve differently later.
                src.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            pendingDisconnectCaller = caller;
                            DrariRoLog.logInfoWithTag("ML::Mcs", "binderDied, set mPendingDeathCaller: " + pendingDisconnectCaller);
                            // The steps run in order, and an exception stops the rest.
                            // verifyCallerAllowed passes inside this callback because the calling
                            // uid is this process's own.
                            McsImpl.this.stopPlay();
                            McsImpl.this.stopShow();
                            McsImpl.this.disconnect();
                        } catch (Throwable e) {
                            DrariRoLog.logErrorWithThrowable("ML::Mcs", "catch binderDied throwable", e);
                        } finally {
                            // Restores the empty marker, which TextUtils.isEmpty treats as unset,
                            // even after a failure.
                            pendingDisconnectCaller = "";
                        }

                    }
                }, 0);
            }

            // Stored for clients built later. An existing client gets the delegate through the
            // callback listener that connect installed.
            clientRegistry.putDelegate(caller, src);
            CastClient client = CallerClientList.getInstance().get(caller);
            if (client != null) {
                DrariRoLog.logDebug("ML::Mcs", String.format("%s is crashed, but client is exist, update delegate", caller));
                CallerClientListener listener = (CallerClientListener) client.getCallback();
                listener.setDelegate(src);
            }
        }

        @Override
        public void setDeviceListener(IMcsDeviceListener listener) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setDeviceListener");
            DeviceManager2.getInstance().registerListener(listener);
        }

        @Override
        public void setDeviceName(String deviceName) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setDeviceName");
            ClientService.this.deviceName = deviceName;
        }

        @Override
        public int setPlaybackProgress(int progress) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setPlaybackProgress");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.setPlaybackProgress(progress);
        }

        @Override
        public int setPlaybackRate(int rate) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setPlaybackRate");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.setPlaybackRate(rate);
        }

        @Override
        public int setVolume(int volume) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "setVolume");
            String caller = resolveCallerPackage();
            CastClient client = CallerClientList.getInstance().get(caller);
            return client == null ? -4 : client.setVolume(volume);
        }

        @Override
        public int show(String url) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "show: " + url);
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.showPhoto(url);
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.show(url);
            }
        }

        @Override
        public void showScanList(IMcsScanListCallback listener, int displayFlag) throws RemoteException {
            verifyCallerAllowed();
            int code = CastCondition.checkCastConditions();
            if (code != 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CastCondition.handleCastCondition(code);
                    }
                });
                return;
            }
            MiracastManager.getInstance().setScanListCallback(listener);
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "showScanList, caller:" + caller + " displayFlag:" + displayFlag);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "showScanList error, service is null");
                pendingShowScanList = true;
                ClientService.this.caller = caller;
                ClientService.this.displayFlag = displayFlag;
                return;
            }
            serverService.showScanList(1, caller, displayFlag);
        }

        @Override
        public int startPlayAudio(String url, String title, int s, double c) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startPlayAudio: " + ": url=" + url + " title=" + title + " iPosition=" + s + " dPosition=" + c);
            String caller = resolveCallerPackage();
            // During a MelmeZa cast, play requests succeed without acting. melmezaManager is not
            // needed on this path.
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "melmeza start play audio, skip");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                if (client == null) {
                    return -4;
                } else {
                    client.notifyPlayingChanged(true);
                    return client.startPlayAudio(url, title, s, c);
                }
            }
        }

        @Override
        public int startPlayAudioEx(String localUrl, String title, String referer, int start, double opacity) {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startPlayAudioEx: url=" + localUrl + " title=" + title + " extra=" + referer + " iPosition=" + start + " dPosition=" + opacity);
            String caller = resolveCallerPackage();

            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "melmeza start play audio ex, skip");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.startPlayAudioEx(localUrl, title, referer, start, opacity);
            }
        }

        @Override
        public int startPlayVideo(String url, String title, int s, double c) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startPlayVideo");
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "melmeza start play video, skip");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                if (client == null) {
                    return -4;
                } else {
                    client.notifyPlayingChanged(true);
                    return client.startPlayVideo(url, title, s, c);
                }
            }
        }

        @Override
        public int startPlayVideoEx(String url, String title, String extra, int s, double c) {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startPlayVideoEx");
            String caller = resolveCallerPackage();

            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "melmeza start play video ex, skip");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.startPlayVideoEx(url, title, extra, s, c);
            }
        }

        @Override
        public int startShow() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startShow");
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "MediaPusherKt start photo show");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                if (client == null) {
                    return -4;
                } else {
                    client.notifyPlayingChanged(true);
                    return client.startShow();
                }
            }
        }

        @Override
        public int startSlideshow(int mode, boolean b) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startSlideshow");
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.startSlideShow(mode, b);
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.startSlideshow(mode, b);
            }
        }

        @Override
        public int startTvMiracast(String name, String location, String udn, String skey, String type, IMcsOpenMiracastListener listener) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "startTvMiracast: type=" + type + ", name=" + name);

            MiracastManager.getInstance().setOpenMiracastListener(listener);
            // Only the QUASANIX type starts anything; every other type still returns 0.
            if (MiracastManager.deviceTypeToString(DeviceType2.QUASANIX).equals(type)) {
                BonjourAdmin.getInstance().startTvMiracast(name, location, udn, skey);
            }

            return 0;
        }

        @Override
        public boolean startWifiDisplayScan() throws RemoteException {
            verifyCallerAllowed();
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "startWifiDisplayScan, caller:" + caller);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "startWifiDisplayScan error, service is null");
                pendingMirrorScan = true;
                pendingMirrorCaller = caller;
                return false;
            }
            serverService.startMirrorScanBinary(caller, 15);
            return true;
        }

        @Override
        public int stopPlay() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "stopPlay");
            String caller;
            if (TextUtils.isEmpty(pendingDisconnectCaller)) {
                caller = resolveCallerPackage();
            } else {
                caller = pendingDisconnectCaller;
            }

            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting()) {
                DrariRoLog.logInfoWithTag("ML::Mcs", "melmeza stop play, return ok");
                return 0;
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                if (client == null) {
                    return -4;
                } else {
                    client.notifyPlayingChanged(false);
                    return client.stopPlay();
                }
            }
        }

        @Override
        public int stopShow() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "stopShow");
            String caller;
            if (TextUtils.isEmpty(pendingDisconnectCaller)) {
                caller = resolveCallerPackage();
            } else {
                caller = pendingDisconnectCaller;
            }
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.stopPhotoShow();
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.stopShow();
            }
        }

        @Override
        public int stopSlideshow() throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "stopSlideshow");
            String caller = resolveCallerPackage();
            if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.stopSlideShow();
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.stopSlideshow();
            }
        }

        @Override
        public boolean stopWifiDisplayScan() throws RemoteException {
            verifyCallerAllowed();
            String caller = resolveCallerPackage();
            DrariRoLog.logDebug("ML::Mcs", "stopWifiDisplayScan, caller:" + caller);
            if (serverService == null) {
                DrariRoLog.logErrorWithTag("ML::Mcs", "stopWifiDisplayScan error, service is null");
                pendingMirrorScan = false;
                return false;
            }
            serverService.stopMirrorScan(caller);
            return true;
        }

        @Override
        public void unsetDataSource(IMcsDataSource ds) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "unsetDataSource");
            clientRegistry.removeDataSource(ds);
        }

        @Override
        public void unsetDelegate(IMcsDelegate dlt) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "unsetDelegate");
            clientRegistry.removeDelegate(dlt);
        }

        @Override
        public void unsetDeviceListener(IMcsDeviceListener listener) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "unsetDeviceListener");
            DeviceManager2.getInstance().unregisterListener(listener);
        }

        @Override
        public int zoomPhoto(String url, int left, int top, int right, int bottom, int showLeft, int showTop, float angle) throws RemoteException {
            verifyCallerAllowed();
            DrariRoLog.logDebug("ML::Mcs", "zoomPhoto");
            String caller = resolveCallerPackage();

            // Throttles zooms per caller. A rejected call returns -1 before reaching MelmeZa or the
            // CastClient.
            if (!checkIntervalOfInvoking(caller)) {
                return -1;
            } else if (MelmeZaMediaSupport.supportMelmeZaMedia(caller) && MediaCastManager.getInstance().isMelmeZaCasting() && melmezaManager != null) {
                return melmezaManager.zoomPhoto(url, left, top, right, bottom, showLeft, showTop, angle);
            } else {
                CastClient client = CallerClientList.getInstance().get(caller);
                return client == null ? -4 : client.zoomPhoto(url, left, top, right, bottom, showLeft, showTop, angle);
            }
        }

        /**
         * Accepts the first call for a caller and any call made at least 50 ms after the last
         * accepted one. For example, with an accepted call at t=1000, a call at 1020 gives 20 < 50
         * and is rejected with the time unchanged, while a call at 1050 gives 50 and is accepted
         * and stored. Rejected calls never move the stored time.
         */
        private boolean checkIntervalOfInvoking(String caller) {
            boolean result = false;

            try {
                if (invokeTimes.containsKey(caller)) {
                    final long lastTime = (Long) invokeTimes.get(caller);
                    long currentTime = System.currentTimeMillis();
                    long interval = currentTime - lastTime;
                    DrariRoLog.logInfoWithTag("ML::Mcs", "zoom photo duration: " + interval);
                    if (interval >= 50L) {
                        // Stores a fresh clock reading rather than currentTime. The two differ
                        // only by the time spent logging.
                        invokeTimes.put(caller, System.currentTimeMillis());
                        result = true;
                    }
                } else {
                    invokeTimes.put(caller, System.currentTimeMillis());
                    result = true;
                }
            } catch (Throwable e) {
                DrariRoLog.logErrorWithThrowable("ML::Mcs", "catch zoomPhoto throwable", e);
            }

            DrariRoLog.logInfoWithTag("ML::Mcs", "check interval of invoking: " + result);
            return result;
        }
    }
}
