/*
 * Helpers for talking to a content provider. callWithRetry calls a provider method repeatedly
 * within a 500 ms budget. isRuntimeSupported checks whether a client for a fixed authority can be
 * acquired. Both log through LogUtils and turn Exceptions into a null or false result instead of
 * propagating them.
 */
package resource;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.xiaomi.resource.lock.common.LogUtils;

import java.util.Objects;

public abstract class ResourceUtils {
    // Retries the provider call with growing delays until it answers or 500 ms have passed.
    public static Bundle callWithRetry(Context context, Uri uri, String method, Bundle bundle) {
        long delay = 0;
        long uptimeMillis = SystemClock.uptimeMillis();
        Bundle result = null;
        // At most 11 attempts, though the time budget can stop the loop earlier.
        for (int retryCount = 0; retryCount <= 10; retryCount++) {
            LogUtils.debug("ResourceUtils", "call: retryCount=" + retryCount + ", nextDelay=" + delay);
            if (retryCount > 0) {
                // There is no wait before the first attempt.
                SystemClock.sleep(delay);
            }
            try {
                result = context.getContentResolver().call(uri, method, null, bundle);
            } catch (Exception e) {
                LogUtils.error("ResourceUtils", "call: error", e);
            }
            if (result != null) {
                return result;
            }
            // Time left since the first attempt; once it is used up, null is returned without
            // another try.
            long remaining = 500 - (SystemClock.uptimeMillis() - uptimeMillis);
            if (remaining <= 0) {
                return null;
            }
            // Delays run 40, 80, 100, 100 ms: 40 after the first failure, then doubling but capped
            // at 100 and at the time left.
            delay = retryCount == 0 ? Math.min(40L, remaining) : Math.min(delay * 2, Math.min(100L, remaining));
        }
        // Reached only if every attempt fails before the budget runs out.
        return null;
    }

    /**
     * True only when a client for the authority is acquired; the client is released on both the
     * normal and the throwing path.
     */
    public static boolean isRuntimeSupported(Context context) {
        boolean supported = false;
        ContentProviderClient contentProviderClient = null;
        try {
            try {
                ContentResolver resolver = context.getContentResolver();
                Objects.requireNonNull(resolver);
                // acquireContentProviderClient returns null when no provider is registered for
                // that authority.
                contentProviderClient = resolver.acquireContentProviderClient("com.xiaomi.resource.lock");
                LogUtils.info("ResourceUtils", "isLyraRuntimeSupported: " + contentProviderClient);
                if (contentProviderClient != null) {
                    supported = true;
                }
            } catch (Exception e) {
                LogUtils.warn("ResourceUtils", "isLyraRuntimeSupported: ", e);
            }
        } catch (Throwable t) {
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
            throw t;
        }
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
        return supported;
    }
}
