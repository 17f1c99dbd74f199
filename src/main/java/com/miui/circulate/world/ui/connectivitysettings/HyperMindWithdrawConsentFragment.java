/*
 * Notice screen shown before revoking consent; its single button opens the warning step in a new
 * HyperMindWithdrawConsentActivity and closes the current one.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miui.circulate.world.R;

public class HyperMindWithdrawConsentFragment extends Fragment {
    private Button iKnowButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hyper_mind_revoke_agreement, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Null, finishing and destroyed activities all count as not alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void bindViews(View view) {
        iKnowButton = (Button) view.findViewById(R.id.i_know_btn);
        iKnowButton.setOnClickListener(this::onKnowClicked);
    }

    private void onKnowClicked(View view) {
        // The warning value makes the new activity show HyperMindPrivacyWarningFragment; any value
        // other than the notify one would do the same.
        Intent intent = new Intent(getActivity(), HyperMindWithdrawConsentActivity.class);
        intent.putExtra("key_hm_privacy_fragment_type", "privacy_hm_fragment_type_warning");

        startActivity(intent);
        // The new activity is started first; this one is then finished only if it is still alive,
        // so a detached fragment never calls finish on null.
        if (isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }
}
