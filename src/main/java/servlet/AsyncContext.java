/*
 * Handle for a request that has gone async: listeners, completion, dispatch, timeout.
 */
package servlet;

public interface AsyncContext
{
    public void addListener(AsyncListener listener);

    public void complete();

    public void dispatch();

    public ServletResponse getResponse();

    public void setTimeout(long timeout);
}
