/*
 * Implements DeviceManager over a native manager: each query fills an OutPut holder, checks the
 * native status with assertSucc, then returns the data. Setting a listener wraps the caller's
 * callback so events reach it on the registry executor. The native listener is cleared once that
 * callback is collected. Restart and error listeners come from DrariRoContextNotifier.
 */
package com.drariro.kit.device;

import app.drariro.error.DrariRoException;

import com.drariro.base.utils.AsyncProxy;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.Safely;
import com.drariro.kit.DrariRoContextNotifier;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

class DeviceManagerImpl extends DrariRoContextNotifier implements DeviceManager {
    private final DeviceManagerNative nativeManager;
    /**
     * Executor supplied by the registry; wrapped device-state callbacks run on it.
     */
    private final ExecutorService executor;

    DeviceManagerImpl(ExecutorService executor) {
        this.executor = executor;
        nativeManager = new DeviceManagerNative();
    }

    private void releaseListener() {
        nativeManager.setDeviceStateChangeListener(null);
    }

    /**
     * This is the action given to weakBy; it runs when the wrapped user callback is collected and
     * detaches the native listener.
     */
    private void autoReleaseCallback() {
        Logger2.warn("DeviceManagerImpl", "auto release DeviceStateChangeCallback");
        nativeManager.setDeviceStateChangeListener(null);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // When this manager is collected, the native listener is cleared as well, with the call
        // wrapped in Safely.run.
        Safely.run(this::releaseListener);
    }

    @Override
    public void flushDevices() throws DrariRoException {
        int ret = nativeManager.flushDevices();
        DrariRoException.assertSucc(ret, "flush devices fail");
    }

    @Override
    public RemoteDevice getDevice(String networkDeviceId) throws DrariRoException {
        OutPut<RemoteDevice> output = OutPut.create();
        int ret = nativeManager.getDevice(Objects.requireNonNull(networkDeviceId), output);
        DrariRoException.assertSucc(ret, "get device %s fail", networkDeviceId);
        // This may be null; the interface marks the result @Nullable.
        return output.getData();
    }

    @Override
    public RemoteDevice[] getDevices() throws DrariRoException {
        OutPut<RemoteDevice[]> output = OutPut.create();
        int ret = nativeManager.getDevices(output);
        DrariRoException.assertSucc(ret, "get devices fail");

        RemoteDevice[] devices = output.getData();
        // A null array becomes an empty one, so the lookup defaults in DeviceManager can iterate
        // without checking for null.
        if (devices == null) {
            Logger2.warn("DeviceManagerImpl", "get devices return null");
            devices = new RemoteDevice[0];
        }
        return devices;
    }

    @Override
    public String getNetworkDeviceId() {
        return nativeManager.getNetworkDeviceId();
    }

    @Override
    public void setDeviceStateChangeListener(DeviceStateChangeCallback callback) throws DrariRoException {
        DeviceStateChangeCallback jniCallback;
        // A null callback passes null to the native side to remove the listener, which is why the
        // error message below differs.
        if (callback == null) {
            jniCallback = null;
        } else {
            // wrap the callback so it runs on the executor and releases itself when collected
            jniCallback = AsyncProxy.of(DeviceStateChangeCallback.class)
                    .on(executor)
                    .weakBy(callback, this::autoReleaseCallback);
        }

        int ret = nativeManager.setDeviceStateChangeListener(jniCallback);
        if (callback == null) {
            DrariRoException.assertSucc(ret, "remove DeviceStateChangeCallback fail");
        } else {
            DrariRoException.assertSucc(ret, "set DeviceStateChangeCallback fail");
        }
    }
}
