/*
 * Session event that also carries an attribute name and, optionally, its value, for binding and
 * unbinding notifications.
 */
package javax.servlet.http;

public class HttpSessionBindingEvent extends HttpSessionEvent {
    private String name;
    private Object value;

    /**
     * Leaves value null, so getValue returns null for events built this way.
     */
    public HttpSessionBindingEvent(HttpSession session, String name2) {
        super(session);
        this.name = name2;
    }

    public HttpSessionBindingEvent(HttpSession session, String name2, Object value2) {
        super(session);
        this.name = name2;
        this.value = value2;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public HttpSession getSession() {
        return super.getSession();
    }

    public Object getValue() {
        return this.value;
    }
}
