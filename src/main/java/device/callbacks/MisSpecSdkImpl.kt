/*
 * Forwards each DeviceEventListener call to the MisSpec singleton after logging it. onBind starts
 * the SDK with the connection listener, connectDevice reports device info, onMessageReceived sends
 * a MIP packet, and disconnectDevice shuts the SDK down.
 */
package device.callbacks

import android.content.Context
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.mis.device.DeviceInfo2
import com.xiaomi.mis.spec.MisDeviceCallback
import com.xiaomi.mis.spec.MisSpec
import service.ServiceConnectionListener

/**
 * Implementation of DeviceEventListener backed by MisSpec
 */
class MisSpecSdkImpl : DeviceEventListener {
    override fun onBind(context: Context, misConnectListener: ServiceConnectionListener) {
        Logger2.logInfo(TAG, "initialize")
        MisSpec.getInstance().init(context, misConnectListener)
    }

    override fun connectDevice(deviceInfo: DeviceInfo2, callBack: MisDeviceCallback) {
        Logger2.logInfo(TAG, "reportDeviceInfo")
        MisSpec.getInstance().reportDeviceInfo(deviceInfo, callBack)
    }

    override fun disconnectDevice(misConnectListener: ServiceConnectionListener) {
        Logger2.logInfo(TAG, "unInit")
        // Only the shutdown call is guarded; a failure there is printed and not rethrown, so the
        // caller carries on as if it succeeded.
        try {
            MisSpec.getInstance().unInit(misConnectListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(mipPacket: ByteArray) {
        Logger2.logInfo(TAG, "sendMipPacket")
        MisSpec.getInstance().sendMipPacket(mipPacket)
    }

    companion object {
        private const val TAG = "MisSpecSDKImpl"
    }
}
