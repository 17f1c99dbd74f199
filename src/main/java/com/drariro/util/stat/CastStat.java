/*
 * Lazily builds one shared CastStat using double-checked locking on a volatile field; its
 * constructor registers a single OneTrackImpl.
 */
package com.drariro.util.stat;

/**
 * Cast statistics.
 */
public class CastStat extends BaseCastStat {
    private static volatile CastStat sInstance = null;

    public static CastStat getInstance() {
        if (sInstance == null) {
            synchronized (CastStat.class) {
                if (sInstance == null) {
                    sInstance = new CastStat();
                }
            }
        }
        return sInstance;
    }

    private CastStat() {
        mStats.add(new OneTrackImpl());
    }

}
