/*
 * Receives hardware metadata packets from remote devices and applies each hardware entry in a
 * packet separately. Set-default and update-default requests are either answered at once, passed
 * to the permission flow, or answered and recorded as a new association. Replies and reset packets
 * record the status the remote reported and forward the change to the resource manager's listener.
 * Every action branch runs while holding this object's monitor, so two packets handled on
 * different threads cannot interleave their store updates within a branch. A second entry point
 * supplies the local hardware list to remote callers, after waiting for a local scan to finish.
 */
package app.resource2;

import hardware.metadata.MetaDataStore;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.communicate.CommunicateManager;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.service.DistributeHardwareImpl;

import config.gate.ConfigGate;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import hardware.local.LocalHardwareManager;

import permission.PermissionCallback;

import hardware.command.CommandResultMapper;

import hardware.control.HardwareController;

/**
 * Handles incoming metadata packets from any remote device and
 * route them to the correct local service behavior.
 */
public final class RemoteHardwareCallback implements CommunicateManager.PacketCallback {
    private static final String TAG = "CommunicateCallbackImpl";

    /**
     * Association store that every branch reads and writes. It is queried by hardware id and
     * remote device id, and written through updateHardwareStatus and cancelAssociation.
     */
    public final MetaDataStore repository;
    /**
     * One instance, created in the constructor, is passed to every sendAction call made from this
     * callback. Any permission results for both action types go through this same object.
     */
    public final PermissionCallback permissionCallback;

    public RemoteHardwareCallback(MetaDataStore repository) {
        this.repository = repository;
        permissionCallback = new PermissionCallback();
    }

    /**
     * Converts each protobuf hardware entry into a HardwareInfo and dispatches on the packet's
     * action type. Inside the switch, break only leaves the switch, so the loop always goes on to
     * the next entry. An entry that only logs still lets the others in the same packet be
     * processed.
     */
    public void onRemoteSendData(String fromDeviceId, HardwareMetaData.Packet packet) {
        HardwareMetaData.ActionType actionType = packet.getActionType();
        Log.i(TAG, "onRemoteSendData fromDeviceId=" + fromDeviceId + ", actionType=" + actionType
            + ", dhsVersion=" + packet.getDHSVersion() + ", command result:" + packet.getCommandResult()
            + ", fromDeviceType:" + packet.getFromDeviceType() + ", action mode:" + packet.getActionMode());
        // Not used for the decision. It is passed unchanged to sendAction and
        // processOldAssociation in the two request branches.
        int actionMode = packet.getActionMode();
        final List<HardwareMetaData.HardwareInfo> hardwareInfoList = packet.getHardwareInfoList();
        // A packet with no hardware entries is dropped after a warning, and no reply is sent to
        // the sender.
        if (hardwareInfoList.isEmpty()) {
            Log.w(TAG, "onRemoteSendData error, null hardwareInfo");
            return;
        }
        for (HardwareMetaData.HardwareInfo info : hardwareInfoList) {
            HardwareInfo hardwareInfo;
            try {
                // DHType.valueOf throws IllegalArgumentException when the type string matches no
                // enum constant. That entry is then skipped, and the rest of the packet is still
                // handled.
                hardwareInfo = new HardwareInfo.Builder().setDhId(info.getDhId()).setDhOwner(info.getDhOwner())
                    .setDhType(DHType.valueOf(info.getDhType())).setDhProperty(info.getDhProperty()).setDhAttr(info.getDhAttr())
                    .setDeviceType(info.getDeviceType()).setDeviceName(info.getDeviceName()).setDeviceId(info.getDeviceId()).build();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "onRemoteSendData skip hardwareInfo, unknown dhType=" + info.getDhType());
                continue;
            }
            switch (actionType) {
                case UPDATEDEFAULT:
                    synchronized (this) {
                        // If the sender is not permitted for this hardware type, its association
                        // is cancelled before the lookup below. The request is still processed
                        // after that.
                        if (!HardwareController.getInstance().checkPermission(fromDeviceId, hardwareInfo.getDhType())) {
                            repository.cancelAssociation(hardwareInfo.getDeviceId(), fromDeviceId, hardwareInfo.getDhId());
                        }
                        // An existing association between this hardware and the sender means the
                        // request is already satisfied. In that case it is answered as successful
                        // without touching the store.
                        List<AssociationInfo> associationInfoList = repository.getAssociationsByHardwareAndRemoteId(hardwareInfo.getDhId(), fromDeviceId);
                        if (associationInfoList != null && !associationInfoList.isEmpty()) {
                            ResourceManager2.getInstance().replyUpdateDefaultSuccessful(hardwareInfo, fromDeviceId);
                            break;
                        }
                        // Associations held by other devices are read before any change is made.
                        // They are then handed to sendAction or processOldAssociation, which
                        // receive the state as it was before this request.
                        List<AssociationInfo> existingAssociationInfoList = ResourceManager2.getInstance().getAssociationsByHardwareId(hardwareInfo.getDhId());
                        // If the hardware is not in the resource manager's map, nothing is sent
                        // back for this entry.
                        if (ResourceManager2.getInstance().containsHardware(hardwareInfo)) {
                            Log.w(TAG, "local device exists in map");
                            // With permission requests enabled for this type, the decision is left
                            // to sendAction and the shared permissionCallback. When sendAction
                            // returns false, the hardware type's observers are notified instead of
                            // a reply being sent.
                            if (HardwareController.getInstance().isPermissionRequestEnabled(hardwareInfo.getDhType())) {
                                if (!HardwareController.getInstance().sendAction(existingAssociationInfoList, hardwareInfo, fromDeviceId,
                                    packet.getFromDeviceType(), actionMode, HardwareMetaData.ActionType.UPDATEDEFAULT, permissionCallback)) {
                                    Log.e(TAG, "requestPermission failed");
                                    HardwareController.getInstance().notifyAfterAssociate(hardwareInfo.getDhType(), hardwareInfo,
                                        packet.getFromDeviceType());
                                }
                            } else {
                                // The old associations are processed and the new one recorded only
                                // when the success reply goes out. If the reply fails, observers
                                // are notified through notifyAfterAssociate instead.
                                if (ResourceManager2.getInstance().replyUpdateDefaultSuccessful(hardwareInfo, fromDeviceId)) {
                                    ResourceManager2.getInstance().processOldAssociation(existingAssociationInfoList, hardwareInfo,
                                        fromDeviceId, packet.getFromDeviceType(), actionMode);
                                    // Records the association under the hardware's own device id
                                    // and type with the trailing flags 1 and 0. The reply branches
                                    // below use 1 and 1 on success instead.
                                    repository.updateHardwareStatus(hardwareInfo.getDeviceId(), hardwareInfo.getDeviceType(), fromDeviceId,
                                        packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 1, 0);
                                    // The listener must be a
                                    // DistributeHardwareImpl.ResourceListenerImpl, or the cast
                                    // throws ClassCastException. A null listener skips the
                                    // notification, but the store update above has already
                                    // happened.
                                    if (ResourceManager2.getInstance().listener != null) {
                                        AssociationInfo associationInfo = new AssociationInfo.Builder()
                                            .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                                            .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                                            .setRemoteDeviceId(fromDeviceId).setRemoteDeviceType(packet.getFromDeviceType())
                                            .setStatus(1).setHardwareInfo(hardwareInfo).build();
                                        ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onAssociationChanged(associationInfo);
                                    }
                                } else {
                                    HardwareController.getInstance().notifyAfterAssociate(hardwareInfo.getDhType(), hardwareInfo,
                                        packet.getFromDeviceType());
                                }
                            }
                        }
                        break;
                    }
                // Mirrors UPDATEDEFAULT with set-default replies. It differs in having no upfront
                // permission check or cancel, and in the configuration gate below.
                case SETDEFAULT:
                    synchronized (this) {
                        // While the gate is enabled, every set-default request gets a DEFAULTSET
                        // command result with code 11. No association is looked up or created.
                        if (ConfigGate.INSTANCE.isEnabled()) {
                            ResourceManager2.getInstance().replyCommandResult(hardwareInfo, fromDeviceId, HardwareMetaData.ActionType.DEFAULTSET,
                                11);
                        } else {
                            List<AssociationInfo> associationInfoList = repository.getAssociationsByHardwareAndRemoteId(hardwareInfo.getDhId(), fromDeviceId);
                            if (associationInfoList != null && !associationInfoList.isEmpty()) {
                                // This break sits inside the else block but still leaves the
                                // switch. The break at the end of the case is then not reached.
                                ResourceManager2.getInstance().replySetDefaultSuccessful(hardwareInfo, fromDeviceId);
                                break;
                            }
                            List<AssociationInfo> existingAssociationInfoList = ResourceManager2.getInstance().getAssociationsByHardwareId(hardwareInfo.getDhId());
                            if (ResourceManager2.getInstance().containsHardware(hardwareInfo)) {
                                Log.w(TAG, "local device exists in map");
                                if (HardwareController.getInstance().isPermissionRequestEnabled(hardwareInfo.getDhType())) {
                                    if (!HardwareController.getInstance().sendAction(existingAssociationInfoList, hardwareInfo, fromDeviceId,
                                        packet.getFromDeviceType(), actionMode, HardwareMetaData.ActionType.SETDEFAULT, permissionCallback)) {
                                        Log.e(TAG, "requestPermission failed");
                                        HardwareController.getInstance().notifyAfterAssociate(hardwareInfo.getDhType(), hardwareInfo,
                                            packet.getFromDeviceType());
                                    }
                                } else {
                                    if (ResourceManager2.getInstance().replySetDefaultSuccessful(hardwareInfo, fromDeviceId)) {
                                        ResourceManager2.getInstance().processOldAssociation(existingAssociationInfoList, hardwareInfo,
                                            fromDeviceId, packet.getFromDeviceType(), actionMode);
                                        repository.updateHardwareStatus(hardwareInfo.getDeviceId(), hardwareInfo.getDeviceType(), fromDeviceId,
                                            packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 1, 0);
                                        if (ResourceManager2.getInstance().listener != null) {
                                            AssociationInfo associationInfo = new AssociationInfo.Builder()
                                                .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                                                .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                                                .setRemoteDeviceId(fromDeviceId).setRemoteDeviceType(packet.getFromDeviceType())
                                                .setStatus(1).setHardwareInfo(hardwareInfo).build();
                                            ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onAssociationChanged(associationInfo);
                                        }
                                    } else {
                                        HardwareController.getInstance().notifyAfterAssociate(hardwareInfo.getDhType(), hardwareInfo,
                                            packet.getFromDeviceType());
                                    }
                                }
                            }
                        }
                        break;
                    }
                // Replies to this device's own set or update requests share one handler. The
                // reported command result decides the stored status.
                case DEFAULTSET:
                case DEFAULTUPDATED:
                    synchronized (this) {
                        HardwareMetaData.CommandResult result = packet.getCommandResult();
                        // Only SUCCESSFUL stores the flags 1 and 1. Any other result, including
                        // unknown ones, stores 0 and 0.
                        if (result == HardwareMetaData.CommandResult.SUCCESSFUL) {
                            repository.updateHardwareStatus(DeviceManager.getInstance().getLocalDeviceId(), DeviceManager.getInstance().getLocalDeviceType(),
                                fromDeviceId, packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 1, 1);
                        } else {
                            repository.updateHardwareStatus(DeviceManager.getInstance().getLocalDeviceId(), DeviceManager.getInstance().getLocalDeviceType(),
                                fromDeviceId, packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 0, 0);
                        }
                        if (ResourceManager2.getInstance().listener != null) {
                            // The local device lookup only gates the onDefaultSetResult callback.
                            // The association-changed event below is still sent when the lookup is
                            // empty.
                            Optional<DeviceInfo> deviceInfoOptional = ResourceManager2.getInstance().getLocalDeviceInfo(hardwareInfo.getDeviceId(), hardwareInfo.getDhType());
                            if (deviceInfoOptional.isPresent()) {
                                ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onDefaultSetResult(hardwareInfo,
                                    CommandResultMapper.toResultCode(packet.getCommandResult()));
                            } else {
                                Log.e(TAG, "onHandleDefaultSetAndDefaultUpdated(), getDeviceInfo return null.");
                            }
                            // Re-reads the command result rather than using result, and gives the
                            // same outcome. Only success produces a status-1 association event.
                            if (packet.getCommandResult() == HardwareMetaData.CommandResult.SUCCESSFUL) {
                                AssociationInfo associationInfo = new AssociationInfo.Builder().setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                                    .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType()).setRemoteDeviceId(fromDeviceId)
                                    .setRemoteDeviceType(packet.getFromDeviceType()).setStatus(1).setHardwareInfo(hardwareInfo).build();
                                ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onAssociationChanged(associationInfo);
                            }
                        }
                        break;
                    }
                // The sender asks this device to drop its default. Observers hear about it before
                // the status is cleared, so they see the state before the disassociation.
                case RESETDEFAULT:
                    synchronized (this) {
                        HardwareController.getInstance().notifyBeforeDisassociate(hardwareInfo.getDhType(), hardwareInfo);
                        HardwareController.getInstance().notifyDeviceInfo(fromDeviceId, hardwareInfo);
                        // Associations are read before updateHardwareStatus clears the status. The
                        // listener event below can then use the local and remote ids of the
                        // association that is being removed.
                        List<AssociationInfo> associationInfoList = repository.getAssociationsByHardwareAndRemoteId(hardwareInfo.getDhId(), fromDeviceId);
                        repository.updateHardwareStatus(DeviceManager.getInstance().getLocalDeviceId(), DeviceManager.getInstance().getLocalDeviceType(),
                            fromDeviceId, packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 0, 0);
                        // The reset reply is sent whether or not any association existed for this
                        // hardware and sender.
                        ResourceManager2.getInstance().replyResetDefaultHardwareInfo(hardwareInfo, fromDeviceId);
                        // The event is sent only when a listener exists and at least one
                        // association was found. If several were found, only the first supplies
                        // the ids.
                        if (ResourceManager2.getInstance().listener != null && associationInfoList != null && !associationInfoList.isEmpty()) {
                            Optional<DeviceInfo> deviceInfoOptional = ResourceManager2.getInstance().getLocalDeviceInfo(hardwareInfo.getDeviceId(), hardwareInfo.getDhType());
                            if (deviceInfoOptional.isPresent()) {
                                // Presence of the device info only selects which log line is
                                // written. The association event is sent either way.
                                Log.d("DistributeHardwareImpl", "onHardwareResetDefault producer side");
                            } else {
                                Log.e(TAG, "onHandleResetDefault(), getDeviceInfo return null.");
                            }
                            AssociationInfo associationInfo = new AssociationInfo.Builder().setLocalDeviceId(associationInfoList.get(0).getLocalDeviceId())
                                .setLocalDeviceType(associationInfoList.get(0).getLocalDeviceType()).setRemoteDeviceId(fromDeviceId)
                                .setRemoteDeviceType(associationInfoList.get(0).getRemoteDeviceType()).setStatus(0).setHardwareInfo(hardwareInfo)
                                .build();
                            ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onAssociationChanged(associationInfo);
                        }
                        break;
                    }
                // Reply to this device's own reset request. The status is cleared no matter what
                // command result the remote reported.
                case DEFAULTRESET:
                    synchronized (this) {
                        List<AssociationInfo> associationInfoList = repository.getAssociationsByHardwareAndRemoteId(hardwareInfo.getDhId(), fromDeviceId);
                        repository.updateHardwareStatus(DeviceManager.getInstance().getLocalDeviceId(), DeviceManager.getInstance().getLocalDeviceType(),
                            fromDeviceId, packet.getFromDeviceType(), hardwareInfo.getDhId(), hardwareInfo.getDeviceId(), 0, 0);
                        if (ResourceManager2.getInstance().listener != null) {
                            Log.w(TAG, "mHardwareStateChangeListener");
                            Optional<DeviceInfo> deviceInfoOptional = ResourceManager2.getInstance().getLocalDeviceInfo(hardwareInfo.getDeviceId(), hardwareInfo.getDhType());
                            if (deviceInfoOptional.isPresent()) {
                                ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onDefaultResetResult(hardwareInfo,
                                    CommandResultMapper.toResultCode(packet.getCommandResult()));
                            } else {
                                Log.e(TAG, "onHandleDefaultReset(), getDeviceInfo return null.");
                            }
                            // The status-0 event is built only when an association existed before
                            // the clear. Its ids come from the first match.
                            if (associationInfoList != null && !associationInfoList.isEmpty()) {
                                AssociationInfo associationInfo = new AssociationInfo.Builder().setLocalDeviceId(associationInfoList.get(0).getLocalDeviceId())
                                    .setLocalDeviceType(associationInfoList.get(0).getLocalDeviceType()).setRemoteDeviceId(fromDeviceId)
                                    .setRemoteDeviceType(associationInfoList.get(0).getRemoteDeviceType()).setStatus(0).setHardwareInfo(hardwareInfo)
                                    .build();
                                ((DistributeHardwareImpl.ResourceListenerImpl)ResourceManager2.getInstance().listener).onAssociationChanged(associationInfo);
                            }
                        }
                        break;
                    }
                // Action types with no case here, such as request types this handler does not
                // serve, are logged once per hardware entry and ignored.
                default:
                    Log.w(TAG, "unknown action type = " + actionType);
                    break;
            }

        }
    }

    /**
     * Returns the local device's hardware list, first waiting up to 15 seconds
     * for the local hardware scan to finish.
     */
    public List<HardwareInfo> requestRemoteHardware() {
        // The wait runs on the common ForkJoinPool through supplyAsync, while this thread blocks
        // on the future with its own 15-second limit.
        CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(RemoteHardwareCallback::waitScanFinished);
        try {
            // A timeout, an interrupt or an exception from the scan is only logged. The method
            // still goes on to return whatever hardware is known.
            boolean scanFinished = future.get(15000L, TimeUnit.MILLISECONDS);
            Log.i(TAG, "onRemoteRequestData:scanFinish=%b", scanFinished);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            Log.e(TAG, "future-get:exception", e);
        }

        // DHType.ALL asks for the local device record covering every hardware type. Its hardware
        // list is returned as-is.
        Optional<DeviceInfo> deviceInfoOptional = ResourceManager2.getInstance().getLocalDeviceInfo(DeviceManager.getInstance().getLocalDeviceId(), DHType.ALL);
        if (deviceInfoOptional.isPresent()) {
            return deviceInfoOptional.get().getHardwareList();
        }
        // The result is an empty list, never null, when the local device has no record.
        return Collections.emptyList();
    }

    /**
     * Starts a local scan and waits up to 15 seconds for the manager's scanDone flag. It returns
     * that flag, or false if interrupted.
     */
    public static Boolean waitScanFinished() {
        LocalHardwareManager manager = LocalHardwareManager.getInstance();
        manager.startScan();
        try {
            // The flag is checked while holding manager.lock. A completion that sets the flag and
            // notifies under the same lock therefore cannot slip in between the check and the
            // wait.
            synchronized (manager.lock) {
                if (!manager.scanDone.get()) {
                    // The wait is not in a loop. After a timeout or an early wake-up, the method
                    // simply reports the current flag value.
                    manager.lock.wait(15000L);
                }
            }
            android.util.Log.d("LocalHardwareManager", "waitScanFinished-complete");
        } catch (InterruptedException ie) {
            android.util.Log.e("LocalHardwareManager", "waitScanFinished-InterruptedException", ie);
            // The interrupt is reported as an unfinished scan. The caller then still returns
            // whatever hardware list is available.
            return false;
        }
        // The flag is read again after waking. A scan that finishes just after the timeout gives
        // true, and one still running gives false.
        return manager.scanDone.get();
    }

}
