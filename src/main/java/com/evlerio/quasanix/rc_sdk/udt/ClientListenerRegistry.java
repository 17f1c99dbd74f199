/*
 * Keeps two lists of listener objects, one per nested interface, and lets callers add or remove
 * entries. An add is skipped when the list already holds an equal listener, so each listener
 * appears at most once per list. The lists are plain ArrayLists with no locking, and this class
 * only stores listeners; it does not call them.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientListenerRegistry {

    private final List bulletChangerListeners = new ArrayList();
    private final List posterChangeListeners = new ArrayList();

    public ClientListenerRegistry() {

    }

    public void registerBulletChangerListener(BulletChangerListener listener) {
        LogUtils.info("UDTClientListener", "registerBulletChangerListener called");

        // contains compares with equals, so a listener equal to one already held is ignored; a
        // null listener can be added once.
        if (!bulletChangerListeners.contains(listener)) {
            bulletChangerListeners.add(listener);
        }
    }

    public void registerPosterChangeListener(PosterChangeListener posterChangeListener) {
        LogUtils.info("UDTClientListener", "registerPosterChangeListener called");
        if (!posterChangeListeners.contains(posterChangeListener)) {
            posterChangeListeners.add(posterChangeListener);
        }
    }

    public void unRegisterBulletChangerListener(BulletChangerListener bulletChangerListener) {
        LogUtils.info("UDTClientListener", "unRegisterBulletChangerListener called");
        // remove(Object) drops only the first equal entry and does nothing if the listener was
        // never registered.
        bulletChangerListeners.remove(bulletChangerListener);
    }

    public void unRegisterPosterChangeListener(PosterChangeListener posterChangeListener) {
        LogUtils.info("UDTClientListener", "unRegisterPosterChangeListener called");
        posterChangeListeners.remove(posterChangeListener);
    }

    public interface BulletChangerListener {

    }

    public interface PosterChangeListener {

    }
}
