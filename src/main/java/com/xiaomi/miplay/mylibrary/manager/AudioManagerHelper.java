/*
 * Maps the music stream's volume to and from a 0 to 100 scale and reports changes to an optional
 * listener. The constructor reads the stream's maximum index once, and setVolume and getVolume
 * scale against it. registerVolumeReceiver listens for the volume-changed broadcast.
 * VolumeReceiver holds the helper only weakly, filters the broadcast to the music stream and
 * passes getVolume's value to the listener.
 */
package com.xiaomi.miplay.mylibrary.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * @brief 对系统声音进行调节的帮助类
 */
public class AudioManagerHelper {
    private final String TAG = "AudioManagerHelper";

    public interface OnVolumeChangeListener {
        void onVolumeChange(int volume);//范围为0~100
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        private WeakReference<AudioManagerHelper> mObserver;

        VolumeReceiver(AudioManagerHelper observer) {
            mObserver = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mObserver == null) {
                return;
            }
            AudioManagerHelper observer = mObserver.get();
            // The broadcast is dropped once the helper has been garbage-collected or while no
            // listener is set.
            if (observer == null || observer.mOnVolumeChangeListener == null) {
                return;
            }
            if (isReceiveVolumeChange(intent)) {
                observer.mOnVolumeChangeListener.onVolumeChange(observer.getVolume());
            }
        }

        private boolean isReceiveVolumeChange(Intent intent) {
            // Other streams send the same action, so only STREAM_MUSIC passes. A broadcast without
            // the stream extra yields -1 and is rejected.
            return (intent.getAction() != null) &&
                    intent.getAction().equals(ACTION_VOLUME_CHANGED) &&
                    intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC;
        }
    }

    private Context mContext;
    private AudioManager mAudioManager;
    private final int mMaxVolume;

    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private VolumeReceiver mVolumeReceiver;

    private OnVolumeChangeListener mOnVolumeChangeListener;

    /**
     * @brief AudioManagerHelper的构造方法
     * @param context
     */
    public AudioManagerHelper(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * @brief 设置音量
     * @param volume
     */
    public void setVolume(int volume) { // 范围0~100
        // 带随意转化计算，会有精度的丢失
        Logger.i(TAG,"volume:"+volume);
        // Example: with a maximum of 15, a volume of 50 gives (int)(15 * 0.5) = 7. Reading it back
        // through getVolume then returns 46, not 50.
        int newVolume=(int) (mMaxVolume * (volume/100f));

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * @brief 获取音量
     * @return
     */
    public int getVolume() { // 返回0~100
        Logger.i(TAG,"getVolume.");
        // The result is truncated toward zero, so index 7 of 15 gives 46.67 and returns 46.
        return (int) ((1f * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume) * 100);
    }

    /**
     * @brief 注册音量变更的 sreceiver
     */
    public void registerVolumeReceiver() {
        // Repeated calls are ignored while a receiver is already registered.
        if (mVolumeReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VOLUME_CHANGED);
        mVolumeReceiver = new VolumeReceiver(this);
        mContext.registerReceiver(mVolumeReceiver, intentFilter);
    }

    /**
     * @brief 注销音量变更的 sreceiver
     */
    public void unregisterVolumeReceiver() {
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
        // The listener is cleared here as well, so after a later register,
        // setOnVolumeChangeListener must be called again before changes are reported.
        mOnVolumeChangeListener = null;
    }

    /**
     * @brief 设置音量变化监听器
     * @param onVolumeChangeListener
     */
    public void setOnVolumeChangeListener(OnVolumeChangeListener onVolumeChangeListener) {
        mOnVolumeChangeListener = onVolumeChangeListener;
    }

}
