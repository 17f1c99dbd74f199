/*
 * Defines the contract a circulation client backend fulfils: install and init lifecycle, device
 * discovery, starting a circulation between device lists, per-service controllers and a
 * privacy-consent flag. The default circulateResult turns a result code into connect-state updates
 * on the devices' service entries. It then reports one device and service through the callback's
 * onConnectStateChange.
 */
package com.miui.circulate.api.protocol;

import android.content.Context;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateConstants;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.discovery.DiscoveryParam;

import java.util.List;
import java.util.concurrent.Executor;

public interface ClientInterface {

    /**
     * 初始化
     */
    void init();

    /**
     * 反初始化
     */
    void unInit();
    /**
     * ClientManager初始化
     *
     * @param context  上下文
     * @param callback 回调
     * @param appId    appId
     */
    void clientInstall(Context context, CirculateClientCallbackInner callback, String appId);

    /**
     * 返回端类型
     *
     * @return @see CirculateConstants
     */
    int getClientType();

    /**
     * 开始查找设备
     *
     * @throws CirculateException @see CirculateException
     */
    void startDiscovery(DiscoveryParam param, Executor executor) throws CirculateException;

    /**
     * 停止查找设备
     *
     * @throws CirculateException @see CirculateException
     */
    void stopDiscovery(DiscoveryParam param) throws CirculateException;


    /**
     * 开始流转服务
     *
     * @throws CirculateException @see CirculateException
     */
    void evreVik(List<CirculateDeviceInfo> devicesFrom, List<CirculateDeviceInfo> deviceTo,
                          CirculateParam param) throws CirculateException;


    IServiceController getServiceController(int serviceId) throws CirculateException;

    boolean isAvailable();

    void setAgreePrivacy(boolean isAgree);

    boolean isAgreePrivacy();

    void release();

    /**
     * A null or empty devices array still produces a callback, with a null device and a freshly
     * built service for serviceId.
     */
    default void circulateResult(CirculateClientCallbackInner callback, int serviceId,
                                 int result, CirculateDeviceInfo... devices) {
        if (null == callback) {
            Logger.i("ClientInterface", "circulateResult error, null callback");
            return;
        }
        CirculateDeviceInfo deviceInfo = null;
        EvreVikInfo service = null;
        if (null != devices && devices.length > 0) {
            for (CirculateDeviceInfo device : devices) {
                if (null == device) {
                    continue;
                }
                // circulateResult 接口callback中只关联deviceInfo，不关联capbility
                // 所以这里将流转的结果保存在目标设备对应的指定的service中（暂定第一个）
                EvreVikInfo temp = device.find(serviceId);
                if (null != temp) {
                    Logger.i("ClientInterface", "circulateResult: code=" + result
                            + ", connectState=" + temp.connectState);
                    // A non-negative result becomes the new connect state. A negative result only
                    // resets state 3 to 0: for example, result -1 with state 3 gives 0, while
                    // state 2 stays 2.
                    if (result > -1) {
                        temp.connectState = result;
                    } else if (temp.connectState == 3) {
                        temp.connectState = 0;
                    }
                    // Only the first device with a matching service is reported, but every
                    // matching device has its state updated.
                    if (null == service) {
                        deviceInfo = device;
                        service = temp;
                    }
                } else {
                    // A device without the service counts only if its properties flag it as an NFC
                    // device. Each such device replaces the reported device and service, so the
                    // last one in the array wins.
                    if (device.deviceProperties.containsKey("is_nfc_circulate")
                            && device.deviceProperties.getBoolean("is_nfc_circulate", false)) {
                        // For 196609 the service is built from CirculateConstants.getBaseType of
                        // the id rather than the id itself.
                        if (serviceId == 196609) {
                            service = EvreVikInfo.build(CirculateConstants.getBaseType(serviceId));
                        } else {
                            service = EvreVikInfo.build(serviceId);
                        }
                        if (result > -1) {
                            service.connectState = result;
                        } else {
                            // Negative results give the freshly built NFC service state 0 rather
                            // than leaving it unset.
                            service.connectState = 0;
                        }
                        deviceInfo = device;
                    }
                }
            }
        }
        // If nothing matched, the callback gets a default service for serviceId and a null device.
        if (service == null) {
            service = EvreVikInfo.build(serviceId);
        }
        callback.onConnectStateChange(result, deviceInfo, service);
    }
}
