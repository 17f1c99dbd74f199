/*
 * Renders a static guide card inside a preference list: every bind inflates a fresh layout, picks
 * an image for the current device and rotation, and fills a summary whose text depends on the
 * build region. On non-international builds the summary is HTML whose link spans are replaced by
 * HyperOsLinkSpan instances. Quick successive taps on the image are counted in two fields that
 * persist across binds, and the third such tap launches a log options screen in another package.
 * summaryView refers to the most recently inflated summary, which onDetached clears.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.WindowUiUtils;

import circulate.logutil.CirculateLog;

import session.MiuiBuildUtil;

import miuix.preference.k_2;

import com.miui.circulate.world.utils.DisplayUtils;

public class ConnectivityGuidPreference extends Preference implements k_2 {
    private static final String TAG = "ConnectivityGuidPreference";
    /**
     * Maximum gap in milliseconds between one tap and the next for both to count in the same run;
     * it is measured tap to tap, not across the whole run.
     */
    private static final long CLICK_INTERVAL_THRESHOLD = 500; // 500 毫秒
    private static final int CLICK_COUNT_THRESHOLD = 3; // 连续点击3次

    private Context context;
    private TextView summaryView;

    // 点击计数和时间戳
    private int clickCount = 0;
    private long lastClickTime = 0;

    public ConnectivityGuidPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ConnectivityGuidPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConnectivityGuidPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectivityGuidPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutResource(R.layout.settings_guide_preference);
    }

    private View createGuideView() {
        View view = View.inflate(context, R.layout.settings_handoff_guide, null);
        ImageView imageView = view.findViewById(R.id.connection_image_view);
        updateGuideImage(imageView);

        summaryView = view.findViewById(R.id.summary);
        if (MiuiBuildUtil.isInternationalBuild) {
            summaryView.setText(R.string.connect_settings_summary_global_v2);
        } else {
            // The trailing space is appended and the placeholder filled before HTML parsing; the
            // cast relies on the parsed text being spannable so its spans can be replaced in
            // place.
            Spannable span = (Spannable)Html.fromHtml(String.format(
                    getContext().getString(R.string.connect_settings_summary_v2_china) + " ", "https://os.example/continuity/"),
                    0);

            // Swap the HTML link spans for the app's own clickable span
            ClickableSpan[] spans = span.getSpans(0, span.length(), ClickableSpan.class);
            // Start and end are read before removal because they are no longer available once the
            // span is gone; the replacement covers the same characters.
            for (ClickableSpan cs : spans) {
                int start = span.getSpanStart(cs);
                int end = span.getSpanEnd(cs);
                span.removeSpan(cs);
                span.setSpan(new HyperOsLinkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            summaryView.setText(span, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, touches on the text would not reach the clickable spans.
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        imageView.setOnClickListener(this::onGuideClicked);

        return view;
    }

    // Quick repeated taps on the guide image open the log options screen
    private void onGuideClicked(View view) {
        long currentTime = System.currentTimeMillis();

        // Example: with lastClickTime at 0, taps at 1000, 1300 and 1700 ms give counts 1, 2 and 3,
        // launching on the third; any gap of 500 ms or more restarts the count at 1.
        if (currentTime - lastClickTime < CLICK_INTERVAL_THRESHOLD) {
            clickCount++;
            if (clickCount == CLICK_COUNT_THRESHOLD) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.xiaomi.mirror", "com.xiaomi.mirror.settings.SettingsLogOptionsActivity"));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    CirculateLog.logError(TAG, "cannot start SettingsLogOptionsActivity", e);
                }

                // After the reset a fourth quick tap counts as 1, so three more are needed to
                // launch again, and the reset happens even when starting the activity failed.
                clickCount = 0;
            }
        } else {
            clickCount = 1;
        }

        lastClickTime = currentTime;
    }

    private void updateGuideImage(ImageView imageView) {
        // Devices matched by isSpecialDevice always get the fold image, whatever the rotation.
        if (WindowUiUtils.isSpecialDevice()) {
            imageView.setImageResource(R.drawable.connection_settings_guide_fold);
            return;
        }

        WindowManager manager = DisplayUtils.getWindowManager(context);
        int displayRotation = manager.getDefaultDisplay().getRotation();
        // Rotation 0 or 180 picks the portrait image and 90 or 270 the landscape one; it is
        // checked only when the view is built, so a rotation shows on the next bind.
        if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180) {
            imageView.setImageResource(R.drawable.connection_settings_guide);
        } else {
            imageView.setImageResource(R.drawable.connection_settings_guide_land);
        }
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        LinearLayout layout = (LinearLayout) holder.itemView;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a single guide view in the item, since each bind inflates a new
        // one.
        layout.removeAllViews();
        layout.addView(createGuideView(), params);
        layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onDetached() {
        CirculateLog.logDebug(TAG, "onDetached");
        if (summaryView != null) {
            summaryView.setText(null);
        }
        super.onDetached();
    }
}
