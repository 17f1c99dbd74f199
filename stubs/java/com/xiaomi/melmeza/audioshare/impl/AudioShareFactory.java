// Stand-in for the vendor audio-share implementation (the vendor Bluetooth stack's multi-A2DP share,
// not served): with no such stack here, the repository reports no support, shares nothing
// and so never calls a listener.
package com.xiaomi.melmeza.audioshare.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xiaomi.melmeza.audioshare.IAudioShareFactory;
import com.xiaomi.melmeza.audioshare.IAudioShareRepository;

public class AudioShareFactory implements IAudioShareFactory {

    @Override
    public IAudioShareRepository createAudioShareRepository(Context context) {
        return new IAudioShareRepository() {
            @Override
            public void activateAudioShare(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void deactivateAudioShare(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public int fetchAudioSharedVolume() {
                return 0;
            }

            @Override
            public boolean isAudioSharingActive(String address) {
                return false;
            }

            @Override
            public boolean isDeviceSupport() {
                return false;
            }

            @Override
            public void registerListener(IAudioShareListener listener) {
            }

            @Override
            public void setAudioSharedVolume(BluetoothDevice audioShareDevice, int volume) {
            }

            @Override
            public void switchAudioSharing(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void unregisterListener(IAudioShareListener listener) {
            }
        };
    }
}
