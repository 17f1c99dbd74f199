/*
 * Binder-side receiver that passes each service callback on to one ChannelInnerListener. Callbacks
 * that arrive in older forms are converted on the way: a ConfirmInfo is wrapped in ConfirmInfoV2,
 * a ChannelInfo in ChannelInfoV2, and a plain onReceived gets a newly constructed PayloadInfo.
 * After a created-channel callback returns, the transport key of the info that arrived is wiped,
 * so the listener must copy any key it needs before returning. As a ContinuityServiceListener, and
 * once registered with a ContinuityConnectionManager, it is also told when the service binder dies
 * and reports this to the listener through onException.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.VersionFeatureHelper;
import com.xiaomi.continuity.netbus.PayloadInfo;

import java.util.Objects;
import java.util.Set;

/* package */ class ChannelListenerTransport extends IChannelInnerListener.Stub
                                             implements ContinuityServiceListener {
    private final int mTrustLevel;
    @NonNull
    private final ChannelInnerListener mChannelInnerListener;
    /**
     * Feature set captured at construction; getFeatures encodes this same set every time.
     */
    private final Set<String> mFeatures;

    public ChannelListenerTransport(final int trustLevel, @NonNull final ChannelInnerListener l) {
        Objects.requireNonNull(l, "invalid null lListener");
        mTrustLevel = trustLevel;
        mChannelInnerListener = l;
        mFeatures = VersionFeatureHelper.getSdkFeatures();
    }

    @Override
    public String getFeatures() {
        return VersionFeatureHelper.build(mFeatures);
    }

    @NonNull
    public ChannelInnerListener getListener() {
        return mChannelInnerListener;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Override
    public void onBinderDied() {
        // 502 is the type passed for a dead binder; listeners that keep the default onException
        // ignore it.
        mChannelInnerListener.onException(502);
    }

    @Override
    public void onChannelConfirm(final String deviceId, final ServiceName serviceName, final int requestId,
                                 final ConfirmInfo confirmInfo) {
        mChannelInnerListener.onChannelConfirm(deviceId, serviceName, requestId, new ConfirmInfoV2(confirmInfo));
    }

    @Override
    public void onChannelConfirmV2(final String deviceId, final ServiceName serviceName, final int requestId,
                                 final ConfirmInfoV2 confirmInfo) {
        mChannelInnerListener.onChannelConfirm(deviceId, serviceName, requestId, confirmInfo);
    }

    @Override
    public void onChannelCreateFailed(final String deviceId, final ServiceName serviceName, final int requestId,
                                      final int reason) {
        mChannelInnerListener.onChannelCreateFailed(deviceId, serviceName, requestId, reason);
    }

    @Override
    public void onChannelCreated(final String deviceId, final ServiceName serviceName,
                                 final ChannelInfo channelInfo) {
        mChannelInnerListener.onChannelCreated(deviceId, serviceName, new ChannelInfoV2(channelInfo));
        // The wipe runs only after the listener returns, so the received ChannelInfo's key is
        // usable only during the call.
        channelInfo.WipeTransKey();
    }

    @Override
    public void onChannelCreatedV2(final String deviceId, final ServiceName serviceName,
                                 final ChannelInfoV2 channelInfo) {
        mChannelInnerListener.onChannelCreated(deviceId, serviceName, channelInfo);
        // The listener received this very object, so the array it gets from getTransKey is zeroed
        // in place once the call returns.
        channelInfo.WipeTransKey();
    }

    @Override
    public void onChannelFeatureChanged(String deviceId, int channelId,
                                        ChannelFeatureInfo channelFeatureInfo) {
        mChannelInnerListener.onChannelFeatureChanged(deviceId, channelId, channelFeatureInfo);
    }

    @Override
    public void onChannelRelease(final int channelId, final int reason) {
        mChannelInnerListener.onChannelRelease(channelId, reason);
    }

    @Override
    public void onReceived(final int channelId, final byte[] data, final int flag) {
        // The older callback carries no payload details, so a newly constructed PayloadInfo is
        // passed instead.
        PayloadInfo payloadInfo = new PayloadInfo();
        mChannelInnerListener.onReceived(channelId, data, payloadInfo, flag);
    }

    @Override
    public void onReceivedSharedMemory(final int channelId, final ParcelFileDescriptor pfd, final PayloadInfo payloadInfo, final int flag) {
        mChannelInnerListener.onReceivedSharedMemory(channelId, pfd, payloadInfo, flag);
    }

    @Override
    public void onReceivedV2(final int channelId, final byte[] data,
            final PayloadInfo payloadInfo, final int flag) {
        mChannelInnerListener.onReceived(channelId, data, payloadInfo, flag);
    }

    @Override
    public void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) {
        mChannelInnerListener.onRequestSocketPort(deviceId, serviceName, port);
    }

    @Override
    public void onServerRegisterStatus(ServiceName serviceName, int result) {
        mChannelInnerListener.onServerRegisterStatus(serviceName, result);
    }

    /**
     * Adds this transport to the manager's service listeners so onBinderDied can reach it. Pair
     * each call with unregisterBinderDeathListener on the same manager to remove it again.
     */
    public void registerBinderDeathListener(@NonNull ContinuityConnectionManager manager) {
        manager.addServiceListener(this);
    }

    public void unregisterBinderDeathListener(@NonNull ContinuityConnectionManager manager) {
        manager.removeServiceListener(this);
    }
}
