package device.callbacks;

import android.content.Context;

import com.xiaomi.mis.device.DeviceInfo2;
import com.xiaomi.mis.spec.MisDeviceCallback;

import service.ServiceConnectionListener;

/**
 * 连接状态及数据等事件的监听器
 */
public interface DeviceEventListener {
    /**
     * 发起连接
     *
     * @param remoteDevice 目标设备
     * @param callback     连接结果的回调
     */
    void connectDevice(DeviceInfo2 remoteDevice, MisDeviceCallback callback);

    /**
     * 断开连接
     */
    void disconnectDevice(ServiceConnectionListener callback);

    /**
     * 绑定服务
     */
    void onBind(Context context, ServiceConnectionListener callback);

    /**
     * 收到数据
     */
    void onMessageReceived(byte[] data);

}
