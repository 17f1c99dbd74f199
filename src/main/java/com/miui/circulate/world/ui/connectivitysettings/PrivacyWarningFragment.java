/*
 * The final revoke-confirmation page. The user must tick a "have read" checkbox before revoking. A
 * confirmed revoke resets several system settings values, broadcasts to each package in the share
 * list, clears local switch state and stored share switches, and finally wipes this app's data. A
 * SettingDataController is created in onCreate and released in onDestroy, and the retract handler
 * depends on it being live. Give up simply finishes the activity.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.circulate.world.R;

import app.devicesettings.SettingDataController;
import circulate.logutil.CirculateLog;

import java.util.List;

import miuix.appcompat.app.Fragment;
import miuix.internal.util.m_2;

public class PrivacyWarningFragment extends Fragment {
    private TextView warningContent;
    private CheckBox haveReadCheckBox;
    private TextView haveReadContent;
    private Button giveUpButton;
    private Button retractionButton;
    private SettingDataController sessionHelper;

    /**
     * Public and static so the revoke can run from any context; writing Settings.Global and
     * Settings.Secure needs the matching system permission.
     */
    public static void revokePrivacySettings(Context context) {
        // 撤回隐私条款
        Settings.Global.putInt(context.getContentResolver(), "VTCAMERA_CAMERA_STATUS", -1);
        Settings.Secure.putInt(context.getContentResolver(), "settings_key_interconnection_privacy_state", 0);
        Settings.Secure.putInt(context.getContentResolver(), "screen_project_private_on", 1);
        Settings.Secure.putInt(context.getContentResolver(), "pref_key_connectivity_service_state", 0);
        // Writing null removes the stored value.
        Settings.Secure.putString(context.getContentResolver(), "settings_key_interconnection_privacy_user_log", null);
        // 通知相关应用隐私已撤回
        List<String> packageList = ConnectivityHelper.getSharePackageList(context);
        // Each broadcast names one package, and only receivers holding the given permission get
        // it; an empty list sends nothing.
        for (String p : packageList) {
            CirculateLog.logDebug("PrivacyWarningFragment", "broadcast package:" + p);
            Intent intent = new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY");
            intent.setPackage(p);
            context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
        }
    }

    private static void clearAppData(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Android's clearApplicationUserData wipes this app's data and stops its process, so it
        // must be the last step of a revoke.
        am.clearApplicationUserData();
    }

    private void initViews(View view) {
        // applyInsetsPadding is registered through m_2.a on the scroll view.
        m_2.a(view.findViewById(R.id.scroll_view_privacy_warning), PrivacyWarningFragment::applyInsetsPadding);
        warningContent = view.findViewById(R.id.warning_content);
        haveReadCheckBox = view.findViewById(R.id.have_read);
        haveReadContent = view.findViewById(R.id.have_read_content);
        giveUpButton = view.findViewById(R.id.give_up_retraction);
        giveUpButton.setOnClickListener(this::onGiveUpClick);
        retractionButton = view.findViewById(R.id.retraction_and_exit);
        retractionButton.setOnClickListener(this::onRetractClick);
        ViewCompat.setOnApplyWindowInsetsListener(retractionButton, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets imeBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();
                // Same margin rule as PrivacyNotifyFragment: bottom margin = system bars bottom
                // inset + privacy_page_margin_bottom.
                int bottomMargin = (int) getResources().getDimension(R.dimen.privacy_page_margin_bottom);
                layoutParams.bottomMargin = imeBar.bottom + bottomMargin;
                v.setLayoutParams(layoutParams);
                return WindowInsetsCompat.CONSUMED;
            }
        });

        // The detail string's three format placeholders are filled with the numbers 1, 2 and 3.
        warningContent.setText(String.format(getContext().getString(R.string.privacy_revoke_agree_detail_content), 1, 2, 3));
        // The read-statement string is given an empty format argument and then parsed as HTML; the
        // checkbox reuses that text so screen readers announce it.
        haveReadContent.setText(Html.fromHtml(String.format(getContext().getString(R.string.privacy_phone_read_theme_privacy_policy), "")));
        haveReadCheckBox.setContentDescription(haveReadContent.getText());
    }

    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets, m_2.d_2 listener) {
        Insets systemBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the top padding follows the system bar inset; the other sides keep their layout
        // values.
        v.setPadding(v.getPaddingLeft(), systemBar.top, v.getPaddingRight(), v.getPaddingBottom());
        // Returning the insets unconsumed lets them carry on to the scroll view's children.
        return insets;
    }

    private void onGiveUpClick(View v) {
        // Nothing is written on give up; the flow only closes and reports the choice.
        getActivity().finish();
        PrivacyTracker.reportRevokeConfirm(false);
    }

    private void onRetractClick(View v) {
        // Without the checkbox ticked, only a toast is shown and no setting is touched.
        if (!haveReadCheckBox.isChecked()) {
            Toast.makeText(getContext(), R.string.privacy_read_statement, Toast.LENGTH_SHORT).show();
            return;
        }
        revokePrivacySettings(getContext());
        // finish() only schedules closing, so getContext() still works for the steps that follow.
        getActivity().finish();
        Toast.makeText(getContext(), R.string.privacy_revoke_succeed, Toast.LENGTH_SHORT).show();
        PrivacyTracker.reportRevokeConfirm(true);
        // Local switch state and the controller's stored share switches are cleared before the
        // data wipe below ends the process.
        ConnectivityHelper.cleanSwitchState(getContext());
        ConnectivityHelper.removeShareSwitches(sessionHelper);
        clearAppData(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created per fragment; onRetractClick relies on it, so it must be set up before any
        // click.
        sessionHelper = new SettingDataController();
        sessionHelper.init(getContext());
    }

    @Override
    public void onDestroy() {
        // Releases the controller before the base class tears down.
        sessionHelper.unInit();
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_warning, null);
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Hides the action bar so the page has no title bar; the top inset padding on the scroll
        // view keeps content below the status bar.
        getActionBar().hide();
        initViews(view);
    }

}
