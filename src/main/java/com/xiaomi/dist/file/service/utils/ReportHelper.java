/*
 * Forwards an error message to the reporter returned by OneTrackHelper.getInstance, and drops it
 * silently when no reporter is returned.
 */
package com.xiaomi.dist.file.service.utils;

import android.content.Context;

import com.xiaomi.dist.file.service.report.IReporter;
import com.xiaomi.dist.file.service.report.OneTrackHelper;

public class ReportHelper {
    public static void trackError(final Context context, final String errorMsg) {
        final IReporter reporter = OneTrackHelper.getInstance(context);
        if (reporter != null) {
            reporter.trackError(errorMsg);
        }
    }
}
