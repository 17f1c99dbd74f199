/*
 * Filter with a lifecycle: init, then doFilter calls through the chain, then destroy.
 */
package servlet;

public interface Filter
{
    public void destroy();

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain);

    public void init(FilterConfig filterConfig);
}
