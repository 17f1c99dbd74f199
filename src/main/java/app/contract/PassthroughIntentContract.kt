/*
 * Adapts a plain Intent to the activity result API: createIntent hands the caller's Intent
 * straight to the launcher through buildIntent, and parseResult wraps the result code and optional
 * returned Intent in an ActivityResult without inspecting either.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class PassthroughIntentContract : ActivityResultContract<Intent, ActivityResult>() {
    fun buildIntent(context: Context , input : Intent): Intent {
        return input
    }

    override fun createIntent(context : Context, input : Intent): Intent {
        // The intent is launched unchanged.
        return this.buildIntent(context, input)
    }

    override fun parseResult(resultCode : Int, intent : Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
