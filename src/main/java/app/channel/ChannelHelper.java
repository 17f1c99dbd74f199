/*
 * Creates a "cameraP2P" command channel ahead of use and answers capability questions about a peer
 * device. The lock and resource listeners in this package call preCreateChannel once a p2p or wlan
 * resource is secured. Its release callback gives that resource back: when the creator side is
 * released, it posts a ChannelReleasedEvent. Depending on P2pConfig.usesP2pLock, it then either
 * requests an unlock from P2pLock or releases the resource through P2pResource. The two query
 * methods read device data from NetworkingManager using the application context.
 */
package app.channel;

import android.os.Handler;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import events.ChannelReleasedEvent;
import org.greenrobot.eventbus.EventBus;
import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;
import transport.Channel2;

/**
 * 频道助手类，提供频道创建和管理的核心功能。
 * 所有方法均为静态方法。
 */
public abstract class ChannelHelper {

    /**
     * 预创建频道的方法。
     * 如果已有活跃频道，则跳过预创建。
     *
     * @param deviceId 设备ID，表示频道创建的目标设备。
     * @param mediaType 媒体类型，可以是Wi-Fi或P2P。
     */
    public static void preCreateChannel(String deviceId, int mediaType) {
        // Only one "cameraP2P" channel is pre-created at a time. A call made while one is active
        // returns without creating or releasing anything.
        if (ChannelManager.getInstance().hasActiveChannel("cameraP2P")) {
            VcsLog.warnFormat("ChannelHelper", "preCreateChannel, has exist channel, "
                    + "skip pre create, avoid p2p conflict");
            return;
        }
        VcsLog.info("ChannelHelper", "preCreateChannel");
        // 预先创建 CommandChannel
        ChannelManager.getInstance().createCommandChannel(
                deviceId, "cameraP2P", new ChannelEventListener() {

                    @Override
                    public Handler getCallbackHandler() {
                        // Callbacks for this channel are delivered on the shared
                        // CallbackHandler.HANDLER.
                        return CallbackHandler.HANDLER;
                    }

                    @Override
                    public void onChannelCreateFailed(
                            String udid,
                            String serviceName,
                            int mediaType, int reason, boolean isFromRequester) {
                        VcsLog.debug("ChannelHelper", "preCreateChannel onChannelCreateFailed");
                    }

                    @Override
                    public void onChannelCreateSuccess(Channel2 channel, int mediaType) {
                        VcsLog.debug("ChannelHelper", "preCreateChannel onChannelCreateSuccess");
                    }

                    @Override
                    public void onChannelReleased(String udid,
                                                  String serviceName,
                                                  int channelMediaType,
                                                  int code,
                                                  boolean isCreator) {
                        VcsLog.debug("ChannelHelper", "preCreateChannel onChannelReleased "
                                + "code " + code
                                + ", isCreator " + isCreator);
                        // Only the side that created the channel posts the event and gives back
                        // the resource.
                        if (isCreator) {
                            EventBus.getDefault().post(new ChannelReleasedEvent(udid));
                            VcsLog.info("ChannelHelper", "preCreateChannel onChannelReleased "
                                    + "request unlock");
                            // This branches on the mediaType argument captured from
                            // preCreateChannel, not on the callback's channelMediaType. With 128,
                            // a resource is released only when usesP2pLock is off; with the lock
                            // mode on, nothing is given back here.
                            if (128 == mediaType) {
                                if (!P2pConfig.usesP2pLock) {
                                    P2pResource.getInstance().releaseResource(
                                            udid, "cameraP2P");
                                }
                            } else if (32 == mediaType) {
                                // For 32, the unlock or release is skipped while another
                                // "cameraP2P" channel is still active, so the shared p2p lock or
                                // resource is kept for that channel.
                                if (!ChannelManager.getInstance().hasActiveChannel(
                                        "cameraP2P")) {
                                    if (P2pConfig.usesP2pLock) {
                                        P2pLock.getInstance().requestUnlock();
                                    } else {
                                        P2pResource.getInstance().releaseResource(
                                                udid, "cameraP2P");
                                    }
                                }
                            } else {
                                VcsLog.error("ChannelHelper", "known mediaType "
                                        + mediaType);
                            }
                        }
                    }
                },
                new ChannelConfig(mediaType, 1, false));
    }

    /**
     * 判断设备是否支持P2P功能的方法。
     *
     * @param deviceId 设备ID，表示要检查的设备。
     * @return 如果设备支持P2P功能，返回true；否则返回false。
     */
    public static boolean supportsP2p(String deviceId) {
        // 获取设备是否支持P2P属性
        int p2pSupportProperty = NetworkingManager.getInstance(
                MiVirtualCameraServiceApp.getAppContext())
                .getIntProperty(deviceId, PropertyType.PropSupportP2P.toInteger());
        // Only a property value of exactly 1 counts as support; any other value, including 0,
        // returns false.
        return p2pSupportProperty == 1;
    }

    /**
     * 判断设备是否具有Wlan功能的方法。
     *
     * @param deviceId 设备ID，表示要检查的设备。
     * @return 如果设备具有Wlan功能，返回true；否则返回false。
     */
    public static boolean hasWlanDevice(String deviceId) {
        // 获取设备信息
        TrustedDeviceInfo device = NetworkingManager
                .getInstance(MiVirtualCameraServiceApp.getAppContext())
                .getTrustedDeviceInfo(deviceId);
        // A null device info reports no wlan instead of throwing; either a regular or a restricted
        // wlan is enough for true.
        if (device != null) {
            return device.hasWlan() || device.hasRestrictedWlan();
        } else {
            return false;
        }
    }
}
