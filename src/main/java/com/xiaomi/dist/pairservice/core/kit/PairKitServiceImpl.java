/*
 * Binder implementation of IPairServiceKit that gives clients access to the pairing managers. Each
 * getter returns the process-wide singleton of its manager, built from the application context
 * held here. As a result, all clients of the kit share the same AclStateManager, KeepAliveManager,
 * PairDeviceManager, PairManager and SubManager state.
 */
package com.xiaomi.dist.pairservice.core.kit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.pairservice.common.IConnectionStateManager;
import com.xiaomi.dist.pairservice.common.IKeepAliveManager;
import com.xiaomi.dist.pairservice.common.IPairDeviceManager;
import com.xiaomi.dist.pairservice.common.IPairManager;
import com.xiaomi.dist.pairservice.common.IPairServiceKit;
import com.xiaomi.dist.pairservice.common.ISubManager;
import com.xiaomi.dist.pairservice.core.acl.AclStateManager;
import com.xiaomi.dist.pairservice.core.alive.KeepAliveManager;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.dist.pairservice.core.sub.SubManager;

import java.util.Objects;

/**
 * PairServiceKit接口实现
 */
public class PairKitServiceImpl extends IPairServiceKit.Stub {
    private static final String TAG = "PairKitServiceImpl";

    private final Context mContext;

    public PairKitServiceImpl(@NonNull Context context) {
        // The application context is kept instead of the passed one because it is handed on to
        // long-lived singletons; requireNonNull throws at construction if it is missing.
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
    }

    @Override
    public IConnectionStateManager getConnectionStateManager() {
        // The context only matters on the first getInstance call for each manager, because later
        // calls return the already built singleton.
        return AclStateManager.getInstance(mContext);
    }

    @Override
    public IKeepAliveManager getKeepAliveManager() {
        return KeepAliveManager.getInstance(mContext);
    }

    @Override
    public IPairDeviceManager getPairDeviceManager() {
        return PairDeviceManager.getInstance(mContext);
    }

    @Override
    public IPairManager getPairManager() {
        return PairManager.getInstance(mContext);
    }

    @Override
    public ISubManager getSubManager() {
        return SubManager.getInstance(mContext);
    }
}
