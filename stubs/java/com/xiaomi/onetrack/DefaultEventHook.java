// Stand-in for the vendor analytics SDK (OneTrack): the event hook that marks no event.
package com.xiaomi.onetrack;

public class DefaultEventHook implements OneTrack.IEventHook {
    @Override
    public boolean isCustomDauEvent(String eventName) {
        return false;
    }

    @Override
    public boolean isRecommendEvent(String eventName) {
        return false;
    }
}
