/*
 * A layout that, only on a landscape phone, shrinks its header and subtitle text once inflation
 * finishes, using a damped form of the system font scale; in every other case the sizes set by the
 * layout stand.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.WindowUiUtils;

public class RemoteNotInputView extends LinearLayout {
    private TextView headerView;
    private TextView subtitleView;

    private float fontScale;
    // 字体放大率
    private float fontScaleRatio = 0.5f;

    public RemoteNotInputView(@NonNull Context context) {
        super(context);
    }

    public RemoteNotInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteNotInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据字体大小缩放比例，计算适配的view大小
     *
     * @param fontScale 字体大小缩放比例
     * @return 适配结果
     */
    private float scaleForFontScale(float fontScale) {
        // Example: fontScale 1.3 gives 0.3 × 0.5 + 1.0 = 1.15, and 0.8 gives 0.9, so with the 0.5
        // weight the result is the midpoint between 1.0 and the input.
        return (float) ((fontScale - 1.0) * fontScaleRatio + 1.0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (WindowUiUtils.isLandscapePhone(getContext())) {
            // 按系统字体缩放比例调整文字大小
            fontScale = getResources().getConfiguration().fontScale;
            // The views are looked up here and not in a constructor, because the children exist
            // only after inflation; outside landscape phones both fields stay null.
            headerView = findViewById(R.id.header);
            subtitleView = findViewById(R.id.subtitle);
            float scale = scaleForFontScale(fontScale);
            // The resource dimension, in pixels, is divided by the scale: with scale 1.15, a 46px
            // dimension is set to 40px.
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.circulate_card_remote_not_input_header_text_size) / scale);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.circulate_card_remote_not_input_subtitle_text_size) / scale);
        }
    }
}
