/*
 * Plays a bundled success or failure sound on the system stream, followed by a short vibration.
 * Each public call launches a coroutine on a new MainScope. playRawSuspend then moves the ringtone
 * lookup, playback and vibration to the IO dispatcher, so the caller does not wait for them.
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

/**
 * 播放提示音并震动的帮助类
 */
object FeedbackHelper {
    /**
     * 单独抽出来的挂起函数，在协程中执行，避免 ANR
     * @param context 上下文
     * @param raw ringtone 文件id，即 R.raw.xxx
     */
    private suspend fun playRawSuspend(context: Context, raw: Int) {
        withContext(Dispatchers.IO) {
            // The raw resource id goes into an android.resource URI under this app's package, so
            // RingtoneManager can load the bundled file.
            val ringtoneUri = Uri.parse("android.resource://${context.packageName}/$raw")
            val ringtone = RingtoneManager.getRingtone(context, ringtoneUri)
            ringtone.streamType = AudioManager.STREAM_SYSTEM
            ringtone.play()
            // Runs right after play() returns, without waiting for the sound to finish.
            vibrateDevice(context)
        }
    }

    /**
     * 单独抽出来的震动效果
     * @param context 上下文
     */
    private fun vibrateDevice(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 50 milliseconds, using the overload that takes only a duration.
        vibrator.vibrate(50)
    }

    /**
     * 播放失败提示音
     * @param context 上下文
     */
    fun playFailure(context: Context) {
        MainScope().launch {
            playRawSuspend(context, R.raw.failure)
        }
    }

    /**
     * 播放成功提示音
     * @param context 上下文
     */
    fun playSuccess(context: Context) {
        MainScope().launch {
            playRawSuspend(context, R.raw.success)
        }
    }
}
