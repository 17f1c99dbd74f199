/*
 * A card-style checkbox preference that can swap its checkbox for a refresh animation and back
 * again. Each constructor calls initLayout, which inflates one refresh view per preference and
 * keeps it hidden. Each onBindViewHolder moves that same view into the row's widget frame.
 * startScanAnimation hides the checkbox, shows the refresh frame and starts the drawable, and
 * stopScanAnimation undoes this. mIsScanning records which of the two states is current. Both
 * methods read mCheckBox, which is only assigned during a bind, so they must run after the row has
 * been bound.
 */
package com.xiaomi.dist.notification.setting;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.sub.setting.R;

import miuix.preference.CheckBoxPreference;

public class SubscriptionCheckBoxPreference extends CheckBoxPreference {
    private static final String TAG = "SubscriptionCheckBoxPreference";

    private final Context mContext;
    /**
     * Null until the first onBindViewHolder, and replaced on every bind with the checkbox of the
     * row currently shown.
     */
    private View mCheckBox;
    /**
     * Inflated once with no parent and reused across binds, so it may still be attached to an
     * earlier row's widget frame.
     */
    private View mRefreshView;
    private ImageView mRefreshAnimView;
    /**
     * Set to null by stopScanAnimation and read again from the image's drawable on the next start.
     */
    private AnimatedVectorDrawable mAnimation;
    private View mRefreshFrameView;
    //标识是否处于刷新动画的状态
    private boolean mIsScanning = false;

    public SubscriptionCheckBoxPreference(@NonNull Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public SubscriptionCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    public SubscriptionCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    public SubscriptionCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initLayout();
    }

    /**
     * Inflating with a null root leaves the view without a parent until the first bind. Starting
     * the frame as GONE makes the checkbox the default state. setPersistent(false) keeps the
     * checked state out of the preference store.
     */
    private void initLayout() {
        mRefreshView = View.inflate(mContext, R.layout.checkbox_refresh_view, null);
        mRefreshFrameView = mRefreshView.findViewById(R.id.refresh_frame);
        mRefreshAnimView = mRefreshView.findViewById(R.id.refresh_anim);
        if (mRefreshAnimView != null) {
            Drawable d = mRefreshAnimView.getDrawable();
            if (d instanceof AnimatedVectorDrawable) {
                mAnimation = (AnimatedVectorDrawable) d;
            }
            mRefreshAnimView.setClickable(false);
        }
        mRefreshFrameView.setVisibility(View.GONE);
        setPersistent(false);
    }

    @Override
    public boolean enabledCardStyle() {
        return true;
    }

    public boolean isScanning() {
        return this.mIsScanning;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mCheckBox = holder.findViewById(android.R.id.checkbox);
        // The widget frame is cast to LinearLayout, so the row layout must use one for
        // android.R.id.widget_frame.
        LinearLayout widgetFrame =  (LinearLayout) holder.findViewById(android.R.id.widget_frame);
        // Removing it from its current parent first lets a rebind into any frame succeed, since
        // addView rejects a view that still has a parent.
        if (mRefreshView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRefreshView.getParent()).removeView(mRefreshView);
        }
        // Width MATCH_PARENT lets the refresh view fill the widget frame, and WRAP_CONTENT keeps
        // its height to that of its own content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        widgetFrame.addView(mRefreshView, lp);
    }

    public void startScanAnimation() {
        Log.i(TAG, "startScanAnimation " + " mCheckBox:" + mCheckBox);
        mCheckBox.setVisibility(View.GONE);
        if (mRefreshFrameView != null) {
            mRefreshFrameView.setVisibility(View.VISIBLE);
            //在刷新动画开始播放之前先获取一次AnimatedVectorDrawable
            Drawable d = mRefreshAnimView.getDrawable();
            // This re-read matters after a stop, which sets mAnimation to null. For start, then
            // stop, then start, the second start finds the drawable again here and can animate.
            if (d instanceof AnimatedVectorDrawable) {
                mAnimation = (AnimatedVectorDrawable) d;
            }
        }
        // If the drawable is not an AnimatedVectorDrawable, the frame is still shown and
        // mIsScanning still becomes true, but nothing animates.
        if (mAnimation != null) {
            mAnimation.start();
        }
        //刷新动画开始播放之后将该值设置为true，表示此时在刷新动画状态
        this.mIsScanning = true;
    }

    /**
     * Can run without an earlier start. The drawable captured by initLayout is then stopped and
     * dropped, and the next start fetches it again.
     */
    public void stopScanAnimation() {
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }
        if (mRefreshFrameView != null) {
            mRefreshFrameView.setVisibility(View.GONE);
        }
        mCheckBox.setVisibility(View.VISIBLE);
        //停止播放刷新动画就可以将动画的状态置为false了
        this.mIsScanning = false;
    }
}
