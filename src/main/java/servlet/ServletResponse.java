package servlet;

/**
 * The response a servlet sends back to the client for a ServletRequest.
 */
public interface ServletResponse
{
}
