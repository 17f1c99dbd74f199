/*
 * Listens for broadcasts and, for the screen-recorder key-event action, posts message 19 to the
 * handler given at construction. Every action is logged, but no other action has any effect.
 */
package com.xiaomi.melmeza.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xiaomi.melmeza.utils.LogUtil;

public class ScreenRecorderReceiver extends BroadcastReceiver
{
    private static final String TAG = "MP_Mirror::ScreenRecorderReceiver";
    /**
     * Messages are delivered on whatever thread owns this handler's looper.
     */
    private Handler mHandler;

    public ScreenRecorderReceiver(Handler handler)
    {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive " + action);
        switch (action)
        {
            // Only this action is matched; other actions fall out of the switch without doing
            // anything.
            case "miui.intent.SCREEN_RECORDER_ENABLE_KEYEVENT":
            {
                // message 19: re-enable key events for mirroring
                mHandler.obtainMessage(19).sendToTarget();
                break;
            }
        }
    }
}
