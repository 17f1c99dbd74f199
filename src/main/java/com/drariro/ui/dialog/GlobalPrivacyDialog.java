/*
 * Shows a non-cancellable privacy consent dialog with a tip line linking the privacy URL and a
 * detail line linking the EULA and privacy URLs. It offers negative and positive buttons. It keeps
 * the default type label, and it resolves the URLs through the application context rather than the
 * passed context.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.PolicyUrls;

public class GlobalPrivacyDialog extends BaseDialog {

    private TextView globalPrivacyTipView;
    private TextView globalPrivacyView;


    public GlobalPrivacyDialog(Context context) {
        super(context);

        View layout = View.inflate(context, R.layout.view_privacy, null);

        globalPrivacyTipView = (TextView) layout.findViewById(R.id.global_privacy_tip);
        globalPrivacyTipView.setText(Html.fromHtml(String.format(context.getString(R.string.global_privacy_tip), PolicyUrls.getPrivacyUrl(DrariRoApplication.getSharedAppContext()))));
        globalPrivacyView = (TextView) layout.findViewById(R.id.global_privacy);
        // Argument order matters: the EULA URL fills the first placeholder and the privacy URL the
        // second.
        globalPrivacyView.setText(Html.fromHtml(String.format(context.getString(R.string.global_privacy_detail), PolicyUrls.getEulaUrl(DrariRoApplication.getSharedAppContext()), PolicyUrls.getPrivacyUrl(DrariRoApplication.getSharedAppContext()))));

        // Links are made tappable once, in the constructor.
        if (globalPrivacyTipView != null) {
            globalPrivacyTipView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (globalPrivacyView != null) {
            globalPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        setTitle(R.string.global_privacy);
        setView(layout);
        addNegativeButton(R.string.global_privacy_negative);
        addPositiveButton(R.string.global_privacy_positive);

        setCancelable(false);
    }

    @Override
    public String getDialogKey() {
        return "privacy";
    }
}
