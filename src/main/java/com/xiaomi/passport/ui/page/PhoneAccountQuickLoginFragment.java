/*
 * Turns the phone-account login screen into a bottom half-dialog inside its host activity and
 * restores the host when the view goes away. onAttach checks and keeps the host, onCreateView
 * restyles its window, header and container, and onDestroyView undoes each of those changes.
 */
package com.xiaomi.passport.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.internal.LayoutWrapperActivity;

public class PhoneAccountQuickLoginFragment extends PhoneAccountLoginFragment {
    /**
     * Set in onAttach, which runs before onCreateView and onDestroyView, so both can use it
     * without a null check.
     */
    private LayoutWrapperActivity mActivity;
    /**
     * Header views the host showed before this fragment replaced them, kept so onDestroyView can
     * put them back.
     */
    private View mOriginalHeaderStartView;
    private View mOriginalHeaderEndView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // ensure the hosting activity can accommodate quick login mode
        if (!(context instanceof LayoutWrapperActivity)) {
            // Fails fast on any other host, since the header and container setters used later
            // exist only on LayoutWrapperActivity.
            throw new IllegalStateException("only LayoutWrapperActivity can use this fragment");
        }

        mActivity = (LayoutWrapperActivity) context;
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_fragment_phone_account_quick_login, container, false);

        setupViews(view);

        // do UI processing work that is related to quick login dialog mode
        mActivity.getWindow().setBackgroundDrawableResource(R.color.passport_black_20_percent);

        mOriginalHeaderStartView = mActivity.getHeaderStartView();
        // The start view is only hidden here; the saved reference is what brings it back later.
        mActivity.setHeaderStartView(null);

        mOriginalHeaderEndView = mActivity.getHeaderEndView();
        View headerEndView = View.inflate(getContext(), R.layout.passport_layout_phone_accuount_quick_login_dialog_end_view, null);
        headerEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment, so the dialog
                // disappears entirely.
                getActivity().finish();
            }
        });
        headerEndView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mActivity.setHeaderEndView(headerEndView);

        mActivity.setContainerBackgroundResource(R.drawable.halfdialog_shape);
        // The container takes a fixed height from resources and sits at the bottom, which gives
        // the half-sheet look.
        mActivity.setContainerHeightAndGravity((int) getResources().getDimension(R.dimen.passport_phone_account_quick_login_dialog_height), Gravity.BOTTOM);

        return view;
    }

    @Override
    public void onDestroyView() {
        // undo UI processing work that is related to quick login dialog mode
        mActivity.getWindow().setBackgroundDrawableResource(R.color.passport_activity_bg_color);
        mActivity.setHeaderStartView(mOriginalHeaderStartView);
        mActivity.setHeaderEndView(mOriginalHeaderEndView);
        mActivity.setContainerBackgroundResource(R.color.passport_activity_bg_color);
        // Back to full height at the top, the host's normal layout before the view hierarchy is
        // torn down.
        mActivity.setContainerHeightAndGravity(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);

        super.onDestroyView();
    }
}
