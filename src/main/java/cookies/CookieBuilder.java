package cookies;

import java.net.HttpCookie;

/**
 * Builds the cookies the token cookie manager puts in its store.
 */
public class CookieBuilder {
    public static HttpCookie build(String name, String value, String domain, String path) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setVersion(0);
        return cookie;
    }
}
