/*
 * Helpers for reading the current process name and for checking whether a content provider
 * authority can be reached.
 */
package drariro.util;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;

import java.util.Objects;

public abstract class ProcessUtils {
    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static boolean isProviderAvailable(Context context, String authority) {
        ContentResolver resolver = context.getContentResolver();
        // Acquiring a client is the probe: a null client means no provider resolves for the
        // authority, and a non-null one is released at once so nothing stays held.
        ContentProviderClient client = Objects.requireNonNull(resolver).acquireContentProviderClient(authority);
        boolean available = client != null;
        if (client != null) {
            client.release();
        }
        return available;
    }
}
