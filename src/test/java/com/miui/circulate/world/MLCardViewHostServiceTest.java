package com.miui.circulate.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.device.api.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Floating device cards: the control centre binds the card host and asks it for a device's card;
 * a request for a camera opens the camera picker service instead of a card.
 */
@RunWith(RobolectricTestRunner.class)
public class MLCardViewHostServiceTest {

    @Test
    public void cameraCardRequestOpensTheCameraPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The card host runs in the device centre's process.
        DrariRoApplicationTest.startUiProcess();
        MLCardViewHostService host = Robolectric.buildService(MLCardViewHostService.class).create().get();
        Messenger messenger = new Messenger(host.onBind(new Intent()));

        Message create = Message.obtain(null, 1);
        create.getData().putParcelable("deviceInfo", new DeviceInfo.Builder()
                .setId("cam1").setCategory("nearby").setDeviceType("Camera").build());
        messenger.send(create);
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(app).getAllStartedServices().stream().filter(intent ->
                "com.xiaomi.vtcamera.action.OPEN_CAMERA_PICKER".equals(intent.getAction())).findFirst().get();
        assertEquals("com.drariro.service", picker.getPackage());
        assertTrue(picker.getBooleanExtra("EXTRA_IS_FROM_CONTROL_CENTER", false));
    }
}
