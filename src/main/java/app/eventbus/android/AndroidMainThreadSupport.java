package app.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.a_2;
import org.greenrobot.eventbus.d_2;
import org.greenrobot.eventbus.f_2;
import org.greenrobot.eventbus.j_2;

public class AndroidMainThreadSupport implements f_2 {

    @Override
    public j_2 a(a_2 eventBus) {
        return new d_2(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean b() {
        // True only when the calling thread's own looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
