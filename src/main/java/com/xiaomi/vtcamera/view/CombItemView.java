/*
 * A vertical, centred item that inflates an image above a scrolling text label and fills both from
 * XML attributes. The constructors call readAttributes before initView because initView uses the
 * fields and the context that readAttributes sets. In multi-display mode it reads the default
 * display's size. When the long-to-short ratio is at most 1.7777778, it shrinks both children to
 * 0.85 scale and hides the label. This check repeats on each configuration change and also governs
 * setDegree.
 */
package com.xiaomi.vtcamera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.utils.FeatureFlags;

import app.startup.MultiDisplayConfig;

public class CombItemView extends LinearLayout {
    public Drawable imageBackground;
    public String text;
    public int textColor;
    public float textSize;
    public ImageView imageView;
    public Drawable srcDrawable;
    public ScrollTextview textView;
    public Context context;
    public int shortSide;
    public int longSide;
    /**
     * Read once in initView; later configuration changes recheck the screen ratio but not this
     * flag.
     */
    public boolean layoutEnabled;

    public CombItemView(Context context) {
        this(context, null);
    }

    public CombItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    public final void applyScale() {
        if (isNarrowAspect()) {
            imageView.setScaleX(0.85f);
            imageView.setScaleY(0.85f);
            textView.setScaleX(0.85f);
            textView.setScaleY(0.85f);
            // With the new UI test flag on, the label is GONE and gives up its space; otherwise
            // INVISIBLE keeps the space so the item does not shift.
            textView.setVisibility(FeatureFlags.isNewUiTestEnabled() ? GONE : View.INVISIBLE);
        } else {
            imageView.setScaleX(1.0f);
            imageView.setScaleY(1.0f);
            textView.setScaleX(1.0f);
            textView.setScaleY(1.0f);
            textView.setVisibility(FeatureFlags.isNewUiTestEnabled() ? View.GONE : VISIBLE);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CombItemView);
        try {
            srcDrawable = array.getDrawable(R.styleable.CombItemView_src_compat);
            imageBackground = array.getDrawable(R.styleable.CombItemView_image_background);
            text = array.getString(R.styleable.CombItemView_text);
            // When an attribute is absent the defaults apply: white text and a size of 16, which
            // initView sets as raw pixels.
            textColor = array.getColor(R.styleable.CombItemView_text_color,
                    this.context.getColor(R.color.white));
            textSize = array.getDimension(R.styleable.CombItemView_text_size, 16f);
        } finally {
            array.recycle();
        }
    }

    public final void updateScreenSize() {
        DisplayManager dm = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        // With no default display the sides keep their old values, which are both 0 before any
        // successful read.
        if (display == null) return;

        Point rpoint = new Point();
        display.getRealSize(rpoint);
        DisplayMetrics dm2 = new DisplayMetrics();
        display.getRealMetrics(dm2);

        // Sorting into short and long sides makes the ratio independent of rotation: 1080x2400 and
        // 2400x1080 both give 1080 and 2400.
        shortSide = Math.min(rpoint.x, rpoint.y);
        longSide = Math.max(rpoint.x, rpoint.y);
    }

    public final void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_comb_item_view, this);
        imageView = findViewById(R.id.iv_image_view);
        textView = findViewById(R.id.tv_text_view);

        updateScreenSize();
        imageView.setBackground(imageBackground);

        imageView.setImageDrawable(srcDrawable);
        imageView.setElevation(5f);

        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The image carries the label as its content description, so accessibility services can
        // read the item.
        imageView.setContentDescription(text);

        layoutEnabled = MultiDisplayConfig.isMultiDisplayMode();

        if(layoutEnabled) {
            applyScale();
        }
    }

    public final boolean isNarrowAspect() {
        // For example, 2400/1080 is about 2.22 and is not narrow, while 2000/1600 is 1.25 and is
        // narrow. With both sides 0 the division gives NaN, which fails the comparison, so an
        // unread screen counts as not narrow.
        float ratio = (float) longSide / shortSide;
        return ratio <= 1.7777778f;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateScreenSize();

        if (layoutEnabled) {
            applyScale();
        }
    }

    public void setDegree(int degree) {
        // In the narrow multi-display layout the label stays hidden at any angle. Otherwise it is
        // hidden only for positive degrees, so 0 and negative angles show it unless the new UI
        // test flag makes it GONE.
        if (layoutEnabled && isNarrowAspect()) {
            this.textView.setVisibility(FeatureFlags.isNewUiTestEnabled() ? GONE : INVISIBLE);
            imageView.setRotation(degree);
        } else {
            if (degree > 0) {
                this.textView.setVisibility(FeatureFlags.isNewUiTestEnabled() ? GONE : INVISIBLE);
            } else {
                this.textView.setVisibility(FeatureFlags.isNewUiTestEnabled() ? GONE : View.VISIBLE);
            }

            imageView.setRotation(degree);
        }
    }

    public void setImageBgRes(int resourceId) {
        imageView.setBackgroundResource(resourceId);
    }

    public void setImageSrc(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    public void setViewText(int resourceId) {
        // If textView is missing the call does nothing; otherwise the image's description follows
        // the new text.
        if (textView != null) {
            textView.setText(resourceId);
            imageView.setContentDescription(textView.getText());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
