/*
 * Marker type for video notifications; it adds nothing to IServiceNotify.
 */
package com.miui.circulate.api.protocol.video;

import com.miui.circulate.api.protocol.IServiceNotify;

public interface VideoServiceNotify extends IServiceNotify {
}
