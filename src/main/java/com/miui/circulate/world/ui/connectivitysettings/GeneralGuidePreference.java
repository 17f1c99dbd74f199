/*
 * Guide card preference showing an image and a summary inside a layout inflated once, in the
 * constructor, and reused for every bind. bindContent fills both from resource ids and registers a
 * layout listener that centres the summary when it fits on one line and start-aligns it when it
 * wraps, except on tablets in landscape where it stays centred. onBindViewHolder moves the shared
 * view into the current item and strips the click action from the item's accessibility node.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.AccessibilityUtils;
import session.MiuiBuildUtil;

import miuix.preference.k_2;

import com.miui.circulate.world.utils.DisplayUtils;

public class GeneralGuidePreference extends Preference implements k_2 {
    private Context context;

    private View contentView;

    public GeneralGuidePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public GeneralGuidePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GeneralGuidePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GeneralGuidePreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutResource(R.layout.settings_guide_preference);
        // Inflated here rather than on bind, so bindContent can be called before the preference is
        // ever bound.
        contentView = createContentView();
    }

    private void addSummaryLayoutListener(TextView summaryView) {
        if (summaryView != null) {
            // Gravity is re-evaluated after each layout pass, because the line count depends on
            // the width the view was laid out with.
            summaryView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                updateSummaryGravity(summaryView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            });
        }
    }

    private View createContentView() {
        return View.inflate(context, R.layout.settings_general_guide, null);
    }

    // Centre single-line summaries; multi-line ones align to the start edge
    private void updateSummaryGravity(TextView summaryView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The tablet landscape case skips the line count check, so wrapped text is still centred
        // there.
        if (MiuiBuildUtil.isTablet && isLandscape()) {
            summaryView.setGravity(Gravity.CENTER);
            return;
        }

        if (summaryView.getLineCount() > 1) {
            summaryView.setGravity(Gravity.START);
        } else {
            summaryView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Marks the node as not important and not clickable and removes its click action, so
     * accessibility services do not offer a tap on the card.
     */
    private static void disableClickAction(AccessibilityNodeInfo info) {
        info.setImportantForAccessibility(false);
        info.setEnabled(true);
        info.getActionList().remove(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.setClickable(false);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    public boolean isLandscape() {
        WindowManager windowManager = DisplayUtils.getWindowManager(context);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Any rotation other than 0 or 180, that is 90 or 270, counts as landscape.
        return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        LinearLayout layout = (LinearLayout)holder.itemView;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.removeAllViews();
        // The reused view may still sit in an earlier item, and adding a view that already has a
        // parent throws, so it is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        layout.addView(contentView, params);
        AccessibilityUtils.setNodeInfoCallback(layout, info -> disableClickAction(info));
    }

    /**
     * Each call adds another layout listener to the summary view.
     */
    public void bindContent(int imageId, int summaryId) {
        ImageView imageView = contentView.findViewById(R.id.general_image_view);
        TextView summaryView = contentView.findViewById(R.id.general_summary_view);
        LinearLayout layout = contentView.findViewById(R.id.general_layout);

        addSummaryLayoutListener(summaryView);

        summaryView.setText(summaryId);
        imageView.setImageResource(imageId);

        // The container's content description is the summary text, so screen readers read the
        // summary for the whole card.
        layout.setContentDescription(summaryView.getText());
    }
}
