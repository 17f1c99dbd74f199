package com.xiaomi.continuity;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConnectionStateFilter;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.IConnectionStateListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.channel.ReturnValueWrapper;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Stand-in for the system continuity service's connection service ("continuity_connection"),
 * hosted by {@link ContinuityServiceManagerService}. The continuity managers read from it the
 * features the service has: here those of the calls the networking stand-in answers beyond the
 * base ones, the trusted-device list by filter and with an asynchronous result. Its channel calls
 * are not modelled (channels go through the channel library's stand-in): each is refused.
 */
class ContinuityConnection extends IContinuityConnectionManager.Stub {

    @Override
    public String getApiFeature() {
        return VersionFeatureHelper.build(new HashSet<>(Arrays.asList(
                VersionFeatureHelper.FeatureType.NETWORK_DEVICE_FILTER,
                VersionFeatureHelper.FeatureType.NETWORK_DEVICE_ASYNCRESULT)));
    }

    private static RemoteException refused() {
        return new RemoteException("not modelled by the continuity connection stand-in");
    }

    @Override
    public int GetChannelOptions(int channelId, Bundle keys, Bundle ret) throws RemoteException {
        throw refused();
    }

    @Override
    public int SetChannelOptions(int channelId, Bundle extras) throws RemoteException {
        throw refused();
    }

    @Override
    public ReturnValueWrapper chooseBizBestMedium(String deviceId, Bundle profile) throws RemoteException {
        throw refused();
    }

    @Override
    public void confirmChannel(int channelId, int userData) throws RemoteException {
        throw refused();
    }

    @Override
    public void confirmChannelV2(int channelId, int userData, String data) throws RemoteException {
        throw refused();
    }

    @Override
    public void confirmChannelV3(int channelId, int userData, ChannelConfirmOptions options) throws RemoteException {
        throw refused();
    }

    @Override
    public int createChannel(String pkg, String deviceId, ServiceName name, ClientChannelOptions options,
            IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public int createChannelV2(String pkg, String deviceId, ServiceName name, ClientChannelOptionsV2 options,
            IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public int createChannelbyAddress(String pkg, LinkAddress address, ServiceName name, ClientChannelOptions options,
            IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public int createChannelbyAddressV2(String pkg, LinkAddress address, ServiceName name,
            ClientChannelOptionsV2 options, IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public void destroyChannel(int channelId) throws RemoteException {
        throw refused();
    }

    @Override
    public Bundle getChannelInfoExt(int channelId, int infoType) throws RemoteException {
        throw refused();
    }

    @Override
    public void notifyChannelServerConnected(ServiceName name, int port) throws RemoteException {
        throw refused();
    }

    @Override
    public void notifyChannelServerCreated(int channelId, int port) throws RemoteException {
        throw refused();
    }

    @Override
    public int registerChannelListener(String pkg, ServiceName name, ServerChannelOptions options,
            IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public int registerChannelListenerV2(String pkg, ServiceName name, ServerChannelOptionsV2 options,
            IChannelInnerListener listener) throws RemoteException {
        throw refused();
    }

    @Override
    public int registerConnectionStateListener(String pkg, IConnectionStateListener listener,
            ConnectionStateFilter filter) throws RemoteException {
        throw refused();
    }

    @Override
    public int send(int channelId, byte[] data, Bundle extras, ISendResultCallback callback) throws RemoteException {
        throw refused();
    }

    @Override
    public int sendSharedMemory(int channelId, ParcelFileDescriptor data, Bundle extras, ISendResultCallback callback)
            throws RemoteException {
        throw refused();
    }

    @Override
    public int unregisterChannelListener(ServiceName name) throws RemoteException {
        throw refused();
    }

    @Override
    public void unregisterConnectionStateListener(IConnectionStateListener listener) throws RemoteException {
        throw refused();
    }
}
