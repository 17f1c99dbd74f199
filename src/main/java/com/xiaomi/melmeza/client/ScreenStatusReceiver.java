package com.xiaomi.melmeza.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xiaomi.melmeza.utils.LogUtil;

/**
 * Forwards screen off and on to the handler given at construction as messages 17 and 18, which
 * pause and resume the mirror.
 */
public class ScreenStatusReceiver extends BroadcastReceiver
{
    private static final String TAG = "MP_Mirror::ScreenStatusReceiver";
    private Handler mHandler;

    public ScreenStatusReceiver(Handler handler)
    {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mHandler.obtainMessage(17).sendToTarget();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mHandler.obtainMessage(18).sendToTarget();
        }
    }
}
