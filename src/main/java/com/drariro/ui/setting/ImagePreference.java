/*
 * Draws an image card row with an optional HTML hint containing an inline icon and an optional
 * second title; two overrides turn off touch animation and card style. readAttributes reads the
 * image, second title and hint once, and onBindViewHolder applies them. The hint's first image
 * span is replaced by MarginImageSpan, which centres the icon on the text and adds side spacing.
 * When a content click listener is set, exactly one area forwards taps to it, the second-title
 * container if a second title is shown and otherwise the content area, each with its own arrow.
 * With no listener both areas are disabled and no arrow shows.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.drariro.service.R;
import com.drariro.ui.view.RoundImageView;
import com.drariro.util.MiuiSdkHelper;

import miuix.animation.Folme;
import miuix.preference.k_2;

public class ImagePreference extends Preference implements k_2 {

    /**
     * Draws its drawable centred on the text line, shifted right by leftMargin, and reports a
     * width that includes both margins.
     */
    private static final class MarginImageSpan extends ImageSpan {
        private int leftMargin;
        private int rightMargin;

        public MarginImageSpan(Drawable d, int leftMargin, int rightMargin) {
            super(d);
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // y is the baseline, so (y+ascent + y+descent)/2 is the middle of the glyphs, and the
            // drawable's own middle is subtracted from it. Example: y=40, ascent=-30, descent=8
            // gives 29; bounds 0..20 give a middle of 10, so transY=19 and the icon spans 19..39.
            int transY = (int) ((y + fm.ascent + y + fm.descent) / 2 - (d.getBounds().bottom + d.getBounds().top ) / 2);

            // save and restore keep the translation from carrying over into text drawn after the
            // span.
            canvas.save();
            // Only the left margin shifts the drawing; the right margin exists solely as extra
            // width reserved by getSize.
            canvas.translate(x + leftMargin, transY);
            d.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Add the left and right margin to the bounds.
            return super.getSize(paint, text, start, end, fm) + leftMargin + rightMargin;
        }
    }

    /**
     * Kept for reading the margin dimension in replaceImageSpan.
     */
    private Context context;
    private int imageRes;
    private String secondTitle;
    private String hint;
    /**
     * When null, no area is clickable and both arrows are hidden at bind time.
     */
    private Preference.OnPreferenceClickListener contentClickListener;

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public ImagePreference(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    /**
     * Parses hint as HTML; every img tag, whatever its source, becomes new_icon with bounds set to
     * its intrinsic size, because a drawable without bounds draws nothing.
     */
    private Spanned buildHintSpanned() {
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public android.graphics.drawable.Drawable getDrawable(String source) {
                Drawable drawable = getContext().getDrawable(R.drawable.new_icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(hint, Html.FROM_HTML_MODE_COMPACT, getter, null);
        return spanned;
    }

    /**
     * Called from every constructor after super; missing attributes give 0 or null, which bind
     * treats as absent.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_image_view);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImagePreference, defStyleAttr, defStyleRes);
        imageRes = a.getResourceId(R.styleable.ImagePreference_image, 0);
        secondTitle = a.getString(R.styleable.ImagePreference_second_title);
        hint = a.getString(R.styleable.ImagePreference_hint);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        Folme.clean(itemView);
        // International builds get a transparent row background and a plain image view; other
        // builds use the RoundImageView found under the same id, with a rounded background.
        if (MiuiSdkHelper.isInternationalBuild()) {
            itemView.setBackgroundColor(0);
        }
        if (imageRes != 0) {
            if (MiuiSdkHelper.isInternationalBuild()) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.preference_image);
                imageView.setImageResource(imageRes);
            } else {
                RoundImageView roundImageView = (RoundImageView) itemView.findViewById(R.id.preference_image);
                roundImageView.setImageResource(imageRes);
                roundImageView.setBackgroundResource(R.drawable.bg_example_image_round);
            }
        }
        if(!TextUtils.isEmpty(hint)) {
            Spanned spanned = buildHintSpanned();
            // replaceImageSpan casts the result to SpannableStringBuilder, so it relies on
            // Html.fromHtml returning one.
            SpannableStringBuilder ssb = this.replaceImageSpan(spanned);
            TextView hintView = (TextView)itemView.findViewById(R.id.prf_hint);
            hintView.setText(ssb);
            hintView.setMovementMethod(miuix.androidbasewidget.widget.k_2.getInstance());
        }

        // Clears only the horizontal padding and keeps the vertical padding.
        itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        // The row as a whole is disabled; only the listeners attached below on inner views react
        // to taps.
        itemView.setEnabled(false);

        View content = itemView.findViewById(R.id.content);
        View arrowRight = itemView.findViewById(R.id.arrow_right);
        View arrowRight2 = itemView.findViewById(R.id.arrow_right_2);
        View secondTitleContainer = itemView.findViewById(R.id.second_title_container);
        boolean isSecondTitleVisible = !TextUtils.isEmpty(secondTitle);
        // An empty second title leaves the container's visibility as the layout sets it.
        if (isSecondTitleVisible) {
            secondTitleContainer.setVisibility(View.VISIBLE);
            ((TextView) secondTitleContainer.findViewById(R.id.second_title)).setText(secondTitle);
        }

        // The second title takes priority: when it is shown, its container gets the listener and
        // content is disabled; otherwise the reverse. arrow_right goes with content and
        // arrow_right_2 with the second title.
        if (contentClickListener != null) {
            if (isSecondTitleVisible) {
                secondTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentClickListener.onPreferenceClick(ImagePreference.this);
                    }
                });
                content.setEnabled(false);
            } else {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentClickListener.onPreferenceClick(ImagePreference.this);
                    }
                });
                secondTitleContainer.setEnabled(false);
            }
            arrowRight.setVisibility(isSecondTitleVisible ? View.GONE : View.VISIBLE);
            arrowRight2.setVisibility(isSecondTitleVisible ? View.VISIBLE : View.GONE);
        } else {
            content.setEnabled(false);
            secondTitleContainer.setEnabled(false);
            arrowRight.setVisibility(View.GONE);
            arrowRight2.setVisibility(View.GONE);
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

    /**
     * Read only in onBindViewHolder, so a new listener takes effect the next time the row is
     * bound.
     */
    public void setContentClickListener(Preference.OnPreferenceClickListener listener) {
        this.contentClickListener = listener;
    }

    /**
     * Replaces only the first ImageSpan, over the same range, with a MarginImageSpan that uses the
     * same dimension for both margins. The passed object is changed in place and returned.
     */
    private SpannableStringBuilder replaceImageSpan(Spanned spanned){
        SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
        ImageSpan[] imageSpans = ssb.getSpans(0,ssb.length(),ImageSpan.class);
        if (imageSpans != null && imageSpans.length > 0) {
            ImageSpan imageSpan = imageSpans[0];
            ImageSpan customImageSpan = new MarginImageSpan(imageSpan.getDrawable(),
                    context.getResources().getDimensionPixelSize(R.dimen.logo_margin_left_right),
                    context.getResources().getDimensionPixelSize(R.dimen.logo_margin_left_right));
            int start = ssb.getSpanStart(imageSpan);
            int end = ssb.getSpanEnd(imageSpan);
            ssb.removeSpan(imageSpan);
            ssb.setSpan(customImageSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
