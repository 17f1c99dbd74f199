/*
 * Asks a DrariRoClientImpl about device authorization, support and installation, and stores each
 * answer in a field. It also sends package-scoped broadcasts that switch hang-up, private mode and
 * small window. Private mode and small window affect each other through pendingPrivateMode: a
 * small-window change sets or clears it based on privateMode, a private-mode request made while
 * small window is on only recomputes it, and checkPrivateMode adds it to its result.
 */
package com.miui.circulate.api.protocol.drariro;

import android.content.Context;
import android.content.Intent;

import app.circulate.ListenerRegistry;
import app.drariro.DrariRoClientImpl;
import circulate.logutil.CirculateLog;

/**
 * Each broadcast goes only to the com.drariro.service package. The boolean fields hold the results
 * of the last check or set call.
 */
public class DrariRoServiceControl extends ListenerRegistry {
    private static final String TAG = "DrariRoServiceControl";

    private DrariRoClientImpl authManager;
    private Context context;
    private boolean pendingPrivateMode = false;
    private boolean privateMode = false;
    private boolean smallWindow = false;
    private boolean smallWindowChecked = false;
    private boolean authorized = false;
    private boolean hangUpPending = false;

    public DrariRoServiceControl(DrariRoClientImpl authManager, Context context) {
        this.authManager = authManager;
        this.context = context;
    }

    public boolean checkAuthDevice(String devId) {
        boolean result = authManager.isAuthDevice(devId);
        authorized = result;
        return result;
    }

    /**
     * Reports private mode as on when the client says supported or a request is pending. E.g.
     * client false with pendingPrivateMode true returns true, while privateMode is stored as
     * false.
     */
    public boolean checkPrivateMode(Context context) {
        boolean result = authManager.isSupported(context);
        privateMode = result;
        return result || pendingPrivateMode;
    }

    public boolean checkSmallWindow(Context context) {
        boolean result = authManager.isInstalled(context);
        smallWindow = result;
        return result;
    }

    public void hangUp() {
        CirculateLog.logDebugConditional(TAG, true,"setHangUp: ");
        Intent intent = new Intent("screen_project_hang_up_on");
        intent.setPackage("com.drariro.service");
        context.sendBroadcast(intent);
    }

    public void setPrivateMode(boolean value) {
        CirculateLog.logDebugConditional(TAG, true, "setPrivateMode: " + value);
        Intent intent = new Intent("screen_project_private_on");
        intent.setPackage("com.drariro.service");
        intent.putExtra("extra", value);
        context.sendBroadcast(intent);
        boolean z = false;
        // While small window is on, the value is only broadcast and never stored.
        // pendingPrivateMode becomes true only if it and privateMode were both false; otherwise it
        // becomes false. E.g. pending false with privateMode true gives pending false.
        if (smallWindow) {
            if (!pendingPrivateMode && !privateMode) {
                z = true;
            }
            pendingPrivateMode = z;
            return;
        }
        privateMode = value;
    }

    public void setSmallWindow(boolean value) {
        CirculateLog.logDebugConditional(TAG, true, "setSmallWindow: " + value);
        Intent intent = new Intent("screen_project_small_window_on");
        intent.setPackage("com.drariro.service");
        intent.putExtra("extra", value);
        context.sendBroadcast(intent);

        smallWindow = value;
        // With value true and privateMode true, pending is set. With value true and privateMode
        // false, pending is left as it was. With value false, pending always ends cleared.
        if (!value && pendingPrivateMode) {
            pendingPrivateMode = false;
        } else if (value && privateMode) {
            pendingPrivateMode = true;
        }
        if (!value) {
            pendingPrivateMode = false;
        }
    }
}
