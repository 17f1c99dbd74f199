/*
 * Checked exception that only passes a message, a cause or both up to Exception; it adds no fields
 * of its own.
 */
package account.net;

public class AccountException extends Exception
{

    public AccountException(String s)
    {
        super(s);
    }

    public AccountException(String s, Throwable throwable)
    {
        super(s, throwable);
    }

    public AccountException(Throwable throwable)
    {
        super(throwable);
    }
    private static final long serialVersionUID = -1479750857131098427L;
}
