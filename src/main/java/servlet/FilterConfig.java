/*
 * Per-filter init parameters plus access to the servlet context.
 */
package servlet;

public interface FilterConfig
{

    public String getInitParameter(String name);

    public ServletContext getServletContext();
}
