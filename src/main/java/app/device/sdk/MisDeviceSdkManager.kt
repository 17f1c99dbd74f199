/*
 * Serves as the single entry point that app code uses for the device SDK. Each call swaps the
 * given Context for its applicationContext and delegates to one MisDeviceSdkImpl, held through the
 * MisDeviceSdkApi interface. All calls except connectProxy and destroy first write a Logger2 line.
 * defaultChannelParams and supportedDeviceTypes build fresh inputs for createChannel and
 * subscribeDevice. The object keeps no mutable state beyond that one implementation.
 */
package app.device.sdk

import android.content.Context
import android.os.Bundle
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.mis.device.ChannelRequest
import com.xiaomi.mis.device.ChannelListener
import com.xiaomi.mis.device.MisDeviceListener
import com.xiaomi.mis.device.MisProxyConnectListener
import com.xiaomi.mis.device.SpecListener

object MisDeviceSdkManager {

    private const val TAG = "MisDeviceSDKManager"

    /**
     * Created once with the object and shared by every call, so all requests reach the same SDK
     * manager.
     */
    private val deviceImpl: MisDeviceSdkApi = MisDeviceSdkImpl()

    private val specListener = SpecListener {
            status, spec -> logSpecStatus(status, spec)
    }

    private fun logSpecStatus(status: Int, spec: String) {
        Logger2.logInfo(TAG, "onSpecRsp: status:$status spec:$spec")
    }

    /**
     * 创建通道 ：ChannelRequest:
     */
    fun createChannel(context: Context, params: ChannelRequest, listener: ChannelListener) {
        Logger2.logInfo(TAG, "开始创建通道：createChannel")
        // Passing the application context keeps the SDK from holding an Activity or other
        // short-lived context.
        deviceImpl.createChannel(context.applicationContext, params, listener)
    }

    fun defaultChannelParams(): ChannelRequest {
        // Builds a new request on each call, so callers can change it without affecting later
        // defaults.
        return ChannelRequest().setType(1)
    }

    /**
     *目前携带类型 (设备类型的规则是公司.品类)
     */
    fun supportedDeviceTypes(): ArrayList<String> {
        // Returns a new list holding the single entry "micar.car", so callers may change it
        // freely.
        return ArrayList<String>().apply{
            add("micar.car")}
    }

    /**
     *获取设备属性
     */
    fun getDeviceStringProperty(context: Context, did: String, key: String, def: String): String {
        // Logs the inputs before the call and the result after it, so a default value in the
        // result can be told apart from a real property.
        Logger2.logInfo(TAG, "开始获取设备属性：getDeviceStringProperty: did:$did ,key:$key ,def:$def")
        val property = deviceImpl.getDeviceStringProperty(context.applicationContext, did, key, def)
        Logger2.logInfo(TAG, "getDeviceStringProperty property:$property")
        return property
    }

    /**
     * 连接代理
     */
    fun connectProxy(context: Context, misDeviceListener: MisDeviceListener, misProxyConnectListener: MisProxyConnectListener) {
        deviceImpl.connectProxy(context.applicationContext, misDeviceListener, misProxyConnectListener)
    }

    /**
     * 发送数据
     */
    fun publishSpec(context: Context, spec: String, listener: SpecListener) {
        Logger2.logInfo(TAG, "开始发送数据：publishSpec")
        deviceImpl.publishSpec(context.applicationContext, spec, listener)
    }

    /**
     *订阅
     */
    fun subscribeDevice(context: Context, deviceTypeList: ArrayList<String>, bundle: Bundle?): Int {
        Logger2.logInfo(TAG, "开始订阅：subscribeDevice")
        // Returns the implementation's result unchanged, which is -1 when the SDK call threw.
        return deviceImpl.subscribeDevice(context.applicationContext, deviceTypeList, bundle)
    }

    /**
     * 注销
     */
    fun destroy(context: Context) {
        deviceImpl.destroy(context.applicationContext)
    }

    /**
     * 取消订阅
     */
    fun unsubscribeDevice(context: Context, bundle: Bundle?) {
        Logger2.logInfo(TAG, "开始取消订阅：unSubscribeDevice")
        deviceImpl.unsubscribeDevice(context.applicationContext, bundle)
    }
}
