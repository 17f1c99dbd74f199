/*
 * Listener told when the servlet context is initialized and when it is destroyed.
 */
package servlet;

public interface ServletContextListener extends java.util.EventListener
{
    public void contextDestroyed(ServletContextEvent sce);

    public void contextInitialized(ServletContextEvent sce);
}
