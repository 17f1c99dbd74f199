package com.miui.circulate.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device with its services crosses a process boundary as a parcel and comes back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class CirculateDeviceInfoTest {

    @Test
    public void deviceWithAServiceSurvivesAParcel() {
        CirculateDeviceInfo device = new CirculateDeviceInfo();
        device.id = "tv";
        device.circulateServices.add(EvreVikInfo.build(262145));
        device.canAlonePlay = 1;
        device.alonePlayCapacity = 2;

        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CirculateDeviceInfo copy = CirculateDeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("tv", copy.id);
        assertNotNull(copy.find(262145));
        assertEquals(1, copy.canAlonePlay);
        assertEquals(2, copy.alonePlayCapacity);
    }
}
