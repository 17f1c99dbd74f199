/*
 * Tears down a device's channels when a lock resource is released. Only releases for the vtcamera
 * service destroy the device's cameraP2P and cameraFile service channels; releases for other
 * services are just logged.
 */
package app.camera2;

import app.channel.ChannelManager;

import com.xiaomi.resource.lock.common.ResourceEventListener;
import com.xiaomi.vtcamera.StringConcatenator;
import com.xiaomi.vtcamera.utils.VcsLog;

public final class ResourceReleaseListener implements ResourceEventListener {

    @Override
    public final void onReleaseResource(String serviceName, String resourceName, String deviceId, String extra) {
        VcsLog.info("MiCameraDevice", StringConcatenator.concat("onReleaseResource ", serviceName, ", ", resourceName, ", ")
                .append(deviceId).append(", ").append(extra).toString());
        if ("vtcamera".equals(serviceName)) {
            VcsLog.info("MiCameraDevice", "onReleaseResource destroy channel");
            ChannelManager.getInstance().destroyServiceChannel(deviceId, "cameraP2P");
            ChannelManager.getInstance().destroyServiceChannel(deviceId, "cameraFile");
        }
    }
}
