/*
 * Builds locale-dependent policy page addresses from the context's current configuration locale,
 * read afresh on each property access. The two vendor templates are filled positionally with
 * language and country, while the two string-resource getters pick a per-language resource and
 * fall back on country for every other language.
 */
package com.drariro.util

import android.content.Context
import com.drariro.service.R
import java.util.Locale

const val MI_USER_AGREEMENT = "https://www.vendor.example/res/doc/eula.html?lang=%1\$s_%2\$s"
const val MI_PRIVACY = "https://privacy.vendor.example/all/%1\$s_%2\$s"

val LANG_ZY: String = Locale("bo").language

val LANG_WY: String = Locale("ug").language

val LANG_EN: String = Locale.ENGLISH.language

/**
 * For an en_US locale the template receives en as %1$s and US as %2$s.
 */
val Context.miUserAgreementUrl: String
    get() = with(resources.configuration.locale) { String.format(MI_USER_AGREEMENT, language, country) }

val Context.miPrivacyUrl: String
    get() = with(resources.configuration.locale) { String.format(MI_PRIVACY, language, country) }

val Context.zenleRenPrivacyUrl: String
    get() = with(resources.configuration.locale) {
        // Only English and the bo and ug language codes get their own resource here; every other
        // language, including zh, goes to the country check.
        when (language) {
            LANG_EN -> getString(R.string.policy_link_privacy_en)
            LANG_ZY -> getString(R.string.policy_link_privacy_zy)
            LANG_WY -> getString(R.string.policy_link_privacy_wy)
            else -> when (country) {
                // Only the country of Locale.TRADITIONAL_CHINESE (TW) selects ft, so zh_HK and
                // fr_FR both end up on the zh resource.
                Locale.TRADITIONAL_CHINESE.country -> getString(R.string.policy_link_privacy_ft)
                else -> getString(R.string.policy_link_privacy_zh)
            }
        }
    }

val Context.zenleRenLawerUrl: String
    get() = with(resources.configuration.locale) {
        // Same selection rules as the privacy getter, applied to the lawer resources.
        when (language) {
            LANG_EN -> getString(R.string.policy_link_lawer_en)
            LANG_ZY -> getString(R.string.policy_link_lawer_zy)
            LANG_WY -> getString(R.string.policy_link_lawer_wy)
            else -> when (country) {
                Locale.TRADITIONAL_CHINESE.country -> getString(R.string.policy_link_lawer_ft)
                else -> getString(R.string.policy_link_lawer_zh)
            }
        }
    }
