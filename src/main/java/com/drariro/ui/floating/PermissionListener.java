/*
 * Callback with one method for success and one for failure.
 */
package com.drariro.ui.floating;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
