package com.xiaomi.vtcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.vtcamera.dist.DistCameraProvider;
import com.xiaomi.idm.notify.MiConnectNotifyService;
import com.xiaomi.vtcamera.rpc.jsonrpc.StaticConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera components the manifest names: the privacy receiver switches them, the provider
 * answers the camera companion's questions; the static-config services bind only for their host's
 * wake-up action.
 */
@RunWith(RobolectricTestRunner.class)
public class VtCameraComponentsTest {

    private static final Class<?>[] SWITCHED =
            {StaticConfigService.class, VirtualCameraService.class, DistCameraProvider.class};

    private static int state(Application app, Class<?> component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }

    @Test
    public void privacyBroadcastsSwitchTheCameraComponents() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyBroadcastReceiver receiver = new PrivacyBroadcastReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        for (Class<?> c : SWITCHED) {
            assertEquals(c.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, c));
        }
        receiver.onReceive(app, new Intent("com.drariro.service.other.ACTION"));
        for (Class<?> c : SWITCHED) {
            assertEquals(c.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, c));
        }
        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        for (Class<?> c : SWITCHED) {
            assertEquals(c.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, c));
        }
    }

    @Test
    public void carCameraProviderAnswersByMethodName() {
        // A car head unit: allowed whatever its region.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.type.automotive", true);
        // Android attaches the app's own providers to the Application, as the provider expects.
        DistCameraProvider provider = new DistCameraProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.drariro.service.dist.camerainfoprovider";
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);

        Bundle allowed = provider.call(" METHOD_IS_DEVICE_ALLOWED ", null, null);
        assertTrue(allowed.getBoolean("key_is_device_allowed"));
        assertTrue(provider.call("", null, null).isEmpty());
        assertNull(provider.call("method_unknown", null, null));
    }

    @Test
    public void staticConfigServicesBindOnlyForTheirActions() {
        IBinder wearSpec = Robolectric.buildService(
                com.xiaomi.iotsubsystem.miwearspecmodule.packaged.StaticConfigService.class).create().get()
                .onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION"));
        assertEquals("com.xiaomi.continuity.IStaticConfigService", interfaceOf(wearSpec));

        MiConnectNotifyService notify = Robolectric.buildService(MiConnectNotifyService.class).create().get();
        assertEquals("com.xiaomi.mi_connect_service.IIDMStaticConfigService", interfaceOf(
                notify.onBind(new Intent("com.xiaomi.mi_connect_service.action.STATIC_CONFIG_ACTION"))));
        assertNull(notify.onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));
        assertNull(notify.onBind(new Intent()));
    }

    private static String interfaceOf(IBinder binder) {
        try {
            return binder.getInterfaceDescriptor();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
