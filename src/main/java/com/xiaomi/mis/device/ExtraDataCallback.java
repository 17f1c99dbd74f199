package com.xiaomi.mis.device;

/**
 * Caller's callback handed to ExtraDataRspListener. Nothing calls its members yet, so it has none.
 */
public interface ExtraDataCallback {
}
