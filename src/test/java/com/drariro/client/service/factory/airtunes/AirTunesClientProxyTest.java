package com.drariro.client.service.factory.airtunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drariro.client.service.factory.ClientDelegate;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirTunesClientProxyTest {

    /** Volume changes sent while a slow disconnect runs wait for their turn instead of failing. */
    @Test
    public void volumeChangesQueueBehindASlowDisconnect() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        AirTunesClientProxy proxy = new AirTunesClientProxy(RuntimeEnvironment.getApplication());
        proxy.setDelegate((ClientDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClientDelegate.class}, (self, method, args) -> {
                    if (method.getName().equals("onDisconnected")) {
                        busy.countDown();
                        done.await();
                    }
                    return null;
                }));
        assertEquals(0, proxy.disconnect());
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            done.countDown();
        }).start();
        for (int volume = 10; volume <= 40; volume += 10) {
            assertEquals(0, proxy.setVolume(volume));
        }
    }

    /** A pause sent by the receiver shows in the playback rate. */
    @Test
    public void receiverPauseStopsReportingPlaying() {
        AirTunesClientProxy proxy = new AirTunesClientProxy(RuntimeEnvironment.getApplication());
        proxy.setDelegate((ClientDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClientDelegate.class}, (self, method, args) -> null));
        proxy.setPlaybackRate(1);
        proxy.onEvent(3, "", "192.168.1.20");
        assertEquals(0, proxy.getPlaybackRate());
    }
}
