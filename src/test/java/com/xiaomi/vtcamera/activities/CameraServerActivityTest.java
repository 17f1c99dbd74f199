package com.xiaomi.vtcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.drariro.ui.DrariRoApplicationTest;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.view.PreviewControlView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A peer asks for this phone's camera: the camera server screen opens with its stream controls, pushing. */
@RunWith(RobolectricTestRunner.class)
public class CameraServerActivityTest {

    /** The camera process keeps its context in statics; the next test's process starts afresh. */
    @After
    public void forgetCameraProcess() {
        forgetCameraProcessStatics();
    }

    public static void forgetCameraProcessStatics() {
        ReflectionHelpers.setStaticField(MiVirtualCameraServiceApp.class, "mInit", false);
        ReflectionHelpers.setStaticField(MiVirtualCameraServiceApp.class, "sContext", null);
    }

    @Test
    public void serverScreenOpensWithItsStreamControls() {
        DrariRoApplicationTest.startProcess("com.xiaomi.vtcamera");
        Intent intent = new Intent().putExtra("device_id", "pad-1").putExtra("camera_id", 0);
        ActivityController<CameraServerActivity> controller =
                Robolectric.buildActivity(CameraServerActivity.class, intent).setup();

        PreviewControlView controls = controller.get().getControlFragment().previewControl;
        assertNotNull(controls.findViewById(R.id.view_preview_pause));
        assertEquals(controls.getContext().getString(R.string.sever_stream_push_state_pushing),
                ((TextView) controls.findViewById(R.id.tv_preview_state_view)).getText().toString());
        controller.pause().stop().destroy();
    }
}
