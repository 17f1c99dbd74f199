/*
 * Abstract HTTP servlet base that adds only a no-argument constructor.
 */
package servlet;

public abstract class HttpServlet extends GenericServlet
{

    public HttpServlet()
    {
    }

}
