/*
 * Hosts the mode settings screen by placing one HMSettingFragment in the window content area,
 * tagged so a recreated activity reuses the restored fragment instead of adding a second one.
 */
package com.miui.circulate.world.hypermind.setting

import android.os.Bundle
import com.miui.circulate.world.ui.connectivitysettings.BaseSettingActivity

class HMSettingActivity : BaseSettingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.findFragmentByTag(HM_SETTING_FRAGMENT_TAG) == null) {
            transaction.add(android.R.id.content, HMSettingFragment(), HM_SETTING_FRAGMENT_TAG)
        }
        transaction.commitAllowingStateLoss()
        // Runs the commit at once so the fragment is attached before onCreate returns.
        supportFragmentManager.executePendingTransactions()
    }

    companion object {
        private const val HM_SETTING_FRAGMENT_TAG = "HMSettingFragment"
    }
}
