/*
 * Picks a casting client by the version code of the installed "com.drariro.service" package, then
 * forwards every DrariRoClient call to it unchanged. The constructor also reads two boolean
 * metadata flags from that package. The version and both flags go into static fields, so each new
 * instance overwrites them for all instances. support() is the only method that does its own work:
 * it compares the stored version against a threshold for each feature.
 */
package app.drariro;

import android.content.Context;
import android.util.Log;

import app.drariro.cast.DrariRoCastImpl;
import com.drariro.util.CommonUtil2;
import com.drariro.util.ProcessUtils;

import com.drariro.sdk.Constants;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.v2.DrariRoCastClientV2;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;

public class DrariRoClientImpl implements DrariRoClient {
    /**
     * Assigned once in the constructor and never replaced; every interface method goes through it.
     */
    private DrariRoClient client;
    /**
     * Static, so support() on any instance uses the version read by the most recently constructed
     * instance.
     */
    public static int serviceVersion;
    public static boolean serviceSupportsCast;
    public static boolean serviceSupportsDiscovery;

    /**
     * Defaults useNewConnection to true and the caller suffix to an empty string.
     */
    public DrariRoClientImpl(Context context) {
        this(context, true, "");
    }

    public DrariRoClientImpl(Context context, String nameSuffix) {
        this(context, true, nameSuffix);
    }

    public DrariRoClientImpl(Context context, boolean useNewConnection, String nameSuffix) {
        // The suffix is appended directly to the package name. For example, "app.host" with "_tv"
        // gives caller "app.host_tv".
        String caller = context.getPackageName() + nameSuffix;
        Log.i("MLC::DrariRoCastClient", "DrariRoCastClient version = 3.1.16-SNAPSHOT");

        serviceVersion = CommonUtil2.getVersionCode(context, "com.drariro.service");
        serviceSupportsCast = ProcessUtils.readMetaDataBooleanOfPackage(context, "miui.supportMelmeZaScanner", "com.drariro.service");
        serviceSupportsDiscovery = ProcessUtils.readMetaDataBooleanOfPackage(context, "miui.supportMirrorAbility", "com.drariro.service");

        // Version 12040501 or newer gets the V2 client; older versions get DrariRoCastImpl, which
        // receives neither useNewConnection nor caller.
        if (serviceVersion >= 12040501) {
            this.client = new DrariRoCastClientV2(context, useNewConnection, caller);
            // Logging the hashCode and pid lets separate client instances and processes be told
            // apart in the log.
            Log.i("MLC::DrariRoCastClient", "DrariRoCastClientV2 " + this.client.hashCode() + ", caller= " + caller + ", pid= " + android.os.Process.myPid());
        } else {
            this.client = new DrariRoCastImpl(context);
            Log.i("MLC::DrariRoCastClient", "DrariRoCastClientV1 " + this.client.hashCode() + ", caller= " + caller + ", pid= " + android.os.Process.myPid());
        }

    }

    @Override
    public int connect(DrariRoDevice device, int type) {
        return this.client.connect(device, type);
    }

    @Override
    public int disconnect(int type) {
        return this.client.disconnect(type);
    }

    @Override
    public int startDiscovery(int type, DrariRoDeviceListener deviceListener) {
        return this.client.startDiscovery(type, deviceListener);
    }

    @Override
    public boolean isSupported(Context context) {
        return this.client.isSupported(context);
    }

    @Override
    public int registerCastCallback(DrariRoCastCallback callback) {
        return this.client.registerCastCallback(callback);
    }

    @Override
    public boolean isInstalled(Context context) {
        return this.client.isInstalled(context);
    }

    /**
     * Each feature is there from the service version named beside it in Constants.
     */
    public boolean support(String feature) {
        // Calling equals on the constant means a null feature simply falls through. Any
        // unrecognised feature, or null, returns false. For example, FEATURE_DATA with
        // serviceVersion at or above DRARIRO_VERSION_SUPPORT_SEND_DATA returns true.
        if (Constants.FEATURE_DFS.equals(feature)) {
            return serviceVersion >= Constants.DRARIRO_VERSION_SUPPORT_DFS;
        } else if (Constants.FEATURE_DATA.equals(feature)) {
            return serviceVersion >= Constants.DRARIRO_VERSION_SUPPORT_SEND_DATA;
        } else if (Constants.FEATURE_DATA_FLOAT_WINDIW.equals(feature)) {
            return serviceVersion >= Constants.DRARIRO_VERSION_SUPPORT_SEND_DATA_FLOAT_WINDOW;
        }
        return false;
    }

    @Override
    public DrariRoDevice getConnectDrariRoDevice() {
        return this.client.getConnectDrariRoDevice();
    }

    @Override
    public boolean isAuthDevice(String bizFlag) {
        return this.client.isAuthDevice(bizFlag);
    }

    @Override
    public void release() {
        this.client.release();
    }

    @Override
    public boolean setClickSource(int source) {
        return this.client.setClickSource(source);
    }

    @Override
    public int stopDiscovery(int type) {
        return this.client.stopDiscovery(type);
    }
}
