package com.xiaomi.continuity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.service.NetworkingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start helper: installs the system continuity service's package and registers its stand-in
 * services for the components the continuity managers bind, as the host would, with the peers
 * the run gives ({@code id|name|type;...}).
 */
public final class ContinuityHost {

    public static final String PEERS = "peer-pad|Pad|2;peer-pc|Laptop|4";

    private ContinuityHost() {
    }

    public static void start() {
        System.setProperty("continuity.peers", PEERS);
        ReflectionHelpers.setStaticField(NetworkingManager.class, "sInstance", null);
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
    }

    /** Lets go of the peers and the managers bound to this test's host. */
    public static void stop() {
        System.clearProperty("continuity.peers");
        ReflectionHelpers.setStaticField(NetworkingManager.class, "sInstance", null);
    }
}
