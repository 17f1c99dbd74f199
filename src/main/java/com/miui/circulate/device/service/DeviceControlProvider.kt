/*
 * Serves device data as an Android content provider: onCreate builds a ProviderDispatch over the
 * device list database and a change notifier. It then wraps that dispatch in a dynamic proxy of
 * DeviceProviderApi whose invocation handler is a ProviderPermissionHandler. Each of query,
 * insert, bulkInsert, delete, update, getType and call passes its arguments unchanged to that
 * proxy and returns the proxy's result, so the handler sees every call before dispatch does.
 * onCreate must finish before any other method runs, because both fields are lateinit.
 */
package com.miui.circulate.device.service

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

import com.miui.circulate.device.service.base.ProviderDispatch
import com.miui.circulate.device.service.base.ChangeNotifier
import com.miui.circulate.device.service.base.DeviceProviderApi
import com.miui.circulate.device.service.base.ProviderPermissionHandler
import com.miui.circulate.device.service.db.DeviceListDatabase

import java.lang.reflect.Proxy

class DeviceControlProvider: ContentProvider() {

    /**
     * This is the proxy that every forwarding method calls; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dispatcherAgent: DeviceProviderApi
    @VisibleForTesting
    lateinit var dispatch: ProviderDispatch


    @RequiresApi(Build.VERSION_CODES.R)
    override fun onCreate(): Boolean {
        // This throws IllegalStateException if the provider is not yet attached to a context.
        val ctx: Context = requireContext()
        // The database, the notifier and the dispatch all share the one provider context.
        dispatch = ProviderDispatch(ctx, DeviceListDatabase.create(ctx), ChangeNotifier(ctx))
        // Calls go through a proxy so that the handler can check them before they reach dispatch
        dispatcherAgent = Proxy.newProxyInstance(
            dispatch::class.java.classLoader,
            arrayOf(DeviceProviderApi::class.java),
            ProviderPermissionHandler(dispatch, ctx)
        ) as DeviceProviderApi
        // Returning true reports a successful load to the system.
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        // Like the methods below, this adds no logic of its own; the proxy's handler decides what
        // reaches dispatch.
        return dispatcherAgent.query(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return dispatcherAgent.insert(uri, values)
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        return dispatcherAgent.bulkInsert(uri, values)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return dispatcherAgent.delete(uri, selection, selectionArgs)
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return dispatcherAgent.update(uri, values, selection, selectionArgs)
    }

    override fun getType(uri: Uri): String {
        return dispatcherAgent.getType(uri)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return dispatcherAgent.call(method, arg, extras)
    }

    /**
     * This only defers to the base class and releases nothing itself.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
