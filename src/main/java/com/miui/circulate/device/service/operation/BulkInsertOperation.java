/*
 * Matches ContentProvider.bulkInsert so a provider can delegate batch inserts.
 */
package com.miui.circulate.device.service.operation;

import android.content.ContentValues;
import android.net.Uri;

public interface BulkInsertOperation {
    int bulkInsert(Uri uri, ContentValues[] values);
}
