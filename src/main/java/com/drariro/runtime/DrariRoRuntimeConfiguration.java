/*
 * Device facts that the host app supplies to the runtime. It must give a category and an id, and
 * it may override the name, properties and discovery switch.
 */
package com.drariro.runtime;

import android.app.Application;

import java.util.Map;

public interface DrariRoRuntimeConfiguration {

    int getDeviceCategory();


    String getDeviceId(Application application);

    /**
     * Defaults to null, as does getDeviceProperties, so callers must handle an absent value.
     */
    default String getDeviceName() {
        return null;
    }

    default Map<String, String> getDeviceProperties() {
        return null;
    }

    /**
     * 关闭设备发现
     */
    default boolean disableDiscoveryNearbyDevice() {
        return false;
    }
}
