/*
 * Chain of device filters combined with OR: acceptsChain always runs this filter's accepts, then
 * consults next only if this filter rejected. For A false, B true, then C, the result is true and
 * C is never asked; a chain where every filter rejects returns false.
 */
package app.handoff;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;

public abstract class DeviceFilter2 {
    @Nullable
    public DeviceFilter2 next;
    public Context context;

    public DeviceFilter2(Context context, DeviceFilter2 next) {
        this.context = context;
        this.next = next;
    }

    public abstract boolean accepts(CallerInfo callerInfo, DeviceSummary deviceSummary);

    public final boolean acceptsChain(@NonNull CallerInfo callerInfo, @NonNull DeviceSummary deviceSummary) {
        boolean accept = accepts(callerInfo, deviceSummary);
        return next != null
                ? accept || next.acceptsChain(callerInfo, deviceSummary)
                : accept;
    }
}
