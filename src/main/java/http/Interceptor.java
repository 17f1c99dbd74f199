/*
 * Maps a request to a response, or throws IOException.
 */
package http;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Request request) throws IOException;
}
