/*
 * Ties EventBus main-thread delivery to Android's main Looper. The poster runs on that looper, and
 * the thread check compares the current thread's looper with it.
 */
package app.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class AndroidMainThreadSupport implements MainThreadSupport {

    @Override
    public Poster createPoster(EventBus eventBus) {
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // On a thread with no Looper, myLooper() returns null, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
