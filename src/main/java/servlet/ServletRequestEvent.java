/*
 * Event whose source is the servlet context and which also carries the request; getServletContext
 * casts the source back to a context.
 */
package servlet;

public class ServletRequestEvent extends java.util.EventObject
{
    private ServletRequest request;

    public ServletRequestEvent(ServletContext context, ServletRequest request)
    {
        super(context);
        this.request = request;
    }

    public ServletContext getServletContext()
    {
        return (ServletContext) super.getSource();
    }

    public ServletRequest getServletRequest()
    {
        return this.request;
    }
}
