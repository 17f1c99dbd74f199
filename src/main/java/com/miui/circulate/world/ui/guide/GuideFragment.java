/*
 * Shows a multi-page introduction in a pager with a next button and an exit button, then replaces
 * itself with MainFragment in the activity's content container. Views are found in loadView and
 * wired in bindListener. The pager gets a fresh adapter of GuidePageFragment pages in
 * initViewPagerData and initViewPager, and an orientation change re-runs that sequence on a newly
 * inflated layout. Each button press first plays the current page's exit animation with a runnable
 * that either moves to the next page or leaves the guide, and each page selection plays the new
 * page's enter animation. Page views and clicks are reported to CirculateEventTracker.
 */
package com.miui.circulate.world.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.R;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.ui.base.BaseFragment;
import com.miui.circulate.world.ui.devicelist.MainFragment;
import miui.os.Build;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.utils.SystemBarUtils;
import com.miui.miplay.audio.service.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class GuideFragment extends BaseFragment {
    public static final String TAG = "GuideFragment";

    /**
     * Parent passed to onCreateView, reused as the layout parent when the layout is inflated again
     * on rotation.
     */
    private ViewGroup rootContainer;
    /**
     * Current root view whose children are swapped on rotation; set by loadView.
     */
    private ViewGroup root;
    private GuideViewPager viewPager;
    private Button next;
    private Button exit;
    private GuidePagerAdapter guidePagerAdapter;

    /** 隐藏引导界面 */
    private final Runnable exitRunnable = new ExistRunnable(this);

    /**
     * Whether the screen was landscape at the last check; only a flip of this value triggers a
     * reload, and other configuration changes are ignored.
     */
    private boolean land = false;

    /**
     * Records the orientation before inflating so onConfigurationChanged has a value to compare
     * against; the container is kept for later re-inflation.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootContainer = container;
        if (this.getContext() != null) {
            land = DisplayUtils.isScreenLand(this.getContext());
        }
        View parent = inflater.inflate(R.layout.guide_fragment_main, container, false);
        statusBarTop(parent);
        return parent;
    }

    /**
     * Lifts the title bar by subtracting the status bar height from its top margin. It must run
     * once per freshly inflated title, because repeating it on the same view subtracts again. It
     * returns without change if the title is missing or lacks margin params.
     */
    private void statusBarTop(View parent) {
        View title = parent.findViewById(R.id.guide_title_bar);
        if (title == null || !(title.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) title.getLayoutParams();
        params.topMargin -= SystemBarUtils.getStatusBarHeight(getContext());
        title.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadView((ViewGroup) view);
        bindListener();
        initViewPagerData();
        initViewPager();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a portrait/landscape flip rebuilds the layout.
        if (land != DisplayUtils.isScreenLand(newConfig)) {
            land = DisplayUtils.isScreenLand(newConfig);
            onConfigurationChangedReload();
        }
    }

    /**
     * Rebuilds the guide for the new orientation while keeping the same root view object: it
     * inflates the layout again, moves the new children into the existing root, repeats the
     * onViewCreated setup and restores the page the user was on.
     */
    private void onConfigurationChangedReload() {
        ViewGroup newRoot =
                (ViewGroup)
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.guide_fragment_main, rootContainer, false);
        // remove old view
        int currentItem = viewPager.getCurrentItem();
        // The adapter is detached before the old views are removed so the pager lets go of its
        // current pages; the page index was read just before.
        viewPager.setAdapter(null);
        root.removeAllViews();

        // move children over, keeping their layoutParams
        while (newRoot.getChildCount() > 0) {
            View child = newRoot.getChildAt(0);
            ViewGroup.LayoutParams newLayoutParams = child.getLayoutParams();
            newRoot.removeView(child);
            root.addView(child);
            child.setLayoutParams(newLayoutParams);
        }
        // The moved title still carries its freshly inflated margin, so the status bar height is
        // subtracted only once.
        statusBarTop(root);
        loadView(root);
        bindListener();
        initViewPagerData();
        initViewPager();
        // The restored index stays in range because the rebuilt adapter has the same page count,
        // so page 2 before rotation is page 2 after.
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the pager instead of called directly, so the enter animation runs after the
        // current message, once the pager has had a turn to set up its current page.
        viewPager.post(
                new Runnable() {
                    @Override
                    public void run() {
                        GuideFragment.this.playEnter();
                    }
                });
    }

    /**
     * Called with the fragment's root on creation and with the reused root on reload, so the pager
     * and button fields always point at the current children.
     */
    private void loadView(ViewGroup root) {
        this.root = root;
        viewPager = root.findViewById(R.id.guide_viewpager);
        next = this.root.findViewById(R.id.guide_button);
        exit = this.root.findViewById(R.id.guide_exit_button);
        addNavigationPadding();
    }

    /**
     * Sets bottom padding to keep content above the system bar: the navigation bar height when a
     * bar is shown, or a fixed gesture-area dimension when not. A shown bar reporting zero height
     * leaves the padding unchanged. setPadding replaces rather than adds, so repeated calls on
     * reload do not stack.
     */
    private void addNavigationPadding() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (SystemBarUtils.hasNavigationBar(context)) {
            final int navHeight = SystemBarUtils.getNavigationBarHeight(context);
            if (navHeight > 0) {
                root.setPadding(0, 0, 0, navHeight);
            }
        } else {
            int fullGestureHeight =
                    (int) getResources().getDimension(R.dimen.nav_full_gesture_height);
            root.setPadding(0, 0, 0, fullGestureHeight);
        }
    }

    /**
     * Rebinds both buttons after every load. next starts on nextListener, and refresh later
     * switches it to exitListener on the last page. The touch effect shrinks next to 0.9 scale on
     * press and returns it to full size on release.
     */
    private void bindListener() {
        exit.setOnClickListener(exitListener);
        next.setOnClickListener(nextListener);
        Folme.useAt(next)
                .touch()
                .setScale(0.9f, ITouchStyle.TouchType.DOWN)
                .setScale(1, ITouchStyle.TouchType.UP)
                .handleTouchOf(next);
    }

    /**
     * Builds the page list: 4 pages on tablets, 5 elsewhere. For each position it first looks in
     * the child FragmentManager under the tag the pager reports for that position, reusing a page
     * fragment already registered there. Only when none is found does it create a new
     * GuidePageFragment, so restored or earlier pages are not added twice.
     */
    private void initViewPagerData() {
        List<Fragment> list = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        int total = Build.IS_TABLET ? 4 : 5;
        for (int i = 0; i < total; i++) {
            Fragment fragment =
                    fragmentManager.findFragmentByTag(viewPager.getFragmentTag(i));
            if (null == fragment) {
                fragment = new GuidePageFragment(i);
            }
            list.add(fragment);
        }
        guidePagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), 0, list);
    }

    private void initViewPager() {
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // A detached fragment ignores page changes. The catch covers calls such as
                        // getResources, which throw IllegalStateException once the fragment is no
                        // longer attached to a context.
                        if (isDetached()) return;
                        try {
                            // The button is updated for the new page before that page's enter
                            // animation starts.
                            refresh();
                            playEnter();
                        } catch (IllegalStateException e) {
                            Logger.e(TAG, "onPageSelected when fragment detached");
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
    }

    /**
     * Set on the first exit click and never cleared in this class, so the exit sequence starts at
     * most once. It is shared by the exit button and by next when next acts as the confirm button.
     */
    private boolean clicked = false;

    private final OnClickListener exitListener =
            new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    // Reports a close click on the introduction page before leaving.
                    CirculateEventTracker.INSTANCE.track(
                            "click",
                            CirculateEventTrackerHelper
                                    .trackerParam("page", "introduce")
                                    .trackerParam("name", "close")
                                    .build());
                    GuideFragment.this.exit();
                }
            };

    private final OnClickListener nextListener =
            new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports an enter click, then advances through the page exit animation.
                    CirculateEventTracker.INSTANCE.track(
                            "click",
                            CirculateEventTrackerHelper
                                    .trackerParam("page", "introduce")
                                    .trackerParam("name", "enter")
                                    .build());
                    GuideFragment.this.next();
                }
            };

    /**
     * Writes the guide preference as "true" before the exit animation starts, so it is stored even
     * if the animation's runnable never runs, for example when playExit finds the activity
     * finishing.
     */
    private void exit() {
        PreferenceUtils.putString(
                getContext(), PreferenceUtils.PREFERENCE_GUIDE, "true");
        playExit(exitRunnable);
    }

    /**
     * Disables next until refresh re-enables it on the following page selection, so a second tap
     * cannot queue another advance during the animation. The index is read now, so the runnable
     * moves on from the page that was current at the tap.
     */
    private void next() {
        next.setEnabled(false);
        final int idx = viewPager.getCurrentItem();
        playExit(new AnimationRunnable(this, idx));
    }

    /**
     * Runs after the page exit animation and moves to idx + 1 only when that page exists: with 5
     * pages, idx 3 goes to 4, while idx 4 stays put. The weak reference keeps a pending animation
     * callback from holding the fragment alive; if the fragment is gone, it does nothing.
     */
    private static class AnimationRunnable implements Runnable {
        private final WeakReference<GuideFragment> mRef;
        private final int idx;

        AnimationRunnable(GuideFragment fragment, int idx) {
            mRef = new WeakReference<>(fragment);
            this.idx = idx;
        }

        @Override
        public void run() {
            GuideFragment fragment = mRef.get();
            if (null == fragment) return;
            if (idx + 1 < fragment.guidePagerAdapter.getCount())
                fragment.viewPager.setCurrentItem(idx + 1);
        }
    }

    /**
     * Leaves the guide once the exit animation finishes. If the fragment and its activity are
     * still reachable, it swaps MainFragment into R.id.content under the tag "MainFragment".
     * commitAllowingStateLoss lets the swap commit even after the activity has saved its state, at
     * the cost of that transaction not being restored.
     */
    private static class ExistRunnable implements Runnable {
        private final WeakReference<GuideFragment> mFragmentRef;

        public ExistRunnable(GuideFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            GuideFragment fragment = mFragmentRef.get();
            if (fragment == null) return;
            FragmentActivity activity = fragment.getActivity();
            if (null == activity) return;
            MainFragment mainFragment = new MainFragment();
            Bundle bundle = new Bundle();
            // Passes this fragment's referrer on as MainFragment's "ref" argument.
            bundle.putString("ref", fragment.getReferrer());
            mainFragment.setArguments(bundle);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, mainFragment, "MainFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Called on each page selection. The last page is the one where currentItem + 1 equals the
     * page count, for example item 4 of 5. There the button becomes the confirm button bound to
     * exitListener; elsewhere it is the next button bound to nextListener. The theme passed to
     * getColor is null when there is no context. It ends by reporting the page view.
     */
    private void refresh() {
        next.setEnabled(true);
        if (viewPager.getCurrentItem() + 1 == guidePagerAdapter.getCount()) {
            next.setOnClickListener(exitListener);
            next.setText(R.string.guide_confirm_button_text);
            next.setTextColor(
                    getResources()
                            .getColor(
                                    R.color.guide_confirm_button_text,
                                    getContext() != null ? getContext().getTheme() : null));
            next.setBackgroundResource(R.drawable.guide_shape_button_confirm);
        } else {
            next.setOnClickListener(nextListener);
            next.setText(R.string.guide_next_button_text);
            next.setTextColor(
                    getResources()
                            .getColor(
                                    R.color.guide_next_button_text,
                                    getContext() != null ? getContext().getTheme() : null));
            next.setBackgroundResource(R.drawable.guide_shape_button_next);
        }
        trackPage();
    }

    /**
     * Treats the activity as unusable when it is null, finishing, or a BaseActivity whose finished
     * flag is set; animation calls are skipped in all of these cases.
     */
    private boolean isContextInvalid(Activity activity) {
        if (activity == null) return true;
        if (activity.isFinishing()) return true;

        return activity instanceof BaseActivity && (((BaseActivity) activity).getFinishedFlag());
    }

    /**
     * Plays the enter animation of the current page fragment taken from the adapter's list.
     * Nothing happens when the activity is unusable or the item is not a GuidePageFragment, and
     * any exception from the animation is printed and swallowed.
     */
    private void playEnter() {
        if (isContextInvalid(getActivity())) {
            return;
        }
        final int idx = viewPager.getCurrentItem();
        Fragment fragment = guidePagerAdapter.getItem(idx);
        if (fragment instanceof GuidePageFragment) {
            try {
                ((GuidePageFragment) fragment).enter(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like playEnter but hands runnable to the page's exit animation. When it returns early,
     * or the item is not a GuidePageFragment, the runnable is never handed off, so neither the
     * page advance nor leaving the guide happens.
     */
    private void playExit(Runnable runnable) {
        if (isContextInvalid(getActivity())) {
            return;
        }
        final int idx = viewPager.getCurrentItem();
        Fragment fragment = guidePagerAdapter.getItem(idx);
        if (fragment instanceof GuidePageFragment) {
            try {
                ((GuidePageFragment) fragment).exit(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the current page each time the fragment resumes; refresh reports again on every page
     * change.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackPage();
    }

    /**
     * Sends a page_show event with the current position, the referrer and the title of that page.
     */
    private void trackPage() {
        // 引导步骤显示
        CirculateEventTracker.INSTANCE.track(
                "page_show",
                CirculateEventTrackerHelper
                        .trackerParam("page", "introduce")
                        .trackerParam("position", viewPager.getCurrentItem())
                        .trackerParam("ref", getReferrer())
                        .trackerParam("name", getTitle(viewPager.getCurrentItem()))
                        .build());
    }

    /**
     * Looks the title up through GuidePageFragment using this fragment's context, which may be
     * null at this point.
     */
    private String getTitle(int position) {
        return GuidePageFragment.getTitle(getContext(), position);
    }
}
