package push

import android.content.Context
import com.xiaomi.drariro.push.MiPushCommandReceiver
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck

/**
 * Keeps the push registration in step with the IoT account: the user account is the signed-in
 * cUserId and the alias is the phone's did (the encoded fid).
 */
object PushRefresher {

    fun register(context: Context) {
        MiPushCommandReceiver.registerPush(context)
    }

    /** Registers again; the account and alias follow once the register result arrives. */
    fun refresh(context: Context) {
        register(context)
    }

    /** True once the push service has answered a registration. */
    @Volatile
    var registered = false
        private set

    fun onRegisterResult(context: Context) {
        registered = true
    }

    /** Sets the user account and alias of the account signed in now; nothing without one. */
    fun refreshRegistration(context: Context) {
        MiIotAccountManager.getLoginAccount()?.cUserId?.let { refreshUserId(context, it) }
        MiIotAccountManager.getEncodedFid()?.let { refreshDid(context, it) }
    }

    fun setAccount(context: Context, account: String) {
        MiPushCommandReceiver.setUserAccount(context, account, null)
    }

    fun setAlias(context: Context, alias: String?) {
        alias ?: return
        MiPushCommandReceiver.setAlias(context, alias, null)
    }

    /** Sets the user account while privacy is accepted, and removes it otherwise. */
    fun refreshUserId(context: Context, userId: String) {
        if (InterconnectPrivacyCheck.readPrivacyState()) setAccount(context, userId) else removeUser(context, userId)
    }

    /** Sets the alias while privacy is accepted, and removes it otherwise. */
    fun refreshDid(context: Context, did: String) {
        if (InterconnectPrivacyCheck.readPrivacyState()) setAlias(context, did) else removeDevice(context, did)
    }

    fun removeUser(context: Context, userId: String) {
        MiPushCommandReceiver.unsetUserAccount(context, userId, null)
    }

    fun removeDevice(context: Context, did: String) {
        MiPushCommandReceiver.unsetAlias(context, did, null)
    }

    /** Pass-through messages count only when they name a channel. */
    fun isValidChannel(channelId: String): Boolean = channelId.isNotEmpty()
}
