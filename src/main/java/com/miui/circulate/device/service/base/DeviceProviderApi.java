/*
 * Declares the same query, insert, update, delete, bulkInsert, getType and call operations that an
 * Android ContentProvider exposes. This lets those operations be implemented behind an interface
 * and called through it.
 */
package com.miui.circulate.device.service.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public interface DeviceProviderApi {
    int bulkInsert(Uri uri, ContentValues[] valuesArray);

    Bundle call(String method, String arg, Bundle extras);

    int delete(Uri uri, String selection, String[] selectionArgs);

    String getType(Uri uri);

    Uri insert(Uri uri, ContentValues values);

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
