/*
 * Tracks the first account of type com.xiaomi through AccountManager and forwards account-change
 * callbacks to registered AccountsUpdateListener objects. install must run first, because it sets
 * the lateinit accountManager that xiaomiAccount, registerAccount and unregisterAccount use. The
 * system listener is added at most once, guarded by isAddAccountUpdate, and release removes it
 * again. Each change it reports is passed to every registered listener while the list's lock is
 * held.
 */
package com.miui.headset.runtime

import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.content.Context
import android.util.Log

object AccountContext {

    private val tag = this::class.java.simpleName
    private const val XIAOMI_ACCOUNT_TYPE = "com.xiaomi"
    /**
     * xiaomiAccount returns this when no account of that type exists.
     */
    const val UNDEFINED_XIAOMI_ACCOUNT = ""
    private val onAccountsUpdateListenerInner = OnAccountsUpdateListener {
        // Logs only a hex hash of the account name, not the name itself.
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onAccountsUpdate xiaomiAccount= ${Integer.toHexString(xiaomiAccount.hashCode())}")
        notifyAccountsUpdate()
    }
    private val accountsUpdateListeners = mutableListOf<AccountsUpdateListener>()
    @Volatile
    private var isAddAccountUpdate = false
    private lateinit var accountManager: AccountManager

    private fun notifyAccountsUpdate() {
        synchronized(accountsUpdateListeners) {
            // Walks the indices from last to first, so the most recently added listener is called
            // first.
            for (i in accountsUpdateListeners.indices.reversed()) {
                accountsUpdateListeners[i].onUpdate()
            }
        }
    }

    private fun registerAccount() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag registerAccount isAddAccountUpdate= $isAddAccountUpdate")
        if (isAddAccountUpdate) {
            return
        }
        kotlin.runCatching {
            // With updateImmediately set to true, the listener also fires once right away; the
            // type array limits callbacks to com.xiaomi accounts.
            accountManager.addOnAccountsUpdatedListener(
                onAccountsUpdateListenerInner,
                SYSTEM_BROADCAST_HANDLER,
                true, arrayOf(XIAOMI_ACCOUNT_TYPE)
            )
            // Set only after the add call returns, so a failed add leaves the flag false and a
            // later install can try again.
            isAddAccountUpdate = true
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]registerAccount $it")
            it.printStackTrace()
        }
    }

    private fun unregisterAccount() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unregisterAccount isAddAccountUpdate= $isAddAccountUpdate")
        if (!isAddAccountUpdate) {
            return
        }
        kotlin.runCatching {
            accountManager.removeOnAccountsUpdatedListener(onAccountsUpdateListenerInner)
            // Cleared only if removal succeeds, so a failed removal still counts as registered.
            isAddAccountUpdate = false
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]unregisterAccount $it")
            it.printStackTrace()
        }
    }

    /**
     * Queries AccountManager on every read; if several com.xiaomi accounts exist, only the first
     * name is used.
     */
    val xiaomiAccount: String
        get() = accountManager.getAccountsByType(XIAOMI_ACCOUNT_TYPE).firstOrNull()?.name ?: UNDEFINED_XIAOMI_ACCOUNT

    /**
     * Shares the object monitor with release, so setting accountManager and adding or removing the
     * listener never interleave.
     */
    @Synchronized
    fun install(context: Context) {
        accountManager = AccountManager.get(context)
        registerAccount()
    }

    fun registerAccountsUpdateListener(accountsUpdateListener: AccountsUpdateListener) {
        synchronized(accountsUpdateListeners) {
            accountsUpdateListeners.add(accountsUpdateListener)
        }
    }

    @Synchronized
    fun release() {
        unregisterAccount()
    }

    fun unregisterAccountsUpdateListener(accountsUpdateListener: AccountsUpdateListener) {
        synchronized(accountsUpdateListeners) {
            accountsUpdateListeners.remove(accountsUpdateListener)
        }
    }

}
