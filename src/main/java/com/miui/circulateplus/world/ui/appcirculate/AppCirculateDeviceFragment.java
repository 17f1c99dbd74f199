/*
 * Shows the app's window image above a pulsing search wave and a list of nearby devices, and
 * starts circulation to a device when the user taps it or drags the image onto it. onCreate asks
 * searchController for a session; when that listener's onDeviceRemoved fires,
 * onServiceManagerReady builds AppCirculateClientHelper, which shares the devices list, calls
 * refreshRunnable on updates and deviceRemovedListener on removals. onViewCreated caches views,
 * wires listeners and builds the adapter in setupList, which onServiceManagerReady relies on since
 * it dereferences adapter. The searching flag, the devices list and scrollEnabled decide what is
 * visible and whether the list scrolls, and DragTouchListener reads and writes some of these
 * package-private fields directly.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CtaNavigator;
import com.miui.circulate.world.service.FlagLists;
import com.miui.circulate.world.ui.help.NotFindCard;
import com.miui.circulate.world.utils.BitmapUtils;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.utils.StatusBarUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import app.service.CirculateSession;
import app.service.ConnectDialogs;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import app.service.ServiceDiscovery;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;
import circulate.logutil.CirculateLog;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.recyclerview.widget.RecyclerView;

/**
 * Requires API 29; the fragment is a Hilt entry point, so its base class handles injection.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
@AndroidEntryPoint
public class AppCirculateDeviceFragment extends HiltBaseFragment {
    /**
     * Package-private so DragTouchListener can hit-test holders against the list's bounds.
     */
    RecyclerView equipmentList;
    /**
     * The draggable app image; DragTouchListener animates it directly through this field.
     */
    ImageView windowImage;
    private Bitmap appIconBitmap;
    /**
     * Created in setupList; null until the view exists, yet dereferenced by the removal callback
     * and onServiceManagerReady.
     */
    AppCirculateDeviceListAdapter adapter;
    private View rootView;
    private GradientBlurBorderContainer equipmentListContainer;
    private SearchWaveViewController searchWaveView;
    /**
     * Second parameter of both ease styles used when the image flies to a tapped device.
     */
    private final float easeValue = 300f;
    /**
     * Fallback delay after a tap: finishSearch runs after 2000 ms even if the fly-in animation's
     * end callback never arrives.
     */
    private final long dropDelayMs = 2000;
    /**
     * After 10000 ms of the first launch, searching turns off, so an empty list switches from the
     * searching text to the not-found card.
     */
    private final long searchTimeoutMs = 10000;
    /**
     * Used by refreshAppInfo to turn the icon a quarter turn counter-clockwise on tablets after
     * the orientation changed.
     */
    private final int rotationDegrees = -90;
    /**
     * Holds whether the context was landscape when the view was created, not a device-class check;
     * updateConfigFlag compares it to the new orientation.
     */
    private boolean wasTablet = false;
    /**
     * True when the current orientation differs from the one at view creation, e.g. created
     * landscape (true) and rotated to portrait (false) gives true.
     */
    private boolean configChanged = false;
    /**
     * Starts empty and is replaced by the helper's list in onServiceManagerReady; the adapter
     * keeps whatever reference it was built with in setupList.
     */
    private List<DeviceItem> devices = new ArrayList<>();
    /**
     * Column count in the vertical grid, read from an integer resource; it also limits first-row
     * spacing and first-row offsets.
     */
    private int singleLineDeviceCount;
    private androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;

    private Button reSearchButton;
    private Button cancelButton;
    ServiceDiscovery searchController;
    private Handler mainHandler;
    private DiscoveryListener2 managerCallback;
    IntentAppInfo intentAppInfo;
    private TextView deliverText;
    private TextView searchingText;
    private NotFindCard nothingCard;
    private TextView nothingText;
    private View bottomDivider;

    AppCirculateClientHelper circulateClientHelper;

    /**
     * Together with devices, chooses between searching text, not-found card and list in
     * refreshListVisibility.
     */
    private boolean searching = false;
    /**
     * Ensures the timeout and the initial searching state happen once per fragment instance, not
     * on every view recreation.
     */
    private boolean firstLaunch = true;
    /**
     * Set only at the end of bindViews, so refreshes arriving before the views exist are dropped
     * instead of touching null fields.
     */
    private boolean viewReady = false;
    private String refSource;
    /**
     * Read by the layout manager's canScroll overrides; cleared while a drag or tap animation runs
     * so the target holder stays put.
     */
    boolean scrollEnabled = true;

    private final ConnectDialogs ctaNavigator = new CtaNavigator();

    /**
     * Only switches the UI back to the searching state; the list visibility follows from
     * setSearching.
     */
    private void onReSearchClick(View v) {
        setSearching(true);
    }

    /**
     * Records the exit click for the app_up page before closing.
     */
    private void onCancelClick(View v) {
        CirculateEventTracker.INSTANCE.trackEvent("click",
                TrackParams.with("page", "app_up").with("name", "out").create(), false, true);
        finishSearch();
    }

    /**
     * Target of the search timeout.
     */
    private void stopSearching() {
        setSearching(false);
    }

    /**
     * Checks for an activity because this runs from a posted runnable that may fire after the
     * fragment detached.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onListScroll(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateScrollBlur();
    }

    /**
     * Given to the client helper as its release action; it registers cb with searchController
     * through addListener.
     */
    private void releaseCallback(DiscoveryListener2 cb) {
        searchController.addListener(cb);
    }

    /**
     * Must run before bindListeners and setupList, which read the views cached here; it also plays
     * the image's pop-in from 40% to full scale.
     */
    private void bindViews(View view) {
        rootView = view;
        searchWaveView = new SearchWaveViewController(view.findViewById(com.miui.circulateplus.world.R.id.appcirculate_search_wave));

        windowImage = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_window_image);
        deliverText = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_deliver_text);
        searchingText = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_searching_text);
        nothingText = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_nothing_text);
        reSearchButton = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_re_search_button);
        cancelButton = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_cancel_button);

        nothingCard = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_nothing_card);
        nothingCard.setTrackPage("app_up");

        equipmentListContainer = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_equipment_list_container);
        equipmentList = rootView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_equipment_list);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        // Keeps the image drawn above the device list so it stays visible while dragged over
        // holders.
        windowImage.bringToFront();

        Folme.useAt(windowImage).state().
                fromTo(new AnimState().add(ViewProperty.SCALE_X, 0.4f)
                                    .add(ViewProperty.SCALE_Y, 0.4f),
                        new AnimState().add(ViewProperty.SCALE_X, 1f)
                                       .add(ViewProperty.SCALE_Y, 1f),
                        new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f)));

        viewReady = true;
        // Padding depends on context and rootView, so it is applied only once rootView is set.
        updateBottomPadding();
    }

    /**
     * Vertical layout only. An empty list animates the container's top border back to 0 and hides
     * the divider; otherwise the border animates to the blur dimension and the divider shows while
     * more content lies below.
     */
    private void updateScrollBlur() {
        if (!isVerticalLayout()) { return; }
        if (devices == null || devices.size() == 0) {
            if (equipmentListContainer != null) {
                Folme.useValue(equipmentListContainer)
                        .fromTo(topBorderState(equipmentListContainer.getTopBorder()),
                                topBorderState(0));
            }

            if (bottomDivider == null) { return; }
            bottomDivider.setVisibility(View.INVISIBLE);
            return;
        }

        int offset = equipmentList.computeVerticalScrollOffset();
        int extent = equipmentList.computeVerticalScrollExtent();
        int range = equipmentList.computeVerticalScrollRange();
        if (equipmentListContainer != null) {
            // requireContext throws when the fragment is detached; the exception is printed and
            // only the border animation is skipped.
            try {
                Folme.useValue(equipmentListContainer)
                        .fromTo(topBorderState(equipmentListContainer.getTopBorder()),
                                topBorderState(requireContext().getResources()
                                        .getDimension(R.dimen.appcirculate_fragment_circulate_device_list_blur)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bottomDivider == null) { return; }
        // Example: offset 200, extent 600, range 800 reaches the end, so the divider hides; with
        // range 900 there is more below and it shows.
        if ((offset + extent) >= range) {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The source string is read back in onCreate with "unknown" as the default.
     */
    public static AppCirculateDeviceFragment newInstance(String source) {
        AppCirculateDeviceFragment myFragment = new AppCirculateDeviceFragment();
        Bundle args = new Bundle();
        args.putString("ref", source);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * The margin depends only on whether the device is a tablet; root padding is recomputed
     * afterwards.
     */
    private void updateCancelButtonMargin(boolean isHorizontal) {
        View cancelButton = requireView().findViewById(com.miui.circulateplus.world.R.id.appcirculate_cancel_button);
        if (cancelButton.getLayoutParams() != null) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) cancelButton.getLayoutParams());
            layoutParams.bottomMargin = (int) (MiuiBuildUtil.isTablet ?
                    getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_bottom_padding_tablet) :
                    getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_bottom_padding));
            cancelButton.setLayoutParams(layoutParams);
        }
        updateBottomPadding();
    }

    /**
     * Compares the new orientation with the one stored at view creation.
     */
    private void updateConfigFlag(boolean isHorizontal) {
        configChanged = wasTablet != isHorizontal;
    }

    /**
     * Tablets only; the top margin is written into the existing layout params object.
     */
    private void updateNothingCardMargin() {
        if (!MiuiBuildUtil.isTablet) { return; }
        View nothingCard = requireView().findViewById(com.miui.circulateplus.world.R.id.appcirculate_nothing_card);
        if (nothingCard.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) nothingCard.getLayoutParams());
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_card_top_padding);
        }
    }

    /**
     * Stopping before showing restarts the wave after a configuration change.
     */
    private void resetSearchWave() {
        searchWaveView.stopWave();
        searchWaveView.showWave();
    }

    /**
     * Only a tablet in portrait gets the non-land dimension; a phone in either orientation, or a
     * tablet in landscape, gets the land one.
     */
    private void updateTopDividerMargin(boolean isHorizontal) {
        View view = requireView().findViewById(R.id.top_divider);
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
           params.bottomMargin = (int) (MiuiBuildUtil.isTablet && !isHorizontal ?
                   getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_deliver_text_bottom_padding) :
                   getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_deliver_text_bottom_padding_land));
            view.setLayoutParams(params);
        }
    }

    /**
     * Moves the image so its centre lands on (x, y), shrinking and fading it on the way. Example:
     * a 200 by 300 image aimed at (500, 800) animates X to 400 and Y to 650. The toX state carries
     * the end listener; toY runs Y again with a different ease style.
     */
    private void animateToTarget(int x, int y, Runnable end) {
        final AnimState toX = new AnimState("toX").add(ViewProperty.X, x - windowImage.getWidth() / 2f)
                .add(ViewProperty.Y, y - windowImage.getHeight() / 2f)
                .add(ViewProperty.SCALE_X, 0.f)
                .add(ViewProperty.SCALE_Y, 0.f)
                .add(ViewProperty.ALPHA, 0.f);
        final AnimState toY = new AnimState("toY").add(ViewProperty.Y, y - windowImage.getHeight() / 2f);
        final AnimConfig config1 = new AnimConfig().setEase(EaseManager.getStyle(1, easeValue))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        if (end != null) { end.run(); }
                    }
                });
        final AnimConfig config2 = new AnimConfig().setEase(EaseManager.getStyle(20, easeValue));
        Folme.useAt(windowImage).state().to(toX, config1).to(toY, config2);
    }

    /**
     * The handler is created lazily on the main looper; routing all delayed work through it lets
     * onDestroy cancel every pending timeout and finish.
     */
    private void postDelayed(Runnable r, long delay) {
        if (mainHandler == null) { mainHandler = new Handler(Looper.getMainLooper()); }
        mainHandler.postDelayed(r, delay);
    }

    /**
     * A Folme value state under the key topBorder, used as the from and to ends in
     * updateScrollBlur.
     */
    private AnimState topBorderState(float topBorder) {
        AnimState animState = new AnimState();
        animState.add("topBorder", topBorder);
        return animState;
    }

    /**
     * A null holder hides every bound holder. Positions without a bound holder are skipped.
     */
    private void resetOtherHolders(AppCirculateDeviceListAdapter.ViewHolder holder) {
        // Used on a tap so only the chosen device stays visible while the image flies to it.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AppCirculateDeviceListAdapter.ViewHolder otherHolder = (AppCirculateDeviceListAdapter.ViewHolder) equipmentList.findViewHolderForAdapterPosition(i);
            if (otherHolder != null && (holder == null || !holder.equals(otherHolder))) { otherHolder.hideWithAnimation(); }
        }
    }

    private void refreshDeviceHolders() {
        // Offsets of the first row are updated before every bound holder refreshes.
        updateHolderStates();
        // Walks every adapter position but only rebinds holders currently laid out; others are
        // bound later by the adapter.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AppCirculateDeviceListAdapter.ViewHolder holder = (AppCirculateDeviceListAdapter.ViewHolder) equipmentList.findViewHolderForAdapterPosition(i);
            if (holder == null) { continue; }
            holder.bindContent();
        }
    }

    /**
     * Empty list while searching shows the searching text; empty and not searching shows the
     * not-found card; any device shows the list and the help text. App info and blur are refreshed
     * after every change.
     */
    private void refreshListVisibility() {
        if (devices == null || devices.size() == 0) {
            equipmentList.setVisibility(View.INVISIBLE);
            nothingText.setVisibility(View.INVISIBLE);
            if (searching) {
                searchingText.setVisibility(View.VISIBLE);
                nothingCard.setVisibility(View.INVISIBLE);
            } else {
                searchingText.setVisibility(View.INVISIBLE);
                nothingCard.setVisibility(View.VISIBLE);
            }
        } else {
            equipmentList.setVisibility(View.VISIBLE);
            nothingText.setVisibility(View.VISIBLE);
            searchingText.setVisibility(View.INVISIBLE);
            nothingCard.setVisibility(View.INVISIBLE);
        }
        refreshAppInfo();
        updateScrollBlur();
    }

    /**
     * Without full-screen gesture navigation the padding comes from a fixed dimension; with it,
     * the measured bar height is used, and a height of 0 leaves the padding unchanged.
     */
    private void updateBottomPadding() {
        if (getContext() == null) { return; }
        if (!StatusBarUtils.isFsgNavBarEnabled(getContext())) {
            rootView.setPadding(0, 0, 0, (int) getResources()
                    .getDimension(R.dimen.nav_full_gesture_height));
            return;
        }
        int navHeight = StatusBarUtils.getNavigationBarHeight(getContext());
        if (navHeight > 0) {
            rootView.setPadding(0, 0, 0, navHeight);
        }
    }

    private void setSearching(boolean searching) {
        // Same value returns early so repeated calls don't trigger a refresh.
        if (this.searching == searching) { return; }
        this.searching = searching;
        refreshListVisibility();
    }

    private void updateHolderStates() {
        // Only the first row gets offsets. Example: 4 per row and 2 devices update positions 0
        // and 1; 6 devices update 0 to 3.
        int itemCount = singleLineDeviceCount;
        int actualItem = devices == null ? 0 : devices.size();
        for (int i = 0; i < Math.min(itemCount, actualItem); i++) {
            AppCirculateDeviceListAdapter.ViewHolder holder = (AppCirculateDeviceListAdapter.ViewHolder) equipmentList.findViewHolderForAdapterPosition(i);
            if (holder == null) { continue; }
            // The holder computes its offset from the total count; a positive value animates it
            // in, anything else animates it back.
            int offset = holder.getOffset(actualItem);
            if (offset > 0) { holder.setOffsetAnimated(offset);
            } else { holder.resetOffsetAnimated(); }
        }
    }

    /**
     * Orientation comes from the bitmap's aspect, e.g. 1080 by 2400 is portrait. Only the vertical
     * layout resizes the image and its top margin; otherwise the bitmap is just set. A null bitmap
     * leaves the image unchanged.
     */
    private void setWindowBitmap(Bitmap bitmap) {
        if (bitmap == null) { return; }
        boolean isHorizontal = bitmap.getWidth() > bitmap.getHeight();
        if (isVerticalLayout()) {
            if (windowImage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) windowImage.getLayoutParams();
                if (MiuiBuildUtil.isTablet) {
                    params.width = (int) (isHorizontal ?
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width_land_tablet) :
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width_tablet));
                    params.height = (int) (isHorizontal ?
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height_land_tablet) :
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height_tablet));
                } else {
                    params.width = (int) (isHorizontal ?
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width_land) :
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width));
                    params.height = (int) (isHorizontal ?
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height_land) :
                            getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height));
                }
                params.topMargin = (int) (isHorizontal ?
                        getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_top_padding_land) :
                        getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_top_padding));
                windowImage.setLayoutParams(params);
            }
        }
        windowImage.setImageBitmap(bitmap);
    }

    private void bindListeners() {
        HelpFragmentHelper.showAppHelp("app_up_help", nothingCard.getHelpCard());
        HelpFragmentHelper.showAppHelp("app_up", nothingText);
        reSearchButton.setOnClickListener(this::onReSearchClick);
        // Both scales are 1, so the press feedback is a tint only, with a touch radius of half the
        // button height.
        Folme.useAt(cancelButton).touch().setTintMode(3)
                .setTouchRadius(getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_button_height_half))
                .setScale(1f, ITouchStyle.TouchType.DOWN)
                .setScale(1f, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(cancelButton);
        cancelButton.setOnClickListener(this::onCancelClick);
        // Drags of the image are handled by DragTouchListener.
        windowImage.setOnTouchListener(cardTouchListener);
    }

    private void scheduleTimeout() {
        postDelayed(this::stopSearching, searchTimeoutMs);
    }

    /**
     * Hides the wave first; finishing is posted with no delay so it runs after the current message
     * completes.
     */
    private void finishSearch() {
        CirculateLog.logDebug("AppCirculateDeviceFragment", "finish");
        searchWaveView.hideWave();
        postDelayed(this::finishActivity, 0);
    }

    /**
     * The list's left plus the container's left gives the list's origin one more level up; tap and
     * drag hit tests add these to holder coordinates. Returns 0 before the container is bound.
     */
    final int getContainerLeft() {
        return equipmentListContainer == null ? 0 : equipmentListContainer.getLeft();
    }

    final int getContainerTop() {
        return equipmentListContainer == null ? 0 : equipmentListContainer.getTop();
    }

    /**
     * In the vertical layout the grid has singleLineDeviceCount columns and scrolls vertically;
     * otherwise one horizontal row. Both scroll methods honour scrollEnabled and report 0 pixels
     * scrolled if the base class throws.
     */
    private void setupList() {
        this.singleLineDeviceCount = MiuiBuildUtil.isTablet ?
                getResources().getInteger(R.integer.app_circulate_show_devices_single_line_tablet) :
                getResources().getInteger(R.integer.app_circulate_show_devices_single_line);

        this.layoutManager = new StaggeredGridLayoutManager(isVerticalLayout() ? singleLineDeviceCount : 1, isVerticalLayout() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL) {
            @Override public boolean canScrollVertically() { return isVerticalLayout() && scrollEnabled; }
            @Override public boolean canScrollHorizontally() { return !isVerticalLayout() && scrollEnabled; }
            @Override public int scrollVerticallyBy(int i, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(i, recycler, state);
                } catch (Exception e) {
                    return 0;
                }
            }
            @Override public int scrollHorizontallyBy(int i, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
                try {
                    return super.scrollHorizontallyBy(i, recycler, state);
                } catch (Exception e) {
                    return 0;
                }
            }
        };

        // With no list there is no adapter, and later code that dereferences adapter will fail.
        if (devices == null) { return; }
        adapter = new AppCirculateDeviceListAdapter(requireActivity(), devices);
        if (intentAppInfo != null) {
            adapter.setTrackInfo(intentAppInfo.appName, intentAppInfo.packageName);
        }
        adapter.setListener(getItemClickListener());

        if (isVerticalLayout()) {
            float itemSize = requireContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_size);
            float paddingTopFirst = requireContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_top_first);
            float paddingLeft = MiuiBuildUtil.isTablet ? requireContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_left) : 0f;
            float paddingRight = MiuiBuildUtil.isTablet ? requireContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_right) : 0f;
            float paddingBottom = MiuiBuildUtil.isTablet ? requireContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_bottom) : 0f;
            // The decoration and expand state are added only once, so running setupList again does
            // not stack spacing.
            if (equipmentList.getItemDecorationCount() <= 0) {
                equipmentList.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent,
                            androidx.recyclerview.widget.RecyclerView.State state) {
                        if (getContext() == null) { return; }
                        // Only the first row gets the extra top spacing
                        if (parent.getChildAdapterPosition(view) < singleLineDeviceCount) { outRect.top = (int) (paddingTopFirst); }
                        outRect.right = (int) paddingRight;
                        outRect.left = (int) paddingLeft;
                        outRect.bottom = (int) paddingBottom;
                    }
                });

                // The expanded height is item size plus first-row top padding, e.g. 100 px plus 20
                // px gives 120.
                adapter.setExpandState(singleLineDeviceCount, (int) (itemSize + paddingTopFirst));
            }
        }
        // Takes the layout direction from the default locale so right-to-left locales mirror the
        // grid.
        equipmentList.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        equipmentList.setAdapter(adapter);
        equipmentList.setLayoutManager(layoutManager);
        equipmentList.setOnScrollChangeListener(this::onListScroll);
        equipmentList.setItemViewCacheSize(-1);
    }

    /**
     * False only when detached, or when a tablet in landscape supports the single-line layout per
     * the boolean resource. A phone in landscape is still vertical.
     */
    private boolean isVerticalLayout() {
        return isAdded() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || !getResources().getBoolean(R.bool.appcirculate_support_land_single_line) || !MiuiBuildUtil.isTablet);
    }

    /**
     * Shows the dialog whenever attached. Without a helper the info is only stored, and
     * onServiceManagerReady passes it on when it builds the helper.
     */
    public void updateIntentAppInfo(IntentAppInfo info) {
        if (getActivity() != null) {
            ctaNavigator.showDisconnectDialog(getActivity(), "drariroAppCirculate");
        }
        this.intentAppInfo = info;
        if (circulateClientHelper == null) {
            CirculateLog.logVerbose("AppCirculateDeviceFragment",
                    "updateIntentAppInfo, but circulateClientHelper is null");
            return;
        }
        circulateClientHelper.updateAppInfo(intentAppInfo);
        refreshAppInfo();
    }

    /**
     * Builds the helper over the current devices list with the stored app info and source label,
     * then adopts the helper's list so later refreshes read it.
     */
    protected void onServiceManagerReady(DiscoveryListener2 cb, CirculateSession session) {
        CirculateLog.logDebug("AppCirculateDeviceFragment", "onServiceManagerReady");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            CirculateLog.logVerbose("AppCirculateDeviceFragment",
                    "Fragment not attached to an activity.");
            return;
        }
        circulateClientHelper = new AppCirculateClientHelper(activity, session, intentAppInfo,
                devices, () -> releaseCallback(cb));
        circulateClientHelper.fallbackLabel = refSource;
        circulateClientHelper.updateAppInfo(intentAppInfo);

        if (circulateClientHelper != null) {
            circulateClientHelper.setCallback(refreshRunnable, deviceRemovedListener);
            devices = circulateClientHelper.getDevices();
        }

        // Requires setupList to have created the adapter.
        adapter.setActionHandler(circulateClientHelper);
    }

    /**
     * Runs on each helper update; dropped until bindViews has run. It redraws visibility, then the
     * whole data set, then the bound holders.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!viewReady) { return; }
            refreshListVisibility();
            if (adapter != null) {
                // The adapter reads the device list itself; the list view is told it changed.
                adapter.notifyDataSetChanged();
                refreshDeviceHolders();
            }
        }
    };

    /**
     * Returns early without info or a context. On tablets, after an orientation change, the icon
     * is rotated unless it is a fallback icon; the description and deliver text embed the app
     * name.
     */
    public void refreshAppInfo() {
        if (intentAppInfo == null || getContext() == null) { return; }
        if (windowImage != null) {
            appIconBitmap = intentAppInfo.getBitmap(getContext());
            if (MiuiBuildUtil.isTablet && configChanged && !intentAppInfo.getIconFallback()) {
                appIconBitmap = BitmapUtils.rotateBitmap(appIconBitmap, rotationDegrees);
            }
            setWindowBitmap(appIconBitmap);
            windowImage.setContentDescription(String.format(getContext().getString(R.string.appcirculate_fragment_circulate_app_content_description),
                    intentAppInfo.appName));
        }
        if (deliverText != null) {
            deliverText.setText(String.format(getContext().getString(R.string.appcirculate_fragment_circulate_device_list_app_deliver),
                    intentAppInfo.appName));
        }
        if (viewReady) { refreshDeviceHolders(); }
    }

    /**
     * Only stores the info; unlike updateIntentAppInfo it neither updates the helper nor redraws.
     */
    public void assignIntentAppInfo(IntentAppInfo intentAppInfo) {
        this.intentAppInfo = intentAppInfo;
    }

    /**
     * updateConfigFlag must run before refreshAppInfo, which reads configChanged to decide on
     * rotating the icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isHorizontal = WindowUiUtils.isLandscapeConfig(newConfig);
        resetSearchWave();
        updateTopDividerMargin(isHorizontal);
        updateCancelButtonMargin(isHorizontal);
        updateNothingCardMargin();
        updateConfigFlag(isHorizontal);
        refreshAppInfo();
    }

    /**
     * Only animated removals notify the adapter. When fewer items remain than one row holds, the
     * adapter is set again so the grid rebinds all holders.
     */
    private final StateCallback deviceRemovedListener = new StateCallback() {
        @Override
        public void onStateChanged(int index, boolean animate) {
            if (animate) {
                adapter.notifyItemRemoved(index);
                if (adapter.getItemCount() < singleLineDeviceCount) {
                    equipmentList.setAdapter(adapter);
                }
            }
        }
    };

    /**
     * Reads the referrer, then requests a session tagged app_up; searchController must already be
     * non-null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refSource = requireArguments().getString("ref", "unknown");
        ServiceDescriptor descriptor = new ServiceDescriptor.Builder()
                .setTag2("app_up")
                .setProtocols2(FlagLists.getExtendedFlags()).build();
        this.managerCallback = new DiscoveryListener2() {
            @Override
            public void onDeviceAdded(CirculateSession session) {}

            @Override
            public void onDeviceRemoved(CirculateSession session) {
                // The session delivered here is the one that builds the client helper.
                AppCirculateDeviceFragment.this.onServiceManagerReady(this, session);
            }

            @Override
            public void onError(Throwable throwable) {}
        };
        searchController.requestService(descriptor, this.managerCallback);
    }

    /**
     * Tablets get their own layout; both must contain every id bindViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MiuiBuildUtil.isTablet) {
            return inflater.inflate(com.miui.circulateplus.world.R.layout.appcirculate_fragment_circulate_device_tablet, container, false);
        }
        return inflater.inflate(com.miui.circulateplus.world.R.layout.appcirculate_fragment_circulate_device, container, false);
    }

    /**
     * Releases the helper and its callback, cancels pending timeouts and finishes, and drops the
     * bitmap and app info.
     */
    @Override
    public void onDestroy() {
        if (circulateClientHelper != null) {
            circulateClientHelper.releaseIfIdle();
            circulateClientHelper.removeCallback(refreshRunnable);
        }
        if (mainHandler != null) { mainHandler.removeCallbacksAndMessages(null); }
        if (windowImage != null) { windowImage.setImageBitmap(null); }
        intentAppInfo = null;
        super.onDestroy();
    }

    /**
     * Frees the wave's resources with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchWaveView != null) {
            searchWaveView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs a page view on every start with the referrer.
     */
    @Override
    public void onStart() {
        super.onStart();
        CirculateEventTracker.INSTANCE.trackEvent("page_show",
                TrackParams.with("ref", getReferrer()).with("page", "app_up").create(),
                true, true, true);
    }

    /**
     * bindViews must come first, since listeners, list setup and app info all read its cached
     * views. The orientation is recorded after the first refreshAppInfo, so that call sees
     * configChanged as false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        bindListeners();
        setupList();
        refreshAppInfo();
        wasTablet = WindowUiUtils.isLandscape(requireContext());
        searchWaveView.showWave();

        if (firstLaunch) {
            scheduleTimeout();
            setSearching(true);
            firstLaunch = false;
        } else {
            refreshListVisibility();
        }
    }

    private final View.OnTouchListener cardTouchListener = new DragTouchListener(this);

    /**
     * A single listener guards against double taps with clicked. A tap stops scrolling, hides the
     * other holders and flies the image to the holder. After the animation ends it runs end and
     * finishes 500 ms later, with a 2 s fallback finish. Circulation starts at once.
     */
    private AppCirculateDeviceListAdapter.ItemClickListener getItemClickListener() {
        return new AppCirculateDeviceListAdapter.ItemClickListener() {
            private boolean clicked = false;

            private void scheduleRunAndFinish(Runnable end) {
                postDelayed(() -> runAndFinish(end), 500);
            }

            private void runAndFinish(Runnable end) {
                clicked = false;
                if (end != null) { end.run(); }
                finishSearch();
            }

            private void finishNow() { finishSearch(); }

            @Override
            public void onItemClick(DeviceItem info, int x, int y, AppCirculateDeviceListAdapter.ViewHolder holder, Runnable end) {
                if (clicked) { return; }
                clicked = true;

                scrollEnabled = false;
                resetOtherHolders(holder);
                // Converts holder coordinates to the image's space, e.g. x 50, list left 16 and
                // container left 24 give 90.
                int endLeft = x + equipmentList.getLeft() + getContainerLeft();
                int endTop = y + equipmentList.getTop() + getContainerTop();
                animateToTarget(endLeft, endTop, () -> scheduleRunAndFinish(end));
                postDelayed(this::finishNow, dropDelayMs);
                if (circulateClientHelper != null) {
                    circulateClientHelper.circulateTo(info, intentAppInfo);
                }
            }
        };
    }

    /**
     * Lets DragTouchListener pass a hit test to findMatchingHolder; the result must be a Boolean.
     */
    public interface HolderPredicate {
        Object apply(Object holder);
    }

}
