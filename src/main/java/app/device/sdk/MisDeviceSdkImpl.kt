/*
 * Forwards each device SDK call to the MisDeviceManager singleton. connectProxy maps to the
 * manager's init and destroy to its unInit. publishSpec, createChannel and subscribeDevice catch
 * any Exception and log it instead of throwing. connectProxy, destroy, getDeviceStringProperty and
 * unsubscribeDevice let exceptions reach the caller.
 */
package app.device.sdk

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.xiaomi.mis.device.ChannelRequest
import com.xiaomi.mis.device.MisDeviceManager
import com.xiaomi.mis.device.ChannelListener
import com.xiaomi.mis.device.MisDeviceListener
import com.xiaomi.mis.device.MisProxyConnectListener
import com.xiaomi.mis.device.SpecListener

class MisDeviceSdkImpl : MisDeviceSdkApi {

    override fun connectProxy(
        context: Context,
        misDeviceListener: MisDeviceListener,
        misProxyConnectListener: MisProxyConnectListener
    ) {
        getManager(context).init(
            context,
            misDeviceListener,
            misProxyConnectListener
        )
    }

    override fun destroy(context: Context) {
        getManager(context).unInit()
    }

    /**
     * Returns MisDeviceManager.getInstance() for any context passed, so every method here works on
     * the same manager instance.
     */
    fun getManager(context: Context): MisDeviceManager {
        return MisDeviceManager.getInstance()
    }

    override fun publishSpec(context: Context, spec: String, listener: SpecListener) {
        try {
            // A failure here is only logged, so the caller's SpecListener is the sole channel for
            // the outcome.
            getManager(context).publishSpec(spec, null, listener)
        } catch (e: Exception) {
            Log.e(TAG, "publishSpec error", e)
        }
    }

    override fun getDeviceStringProperty(
        context: Context,
        did: String,
        key: String,
        def: String
    ): String {
        return getManager(context).getDeviceStringProperty(did, key, def)
    }

    override fun createChannel(context: Context, params: ChannelRequest, listener: ChannelListener) {
        try {
            getManager(context).createChannel(params, null, listener)
        } catch (e: Exception) {
            Log.e(TAG, "createChannel error", e)
        }
    }

    /**
     * Returns the manager's result when the call completes, or -1 when it throws.
     */
    override fun subscribeDevice(context: Context, deviceTypeList: ArrayList<String>, bundle: Bundle?): Int {
        try {
            return getManager(context).subscribeDevice(deviceTypeList, bundle)
        } catch (e: Exception) {
            Log.e(TAG, "subscribeDevice error", e)
        }
        // Reached only when the manager's subscribeDevice threw, since a normal run returns inside
        // the try.
        return -1
    }

    override fun unsubscribeDevice(context: Context, bundle: Bundle?) {
        getManager(context).unsubscribeDevice(bundle)
    }

    companion object {
        private const val TAG = "MisDeviceSDKImpl"
    }
}
