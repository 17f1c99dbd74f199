package com.drariro.runtime.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;

import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.ui.DrariRoApplicationTest;

import app.drariro.runtime.DrariRoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The runtime's messenger, in the com.drariro.runtime process, answers a client's ping, send and poll. */
@RunWith(RobolectricTestRunner.class)
public class DataContentProviderTest {

    @After
    public void forgetProcessName() {
        ReflectionHelpers.setStaticField(AndroidContextUtil.class, "processName", null);
    }

    @Test
    public void messengerAnswersPingSendAndPollInTheRuntimeProcess() throws Exception {
        forgetProcessName();
        DrariRoApplicationTest.startProcess("com.drariro.runtime");
        Robolectric.setupContentProvider(DataContentProvider.class, "provider.drariro.mi.com");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri provider = DrariRoProvider.getProviderUri();
        String clientNo = Binder.getCallingUid() + "-" + Binder.getCallingPid();

        assertEquals(0, resolver.call(provider, DrariRoProvider.MessengerUris.getPingAction(), null, null).getInt("code"));
        Uri registered = resolver.insert(DrariRoProvider.MessengerUris.getRegisterUri(), new ContentValues());
        assertEquals("0", registered.getQueryParameter("code"));
        Bundle data = new Bundle();
        data.putByteArray("dat", new byte[] {1, 2, 3});
        assertEquals(0, resolver.call(provider, DrariRoProvider.MessengerUris.getSendAction(), clientNo, data).getInt("code"));

        // The runtime answers the client: the reply waits in the client's queue until it polls.
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", 1);
        Thread reply = new Thread(() -> DataSenderManager.getInstance().getDataSender(clientNo).send(new byte[] {4, 5}));
        reply.start();
        reply.join();
        Bundle polled;
        long end = System.currentTimeMillis() + 5000;
        do {
            polled = resolver.call(provider, DrariRoProvider.MessengerUris.getPollAction(), clientNo, null);
        } while (polled.getByteArray("dat") == null && System.currentTimeMillis() < end);
        assertArrayEquals(new byte[] {4, 5}, polled.getByteArray("dat"));
        resolver.delete(Uri.parse(DrariRoProvider.MessengerUris.getRegisterUri() + "/" + clientNo), null, null);
    }
}
