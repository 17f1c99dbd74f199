/*
 * Carrier for an async context, the request and response supplied with it, and an optional
 * throwable. Each field is set once by a constructor and is exposed only through a getter.
 */
package servlet;

public abstract class AsyncEvent
{

    private AsyncContext context;

    private ServletRequest request;

    private ServletResponse response;

    private Throwable throwable;

    public AsyncEvent(AsyncContext context, ServletRequest request, ServletResponse response)
    {
        // Delegates with a null throwable, so getThrowable returns null for events built this way.
        this(context, request, response, null);
    }

    public AsyncEvent(AsyncContext context, ServletRequest request, ServletResponse response, Throwable throwable)
    {
        this.context = context;
        this.request = request;
        this.response = response;
        this.throwable = throwable;
    }

    public AsyncContext getAsyncContext()
    {
        return this.context;
    }

    public ServletRequest getSuppliedRequest()
    {
        return this.request;
    }

    public ServletResponse getSuppliedResponse()
    {
        return this.response;
    }

    public Throwable getThrowable()
    {
        return this.throwable;
    }
}
