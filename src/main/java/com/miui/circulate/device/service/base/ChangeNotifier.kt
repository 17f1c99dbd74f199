/*
 * Implements UriObserver by logging each changed URI in formatted form and then broadcasting a
 * content change for that URI through the context's ContentResolver.
 */
package com.miui.circulate.device.service.base

import android.content.Context
import android.net.Uri
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.log.Logger2

class ChangeNotifier(private val context: Context) : UriObserver {
    override fun onChange(uri: Uri) {
        Logger2.info("MDC", "notifyChange: ${CipherFormatter.format(uri.toString())}")
        context.contentResolver.notifyChange(uri, null)
    }
}
