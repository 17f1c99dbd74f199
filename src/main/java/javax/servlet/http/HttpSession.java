/*
 * Declares session operations: reading, listing, setting and removing named attributes, plus id
 * and invalidation.
 */
package javax.servlet.http;

import java.util.Enumeration;

public interface HttpSession {
    Object getAttribute(String str);

    Enumeration getAttributeNames();

    String getId();

    void invalidate();

    void removeAttribute(String str);

    void setAttribute(String str, Object obj);
}
