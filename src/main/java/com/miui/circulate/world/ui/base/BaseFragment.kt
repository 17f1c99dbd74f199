/*
 * Base for Hilt-injected fragments that logs every lifecycle callback it overrides with the
 * runtime class name, and reads the "ref" argument into referrer once in onCreate.
 */
package com.miui.circulate.world.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import circulate.logutil.CirculateLog

@Suppress("LeakingThis")
@AndroidEntryPoint
open class BaseFragment: Fragment() {
    // 父页面传递
    protected var referrer: String = "unknown"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // javaClass.simpleName gives the concrete subclass, so lines logged under the shared TAG
        // still tell fragments apart.
        CirculateLog.logDebug(TAG, "onCreate:${javaClass.simpleName}")
        // Without arguments, or without a "ref" key, referrer keeps the value "unknown".
        arguments?.let {
            referrer = it.getString("ref", "unknown")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CirculateLog.logDebug(TAG, "onDestroy:${javaClass.simpleName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CirculateLog.logDebug(TAG, "onDestroyView:${javaClass.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        CirculateLog.logDebug(TAG, "onPause:${javaClass.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        CirculateLog.logDebug(TAG, "onResume:${javaClass.simpleName}")
    }

    override fun onStart() {
        super.onStart()
        CirculateLog.logDebug(TAG, "onStart:${javaClass.simpleName}")
    }

    override fun onStop() {
        super.onStop()
        CirculateLog.logDebug(TAG, "onStop:${javaClass.simpleName}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CirculateLog.logDebug(TAG, "onViewCreated:${javaClass.simpleName}")
    }

    companion object {
        /**
         * Shared by all subclasses, so the class name in the message is what identifies the
         * fragment.
         */
        const val TAG = "BaseFragment"
    }
}
