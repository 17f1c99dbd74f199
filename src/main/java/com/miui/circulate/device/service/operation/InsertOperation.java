/*
 * Matches ContentProvider.insert so a provider can delegate single-row inserts.
 */
package com.miui.circulate.device.service.operation;

import android.content.ContentValues;
import android.net.Uri;

public interface InsertOperation {
    Uri insert(Uri uri, ContentValues values);
}
