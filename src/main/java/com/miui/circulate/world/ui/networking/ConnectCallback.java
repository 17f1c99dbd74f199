/*
 * Callback contract for one connection attempt: it gets onSuccess with no data, or onFailed
 * carrying a FailReason that names the check or step that stopped it.
 */
package com.miui.circulate.world.ui.networking;

public interface ConnectCallback {
    void onSuccess();

    void onFailed(FailReason failReason);

    enum FailReason {
        NONE,
        CONNECTION_SWITCH_DISABLED,
        ACCOUNT_EMPTY,
        MIRROR_NOT_INSTALLED,
        DEVICE_TYPE_UNSUPPORTED_FOR_PAD,
        DEVICE_TYPE_UNSUPPORTED_OTHER,
        CHANNEL_CREATE_FAILED,
        ACCOUNT_NOT_SAME,
        INVALID_INFO,
    }
}
