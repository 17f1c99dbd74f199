package evrevik;

import android.content.Context;

import com.miui.circulate.api.manager.EvreVikManager;
import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateClientCallback;
import com.miui.circulate.api.service.CirculateClientProxy;
import com.miui.circulate.api.service.CirculateManager;

import device.CirculateServiceFactory;

/**
 * Each createService call builds a new proxy for the given callback and client key and replaces
 * the one stored before; each newClient call does the same for a client over such a proxy.
 */
class ServiceProviderImpl implements CirculateServiceFactory, EvreVikManager {
    private final Context context;
    private final String key;
    private CirculateManager service;
    private CirculateClient client;

    ServiceProviderImpl(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public CirculateManager createService(CirculateCallback callback) {
        service = new CirculateClientProxy(callback, context, key);

        return service;
    }

    @Override
    public CirculateClient newClient(CirculateClientCallback callback) {
        client = new CirculateClientImpl(callback, context, key);

        return client;
    }

    @Override
    public void release() {
        if (client != null) {
            client.release();
        }
    }
}
