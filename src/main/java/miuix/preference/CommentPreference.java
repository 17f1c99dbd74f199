/*
 * Shows a block of explanatory text as a preference row that by default is not clickable,
 * card-styled or touch-animated. The text and a vertical margin choice come from XML, and two
 * margin sizes come from dimension resources. At each bind the card mode is recomputed from the
 * theme and device level and turned into top and bottom margins by computeMargins. Those margins
 * and the text are applied to the content TextView, and unequal margins also switch the row's
 * gravity to the top.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import miuix.internal.util.DeviceHelper;

public class CommentPreference extends BasePreference {

    private CharSequence text = "";

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Miuix_Preference_CommentPreference);
    }

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.commentPreferenceStyle);
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommentPreference, defStyleAttr, defStyleRes);
        // Stays -1 when the attribute is absent, which selects the equal-margin case in
        // computeMargins.
        this.verticalMarginChoice = ta.getInt(R.styleable.CommentPreference_verticalMarginChoice, -1);
        // A resource reference is resolved through getString; otherwise the literal text is taken,
        // which is null when the attribute is missing.
        int textId = ta.getResourceId(R.styleable.CommentPreference_android_text, 0);
        if (textId != 0) {
            this.text = context.getString(textId);
        } else {
            this.text = ta.getText(R.styleable.CommentPreference_android_text);
        }
        // These replace the flags the superclass set, and each falls back to false when not given.
        setClickable(ta.getBoolean(R.styleable.BasePreference_clickable, false));
        setCardStyleEnable(ta.getBoolean(R.styleable.BasePreference_cardEnable, false));
        setTouchAnimationEnable(ta.getBoolean(R.styleable.BasePreference_touchAnimationEnable, false));
        this.traditionalVerticalMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_traditional);
        this.cardVerticalMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_card);
        ta.recycle();
    }

    /**
     * Field initializers run after the superclass constructor but before this constructor's body,
     * so this -1 never overwrites the value read from XML.
     */
    private int verticalMarginChoice = -1;
    private int traditionalVerticalMargin;
    private int cardVerticalMargin;

    // Returns the {top, bottom} vertical margins of the comment text.
    private int[] computeMargins(boolean inCardList) {
        int margins[] = new int[2];
        if (verticalMarginChoice == -1) {
            int margin = inCardList
                    ? cardVerticalMargin
                    : traditionalVerticalMargin;
            margins[0] = margin;
            margins[1] = margin;
        } else if (verticalMarginChoice == 1) {
            margins[0] = cardVerticalMargin;
            margins[1] = traditionalVerticalMargin;
        } else {
            margins[0] = traditionalVerticalMargin;
            margins[1] = traditionalVerticalMargin;
        }
        return margins;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(R.id.content);
        LinearLayout contentLayout = itemView instanceof LinearLayout ? (LinearLayout) itemView : null;
        if (textView != null) {
            // The cast requires the TextView's parent to be a LinearLayout; other layout params
            // would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    new int[]{R.attr.preferenceCardStyleEnable});
            int cardStyle = typedArray.getInt(0, 1);
            typedArray.recycle();
            // Card mode here comes from the theme and device level, not from this preference's own
            // card flag.
            boolean enabledCard = cardStyle == 2 || (DeviceHelper.getDeviceLevel() > 1 && cardStyle == 1);
            int[] margins = computeMargins(enabledCard);
            // Unequal margins arise only with choice 1 and differing dimensions; the row then
            // aligns to the top, otherwise it centres vertically.
            if (contentLayout != null && margins[0] != margins[1]) {
                contentLayout.setGravity(Gravity.TOP);
            } else if (contentLayout != null) {
                contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            layoutParams.setMargins(0, margins[0], 0, margins[1]);
            textView.setText(text);
        }
    }
}
