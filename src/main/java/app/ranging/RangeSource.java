package app.ranging;

import android.content.Context;

/**
 * Entry point exposing the UWB and the BLE range sources.
 */
public interface RangeSource {

    void init(Context context);

    UwbRangeSource getUwbRangeSource();

    BleRangeSource getBleRangeSource();

}
