/*
 * Times named stages and reports them through OneTrackStatistics. startTimer records a start time
 * per stage code in a SparseArray; stopTimer removes that entry and tracks an event whose property
 * holds the elapsed milliseconds. trackEvent sends one-off events by code, with null properties.
 * All callers share one lazily created instance.
 */
package com.xiaomi.melmeza.client.utils;

import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class StatsUtils {

    /**
     * Stage codes run from -1 to 6; the error codes start at 128, so the two groups never overlap.
     */
    public static final int STAT_INIT = -1;
    public static final int STAT_DISCOVERY = 0;
    public static final int STAT_MI_CONNECT_INIT = 1;
    public static final int STAT_P2P_CONNECT = 2;
    public static final int STAT_RTSP_CONNECT = 3;
    public static final int STAT_SPPORT_CPU = 4;
    public static final int STAT_NOT_SPPORT_CPU = 5;
    public static final int STAT_UNINIT = 6;

    public static final int STAT_CONNECTION_ERROR_MICONNECT = 128;
    public static final int STAT_CONNECTION_ERROR_P2P = 129;
    public static final int STAT_CONNECTION_ERROR_RTSP = 130;
    public static final int STAT_CONNECTION_ERROR_PERMISSION = 131;

    public static final String STAT_INIT_STR = "MELMEZA_INIT";
    public static final String STAT_DISCOVERY_STR = "MELMEZA_DISCOVERY";
    public static final String STAT_MI_CONNECT_INIT_STR = "MELMEZA_MI_CONNECT";
    public static final String STAT_P2P_CONNECT_STR = "MELMEZA_P2P_CONNECT";
    public static final String STAT_RTSP_CONNECT_STR = "MELMEZA_RTSP_CONNECT";

    public static final String STAT_SPPORT_CPU_STR = "MELMEZA_SPPORT_CPU";
    public static final String STAT_NOT_SPPORT_CPU_STR = "MELMEZA_NOT_SPPORT_CPU";
    public static final String STAT_UNINIT_STR = "MELMEZA_UNINIT";

    public static final String STAT_ERROR_MICONNECT_STR = "MELMEZA_MICONNECT_ERROR";
    public static final String STAT_ERROR_P2P_STR = "MELMEZA_P2P_ERROR";
    public static final String STAT_ERROR_RTSP_STR = "MELMEZA_RTSP_ERROR";
    public static final String STAT_ERROR_PERMISSION_STR = "MELMEZA_PERMISSION_ERROR";

    private static final String TAG = "MelmeZaQuickStatUtils";
    private static final String TAGSTAT = "MelmeZaQuickStat";

    private static StatsUtils sInstance;

    /**
     * Maps a stage code to its start time in milliseconds since the epoch; calling startTimer
     * twice for the same code overwrites the first start.
     */
    private SparseArray<Long> mTimerArray = new SparseArray<>();

    public static StatsUtils getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (StatsUtils.class) {
                if (sInstance == null)
                    sInstance = new StatsUtils();
            }
        }
        return sInstance;
    }

    /**
     * Package-private, so code in other packages has to go through getInstance.
     */
    StatsUtils() {
    }

    public void startTimer(int stateInit) {

        Log.d(TAG, "startTimer : " + stateInit);
        long now = System.currentTimeMillis();
        mTimerArray.put(stateInit, now);
    }

    public void stopTimer(int stateStop) {

        Log.d(TAG, "stopTimer : " + stateStop);
        // A missing entry reads as 0, which means not started, so stopTimer without startTimer, or
        // a second stopTimer, returns without tracking anything.
        Long timer = mTimerArray.get(stateStop, 0L);
        if (timer == 0)
            return;

        // A start at 1000 and a stop at 3500 give stop = 2500 ms.
        long stop = System.currentTimeMillis() - timer;
        Log.d(TAG, "stop = " + stop);
        mTimerArray.remove(stateStop);

        String statStop = "";
        Map<String, Object> properties = null;
        try {
            HashMap<String, String> event = new HashMap<>();
            event.put("value", String.valueOf(stop));
            properties = new HashMap<>();

            // Only discovery, Mi connect, P2P and RTSP set an event name and a duration property;
            // any other code reaches track with an empty name and an empty map.
            switch (stateStop) {
                case StatsUtils.STAT_DISCOVERY:
                    statStop = STAT_DISCOVERY_STR;
                    properties.put("melmeza_discovery_time", stop);
                    break;
                case StatsUtils.STAT_MI_CONNECT_INIT:
                    statStop = STAT_MI_CONNECT_INIT_STR;
                    properties.put("melmeza_mi_connect_time", stop);
                    break;
                case StatsUtils.STAT_P2P_CONNECT:
                    statStop = STAT_P2P_CONNECT_STR;
                    properties.put("melmeza_p2p_connect_time", stop);
                    break;
                case StatsUtils.STAT_RTSP_CONNECT:
                    statStop = STAT_RTSP_CONNECT_STR;
                    properties.put("melmeza_rtsp_connect_time", stop);
                    break;
            }
            // track returns early if OneTrack has not been initialised, so a duration measured
            // before init is lost, even though its timer entry was already removed.
            OneTrackStatistics.track(statStop, properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps each known code to its event name and tracks it with null properties; an unknown code
     * is tracked with an empty name.
     */
    public void trackEvent(int state) {
        String statString = "";
        Map<String, Object> properties = null;
        try {
            switch (state) {
                case StatsUtils.STAT_INIT:
                    statString = STAT_INIT_STR;
                    break;
                case StatsUtils.STAT_UNINIT:
                    statString = STAT_UNINIT_STR;
                    break;
                case StatsUtils.STAT_DISCOVERY:
                    statString = STAT_DISCOVERY_STR;
                    break;
                case StatsUtils.STAT_MI_CONNECT_INIT:
                    statString = STAT_MI_CONNECT_INIT_STR;
                    break;
                case StatsUtils.STAT_P2P_CONNECT:
                    statString = STAT_P2P_CONNECT_STR;
                    break;
                case StatsUtils.STAT_RTSP_CONNECT:
                    statString = STAT_RTSP_CONNECT_STR;
                    break;
                case StatsUtils.STAT_SPPORT_CPU:
                    statString = STAT_SPPORT_CPU_STR;
                    break;
                case StatsUtils.STAT_NOT_SPPORT_CPU:
                    statString = STAT_NOT_SPPORT_CPU_STR;
                    break;
                case StatsUtils.STAT_CONNECTION_ERROR_MICONNECT:
                    statString = STAT_ERROR_MICONNECT_STR;
                    break;
                case StatsUtils.STAT_CONNECTION_ERROR_P2P:
                    statString = STAT_ERROR_P2P_STR;
                    break;
                case StatsUtils.STAT_CONNECTION_ERROR_RTSP:
                    statString = STAT_ERROR_RTSP_STR;
                    break;
                case StatsUtils.STAT_CONNECTION_ERROR_PERMISSION:
                    statString = STAT_ERROR_PERMISSION_STR;
                    break;

            }
            // Logs the numeric code, not the event name.
            Log.d(TAGSTAT,"stat event : " + state);
            OneTrackStatistics.track(statString, properties);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
