package com.xiaomi.dist.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The control centre opens the camera picker: its window lists this phone's own camera first. */
@RunWith(RobolectricTestRunner.class)
public class CameraPickerServiceTest {

    @Test
    public void pickerOpensWithTheLocalCamera() {
        ServiceController<CameraPickerService> controller = Robolectric.buildService(CameraPickerService.class,
                new Intent(CameraPickerService.ACTION_OPEN_CAMERA_PICKER)).create().startCommand(0, 1);

        CameraPickerView picker = ReflectionHelpers.getField(controller.get(), "mCameraPickerView");
        assertNotNull(((ViewGroup) picker.getParent()).getParent());
        assertEquals(picker.getContext().getString(R.string.camera_picker_title),
                ((TextView) picker.findViewById(R.id.camera_picker_view_title)).getText().toString());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.camera_list)).getAdapter().getItemCount());
        controller.destroy();
    }
}
