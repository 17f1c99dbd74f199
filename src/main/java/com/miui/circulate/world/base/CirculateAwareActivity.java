/*
 * Activity base for pages that need the circulate service. onCreate first checks that
 * interconnection privacy is accepted. If it is not, CtaNavigator opens the consent screen and the
 * page finishes. If it is, international builds also check permissions, and the service is then
 * requested with sourceName as its tag. Discovery callbacks write found and connected sessions
 * into the injected CirculateStateHolder. Both injected fields are set through
 * CirculateHiltActivity's context listener, which runs inside super.onCreate, so they are ready
 * before this class uses them.
 */
package com.miui.circulate.world.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.service.CirculateSession;
import app.service.ConnectDialogs;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import app.service.ServiceDiscovery;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;
import com.miui.circulate.world.permission.global.PermissionActivity;
import com.miui.circulate.world.permission.global.RequirePermissionActivity;
import com.miui.circulate.world.service.FlagLists;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

import dagger.hilt.android.AndroidEntryPoint;

import java.lang.ref.WeakReference;

import session.DeviceLevelUtil;
import session.MiuiBuildUtil;

@AndroidEntryPoint
public abstract class CirculateAwareActivity extends CirculateHiltActivity {
    /**
     * Package-private so that CirculateAwareMembersInjector can assign it.
     */
    ServiceDiscovery circulateFramework;
    CirculateStateHolder circulateState;
    private final String sourceName;
    /**
     * Set only by checkConnectivity and never reset to false.
     */
    private boolean connectivityOk = false;
    private final ConnectDialogs navigator = new CtaNavigator();

    /**
     * Holds the activity weakly so a registered listener does not keep it alive; each callback
     * does nothing once it has been collected.
     */
    public static class CirculateAwareCallback implements DiscoveryListener2 {
        private final WeakReference activityRef;

        CirculateAwareCallback(CirculateAwareActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onDeviceAdded(CirculateSession device) {
            if (activityRef.get() != null) {
                CirculateAwareActivity activity = ((CirculateAwareActivity) activityRef.get());
                CirculateLog.logDebug("CirculateAwareFragment", "onDisconnected " + activity.sourceName);
            }
        }

        @Override
        public void onDeviceRemoved(CirculateSession device) {
            if (activityRef.get() != null) {
                CirculateAwareActivity activity = ((CirculateAwareActivity) activityRef.get());
                CirculateLog.logDebug("CirculateAwareFragment", "onConnected " + activity.sourceName);
                activity.circulateState.postConnected(device);
                activity.circulateState.getDeviceRepository().initService();
            }
        }

        @Override
        public void onDeviceFound(CirculateSession device) {
            DiscoveryListener2.super.onDeviceFound(device);
            if (activityRef.get() != null) {
                ((CirculateAwareActivity) activityRef.get())
                    .circulateState.postConnecting(device);
            }
        }

        @Override
        public void onError(Throwable e) {
            CirculateLog.logError("CirculateAwareFragment", "onError", e);
            if (activityRef.get() != null) {
                ((CirculateAwareActivity) activityRef.get()).finish();
                Toast.makeText((Context) activityRef.get(),
                        R.string.err_toast_msg_retry_later, 0)
                        .show();
            }
        }
    }

    /**
     * Built while fields initialise, so it holds this instance from construction on.
     */
    private final DiscoveryListener2 circulateCallback = new CirculateAwareCallback(this);

    public CirculateAwareActivity(String sourceName) {
        super(sourceName);
        this.sourceName = sourceName;
    }

    /**
     * Requires circulateFramework to be injected already. The request is tagged with sourceName
     * and carries the extended protocol flags.
     */
    private void bindCirculateFramework() {
        CirculateLog.logDebug("CirculateAwareFragment", "bindCirculateFramework");
        ServiceDescriptor serviceDesc = new ServiceDescriptor.Builder()
                .setTag2(sourceName)
                .setProtocols2(FlagLists.getExtendedFlags())
                .build();
        circulateFramework.requestService(serviceDesc, circulateCallback);
    }

    /**
     * "drariro" is not the source CtaNavigator matches for copying extras, so the consent screen
     * starts without this page's extras.
     */
    private void checkConnectivity() {
        if (!ConnectivityHelper.isInterconnectionPrivacyAccepted(this)) {
            navigator.showConnectDialog(this, "drariro");
            finish();
        } else {
            connectivityOk = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkConnectivity();
        // Stops here when privacy is not accepted, so neither the permission check nor the binding
        // runs.
        if (!connectivityOk) return;
        if (MiuiBuildUtil.isInternationalBuild) {
            PermissionActivity.checkPermission(
                    this,
                    DeviceLevelUtil.requiredPermissions,
                    new PermissionActivity.PermissionResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            CirculateLog.logDebug("CirculateAwareFragment", "onResult granted =" + granted);
                            if (!granted) {
                                showPermissionDialog();
                            }
                        }
                    });
        }
        // Runs whatever the permission result is; a denial only opens the permission screen.
        bindCirculateFramework();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionActivity.sPendingCallbacks.clear();
        circulateFramework.addListener(circulateCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checked again for each new intent, so the page can finish here if consent has since been
        // withdrawn.
        checkConnectivity();
    }

    private void showPermissionDialog() {
        CirculateLog.logDebug("CirculateAwareFragment", "showPermissionDialog");
        RequirePermissionActivity.launch(this);
    }
}
