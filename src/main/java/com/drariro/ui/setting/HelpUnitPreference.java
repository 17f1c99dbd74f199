/*
 * Renders one numbered help step: an image, a title filled with the step number, and either one or
 * two plain texts or, in multi mode, two styled blocks whose second ends in a link to
 * BrandHelpActivity. Every constructor calls readAttributes to read XML attributes once, and
 * onBindViewHolder applies them each time the row is bound. Step 1's image also counts taps and
 * opens DebugModeActivity on the fifth tap within the time window. The row reports itself to
 * accessibility services as not clickable.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.drariro.service.R;

import miuix.androidbasewidget.widget.k_2;
import miuix.animation.Folme;

public class HelpUnitPreference extends Preference {
    private static final String TAG = "ML::HelpUnitPreference";
    private Context context;
    /**
     * Tap-run state for the step 1 image; it lives on the preference, so rebinding the row view
     * does not reset it.
     */
    private int clickCount = 0;
    private long lastClickTime;
    public HelpUnitPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public HelpUnitPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public HelpUnitPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public HelpUnitPreference(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    /**
     * 0 means no image; onBindViewHolder then leaves the image view untouched.
     */
    private int helpImageRes;
    private String text1;
    private String text2;
    private String text3;
    /**
     * text3 to text6 are read only when multiText is true and stay null otherwise.
     */
    private String text4;
    private String text5;
    private String text6;
    /**
     * Fills the title's format argument; the value 1 enables the image and installs the tap
     * counter.
     */
    private int helpOrder;

    private String title;

    private boolean multiText;

    /**
     * Builds text1 in the little-title style, text2 formatted with 1 and 2, and text3 in the hint
     * style, joined by newlines. Any exception, such as from a null text, yields an empty builder
     * so binding continues.
     */
    private SpannableStringBuilder buildTextOneSpan() {
        SpannableStringBuilder ssb_text1 = null;
        try {
            ssb_text1 = new SpannableStringBuilder(text1);
            TextAppearanceSpan textSpan = new TextAppearanceSpan(getContext(), R.style.help_little_title);
            ssb_text1.setSpan(textSpan, 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // text2 is a format string with arguments 1 and 2, e.g. "Steps %1$d and %2$d" becomes
            // "Steps 1 and 2".
            SpannableStringBuilder ssb_text2 = new SpannableStringBuilder(String.format(text2,1, 2));
            SpannableStringBuilder ssb_text3 = new SpannableStringBuilder(text3);
            TextAppearanceSpan textSpan3 = new TextAppearanceSpan(getContext(), R.style.help_hint);
            ssb_text3.setSpan(textSpan3, 0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb_text1.append("\n").append(ssb_text2).append("\n").append(ssb_text3);
            return ssb_text1;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Same layout as buildTextOneSpan using text4, text5 and text6, except that text6 becomes a
     * 1.4× sized link that starts BrandHelpActivity; failures also return an empty builder.
     */
    private SpannableStringBuilder buildTextTwoSpan() {
        SpannableStringBuilder ssb_text1 = null;
        try {
            ssb_text1 = new SpannableStringBuilder(text4);
            TextAppearanceSpan textSpan = new TextAppearanceSpan(getContext(), R.style.help_little_title);
            ssb_text1.setSpan(textSpan, 0, text4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder ssb_text2 = new SpannableStringBuilder(String.format(text5, 1, 2));
            SpannableStringBuilder ssb_text6 = new SpannableStringBuilder(text6);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override public void onClick(View widget) {
                    Log.i(TAG, "more info clickableSpan onClick");
                    Intent intent = new Intent(getContext(), BrandHelpActivity.class);
                    getContext().startActivity(intent);
                }
                @Override public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colouring from super and only removes the underline.
                    ds.setUnderlineText(false);
                }
            };
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.4f);
            // Both spans cover all of text6, so the whole enlarged line is the tap target.
            ssb_text6.setSpan(clickableSpan, 0, text6.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb_text6.setSpan(relativeSizeSpan, 0, text6.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb_text1.append("\n").append(ssb_text2).append("\n").append(ssb_text6);
            return ssb_text1;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Every constructor calls this after super, so the layout resource is set before any row is
     * created. Attributes that are absent fall back to 0, null or false; a null attrs still
     * resolves values from the default style arguments.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_help_unit_view);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HelpUnitPreference, defStyleAttr, defStyleRes);
        helpImageRes = a.getResourceId(R.styleable.HelpUnitPreference_help_image, 0);
        title = a.getString(R.styleable.HelpUnitPreference_title);
        text1 = a.getString(R.styleable.HelpUnitPreference_text1);
        text2 = a.getString(R.styleable.HelpUnitPreference_text2);
        helpOrder = a.getInt(R.styleable.HelpUnitPreference_help_order, 0);
        multiText = a.getBoolean(R.styleable.HelpUnitPreference_multi, false);
        if (multiText) {
            text3 = a.getString(R.styleable.HelpUnitPreference_text3);
            text4 = a.getString(R.styleable.HelpUnitPreference_text4);
            text5 = a.getString(R.styleable.HelpUnitPreference_text5);
            text6 = a.getString(R.styleable.HelpUnitPreference_text6);
        }
        // Returns the TypedArray to the system and must follow the last read.
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        // Resets Folme state on the reused row view before it is reconfigured.
        Folme.clean(itemView);
        if (helpImageRes != 0) {
            ImageView imageView = (ImageView)itemView.findViewById(R.id.pre_help_image_1);
            imageView.setImageResource(helpImageRes);
            // Only step 1's image is enabled, matching the one image that gets a tap listener.
            imageView.setEnabled(helpOrder == 1);
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // title is a format string filled with helpOrder, e.g. "Step %d" with helpOrder 3 shows
        // "Step 3".
        if (!TextUtils.isEmpty(title)) {
            ((TextView)itemView.findViewById(R.id.pre_help_title)).setText(String.format(title, helpOrder));
        }

        // The listener is reattached on every bind; the counter fields stay on the preference, so
        // taps survive a rebind.
        if (helpOrder == 1) {
            ImageView imageView = (ImageView)itemView.findViewById(R.id.pre_help_image_1);
            // Five taps within two seconds of each other open the debug mode screen
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "imageView onClick!");
                    // lastClickTime marks the first tap of a run and later taps do not move it, so
                    // all five must land within 2000 ms of that first tap. Example: taps at 0,
                    // 400, 800, 1200 and 1600 ms reach 5; a tap at 2100 ms into a run restarts the
                    // count at 1.
                    if (clickCount == 0) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                    } else if (System.currentTimeMillis() - lastClickTime < 2000) {
                        clickCount++;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 1;
                    }
                    // Resetting to 0 after the launch means another full run of five taps is
                    // needed to open the screen again.
                    if (clickCount == 5) {
                        Intent intent = new Intent(getContext(), DebugModeActivity.class);
                        getContext().startActivity(intent);
                        clickCount = 0;
                    }
                }
            });
        }

        // Multi mode always shows the second text view, because the link block goes there.
        if (multiText) {
            SpannableStringBuilder ssb = buildTextOneSpan();
            ((TextView)itemView.findViewById(R.id.pre_help_text_1)).setText(ssb);
            SpannableStringBuilder ssb2 = buildTextTwoSpan();
            TextView helpText2 = (TextView)itemView.findViewById(R.id.pre_help_text_2);
            helpText2.setVisibility(View.VISIBLE);
            helpText2.setMovementMethod(k_2.getInstance());
            helpText2.setText(ssb2);
        } else {
            // Single mode formats text1 with 1 and text2 with 2, e.g. "Step %d" becomes "Step 1"
            // and "Step 2".
            if (!TextUtils.isEmpty(text1)) {
                ((TextView)itemView.findViewById(R.id.pre_help_text_1)).setText(String.format(text1,1));
            }
            if (!TextUtils.isEmpty(text2)) {
                TextView help_text_2 = (TextView)itemView.findViewById(R.id.pre_help_text_2);
                help_text_2.setVisibility(View.VISIBLE);
                help_text_2.setText(String.format(text2,2));
            } else {
                // Hiding it explicitly keeps a reused row view from still showing a second text
                // from another item.
                itemView.findViewById(R.id.pre_help_text_2).setVisibility(View.GONE);
            }
        }
        // Clears the clickable flag and removes the click action so screen readers do not offer a
        // tap action on the help row.
        ViewCompat.setAccessibilityDelegate((itemView), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }
}
