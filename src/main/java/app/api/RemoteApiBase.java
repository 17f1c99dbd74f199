/*
 * Hands out one shared RemoteApi, created lazily as a RemoteApiImpl, while subclasses supply the
 * request methods.
 */
package app.api;

import remote.RemoteApiImpl;
import tracking2.TrackerManager;

public abstract class RemoteApiBase implements RemoteApi {
    private static volatile RemoteApiBase instance;

    protected RemoteApiBase() {
    }

    public static RemoteApiBase getInstance() {
        // The second null check inside the lock stops two first callers from each creating an
        // instance.
        if (instance == null) {
            synchronized (TrackerManager.class) {
                if (instance == null) {
                    instance = new RemoteApiImpl();
                }
            }
        }
        return instance;
    }
}
