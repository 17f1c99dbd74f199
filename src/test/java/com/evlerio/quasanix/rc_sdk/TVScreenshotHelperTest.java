package com.evlerio.quasanix.rc_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TV remote's screenshot: the TV (here an HTTP server on this machine, port 6095) is asked for
 * a capture with a signed query, answers with the picture's link and a token, and hands the
 * picture out for a link signed with that token. The run gives the signing key.
 */
@RunWith(RobolectricTestRunner.class)
public class TVScreenshotHelperTest {

    private static final String KEY = "key-of-this-run";
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};

    private HttpServer tv;

    @After
    public void tearDown() {
        tv.stop(0);
        System.clearProperty("drariro.tv.signKey");
        RcSdkManager.getInstance().destroy();
    }

    /** True when the query ends in an opaque that is the HMAC-SHA1, under KEY, of the rest and the token. */
    private static boolean signed(String query, String token) throws Exception {
        int at = query.indexOf("&opaque=");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(KEY.getBytes(), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((query.substring(0, at) + "&token=" + token).getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(query.substring(at + "&opaque=".length()));
    }

    private static void answer(HttpExchange exchange, boolean allowed, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(allowed ? 200 : 403, allowed ? body.length : -1);
        if (allowed) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    @Test
    public void screenshotIsFetchedWithSignedLinks() throws Exception {
        System.setProperty("drariro.tv.signKey", KEY);
        tv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6095), 0);
        tv.createContext("/controller", exchange -> {
            String link = "{\"status\":\"0\",\"data\":{\"url\":\"http://127.0.0.1:6095/shot.jpg\",\"token\":\"tv-token\"}}";
            try {
                answer(exchange, signed(exchange.getRequestURI().getQuery(), "YOUR_SIGN_TOKEN"),
                        link.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        });
        tv.createContext("/shot.jpg", exchange -> {
            try {
                answer(exchange, signed(exchange.getRequestURI().getQuery(), "tv-token"), PICTURE);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        });
        tv.start();

        // The remote is connected to the TV (an older TV: no pairing) through its connection engine.
        Application app = RuntimeEnvironment.getApplication();
        IQuasanixService engine = (IQuasanixService) Proxy.newProxyInstance(IQuasanixService.class.getClassLoader(),
                new Class<?>[]{IQuasanixService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuasanixService.class), new IQuasanixService.ClientBinder(engine));
        RcSdkManager.authEnabled = false;
        RcSdkManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        RcSdkManager.getInstance().connect("127.0.0.1", "{}", "NewSportsHealth", null);

        CompletableFuture<byte[]> picture = new CompletableFuture<>();
        TVScreenshotHelper.captureTVScreen((code, screenshot) -> picture.complete(code == 0 ? screenshot : new byte[0]));
        assertArrayEquals(PICTURE, picture.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void aPictureTheTvRefusesIsReportedAsAFailure() throws Exception {
        System.setProperty("drariro.tv.signKey", KEY);
        tv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6095), 0);
        tv.createContext("/controller", exchange -> answer(exchange, true,
                "{\"status\":\"0\",\"data\":{\"url\":\"http://127.0.0.1:6095/shot.jpg\",\"token\":\"tv-token\"}}".getBytes(StandardCharsets.UTF_8)));
        tv.createContext("/shot.jpg", exchange -> answer(exchange, false, null));
        tv.start();
        Application app = RuntimeEnvironment.getApplication();
        IQuasanixService engine = (IQuasanixService) Proxy.newProxyInstance(IQuasanixService.class.getClassLoader(),
                new Class<?>[]{IQuasanixService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuasanixService.class), new IQuasanixService.ClientBinder(engine));
        RcSdkManager.authEnabled = false;
        RcSdkManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        RcSdkManager.getInstance().connect("127.0.0.1", "{}", "NewSportsHealth", null);

        CompletableFuture<Integer> result = new CompletableFuture<>();
        TVScreenshotHelper.captureTVScreen((code, screenshot) -> result.complete(code));
        assertEquals(-1, (int) result.get(20, TimeUnit.SECONDS));
    }
}
