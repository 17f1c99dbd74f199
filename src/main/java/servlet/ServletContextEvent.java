/*
 * Event whose source is the servlet context; getServletContext casts the stored source back to
 * that type.
 */
package servlet;

public class ServletContextEvent extends java.util.EventObject
{
    public ServletContextEvent(ServletContext source)
    {
        super(source);
    }

    public ServletContext getServletContext()
    {
        return (ServletContext) super.getSource();
    }
}
