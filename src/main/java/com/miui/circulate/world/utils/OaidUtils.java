/*
 * Fetches the OAID from the tracking SDK on a pool thread and caches it for getOaid, which returns
 * null until a fetch completes.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

public abstract class OaidUtils {

    /**
     * volatile so that a value written by the pool thread is visible to callers of getOaid on
     * other threads.
     */
    private static volatile String oaid;

    public static String getOaid() {
        return oaid;
    }

    /**
     * synchronized covers only the scheduling; each call starts another fetch.
     */
    public static synchronized void fetchOaid(Context context, OneTrack oneTrack) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long time = SystemClock.elapsedRealtime();
                    oaid = oneTrack.getOAID(context);
                    Log.i("OaidUtils", "oaidutils cost:" + (SystemClock.elapsedRealtime() - time));
                } catch (OnMainThreadException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
