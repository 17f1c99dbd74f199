package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class PassthroughIntentContract : IntentResultContract() {
    fun buildIntent(context: Context , input : Intent): Intent {
        return input
    }

    override fun createIntent(context : Context, input : Any?): Intent {
        // The cast throws when input is null or not an Intent; the intent is launched unchanged.
        return this.buildIntent(context, input as Intent)
    }

    override fun parseResult(resultCode : Int, intent : Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
