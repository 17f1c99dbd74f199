package pin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device provider's category uris (and its pin uri) and hands the callbacks the full
 * device list of the given categories after each change, on the given looper.
 */
public class PinClient {
    private final ContentResolver resolver;
    private final List<String> categories;
    private final List<PinClientCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ContentObserver observer;
    private boolean observing;

    public PinClient(Context context, Looper looper, List<String> categories) {
        this.resolver = context.getContentResolver();
        this.categories = new ArrayList<>(categories);
        this.observer = new ContentObserver(new Handler(looper)) {
            @Override
            public void onChange(boolean selfChange) {
                notifyDeviceList();
            }
        };
    }

    public synchronized void registerCallback(PinClientCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (!observing) {
            for (String category : categories) {
                resolver.registerContentObserver(Uri.withAppendedPath(Constant.CATEGORY_URI, category), false, observer);
            }
            resolver.registerContentObserver(Constant.PIN_URI, true, observer);
            observing = true;
        }
    }

    public synchronized void unregisterCallback(PinClientCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty() && observing) {
            resolver.unregisterContentObserver(observer);
            observing = false;
        }
    }

    private void notifyDeviceList() {
        List<DeviceInfo> devices = new ArrayList<>();
        for (String category : categories) {
            devices.addAll(DeviceStore.queryDevices(resolver, category));
        }
        for (PinClientCallback callback : callbacks) {
            callback.onDeviceListChanged(devices, true);
        }
    }
}
