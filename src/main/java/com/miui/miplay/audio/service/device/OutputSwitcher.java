/*
 * Moves audio output between the phone's built-in route and a Bluetooth device by finding the
 * matching route among all routes that MediaRouter2ManagerCompat lists and selecting it for this
 * app's package. Route ids come from toUniqueId, which joins the system provider's short component
 * name with either a fixed device route id or the Bluetooth address. The constructor registers a
 * MediaRouter callback that asks the BluetoothDeviceManager to refresh on every route change, and
 * release() unregisters it. A route that can't be found is logged and skipped, and errors during
 * selection are caught and logged.
 */
package com.miui.miplay.audio.service.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRoute2Info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.miui.miplay.audio.service.utils.BluetoothAdapterHelper;
import com.miui.circulate.log.Logger;

import java.util.List;

public class OutputSwitcher {

    private final static String TAG = "OutputSwitcher";
    private final MelmeZaAudioService mService;
    private final BluetoothDeviceManager mBluetoothDeviceManager;
    private final Context mContext;
    private final AudioManager mAudioManager;
    private final MediaRouter mMediaRouter;
    private final MediaRouter2ManagerCompat mMediaRouter2Manager;

    private final static String DEVICE_ROUTE_ID = "DEVICE_ROUTE";
    /**
     * System media route provider; its flattened short name is the provider part of every route id
     * looked up below.
     */
    private final static ComponentName sSystemMediaRoute2Provider = new ComponentName(
            "com.android.server.media",
            "com.android.server.media.SystemMediaRoute2Provider");
    private final static String PROVIDER_ID = sSystemMediaRoute2Provider.flattenToShortString();
    /**
     * Id of the phone's built-in output route; switchToLocal selects the route whose id equals
     * this.
     */
    private final static String PHONE_ROUTE_ID = MediaRouter2ManagerCompat.toUniqueId(PROVIDER_ID, DEVICE_ROUTE_ID);
    public OutputSwitcher(@NonNull MelmeZaAudioService service, @NonNull BluetoothDeviceManager btMgr) {
        mService = service;
        mContext = service.getContext();
        mBluetoothDeviceManager = btMgr;
        mAudioManager = (AudioManager) service.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaRouter = MediaRouter.getInstance(mContext);
        mMediaRouter2Manager = new MediaRouter2ManagerCompat(mContext);
        MediaRouteSelector routeSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .build();
        // Live-audio selector with unfiltered events, so route changes are reported even for
        // routes the selector wouldn't normally surface; the callback stays registered until
        // release().
        mMediaRouter.addCallback(routeSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
    }

    /**
     * Unregisters the route callback added in the constructor; after this, route changes no longer
     * trigger a Bluetooth device refresh.
     */
    public void release() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteChanged(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            MediaRouter.RouteInfo selected = mMediaRouter.getSelectedRoute();
            // Logs which route is currently selected and whether it is the default, then re-reads
            // the Bluetooth devices so their state follows the new routing.
            Logger.i(TAG, "onRouteChanged, selected " + selected.getName() + ", " + selected.isDefault());
            mBluetoothDeviceManager.refreshBluetoothDevice();
        }
    };

    public void switchToLocal() {
        Logger.i(TAG, "selectPhone");
        // Linear search over all routes for the built-in phone route id; the first match wins.
        MediaRoute2Info selectInfo = mMediaRouter2Manager.getAllRoutes().stream()
                .filter(it -> it.getId().equals(PHONE_ROUTE_ID))
                .findFirst()
                .orElse(null);
        if (selectInfo == null) {
            Logger.i(TAG, "phone route info is null, skip select");
            return;
        }
        try {
            mMediaRouter2Manager.selectRoute(mContext.getPackageName(), selectInfo);
            Logger.i(TAG, "isDeviceRouteActive true, switch local");
        } catch (Exception e) {
            Logger.e(TAG, "switchToLocal", e);
        }
    }

    /**
     * When no wired headset is reported, this goes straight to route selection. An exception from
     * reading the address prefix or the headset state leaves the flag false, so it also proceeds.
     */
    public void switchBluetooth(@Nullable BluetoothAdapter adapter, @NonNull BluetoothDevice device) {
        boolean isWiredHeadsetActive = false;
        try {
            // Only the first six characters of the address are logged.
            Logger.i(TAG, "select bluetooth, m:" + device.getAddress().substring(0, 6));
            isWiredHeadsetActive = mAudioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            Logger.e(TAG, "isWiredHeadsetActive.get", e);
        }
        if (isWiredHeadsetActive) {
            // with a wired headset on, switching to the already active A2DP device is not supported
            List<BluetoothDevice> devices = BluetoothAdapterHelper.getActiveDevices(adapter, BluetoothProfile.A2DP);
            // The device is one of the active A2DP devices while a wired headset is on. The
            // request is turned into an error dispatched through the service, and no route is
            // selected.
            if (devices.contains(device)) {
                Logger.i(TAG, "can't support this operation, toast error:" + -110);
                mService.dispatchError(-110, "can't switch to this bluetooth device");
            } else {
                switchBtInternal(device);
            }
        } else {
            switchBtInternal(device);
        }
    }

    private void switchBtInternal(@NonNull BluetoothDevice device) {
        // The Bluetooth route id is built from the same provider name plus the device's address.
        // For example, address X is matched against toUniqueId(PROVIDER_ID, X).
        MediaRoute2Info selectInfo = mMediaRouter2Manager.getAllRoutes().stream()
                .filter(it -> it.getId().equals(MediaRouter2ManagerCompat.toUniqueId(PROVIDER_ID, device.getAddress())))
                .findFirst()
                .orElse(null);
        if (selectInfo == null) {
            Logger.i(TAG, "active bluetooth route info is null, skip select");
            return;
        }
        try {
            mMediaRouter2Manager.selectRoute(mContext.getPackageName(), selectInfo);
            Logger.i(TAG, "isDeviceRouteActive false, switch bt");
        } catch (Exception e) {
            Logger.e(TAG, "selectBluetooth", e);
        }
    }


}
