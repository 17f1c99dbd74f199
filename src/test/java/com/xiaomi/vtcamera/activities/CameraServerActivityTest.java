package com.xiaomi.vtcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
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

    @Test
    public void previewCallbackFromTheCallingAppHearsThatPreviewOpened() {
        DrariRoApplicationTest.startProcess("com.xiaomi.vtcamera");
        int[] calls = {0};
        // The calling app's callback arrives as a plain binder, not as the callback interface.
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                calls[0]++;
                return true;
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("preview_callback", callback);
        Intent intent = new Intent().putExtra("device_id", "pad-1").putExtra("camera_id", 0)
                .putExtras(extras);
        ActivityController<CameraServerActivity> controller =
                Robolectric.buildActivity(CameraServerActivity.class, intent).setup();

        assertEquals(1, calls[0]);
        controller.pause().stop().destroy();
    }
}
