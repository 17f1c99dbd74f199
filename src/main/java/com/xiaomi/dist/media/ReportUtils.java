package com.xiaomi.dist.media;

import com.xiaomi.onetrack.OneTrack;

/**
 * The OneTrack tracker, set up once by MediaResourceServiceManager.startMediaResourceService
 * under this class's lock.
 */
final class ReportUtils {
    static boolean enabled;
    static OneTrack alog;
}
