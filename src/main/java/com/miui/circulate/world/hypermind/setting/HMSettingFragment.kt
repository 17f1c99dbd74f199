/*
 * Shows one checkbox preference that switches a mode stored as an integer in Settings.Secure,
 * where 0 is off, 1 is on and off is the default when the key is unset. Ticking the checkbox
 * writes nothing by itself: the change listener opens a confirmation dialog, and only its confirm
 * action calls setHmMode. setHmMode stores the new value, updates the cached mode and the
 * checkbox, and broadcasts the change to a fixed package. The mode field caches the stored value,
 * and the confirm action flips that cached value.
 */
package com.miui.circulate.world.hypermind.setting

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.preference.CheckBoxPreference
import com.miui.circulate.world.R
import logging.HLog as HMLogger
import miuix.appcompat.app.AlertDialog
import miuix.preference.PreferenceFragment

class HMSettingFragment : PreferenceFragment() {
    private lateinit var checkBoxPreference: CheckBoxPreference
    /**
     * Cached copy of the stored mode, assigned only in onCreatePreferences and setHmMode.
     */
    private var mode = SETTING_MODE_OFF
    private var dialog: AlertDialog? = null
    /**
     * Dialog texts, which keep their previous values when the stored mode is neither 0 nor 1.
     */
    private var title = ""
    private var subtitle = ""

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.hm_hyper_mind_setting, rootKey)

        // If the preference is missing from the XML, the method returns early, leaving
        // checkBoxPreference unset and no listener attached.
        checkBoxPreference = findPreference<CheckBoxPreference>(PREF_KEY_HM_MODE) ?: return
        mode = getHmMode()
        HMLogger.log(TAG, "onCreatePreferences mode:$mode")

        updateCheckBoxState()
        // Returning true lets the checkbox flip at once, before the dialog is answered; it is
        // later either confirmed through setHmMode or reset by updateCheckBoxState.
        checkBoxPreference.setOnPreferenceChangeListener { _, _ ->
            showDialog()
            true
        }
    }

    private fun updateCheckBoxState() {
        when (mode) {
            SETTING_MODE_ON -> checkBoxPreference.isChecked = true
            SETTING_MODE_OFF -> checkBoxPreference.isChecked = false
            else -> HMLogger.log(TAG, "mode:$mode")
        }
    }

    /**
     * Returns SETTING_MODE_OFF when the key has never been written.
     */
    private fun getHmMode(): Int =
        Settings.Secure.getInt(
            context?.contentResolver,
            HYPER_MIND_MODE,
            SETTING_MODE_OFF
        )

    private fun setHmMode(value: Int) {
        val isChecked = (value == SETTING_MODE_ON)

        Settings.Secure.putInt(
            context?.contentResolver,
            HYPER_MIND_MODE,
            value
        )

        mode = value
        checkBoxPreference.isChecked = isChecked

        context?.let {
            // The action follows the new value; for example, value 1 sends the ON action with
            // extra mode=1, and value 0 sends the OFF action with mode=0.
            val intent =
                Intent(if (isChecked) SETTING_MODE_ON_ACTION else SETTING_MODE_OFF_ACTION)
                    .setPackage("com.xiaomi.aicr")
            intent.putExtra("mode", value)
            requireContext().sendBroadcast(intent)

            HMLogger.log(TAG, "setHmMode checked:$isChecked")
        }
    }

    private fun showDialog() {
        HMLogger.log(TAG, "showDialog")

        context ?: return
        // The wording comes from the stored value, not the cached mode: stored 0 shows the turn-on
        // texts and stored 1 the turn-off texts.
        when (getHmMode()) {
            SETTING_MODE_OFF -> {
                title = requireContext().getString(R.string.hm_setting_title_on)
                subtitle = requireContext().getString(R.string.hm_setting_subtitle_on)
            }

            SETTING_MODE_ON -> {
                title = requireContext().getString(R.string.hm_setting_title_off)
                subtitle = requireContext().getString(R.string.hm_setting_subtitle_off)
            }
        }

        val builder =
            AlertDialog.Builder(
                requireContext(),
                R.style.AlertDialog_Theme_DayNight
            )
                .y(title)
                .k(subtitle)
                .c(true)
                .q { _ ->
                    this.dialog?.let { if (it.isShowing) it.dismiss() }
                    // Re-applies the cached mode to the checkbox, undoing the flip that the change
                    // listener allowed when setHmMode has not run.
                    updateCheckBoxState()
                }
                .t(R.string.appcirculate_alert_busy_positive) { _, _ ->
                    when (mode) {
                        // Flips the cached mode; a cached value other than 0 or 1 leaves the
                        // setting unchanged.
                        SETTING_MODE_ON -> setHmMode(SETTING_MODE_OFF)
                        SETTING_MODE_OFF -> setHmMode(SETTING_MODE_ON)
                    }
                }
                .m(R.string.appcirculate_alert_busy_negative) { _, _ ->
                    this.dialog?.let { if (it.isShowing) it.dismiss() }
                }

        dialog = builder.create().apply {
            show()
        }
    }

    companion object {
        private const val TAG = "HMSettingFragment"
        private const val SETTING_MODE_OFF = 0
        private const val SETTING_MODE_ON = 1
        private const val PREF_KEY_HM_MODE = "pref_key_hm_mode"
        private const val HYPER_MIND_MODE = "pref_key_connectivity_hyper_mind_mode"
        private const val SETTING_MODE_ON_ACTION =
            "com.drariro.service.connectivity.HYPER_MIND_MODE_CHANGED_ON"
        private const val SETTING_MODE_OFF_ACTION =
            "com.drariro.service.connectivity.HYPER_MIND_MODE_CHANGED_OFF"
    }
}
