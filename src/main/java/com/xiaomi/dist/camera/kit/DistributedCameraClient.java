package com.xiaomi.dist.camera.kit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.kit.ClientManager;
import com.xiaomi.dist.hardware.kit.DistributedHardwareClient;
import com.xiaomi.dist.hardware.kit.HardwareStateChangeListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * An implementation of {@link DistributedHardwareClient}
 */
@SuppressWarnings("unused")
public final class DistributedCameraClient implements DistributedHardwareClient {
    private static final String TAG = "DistributedCameraClient";

    /**
     * client manager instance
     */
    public final ClientManager clientManager;

    /**
     * internal Distributed Hardware-Client object
     */
    public final DistributedHardwareClient distributedClient;

    /**
     * listener registered with the client manager
     */
    public final CameraHardwareStateChangeListener hardwareStateListener;

    /**
     * Logs each callback, then forwards it. The wrapped listener is called without a null check,
     * so it must not be null.
     */
    public static class AssociationListenerImpl implements AssociationListener {
        public AssociationListener listener;

        public AssociationListenerImpl(@NonNull AssociationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Log.d(TAG, "onError code " + errorCode + ", message:" + errorMessage);
            listener.onError(errorCode, errorMessage);
        }

        @Override
        public <T> void onSuccess(T result) {
            Log.d(TAG, "onSuccess " + result);
            listener.onSuccess(result);
        }
    }

    /**
     * Used only by the two disassociate overloads. It logs and forwards exactly like
     * AssociationListenerImpl.
     */
    public static class DisassociationListenerImpl implements AssociationListener {
        public AssociationListener listener;

        public DisassociationListenerImpl(@NonNull AssociationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Log.d(TAG, "onError code " + errorCode + ", message:" + errorMessage);
            listener.onError(errorCode, errorMessage);
        }

        @Override
        public <T> void onSuccess(T result) {
            Log.d(TAG, "onSuccess " + result);
            listener.onSuccess(result);
        }
    }

    /**
     * Wrapper that forwards the callbacks to an optional {@link HardwareStateChangeListener}.
     */
    public static class CameraHardwareStateChangeListener implements HardwareStateChangeListener {
        /**
         * When null, every callback is dropped. The field is public and mutable, so a listener can
         * be attached later while the manager keeps the same wrapper instance.
         */
        @Nullable
        public HardwareStateChangeListener listener;

        public CameraHardwareStateChangeListener(@Nullable HardwareStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAssociationInfoChange(@NonNull AssociationInfo associationInfo) {
            if (listener != null) {
                listener.onAssociationInfoChange(associationInfo);
            }
        }

        @Override
        public void onHardwareInfoChange(@NonNull HardwareInfo hardwareInfo, int stateType) {
            if (listener != null) {
                listener.onHardwareInfoChange(hardwareInfo, stateType);
            }
        }

        @Override
        public void onHardwareOffline(@NonNull HardwareInfo hardwareInfo) {
            if (listener != null) {
                listener.onHardwareOffline(hardwareInfo);
            }
        }

        @Override
        public void onHardwareOnline(@NonNull HardwareInfo hardwareInfo) {
            if (listener != null) {
                listener.onHardwareOnline(hardwareInfo);
            }
        }
    }

    /**
     * Construct a new DistributedCameraClient object.
     *
     * @param context  context to initialize client manager
     * @param listener registered callback object
     */
    public DistributedCameraClient(@NonNull Context context, @Nullable HardwareStateChangeListener listener) {
        // Fails fast on a null context, before anything is acquired.
        Objects.requireNonNull(context);
        // A wrapper is created even for a null listener, so the manager always receives a non-null
        // listener. This same instance must be passed again on release.
        hardwareStateListener = new CameraHardwareStateChangeListener(listener);
        clientManager = ClientManager.getInstance(context);
        distributedClient = clientManager.acquireDistributedHardwareClient(DHType.CAMERA, hardwareStateListener);
    }

    public DistributedCameraClient(@NonNull Context context) {
        this(context, null);
    }

    /**
     * associate with the given camera
     *
     * @param localHardwareInfo hardware info of the camera
     * @param associationListener association callback
     */
    @Override
    public void associate(@NonNull HardwareInfo localHardwareInfo, @NonNull AssociationListener associationListener,
        int associationType) {
        // Wrapped only to log the result before forwarding it.
        distributedClient.associate(localHardwareInfo, new AssociationListenerImpl(associationListener),
            associationType);
    }

    /**
     * reassociate a previous association
     *
     * @param associationInfo previous association information
     * @param associationListener association callback
     */
    @Override
    public void reassociate(@NonNull AssociationInfo associationInfo,
        @NonNull AssociationListener associationListener, int associationType) {
        // The listener is passed through unwrapped, so reassociate results are not logged here.
        distributedClient.reassociate(associationInfo, associationListener, associationType);
    }

    /**
     * disassociate from the given camera
     *
     * @param localHardwareInfo hardware info of the camera
     * @param associationListener callback object when disassociate succeed
     */
    @Override
    public void disassociate(@NonNull HardwareInfo localHardwareInfo, @NonNull AssociationListener associationListener) {
        distributedClient.disassociate(localHardwareInfo, new DisassociationListenerImpl(associationListener));
    }

    /**
     * disassociate by association info
     *
     * @param associationInfo association information
     * @param associationListener callback when disassociated
     */
    @Override
    public void disassociate(@NonNull AssociationInfo associationInfo,
        @NonNull AssociationListener associationListener) {
        distributedClient.disassociate(associationInfo, new DisassociationListenerImpl(associationListener));
    }

    /**
     * get local hardware information list
     *
     * @return HardwareInfo list
     */
    @Override
    public Future<List<HardwareInfo>> getLocalHardwares() {
        return distributedClient.getLocalHardwares();
    }

    /**
     * get association information list
     *
     * @return AssociationInfo list
     */
    @NonNull
    @Override
    public Future<List<AssociationInfo>> getAssociations() {
        return distributedClient.getAssociations();
    }

    /**
     * get remote hardware information list
     *
     * @return HardwareInfo list
     */
    @NonNull
    @Override
    public Future<List<HardwareInfo>> getRemoteHardwares() {
        return distributedClient.getRemoteHardwares();
    }

    /**
     * wrapper method to add a hardware
     *
     * @param hardwareInfo common information of a camera.
     * @param callback     N/A
     */
    @Override
    public void addHardware(HardwareInfo hardwareInfo, @Nullable HardwareAddRemoveListener callback) {
        // A null callback is passed through as is.
        distributedClient.addHardware(hardwareInfo, callback);
    }

    /**
     * wrapper method to remove a hardware
     *
     * @param hardwareInfo common information of a camera.
     * @param callback     N/A
     */
    @Override
    public void removeHardware(HardwareInfo hardwareInfo, @Nullable HardwareAddRemoveListener callback) {
        distributedClient.removeHardware(hardwareInfo, callback);
    }

    @Override
    @NonNull
    public Future<Boolean> checkPermission(@NonNull AssociationInfo associationInfo) {
        return distributedClient.checkPermission(associationInfo);
    }
}
