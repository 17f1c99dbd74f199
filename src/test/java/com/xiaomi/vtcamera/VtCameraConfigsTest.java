package com.xiaomi.vtcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import camera.CameraInfo;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.xiaomi.camera.companion.IVirtualCameraService;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.vtcamera.rpc.rmicontract.MetaParser;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.usbcamera.UsbCameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The packaged camera configs and access rules: the camera service lists the cameras the device
 * config describes, the camera info provider publishes them to allowed devices only, and a USB
 * camera without a config of its own gets the glasses one.
 */
@RunWith(RobolectricTestRunner.class)
public class VtCameraConfigsTest {

    private static final Uri PROVIDER = Uri.parse("content://com.drariro.service.dist.camerainfoprovider");

    @Test
    public void cameraServiceListsTheConfiguredCameras() throws Exception {
        VirtualCameraService service = Robolectric.buildService(VirtualCameraService.class).create().get();
        IVirtualCameraService binder = (IVirtualCameraService) service.onBind(new Intent());

        String[] ids = binder.getVirtualCameraIdList();
        Arrays.sort(ids);
        assertArrayEquals(new String[]{"0", "1"}, ids);
        MetaAttribute front = MetaParser.fromAttrJson(binder.getVirtualCameraCharacteristics("1"));
        assertEquals("front", front.facing);
        assertFalse(front.mCharacter.previewCharacter.mSizes.isEmpty());
        assertEquals("", binder.getVirtualCameraCharacteristics("7"));
    }

    @Test
    public void carPublishesItsIpCameraThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.automotive", true);

        assertTrue(ConnectivityHelper.isCameraDeviceAllowed(app));
        Bundle result = app.getContentResolver().call(PROVIDER, "METHOD_GET_META_DATA", null, null);
        JSONObject camera = new JSONArray(result.getString("KEY_META_DATA")).getJSONObject(0);
        assertEquals(2, camera.getInt("dhType"));
        assertFalse(camera.getString("dhOwner").isEmpty());
        MetaData meta = MetaParser.fromJson(camera.getJSONObject("attr").toString());
        assertEquals("ipcamera", meta.attributes.get(0).mCameraType);
    }

    @Test
    public void phoneNotInTheDeviceAllowListIsNotDiscoverable() {
        // Robolectric's device name is in no allow list; the region property is unset, so "CN".
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(Boolean.FALSE, ConnectivityHelper.isCameraDeviceAllowed(app));
        assertNull(app.getContentResolver().call(PROVIDER, "METHOD_GET_META_DATA", null, null));
    }

    @Test
    public void usbCameraWithoutItsOwnConfigGetsTheGlassesOne() {
        HardwareInfo info = UsbCameraManager.buildHardwareInfo(RuntimeEnvironment.getApplication(),
                UsbCameraManager.getUsbDeviceId("MAC:0a:1b:2c:3d:4e:5f-Cam"), "Cam");

        assertNotNull(info);
        assertEquals("com.xiaomi.vtcamera/usbcamera", info.getDhOwner());
        MetaData meta = new CameraInfo(info, "session", null).metaData;
        assertEquals(0, meta.attributes.get(0).cameraId);
    }
}
