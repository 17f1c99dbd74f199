/*
 * Gives each of the five callbacks of the activity observer stub an empty body;
 * AppDetectionManager extends it and overrides only the resumed and stopped events.
 */
package com.miui.circulate.wear.agent.gesture;

import android.app.IMiuiActivityObserver;
import android.content.Intent;

/** Empty defaults so subclasses only override the callbacks they need. */
public abstract class MiuiActivityObserver extends IMiuiActivityObserver.Stub {
    @Override
    public void activityIdle(Intent intent) {}

    @Override
    public void activityResumed(Intent intent) {}

    @Override
    public void activityStopped(Intent intent) {}

    @Override
    public void activityPaused(Intent intent) {}

    @Override
    public void activityDestroyed(Intent intent) {}
}
