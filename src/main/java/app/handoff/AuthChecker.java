package app.handoff;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.dist.handoff.SecurityCheckHelper;
import com.xiaomi.dist.handoff.proto.HandoffSecureProto.SignatureType;
import com.xiaomi.dist.utils.SignatureUtils;

/**
 * Authorises a package that is neither privileged nor white-listed: it must be an app of the app
 * meta catalogue (assets/appjson, read through RemoteBundleSource) and its installed signing
 * certificate must be one its handoff security config declares for its package name.
 */
public final class AuthChecker {
    public static final class AuthCheckerHolder {
        public static AuthChecker instance;
    }

    private final Context context;

    public AuthChecker(Context context) {
        this.context = context;
    }

    public boolean isAuthorized(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            if (ServiceLocator.getComponent(context, RemoteBundleSource.class).getBundleByKey(packageName).getInt("appId") == 0) {
                Logger2.info("ho_AuthChecker", "not in app meta: " + packageName, null);
                return false;
            }
            String signature = SignatureUtils.getSignature(context, packageName);
            if (signature == null) {
                return false;
            }
            for (SignatureType declared : new SecurityCheckHelper().getMetaDataSignatures(context, packageName)) {
                if (packageName.equals(declared.getPkgName()) && signature.equals(declared.getSignature())) {
                    return true;
                }
            }
        } catch (HandoffException e) {
            Log.e("ho_AuthChecker", "isAuthorized: " + e.getMessage(), null);
        }
        return false;
    }
}
