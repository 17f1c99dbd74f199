package device.meta;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device entry updated from the provider reports the new private data through its accessors.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMetaTest {

    @Test
    public void updatedPrivateDataReplacesTheModelReadBefore() {
        DeviceMeta meta = new DeviceMeta("dev-1", "nearby", "tv", "TV", null, null, 0, null, null,
                null, null, "{\"model\":\"tv.v1\"}", 0L);
        assertEquals("tv.v1", meta.getModel());

        ContentValues values = new ContentValues();
        values.put("privateData", "{\"model\":\"tv.v2\"}");
        meta.updateFrom(values);

        assertEquals("tv.v2", meta.getModel());
    }
}
