package com.miui.circulate.world.melmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The speaker cards' shared state: a found device's state is read into the stashes.
 */
@RunWith(RobolectricTestRunner.class)
public class MPACirculateDetailViewModelTest {

    @Test
    public void foundDeviceVolumeIsStoredWithoutBeingSentBack() {
        List<Integer> sent = new ArrayList<>();
        AudioServiceControl control = new AudioServiceControl(null) {
            @Override
            public MediaMetaData getMediaInfo(CirculateDeviceInfo deviceInfo, boolean cache) {
                return null;
            }

            @Override
            public int getVolume(CirculateDeviceInfo deviceInfo) {
                return 30;
            }

            @Override
            public int getPlayState(CirculateDeviceInfo deviceInfo) {
                return -1;
            }

            @Override
            public int getMirrorMode(CirculateDeviceInfo deviceInfo) {
                return -1;
            }

            @Override
            public void setVolume(List deviceInfo, int volume) {
                sent.add(volume);
            }
        };
        CirculateDeviceInfo speaker = new CirculateDeviceInfo();
        speaker.id = "speaker";
        MPACirculateDetailViewModel.INSTANCE.setup(control, "test");
        try {
            MPACirculateDetailViewModel.INSTANCE.onDeviceFound(speaker);
        } finally {
            MPACirculateDetailViewModel.INSTANCE.cleanup("test");
        }

        assertEquals(Integer.valueOf(30), MPACirculateDetailViewModel.INSTANCE.getVolumeStash().getValue().get("speaker"));
        assertTrue("the volume just read went back to the device: " + sent, sent.isEmpty());
    }
}
