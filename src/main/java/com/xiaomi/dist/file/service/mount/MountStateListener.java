package com.xiaomi.dist.file.service.mount;

/**
 * Mount state listener
 */
public interface MountStateListener {
    /**
     * mount success
     */
    void onMountSuccess();

    /**
     * mount failed
     */
    void onMountFailed();

    /**
     * unmount
     */
    void onUnMount();
}
