/*
 * Circulates video from a source controller to a target controller. connect checks that the target
 * supports the media type and requires both device lists to be non-empty. It then derives a
 * protocol flag for each side from its device type, builds the parameter from the two sides'
 * categories, and makes a single evreVik call. The results are 0 on success, -3 for an empty list
 * and -12 for any exception from the call, all codes that ConnectStrategy can translate.
 */
package com.miui.circulate.world.ui.devicelist;

import app.error.AppException;
import app.service.CirculateSession;
import ball.DeviceController;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

/**
 * Video circulation: picks service info for each side from device type and role, then calls
 * host.evreVik once.
 */
public class VideoConnectStrategy extends ConnectStrategy {
    private static final String TAG = "VideoConnectStrategy";

    public VideoConnectStrategy(CirculateSession host) {
        super(host);
    }

    public VideoConnectStrategy(EvreVik service) {
        // Session-less form, in which evreVik calls this service.
        super((CirculateSession) null);
        this.service = service;
    }

    private int getProtocolFlag(String deviceType) {
        // TV maps to 262145, and every other type, including null, maps to 196609.
        return "TV".equals(deviceType) ? 262145 : 196609;
    }

    @Override
    public int connect(String mediaType, DeviceController source, DeviceController target) {
        int checkResult = target.queryDeviceIndex(mediaType);
        if (checkResult != 0) {
            CirculateLog.logDebug(TAG, target.getTargetInfo().getName() + " doesn't support video circulate");
            return checkResult;
        }

        List<CirculateDeviceInfo> sourceDevices = source.getTargetInfo().getDevices();
        List<CirculateDeviceInfo> targetDevices = target.getTargetInfo().getDevices();
        // -3 is the parameter-error code. The target list is checked before the source list.
        if (targetDevices.isEmpty()) {
            return -3;
        }
        if (sourceDevices.isEmpty()) {
            return -3;
        }

        CirculateParam param;
        int targetProtocol = getProtocolFlag(target.getDeviceType());
        int sourceProtocol = getProtocolFlag(source.getDeviceType());

        // Example: a TV source sent to a self target uses 262145 alone, and a self source sent to
        // a TV target also uses 262145, because the non-self side's flag is chosen. When both
        // sides are self, this branch wins and uses the source flag.
        if ("self".equals(target.getCategory())) {
            // 目标是本机时直接使用source协议
            EvreVikInfo serviceInfo = EvreVikInfo.build(sourceProtocol);
            param = new CirculateParam.CirculateParamBuilder()
                    .setEvreVikInfo(serviceInfo)
                    .build();
        } else if ("self".equals(source.getCategory())) {
            EvreVikInfo serviceInfo = EvreVikInfo.build(targetProtocol);
            param = new CirculateParam.CirculateParamBuilder()
                    .setEvreVikInfo(serviceInfo)
                    .build();
        } else {
            // Between two non-self devices with equal flags, one info is enough. With different
            // flags, both infos are sent and cross_protocol is set to true. Example: a TV source
            // (262145) sent to a Sound target (196609) takes the cross-protocol branch.
            if (sourceProtocol == targetProtocol) {
                EvreVikInfo serviceInfo = EvreVikInfo.build(targetProtocol);
                param = new CirculateParam.CirculateParamBuilder()
                        .setEvreVikInfo(serviceInfo)
                        .build();
            } else {
                EvreVikInfo fromServiceInfo = EvreVikInfo.build(sourceProtocol);
                EvreVikInfo toServiceInfo = EvreVikInfo.build(targetProtocol);
                param = new CirculateParam.CirculateParamBuilder()
                        .setEvreVikInfo(fromServiceInfo)
                        .setToEvreVikInfo(toServiceInfo)
                        .setExtraParam(new ExtraBundle.ExtraBundleBuilder().putBoolean("cross_protocol", true).build())
                        .build();
            }
        }
        try {
            evreVik(sourceDevices, targetDevices, param);
        } catch (AppException e) {
            CirculateLog.logError(TAG, "circulateException video : ", e);
            return -12;
        } catch (Exception e) {
            CirculateLog.logError(TAG, "circulate video", e);
            return -12;
        }

        // 0 means the request was handed over without an exception.
        return 0;
    }
}
