/*
 * Listener told when a request is initialized and when it is destroyed.
 */
package servlet;

public interface ServletRequestListener extends java.util.EventListener
{
    public void requestDestroyed(ServletRequestEvent sre);

    public void requestInitialized(ServletRequestEvent sre);
}
