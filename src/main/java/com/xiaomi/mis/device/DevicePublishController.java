/*
 * Forwards channel creation, device string-property lookup and spec publishing to an
 * IDeviceManager across binder, and turns every RemoteException into a call to the subclass's
 * onRemoteError plus a fallback result. All channel responses arrive on one shared listener stub.
 * That stub reads channelCallback at response time, so each createChannel call replaces the
 * listener that later responses reach. A response is parsed as a CreateChannelRsp and split into
 * connected or disconnected callbacks.
 */
package com.xiaomi.mis.device;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;

import com.miui.circulate.log.Logger;
import util.BundleUtil;

/**
 * 用于创建通道，推送spec等数据
 * */
abstract class DevicePublishController {

    /**
     * Assigned by createChannel before the remote call; while it is still null, incoming channel
     * responses are dropped.
     */
    private ChannelListener channelCallback;

    private final IChannelListener channelRspListener = new IChannelListener.Stub() {
        @Override
        public void onChannelRsp(byte[] bytes) throws RemoteException {
            // Read once so that the null check and the call below use the same listener even if
            // createChannel swaps it in between.
            final ChannelListener callback = channelCallback;
            if (callback == null) {
                return;
            }
            try {
                final ExtraDataProto$CreateChannelRsp channelRsp = ExtraDataProto$CreateChannelRsp.parseFrom(bytes);
                // Any status other than connected, including values this build does not know, goes
                // to onChannelDisconnected with the raw numeric status.
                if (channelRsp.getStatus() == ChannelStatus.CHANNEL_STATUS_CONNECTED) {
                    callback.onChannelConnected();
                } else {
                    callback.onChannelDisconnected(channelRsp.getStatusValue(), channelRsp.getReason());
                }
            } catch (InvalidProtocolBufferException e) {
                // A parse failure is only logged; the callback hears nothing about this response.
                Logger.error( "MisDevice", "onChannelRsp parse failed:" + DeviceResult.CODE_ERROR);
            }
        }
    };

    /**
     * Returns the manager's own code, or CODE_IPC_ERROR (-1) when the binder call fails. The
     * callback is stored before the call so a response that arrives during the call still finds
     * it.
     */
    int createChannel(ChannelRequest channelData, Bundle bundle, ChannelListener channelCallback, IDeviceManager manager) {
        final byte[] misData = channelData.encode();
        try {
            int code;
            this.channelCallback = channelCallback;
            code = manager.createChannel(misData, bundle, channelRspListener);
            return code;
        } catch (RemoteException e) {
            onRemoteError(e);
            Logger.error( "MisDevice", "createChannel failed:" + DeviceResult.CODE_IPC_ERROR);
            return DeviceResult.CODE_IPC_ERROR;
        }
    }

    /**
     * Both a null remote result and a binder failure fall back to def, so callers cannot tell
     * those two cases apart from the return value.
     */
    public String getDeviceStringOrDefault(String deviceId, String property, String def, Bundle options, IDeviceManager manager) {

        try {
            String result = manager.getDeviceStringProperty(deviceId, property, options);
            if (result == null) {
                result = def;
                Logger.error( "MisDevice", "getDeviceStringProperty failed, result is null, return def");
            }
            return result;
        } catch (RemoteException e) {
            onRemoteError(e);
            Logger.error( "MisDevice", "getDeviceStringProperty failed:" + DeviceResult.CODE_IPC_ERROR);
            return def;
        }
    }

    /**
     * Invoked on every RemoteException in this class, before the failure is logged.
     */
    abstract void onRemoteError(RemoteException remoteException);

    /**
     * Returns CODE_SUCCESS (0) as soon as the request is sent. The remote outcome arrives later
     * through listener.onPublishSpecRsp. The spec is first passed through
     * BundleUtil.withPackageName together with the category.
     */
    int publishSpec(String deviceId, String category, Bundle spec, SpecListener listener, IDeviceManager manager) {
        try {
            manager.publishSpec(deviceId, category, BundleUtil.withPackageName(spec, category), new IDeviceSpecListener.Stub() {
                @Override
                public void onPublishSpecRsp(int code, String reason) throws RemoteException {
                    Logger.info("MisDevice", "onSpecRsp: " + reason);
                    listener.onPublishSpecRsp(code, reason);
                }
            });
            Logger.info("MisDevice", "publishSpec");
            return DeviceResult.CODE_SUCCESS;
        } catch (RemoteException e) {
            onRemoteError(e);
            Logger.info("MisDevice", String.format("publishSpec onFail code : %s, reason : %s",  DeviceResult.CODE_IPC_ERROR, e.getMessage()));
            return DeviceResult.CODE_IPC_ERROR;
        }
    }
}
