/*
 * A Hilt-injected bound service that returns the injected HeadsetLocalServiceImpl as its binder
 * for every bind and logs the "caller" extra from the bind intent.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.os.IBinder
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HeadsetLocalService : Hilt_HeadsetLocalService() {

    private val tag = this@HeadsetLocalService.javaClass.simpleName

    @Inject
    lateinit var headsetLocalServiceImpl: HeadsetLocalServiceImpl

    var caller = ""

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        // Each bind overwrites caller; if the extras or the key are missing, it falls back to "".
        caller = intent.extras?.getString("caller") ?: ""
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} ${"onBind caller=${caller}"}")
        return headsetLocalServiceImpl
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} onDestroy")
    }
}
