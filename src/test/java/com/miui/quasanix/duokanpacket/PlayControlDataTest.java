package com.miui.quasanix.duokanpacket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TV answers a playback query; the phone reads each field of the answer. */
@RunWith(RobolectricTestRunner.class)
public class PlayControlDataTest {

    @Test
    public void queryResultWithCiKeepsTheFieldsAfterIt() {
        // The TV writes ci as an 8-byte value, followed here by the volume.
        byte[] ci = PlayControlData.makeTypeLong((byte) 0x0b, 7);
        byte[] volume = PlayControlData.makeTypeByte((byte) 0x0c, (byte) 40);
        byte[] fromTv = new byte[ci.length + volume.length];
        System.arraycopy(ci, 0, fromTv, 0, ci.length);
        System.arraycopy(volume, 0, fromTv, ci.length, volume.length);

        PlayControlData data = new PlayControlData();
        assertEquals(0, data.parseQueryResult(fromTv));
        assertEquals(7, data.getParcelQueryData().ci);
        assertEquals(40, data.getParcelQueryData().volume);
    }
}
