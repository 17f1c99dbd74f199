package com.miui.circulate.world.view.ball;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.circulate.world.R;
import com.miui.circulate.world.sticker.ui.DeviceBallIconLayout;
import com.miui.circulate.world.sticker.utils.StickerUtils;
import com.miui.circulate.world.ui.drag.AnchorView;
import com.miui.circulate.world.ui.drag.IAnchorView;

import java.util.HashSet;
import java.util.Set;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

/**
 * One device ball: the device icon with its state badges and titles. BallView lays the balls out
 * through startX/startY; the drag anchors read r, tempX, tempY and offset. A ball is selected
 * while at least one name is selected on it; breathing runs until the next select or unselect.
 */
public class Ball2 extends FrameLayout implements AnchorView, IAnchorView {
    private final ImageView icon;
    private final ImageView synergyIcon;
    private final ImageView soundPlayIcon;
    private final ImageView tvCastIcon;
    private final ImageView audioProjectIcon;
    private final View mGreenPointView;
    private final TextView headsetNumber;
    private final TextView title;
    private final TextView subTitle;
    private final Set<String> selectedNames = new HashSet<>();
    private ObjectAnimator breathing;
    public final StickerIconArgs mStickerIconArgs;
    public final Rect mStickerIconRect = new Rect();
    public Bitmap mSticketIconBitmap;
    public final DeviceBallIconLayout mSticketIconLayout;

    private float r;
    private float tempX;
    private float tempY;
    private float offset;
    private float startX;
    private float startY;
    private float startScaleX = 1f;
    private float startScaleY = 1f;
    private boolean hasContent;
    private boolean openState;
    private boolean velvavioBatch;

    public Ball2(Context context) {
        this(context, null);
    }

    public Ball2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ball2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        r = getResources().getDimension(R.dimen.circulate_ball_size) / 2f;
        icon = addImage(Gravity.CENTER);
        synergyIcon = addImage(Gravity.TOP | Gravity.END);
        soundPlayIcon = addImage(Gravity.BOTTOM | Gravity.END);
        tvCastIcon = addImage(Gravity.TOP | Gravity.START);
        audioProjectIcon = addImage(Gravity.BOTTOM | Gravity.START);
        audioProjectIcon.setImageResource(R.drawable.circulate_sound_play_icon);
        mGreenPointView = new View(context);
        mGreenPointView.setVisibility(View.GONE);
        addView(mGreenPointView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        headsetNumber = addText(Gravity.BOTTOM | Gravity.END);
        title = addText(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        subTitle = addText(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mStickerIconArgs = new StickerIconArgs(
                (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size),
                (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size_rect),
                (int) getResources().getDimension(R.dimen.circulate_sticker_icon_size_rect_height),
                (int) getResources().getDimension(R.dimen.circulate_sticker_icon_vertical_space));
        mSticketIconLayout = new DeviceBallIconLayout(context);
        mSticketIconLayout.setParent(this);
        addView(mSticketIconLayout, new LayoutParams(0, 0, Gravity.CENTER));
    }

    /**
     * Places the sticker rect on the device icon for the args' sticker position: 0 left top,
     * 1 left bottom, 2 right bottom (shape 1 is a rectangle), as StickerViewContainer does.
     */
    public void updateStickerRect() {
        StickerIconArgs a = mStickerIconArgs;
        int position = a.stickerPosition;
        int location = StickerUtils.getIconLocation(position);
        boolean rect = StickerUtils.getIconShape(position) == StickerUtils.ICON_SHAPE_RECT;
        int bottom = a.deviceDisplayHeight - a.stickerVerticalSpace;
        switch (location) {
            case StickerUtils.ICON_LOCATION_LEFT_UP:
                mStickerIconRect.set(0, 0, a.stickerWidth, a.stickerWidth);
                break;
            case StickerUtils.ICON_LOCATION_LEFT_DOWN:
                mStickerIconRect.set(0, bottom - (rect ? a.stickerHeightRect : a.stickerWidth),
                        rect ? a.stickerWidthRect : a.stickerWidth, bottom);
                break;
            case StickerUtils.ICON_LOCATION_RIGHT_DOWN:
                mStickerIconRect.set(a.deviceDisplayWidth - (rect ? a.stickerWidthRect : a.stickerWidth),
                        bottom - (rect ? a.stickerHeightRect : a.stickerWidth), a.deviceDisplayWidth, bottom);
                break;
            default:
                break;
        }
        LayoutParams lp = (LayoutParams) mSticketIconLayout.getLayoutParams();
        lp.width = a.deviceDisplayWidth;
        lp.height = a.deviceDisplayHeight;
        mSticketIconLayout.setLayoutParams(lp);
    }

    /**
     * Sticker sizes scaled for the device type, the device icon's size, and the sticker position.
     */
    public static class StickerIconArgs {
        final int originalStickerWidth;
        final int originalStickerWidthRect;
        final int originalStickerHeightRect;
        final int stickerVerticalSpace;
        int stickerWidth;
        int stickerWidthRect;
        int stickerHeightRect;
        int deviceDisplayWidth;
        int deviceDisplayHeight;
        int stickerPosition;

        StickerIconArgs(int stickerWidth, int stickerWidthRect, int stickerHeightRect, int stickerVerticalSpace) {
            originalStickerWidth = stickerWidth;
            originalStickerWidthRect = stickerWidthRect;
            originalStickerHeightRect = stickerHeightRect;
            this.stickerVerticalSpace = stickerVerticalSpace;
        }

        /**
         * Scales from the original sizes, so repeated calls never compound.
         */
        public void updateDeviceInfo(int width, int height, float scale) {
            deviceDisplayWidth = width;
            deviceDisplayHeight = height;
            stickerWidth = (int) (originalStickerWidth * scale);
            stickerWidthRect = (int) (originalStickerWidthRect * scale);
            stickerHeightRect = (int) (originalStickerHeightRect * scale);
        }

        public void updateStickerIcon(int position) {
            stickerPosition = position;
        }
    }

    private ImageView addImage(int gravity) {
        ImageView view = new ImageView(getContext());
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private static void setBadge(ImageView view, int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setIcon(android.graphics.drawable.Icon image) {
        icon.setImageIcon(image);
        icon.setVisibility(image == null ? View.GONE : View.VISIBLE);
    }

    public void setSynergyIcon(int resId) {
        setBadge(synergyIcon, resId);
    }

    /**
     * The audio callbacks set the play badges from the service's thread; the ball changes on its
     * own.
     */
    private void onBallThread(Runnable change) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
        } else {
            post(change);
        }
    }

    public void setSoundPlayIcon(int resId) {
        onBallThread(() -> setBadge(soundPlayIcon, resId));
    }

    public boolean getSoundPlayState() {
        return soundPlayIcon.getVisibility() == View.VISIBLE;
    }

    public void setTVCastIcon(int resId) {
        setBadge(tvCastIcon, resId);
    }

    public void setAudioProjectIcon(boolean show) {
        onBallThread(() -> audioProjectIcon.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    public void setHeadsetIconNumber(int number) {
        headsetNumber.setText(String.valueOf(number));
        headsetNumber.setVisibility(number > 1 ? View.VISIBLE : View.GONE);
    }

    public View getMGreenPointView() {
        return mGreenPointView;
    }

    public void setBallEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean getHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public void setOpenState(boolean open) {
        openState = open;
        setActivated(open);
    }

    public void setVelvavioBatch(boolean batch) {
        velvavioBatch = batch;
    }

    public void setTitle(String mainTitle, String sub) {
        title.setText(mainTitle);
        title.setVisibility(View.VISIBLE);
        subTitle.setText(sub);
        subTitle.setVisibility(sub == null || sub.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String mainTitle, String sub, boolean open) {
        setTitle(mainTitle, sub);
        setOpenState(open);
    }

    public String getTitle() {
        return String.valueOf(title.getText());
    }

    public CharSequence getMainTitleText() {
        return title.getText();
    }

    public String getSubTitle() {
        return String.valueOf(subTitle.getText());
    }

    public void startBreathing() {
        stopBreathing();
        breathing = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0.4f, 1f);
        breathing.setDuration(1200);
        breathing.setRepeatCount(ValueAnimator.INFINITE);
        breathing.start();
    }

    private void stopBreathing() {
        if (breathing != null) {
            breathing.cancel();
            breathing = null;
            icon.setAlpha(1f);
        }
    }

    public void select(String name) {
        stopBreathing();
        selectedNames.add(name);
        setSelected(true);
    }

    public void unselect(String name) {
        stopBreathing();
        selectedNames.remove(name);
        setSelected(!selectedNames.isEmpty());
    }

    /**
     * Shrinks and fades the ball out, as the device list hides; playEntrance brings it back.
     */
    public void play() {
        Folme.useAt(this).state().to(hiddenState(), new AnimConfig());
    }

    /**
     * Grows and fades the ball in from half size to its start scale, as BallView's entrance does.
     */
    public void playEntrance() {
        Folme.useAt(this).state().fromTo(hiddenState(), new AnimState()
                .add(ViewProperty.ALPHA, 1.0)
                .add(ViewProperty.SCALE_X, startScaleX)
                .add(ViewProperty.SCALE_Y, startScaleY), new AnimConfig());
    }

    private static AnimState hiddenState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 0.0)
                .add(ViewProperty.SCALE_X, 0.5)
                .add(ViewProperty.SCALE_Y, 0.5);
    }

    public float getR() {
        return r;
    }

    public float getTempX() {
        return tempX;
    }

    public void setTempX(float tempX) {
        this.tempX = tempX;
    }

    public float getTempY() {
        return tempY;
    }

    public void setTempY(float tempY) {
        this.tempY = tempY;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getStartScaleX() {
        return startScaleX;
    }

    public void setStartScaleX(float startScaleX) {
        this.startScaleX = startScaleX;
    }

    public float getStartScaleY() {
        return startScaleY;
    }

    public void setStartScaleY(float startScaleY) {
        this.startScaleY = startScaleY;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    // A floating card's id passed here leaves the titles the device's controller gave the ball.
    @Override
    public void setTitle2(String mainTitle) {
    }

    @Override
    public void setSubTitle2(String sub) {
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public View toView() {
        return this;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onStartBreathingAnim() {
        startBreathing();
    }

    @Override
    public void onEnterHover(String floatingId) {
        setPressed(true);
    }

    @Override
    public void onExitHover(String floatingId) {
        setPressed(false);
    }

    @Override
    public void onSelected(String floatingId) {
        select(floatingId);
    }

    @Override
    public void onUnSelected(String floatingId) {
        unselect(floatingId);
    }
}
