/*
 * Reacts to a resource-lock allocation for a CameraDevice2 by choosing how to link. Both callbacks
 * hand their work to LocalCameraHandler.HANDLER through runOrPost, so the device is driven on that
 * handler's thread.
 */
package app.camera2;

import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;

import resource.ResourceCallback;

public final class P2pLockCallback implements ResourceCallback {

    public P2pLockCallback(CameraDevice2 device2) {
        this.device = device2;
    }

    private void onAcquireFailed() {
        VcsLog.error("MiCameraDevice", "error!!! require p2p resource, acquire failed");
        this.device.failConfigure();
    }

    /**
     * Result code 0 with a WLAN type (res:channel_wlan or its _only form) starts the default link,
     * and a P2P type starts the P2P connection. Any other type, or a nonzero code, fails the
     * configuration.
     */
    private void handleAllocation(AllocationResult allocationResult) {
        if (allocationResult.getResultCode() == 0) {
            if ("res:channel_wlan".equals(allocationResult.getAvailableResource().getType()) || "res:channel_wlan_only".equals(allocationResult.getAvailableResource().getType())) {
                VcsLog.info("MiCameraDevice", "lock prefer wlan channel");
                this.device.startDefaultLink();
            } else if ("res:channel_p2p".equals(allocationResult.getAvailableResource().getType()) || "res:channel_p2p_only".equals(allocationResult.getAvailableResource().getType())) {
                VcsLog.info("MiCameraDevice", "lock prefer p2p channel");
                this.device.startP2PConnect();
            } else {
                VcsLog.error("MiCameraDevice", "error!!! lock prefer unsupported channel type");
                this.device.failConfigure();
            }
        } else {
            VcsLog.error("MiCameraDevice", "error!!! checkAllocationResult require p2p resource, acquire failed");
            this.device.failConfigure();
        }

    }

    @Override
    public final void onFailed(AllocationResult allocationResult) {
        HandlerUtil.runOrPost(this::onAcquireFailed, LocalCameraHandler.HANDLER);
    }

    @Override
    public final void onGranted(AllocationResult allocationResult) {
        HandlerUtil.runOrPost(() -> handleAllocation(allocationResult), LocalCameraHandler.HANDLER);
    }

    public final CameraDevice2 device;
}
