/*
 * Implementers supply the enabled flag, version and data directory; device name and extras default
 * to null unless overridden.
 */
package com.drariro.runtime;

import android.app.Application;

import java.util.Map;

public interface RuntimeConfig {

    boolean isEnabled();

    int getVersion();

    String getDataDir(Application app);

    default String getDeviceName() {
        return null;
    }
    /**
     * 额外配置，默认为 null
     *
     * @return 返回本配置
     */
    default Map getExtras() {
        return null;
    }

}
