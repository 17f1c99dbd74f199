package com.drariro.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.drariro.ui.activity.ChooseActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned code opens the router, which hands its URI to the handler named by the authority. */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    private static RouterActivity open(String uri) {
        // A host that has scanned and found nothing (the shadow answers null until told).
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        return Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
    }

    @Test
    public void paiPaiCodeOpensTheWifiChooserAndOtherCodesOnlyFinish() {
        RouterActivity paiPai = open("mlcast://paipai?ver=1&type=tv&idm=dev1&cmp=hotspot");
        Intent next = shadowOf(paiPai).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(paiPai.isFinishing());

        RouterActivity other = open("mlcast://unknown?idm=dev1");
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
