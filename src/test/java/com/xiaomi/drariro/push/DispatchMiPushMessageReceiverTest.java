package com.xiaomi.drariro.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message is re-broadcast inside the app under one dispatch action, tagged with its callback. */
@RunWith(RobolectricTestRunner.class)
public class DispatchMiPushMessageReceiverTest {

    @Test
    public void passThroughMessageIsDispatchedToThisAppOnly() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        new DispatchMiPushMessageReceiver().onReceivePassThroughMessage(app, message);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent dispatch = sent.get(sent.size() - 1);
        assertEquals("com.drariro.service.action.push.dispatch.bc", dispatch.getAction());
        assertEquals(app.getPackageName(), dispatch.getPackage());
        assertEquals("onReceivePassThroughMessage", dispatch.getStringExtra("type"));
        assertEquals(message.toBundle().keySet(), dispatch.getBundleExtra("data").keySet());
    }
}
