/*
 * Wraps the MelmeZa delegate as a RemoteCallAdapter. flushRequest adds the current account name
 * and the local device uuid to the intent, turns it into the bytes of its URI string, and sends it
 * to a host. It returns true only when the delegate answers 0. After register, incoming bytes go
 * to one receiver that posts decoding to remoteCallHandler, rebuilds the intent, and passes it to
 * the single registered listener if its action is one of four headset actions. unregister detaches
 * that same receiver instance.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.util.Log
import java.net.URISyntaxException
import javax.inject.Inject

/**
 * Carries headset calls over MelmeZa as intents. Outgoing ones are serialized with toURI, and
 * incoming ones are parsed back from the same URI form.
 */
class MelmeZaRemoteCallAdapter @Inject constructor(
    private val melmeZaDelegate: MelmeZaDelegate,
    @RemoteCallHandler private val remoteCallHandler: HandlerEx
) : RemoteCallAdapter {

    private val tag = MelmeZaRemoteCallAdapter::class.java.simpleName

    /**
     * Only one listener is kept. A later registration replaces the earlier one, and calls that
     * arrive while it is null are dropped after decoding.
     */
    private var remoteCallListener: RemoteCallAdapter.RemoteCallListener? = null

    private fun Intent.applyAccountName() {
        putExtra("xiaomiAccountName", AccountContext.xiaomiAccount)
    }

    private fun Intent.applyAndroidUuid() {
        putExtra("android_uuid", LOCAL_DEVICE_UUID)
    }

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        this.remoteCallListener = remoteCallListener
    }

    override fun flushRequest(
        hostId: String,
        intent: Intent,
        method: String
    ): Boolean {
        // The extras are written into the caller's own intent before it is serialized, so the
        // caller's object still carries them after the call.
        intent.applyAccountName()
        intent.applyAndroidUuid()

        // toURI puts the action and extras into one string, and onReceive reverses this with
        // Intent.getIntent, so both sides must keep this URI form.
        val realData = intent.toURI().toByteArray()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag flushRequest-byte.size=${realData.size}, ${intent.getDumpContent()}"
        )

        // Any nonzero code counts as a failure and is logged with the method name, while only 0
        // returns true.
        val code = melmeZaDelegate.sendRemoteRequest(hostId, realData)
        if (code != 0) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag method= $method, flushRequest failed"
            )
        }
        return code == 0
    }

    private val melmeZaDataReceiver: MelmeZaDataReceiver = object : MelmeZaDataReceiver {
        override fun onReceive(uuid: String, headSetData: ByteArray) {
            // Decoding and dispatch run on remoteCallHandler instead of the thread that delivered
            // the bytes.
            remoteCallHandler.post {
                try {
                    // String(ByteArray) and toByteArray both default to UTF-8 in Kotlin, so this
                    // reverses the encoding in flushRequest.
                    Intent.getIntent(String(headSetData)).let { remoteData ->
                        Log.w(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag undefined-local, fromHostId= $uuid, ${remoteData.getDumpContent()}"
                        )

                        // Exceptions thrown while dispatching, including inside the listener, are
                        // caught and logged here, so they do not escape the posted runnable.
                        runCatching {
                            // A null action or an action outside this list is silently dropped.
                            // For example, an intent carrying ACTION_RESPONSE reaches the
                            // listener, and any other action does not.
                            remoteData.action?.takeIf {
                                it in arrayOf(
                                    "com.miui.headset.ACTION_QUERY_NOTIFY",
                                    "com.miui.headset.ACTION_SERVER_CONNECTED",
                                    "com.miui.headset.ACTION_NOTIFY",
                                    "com.miui.headset.ACTION_RESPONSE"
                                )
                            }?.let { existedAction ->
                                remoteCallListener?.onRemoteCall(
                                    fromHostId = uuid,
                                    action = existedAction,
                                    intent = remoteData
                                )
                            }
                        }.exceptionOrNull()?.let { error ->
                            Log.e("HS:", "[${Thread.currentThread().name}]$tag $error")
                            error.printStackTrace()
                        }
                    }
                } catch (e: URISyntaxException) {
                    // A payload that does not parse as an intent URI is logged in full and then
                    // discarded.
                    Log.e(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag onReceive URISyntaxException, ${String(headSetData)}"
                    )
                }
            }
        }
    }

    override fun register() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag register")
        // The same receiver object is passed to both register and unregister, so the delegate can
        // match and remove it.
        melmeZaDelegate.registerMelmeZaDataReceiver(melmeZaDataReceiver)
    }

    override fun unregister() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister")
        melmeZaDelegate.unregisterMelmeZaDataReceiver(melmeZaDataReceiver)
    }
}
