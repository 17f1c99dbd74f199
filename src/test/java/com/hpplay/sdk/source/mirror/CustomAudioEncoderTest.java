package com.hpplay.sdk.source.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hpplay.spxresample.SpxResample;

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

    @Test
    public void theResamplerIsFreedByTheEncoderThreadOnceItStops() throws Exception {
        CustomAudioEncoder encoder = new CustomAudioEncoder(RuntimeEnvironment.getApplication());
        Thread[] freedBy = new Thread[1];
        Field resampler = CustomAudioEncoder.class.getDeclaredField("resampler");
        resampler.setAccessible(true);
        resampler.set(encoder, new SpxResample() {
            @Override
            public void destroy() {
                freedBy[0] = Thread.currentThread();
                super.destroy();
            }
        });
        encoder.startTask();
        // 48 kHz input goes through the resampler, which the encoder thread may be using as the
        // caller stops it.
        encoder.updatePCMData(48000, 2, 0, new byte[1920], 0, 1920);
        encoder.stopTask();
        encoder.join(10000);
        assertSame(encoder, freedBy[0]);
    }

    private static Object field(CustomAudioEncoder encoder, String name) throws Exception {
        Field field = CustomAudioEncoder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(encoder);
    }
}
