/*
 * Coordinates the P2P resource through a resource service instead of a lock, as a lazily built
 * process-wide instance. Acquisition is asynchronous and reports to a callback, while release is
 * synchronous and returns the service's code; both build their requests through buildRequest. The
 * instance also releases the resource itself once the last cameraP2P channel closes, then
 * announces this on the default EventBus.
 */
package app.p2p;

import android.os.Handler;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;
import events.ChannelReleasedEvent;

import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import resource.ResourceCallback;
import resource.ResourceRequest;
import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

public final class P2pResource {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    public static volatile P2pResource instance;
    public final ChannelEventListener channelListener = new ChannelEventListener() {
        @Override
        public final Handler getCallbackHandler() {
            return CallbackHandler.HANDLER;
        }

        @Override
        public final void onChannelReleased(String str, String str2, int i, int i2, boolean z) {
            VcsLog.debug("P2PResource", "onChannelReleased: p2p resource channel release " + str);
            // Skips the release while any cameraP2P channel is still active; otherwise it releases
            // using the first two values the channel event reported.
            if (ChannelManager.getInstance().hasActiveChannel("cameraP2P")) {
                return;
            }
            P2pResource.this.releaseResource(str, str2);
            // Posted after the release call returns, so subscribers hear of it only once the
            // service has been asked to free the resource.
            EventBus.getDefault().post(new ChannelReleasedEvent(str));
        }
    };
    /**
     * Field initializers run before the constructor body, so the client exists before the channel
     * listener can fire.
     */
    public ResourceService resourceClient = ResourceServiceFactory.getService(MiVirtualCameraServiceApp.getAppContext());

    public P2pResource() {
        ChannelManager.getInstance().registerServerListener("cameraP2P", this.channelListener);
    }

    public static P2pResource getInstance() {
        if (instance == null) {
            synchronized (P2pResource.class) {
                if (instance == null) {
                    instance = new P2pResource();
                }
            }
        }
        return instance;
    }

    /**
     * Every request uses client tag "vtcamera", package "com.drariro.service" and a 5000 ms
     * timeout. A null listener is simply not set on the builder.
     */
    public static ResourceRequest buildRequest(String str, String str2, String str3, ResourceEventListener resourceEventListener) {
        ResourceRequest.ResourceRequestBuilder resourceRequestBuilder = new ResourceRequest.ResourceRequestBuilder(MiVirtualCameraServiceApp.getAppContext(), "vtcamera");
        resourceRequestBuilder.setRemoteDeviceId(str).setTag(str2).setPackageName("com.drariro.service").setTimeout(5000L, TimeUnit.MILLISECONDS).setResource(new Resource(str3));
        if (resourceEventListener != null) {
            resourceRequestBuilder.setResourceListener(resourceEventListener);
        }
        return resourceRequestBuilder.build();
    }

    public final int releaseResource(String str, String str2) {
        VcsLog.info("P2PResource", "releaseResource " + str);
        // The release names the placeholder resource "res:none" and passes no listener, so no
        // resource events are attached to it.
        return this.resourceClient.releaseResource(buildRequest(str, str2, "res:none", null));
    }

    public final void acquireResource(String str, String str2, String str3, ResourceEventListener resourceEventListener, ResourceCallback resourceCallback) {
        VcsLog.info("P2PResource", "acquireResource " + str);
        // Returns at once; the outcome reaches resourceCallback, and later resource events reach
        // the listener if one was given.
        this.resourceClient.requireAsync(buildRequest(str, str2, str3, resourceEventListener), resourceCallback);
    }
}
