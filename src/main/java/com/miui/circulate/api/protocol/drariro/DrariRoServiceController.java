/*
 * Drives a screen projection service by sending broadcasts limited to one package, for small
 * window, hang up and private mode. It also keeps three local flags for the last requested or
 * queried state. isSmallWindow and isPrivateProtect overwrite their flags from the client before
 * returning. The private-fake flag lets private mode read as on while the small window is on.
 */
package com.miui.circulate.api.protocol.drariro;

import android.content.Context;
import android.content.Intent;

import app.drariro.DrariRoClientImpl;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.IServiceController;

public class DrariRoServiceController implements IServiceController {
    private static final String TAG = "DrariRoServiceControl";
    private DrariRoClientImpl mDrariRoClient;
    private boolean mIsSmallWindow = false;
    private boolean mIsPrivateFake = false;
    private boolean mIsPrivateProtect = false;
    private Context mContext;
    private static final String PKG_DRARIRO = "com.drariro.service";

    public DrariRoServiceController(DrariRoClientImpl drariRoCastClient, Context context) {
        mDrariRoClient = drariRoCastClient;
        mContext = context;
    }

    public boolean supportDFS(Context context) {
        return mDrariRoClient.support("dafengshou");
    }

    public boolean isSmallWindow(Context context) {
        // The client's isInstalled result overwrites whatever setSmallWindow last recorded.
        mIsSmallWindow = mDrariRoClient.isInstalled(context);
        return mIsSmallWindow;
    }

    /**
     * This broadcast goes only to the DrariRo package. The local flags change right after sending,
     * without waiting for any reply.
     */
    public void setSmallWindow(boolean on) {
        Logger.i(TAG, true, "setSmallWindow: " + on);
        Intent intent = new Intent("screen_project_small_window_on");
        intent.setPackage(PKG_DRARIRO);
        intent.putExtra("extra", on);
        mContext.sendBroadcast(intent);
        mIsSmallWindow = on;
        // Net effect: turning off always clears mIsPrivateFake. Turning on sets it to true only
        // when mIsPrivateProtect is true, and otherwise leaves it as it was.
        if (!on && mIsPrivateFake) {
            mIsPrivateFake = false;
        } else if (on && mIsPrivateProtect) {
            mIsPrivateFake = true;
        }
        if (!on) {
            mIsPrivateFake = false;
        }
    }

    public void setHangUp() {
        Logger.i(TAG, true, "setHangUp: ");
        Intent intent = new Intent("screen_project_hang_up_on");
        intent.setPackage(PKG_DRARIRO);
        mContext.sendBroadcast(intent);
    }

    public boolean isPrivateProtect(Context context) {
        mIsPrivateProtect = mDrariRoClient.isSupported(context);
        // True if either the fresh client answer or the fake flag is set. For example, fake=true
        // and protect=false still gives true.
        return mIsPrivateFake || mIsPrivateProtect;
    }

    public void setPrivateMode(boolean on) {
        Logger.i(TAG, true, "setPrivateMode: " + on);
        Intent intent = new Intent("screen_project_private_on");
        intent.setPackage(PKG_DRARIRO);
        intent.putExtra("extra", on);
        mContext.sendBroadcast(intent);
        // In small window mode the on argument does not touch the flags; the fake flag toggles
        // instead. With fake=false and protect=false it becomes true, and a second call makes it
        // false again.
        if (mIsSmallWindow) {
            mIsPrivateFake = !mIsPrivateFake && !mIsPrivateProtect;
        } else {
            // Outside small window, protection simply follows the requested value.
            mIsPrivateProtect = on;
        }
    }
}
