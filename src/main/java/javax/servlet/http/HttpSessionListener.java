/*
 * Listener notified when a session is created and when it is destroyed.
 */
package javax.servlet.http;

import java.util.EventListener;

public interface HttpSessionListener extends EventListener {
    void sessionCreated(HttpSessionEvent httpSessionEvent);

    void sessionDestroyed(HttpSessionEvent httpSessionEvent);
}
