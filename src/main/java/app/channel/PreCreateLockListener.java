/*
 * Picks the media type for pre-creating a command channel to one device, based on the resource
 * type the resource-lock service grants.
 */
package app.channel;

import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.vtcamera.utils.VcsLog;

import resource.ResourceCallback;

public final class PreCreateLockListener implements ResourceCallback {
    private final String deviceId;

    /**
     * 构造函数，初始化监听器及相关资源。
     *
     * @param deviceId 设备ID，用于标识特定设备。
     */
    public PreCreateLockListener(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onGranted(AllocationResult result) {
        String deviceId = this.deviceId;
        if (result.getResultCode() == 0) {
            // Wlan types map to media type 128 and p2p types map to 32, the same pairs
            // ChannelConfirmListener accepts. Any other type, or a non-zero result code, only logs
            // an error and creates nothing.
            if ("res:channel_wlan".equals(result.getAvailableResource().getType())
                    || "res:channel_wlan_only".equals(result.getAvailableResource().getType())) {
                VcsLog.info("ChannelHelper", "lock prefer wlan channel");
                ChannelHelper.preCreateChannel(deviceId, 128);
            } else if ("res:channel_p2p".equals(result.getAvailableResource().getType()) ||
                    "res:channel_p2p_only".equals(result.getAvailableResource().getType())) {
                VcsLog.info("ChannelHelper", "lock prefer p2p channel");
                ChannelHelper.preCreateChannel(deviceId, 32);
            } else {
                VcsLog.error("ChannelHelper", "error!!! lock prefer unsupported channel type");
            }
        } else {
            VcsLog.error("ChannelHelper", "error!!! require p2p resource, precreate failed");
        }
    }

    @Override
    public void onFailed(AllocationResult result) {
        // Allocation failure is only logged; no channel is pre-created and nothing is retried
        // here.
        VcsLog.error("ChannelHelper", "error!!! require p2p resource, precreate failed");
    }
}
