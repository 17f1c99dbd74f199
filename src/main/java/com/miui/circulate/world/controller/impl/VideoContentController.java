/*
 * Runs the mirror card in the device list. onCreateView inflates the card layout off the main
 * thread and returns null; when inflation finishes, the views are bound and handed over through
 * submitRootView. refreshView runs after inflation, after metadata or connect-state changes and
 * after a new attached controller arrives. It chooses between an idle look and an active look that
 * names the attached remote device. A tap asks DeviceContentManager to connect the attached
 * controller to the local SelfController, collapses the layout on success and records the outcome.
 */
package com.miui.circulate.world.controller.impl;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.VideoCard;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.stat.CirculateEventTrackerKt;
import com.miui.circulate.world.ui.devicelist.ConnectStrategy;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import miui.os.Build;
import com.miui.circulate.world.view.ball.RootLayout;

import javax.inject.Inject;

public class VideoContentController extends MediaContentController
        implements VideoCard.VideoCardClickListener {
    private static final String TAG = "VideoContentController";

    @Inject
    DeviceContentManager mDeviceContentManager;
    @Inject
    ServiceManager mServiceManager;
    @Inject
    DeviceListViewTreeRoot mViewTreeRoot;

    private ImageView mIconView;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private VideoCard mVideoCard;
    private View mBackgroundView;

    @Inject
    public VideoContentController(ComponentActivity context) {
        super(context);
    }

    /**
     * The start time is taken before the inflate request, so the logged cost covers both the wait
     * and the inflation. Returning null means the view only reaches the parent through
     * submitRootView in the callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater) {
        final long start = SystemClock.uptimeMillis();
        new AsyncLayoutInflater(getOwnerActivityContext()).inflate(
                R.layout.circulate_card_mirror_layout,
                null,
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        long cost = SystemClock.uptimeMillis() - start;
                        Logger.d(TAG, "async video inflate cost: " + cost);
                        // mBackgroundView is the guard checked by both show methods, so
                        // refreshView calls made before this point change nothing.
                        mBackgroundView = view;
                        mIconView = view.findViewById(R.id.icon);
                        mTitleTv = view.findViewById(R.id.title);
                        mSubTitleTv = view.findViewById(R.id.subtitle);
                        mVideoCard = view.findViewById(R.id.mirror_card_content);
                        mVideoCard.setOnVideoCardClickListener(VideoContentController.this);
                        // updateAttachedController skips the card while mVideoCard is null, so the
                        // attached device is set again here in case it arrived before inflation
                        // ended.
                        mVideoCard.setAttachedDevice(getAttachedDevice());

                        // Runs before submitRootView, so the view already shows the current state
                        // when it is handed over.
                        refreshView();

                        submitRootView(view);
                    }
                });
        return null;
    }

    @Override
    public void onMediaMetaDataChange(MediaMetaData mediaMetaData) {
        super.onMediaMetaDataChange(mediaMetaData);
        refreshView();
    }

    @Override
    public void onConnectStateChange(
            int state,
            CirculateDeviceInfo deviceInfo,
            EvreVikInfo serviceInfo,
            String mediaType) {
        super.onConnectStateChange(state, deviceInfo, serviceInfo, mediaType);
        refreshView();
    }

    /**
     * Picks the look from the attached controller. No controller, or a category other than
     * "remote", gives the idle view; otherwise the connect state for the mirror protocol decides.
     * A TV is queried with 262145 and any other remote with 196608, and only a state of 2 gives
     * the active view. So a TV reporting 2 for 262145 shows active, while a TV reporting 2 only
     * for 196608 stays idle.
     */
    private void refreshView() {
        final DeviceController attached = getAttachedDevice();
        if (attached == null) {
            showNoMirrorView();
        } else {
            if (!"remote".equals(attached.getDeviceCategory())) {
                showNoMirrorView();
                return;
            }

            // TVs use a different mirror protocol than other remote devices
            boolean isTV = "TV".equals(attached.getDeviceType());
            final int protocol;
            if (isTV) {
                protocol = 262145;
            } else {
                protocol = 196608;
            }

            int state = attached.getConnectState(protocol);
            if (state == 2) {
                showMirrorActiveView(attached);
            } else {
                showNoMirrorView();
            }
        }
    }

    private void showNoMirrorView() {
        if (mBackgroundView == null) {
            return;
        }

        // Uses the same icon and title as the active view; what differs is the normal card
        // background, the local title color and the hidden subtitle.
        View cardRoot = mBackgroundView.findViewById(R.id.small_card);
        cardRoot.setBackgroundResource(R.drawable.circulate_mirror_card_normal_background);

        if (Build.IS_TABLET) {
            mIconView.setImageResource(R.drawable.circulate_mirror_icon_pad_normal);
            mTitleTv.setText(R.string.circulate_card_mirror_pad_title);
        } else {
            mIconView.setImageResource(R.drawable.circulate_mirror_icon_normal);
            mTitleTv.setText(R.string.circulate_card_mirror_phone_title);
        }
        mSubTitleTv.setVisibility(View.GONE);
        mTitleTv.setTextColor(
                getResources().getColor(R.color.circulate_card_mirror_local_title_text));
    }

    /**
     * The subtitle is filled from the format string with the attached device's name and made
     * visible. The title keeps the same icon and text as the idle view but takes the active color.
     */
    private void showMirrorActiveView(DeviceController attached) {
        if (mBackgroundView == null) {
            return;
        }

        if (Build.IS_TABLET) {
            mIconView.setImageResource(R.drawable.circulate_mirror_icon_pad_normal);
            mTitleTv.setText(R.string.circulate_card_mirror_pad_title);
        } else {
            mIconView.setImageResource(R.drawable.circulate_mirror_icon_normal);
            mTitleTv.setText(R.string.circulate_card_mirror_phone_title);
        }

        mTitleTv.setTextColor(
                getResources().getColor(R.color.circulate_card_mirror_title_color_active));
        mSubTitleTv.setVisibility(View.VISIBLE);
        mSubTitleTv.setTextColor(
                getResources().getColor(R.color.circulate_card_mirror_subtitle_color_active));
        mSubTitleTv.setText(
                getResources().getString(
                        R.string.circulate_card_mirror_subtitle_active_format,
                        attached.getDeviceData().getName())
        );
    }

    /**
     * The parent call runs first, and the value then read back through getAttachedDevice is what
     * gets pushed to the card and drawn by refreshView.
     */
    @Override
    public void updateAttachedController(DeviceController c) {
        super.updateAttachedController(c);

        DeviceController attached = getAttachedDevice();
        if (mVideoCard != null) {
            mVideoCard.setAttachedDevice(attached);
        }

        refreshView();
    }

    /**
     * With no attached controller, the tap shows a short toast and returns before anything is
     * tracked.
     */
    @Override
    public void onClick() {
        DeviceController controller = getAttachedDevice();
        if (controller == null) {
            Logger.d(TAG, "click finish, but attached device is null");
            Toast.makeText(getOwnerActivityContext(), "请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // The local SelfController is passed as the connect target and is also recorded as the
        // target device in the tracking below, with the attached controller as the ref device.
        RootLayout layout = mViewTreeRoot.rootLayout();
        SelfController selfController = mDeviceContentManager.getSelfController();
        // 0 means success. Any other result is turned into the tracked failure reason by
        // ConnectStrategy.getErrorMessage.
        int result = mDeviceContentManager.connectToDevice(this, controller, selfController);
        // Only a result of 0 collapses the root layout for this card's view and media type; any
        // other result leaves it open and shows the same toast as the null case.
        if (result == 0) {
            layout.setExpanded(false, this.rootView(), getMediaType());
        } else {
            Logger.d(TAG, "connect fail, ret:" + result);
            Toast.makeText(getOwnerActivityContext(), "请稍后重试", Toast.LENGTH_SHORT).show();
        }

        // Both events are sent for every tap that reached the connect call, whether it succeeded
        // or failed. The reason field reads "success:success" on success and "fail:" followed by
        // the message text otherwise.
        CirculateEventTracker.INSTANCE.track("world_stream",
                CirculateEventTrackerHelper.trackerParam(controller.getDeviceData())
                        .trackerParam("position", Integer.valueOf(controller.getPriority()))
                        .trackerParam("group", "mirror")
                        .trackerParam("stream_result", (result == 0) ? "success" : "fail")
                        .trackerParam("stream_result_reason",
                                result == 0
                                    ? "success:success"
                                    : "fail:" + ConnectStrategy.getErrorMessage(result))
                        .trackerParam("target_device_type",
                                CirculateEventTrackerKt.getDeviceTypeTrackValue(selfController))
                        .trackerParam("target_device_id", CirculateEventTrackerKt.getStatisticsId(selfController))
                        .trackerParam("ref_device_type",
                                CirculateEventTrackerKt.getDeviceTypeTrackValue(controller))
                        .trackerParam("ref_device_id", CirculateEventTrackerKt.getStatisticsId(controller))
                        .trackerParam("device", CirculateEventTrackerKt.getDeviceTypeTrackValue(controller))
                        .build(),
                true);

        // The click event carries a fixed click_content label and no result field, so success and
        // failure look the same in it.
        CirculateEventTracker.INSTANCE.track("click",
                CirculateEventTrackerHelper.trackerParam("page", "world")
                        .trackerParam("group", "mirror")
                        .trackerParam("click_content", "结束镜像")
                        .trackerParam("ref_device_type",
                                CirculateEventTrackerKt.getDeviceTypeTrackValue(controller))
                        .build());
    }
}
