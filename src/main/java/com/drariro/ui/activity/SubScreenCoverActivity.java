/*
 * Full-screen cover shown only while SubScreenManager reports the cover as showing. A single
 * instance is kept in a static field: a new instance finishes the previous one, and release
 * finishes the current one with no animation. onCreate shrinks the hint text and the leaf views'
 * padding and fixed sizes for screens below a 1920 by 1080 reference, or by a fixed factor for
 * zenleren devices. It then sets the hint as HTML whose images DrawableGetter sizes to the line
 * height.
 */
package com.drariro.ui.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariro.server.MirrorCastManager;
import com.drariro.server.SubScreenManager;
import com.drariro.service.R;
import com.drariro.util.DrariRoLog;
import com.xiaomi.melmeza.utils.LogUtil;

import device3.DeviceWrap;

public class SubScreenCoverActivity extends Activity {
    /**
     * Volatile so that a static release call sees the latest instance; onDestroy clears it only
     * while it still points at this activity.
     */
    private static volatile Activity instance;

    // 图片按行高缩放
    private void setHtmlText(TextView view, String text) {
        // Read when this call runs, after onCreate's scaleTextSize, so image height follows the
        // scaled text.
        final int lineHeight = view.getLineHeight();
        Spanned span = Html.fromHtml(text, new DrawableGetter(this, lineHeight), null);
        view.setText(span);
    }

    public static void release() {
        Activity activity = instance;
        if (activity != null) {
            DrariRoLog.logInfoWithTag("ML::SubScreenCoverActivity", "release");
            activity.finish();
            // overridePendingTransition(0, 0) right after finish removes the exit animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    public void scaleTextSize(View v, float f) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * f);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                scaleTextSize(vg.getChildAt(i), f);
            }
        }
    }

    /**
     * Scales only leaf views; a ViewGroup's own padding and size are left alone. Positive widths
     * and heights are scaled, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are. Each
     * cast truncates, so 45 px of padding at f 0.5 becomes 22.
     */
    public void scaleViewLayout(View v, float f) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                scaleViewLayout(vg.getChildAt(i), f);
            }
        } else {
            v.setPadding((int) (v.getPaddingLeft() * f), (int) (v.getPaddingTop() * f), (int) (v.getPaddingRight() * f), (int) (v.getPaddingBottom() * f));
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.width > 0) {
                    layoutParams.width = (int) (layoutParams.width * f);
                }
                if (layoutParams.height > 0) {
                    layoutParams.height = (int) (layoutParams.height * f);
                }
                v.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DrariRoLog.logInfoWithTag("ML::SubScreenCoverActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // Returns before setContentView and before claiming the static instance when no cover
        // should be showing.
        if (!SubScreenManager.getInstance().isCoverShowing()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_cover);
        // Finishing the old instance keeps only one cover alive; because instance is reassigned
        // first, the old one's onDestroy leaves the field alone.
        if (instance != null) {
            instance.finish();
        }
        instance = this;

        LinearLayout mainContainer = findViewById(R.id.main_container);
        TextView tvHint = findViewById(R.id.tv_hint);
        String text = getString(R.string.switch_application);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        int screenWidth = size.x;
        int screenHeight = size.y;
        DeviceWrap deviceInfo = MirrorCastManager.getInstance().getCurrentDeviceInfo();

        float f;
        boolean isZenleRen = false;
        if (deviceInfo != null && deviceInfo.getDevice() != null) {
            if (deviceInfo.getDevice().getType().equals("zenleren")) {
                isZenleRen = true;
            }
        } else {
            DrariRoLog.logInfoWithTag("ML::SubScreenCoverActivity", "deviceWrap is null");
        }

        if (isZenleRen) {
            // Zenleren devices get a fixed factor: min(0.5625, 0.667) = 0.5625.
            f = Math.min(1080 / 1920f, 1440 / 2160f);
        } else {
            // The factor is the smaller of long side over 1920 and short side over 1080. A 2400 by
            // 1080 screen gives min(1.25, 1.0) = 1.0 and is not scaled, while 1280 by 720 gives
            // 0.667.
            f = Math.min(Math.max(screenWidth, screenHeight) / 1920f, Math.min(screenWidth, screenHeight) / 1080f);
        }

        DrariRoLog.logInfoWithTag("ML::SubScreenCoverActivity", "screenWidth=" + screenWidth + ", screenHeight=" + screenHeight + ", scaleFactor=" + f);
        // Only shrinking is applied; screens at or above the reference keep their layout values.
        if (f < 1) {
            scaleTextSize(tvHint, f);
            scaleViewLayout(mainContainer, f);
        }

        tvHint.post(() -> setHtmlText(tvHint, text));
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("ML::SubScreenCoverActivity", "onDestroy");
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.i("ML::SubScreenCoverActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.i("ML::SubScreenCoverActivity", "onStop");
        super.onStop();
    }
}
