/*
 * Implements ILyraChannel by passing each call to a LyraChannelManager it creates from the given
 * context. Each proxy therefore has its own channel map, callback map and worker threads, and
 * channels made through one proxy are not visible to another.
 */
package com.xiaomi.melmeza.mylibrary.lyra.channel;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.melmeza.mylibrary.lyra.channel.api.ILyraChannel;

import java.util.Objects;

public class LyraChannelProxy implements ILyraChannel {
    private LyraChannelManager mChannelManager;

    public LyraChannelProxy(Context context) {
        mChannelManager = new LyraChannelManager(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void createChannel(@NonNull String deivceID, int mode) {
        mChannelManager.createChannel(deivceID, mode);
    }

    @Override
    public void registerServerChannelListener() {
        mChannelManager.registerServerChannelListener();
    }

    @Override
    public void release() {
        mChannelManager.release();
    }

    @Override
    public void addChannelListener(String deviceId, LyraChannelManager.ChannelCallBack channelCallBack) {
        mChannelManager.addChannelListener(deviceId, channelCallBack);
    }

    @Override
    public void removeChannelListener(String deviceId) {
        mChannelManager.removeChannelListener(deviceId);
    }

    @Override
    public void removeChannel(@NonNull String deviceId) {
        mChannelManager.removeChannel(deviceId);
    }

    @Override
    public void sendMessage(String deviceId, byte[] msg, @NonNull PacketTransferProgressCallback callback) {
        mChannelManager.sendMessage(deviceId, msg, callback);
    }

    /**
     * A null id throws NullPointerException before delegation; otherwise the result is true only
     * while the manager holds a stored channel for that device.
     */
    public boolean isLyraChannelExisted(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        return mChannelManager != null && mChannelManager.isLyraChannelExisted(deviceId);
    }
}
