/*
 * Decides whether the caller runs in the com.drariro.runtime process, and exposes three service
 * package names as a public constant array.
 */
package app.drariro.runtime;

import android.content.Context;

import com.drariro.base.utils.AndroidContextUtil;

import java.util.Objects;

public abstract class RuntimeChecker {
    public static final String[] SERVICE_PACKAGES = new String[]{
            "com.drariro.service",
            "com.xiaomi.mitv.smartshare",
            "com.xiaomi.mico.romupdate"
    };

    public static boolean isDrariRoRuntime(Context context) {
        // A null context fails here with NullPointerException rather than inside the utility.
        Objects.requireNonNull(context);
        // True only when the current process is named com.drariro.runtime.
        return "com.drariro.runtime".equals(AndroidContextUtil.getCurrentProcessName(context));
    }
}
