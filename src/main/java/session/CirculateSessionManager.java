package session;

import android.content.Context;

/**
 * Process-wide holder of the circulate media session state, created on first use with the
 * application context.
 */
public class CirculateSessionManager {
    private static volatile CirculateSessionManager sInstance;

    private final Context context;

    private CirculateSessionManager(Context context) {
        this.context = context;
    }

    public static CirculateSessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CirculateSessionManager.class) {
                if (sInstance == null) {
                    sInstance = new CirculateSessionManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
