package com.miui.circulate.wear.agent;

import static org.junit.Assert.assertEquals;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.wearinput.protobuf.nano.WearInputProto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A watch's keyboard report, published on the input topic, wakes the input service through its
 * topic filter and is injected as key events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WearInputServiceTest.RecordingInputManager.class)
public class WearInputServiceTest {

    /** Records the key events the input manager is given. */
    @Implements(InputManager.class)
    public static class RecordingInputManager extends ShadowInputManager {
        static final List<String> injected = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            KeyEvent key = (KeyEvent) event;
            injected.add(key.getAction() + ":" + key.getKeyCode());
            return true;
        }
    }

    @After
    public void tearDown() {
        ContinuityHost.stop();
    }

    @Test
    public void keyboardReportFromTheWatchIsInjected() throws Exception {
        RecordingInputManager.injected.clear();
        ContinuityHost.start();
        System.setProperty("continuity.peers", ContinuityHost.PEERS + ";peer-watch|Watch|6");

        WearInputProto.WearInput input = new WearInputProto.WearInput();
        input.hidInput = new WearInputProto.HidInput();
        input.hidInput.hidData = new byte[] {1, 0, 0, 0x04}; // report 1, no modifier, usage 4: 'a'
        MessageData data = new MessageData();
        data.setExtendData(WearInputProto.WearInput.toByteArray(input));
        ContinuityHost.publish("peer-watch", "wearInput", data);
        ContinuityHost.idleUntil(() -> RecordingInputManager.injected.size() == 2);

        assertEquals(List.of(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_A, KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_A),
                RecordingInputManager.injected);
    }
}
