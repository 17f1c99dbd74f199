package com.xiaomi.drariro.udt.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.drariro.transmit.core.UDTTransmitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot, start and factory-test broadcasts start or stop the UDT transmit service. */
@RunWith(RobolectricTestRunner.class)
public class UDTBootBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start or stop of the transmit service, skipping any other service. */
    private static Intent next(java.util.function.Supplier<Intent> queue) {
        Intent intent;
        do {
            intent = queue.get();
        } while (intent != null && (intent.getComponent() == null
                || !UDTTransmitService.class.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    @Test
    public void bootStartsTheTransmitServiceUnlessCloudSecurityIsOff() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("android.intent.action.RUN", next(shadowOf(app)::getNextStartedService).getAction());

        broadcast("com.evlerio.action.FACTORY_TEST_ON");
        assertEquals("android.intent.action.RUN", next(shadowOf(app)::getNextStoppedService).getAction());

        Settings.System.putInt(app.getContentResolver(), "cloud_drariro_security", 0);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast("com.evlerio.action.FACTORY_TEST_OFF");
        assertNull(next(shadowOf(app)::getNextStartedService));

        // A change of the setting to 1 or 2 starts it again.
        Settings.System.putInt(app.getContentResolver(), "cloud_drariro_security", 2);
        broadcast("com.xiaomi.mitv.settings.CLOUD_SECURITY_CHANGED");
        assertEquals("android.intent.action.RUN", next(shadowOf(app)::getNextStartedService).getAction());
    }
}
