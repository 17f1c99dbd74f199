package devicecontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import circulate.logutil.CirculateLog;

/**
 * Client of the device provider for the devices of some categories: a registered listener gets
 * each change the provider notifies, on the given looper, while the provider's search for those
 * categories ("search/<category>") runs.
 */
public class DeviceControlManager {
    private static final String TAG = "DeviceControlManager";
    private final ContentResolver mResolver;
    private final Handler mHandler;
    private final List<String> mCategories;
    private final Map<DeviceChangeListener, ContentObserver> mObservers = new ConcurrentHashMap<>();

    public DeviceControlManager(Context context, Looper looper, List<String> categories) {
        mResolver = context.getContentResolver();
        mHandler = new Handler(looper);
        mCategories = new ArrayList<>(categories);
    }

    /**
     * Starts the categories' search for caller and watches the provider. With queryNow the current
     * list is delivered (as the first query) after delayMillis.
     */
    public void register(long delayMillis, DeviceChangeListener listener, String caller, boolean queryNow) {
        ContentObserver observer = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri != null && uri.getPathSegments().size() == 2 && "device".equals(uri.getPathSegments().get(0))) {
                    DeviceInfo device = DeviceStore.load(mResolver, uri.getLastPathSegment());
                    if (device != null && mCategories.contains(device.getCategory())) {
                        listener.onDeviceChange(device);
                    }
                } else {
                    listener.onDeviceListChange(queryDevices(), false);
                }
            }
        };
        mObservers.put(listener, observer);
        for (String category : mCategories) {
            mResolver.registerContentObserver(Uri.withAppendedPath(Constant.CATEGORY_URI, category), false, observer);
        }
        mResolver.registerContentObserver(Constant.DEVICE_URI, true, observer);
        callSearch("start_search", caller);
        if (queryNow) {
            mHandler.postDelayed(() -> {
                if (mObservers.get(listener) == observer) {
                    listener.onDeviceListChange(queryDevices(), true);
                }
            }, delayMillis);
        }
    }

    public void unregister(DeviceChangeListener listener, String caller) {
        ContentObserver observer = mObservers.remove(listener);
        if (observer != null) {
            mResolver.unregisterContentObserver(observer);
            callSearch("stop_search", caller);
        }
    }

    private List<DeviceInfo> queryDevices() {
        List<DeviceInfo> devices = new ArrayList<>();
        for (String category : mCategories) {
            devices.addAll(DeviceStore.queryDevices(mResolver, category));
        }
        return devices;
    }

    private void callSearch(String method, String caller) {
        Uri[] searchUris = new Uri[mCategories.size()];
        for (int i = 0; i < searchUris.length; i++) {
            searchUris[i] = Uri.withAppendedPath(Constant.BASE_URI, "search/" + mCategories.get(i));
        }
        Bundle extras = new Bundle();
        extras.putParcelableArray("search_uri_list", searchUris);
        extras.putString("from", caller);
        try {
            mResolver.call(Constant.BASE_URI, method, null, extras);
        } catch (Exception e) {
            CirculateLog.logError(TAG, method + " failed", e);
        }
    }
}
