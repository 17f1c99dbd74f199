/*
 * Immutable description of one resource request, created only through ResourceRequestBuilder.
 * build fills defaults for package name, timeout, resource and profile, then packs a
 * BusinessProfile derived from the profile and resource type, plus any extra parameters, into the
 * extras Bundle. Getters expose the stored values; ruleMap and yieldRules are the maps
 * ResourceConflictManager reads whitelists from.
 */
package resource;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.continuity.channel.BusinessProfile;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResourceRequest {
    private final String bizId;
    private final String packageName;
    private final String requestTag;
    private final Resource resource;
    /**
     * Whitelist map read by canPreempt under the keys grab_all and grab_none.
     */
    private final Map ruleMap;
    /**
     * Whitelist map read by needYield under the keys yield_all and yield_none.
     */
    private final Map yieldRules;
    private final long timeoutMillis;
    private final String remoteDeviceId;
    private final ResourceEventListener resourceListener;
    /**
     * Bundle made fresh by build, holding the attached BusinessProfile and, if set, extra
     * parameters.
     */
    private final Bundle extras;
    private final boolean preemptAllowed;
    private final boolean yieldAllowed;

    /**
     * Private, so requests come only from ResourceRequestBuilder.build.
     */
    private ResourceRequest(String bizId, String packageName, String tag, Resource resource,
                            Map ruleMap, Map yieldRules, long timeoutMillis, String remoteDeviceId,
                            ResourceEventListener resourceListener, Bundle extras, boolean preemptAllowed, boolean yieldAllowed) {
        this.bizId = bizId;
        this.packageName = packageName;
        this.requestTag = tag;
        this.resource = resource;
        this.ruleMap = ruleMap;
        this.yieldRules = yieldRules;
        this.timeoutMillis = timeoutMillis;
        this.remoteDeviceId = remoteDeviceId;
        this.resourceListener = resourceListener;
        this.extras = extras;
        this.preemptAllowed = preemptAllowed;
        this.yieldAllowed = yieldAllowed;
    }

    public String getBizId() {
        return bizId;
    }
    public Map getRuleMap() {
        return ruleMap;
    }
    public String getPackageName() {
        return packageName;
    }
    public Bundle getExtras() {
        return extras;
    }
    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }
    public long getTimeoutMillis() {
        return timeoutMillis;
    }
    public Resource getResource() {
        return resource;
    }
    public ResourceEventListener getResourceListener() {
        return resourceListener;
    }
    public String getTag() {
        return requestTag;
    }
    public Map getYieldRules() {
        return yieldRules;
    }

    public boolean isPreemptAllowed() {
        return preemptAllowed;
    }

    public boolean isYieldAllowed() {
        return yieldAllowed;
    }

    public static class ResourceRequestBuilder {
        private final Context context;
        private final String bizId;
        private Resource resource;
        private String packageName;
        private ResProfile resProfile;
        private String tag;
        /**
         * -1 marks "not set"; build turns exactly this value into the default.
         */
        private long timeoutMillis = -1;
        private ResourceEventListener resourceListener;
        private String remoteDeviceId;
        private HashMap extraParams;
        private Map ruleMap;
        private Map yieldRules;
        private boolean preemptAllowed;
        private boolean yieldAllowed;

        public ResourceRequestBuilder(Context context, String bizId) {
            this.context = context;
            this.bizId = bizId;
        }

        /**
         * Defaults are written back into the builder's fields, so a second build call reuses them
         * rather than recomputing them.
         */
        public ResourceRequest build() {
            if (packageName == null) {
                // Falls back to the calling app's own package name from the Context.
                packageName = context.getPackageName();
            }
            // Example: no setTimeout gives 5000 ms; setTimeout(2, SECONDS) gives 2000;
            // setTimeout(-1, SECONDS) gives -1000, which is not the sentinel and is kept.
            if (timeoutMillis == -1) {
                timeoutMillis = TimeUnit.SECONDS.toMillis(5);
            }
            if (resource == null) {
                // Without a resource the type is res:none, which maps to the DEFAULT link choice
                // below.
                resource = new Resource("res:none");
            }
            Bundle extras = new Bundle();
            if (resProfile == null) {
                // A fresh ResProfile supplies zero for every bandwidth, latency and capability
                // value.
                resProfile = new ResProfile();
            }
            BusinessProfile businessProfile = new BusinessProfile(bizId);
            // Arguments go suggested first, then minimum; setLatency likewise takes suggested,
            // then maximum.
            businessProfile.setBandwidth(resProfile.getBandwidthSuggest(), resProfile.getBandwidthMin());
            businessProfile.setLatency(resProfile.getLatencySuggest(), resProfile.getLatencyMax());
            businessProfile.setLinkCapability(resProfile.getLinkCapability());
            // Exact type strings only: res:channel_wlan prefers WLAN, res:channel_wlan_only forces
            // it, res:channel_p2p prefers P2P, res:channel_p2p_only forces it; anything else is
            // DEFAULT.
            businessProfile.setLinkChoice(
                            "res:channel_wlan".equals(resource.getType()) ? BusinessProfile.LinkChoice.WLAN_PREFER :
                                    "res:channel_wlan_only".equals(resource.getType())? BusinessProfile.LinkChoice.WLAN_ONLY :
                                            "res:channel_p2p".equals(resource.getType())? BusinessProfile.LinkChoice.P2P_PREFER:
                                                    "res:channel_p2p_only".equals(resource.getType())? BusinessProfile.LinkChoice.P2P_ONLY:
                                                            BusinessProfile.LinkChoice.DEFAULT
                    );
            // attachTo receives the same extras Bundle that the built request exposes through
            // getExtras.
            businessProfile.attachTo(extras, bizId);
            if(extraParams != null) {
                // Extra parameters are stored under res_kit_extra_params only when present.
                extras.putSerializable("res_kit_extra_params", extraParams);
            }
            return new ResourceRequest(bizId, packageName, tag, resource, ruleMap, yieldRules, timeoutMillis, remoteDeviceId, resourceListener, extras, preemptAllowed, yieldAllowed);
        }

        public ResourceRequestBuilder setPreemptAllowed(boolean preemptAllowed) {
            this.preemptAllowed = preemptAllowed;
            return this;
        }

        public ResourceRequestBuilder setYieldAllowed(boolean yieldAllowed) {
            this.yieldAllowed = yieldAllowed;
            return this;
        }

        public ResourceRequestBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public ResourceRequestBuilder setRemoteDeviceId(String remoteDeviceId) { this.remoteDeviceId = remoteDeviceId; return this; }

        public ResourceRequestBuilder setTimeout(long duration, TimeUnit unit) {
            // Converts to milliseconds at set time; see build for how -1 is treated.
            this.timeoutMillis = unit.toMillis(duration);
            return this;
        }

        public ResourceRequestBuilder setResource(Resource resource) {
            this.resource = resource;
            return this;
        }

        public ResourceRequestBuilder setResourceListener(ResourceEventListener resourceListener) {
            this.resourceListener = resourceListener;
            return this;
        }

        public ResourceRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

    }
}
