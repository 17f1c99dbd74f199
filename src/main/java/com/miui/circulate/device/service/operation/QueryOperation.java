package com.miui.circulate.device.service.operation;

import android.database.Cursor;
import android.net.Uri;

public interface QueryOperation {
    /**
     * query data
     *
     * @param uri Content table URI
     * @param projection Returned field list
     * @param selection Query conditions
     * @param selectionArgs Corresponding query condition parameters
     * @param sortOrder Sort field
     * @return result cursor
     */
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
}
