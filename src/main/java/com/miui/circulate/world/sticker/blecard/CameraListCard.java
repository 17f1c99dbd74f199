/*
 * Shows a camera picker inside a device card. setDeviceData stores the device, title and subtitle,
 * then builds a CameraPickerView with a callback and a CameraPickerPresenter over that view, calls
 * init on the presenter and adds the view to this card. The picker's callback sends toast messages
 * to CardToast and animates this card's height when the picker asks. destroy tears down the picker
 * view and presenter, so setDeviceData must come first and destroy last. Most other lifecycle and
 * layout hooks do nothing, and both panel size getters return a fixed value.
 */
package com.miui.circulate.world.sticker.blecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.cardframelibrary.common.CardToast;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.sticker.MainCardView;
import com.miui.circulate.world.utils.FolmeAnimUtils;
import com.xiaomi.dist.camera.view.CameraPickerContract;
import com.xiaomi.dist.camera.view.CameraPickerPresenter;
import com.xiaomi.dist.camera.view.CameraPickerView;

import circulate.panel.DeviceCard;

public class CameraListCard extends RelativeLayout implements DeviceCard {

    private CameraPickerPresenter presenter;
    private CirculateDeviceInfo deviceInfo;
    /**
     * Title and subtitle are stored as given and are returned by the getters; both are null until
     * setDeviceData runs.
     */
    private String subTitle;
    private CameraPickerView pickerView;
    private String title;

    public CameraListCard(Context context) {
        super(context, null);
    }

    public CameraListCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void setMainCardView(@NonNull MainCardView mainCardView) {
    }

    // Builds the camera picker view and its presenter for the given device.
    @Override
    public void setDeviceData(@NonNull CirculateDeviceInfo deviceInfo, @NonNull String title,
                              @NonNull String subTitle, boolean isCollapseCard,
                              @Nullable CirculateStateHolder stateListener,
                              @Nullable MileRioDeviceManager deviceManager) {
        this.deviceInfo = deviceInfo;
        this.title = title;
        this.subTitle = subTitle;
        // Each call builds and adds a new picker view and presenter, so setDeviceData is meant to run
        // once per card. The fields hold only the latest pair.
        pickerView = new CameraPickerView(getContext(), new CameraPickerContract.ICameraPickerView.ViewCallback() {
            @Override
            public void onUsageStateChanged(int usage) {

            }

            // Shows the picker's message through CardToast, using this card's context.
            public void showToast(String s) {
                CardToast.INSTANCE.showToast(getContext(), s, 1);
            }

            @Override
            public void updateHeightAnim(int height) {
                // Animates the height of the whole card, not just the picker view, so the card
                // follows the size the picker asks for.
                FolmeAnimUtils.animateViewHeight(CameraListCard.this, height);
            }
        });
        presenter = new CameraPickerPresenter(getContext(), pickerView);
        // init is called before addView, so the presenter is set up before the picker view is
        // attached to this card.
        presenter.init();
        addView(pickerView);
    }

    @Override
    public void bindDevice(@NonNull CirculateDeviceInfo deviceInfo) {

    }

    @Override
    public void updateSize(int width, int height, boolean landscape) {
    }

    @Override
    public int getPanelLandWidth() {
        // Returns the fixed value -1 instead of a measured width; getPanelPortHeight does the same
        // for height.
        return -1;
    }

    @Override
    public int getPanelPortHeight() {
        return -1;
    }

    @NonNull
    @Override
    public View getView() {
        // The panel shows the card itself, and the picker is a child view added in setDeviceData.
        return this;
    }

    public void onLayoutChanged(int left, int top, boolean isLayoutRtl) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        // pickerView and presenter are set only in setDeviceData, so destroy must not run before
        // setDeviceData. The picker view is called first, while its presenter has not yet been
        // released.
        pickerView.deviceListOneTrack();
        presenter.release();
    }

    @Nullable
    @Override
    public CirculateDeviceInfo getDeviceInfo() {
        // Null until setDeviceData has run.
        return deviceInfo;
    }

    @NonNull
    public String getSubTitle() {
        return subTitle;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
