/*
 * Shows a picture of the app being handed off above a grid or row of nearby devices, and sends the
 * app to a device the user taps or drags the picture onto. The device list is the list handed over
 * by AppCirculateClientHelper in setCirculateClientHelper. The helper calls refreshList and
 * appCirculateListListener when that list changes, and each refresh recomputes which views are
 * visible, the first-row centering and the dividers. setIntentAppInfo and setCirculateClientHelper
 * are expected before onViewCreated, because the adapter and the picture are only built when the
 * app info and list are already present. Delayed work (the search timeout and the finish timers)
 * runs on a lazily created main-thread Handler that onDestroy empties.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.sticker.StickerViewModel;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.ui.help.NotFindCard;
import com.miui.circulate.world.utils.BitmapUtils;
import miui.os.Build;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.utils.SystemBarUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.recyclerview.widget.RecyclerView;

/**
 * Hilt-managed fragment, so mServiceManager is injected before onViewCreated reads the circulate
 * client from it.
 */
@AndroidEntryPoint
public class AppCirculateDeviceFragment extends Hilt_AppCirculateDeviceFragment {

    public static final String TAG = "AppCirculateDeviceFragment";

    /**
     * Passed as the duration argument of both ease styles in playMoveToAndHide.
     */
    private final float ANIM_WINDOW_MOVE_TIME = 300F;
    /**
     * Fallback after a device is tapped: the activity is finished after 2000 ms even if the move
     * animation's completion callback has not yet finished it.
     */
    private final long PLAY_AND_MOVE_TIMEOUT = 2000L;
    /**
     * After this delay checkTime clears the searching flag, so an empty list switches from the
     * searching text to the not-found card.
     */
    private final long SEARCH_TIME = 10000L;// 第一次进入搜索的时间
    /**
     * Used only on tablets when the current orientation differs from the one at view creation and
     * the picture is a screenshot rather than an icon.
     */
    private final int DELIVER_BITMAP_DEGREE = -90;//平板的-90° 将竖屏截图 修改为横屏
    /**
     * Callback for traverseRecyclerViewHolder; it receives each holder (possibly null) and returns
     * whether it matches.
     */
    public interface Traversable<Traversed, Result> {
        Result onTraverse(Traversed traversed);
    }
    private View root;
    private SearchWaveViewController searchWaveViewController;
    private ImageView windowImageView;
    private TextView deliverTextView;
    private TextView searchingTextView;
    private TextView nothingTextView;
    private Button reSearchButton;
    private Button cancelButton;
    private NotFindCard nothingCardView;
    private GradientBlurBorderContainer gradientBlurBorderContainer;
    private RecyclerView circulateDeviceListRecyclerView;
    private View bottomDivider;
    private Bitmap deliverBitmap;
    /**
     * List obtained from circulateClientHelper.getDevices() and passed to the adapter; null until
     * setCirculateClientHelper supplies a helper.
     */
    private List<AppCirculateDevice> data;
    private AppCirculateDeviceListAdapter circulateDeviceListAdapter;
    private androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;
    @Inject
    ServiceManager mServiceManager;
    /**
     * Captured in onViewCreated and used as the baseline that orientationDeliverRotation compares
     * against.
     */
    private boolean isInitialLand = false; // 是否是初始横屏
    /**
     * Recomputed on tablet configuration changes; true means the screenshot must be turned by
     * DELIVER_BITMAP_DEGREE.
     */
    private boolean deliverRotation = false; // 是否需要旋转投递
    private IntentAppInfo intentAppInfo;
    private String mRef;
    private AppCirculateClientHelper circulateClientHelper;
    /**
     * Column count of the portrait grid, read from resources. It is also the number of leading
     * positions treated as the first row for top padding, centering and the re-attach check on
     * removal.
     */
    private int singleLineDevicesCount;
    /**
     * Only matters while the list is empty: it chooses between the searching text and the
     * not-found card.
     */
    private boolean searching = false;
    /**
     * Created on first use by post or postDelayed. It is emptied in onDestroy and clearHandler,
     * which cancels every pending timer.
     */
    private Handler mHandler;
    /**
     * True until the first onViewCreated, so the 10 s search timer and the searching state start
     * once per fragment instance; later view creations only refresh.
     */
    private boolean initial = true;
    /**
     * Set in loadView; refreshAppData and refreshList skip list work until the views are looked
     * up.
     */
    private boolean viewCreated = false;
    private StickerViewModel mStickerViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is not attached here; all setup happens in onViewCreated.
        return inflater.inflate(R.layout.appcirculate_fragment_circulate_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the hosting activity, so the instance handed to the adapter outlives this
        // fragment's view.
        mStickerViewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);
        // Order matters: views must be looked up before listeners and the list are set up, and
        // refreshAppData needs both the picture view and the adapter.
        loadView(view);
        bindListener();
        initRecyclerView();
        refreshAppData();
        isInitialLand = DisplayUtils.isScreenLand(getContext());
        searchWaveViewController.playAnimation();
        // On first creation the timer is started before setSearching(true), which triggers
        // refreshView through the state change. On later creations the searching state is kept and
        // the views are just refreshed.
        if (initial) {
            checkTime();
            setSearching(true);
            initial = false;
        } else {
            refreshView();
        }
        // Seeds the helper with the devices the circulate client has already cached for the two
        // listed type codes, without waiting for a new scan.
        circulateClientHelper.addAll(mServiceManager.getCirculateClient().getCachedDevices(
                Arrays.asList(196608, 262145)));
    }

    /**
     * Shows four debug buttons over a drawable cover. The first and third buttons fill an empty
     * list with 100 entries or clear a non-empty one, the second appends one entry, and the fourth
     * removes the last entry; each then refreshes views and holders.
     */
    private void test() {
        deliverBitmap = ((BitmapDrawable) ContextCompat.getDrawable(root.getContext(), R.drawable.circulate_card_video_cover)).getBitmap();
        setWindowImageViewBitmap(deliverBitmap);
        Button btnLaunch1 = root.findViewById(R.id.appcirculate_test1);
        Button btnLaunch2 = root.findViewById(R.id.appcirculate_test2);
        Button btnStop = root.findViewById(R.id.appcirculate_test3);
        Button btnSearch = root.findViewById(R.id.appcirculate_test4);
        btnLaunch1.setVisibility(View.VISIBLE);
        btnLaunch2.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        btnLaunch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                if (data.size() == 0) {
                    for (int i = 0; i < 100; ++i) {
                        data.add(new AppCirculateDevice("UI测试:name" + i + "字符字符字符字符字符字符字符字符字符字符字符字符" +
                                "字符字符", AppCirculateDevice.parseType(i)));
                    }
                } else {
                    data.clear();
                }
                refreshView();
                refreshRecyclerList();
            }
        });
        btnLaunch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.add(new AppCirculateDevice("UI测试:name字符字符字符字符字符字符字符" +
                        "字符字符字符字符字符字符字符", AppCirculateDevice.parseType(2), true));
                refreshView();
                refreshRecyclerList();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                if (data.size() == 0) {
                    for (int i = 0; i < 100; ++i) {
                        data.add(new AppCirculateDevice("UI测试:name" + i + "字符字符字符字符字符" +
                                "字符字符字符字符字符字符字符字符字符", i));
                    }
                } else {
                    data.clear();
                }
                refreshView();
                refreshRecyclerList();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                if (data.size() > 0) {
                    data.remove(data.size() - 1);
                }
                refreshView();
                refreshRecyclerList();
            }
        });
    }

    /**
     * Returns 0 before the view is loaded. Added to the list's own top, this places list
     * coordinates in the same frame as the window image.
     */
    private int getContainerTop() {
        if (gradientBlurBorderContainer == null) {
            return 0;
        }
        return gradientBlurBorderContainer.getTop();
    }

    /**
     * Left-hand counterpart of getContainerTop, also 0 before the view is loaded.
     */
    private int getContainerLeft() {
        if (gradientBlurBorderContainer == null) {
            return 0;
        }
        return gradientBlurBorderContainer.getLeft();
    }

    /**
     * Caches every view this fragment touches, starts the picture's entrance scale and applies the
     * navigation-bar padding. viewCreated is set here, which lets later refreshes reach the list.
     */
    private void loadView(View view) {
        root = view;
        ViewGroup searchWaveViewGroup = view.findViewById(R.id.appcirculate_search_wave);
        searchWaveViewController = new SearchWaveViewController(searchWaveViewGroup);
        windowImageView = root.findViewById(R.id.appcirculate_window_image);
        deliverTextView = root.findViewById(R.id.appcirculate_deliver_text);
        searchingTextView = root.findViewById(R.id.appcirculate_searching_text);
        nothingTextView = root.findViewById(R.id.appcirculate_nothing_text);
        reSearchButton = root.findViewById(R.id.appcirculate_re_search_button);
        cancelButton = root.findViewById(R.id.appcirculate_cancel_button);
        nothingCardView = root.findViewById(R.id.appcirculate_nothing_card);
        nothingCardView.setTrackPage("app_up");
        gradientBlurBorderContainer = root.findViewById(R.id.appcirculate_equipment_list_container);
        circulateDeviceListRecyclerView = root.findViewById(R.id.appcirculate_equipment_list);
        bottomDivider = root.findViewById(R.id.bottom_divider);
        // Keeps the dragged picture drawn above the device list while it moves over it.
        windowImageView.bringToFront();
        // Entrance animation: the picture grows from 40% to full size.
        Folme.useAt(windowImageView).state().fromTo(
                new AnimState().add(ViewProperty.SCALE_X, 0.4f).add(ViewProperty.SCALE_Y, 0.4f),
                new AnimState().add(ViewProperty.SCALE_X, 1f).add(ViewProperty.SCALE_Y, 1f),
                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f))
        );
        viewCreated = true;
        setPadding();
    }

    private void bindListener() {
        // Hooks the help card and the text above the list to the help pages for this page.
        HelpFragmentHelper.showAppHelp("app_up_help", nothingCardView.getHelpCard());
        HelpFragmentHelper.showAppHelp("app_up", nothingTextView);
        reSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearching(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CirculateEventTracker.INSTANCE.track("click",
                        CirculateEventTrackerHelper.trackerParam("page", "app_up")
                                .trackerParam("name", "out")
                                .build(),
                        false, true);
                // Finish is posted with no delay, after the click has been tracked.
                finish(0);
            }
        });

        // Dragging the picture onto a device is the second way to send the app, next to tapping a
        // device.
        windowImageView.setOnTouchListener(windowViewTouchListener);
    }

    /**
     * Returns early until setIntentAppInfo has run and the fragment has a context. It rebuilds the
     * picture and the text, then refreshes bound holders once the views exist. It is called from
     * onViewCreated, refreshView and onConfigurationChanged.
     */
    public void refreshAppData() {
        if (intentAppInfo == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (windowImageView != null) {
            // deliverBitmap is reassigned from the app info on each call rather than rotated in
            // place.
            deliverBitmap = intentAppInfo.getBitmap(getContext());
            // Example: a tablet opened in landscape (isInitialLand true) and turned to portrait
            // gets deliverRotation true, so a screenshot is turned by -90 degrees. Icons are never
            // rotated.
            if (Build.IS_TABLET && (deliverRotation && !intentAppInfo.isIconBitmap())) {
                deliverBitmap = BitmapUtils.rotateBitmap(deliverBitmap, DELIVER_BITMAP_DEGREE);
            }
            setWindowImageViewBitmap(deliverBitmap);
            windowImageView.setContentDescription(String.format(context.getString(R.string.appcirculate_fragment_circulate_app_content_description), intentAppInfo.appName));
        }
        if (deliverTextView != null) {
            deliverTextView.setText(String.format(context.getString(R.string.appcirculate_fragment_circulate_device_list_app_deliver), intentAppInfo.appName));
        }
        // refreshRecyclerList needs the list views, which exist only after loadView.
        if (viewCreated) {
            refreshRecyclerList();
        }
    }

    /**
     * A null bitmap leaves the previous image in place. In portrait, the frame size and top margin
     * follow the bitmap's shape. For example, 1920x1080 picks the landscape dimensions, while a
     * square bitmap counts as portrait because the test is strict.
     */
    private void setWindowImageViewBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        boolean landApp = bitmap.getWidth() > bitmap.getHeight();
        if (isPortrait() && windowImageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) windowImageView.getLayoutParams();
            layoutParams.width = (int) (landApp ? getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width_land) : getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width));
            layoutParams.height = (int) (landApp ? getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height_land) : getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height));
            layoutParams.topMargin = (int) (landApp ? getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_top_padding_land) : getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_top_padding));
            windowImageView.setLayoutParams(layoutParams);
        }
        windowImageView.setImageBitmap(bitmap);
    }

    /**
     * Builds the layout manager and, when a device list exists, the adapter, tap handling, spacing
     * and scroll hook. Portrait uses a vertical staggered grid with singleLineDevicesCount spans;
     * otherwise it is a single horizontal row. It runs again from orientationFoldDevice, which
     * replaces both the manager and the adapter.
     */
    private void initRecyclerView() {
        singleLineDevicesCount = getResources().getInteger(R.integer.app_circulate_show_devices_single_line);
        // 布局管理器
        layoutManager = new StaggeredGridLayoutManager(isPortrait() ? singleLineDevicesCount : 1, isPortrait() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL) {
            @Override
            public boolean canScrollVertically() {
                // canScroll is cleared while a drag or a tap animation runs, which freezes the
                // list under the moving picture.
                return isPortrait() && canScroll;
            }

            @Override
            public boolean canScrollHorizontally() {
                return !isPortrait() && canScroll;
            }

            @Override
            public int scrollHorizontallyBy(int dx, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
                // Any exception thrown while scrolling is swallowed, and 0 pixels scrolled is
                // reported instead.
                try {
                    return super.scrollHorizontallyBy(dx, recycler, state);
                }  catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public int scrollVerticallyBy(int dy, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dy, recycler, state);
                }  catch (Exception e) {
                    return 0;
                }
            }
        };
        // Without a device list nothing is attached; the layout manager built above is kept but
        // not set on the list.
        if (data == null) {
            return;
        }
        circulateDeviceListAdapter = new AppCirculateDeviceListAdapter(requireActivity(), data);
        circulateDeviceListAdapter.setStickerViewModel(mStickerViewModel);
        if (intentAppInfo != null) {
            circulateDeviceListAdapter.setIntentAppInfo(intentAppInfo.appName, intentAppInfo.packageName);
        }
        circulateDeviceListAdapter.setListener(new AppCirculateDeviceListAdapter.OnClickListener() {
            // Belongs to this listener instance and ignores further taps while one send is
            // animating. It is reset only in the delayed completion callback.
            private boolean isPlaying = false;

            @Override
            public void onClick(AppCirculateDevice device, int cx, int cy,
                                AppCirculateDeviceListAdapter.ViewHolder viewHolder, Runnable after) {
                if (isPlaying) {
                    return;
                }
                isPlaying = true;
                canScroll = false;
                // Only the tapped device stays visible while the picture flies to it.
                hideAllExcept(viewHolder);

                // cx and cy are relative to the list, so the list's and the container's offsets
                // are added. For example, cx 50 with list left 20 and container left 30 gives a
                // target x of 100.
                playMoveToAndHide(cx + circulateDeviceListRecyclerView.getLeft() + getContainerLeft(),
                        cy + circulateDeviceListRecyclerView.getTop() + getContainerTop(), new Runnable() {
                            @Override
                            public void run() {
                                // After the animation completes, waits 500 ms, runs the adapter's
                                // callback, then finishes the activity.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isPlaying = false;
                                        if (after != null) {
                                            after.run();
                                        }
                                        finish(0);
                                    }
                                }, 500);
                            }
                        });
                // Whichever comes first, this timer or the completion callback, finishes the
                // activity.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish(0);
                    }
                }, PLAY_AND_MOVE_TIMEOUT);
                // The send request starts at once, alongside the animation, and carries the tapped
                // holder's adapter position.
                if (circulateClientHelper != null) {
                    circulateClientHelper.appCirculate(device, intentAppInfo, viewHolder.getAdapterPosition());
                }
            }
        });
        // Pixel sizes from resources. Top padding applies only to the first row; the other three
        // apply to every item.
        float baseSize = getContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_size);
        final float paddingTop = getContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_top_first);
        final float paddingLeft = getContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_left);
        final float paddingRight = getContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_right);
        final float paddingBottom = getContext().getResources().getDimension(R.dimen.appcirculate_circulate_device_item_padding_bottom);
        // Added only in portrait and only once, so re-running this method does not stack offsets.
        // For example, with 4 columns, positions 0 to 3 get the top padding and position 4 does
        // not.
        if (isPortrait() && circulateDeviceListRecyclerView.getItemDecorationCount() <= 0) {
            circulateDeviceListRecyclerView.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull androidx.recyclerview.widget.RecyclerView parent, @NonNull androidx.recyclerview.widget.RecyclerView.State state) {
                    // getContext returns null once the fragment is detached; no offsets are set
                    // then.
                    if (getContext() == null) {
                        return;
                    }
                    if (parent.getChildAdapterPosition(view) < singleLineDevicesCount) {
                        outRect.top = (int) paddingTop;
                    }
                    outRect.right = (int) paddingRight;
                    outRect.left = (int) paddingLeft;
                    outRect.bottom = (int) paddingBottom;
                }
            });
        }
        // Passes the column count and the first-row height, base item size plus top padding; for
        // example, 100 + 20 gives 120.
        circulateDeviceListAdapter.setDifferentHeight(singleLineDevicesCount, (int) (baseSize + paddingTop));
        // Follows the locale's text direction, so right-to-left languages order devices from the
        // right.
        circulateDeviceListRecyclerView.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        circulateDeviceListRecyclerView.setAdapter(circulateDeviceListAdapter);
        circulateDeviceListRecyclerView.setLayoutManager(layoutManager);
        // Scrolling changes whether more content lies below, which refreshDivider shows or hides.
        circulateDeviceListRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                refreshDivider();
            }
        });
        // Passes -1 as the extra view cache size.
        circulateDeviceListRecyclerView.setItemViewCacheSize(-1);
    }

    /**
     * Visits every adapter position and passes its holder, or null when that position is not laid
     * out, to the callback. It returns the last holder the callback accepted, or null when there
     * is no match or no adapter or list.
     */
    private AppCirculateDeviceListAdapter.ViewHolder traverseRecyclerViewHolder(Traversable<AppCirculateDeviceListAdapter.ViewHolder, Boolean> traversable) {
        AppCirculateDeviceListAdapter.ViewHolder result = null;
        if (circulateDeviceListAdapter != null && circulateDeviceListRecyclerView != null) {
            for (int i = 0; i < circulateDeviceListAdapter.getItemCount(); ++i) {
                AppCirculateDeviceListAdapter.ViewHolder viewHolder = (AppCirculateDeviceListAdapter.ViewHolder) circulateDeviceListRecyclerView.findViewHolderForAdapterPosition(i);
                if (traversable.onTraverse(viewHolder)) {
                    result = viewHolder;
                }
            }
        }
        return result;
    }

    /**
     * Re-centers the first row, then refreshes each bound holder; positions without a laid-out
     * holder are skipped. circulateDeviceListAdapter must already exist.
     */
    private void refreshRecyclerList() {
        setTopHolderTranslation();
        for (int i = 0; i < circulateDeviceListAdapter.getItemCount(); i++) {
            AppCirculateDeviceListAdapter.ViewHolder viewHolder = (AppCirculateDeviceListAdapter.ViewHolder) circulateDeviceListRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            viewHolder.refresh();
        }
    }

    /**
     * Looks only at the first-row positions that hold a device. For example, with 4 columns and 2
     * devices it checks positions 0 and 1. A positive deviation from getDeviation(2) animates the
     * holder toward the center; otherwise its translation is cleared.
     */
    private void setTopHolderTranslation() {
        int firstLineDeviceSize = this.singleLineDevicesCount;
        int devicesSize = data.size();

        for (int i = 0; i < Math.min(firstLineDeviceSize, devicesSize); ++i) {
            AppCirculateDeviceListAdapter.ViewHolder holder = (AppCirculateDeviceListAdapter.ViewHolder) circulateDeviceListRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            int deviation = holder.getDeviation(devicesSize);
            if (deviation > 0) {
                holder.playToCenter(deviation);
            }else {
                holder.playClearTranslation();
            }
        }
    }
    /**
     * A null exceptHolder hides every bound holder; holders not currently laid out are skipped.
     */
    private void hideAllExcept(AppCirculateDeviceListAdapter.ViewHolder exceptHolder) {
        for (int i = 0; i < circulateDeviceListAdapter.getItemCount(); ++i) {
            AppCirculateDeviceListAdapter.ViewHolder viewHolder = (AppCirculateDeviceListAdapter.ViewHolder) circulateDeviceListRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            if (exceptHolder == null || !exceptHolder.equals(viewHolder)) {
                viewHolder.hideView();
            }
        }
    }

    /**
     * 根据当前列表, 刷新视图
     */
    private void refreshView() {
        // Empty or missing list: the list and its help text are hidden, and the searching text or
        // the not-found card is shown depending on searching. Non-empty list: the list and the
        // help text are shown and both empty-state views are hidden.
        if (data == null || data.size() == 0) {
            circulateDeviceListRecyclerView.setVisibility(View.INVISIBLE);
            nothingTextView.setVisibility(View.INVISIBLE);
            if (searching) {
                searchingTextView.setVisibility(View.VISIBLE);
                nothingCardView.setVisibility(View.INVISIBLE);
            } else {
                searchingTextView.setVisibility(View.INVISIBLE);
                nothingCardView.setVisibility(View.VISIBLE);
            }
        } else {
            circulateDeviceListRecyclerView.setVisibility(View.VISIBLE);
            nothingTextView.setVisibility(View.VISIBLE);
            searchingTextView.setVisibility(View.INVISIBLE);
            nothingCardView.setVisibility(View.INVISIBLE);
        }
        // Every view refresh also refreshes the picture, the text and the dividers.
        refreshAppData();
        refreshDivider();
    }

    /**
     * Shared by the layout manager's scroll checks, the tap listener and the drag listener; false
     * blocks list scrolling.
     */
    private boolean canScroll = true;
    /**
     * Drags the picture with the finger, highlights the device under its center, and on release
     * either sends, shows a toast, or snaps back.
     */
    private final View.OnTouchListener windowViewTouchListener = new View.OnTouchListener() {
        private boolean moving = false;
        private float startX;
        private float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With no devices the drag never starts; returning false for the down event
                    // means the rest of this gesture is not delivered to this listener.
                    if (circulateDeviceListAdapter.getItemCount() <= 0) {
                        return moving = false;
                    }
                    moving = true;
                    canScroll = false;
                    startMove(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moving) {
                        return false;
                    }
                    // Each move updates the position first, so the hit test uses the new center.
                    moving(v, event);
                    checkLocate(v);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moving) {
                        return false;
                    }
                    // On release the hit test is run again on the final position.
                    AppCirculateDeviceListAdapter.ViewHolder holder = checkLocate(v);
                    if (holder != null) {
                        // Unsupported device: shows the device-type toast, records it with the
                        // app's name and package, and returns the picture.
                        if (!holder.isSupportSendApp()) {
                            Toast.makeText(v.getContext(), holder.getToastByDeviceType(), Toast.LENGTH_SHORT).show();
                            AppCirculateClientHelper.tracker(holder.getDeviceInfo(), holder.getToastByDeviceType(), "不支持", intentAppInfo.appName, intentAppInfo.packageName);
                            returnToStart(v);
                        } else {
                            // checkBusy gets two runnables: one disables the picture and presses
                            // the holder, the other returns the picture and re-runs the hit test
                            // with a null view.
                            AppCirculateClientHelper.checkBusy(requireActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(false);
                                    holder.press();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    returnToStart(v);
                                    // A null view puts the center at 0,0, so holders that do not
                                    // contain that point drop their prepared state.
                                    checkLocate(null);
                                }
                            });
                        }
                    } else {
                        returnToStart(v);
                    }
                    // Reset after every release, whichever branch ran.
                    moving = false;
                    canScroll = true;

                    break;
                // Any other action during a drag, such as a cancel, snaps the picture back and
                // unlocks scrolling.
                default:
                    if (!moving) {
                        return false;
                    }
                    returnToStart(v);
                    moving = false;
                    canScroll = true;
                    break;
            }
            return true;
        }

        // Stops running animations first so the 0.8 shrink is not overridden. The raw screen
        // position of the finger, truncated to whole pixels, becomes the origin for moving.
        private void startMove(MotionEvent event) {
            Folme.clean(windowImageView);
            Folme.useAt(windowImageView).state().to(getDown());
            startX = (int) event.getRawX();
            startY = (int) event.getRawY();
            CirculateEventTracker.INSTANCE.track("card_drag",
                    CirculateEventTrackerHelper.trackerParam("page", "app_up").build());
        }

        // Translation is the raw finger offset from the origin, so the picture follows the finger
        // wherever it started.
        private void moving(View v, MotionEvent event) {
            v.setTranslationX(event.getRawX() - startX);
            v.setTranslationY(event.getRawY() - startY);
        }

        // Written by checkLocate and read by its Traversable, which cannot use a non-final local.
        private float centerX;
        private float centerY;
        // Center is left + width/2 + translation; for example, left 100, right 300 and translation
        // 50 give 250. A holder matches when the center lies inside the list's bounds, shifted by
        // the container offset, and innerLocate accepts it. Matching holders are marked prepared
        // only if they support sending, and all others are unmarked. It returns the last match.
        private AppCirculateDeviceListAdapter.ViewHolder checkLocate(View v) {
            centerX = 0f;
            centerY = 0f;
            if (v != null) {
                centerX = v.getLeft() + (v.getRight() - v.getLeft()) / 2f + v.getTranslationX();
                centerY = v.getTop() + (v.getBottom() - v.getTop()) / 2f + v.getTranslationY();
            }

            return traverseRecyclerViewHolder(new Traversable<AppCirculateDeviceListAdapter.ViewHolder, Boolean>() {
                @Override
                public Boolean onTraverse(AppCirculateDeviceListAdapter.ViewHolder viewHolder) {

                    if (viewHolder == null || circulateDeviceListRecyclerView == null) {
                        return false;
                    }

                    if (centerX >= circulateDeviceListRecyclerView.getLeft() + getContainerLeft() &&
                            centerX <= circulateDeviceListRecyclerView.getRight() + getContainerLeft() &&
                            centerY >= circulateDeviceListRecyclerView.getTop() + getContainerTop() &&
                            centerY <= circulateDeviceListRecyclerView.getBottom() + getContainerTop() &&
                            viewHolder.innerLocate(centerX, centerY,
                                    circulateDeviceListRecyclerView.getLeft() + getContainerLeft(),
                                    circulateDeviceListRecyclerView.getTop() + getContainerTop())) {
                        if (viewHolder.isSupportSendApp()) {
                            viewHolder.setPrepare(true);
                        }
                        return true;
                    } else {
                        viewHolder.setPrepare(false);
                        return false;
                    }
                }
            });
        }

        // Animates from the picture's current translation and scale back to zero translation at
        // full size.
        private void returnToStart(View v) {
            Folme.clean(windowImageView);
            Folme.useAt(windowImageView).state().fromTo(getLocate(v), getLocateStart());
        }

        private AnimState getDown() {
            return new AnimState("down").add(ViewProperty.SCALE_X, 0.8f).add(ViewProperty.SCALE_Y, 0.8f);
        }

        private AnimState getLocateStart() {
            return new AnimState("locateStart")
                    .add(ViewProperty.TRANSLATION_X, 0f)
                    .add(ViewProperty.TRANSLATION_Y, 0f)
                    .add(ViewProperty.SCALE_X, 1f)
                    .add(ViewProperty.SCALE_Y, 1f);
        }

        private AnimState getLocate(View v) {
            return new AnimState("locate")
                    .add(ViewProperty.TRANSLATION_X, v.getTranslationX())
                    .add(ViewProperty.TRANSLATION_Y, v.getTranslationY())
                    .add(ViewProperty.SCALE_X, v.getScaleX())
                    .add(ViewProperty.SCALE_Y, v.getScaleY());
        }
    };

    /**
     * Called by the helper for list changes. Updates with isRemove false do nothing here.
     */
    public AppCirculateListListener appCirculateListListener = new AppCirculateListListener() {
        @Override
        public void update(int position, boolean isRemove) {
            if (isRemove) {
                // 移除部分
                circulateDeviceListAdapter.notifyItemRemoved(position);
                if (circulateDeviceListAdapter.getItemCount() < singleLineDevicesCount) {
                    // Once fewer devices remain than one row holds, setting the same adapter again
                    // makes the list drop and rebind every holder.
                    circulateDeviceListRecyclerView.setAdapter(circulateDeviceListAdapter);
                }
            }
        }
    };

    /**
     * Registered with the helper. It does nothing until the views exist, and touches holders only
     * when an adapter was built.
     */
    private final Runnable refreshList = new Runnable() {
        @Override
        public void run() {
            if (!viewCreated) {
                return;
            }
            refreshView();
            if (circulateDeviceListAdapter != null) {
                refreshRecyclerList();
            }
        }
    };

    /**
     * Portrait only. An empty list animates the container's top border to 0 and hides the bottom
     * divider. Otherwise the border animates to the blur dimension and the divider shows only
     * while content lies below.
     */
    private void refreshDivider() {
        if (!isPortrait()) {
            return;
        }
        if (data == null || data.size() == 0) {
            if (gradientBlurBorderContainer != null) {
                Folme.useValue(gradientBlurBorderContainer).fromTo(
                        getTopBorderState(gradientBlurBorderContainer.getTopBorder()),
                        getTopBorderState(0F));
            }
            bottomDivider.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: range 1000, extent 600 and offset 300 give 900 < 1000, so the divider shows; at
        // offset 400 the sum reaches 1000 and it hides.
        int rangeOffset = circulateDeviceListRecyclerView.computeVerticalScrollOffset();
        int rangeExtent = circulateDeviceListRecyclerView.computeVerticalScrollExtent();
        int range = circulateDeviceListRecyclerView.computeVerticalScrollRange();
        if (gradientBlurBorderContainer != null) {
            // Exceptions from the border animation, including a missing context, are printed and
            // do not stop the divider update.
            try {
                Folme.useValue(gradientBlurBorderContainer).fromTo(
                        getTopBorderState(gradientBlurBorderContainer.getTopBorder()),
                        getTopBorderState(getContext().getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_list_blur)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rangeOffset + rangeExtent >= range) {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animated value named topBorder, used as both start and end state for the container's top
     * border.
     */
    private AnimState getTopBorderState(float topBorder) {
        return new AnimState().add("topBorder", topBorder);
    }

    /**
     * Refreshes only when the value changes, so repeated calls with the same value cost nothing.
     */
    public void setSearching(boolean searching) {
        if (this.searching != searching) {
            this.searching = searching;
            refreshView();
        }
    }

    /**
     * Runs on the main looper, so posted work may touch views. Everything posted here is cancelled
     * by onDestroy or clearHandler.
     */
    private void postDelayed(Runnable runnable, long delayTime) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delayTime);
    }

    private void post(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    /**
     * Started once per fragment; 10 s later searching ends, and an empty list then shows the
     * not-found card.
     */
    private void checkTime() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSearching(false);
            }
        }, SEARCH_TIME);
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * False whenever the fragment is not attached. Otherwise it is true in portrait, or in any
     * orientation when the resource says a single landscape row is not supported. For example, a
     * landscape device with that flag false still gets the vertical grid.
     */
    public boolean isPortrait() {
        return isAdded() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || !getResources().getBoolean(R.bool.appcirculate_support_land_single_line));
    }

    /**
     * The app info must be non-null; its ref is kept for the page_show event in onStart.
     */
    public void setIntentAppInfo(IntentAppInfo intentAppInfo) {
        this.intentAppInfo = intentAppInfo;
        this.mRef = intentAppInfo.ref;
    }

    /**
     * A null helper is stored but registers nothing and leaves data unchanged. A non-null helper
     * wires both list callbacks and supplies the list the adapter will use.
     */
    public void setCirculateClientHelper(AppCirculateClientHelper circulateClientHelper) {
        this.circulateClientHelper = circulateClientHelper;
        if (this.circulateClientHelper != null) {
            this.circulateClientHelper.setOnListUpdateListener(refreshList, appCirculateListListener);
            this.data = this.circulateClientHelper.getDevices();
        }
    }

    /**
     * Restarts the wave and, on fold devices, rebuilds the list. On tablets it adjusts margins and
     * the rotation flag, and the final refreshAppData applies any new rotation to the picture.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLand = DisplayUtils.isScreenLand(newConfig);
        orientationSearchWaveView();
        orientationFoldDevice();
        if (Build.IS_TABLET) {
            orientationTopDivider(isLand);
            orientationCancelButton(isLand);
            orientationDeliverRotation(isLand);
        }
        refreshAppData();
    }

    /**
     * On fold devices the list is rebuilt so the grid or row matches the new orientation, and the
     * container width is reset from resources.
     */
    private void orientationFoldDevice() {
        if (DisplayUtils.isFoldDevice()) {
            initRecyclerView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gradientBlurBorderContainer.getLayoutParams();
            layoutParams.width = Math.round(getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_list_width));
            gradientBlurBorderContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stops the wave at once and starts it again so it plays at the new size.
     */
    private void orientationSearchWaveView() {
        searchWaveViewController.immediatelyStopAnimation();
        searchWaveViewController.playAnimation();
    }

    /**
     * Rotation is needed exactly when the current orientation differs from the one seen at view
     * creation.
     */
    private void orientationDeliverRotation(boolean isLand) {
        deliverRotation = isInitialLand != isLand;
    }

    /**
     * Sets the cancel button's bottom margin for the orientation, then reapplies the
     * navigation-bar padding.
     */
    private void orientationCancelButton(boolean isLand) {
        View reSearchButton = getView().findViewById(R.id.appcirculate_cancel_button);
        if (reSearchButton.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reSearchButton.getLayoutParams();
            layoutParams.bottomMargin = (int) (isLand ? getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_bottom_padding_land) : getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_bottom_padding));
            reSearchButton.setLayoutParams(layoutParams);
        }
        setPadding();
    }

    /**
     * Without a navigation bar, the root gets the fixed gesture-area height as bottom padding.
     * With one, it gets the bar's height, and a height of 0 leaves the padding unchanged.
     */
    private void setPadding() {
        if (getContext() == null) {
            return;
        }
        if (!SystemBarUtils.hasNavigationBar(getContext())) {
            root.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.nav_full_gesture_height));
        } else {
            int height = SystemBarUtils.getNavigationBarHeight(getContext());
            if (height > 0) {
                root.setPadding(0, 0, 0, height);
            }
        }
    }

    /**
     * Moves the top divider's bottom margin between the landscape and portrait values on tablets.
     */
    private void orientationTopDivider(boolean isLand) {
        View topDivider = getView().findViewById(R.id.top_divider);
        if (topDivider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topDivider.getLayoutParams();
            layoutParams.bottomMargin = (int) (isLand ? getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_deliver_text_bottom_padding_land) : getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_deliver_text_bottom_padding));
            topDivider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unregisters the list callback, cancels every pending timer including the search timeout and
     * finish timers, and drops the picture and the app info.
     */
    @Override
    public void onDestroy() {
        if (this.circulateClientHelper != null) {
            this.circulateClientHelper.removeOnListUpdateListener(refreshList);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (windowImageView != null) {
            windowImageView.setImageBitmap(null);
        }
        intentAppInfo = null;
        super.onDestroy();
    }

    /**
     * X and Y are set so the picture's center lands on (toX, toY); for example, a width of 200
     * gives X = toX - 100. It shrinks to zero and fades out, and after runs when this hide
     * transition completes. A second state that sets only Y is queued after it.
     */
    private void playMoveToAndHide(int toX, int toY, @Nullable final Runnable after) {
        AnimState toHide = new AnimState("toX")
                .add(ViewProperty.X, toX - windowImageView.getWidth() / 2f)
                .add(ViewProperty.Y, toY - windowImageView.getHeight() / 2f)
                .add(ViewProperty.SCALE_X, 0f)
                .add(ViewProperty.SCALE_Y, 0f)
                .add(ViewProperty.ALPHA, 0f);
        AnimState toShow = new AnimState("toY")
                .add(ViewProperty.Y, toY - windowImageView.getHeight() / 2f);
        AnimConfig animHide = new AnimConfig()
                .setEase(EaseManager.getStyle(1, ANIM_WINDOW_MOVE_TIME))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        if (after != null) {
                            after.run();
                        }
                    }
                });
        AnimConfig animShow = new AnimConfig().setEase(EaseManager.getStyle(20, ANIM_WINDOW_MOVE_TIME));
        Folme.useAt(windowImageView).state()
                .to(toHide, animHide)
                .to(toShow, animShow);
    }

    /**
     * Stops the wave, then finishes the activity through the handler, so onDestroy or clearHandler
     * can still cancel a pending finish. A missing activity is ignored.
     */
    private void finish(long delayTime) {
        Logger.i(TAG, "finish");
        searchWaveViewController.stopAnimation();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }, delayTime);
    }

    /**
     * Releases the wave controller together with the view it drives.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchWaveViewController != null) {
            searchWaveViewController.clear();
        }
    }

    /**
     * Cancels every pending post, including the search timeout and any pending finish.
     */
    public void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records a page view on every start, using the ref taken from setIntentAppInfo.
     */
    @Override
    public void onStart() {
        super.onStart();
        CirculateEventTracker.INSTANCE.track("page_show",
                CirculateEventTrackerHelper.trackerParam("ref", mRef)
                        .trackerParam("page", "app_up")
                        .build(), true, true, true);
    }

}
