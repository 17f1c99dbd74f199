/*
 * Turns MelmeZa car events into listener calls, and nothing reaches the listener until setCallback
 * has run. onCarFound accepts a car only if it passes the gateway and package checks, or if there
 * is no context. A car not yet listed gets a new 65536 service, and fillCarInfo reports it from a
 * pool thread. A car already listed gets the new uuid and IP merged into its cached device and
 * service. onCarUpdate and onCarLost work only on devices the manager still has cached, and
 * release turns all event handling off and empties the uuid map.
 */
package app.car;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.text.TextUtils;

import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.protocol.audio.support.AudioDeviceUtil;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;

import app.circulate.CirculateEventListener;
import circulate.logutil.CirculateLog;
import session.ProtocolDispatcher;
import session.ThreadPoolUtil;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Feeds MelmeZa car discovery events into the circulate listener as protocol 65536 services. It
 * also keeps the car-uuid to device-id map that onCarLost needs to find the device again.
 */
public class CarDeviceHandler {
    private static final String TAG = "CarDeviceHandler";
    /**
     * Package that hasInstallMis looks up; onCarFound accepts a car only when this package is
     * installed, unless the context is null.
     */
    private static final String MIS_PACKAGE_NAME = "com.xiaomi.mis";
    /**
     * Each event method copies this into a local first, so a release on another thread during the
     * call does not null it under that call.
     */
    private CirculateEventListener mCallback;
    /**
     * Set only by the constructor and cleared by release; while it is null, onCarFound skips the
     * gateway and package checks and accepts every car.
     */
    private Context mContext;
    /**
     * True from setCallback until release; the three public event methods and fillCarInfo all
     * return early while it is false.
     */
    private volatile boolean mRegistered = false;
    /**
     * Keys are MelmeZa device ids (car uuids) and values are CirculateDeviceInfo.id. One device can
     * appear under several uuids, for example one wlan and one P2P.
     */
    private final Map mCarUuidToIdHash = new ConcurrentHashMap();
    /**
     * Used only for newly built devices in onCarFound, for the two local play-control calls keyed
     * by the car uuid.
     */
    private final MelmeZaClient mMelmeZaClient;
    /**
     * Attached to every 65536 service that onCarFound builds.
     */
    private final AudioServiceControl mServiceControl;

    /**
     * Does not register anything; every event is ignored until setCallback is called.
     */
    public CarDeviceHandler(Context context, MelmeZaClient melmeZaClient, AudioServiceControl controller) {
        this.mContext = context;
        this.mMelmeZaClient = melmeZaClient;
        this.mServiceControl = controller;
    }

    /**
     * Compares address strings, so a Wi-Fi car passes only when its IP is exactly the default
     * gateway of the phone's Wi-Fi network, which means the car itself is that gateway.
     */
    private boolean isSameGateway(MiPlayDeviceControlCenter device, Context context) {
        if (device == null) {
            return false;
        }
        // P2P cars return before getGatewayIp is called, so they pass even when the phone has no
        // Wi-Fi network.
        if (AudioDeviceUtil.isP2pCar(device)) {
            CirculateLog.logDebug(TAG, "In a P2P scenario, it is required to allow");
            return true;
        }
        String gatewayIp = getGatewayIp(context);
        // No Wi-Fi network, no link properties, or no default route with a gateway all give null
        // here, and the car is rejected.
        if (gatewayIp == null) {
            CirculateLog.logDebug(TAG, "gatewayIp is null");
            return false;
        }
        // gatewayIp is non-null at this point, so a car with a null IP compares unequal and is
        // rejected.
        boolean result = TextUtils.equals(device.getIp_address(), gatewayIp);
        CirculateLog.logDebug(TAG, "checkGateway is " + result);
        return result;
    }

    /**
     * Runs on a pool thread that onCarFound starts. Only a Boolean true from the synchronous
     * dispatcher call counts as success; null or any other result counts as failure and leads to
     * the async query below.
     */
    private void fillCarInfo(final CirculateDeviceInfo deviceInfo, final EvreVikInfo serviceInfo, final CirculateEventListener callback) {
        boolean isSyncQuery = false;
        Object ret = ProtocolDispatcher.call(851968, "getCarInfo", deviceInfo);
        if (ret instanceof Boolean) {
            isSyncQuery = ((Boolean) ret).booleanValue();
        }
        CirculateLog.logDebug(TAG, "get carInfo syncSuccess : " + isSyncQuery);
        // Checked again after the blocking query, because release may have run in the meantime; if
        // it has, nothing is reported for this car.
        if (!this.mRegistered || callback == null) {
            CirculateLog.logDebug(TAG, "fillCarInfo mCallback is null ");
            return;
        }
        // Reported as found first. When the sync query failed, the async result then decides
        // between updated and found.
        callback.onServiceFound(65536, deviceInfo, serviceInfo);
        if (!isSyncQuery) {
            // The async reply goes to onCarInfoAsync with the same callback, service and device
            // objects that were just reported as found.
            ProtocolDispatcher.callAsync(851968, "getCarInfoAsync", deviceInfo, result -> onCarInfoAsync(callback, serviceInfo, deviceInfo, result));
        }
    }

    /**
     * Picks only the first network that reports Wi-Fi transport, skipping networks with null
     * capabilities. Among that network's routes, the first default route that has a gateway
     * decides the result, and later routes are not looked at.
     */
    private String getGatewayIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        Network networkWlan = null;
        Network[] networks = cm.getAllNetworks();
        int length = networks.length;
        int i = 0;
        // first network with Wi-Fi transport
        while (true) {
            if (i >= length) {
                break;
            }
            Network network = networks[i];
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc == null || !nc.hasTransport(1)) {
                i++;
            } else {
                networkWlan = network;
                break;
            }
        }
        if (networkWlan == null) {
            return null;
        }
        // getLinkProperties returns null if the network is gone by the time of this second query.
        LinkProperties linkProperties = cm.getLinkProperties(networkWlan);
        if (linkProperties == null) {
            return null;
        }
        for (RouteInfo route : linkProperties.getRoutes()) {
            if (route.isDefaultRoute() && route.hasGateway()) {
                InetAddress gateway = route.getGateway();
                if (gateway == null) {
                    return null;
                }
                // The textual form returned here is what isSameGateway compares with the car's IP
                // string.
                String gatewayIp = gateway.getHostAddress();
                return gatewayIp;
            }
        }
        return null;
    }

    /**
     * getPackageInfo throws when the package is not installed; that exception, and any other,
     * leaves the result false.
     */
    private boolean hasInstallMis(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasInstallMis = false;
        try {
            hasInstallMis = pm.getPackageInfo(MIS_PACKAGE_NAME, 0) != null;
        } catch (Exception e) {
            CirculateLog.logDebug(TAG, "hasInstallMis false! " + e.getMessage());
        }
        return hasInstallMis;
    }

    /**
     * Exact, case-sensitive match on the converted device's type string.
     */
    private boolean isCarDevice(CirculateDeviceInfo deviceInfo) {
        return deviceInfo.devicesType.equals("AndroidCar");
    }

    /**
     * Finds the first protocol-65536 device with the same idHash that already holds a 65536
     * service, provided the new device is of type AndroidCar. The result is whether the two
     * objects are equal, and later entries are not checked. With no match the result is false, and
     * callers then treat the device as new.
     */
    private boolean isDuplicateCarDevice(CirculateDeviceInfo deviceInfo) {
        List<CirculateDeviceInfo> mList = CirculateDeviceManager.getInstance().getDevicesByProtocol(65536);
        for (CirculateDeviceInfo cirDevInfo : mList) {
            if (deviceInfo.idHash.equals(cirDevInfo.idHash) && isCarDevice(deviceInfo) && cirDevInfo.find(65536) != null) {
                CirculateLog.logDebug(TAG, "filter Car Device");
                return deviceInfo.equals(cirDevInfo);
            }
        }
        return false;
    }

    /**
     * The reply is only logged. A null reply ends the async path with no second event; otherwise
     * whether the device is already listed picks between updated and found.
     */
    private void onCarInfoAsync(CirculateEventListener callback, EvreVikInfo serviceInfo, CirculateDeviceInfo deviceInfo, Object stringCarDeviceInfo) {
        if (callback == null || stringCarDeviceInfo == null || serviceInfo == null) {
            return;
        }
        CirculateLog.logDebug(TAG, "get carInfo async:" + stringCarDeviceInfo);
        if (isDuplicateCarDevice(deviceInfo)) {
            callback.onServiceUpdated(65536, deviceInfo, serviceInfo);
        } else {
            callback.onServiceFound(65536, deviceInfo, serviceInfo);
        }
    }

    /**
     * Pool-thread entry point used by onCarFound; it only passes its arguments on to fillCarInfo.
     */
    private void postFillCarInfo(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo, CirculateEventListener callback) {
        fillCarInfo(deviceInfo, serviceInfo, callback);
    }

    /**
     * True once onCarFound has mapped the uuid, until onCarLost removes it or release clears the
     * map.
     */
    public boolean containsCarUuid(String mDevId) {
        return this.mCarUuidToIdHash.containsKey(mDevId);
    }

    /**
     * Calling this again swaps the listener. Events that are already running keep the listener
     * they copied at their start.
     */
    public void setCallback(CirculateEventListener callback) {
        this.mRegistered = true;
        this.mCallback = callback;
    }

    /**
     * Either builds a new device with a fresh 65536 service, or, when isDuplicateCarDevice reports
     * the device as already listed, merges this uuid and IP into the cached device. Both paths map
     * the uuid to the device id, which is how onCarLost finds the device again.
     */
    public void onCarFound(final MiPlayDeviceControlCenter device) {
        final String str;
        final CirculateEventListener callback = this.mCallback;
        if (!this.mRegistered || callback == null) {
            CirculateLog.logDebug(TAG, "onCarFound mCallback is null ");
            return;
        }
        Context context = this.mContext;
        // with a context, only cars on the same gateway and with MIS installed are accepted
        if (context == null || (isSameGateway(device, context) && hasInstallMis(context))) {
            // The conversion comes before the duplicate test, because that test compares the
            // converted object's idHash and equality.
            final CirculateDeviceInfo deviceInfo = AudioDeviceUtil.toCirculateDeviceInfo(device);
            if (!isDuplicateCarDevice(deviceInfo)) {
                // deviceId starts as the uuid that created the service; onCarLost moves it to a
                // remaining uuid when this one is lost.
                final EvreVikInfo serviceInfo = EvreVikInfo.build(65536);
                serviceInfo.deviceId = device.getId();
                serviceInfo.setServiceControl(this.mServiceControl);
                deviceInfo.circulateServices.add(serviceInfo);
                // MelmeZa state 1 maps to 2, and every other state maps to 0.
                serviceInfo.connectState = device.getDeviceConnectState() == 1 ? 2 : 0;
                // A car that is neither wlan nor P2P gets no carUuid entry but is still mapped
                // below. When it is lost, its carUuid map is already empty, so onCarLost reports
                // the loss at once.
                if (AudioDeviceUtil.isWlanCar(device)) {
                    serviceInfo.carUuid.put(device.getId(), "wlan");
                } else if (AudioDeviceUtil.isP2pCar(device)) {
                    serviceInfo.carUuid.put(device.getId(), "P2P");
                }
                // Both play-control calls are keyed by the car uuid, not by deviceInfo.id.
                this.mMelmeZaClient.localCanAlonePlayCtrl(device.getId(), 1);
                if (deviceInfo.alonePlayCapacity == 1) {
                    CirculateLog.logDebug(TAG, "device is support alonePlayCapacity");
                    this.mMelmeZaClient.localAlonePlayCapacity(device.getId(), 1);
                }
                this.mCarUuidToIdHash.put(device.getId(), deviceInfo.id);
                // The found event comes from the pool, so onCarFound returns before the blocking
                // query. The callback copied at entry is passed on, so a later setCallback does
                // not redirect this car.
                ThreadPoolUtil.execute(() -> postFillCarInfo(deviceInfo, serviceInfo, callback));
                return;
            }
            // Duplicate path: the cached device from the manager is changed, and the converted
            // object is used only for its id.
            CirculateDeviceInfo circulateDeviceInfo = CirculateDeviceManager.getInstance().getDevice(deviceInfo.id);
            if (circulateDeviceInfo == null) {
                str = "circulateDeviceInfo is null";
            } else {
                EvreVikInfo cacheService = circulateDeviceInfo.find(65536);
                if (cacheService == null) {
                    str = "evreVikInfo is null";
                } else {
                    // The IP is stored under the link kind, and onCarLost later removes it using
                    // the same label that carUuid keeps for this uuid.
                    if (AudioDeviceUtil.isWlanCar(device)) {
                        circulateDeviceInfo.addIp("wlan", device.getIp_address());
                        cacheService.carUuid.put(device.getId(), "wlan");
                    } else if (AudioDeviceUtil.isP2pCar(device)) {
                        circulateDeviceInfo.addIp("P2P", device.getIp_address());
                        cacheService.carUuid.put(device.getId(), "P2P");
                    }
                    this.mCarUuidToIdHash.put(device.getId(), circulateDeviceInfo.id);
                    CirculateLog.logDebug(TAG, "carUuid2IdHash size:" + this.mCarUuidToIdHash.size());
                    // Unlike a new device, a merged uuid is reported on the caller's thread.
                    callback.onServiceUpdated(65536, circulateDeviceInfo, cacheService);
                    return;
                }
            }
            // Both lookup failures end here, and no event is sent.
            CirculateLog.logVerbose(TAG, str);
            return;
        }
        // Reached only by cars that fail the gateway or package check.
        CirculateLog.logVerbose(TAG, "ignore " + device.getName());
    }

    /**
     * Example: a car seen over both wlan and P2P loses its wlan uuid; the wlan IP is removed, the
     * P2P uuid becomes deviceId, and an update is sent. Losing the P2P uuid as well then sends
     * connect state 0 and the loss.
     */
    public void onCarLost(String carUuid) {
        CirculateEventListener callback = this.mCallback;
        if (!this.mRegistered || callback == null) {
            CirculateLog.logDebug(TAG, "onCarLost mCallback is null ");
            return;
        }
        CirculateLog.logDebugConditional(TAG, true, "carUuid2IdHash size: " + this.mCarUuidToIdHash.size());
        String idHash = (String) this.mCarUuidToIdHash.get(carUuid);
        // The mapping is dropped before any lookup, so a repeated loss for the same uuid gets a
        // null id here.
        this.mCarUuidToIdHash.remove(carUuid);
        CirculateDeviceInfo deviceInfo = CirculateDeviceManager.getInstance().getDevice(idHash);
        EvreVikInfo serviceInfo = deviceInfo != null ? deviceInfo.find(65536) : null;
        // Nothing is sent once the device or its 65536 service has left the cache.
        if (serviceInfo == null) {
            return;
        }
        // The kind stored for this uuid picks the IP entry to remove; a uuid with no stored kind
        // passes the label "error".
        deviceInfo.removeIp(serviceInfo.carUuid.getOrDefault(carUuid, "error"));
        serviceInfo.carUuid.remove(carUuid);
        if (serviceInfo.carUuid.isEmpty()) {
            // With no uuid left, connect state 0 is sent before the 65536 loss.
            callback.onConnectStateChange(0, deviceInfo, serviceInfo);
            callback.onServiceLost(65536, deviceInfo, serviceInfo);
            return;
        }
        // With more than one uuid left, the map's key order decides which one becomes deviceId.
        Optional<String> optionalAny = serviceInfo.carUuid.keySet().stream().findFirst();
        if (optionalAny.isPresent()) {
            serviceInfo.deviceId = serviceInfo.carUuid.keySet().stream().findFirst().get();
        }
        callback.onServiceUpdated(65536, deviceInfo, serviceInfo);
    }

    /**
     * Refreshes a car that is already listed. No gateway or package check is done here, and only
     * devices still cached with a 65536 service are updated.
     */
    public void onCarUpdate(MiPlayDeviceControlCenter device) {
        CirculateEventListener callback = this.mCallback;
        if (!this.mRegistered || callback == null) {
            CirculateLog.logDebug(TAG, "onCarUpdate mCallback is null ");
            return;
        }
        CirculateDeviceInfo newDeviceInfo = AudioDeviceUtil.toCirculateDeviceInfo(device);
        CirculateDeviceInfo cachedDeviceInfo = CirculateDeviceManager.getInstance().getDevice(newDeviceInfo.id);
        EvreVikInfo cachedServiceInfo = cachedDeviceInfo != null ? cachedDeviceInfo.find(65536) : null;
        if (cachedServiceInfo == null) {
            CirculateLog.logVerbose(TAG, "drop this message while not find cached service,cacheDeviceInfo is null:" + (cachedDeviceInfo == null));
            return;
        }
        // The cached IP map is assigned by reference, not copied, so the update keeps every link
        // IP gathered so far.
        newDeviceInfo.ipMap = cachedDeviceInfo.ipMap;
        newDeviceInfo.circulateServices.add(cachedServiceInfo);
        callback.onServiceUpdated(65536, newDeviceInfo, cachedServiceInfo);
    }

    /**
     * Later events are dropped until setCallback runs again. The context is not restored, so after
     * re-registering, onCarFound accepts cars without the gateway and package checks.
     */
    public void release() {
        this.mRegistered = false;
        this.mCallback = null;
        this.mContext = null;
        // After this, containsCarUuid is false for every uuid.
        this.mCarUuidToIdHash.clear();
    }
}
