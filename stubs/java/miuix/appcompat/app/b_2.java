// Stand-in for the vendor UI library's action bar under another of its short names: adds the
// fragment tabs (each tab's fragment is added to the activity's content under the tab's title as
// tag; the first is shown) and the page-change listener.
package miuix.appcompat.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends a_2 {
    /** Told when another fragment tab is selected. */
    public interface a_2 {
        void a(int position);

        /** Told while a page scrolls. */
        default void n(int position, float positionOffset, boolean fromUser, boolean settling) {
        }

        /** Told when the scroll state changes. */
        default void b(int state) {
        }
    }

    /** A fragment tab. */
    public static class Tab {
        private CharSequence text;

        public Tab g(CharSequence text) {
            this.text = text;
            return this;
        }

        public CharSequence getText() {
            return text;
        }
    }

    private final List<String> tabTags = new ArrayList<>();
    private final List<a_2> pageListeners = new ArrayList<>();
    private FragmentActivity pagerActivity;
    private boolean tabsVisible = true;
    private Object strategy;

    b_2(androidx.appcompat.app.AppCompatActivity activity) {
        super(activity);
    }

    /** Same as A(int): the title's expand state. */
    public void G(int state) {
        A(state);
    }

    /** Same as B(boolean): whether the title may be resized. */
    public void I(boolean resizable) {
        B(resizable);
    }

    /** Turns on the fragment-tab mode for the activity. */
    public void H(FragmentActivity activity, boolean withAnimation) {
        pagerActivity = activity;
    }

    public Tab n() {
        return new Tab();
    }

    /** Adds a fragment tab; its fragment is tagged with the tab's tag. */
    public int B(String tag, Tab tab, Class<? extends androidx.fragment.app.Fragment> fragmentClass,
            Bundle args, boolean hasActionMenu) {
        FragmentActivity host = pagerActivity != null ? pagerActivity : activity;
        if (host != null) {
            FragmentManager fm = host.getSupportFragmentManager();
            if (fm.findFragmentByTag(tag) == null) {
                FragmentTransaction t = fm.beginTransaction();
                androidx.fragment.app.Fragment f = fm.getFragmentFactory()
                        .instantiate(host.getClassLoader(), fragmentClass.getName());
                f.setArguments(args);
                t.add(android.R.id.content, f, tag);
                if (!tabTags.isEmpty()) {
                    t.hide(f);
                }
                t.commitAllowingStateLoss();
            }
        }
        tabTags.add(tag);
        return tabTags.size() - 1;
    }

    /** Whether the tab strip is shown. */
    public void J(boolean visible) {
        tabsVisible = visible;
    }

    public void C(a_2 listener) {
        if (listener != null) {
            pageListeners.add(listener);
        }
    }

    /** Selects the fragment tab at the position, showing its fragment and hiding the others. */
    public void setSelectedTab(int position) {
        FragmentActivity host = pagerActivity != null ? pagerActivity : activity;
        if (host == null || position < 0 || position >= tabTags.size()) {
            return;
        }
        FragmentManager fm = host.getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < tabTags.size(); i++) {
            androidx.fragment.app.Fragment f = fm.findFragmentByTag(tabTags.get(i));
            if (f != null) {
                if (i == position) {
                    t.show(f);
                } else {
                    t.hide(f);
                }
            }
        }
        t.commitAllowingStateLoss();
        for (a_2 l : new ArrayList<>(pageListeners)) {
            l.a(position);
        }
    }

    /** Shows (true) or hides (false) the action bar. */
    public void v(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /** Sets the strategy that configures the action bar. */
    public void F(Object strategy) {
        this.strategy = strategy;
    }

    /** Sets the title. */
    public void y(CharSequence title) {
        setTitle(title);
    }

    /** Hides the action bar. */
    public void l() {
        hide();
    }

    /** Sets the background drawable. */
    public void t(android.graphics.drawable.Drawable drawable) {
        setBackgroundDrawable(drawable);
    }
}
