/*
 * Device row on the team upgrade page whose version text size follows the system font scale only
 * in part. After inflation it reads the current fontScale, damps it with scaleFontSize and sets
 * the size of the device_version child in pixels from the subtitle dimension.
 */
package com.miui.circulate.world.ui.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.circulate.world.R;

/**
 * Description：团队升级页面设备item view
 */
public class UpgradeDeviceItemView extends RelativeLayout {

    private TextView versionView;
    private float fontScale;
    /**
     * The share of the system font scale's change from 1.0 that is kept; 0.5 halves it.
     */
    private float fontScaleRatio = 0.5f;

    public UpgradeDeviceItemView(Context context) {
        super(context);
    }

    public UpgradeDeviceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpgradeDeviceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps a scale s to (s - 1) * fontScaleRatio + 1, so 1.0 stays 1.0, 1.3 becomes 1.15 and 0.85
     * becomes 0.925.
     */
    private float scaleFontSize(float fontScale) {
        return (float) ((fontScale - 1.0) * fontScaleRatio + 1.0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read once here, so a later font scale change takes effect only when the view is inflated
        // again. The layout must contain R.id.device_version.
        this.fontScale = getResources().getConfiguration().fontScale;
        versionView = findViewById(R.id.device_version);
        float currentScale = scaleFontSize(fontScale);
        // The system scale is removed from the dimension and the damped scale applied. For example,
        // 30px at fontScale 1.3 gives 30 / 1.3 * 1.15 ≈ 26.5px.
        float adjustedSize = getContext().getResources().getDimension(R.dimen.upgrade_deivce_subtitle_size)
                / fontScale * currentScale;
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize);
    }
}
