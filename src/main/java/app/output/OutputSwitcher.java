/*
 * Selects an audio output among the platform's system media routes: the Bluetooth route of a given
 * device, the phone or built-in speaker route, or the first wired output that AudioManager
 * reports. Each switch builds a route id with MediaRouterCompat.toUniqueId from the system
 * provider id and a local id. It then takes the first route from routeProvider.getAllRoutes() with
 * that id and selects it for this app's package. A missing input or route is logged and skipped,
 * and selection exceptions are logged rather than thrown. The constructor also listens to live
 * audio routes through an AndroidX MediaRouter and asks the device manager to refresh on each
 * route change.
 */
package app.output;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRoute2Info;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.melmeza.util.Logger2;
import com.miui.miplay.audio.device.BluetoothAdapterCompat;
import com.miui.miplay.audio.device.MediaRouterCompat;
import com.miui.miplay.audio.device.ProjectionStateProvider;
import com.miui.miplay.audio.device.ServiceContextWrapper;

/**
 * 结合audioServer与miplay的路由系统，主要用来选择某些既在audioserver注册，但是miplay又并不负责的设备(比如usb音响)
 */
public class OutputSwitcher {

    private static final String TAG = "OutputSwitcher";

    private final Context context;
    private final BluetoothAdapterCompat bluetoothAdapter;
    private final MediaRouterCompat routeProvider;
    private final AudioManager audioManager;
    private final ProjectionStateProvider deviceProvider;
    private final ServiceBluetoothDeviceManager deviceManager;

    private static final ComponentName SYSTEM_ROUTE_COMPONENT = new ComponentName(
            "com.android.server.media",
            "com.android.server.media.SystemMediaRoute2Provider");

    /**
     * flattenToShortString shortens the class when it starts with the package name, giving
     * com.android.server.media/.SystemMediaRoute2Provider.
     */
    private static final String systemRouteId = SYSTEM_ROUTE_COMPONENT.flattenToShortString();
    private final MediaRouter mediaRouter;

    public OutputSwitcher(@NonNull Context context, ServiceBluetoothDeviceManager deviceManager, ProjectionStateProvider deviceProvider) {
        this.context = context;
        this.deviceProvider = deviceProvider;
        this.deviceManager = deviceManager;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mediaRouter = MediaRouter.getInstance(new ServiceContextWrapper(context));
        routeProvider = new MediaRouterCompat(context);
        bluetoothAdapter = new BluetoothAdapterCompat();

        // Whichever route changed, the callback logs the currently selected route and refreshes
        // the device manager's devices.
        final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                super.onRouteChanged(router, info);
                MediaRouter.RouteInfo selectedRoute = mediaRouter.getSelectedRoute();
                Logger2.info(TAG, "onRouteChanged, selected " + selectedRoute.getName() + ", " + selectedRoute.getId());

                deviceManager.refreshDevices();
            }
        };

        // 监听 LIVE_AUDIO 类别的路由变化
        mediaRouter.addCallback(new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.LIVE_AUDIO")
                .build(), mMediaRouterCallback, 2);
    }

    /**
     * Scans output devices in the order AudioManager returns them and maps the first wired type it
     * finds; with a USB headset attached it yields ROUTE_ID_USB_HEADSET. Returns an empty string
     * when there is no AudioManager or no mapped device.
     */
    private String getWiredRouteId() {
        if (audioManager == null) {
            return "";
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (final AudioDeviceInfo device : devices) {
            String routeId = wiredTypeNames.get(device.getType());
            if (routeId != null) {
                return routeId;
            }
        }
        return "";

    }

    /**
     * Maps four AudioDeviceInfo output types to local route ids, which matchesWiredRoute expands
     * into full ids; any type not listed is not treated as wired.
     */
    private static final SparseArray<String> wiredTypeNames = new SparseArray<>();

    static {
        wiredTypeNames.put(AudioDeviceInfo.TYPE_WIRED_HEADSET, "ROUTE_ID_WIRED_HEADSET");
        wiredTypeNames.put(AudioDeviceInfo.TYPE_USB_HEADSET, "ROUTE_ID_USB_HEADSET");
        wiredTypeNames.put(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, "ROUTE_ID_WIRED_HEADPHONES");
        wiredTypeNames.put(AudioDeviceInfo.TYPE_HDMI, "ROUTE_ID_HDMI");
    }

    /**
     * Static fields initialize in text order, so these must stay below systemRouteId; moved above
     * it, they would read it before it is set.
     */
    private static final String DEVICE_ROUTE_ID = MediaRouterCompat.toUniqueId(systemRouteId, "DEVICE_ROUTE");
    private static final String BUILTIN_SPEAKER_ROUTE_ID = MediaRouterCompat.toUniqueId(systemRouteId, "ROUTE_ID_BUILTIN_SPEAKER");

    private static boolean matchesRouteId(String routeId, MediaRoute2Info info) {
        return info.getId().equals(routeId);
    }

    /**
     * Either the generic device route or the built-in speaker route counts as the phone;
     * switchToPhone takes whichever appears first in the route list.
     */
    private static boolean isPhoneRoute(final MediaRoute2Info info) {
        return info.getId().equals(DEVICE_ROUTE_ID) ||
                info.getId().equals(BUILTIN_SPEAKER_ROUTE_ID);
    }

    private static boolean matchesWiredRoute(String routeId, MediaRoute2Info info) {
        // Builds the full id from the short wired id on each comparison, unlike matchesRouteId,
        // which receives it already built.
        return info.getId().equals(MediaRouterCompat.toUniqueId(systemRouteId, routeId));
    }

    /**
     * @param bluetoothAudioDevice 刚连接或者想切换的蓝牙设备
     * @param routerId             刚连接或者想切换的蓝牙设备的id
     */
    public void switchToBluetooth(BluetoothDevice bluetoothAudioDevice, String routerId) {
        // Null or empty input ends the call with only a log, and the current route stays
        // unchanged.
        if (bluetoothAudioDevice == null || routerId == null || TextUtils.isEmpty(routerId)) {
            Logger2.info(TAG, "switchToBleDevice, device or routerId is null");
            return;
        }
        String routeId;
        // Router id A2DP means the route is keyed by the device's MAC address; any other router id
        // is used directly as the local id.
        if (!"A2DP".equals(routerId)) {
            routeId = MediaRouterCompat.toUniqueId(systemRouteId, routerId);
        } else {
            routeId = MediaRouterCompat.toUniqueId(systemRouteId, bluetoothAudioDevice.getAddress()); // A2DP 用 mac 地址
        }
        final String finalRouteId = routeId;
        MediaRoute2Info activeRouteInfo = routeProvider.getAllRoutes().stream()
                .filter(routeInfo -> matchesRouteId(finalRouteId, routeInfo))
                .findFirst()
                .orElse(null);
        if (activeRouteInfo == null) {
            Logger2.info(TAG, "active bluetooth route info is null, skip select");
            return;
        }
        // Selection errors are logged and swallowed, so callers get no signal that the switch
        // failed.
        try {
            routeProvider.selectRoute(context.getPackageName(), activeRouteInfo);
            Logger2.info(TAG, "isDeviceRouteActive false, switch bt");
        } catch (Exception e) {
            Logger2.error(TAG, "selectBluetooth", e);
        }

    }

    public void switchToPhone() {
        Logger2.info(TAG, "selectPhone");
        MediaRoute2Info routeInfo = routeProvider.getAllRoutes().stream()
                .filter(OutputSwitcher::isPhoneRoute)
                .findFirst()
                .orElse(null);
        if (routeInfo == null) {
            Logger2.info(TAG, "phone route info is null, skip select");
            return;
        }
        try {
            routeProvider.selectRoute(context.getPackageName(), routeInfo);
            Logger2.info(TAG, "isDeviceRouteActive true, switch local");
        } catch (Exception e) {
            Logger2.error(TAG, "switchToLocal", e);
        }
    }

    public void switchToWiredDevice() {
        Logger2.info(TAG, "selectWiredDevice");
        // An empty id means no mapped wired output is present, so nothing is selected.
        String routeId = getWiredRouteId();
        if (routeId == null || TextUtils.isEmpty(routeId)) {
            Logger2.info(TAG, "wiredDevice routeId is null, skip select");
            return;
        }

        MediaRoute2Info activeRouteInfo = routeProvider.getAllRoutes().stream()
                .filter(routeInfo -> matchesWiredRoute(routeId, routeInfo))
                .findFirst()
                .orElse(null);
        if (activeRouteInfo == null) {
            Logger2.info(TAG, "wiredDevice route info is null, skip select");
            return;
        }
        try {
            routeProvider.selectRoute(context.getPackageName(), activeRouteInfo);
            Logger2.info(TAG, "isDeviceRouteActive false, switch wiredDevice");
        } catch (Exception e) {
            Logger2.error(TAG, "switchToWiredDevice", e);
        }
    }
}
