package com.xiaomi.continuity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.service.NetworkingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Start helper: installs the system continuity service's package and registers its stand-in
 * services for the components the continuity managers bind, as the host would, with the peers
 * the run gives ({@code id|name|type;...}); the program's static-config listeners can be bound by
 * the service, as the system would bind them. A watch publishes through the message centre.
 */
public final class ContinuityHost {

    public static final String PEERS = "peer-pad|Pad|2;peer-pc|Laptop|4";

    private static final String ACTION_STATIC_CONFIG = "com.xiaomi.continuity.action.STATIC_CONFIG_ACTION";

    private static IBinder sServiceManager;

    private ContinuityHost() {
    }

    public static void start() {
        System.setProperty("continuity.peers", PEERS);
        forgetManagers();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo host = new PackageInfo();
        host.packageName = NetworkingManager.PACKAGE_NAME;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        shadowOf(app.getPackageManager()).installPackage(host);
        ComponentName networking = new ComponentName(host.packageName, NetworkingManager.SERVICE_CLASS_NAME);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(networking);
        Intent intent = new Intent().setPackage(host.packageName).setComponent(networking);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, networking,
                Robolectric.setupService(NetworkingService.class).onBind(intent));
        ComponentName manager = new ComponentName(host.packageName, ContinuityServiceManagerService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(manager);
        intent = new Intent().setComponent(manager);
        sServiceManager = Robolectric.setupService(ContinuityServiceManagerService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, manager, sServiceManager);
        for (ResolveInfo listener : app.getPackageManager().queryIntentServices(
                new Intent(ACTION_STATIC_CONFIG).setPackage(app.getPackageName()), 0)) {
            ComponentName component = new ComponentName(app.getPackageName(), listener.serviceInfo.name);
            intent = new Intent(ACTION_STATIC_CONFIG).setComponent(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                    listener(ReflectionHelpers.loadClass(ContinuityHost.class.getClassLoader(), component.getClassName())
                            .asSubclass(Service.class), intent));
        }
    }

    /** The program's static-config listener, created when the host first notifies it. */
    private static IBinder listener(Class<? extends Service> type, Intent bind) {
        return new IStaticConfigService.Stub() {
            private IStaticConfigService mListener;

            @Override
            public void onNotify(Intent intent) throws RemoteException {
                if (mListener == null) {
                    mListener = IStaticConfigService.Stub.asInterface(Robolectric.setupService(type).onBind(bind));
                }
                mListener.onNotify(intent);
            }
        };
    }

    /** The continuity managers are process-wide: each run binds them anew to its own host. */
    private static void forgetManagers() {
        ReflectionHelpers.setStaticField(NetworkingManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ContinuityServiceManager.class, "sServiceManager", null);
        // its thread's looper is quit at the end of each test
        ReflectionHelpers.setStaticField(ContinuityServiceManagerConnector.class, "sServiceThread", null);
        ReflectionHelpers.setStaticField(ContinuityChannelManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PublisherManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ContinuityHost.class.getClassLoader(),
                "com.xiaomi.continuity.channel.ContinuityConnectionManager"), "sInstance", null);
    }

    /**
     * Lets go of the peers, the managers bound to this test's host and the channel listeners and
     * requests; a channel's ends stay, so a release that arrives late still finds its channel.
     */
    public static void stop() {
        System.clearProperty("continuity.peers");
        forgetManagers();
        for (String table : new String[] {"sServers", "sRequests"}) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(ReflectionHelpers.loadClass(
                    ContinuityHost.class.getClassLoader(), "com.xiaomi.continuity.channel.ChannelCore"), table).clear();
        }
    }

    /** Waits until the program listens (or no longer listens) for channels of the named service. */
    public static void awaitChannelListener(String name, boolean listening) throws InterruptedException {
        Map<ServiceName, ?> servers = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                ContinuityHost.class.getClassLoader(), "com.xiaomi.continuity.channel.ChannelCore"), "sServers");
        idleUntil(() -> servers.keySet().stream().anyMatch(server -> name.equals(server.getName())) == listening);
    }

    private static ContinuityServiceManagerService.MessageCenter messageCenter() {
        try {
            return (ContinuityServiceManagerService.MessageCenter) IContinuityServiceManager.Stub
                    .asInterface(sServiceManager).getService("message_center");
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A peer that does not run this program (a watch) publishes on the topic. */
    public static void publish(String peer, String topic, MessageData data) throws RemoteException {
        messageCenter().deliver(peer, topic, data);
    }

    /** Waits up to 30 s for a call made off the main thread, running the main looper's work meanwhile. */
    public static <T> T await(Future<T> call) throws Exception {
        idleUntil(call::isDone);
        return call.get(0, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper's work until the condition holds, for up to 30 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean()
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
