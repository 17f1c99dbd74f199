/*
 * Shows the remote cameras that can be composed in a list and turns row taps and presenter events
 * into per-row connect and compose states. A tap asks the presenter to compose that device. The
 * presenter reports outcomes through onConnectChange, and onHardwareListChanged makes the view
 * merge a fresh device list into the adapter. The adapter's selected index is the state both paths
 * share: it marks the one row being connected or in use, and -1 means no row. Device lists only
 * load once setPickerPresenter has run; before that, updateDevice only resizes the card for zero
 * rows.
 */
package com.xiaomi.dist.camera.view;

import static com.xiaomi.dist.camera.view.CameraConstants.*;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.dist.camera.view.CameraPickerContract.ICameraPickerAdapter.ItemClickListener;
import com.xiaomi.dist.camera.view.CameraPickerContract.ICameraPickerPresenter.PresenterCallback;
import com.xiaomi.dist.camera.view.CameraPickerContract.ICameraPickerView;
import com.xiaomi.dist.camera.view.CameraPickerContract.ICameraPickerView.ViewCallback;
import com.xiaomi.dist.camera.view.utils.FolmeUtils;
import com.xiaomi.dist.camera.view.utils.OneTrackHelper;
import com.xiaomi.dist.filelog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CameraComposeView extends LinearLayout implements ICameraPickerView {

    private static final String TAG = "CameraComposeView";

    /**
     * May be null, because the context-only constructor passes null; every use checks it first.
     */
    private final ViewCallback mViewCallback;
    /**
     * Cleared when the back button closes the panel and set again by setPickerPresenter; while
     * false, row taps are dropped.
     */
    private boolean mIsInComposeInterface = true;
    /**
     * Null until setPickerPresenter is called, so updateDevice skips loading devices until then.
     */
    private CameraPickerPresenter mCameraPickerPresenter;
    private CameraComposeAdapter mComposeAdapter;
    private final ItemClickListener mItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            if (!mIsInComposeInterface) {
                Log.d(TAG, "not in compose interface, ignore");
                return;
            }
            // The previous index is kept so that a tap on the already selected row changes nothing
            // and so the old row can be reset after the new one is chosen.
            int lastSelectedDeviceIndex = mComposeAdapter.getSelectedIndex();
            mComposeAdapter.setSelectedIndex(index);
            Log.i(TAG, "currentSelectedDeviceIndex=" + mComposeAdapter.getSelectedIndex()
                    + ", lastSelectedDeviceIndex=" + lastSelectedDeviceIndex);
            //已有连接状态的设别点击不触发
            if (mComposeAdapter.getSelectedIndex() != lastSelectedDeviceIndex) {
                // Rejects -1, an empty list and any index at or past the count; for example, index
                // 3 with 3 rows fails.
                if (checkValidHardwareListAndIndex(mComposeAdapter.getSelectedIndex())) {
                    DeviceHardwareInfo selectedDeviceInfo = mComposeAdapter.getHardwareInfo(
                            mComposeAdapter.getSelectedIndex());
                    mCameraPickerPresenter.composeRemoteCamera(selectedDeviceInfo);
                    OneTrackHelper.getInstance(getContext().getApplicationContext())
                            .composeCameraOneTrack(selectedDeviceInfo);
                    // With no earlier selection there is no row to reset. Moving from row 0 to row
                    // 2 returns row 0 to normal states and marks row 2 connecting.
                    if (lastSelectedDeviceIndex != -1) {
                        DeviceHardwareInfo deviceInfo = mComposeAdapter.getHardwareInfo(
                                lastSelectedDeviceIndex);
                        updateHardwareInfoState(deviceInfo, CONNECT_STATE_NORMAL, COMPOSE_STATE_NORMAL,
                                lastSelectedDeviceIndex);
                    }
                    // The new row shows connecting until the presenter reports the result through
                    // onConnectChange.
                    selectedDeviceInfo = mComposeAdapter.getHardwareInfo(mComposeAdapter.getSelectedIndex());
                    updateHardwareInfoState(selectedDeviceInfo, CONNECT_STATE_CONNECTING, COMPOSE_STATE_NORMAL,
                            mComposeAdapter.getSelectedIndex());
                }
            }
        }

        @Override
        public void onButtonClick(int index) {
        }
    };

    private final PresenterCallback mPresenterCallback = new PresenterCallback() {
        @Override
        public void onConnectChange(int connectType, String remoteDeviceId) {
            // Events for a device id that is not in the list give a negative index and are
            // ignored.
            int index = mComposeAdapter.findDeviceIndexById(remoteDeviceId);
            Log.i(TAG, "receive event, connectType:" + connectType
                    + ", remoteDeviceId:" + remoteDeviceId + ", index:" + index);
            if (index < 0) {
                return;
            }
            DeviceHardwareInfo deviceHardwareInfo = mComposeAdapter.getHardwareInfo(index);
            switch (connectType) {
                case CONNECT_TYPE_UNABLE:
                case CONNECT_TYPE_ERROR: {
                    // Error, unable and disconnect events clear the selection and return the row
                    // to normal connect and compose states.
                    mComposeAdapter.setSelectedIndex(-1);
                    updateHardwareInfoState(deviceHardwareInfo, CONNECT_STATE_NORMAL, COMPOSE_STATE_NORMAL, index);
                    break;
                }
                case CONNECT_TYPE_DISCONNECT: {
                    mComposeAdapter.setSelectedIndex(-1);
                    updateHardwareInfoState(deviceHardwareInfo, CONNECT_STATE_NORMAL, COMPOSE_STATE_NORMAL, index);
                    break;
                }
                // Connecting and disconnecting events leave the row as it is, so a tapped row
                // keeps showing connecting.
                case CONNECT_TYPE_CONNECTING: {
                    break;
                }
                case CONNECT_TYPE_COMPOSE_CONNECT:
                case CONNECT_TYPE_CONNECT: {
                    // When a different device connects, the row selected before is reset first, so
                    // only one row shows success at a time.
                    if (index != mComposeAdapter.getSelectedIndex()) {
                        if (checkValidHardwareListAndIndex(mComposeAdapter.getSelectedIndex())) {
                            DeviceHardwareInfo selectedDeviceHardwareInfo = mComposeAdapter
                                    .getHardwareInfo(mComposeAdapter.getSelectedIndex());
                            updateHardwareInfoState(selectedDeviceHardwareInfo, CONNECT_STATE_NORMAL,
                                    COMPOSE_STATE_NORMAL, mComposeAdapter.getSelectedIndex());
                        }
                    }
                    mComposeAdapter.setSelectedIndex(index);
                    updateHardwareInfoState(deviceHardwareInfo, CONNECT_STATE_SUCCESS, COMPOSE_STATE_USING, index);
                    break;
                }
                case CONNECT_TYPE_DISCONNECTING: {
                    break;
                }
                // Unknown event types are handled like errors.
                case CONNECT_TYPE_NOT_CARE_ERROR:
                default: {
                    mComposeAdapter.setSelectedIndex(-1);
                    updateHardwareInfoState(deviceHardwareInfo, CONNECT_STATE_NORMAL, COMPOSE_STATE_NORMAL, index);
                }
            }
        }

        @Override
        public void onHardwareListChanged() {
            updateDevice();
        }

        @Override
        public void onUsageStateChanged(int useState) {
            if (mViewCallback != null) {
                mViewCallback.onUsageStateChanged(useState);
            }
        }
    };

    public CameraComposeView(Context context) {
        this(context, null);
    }

    public CameraComposeView(Context context, ViewCallback viewCallback) {
        this(context, null, 0, viewCallback);
    }

    /**
     * The layout is inflated before createRecyclerView looks up the list, and the callback is
     * stored before it, so the first height update from updateDevice reaches the callback.
     */
    public CameraComposeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, ViewCallback viewCallback) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.camera_compose_view, this, true);
        mViewCallback = viewCallback;
        createRecyclerView();
        selectTitle();
    }

    /**
     * Accepts only an index that is not -1 and is below a non-zero item count.
     */
    private boolean checkValidHardwareListAndIndex(int selectedIndex) {
        int count = mComposeAdapter.getItemCount();
        return (selectedIndex != -1) && (count > 0) && (selectedIndex < count);
    }

    private void createRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.camera_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CameraComposeAdapter.DeviceItemDecoration(
                FolmeUtils.getDimen(getContext(), R.dimen.camera_item_compose_decoration)));
        // With no item animator, rows changed through notifyItemChanged are redrawn without change
        // animations.
        recyclerView.setItemAnimator(null);
        mComposeAdapter = new CameraComposeAdapter();
        recyclerView.setAdapter(mComposeAdapter);
        mComposeAdapter.setItemClickListener(mItemClickListener);
        updateDevice();
    }

    private void selectTitle() {
        TextView titleTextView = findViewById(R.id.camera_picker_view_title);
        // Posted, so it runs on a later pass of the main thread rather than during construction.
        post(() -> titleTextView.setSelected(true));
    }

    /**
     * Merges a device list into the adapter in three passes: it drops rows whose id is missing
     * from the list, appends list entries past the current row count unless checkCarHardwareInfo
     * accepts them, and sets each entry's state from the presenter's camera status. For example,
     * rows [A,B,C] and list [A,C,D] become [A,C] after removal, and then D is appended at i=2.
     */
    private void updateAdapter(@NonNull List<DeviceHardwareInfo> hardwareInfoList) {
        //删除不在表中的设备
        if (mComposeAdapter.getItemCount() > 0) {
            // Removal runs from the last row down, so removing a row does not shift rows that have
            // not been checked yet.
            for (int i = mComposeAdapter.getItemCount() - 1; i >= 0; i--) {
                String formerDeviceId = mComposeAdapter.getHardwareInfo(i).getDeviceId();
                if (hardwareInfoList.stream().noneMatch(deviceInfo -> Objects.equals(formerDeviceId, deviceInfo.getDeviceId()))) {
                    mComposeAdapter.removeItem(mComposeAdapter.getHardwareInfo(i));
                }
            }
        }
        for (int i = 0; i < hardwareInfoList.size(); i++) {
            DeviceHardwareInfo hardwareInfo = hardwareInfoList.get(i);
            if (i >= mComposeAdapter.getItemCount()) {
                if (mCameraPickerPresenter.checkCarHardwareInfo(hardwareInfo)) {
                    continue;
                }
                hardwareInfo.setConnectState(CONNECT_STATE_NORMAL);
                mComposeAdapter.addItem(hardwareInfo);
            }
            // A status of success or compose-using selects the row and shows success, and
            // compose-using also marks the compose state as using. A status of disconnecting
            // selects the row but shows connecting. Any other status resets both states.
            int cameraStatus = mCameraPickerPresenter.getCameraStatus(hardwareInfo.getDeviceId());
            if (cameraStatus == CONNECT_STATE_SUCCESS) {
                mComposeAdapter.setSelectedIndex(i);
                hardwareInfo.setConnectState(CONNECT_STATE_SUCCESS);
            } else if (cameraStatus == CONNECT_STATE_DISCONNECTING) {
                mComposeAdapter.setSelectedIndex(i);
                hardwareInfo.setConnectState(CONNECT_STATE_CONNECTING);
            } else if (cameraStatus == USE_STATUS_COMPOSE_USING) {
                mComposeAdapter.setSelectedIndex(i);
                hardwareInfo.setConnectState(CONNECT_STATE_SUCCESS);
                hardwareInfo.setComposeState(COMPOSE_STATE_USING);
            } else {
                hardwareInfo.setConnectState(CONNECT_STATE_NORMAL);
                hardwareInfo.setComposeState(COMPOSE_STATE_NORMAL);
            }
        }
        // Rows take the display name of the matching list entry, so a rename shows without
        // rebuilding the row.
        mComposeAdapter.getHardwareList().forEach(item -> hardwareInfoList.stream()
                .filter(newInfo -> item.getDeviceId().equals(newInfo.getDeviceId()))
                .findFirst().ifPresent(newInfo -> item.setDeviceName(newInfo.getDeviceName())));
        // One range notification refreshes every row after the state changes above.
        mComposeAdapter.notifyItemRangeChanged(0, mComposeAdapter.getItemCount());
        Log.i(TAG, "DeviceHardwareInfoList: " + mComposeAdapter.getHardwareList());
    }

    /**
     * Orders the merged list so that rows still present come first, in their current order and as
     * the adapter's own objects with refreshed names, followed by devices not shown yet. With rows
     * [A,B] and presenter list [C,A], this gives [A,C]. An empty presenter list gives an empty
     * merge, and updateAdapter then removes every row.
     */
    private void updateDevice() {
        if (mCameraPickerPresenter != null) {
            List<DeviceHardwareInfo> finalList = new ArrayList<>();
            List<DeviceHardwareInfo> adapterList = mComposeAdapter.getHardwareList();
            List<DeviceHardwareInfo> composeList = mCameraPickerPresenter.getDeviceHardwareList();
            if (!composeList.isEmpty()) {
                for (DeviceHardwareInfo adapterDeviceHardwareInfo : adapterList) {
                    for (DeviceHardwareInfo deviceHardwareInfo : composeList) {
                        if (adapterDeviceHardwareInfo.getDeviceId().equals(deviceHardwareInfo.getDeviceId())) {
                            finalList.add(adapterDeviceHardwareInfo);
                            adapterDeviceHardwareInfo.setDeviceName(deviceHardwareInfo.getDeviceName());
                            break;
                        }
                    }
                }
                finalList.addAll(composeList.stream().filter(composeItem -> adapterList.stream()
                        .noneMatch(adapterItem -> adapterItem.getDeviceId().equals(composeItem.getDeviceId())))
                        .collect(Collectors.toList()));
            }
            updateAdapter(finalList);
        }
        // Runs even with no presenter, so the card still gets a height for the current row count.
        updateViewHeight(mComposeAdapter.getItemCount());
    }

    private void updateHardwareInfoState(DeviceHardwareInfo hardwareInfo, int connectState, int composeState, int index) {
        hardwareInfo.setConnectState(connectState);
        hardwareInfo.setComposeState(composeState);
        // Only the changed row is redrawn.
        mComposeAdapter.notifyItemChanged(index);
    }

    public void setOnBackListener(Runnable closeRunnable) {
        ImageView backButton = findViewById(R.id.back_button);
        // Tapping back logs the current list through OneTrackHelper. A selected remote camera is
        // closed only while its status is building, and rows that are connected or in use stay
        // open. Taps are then disabled and closeRunnable runs.
        backButton.setOnClickListener(view -> {
            OneTrackHelper.getInstance(getContext().getApplicationContext())
                    .composeDeviceListOneTrack(mComposeAdapter.getHardwareList());
            int selectedIndex = mComposeAdapter.getSelectedIndex();
            if (checkValidHardwareListAndIndex(selectedIndex)) {
                DeviceHardwareInfo hardwareInfo = mComposeAdapter.getHardwareInfo(selectedIndex);
                String deviceId = hardwareInfo.getDeviceId();
                Log.i(TAG, "close deviceInfo:" + hardwareInfo + ", cameraStatue: "
                        + mCameraPickerPresenter.getCameraStatus(deviceId));
                if (mCameraPickerPresenter.getCameraStatus(deviceId) == USE_STATUS_BUILDING) {
                    mCameraPickerPresenter.closeRemoteCamera(hardwareInfo);
                }
            }
            mIsInComposeInterface = false;
            closeRunnable.run();
        });
    }

    @Override
    public void setPickerPresenter(@NonNull CameraPickerPresenter cameraPickerPresenter) {
        mCameraPickerPresenter = cameraPickerPresenter;
        mCameraPickerPresenter.setPresenterCallback(mPresenterCallback);
        mComposeAdapter.setSelectedIndex(-1);
        for (int i = mComposeAdapter.getItemCount() - 1; i >= 0; i--) {
            mComposeAdapter.removeItem(mComposeAdapter.getHardwareInfo(i));
        }
        mIsInComposeInterface = true;
        updateDevice();
        selectTitle();
    }

    @Override
    public void updateViewHeight(int itemSize) {
        int maxCardHeight = FolmeUtils.getDimen(getContext(), R.dimen.camera_list_card_max_height);
        int emptyItemHeight = FolmeUtils.getDimen(getContext(), R.dimen.camera_list_card_empty_item_height);
        int itemDecorations = FolmeUtils.getDimen(getContext(), R.dimen.camera_item_compose_decoration);
        int itemDecorationsH = itemDecorations * itemSize;
        int itemTH = FolmeUtils.getDimen(getContext(), R.dimen.camera_item_height) * itemSize;
        int totalH = itemTH + itemDecorationsH + emptyItemHeight;
        if (itemSize == 0) {
            int positionTH = FolmeUtils.getDimen(getContext(), R.dimen.camera_picker_no_device_height);
            totalH = positionTH + emptyItemHeight;
            findViewById(R.id.no_device_image).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.no_device_image).setVisibility(GONE);
        }
        totalH = Math.min(totalH, maxCardHeight);
        Log.i(TAG, "totalH=" + totalH + ", emptyCardHeight=" + emptyItemHeight + ", itemSize=" + itemSize);
        if (mViewCallback != null && getVisibility() == VISIBLE) {
            mViewCallback.updateHeightAnim(totalH);
        }
    }
}
