/*
 * Reports the result of a connect attempt for one service type to a listener. It picks the device
 * and service record to report from a list of candidate devices. The connectState of every
 * matching service record is changed in place as it goes. Devices without the service can still be
 * chosen when their properties flag is_nfc_circulate; each one gets a newly built record. When
 * nothing matches, a new record of the requested type is reported with a null device.
 */
package com.miui.circulate.api.protocol.impl;

import app.circulate.CirculateEventListener;
import app.circulate.EvreVikCallback;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateConstants;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

/**
 * Subclasses call circulateResult to report a connect result to a listener they pass in.
 */
public abstract class AbstractProtocolClient extends ClientImplBase implements EvreVikCallback {
    /**
     * Returns without notifying when callback is null; otherwise exactly one onConnectStateChange
     * call is made, even for null or empty devices.
     */
    protected void circulateResult(CirculateEventListener callback, int type, int connectState, CirculateDeviceInfo... devices) {
        CirculateDeviceInfo device = null;
        EvreVikInfo baseService = null;
        if (callback == null) {
            CirculateLog.logVerbose("ClientInterface", "circulateResult error, null callback");
            return;
        } else if (devices != null && devices.length > 0) {
            int length = devices.length;

            for(int i = 0; i < length; ++i) {
                CirculateDeviceInfo dev = devices[i];
                if (dev != null) {
                    EvreVikInfo service = dev.find(type);
                    if (service != null) {
                        CirculateLog.logDebug("ClientInterface", "circulateResult: code=" + connectState + ", connectState=" + service.connectState);
                        // A non-negative connectState overwrites the stored state. A negative one,
                        // such as -1, changes only a stored 3, which becomes 0; every other stored
                        // state is kept.
                        if (connectState > -1) {
                            service.connectState = connectState;
                        } else if (service.connectState == 3) {
                            service.connectState = 0;
                        }

                        // Only the first device whose service is found is kept for the callback.
                        // Later matches still get their state updated.
                        if (device == null) {
                            device = dev;
                            baseService = service;
                        }
                    } else {
                        ExtraBundle deviceProperties = dev.deviceProperties;
                        // This branch assigns device and baseService without checking earlier
                        // picks. A later flagged device therefore replaces any earlier choice,
                        // including one found through find.
                        if (deviceProperties != null && deviceProperties.containsKey("is_nfc_circulate") && dev.deviceProperties.getBoolean("is_nfc_circulate", false)) {
                            // For type 196609 the record is built from
                            // CirculateConstants.getBaseType(type) instead of from type itself.
                            if (type == 196609) {
                                baseService = EvreVikInfo.build(CirculateConstants.getBaseType(type));
                            } else {
                                baseService = EvreVikInfo.build(type);
                            }

                            if (connectState > -1) {
                                baseService.connectState = connectState;
                            } else {
                                // Unlike the branch above, a negative connectState always becomes
                                // 0 here.
                                baseService.connectState = 0;
                            }

                            device = dev;
                        }
                    }
                }
            }
        }

        // The listener never receives a null service. If no device matched, device stays null and
        // a new record of the requested type is sent.
        if (baseService == null) {
            baseService = EvreVikInfo.build(type);
        }

        callback.onConnectStateChange(connectState, device, baseService);
    }
}
