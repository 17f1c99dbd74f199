/*
 * Acts as a java.lang.reflect.Proxy handler that gates every DeviceProviderApi call on the binder
 * caller's identity. Each invoke first checks the caller. A uid whose signatures match this app
 * passes, and so does a package name in a fixed set; any other caller gets a SecurityException.
 * Allowed calls are forwarded reflectively to dispatcher. An SQLiteDiskIOException turns into the
 * zero, false or null default for the method's return type, and any other failure inside the
 * target is rethrown unwrapped.
 */
package com.miui.circulate.device.service.base

import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDiskIOException
import android.os.Binder
import circulate.logutil.CirculateLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ProviderPermissionHandler(
    private val dispatcher: DeviceProviderApi,
    private val context: Context
) : InvocationHandler {

    companion object {
        private const val TAG = "ProviderDispatcherAgentHandler"
        /**
         * Filled once in the companion init block and only read afterwards by isWhitelistedCaller.
         */
        private val trustedPackages = HashSet<String>()
        init {
            trustedPackages.add("com.mi.health")
            trustedPackages.add("com.xiaomi.wearable")
            trustedPackages.add("com.xiaomi.smarthome")
        }
    }

    private val packageManager = context.packageManager

    private fun isSystemCaller(): Boolean {
        val callingUid = Binder.getCallingUid()
        val myUid = context.applicationInfo.uid
        // Only SIGNATURE_MATCH passes; every other checkSignatures result, including mismatch or
        // an unknown uid, counts as not system.
        return packageManager.checkSignatures(callingUid, myUid) == PackageManager.SIGNATURE_MATCH
    }

    private fun isWhitelistedCaller(): Boolean {
        // getNameForUid can return a shared-uid name instead of a package name, and such a name
        // only passes if that exact string is in the set.
        val callerPackage = packageManager.getNameForUid(Binder.getCallingUid())
        CirculateLog.logInfo(TAG, "Caller package: $callerPackage")
        return trustedPackages.contains(callerPackage)
    }

    private fun checkCaller() {
        // Checks signatures first, so the package-name lookup and its log run only for callers
        // whose signatures differ.
        when {
            isSystemCaller() -> {
                CirculateLog.logDebug(
                    TAG,
                    "is system app ${packageManager.getNameForUid(Binder.getCallingUid())}"
                )
            }
            isWhitelistedCaller() -> {
                CirculateLog.logDebug(
                    TAG,
                    "is white list app ${packageManager.getNameForUid(Binder.getCallingUid())}"
                )
            }
            else -> {
                CirculateLog.logDebug(
                    TAG,
                    "is not valid app ${packageManager.getNameForUid(Binder.getCallingUid())}"
                )
                // Thrown before the try block in invoke, so a rejected call is neither forwarded
                // to dispatcher nor logged as an invoke error.
                throw SecurityException("permission denied, only system or white list app can access")
            }
        }
    }

    /**
     * Primitive return types get their zero value because a proxy method returning null for a
     * primitive fails with NullPointerException at unboxing; reference types get null.
     */
    private fun defaultValue(c: Class<*>?): Any? = when (c) {
        null -> null
        Void.TYPE -> Unit
        Int::class.java -> 0
        Boolean::class.java -> false
        Long::class.java -> 0L
        Double::class.java -> 0.0
        Float::class.java -> 0.0f
        Char::class.java -> 0.toChar()
        Byte::class.java -> 0.toByte()
        Short::class.java -> 0.toShort()
        else -> null
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        CirculateLog.logInfo(TAG, "permission check")
        checkCaller()

        return try {
            // A method with no parameters arrives with null args, which becomes an empty vararg
            // array; a null method makes invoke return null.
            method?.invoke(dispatcher, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            // Disk I/O failures yield a default value instead of crashing the caller
            if (e.targetException is SQLiteDiskIOException) {
                CirculateLog.logError(TAG, "SQLiteDiskIOException", e.targetException)
                defaultValue(method?.returnType)
            } else {
                // Rethrows the cause rather than the reflection wrapper, so callers see the
                // dispatcher's own exception type.
                throw e.targetException
            }
        } catch (e: Exception) {
            CirculateLog.logError(TAG, "invoke error", e)
            throw e
        }
    }
}
