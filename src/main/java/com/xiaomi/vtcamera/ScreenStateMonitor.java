/*
 * Turns screen-off and user-present broadcasts into ScreenOffEvent and UserPresentEvent posts on
 * the default EventBus, so subscribers need no receiver of their own. FACTORY creates the monitor,
 * which holds one ScreenReceiver.
 */
package com.xiaomi.vtcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.dist.utils.Log;
import com.xiaomi.vtcamera.utils.Lazy;

import events.ScreenOffEvent;
import events.UserPresentEvent;

import org.greenrobot.eventbus.EventBus;

public final class ScreenStateMonitor {
    public final ScreenReceiver receiver = new ScreenReceiver();
    public static final Lazy FACTORY = new Lazy() {
        @Override
        public final Object create() {
            return new ScreenStateMonitor();
        }
    };

    public static final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action =  intent.getAction();
            // A null action is dropped here because a switch on a null String throws
            // NullPointerException.
            if (action == null) {
                return;
            }
            switch (action) {
                case "android.intent.action.SCREEN_OFF":
                    Log.d("ScreenListener", "onReceived screen off");
                    EventBus.getDefault().post(new ScreenOffEvent());
                    break;
                case "android.intent.action.USER_PRESENT":
                    Log.d("ScreenListener", "onReceived user present");
                    EventBus.getDefault().post(new UserPresentEvent());
                    break;
                // Any other action is ignored, so a wider intent filter produces no extra events.
                default:
                    break;

            }
        }
    }
}
