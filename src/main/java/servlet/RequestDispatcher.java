package servlet;

public interface RequestDispatcher
{
    /**
     * Hands the request and response to the resource this dispatcher was obtained for.
     */
    public void forward(ServletRequest request, ServletResponse response);

    /**
     * @param request The request
     * @param response The response
     */
    public void include(ServletRequest request, ServletResponse response);

}
