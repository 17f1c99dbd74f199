package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;

/**
 * Accepts a session offering scheme 1 when the source device's type is compatible with this one.
 */
public final class FilterByDeviceType1 extends DeviceFilter2 {
    public FilterByDeviceType1(Context context, DeviceFilter2 next) {
        super(context, next);
    }

    @Override
    public boolean accepts(CallerInfo callerInfo, DeviceSummary deviceSummary) {
        return HandoffUtils.hasFlag(callerInfo.capabilities, 1)
                && HandoffUtils.isDeviceTypeCompatible(context, deviceSummary.getDeviceType());
    }
}
