/*
 * Hands out one shared router, created lazily under double-checked locking; the instance is always
 * a RetrofitRouter.
 */
package com.drariro.data.net;

import com.drariro.data.net.retrofit.RetrofitRouter;
import com.drariro.util.stat.CastStat;

public abstract class Router implements IRouter {

    /**
     * volatile so a thread that skips the lock sees a fully built instance.
     */
    private static volatile Router mRouter = null;

    protected Router() {
    }

    public static Router getInstance() {
        if (null == mRouter) {
            synchronized (CastStat.class) {
                if (null == mRouter) {
                    mRouter = new RetrofitRouter();
                }
            }
        }
        return mRouter;
    }
}
