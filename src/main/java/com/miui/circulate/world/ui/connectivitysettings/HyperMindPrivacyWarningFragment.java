/*
 * Screen for revoking the HyperMind privacy consent. The retract button only shows a toast until
 * the read checkbox is ticked; after that it shows a dialog and sends updateSwitch through
 * hmManager. switchUpdateListener receives the result and dismisses the dialog. On code 0 it
 * clears three local flags and asks the helper to remove the stored data, then finishes the
 * activity. hmManager is initialised and the listener added in onViewCreated, and both are undone
 * in onDestroy.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.drariro.hmindlib.HMindNetHelper;
import com.drariro.hmindlib.RemovePrivacyDataCallback;
import com.drariro.hmindlib.SwitchUpdateListener;
import com.miui.circulate.world.R;
import com.xiaomi.hmind2.entity.HMindOperationResultEntity;

import privacy.PrivacyHelper;

import miuix.appcompat.app.z_2;

import com.miui.circulate.log.Logger;

import miuix.internal.util.m_2;

public class HyperMindPrivacyWarningFragment extends Fragment {
    private static final String TAG = "HyperMindPrivacyWarningFragment";

    private final HMindNetHelper hmManager = new HMindNetHelper();

    private TextView warningContent;
    private CheckBox haveReadCheckBox;
    private TextView haveReadContent;
    private Button giveUpButton;
    private Button retractionButton;
    /**
     * Null until the first accepted retract tap, which is why the listener checks it before
     * dismissing.
     */
    private z_2 revokingDialog;

    /**
     * Receives the result of the updateSwitch call in revokePrivacyData. The dialog is dismissed on
     * every outcome, including a null result.
     */
    SwitchUpdateListener switchUpdateListener = new SwitchUpdateListener() {
        @Override
        public void onDataSwitchUpdate(HMindOperationResultEntity t) {
            Logger.debug(TAG, "dataSwitchUpdate");
            if (revokingDialog != null) {
                revokingDialog.dismiss();
            }

            // With a null result the method returns here, so the activity stays open and the user
            // can tap retract again.
            if (t == null) {
                Toast.makeText(getContext(), R.string.privacy_action_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            int realCode = t.getCode();
            Logger.info(TAG, "dataSwitchUpdate code: " + realCode);
            // Any non-zero code counts as failure: the local flags keep their values, but the
            // activity is still finished below.
            if (realCode != 0) {
                Toast.makeText(getContext(), R.string.privacy_action_failed, Toast.LENGTH_SHORT).show();
            } else {
                // Local flags are cleared before data removal is requested, so the settings screen
                // shows the switch off on its next onResume whatever the removal result.
                PrivacyHelper.setHyperMindEnabled(getActivity(), false);
                PrivacyHelper.setPrivacyAgreed(getActivity(), false);
                PrivacyHelper.setHabitEnabled(getActivity(), false);

                // Taken now because the toast is posted after this activity is finished at the end
                // of the method.
                final Context appContext = getActivity().getApplicationContext();
                hmManager.removePrivacyData(new RemovePrivacyDataCallback() {
                    @Override
                    public void onResult(int code, @NonNull String message) {
                        Logger.info(TAG, "removePrivacyData code : " + code + " message : " + message);
                        // The result arrives off the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Code 0 from removePrivacyData is reported as success, any other
                                // code as failure.
                                if (code == 0) {
                                    Toast.makeText(appContext, R.string.privacy_revoke_succeed, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, R.string.privacy_action_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
            getActivity().finish();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hyper_mind_privacy_warning, null);
    }

    /**
     * The outcome is not returned here; it is delivered to switchUpdateListener, which must
     * already be registered, as done in onViewCreated.
     */
    public void revokePrivacyData(Context context) {
        hmManager.updateSwitch(false, "hmind", true);
    }

    /**
     * Moves the status-bar inset into the top padding and keeps the current left, right and bottom
     * padding. It returns the insets unchanged, so later handlers still see them.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets, m_2.d_2 initialPadding) {
        androidx.core.graphics.Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
        view.setPadding(view.getPaddingLeft(), systemBars.top, view.getPaddingRight(), view.getPaddingBottom());
        return windowInsets;
    }

    private void initViews(View view) {
        m_2.a(view.findViewById(R.id.scroll_view_privacy_warning),
                HyperMindPrivacyWarningFragment::applyWindowInsets);

        warningContent = (TextView) view.findViewById(R.id.warning_content);
        haveReadCheckBox = (CheckBox) view.findViewById(R.id.have_read);
        haveReadContent = (TextView) view.findViewById(R.id.have_read_content);
        giveUpButton = (Button) view.findViewById(R.id.give_up_retraction);
        retractionButton = (Button) view.findViewById(R.id.retraction_and_exit);

        giveUpButton.setOnClickListener(this::onGiveUpClicked);
        retractionButton.setOnClickListener(this::onRetractClicked);

        // Both texts are format strings, and their placeholders must fit the arguments given here
        // (three numbers, then one string), or String.format throws
        // MissingFormatArgumentException.
        warningContent.setText(String.format(getContext().getString(R.string.hm_privacy_revoke_agree_detail_content), 1, 2, 3));
        haveReadContent.setText(Html.fromHtml(String.format(
                getContext().getString(R.string.hm_privacy_phone_read_theme_privacy_policy), ""), Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Builds a new dialog on each call and overwrites revokingDialog, so the listener only
     * dismisses the latest one.
     */
    private void showRevokingDialog() {
        revokingDialog = new z_2(getContext(), R.style.AlertDialog_Theme_DayNight);
        revokingDialog.E(getContext().getString(R.string.privacy_revoking_warning));
        revokingDialog.S(100);
        revokingDialog.setCancelable(true);
        revokingDialog.V(0);
        revokingDialog.setOnShowListener(this::onDialogShow);
        revokingDialog.show();
    }

    private void onDialogShow(DialogInterface dialog) {
        revokingDialog.T(50);
    }

    /**
     * Leaves without revoking anything; finishing the activity ends this fragment too, which runs
     * onDestroy and releases hmManager.
     */
    private void onGiveUpClicked(View view) {
        getActivity().finish();
    }

    private void onRetractClicked(View view) {
        // The checkbox is the only gate before revocation; while it is unticked, a toast asks the
        // user to read the statement.
        if (!haveReadCheckBox.isChecked()) {
            Toast.makeText(getContext(), R.string.privacy_read_statement, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown before the request so that the listener can find it and dismiss
            // it when the result comes back.
            showRevokingDialog();
            revokePrivacyData(getContext());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        try {
            // A failing init is only logged; the listener is still registered below, and a retract
            // tap still sends the request.
            hmManager.init(getActivity().getApplicationContext());
        } catch (Exception e) {
            Logger.error(TAG, "initHMNet error", e);
        }
        hmManager.addSwitchUpdateListener(switchUpdateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener added in onViewCreated is removed before the helper is released.
        hmManager.removeSwitchUpdateListener(switchUpdateListener);
        hmManager.release(TAG);
    }
}
