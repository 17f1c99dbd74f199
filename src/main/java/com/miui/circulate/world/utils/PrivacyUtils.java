/*
 * Builds the privacy policy and user agreement links by filling the language and country of the
 * default locale into a lang parameter, so a Chinese locale for China gives lang=zh_CN; the locale
 * is read again on each call.
 */
package com.miui.circulate.world.utils;

import java.util.Locale;

public class PrivacyUtils {
    private static final String PRIVACY_URI = "https://privacy.vendor.example/SmartHub?lang=%1$s_%2$s";
    private static final String USER_AGREEMENT_URI = "https://www.vendor.example/res/doc/eula.html?lang=%1$s_%2$s";

    public static String getPrivacyUri() {
        return String.format(PRIVACY_URI,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry()
        );
    }

    public static String getUserAgreement() {
        return String.format(USER_AGREEMENT_URI,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry()
        );
    }


}
