/*
 * Shows a camera picker list whose first row is the local camera, followed by remote devices, and
 * keeps each row's connect and compose state in step with user taps and presenter events. Taps
 * arrive through mItemClickListener, which asks the presenter to open or close a remote camera and
 * marks rows as connecting or disconnecting. The presenter reports results through
 * mPresenterCallback, which marks rows connected or normal and moves the selection. updateDevice
 * rebuilds the rows from the presenter's device list, and updateAdapter applies each device's
 * camera status. updateViewHeight turns the row count into a card height for the view callback.
 */
package com.xiaomi.dist.camera.view;

import static com.xiaomi.dist.camera.view.CameraConstants.*;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.dist.camera.view.utils.AccessibilityDelegateFactory;
import com.xiaomi.dist.camera.view.utils.FolmeUtils;
import com.xiaomi.dist.camera.view.utils.OneTrackHelper;
import com.xiaomi.dist.filelog.Log;

import com.xiaomi.dist.camera.utils.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The list only gets remote rows once setPickerPresenter has been called; before that,
 * updateDevice only resizes the card.
 */
public class CameraPickerView extends LinearLayout
    implements CameraPickerContract.ICameraPickerView {
    private static final String TAG = "CameraPickerView";
    /**
     * Keeps up to ten off-screen rows bound, so rows are not rebound while scrolling a short
     * device list.
     */
    private static final int RECYCLERVIEW_ITEM_VIEW_CACHE_SIZE = 10;
    /**
     * May be null; every use in this class checks it first.
     */
    protected ViewCallback mViewCallback;

    private CameraPickerAdapter mPickerAdapter;
    private CameraPickerPresenter mCameraPickerPresenter;
    private CameraComposeView mCameraComposeView;
    /**
     * True until the first updateDevice call that gets a non-empty device list. That call moves
     * devices in use to the front, and later calls keep the existing order.
     */
    private boolean mIsFirstSort = true;

    private final CameraPickerContract.ICameraPickerAdapter.ItemClickListener mItemClickListener =
        new CameraPickerContract.ICameraPickerAdapter.ItemClickListener() {
            /**
             * 按钮点击事件
             *
             * @param position Button position
             */
            @Override
            public void onButtonClick(int position) {
                // The compose buttons act only when the local row is selected or a compose device
                // exists. A single remote camera in use makes the tap a no-op.
                if (mPickerAdapter.getSelectedIndex() != 0
                    && mPickerAdapter.composeHardwareInfo() == null) {
                    Log.d(TAG, "current mode is single camera");
                    return;
                }
                Log.i(TAG, "onButtonClick: " + position);
                // Here position is a button id, not a row. 1 opens the compose panel and 2 ends
                // the current composition; any other value does nothing.
                if (position == 1) {
                    createCameraComposeView();
                    OneTrackHelper.getInstance(
                        getContext().getApplicationContext()).composeButtonOneTrack();
                } else if (position == 2) {
                    // Takes the first row in the compose-using state as the device to release.
                    DeviceHardwareInfo composeDeviceInfo = mPickerAdapter.getHardwareList().stream()
                        .filter(camera -> camera.getComposeState() == COMPOSE_STATE_USING)
                        .collect(Collectors.toList()).get(0);
                    Log.i(TAG, "composeDeviceInfo: " + composeDeviceInfo);
                    updateHardwareInfoState(composeDeviceInfo,
                        CONNECT_STATE_DISCONNECTING,
                        COMPOSE_STATE_NORMAL,
                        mPickerAdapter.getSelectedIndex());
                    // Row 0 is redrawn before the selection returns to it, so the local row shows
                    // its new state.
                    mPickerAdapter.notifyItemChanged(0);
                    mPickerAdapter.setSelectedIndex(0);
                    mCameraPickerPresenter.closeRemoteCamera(composeDeviceInfo);
                    // Rebuilds the rows after the close request, so order, names and statuses come
                    // from the presenter again.
                    updateDevice();
                }
            }

            /**
             * List点击事件
             *
             * @param position Item position
             */
            @Override
            public void onItemClick(int position) {
                // While the compose panel is showing, list taps are ignored so the selection
                // cannot change underneath it.
                if (mCameraComposeView != null
                    && mCameraComposeView.getVisibility() == View.VISIBLE) {
                    Log.d(TAG, "in compose interface, nothing to do");
                    return;
                }

                if (position < 0) {
                    Log.w(TAG, "invalid position");
                    return;
                }
                // The previous selection is read before setSelectedIndex overwrites it; both the
                // old and the new row are needed below.
                int lastSelectedDeviceIndex = mPickerAdapter.getSelectedIndex();
                DeviceHardwareInfo lastSelectedDeviceInfo =
                    mPickerAdapter.getHardwareInfo(lastSelectedDeviceIndex);
                DeviceHardwareInfo currentSelectedDeviceInfo = mPickerAdapter.getHardwareInfo(
                    position);
                mPickerAdapter.setSelectedIndex(position);
                Log.i(TAG, "currentSelectedDeviceIndex=" + mPickerAdapter.getSelectedIndex()
                    + ", lastSelectedDeviceIndex=" + lastSelectedDeviceIndex);
                // 相同设备
                int localDeviceIndex = 0;
                // Tapping the row that is already selected toggles a remote camera off. For
                // example, with row 2 selected, tapping row 2 marks it disconnecting, selects row
                // 0 and closes device 2. Tapping the local row again changes nothing.
                if (mPickerAdapter.getSelectedIndex() == lastSelectedDeviceIndex) {
                    if (mPickerAdapter.getSelectedIndex() != localDeviceIndex) { // 远端设备被选中
                        // 关相机，回本地
                        updateHardwareInfoState(currentSelectedDeviceInfo,
                            CONNECT_STATE_DISCONNECTING,
                            COMPOSE_STATE_NORMAL,
                            mPickerAdapter.getSelectedIndex());
                        mPickerAdapter.setSelectedIndex(localDeviceIndex);
                        mCameraPickerPresenter.closeRemoteCamera(lastSelectedDeviceInfo);
                    }
                } else {
                    // For a different row, a local target closes the previously selected remote
                    // camera, and a remote target opens the new one.
                    if (currentSelectedDeviceInfo.isLocalDevice()) {
                        // 相机开到本地，则关远端设备
                        mCameraPickerPresenter.closeRemoteCamera(lastSelectedDeviceInfo);
                    } else {
                        // 相机开到远端设备，则开远端设备
                        mCameraPickerPresenter.openRemoteCamera(currentSelectedDeviceInfo);
                        OneTrackHelper.getInstance(getContext().getApplicationContext())
                            .openCameraOneTrack(currentSelectedDeviceInfo);
                    }
                    // 恢复原设备状态
                    if (lastSelectedDeviceInfo.getComposeState() == COMPOSE_STATE_USING) {
                        updateHardwareInfoState(lastSelectedDeviceInfo,
                            CONNECT_STATE_NORMAL, COMPOSE_STATE_NORMAL, lastSelectedDeviceIndex);
                        DeviceHardwareInfo localDeviceInfo = mPickerAdapter.getHardwareInfo(
                            localDeviceIndex);
                        updateHardwareInfoState(localDeviceInfo, CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL, localDeviceIndex);
                    } else {
                        updateHardwareInfoState(lastSelectedDeviceInfo,
                            CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL,
                            lastSelectedDeviceIndex);
                    }
                    // 更换选中设备状态
                    updateHardwareInfoState(currentSelectedDeviceInfo,
                        CONNECT_STATE_CONNECTING,
                        COMPOSE_STATE_NORMAL,
                        mPickerAdapter.getSelectedIndex());
                }
                // The selection change can add or remove the compose header, so the card height is
                // recalculated.
                updateViewHeight(mPickerAdapter.getItemCount());
            }
        };

    private final CameraPickerContract.ICameraPickerPresenter.PresenterCallback
        mPresenterCallback = new CameraPickerContract.ICameraPickerPresenter.PresenterCallback() {
            /**
             * 设备状态改变
             *
             * @param connectType      相机状态值
             * @param actionDeviceUuid 设备 id
             */
            @Override
            public void onConnectChange(int connectType, String actionDeviceUuid) {
                // Events for ids that have no row are dropped.
                int position = mPickerAdapter.findDeviceIndexById(actionDeviceUuid);
                Log.i(TAG, "receive event, connectType:" + connectType
                    + ", remoteDeviceId:" + actionDeviceUuid + ", index:" + position);
                if (position < 0) {
                    return;
                }
                // Row 0 is read as the local device in every branch below.
                DeviceHardwareInfo cameraInfo = mPickerAdapter.getHardwareInfo(position);
                DeviceHardwareInfo localDeviceInfo = mPickerAdapter.getHardwareInfo(0);
                switch (connectType) {
                    // A disconnect returns the selection to the local row, which is marked
                    // connected.
                    case CONNECT_TYPE_DISCONNECT:
                        mPickerAdapter.setSelectedIndex(0);
                        updateHardwareInfoState(cameraInfo,
                            CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL,
                            position);
                        updateHardwareInfoState(localDeviceInfo,
                            CONNECT_STATE_SUCCESS,
                            COMPOSE_STATE_NORMAL,
                            0);
                        updateViewHeight(mPickerAdapter.getItemCount());
                        break;
                    // A connect first clears the previously selected row if it is a different one,
                    // so only one row shows as connected.
                    case CONNECT_TYPE_CONNECT:
                        if (position != mPickerAdapter.getSelectedIndex()) {
                            DeviceHardwareInfo lastConnectCamera =
                                mPickerAdapter.getHardwareInfo(mPickerAdapter.getSelectedIndex());
                            updateHardwareInfoState(lastConnectCamera,
                                CONNECT_STATE_NORMAL,
                                COMPOSE_STATE_NORMAL,
                                mPickerAdapter.getSelectedIndex());
                        }
                        mPickerAdapter.setSelectedIndex(position);
                        updateHardwareInfoState(cameraInfo,
                            CONNECT_STATE_SUCCESS,
                            COMPOSE_STATE_NORMAL,
                            position);
                        updateHardwareInfoState(localDeviceInfo,
                            CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL,
                            0);
                        break;
                    // A compose connect marks the device both connected and in compose use. The
                    // height changes because a compose header now appears.
                    case CONNECT_TYPE_COMPOSE_CONNECT:
                        mPickerAdapter.setSelectedIndex(position);
                        updateHardwareInfoState(cameraInfo,
                            CONNECT_STATE_SUCCESS,
                            COMPOSE_STATE_USING,
                            position);
                        updateHardwareInfoState(localDeviceInfo,
                            CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL,
                            0);
                        updateViewHeight(mPickerAdapter.getItemCount());
                        break;
                    // Transitional events leave the rows as they are, so the connecting or
                    // disconnecting marks set by the tap handler stay visible.
                    case CONNECT_TYPE_CONNECTING:
                    case CONNECT_TYPE_DISCONNECTING:
                        break;
                    // Any other event type resets the row and falls back to the local camera, the
                    // same as a disconnect.
                    default:
                        // 初始化该位置设备
                        mPickerAdapter.setSelectedIndex(0);
                        updateHardwareInfoState(cameraInfo,
                            CONNECT_STATE_NORMAL,
                            COMPOSE_STATE_NORMAL,
                            position);
                        updateHardwareInfoState(localDeviceInfo,
                            CONNECT_STATE_SUCCESS,
                            COMPOSE_STATE_NORMAL,
                            0);
                        updateViewHeight(mPickerAdapter.getItemCount());
                        break;
                }
            }

            /**
             * 相机使用状态变化回调
             *
             * @param state 相机使用状态
             */
            @Override
            public void onUsageStateChanged(int state) {
                // Forwards the usage state unchanged to the host, if a host callback was given.
                if (mViewCallback != null) {
                    mViewCallback.onUsageStateChanged(state);
                }
            }

            @Override
            public void onHardwareListChanged() {
                // The rows are rebuilt before the compose section's visibility and the tracking
                // label are set from isSupportCompose.
                updateDevice();
                mPickerAdapter.setComposeVisible(mCameraPickerPresenter.isSupportCompose());
                OneTrackHelper.getInstance(getContext().getApplicationContext()).combinationStatus =
                    mCameraPickerPresenter.isSupportCompose() ? "\u53ef\u7ec4\u5408"
                        : "\u4e0d\u53ef\u7ec4\u5408";
            }
        };

    /**
     * Builds the view without a host callback, so height updates are not reported.
     */
    public CameraPickerView(Context context) {
        this(context, null);
    }

    public CameraPickerView(Context context, ViewCallback viewCallback) {
        this(context, null, 0, viewCallback);
    }

    /**
     * The layout must be inflated before createRecyclerView, which looks up the list by id.
     * mViewCallback is assigned before it because initDevice leads to updateViewHeight, which
     * reads the callback.
     */
    public CameraPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
        ViewCallback viewCallback) {
        super(context, attrs, defStyleAttr);
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.camera_picker_view, this, true);
        this.mViewCallback = viewCallback;
        createRecyclerView();
        selectTitle();
    }

    /**
     * Creates the compose panel once, centred in this view's parent, which must be a ViewGroup.
     * Later calls reuse the same panel and only slide it in again and hand it the current
     * presenter.
     */
    private void createCameraComposeView() {
        if (mCameraComposeView == null) {
            mCameraComposeView = new CameraComposeView(getContext(), mViewCallback);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            ((ViewGroup) getParent()).addView(mCameraComposeView, layoutParams);
            // 空点击事件，消费点击
            mCameraComposeView.setOnClickListener(v -> {
            });
            // Accessibility clicks are disabled to match the empty click listener, which only
            // consumes taps that would otherwise fall through to views behind the panel.
            mCameraComposeView.setAccessibilityDelegate(AccessibilityDelegateFactory.create(
                AccessibilityDelegateFactory.Config.disableClick()));
            // On back, this view's mPresenterCallback becomes the presenter's callback again. The
            // panel slides out (flag true), and the rows and title selection are refreshed.
            mCameraComposeView.setOnBackListener(() -> {
                setPickerPresenter(mCameraPickerPresenter);
                FolmeUtils.slideViewAnim(this, mCameraComposeView, FolmeUtils.getDimen(getContext(),
                    R.dimen.camera_picker_view_width), true);
                updateDevice();
                // 恢复标题选中状态
                selectTitle();
            });
        }
        // The flag false slides the compose panel in over this view, across the picker's width.
        FolmeUtils.slideViewAnim(this, mCameraComposeView, FolmeUtils.getDimen(getContext(),
            R.dimen.camera_picker_view_width), false);
        mCameraComposeView.setPickerPresenter(mCameraPickerPresenter);
    }

    /**
     * Sets up the list and its adapter, then seeds the local row. The adapter must exist before
     * initDevice adds to it.
     */
    private void createRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.camera_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(RECYCLERVIEW_ITEM_VIEW_CACHE_SIZE);
        mPickerAdapter = new CameraPickerAdapter();
        recyclerView.setAdapter(mPickerAdapter);
        mPickerAdapter.setItemClickListener(mItemClickListener);
        recyclerView.addItemDecoration(new CameraPickerAdapter.DeviceItemDecoration(
            FolmeUtils.getDimen(getContext(), R.dimen.camera_item_decoration), mPickerAdapter));
        // 禁用动画
        recyclerView.setItemAnimator(null);
        initDevice();
    }

    private void initDevice() {
        // The local entry gets the id string of Integer.MIN_VALUE. Its fifth argument is 2 on a
        // tablet and 1 otherwise.
        DeviceHardwareInfo device = new DeviceHardwareInfo(
            getContext().getString(R.string.local_device_camera), String.valueOf(
            Integer.MIN_VALUE), String.valueOf(Integer.MIN_VALUE),
            "static_data", (Build.isTablet ? 2 : 1), true, 0, 0);
        // Added first so it sits at index 0. updateDevice keeps deviceList.get(0) at the head of
        // every rebuild.
        mPickerAdapter.addItem(device);
        updateDevice();
    }

    private void selectTitle() {
        TextView title = findViewById(R.id.camera_picker_view_title);
        // Posted so the selected state is applied after the current layout pass instead of during
        // construction.
        post(() -> title.setSelected(true));
    }

    /**
     * Merges the given list into the adapter. updateDevice passes adapter-held objects for known
     * devices, so state changes here land on the rows themselves. The selection starts at 0 and is
     * replaced by the last device whose status marks it in use.
     */
    private void updateAdapter(@NonNull List<DeviceHardwareInfo> apiDeviceInfoList) {
        mPickerAdapter.setSelectedIndex(0);
        // Walks backwards so that removing a row does not shift the indices still to be checked.
        for (int index = mPickerAdapter.getItemCount() - 1; index >= 0; index--) {
            boolean isFound = false;
            for (DeviceHardwareInfo remoteInfo : apiDeviceInfoList) {
                if (Objects.equals(mPickerAdapter.getHardwareInfo(index).getDeviceId(),
                    remoteInfo.getDeviceId())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                mPickerAdapter.removeItem(mPickerAdapter.getHardwareInfo(index));
            }
        }
        // Only indices past the current row count are appended. Earlier positions are assumed to
        // already hold the matching device from the merge above.
        for (int index = 0; index < apiDeviceInfoList.size(); index++) {
            DeviceHardwareInfo deviceHardwareInfo = apiDeviceInfoList.get(index);
            if (index >= mPickerAdapter.getItemCount()) {
                // Devices the presenter flags through checkCarHardwareInfo are not added as new
                // rows.
                if (mCameraPickerPresenter.checkCarHardwareInfo(deviceHardwareInfo)) {
                    continue;
                }
                mPickerAdapter.addItem(deviceHardwareInfo);
            }
            int cameraStatus = mCameraPickerPresenter.getCameraStatus(
                deviceHardwareInfo.getDeviceId());
            // Camera status 1 means connected, 3 connecting and 4 connected in compose use;
            // anything else resets both states. For example, statuses [0, 1, 0] select index 1.
            if (cameraStatus == 1) {
                mPickerAdapter.setSelectedIndex(index);
                deviceHardwareInfo.setConnectState(CONNECT_STATE_SUCCESS);
            } else if (cameraStatus == 3) {
                mPickerAdapter.setSelectedIndex(index);
                deviceHardwareInfo.setConnectState(CONNECT_STATE_CONNECTING);
            } else if (cameraStatus == 4) {
                mPickerAdapter.setSelectedIndex(index);
                deviceHardwareInfo.setConnectState(CONNECT_STATE_SUCCESS);
                deviceHardwareInfo.setComposeState(COMPOSE_STATE_USING);
            } else {
                deviceHardwareInfo.setConnectState(CONNECT_STATE_NORMAL);
                deviceHardwareInfo.setComposeState(COMPOSE_STATE_NORMAL);
            }
        }

        // Copies the latest device names onto the rows by matching device id.
        mPickerAdapter.getHardwareList().forEach(device -> {
            apiDeviceInfoList.stream().filter(apiDevice ->
                device.getDeviceId().equals(apiDevice.getDeviceId())).findFirst().ifPresent(
                apiDeviceInfo -> device.setDeviceName(apiDeviceInfo.getDeviceName()));
        });

        // 存在组合设备时，将选中设备移到本机之后
        if (mPickerAdapter.composeHardwareInfo() != null
            && mPickerAdapter.getSelectedIndex() != 1) {
            // With a compose device present, the selected row is moved to index 1, right after the
            // local row. For example, with the selection at 3, the row is removed from 3 and
            // inserted at 1, old rows 1 and 2 move to 2 and 3, and the selection becomes 1.
            List<DeviceHardwareInfo> hardwareList = mPickerAdapter.getHardwareList();
            hardwareList.add(1,
                hardwareList.remove(mPickerAdapter.getSelectedIndex()));
            mPickerAdapter.setSelectedIndex(1);
        }
        // The local row shows as connected only when no remote row is selected.
        if (mPickerAdapter.getSelectedIndex() == 0) {
            mPickerAdapter.getHardwareInfo(0)
                .setConnectState(CONNECT_STATE_SUCCESS);
        } else {
            mPickerAdapter.getHardwareInfo(0)
                .setConnectState(CONNECT_STATE_NORMAL);
        }
        // States and order were changed in place, so every row is redrawn.
        mPickerAdapter.notifyItemRangeChanged(0, mPickerAdapter.getItemCount());
        Log.i(TAG, "DeviceHardwareInfoList: " + mPickerAdapter.getHardwareList());
    }

    /**
     * Builds the new row order and hands it to updateAdapter. The local row comes first, then
     * known devices in their current order, then new devices in the presenter's order. Rows that
     * the presenter no longer reports are left out.
     */
    private void updateDevice() {
        if (mCameraPickerPresenter != null) {
            List<DeviceHardwareInfo> deviceList = mPickerAdapter.getHardwareList();
            // Row 0 is the local device added in initDevice and is always kept first.
            List<DeviceHardwareInfo> tempDeviceList = new ArrayList<>(Collections.singletonList(
                deviceList.get(0)));
            // api 返回的相机list
            List<DeviceHardwareInfo> apiDeviceInfoList =
                mCameraPickerPresenter.getDeviceHardwareList();
            if (!apiDeviceInfoList.isEmpty()) {
                // 保留已有设备顺序，再追加新设备
                List<DeviceHardwareInfo> sortList = new ArrayList<>();
                // Keeps existing rows in their current order, dropping those the presenter no
                // longer reports, and refreshes their names.
                for (DeviceHardwareInfo deviceHardwareInfo : deviceList) {
                    for (DeviceHardwareInfo apiDeviceInfo : apiDeviceInfoList) {
                        if (deviceHardwareInfo.getDeviceId().equals(apiDeviceInfo.getDeviceId())) {
                            sortList.add(deviceHardwareInfo);
                            deviceHardwareInfo.setDeviceName(apiDeviceInfo.getDeviceName());
                            break;
                        }
                    }
                }
                // Appends devices that have no row yet, in the order the presenter returned them.
                sortList.addAll(apiDeviceInfoList.stream().filter(item -> deviceList.stream().
                    noneMatch(device -> device.getDeviceId().equals(item.getDeviceId())))
                    .collect(Collectors.toList()));
                if (mIsFirstSort) {
                    // Puts devices with camera status 1 or 4 ahead of the rest; List.sort is
                    // stable, so order within each group is kept. For example, statuses [0, 4, 1]
                    // sort to the devices with 4 and 1 first, then the one with 0.
                    sortList.sort((a, b) -> Boolean.compare(
                        (mCameraPickerPresenter.getCameraStatus(b.getDeviceId()) == 1
                            || mCameraPickerPresenter.getCameraStatus(b.getDeviceId())
                            == 4), (mCameraPickerPresenter.getCameraStatus(a.getDeviceId())
                            == 1 || mCameraPickerPresenter.getCameraStatus(a.getDeviceId())
                            == 4)));
                    mIsFirstSort = false;
                }
                tempDeviceList.addAll(sortList);
            }
            // Rows that were not in the presenter's list are removed here, because the merged list
            // excludes them.
            updateAdapter(tempDeviceList);
            OneTrackHelper.getInstance(getContext().getApplicationContext())
                .enterCameraPickerOneTrack(tempDeviceList);
        }
        // Runs even without a presenter, so the card is sized for the local row alone.
        updateViewHeight(mPickerAdapter.getItemCount());
    }

    /**
     * Sets both states and redraws only the row at index, so index must be that device's current
     * row.
     */
    private void updateHardwareInfoState(DeviceHardwareInfo deviceInfo, int connectType,
        int composeType, int index) {
        deviceInfo.setConnectState(connectType);
        deviceInfo.setComposeState(composeType);
        mPickerAdapter.notifyItemChanged(index);
    }

    /**
     * Reports the current rows to the tracking helper.
     */
    public void deviceListOneTrack() {
        OneTrackHelper.getInstance(getContext().getApplicationContext()).deviceListOneTrack(
            mPickerAdapter.getHardwareList());
    }

    @Override
    public void setPickerPresenter(@NonNull CameraPickerPresenter presenter) {
        // Registering here routes presenter events to this view's mPresenterCallback. The compose
        // panel's back handler calls this again to restore that routing.
        mCameraPickerPresenter = presenter;
        mCameraPickerPresenter.setPresenterCallback(mPresenterCallback);
    }

    /**
     * 更新自身高度
     */
    @Override
    public void updateViewHeight(int position) {
        int maxHeight = FolmeUtils.getDimen(getContext(), R.dimen.camera_list_card_max_height);
        int emptyCardHeight = FolmeUtils.getDimen(getContext(),
            R.dimen.camera_list_card_empty_item_height);
        int decoration = FolmeUtils.getDimen(getContext(), R.dimen.camera_item_decoration);

        int subTitleHeight =
            FolmeUtils.getDimen(getContext(), R.dimen.camera_item_subtitle_height)
                + FolmeUtils.getDimen(getContext(), R.dimen.camera_item_subtitle_margin_top);
        // For example, with 3 rows: 3 item heights + 2 decorations + the empty card + the subtitle
        // block.
        int totalH = FolmeUtils.getDimen(getContext(), R.dimen.camera_item_height) * position
            + (position - 1) * decoration + emptyCardHeight;
        if (position > 1) {
            totalH += subTitleHeight;
        }

        // 是否包含组合
        boolean isCompose = mPickerAdapter.composeHardwareInfo() != null;
        // A compose device adds its title and bottom margin. With exactly two rows the subtitle
        // block is taken back out.
        if (isCompose) {
            totalH += FolmeUtils.getDimen(getContext(), R.dimen.camera_item_compose_title_height)
                + FolmeUtils.getDimen(getContext(), R.dimen.camera_item_compose_margin_bottom);
            if ((position - 1) == 1) {
                totalH -= subTitleHeight;
            }
        }
        // 不超过最大高度
        totalH = Math.min(totalH, maxHeight);
        Log.i(TAG, "totalH=" + totalH + ", emptyCardHeight=" + emptyCardHeight
            + ", itemSize=" + position + ", isCompose=" + isCompose);
        // The new height is only reported while this view is visible and a host callback exists;
        // otherwise it is dropped.
        if (mViewCallback != null && getVisibility() == VISIBLE) {
            mViewCallback.updateHeightAnim(totalH);
        }
    }
}
