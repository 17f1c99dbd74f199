/*
 * Receives the result of verification: one discovered service per success call, or a failure with
 * no details.
 */
package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.common.aidl.ParcelService;

public interface IDeviceVerifyListener {
    void onVerifySuccess(ParcelService service);
    void onVerifyFailed();
}
