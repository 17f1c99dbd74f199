package com.hpplay.sdk.source.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mirror's audio encoder takes the PCM it is fed from its ring buffer, 1920 bytes a frame. */
@RunWith(RobolectricTestRunner.class)
public class CustomAudioEncoderTest {

    @Test
    public void framesAreStillReadInOrderAfterNineMinutesOfAudio() throws Exception {
        CustomAudioEncoder encoder = new CustomAudioEncoder(RuntimeEnvironment.getApplication());
        encoder.startTask();
        // 51204 frames of 44.1 kHz stereo are about nine minutes and a quarter of audio: the read
        // position passes the point where both positions are brought back.
        int frames = 51204;
        byte[] frame = new byte[1920];
        for (int n = 1; n <= frames; n++) {
            Arrays.fill(frame, (byte) n);
            encoder.updatePCMData(44100, 2, 0, frame, 0, frame.length);
        }
        BlockingQueue<?> queued = (BlockingQueue<?>) field(encoder, "inputQueue");
        long deadline = System.currentTimeMillis() + 10000;
        while (!(queued.isEmpty() && encoder.getState() == Thread.State.WAITING)) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }

        // One frame stays in the buffer, so the last frame handed to the codec is the one before.
        byte[] toCodec = (byte[]) field(encoder, "pcmFrame");
        assertEquals((byte) (frames - 1), toCodec[0]);
        assertEquals((byte) (frames - 1), toCodec[1919]);
        encoder.stopTask();
    }

    private static Object field(CustomAudioEncoder encoder, String name) throws Exception {
        Field field = CustomAudioEncoder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(encoder);
    }
}
