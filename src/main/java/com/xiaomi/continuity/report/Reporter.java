/*
 * Process-wide singleton that forwards an event name and a Bundle of values to the NetBusManager
 * obtained from the application context. SdkCommonReporter gets it once through getInstance and
 * calls track for each event.
 */
package com.xiaomi.continuity.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.utils.Log;

/** transmit event to netbus.
 */
class Reporter {

    private static final String TAG =
            ConstantCommon.TAG + Reporter.class.getSimpleName();

    private static Reporter mInstance = null;

    private String mCurrentPkg;

    private Context mContext;

    private NetBusManager mService = null;

    private Reporter(Context context, String channel) {
        if (context == null) {
            Log.e(TAG, "Reporter get context null");
            return;
        }
        mContext = context.getApplicationContext();
        mCurrentPkg = context.getPackageName();
        mService = NetBusManager.getInstance(mContext);
    }

    /** get Reporter's instance
     *
     * @param context
     * @param channel
     * @return Reporter object
     */
    public static synchronized Reporter getInstance(Context context, String channel) {
        // A null context or empty channel returns null without creating the instance; after the
        // first success, later arguments are ignored and the same object is returned.
        boolean paramInvalid = context == null || TextUtils.isEmpty(channel);
        if (paramInvalid) {
            Log.e(TAG, "can't init LyraReport fail.");
            return null;
        }
        if (mInstance == null) {
            mInstance = new Reporter(context, channel);
        }
        return mInstance;
    }

    /** track dealwith with event and map
     *
     * @param eventName
     * @param param
     */
    public void track(String eventName, Bundle param) {
        Log.d(TAG, "track, eventName: " + eventName);
        // mService stays null when the constructor got no context, so the event is dropped after
        // logging.
        if (mService == null) {
            Log.e(TAG, "track error : mService is null");
            return;
        }
        mService.track(eventName, param);
    }
}
