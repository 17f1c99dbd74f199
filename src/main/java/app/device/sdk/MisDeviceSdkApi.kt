package app.device.sdk

import android.content.Context
import android.os.Bundle
import com.xiaomi.mis.device.ChannelListener
import com.xiaomi.mis.device.ChannelRequest
import com.xiaomi.mis.device.MisDeviceListener
import com.xiaomi.mis.device.MisProxyConnectListener
import com.xiaomi.mis.device.SpecListener

/**
 * The device SDK calls MisDeviceSdkManager hands on.
 */
interface MisDeviceSdkApi {
    fun connectProxy(context: Context, misDeviceListener: MisDeviceListener, misProxyConnectListener: MisProxyConnectListener)

    fun destroy(context: Context)

    fun publishSpec(context: Context, spec: String, listener: SpecListener)

    fun getDeviceStringProperty(context: Context, did: String, key: String, def: String): String

    fun createChannel(context: Context, params: ChannelRequest, listener: ChannelListener)

    fun subscribeDevice(context: Context, deviceTypeList: ArrayList<String>, bundle: Bundle?): Int

    fun unsubscribeDevice(context: Context, bundle: Bundle?)
}
