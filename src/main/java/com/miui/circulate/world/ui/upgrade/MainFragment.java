/*
 * Hosts the team-upgrade screen. It binds UpgradeViewModel and TeamUpgradeManager live data to a
 * collapsing header, a loading panel, an expandable device list and one bulk-action button.
 * onCreate registers a login observer, onCreateView sets context, and onViewCreated builds the
 * views and then either verifies the account token or shows a login prompt. The view model is
 * bound only in observeViewModel, which runs from loginStateListener.onDismiss, so
 * upgradeViewModel stays null until then. Device-list changes feed the adapter and
 * updateResultView, which swaps the loading panel for the list once per appearance. upgradeState
 * sets pageStatus and the button look that ClickHandler relies on.
 */
package com.miui.circulate.world.ui.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drariro.teamupgrade.TrackClickLogin;
import com.drariro.teamupgrade.TrackExposeLogin;
import com.drariro.teamupgrade.MiAccountUtils;
import com.drariro.teamupgrade.TrackClickOtherOp;
import com.drariro.teamupgrade.TrackExposeMain;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.upgrade.expandable.ExpandableRecyclerView;
import com.miui.circulate.world.ui.upgrade.expandable.ExpandableItemAnimator;
import com.miui.circulate.world.utils.DensityUtils;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.xiaomi.magicwand.RecordKt;

import animhelper.AnimHelper;
import animhelper.CompletionCounter;

import circulate.logutil.CirculateLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.appcompat.app.t_2;
import miuix.springback.view.SpringBackLayout;

import miuix.internal.util.ViewUtils;

import kotlin.Unit;

import ui.upgrade.UpgradeToast;

import kotlin.jvm.functions.Function1;

public class MainFragment extends Fragment implements DeviceActionListener {
    /**
     * Window of 1000 ms used by maybeShowResult: results appear only once the last refresh is at
     * least this old.
     */
    private static final long SCANNING_DEBOUNCE_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * An empty device list whose last refresh is older than 10000 ms is shown as "no devices"
     * rather than as still checking.
     */
    private static final long STALE_DEVICE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    private ExpandableRecyclerView deviceRecyclerView;
    /**
     * Package-visible so ClickHandler can expand rows and count items. It is created in
     * initDeviceList.
     */
    UpgradeListAdapter upgradeAdapter;
    /**
     * LoginLifecycleObserver holds this listener only through a WeakReference, so this field is
     * what keeps it alive. Any state change ends the activity while it is attached; only state 1
     * shows the login-error toast first.
     */
    private final UpgradeListener loginStateListener = new UpgradeListener() {
        @Override
        public void onStateChanged(int i) {
            if (getActivity() != null) {
                if (i == 1) {
                    Toast.makeText(getActivity(), R.string.upgrade_toast_login_error, Toast.LENGTH_SHORT).show();
                }
                requireActivity().finish();
            }
        }

        @Override
        public void onDismiss() {
            if (getActivity() != null){
                // The only place in this class that binds the view model and its observers.
                observeViewModel();
            }
        }
    };
    /**
     * Built on the first showLoginDialog call and reused afterwards. onDestroyView clears it only
     * when it is currently showing.
     */
    private t_2 alertDialog;
    /**
     * Built on first use in showActionMenu; onDestroyView detaches its listener and drops it.
     */
    private miuix.appcompat.widget.j_2 actionMenu;
    /**
     * Latch so the loading-to-list transition runs once each time the list appears. An empty list
     * and onDestroyView reset it.
     */
    private boolean isShowingResult = false;
    /**
     * Null until onCreateView runs. Every later method reads resources and the manager through
     * this field.
     */
    Context context = null;
    /**
     * Starts true, onCreateView seeds it on special devices, and onConfigurationChanged compares
     * against it to decide whether to redo sizes.
     */
    boolean largeFontEnabled = true;
    /**
     * Latest upgradeState value. By the button it produces, 1 shows cancel-all, 0 and 3 show
     * start-all (3 disabled), and 2 shows scan.
     */
    int pageStatus;
    /**
     * Null until the first upgradeState value arrives. It lets the observer detect a 1 → 2
     * transition.
     */
    private Integer lastPageStatus;
    /**
     * True between onResume and onPause. The finish-all announcement is only made while it is
     * true.
     */
    private boolean resumed;

    UpgradeViewModel upgradeViewModel;
    private LoginLifecycleObserver loginObserver;
    /**
     * Created in onViewCreated on the main thread. Every Folme transition in updateResultView
     * reports completion through it.
     */
    CompletionCounter uiHandler;
    private View rootView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleBarTitle;
    private ImageView titleBarBack;
    private ImageView titleBarRight;
    private SpringBackLayout springBackLayout;
    private View headerView;
    private TextView headerTitle;
    private ImageView headerIcon;
    private View fakeTitleBar;
    private View loadingContainer;
    private ImageView loadingView;
    private TextView loadingDesc;
    private TextView loadingDesc2;
    private Button upgradeAllButton;
    /**
     * Shared by the back icon, the menu icon and the bulk button, which ClickHandler tells apart
     * by view id.
     */
    private final View.OnClickListener clickHandler = new ClickHandler(this);
    /**
     * 更新结果视图 当hasDevice为true时才展示列表页面
     */
    private void updateResultView(boolean hasDevice, boolean isChecking) {
        Log.d("tu_ui_MainFragment", "showResult hasDevice = " + hasDevice + "isCheking = " + isChecking + "isShowResult" + isShowingResult);
        // Empty list: clearing the latch makes the next non-empty list replay the full transition,
        // and the loading panel replaces the list and header.
        if (!hasDevice) {
            isShowingResult = false;
            loadingContainer.setVisibility(View.VISIBLE);
            springBackLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.INVISIBLE);
            upgradeAllButton.setVisibility(View.GONE);
            // While checking, the button stays hidden. Once checking ends with no devices, the
            // no-devices text appears and the button is shown again.
            if (isChecking) {
                loadingDesc.setText(getString(R.string.upgrade_checking));
                upgradeAllButton.setVisibility(View.GONE);
            } else {
                loadingDesc.setText(getString(R.string.upgrade_no_devices));
                upgradeAllButton.setVisibility(View.VISIBLE);
            }
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(0);
        } else {
            // The transition runs only on the first non-empty update after a reset. Later updates
            // with devices only reach the requestLayout below.
            if (!isShowingResult) {
                isShowingResult = true;
                springBackLayout.setVisibility(View.VISIBLE);
                if (loadingContainer.getVisibility() != View.GONE) {
                    // If the loading panel is still on screen, view-model updates are deferred
                    // until the slide-out callback clears the flag.
                    upgradeViewModel.setDeferUpdate(true);
                }

                // The first loading text fades out over 100 ms while the second fades in over 300
                // ms.
                Folme.useAt(loadingDesc).state().to(
                        AnimHelper.alphaState(0.0f),
                        AnimHelper.transitionConfig(CompletionCounter.createListener(uiHandler), 100, 0.9f, 0.6f)
                );

                Folme.useAt(loadingDesc2).state().to(
                        AnimHelper.alphaState(1.0f),
                        AnimHelper.transitionConfig(CompletionCounter.createListener(uiHandler), 300, 0.9f, 0.6f)
                );

                // The loading panel slides down by the title bar height. Its completion callback
                // hides it, reveals the header and button, and lifts the update deferral.
                Folme.useAt(loadingContainer).state().to(
                        AnimHelper.translateState(0, AnimHelper.dimensionOf(getContext(),R.dimen.circulate_title_bar_height)),
                        AnimHelper.transitionConfig(CompletionCounter.createListenerWithCallback(uiHandler, new Runnable() {
                            @Override
                            public void run() {
                                upgradeViewModel.setDeferUpdate(false);
                                loadingContainer.setVisibility(View.GONE);
                                headerView.setVisibility(View.VISIBLE);
                                upgradeAllButton.setVisibility(View.VISIBLE);
                            }
                        }), 300, 0.9f, 0.6f)
                );

                // The list moves back to zero translation and full opacity alongside the panel
                // slide.
                Folme.useAt(deviceRecyclerView).state().to(
                        AnimHelper.translateAlphaState(0, 0, 1.0f),
                        AnimHelper.transitionConfig(CompletionCounter.createListener(uiHandler), 300, 0.9f, 0.6f)
                );
                // A zero refresh time makes maybeShowResult treat nothing as recent, and keeps the
                // device observer's stale-list branch from firing until a new refresh time is set.
                upgradeViewModel.setLastRefreshTime(0);
                ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                );
            }
        }
        // Both branches change the collapsing toolbar's scroll flags (0 pins it, scroll plus
        // exit-until-collapsed lets it collapse over the list), and this relayout makes the change
        // take effect.
        collapsingToolbar.requestLayout();
    }

    /**
     * Redraws for a rescan. With rows listed, the button, header and second loading text all show
     * the checking state in gray; with no rows, the loading panel comes back with the checking
     * text.
     */
    private void refreshButtonState() {
        if (upgradeAdapter.getItemCount() > 0) {
            upgradeAllButton.setText(R.string.upgrade_checking);
            upgradeAllButton.setBackgroundResource(R.drawable.upgrade_all_btn_bg_gray_daynight);
            upgradeAllButton.setTextColor(context.getColor(R.color.black80_daynight));
            headerTitle.setText(getString(R.string.upgrade_checking));
            loadingDesc2.setText(getString(R.string.upgrade_checking));
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            springBackLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.INVISIBLE);
            upgradeAllButton.setVisibility(View.GONE);
            loadingDesc.setText(getString(R.string.upgrade_checking));
        }
    }

    /**
     * Example with a 1000 ms timeout: last refresh at 5000 and now 5600 gives 600 < 1000, so it
     * counts as recent and nothing changes. At 6200 the gap is 1200, so a non-empty list is shown.
     * A refresh time of 0 is never recent. Both live values must already hold non-null data here.
     */
    private void maybeShowResult(long timeout) {
        long lastRefreshTime = upgradeViewModel.getLastRefreshTime();
        boolean isCheckingRecently = lastRefreshTime > 0 &&
                (SystemClock.uptimeMillis() - lastRefreshTime) < timeout;
        final List<UpgradeDeviceBean> upgradeDeviceBeans =
                upgradeViewModel.devices.getValue();
        boolean hasDevice = upgradeDeviceBeans.size() > 0;
        boolean isCheckingFOTA = TeamUpgradeManager.Companion.getInstance(context).getUpgradeAvailableData().getValue();

        if (!isCheckingRecently && hasDevice) {
            updateResultView(hasDevice, isCheckingFOTA);
        }
    }

    private void openHelp() {
        // Records the click event before opening the help screen.
        RecordKt.finishRecord(TrackClickOtherOp.class, event -> {
            new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(context).canUpgrade());
            return Unit.INSTANCE;
        });

        startActivity(new Intent(context, HelpActivity.class));
    }

    /**
     * Opens a fixed external settings activity by explicit component. Any exception, such as the
     * target being absent, is logged instead of propagating.
     */
    private void openMarketSettings() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.xiaomi.market",
                    "com.xiaomi.market.ui.MarketPreferenceActivity"));
            startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logWarning("tu_ui_MainFragment", "Jump failed" + e);
        }
    }

    /**
     * Apps in upgrade state 3 are skipped with a toast each; every other id goes into one
     * cancelUpgrade call. For states [3, 1, 2] that means one toast and two ids. If every app is
     * in state 3, no cancel call is made.
     */
    private Unit cancelUpgrades(List<UpgradeAppBean> app, final UpgradeDeviceBean bean) {
        List<String> idList = new LinkedList<>();
        for (final UpgradeAppBean upgradeAppBean : app) {
            if (upgradeAppBean.app.getUpgradeState() == 3) {
                UpgradeToast.show(context, R.string.upgrade_toast_cannot_cancel_while_installing, Toast.LENGTH_SHORT);
            } else {
                idList.add(upgradeAppBean.getId());
            }
        }

        if (!idList.isEmpty()) {
            TeamUpgradeManager.Companion.getInstance(context).cancelUpgrade(bean.teamDevice, idList);
        }

        return null;
    }

    private void startLoginFlow() {
        loginObserver.launchLogin();
    }

    /**
     * Always returns true, so the click counts as handled even for ids it ignores.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help_immersion) {
            openHelp();
        } else if (id == R.id.action_set_immersion) {
            openMarketSettings();
        }
        return true;
    }

    /**
     * Ids are collected in list order, and the view model's confirm callback is obtained before
     * every app is marked selected. A single startUpgrade call is then made for the device, even
     * when the list is empty.
     */
    private Unit startUpgrades(final List<UpgradeAppBean> apps, final UpgradeDeviceBean bean) {
        List<String> idList = new LinkedList<>();
        for (final UpgradeAppBean app : apps) {
            idList.add(app.getId());
        }

        Function1 callback = upgradeViewModel.createConfirmCallback(bean, apps);
        for (final UpgradeAppBean app : apps) {
            app.setSelected(true);
        }

        TeamUpgradeManager.Companion.getInstance(context).startUpgrade(bean.teamDevice, idList, callback);
        return null;
    }

    /**
     * Must run before anything else touches these view fields. The list and header start hidden
     * and the bulk button starts gone until results or state updates reveal them.
     */
    private void initViews(View view) {
        rootView = view;
        appBarLayout = rootView.findViewById(R.id.app_bar);
        collapsingToolbar = rootView.findViewById(R.id.toolbar_layout);
        titleBarTitle = rootView.findViewById(R.id.title_bar_title);

        titleBarBack = rootView.findViewById(R.id.title_bar_back);
        titleBarBack.setOnClickListener(clickHandler);

        titleBarRight = rootView.findViewById(R.id.title_bar_right);
        titleBarRight.setOnClickListener(clickHandler);

        springBackLayout = rootView.findViewById(R.id.springback);
        springBackLayout.setVisibility(View.GONE);

        headerView = rootView.findViewById(R.id.header);
        headerTitle = rootView.findViewById(R.id.header_title_view);
        headerIcon = rootView.findViewById(R.id.header_title_icon);

        fakeTitleBar = rootView.findViewById(R.id.header_fake_title_bar);

        headerView.setVisibility(View.INVISIBLE);

        loadingContainer = rootView.findViewById(R.id.loading_container);

        loadingView = rootView.findViewById(R.id.loading_view);
        loadingDesc = rootView.findViewById(R.id.loading_view_desc);
        loadingDesc2 = rootView.findViewById(R.id.loading_view_desc2);

        upgradeAllButton = rootView.findViewById(R.id.upgrade_all_btn);

        int fontLevel = ViewUtils.getFontLevel(view.getContext());
        Log.d("tu_ui_MainFragment", "loadView: fontLevel=" + fontLevel);
        // Font level 2 gets a fixed 60 dp button height.
        if (fontLevel == 2) {
            // 适配大字
            ViewGroup.LayoutParams lp = upgradeAllButton.getLayoutParams();
            lp.height = DensityUtils.dpToPx(view.getContext(), 60);
            upgradeAllButton.setLayoutParams(lp);
        }
        upgradeAllButton.setVisibility(View.GONE);
        Folme.useAt(upgradeAllButton).touch().setScale(1.0f, ITouchStyle.TouchType.DOWN)
                .setScale(1.0f, ITouchStyle.TouchType.UP)
                .handleTouchOf(upgradeAllButton);
        upgradeAllButton.setOnClickListener(clickHandler);

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                Interpolator interpolator = new DecelerateInterpolator(2);

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The toolbar title appears only after more than 80% of the scroll range is
                    // collapsed. With a range of 500 the threshold is 400, so an offset of -450
                    // shows the title and -300 hides it.
                    if (Math.abs(verticalOffset) <= (int) (appBarLayout.getTotalScrollRange() * 0.8f)) {
                        titleBarTitle.setVisibility(View.GONE);
                    } else {
                        titleBarTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Runs last because it needs rootView assigned.
        initDeviceList();
    }

    private void observeViewModel() {
        // The application-backed factory and the fragment as owner give one view model per
        // fragment instance, kept across configuration changes.
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());

        upgradeViewModel = new ViewModelProvider(this, factory).get(UpgradeViewModel.class);
        upgradeViewModel.observeDevices(getViewLifecycleOwner());
        loadingContainer.setVisibility(View.VISIBLE);

        // Every observer here is tied to the view lifecycle, so each is removed when the view is
        // destroyed.
        upgradeViewModel.devices.observe(getViewLifecycleOwner(), new Observer<List<UpgradeDeviceBean>>() {
            @Override
            public void onChanged(final List<UpgradeDeviceBean> upgradeDeviceBeans) {
                Log.d("tu_ui_MainFragment", "onDeviceListChanged! " +
                        "upgradeDeviceBeans.size = " + (upgradeDeviceBeans == null ? 0 : upgradeDeviceBeans.size()));
                upgradeAdapter.setData(upgradeDeviceBeans);

                if (upgradeViewModel.devices.getValue().size() > 0) {
                    updateResultView(true, TeamUpgradeManager.Companion.getInstance(context).getUpgradeAvailableData().getValue());
                } else {
                    long refreshTime = upgradeViewModel.getLastRefreshTime();
                    // Example: refreshed at 20000 with now 31000 gives 11000 > 10000, so "no
                    // devices" is shown. A refresh time of 0 or a recent one falls through and
                    // shows the manager's checking flag.
                    if (refreshTime > 0 && SystemClock.uptimeMillis() - refreshTime > STALE_DEVICE_TIMEOUT_MS) {
                        updateResultView(false, false);
                    } else {
                        updateResultView(false, TeamUpgradeManager.Companion.getInstance(context).getUpgradeAvailableData().getValue());
                    }
                }
            }
        });

        TeamUpgradeManager.Companion.getInstance(context).getUpgradeAvailableData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChecking) {
                Log.d("tu_ui_MainFragment", "onScanningChanged!" + ", scanning: " + isChecking);
                // Each change in the scanning flag re-runs the result check with the 1 s window.
                maybeShowResult(SCANNING_DEBOUNCE_MS);
            }
        });
        TeamUpgradeManager.Companion.getInstance(context).getLastErrReasonData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String tag) {
                Log.d("tu_ui_MainFragment", "onLastErrChanged: " + tag);
                // Null or empty reasons are ignored. Otherwise the reason is toasted once and then
                // cleared in the manager, so an observer that re-attaches does not toast it again.
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                UpgradeToast.showToast(context, tag, Toast.LENGTH_SHORT, true);
                TeamUpgradeManager.Companion.getInstance(context).clearLastErrReason();
            }
        });

        upgradeViewModel.upgradeState.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                Log.d("tu_ui_MainFragment", "onPageStatusChanged: " + state);
                // pageStatus is updated first so ClickHandler sees the new state. The button is
                // re-enabled on every change, which leaves only state 3 disabled.
                pageStatus = state;
                upgradeAllButton.setEnabled(true);
                if (state == 1) {
                    upgradeAllButton.setText(R.string.upgrade_cancel_all);
                    upgradeAllButton.setBackgroundResource(R.drawable.upgrade_all_btn_bg_gray_daynight);
                    upgradeAllButton.setTextColor(context.getColor(R.color.black80_daynight));
                    headerTitle.setText(getString(R.string.upgrade_title));
                    loadingDesc2.setText(getString(R.string.upgrade_title));
                } else if ((state == 0) || (state == 3)) {
                    upgradeAllButton.setText(R.string.upgrade_start_all);
                    upgradeAllButton.setBackgroundResource(R.drawable.upgrade_all_btn_bg_blue);
                    upgradeAllButton.setTextColor(context.getColor(R.color.white));
                    headerTitle.setText(getString(R.string.upgrade_title));
                    loadingDesc2.setText(getString(R.string.upgrade_title));
                    if (state == 3) {
                        upgradeAllButton.setEnabled(false);
                    }
                } else if (state == 2) {
                    upgradeAllButton.setText(R.string.upgrade_scan);
                    upgradeAllButton.setBackgroundResource(R.drawable.upgrade_all_btn_bg_blue);
                    upgradeAllButton.setTextColor(context.getColor(R.color.white));
                    headerTitle.setText(getString(R.string.upgrade_ver_latest));
                    loadingDesc2.setText(getString(R.string.upgrade_ver_latest));
                    // Announces only while resumed and only after a 1 → 2 change. For example, 0 →
                    // 2 or a first value of 2 stays silent.
                    if (resumed && lastPageStatus != null) {
                        if (lastPageStatus == 1) {
                            UpgradeUtilsKt.announceIfAccessible(context, upgradeAllButton, context.getString(R.string.upgrade_accessibility_finish_all_upgrade));
                        }
                    }
                }
                // Stored for every state, including unknown values, so the next change compares
                // against it.
                lastPageStatus = state;
            }
        });
        // Must follow the view-model assignment, because setScanning calls into it before polling
        // starts.
        setScanning(false);
        upgradeViewModel.startPolling();
    }

    /**
     * Reapplies resource dimensions to the loading icon and both texts, so sizes follow the
     * current configuration. Text sizes are given in pixels, and the first text's top margin is a
     * fixed 36 dp.
     */
    private void adjustLayoutForFont() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.upgrade_loading_width);
            layoutParams.height = (int) getResources().getDimension(R.dimen.upgrade_loading_width);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.upgrade_header_icon_margin_top);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) loadingDesc.getLayoutParams();
            loadingDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AnimHelper.dimensionOf(context, R.dimen.upgrade_header_title_size));
            layoutParams2.topMargin = DensityUtils.dpToPx(context, 36);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) loadingDesc2.getLayoutParams();
            layoutParams3.topMargin = (int) getResources().getDimension(R.dimen.upgrade_header_title_margin_top);
            layoutParams3.bottomMargin = (int) getResources().getDimension(R.dimen.upgrade_header_title_margin_bottom);

            loadingDesc2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AnimHelper.dimensionOf(context, R.dimen.upgrade_header_title_size));

            loadingContainer.setTranslationY(AnimHelper.dimensionOf(getContext(), R.dimen.upgrade_logo_container_ty));
    }

    /**
     * Package-visible for ClickHandler. It requires upgradeViewModel, and so observeViewModel, to
     * have run.
     */
    void setScanning(boolean scanning) {
        upgradeViewModel.startDelayedRefresh(scanning);
        refreshButtonState();
    }

    /**
     * The cast requires the bulk button's direct parent to be a CoordinatorLayout.
     */
    private void adjustButtonMargin() {
        ViewGroup.MarginLayoutParams buttonParams = (CoordinatorLayout.LayoutParams) upgradeAllButton.getLayoutParams();
        buttonParams.bottomMargin = (int) getResources().getDimension(R.dimen.upgrade_button_bottom);
    }

    /**
     * Sizes the button, header icon, fake title bar and header title from resources, in pixels.
     * The casts require the header views to sit in a LinearLayout.
     */
    private void applyFontSizes() {
        upgradeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AnimHelper.dimensionOf(context, R.dimen.upgrade_button_text_size));

        ViewGroup.MarginLayoutParams buttonParams = (CoordinatorLayout.LayoutParams) upgradeAllButton.getLayoutParams();
        buttonParams.width = (int) getResources().getDimension(R.dimen.upgrade_button_width);
        buttonParams.height = (int) getResources().getDimension(R.dimen.upgrade_button_height);
        buttonParams.bottomMargin = (int) getResources().getDimension(R.dimen.upgrade_button_bottom);

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) headerIcon.getLayoutParams();
        iconParams.width = (int) getResources().getDimension(R.dimen.upgrade_loading_width);
        iconParams.height = (int) getResources().getDimension(R.dimen.upgrade_loading_width);
        iconParams.topMargin = (int) getResources().getDimension(R.dimen.upgrade_header_icon_margin_top);

        LinearLayout.LayoutParams tbParams = (LinearLayout.LayoutParams) fakeTitleBar.getLayoutParams();
        tbParams.height = (int) getResources().getDimension(R.dimen.circulate_title_bar_height);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) headerTitle.getLayoutParams();
        layoutParams3.topMargin = (int) getResources().getDimension(R.dimen.upgrade_header_title_margin_top);
        layoutParams3.bottomMargin = (int) getResources().getDimension(R.dimen.upgrade_header_title_margin_bottom);

        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AnimHelper.dimensionOf(context, R.dimen.upgrade_header_title_size));
    }

    private void initDeviceList() {
        deviceRecyclerView = rootView.findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        deviceRecyclerView.setLayoutManager(manager);

        // The adapter receives this fragment and the list view. Per-device actions reach onUpgrade
        // and onAppsSelected through this fragment.
        upgradeAdapter = new UpgradeListAdapter(getActivity(), this, deviceRecyclerView);

        // Expand and collapse animations use 200 ms.
        deviceRecyclerView.setItemAnimator(new ExpandableItemAnimator(deviceRecyclerView, 200, true));

        deviceRecyclerView.setAdapter(upgradeAdapter);
    }

    /**
     * The prompt and its listeners are built only on the first call, so the onConfirm captured
     * then is the one every later show runs. The exposure event is recorded each time.
     */
    private void showLoginDialog(Runnable onConfirm) {
        RecordKt.finishRecord(TrackExposeLogin.class, event -> null);
        if (alertDialog == null) {
            t_2.a_2 builder = new t_2.a_2(getActivity(), miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
            builder.i(true);
            builder.y(R.string.upgrade_login_dialog_title);
            builder.l(R.string.upgrade_login_dialog_message);
            builder.o(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RecordKt.finishRecord(TrackClickLogin.class, event -> {
                        throw null;
                    });

                    // Cancelling the prompt ends the whole activity.
                    requireActivity().finish();
                }
            });

            builder.u(R.string.upgrade_login_dialog_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RecordKt.finishRecord(TrackClickLogin.class, event -> {
                        throw null;
                    });

                    // Confirming runs the supplied action; from onViewCreated that starts the
                    // login flow.
                    onConfirm.run();
                }
            });

            alertDialog = builder.a();
        }
        alertDialog.show();
    }

    /**
     * Built once per view, anchored to the right title icon, with item clicks routed to
     * onMenuItemSelected.
     */
    final void showActionMenu() {
        if (actionMenu == null) {
            actionMenu = new miuix.appcompat.widget.j_2(getActivity(), titleBarRight, miuix.appcompat.R.style.Theme_DayNight);
            actionMenu.d(R.menu.upgrade_menu);
            actionMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        }
        actionMenu.e();
    }

    @Override
    public void onUpgrade(final UpgradeDeviceBean bean, final List<UpgradeAppBean> toUpgrade) {
        // Routes the given apps to cancelUpgrades through runIfWifiConnected.
        UpgradeUtilsKt.runIfWifiConnected(context, () -> cancelUpgrades(toUpgrade, bean));
    }

    @Override
    public void onAppsSelected(final UpgradeDeviceBean bean, final List<UpgradeAppBean> toUpgrade) {
        // Routes the selected apps to startUpgrades through runIfWifiConnected.
        UpgradeUtilsKt.runIfWifiConnected(context, () -> startUpgrades(toUpgrade, bean));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowUiUtils.isLandscapeConfig(newConfig);
        // On tablets the panel offset and button margin are reapplied on every configuration
        // change.
        if (MiuiBuildUtil.isTablet) {
            loadingContainer.setTranslationY(AnimHelper.dimensionOf(getContext(), R.dimen.upgrade_logo_container_ty));
            adjustButtonMargin();
        }
        if (WindowUiUtils.isSpecialDevice()) {
            boolean isLargeFont = WindowUiUtils.isSpecialDeviceNotPad();
            // Sizes are redone only when the flag flips; for example true → false triggers a
            // relayout. The adapter is still rebound on every change on these devices.
            if (isLargeFont != largeFontEnabled) {
                applyFontSizes();
                adjustLayoutForFont();
                deviceRecyclerView.getLayoutManager().requestLayout();
            }
            largeFontEnabled = isLargeFont;
            upgradeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weak references keep the observer from holding the activity or the listener alive. The
        // listener is kept by its field instead.
        loginObserver = new LoginLifecycleObserver(
                new WeakReference<>(requireActivity()), new WeakReference<>(loginStateListener));
        getLifecycle().addObserver(loginObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets context before anything that reads it.
        this.context = getContext();
        View view = inflater.inflate(R.layout.upgrade_main_fragment_layout, container, false);

        if (WindowUiUtils.isSpecialDevice()) {
            // Seeds the flag so the first configuration change compares against the real value.
            largeFontEnabled = WindowUiUtils.isSpecialDeviceNotPad();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (upgradeAdapter != null) {
            upgradeAdapter.release();
        }

        if (upgradeViewModel != null) {
            upgradeViewModel.reset();
        }

        // Assumes initViews ran, since deviceRecyclerView is dereferenced without a check.
        deviceRecyclerView.setItemAnimator(null);

        if (actionMenu != null) {
            actionMenu.setOnMenuItemClickListener(null);
            actionMenu = null;
        }

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        if (titleBarRight != null) {
            titleBarRight.setOnClickListener(null);
            titleBarRight = null;
        }

        if (titleBarBack != null) {
            titleBarBack.setOnClickListener(null);
            titleBarBack = null;
        }

        // Resets the latch so a recreated view replays the loading-to-list transition.
        isShowingResult = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Suppresses the finish-all announcement while not in the foreground.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        RecordKt.finishRecord(TrackExposeMain.class, event -> {
            new StringBuilder().append("").append(TeamUpgradeManager.Companion.getInstance(context).canUpgrade());
            throw null;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Created after initViews and before any observer can run updateResultView. new Handler()
        // binds to this main-thread looper.
        uiHandler = new CompletionCounter(null, new Handler());

        // With an account present, the existing token is verified; otherwise the login prompt is
        // shown and its confirm button starts login.
        if (MiAccountUtils.INSTANCE.hasAccount(context)) {
            loginObserver.verifyAuthToken();
        } else {
            showLoginDialog(() -> startLoginFlow());
        }
    }
}
