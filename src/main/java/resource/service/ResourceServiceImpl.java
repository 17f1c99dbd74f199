/*
 * Routes every require and release to one of two backends, chosen again on each call: the
 * content-provider lock service when ResourceUtils reports runtime support, otherwise the local
 * P2P lock service. It holds only the context it needs to run that check and to get the backend
 * singletons.
 */
package resource.service;

import android.content.Context;

import resource.ResourceRequest;
import resource.ResourceCallback;
import resource.ResourceUtils;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.LogUtils;

public class ResourceServiceImpl implements ResourceService {

    private static volatile ResourceServiceImpl instance;
    private final Context context;

    private ResourceServiceImpl(Context context) {
        this.context = context;
    }

    public static ResourceServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceServiceImpl.class) {
                if (instance == null) {
                    instance = new ResourceServiceImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Because the check runs on every call, a require and its later release reach the same backend
     * only if the support answer has not changed in between; each backend keeps its own record of
     * held resources.
     */
    private ResourceService resolveService() {
        boolean lyraRuntimeSupported = ResourceUtils.isRuntimeSupported(context);
        LogUtils.debug("ResourceServiceImpl", "getInstance: lyraRuntimeSupported: " + lyraRuntimeSupported);
        return lyraRuntimeSupported
                ? ResourceLockServiceImpl.getInstance(context)
                : P2pLockServiceImpl.getInstance(context);
    }

    @Override
    public void requireAsync(ResourceRequest request, ResourceCallback callback) {
        resolveService().requireAsync(request, callback);
    }

    @Override
    public int releaseResource(ResourceRequest request) {
        return resolveService().releaseResource(request);
    }

    @Override
    public AllocationResult requireSync(ResourceRequest request) {
        return resolveService().requireSync(request);
    }
}
