/*
 * Holds the one current scan-list callback, Miracast connect callback and open-Miracast listener
 * for the process, where each setter replaces the previous registration and each getter returns
 * null until one is set. The single instance is created when the class loads. Only the connect
 * callback field is volatile with synchronized accessors; the other two are plain fields. A static
 * helper also turns a device type into a short name string.
 */
package app.caller;

import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.api.v1.aidl.IMcsOpenMiracastListener;
import com.drariro.api.v1.aidl.IMcsScanListCallback;

import device3.DeviceType2;

/**
 * Miracast 接口唯一性保持
 */
public class MiracastManager {

    private static final MiracastManager INSTANCE = new MiracastManager();

    // IMcsScanListCallback 唯一性：
    private IMcsScanListCallback scanListCallback = null;
    // IMcsMiracastConnectCallback 唯一性：
    private volatile IMcsMiracastConnectCallback miracastConnectCallback;
    // IMcsOpenMiracastListener 唯一性：
    private IMcsOpenMiracastListener openMiracastListener = null;

    public static MiracastManager getInstance() {
        return INSTANCE;
    }

    public IMcsScanListCallback getScanListCallback() {
        return scanListCallback;
    }

    /**
     * Passing null clears the registration, so the getter returns null afterwards.
     */
    public void setScanListCallback(IMcsScanListCallback scanListCallback) {
        this.scanListCallback = scanListCallback;
    }

    public synchronized IMcsMiracastConnectCallback getMiracastConnectCallback() {
        return miracastConnectCallback;
    }

    /**
     * The synchronized setter and getter share this object's monitor, so a set and a get of the
     * connect callback never overlap.
     */
    public synchronized void setMiracastConnectCallback(IMcsMiracastConnectCallback connectCallback) {
        this.miracastConnectCallback = connectCallback;
    }

    /**
     * DLNA_QUASANIX and DLNA_TV both map to "dlna.tv", so the string cannot be turned back into one
     * type. Unlisted types give "unknown", and a null type throws NullPointerException.
     */
    public static String deviceTypeToString(DeviceType2 type) {
        switch (type) {
            case MIRACAST:
                return "miracast";
            case MELMEZA:
                return "melmeza";
            case MELMEZA_DATA:
                return "melmeza.data";
            case QUASANIX:
                return "quasanix";
            case ZENLEREN:
                return "zenleren";
            case DLNA_SPEAKER:
                return "dlna.speaker";
            case DLNA_QUASANIX:
            case DLNA_TV:
                return "dlna.tv";
            default:
                return "unknown";
        }
    }

    public IMcsOpenMiracastListener getOpenMiracastListener() {
        return openMiracastListener;
    }

    public void setOpenMiracastListener(IMcsOpenMiracastListener openMiracastListener) {
        this.openMiracastListener = openMiracastListener;
    }

    /**
     * Private, so INSTANCE stays the only object and all access goes through getInstance.
     */
    private MiracastManager() {
    }

}
