/*
 * Runs a consent dialog for other callers and routes the answer. The window is untouchable and
 * undimmed; on a fresh start it launches a system consent screen for result, picking the global or
 * local variant by build type. onActivityResult turns the returned code into agreement, handled by
 * dispatchCtaType, or refusal, handled by sendCtaResult. Both route by appName, the app_name extra
 * read in onCreate and replaced in onNewIntent. Routes answer through broadcasts, activity
 * results, started activities or services, or ctaHelper, and each intent they send carries
 * message_result_code and the app name.
 */
package com.miui.circulate.world;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import quasanix.api.SynergyLifecycle;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.PrivacyTracker;
import com.miui.circulate.world.utils.CtaUtils;

import dagger.hilt.android.AndroidEntryPoint;

import session.MiuiBuildUtil;

@AndroidEntryPoint
public class CtaActivity extends InjectableCtaBaseActivity {
    static final String REF = "CtaActivity";

    /**
     * Drives the onehop and app-circulate routes: start on agreement for onehop, resume with the
     * intent extras for app circulate, and attach on refusal for onehop.
     */
    SynergyLifecycle ctaHelper;
    /**
     * Routing key taken from the app_name extra; it is null when the request carried none, which
     * the routing methods check before switching on it.
     */
    String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirculateLog.logDebug(REF, "onCreate");
        // An untouchable window with zero dim amount keeps this activity from taking input or
        // darkening the screen while the dialog is up.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        getWindow().setDimAmount(0);
        appName = getAppName();
        // Skipped on recreation, because the dialog launched earlier still returns its result to
        // the new instance; launching again would open a second one.
        if (savedInstanceState == null) {
            showCtaDialog();
        }
    }

    private String getAppName() {
        // Read from the current intent on each call, so after onNewIntent's setIntent the outgoing
        // intents carry the new name.
        String appName = getIntent().getStringExtra("app_name");
        CirculateLog.logDebug(REF, "appName = " + appName);
        return appName;
    }

    private void sendMisBroadcast(int result) {
        CirculateLog.logDebug(REF, "sendBroadCastMis");
        Intent intent = new Intent("com.xiaomi.mis.Cta");
        intent.putExtra("message_result_code", result);
        intent.putExtra("app_name", getAppName());
        // setPackage limits delivery to receivers in that one package.
        intent.setPackage("com.xiaomi.mis");
        sendBroadcast(intent);
    }

    private void sendSettingsBroadcast(int result) {
        CirculateLog.logDebug(REF, "sendBroadSetting");
        Intent intent = new Intent("com.xiaomi.settings.Cta");
        intent.putExtra("message_result_code", result);
        intent.putExtra("app_name", getAppName());
        // Delivered only within this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void startDrariRoCast(int result) {
        CirculateLog.logDebug(REF, "startDrariRoCast");
        Intent intent = new Intent("com.drariro.cast.action.cta");
        intent.putExtra("message_result_code", result);
        intent.putExtra("app_name", getAppName());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void setCtaResult(int result) {
        CirculateLog.logDebug(REF, "setResult");
        Intent intent = new Intent();
        intent.putExtra("message_result_code", result);
        // Result code 201 carries the answer in the data extras; a later setResult in the same
        // pass replaces both, because setResult(int) clears the data.
        setResult(201, intent);
    }

    private void showSettingsPage(int result) {
        CirculateLog.logDebug(REF, "showSettingsPage");
        sendSettingsBroadcast(result);
        finish();
    }

    private void startAppCirculate(int result) {
        CirculateLog.logDebug(REF, "startAPPCirculate");
        setCtaResult(result);
        Bundle bundle = getIntent().getExtras();
        // Hands the original request extras to ctaHelper.resume after the result is set.
        ctaHelper.resume(this, bundle);
    }

    private void startCirculateWorld(int result) {
        CirculateLog.logDebug(REF, "startCirculateWorld");
        setCtaResult(result);
        // The result is set before CirculateWorldActivity starts; onActivityResult finishes this
        // activity after dispatch returns.
        startActivity(new Intent(this, CirculateWorldActivity.class));
    }

    private void startMelmeZaActivity() {
        try {
            Intent intent = new Intent("miui.intent.action.ACTIVITY_MELMEZA_DETAIL");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            CirculateLog.logWarning(REF, "startMelmeZaActivity activity not found");
        }
    }

    /**
     * Starts a fixed service component as a foreground service and forwards the _wifi_mac extra
     * and the app name; any exception from the start is logged instead of propagated.
     */
    private void startMelmeZaActivityByNfc() {
        Intent intent;
        String wifiMth = getIntent().getStringExtra("_wifi_mac");
        intent = new Intent();
        ComponentName componentName = new ComponentName("com.drariro.service",
                "com.miui.circulate.nfc.relay.NfcRelayService");
        intent.setComponent(componentName);
        intent.putExtra("_wifi_mac", wifiMth);
        intent.putExtra("app_name", getAppName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CirculateLog.logDebug(REF, "start startMelmeZaActivityByNfc");
        try {
            startForegroundService(intent);
        } catch (Exception e) {
            CirculateLog.logError(REF, "startMelmeZaActivityByNfc", e);
        }
    }

    private void startMirrorService() {
        CirculateLog.logDebug(REF, "startMirrorService");
        Bundle bundle = getIntent().getExtras();
        ctaHelper.start(this, bundle);
    }

    /**
     * result is 1 from the local dialog or 2 from the global one and is forwarded unchanged; for
     * example, agreement in the local dialog with appName "mis" broadcasts message_result_code 1.
     */
    private void dispatchCtaType(int result) {
        // These three settings calls run before appName is examined, so agreement enables them
        // even for a null or unknown name.
        ConnectivityHelper.enableInterconnectionPrivacy(this);
        ConnectivityHelper.setConnectionServiceEnabled(this, Boolean.TRUE);
        ConnectivityHelper.cleanSwitchState(this);
        // No appName: the device centre's own request (BaseActivity.showCta), which sets the
        // consent and checks again on RESULT_OK. Unknown names just finish.
        if (appName == null) {
            setResult(RESULT_OK);
            return;
        }
        // The null check above is required, because a switch on a null String throws
        // NullPointerException.
        switch (appName) {
            case "drariro":
                startCirculateWorld(result);
                break;
            case "drariroAppCirculate":
                startAppCirculate(result);
                break;
            case "drariroCast":
            case "drariroCastOther":
                startDrariRoCast(result);
                break;
            case "mis":
                sendMisBroadcast(result);
                break;
            case "drariroSettings":
                showSettingsPage(result);
                break;
            case "drariroOnehop":
                startMirrorService();
                break;
            case "AIActionAudioCast":
                finish();
                break;
            case "melmeza":
                startMelmeZaActivity();
                break;
            case "melmezaNfc":
                startMelmeZaActivityByNfc();
                break;
            default:
                finish();
                break;
        }
    }

    protected void showCtaDialog() {
        // The international build flag picks the global dialog; every other build gets the local
        // one.
        if (MiuiBuildUtil.isInternationalBuild) {
            showGlobalCtaDialog();
        } else {
            showLocalCtaDialog();
        }
    }

    protected void showGlobalCtaDialog() {
        CirculateLog.logDebug(REF, "requestGlobalCtaDialog");
        Intent intent = new Intent("miui.intent.action.PRIVACY_DECLARE");
        intent.putExtra("purpose", CtaUtils.getGlobalDescription(this));
        intent.putExtra("app_name", getResources().getString(R.string.circulate_cta_app_name));
        intent.putExtra("mandatory", true);
        intent.putExtra("style", 2);
        intent.putExtra("title", getResources().getString(R.string.circulate_cta_title_global));
        intent.putExtra("privacy_policy", ConnectivityHelper.getInterconnectionPrivacyUri().toString());
        intent.putExtra("user_agreement", ConnectivityHelper.getEulaUri().toString());
        intent.setPackage("com.miui.securitycenter");
        // Launched with request code 203 only when some activity resolves the intent; otherwise no
        // dialog opens and no result comes back.
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivityForResult(intent, 203);
        }
    }

    protected void showLocalCtaDialog() {
        CirculateLog.logDebug(REF, "requestLocalCtaDialog");
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("all_purpose", CtaUtils.getPhoneDescription(this));
        intent.putExtra("privacy_policy", ConnectivityHelper.getInterconnectionPrivacyUri().toString());
        intent.putExtra("runtime_perm", CtaUtils.getPermissions());
        intent.putExtra("app_name", getResources().getString(R.string.circulate_cta_app_name));
        intent.putExtra("no_privacy_declare", true);
        intent.putExtra("optional_perm_show", false);
        intent.putExtra("user_agreement", ConnectivityHelper.getEulaUri().toString());
        intent.putExtra("runtime_perm_desc", CtaUtils.getPermissionSubtitles(this));
        // The icon URI goes out as data with a read grant so the dialog can load it. This first
        // lookup runs before the package is set, and if nothing resolves the intent with that
        // data, the data is dropped so the dialog can still be found.
        Uri iconUri = CtaUtils.getIconUri(this);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(iconUri);
        if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent.setData(null);
        }
        intent.setPackage("com.miui.securitycenter");
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            // Request code 200 marks the local dialog when its result comes back.
            startActivityForResult(intent, 200);
        }
    }

    public void sendCtaResult(int result) {
        // setCtaResult first records 201 with extras; for a null appName, setResult(10) then
        // overrides it, leaving code 10 with no data.
        setCtaResult(result);
        // Decline path, always called with 0. Onehop hands back to ctaHelper, cast and mis callers
        // are notified, the device centre (no appName) gets 10, on which it closes, and other
        // names get only the activity result.
        if (appName == null) {
            setResult(10);
        } else if ("drariroOnehop".equals(appName)) {
            ctaHelper.attach(this);
            CirculateLog.logDebug(REF, "stopMirrorService");
        } else if ("drariroCast".equals(appName)
                || "drariroCastOther".equals(appName)) {
            startDrariRoCast(result);
        } else if ("mis".equals(appName)) {
            sendMisBroadcast(result);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);
        CirculateLog.logDebug(REF, reqCode + " , result : " + result);
        // Codes differ by dialog: for 200, 666 is refusal and 1 agreement; for 203, 1 is refusal
        // and 2 agreement. A -3 from either shows the dialog again, and any other code is ignored.
        switch (reqCode) {
            case 200:
                switch (result) {
                    case 666:
                        sendCtaResult(0);
                        // finish() only schedules the close, so the tracker report after it still
                        // runs in this call.
                        finish();
                        PrivacyTracker.reportAgreeClick(false);
                        break;
                    case 1:
                        dispatchCtaType(result);
                        finish();
                        PrivacyTracker.reportAgreeClick(true);
                        break;
                    case -3:
                        // Relaunches through showCtaDialog, which issues a fresh request with the
                        // same request code.
                        showCtaDialog();
                        break;
                    default:
                        break;
                }
                break;
            case 203:
                switch (result) {
                    case 1:
                        sendCtaResult(0);
                        finish();
                        PrivacyTracker.reportAgreeClick(false);
                        break;
                    case -3:
                        showCtaDialog();
                        break;
                    case 2:
                        dispatchCtaType(result);
                        finish();
                        PrivacyTracker.reportAgreeClick(true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CirculateLog.logDebug(REF, "onNewIntent");
        // A new request reuses this instance: its intent replaces the first one, so the answer is
        // routed with its appName and extras, and the dialog is shown again.
        setIntent(intent);
        appName = intent.getStringExtra("app_name");
        CirculateLog.logDebug(REF, "mAppName = " + appName);
        showCtaDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CirculateLog.logDebug(REF, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CirculateLog.logDebug(REF, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CirculateLog.logDebug(REF, "onRestart");
    }
}
