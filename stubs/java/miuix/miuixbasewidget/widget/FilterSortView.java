// Stand-in for the vendor UI library's segmented tab switch: a horizontal LinearLayout of tabs
// (TabView, a FrameLayout around a TextView), one of them the filtered (selected) tab.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterSortView extends LinearLayout {
    public static class TabView extends FrameLayout {
        private final TextView textView;

        public TabView(Context context) {
            super(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public TextView getTextView() {
            return textView;
        }
    }

    private TabView filteredTab;

    public FilterSortView(Context context) {
        super(context);
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a tab with the text and returns it. */
    public TabView V(CharSequence text) {
        TabView tab = new TabView(getContext());
        tab.getTextView().setText(text);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    public void setFilteredTab(TabView tab) {
        filteredTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
    }
}
