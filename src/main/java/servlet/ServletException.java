/*
 * Checked exception that keeps its cause in two places: Throwable's cause and rootCause. rootCause
 * stays null when the no-argument or message-only constructor is used.
 */
package servlet;

/**
 * Defines a general exception a servlet can throw when it encounters difficulty.
 */
public class ServletException extends Exception
{

    private Throwable rootCause;

    public ServletException()
    {
    }

    public ServletException(String message)
    {
        super(message);
    }

    public ServletException(String message, Throwable rootCause)
    {
        super(message, rootCause);
        this.rootCause = rootCause;
    }

    public ServletException(Throwable rootCause)
    {
        super(rootCause);
        this.rootCause = rootCause;
    }

    public Throwable getRootCause()
    {
        return this.rootCause;
    }

}
