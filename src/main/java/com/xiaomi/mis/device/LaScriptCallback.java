package com.xiaomi.mis.device;

/**
 * Caller's callback handed to the LA script listeners. Nothing calls its members yet, so it has none.
 */
public interface LaScriptCallback {
}
