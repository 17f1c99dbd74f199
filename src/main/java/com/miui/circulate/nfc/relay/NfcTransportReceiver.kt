/*
 * Receives relay broadcasts and hands their data to a foreground service. The integer Action extra
 * picks the route: 13 forwards the WifiMac extra to NfcRelayService. Any other value, including a
 * missing extra, decodes a JSON payload into a OneHopInfo and, when regions match, starts
 * OneHopService with it. Malformed or empty input is logged and dropped, and a failure to start
 * either service is only logged.
 */
package com.miui.circulate.nfc.relay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.miui.circulate.log.Logger2
import java.util.Base64
import org.json.JSONObject

/**
 * Nfc数据中转接收器
 *
 */
class NfcTransportReceiver : BroadcastReceiver() {
    private val TAG = "NfcTransportReceiver"

    /**
     * True when both SKUs are 1 or neither is: local 1 with remote 1 passes, local 2 with remote 3
     * passes, and local 1 with remote 2 fails.
     */
    private fun isSameRegion(localSKU: Int, remoteSKU: Int): Boolean {
        return localSKU == 1 && remoteSKU == 1 ||
                localSKU != 1 && remoteSKU != 1
    }

    private fun handleProtocolValue(context: Context, intent: Intent) {
        Logger2.info(TAG, "handleActionFileShare")
        Logger2.info(TAG, "getStringExtra")
        val jsonValue = intent.getStringExtra("protocol_value_key")
        var bytes: ByteArray
        var datatype: Int
        try {
            val jobj = JSONObject(jsonValue)
            datatype = jobj.getInt("device_type_key")
            var payload =
                jobj.getString("protocol_payload_key")
            // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
            // instead of throwing.
            bytes = Base64.getMimeDecoder().decode(payload)
        } catch (e: Exception) {
            Logger2.error(TAG, "invalid json value ${e}")
            return
        }
        Logger2.info(TAG, "bytes:$bytes")
        // A value of -1 can only come from the JSON itself, since a missing device_type_key makes
        // getInt throw above, which returns.
        if (datatype == -1 || bytes.isEmpty()) {
            Logger2.info(TAG, "invalid action")
            return
        }
        Logger2.info(TAG, "parsePayload")
        val onehopInfo = OnehopUtils.parsePayload(bytes, datatype)
        Logger2.info(TAG, "onehopInfo$onehopInfo")
        if (isSameRegion(OnehopUtils.regionId, onehopInfo.region).not()) {
            Logger2.warn(TAG, "different region!")
            Toast.makeText(context, R.string.onehop_different_region_toast, Toast.LENGTH_SHORT)
                .show()
            return
        }

        val startIntent = Intent(
            context,
            OneHopService::class.java
        )
        startIntent.putExtra("_onehop_info", onehopInfo)
        Logger2.info(TAG, "start OneHopService")
        try {
            // The service is started as a foreground service, so it must call startForeground soon
            // after it is created.
            context.applicationContext.startForegroundService(startIntent)
        } catch (e: Exception) {
            Logger2.error(TAG, "startService", e)
        }
    }

    private fun startNfcRelay(context: Context, intent: Intent) {
        val wifiMac = intent.getStringExtra("WifiMac") ?: ""
        if (TextUtils.isEmpty(wifiMac)) {
            Logger2.info(TAG, "receive empty wifiMac")
            return
        }
        val startIntent = Intent(
            context,
            NfcRelayService::class.java
        )
        startIntent.putExtra("_wifi_mac", wifiMac)
        Logger2.info(TAG, "start NfcRelayService")
        try {
            context.applicationContext.startForegroundService(startIntent)
        } catch (e: Exception) {
            Logger2.error(TAG, "startService", e)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        Logger2.info(TAG, "onReceive: ${intent?.action}")
        if (intent == null) {
            Logger2.info(TAG, "receive empty intent")
            return
        }
        // Defaults to -1 when absent, which falls through to the protocol-value branch.
        val action = intent.getIntExtra(
            "Action",
            -1
        )
        Logger2.info(TAG, "receive action: $action")
        when (action) {
            13 -> startNfcRelay(context, intent)
            else -> handleProtocolValue(context, intent)
        }
    }
}
