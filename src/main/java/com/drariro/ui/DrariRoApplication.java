/*
 * Sets up the application differently for each process. onCreate stores the static context,
 * enables crash reporting and publishes capability flags read from manifest meta-data. It then
 * branches on the process name: the bare package, ":ui", ":provider", ":presentation", or anything
 * else. The main process registers two receivers and an invisible-mode listener, hands itself to
 * waiters on AppState's lock and starts a background StartupTask; onTerminate undoes the receivers
 * and listener only in that same process. getDataDir returns a device identifier for the runtime,
 * and a forced session removal restarts the team upgrade manager.
 */
package com.drariro.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.base.utils.SignatureUtil;
import com.drariro.kit.DumpAppInfoScheduler;
import com.drariro.kit.DrariRoKitComponentConfig$ComponentConfiguration;
import com.drariro.kit.session.ForcedRemovalListener;
import com.drariro.runtime.DrariRoRuntimeComponentConfig$ComponentConfiguration;
import com.drariro.runtime.RuntimeConfig;
import com.drariro.service.R;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.drariro.ui.receiver.DrariRoUiReceiver;
import com.drariro.data.sp.PrefWrapper;
import com.drariro.util.CommonUtil2;
import com.drariro.util.ZendaVan.ZendaVanCallback;
import com.drariro.util.DrariRoLockManager;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdk;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.PrivacyUtils2;
import com.drariro.util.ProcessUtils;
import com.drariro.util.ResourceLockHelper2;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadPoolHelper;
import com.miui.circulate.world.CirculateWorldComponent;
import com.miui.circulate.world.WorldRuntime;
import com.miui.circulate.world.utils.HashUtils;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastAdmin;
import com.miui.wifidisplay.MiracastReceiver;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import crash.CrashReporter;
import app.global.AppState;
import app.zenleren.ZenleRenController;
import app.drariro.DrariRoClientImpl;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import zendavan.ZendaVanAdmin;
import resource.RuleUpdater;
import session.DeviceLevelUtil;
import tracking2.TrackerManager;

import dagger.hilt.android.HiltAndroidApp;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.logging.LogManager;

import miui.util.FeatureParser;

import miuix.arch.component.AppCallbackMediator;
import miuix.arch.component.AppComponentManagerConfig;
import miuix.autodensity.AutoDensityConfig;

@HiltAndroidApp
@AppComponentManagerConfig(
  domain = "service.drariro.com",
  subComponentManagerConfig = {
    DrariRoKitComponentConfig$ComponentConfiguration.class,
    DrariRoRuntimeComponentConfig$ComponentConfiguration.class
  }
)
public class DrariRoApplication extends ComponentApplication implements RuntimeConfig, ForcedRemovalListener
{
	private DrariRoUiReceiver uiReceiver;
	private MiracastReceiver miracastReceiver;
	private Locale locale;
	// Set in onCreate and null before it runs; both static getters return this same value.
	private static Context appContext;

	public static Context getAppContext()
	{
		return appContext;
	}

	public static Context getSharedAppContext()
	{
		return appContext;
	}
	
	private void initCrashLogging()
	{
		CrashReporter.setEnabled(true);
		// The callback logs only the log path, not the detail string.
		CrashReporter.setCrashCallback((logPath, detail) -> DrariRoApplication.logCrash(logPath, detail));
	}

	private void createOneTrackInstance()
	{
		Configuration config = new Configuration.Builder()
		.setAppId("YOUR_ONETRACK_APP_ID")
		.setMode(OneTrack.Mode.APP)
		.setExceptionCatcherEnable(true)
		.build();
		OneTrack.createInstance(this, config);
	}

	private static void logCrash(String logPath, String detail)
	{
		DrariRoLog.logErrorWithTag("ML::DrariRoApplication", "onCrash: logPath=" + logPath);
	}

	private static void cleanupLogs()
	{
		SystemUtils2.setIndependentAudio(null, false);
	}

	private void onCreateMainProcess(Context context)
	{
		DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "onCreateMainProcess");
		// Runs on the thread pool so it does not hold up process start.
		ThreadPoolHelper.execute(() -> DrariRoApplication.cleanupLogs());
		
		try {
			// Writing a global setting throws SecurityException without the needed permission, so
			// a failure is logged and startup continues.
			Settings.Global.putInt(context.getContentResolver(), "mirror_switch", 0);
		} catch (Exception ex) {
			DrariRoLog.logErrorWithThrowable("ML::DrariRoApplication", "onCreateMainProcess: write setting", ex);
		}

		// Privacy state and its observer exist only on international builds; onTerminate
		// unregisters under the same check.
		if (MiuiSdkHelper.isInternationalBuild()) {
			PrivacyUtils2.loadPrivacyState(appContext);
			PrivacyUtils2.registerUserExperienceObserver(appContext);
		}
		
		TrackerManager.getInstance().init(appContext);

		// The log uploader's init: its push receiver waits under this lock for the application.
		AppState.lock.lock();
		try {
			// Setting the field and signalling under the lock means a woken waiter that rechecks
			// AppState.app sees this instance; the finally block guarantees the lock is released.
			AppState.app = this;
			AppState.condition.signalAll();
		} finally {
			AppState.lock.unlock();
		}
		
		uiReceiver = new DrariRoUiReceiver();
		IntentFilter uiFilter = new IntentFilter();
		uiFilter.addAction("com.xiaomi.melmeza.client.action.DISCONNECT_WIFIDISPLAY");
		// Registered as exported so the disconnect action sent by other apps is delivered.
		registerReceiver(uiReceiver, uiFilter, Context.RECEIVER_EXPORTED);
		
		// Recorded only here in the main process; onConfigurationChanged returns early in the
		// other processes, so it never reads a null locale.
		locale = Locale.getDefault();
		
		miracastReceiver = new MiracastReceiver();
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
		registerReceiver(miracastReceiver, wifiFilter);
		
		ZendaVanAdmin zendaVanAdmin = ZendaVanAdmin.getInstance();
		zendaVanAdmin.addListener(new ZendaVanCallback() {
			@Override
			public void onZendaVanStatusChanged(boolean enabled) {
				// Only a switch to enabled is acted on; disabling does nothing.
				if (!enabled) {
					return;
				}
				// Any active cast session is ended when invisible mode is switched on
				if (MiracastAdmin.getInstance().isDisplayConnected()
						|| MiracastAdmin.getInstance().isDisplayConnecting()
						|| MelmeZaAdmin.getInstance().isConnected()
						|| ZenleRenController.getInstance().isCasting()) {
					// The user is told, then every kind of session is disconnected, with the
					// invisible-mode settings key passed to disconnectDevice.
					Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.toast_invisible_mode1, Toast.LENGTH_SHORT).show();
					CommonUtil2.disconnectDevice("settings.secure.invisible_mode");
				}
			}
		});
		
		DumpAppInfoScheduler scheduler = new DumpAppInfoScheduler();
		StartupTask startupTask = new StartupTask();
		// Privacy report retries and the rule update run off the main thread.
		startupTask.execute(new Void[0]);
	}

	private void initPresentationProcess(Application presentationApp)
	{
		// The presentation module is only reachable through reflection
		try {
			Class<?> cls = Class.forName("com.miui.circulate.presentation.App");
			Method getInstance = cls.getMethod("getInstance");
			// getInstance is invoked with a null receiver, so it is static; onApplicationCreate
			// then runs on the returned instance with this application.
			cls.getMethod("onApplicationCreate", Application.class).invoke(getInstance.invoke(null), presentationApp);
		} catch (Exception e) {
			// Any failure, including a missing class, is logged by message only, and process start
			// continues.
			String msg = e.getMessage();
			DrariRoLog.logErrorWithTag("ML::DrariRoApplication", msg);
		}
	}

	private void onCreateUiProcess(Context context)
	{
		DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "onCreateUIProcess");
		WorldRuntime.INSTANCE.init(context);
		CirculateWorldComponent.INSTANCE.onApplicationCreate(context);
	}

	@Override
	public int getVersion()
	{
		// Tablets report 9, all other devices report 1.
		return MiuiSdkHelper.isTablet() ? 9 : 1;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		AppCallbackMediator.d(this);
	}

	@Override
	public String getDataDir(Application app)
	{
		// Order of preference: the trusted-device id with "#lyra" appended, for example "abc"
		// becomes "abc#lyra"; if there is no local device info, the hex of an MD5 digest of the
		// OAID; if the OAID is null too, the hashed internal id.
		TrustedDeviceInfo deviceInfo = NetworkingManager.getInstance(app).getLocalDeviceInfo();
		if (deviceInfo != null) {
			DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "getDeviceId: from lyra");
			return deviceInfo.getDeviceId() + "#lyra";
		} else {
			String oaid = MiuiSdk.getOAID(app);
			if (oaid != null) {
				DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "DrariRoRuntime init, get deviceId use MD5(OAID)");
				byte[] md5Hash = HashUtils.digest(oaid, "MD5");
				// Hex encoding of the 16-byte MD5 digest, so the raw OAID is never returned.
				return SignatureUtil.toHex(md5Hash);
			} else {
				DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "DrariRoRuntime init, get deviceId use internal uuid");
				return CommonUtil2.getHashedDeviceId();
			}
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration config)
	{
		super.onConfigurationChanged(config);
		
		String currentProcess = ProcessUtils.getProcessName(appContext);
		// Only the main process broadcasts orientation changes and tracks the locale, matching
		// where the locale field is set.
		if (!getPackageName().equals(currentProcess)) {
			return;
		}
		
		Intent orientationIntent = new Intent("com.drariro.service.orientation.changed");
		// Limiting the intent to this package keeps the broadcast inside the app's own receivers.
		orientationIntent.setPackage(getPackageName());
		sendBroadcast(orientationIntent);
		
		// The stored locale is replaced when either language or country differs; for example,
		// en_US to en_GB changes the country, so it is updated.
		if (!TextUtils.equals(locale.getLanguage(), config.locale.getLanguage()) || 
			!TextUtils.equals(locale.getCountry(), config.locale.getCountry())) {
			locale = config.locale;
		}
	}

	@Override
	public void onCreate()
	{
		// Runs member injection from ComponentApplication before anything below.
		super.onCreate();
		// Assigned before any step that calls getAppContext, including the privacy calls and the
		// StartupTask.
		appContext = this;
		
		initCrashLogging();
		
		DrariRoClientImpl.serviceVersion = 170020300;
		// Both flags come from manifest meta-data and are read in every process, before the
		// process branch.
		DrariRoClientImpl.serviceSupportsCast = ProcessUtils.readMetaDataBoolean(appContext, "miui.supportMelmeZaScanner");
		DrariRoClientImpl.serviceSupportsDiscovery = ProcessUtils.readMetaDataBoolean(appContext, "miui.supportMirrorAbility");
		
		AutoDensityConfig.init(this);
		
		String currentProcess = ProcessUtils.getProcessName(appContext);
		String packageName = getPackageName();
		DrariRoLog.logInfoWithTag("ML::DrariRoApplication", currentProcess + ":" + android.os.Process.myPid() + " onCreate");
		
		DeviceLevelUtil.setContext(this);
		
		// The process name picks the setup path: the bare package name is the main process, and
		// the ":ui", ":provider" and ":presentation" suffixes each get their own branch.
		if (TextUtils.equals(packageName, currentProcess)) {
			onCreateMainProcess(this);
		} else if (TextUtils.equals(packageName + ":ui", currentProcess)) {
			onCreateUiProcess(this);
		} else if (TextUtils.equals(packageName + ":provider", currentProcess)) {
			// The provider process does no setup, so no SharedPreferences access starts there.
			DrariRoLog.logWarn("ML::DrariRoApplication", "provider process skip onCreate\uff0cforbidden SharePrefence API");
		} else if (TextUtils.equals(packageName + ":presentation", currentProcess)) {
			initPresentationProcess(this);
		} else {
			DrariRoLog.logInfoWithTag("ML::DrariRoApplication", "skip onCreate other process, p:" + currentProcess);
			// Any process not matched above creates only the OneTrack instance.
			createOneTrackInstance();
		}
		
		// These two calls run in every process, after the per-process setup.
		AppCallbackMediator.m();
		MiVirtualCameraServiceApp.init(this);
	}

	@Override
	public void onForceRemovedFromSession(String deviceId, int cause)
	{
		DrariRoLog.logDebug("new_drariro_teamupgrade", "onForceRemovedFromSession: " + deviceId + ", cause=" + cause);
		TeamUpgradeManager.Companion.getInstance(this).restart();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		
		String currentProcess = ProcessUtils.getProcessName(appContext);
		DrariRoLog.logInfoWithTag("ML::DrariRoApplication", currentProcess + ":" + android.os.Process.myPid() + " onTerminate");
		
		// Receivers and the listener were registered only in the main process; unregistering a
		// receiver that was never registered throws IllegalArgumentException, so other processes
		// stop here.
		if (!getPackageName().equals(currentProcess)) {
			return;
		}
		
		unregisterReceiver(uiReceiver);
		unregisterReceiver(miracastReceiver);
		ZendaVanAdmin.getInstance().unregister();
		
		if (MiuiSdkHelper.isInternationalBuild()) {
			PrivacyUtils2.unregisterUserExperienceObserver(appContext);
		}
		
		ResourceLockHelper2.getInstance().releaseInBackground();
		DrariRoLockManager.getInstance().releaseAsync();
	}
	
	// Static nested, so it holds no reference to the application and reaches the context through
	// getAppContext.
	private static class StartupTask extends AsyncTask<Void, Void, Void> {
		
		private void checkFeatureFlags() {
			try {
				// The results are discarded. LinkageError is caught along with Exception, so a
				// missing or incompatible FeatureParser class is logged instead of ending the
				// task.
				FeatureParser.getBoolean("support_melmeza_cast_privacy", false);
				FeatureParser.getString("vendor");
			} catch (Exception | LinkageError e) {
				DrariRoLog.logErrorWithTag("ML::DrariRoApplication", "catch FeatureParser error: " + e.getMessage());
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Clears java.util.logging configuration, removing handlers from all loggers.
			LogManager.getLogManager().reset();
			checkFeatureFlags();
			
			if (MiuiSdkHelper.isInternationalBuild()) {
				long agreeTime = PrefWrapper.getPrivacyAgreeTime(getAppContext());
				long agreeReportTime = PrefWrapper.getPrivacyAgreeReportTime(getAppContext());
				long revokeTime = PrefWrapper.getPrivacyRevokeTime(getAppContext());
				long revokeReportTime = PrefWrapper.getPrivacyRevokeReportTime(getAppContext());
				
				DrariRoLog.logRemote("ML::DrariRoApplication", 
					"privacy operate: agree=" + agreeTime + 
					", agreeReport=" + agreeReportTime + 
					", revoke=" + revokeTime + 
					", revokeReport=" + revokeReportTime);
				
				// A report is retried when the stored action is newer than its last report; for
				// example, agree 2000 and report 1000 triggers a retry, while equal times do not.
				if (agreeTime > agreeReportTime) {
					DrariRoLog.logRemote("ML::DrariRoApplication", "retry reportPrivacyAgree");
					PrivacyUtils2.reportPrivacyAgree(getAppContext());
				}
				
				if (revokeTime > revokeReportTime) {
					DrariRoLog.logRemote("ML::DrariRoApplication", "retry reportPrivacyRevoke");
					PrivacyUtils2.reportPrivacyRevoke(getAppContext());
				}
			} else {
				// On non-international builds this branch only obtains the lock manager instance.
				DrariRoLockManager.getInstance();
			}
			
			// The default rules are updated on both branches.
			RuleUpdater.updateDefaultRules(getAppContext());
			return null;
		}
	}
}
