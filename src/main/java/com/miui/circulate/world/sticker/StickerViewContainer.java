/*
 * Shows one device card with a chosen sticker drawn on the device image, and switches the card
 * between a narrow and an expanded layout with Folme animations. After inflation it looks up its
 * child views and the base sticker sizes. bindDeviceInfo then picks the device drawable and,
 * through getIcon, the display size, sticker scale and tracking label. initAnimParam builds the
 * animation states and jumps to the starting layout; after that, collapse and expand animate
 * between the two layouts. A sticker picked in StickerListView or passed to setStickerItem becomes
 * a bitmap plus a Rect in device-display pixels, which the getters expose after DeviceIconLayout
 * is told to update. Previews and the final save are reported to CirculateEventTracker.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.stat.CirculateEventTrackerKt;
import com.miui.circulate.world.sticker.api.IStickerPanel;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.ui.DeviceIconLayout;
import com.miui.circulate.world.sticker.ui.StickerListView;
import com.miui.circulate.world.sticker.utils.StickerUtils;
import com.miui.circulate.world.ui.devicelist.EvreVik;
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper;
import com.miui.circulate.world.ui.devicelist.PersistId;
import miui.os.Build;
import com.miui.circulate.world.utils.FolmeUtils;

import java.util.HashMap;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

/**
 * Holds the card's per-device state: the narrow flag, the tracking label mRef, the sizes in
 * mDeviceArgs and the sticker bitmap and Rect. Each bind rewrites these rather than resetting
 * them.
 */
public class StickerViewContainer extends LinearLayout implements IStickerPanel {
    public static final String TAG = "StickerViewContainer";

    private Context mContext;
    private MainStickerView.ClickCallBack mClickCallBack;
    private int mCollapsedStateTopY;
    private int mExpandStateTopY;
    /**
     * Currently selected sticker. It is set both by setStickerItem and by a pick in the list, and
     * stickerTrack reads it.
     */
    private StickerItem mStickerItem;
    /**
     * Ref value from the last list pick. On a save, stickerTrack overwrites it with 0 when the
     * selected sticker is the one first loaded.
     */
    private int mStickerRef;
    private CirculateDeviceInfo mDeviceInfo;
    private String mMacHash;
    private PersistId mPersistId;

    /**
     * UUID of the sticker passed to setStickerItem. It lets a save of the unchanged sticker be
     * told apart from a new pick.
     */
    private String mLocalStickerUuid;

    private View mView;
    private View mSticker;
    private TextView mStickerAdd;
    private ImageView mDeviceImage;
    private View mDeviceDisplay;
    private DeviceIconLayout mDeviceIconLayout;
    private View mDeviceImageLayout;
    private ImageView mDeviceIcon;
    private TextView mTitle;
    private TextView mSubTitle;
    private View mline;
    private View mExpandTitleContainer;
    private View mCollapsedTitleContainer;

    /**
     * True while the card is narrow. It starts true and is flipped first thing in collapseInternal
     * and expandInternal, so the click listener sees the target state even while an animation is
     * still running.
     */
    private boolean mNarrowState = true;
    /**
     * Device label sent with every tracking event; getIcon rewrites it on each bind.
     */
    private String mRef;

    private AnimState mNarrowAnimState;

    private AnimState mDeviceImageExpendState;
    private AnimState mStickerIconExpendState;
    private AnimState mDeviceTitleExpendState;
    private AnimState mDeviceSubtitleExpendState;
    private AnimState mStickerExpendState;
    private AnimState mLineExpendState;
    private AnimState mStickerAddExpendState;
    private AnimState mExpendBgState;
    private AnimState mNarrowBgState;
    private IVisibleStyle mDeviceIconIVisibleStyle;
    private IVisibleStyle mExpandTitleStyle;
    private IVisibleStyle mCollapseTitleStyle;
    private StickerListView mStickerListView;

    private int paddingRightNarrow;

    private AnimConfig expendEase;

    /**
     * Set by bindDeviceInfo. While it is true, initAnim builds the states but applies no starting
     * layout; before any bind it is false.
     */
    private boolean mIsLandscape;

    /**
     * Sticker position inside the device display, as left, top, right and bottom pixels. The same
     * instance is mutated in place and returned by getStickerIconRect.
     */
    private Rect mStickerIconRect;
    /**
     * Null when the sticker location maps outside the three supported corners, or when the icon
     * passed in is null.
     */
    private Bitmap mStickerIconBitmap;

    /**
     * True only for a device with a control panel shown in portrait. It gates the narrow-state
     * click.
     */
    private boolean isTvMode = false;

    public StickerViewContainer(Context context) {
        super(context);

    }

    public StickerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups in init must run here rather than
        // in the constructors.
        init(getContext());
        // A tap on the narrow card is forwarded to the callback only in TV mode. In any other
        // case, including the expanded state, the click is consumed and nothing happens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNarrowState && isTvMode && mClickCallBack != null) {
                    mClickCallBack.onRemoteControlNarrow();
                }
            }
        });
    }

    private void init(Context context) {

        // Makes the card consume taps even when the listener ignores them.
        setClickable(true);
        // Default label until a bind runs getIcon.
        mRef = "phone";

        mStickerIconRect = new Rect(0, 0, 0, 0);

        mContext = context;

        mView = this;

        mSticker = findViewById(R.id.sticker_container);
        mDeviceImage = findViewById(R.id.device_image);
        mDeviceDisplay = findViewById(R.id.device_display);
        mDeviceIconLayout = findViewById(R.id.device_icon_layout);
        // Gives the icon layout a reference back to this container.
        mDeviceIconLayout.setParent(this);
        mDeviceImageLayout = findViewById(R.id.device_image_layout);

        mTitle = findViewById(R.id.title);
        mSubTitle = findViewById(R.id.subtitle);

        mDeviceIcon = findViewById(R.id.device_icon);
        mExpandTitleContainer = findViewById(R.id.expand_title_container);
        mCollapsedTitleContainer = findViewById(R.id.collapse_title_container);
        mline = findViewById(R.id.line);
        mStickerAdd = mSticker.findViewById(R.id.sticker_add);

        mStickerListView = mSticker.findViewById(R.id.sticker);
        // A pick in the list redraws the sticker and records the item and ref before sending a
        // preview event, so stickerTrack reports the new ref.
        mStickerListView.setStickerIconCallBack(new StickerIconCallBack() {
            @Override
            public void onBindSticker(StickerItem item, Bitmap iconBitmap, int ref) {
                // Turns the sticker's path into a position code, which setStickerIcon splits into
                // a corner and a shape.
                int receiveIconLocation = StickerUtils.stickerPathToPosition(item);
                setStickerIcon(iconBitmap, receiveIconLocation);

                mStickerItem = item;
                mStickerRef = ref;

                stickerTrack(true, true);
            }
        });

        // Base sticker sizes before scaling. The display size stays zero until getIcon sets it for
        // a device.
        mDeviceArgs = new DeviceArgs(
            (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size),
            (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size_rect),
            (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size_rect_height),
            (int) getResources().getDimension(R.dimen.circulate_sticker_icon_vertical_space));

    }

    @Override
    public void initAnimParam(int collapsedStateTopY, int expandStateTopY, boolean expand) {
        paddingRightNarrow =
            (int) getResources().getDimension(R.dimen.circulate_sticker_padding_narrow_right);

        initAnim(collapsedStateTopY, expandStateTopY, expand);
    }

    /**
     * init the bind anim
     */
    public void initAnim(int collapsedStateTopY, int expandStateTopY, boolean expand) {
        // The two Y positions take effect only through the background states built below. Calling
        // this again rebuilds every state from the new values.
        mCollapsedStateTopY = collapsedStateTopY;
        mExpandStateTopY = expandStateTopY;

        // The expanded state moves the whole container to the expanded top and grows it to the TV
        // remote-control height.
        mExpendBgState = new AnimState("ExpendBg")
            .add(ViewProperty.Y, mExpandStateTopY)
            .add(ViewProperty.HEIGHT,
                getResources().getDimension(R.dimen.circulate_card_sticker_remote_control_height_tv));

        // The narrow state moves the container back to the collapsed top and the collapsed height.
        mNarrowBgState = new AnimState("NarrowBg")
            .add(ViewProperty.Y, mCollapsedStateTopY)
            .add(ViewProperty.HEIGHT,
                getResources().getDimension(R.dimen.circulate_card_sticker_collapsed_height));

        // One shared narrow state is applied to every child, while each child has its own expanded
        // state. The sticker icon's expanded state carries the TV top margin.
        mNarrowAnimState = FolmeUtils.getAnimState("NarrowAnimState", false, mCollapsedStateTopY);
        mDeviceImageExpendState = FolmeUtils.getAnimState("DeviceImage", true, 0);
        mStickerIconExpendState = FolmeUtils.getAnimState("StickerIcon", true,
            (int) getResources().getDimension(R.dimen.circulate_sticker_tele_icon_top_margin));
        mDeviceTitleExpendState = FolmeUtils.getAnimState("DeviceTitle", true, 0);
        mDeviceSubtitleExpendState = FolmeUtils.getAnimState("DeviceTitle", true, 0);
        mLineExpendState = FolmeUtils.getAnimState("Line", true, 0);
        mStickerAddExpendState = FolmeUtils.getAnimState("StickerAdd", true, 0);
        mStickerExpendState = FolmeUtils.getAnimState("Sticker", true, 0);

        mDeviceIconIVisibleStyle = FolmeUtils.getIVisibleStyle(mDeviceIcon);
        mExpandTitleStyle = FolmeUtils.getIVisibleStyle(mExpandTitleContainer);
        mCollapseTitleStyle = FolmeUtils.getIVisibleStyle(mCollapsedTitleContainer);

        // One easing config shared by the animated and the immediate background transitions.
        expendEase = new AnimConfig().setEase(-2, 0.9f, 0.3f);
        // In landscape no starting layout is applied. Otherwise the card jumps, without animation,
        // to the layout the caller asked for.
        if (!mIsLandscape) {
            if (expand) {
                expandInternal(false);
            } else {
                collapseInternal(false);
            }
        }
    }

    @Override
    public void bindDeviceInfo(CirculateDeviceInfo deviceInfo, EvreVik service, String title, String subTitle, boolean hasControlPanel, boolean isLandscape) {
        mDeviceInfo = deviceInfo;
        // TV mode needs both a control panel and portrait orientation.
        isTvMode = hasControlPanel && !isLandscape;
        mIsLandscape = isLandscape;

        mPersistId = DeviceIdHelper.generatePersistId(deviceInfo);

        // getIcon runs twice here, and each call rewrites mRef and mDeviceArgs. The second call
        // gives the same values, so the display size checked below belongs to this device.
        mDeviceImage.setImageResource(getIcon(deviceInfo));
        mDeviceIcon.setImageResource(getIcon(deviceInfo));

        mTitle.setText(title);
        mSubTitle.setText(subTitle);

        mMacHash = CirculateEventTrackerKt.getMacHash(deviceInfo);

        // Only cards without a control panel report a show event here; with a panel, the event
        // comes from expand.
        if (!hasControlPanel) {
            enterTrack("设备球");
        }

        // Both branches only reset the sticker list.
        if (isTvMode) {
            showNarrow();
        } else {
            show();
        }

        // Every getIcon path sets a display size, so this is skipped only when a dimension
        // resolves to zero. The new width and height are written into the display view's existing
        // RelativeLayout params.
        if (mDeviceArgs.deviceDisplayHeight > 0 && mDeviceArgs.deviceDisplayWidth > 0) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mDeviceDisplay.getLayoutParams();
            layoutParams.height = mDeviceArgs.deviceDisplayHeight;
            layoutParams.width = mDeviceArgs.deviceDisplayWidth;
        }

        // Landscape sets a landscape-only top margin on the device image; portrait leaves whatever
        // margin is already there.
        if (mIsLandscape) {
            ((ViewGroup.MarginLayoutParams) mDeviceImageLayout.getLayoutParams()).topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.circulate_card_sticker_device_image_margin_top_land);
        }
    }

    /**
     * Sets the first loaded sticker: its UUID becomes the local reference for save tracking, its
     * big icon is placed on the device, and the list marks it selected. Null clears the icon and
     * the selection.
     */
    public void setStickerItem(StickerItem stickerItem) {
        mStickerItem = stickerItem;
        if (stickerItem != null) {
            int stickerLocation = StickerUtils.stickerPathToPosition(stickerItem);
            mLocalStickerUuid = mStickerItem.getUuid();
            setStickerIcon(StickerUtils.getBitmapFromUri(mContext, mStickerItem.getBigIconPath()),
                stickerLocation);
            mStickerListView.defaultSelected(mStickerItem.getUuid());
        } else {
            // The bitmap is null here whatever corner location 0 maps to, so nothing is drawn.
            setStickerIcon(null, 0);
            mStickerListView.defaultSelected(null);
        }
    }

    public StickerItem getCurrentSelectStickerItem() {
        return mStickerItem;
    }

    public int getCurrentSelectStickerRef() {
        return mStickerRef;
    }

    /**
     * show and showNarrow do the same thing: they reset the sticker list.
     */
    public void show() {
        mStickerListView.reset();
    }

    public void showNarrow() {
        mStickerListView.reset();
    }

    @Override
    public void collapse() {
        collapseInternal(true);
    }

    @Override
    public void expand() {
        expandInternal(true);
        // Each expand reports a show event tagged with a fixed source label for the second-level
        // page.
        enterTrack("控制卡片二级页");
    }

    /**
     * When deviceAnim is true the card animates to the narrow layout; when false it jumps there at
     * once, which initAnim uses for the starting state. Both paths touch the same views in the
     * same order, so a view added to one must be added to the other.
     */
    private void collapseInternal(boolean deviceAnim) {
        mNarrowState = true;
        if (deviceAnim) {
            Folme.useAt(this).state().to(mNarrowBgState, expendEase);
            // Swaps which title container is visible.
            FolmeUtils.hide(mExpandTitleStyle);
            FolmeUtils.show(mCollapseTitleStyle);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mDeviceImageLayout);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mSubTitle);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mTitle);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mline);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mStickerAdd);
            FolmeUtils.AnimToNarrow(mNarrowAnimState, mSticker);

            // The small device icon is visible only in the narrow layout.
            FolmeUtils.show(mDeviceIconIVisibleStyle);
        } else {
            Folme.useAt(this).state().setTo(mNarrowBgState, expendEase);
            FolmeUtils.setHide(mExpandTitleStyle);
            FolmeUtils.setShow(mCollapseTitleStyle);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mDeviceImageLayout);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mSubTitle);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mTitle);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mline);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mStickerAdd);
            FolmeUtils.AnimSetTo(mNarrowAnimState, mSticker);

            FolmeUtils.setShow(mDeviceIconIVisibleStyle);
        }
    }

    /**
     * Mirror of collapseInternal that uses each child's own expanded state and hides the small
     * icon.
     */
    private void expandInternal(boolean deviceAnim) {
        mNarrowState = false;
        if (deviceAnim) {
            Folme.useAt(this).state().to(mExpendBgState, expendEase);
            FolmeUtils.show(mExpandTitleStyle);
            FolmeUtils.hide(mCollapseTitleStyle);
            FolmeUtils.AnimToExpend(mDeviceImageLayout, mDeviceImageExpendState);
            FolmeUtils.AnimToExpend(mSubTitle, mDeviceSubtitleExpendState);
            FolmeUtils.AnimToExpend(mTitle, mDeviceTitleExpendState);
            FolmeUtils.AnimToExpend(mline, mLineExpendState);
            FolmeUtils.AnimToExpend(mStickerAdd, mStickerAddExpendState);
            FolmeUtils.AnimToExpend(mSticker, mStickerExpendState);

            FolmeUtils.hide(mDeviceIconIVisibleStyle);
        } else {
            Folme.useAt(this).state().setTo(mExpendBgState, expendEase);
            FolmeUtils.setShow(mExpandTitleStyle);
            FolmeUtils.setHide(mCollapseTitleStyle);
            FolmeUtils.AnimSetTo(mDeviceImageLayout, mDeviceImageExpendState);
            FolmeUtils.AnimSetTo(mSubTitle, mDeviceSubtitleExpendState);
            FolmeUtils.AnimSetTo(mTitle, mDeviceTitleExpendState);
            FolmeUtils.AnimSetTo(mline, mLineExpendState);
            FolmeUtils.AnimSetTo(mStickerAdd, mStickerAddExpendState);
            FolmeUtils.AnimSetTo(mSticker, mStickerExpendState);

            FolmeUtils.setHide(mDeviceIconIVisibleStyle);
        }
    }

    /**
     * The callback receives the narrow-state tap in TV mode; null turns that forwarding off.
     */
    public void setClickCallBack(MainStickerView.ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    /**
     * Created once in init, then mutated by getIcon on every bind.
     */
    private DeviceArgs mDeviceArgs;

    /**
     * Splits the position code into a corner and a shape, then stores the bitmap and its Rect in
     * device-display pixels. A corner outside 0 to 2 clears the bitmap but keeps the Rect from the
     * previous sticker.
     */
    private void setStickerIcon(Bitmap icon, int stickerLocation) {
        int iconLocation = StickerUtils.getIconLocation(stickerLocation);
        if (iconLocation < 0 || iconLocation > 2) {
            mStickerIconBitmap = null;
        } else {
            mStickerIconBitmap = icon;
        }

        // 0: left top, 1: left bottom, 2: right bottom; icon shape 1 is a rectangle
        switch (iconLocation) {
            case 0:
                // Top-left square; with a scaled width of 70, the Rect runs from 0,0 to 70,70.
                updateRect(0, 0, mDeviceArgs.stickerWidth, mDeviceArgs.stickerWidth);
                break;

            case 1:
                // The bottom edge sits stickerVerticalSpace above the display bottom. For example,
                // display height 300, space 20 and square width 70 give start 280 and a Rect of
                // left 0, top 210, right 70, bottom 280.
                int start = mDeviceArgs.deviceDisplayHeight - mDeviceArgs.stickerVerticalSpace;
                if (StickerUtils.getIconShape(stickerLocation) == 1) {
                    // The rectangular shape uses the scaled rect height and width instead of the
                    // square side.
                    updateRect(0, start - mDeviceArgs.stickerHeightRect, start, mDeviceArgs.stickerWidthRect);
                } else {
                    updateRect(0, start - mDeviceArgs.stickerWidth, start, mDeviceArgs.stickerWidth);
                }

                break;

            case 2:
                // Same bottom edge as the left case, but the sticker is right-aligned to
                // deviceDisplayWidth. For example, width 200, square 70 and end 280 give left 130,
                // top 210, right 200, bottom 280.
                int end = mDeviceArgs.deviceDisplayHeight - mDeviceArgs.stickerVerticalSpace;
                if (StickerUtils.getIconShape(stickerLocation) == 1) {
                    updateRect(mDeviceArgs.deviceDisplayWidth - mDeviceArgs.stickerWidthRect, end - mDeviceArgs.stickerHeightRect, end, mDeviceArgs.deviceDisplayWidth);
                } else {
                    updateRect(mDeviceArgs.deviceDisplayWidth - mDeviceArgs.stickerWidth, end - mDeviceArgs.stickerWidth, end, mDeviceArgs.deviceDisplayWidth);
                }

                break;

        }

        // Runs for every outcome, including an out-of-range corner.
        mDeviceIconLayout.update();
    }

    /**
     * Arguments come in the order left, top, bottom, right, which differs from Rect's own left,
     * top, right, bottom.
     */
    private void updateRect(int left, int top, int bottom, int right) {
        mStickerIconRect.left = left;
        mStickerIconRect.top = top;
        mStickerIconRect.bottom = bottom;
        mStickerIconRect.right = right;
    }

    @Override
    public void destroy() {
        // Tearing down the card reports the current sticker as saved.
        stickerTrack(false, true);
    }

    /**
     * Returns the device drawable and, as side effects, sets mRef and the display size and sticker
     * scale in mDeviceArgs. A null type means the local device, split only by whether it is a
     * tablet. Audio groups are checked before the type switch.
     */
    private int getIcon(CirculateDeviceInfo deviceInfo) {
        if (deviceInfo.devicesType == null) {
            mRef = Build.IS_TABLET ? "pad" : "phone";

            if (Build.IS_TABLET) {
                initPadParams();
            } else {
                initPhoneParams();
            }

            return Build.IS_TABLET ? R.drawable.circulate_device_ipad_noshadow : R.drawable.circulate_device_phone_noshadow;
        } else if (DeviceIdHelper.isAudioGroup(deviceInfo)) {
            mRef = "stereo";

            // Audio groups use their own width with the phone height.
            mDeviceArgs.updateStickerScale(0.7f);
            mDeviceArgs.updateSize(
                (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_audio_group_width),
                (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height));

            return R.drawable.aucirculate_device_audiogroup_noshadow;
        }

        // For every remaining case, the tracked label comes from the device type.
        mRef = CirculateEventTrackerKt.getDeviceTypeTrackValue(deviceInfo);

        switch (deviceInfo.devicesType) {
            case "AndroidPad": {
                initPadParams();
                return R.drawable.circulate_device_ipad_noshadow;
            }

            case "Sound": {
                mDeviceArgs.updateStickerScale(0.824f);
                mDeviceArgs.updateSize(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_height));
                return R.drawable.circulate_device_speaker_noshadow;
            }

            case "Windows": {
                mDeviceArgs.updateStickerScale(1f);
                mDeviceArgs.updateSize(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pc_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pc_height));

                return R.drawable.circulate_device_notebook_noshadow;
            }

            case "TV": {
                mDeviceArgs.updateStickerScale(1f);
                mDeviceArgs.updateSize(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_tv_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_tv_height));
                return R.drawable.circulate_device_tele_noshadow;
            }

            case "ScreenSound": {
                mDeviceArgs.updateStickerScale(0.824f);
                mDeviceArgs.updateSize(
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_screen_width),
                    (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_speaker_screen_height));
                return R.drawable.circulate_device_speaker_withscreen_noshadow;
            }

            // Phone and unknown types
            default: {
                initPhoneParams();
                return R.drawable.circulate_device_phone_noshadow;
            }
        }
    }

    /**
     * Pads scale stickers to 0.824 of the base size, so a base of 100 pixels gives 82.
     */
    private void initPadParams() {
        mDeviceArgs.updateStickerScale(0.824f);
        mDeviceArgs.updateSize((int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_width),
            (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_pad_height));
    }

    /**
     * Phones scale stickers to 0.7, so a base of 100 pixels gives 70.
     */
    private void initPhoneParams() {
        mDeviceArgs.updateStickerScale(0.7f);
        mDeviceArgs.updateSize(
            (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_width),
            (int) getResources().getDimension(R.dimen.circulate_card_sticker_device_phone_height));
    }

    /**
     * Sends a card_show event tagged with the current device label and the given source.
     */
    private void enterTrack(String exposeSource) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("group", "look");
        params.put("device", mRef);
        params.put("expose_source", exposeSource);

        CirculateEventTracker.INSTANCE.track("card_show", params);
    }

    /**
     * preview chooses which key carries status. On a save, a selected sticker whose UUID matches
     * the one loaded through setStickerItem forces mStickerRef to 0, and that value stays stored
     * afterwards.
     */
    private void stickerTrack(boolean preview, boolean status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(preview ? CirculateEventTrackerHelper.PARAM_PREVIEW_LOOK : CirculateEventTrackerHelper.PARAM_SAVE_LOOK, status);

        if (!preview && mStickerItem != null) {
            mStickerRef = mStickerItem.getUuid().equals(mLocalStickerUuid) ? 0 : mStickerRef;
        }

        params.put(CirculateEventTrackerHelper.PARAM_REF_LOOK, mStickerRef);
        params.put("device", mRef);
        params.put("mac_hash", mMacHash);

        CirculateEventTracker.INSTANCE.track("world_look", params);
    }

    /**
     * Returns the live Rect instance, so later setStickerIcon calls change what callers hold.
     */
    public Rect getStickerIconRect() {
        return mStickerIconRect;
    }

    public Bitmap getStickerIconBitmap() {
        return mStickerIconBitmap;
    }

    public StickerListView getStickerListView() {
        return mStickerListView;
    }

    /**
     * Called by StickerListView when a sticker is picked, with its icon bitmap and a ref.
     */
    public interface StickerIconCallBack {
        void onBindSticker(StickerItem stickerItem, Bitmap iconBitmap, int ref);
    }

    /**
     * Sizes in pixels. The base sticker sizes never change after construction, while the scaled
     * sizes and the display size are rewritten for each device.
     */
    private class DeviceArgs {
        public int originalStickerWidth;
        public int originalStickerWidthRect;
        public int originalStickerHeightRect;
        public int stickerVerticalSpace;

        public int stickerWidth;
        public int stickerWidthRect;
        public int stickerHeightRect;

        public int deviceDisplayHeight;
        public int deviceDisplayWidth;

        public DeviceArgs(int stickerWidth, int stickerWidthRect, int stickerHeightRect, int stickerVerticalSpace) {

            this.originalStickerWidth = stickerWidth;
            this.originalStickerWidthRect = stickerWidthRect;
            this.originalStickerHeightRect = stickerHeightRect;
            this.stickerVerticalSpace = stickerVerticalSpace;
            // A zero display size means no device has been bound yet; bindDeviceInfo skips
            // resizing while either value is zero.
            this.deviceDisplayHeight = 0;
            this.deviceDisplayWidth = 0;
        }

        public void updateSize(int width, int height) {
            this.deviceDisplayHeight = height;
            this.deviceDisplayWidth = width;
        }

        /**
         * Scales from the base values each time, so repeated calls do not compound. The cast
         * truncates: 95 times 0.7 gives 66.
         */
        public void updateStickerScale(float scale) {
            this.stickerWidth = (int) (originalStickerWidth * scale);
            this.stickerWidthRect = (int) (originalStickerWidthRect * scale);
            this.stickerHeightRect = (int) (originalStickerHeightRect * scale);
        }
    }
}
