/*
 * Non-cancelable privacy consent dialog that inflates a layout with two text views, fills them
 * from HTML format strings with the privacy and user-agreement URLs, and makes those links
 * tappable. The user must choose the negative or the positive button.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.PolicyKitKt;

public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.view_privacy, null);
        mPrivacyTipTv = view.findViewById(R.id.global_privacy_tip);
        mPrivacyTipTv.setText(
                Html.fromHtml(String.format(
                        context.getString(R.string.global_privacy_tip),
                        PolicyKitKt.getMiPrivacyUrl(DrariRoApplication.getAppContext()))));
        mPrivacyTv = view.findViewById(R.id.global_privacy);
        // The agreement URL fills the first placeholder and the privacy URL the second, so this
        // order must match the placeholders in the string resource.
        mPrivacyTv.setText(
                Html.fromHtml(String.format(
                        context.getString(R.string.global_privacy_detail),
                        PolicyKitKt.getMiUserAgreementUrl(DrariRoApplication.getAppContext()),
                        PolicyKitKt.getMiPrivacyUrl(DrariRoApplication.getAppContext()))));
        // LinkMovementMethod makes the links built by Html.fromHtml respond to taps; without it
        // they only render.
        if (mPrivacyTipTv != null) {
            mPrivacyTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (mPrivacyTv != null) {
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        setTitle(R.string.global_privacy);
        setView(view);
        addNegativeButton(R.string.global_privacy_negative);
        addPositiveButton(R.string.global_privacy_positive);
        setCancelable(false);
    }

    private TextView mPrivacyTipTv;
    private TextView mPrivacyTv;

    public static final String PRIVACY = "privacy";

    @Override
    public String getDialogKey() {
        return PRIVACY;
    }
}
