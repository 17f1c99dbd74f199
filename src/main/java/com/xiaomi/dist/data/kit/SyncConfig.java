package com.xiaomi.dist.data.kit;

/**
 * Sync options a client gives for its data service.
 */
public class SyncConfig {
    private boolean mAutoSync;

    public boolean isAutoSync() {
        return mAutoSync;
    }

    public void setAutoSync(boolean autoSync) {
        mAutoSync = autoSync;
    }
}
