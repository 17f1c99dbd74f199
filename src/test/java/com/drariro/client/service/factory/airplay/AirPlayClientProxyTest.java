package com.drariro.client.service.factory.airplay;

import static org.junit.Assert.assertEquals;

import com.drariro.client.service.factory.ClientDataSource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlayClientProxyTest {

    /** A shown photo's neighbours are cached: the one after it and the one before it. */
    @Test
    public void showingAPhotoCachesTheOneBeforeIt() throws Exception {
        BlockingQueue<String> prevAsked = new LinkedBlockingQueue<>();
        AirPlayClientProxy proxy = new AirPlayClientProxy();
        proxy.setDataSource(new ClientDataSource() {
            @Override
            public String getPrevPhoto(String origPhoto, boolean isRandom) {
                prevAsked.add(origPhoto);
                return "content://photos/1";
            }

            @Override
            public String getNextPhoto(String origPhoto, boolean isRandom) {
                return "content://photos/3";
            }
        });
        proxy.startShow();
        proxy.show("content://photos/2");
        assertEquals("content://photos/2", prevAsked.poll(5, TimeUnit.SECONDS));
        proxy.stopShow();
    }
}
