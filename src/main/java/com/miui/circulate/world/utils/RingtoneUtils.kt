/*
 * Plays a bundled success or failure sound on the system stream, followed by a 50 ms vibration.
 * Each public call launches a new MainScope coroutine and returns at once. The coroutine moves the
 * ringtone lookup, playback and vibration onto the IO dispatcher.
 */
package com.miui.circulate.world.utils

import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Vibrator
import com.miui.circulate.world.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RingtoneUtils {

    fun playSuccess(context: Context) {
        MainScope().launch {
            playRawRingtone(context, R.raw.success)
        }
    }

    fun playFail(context: Context) {
        MainScope().launch {
            playRawRingtone(context, R.raw.failure)
        }
    }

    private suspend fun playRawRingtone(context: Context, raw: Int) {
        withContext(Dispatchers.IO) {
            // Builds an android.resource URI from this package's name and the raw resource id, so
            // RingtoneManager can load a bundled file.
            val url = Uri.parse("android.resource://${context.packageName}/$raw")
            val ringtone = RingtoneManager.getRingtone(context, url)
            ringtone.streamType = AudioManager.STREAM_SYSTEM
            ringtone.play()

            playVibrate(context)
        }
    }

    private fun playVibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A single 50 ms vibration is played after each sound.
        vibrator.vibrate(50)
    }
}
