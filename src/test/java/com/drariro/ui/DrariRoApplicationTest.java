package com.drariro.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.miui.circulate.world.CirculateWorldComponent;
import com.miui.circulate.world.WorldRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The program starts as Android starts it: Robolectric creates the Application named in the
 * manifest in the main process; the host starts the same class again for the :ui process.
 */
@RunWith(RobolectricTestRunner.class)
public class DrariRoApplicationTest {

    /**
     * Starts the Application as the host does for the device centre's :ui process. The audio
     * service it binds (miplay CoreService, out of the build) can't be bound on this host.
     */
    public static DrariRoApplication startUiProcess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(
                new android.content.ComponentName(app, "com.miui.miplay.audio.service.CoreService"));
        return startProcess("com.drariro.service:ui");
    }

    /** Starts the Application again as the host does for the process of that name. */
    public static DrariRoApplication startProcess(String processName) {
        ShadowApplication.setProcessName(processName);
        DrariRoApplication app = new DrariRoApplication();
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void mainProcessRegistersTheCastReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DrariRoApplication);
        assertSame(app, DrariRoApplication.getAppContext());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.intentFilter.hasAction("com.xiaomi.melmeza.client.action.DISCONNECT_WIFIDISPLAY")));
    }

    @Test
    public void uiProcessStartsTheDeviceCentreRuntime() {
        DrariRoApplication ui = startUiProcess();
        assertSame(ui, WorldRuntime.INSTANCE.getApplication());
        assertSame(ui, CirculateWorldComponent.INSTANCE.getApplication());
    }
}
