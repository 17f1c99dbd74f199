package com.xiaomi.dist.notification.trans.receive.mipush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.xiaomi.dist.notification.listener.data.NotificationTransMessage;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pushed pass-through message, as the push dispatcher re-broadcasts it, reaches the notification
 * processor only on the notification channel; there a message whose key number does not match the
 * stored one is dropped and the stale key forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    private static final String NUMBER = "receive_encryption_number_";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences secure =
            app.getSharedPreferences("notification_trans_secure_data", Context.MODE_PRIVATE);

    private static Intent pushed(String channelId, String senderDeviceId, int keyNumber) {
        NotificationTransMessage.MessageContent content = new NotificationTransMessage.MessageContent(
                new NotificationTransMessage.MessageContent.PlainMessage("notification", senderDeviceId,
                        "Pad", "1", "local", "com.example.chat", 3, "1.0", keyNumber), "AAAA");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("channel_id", channelId);
        Bundle data = new Bundle();
        data.putSerializable("content", new Gson().toJson(content));
        data.putSerializable("extra", extra);
        return new Intent("com.drariro.service.action.push.dispatch.bc")
                .putExtra("type", "onReceivePassThroughMessage").putExtra("data", data);
    }

    @Test
    public void onlyNotificationChannelMessagesReachTheProcessorWhichDropsAMismatchedKey() throws Exception {
        secure.edit().putInt(NUMBER + "other", 5).putInt(NUMBER + "peer", 5).commit();
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();

        receiver.onReceive(app, new Intent("com.drariro.service.action.push.dispatch.bc")
                .putExtra("type", "onReceivePassThroughMessage"));
        receiver.onReceive(app, pushed("999", "other", 6));
        receiver.onReceive(app, pushed("143442", "peer", 6));

        // messages are handled one at a time in order: once the last is done, so is the other
        for (int i = 0; i < 300 && secure.contains(NUMBER + "peer"); i++) {
            Thread.sleep(10);
        }
        assertEquals(-1, secure.getInt(NUMBER + "peer", -1));
        assertEquals(5, secure.getInt(NUMBER + "other", -1));
    }
}
