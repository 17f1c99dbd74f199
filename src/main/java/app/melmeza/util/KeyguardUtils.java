/*
 * Reports whether the lock screen is currently locked, through the platform KeyguardManager.
 */
package app.melmeza.util;

import android.app.KeyguardManager;
import android.content.Context;

public abstract class KeyguardUtils {

    /**
     * Context must be non-null; nothing guards the getSystemService call.
     */
    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

}
