package com.drariro.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentryServiceTest {

    @Test
    public void everyBindingGetsTheOneSentryBinder() throws Exception {
        IBinder first = Robolectric.buildService(SentryService.class).create().get().onBind(new Intent());
        IBinder second = Robolectric.buildService(SentryService.class).create().get().onBind(new Intent());
        assertEquals("com.drariro.runtime.SentryInterface", first.getInterfaceDescriptor());
        assertSame(first, second);
    }
}
