/*
 * A content provider that answers only call(): the method name selects a handler from an injected
 * table, and that handler gets the argument and extras and returns the reply bundle. Query,
 * insert, update and delete always throw, and getType returns null. CtaSwitchReceiver enables and
 * disables this component.
 */
package com.miui.circulate.world.permission

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.miui.circulate.log.Logger2

class CirculateProvider : ContentProvider() {

    /**
     * There is nothing to prepare, so the provider reports success at once.
     */
    override fun onCreate(): Boolean {
        return true
    }

    private val methodTable by inject()

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        Logger2.info(TAG, "authority: $authority, call $method, args:$arg")
        // An unknown method name throws UnsupportedOperationException instead of returning null; a
        // handler's result, null included, goes back to the caller unchanged.
        val caller = methodTable[method]
        if (caller == null) {
            throw UnsupportedOperationException("can't support $method")
        }
        return caller.call(arg, extras)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException("CirculateProvider can't query")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("CirculateProvider can't insert")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("CirculateProvider can't update")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("CirculateProvider can't delete")
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    companion object {
        private const val TAG = "CirculateProvider"
    }
}
