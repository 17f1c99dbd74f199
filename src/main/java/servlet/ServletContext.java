package servlet;

import java.net.URL;

/**
 * It provides an interface to manipulate resources and query
 * attributes about the entire application.
 */
public interface ServletContext
{
    public Object getAttribute(String name);

    /**
     * @return String contextPath
     */
    public String getContextPath();

    public String getInitParameter(String name);

    /**
     * Only the major version is exposed; there is no minor version getter.
     */
    public int getMajorVersion();

    public String getMimeType(String file);

    public RequestDispatcher getRequestDispatcher(String path);

    public URL getResource(String path);

    public void log(String message);

    /**
     * This overload records the throwable along with the message.
     */
    public void log(String message, Throwable throwable);
}
