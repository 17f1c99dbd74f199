/*
 * Holds the last known renderer state: duration and position in seconds, playback rate and volume.
 * Each field is read and written under the object's own lock.
 */
package com.drariro.client.service.factory.dlna;

/**
 * 这个类负责储存当前投屏接收端的播放器状态
 */
public class RendererInfo {
    /**
     * 当前播放器播放的视频总时长，单位：秒
     */
    private int mDuration = 0;

    /**
     * 当前播放器正在播放的位置，单位：秒
     */
    private int mPosition = 0;

    /**
     * 当前播放器的播放速度
     */
    private int mRate = 0;

    /**
     * 当前播放器的音量
     */
    private int mVolume = 0;

    /**
     * 构造函数，初始化对象
     */
    public RendererInfo() {
        resetPlayerInfo();
    }

    /**
     * 重置播放器的信息
     */
    public void resetPlayerInfo() {
        // Holding the lock across the three setters, which re-enter it, makes the reset a single
        // step for other readers. Volume is left out, so it survives stopShow and stopPlay, which
        // call this.
        synchronized (this) {
            setDuration(0);
            setPosition(0);
            setRate(0);
        }
    }

    /**
     * 获取当前播放器播放的视频总时长，单位：秒
     *
     * @return 当前播放器播放的视频总时长，单位：秒
     */
    public int getDuration() {
        synchronized (this) {
            return mDuration;
        }
    }

    /**
     * 设置当前播放器播放的视频总时长，单位：秒
     *
     * @param duration 当前播放器播放的视频总时长，单位：秒
     */
    public void setDuration(int duration) {
        synchronized (this) {
            mDuration = duration;
        }
    }

    /**
     * 获取当前播放器正在播放的位置，单位：秒
     *
     * @return 当前播放器正在播放的位置，单位：秒
     */
    public int getPosition() {
        synchronized (this) {
            return mPosition;
        }
    }

    /**
     * 设置当前播放器正在播放的位置，单位：秒
     *
     * @param position 当前播放器正在播放的位置，单位：秒
     */
    public void setPosition(int position) {
        synchronized (this) {
            mPosition = position;
        }
    }

    public int getRate() {
        synchronized (this) {
            return mRate;
        }
    }

    public void setRate(int rate) {
        synchronized (this) {
            mRate = rate;
        }
    }

    /**
     * Volume is never reset, so it keeps the last value set by a command, a poll or a volume event
     * until one of them overwrites it.
     */
    public int getVolume() {
        synchronized (this) {
            return mVolume;
        }
    }

    public void setVolume(int volume) {
        synchronized (this) {
            mVolume = volume;
        }
    }
}
