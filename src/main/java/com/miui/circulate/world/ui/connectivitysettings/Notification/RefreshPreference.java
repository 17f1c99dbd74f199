/*
 * Preference row that shows a category title beside a refresh control, switching between a
 * tappable refresh text and a spinning animation. The row content is inflated once in init and
 * kept. Every bind moves that same view into the holder's item layout, so its state, such as a
 * running animation, survives rebinding. Taps on the refresh text go to the listener set through
 * setOnRefreshClickListener. startScanAnimation and stopScanAnimation swap which control is
 * visible and record in refreshing whether a scan is being shown.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.circulate.world.R;

import java.util.concurrent.atomic.AtomicBoolean;

import circulate.logutil.CirculateLog;

import miuix.preference.k_2;

public class RefreshPreference extends Preference implements View.OnClickListener, k_2 {
    /**
     * True from a start that found an animated drawable until the next stop. It is public and
     * atomic so other code can check it.
     */
    public AtomicBoolean refreshing = new AtomicBoolean(false);
    private Context context;
    private View refreshView;
    private TextView title;
    private View refreshFrame;
    private TextView refreshText;
    private ImageView refreshAnim;
    private View.OnClickListener refreshListener;
    /**
     * The refresh icon's animated drawable. It is null when the icon is not an
     * AnimatedVectorDrawable, and after stop or cleanAnimation; start fetches it again from the
     * icon.
     */
    private AnimatedVectorDrawable animation;

    public RefreshPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public RefreshPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RefreshPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshPreference(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout set here is only the outer container; onBindViewHolder replaces its children
        // with refreshView.
        setLayoutResource(R.layout.settings_guide_preference);
        refreshView = initRefreshView();
    }

    private View initRefreshView() {
        // Inflated without a parent; onBindViewHolder attaches it to the bound item view.
        View refreshView = View.inflate(context, R.layout.settings_refresh_preference, null);
        title = refreshView.findViewById(R.id.title);
        refreshFrame = refreshView.findViewById(R.id.refresh_frame);
        refreshText = refreshView.findViewById(R.id.refresh_text);
        refreshAnim = refreshView.findViewById(R.id.refresh_anim);

        // Each view lookup is null-checked, so a layout missing one of these ids still inflates
        // without failing here.
        if (title != null) {
            title.setText(R.string.connect_settings_share_notification_receive_tab_device_category_v2);
        }
        if (refreshAnim != null) {
            Drawable drawable = refreshAnim.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                animation = (AnimatedVectorDrawable) drawable;
            }
            // The icon itself ignores taps; only the refresh text triggers a refresh.
            refreshAnim.setClickable(false);
        }
        if (refreshText != null) {
            refreshText.setOnClickListener(this);
        }

        refreshView.setBackgroundColor(Color.TRANSPARENT);

        return refreshView;
    }

    /**
     * Stops the animation and drops its callbacks and the reference to it. Unlike
     * stopScanAnimation, it changes neither visibility nor refreshing.
     */
    public void cleanAnimation() {
        if (animation == null) {
            return;
        }
        animation.stop();
        animation.clearAnimationCallbacks();
        animation = null;
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The cast requires the root of the item layout to be a LinearLayout.
        LinearLayout paddingLayout = (LinearLayout) holder.itemView;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The list may bind this preference into a different holder than before, so the kept view
        // is detached from any previous parent first. Adding a view that still has a parent throws
        // IllegalStateException.
        paddingLayout.removeAllViews();
        if (refreshView.getParent() instanceof ViewGroup) {
            ((ViewGroup) refreshView.getParent()).removeView(refreshView);
        }
        paddingLayout.addView(refreshView, params);

        // 强制背景色透明
        paddingLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the refresh text do nothing.
        if (refreshListener != null) {
            refreshListener.onClick(v);
        }
    }

    public void setOnRefreshClickListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }

    public void startScanAnimation() {
        CirculateLog.logDebug("RefreshPreference", "startScanAnimation");
        if (refreshText != null) {
            refreshText.setVisibility(View.GONE);
        }
        if (refreshFrame != null) {
            refreshFrame.setVisibility(View.VISIBLE);
            // Re-reads the drawable because stopScanAnimation and cleanAnimation clear animation.
            Drawable drawable = refreshAnim.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                animation = (AnimatedVectorDrawable) drawable;
            }
        }

        // refreshing becomes true only when an animation was found, so an icon that is not
        // animated leaves it false.
        if (animation != null) {
            animation.start();
            refreshing.set(true);
        }
    }

    public void stopScanAnimation() {
        CirculateLog.logDebug("RefreshPreference", "stopScanAnimation");
        // Clearing animation here is why the next start looks the drawable up again.
        if (animation != null) {
            animation.stop();
            refreshing.set(false);
            animation = null;
        }

        // Visibility is restored even when no animation was running.
        if (refreshFrame != null) {
            refreshFrame.setVisibility(View.GONE);
        }
        if (refreshText != null) {
            refreshText.setVisibility(View.VISIBLE);
        }
    }
}
