/*
 * Implements ChannelInnerListener with every event callback native, so connection-manager events
 * go straight into native code. These events cover confirmation, creation and failure, release,
 * server registration status, feature changes, received byte payloads or shared-memory
 * descriptors, exceptions and socket port requests. @Keep stops code shrinking from removing or
 * renaming the class and its members.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.PayloadInfo;

/**
 * 连接管理回调实现
 */
@Keep
class NConnMgrChannelListener extends NObject implements ChannelInnerListener {
    private final boolean mDiscarded = false;

    public NConnMgrChannelListener() {
    }

    @Override
    public String getFeatures() {
        // Returns null rather than a feature string, so callers must allow for null.
        return null;
    }

    @Override
    public native void onChannelConfirm(@NonNull String deviceId, @NonNull ServiceName name, int type,
                                        @NonNull ConfirmInfoV2 channelInfo);

    @Override
    public native void onChannelCreated(@NonNull String deviceId, @NonNull ServiceName name,
                                        @NonNull ChannelInfoV2 channelInfo);

    @Override
    public native void onChannelCreateFailed(String deviceId, @NonNull ServiceName name, int type,
                                             int errorCode);

    @Override
    public native void onChannelRelease(int channelId, int type);

    @Override
    public native void onServerRegisterStatus(@NonNull ServiceName name, int status);

    @Override
    public native void onChannelFeatureChanged(@NonNull String deviceId, int channelId, @NonNull ChannelFeatureInfo status);

    @Override
    public native void onReceived(int channelId, @NonNull byte[] msgData,
                                  @NonNull PayloadInfo payloadInfo, int payloadType);

    /**
     * Here the payload arrives as a ParcelFileDescriptor instead of a byte array, with the same
     * PayloadInfo and type arguments as onReceived.
     */
    @Override
    public native void onReceivedSharedMemory(int channelId, @NonNull ParcelFileDescriptor pfd,
                                              @NonNull PayloadInfo payloadInfo, int payloadType);

    @Override
    public native void onException(int errorCode);

    @Override
    public native void onRequestSocketPort(@NonNull String address, @NonNull ServiceName name,
                                           int port);
}
