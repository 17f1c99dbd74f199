/*
 * Circulates audio from a source controller to a target controller. connect first asks the target
 * whether it supports the media type, and returns that non-zero code if it does not. Otherwise it
 * builds a parameter carrying protocol flag 65536 and passes the source and target device lists to
 * the inherited evreVik, which goes through the session or the service. Any exception from that
 * call becomes -12, a group target becomes -13, and every other path returns 0.
 */
package com.miui.circulate.world.ui.devicelist;

import app.error.AppException;
import app.service.CirculateSession;
import ball.DeviceController;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

/** 音频到设备的投播策略 */
public class AudioConnectStrategy extends ConnectStrategy {
    private static final String TAG = "AudioConnectStrategy";

    public AudioConnectStrategy(CirculateSession host) {
        super(host);
    }

    /**
     * Session-less form: the superclass gets null as host, so evreVik falls back to the service
     * set here.
     */
    public AudioConnectStrategy(EvreVik service) {
        super((CirculateSession) null);
        this.service = service;
    }

    @Override
    public int connect(String mediaType, DeviceController source, DeviceController target) {
        // A non-zero result from queryDeviceIndex is returned unchanged as the error code, and
        // nothing is circulated.
        int checkResult = target.queryDeviceIndex(mediaType);
        if (checkResult != 0) {
            CirculateLog.logDebug(TAG, target.getTargetInfo().getName() + " doesn't support audio circulate");
            return checkResult;
        }

        String deviceRole = target.getCategory();

        CirculateParam param =
                new CirculateParam.CirculateParamBuilder()
                        .setEvreVikInfo(
                                EvreVikInfo.build(65536))
                        .build();
        List<CirculateDeviceInfo> sourceDevices = source.getTargetInfo().getDevices();

        if ("remote".equals(deviceRole)) {
            CirculateLog.logDebug(TAG, "target is remote");
            try {
                evreVik(sourceDevices, target.getTargetInfo().getDevices(), param);
            } catch (AppException e) {
                CirculateLog.logError(TAG, "circulateException video : ", e);
                return -12;
            } catch (Exception e) {
                CirculateLog.logError(TAG, "evreVik", e);
                return -12;
            }

        } else if ("self".equals(deviceRole)) {
            CirculateLog.logDebug(TAG, "target is self");
            // For a self target, nothing is circulated when the source has no devices, and the
            // method still returns 0.
            if (!sourceDevices.isEmpty()) {
                try {
                    evreVik(sourceDevices, target.getTargetInfo().getDevices(), param);
                } catch (AppException e) {
                    CirculateLog.logError(TAG, "circulateException video : ", e);
                    return -12;
                } catch (Exception e) {
                    CirculateLog.logError(TAG, "evreVik", e);
                    return -12;
                }
            }

        } else if ("group".equals(deviceRole)) {
            CirculateLog.logDebug(TAG, "target is audio group, won't happen");
            // -13 is the code that ConnectStrategy's helpers describe as circulating to an audio
            // group.
            return -13;
        }

        // Also reached for a role other than remote, self or group, in which case no circulation
        // call is made.
        return 0;
    }

}
