package com.xiaomi.cast.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.miui.circulate.log.Logger2;
import com.miui.miplay.audio.service.utils.BluetoothAdapterHelper;

/**
 * Moves media output to a Bluetooth device or back to the phone. The callback given at creation
 * hears live-audio route changes until {@link #release()}.
 */
public class BtConnectHelper {
    private static final String TAG = "BtConnectHelper";

    private final MediaRouter mediaRouter;
    private final MediaRouter.Callback callback;

    public BtConnectHelper(Context context, MediaRouter.Callback callback) {
        this.mediaRouter = MediaRouter.getInstance(context);
        this.callback = callback;
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .build();
        mediaRouter.addCallback(selector, callback);
    }

    /**
     * Makes the device the active one for media output.
     */
    public void connectDevice(BluetoothAdapter adapter, BluetoothDevice device) {
        if (adapter == null || device == null) {
            Logger2.warn(TAG, "connectDevice: adapter or device is null");
            return;
        }
        BluetoothAdapterHelper.setActiveDevice(adapter, device);
    }

    /**
     * Selects the phone's default route.
     */
    public void connectToLocal() {
        mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
    }

    public void release() {
        mediaRouter.removeCallback(callback);
    }
}
