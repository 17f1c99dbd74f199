/*
 * Binds a client to the core cognition service and acts as that service's callback binder. The
 * Context constructors start the bind. onServiceConnected then stores the service interface, adds
 * this instance's key to the static connectedService set and has the subclass register its plugin.
 * releaseConnect removes the key, tells the service and unbinds. Subclasses supply registerPlugin,
 * unregisterPlugin and downloadSpeed, which the connection and download callbacks drive. Plugin
 * support is checked either against a global setting of name and version pairs or by asking the
 * bound service.
 */
package com.xiaomi.aicr.cognition;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.xiaomi.aicr.IAiCrCoreService;
import com.xiaomi.aicr.ICoreServiceCallback;
import com.miui.circulate.log.Logger;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Client base that binds to the core service and receives its callbacks. The static
 * connectedService set is shared by every manager in the process, and each manager unbinds its
 * own connection when it releases.
 */
public abstract class CognitionManagerBase extends ICoreServiceCallback.Stub implements ServiceConnection {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; methods copy it into a local
     * before the null check so the check and the call use the same reference.
     */
    protected IAiCrCoreService mCoreService;
    private final static String TAG = "CognitionManagerBase";
    private static final String PACKAGE_NAME = "com.xiaomi.aicr";
    private static final String COG_SERVICE_NAME = PACKAGE_NAME + ".access.AiCrCognitionService";
    /**
     * Settings.Global key whose value getPluginConfigs parses into plugin name to version pairs.
     */
    private static final String CLOUD_PLUGIN_CONFIG = "Aicr_COG_Plugin_Version";

    private Context mContext;
    
    /**
     * Assigned by the two-argument constructor only after this(context) has already started the
     * bind.
     */
    public ServiceConnectionCallback mServiceConn;

    // for client release the connection purpose
    private static final Object token = new Object();
    /**
     * Keys are toString() values, one per live manager instance. The set is shared process-wide
     * and guarded by token.
     */
    private static HashSet<String> connectedService = new HashSet<>();
    /**
     * Volatile so that waitForConnection, polling on another thread, sees updates;
     * onServiceDisconnected sets it to false.
     */
    protected volatile boolean connected = false;

    public CognitionManagerBase() {
    }

    /**
     * Builds a name-to-version map from the global setting, and an unset or empty setting gives an
     * empty map. For "a,1|b,2" the result is {a=1, b=2}. Entries such as "c" or "d,1,2" do not
     * split into exactly two parts and are skipped, and a repeated name keeps its last version.
     * The bar is escaped because split takes a regular expression.
     */
    protected static HashMap<String, String> getPluginConfigs(Context context, int code) {
        HashMap<String, String> map = new HashMap<>();

        String str = Settings.Global.getString(context.getContentResolver(), CLOUD_PLUGIN_CONFIG);
        if (str == null || str.equals("")) return map;

        // entries are separated by '|', each entry is "name,version"
        String[] list = str.split("\\|");
        for (String s : list) {
            String[] pair = s.split(",");
            if (pair.length != 2) continue;
            map.put(pair[0], pair[1]);
        }
        return map;
    }

    /**
     * Returns false when the core package is not installed, because getPackageInfo then throws.
     * Otherwise it compares the plugin's version from the setting with String.compareTo, character
     * by character: stored "1.5" against required "1.3" gives true, and a plugin absent from the
     * setting gives false.
     */
    protected static boolean isSupport(Context context, String pluginName, String requiredVersion) {
        PackageManager pm = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
            versionCode = pkgInfo.versionCode;
        } catch (Exception e) {
            Logger.warn(TAG, "isSupport: false!!!");
            return false;
        }
        Logger.info(TAG, "isSupport code :" + versionCode);

        HashMap<String, String> map = getPluginConfigs(context, versionCode);
        String supportedVersion = map.get(pluginName); 
        if (supportedVersion == null) {
            return false;
        } else {
            if (supportedVersion.compareTo(requiredVersion) >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @SuppressLint("NewApi")
    public void connectCoreService() {
        // Below Android 12 (API 31) nothing is started or bound, so mCoreService stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PACKAGE_NAME, COG_SERVICE_NAME));
            // Passes this manager's toString key, the same key later stored in connectedService
            // and sent to releaseConnect.
            intent.putExtra("bind_type", toString());
            try {
                mContext.startForegroundService(intent);
            } catch (Exception err) {
                 Logger.error(TAG, "start service failed", err);
            }
            // Kept in its own try so a failed foreground start still lets the bind be attempted;
            // BIND_AUTO_CREATE creates the service if it is not running.
            try {
                mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception err) {
                Logger.error(TAG, "bind service failed", err);
            }
        }
    }

    public CognitionManagerBase(Context context) {
        Logger.info(TAG, "CognitionManagerBase, create manager: " + this);
        mContext = context;
        connectCoreService();
    }

    public CognitionManagerBase(Context context, ServiceConnectionCallback callback) {
        this(context);
        mServiceConn = callback;
    }

    /**
     * Needs the core package to be installed and a connected service that reports the plugin; a
     * missing package or a RemoteException is logged and yields false.
     */
    protected boolean isSupport(String pluginName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(PACKAGE_NAME, 0);
            IAiCrCoreService coreService = mCoreService;
            if (coreService != null && coreService.isSupport(pluginName)) {
                return true;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "isSupport: false!!!");
        }
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onDownload(IBinder destination) throws RemoteException {
        // indicate the service has successfully download this plugin
        Logger.info(TAG, "onDownload" + destination.toString());
        // Registers again with the current service after a download; does nothing while
        // disconnected.
        IAiCrCoreService coreService = mCoreService;
        if (coreService != null) {
            registerPlugin(coreService);
        }
    }

    protected void onFirstTimeUse(String serviceName) {
        Logger.info(TAG, "use " + serviceName + " first time, downloading...");
    }

    @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        mCoreService = IAiCrCoreService.Stub.asInterface(service);
        // The set is static and shared, so additions and removals lock on the static token.
        synchronized (token) {
            connectedService.add(toString());
        }
        Logger.info(TAG, "onServiceConnected,1 current: " + toString());
        registerPlugin(mCoreService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.info(TAG, "onServiceDisconnected, current: " + toString());
        // The key in connectedService is left in place; releaseConnect removes it later.
        mCoreService = null;
        connected = false;
        unregisterPlugin();
    }
    protected abstract void registerPlugin(IAiCrCoreService service);
    protected abstract void unregisterPlugin();
    protected abstract void downloadSpeed(String pluginName, long len);
    
	/**
	 * Removes this instance's key, then unbinds this manager's own connection. If mCoreService is
	 * null, the failure is caught and logged.
	 */
	public void releaseConnect() {
        boolean registered;
        synchronized (token) {
            // remove returns true only if the key was present, so the service is asked to release
            // at most once per key added.
            registered = connectedService.remove(toString());
        }
        if (registered) {
            Logger.info(TAG, "release connected service:" + toString());
            try {
                mCoreService.releaseConnect(toString());
            } catch (Exception e) {
                Logger.info(TAG, "fail to release connect :" + toString());
            }
        }
        Logger.info(TAG, "unbind" + toString());
        // Unbinding is attempted even when no key was present; unbindService throws
        // IllegalArgumentException for a connection that is not bound, and this is caught here.
        try {
            mContext.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the service's callback to the subclass; incoming binder calls run on a binder
     * thread, not the main thread.
     */
    @Override
    public void speed(String pluginName, long len) throws RemoteException {
        downloadSpeed(pluginName, len);
    }

    @Override
    public String toString() {
        // token is static, so the part before the slash is the same for every manager in the
        // process, and the part after it, from the superclass, tells instances apart.
        return token.toString() + "/" + super.toString();
    }

    /**
     * Registers again if a service reference is still held, otherwise starts a new bind.
     */
    protected void tryReconnect() {
        // refresh service holder
        IAiCrCoreService coreService = mCoreService;
        if (coreService != null) {
            registerPlugin(coreService);
        } else {
            connectCoreService();
        }
    }

    /**
     * Polls connected every 40 ms until time milliseconds have passed, then returns its last
     * value; with time 200 that is about five checks.
     */
    public boolean waitForConnection(long time) {
        long cur = System.currentTimeMillis();
        Logger.info(TAG, "current " + cur);

        // Refused on the main thread because the loop sleeps and would block it; returns false at
        // once.
        if (Looper.getMainLooper().isCurrentThread()) {
            Logger.info(TAG, "waitForConnection can't be called in main thread!");
            return false;
        }

        while (System.currentTimeMillis() <= cur + time) {
            if (connected) {
                return true;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connected;
    }
}
