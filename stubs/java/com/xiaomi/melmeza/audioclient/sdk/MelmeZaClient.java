// Stand-in for the vendor audio-cast client SDK's MelmeZaClient: the client of the audio-cast
// service; no service in this app hands out that binder. Written from its callers (so far the
// IMelmeZaClient members the headset's MelmeZaDelegate and the circulate audio service call). With
// no service to bind, init reports onInitError later on the main looper, the device lists stay
// empty, there is no local media info and requests return -1.
package com.xiaomi.melmeza.audioclient.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.ArrayList;
import java.util.List;

public class MelmeZaClient {
    private static final String TAG = "MelmeZaClient";

    public MelmeZaClient(Context context) {
    }

    public boolean initAsync(MelmeZaClientCallback melmeZaClientCallback, String service, String targetService) {
        Log.w(TAG, "initAsync: audio-cast service not available");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                melmeZaClientCallback.onInitError();
            } catch (RemoteException e) {
                Log.e(TAG, "onInitError", e);
            }
        });
        return false;
    }

    public boolean isInited() {
        return false;
    }

    public void unInit() {
    }

    public List<MiPlayDevice> getDevices() {
        return new ArrayList<>();
    }

    public int sendHeadSetData(String[] deviceIds, byte[] data) {
        return -1;
    }

    public void startDiscoveryWithCaller(int tag, int callerTag) {
    }

    public void stopDiscovery() {
    }

    public void startDiscovery(int tag) {
    }

    public int getApiVersion() {
        return -1;
    }

    public List<MiPlayDeviceControlCenter> getDeviceList() {
        return new ArrayList<>();
    }

    public List<MiPlayDeviceControlCenter> getStereoDevices(String groupId) {
        return new ArrayList<>();
    }

    public MediaMetaData getLocalMediaInfo() {
        return null;
    }

    public int sendCustomProtocol(String[] deviceIds, byte[] data) {
        return -1;
    }

    public int Play(String[] deviceIds, boolean loop, String url, int type) {
        return -1;
    }

    public int Pause(String[] deviceIds) {
        return -1;
    }

    public int pause2(String[] deviceIds, int mode) {
        return -1;
    }

    public int Resume(String[] deviceIds) {
        return -1;
    }

    public int resume2(String[] deviceIds, int mode) {
        return -1;
    }

    public int stop(String[] deviceIds) {
        return -1;
    }

    public int onPrev(String[] deviceIds) {
        return -1;
    }

    public int prev2(String[] deviceIds, int mode) {
        return -1;
    }

    public int onNext(String[] deviceIds) {
        return -1;
    }

    public int next2(String[] deviceIds, int mode) {
        return -1;
    }

    public int seek(String[] deviceIds, long position) {
        return -1;
    }

    public int seek2(String[] deviceIds, long position, int mode) {
        return -1;
    }

    public int speakerRandomPlay(String[] deviceIds) {
        return -1;
    }

    public int getMediaInfo(String[] deviceIds) {
        return -1;
    }

    public int getMediaInfo2(String[] deviceIds, int mode) {
        return -1;
    }

    public int getPosition(String[] deviceIds) {
        return -1;
    }

    public int getPosition2(String[] deviceIds, int mode) {
        return -1;
    }

    public int getPlayState(String[] deviceIds) {
        return -1;
    }

    public int getPlayState2(String[] deviceIds, int mode) {
        return -1;
    }

    public int getVolume(String[] deviceIds) {
        return -1;
    }

    public int setVolume(String[] deviceIds, int volume) {
        return -1;
    }

    public int getMirrorMode(String[] deviceIds) {
        return -1;
    }

    public int onRefreshDeviceInfo() {
        return -1;
    }

    public int enterSmartHubUI(int mode) {
        return -1;
    }

    public int quitSmartHubUI(int mode) {
        return -1;
    }

    public int localAlonePlayCapacity(String deviceId, int uid) {
        return -1;
    }

    public int localCanAlonePlayCtrl(String deviceId, int playCtrl) {
        return -1;
    }

    public boolean initAsync(MelmeZaClientCallback melmeZaClientCallback, String packageName) {
        return initAsync(melmeZaClientCallback, packageName, null);
    }

    public int onTimelineChange() {
        return -1;
    }

    public int relayVideo(String deviceId, MediaMetaData metaData, int type) {
        return -1;
    }

    public int stopVideo(String deviceId, int type) {
        return -1;
    }

    public int pauseVideo(String deviceId) {
        return -1;
    }

    public int resumeVideo(String deviceId) {
        return -1;
    }

    public int nextVideo(String deviceId) {
        return -1;
    }

    public int prevVideo(String deviceId) {
        return -1;
    }

    public int seekTo(String deviceId, long position, int type) {
        return -1;
    }

    public int setPlayRate(String deviceId, float rate) {
        return -1;
    }

    public int getPlayRate(String deviceId, String packageName) {
        return -1;
    }

    public int getPlayRateList(String deviceId) {
        return -1;
    }

    public int getSequel(String deviceId, String packageName, String callback) {
        return -1;
    }

    public int getVideoMediaInfo(String packageName) {
        return -1;
    }

    public int getVideoPlayState(String packageName) {
        return -1;
    }

    public int getVideoPosition(String packageName) {
        return -1;
    }

    public int setBoxPause(String[] deviceIds) {
        return -1;
    }

    public int setBoxResume(String[] deviceIds) {
        return -1;
    }

    public int setMediaInfo(String[] deviceIds, MediaMetaData metaData) {
        return -1;
    }

    public int setBtFrequency(String[] deviceIds, int frequency) {
        return -1;
    }

    public void stopUwbDiscovery() {
    }
}
