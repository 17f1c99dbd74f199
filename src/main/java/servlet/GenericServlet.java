package servlet;

/**
 * Base of protocol-independent servlets.
 */
public abstract class GenericServlet implements Servlet
{
}
