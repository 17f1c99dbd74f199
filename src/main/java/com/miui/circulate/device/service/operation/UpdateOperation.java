/*
 * Matches ContentProvider.update so a provider can delegate row updates by selection.
 */
package com.miui.circulate.device.service.operation;

import android.content.ContentValues;
import android.net.Uri;

public interface UpdateOperation {
    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
