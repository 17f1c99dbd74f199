package com.drariro.inputservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Callers start and bind the remote input service and ask it to show the input dialog for a device. */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputServiceTest {

    @Test
    public void boundControllerAnswersTheDialogRequestWithNoInputSessionAndRefusesNullArguments() throws Exception {
        Intent intent = new Intent().setClassName("com.drariro.service", RemoteInputService.class.getName());
        ServiceController<RemoteInputService> controller =
                Robolectric.buildService(RemoteInputService.class, intent).create().startCommand(0, 1);
        IBinder binder = controller.get().onBind(intent);
        IRemoteInputController remote = IRemoteInputController.Stub.asInterface(binder);
        assertNotNull(remote);

        DeviceInfo device = new DeviceInfo();
        device.setDeviceId("7");
        device.setAddress("AA:BB:CC:DD:EE:FF");
        CountDownLatch answered = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger(-1);
        remote.showInputDialog(device, 1, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code.set(resultCode);
                answered.countDown();
            }
        });
        // No remote input session is open, so the state is NEW and the reply is 0.
        assertTrue("no answer", answered.await(5, TimeUnit.SECONDS));
        assertEquals(0, code.get());

        try {
            remote.getAppInfo("com.example", null, new ResultReceiver(null));
            fail("a null device was taken");
        } catch (NullPointerException expected) {
            // thrown back on the caller's thread before any work is queued
        }
        controller.unbind().destroy();
    }

    @Test
    public void contentSyncedBeforeAnyInputRequestIsIgnored() {
        InputPresenter presenter = new InputPresenter(RuntimeEnvironment.getApplication());
        // The peer types before any request opened a session: the state is still NEW.
        presenter.syncContent(InputContent.create("abc", 1));
        assertEquals(false, presenter.hasInputClient());
    }
}
