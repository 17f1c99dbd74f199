/*
 * Wraps the receiving provider in a lazily filled method-name delegate.
 */
package app.call

import android.content.ContentProvider

internal fun ContentProvider.permissionMethodsOf() = PermissionMethodMap(this)
