/*
 * Event object whose source is the session; getSession casts the stored source back to
 * HttpSession.
 */
package javax.servlet.http;

import java.util.EventObject;

public class HttpSessionEvent extends EventObject {
    public HttpSessionEvent(HttpSession source) {
        super(source);
    }

    public HttpSession getSession() {
        return (HttpSession) super.getSource();
    }
}
