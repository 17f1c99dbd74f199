/*
 * Base for the media-specific circulation strategies, and a table of their error codes. A
 * subclass's connect returns 0 on success and an error code otherwise. The static helpers turn
 * such a code into a description, a message, a grouping key or a toast string resource. A strategy
 * holds a session or a protocol service, and evreVik prefers the session, using the service only
 * when the session is null.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;

import com.miui.circulate.world.R;

import ball.DeviceController;

import app.service.CirculateSession;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

public abstract class ConnectStrategy {

    /**
     * When non-null, the session takes precedence over service in evreVik.
     */
    protected CirculateSession host;

    /** The protocol service that circulates when the strategy was made without a session. */
    protected EvreVik service;

    protected ConnectStrategy(CirculateSession host) {
        this.host = host;
    }

    /** Circulates through the session, or through the protocol service when there is none. */
    protected void evreVik(List<CirculateDeviceInfo> from, List<CirculateDeviceInfo> to, CirculateParam param) throws Exception {
        // If both host and service are null, this throws a NullPointerException, which the
        // subclasses catch as a generic exception and report as -12.
        if (host != null) {
            host.evreVik(from, to, param);
        } else {
            service.evreVik(from, to, param);
        }
    }

    /**
     * Returns 0 once the circulation request was handed over. Otherwise it returns an error code,
     * such as -3, -12 or -13, that the static helpers below can translate.
     */
    public abstract int connect(String mediaType, DeviceController source, DeviceController target);

    /**
     * 获取投播错误的字符串描述
     */
    public static String getErrorDesc(int error) {
        String strError;
        // Code 2 is the only positive value mapped. Any unlisted code, including 0, gives the
        // generic text.
        switch (error) {
            case -2:
                strError = "Error for environment";
                break;
            case -3:
                strError = "Error for param";
                break;
            case 2:
                strError = "Connect";
                break;
            case -101:
                strError = "FAIL for remote mishare occupied";
                break;
            default:
                strError = "Error or unknown";
                break;
        }
        return strError;
    }

    public static String getErrorMessage(int error) {
        // Stays null for any code not listed, including -3, -12 and 0, so callers must handle a
        // null result.
        String errorMessage = null;
        switch (error) {
            case -2:
                errorMessage = "Error protocol not support";
                break;
            case -5:
                errorMessage = "Error mirror protocol support only";
                break;
            case -6:
                errorMessage = "Error audio protocol support only";
                break;
            case -8:
                errorMessage = "Error audio protocol not found";
                break;
            case -9:
                errorMessage = "Error drariro protocol not found";
                break;
            case -10:
                errorMessage = "Error selmelin protocol not found";
                break;
            case -11:
                errorMessage = "Error illegal media type";
                break;
            case -14:
                errorMessage = "Error illegal device type";
                break;
            case -13:
                errorMessage = "Error circulate to audio group";
                break;
        }
        return errorMessage;
    }

    public static String getErrorKey(int error) {
        // Every listed code falls through to the same key. All others, such as -12 or -20, give
        // null.
        switch (error) {
            case -6:
            case -17:
            case -16:
            case -15:
            case -13:
            case -10:
            case -9:
            case -8:
            case -11:
            case -14:
            case -5:
            case -2:
                return "not_support";
        }
        return null;
    }

    public static int getErrorToastRes(Context context, int errorCode) {
        // Codes fall into not-supported, network, retry-later and capability-specific messages.
        // For example, -12, the strategies' failure code, gives the retry-later text, and an
        // unlisted code such as -16 gets the default toast.
        switch (errorCode) {
            case -2:
            case -11:
            case -14:
            case -13:
            case -8:
            case -9:
            case -10:
                return R.string.err_toast_msg_not_support;
            case -20:
                return R.string.err_toast_msg_try_switch_network;
            case -12:
            case -7:
            case -3:
            case -1:
            case -4:
                return R.string.err_toast_msg_retry_later;
            case -17:
                return R.string.err_toast_msg_mirror_and_bluetooth_support_only;
            case -5:
                return R.string.err_toast_msg_mirror_support_support_only;
            case -6:
                return R.string.err_toast_msg_audio_support_support_only;
            case -15:
                return R.string.err_toast_msg_not_support_audio_protocol;
            default:
                return R.string.err_toast_msg_default;
        }
    }
}
