package com.drariro.runtime.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Decides access for a caller PID to a URI and returns an int result.
 */
public interface AccessFilter {

    /**
     * Accept a access
     *
     * @param context App context
     * @param uri The requested resource
     * @param pid The caller PID
     */
    public int onAcceptAccess(Context context, Uri uri, int pid);
}
