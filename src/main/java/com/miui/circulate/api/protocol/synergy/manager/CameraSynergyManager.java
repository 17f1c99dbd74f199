/*
 * Tracks the cameras that nearby devices share and the local camera's usage, and turns camera
 * controller callbacks into CAMERA-protocol messages for registered listeners. updateHardwareList
 * fetches the camera list on a background task and stores it in nearbyHardwareList. It then
 * answers callbacks parked by the support queries and rebuilds synergyHardwareInfoList, which
 * holds offline flags, along with a Bluetooth MAC to device id map. Connect and close requests
 * look up entries in these lists and drive the remote or local view controllers, while the
 * view-state callbacks record a per-device status in mCameraStatusMap. sendMessage swaps a device
 * id for its MAC key before passing a message on. init must run before registerListener, because
 * registration uses the SDK handle that init assigns.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import circulate.logutil.CirculateLog;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.synergy.SynergyController.HardwareSupportCallback;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.dist.camera.kit.CameraController;
import com.xiaomi.dist.camera.kit.ICameraUsageStateCallback;
import com.xiaomi.dist.camera.kit.ILocalCameraViewController;
import com.xiaomi.dist.camera.kit.ILocalCameraViewStateCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraInfoCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewController;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewStateCallback;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import session.MiuiBuildUtil;
import synergy.SynergyHardwareInfo;
import util2.MisUtils;
import util2.TaskExecutor;
import synergy.SynergyListener;
import synergy.SynergyMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The annotation lists this class as a SynergyManager implementation for ServiceLoader discovery,
 * so it relies on the implicit public no-argument constructor.
 */
@AutoService({SynergyManager.class})
public class CameraSynergyManager extends SynergyManager {
   // These four values match the numbers stored in mCameraStatusMap, although the callbacks below
   // write the literals 0 to 3 instead of these names.
   public static final int CAMERA_STATUS_BEING_USED = 2;
   public static final int CAMERA_STATUS_BUILDING = 3;
   public static final int CAMERA_STATUS_NONE = 0;
   public static final int CAMERA_STATUS_USING = 1;
   final String TAG = "CameraSynergyManager";
   // Written from the usage-state binder callback and read by isCameraUsed on other threads;
   // volatile makes the latest write visible. It starts at 0, so isCameraUsed is false until a
   // callback reports state 1.
   private volatile int mCameraUsageState;
   // Keyed by remote device id. The value is the camera status for that device, and a missing key
   // is read as 0. It is concurrent because binder callbacks write it while public calls read and
   // iterate it.
   private final Map<String, Integer> mCameraStatusMap = new ConcurrentHashMap();
   // Assigned in init and again after binder death; closeCameraSynergy uses it only for devices
   // whose status is 2.
   private ILocalCameraViewController mLocalCameraViewController;
   private final ILocalCameraViewStateCallback mLocalCameraViewStateCallback = new ILocalCameraViewStateCallback.Stub() {
      @Override
      public void onClose(String deviceId, String dhId) {
         CirculateLog.d(TAG, "SynergyController-onClose remoteDeviceId=" + deviceId + ", dhId=" + dhId);
         // Status 0 with message type 0 is the same pair that onDisconnected uses for the remote
         // view.
         mCameraStatusMap.put(deviceId, 0);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = deviceId;
         sendMessage(ProtocolType.CAMERA, 0, message);
      }

      @Override
      public void onError(String remoteDeviceId, String dhId, int errorCode, String errorReason) {
         CirculateLog.d(TAG, "SynergyController-onError remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId + ", reason=" + errorReason);
         // The status is reset just as on close, but listeners get type -1 so they can tell an
         // error from a normal close.
         mCameraStatusMap.put(remoteDeviceId, 0);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         sendMessage(ProtocolType.CAMERA, -1, message);
      }

      @Override
      public void onOpen(String remoteDeviceId, String dhId) {
         CirculateLog.d(TAG, "SynergyController-onOpen remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId);
         // Status 2 is what routes a later closeCameraSynergy to the local controller instead of
         // the remote one.
         mCameraStatusMap.put(remoteDeviceId, 2);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         sendMessage(ProtocolType.CAMERA, 2, message);
      }
   };
   // Guards the contents of nearbyHardwareList; null checks on the field itself happen outside
   // this lock.
   private final Object nearbyHardwareListLock = new Object();
   // Null means no fetch has finished yet, and getSupportHardware parks listeners while it stays
   // null; after any fetch it is a list, possibly empty.
   private List<HardwareInfo> nearbyHardwareList = null;
   // Device found and lost events from the synergy SDK only flip the offline flag of matching
   // entries through updateHardwareOffline; update events are ignored.
   private final MiuiSynergySdk.IRemoteDeviceListener mSelmeLinListener = new MiuiSynergySdk.IRemoteDeviceListener() {
      @Override
      public void onFound(String deviceId) {
         CirculateLog.logInfo(TAG, "mSelmeLinListener onFound：" + CirculateLog.sanitize(deviceId));
         updateHardwareOffline(deviceId, false);
      }

      @Override
      public void onLost(String deviceId) {
         CirculateLog.logInfo(TAG, "mSelmeLinListener onLost：" + CirculateLog.sanitize(deviceId));
         updateHardwareOffline(deviceId, true);
      }

      @Override
      public void onUpdate(String deviceId) {
      }
   };
   // Listeners waiting for the first camera list, keyed by the id passed to the support query; a
   // second query for the same id replaces the earlier listener.
   private final Map<String, HardwareSupportCallback> hardwareListenerMap = new HashMap();
   // Set in init and used by registerListener and unregisterListener, so those must not run before
   // init.
   private MiuiSynergySdk mMiuiSynergySdk;
   private IRemoteCameraViewController mRemoteCameraViewController;
   private final ICameraUsageStateCallback mCameraUsageStateCallback = new ICameraUsageStateCallback.Stub() {
      @Override
      public void onUsageStateChanged(int oldState, int newState) {
         CirculateLog.d(TAG, "SynergyController-onUsageStateChanged oldState=" + oldState + ", newState=" + newState + CameraSynergyManager.this);
         // Stored before any message is sent, so isCameraUsed called from listeners already sees
         // the new state.
         mCameraUsageState = newState;
         SynergyMessage message = new SynergyMessage();
         // Every camera-entry message in this class (types -3 and -4) uses this same fixed id
         // pair.
         message.localDeviceId = "local_device_id";
         message.remoteDeviceId = "camera_id";
         if (newState == 0) {
            // Statuses are wiped only when no device holds status 2, so a camera opened through
            // the local view survives. For example, {A:1, B:0} is cleared, while {A:2} is kept.
            if (mCameraStatusMap.values().stream().allMatch((status) -> status != 2)) {
               mCameraStatusMap.clear();
            }

            sendMessage(ProtocolType.CAMERA, -3, message);
         } else if (newState == 1 && !isCameraListEmpty()) {
            // Type -4 goes out only when the new state is 1 and at least one camera entry is
            // online; type -3 is sent for state 0 whether or not the map was cleared.
            sendMessage(ProtocolType.CAMERA, -4, message);
         }

      }
   };
   // Guards synergyHardwareInfoList and the rebuild of mMacDeviceIdMap, so the MAC lookup in
   // isCameraSynergyDeviceByBtmac never sees the map half rebuilt.
   private final Object hwInfoListLock = new Object();
   // Null until the first createSynergyHardwareInfoList. After that the same list object is
   // cleared and refilled, never replaced.
   private List<SynergyHardwareInfo> synergyHardwareInfoList;
   // Maps a Bluetooth MAC to a device id; for dynamic_data entries the key is the device id
   // itself. It is concurrent because sendMessage iterates it from callback threads.
   private Map<String, String> mMacDeviceIdMap = new ConcurrentHashMap();
   private final IRemoteCameraInfoCallback mRemoteCameraInfoCallback = new IRemoteCameraInfoCallback.Stub() {
      @Override
      public void onCameraInfoChanged() {
         CirculateLog.d(TAG, "SynergyController-onCameraInfoChanged");
         // Any change to the remote camera info triggers a full re-fetch and rebuild, not an
         // incremental update.
         CameraSynergyManager.this.updateHardwareList();
      }
   };
   private final IRemoteCameraViewStateCallback mRemoteCameraViewStateCallback = new IRemoteCameraViewStateCallback.Stub() {
      @Override
      public void onConnected(String remoteDeviceId, String dhId, boolean enableComposing) {
         CirculateLog.d(TAG, "SynergyController-onConnected remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId);
         // A ConcurrentHashMap iterator tolerates the put calls inside the loop without throwing
         // ConcurrentModificationException.
         Iterator iterator = mCameraStatusMap.entrySet().iterator();

         // Only one remote camera may be in use: reset any other device that was using one
         while(iterator.hasNext()) {
            Map.Entry<String, Integer> entry = (Map.Entry)iterator.next();
            int status = entry.getValue();
            // Only status 1 is reset; devices at 2 (local view) or 3 (loading) keep their status.
            if (status == 1) {
               mCameraStatusMap.put(entry.getKey(), 0);
               SynergyMessage message = new SynergyMessage();
               message.remoteDeviceId = entry.getKey();
               sendMessage(ProtocolType.CAMERA, 0, message);
            }
         }

         // This is set after the reset loop, so a device that was already at 1 is first reset to 0
         // with a type-0 message and then set back to 1. For example, {A:1, B:2} with C connecting
         // becomes {A:0, B:2, C:1}.
         mCameraStatusMap.put(remoteDeviceId, 1);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         // Status 1 is stored but message type 2 is sent, the same type onOpen sends for status 2.
         sendMessage(ProtocolType.CAMERA, 2, message);
      }

      @Override
      public void onDisconnected(String remoteDeviceId, String dhId, boolean enableComposing) {
         CirculateLog.d(TAG, "SynergyController-onDisconnected remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId);
         // Same reset as the local onClose: status 0 and message type 0.
         mCameraStatusMap.put(remoteDeviceId, 0);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         sendMessage(ProtocolType.CAMERA, 0, message);
      }

      @Override
      public void onLoading(int connectState, String remoteDeviceId, String dhId, boolean enableComposing) {
         CirculateLog.d(TAG, "SynergyController-onLoading connectState:" + connectState + ", remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId + ", composing=" + enableComposing);
         // Status 3 with message type 1 is the same pair connectCameraSynergy sets just before it
         // calls openCamera.
         mCameraStatusMap.put(remoteDeviceId, 3);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         sendMessage(ProtocolType.CAMERA, 1, message);
      }

      @Override
      public void onError(String remoteDeviceId, String dhId, int errorCode, String errorReason, boolean enableComposing) {
         CirculateLog.d(TAG, "SynergyController-onError remoteDeviceId=" + remoteDeviceId + ", dhId=" + dhId + ", code=" + errorCode + ", reason=" + errorReason);
         // The status is reset before the error code picks the message type, whichever branch
         // runs.
         mCameraStatusMap.put(remoteDeviceId, 0);
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         // -40000 maps to type -6; -20015, -20014 and 5 map to type -5; every other code maps to
         // type -1.
         switch (errorCode) {
            case -40000:
               sendMessage(ProtocolType.CAMERA, -6, message);
               break;
            case -20015:
            case -20014:
            case 5:
               sendMessage(ProtocolType.CAMERA, -5, message);
               break;
            default:
               sendMessage(ProtocolType.CAMERA, -1, message);
         }

      }
   };
   // When the camera service binder dies, this re-fetches both view controllers and re-registers
   // the four view and usage callbacks on the new connection, so status updates keep arriving.
   private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
      @Override
      public void binderDied() {
         CirculateLog.d(TAG, "SynergyController-binderDied");
         CameraController cameraController = CameraController.getInstance(CameraSynergyManager.this.mContext);
         CameraSynergyManager.this.mRemoteCameraViewController = cameraController.getRemoteCameraViewController();
         CameraSynergyManager.this.mLocalCameraViewController = cameraController.getLocalCameraViewController();
         cameraController.addRemoteCameraViewCallback(CameraSynergyManager.this.mRemoteCameraInfoCallback, CameraSynergyManager.this.mRemoteCameraViewStateCallback, CameraSynergyManager.this.mCameraUsageStateCallback);
         cameraController.addLocalCameraViewStateCallback(CameraSynergyManager.this.mLocalCameraViewStateCallback);
      }
   };

   // Runs on the TaskExecutor task started by updateHardwareList. It holds hwInfoListLock for the
   // whole rebuild, including queryRemoteDevices, which can block for up to 10 seconds, so
   // isCameraListEmpty and the other lock users wait that long.
   private void createSynergyHardwareInfoList(@NonNull List<HardwareInfo> hardwareInfos) {
      CirculateLog.d(TAG, "SynergyController-createSynergyHardwareInfoList");
      synchronized(this.hwInfoListLock) {
         // The list is reused in place, so a reference returned earlier by
         // getSynergyHardwareInfoList sees the new contents.
         if (this.synergyHardwareInfoList == null) {
            this.synergyHardwareInfoList = new ArrayList();
         }

         this.synergyHardwareInfoList.clear();
         // The MAC map is rebuilt from scratch; until it is refilled, sendMessage passes device
         // ids through unchanged.
         this.mMacDeviceIdMap.clear();
         // On timeout or failure this is an empty list, which marks every entry offline in
         // isSynergyOffline except types 10 and 18.
         List<RemoteDeviceInfo> devices = this.queryRemoteDevices();
         CirculateLog.d(TAG, "SynergyController-createSynergyHardwareInfoList, devices.size=" + (devices != null ? devices.size() : 0));
         int deviceSize = hardwareInfos.size();

         for(int i = 0; i < deviceSize; ++i) {
            HardwareInfo hardwareInfo = hardwareInfos.get(i);
            CirculateLog.d(TAG, "SynergyController-createSynergyHardwareInfoList, hardwareInfo=" + hardwareInfo);
            if (hardwareInfo != null) {
               SynergyHardwareInfo synergyHardwareInfo = new SynergyHardwareInfo();
               synergyHardwareInfo.setDeviceId(hardwareInfo.getDeviceId());
               synergyHardwareInfo.setDeviceName(hardwareInfo.getDeviceName());
               synergyHardwareInfo.setDeviceType(hardwareInfo.getDeviceType());
               synergyHardwareInfo.setDhId(hardwareInfo.getDhId());
               // The flag is only ever set to true here; otherwise it keeps whatever a new
               // SynergyHardwareInfo starts with.
               if (this.isSynergyOffline(hardwareInfo, devices)) {
                  synergyHardwareInfo.setOffline(true);
               }

               // Applied after the offline check, so type 8 entries get their flag from
               // setCarHardwareInfoState no matter what isSynergyOffline returned.
               this.setCarHardwareInfoState(synergyHardwareInfo);
               this.synergyHardwareInfoList.add(synergyHardwareInfo);
               // Only type 18 entries get a MAC map entry, and only they can trigger the type -4
               // message below.
               if (hardwareInfo.getDeviceType() == 18) {
                  String deviceId;
                  // A dynamic_data entry that has a dhId is keyed by its own device id, so ByBtMac
                  // calls for it take the device id as the key.
                  if (!TextUtils.isEmpty(synergyHardwareInfo.getDhId()) && hardwareInfo.getDhProperty().equals("dynamic_data")) {
                     CirculateLog.d(TAG, "update btmac_device deviceid:" + synergyHardwareInfo.getDeviceId());
                     deviceId = synergyHardwareInfo.getDeviceId();
                     this.mMacDeviceIdMap.put(deviceId, synergyHardwareInfo.getDeviceId());
                  } else {
                     // Other type 18 entries are keyed by the Bluetooth address property from
                     // NetworkingManager. An empty address adds no entry, so ByBtMac calls cannot
                     // reach that device.
                     deviceId = NetworkingManager.getInstance(this.mContext).getStringProperty(synergyHardwareInfo.getDeviceId(), PropertyType.PropBtAddr.toInteger());
                     CirculateLog.d(TAG, "update lyra_device btMac:" + deviceId + ", deviceid:" + synergyHardwareInfo.getDeviceId());
                     if (!TextUtils.isEmpty(deviceId)) {
                        this.mMacDeviceIdMap.put(deviceId, synergyHardwareInfo.getDeviceId());
                     }
                  }

                  // Checked once per type 18 entry, so with the local camera in use, two such
                  // entries send type -4 twice.
                  if (this.isCameraUsed()) {
                     SynergyMessage message = new SynergyMessage();
                     message.localDeviceId = "local_device_id";
                     message.remoteDeviceId = "camera_id";
                     this.sendMessage(ProtocolType.CAMERA, -4, message);
                  }
               }

               CirculateLog.d(TAG, "SynergyController-createSynergyHardwareInfoList, synergyHardwareInfo=" + synergyHardwareInfo);
            }
         }

         // Runs after every rebuild; an empty list or one with every entry offline sends type -3.
         if (this.isCameraListEmpty()) {
            CirculateLog.d(TAG, "CameraList is Empty, send camera_unused");
            SynergyMessage message = new SynergyMessage();
            message.localDeviceId = "local_device_id";
            message.remoteDeviceId = "camera_id";
            this.sendMessage(ProtocolType.CAMERA, -3, message);
         }

      }
   }

   // Always returns false, so isCameraListEmpty always takes the branch that inspects the list.
   private boolean isDebugEnabled() {
      CirculateLog.d(TAG, "isDebugEnabled=" + false);
      return false;
   }

   private boolean isIgnoreDeviceMatch(HardwareInfo hardwareInfo) {
      // Type 1 is ignored only when this device is a phone; type 2 is ignored on every device.
      boolean ipadMatched = UIModeUtils.isPhone(this.mContext) && hardwareInfo.getDeviceType() == 1;
      boolean carMatched = hardwareInfo.getDeviceType() == 2;
      return ipadMatched || carMatched;
   }

   // Checks run in a fixed order: ignored types are offline; types 10 and 18 are online whatever
   // the device list holds; any other entry is online only when devices contains its id. For
   // example, a type 5 entry with id x and devices [x] gives noneMatch false, so the method
   // returns false (online); with null devices it returns true.
   private boolean isSynergyOffline(HardwareInfo hardwareInfo, List<RemoteDeviceInfo> devices) {
      if (this.isIgnoreDeviceMatch(hardwareInfo)) {
         return true;
      } else if (hardwareInfo.getDeviceType() == 10) {
         return false;
      } else if (hardwareInfo.getDeviceType() == 18) {
         return false;
      } else if (devices != null && !devices.stream().noneMatch((info2) -> {
         return TextUtils.equals(info2.getId(), hardwareInfo.getDeviceId());
      })) {
         return false;
      } else {
         return true;
      }
   }

   // Type 8 entries are always offline on a tablet; elsewhere they are online only while
   // MisUtils.isLyraConnected(context, "adv") returns true.
   private void setCarHardwareInfoState(SynergyHardwareInfo hardwareInfo) {
      if (hardwareInfo.getDeviceType() == 8) {
         if (MiuiBuildUtil.isTablet) {
            hardwareInfo.setOffline(true);
         } else {
            hardwareInfo.setOffline(!MisUtils.isLyraConnected(this.mContext, "adv"));
         }
      }

   }

   private void updateHardwareOffline(String deviceId, boolean offline) {
      // Runs asynchronously under hwInfoListLock and does nothing until the first rebuild has
      // created the list.
      TaskExecutor.submit(() -> {
         synchronized(this.hwInfoListLock) {
            if (null != this.synergyHardwareInfoList) {
               // anyMatch is used for its side effect and stops at the first entry with this id,
               // so only that entry is updated.
               this.synergyHardwareInfoList.stream().anyMatch((synergyHardwareInfo) -> {
                  if (TextUtils.equals(deviceId, synergyHardwareInfo.getDeviceId())) {
                     synergyHardwareInfo.setOffline(offline);
                     // Reapplying the type 8 rule keeps found and lost events from overriding it.
                     this.setCarHardwareInfoState(synergyHardwareInfo);
                     return true;
                  } else {
                     return false;
                  }
               });
               if (offline) {
                  // On a loss, type -3 is sent only when every entry is offline. allMatch on an
                  // empty list is true, so an empty list also sends it.
                  if (this.synergyHardwareInfoList.stream().allMatch(SynergyHardwareInfo::isOffline)) {
                     CirculateLog.d(TAG, "SynergyController-updateHardwareOffline hide camera entry");
                     SynergyMessage message = new SynergyMessage();
                     message.localDeviceId = "local_device_id";
                     message.remoteDeviceId = "camera_id";
                     this.sendMessage(ProtocolType.CAMERA, -3, message);
                  }
               } else if (this.isCameraUsed()) {
                  boolean isMatch = this.synergyHardwareInfoList.stream().anyMatch((synergyHardwareInfo) -> {
                     return !synergyHardwareInfo.isOffline();
                  });
                  if (isMatch) {
                     CirculateLog.d(TAG, "SynergyController-updateHardwareOffline show camera entry");
                     SynergyMessage message = new SynergyMessage();
                     message.localDeviceId = "local_device_id";
                     message.remoteDeviceId = "camera_id";
                     this.sendMessage(ProtocolType.CAMERA, -4, message);
                  }
               }
            }

         }
      });
   }

   @Nullable
   @WorkerThread
   private List<RemoteDeviceInfo> queryRemoteDevices() {
      CirculateLog.d(TAG, "queryRemoteDevices");
      // supplyAsync without an executor runs the query on the common ForkJoinPool, and the caller
      // blocks on get.
      CompletableFuture<List<RemoteDeviceInfo>> future = CompletableFuture.supplyAsync(() -> {
         return MiuiSynergySdk.getInstance().queryRemoteDevices(this.mContext, false);
      });

      try {
         // Any failure, including the 10000 ms timeout, returns an empty list, so null comes back
         // only if the SDK itself returns null.
         return (List)future.get(10000L, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
         CirculateLog.e(TAG, "queryRemoteDevices error " + e.getMessage(), e);
         return Collections.emptyList();
      }
   }

   // The branch depends on the stored status; an unknown device counts as 0. Status 1 or 3 closes
   // through the remote controller, status 2 closes through the local controller, and status 0
   // sends nothing and closes nothing.
   public void closeCameraSynergy(String dhId, String remoteDeviceId) {
      Integer cameraStatus = this.mCameraStatusMap.get(remoteDeviceId);
      if (cameraStatus == null) {
         cameraStatus = 0;
      }

      CirculateLog.d(TAG, "SynergyController-closeCameraSynergy, mCameraStatus=" + cameraStatus);

      try {
         SynergyMessage message = new SynergyMessage();
         message.remoteDeviceId = remoteDeviceId;
         if (cameraStatus != 1 && cameraStatus != 3) {
            if (cameraStatus == 2) {
               // For status 2 the map entry is left as is; the local onClose callback resets it to
               // 0 when the close completes.
               this.sendMessage(ProtocolType.CAMERA, 3, message);
               this.mLocalCameraViewController.closeCamera(remoteDeviceId, dhId);
            }
         } else {
            // The whole map is cleared, not just this device, before the remote close.
            this.mCameraStatusMap.clear();
            this.sendMessage(ProtocolType.CAMERA, 3, message);
            this.mRemoteCameraViewController.closeCamera(remoteDeviceId, dhId);
         }
      } catch (RemoteException e) {
         // By this point type 3 has already gone out, and a failed close is only logged.
         CirculateLog.e(TAG, e.getMessage(), e);
      }

   }

   public void closeCameraSynergyByBtMac(String dhId, String remoteBtMac) {
      // The MAC is resolved through the map built during the last rebuild; with no entry, nothing
      // is closed and no message is sent.
      String deviceId = this.mMacDeviceIdMap.get(remoteBtMac);
      if (!TextUtils.isEmpty(deviceId)) {
         this.closeCameraSynergy(dhId, deviceId);
      } else {
         CirculateLog.d(TAG, "closeCameraSynergy:error!!! hasn't can use device");
      }

   }

   public void connectCameraSynergy(String dhId, String remoteDeviceId) {
      CirculateLog.d(TAG, "SynergyController-connectCameraSynergy, remoteDeviceId=" + remoteDeviceId);
      // Every stored status is dropped up front, so only the device being connected will have one
      // afterwards.
      this.mCameraStatusMap.clear();
      SynergyMessage message = new SynergyMessage();
      message.remoteDeviceId = remoteDeviceId;
      // The field is read once outside the lock for the null and empty checks; the search below
      // reads the field again under the lock.
      List<HardwareInfo> hardwareInfos = this.nearbyHardwareList;
      if (hardwareInfos != null && !hardwareInfos.isEmpty()) {
         HardwareInfo cameraInfo = null;
         synchronized(this.nearbyHardwareListLock) {
            Iterator iterator = this.nearbyHardwareList.iterator();

            while(iterator.hasNext()) {
               HardwareInfo hardwareInfo = (HardwareInfo)iterator.next();
               // The loop does not break, so when several entries share this dhId, the last one
               // wins.
               if (hardwareInfo.getDhId().equals(dhId)) {
                  cameraInfo = hardwareInfo;
               }
            }
         }

         if (cameraInfo == null) {
            CirculateLog.d(TAG, "SynergyController-connectCameraSynergy:error!!! hasn't can use device 2");
            this.sendMessage(ProtocolType.CAMERA, -1, message);
            return;
         }

         // Type 1 and status 3 are set before openCamera, so listeners see loading even if the
         // call throws; a RemoteException is only logged and the status stays 3.
         this.sendMessage(ProtocolType.CAMERA, 1, message);
         this.mCameraStatusMap.put(remoteDeviceId, 3);
         CirculateLog.d(TAG, "SynergyController-connectCameraSynergy:start connect！");

         try {
            // The camera is opened with the matched entry's device id; remoteDeviceId serves only
            // as the message id and status key.
            this.mRemoteCameraViewController.openCamera(cameraInfo.getDeviceId(), cameraInfo.getDhId(), null);
         } catch (RemoteException e) {
            CirculateLog.e(TAG, "openCamera error", e);
         }

      } else {
         CirculateLog.d(TAG, "SynergyController-connectCameraSynergy:error!!! hasn't can use device 1");
         this.sendMessage(ProtocolType.CAMERA, -1, message);
      }
   }

   public void connectCameraSynergyByBtMac(String dhId, String remoteBtMac) {
      // Resolves the MAC the same way as closeCameraSynergyByBtMac; an unknown MAC only logs and
      // sends no message.
      String deviceId = this.mMacDeviceIdMap.get(remoteBtMac);
      if (!TextUtils.isEmpty(deviceId)) {
         this.connectCameraSynergy(dhId, deviceId);
      } else {
         CirculateLog.d(TAG, "closeCameraSynergy:error!!! hasn't can use device");
      }

   }

   public void getSupportHardware(CirculateDeviceInfo deviceInfo, HardwareSupportCallback listener) {
      CirculateLog.d(TAG, "SynergyController-getSupportHardware, deviceType" + deviceInfo.devicesType);
      // Before the first fetch the listener is parked, and updateHardwareList answers it later.
      if (this.nearbyHardwareList == null) {
         // Answered later, once updateHardwareList has fetched the camera list
         CirculateLog.d(TAG, "nearbyHardwareList has not init");
         this.hardwareListenerMap.put(deviceInfo.id, listener);
      } else if (this.nearbyHardwareList.isEmpty()) {
         CirculateLog.d(TAG, "remote device cannot use: 1");
         // After a fetch that found no cameras, the answer is immediate and null.
         listener.onResult((String)null);
      } else {
         String dhId = null;
         synchronized(this.nearbyHardwareListLock) {
            Iterator iterator = this.nearbyHardwareList.iterator();

            while(iterator.hasNext()) {
               HardwareInfo hardwareInfo = (HardwareInfo)iterator.next();
               // The first entry whose device id equals the queried id supplies the dhId; with no
               // match, the listener gets null.
               if (hardwareInfo.getDeviceId().equals(deviceInfo.id)) {
                  CirculateLog.d(TAG, "has CAMERAG matched");
                  dhId = hardwareInfo.getDhId();
                  break;
               }
            }
         }

         listener.onResult(dhId);
      }
   }

   // Works like getSupportHardware, but deviceInfo.id is compared with a dynamic_data entry's
   // device id, or with the Bluetooth address of any other entry.
   public void getSupportHardwareByBtMac(CirculateDeviceInfo deviceInfo, HardwareSupportCallback listener) {
      CirculateLog.d(TAG, "getSupportHardwareByBtMac, deviceType" + deviceInfo.devicesType + ",deviceid:" + deviceInfo.id);
      if (this.nearbyHardwareList == null) {
         CirculateLog.d(TAG, "nearbyHardwareList has not init");
         this.hardwareListenerMap.put(deviceInfo.id, listener);
      } else if (this.nearbyHardwareList.isEmpty()) {
         CirculateLog.d(TAG, "remote device cannot use: 1");
         listener.onResult((String)null);
      } else {
         String dhId = null;
         synchronized(this.nearbyHardwareListLock) {
            Iterator iterator = this.nearbyHardwareList.iterator();

            while(iterator.hasNext()) {
               HardwareInfo hardwareInfo = (HardwareInfo)iterator.next();
               String btMac;
               if (hardwareInfo.getDhProperty().equals("dynamic_data")) {
                  if (!TextUtils.equals(deviceInfo.id, hardwareInfo.getDeviceId())) {
                     continue;
                  }

                  CirculateLog.d(TAG, "has wired CAMERAGLASSES matched");
                  dhId = hardwareInfo.getDhId();
                  break;
               }

               // NetworkingManager is queried once per non-dynamic_data entry while
               // nearbyHardwareListLock is held.
               btMac = NetworkingManager.getInstance(this.mContext).getStringProperty(hardwareInfo.getDeviceId(), PropertyType.PropBtAddr.toInteger());
               if (TextUtils.equals(deviceInfo.id, btMac)) {
                  CirculateLog.d(TAG, "has CAMERAGLASSES matched");
                  dhId = hardwareInfo.getDhId();
                  break;
               }
            }
         }

         listener.onResult(dhId);
      }
   }

   public List<SynergyHardwareInfo> getSynergyHardwareInfoList() {
      synchronized(this.hwInfoListLock) {
         // Returns the shared list itself, which may be null before the first rebuild; later
         // rebuilds and offline updates change its contents.
         return this.synergyHardwareInfoList;
      }
   }

   @Override
   public ProtocolType getType() {
      return ProtocolType.CAMERA;
   }

   @Override
   public void init(Context context) {
      // The controllers are taken first because updateHardwareList uses the remote controller on
      // its background task.
      super.init(context);
      this.mMiuiSynergySdk = MiuiSynergySdk.getInstance();
      CameraController cameraController = CameraController.getInstance(context);
      this.mRemoteCameraViewController = cameraController.getRemoteCameraViewController();
      this.mLocalCameraViewController = cameraController.getLocalCameraViewController();
      // The fetch is asynchronous, so support queries made right after init are usually parked
      // until it finishes.
      this.updateHardwareList();
   }

   public boolean isCameraListEmpty() {
      synchronized(this.hwInfoListLock) {
         if (!this.isDebugEnabled()) {
            // True for a null list, an empty list, or one with every entry offline; false only
            // when at least one entry is online.
            if (this.synergyHardwareInfoList != null && !this.synergyHardwareInfoList.isEmpty()) {
               boolean allOffline = this.synergyHardwareInfoList.stream().allMatch(SynergyHardwareInfo::isOffline);
               return allOffline;
            }

            return true;
         }
      }

      return false;
   }

   public int isCameraSynergyDevice(String remoteDeviceId) {
      // Unknown devices report 0, the same value a device gets after a close, disconnect or error.
      Integer status = this.mCameraStatusMap.get(remoteDeviceId);
      if (status == null) {
         status = 0;
      }

      CirculateLog.d(TAG, "SynergyController isCameraSynergyDevice, mCameraStatus=" + status);
      return status;
   }

   public int isCameraSynergyDeviceByBtmac(String remoteBtMac) {
      String deviceId = null;
      // The lock makes this lookup wait for a running rebuild, so it never reads the MAC map
      // between its clear and refill.
      synchronized(this.hwInfoListLock) {
         deviceId = this.mMacDeviceIdMap.get(remoteBtMac);
      }

      if (TextUtils.isEmpty(deviceId)) {
         CirculateLog.d(TAG, "remoteBtMac not match!!!");
         return 0;
      } else {
         return this.isCameraSynergyDevice(deviceId);
      }
   }

   public boolean isCameraUsed() {
      CirculateLog.d(TAG, "SynergyController-isCameraUsed mCameraUsageState=" + this.mCameraUsageState);
      // Only state 1 counts as in use; any other value the usage callback reports counts as not in
      // use.
      return this.mCameraUsageState == 1;
   }

   @Override
   public boolean isSynergy(String deviceId) {
      return super.isSynergy(deviceId);
   }

   public boolean isUsingCameraSynergy() {
      // The flag is an AtomicBoolean because the lambda cannot assign a local variable; only
      // status 1 counts, so a device at 2 opened through the local view does not.
      AtomicBoolean isUsingCamera = new AtomicBoolean(false);
      this.mCameraStatusMap.forEach((s, status) -> {
         if (status == 1) {
            isUsingCamera.set(true);
         }

      });
      return isUsingCamera.get();
   }

   @Override
   public void registerListener(SynergyListener listener) {
      CirculateLog.d(TAG, "registerListener");
      // The base class registers first, then the view and usage callbacks, the binder death
      // watcher and the SDK device listener are attached; unregisterListener removes them in the
      // same groups.
      super.registerListener(listener);
      CameraController cameraController = CameraController.getInstance(this.mContext);
      cameraController.addRemoteCameraViewCallback(this.mRemoteCameraInfoCallback, this.mRemoteCameraViewStateCallback, this.mCameraUsageStateCallback);
      cameraController.addLocalCameraViewStateCallback(this.mLocalCameraViewStateCallback);
      cameraController.addBinderDied(this.mDeathRecipient);
      this.mMiuiSynergySdk.addRemoteDeviceListener(this.mContext, this.mSelmeLinListener);
   }

   @Override
   public void sendMessage(ProtocolType event, int type, SynergyMessage message) {
      CirculateLog.d(TAG, "SynergyController-sendMessage event=" + event + ", type=" + type + ", device=" + message);
      // The id is rewritten in place on the passed message, so the caller's object changes too.
      // For example, with the map {mac1: dev1}, a message for dev1 leaves as mac1; dynamic_data
      // entries map an id to itself, so their messages are unchanged.
      Iterator iterator = this.mMacDeviceIdMap.entrySet().iterator();

      // Devices known by Bluetooth MAC are reported under that MAC instead of their device id
      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = (Map.Entry)iterator.next();
         if (message.remoteDeviceId.equals(entry.getValue())) {
            CirculateLog.d(TAG, "send to btMac:" + entry.getKey() + ", deviceid:" + message.remoteDeviceId);
            message.remoteDeviceId = entry.getKey();
            // Stops at the first entry whose value matches, so one message gets at most one
            // rewrite.
            break;
         }
      }

      super.sendMessage(event, type, message);
   }

   @Override
   public void unregisterListener() {
      CirculateLog.d(TAG, "unregisterListener");
      super.unregisterListener();
      CameraController cameraController = CameraController.getInstance(this.mContext);
      cameraController.removeRemoteCameraViewCallback(this.mRemoteCameraInfoCallback, this.mRemoteCameraViewStateCallback, this.mCameraUsageStateCallback);
      cameraController.removeLocalCameraViewStateCallback(this.mLocalCameraViewStateCallback);
      cameraController.removeBinderDied(this.mDeathRecipient);

      try {
         // Only the SDK removal is wrapped, so an exception there is logged and does not break
         // unregistering.
         this.mMiuiSynergySdk.removeRemoteDeviceListener(this.mContext, this.mSelmeLinListener);
      } catch (Exception e) {
         CirculateLog.logWarning(TAG, "miui sdk unregisterListener exception:" + e);
      }

   }

   public void updateHardwareList() {
      // Every fetch runs on TaskExecutor, so callers never block on the camera service.
      TaskExecutor.submit(() -> {
         try {
            CirculateLog.d(TAG, "getRemoteHardwares");
            List<HardwareInfo> originalHardwareInfos = this.mRemoteCameraViewController.getCameraList();
            CirculateLog.d(TAG, "SynergyController-getRemoteHardwares originalHardwareInfos=" + originalHardwareInfos);
            List<HardwareInfo> hardwareInfos = new ArrayList();
            if (originalHardwareInfos != null && !originalHardwareInfos.isEmpty()) {
               Iterator iterator = originalHardwareInfos.iterator();

               while(iterator.hasNext()) {
                  HardwareInfo hardwareInfo = (HardwareInfo)iterator.next();
                  // Type 2 entries are dropped here, and isIgnoreDeviceMatch would mark them
                  // offline anyway.
                  if (hardwareInfo.getDeviceType() != 2) {
                     CirculateLog.d(TAG, "SynergyController-getRemoteHardwares hardwareInfo=" + hardwareInfo);
                     hardwareInfos.add(hardwareInfo);
                  }
               }
            }

            synchronized(this.nearbyHardwareListLock) {
               if (this.nearbyHardwareList == null) {
                  CirculateLog.logInfo(TAG, "create nearbyHardwareList");
                  this.nearbyHardwareList = new ArrayList();
               }

               // The existing list object is cleared and refilled rather than replaced, and other
               // readers take the same lock.
               this.nearbyHardwareList.clear();
               this.nearbyHardwareList.addAll(hardwareInfos);
            }

            if (hardwareInfos.isEmpty()) {
               CirculateLog.logVerbose(TAG, "updateHardwareList hardwareInfos is null");
               // With no cameras, every parked listener gets null.
               this.hardwareListenerMap.forEach((s, callback) -> {
                  callback.onResult((String)null);
               });
            } else {
               CirculateLog.logInfo(TAG, "updateHardwareList hardwareInfos:" + hardwareInfos);
               Iterator iterator = hardwareInfos.iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  HardwareInfo hardwareInfo = (HardwareInfo)iterator.next();
                  // Every parked listener is called once for each hardware entry, getting the dhId
                  // on a match and null otherwise. For example, with entries A and B and a
                  // listener for A, that listener gets A's dhId and then null.
                  this.hardwareListenerMap.forEach((s, callback) -> {
                     CirculateLog.d(TAG, "updateHardwareList key:" + s + ", hardwareInfo.getDeviceId():" + hardwareInfo.getDeviceId());
                     if (s.equals(hardwareInfo.getDeviceId())) {
                        callback.onResult(hardwareInfo.getDhId());
                     } else {
                        callback.onResult((String)null);
                     }

                  });
               }
            }

            // Parked listeners are dropped only on success; after a RemoteException they get null
            // and stay parked for the next fetch.
            this.hardwareListenerMap.clear();
         } catch (RemoteException e) {
            CirculateLog.e(TAG, "query camera error " + e.getMessage(), e);
            synchronized(this.nearbyHardwareListLock) {
               if (this.nearbyHardwareList == null) {
                  CirculateLog.logInfo(TAG, "create nearbyHardwareList");
                  this.nearbyHardwareList = new ArrayList();
               }

               this.nearbyHardwareList.clear();
            }

            this.hardwareListenerMap.forEach((s, callback) -> {
               callback.onResult((String)null);
            });
         }

         // Runs on both the success and error paths; after an error the list is empty, so the
         // rebuild yields an empty list and sends type -3.
         List<HardwareInfo> nearbyHardwareList = this.nearbyHardwareList;
         if (nearbyHardwareList != null) {
            this.createSynergyHardwareInfoList(nearbyHardwareList);
         }

      });
   }
}
