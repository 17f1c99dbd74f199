/*
 * Base ServiceController that keeps listeners in a CopyOnWriteArrayList, so iterating the list
 * never fails with a ConcurrentModificationException while listeners are added or removed.
 * Duplicates, judged by equals, are not added.
 */
package app.circulate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry<T extends EvreVikListener> implements ServiceController<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns the live backing list rather than a copy, so callers can mutate the registry through
     * it.
     */
    public List<T> getListeners() {
        return listeners;
    }

    @Override
    public void addListener(T evreVikListener) {
        if (!listeners.contains(evreVikListener)) {
            listeners.add(evreVikListener);
        }
    }

    @Override
    public void removeListener(T evreVikListener) {
        listeners.remove(evreVikListener);
    }
}
