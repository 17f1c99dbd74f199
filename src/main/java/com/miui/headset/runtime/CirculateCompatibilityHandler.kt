/*
 * Wraps another CirculateInternal so that the underscore-prefixed calls answer from a platform
 * compatibility check on the host, while the plain circulateStart and circulateEnd calls pass
 * straight to the wrapped delegate. The check looks up the host through MultiplatformProcessor and
 * packs its code together with the host id into a CallResult, without calling the delegate.
 */
package com.miui.headset.runtime

import android.util.Log

class CirculateCompatibilityHandler(
    private val delegate: CirculateInternal
) : CirculateInternal {

    /**
     * Returns -4 for a non-Lyra SelmeLin host with runtimeVersion below 200000 (199999 gives -4,
     * 200000 gives 100), 100 for other SelmeLin and for MelmeZa hosts, and 206 when the host has no
     * model or another platform.
     */
    private fun supportCirculate(targetHostId: String): Int {
        val multiplatformModel = MultiplatformProcessor.getMultiplatformModelByHostId(targetHostId)
        if (multiplatformModel != null) {
            return if (multiplatformModel.platform is SelmeLin) {
                val selmeLin = multiplatformModel.platform as SelmeLin
                val runtimeVersion = multiplatformModel.compatibilityExtra.runtimeVersion
                // A Lyra host passes whatever its runtime version is, and only the non-Lyra case
                // compares the version.
                if (selmeLin.isLyra.not() && runtimeVersion < 200000)
                    -4
                else
                    100
            } else if (multiplatformModel.platform is MelmeZa) {
                100
            } else {
                Log.e("HS:", "[${Thread.currentThread().name}]supportCirculate not found support platform")
                206
            }
        } else {
            Log.e("HS:", "[${Thread.currentThread().name}]supportCirculate not found multiplatformModel")
            return 206
        }
    }

    /**
     * Start and end give the same code for a given host, since both only run the compatibility
     * check.
     */
    override fun _circulateEnd(fromHostId: String): CallResult {
        return CallResult(
            supportCirculate(fromHostId),
            arrayOf(fromHostId)
        )
    }

    override fun _circulateStart(fromHostId: String): CallResult {
        return CallResult(
            supportCirculate(fromHostId),
            arrayOf(fromHostId)
        )
    }

    override fun circulateEnd(fromHostId: String): Int {
        return delegate.circulateEnd(fromHostId)
    }

    override fun circulateStart(fromHostId: String): Int {
        return delegate.circulateStart(fromHostId)
    }
}
