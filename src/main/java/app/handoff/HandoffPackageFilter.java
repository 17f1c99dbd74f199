package app.handoff;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.dist.utils.PrivilegedPackageManager;

/**
 * The packages trusted with app handoff without further checks, as the ACCESS_APP_HANDOFF
 * permission (signature|privileged) has it: privileged system apps, and the white list of
 * packages signed with the same certificate as this service.
 */
public final class HandoffPackageFilter {
    public boolean isPrivilegedOrWhiteListPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        return PrivilegedPackageManager.isPrivilegedPackage(context, packageName)
                || context.getPackageManager().checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
