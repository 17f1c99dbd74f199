/*
 * Destroys a device's "cameraP2P" and "cameraFile" service channels whenever the resource-lock
 * service reports a release by the "vtcamera" package, whatever the tag or group.
 */
package app.channel;

import com.xiaomi.resource.lock.common.ResourceEventListener;
import com.xiaomi.vtcamera.utils.VcsLog;

public final class ResourceReleaseListener implements ResourceEventListener {
    @Override
    public void onReleaseResource(String callingPkg,
                                   String resTag,
                                   String targetDeviceId,
                                   String groupId) {
        VcsLog.info("ChannelHelper", "onReleaseResource "
                + callingPkg + ", "
                + resTag + ", "
                + targetDeviceId + ", "
                + groupId);
        // Unlike ChannelManagerReleaseListener, there is no exception for a matching tag and
        // device, so every "vtcamera" release tears the channels down. Releases by other packages
        // are only logged.
        if ("vtcamera".equals(callingPkg)) {
            VcsLog.info("ChannelHelper", "onReleaseResource destroy channel");
            ChannelManager.getInstance().destroyServiceChannel(targetDeviceId, "cameraP2P");
            ChannelManager.getInstance().destroyServiceChannel(targetDeviceId, "cameraFile");
        }
    }
}
