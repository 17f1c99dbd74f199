package dispatch.report;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import app.device4.AppLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final int RETRY_TIMES = 3;

    // Retries only when the host cannot be resolved, waiting between attempts.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        int retryCount = 0;
        // There are at most three attempts. If all three fail to resolve the host, the last
        // UnknownHostException is thrown.
        while (retryCount < RETRY_TIMES) {
            try {
                response = chain.proceed(request);
                break;
            } catch (UnknownHostException e) {
                AppLogger.INSTANCE.log("Net", "url:" + chain.request().url() + "\ncount:" + retryCount);
                retryCount++;
                if (retryCount >= RETRY_TIMES) {
                    throw e;
                }
                try {
                    // The wait follows each failed attempt except the last, so three failures
                    // add 10 seconds before throwing.
                    TimeUnit.SECONDS.sleep(5);
                } catch (InterruptedException ex) {
                    // The interrupt flag is restored before the interruption is raised as an
                    // IOException, which the chain can propagate.
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted during sleep", ex);
                }
            }
        }
        return response;
    }
}
