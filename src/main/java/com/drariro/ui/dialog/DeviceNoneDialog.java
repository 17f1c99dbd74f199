/*
 * Tells the user that no device was found, offering cancel and retry buttons, and cannot be
 * cancelled. Its HTML message comes from a string chosen by build type. The first link in that
 * message is swapped for a span that opens SpecificationOptActivity and closes the dialog instead
 * of following the URL.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.ui.activity.SpecificationOptActivity;
import com.drariro.util.MiuiSdkHelper;

public class DeviceNoneDialog extends BaseDialog {
    private TextView infoView;

    public DeviceNoneDialog(Context context) {
        super(context);

        View layout = View.inflate(context, R.layout.view_no_deivce, null);
        infoView = (TextView) layout.findViewById(R.id.info_no_device);
        // The two message placeholders are filled with 1 and 2. The cast treats fromHtml's result
        // as a SpannableStringBuilder so spans can be replaced in place.
        SpannableStringBuilder contentHtml = (SpannableStringBuilder) Html.fromHtml(String.format(context.getResources().getString(MiuiSdkHelper.isInternationalBuild()?R.string.dialog_no_device_message:R.string.dialog_no_device_message_china), 1, 2));
        URLSpan[] spans = contentHtml.getSpans(0, contentHtml.length(), URLSpan.class);
        // Only the first URLSpan is replaced; any later links keep their default URL behaviour.
        if (spans != null && spans.length > 0) {
            URLSpan span = spans[0];
            OpenSpecificationSpan openSpecificationSpan = new OpenSpecificationSpan(span.getURL());
            // The start and end are read before removeSpan, because a removed span no longer
            // reports its position (getSpanStart returns -1).
            int start = contentHtml.getSpanStart(span);
            int end = contentHtml.getSpanEnd(span);
            contentHtml.removeSpan(span);
            contentHtml.setSpan(openSpecificationSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoView.setText(contentHtml);
        if (infoView != null) {
            // Without a LinkMovementMethod the replacement span would never receive taps.
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        setView(layout);
        addCancelButton();
        addPositiveButton(R.string.dialog_retry);
        setCancelable(false);
    }

    @Override
    public String getDialogType() {
        return "无设备弹窗";
    }

    @Override
    public String getDialogKey() {
        return "device_none";
    }

    private final class OpenSpecificationSpan extends URLSpan {
        public OpenSpecificationSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            try {
                SpecificationOptActivity.start(widget.getContext());
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
