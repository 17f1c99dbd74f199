/*
 * Reacts to resource-release notices for one device. A release from the "vtcamera" package
 * destroys the target device's "cameraP2P" and "cameraFile" service channels. The exception is
 * when the tag is also "vtcamera" and the target is this listener's device.
 */
package app.channel;

import com.xiaomi.resource.lock.common.ResourceEventListener;
import com.xiaomi.vtcamera.utils.VcsLog;

public final class ChannelManagerReleaseListener implements ResourceEventListener {
    private final String deviceId;

    public ChannelManagerReleaseListener(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onReleaseResource(String callingPkg,
                                   String resTag,
                                   String targetDeviceId,
                                   String groupId) {
        VcsLog.info("ChannelManager", "onReleaseResource "
                + callingPkg + ", "
                + resTag + ", "
                + targetDeviceId + ", "
                + groupId);
        // Notices from any other calling package are only logged.
        if ("vtcamera".equals(callingPkg)) {
            // Example: tag "vtcamera" for the same device keeps the channels; any other tag, or
            // another device, destroys them.
            if ("vtcamera".equals(resTag)
                    && targetDeviceId.equals(deviceId)) {
                VcsLog.info("ChannelManager", "onReleaseResource no need to destroy channel");
            } else {
                VcsLog.info("ChannelManager", "onReleaseResource destroy channel");
                ChannelManager.getInstance().destroyServiceChannel(targetDeviceId, "cameraP2P");
                ChannelManager.getInstance().destroyServiceChannel(targetDeviceId, "cameraFile");
            }
        }
    }
}
