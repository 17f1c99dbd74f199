// Stand-in for the vendor UI library's text preference: an androidx Preference that also shows a
// text on its right, here put in the widget frame as a TextView.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class TextPreference extends Preference {
    private CharSequence text;

    public TextPreference(Context context) {
        super(context);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setText(CharSequence text) {
        if (text == null ? this.text != null : !text.equals(this.text)) {
            this.text = text;
            notifyChanged();
        }
    }

    public void setText(int textResId) {
        setText(getContext().getString(textResId));
    }

    public CharSequence getText() {
        return text;
    }

    /** Whether it is drawn as a card; androidx's preference list draws none. */
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) frame;
        TextView textView = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                textView = (TextView) group.getChildAt(i);
            }
        }
        if (textView == null && text != null) {
            textView = new TextView(getContext());
            group.addView(textView);
        }
        if (textView != null) {
            textView.setText(text);
            group.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
