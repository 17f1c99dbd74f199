package servlet;

/**
 * Interface to cookie attributes.
 */
public interface CookieAttributes{
    /**
     * Read-only view of a cookie's name, max age, and Secure and HttpOnly flags.
     */
    String getName();

    int getMaxAge();

    boolean isSecure();

    boolean isHttpOnly();

}
