package com.miui.circulate.wear.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.wearinput.protobuf.nano.WearInputProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A watch's keyboard report, sent on the input topic, is injected as key events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WearInputServiceTest.RecordingInputManager.class)
public class WearInputServiceTest {

    /** Records the key events the input manager is given. */
    @Implements(InputManager.class)
    public static class RecordingInputManager extends ShadowInputManager {
        static final List<String> injected = new ArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            KeyEvent key = (KeyEvent) event;
            injected.add(key.getAction() + ":" + key.getKeyCode());
            return true;
        }
    }

    @Test
    public void keyboardReportFromTheWatchIsInjected() throws Exception {
        RecordingInputManager.injected.clear();
        WearInputService service = Robolectric.buildService(WearInputService.class).create().get();
        IStaticConfigService remote = IStaticConfigService.Stub.asInterface(
                service.onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));

        WearInputProto.WearInput input = new WearInputProto.WearInput();
        input.hidInput = new WearInputProto.HidInput();
        input.hidInput.hidData = new byte[] {1, 0, 0, 0x04}; // report 1, no modifier, usage 4: 'a'
        MessageData data = new MessageData();
        data.setExtendData(WearInputProto.WearInput.toByteArray(input));
        remote.onNotify(new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE")
                .putExtra("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME", "wearInput")
                .putExtra("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA", data));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(List.of(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_A, KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_A),
                RecordingInputManager.injected);
    }
}
