/*
 * Wraps the repository built by AudioShareFactory and passes each interface call straight through
 * to it. The one exception is the sharing-active query, which first checks device support. The
 * listener given to the constructor is registered at once and kept, so release() can later
 * unregister that same listener. Call release() when the manager is no longer needed.
 */
package com.xiaomi.melmeza.audioshare;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xiaomi.melmeza.audioshare.impl.AudioShareFactory;

public class AudioShareManager implements IAudioShareRepository {

    private final IAudioShareRepository mAudioShareInstance;

    private final IAudioShareListener mListener;

    public AudioShareManager(Context context, IAudioShareListener listener) {
        // The factory chooses the concrete repository from the context, and this field is never
        // reassigned afterwards.
        mAudioShareInstance = new AudioShareFactory().createAudioShareRepository(context);
        mListener = listener;
        mAudioShareInstance.registerListener(listener);
    }

    @Override
    public void activateAudioShare(BluetoothDevice bluetoothDevice) {
        mAudioShareInstance.activateAudioShare(bluetoothDevice);
    }

    @Override
    public void deactivateAudioShare(BluetoothDevice bluetoothDevice) {
        mAudioShareInstance.deactivateAudioShare(bluetoothDevice);
    }

    @Override
    public int fetchAudioSharedVolume() {
        return mAudioShareInstance.fetchAudioSharedVolume();
    }

    @Override
    public boolean isAudioSharingActive(String address) {
        // Returns false on unsupported devices without asking the repository about the address.
        return isDeviceSupport() && mAudioShareInstance.isAudioSharingActive(address);
    }

    @Override
    public boolean isDeviceSupport() {
        return mAudioShareInstance.isDeviceSupport();
    }

    @Override
    public void registerListener(IAudioShareListener listener) {
        mAudioShareInstance.registerListener(listener);
    }

    @Override
    public void setAudioSharedVolume(BluetoothDevice device, int volume) {
        mAudioShareInstance.setAudioSharedVolume(device, volume);
    }

    @Override
    public void switchAudioSharing(BluetoothDevice bluetoothDevice) {
        mAudioShareInstance.switchAudioSharing(bluetoothDevice);
    }

    @Override
    public void unregisterListener(IAudioShareListener listener) {
        mAudioShareInstance.unregisterListener(listener);
    }

    /**
     * Removes only the constructor's listener; any listener added through registerListener must be
     * unregistered separately.
     */
    public void release() {
        mAudioShareInstance.unregisterListener(mListener);
    }
}
