/*
 * Drives one ball for a single device item. It draws the item's icon, name, room and open state,
 * and on click either runs a batch command through the connected session's service controller or
 * shows the device popup, tracking every click. onCreateContent starts observing the connected
 * session into group, which only the batch path reads. bind must precede onCreateContent, and
 * onServiceChanged updates the item and redraws its title and icon.
 */
package ball;

import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.service.CirculateSession;
import app.state.FlagStore;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

import com.miui.circulate.api.protocol.mihome.MiHomeController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.ui.devicelist.DeviceItem;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.view.ball.Ball2;

import java.util.Locale;

public class VelvavioController extends DeviceController {
    private DeviceItem device;
    private Ball2 ballView3;
    /**
     * Latest connected session from the observer; null until it emits.
     */
    CirculateSession group;
    FragmentManager fragmentManager;
    LifecycleOwner lifecycle;
    CirculateStateHolder worldContext;

    public VelvavioController(ComponentActivity context, DeviceListAnimator animator) {
        super(context, animator);
    }



    /**
     * Returns an empty string when the device has no properties bundle or no room_name entry.
     */
    private String getRoomName(CirculateDeviceInfo deviceInfo) {
        return deviceInfo.deviceProperties != null ? deviceInfo.deviceProperties.getString("room_name", "") : "";
    }

    private void setGroup(CirculateSession deviceGroup) {
        this.group = deviceGroup;
    }

    private void onBallClicked(CirculateDeviceInfo deviceInfo, View view) {

        HapticUtils.performHaptic(view);
        // A device flagged for batch control never opens the popup. If the session's client yields
        // no controller for that service id, the click only gives the haptic and is tracked.
        boolean batchControl = deviceInfo.deviceProperties.getBoolean("is_iot_batch_control", false);
        if (batchControl) {
            MiHomeController iotC = (MiHomeController) this.group.getClient().getServiceController(589824);
            if (iotC != null) {
                iotC.batchControl(deviceInfo);
            }
        } else {
            String roomName = getRoomName(deviceInfo);
            String alias = this.device.getName();
            StickerPopupFragment.Companion.showWithTitle(this.fragmentManager, deviceInfo, alias, roomName);
        }
        // Tracked in both branches, using the bound item and the clicked device info.
        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.of("page", "world").fromDeviceItem(this.device).with("group", "device").with("position", this.getPosition()).with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo)).with("device", DeviceInfoKt.getDeviceType6(deviceInfo)).with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo)).with("ref_device_model", DeviceInfoKt.getDeviceModel(deviceInfo)).with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo)).with("smarthome_device_type", DeviceInfoKt.getSmarthomeDeviceType(deviceInfo)).with("switch_status", DeviceInfoKt.isDeviceOpen(deviceInfo)).create());
    }


    private void refreshIcon() {
        CirculateDeviceInfo deviceInfo = this.device.getDeviceInfo();

        // The icon's data must be a String holding a content URI, which becomes a content-URI
        // icon.
        String imageString = (String) deviceInfo.icon.getData();
        Icon icon = Icon.createWithContentUri(Uri.parse(imageString));
        Log.d("RemoteDeviceController", "imageString" + imageString + "icon title" + deviceInfo.devicesName);
        this.ballView3.setIcon(icon);
        // The "open" property, false when missing, drives both the green point and the ball's open
        // state.
        boolean isOpen = deviceInfo.deviceProperties.getBoolean("open", false);
        if (isOpen) {
            this.ballView3.getMGreenPointView().setVisibility(View.VISIBLE);
            this.ballView3.setOpenState(true);
        } else {
            this.ballView3.getMGreenPointView().setVisibility(View.GONE);
            this.ballView3.setOpenState(false);
        }
    }

    private void onNoController() {
    }

    private void refreshTitle() {
        // With no bound item, the title is left as it is because onNoController does nothing.
        if (null == this.device) {
            onNoController();
        } else {
            updateTitle(this.device);
        }
    }

    private void updateTitle(DeviceItem item) {
        String roomName = getRoomName(item.getDeviceInfo());
        String alias = item.getName();
        boolean isOpen = item.getDeviceInfo().deviceProperties.getBoolean("open", false);
        // The title shows the item's name, its room from getRoomName, and the same open flag as
        // refreshIcon.
        this.ballView3.setTitle(alias, roomName,isOpen);
    }

    @Override
    public void bind(Object target) {
        bindDevice((DeviceListItem) target);
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        // The session this observer delivers is what onBallClicked uses for batch control.
        this.worldContext.getConnectedDeviceLiveData().observe(this.lifecycle, given0 -> setGroup((CirculateSession) given0));
        this.ballView3 = (Ball2) rootView().findViewById(R.id.root);
        refreshIcon();
        // The click listener captures this deviceInfo, so clicks keep using the object read here.
        // The batch flag only ever turns the batch look on.
        CirculateDeviceInfo deviceInfo = this.device.getDeviceInfo();
        boolean batchControl = deviceInfo.deviceProperties.getBoolean("is_iot_batch_control", false);
        if (batchControl) {
            this.ballView3.setVelvavioBatch(true);
        }
        this.ballView3.setOnClickListener(view -> onBallClicked(deviceInfo, view));
        refreshTitle();
    }


    @Override
    public void onDestroyContent() {
        super.onDestroyContent();
        // A standalone TV item drops its FlagStore entry, keyed by device id. The popup for this
        // item's device is dismissed in every case.
        if (this.device != null && !this.device.isGroup() && "TV".equals(this.device.getDeviceInfo().devicesType)) {
            FlagStore.removeFlag(this.device.getDeviceInfo().id);
        }
        StickerPopupFragment.Companion.dismissForDevice(this.fragmentManager, this.device.deviceInfo);
    }

    @Override
    public boolean isFeatureSupported(int protocolType) {
        // Supported when any of the device's services has the given protocol type; with no bound
        // item the answer is false.
        if (this.device == null) {
            return false;
        }
        for (EvreVikInfo cs : this.device.getDeviceInfo().circulateServices) {
            if (cs.protocolType == protocolType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int queryConnectState(int protocolType) {
        // Returns -1 with no bound item, -3 when no service matches, and otherwise the first
        // matching service's own connect state.
        if (this.device == null) {
            return -1;
        }
        for (EvreVikInfo cs : this.device.getDeviceInfo().circulateServices) {
            if (cs.protocolType == protocolType) {
                return cs.getConnectState();
            }
        }
        return -3;
    }

    @Override
    public String getCategory() {
        return "velvavio";
    }

    @Override
    public DeviceListItem getTargetInfo() {
        return this.device;
    }

    @Override
    public String getTitle() {
        // Empty before onCreateContent. Afterwards the ball title is wrapped in curly quotes; for
        // example, Lamp becomes “Lamp”.
        if (this.ballView3 == null) {
            return "";
        }
        return String.format(Locale.getDefault(), "“%s”", new Object[]{this.ballView3.getTitle()});
    }

    @Override
    public void onTargetConnected(String media) {
        super.onTargetConnected(media);
        // queryDeviceIndex always returns -11, so both connect and disconnect leave the ball
        // disabled.
        this.ballView3.setBallEnabled(queryDeviceIndex(media) == 0);
    }

    @Override
    public void onTargetDisconnected(String media) {
        super.onTargetDisconnected(media);
        this.ballView3.setBallEnabled(queryDeviceIndex(media) == 0);
    }

    @Override
    public int queryDeviceIndex(String media) {
        return -11;
    }

    public void bindDevice(DeviceListItem target) {
        super.bind(target);
        this.device = (DeviceItem) target;
    }

    public void onServiceChanged(CirculateDeviceInfo deviceInfo, EvreVikInfo what) {
        // With no bound item, the update is skipped. Otherwise the item takes the new device info
        // first, so the title and icon are drawn from it.
        DeviceItem deviceItem = this.device;
        if (deviceItem != null) {
            deviceItem.updateDevice(deviceInfo);
        }
        refreshTitle();
        refreshIcon();

    }
}
