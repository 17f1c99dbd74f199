package com.miui.circulate.api.protocol.car;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.discovery.DiscoveryCallback;

import com.xiaomi.mis.proxy_device.MisDeviceManager;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$Auth;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$ProxyCmd;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The car controller links to the car over TLS and sends it commands, and finds MIS devices over
 * mDNS; the car is a stand-in TLS server on this machine, the devices are advertised here.
 */
@RunWith(RobolectricTestRunner.class)
public class CarControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private CarController car;

    /** The link names the app's signature (the host's signing) to the car. */
    @Before
    public void setUp() {
        // A fresh link for this test's app: an earlier test's circulate framework (its car client)
        // may have made one for that test's app.
        ReflectionHelpers.setStaticField(MisDeviceManager.class, "sInstance", null);
        car = new CarController(MisDeviceManager.getInstance(app));
    }

    @After
    public void tearDown() {
        MisDeviceManager.getInstance(app).release();
        car.unInitMdns();
        ReflectionHelpers.setStaticField(MisDeviceManager.class, "sInstance", null);
        System.clearProperty("mis.mdns.address");
    }

    @Test
    public void theCarLinkAuthenticatesOverTlsAndSubscribesTheCar() throws Exception {
        try (ServerSocket server = carTls().getServerSocketFactory().createServerSocket(46666, 1, loopback)) {
            Thread carSide = new Thread(() -> serve(server));
            carSide.start();
            car.createChannel("token", loopback.getHostAddress(), null, (code, data) -> seen.add("status " + code), 300);
            // Once authenticated the controller subscribes the car; this car never answers it.
            await(() -> seen.containsAll(List.of("AUTH", "status 2", "SUB_DEV", "status -1")));
        }
    }

    /** A service that leaves (its goodbye sent) is reported lost, at the address it was found at. */
    @Test
    public void mdnsDiscoveryReportsTheDevicesAdvertisedHereAndThoseThatLeave() throws Exception {
        System.setProperty("mis.mdns.address", loopback.getHostAddress());
        try (JmDNS advertiser = JmDNS.create(loopback)) {
            for (String id : new String[] {"car-1", "lamp-2"}) {
                advertiser.registerService(ServiceInfo.create("_mis._tcp.local.", id, 46666, 0, 0,
                        Map.of("dev_id", id, "dev_name", id + " name", "dev_type", "7")));
            }
            car.initMdns();
            car.startMisDiscovery(new DiscoveryCallback() {
                @Override
                public void onServiceFound(int code, String devId, String devName, int devType, String advAddress) {
                    seen.add(devId + " " + devName + " " + devType);
                }

                @Override
                public void onServiceLost(int code, String devId, String advAddress) {
                    seen.add("lost " + devId + " " + advAddress);
                }

                @Override
                public void onStatusChanged(int code, int status) {
                }
            });
            await(() -> seen.containsAll(List.of("car-1 car-1 name 7", "lamp-2 lamp-2 name 7")));
            advertiser.unregisterService(advertiser.getServiceInfo("_mis._tcp.local.", "lamp-2"));
            await(() -> seen.contains("lost lamp-2 " + loopback.getHostAddress()));
        }
    }

    /** The car's TLS: a self-signed certificate made here. */
    private static SSLContext carTls() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        X500Name name = new X500Name("CN=car");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 86400000L),
                new Date(System.currentTimeMillis() + 86400000L), name, key.getPublic())
                .build(new JcaContentSignerBuilder("SHA256WithRSA").build(key.getPrivate())));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("car", key.getPrivate(), new char[0], new Certificate[] {cert});
        store.setCertificateEntry("car-cert", cert);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        // Its own trust too: the default trust store is not this test's to load.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** The car: answers the link's AUTH with its signature and notes each command it gets. */
    private void serve(ServerSocket server) {
        try (Socket link = server.accept()) {
            InputStream in = link.getInputStream();
            OutputStream out = link.getOutputStream();
            ProxyCmdProto$ProxyCmd cmd;
            while ((cmd = ProxyCmdProto$ProxyCmd.parseDelimitedFrom(in)) != null) {
                seen.add(cmd.getType().name());
                if (cmd.getType() == ProxyCmdProto$ProxyCmd.Type.AUTH) {
                    ProxyCmdProto$ProxyCmd.newBuilder().setId(cmd.getId()).setVersion(19)
                            .setType(ProxyCmdProto$ProxyCmd.Type.AUTH)
                            .setAuth(ProxyCmdProto$Auth.newBuilder().setSignature2("car").build())
                            .build().writeDelimitedTo(out);
                    out.flush();
                }
            }
        } catch (Exception e) {
            seen.add(e.toString());
        }
    }

    /** Runs the main looper until the condition holds; the link and mDNS answer on their own threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
