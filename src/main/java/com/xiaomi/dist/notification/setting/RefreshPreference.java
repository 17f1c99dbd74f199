/*
 * A settings row that throws away its own layout's children and shows one privately inflated view
 * instead: a title and an animated refresh icon inside a frame. Every constructor runs init, which
 * sets the item layout and inflates that view once, and onBindViewHolder moves the same view into
 * whichever holder is bound. startScanAnimation and stopScanAnimation share mAnimation and the
 * isRefreshing flag, which callers read through getIsRefreshing. cleanAnimation releases the
 * drawable without touching the flag or the frame's visibility.
 */
package com.xiaomi.dist.notification.setting;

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

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.sub.setting.R;

import java.util.concurrent.atomic.AtomicBoolean;

import miuix.preference.k_2;

/**
 * Refresh preference
 *
 */
public class RefreshPreference extends Preference implements k_2 {
    private static final String TAG = "RefreshPreference";
    private View mRefreshView;
    private View mRefreshFrameView;
    private TextView mTitleView;
    private ImageView mRefreshAnimView;
    private View.OnClickListener mOnClickListener;
    private AnimatedVectorDrawable mAnimation;
    /**
     * Set true only when an animation really starts and false only when a held one is stopped, so
     * it can lag behind the view after cleanAnimation.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private Context mContext;

    public RefreshPreference(@NonNull Context context, AttributeSet attrs, int defStyle,
                             int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public RefreshPreference(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RefreshPreference(@NonNull Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshPreference(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // This layout is only a container, because onBindViewHolder removes all of its children.
        setLayoutResource(R.layout.settings_guide_preference);
        // Inflated once per preference, so every bind reuses the same view and the child
        // references cached below.
        mRefreshView = initRefreshView();
    }

    private View initRefreshView() {
        // Inflated with a null parent, so the view stays detached until onBindViewHolder adds it.
        View view = View.inflate(mContext, R.layout.settings_refresh_preference, null);
        mTitleView = view.findViewById(R.id.title);
        mRefreshFrameView = view.findViewById(R.id.refresh_frame);
        mRefreshAnimView = view.findViewById(R.id.refresh_anim);
        if (mTitleView != null) {
            mTitleView.setText(R.string.notification_support_applist);
        }
        if (mRefreshAnimView != null) {
            Drawable drawable = mRefreshAnimView.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                mAnimation = (AnimatedVectorDrawable) drawable;
            }
            mRefreshAnimView.setClickable(false);
        }
        // set transparent background for the view
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    /**
     * Stops and drops the cached drawable but leaves isRefreshing and the frame's visibility
     * unchanged. A later startScanAnimation reads the drawable from the icon again, so the
     * animation can still be restarted.
     */
    public void cleanAnimation() {
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation.clearAnimationCallbacks();
            mAnimation = null;
        }
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    public AtomicBoolean getIsRefreshing() {
        return isRefreshing;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The root view of settings_guide_preference must be a LinearLayout, or this cast throws
        // ClassCastException.
        LinearLayout root = (LinearLayout) holder.itemView;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Drops the layout's own children so only the single reused refresh view is shown.
        // mRefreshView is first detached from any previous parent.
        if (mRefreshView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRefreshView.getParent()).removeView(mRefreshView);
        }
        root.removeAllViews();
        // Full width with wrapped height, so the row grows to fit the title and the frame.
        root.addView(mRefreshView, lp);
        root.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows the frame and then reads the icon's drawable again, because stopScanAnimation and
     * cleanAnimation set mAnimation to null. If the icon holds no AnimatedVectorDrawable, nothing
     * starts and isRefreshing stays false.
     */
    public void startScanAnimation() {
        Log.i(TAG, "startScanAnimation");
        if (mRefreshFrameView != null) {
            mRefreshFrameView.setVisibility(View.VISIBLE);
            Drawable drawable = mRefreshAnimView.getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                mAnimation = (AnimatedVectorDrawable) drawable;
            }
        }
        if (mAnimation != null) {
            mAnimation.start();
            isRefreshing.set(true);
        }
    }

    /**
     * Clears mAnimation after stopping it, so the next start has to fetch it from the view again.
     * When mAnimation is already null, isRefreshing is not reset here. GONE also removes the
     * frame's space from the row.
     */
    public void stopScanAnimation() {
        Log.i(TAG, "stopScanAnimation");
        if (mAnimation != null) {
            mAnimation.stop();
            isRefreshing.set(false);
            mAnimation = null;
        }
        if (mRefreshFrameView != null) {
            mRefreshFrameView.setVisibility(View.GONE);
        }
    }
}
