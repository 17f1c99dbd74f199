package service;

/** A receiver of service events, registered with {@link event.EventDispatcher}. */
public interface ServiceEventListener {
}
