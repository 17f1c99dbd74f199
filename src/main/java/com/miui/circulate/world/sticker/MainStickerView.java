/*
 * Hosts one or two sticker panels for a circulate device, then sizes, places and animates them.
 * After inflation the host sets a callback and calls bindDeviceInfo once. That call asks the
 * injected PanelDisplayStrategy for a PanelDisplayConfig and inflates a panel into each stub the
 * config names. In landscape the panels are laid out side by side in a scroll view; in portrait
 * they are stacked, with offsets worked out ahead of time for each expanded state. Taps on a panel
 * switch which one is expanded, taps on the backdrop report onClose, and animateHide reports the
 * current sticker selection before fading the view out.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.sticker.api.IStickerPanel;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.panel.PanelDisplayConfig;
import com.miui.circulate.world.sticker.panel.PanelDisplayStrategy;
import com.miui.circulate.world.sticker.panel.PanelInfo;
import com.miui.circulate.world.sticker.ui.StickerHorizontalScrollView;
import com.miui.circulate.world.ui.devicelist.EvreVik;
import com.miui.circulate.world.ui.devicelist.VideoService;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.utils.FolmeUtils;
import com.miui.circulate.world.utils.ScreenUtils;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;

@AndroidEntryPoint
public class MainStickerView extends Hilt_MainStickerView {
    private View mContainerView;

    /**
     * This default holds until bindDeviceInfo replaces it, so the hasMultiPanel checks have a
     * value even before binding.
     */
    private PanelDisplayConfig mConfig = PanelDisplayConfig.Companion.getSTICKER_ONLY();

    private OnMainStickerCallback mMainStickerCallback;

    /**
     * Found in init, and each stub can be inflated only once, so bindDeviceInfo can run only once
     * per view.
     */
    private ViewStub mFirstPanelStub;
    private ViewStub mSecondPanelStub;

    /**
     * Null when the config names no panel for that slot, because inflateAndBind returns null then.
     */
    private IStickerPanel mFirstPanel;
    private IStickerPanel mSecondPanel;
    private StickerHorizontalScrollView mScrollView;

    /**
     * Written by MainStickerView_MembersInjector; bindDeviceInfo reads it, so injection must
     * finish before binding.
     */
    @Inject
    PanelDisplayStrategy mPanelDisplayStrategy;

    private StickerInfo mStickerInfo;
    public IVisibleStyle mVisibleStyle;
    private AnimConfig hideEase;
    private boolean expend = false;
    /**
     * The panel that is currently expanded in portrait, which togglePanelExpand compares against.
     * Landscape binding never sets it, so it stays null there.
     */
    private IStickerPanel mExpandPanel;

    public MainStickerView(Context context) {
        super(context);
    }

    public MainStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();

        setOnClickListener(v ->
        {
            if (mMainStickerCallback != null) {
                mMainStickerCallback.onClose();
            }
        });
        mScrollView = findViewById(R.id.scrollView);
        if (mScrollView != null) {
            mScrollView.setOnClickListener(v ->
            {
                if (mMainStickerCallback != null) {
                    mMainStickerCallback.onClose();
                }
            });
        }
        mContainerView = findViewById(R.id.container_view);
        if (mContainerView != null) {
            mContainerView.setOnClickListener(v ->
            {
                if (mMainStickerCallback != null) {
                    mMainStickerCallback.onClose();
                }
            });
        }
    }

    /**
     * Builds the Folme visible style that bindDeviceInfo uses to show this view and animateHide
     * uses to hide it, plus the eased config for the hide.
     */
    private void initAnimation() {
        FolmeUtils.init();
        mVisibleStyle = FolmeUtils.getIVisibleStyle(this, 0.8f);
        hideEase = new AnimConfig().setEase(-2, 0.95F, 0.15F);
    }

    private void init() {
        mFirstPanelStub = findViewById(R.id.first_panel_stub);
        mSecondPanelStub = findViewById(R.id.second_panel_stub);
        mStickerInfo = new StickerInfo();
        initAnimation();
    }

    /**
     * Call this once per view, because ViewStub.inflate fails on a stub that has already been
     * replaced. mPanelDisplayStrategy must already be set.
     */
    public void bindDeviceInfo(@NonNull CirculateDeviceInfo deviceInfo,
                               @NonNull VideoService videoService,
                               String title,
                               String subTitle) {
        mStickerInfo.updateInfo(deviceInfo, title, subTitle);
        mConfig = mPanelDisplayStrategy.findDisplayConfig(deviceInfo);
        mFirstPanel = inflateAndBind(mFirstPanelStub,
                mConfig.getFirstPanel(), deviceInfo, videoService, title, subTitle);
        mSecondPanel = inflateAndBind(mSecondPanelStub,
                mConfig.getSecondPanel(), deviceInfo, videoService, title, subTitle);
        if (DisplayUtils.isStickerViewLand(getContext())) {
            if (mConfig.hasMultiPanel()) {
                // The second panel's left margin is the fixed gap between the two panels in the
                // scroll view.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) ((View) mSecondPanel).getLayoutParams();
                params.leftMargin = getContext().getResources().
                        getDimensionPixelSize(R.dimen.circulate_card_sticker_panel_view_margin_land);

                // The first panel's left margin and the second panel's right margin are each half
                // the leftover screen width, so scrolling can bring either panel to the centre.
                // For example, width 2400 and a land width of 1000 give a margin of 700.
                int width = ScreenUtils.getRealWidth(getContext());
                int firstPanelWidth = mConfig.getFirstPanel().getLandWidth();
                ((ViewGroup.MarginLayoutParams) ((View) mFirstPanel).getLayoutParams()).leftMargin =
                        (width - firstPanelWidth) / 2;

                int secondPanelWidth = mConfig.getSecondPanel().getLandWidth();
                ((ViewGroup.MarginLayoutParams) ((View) mSecondPanel).getLayoutParams()).rightMargin =
                        (width - secondPanelWidth) / 2;
            } else {
                // A single landscape panel needs no side margins; the scroll view just wraps it.
                removeScrollView();
            }
        } else {
            int screenHeight = ScreenUtils.getRealHeight(getContext());
            if (mConfig.hasMultiPanel()) {
                int collapseHeight = getResources().
                        getDimensionPixelSize(R.dimen.circulate_card_sticker_collapsed_height);
                int firstExpandHeight = mConfig.getFirstPanel().getPortExpandHeight();
                int secondExpandHeight = mConfig.getSecondPanel().getPortExpandHeight();
                int firstRes;
                int secondRes;
                // Each gap is chosen for one expanded state: the large margin when the expanded
                // panel plus the collapsed panel add up to less than 1100, the small margin
                // otherwise.
                if (firstExpandHeight + collapseHeight < 1100) {
                    firstRes =
                            R.dimen.circulate_card_sticker_panel_view_margin_port_large;
                } else {
                    firstRes =
                            R.dimen.circulate_card_sticker_panel_view_margin_port_small;
                }
                if (collapseHeight + secondExpandHeight < 1100) {
                    secondRes =
                            R.dimen.circulate_card_sticker_panel_view_margin_port_large;
                } else {
                    secondRes =
                            R.dimen.circulate_card_sticker_panel_view_margin_port_small;
                }
                int firstMarginTop = getResources().getDimensionPixelSize(firstRes);
                int secondMarginTop = getResources().getDimensionPixelSize(secondRes);

                // vertical offsets that center both panels for either expanded state
                int hMarginOfStickerView = (screenHeight -
                        (firstExpandHeight + collapseHeight + firstMarginTop)) / 2;
                // As an example of the first-expanded offset: screen 2400, collapsed 200, first
                // expanded 800 and a gap resolving to 60 px give (2400 - 1060) / 2 = 670.
                int vMarginOfStickerView = (screenHeight -
                        (collapseHeight + secondExpandHeight + secondMarginTop)) / 2;

                // The first panel sits on top, so its position in each state is just that state's
                // offset. It gets the second-expanded offset first and the first-expanded offset
                // second, and its flag is true because it starts as mExpandPanel.
                mFirstPanel.initAnimParam(vMarginOfStickerView,
                        hMarginOfStickerView,
                        true);
                // The second panel sits below: its top is the offset plus the first panel's height
                // plus the gap for that state, taken in the same order as the call above.
                mSecondPanel.initAnimParam(hMarginOfStickerView + firstExpandHeight + firstMarginTop,
                        vMarginOfStickerView + collapseHeight + secondMarginTop,
                        false);
                mExpandPanel = mFirstPanel;
            } else {
                // A single portrait panel is centred the same way in both states; for example,
                // screen 2400 and height 1000 give 700.
                int panelHeight = mConfig.getFirstPanel().getPortExpandHeight();
                int margin = (screenHeight - panelHeight) / 2;
                mFirstPanel.initAnimParam(margin, margin, true);
                mExpandPanel = mFirstPanel;
            }
        }
        // Shows the view only once the layout parameters are set, then takes focus.
        FolmeUtils.show(mVisibleStyle);
        reqFocus();
    }

    @Nullable
    private IStickerPanel inflateAndBind(ViewStub viewStub,
                                         PanelInfo panelInfo,
                                         CirculateDeviceInfo deviceInfo,
                                         EvreVik videoService,
                                         String title, String subTitle) {
        // When the slot has no panel configured, the stub is left untouched and null comes back.
        if (panelInfo != null) {
            viewStub.setLayoutResource(panelInfo.getViewResId(getContext()));
            IStickerPanel panel = (IStickerPanel) viewStub.inflate();
            View panelView = (View) panel;
            panel.bindDeviceInfo(deviceInfo, videoService, title, subTitle,
                    mConfig.hasMultiPanel(),
                    DisplayUtils.isStickerViewLand(getContext()));
            // A tap on the panel goes to togglePanelExpand, passing the panel's own view for the
            // identity checks there.
            panelView.setOnClickListener(view -> {
                togglePanelExpand(view);
            });
            // Landscape fixes the height and takes the width from the panel; portrait fixes the
            // width and starts at the panel's expanded height.
            if (DisplayUtils.isStickerViewLand(getContext())) {
                panelView.getLayoutParams().width = panelInfo.getLandWidth();
                panelView.getLayoutParams().height =
                        getResources().getDimensionPixelSize(R.dimen.circulate_sticker_land_height);
            } else {
                panelView.getLayoutParams().width =
                        getResources().getDimensionPixelSize(R.dimen.circulate_sticker_port_width);
                panelView.getLayoutParams().height = panelInfo.getPortExpandHeight();
            }
            return panel;
        }
        return null;
    }

    public StickerViewContainer getStickerViewContainer() {
        // If both panels qualify, the first one wins; if neither does, the result is null.
        if (mFirstPanel instanceof StickerViewContainer) {
            return (StickerViewContainer) mFirstPanel;
        } else if (mSecondPanel instanceof StickerViewContainer) {
            return (StickerViewContainer) mSecondPanel;
        }
        return null;
    }

    /**
     * Used only for a single landscape panel: the scroll view wraps its content instead of keeping
     * its layout width, and takes focus.
     */
    private void removeScrollView() {
        if (mScrollView != null) {
            mScrollView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mScrollView.requestFocus();
        }
    }

    private void togglePanelExpand(View v) {
        // The panels switch only when the tapped panel is the collapsed one. For example, with the
        // first expanded, a tap on the second collapses the first and expands the second. A tap on
        // the expanded panel, a single-panel config, or a null mExpandPanel in landscape leaves
        // the state as it is.
        if (mConfig.hasMultiPanel()) {
            if (mExpandPanel == mFirstPanel && v == mSecondPanel) {
                mExpandPanel = mSecondPanel;
                mFirstPanel.collapse();
                mSecondPanel.expand();
            } else if (mExpandPanel == mSecondPanel && v == mFirstPanel) {
                mExpandPanel = mFirstPanel;
                mFirstPanel.expand();
                mSecondPanel.collapse();
            }
        }
    }

    public void animateHide() {
        // Reports the selection before the hide starts. When a callback is set, one panel must be
        // a StickerViewContainer, since its result is used directly.
        if (mMainStickerCallback != null) {
            mMainStickerCallback.onStickerChanged(getStickerViewContainer().getCurrentSelectStickerRef(), getStickerViewContainer().getCurrentSelectStickerItem());
        }
        mVisibleStyle.hide(hideEase);
    }

    public void setMainStickerViewCallback(OnMainStickerCallback callback) {
        this.mMainStickerCallback = callback;
    }

    /**
     * Releases whichever panels were inflated; either slot may be empty.
     */
    public void onDestroy() {
        if (mFirstPanel != null) {
            mFirstPanel.destroy();
        }
        if (mSecondPanel != null) {
            mSecondPanel.destroy();
        }
    }

    /**
     * Reports a close through the same onClose path as the backdrop taps.
     */
    public void close() {
        if (mMainStickerCallback != null) {
            mMainStickerCallback.onClose();
        }
    }

    public interface OnMainStickerCallback {
        void onStickerChanged(int stickerRef, StickerItem data);

        void onClose();
    }

    /**
     * Holds the arguments of the last bindDeviceInfo call; every field is null until the first
     * binding.
     */
    public static class StickerInfo {
        private CirculateDeviceInfo deviceInfo;
        private String title;
        private String subTitle;

        public void updateInfo(CirculateDeviceInfo info, String title, String subTitle) {
            this.deviceInfo = info;
            this.title = title;
            this.subTitle = subTitle;
        }

        public CirculateDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }

    public StickerInfo getStickerInfo() {
        return mStickerInfo;
    }

    public interface ClickCallBack {
        /**
         * remote controller
         */
        void onRemoteControlExpend();

        void onRemoteControlNarrow();

        void onViewHide();
    }

    /**
     * Lets this view take focus after it is shown, so it can receive key events.
     */
    private void reqFocus() {
        this.requestFocus();
    }
}
