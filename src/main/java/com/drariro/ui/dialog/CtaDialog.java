/*
 * Builds the non-cancellable user-notice dialog from an inflated layout. The layout lists
 * mandatory and optional permissions, uses WLAN wording that depends on the build, shows an NFC
 * row only when NFC is supported, and ends with privacy text linking the privacy policy and the
 * terms. Links become tappable in onStart. acceptAndTrack lets a caller record a show and a
 * positive click without any user input.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.PolicyUrls;

public class CtaDialog extends BaseDialog {

    private TextView mandatoryPermissionView;
    private TextView optionalPermissionView;
    private TextView wifiView;
    private TextView wifiDescView;
    private LinearLayout nfcHolderView;
    private TextView privacyDetailView;
    private TextView privacyExtraView;



    public CtaDialog(Context context) {
        super(context);

        View layout = View.inflate(context, R.layout.view_cta, null);

        mandatoryPermissionView = (TextView) layout.findViewById(R.id.mandatory_permission);
        // Each permission heading is composed as name followed by its description in parentheses,
        // for example "Necessary(description)".
        mandatoryPermissionView.setText(context.getString(R.string.privacy_permission_necessary) + "(" + context.getString(R.string.privacy_permission_necessary_desc)  +  ")");
        optionalPermissionView = (TextView) layout.findViewById(R.id.optional_permission);
        optionalPermissionView.setText(context.getString(R.string.privacy_permission_optional) + "(" + context.getString(R.string.privacy_permission_optional_desc) + ")");
        wifiView = (TextView) layout.findViewById(R.id.cta_wifi);
        wifiDescView = (TextView) layout.findViewById(R.id.cta_wifi_desc);
        wifiView.setText(MiuiSdkHelper.isInternationalBuild() ? R.string.privacy_permission_wlan : R.string.privacy_permission_wlan_china);
        wifiDescView.setText(MiuiSdkHelper.isInternationalBuild() ? R.string.privacy_permission_wlan_desc : R.string.privacy_permission_wlan_desc_china);
        nfcHolderView = (LinearLayout) layout.findViewById(R.id.nfc_holder);
        // GONE removes the NFC row from the layout entirely, so no empty gap is left when NFC is
        // unsupported.
        nfcHolderView.setVisibility(MiuiSdkHelper.isNfcSupported() ? View.VISIBLE : View.GONE);
        privacyDetailView = (TextView) layout.findViewById(R.id.cta_privacy_detail);
        privacyDetailView.setText(R.string.privacy_detail);
        privacyExtraView = (TextView) layout.findViewById(R.id.cta_privacy_extra);
        // The format string's first placeholder gets the privacy link and the second the terms
        // link, and fromHtml turns the result into styled text with URL spans.
        privacyExtraView.setText(Html.fromHtml(String.format(context.getString(R.string.privacy_detail_extra), PolicyUrls.getPrivacyLink(context), PolicyUrls.getTermsLink(context))));

        setTitle(context.getString(R.string.privacy_title));
        setView(layout);
        addNegativeButton(R.string.privacy_negative);
        addPositiveButton(R.string.privacy_positive);

        // Because the dialog is not cancellable, the user must choose the negative or positive
        // button.
        setCancelable(false);
    }

    @Override
    public String getDialogType() {
        return "用户须知弹窗";
    }

    @Override
    public String getDialogKey() {
        return "cta";
    }

    @Override
    public void onStart() {
        // Link handling is attached each time the dialog starts; without a LinkMovementMethod the
        // URL spans in these views would not respond to taps.
        super.onStart();

        if (privacyDetailView != null) {
            privacyDetailView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (privacyExtraView != null) {
            privacyExtraView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Records a show and then a positive click labelled with the positive button's current text,
     * but never calls positiveListener. The button must be obtainable from getButton at that
     * point, since its text is read directly.
     */
    public void acceptAndTrack() {
        trackShow();
        Button button = getButton(BUTTON_POSITIVE);
        reportPositiveClick(button.getText().toString());
    }
}
