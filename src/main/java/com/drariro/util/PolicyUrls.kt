/*
 * Picks policy addresses for a Context from its current configuration locale. termsLink and
 * privacyLink map the English, Tibetan and Uyghur language codes to their own string resources,
 * and fall back by country to one of two Chinese resources. eulaUrl and privacyUrl instead insert
 * the language and country codes into fixed URL templates.
 */
@file:JvmName("PolicyUrls")

package com.drariro.util

import android.content.Context
import com.drariro.service.R
import java.util.Locale

/**
 * The codes are read back through Locale so they compare equal to the value that locale.language
 * returns.
 */
val tibetanLanguage: String = Locale("bo").language
val uyghurLanguage: String = Locale("ug").language
val englishLanguage: String = Locale.ENGLISH.language

val Context.termsLink: String
    get() {
        val locale = resources.configuration.locale
        // Any other language, Chinese or not, reaches the else branch. There the country decides:
        // TRADITIONAL_CHINESE's country (TW) picks the _ft resource, and any other country, such
        // as HK or FR, picks _zh.
        return when (locale.language) {
            englishLanguage -> getString(R.string.policy_link_lawer_en)
            tibetanLanguage -> getString(R.string.policy_link_lawer_zy)
            uyghurLanguage -> getString(R.string.policy_link_lawer_wy)
            else -> if (locale.country.equals(Locale.TRADITIONAL_CHINESE.country)) getString(R.string.policy_link_lawer_ft)
            else getString(R.string.policy_link_lawer_zh)
        }
    }

val Context.eulaUrl: String
    get() = resources.configuration.locale.let {
        // For example, a locale of en_US produces lang=en_US.
        String.format("https://www.vendoros.example/res/doc/eula.html?lang=%1\$s_%2\$s", it.language, it.country)
    }

val Context.privacyUrl: String
    get() = resources.configuration.locale.let {
        String.format("https://privacy.vendor.example/all/%1\$s_%2\$s", it.language, it.country)
    }

val Context.privacyLink: String
    get() {
        val locale = resources.configuration.locale
        // This uses the same language and country rules as termsLink, but with the privacy
        // resources.
        return when (locale.language) {
            englishLanguage -> getString(R.string.policy_link_privacy_en)
            tibetanLanguage -> getString(R.string.policy_link_privacy_zy)
            uyghurLanguage -> getString(R.string.policy_link_privacy_wy)
            else -> if (locale.country.equals(Locale.TRADITIONAL_CHINESE.country)) getString(R.string.policy_link_privacy_ft)
            else getString(R.string.policy_link_privacy_zh)
        }
    }
