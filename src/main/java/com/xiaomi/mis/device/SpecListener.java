package com.xiaomi.mis.device;

/**
 * Gets the service's answer to a published spec.
 */
public interface SpecListener {
    void onPublishSpecRsp(int code, String spec);
}
