package com.xiaomi.vtcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.dist.camera.kit.IAppCameraService;
import com.xiaomi.dist.camera.kit.ICameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.dist.camera.kit.IRemoteCameraStateCallback;
import com.xiaomi.dist.camera.kit.data.OutSurfaceOpenOption;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.dist.DistCameraProvider;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * An app binds the app-camera service and connects camera "0" under its tag; the camera kit then
 * opens out-surface cameras. Only the open naming that camera and tag is taken by the session,
 * which opens the peer's camera and tells the kit how that went. This host has no MiConnect, so
 * the peer can't be reached and the kit hears of a failed open.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualAppCameraServiceTest {

    private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
    private IRemoteCameraManager kitSide;

    @Test
    public void onlyTheOpenForTheConnectedCameraAndTagIsTakenAndItsFailureReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android attaches the process's providers to the Application at start; the camera
        // provider publishes it to the camera code.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.drariro.service.dist.camerainfoprovider";
        new DistCameraProvider().attachInfo(app, info);
        for (String service : new String[]{"com.xiaomi.continuity.ContinuityServiceManagerService",
                "com.xiaomi.continuity.networking.service.NetworkingService"}) {
            shadowOf(app).declareComponentUnbindable(new ComponentName("com.xiaomi.mi_connect_service", service));
        }
        ComponentName kit = new ComponentName(app, "com.xiaomi.dist.camera.kit.CameraControllerService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(kit), kit, cameraKit());

        ServiceController<VirtualAppCameraService> controller =
                Robolectric.buildService(VirtualAppCameraService.class).create();
        IAppCameraService service = IAppCameraService.Stub.asInterface(controller.get().onBind(new Intent()));
        assertEquals(0, service.connect("0", "tag1", "{}"));

        kitSide.openCamera(peer(), "other-tag", "t", open("tag2", 0));
        kitSide.openCamera(peer(), "other-camera", "t", open("tag1", 1));
        kitSide.openCamera(peer(), "session-1", "t", open("tag1", 0));
        String error = null;
        for (int i = 0; i < 500 && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            error = errors.poll(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("session-1 -20012", error);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(errors.poll());
        controller.destroy();
    }

    private static HardwareInfo peer() {
        return new HardwareInfo.Builder().setDeviceId("peer").setDeviceName("Pad").setDhId("0")
                .setDhType(DHType.CAMERA).build();
    }

    private static Bundle open(String tag, int cameraId) {
        StreamConfiguration.Builder preview = new StreamConfiguration.Builder();
        preview.width = 1920;
        preview.height = 1080;
        preview.usage = 1;
        Bundle extras = new Bundle();
        extras.putParcelable("key_out_surface_open_option", new OutSurfaceOpenOption.Builder().setTag(tag)
                .setDefaultCameraId(cameraId).setStreamConfigs(Collections.singletonList(preview.build())).build());
        return extras;
    }

    /** The camera kit's controller service: it hands out the remote controller and records errors. */
    private Binder cameraKit() {
        IRemoteCameraStateCallback states = new IRemoteCameraStateCallback.Default() {
            @Override
            public void onError(HardwareInfo hardware, String session, int error, String message) {
                errors.add(session + " " + error);
            }
        };
        IRemoteCameraController remote = new IRemoteCameraController.Default() {
            @Override
            public IRemoteCameraStateCallback getCameraStateCallback() {
                return states;
            }
        };
        Binder binder = new Binder();
        binder.attachInterface(new ICameraController.Default() {
            @Override
            public IRemoteCameraController getRemoteCameraController(IRemoteCameraManager manager) {
                kitSide = manager;
                return remote;
            }
        }, "com.xiaomi.dist.camera.kit.ICameraController");
        return binder;
    }
}
