/*
 * Callback that receives the Uri whose content changed.
 */
package com.miui.circulate.device.service.base;

import android.net.Uri;

public interface UriObserver {
    void onChange(Uri uri);
}
