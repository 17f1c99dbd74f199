/*
 * Single entry point that hands out the pair, subscription and device managers, each obtained from
 * its own singleton using the application context held here.
 */
package com.xiaomi.dist.pairservice.kit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.pairservice.common.IPairManager;
import com.xiaomi.dist.pairservice.common.IPairServiceKit;
import com.xiaomi.dist.pairservice.common.ISubManager;
import com.xiaomi.dist.pairservice.common.IXntcDeviceManager;
import com.xiaomi.dist.pairservice.core.device.XntcDeviceManager;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.dist.pairservice.core.sub.SubManager;

import java.util.Objects;

public final class PairServiceKitImpl implements IPairServiceKit {

    private static volatile PairServiceKitImpl sInstance = null;

    private final @NonNull Context mContext;

    private PairServiceKitImpl(@NonNull Context context) {
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
    }

    /**
     * Double-checked locking on a volatile field creates one instance; the context given on later
     * calls is ignored, but a null context is rejected on every call.
     */
    public static PairServiceKitImpl getInstance(@NonNull Context context) {
        Objects.requireNonNull(context, "context is null");
        if (sInstance == null) {
            synchronized (PairServiceKitImpl.class){
                if (sInstance == null)
                    sInstance = new PairServiceKitImpl(context);
            }
        }
        return sInstance;
    }

    @Override
    public IPairManager getPairManager() {
        // Each getter calls the manager's getInstance on every call, so the kit itself caches
        // nothing beyond the context.
        return PairManager.getInstance(mContext);
    }

    @Override
    public ISubManager getSubManager() {
        return SubManager.getInstance(mContext);
    }

    @Override
    public IXntcDeviceManager getXntcDeviceManager() {
        return XntcDeviceManager.getInstance(mContext);
    }

}
