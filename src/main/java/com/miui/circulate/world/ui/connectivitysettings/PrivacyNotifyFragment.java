package com.miui.circulate.world.ui.connectivitysettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;

import androidx.annotation.NonNull;
import miuix.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.circulate.world.R;

import miuix.appcompat.app.Fragment;

public class PrivacyNotifyFragment extends Fragment {
    private Button iKnowButton;

    public static boolean isActivityAlive(Activity activity) {
        // True only for an activity that exists and is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private void onIKnowClick(View v) {
        // The next page is started before finish(), while the activity can still serve as the
        // launch context; the alive check stops finish() from running twice.
        Intent intent = new Intent(getActivity(), ConnectionPrivacyActivity.class);
        intent.putExtra("key_privacy_fragment_type", "privacy_fragment_type_warning");
        startActivity(intent);
        if (isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }

    public void initViews(View view) {
        iKnowButton = view.findViewById(R.id.i_know_btn);
        iKnowButton.setOnClickListener(this::onIKnowClick);
        // Recomputes the button's bottom margin each time insets are dispatched: with a 48px
        // system bar inset and a 40px dimension, the margin becomes 88px.
        ViewCompat.setOnApplyWindowInsetsListener(iKnowButton, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Despite the variable's name, imeBar holds the system bars inset, not the
                // keyboard inset.
                Insets imeBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();
                int bottomMargin = (int) getResources().getDimension(R.dimen.privacy_page_margin_bottom);
                layoutParams.bottomMargin = imeBar.bottom + bottomMargin;
                v.setLayoutParams(layoutParams);
                // Returning CONSUMED stops these insets from reaching the button's children.
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes from the XML are not applied.
        return inflater.inflate(R.layout.privacy_revoke_agreement, null);
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);

        ActionBar actionBar = getActionBar();
        Context context = getContext();
        // Both can be null before the fragment is fully attached, in which case the colour is
        // skipped and the views are still set up.
        if (actionBar != null && context != null) {
            int bgColor = ContextCompat.getColor(context, R.color.upgrade_device_bg_color);
            actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
        }
        initViews(view);
    }
}
