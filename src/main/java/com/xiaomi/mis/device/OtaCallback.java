package com.xiaomi.mis.device;

/**
 * Caller's callback handed to OtaStatusListener. Nothing calls its members yet, so it has none.
 */
public interface OtaCallback {
}
