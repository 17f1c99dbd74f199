/*
 * Matches ContentProvider.delete so a provider can delegate row deletion.
 */
package com.miui.circulate.device.service.operation;

import android.net.Uri;

public interface DeleteOperation {
    int delete(Uri uri, String selection, String[] selectionArgs);
}
