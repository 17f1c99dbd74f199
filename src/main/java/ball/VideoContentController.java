/*
 * Drives the screen-mirror card. The layout is inflated off the main thread, and once it arrives
 * the card's icon, title and subtitle are styled active or inactive from the primary attached
 * device's connect state. The style is refreshed after inflation, on every attach and on every
 * connect-state change, and each style method returns early while the card view is still null.
 * Connected-session updates from the state holder go into the card's service control. A card click
 * starts mirroring through the device content manager, collapses the root layout on success and
 * records two tracking events.
 */
package ball;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.LifecycleOwner;

import app.service.CirculateSession;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;
import circulate.logutil.CirculateLog;

import com.miui.circulate.api.protocol.drariro.DrariRoServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.melmeza.VideoCard;
import com.miui.circulate.world.ui.devicelist.ConnectStrategy;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import session.MiuiBuildUtil;
import com.miui.circulate.world.view.ball.RootLayout;

public class VideoContentController extends MediaContentController implements VideoCard.VideoCardClickListener {
    /**
     * These four fields are filled by VideoContentControllerInjector; onCreateContent and onClick
     * dereference them without checks.
     */
    LifecycleOwner lifecycleOwner;
    DeviceContentManager deviceListController;
    DeviceListAnimator deviceListHost;
    CirculateStateHolder baseController;

    /**
     * The views below stay null until the async inflation callback sets them.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private VideoCard videoCard;
    private View cardView;

    public VideoContentController(ComponentActivity activity) {
        super(activity);
    }

    /**
     * Skipped while the card is not inflated yet; otherwise the session's client is asked for the
     * service controller under the given flag, and the result is cast before it is handed to the
     * card.
     */
    private void updateDrariRoService(CirculateSession circulateDevice) {
        if (videoCard != null) {
            videoCard.setDrariRoServiceController((DrariRoServiceControl) circulateDevice.getClient().getServiceController(262144));
        }
    }

    /**
     * Active needs a primary device, category "remote", and a connect state of 2 for the chosen
     * service flag. Example: a "remote" device of type "TV" is queried with 262145 and shown
     * active only if that returns 2; a non-TV device is queried with 196608 instead.
     */
    private void refreshMirrorState() {
        DeviceController latestController = getPrimaryController();
        if (latestController == null) {
            showMirrorInactive();
            return;
        }
        if (!"remote".equals(latestController.getCategory())) {
            showMirrorInactive();
            return;
        }
        // 获取连接状态
        int value = "TV".equals(latestController.getDeviceType()) ? 262145 : 196608;
        int state = latestController.queryConnectState(value);
        if (state == 2) {
            showMirrorActive(latestController);
        } else {
            showMirrorInactive();
        }
    }

    /**
     * Leaves the small-card background as it is and shows the subtitle formatted with the target
     * device name; tablets get the pad icon and title.
     */
    private void showMirrorActive(DeviceController device) {
        if (cardView == null) return;
        if (MiuiBuildUtil.isTablet) {
            iconView.setImageResource(R.drawable.circulate_mirror_icon_pad_normal);
            titleView.setText(R.string.circulate_card_mirror_pad_title);
        } else {
            iconView.setImageResource(R.drawable.circulate_mirror_icon_normal);
            titleView.setText(R.string.circulate_card_mirror_phone_title);
        }
        titleView.setTextColor(getResources().getColor(R.color.circulate_card_mirror_title_color_active));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setTextColor(getResources().getColor(R.color.circulate_card_mirror_subtitle_color_active));
        subtitleView.setText(getResources().getString(R.string.circulate_card_mirror_subtitle_active_format, device.getTargetInfo().getName()));
    }

    private void showMirrorInactive() {
        if (cardView == null) return;
        // Only the inactive path resets the small-card background.
        cardView.findViewById(R.id.small_card).setBackgroundResource(R.drawable.circulate_mirror_card_normal_background);
        if (MiuiBuildUtil.isTablet) {
            iconView.setImageResource(R.drawable.circulate_mirror_icon_pad_normal);
            titleView.setText(R.string.circulate_card_mirror_pad_title);
        } else {
            iconView.setImageResource(R.drawable.circulate_mirror_icon_normal);
            titleView.setText(R.string.circulate_card_mirror_phone_title);
        }
        // The subtitle is hidden, so only the title remains.
        subtitleView.setVisibility(View.GONE);
        titleView.setTextColor(getResources().getColor(R.color.circulate_card_mirror_local_title_text));
    }

    @Override
    public void onConnectStateChange(int state, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo, String name) {
        // Parent handling runs first, then the card restyles from the updated state.
        super.onConnectStateChange(state, deviceInfo, serviceInfo, name);
        refreshMirrorState();
    }

    @Override
    public String getLabel() {
        return "video";
    }

    @Override
    protected boolean isAsyncView() {
        // Pairs with onCreateView returning null: the root view is delivered later through
        // submitRootView.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Start time for the inflate-cost log line in the callback.
        long start = SystemClock.uptimeMillis();
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getOwnerActivityContext());
        // AsyncLayoutInflater inflates on a worker thread and calls back on the main thread, so
        // the fields below are set from the UI thread.
        asyncLayoutInflater.inflate(R.layout.circulate_card_mirror_layout, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                CirculateLog.logInfo("VideoContentController", "async video inflate cost: " + (SystemClock.uptimeMillis() - start));
                cardView = view;
                iconView = view.findViewById(R.id.icon);
                titleView = view.findViewById(R.id.title);
                subtitleView = view.findViewById(R.id.subtitle);
                videoCard = view.findViewById(R.id.mirror_card_content);
                // The views are wired and styled before submitRootView, so the card is delivered
                // already populated.
                videoCard.setOnVideoCardClickListener(VideoContentController.this);
                videoCard.setAttachedDevice(getPrimaryController());
                refreshMirrorState();
                submitRootView(view);
            }
        });
        // The view is attached later, once the asynchronous inflation finishes
        return null;
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        // The observation is bound to the injected lifecycle owner; each emitted value is cast to
        // CirculateSession.
        baseController.getConnectedDeviceLiveData().observe(this.lifecycleOwner, (circulateDevice) -> {
            updateDrariRoService((CirculateSession) circulateDevice);
        });
    }

    @Override
    public void attachController(DeviceController controller) {
        super.attachController(controller);
        // The argument is replaced by the primary controller, which may be a different device than
        // the one just attached.
        controller = getPrimaryController();
        if (videoCard != null) {
            videoCard.setAttachedDevice(controller);
        }
        refreshMirrorState();
    }

    @Override
    public void onClick() {
        DeviceController deviceController = getPrimaryController();
        if (deviceController == null) {
            CirculateLog.logInfo("VideoContentController", "click finish, but attached device is null");
            Toast.makeText(getOwnerActivityContext(), "请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        RootLayout rootLayout = deviceListHost.getRootLayout();
        SelfController selfController = deviceListController.getSelfController();
        //发起镜像
        int ret = deviceListController.connectToDevice(this, deviceController, selfController);
        // A return of 0 means success and collapses the expanded root layout for this card; any
        // other value shows the retry toast.
        if (ret == 0) {
            rootLayout.setExpanded(false, rootView(), getTitle());
        } else {
            CirculateLog.logInfo("VideoContentController", "connect fail, ret:" + ret);
            Toast.makeText(getOwnerActivityContext(), "请稍后重试", Toast.LENGTH_SHORT).show();
        }
        // The stream event carries the result and reason derived from ret. For example, 0 gives
        // "success:success" and any other code gives "fail:" plus its error message. The self
        // controller is tracked as the target and the clicked device as the reference.
        CirculateEventTracker instance = CirculateEventTracker.INSTANCE;
        instance.trackEvent("world_stream",
                TrackParams.fromDeviceItem(deviceController.getTargetInfo())
                        .with("position", deviceController.getPosition())
                        .with("group", "mirror")
                        .with("stream_result", ret == 0 ? "success" : "fail")
                        .with("stream_result_reason", ret == 0 ? "success:success" : "fail:" + ConnectStrategy.getErrorMessage(ret))
                        .with("target_device_type", DeviceInfoKt.getCirculateDeviceType(selfController))
                        .with("target_device_id", DeviceInfoKt.buildDeviceStats(selfController))
                        .with("ref_device_type", DeviceInfoKt.getCirculateDeviceType(deviceController))
                        .with("ref_device_id", DeviceInfoKt.buildDeviceStats(deviceController))
                        .with("device", DeviceInfoKt.getCirculateDeviceType(deviceController))
                        .create(), true);
        // A second, plain click event is recorded on every attempt that reached the connect call.
        instance.trackEvent("click",
                TrackParams.with("page", "world")
                        .with("group", "mirror")
                        .with("click_content", "结束镜像")
                        .with("ref_device_type", DeviceInfoKt.getCirculateDeviceType(deviceController))
                        .create());
    }
}
