/*
 * Adapts the UDT result of a long-press-power request to a KeyResultCallback. Success reports code
 * 0 with an empty message, failure reports -1 with the failure message, and progress is only
 * logged. RemoteKeySender builds one only for a non-null callback, so callback is never null here.
 */
package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.rc_sdk.udt.UDTClientManagerImpl;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONObject;

class LongPressPowerListener implements UDTClientManagerImpl.RequestCallback {
    final RemoteKeySender keySender;
    final RemoteKeySender.KeyResultCallback callback;

    LongPressPowerListener(RemoteKeySender keySender, RemoteKeySender.KeyResultCallback callback) {
        this.keySender = keySender;
        this.callback = callback;
    }
    @Override
    public void onSuccess(JSONObject jsonObject, byte[] bytes) {
        LogUtils.printInfo(RemoteKeySender.TAG, "longPressPower onSuccess");
        this.callback.onResult(0, "");
    }

    @Override
    public void onProgress(int s1, int s2) {
        LogUtils.printInfo(RemoteKeySender.TAG, "longPressPower onProgressUpdate");

    }

    @Override
    public void onFailure(JSONObject jsonObject, String msg) {
        LogUtils.printInfo(RemoteKeySender.TAG, "longPressPower onFailed");
        this.callback.onResult(-1, msg);
    }
}
