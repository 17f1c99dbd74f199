package com.miui.circulate.api.protocol.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A speaker's media info is answered from what is known of it when the caller asks for the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceControlTest {

    @Test
    public void cachedMediaInfoIsReturnedWhenTheCacheIsAskedFor() throws Exception {
        CirculateContext.installOrGet(
                new CirculateContext.CirculateContextBuilder(RuntimeEnvironment.getApplication(), "test").setDebug(true));
        List<String> requested = new ArrayList<>();
        AudioServiceControl control = new AudioServiceControl(new MelmeZaClient(RuntimeEnvironment.getApplication()) {
            @Override
            public int getMediaInfo(String[] deviceIds) {
                requested.add(deviceIds[0]);
                return 0;
            }
        });
        control.setServiceReady(true);
        CirculateDeviceInfo speaker = new CirculateDeviceInfo();
        speaker.id = "speaker";
        EvreVikInfo audio = EvreVikInfo.build(65536);
        audio.deviceId = "speaker-audio";
        speaker.circulateServices.add(audio);
        MediaMetaData known = new MediaMetaData.Builder().setTitle("song").build();
        control.cacheState("MediaMetaData", "speaker-audio", known);

        assertSame(known, control.getMediaInfo(speaker, true));
        assertEquals("a request went out although the cache was asked for", 0, requested.size());
    }
}
