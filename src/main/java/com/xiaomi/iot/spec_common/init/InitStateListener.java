/*
 * Listener given a success flag together with an InitCallback for the result.
 */
package com.xiaomi.iot.spec_common.init;

public interface InitStateListener {
    void notifyResult(boolean successed, InitCallback initResultCallback);
}
