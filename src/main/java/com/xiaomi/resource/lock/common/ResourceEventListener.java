/*
 * A callback that a Call can carry for resource events. Implementers must supply
 * onReleaseResource; by default onResourceIdle does nothing and onAcceptUnlock answers false.
 */
package com.xiaomi.resource.lock.common;

public interface ResourceEventListener {

    void onReleaseResource(String microId, String callingServiceName, String callingPackageName, String type);

    default void onResourceIdle(String callBizId, String serviceName) {};
    default boolean onAcceptUnlock(String callBizId, String serviceName) {
        return false;
    };

}
