package evrevik;

import android.content.Context;

import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateClientProxy;
import com.miui.circulate.api.service.CirculateManager;

import device.CirculateServiceFactory;

/**
 * Each createService call builds a new proxy for the given callback and client key and replaces
 * the one stored before.
 */
class ServiceProviderImpl implements CirculateServiceFactory {
    private final Context context;
    private final String key;
    private CirculateManager service;

    ServiceProviderImpl(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public CirculateManager createService(CirculateCallback callback) {
        service = new CirculateClientProxy(callback, context, key);

        return service;
    }
}
