package servlet;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * Defines an object to provide client request information to a servlet.
 */
public interface ServletRequest
{
    public AsyncContext getAsyncContext();

    public Object getAttribute(String name);

    public Enumeration getAttributeNames();

    public String getCharacterEncoding();

    /**
     * The length is an int, so bodies larger than Integer.MAX_VALUE cannot be reported here.
     */
    public int getContentLength();

    /**
     * @return String The MIME type of the body of the request.
     */
    public String getContentType();

    public DispatcherType getDispatcherType();

    public ServletInputStream getInputStream();

    public String getLocalAddr();

    public String getLocalName();

    public int getLocalPort();

    public Locale getLocale();

    public Enumeration getLocales();

    public String getParameter(String name);

    /**
     * Raw Map, so callers must cast the keys and values themselves.
     */
    public Map getParameterMap();

    public Enumeration getParameterNames();

    /**
     * Returns every value of a repeated parameter, while getParameter returns only one.
     */
    public String[] getParameterValues(String name);

    public String getProtocol();

    public BufferedReader getReader();

    public String getRealPath(String path);

    /**
     * @return String The Internet Protocol (IP) address of the remote side of the request.
     */
    public String getRemoteAddr();

    /**
     * @return String the name of the remote side of the request.
     */
    public String getRemoteHost();

    public int getRemotePort();

    public RequestDispatcher getRequestDispatcher(String path);

    public String getScheme();

    public String getServerName();

    public int getServerPort();

    public ServletContext getServletContext();

    public boolean isAsyncStarted();

    public boolean isAsyncSupported();

    public boolean isSecure();

    public void removeAttribute(String name);

    public void setAttribute(String name, Object o);

    /**
     * Sets the encoding used to read the body; call it before reading parameters or input.
     */
    public void setCharacterEncoding(String env);

    public AsyncContext startAsync();

    /**
     * This overload names the request and response that asynchronous processing should use.
     */
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse);
}
