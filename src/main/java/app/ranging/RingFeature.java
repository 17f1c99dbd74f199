package app.ranging;

import android.content.Context;

/**
 * Entry point exposing the ring-find controller and the ring notifier.
 */
public interface RingFeature {

    void init(Context context);

    UwbRangeSource getMileRioController();

    BleRangeSource getRingNotifier();

}
