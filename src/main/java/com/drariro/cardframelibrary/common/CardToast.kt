/*
 * Shows a toast in one of two ways: it sends the toast to the card client over the Messenger last
 * set through updateMessenger, or, when none is set, it calls Toast locally. AbsMLService sets and
 * clears that messenger. Which path runs therefore depends on whether a client has made a create
 * request and whether the service is still alive.
 */
package com.drariro.cardframelibrary.common

import android.content.Context
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.widget.Toast
import com.miui.circulate.log.Logger2

object CardToast {
    fun updateMessenger(messenger: Messenger?) {
        this.messenger = messenger
    }

    /**
     * Resolves the string in the caller's context before forwarding, so the receiver gets text
     * rather than a resource id.
     */
    fun showToastByResId(context: Context, resourceInt: Int, toastDuration: Int) {
        val toastContent = context.getString(resourceInt)
        showToast(context, toastContent, toastDuration)
    }

    fun showToast(
        context: Context,
        toastStr: String,
        toastDuration: Int
    ) {
        messenger?.run {
            Logger2.info(
                "[toast]:",
                "MLCardToast: send message CARD_TOAST " +
                        "toastStr = $toastStr  toastDuration=$toastDuration"
            )
            // card toast message
            val drariRoCardMsg =
                Message.obtain(null, 11)

            val bundle = BundleFactory.create()

            bundle.putString("keyCardToastString", toastStr)
            bundle.putInt("keyCardToastDuration", toastDuration)

            // The message carries the caller's package name next to the text and the duration.
            bundle.putString("keyCardToastPackage", context.packageName)

            drariRoCardMsg.data = bundle
            try {
                this.send(drariRoCardMsg)
            } catch (e: RemoteException) {
                Logger2.warn("[toast]:", e.toString())
            }

        } ?: Logger2.info(
            "[toast]:",
            "MLCardToast: show toast " +
                    "toastStr = $toastStr  toastDuration=$toastDuration"
        )
            .run {
                // The modulo maps a non-negative duration onto 0 or 1, the values of
                // Toast.LENGTH_SHORT and LENGTH_LONG; for example, 3 becomes 1.
                Toast.makeText(context, toastStr, toastDuration % 2).show()
            }

    }

    private var messenger: Messenger? = null;

}
