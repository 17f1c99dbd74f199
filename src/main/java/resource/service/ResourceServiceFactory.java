/*
 * Gives callers the shared ResourceServiceImpl, which picks the lock backend on each call.
 */
package resource.service;

import android.content.Context;

import com.xiaomi.resource.lock.common.LogUtils;

public abstract class ResourceServiceFactory {
    public static ResourceService getService(Context context) {
        LogUtils.debug("ResourceServiceFactory", "getInstance");
        return ResourceServiceImpl.getInstance(context);
    }
}
