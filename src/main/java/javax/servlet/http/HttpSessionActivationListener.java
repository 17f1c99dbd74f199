/*
 * Listener notified before a session passivates and after it activates again.
 */
package javax.servlet.http;

import java.util.EventListener;

public interface HttpSessionActivationListener extends EventListener {
    void sessionDidActivate(HttpSessionEvent httpSessionEvent);

    void sessionWillPassivate(HttpSessionEvent httpSessionEvent);
}
