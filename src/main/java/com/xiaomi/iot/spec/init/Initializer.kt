package com.xiaomi.iot.spec.init

import android.content.Context
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.dispatch.RequestManager
import com.xiaomi.iot.spec.dispatch.WearHandler
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck
import com.xiaomi.iot.spec.privacy.PhoneAuthCheck
import com.xiaomi.iot.spec.privacy.WearAuthCheck
import com.xiaomi.iot.spec_common.init.AllReadyCallback
import com.xiaomi.iot.spec_common.net.LegacyNetClient
import com.xiaomi.iot.spec_common.net.SpecNetClient

/**
 * Registers the init steps with AllReadyCallback, each under one bit: a caller waits for the steps
 * whose bits its check type holds (0xff: all but the wear auth; 22: privacy, account and phone
 * auth). A step waits for the steps whose results it reads (the net client, the account, the DDF
 * spec). Then the request handlers, the phone spec scan and the wear link start.
 */
class Initializer {
    fun init(context: Context) {
        val cloud = SpecSdkConfig(context)
        LegacyNetClient.serviceConfig = cloud
        SpecNetClient.serviceConfig = cloud
        AllReadyCallback.register(0x1, arrayOf()) { SpecNetClient }
        AllReadyCallback.register(0x2, arrayOf()) { InterconnectPrivacyCheck }
        AllReadyCallback.register(0x4, arrayOf()) { MiIotAccountManager }
        AllReadyCallback.register(0x8, arrayOf(0x1, 0x4)) { DdfSpecManager.getInstance() }
        AllReadyCallback.register(0x10, arrayOf(0x4)) { PhoneAuthCheck }
        AllReadyCallback.register(0x20, arrayOf(0x1, 0x4, 0x8)) { SubscribeManager2.getInstance() }
        AllReadyCallback.register(0x40, arrayOf(0x1, 0x8)) { FilterRuleFetcher.getInstance() }
        AllReadyCallback.register(0x80, arrayOf(0x1, 0x4)) { WhiteListInitializer.getInstance() }
        AllReadyCallback.register(0x100, arrayOf()) { WearAuthCheck }
        RequestManager.init()
        SpecPhoneManager.init(context)
        WearHandler.init(context)
    }
}
