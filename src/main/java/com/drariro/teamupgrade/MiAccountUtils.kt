/*
 * Fetches an auth token for the first account of a fixed type through AccountManager, blocking the
 * calling thread until it answers. Each token it obtains is cached per token type in a shared map.
 * getCachedAuthToken reads that map, and when a fetch throws, the cached token is invalidated
 * before the single retry. The caller gets only the first comma-separated part of the token, via
 * ExtendedAuthToken.parse, or an empty string. When no usable token comes back but AccountManager
 * returns an intent for user interaction, that intent goes to the optional callback on the main
 * thread.
 */
package com.drariro.teamupgrade

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManager.KEY_AUTHTOKEN
import android.accounts.AccountManager.KEY_INTENT
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.miui.circulate.log.SecurityUtils

private const val TAG = "tu_mw_MiAccountUtils"

object MiAccountUtils {

    /**
     * Bound to the main looper so the callback runs on the main thread, whichever thread blocked
     * in the fetch.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns "" when there is no account, when both attempts throw, or when the token doesn't
     * parse; for example, a raw token "abc,xyz" yields "abc".
     */
    fun blockingGetAuthToken(
        context: Context,
        @AuthTokenType authTokenType: String,
        startActivityCallback: ((Intent?) -> Unit)? = null,
    ): String {
        Log.i(TAG, "blockingGetAuthToken")
        val applicationContext = context.applicationContext
        val account = getAccount(context)
        var token: String? = null
        var startActivityIntent: Intent? = null
        if (account != null) {
            Log.i(TAG, "blockingGetAuthToken, get")
            // At most two attempts; a failed attempt invalidates the cached token before retrying
            for (attempt in 1..2) {
                try {
                    // With notifyAuthFailure set to false, AccountManager puts a KEY_INTENT in the
                    // result instead of posting a notification when the user must act; result
                    // blocks until the request finishes.
                    AccountManager.get(applicationContext).getAuthToken(
                        account,
                        authTokenType,
                        null,
                        false,
                        null,
                        null,
                    ).result.apply {
                        token = getString(KEY_AUTHTOKEN)
                        startActivityIntent = getParcelable(KEY_INTENT)
                        token?.apply {
                            // Locked because every caller of this object shares the map, possibly
                            // from several threads.
                            synchronized(authTokenMap) {
                                if (!authTokenMap.containsKey(authTokenType)) {
                                    authTokenMap[authTokenType] = this
                                } else {
                                    authTokenMap.replace(authTokenType, this)
                                }
                            }
                        }
                    }
                    Log.i(
                        TAG,
                        "blockingGetAuthToken, get, authTokenType=$authTokenType, " +
                                "encryptStr token=${SecurityUtils.encryptStr(token)}, intent=$startActivityIntent"
                    )
                    break
                } catch (throwable: Throwable) {
                    Log.e(
                        TAG,
                        "blockingGetAuthToken, get, authTokenType=$authTokenType, error!",
                        throwable
                    )
                    // Invalidates the last token cached for this type so that the retry asks
                    // AccountManager again; if nothing is cached, an empty string is passed.
                    invalidateAuthToken2(
                        applicationContext,
                        getCachedAuthToken(authTokenType),
                    )
                }
            }
        }
        // A blank token and a token not of the form "a,b" both collapse to "".
        val extToken = token?.takeIf(CharSequence::isNotBlank)
            ?.let { ExtendedAuthToken.parse(it) }?.authToken ?: ""
        if (extToken.isBlank() && startActivityIntent != null) {
            Log.w(TAG, "blockingGetAuthToken, startActivity, intent=$startActivityIntent")
            // Posted rather than invoked directly so that it runs on the main thread; a null
            // callback makes this a no-op.
            mainHandler.post {
                startActivityCallback?.invoke(startActivityIntent)
            }
        }
        Log.i(
            TAG,
            "blockingGetAuthToken, encryptStr extToken=${SecurityUtils.encryptStr(extToken)}"
        )
        return extToken
    }

    fun getAccount(context: Context): Account? {
        val mgr = AccountManager.get(context)
        // Only the first account of this type is used, and null is returned when there is none.
        val accounts = mgr.getAccountsByType("com.xiaomi")
        return accounts.firstOrNull()
    }

    fun getCachedAuthToken(@AuthTokenType sid: String): String {
        Log.i(TAG, "getExtendedAuthTokenStr")
        // Returns "" for a type that has never been fetched.
        return synchronized(authTokenMap) { authTokenMap.getOrDefault(sid, "") }
    }

    fun hasAccount(context: Context): Boolean {
        val result = getAccount(context) != null
        Log.i(TAG, "hasAccount, result=$result")
        return result
    }

    /**
     * Exceptions are logged and swallowed, so the retry loop in blockingGetAuthToken continues
     * after a failed invalidation.
     */
    fun invalidateAuthToken2(context: Context, serviceToken: String): Unit = try {
        Log.i(TAG, "invalidateAuthToken")
        val am = AccountManager.get(context)
        am.invalidateAuthToken("com.xiaomi", serviceToken)
    } catch (throwable: Throwable) {
        Log.e(TAG, "invalidateAuthToken, error!", throwable)
        Unit
    }

    /**
     * Keyed by auth token type; it holds the full raw token string, not the parsed part.
     */
    private val authTokenMap: HashMap<String, String> = HashMap()
}
