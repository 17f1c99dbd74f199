package servlet;

import java.util.Enumeration;

/**
 * it is used to pass initialization information to servlets.
 */
public interface ServletConfig
{

    public String getInitParameter(String name);

    /**
     * Returns a raw Enumeration, so callers must cast each element.
     */
    public Enumeration getInitParameterNames();

    public ServletContext getServletContext();

    public String getServletName();
}
