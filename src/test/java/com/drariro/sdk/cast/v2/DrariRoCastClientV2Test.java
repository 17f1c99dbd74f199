package com.drariro.sdk.cast.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import com.drariro.sdk.cast.IDrariRoDataCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.client.DrariRoDataCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's cast client hands the caller's photo source and callbacks to the cast service. */
@RunWith(RobolectricTestRunner.class)
public class DrariRoCastClientV2Test {

    @Test
    public void photoSourceAndDataCallbackSetOnTheClientAnswerTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> registered = new HashMap<>();
        Binder binder = new Binder();
        IDrariRoCastServiceV2 service = (IDrariRoCastServiceV2) Proxy.newProxyInstance(
                IDrariRoCastServiceV2.class.getClassLoader(), new Class<?>[] {IDrariRoCastServiceV2.class},
                (proxy, method, args) -> {
                    if (args != null && args.length == 2) {
                        registered.put(method.getName(), args[1]);
                    }
                    return method.getName().equals("asBinder") ? binder : null;
                });
        binder.attachInterface(service, "com.drariro.sdk.cast.v2.IDrariRoCastServiceV2");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.drariro.sdk.cast.v2.client").setPackage("com.drariro.service"),
                new ComponentName("com.drariro.service", "com.drariro.client.ClientV2Service"), binder);

        DrariRoCastClientV2 client = new DrariRoCastClientV2(app, true, "caller");
        client.setPhotoSource(new DrariRoPhotoSource() {
            @Override
            public String getNextPhoto(String currentPhotoId, boolean isClicked) {
                return "b.jpg";
            }

            @Override
            public String getPrevPhoto(String currentPhotoId, boolean isClicked) {
                return "z.jpg";
            }
        });
        byte[][] received = new byte[1][];
        client.setDataCallback(new DrariRoDataCallback() {
            @Override
            public void onReceived(byte[] data) {
                received[0] = data;
            }
        });
        assertEquals(0, client.registerCastCallback(null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b.jpg", ((IDrariRoPhotoSource) registered.get("setPhotoSource")).getNextPhoto("a.jpg", true));
        ((IDrariRoDataCallback) registered.get("setDataCallback")).onReceived(new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, received[0]);
    }
}
