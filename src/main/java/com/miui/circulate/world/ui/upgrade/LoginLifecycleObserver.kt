/*
 * Runs an account sign-in flow tied to a FragmentActivity's lifecycle and reports the outcome to
 * an UpgradeListener. launchLogin asks AccountManager to add an account, and AccountCallback takes
 * the Intent from the result and starts it through the launcher registered in onCreate. That
 * launcher's result comes back to onActivityResult. An OK result leads to verifyAuthToken, which
 * fetches a token on an IO coroutine and posts the outcome to the UI thread: onDismiss for a
 * token, onStateChanged(1) for a blank token or an exception. Any other result gives
 * onStateChanged(2). onCreate must run before launchLogin or onDestroy, and the activity and
 * listener are reread through weak references at each step.
 */
package com.miui.circulate.world.ui.upgrade

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drariro.teamupgrade.MiAccountUtils
import app.contract.PassthroughIntentContract
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import circulate.logutil.CirculateLog

class LoginLifecycleObserver(
    private val activityRef: WeakReference<FragmentActivity>,
    private val loginCallbackRef: WeakReference<UpgradeListener>
) : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "LoginLifecycleObserver"
    }

    /**
     * Stays null if the activity was already gone in onCreate, and then AccountCallback never
     * launches anything.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null
    /**
     * Assigned only in onCreate, so calling launchLogin or onDestroy before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountManagerCallback: AccountCallback
    /**
     * Cancelling this job in onDestroy stops any token fetch still in flight.
     */
    private val job = SupervisorJob()
    /**
     * IO runs the blocking body off the main thread; listener calls are
     * posted back through runOnUiThread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Used as the auth token type both for addAccount and for the token fetch, so both steps ask
     * for the same token.
     */
    private val upgradePlanTag = "upgrade_plan"

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registering with a LifecycleOwner is only allowed before it reaches STARTED, which is
        // why this happens in onCreate.
        activityRef.get()?.activityResultRegistry?.let {
            // KEY must be unique
            launcher = it.register(
                "Login", owner, PassthroughIntentContract()
            ) { activityResult ->
                onActivityResult(activityResult)
            }
        }
        // The launcher is held weakly so that onDestroy can cut the link; if registration was
        // skipped, the reference holds null.
        accountManagerCallback = AccountCallback(WeakReference(launcher))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Clearing first means a late AccountManager callback finds no launcher and launches
        // nothing.
        accountManagerCallback.clear()
        scope.cancel()
        activityRef.get()?.lifecycle?.removeObserver(this)
    }

    private fun onActivityResult(activityResult: ActivityResult) {
        CirculateLog.logInfo(TAG, "activityResult: $activityResult")
        // Any other code, such as RESULT_CANCELED (0), is reported as state 2 without checking the
        // token.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            verifyAuthToken()
        } else {
            val loginCallback = loginCallbackRef.get()
            CirculateLog.logInfo(TAG, "login canceled, loginCallback: $loginCallback")
            loginCallback?.onStateChanged(2)
        }
    }

    fun launchLogin() {
        activityRef.get()?.let {
            CirculateLog.logInfo(TAG, "login")
            // With a null activity, AccountManager does not start the sign-in screen itself and
            // instead returns its Intent under KEY_INTENT. With a null handler, the callback runs
            // on the main thread.
            AccountManager.get(it.applicationContext).addAccount("com.xiaomi",
                upgradePlanTag, null, null, null, accountManagerCallback, null
            )
        }
    }

    fun verifyAuthToken() {
        CirculateLog.logInfo(TAG, "verifyAuthToken")
        val activity = activityRef.get()
        CirculateLog.logInfo(TAG, "activity: $activity")
        // This check runs on the caller's thread, before any coroutine is started.
        if (activity == null || activity.isFinishing) {
            CirculateLog.logInfo(TAG, "activity is finish")
            return
        }
        scope.launch {
            try {
                // Reread inside the coroutine because the activity may be collected before it
                // runs; if it is gone, nothing is reported.
                activityRef.get()?.let { activity ->
                    val token = MiAccountUtils.blockingGetAuthToken(
                        activity.applicationContext, upgradePlanTag
                    ) { intent ->
                        activityRef.get()?.let { uiActivity ->
                            if (!uiActivity.isFinishing) {
                                // Any Intent handed back by the fetch is started only while the
                                // activity is alive and not finishing.
                                uiActivity.startActivity(intent)
                            }
                        }
                    }
                    // A token that is empty or only whitespace counts as a failed login.
                    CirculateLog.logInfo(TAG, "token received: ${!token.isBlank()}")
                    val loginCallback = loginCallbackRef.get()
                    CirculateLog.logInfo(TAG, "loginCallback: $loginCallback")
                    // With no listener left, the result is dropped silently.
                    if (loginCallback != null) {
                        if (!token.isBlank()) {
                            CirculateLog.logInfo(TAG, "login success")
                            activity.runOnUiThread { notifySuccess(loginCallback) }
                        } else {
                            CirculateLog.logInfo(TAG, "login failed")
                            activity.runOnUiThread { notifyFailure(loginCallback) }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged and reported to the listener as a failed login.
                CirculateLog.logWarning(TAG, "Error verifying auth token : " + e.message)
                // A failure is reported only if both the listener and the activity still exist.
                val loginCallback = loginCallbackRef.get()
                if (loginCallback != null) {
                    activityRef.get()?.runOnUiThread { notifyFailure(loginCallback) }
                }
            }
        }
    }

    private fun notifySuccess(callback: UpgradeListener) {
        callback.onDismiss()
    }

    private fun notifyFailure(callback: UpgradeListener) {
        callback.onStateChanged(1)
    }

    private class AccountCallback(
        private val launcherRef: WeakReference<ActivityResultLauncher<Intent>?>
    ) : AccountManagerCallback<Bundle> {

        fun clear() {
            launcherRef.clear()
        }

        /**
         * Called with the finished future. Cancellation, authenticator and IO errors become a null
         * Intent, while other exceptions are not caught here.
         */
        override fun run(value: AccountManagerFuture<Bundle>?) {
            val intent = try {
                // A missing key, or a value that is not an Intent, gives null.
                value?.result?.get(AccountManager.KEY_INTENT) as? Intent
            } catch (e: OperationCanceledException) {
                CirculateLog.logWarning(TAG, e.message)
                null
            } catch (e: AuthenticatorException) {
                CirculateLog.logWarning(TAG, e.message)
                null
            } catch (e: IOException) {
                CirculateLog.logWarning(TAG, e.message)
                null
            }
            val launcher = launcherRef.get()
            CirculateLog.logInfo(TAG, "intent: $intent, launcher: $launcher")
            // Nothing is launched once onDestroy has cleared the launcher reference.
            if (intent != null && launcher != null) {
                launcher.launch(intent)
            }
        }
    }
}
