/*
 * OkHttp interceptor that lets a single request override the chain's connect, read and write
 * timeouts through CONNECT, READ and WRITE headers holding milliseconds, then strips those headers
 * before passing the request on.
 */
package network2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();
        Request request = chain.request();
        String connectHeader = request.header("CONNECT");
        String readHeader = request.header("READ");
        String writeHeader = request.header("WRITE");
        // An absent or empty header keeps the chain's value; a non-numeric one makes
        // Integer.valueOf throw NumberFormatException out of intercept. Example: READ "5000" gives
        // a 5000 ms read timeout while connect and write stay unchanged.
        if (!TextUtils.isEmpty(connectHeader)) {
            connectTimeout = Integer.valueOf(connectHeader).intValue();
        }
        if (!TextUtils.isEmpty(readHeader)) {
            readTimeout = Integer.valueOf(readHeader).intValue();
        }
        if (!TextUtils.isEmpty(writeHeader)) {
            writeTimeout = Integer.valueOf(writeHeader).intValue();
        }
        Request.Builder builder = request.newBuilder();
        // Removed so the override headers are not sent with the request.
        builder.removeHeader("CONNECT");
        builder.removeHeader("READ");
        builder.removeHeader("WRITE");
        return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS).withReadTimeout(readTimeout, TimeUnit.MILLISECONDS).withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS).proceed(builder.build());
    }
}
