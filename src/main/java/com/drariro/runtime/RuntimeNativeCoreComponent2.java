/*
 * Starts the device runtime for an application and forwards system, account and caller events to
 * it. start gates on the runtime check and the RuntimeConfig flag, toggles DataContentProvider,
 * binds the IDM native proxy to the context and then runs installRuntime, which builds the native
 * Config from RuntimeConfig values plus device facts. Only after a successful install are the
 * package-removal receiver and account notifier registered. The shared runtime field stays null
 * until installRuntime runs, so onAccountChanged and sendEvent return early before then.
 */
package com.drariro.runtime;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.drariro.base.contract.DrariRoRuntimeSentry;
import com.drariro.base.itf.Entry;
import com.drariro.base.utils.AccountHelper;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.MiTVHelper;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.SafeBroadcastReceiver;
import com.drariro.base.utils.Safely;
import com.drariro.runtime.lyra.RuntimeEnvManager;
import com.drariro.runtime.provider.DataContentProvider;
import com.xiaomi.idm.cppsdk.RuntimeProxyJni;

import app.drariro.runtime.RuntimeChecker;
import app.drariro.runtime.StatusCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the single native runtime created by start, plus the last account state reported to it.
 */
class RuntimeNativeCoreComponent2 {
    private static final String TAG = "RuntimeNativeCoreComponent";

    /**
     * Account state last sent to native: -1 means nothing sent yet, 1 an account is present, 2
     * none. Starting at -1 makes the first onAccountChanged call always forward.
     */
    private int accountState = -1;
    private DrariRoRuntimeContextNative runtime;

    private void installRuntime(Application application) {
        // A version below 70 is only logged; installation still continues.
        long idmVersion = RuntimeProxyJni.getRuntimeVersionCode();
        if (idmVersion < 70) {
            Logger2.error(TAG, "idm version is low, need upgrade to 2.12 and on.");
        }
        // The cast cannot fail here because start rejects applications that do not implement
        // RuntimeConfig.
        RuntimeConfig configuration = (RuntimeConfig) application;
        runtime = new DrariRoRuntimeContextNative();
        Map extra = configuration.getExtras();
        Entry[] entrys = Entry.fromMap(extra, buildRuntimeInfo(application));
        Context applicationContext = application;
        DrariRoRuntimeContextNative.Config.Builder builder =
                new DrariRoRuntimeContextNative.Config.Builder(applicationContext)
                        .setDeviceCategory(configuration.getVersion());
        // getDataDir supplies the device id; a null value throws here, and start's Throwable catch
        // logs it as an install failure.
        String deviceId = configuration.getDataDir(application);
        Objects.requireNonNull(deviceId, "device id is null");
        DrariRoRuntimeContextNative.Config config = builder
                .setDeviceId(deviceId)
                .setDeviceName(resolveDeviceName(application, configuration))
                .setProperties(entrys)
                .setVendor("mi")
                .setLogger(Logger2.getInstance())
                .build();
        // The environment is registered with RuntimeEnvManager before install so it is already
        // known when the native runtime starts.
        RuntimeEnvImpl annotations = new RuntimeEnvImpl(application);
        RuntimeEnvManager.getInstance().registerRuntimeEnv(application, annotations);
        int ret = runtime.install(annotations, config);
        // Receivers and the account notifier are registered only on a zero status, so a failed
        // install never delivers package or account events.
        if (StatusCodes.isZero(ret)) {
            Logger2.info(TAG, "drariro runtime installed, version: %s",
                    runtime.getVersionName());
            registerPackageReceiver(application);
            AccountHelper.AccountChangeNotifier.register(application);
            if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // This is checked only in debuggable builds. It sends 2 when the log tag
                // drariro_mock_bus is set to VERBOSE, and 0 otherwise.
                int mockBus = Log.isLoggable("drariro_mock_bus", Log.VERBOSE) ? 2 : 0;
                runtime.sendEvent("e_softbus_config", mockBus, null);
                Logger2.debug(TAG, "drariro_mock_bus : %s", mockBus);
            }
        } else {
            Logger2.error(TAG, "drariro runtime installed fail, code = %s", ret);
        }
    }

    /**
     * Picks a non-blank configured name first, then a category-specific name, then Build.PRODUCT.
     * Example: a configured name of "  " trims to empty, so with version 2 the TV name is used; if
     * that is null, the result is Build.PRODUCT.
     */
    private static String resolveDeviceName(Context context, RuntimeConfig configuration) {
        String deviceName = configuration.getDeviceName();
        if ((deviceName != null) && ((deviceName = deviceName.trim()).length() > 0)) {
            return deviceName;
        }
        // Versions 9 and 1 share the generic device name lookup; 2 uses the TV lookup; any other
        // version falls straight to the Build.PRODUCT fallback.
        switch (configuration.getVersion()) {
            case 9:
            case 1:
                deviceName = AndroidContextUtil.getDeviceName(context);
                break;

            case 2:
                deviceName = AndroidContextUtil.getTvName(context);
                break;

            default:
                break;
        }
        if (deviceName == null) {
            deviceName = Build.PRODUCT;
        }
        return deviceName;
    }

    /**
     * Device facts passed with the configuration extras into Entry.fromMap to form the runtime's
     * property entries; values are stored as strings.
     */
    private static Map buildRuntimeInfo(Application application) {
        Map map = new HashMap();
        map.put("adr.version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("idm.version", String.valueOf(RuntimeProxyJni.getRuntimeVersionCode()));
        map.put("mr.version", "40002");
        map.put("tv.p_num", String.valueOf(MiTVHelper.getPlatformNumber(application)));
        map.put("dvc.board", Build.BOARD);
        return map;
    }

    //================================== package event ==================================
    private static class PackageRemovedReceiver extends SafeBroadcastReceiver {

        PackageRemovedReceiver(Context context, RuntimeNativeCoreComponent2 receiver) {
            super(context, receiver);
        }

        @Override
        protected void handleReceive(Context context, Intent intent, Object receiver) {
            dispatchReceive(context, intent, (RuntimeNativeCoreComponent2) receiver);
        }

        /**
         * The work is handed to TaskExecutor instead of running inside the broadcast callback.
         */
        protected void dispatchReceive(Context context, Intent intent, RuntimeNativeCoreComponent2 receiver) {
            TaskExecutor.execute(() -> forwardPackageEvent(receiver, intent));
        }

        private static void forwardPackageEvent(RuntimeNativeCoreComponent2 receiver, Intent intent) {
            receiver.onPackageRemoved(intent);
        }
    }

    /**
     * For an intent with data "package:com.example.app" this returns "com.example.app"; null when
     * the intent has no data.
     */
    private String extractPackageName(Intent intent) {
        Uri data = intent.getData();
        return data != null ? data.getSchemeSpecificPart() : null;
    }

    private void onPackageRemoved(Intent intent) {
        try {
            if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                String packageName = extractPackageName(intent);
                // EXTRA_REPLACING true means the package is being reinstalled over itself, so it
                // is reported as an upgrade rather than an uninstall.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger2.debug(TAG, "app event uninstalled %s", packageName);
                    runtime.sendEvent("e_app_uninstall", 0, packageName);
                } else {
                    Logger2.debug(TAG, "app event upgrade %s", packageName);
                    runtime.sendEvent("e_app_upgrade", 0, packageName);
                }
            }
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, e, "on receive package removed exception.");
        }
    }

    /**
     * Returns false instead of throwing, so start can skip installation when the native proxy
     * cannot take the context.
     */
    private boolean prepareIdm(Context context) {
        try {
            RuntimeProxyJni.setContext(context);
            return true;
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, e, "prepare IDM RuntimeProxyJni fail!!!");
            return false;
        }
    }

    private void registerPackageReceiver(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        new PackageRemovedReceiver(application, this)
                .register(application, filter, Context.RECEIVER_EXPORTED);
    }

    void start(Application application) {
        if (!RuntimeChecker.isDrariRoRuntime(application)) {
            return;
        }

        if (!(application instanceof RuntimeConfig)) {
            throw new IllegalStateException("Application need implements DrariRoRuntimeConfiguration.");
        }

        // Check nearline device discovery is enable or disable.
        boolean disable = ((RuntimeConfig) application).isEnabled();

        // 1 and 2 are PackageManager's COMPONENT_ENABLED_STATE_ENABLED and
        // COMPONENT_ENABLED_STATE_DISABLED; DONT_KILL_APP keeps the process alive while the
        // provider's state changes.
        int state = disable ? 2 : 1;
        application.getPackageManager().setComponentEnabledSetting(
                new ComponentName(application, DataContentProvider.class),
                state, PackageManager.DONT_KILL_APP);
        Logger2.warn(TAG, "set DataContentProvider enable %s", !disable);

        // When the flag is true the provider is disabled above and neither IDM nor the runtime is
        // started.
        if (disable) {
            Logger2.error(TAG, "Not enable discovery nearby device, skip init IDM and native runtime.");
            return;
        }

        Logger2.info(TAG, "start install drariro runtime");
        if (prepareIdm(application)) {
            try {
                // Throwable is caught so errors from native code or the null device id check do
                // not escape start.
                installRuntime(application);
            } catch (Throwable t) {
                Logger2.errorWithCause(TAG, t, "install drariro runtime fail");
            }
        } else {
            Logger2.error(TAG, "prepare IDM fail, skip install drariro runtime.");
        }
    }

    /**
     * Keeps the runtime's sentry service bound; the sentry rebinds whenever the binding drops.
     */
    void startRuntimeGuard(Application application) {
        new DrariRoRuntimeSentry(application).startDrariRoRuntimeSentry();
    }

    void onAccountChanged(Application application) {
        // Before installation nothing is sent and accountState stays untouched, so the first call
        // after install still reports.
        if (runtime == null) {
            return;
        }
        // The class lock serialises concurrent callers so the check of accountState and its update
        // happen as one step.
        synchronized (RuntimeNativeCoreComponent2.class) {
            int miAccount = AccountHelper.getInstance(application).getMiAccount() != null ? 1 : 2;
            Logger2.debug(TAG, "account %s, %s notify to native", miAccount == 1 ? "add" : "remove", accountState != miAccount ? "succ" : "skip");
            // Only a change is forwarded: two account-present calls in a row send 1 once.
            // Safely.accept wraps the native call, and accountState is updated once that call
            // returns.
            if (accountState != miAccount) {
                Safely.accept(miAccount, runtime::onAccountPostChange);
                accountState = miAccount;
            }
        }
    }

    /**
     * Expects a Bundle with "evt" (required event name), "flags" (int, default 0) and "dat"
     * (optional string), e.g. evt="e_x", no flags, dat absent sends ("e_x", 0, null).
     */
    void sendEvent(Bundle bundle) {
        // A local copy is used so both checks and the final call see the same instance.
        DrariRoRuntimeContextNative runtime = this.runtime;
        if ((runtime == null) || !runtime.isInstalled()) {
            Logger2.warn(TAG, "runtime sendEvent: drariro runtime core not install");
            return;
        }
        if (bundle == null) {
            Logger2.warn(TAG, "runtime sendEvent: send event but bundle is null");
            return;
        }
        String key = bundle.getString("evt");
        int flags = bundle.getInt("flags", 0);
        String data = bundle.getString("dat", null);
        if (key == null) {
            Logger2.warn(TAG, "runtime sendEvent: send event but event is null");
            return;
        }
        runtime.sendEvent(key, flags, data);
    }

}
