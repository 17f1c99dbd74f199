/*
 * A settings row that, on every bind, drops its layout contents and shows a freshly inflated guide
 * view with an image and a summary. Each constructor stores the context and sets the row layout.
 * onBindViewHolder then adds the view built by createGuideView, whose summary text depends on
 * RegionUtils.isInternational.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import util2.RegionUtils;

import com.miui.circulate.world.R;

public class HMGuidePreference extends Preference {
    /**
     * Context passed to the constructor; createGuideView inflates with it.
     */
    private Context context;

    public HMGuidePreference(Context context) {
        super(context);
        initContext(context);
    }

    public HMGuidePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public HMGuidePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public HMGuidePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initContext(context);
    }

    /**
     * Builds a new view on each call. Outside the international case, a trailing space is appended
     * to the guide format string, a URL is formatted into it, and the result is parsed as HTML;
     * LinkMovementMethod makes its links respond to taps.
     */
    private View createGuideView() {
        View view = View.inflate(context, R.layout.hm2_settings_image_guide, null);
        TextView summary = (TextView) view.findViewById(R.id.summary);

        if (RegionUtils.isInternational()) {
            summary.setText(R.string.connect_settings_summary_global);
        } else {
            summary.setText(Html.fromHtml(String.format(getContext().getString(R.string.hm2_settings_guide) + " ",
                    "https://vendor.example/continuity/"), Html.FROM_HTML_MODE_LEGACY));
            summary.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return view;
    }

    private void initContext(Context context) {
        this.context = context;
        setLayoutResource(R.layout.settings_guide_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The root of the row layout must be a LinearLayout, or this cast throws
        // ClassCastException.
        LinearLayout container = (LinearLayout) holder.itemView;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a reused holder from collecting one guide view per bind.
        container.removeAllViews();
        container.addView(createGuideView(), params);
    }
}
