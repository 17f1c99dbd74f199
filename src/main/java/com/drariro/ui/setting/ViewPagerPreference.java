/*
 * A settings preference that shows a swipeable pager of feature illustrations, each with a summary
 * string, above a row of page-indicator dots. init runs from every constructor. It picks four
 * drawables and four summary strings from the device type, the pad's rotation and feature checks,
 * then hands both lists to one ImageAdapter kept for the life of the preference. onBindViewHolder
 * attaches that adapter to the pager in the bound layout and resets the dots to the first page. It
 * also registers a page callback that moves the enabled dot and grows the pager's height to fit
 * the selected page. setCurrentPage only has an effect once a bind has stored the pager.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.drariro.service.R;
import com.drariro.ui.setting.adapter.ImageAdapter;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.DrariroUtil;
import com.drariro.util.SystemUtils2;

import java.util.ArrayList;
import java.util.List;

import miuix.preference.k_2;

public class ViewPagerPreference extends Preference implements k_2 {
    private Context context;
    private ImageAdapter adapter;
    /**
     * Null until the first onBindViewHolder, then replaced on every bind with the pager found in
     * that holder's view.
     */
    private ViewPager2 viewPager;
    /**
     * The callback registered on the current pager, kept so that the next bind can unregister it
     * before attaching a fresh one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;


    public ViewPagerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ViewPagerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ViewPagerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerPreference(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both lists are filled in the same slot order (cast, app casting or small window, hang up,
     * private), so index i of the images pairs with index i of the summaries inside the adapter.
     */
    private void init(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_view_pager_layout);
        List<Integer> imageList = new ArrayList<>();
        // On a pad the rotation picks the artwork. Values 0 and 2 (0 and 180 degrees) take the
        // vertical set, and 1 and 3 take the horizontal set. The rotation is read only here, so
        // the images follow the orientation at construction time.
        if (DrariroUtil.isPad) {
            int rotation = SystemUtils2.getDisplayFromContext(context.getApplicationContext()).getRotation();
            if (rotation == 0 || rotation == 2) {
                imageList.add(R.drawable.settings_cast_vertical);
                // The second slot depends on isSupportIsland: app-casting art when it is true,
                // small-window art otherwise.
                imageList.add(SystemUtils2.isSupportIsland() ? R.drawable.settings_app_casting_vertical : R.drawable.settings_small_window_vertical);
                imageList.add(R.drawable.settings_hang_up_vertical);
                imageList.add(R.drawable.settings_private_vertical);
            } else {
                imageList.add(R.drawable.settings_cast_horizontal);
                imageList.add(SystemUtils2.isSupportIsland() ? R.drawable.settings_app_casting_horizontal : R.drawable.settings_small_window_horizontal);
                imageList.add(R.drawable.settings_hang_up_horizontal);
                imageList.add(R.drawable.settings_private_horizontal);
            }
        } else {
            imageList.add(R.drawable.settings_cast_new);
            // On non-pad devices the second slot is chosen by isOS3PlusAndW instead.
            imageList.add(SystemUtils2.isOS3PlusAndW() ? R.drawable.settings_app_casting : R.drawable.settings_small_window_new);
            imageList.add(R.drawable.settings_hang_off_new);
            imageList.add(R.drawable.settings_private_new);
        }


        List<Integer> summaryList = new ArrayList<>();
        // The summaries branch on MiuiSdkHelper.isTablet, a separate check from the
        // DrariroUtil.isPad flag that chose the images.
        summaryList.add(MiuiSdkHelper.isTablet() ? R.string.enable_screen_projection_summary_pad : R.string.enable_screen_projection_summary_new);
        if (MiuiSdkHelper.isTablet()) {
            summaryList.add(SystemUtils2.isSupportIsland() ? R.string.screen_projection_characteristics_app_casting_summary_pad : R.string.screen_projection_characteristics_small_window_summary_pad);
        } else {
            if (SystemUtils2.isOS3PlusAndW()) {
                summaryList.add(R.string.screen_projection_characteristics_app_casting_summary_new);
            } else {
                summaryList.add(R.string.screen_projection_characteristics_small_window_summary_new);
            }
        }
        summaryList.add(MiuiSdkHelper.isTablet() ? R.string.screen_projection_characteristics_hang_up_summary_pad : R.string.screen_projection_characteristics_hang_up_summary_new);
        // The private-mode summary is the same string on every device.
        summaryList.add(R.string.screen_projection_characteristics_private_summary_new);


        // The adapter is built here, before any bind, so getItemCount is already available to
        // setCurrentPage's range check.
        adapter = new ImageAdapter(context, imageList, summaryList);
    }

    /**
     * Both k_2 overrides return false unconditionally.
     */
    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    /**
     * The call is dropped, and only logged, before the first bind or when the page is out of
     * range. With four items, for example, page 4 or -1 does nothing.
     */
    public void setCurrentPage(int page, boolean smoothScroll) {
        Log.d("ML::ViewPagerPreference", "setCurrentItem: " + page + " smoothScroll: " + smoothScroll);
        if (viewPager != null && page < adapter.getItemCount() && page >= 0) {
            viewPager.setCurrentItem(page, smoothScroll);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        LinearLayout pointsParent = itemView.findViewById(R.id.points_parent); // 指示器的根布局
        // Unregistering first stops the earlier pager from calling a callback that captured an
        // older pointsParent.
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        viewPager = itemView.findViewById(R.id.preference_view_pager);

        // Each bind reuses the single adapter built in init, so page content does not depend on
        // how many times the holder is rebound.
        viewPager.setAdapter(adapter);

        // 设置初始状态

        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only dot 0 is enabled, which matches the first page being shown after setAdapter.
            // pointsParent must have at least as many children as there are pages.
            pointsParent.getChildAt(i).setEnabled(i == 0);
        }

        // 添加页面切换的监听器
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            // Tracks which dot is currently enabled. It starts at 0 to agree with the reset loop,
            // and it restarts with each bind because every bind creates a new callback.
            private int currentPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滚动状态改变时调用
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 页面滚动时调用
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (position < 0 || position >= adapter.getItemCount()) {
                    Log.d("ML::ViewPagerPreference", "error invalid position: " + position);
                    return;
                }
                // 页面选中时调用
                super.onPageSelected(position);
                View oldPointerView = pointsParent.getChildAt(currentPosition);
                View newPointerView = pointsParent.getChildAt(position);
                // The dots are swapped, and currentPosition moved, only when both dot views exist,
                // so currentPosition always names the dot that was last enabled.
                if (oldPointerView != null && newPointerView != null) {
                    oldPointerView.setEnabled(false);
                    newPointerView.setEnabled(true);
                    currentPosition = position;
                }
                // getViewAt returns an inflated item view by index, or null when none exists at
                // that index; without a view there is nothing to measure.
                View pageView = adapter.getViewAt(position);
                if (pageView == null) {
                    return;
                }
                // Measures at the page's current width, exactly, with an unspecified height, so
                // the result is the content's natural height, including any wrapped summary lines.
                pageView.measure(View.MeasureSpec.makeMeasureSpec(pageView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The height only ever grows. Example: a pager at 600px and a page measuring 640
                // sets the height to 640, and a later page measuring 620 leaves it at 640.
                if (viewPager.getLayoutParams().height < pageView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = pageView.getMeasuredHeight();
                    viewPager.setLayoutParams(layoutParams);
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

    }
}
