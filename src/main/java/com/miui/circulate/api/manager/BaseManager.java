package com.miui.circulate.api.manager;

/**
 * Common base for managers that hold resources needing explicit release.
 */
interface BaseManager {
    /**
     * Release the resources occupied by the current manager
     */
    void release();
}
