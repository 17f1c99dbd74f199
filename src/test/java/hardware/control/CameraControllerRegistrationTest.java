package hardware.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.dist.camera.kit.CameraControllerService;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hardware controller's scan finds the camera controller by its manifest entry and hands it the camera's events. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerRegistrationTest {

    @Test
    public void cameraRequestsAskTheCameraControllerWhichPromptsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // The context the distributed hardware service hands its components when it is created.
        AppContextHolder.context = app;
        HardwareController controller = HardwareController.getInstance();

        assertTrue(controller.isPermissionRequestEnabled(DHType.CAMERA));
        assertFalse(controller.isPermissionRequestEnabled(DHType.MIC));
        // No across-terminal permission provider answers: a peer holds no camera grant, while
        // hardware with no controller is not checked.
        assertFalse(controller.checkPermission("peer", DHType.CAMERA));
        assertTrue(controller.checkPermission("peer", DHType.MIC));

        HardwareInfo camera = new HardwareInfo.Builder().setDhId("cam0").setDhType(DHType.CAMERA)
                .setDeviceName("Pad").build();
        shadowOf(app).clearStartedServices();
        HardwareController.dispatchBeforeAssociate(DHType.CAMERA, camera, 15, 0, true, null);
        HardwareController.dispatchBeforeAssociate(DHType.MIC, camera, 15, 0, true, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CameraControllerService.class.getName(), started.getComponent().getClassName());
        assertEquals(30, started.getIntExtra("command", -1));
        assertEquals(null, shadowOf(app).getNextStartedService());

        Robolectric.buildService(CameraControllerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("dist_camera", Context.MODE_PRIVATE)
                .getBoolean("show_unauthorized_dialog", false));
    }
}
