package com.miui.circulate.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The logging library writes to logcat under its tag, and masks device identifiers put into
 * log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @Test
    public void infoReachesLogcatAndIdentifiersAreMasked() {
        Logger2.info("NfcRelay", "relay started");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == Log.INFO
                && item.tag.endsWith("NfcRelay") && item.msg.contains("relay started")));

        String mac = "AA:BB:CC:DD:EE:FF";
        String masked = TagEncoder.encodeTag(mac);
        assertFalse(masked, masked.contains(mac));
        assertTrue(masked, masked.startsWith("#") && masked.contains("#tag="));
        // The same identifier is masked the same way throughout a run, so log lines stay linkable.
        assertEquals(masked, TagEncoder.encodeTag(mac));
        assertEquals("", TagEncoder.encodeTag(""));
    }
}
