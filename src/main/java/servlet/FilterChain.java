/*
 * Passes the request and response on to the next filter or target.
 */
package servlet;

public interface FilterChain
{
    public void doFilter(ServletRequest request, ServletResponse response);
}
