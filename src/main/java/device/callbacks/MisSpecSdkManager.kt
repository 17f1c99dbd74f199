package device.callbacks

import android.content.Context
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.mis.device.DeviceInfo2
import com.xiaomi.mis.spec.MisDeviceCallback
import service.ServiceConnectionListener

/**
 * Every call delegates to one MisSpecSdkImpl created with this object, so all callers share the
 * same SDK binding.
 */
object MisSpecSdkManager {
    // 内部使用MisSDK实现接口
    private val impl: DeviceEventListener = MisSpecSdkImpl()

    /**
     * Initializes the MisSDK
     * @param context Context whose application context is passed on
     * @param misConnectListener Connection callback
     */
    fun init(context: Context, misConnectListener: ServiceConnectionListener) {
        Logger2.logInfo(TAG, "init")
        // The caller's context is swapped for its application context, so an Activity passed here
        // is not what the SDK receives.
        val applicationContext = context.applicationContext
        impl.onBind(applicationContext, misConnectListener)
    }

    /**
     * Reports device info to MisSDK
     * @param deviceInfo Device information
     * @param misDeviceCallback Device callback
     */
    fun reportDeviceInfo(deviceInfo: DeviceInfo2, misDeviceCallback: MisDeviceCallback) {
        Logger2.logInfo(TAG, "reportDeviceInfo")
        impl.connectDevice(deviceInfo, misDeviceCallback)
    }

    /**
     * Sends MIP packet data
     * @param mipPacket MIP packet data
     */
    fun sendMipPacket(mipPacket: ByteArray) {
        Logger2.logInfo(TAG, "sendMipPacket")
        impl.onMessageReceived(mipPacket)
    }

    /**
     * Unregisters the MisSDK
     * @param misConnectListener Connection callback
     */
    fun unInit(misConnectListener: ServiceConnectionListener) {
        Logger2.logInfo(TAG, "unInit")
        // Failures from MisSpec.unInit are swallowed in the implementation, so this call does not
        // throw from unInit.
        impl.disconnectDevice(misConnectListener)
    }

    private const val TAG = "MisSpecSDKManager"
}
