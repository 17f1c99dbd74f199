package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import service.ServiceEventListener;

/** Process-wide register of service event listeners. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<ServiceEventListener> listeners = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /** Adds the listener once; a second register of the same listener is ignored. */
    public void register(ServiceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
