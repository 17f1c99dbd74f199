package com.miui.circulate.api.protocol.synergy.manager;

import static org.junit.Assert.assertEquals;

import com.xiaomi.dist.camera.kit.ILocalCameraViewStateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A remote device's session on this device's camera ends when it fails, as when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSynergyManagerTest {

    @Test
    public void aFailedSessionOnThisCameraIsNoLongerInUse() throws Exception {
        CameraSynergyManager manager = new CameraSynergyManager();
        ILocalCameraViewStateCallback camera = ReflectionHelpers.getField(manager, "mLocalCameraViewStateCallback");
        camera.onOpen("pad", "camera");
        assertEquals(CameraSynergyManager.CAMERA_STATUS_BEING_USED, manager.isCameraSynergyDevice("pad"));

        camera.onError("pad", "camera", -1, "lost");
        assertEquals(CameraSynergyManager.CAMERA_STATUS_NONE, manager.isCameraSynergyDevice("pad"));
    }
}
