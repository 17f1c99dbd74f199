/*
 * Servlet lifecycle: init with its config, then service requests, then destroy.
 */
package servlet;

public interface Servlet
{
    void destroy();

    public void init(ServletConfig servletConfig);

    public void service(ServletRequest request, ServletResponse response);
}
