package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;

/**
 * Accepts a session offering scheme 8 (an app link) when this device has a browser to open it.
 */
public final class FilterByDeviceFeature8 extends DeviceFilter2 {
    public FilterByDeviceFeature8(Context context, DeviceFilter2 next) {
        super(context, next);
    }

    @Override
    public boolean accepts(CallerInfo callerInfo, DeviceSummary deviceSummary) {
        return HandoffUtils.hasFlag(callerInfo.capabilities, 8) && HandoffUtils.isBrowserInstalled(context);
    }
}
