package com.xiaomi.dist.messenger;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.xiaomi.dist.messenger.impl.CrossDeviceMessageManager;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Checks the arguments, then maps each privateCategory to one shared CrossDeviceMessageManager
 * that builds the clients.
 */
public final class CrossDeviceMessageFacade {

    /**
     * The map holds its keys weakly, so an entry can disappear once its key string is no longer
     * strongly reachable. A later call with an equal category then builds a new manager.
     * WeakHashMap is not thread-safe, so every access locks on the map itself.
     */
    private static final Map<String, CrossDeviceMessageManager> sLiveCDMMs = new WeakHashMap<>();

    /**
     * 创建Messenger
     *
     * @param context          the context to bind
     * @param clientCategory   业务频道, 你需要用不同的频道以便于将业务进行隔离
     *                         需要满足格式`CATEG:[\\S]{1,120}`
     * @param privateCategory  频道私有id, 如果你的频道存在多实例的问题, 请提供相关区分, 理论上每个实例都是独立的
     * @param handler          the handler bind to the callback thread
     * @param callback         your callback
     * @return cross device cross -device messenger that you can send some request to remote
     * @throws IllegalStateException if you give a wrong clientCategory.
     */
    @NonNull
    public static CrossDeviceMessenger createCrossDeviceClient(@NonNull Context context,
            @NonNull String clientCategory, @NonNull String privateCategory,
            @NonNull CrossDeviceMessageCallback callback, @NonNull Handler handler) {
        return createCrossDeviceClient(context, clientCategory, privateCategory, false, callback, handler);
    }

    /**
     * 创建Messenger
     *
     * @param context          the context to bind
     * @param clientCategory   业务频道, 你需要用不同的频道以便于将业务进行隔离
     *                         需要满足格式`CATEG:[\\S]{1,120}`
     * @param privateCategory  频道私有id, 如果你的频道存在多实例的问题, 请提供相关区分, 理论上每个实例都是独立的
     * @param statelessMode    开启无状态模式
     * @param handler          the handler bind to the callback thread
     * @param callback         your callback
     * @return cross device cross -device messenger that you can send some request to remote
     * @throws IllegalStateException if you give a wrong clientCategory.
     */
    @NonNull
    public static CrossDeviceMessenger createCrossDeviceClient(@NonNull Context context,
            @NonNull String clientCategory, @NonNull String privateCategory, @NonNull boolean statelessMode,
            @NonNull CrossDeviceMessageCallback callback, @NonNull Handler handler) {
        // Any null argument fails here with NullPointerException, before a manager is looked up or
        // created.
        Objects.requireNonNull(context);
        Objects.requireNonNull(clientCategory);
        Objects.requireNonNull(privateCategory);
        Objects.requireNonNull(callback);
        Objects.requireNonNull(handler);
        // The whole string must match. "CATEG:chat" passes, while "CATEG:" and "CATEG:a b" throw,
        // as do names longer than 126 characters.
        if (!Pattern.matches("CATEG:[\\S]{1,120}", clientCategory)) {
            throw new IllegalStateException("category is invalidate, need match: CATEG:[\\S]{1, 120}");
        }
        CrossDeviceMessageManager cdmm;
        // one manager per private category, shared by all clients
        synchronized (sLiveCDMMs) {
            cdmm = sLiveCDMMs.get(privateCategory);
            if (cdmm == null) {
                // statelessMode only takes effect when the manager is first created. Later calls
                // with the same privateCategory reuse that manager and ignore their own flag.
                cdmm = new CrossDeviceMessageManager(privateCategory, statelessMode);
                sLiveCDMMs.put(privateCategory, cdmm);
            }
        }
        // This runs outside the lock, so several threads may create clients on the same manager at
        // the same time.
        return cdmm.createClient(context, clientCategory, callback, handler);
    }

}
