/*
 * Provides a per-install device identifier, preferring a value fetched through a reflectively
 * loaded ID provider and falling back to the system Android ID or a random UUID. Both values pass
 * through the same three tiers: a static field, then the private preferences file named
 * AndroidIdUtils, then the live source. Whatever the live source yields is written back, so later
 * processes skip the live lookup.
 */
package androidid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public abstract class DeviceIdUtils {
    private static String oaidCache;
    private static String androidIdCache;

    /**
     * Once an ID is stored, Settings is never consulted again. When Settings returns null or
     * empty, or throws, a random UUID replaces it and the uuid flag marks it as generated.
     */
    public static String getAndroidId(Context context) {
        if (androidIdCache == null) {
            final SharedPreferences sp = context.getSharedPreferences("AndroidIdUtils", Context.MODE_PRIVATE);
            String aid = sp.getString("android_id", null);
            if (aid == null) {
                try {
                    aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    Log.e("AndroidIdUtils", "getAndroidId", e);
                }
                final SharedPreferences.Editor edit = sp.edit();
                if (TextUtils.isEmpty(aid)) {
                    aid = UUID.randomUUID().toString();
                    edit.putBoolean("uuid", true);
                }
                edit.putString("android_id", aid).apply();
                androidIdCache = aid;
            } else {
                androidIdCache = aid;
            }
        }
        return androidIdCache;
    }

    /**
     * An OAID that is null or empty falls through to getAndroidId.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getOaid(context);
        return TextUtils.isEmpty(deviceId) ? getAndroidId(context) : deviceId;
    }

    public static String getOaid(Context context) {
        if (oaidCache == null) {
            final SharedPreferences sp = context.getSharedPreferences("AndroidIdUtils", Context.MODE_PRIVATE);
            String oaid = sp.getString("oaid", null);
            // A failed or null lookup stores an empty string; because that is non-null on later
            // reads, the provider is never retried.
            if (oaid == null) {
                try {
                    Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
                    Object instance = clazz.newInstance();
                    Object iid = clazz.getMethod("getOAID", Context.class).invoke(instance, context);
                    if (iid != null) {
                        oaid = iid.toString();
                    }
                } catch (Exception e) {
                    Log.e("AndroidIdUtils", "getOaid", e);
                }
                if (oaid == null) {
                    oaid = "";
                }
                sp.edit().putString("oaid", oaid).apply();
            }
            oaidCache = oaid;
        }
        return oaidCache;
    }

}
