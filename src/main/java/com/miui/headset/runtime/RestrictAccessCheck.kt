package com.miui.headset.runtime

import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Process
import android.util.Log
import androidx.annotation.BinderThread
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class RestrictAccessCheck @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val tag = javaClass.simpleName

    private val packageManager = context.packageManager

    /**
     * return if calling package uid is myUid or signature is the same (same platform signature),
     * the calling uid is a core uid, or its packages include "com.mi.health".
     * throw [SecurityException] otherwise.
     */
    @BinderThread
    fun checkAccessOrThrow() {
        val myUid = Process.myUid()
        val callingUid = Binder.getCallingUid()

        // A call from this app's own uid passes without any package manager lookup.
        if (myUid == callingUid) {
            return
        }

        if (packageManager.checkSignatures(myUid, callingUid) == PackageManager.SIGNATURE_MATCH) {
            return
        }

        // Reached only when signatures differ.
        if (isCoreUid(callingUid)) {
            return
        }

        // getPackagesForUid may return null. Then nothing matches the allow list and the call is
        // rejected.
        val uidPackages = packageManager.getPackagesForUid(callingUid)
        // Any one package of a shared uid on the allow list admits the whole call.
        uidPackages?.forEach {
            if (accessibleNonSystemPackages.contains(it)) {
                return
            }
        }
        Log.e("HS:", "[${Thread.currentThread().name}]$tag checkAccess throw SecurityException")
        // The message lists the caller's packages, or prints null when the lookup returned none.
        throw SecurityException("uidPackages ${uidPackages.contentToString()} not allowed to access")
    }

    companion object {
        private val accessibleNonSystemPackages = setOf("com.mi.health")
    }
}
