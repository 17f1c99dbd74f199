package privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

/**
 * HyperMind's local consent and switch flags, kept in secure settings, and the local CTA screen
 * that asks for consent.
 */
public class PrivacyHelper {
    /** HyperMind on (1) or off, the setting HMindManager watches. */
    private static final String KEY_HYPER_MIND_STATE = "pref_key_connectivity_hyper_mind_state";
    /** The local CTA was accepted (1), the flag the settings screen reads before a switch change. */
    private static final String KEY_PRIVACY_AGREED = "SP_KEY_HM_PRIVACY_WARNING_ENABLE";
    /** Habits are on (1) with HyperMind. */
    private static final String KEY_HABIT_ENABLED = "SP_KEY_HM_HABIT_ENABLE";

    /**
     * A setting never written reads as off.
     */
    public static boolean isHyperMindEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), KEY_HYPER_MIND_STATE, 0) == 1;
    }

    public static void setHyperMindEnabled(Context context, boolean enabled) {
        putFlag(context.getContentResolver(), KEY_HYPER_MIND_STATE, enabled);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        putFlag(context.getContentResolver(), KEY_PRIVACY_AGREED, agreed);
    }

    public static void setHabitEnabled(Context context, boolean enabled) {
        putFlag(context.getContentResolver(), KEY_HABIT_ENABLED, enabled);
    }

    /**
     * Consent can be withdrawn only while it is given, that is while the local CTA stands
     * accepted.
     */
    public static boolean shouldShowWithdrawConsent(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), KEY_PRIVACY_AGREED, 0) == 1;
    }

    /**
     * The security center's local consent screen, as CtaActivity asks it: it answers 1 for agree,
     * 666 for decline and -3 to be shown again. Null when no such screen is installed.
     */
    public static Intent getCtaIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("all_purpose", context.getString(R.string.hm_setting_subtitle_on));
        intent.putExtra("privacy_policy", ConnectivityHelper.getInterconnectionPrivacyUri().toString());
        intent.putExtra("app_name", context.getString(R.string.circulate_cta_app_name));
        intent.putExtra("user_agreement", ConnectivityHelper.getEulaUri().toString());
        intent.setPackage("com.miui.securitycenter");
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return null;
        }
        return intent;
    }

    private static void putFlag(ContentResolver resolver, String key, boolean on) {
        Settings.Secure.putInt(resolver, key, on ? 1 : 0);
    }
}
