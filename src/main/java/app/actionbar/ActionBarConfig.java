/*
 * Reads action bar settings for one context: the target SDK level, a stacked tab width, a tab bar
 * height taken from theme styles, and three theme-driven flags. Every call queries the context
 * again, so nothing is cached and each answer follows the current theme and resources.
 */
package app.actionbar;

import android.content.Context;
import android.content.res.TypedArray;

import miuix.appcompat.R;
import miuix.internal.util.g_2;

public class ActionBarConfig {
    private Context context;

    private ActionBarConfig(Context context) {
        this.context = context;
    }

    public static ActionBarConfig create(Context context) {
        return new ActionBarConfig(context);
    }

    public boolean isLegacyTargetSdk() {
        return this.context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getStackedTabMaxWidth() {
        return this.context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_bar_stacked_tab_max_width);
    }

    public int getTabBarHeight() {
        TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(null, R.styleable.ActionBar, android.R.attr.actionBarTabBarStyle, 0);
        // A default of 0 comes back when the style sets no height, and getLayoutDimension also
        // yields negative values for match_parent or wrap_content.
        int layoutDimension = obtainStyledAttributes.getLayoutDimension(R.styleable.ActionBar_android_height, 0);
        // Recycled before the fallback lookup so only one TypedArray is held at a time.
        obtainStyledAttributes.recycle();
        // Any non-positive value falls back to the action bar style; for example, an unset tab bar
        // height of 0 returns the action bar's own height, which may itself be 0.
        if (layoutDimension <= 0) {
            TypedArray obtainStyledAttributes2 = this.context.obtainStyledAttributes(null, R.styleable.ActionBar, android.R.attr.actionBarStyle, 0);
            int layoutDimension2 = obtainStyledAttributes2.getLayoutDimension(R.styleable.ActionBar_android_height, 0);
            obtainStyledAttributes2.recycle();
            return layoutDimension2;
        }
        return layoutDimension;
    }

    public boolean isEmbedTabs() {
        // The three flag getters each pass this context, one theme attribute and a default of
        // false to the same helper.
        return g_2.d(this.context, R.attr.actionBarEmbedTabs, false);
    }

    public boolean isTightTitle() {
        return g_2.d(this.context, R.attr.actionBarTightTitle, false);
    }

    public boolean isTitleEllipsis() {
        return g_2.d(this.context, R.attr.actionBarTitleEnableEllipsis, false);
    }

    public boolean supportsTabs() {
        return true;
    }
}
