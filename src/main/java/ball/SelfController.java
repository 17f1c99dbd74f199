/*
 * Controls the ball that stands for the local device in the device list. onCreateContent finds the
 * Ball2 view in the root view, gives it a tablet or phone icon and title, and strips its
 * accessibility click action. dispatchConnectState turns connection state codes into animations on
 * the base class's ballView. bind stores the bound item that getTargetInfo later returns.
 * updateHeadsetCount writes a headset count onto the ball unless the injected flag is enabled. The
 * package-private fields are filled by SelfControllerInjector.
 */
package ball;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.R;
import com.miui.circulate.world.api.BluetoothDeviceDesc;
import com.miui.circulate.world.ui.devicelist.DeviceItem;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.utils.AccessibilityUtils;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.miui.circulate.world.view.ball.Ball2;

import app.executors.AppExecutors;

import app.feature.FeatureFlags;

import java.util.List;

import circulate.logutil.CirculateLog;

import quasanix.api.SynergyLifecycle;

public class SelfController extends DeviceController {
  LifecycleOwner lifecycleOwner;

  /**
   * Assigned in onCreateContent; setOnBallClickListener and updateHeadsetCount dereference it, so
   * they need content to be created first.
   */
  private Ball2 ball;

  /**
   * Injected FeatureFlags; while isEnabled() returns true, updateHeadsetCount leaves the ball's
   * headset number untouched.
   */
  FeatureFlags headsetState;

  FragmentManager fragmentManager;

  public SynergyLifecycle melmeZaControl;
  private DeviceItem selfDevice;
  AppExecutors playerHost;

  public SelfController(@NonNull ComponentActivity componentActivity,
      DeviceListAnimator deviceListAnimator) {
    super(componentActivity, deviceListAnimator);
  }

  /**
   * Removes both the click action and the clickable flag, so accessibility services do not offer a
   * click on the ball.
   */
  private static void removeClickAction(AccessibilityNodeInfo nodeInfo) {
    nodeInfo.getActionList().remove(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    nodeInfo.setClickable(false);
  }

  @Override
  protected void dispatchConnectState(int i, String str, String str2) {
    // Nothing is dispatched until the base class has a ballView.
    if (ballView == null) {
      return;
    }
    // State 3 starts breathing and state 2 selects using str. State 0 and every other code
    // unselect, but only when str2 is "headset"; those two branches differ only in their log text.
    if (i == 3) {
      CirculateLog.logInfo("SelfController", getId() + ", onStartBreathingAnim, " + str);
      this.ballView.startBreathing();
    } else if (i == 2) {
      CirculateLog.logInfo("SelfController", getId() + ", onSelected, " + str);
      this.ballView.select(str);
    } else if (i == 0) {
      CirculateLog.logInfo("SelfController", getId() + ", onUnSelected, " + str);
      if ("headset".equals(str2)) {
        this.ballView.unselect(str);
      }
    } else {
      CirculateLog.logInfo("SelfController", getId() + ", onUnSelected else, " + str);
      if ("headset".equals(str2)) {
        this.ballView.unselect(str);
      }
    }
  }

  @Override
  public String getCategory() {
    return "self";
  }

  @Override
  public DeviceListItem getTargetInfo() {
    return this.selfDevice;
  }

  public void setOnBallClickListener(android.view.View.OnClickListener listener) {
    this.ball.setOnClickListener(listener);
  }

  @Override
  public String getTitle() {
    // Chooses the tablet or phone local-name string from the same isTablet check that
    // onCreateContent uses for the icon.
    return MiuiBuildUtil.isTablet ? getOwnerActivityContext().getString(R.string.circulate_local_pad_name) : getOwnerActivityContext().getString(R.string.circulate_local_phone_name);
  }

  @Override
  public boolean isFeatureSupported(int i) {
    // Every feature query returns false, the connect state is always -1 and the device index is
    // always 0 for the local device.
    return false;
  }

  @Override
  public void onCreateContent() {
    super.onCreateContent();

    // Requires rootView() to be available when content is created; the ball is looked up there by
    // the root id.
    this.ball = rootView().findViewById(R.id.root);
    int icon =
        MiuiBuildUtil.isTablet
            ? com.miui.circulate.device.service.R.drawable.circulate_device_ipad
            : com.miui.circulate.device.service.R.drawable.circulate_device_phone;
    int name =
        MiuiBuildUtil.isTablet ? R.string.circulate_local_pad_name : R.string.circulate_local_phone_name;
    // The first argument is the localized tablet or phone label and the second is the device name
    // obtained from WindowUiUtils.
    this.ball.setTitle(getOwnerActivityContext().getString(name), WindowUiUtils.getDeviceName(getOwnerActivityContext()));
    AccessibilityUtils.setNodeInfoCallback(this.ball, info -> SelfController.removeClickAction(info));
    this.ball.setIcon(icon);
  }

  @Override
  public void onDestroyContent() {
    super.onDestroyContent();
  }

  @Override
  public int queryConnectState(int i) {
    return -1;
  }

  @Override
  public int queryDeviceIndex(String str) {
    return 0;
  }

  @Override
  public void bind(Object targetInfo) {
    // The target must be a DeviceListItem, and bindSelfDevice further casts it to DeviceItem, so
    // another list item type fails with a ClassCastException.
    bindSelfDevice((DeviceListItem) targetInfo);
  }

  public void bindSelfDevice(DeviceListItem deviceItem) {
    super.bind(deviceItem);
    this.selfDevice = (DeviceItem) deviceItem;
  }

  public void updateHeadsetCount(List<BluetoothDeviceDesc> list) {
    // Returns before counting when the flag is enabled. Otherwise, for a list of three devices
    // where two report getHeadset() true, the ball shows 2, and an empty list shows 0.
    if (this.headsetState.isEnabled()) {
      return;
    }
    int i = 0;
    for (BluetoothDeviceDesc bluetoothDeviceDesc : list) {
      if (bluetoothDeviceDesc.getHeadset()) {
        i++;
      }
    }
    this.ball.setHeadsetIconNumber(i);
  }
}
