package app.melmeza.stub;

import android.os.Handler;
import android.os.Looper;

import app.sellero.CastDeviceControl;
import com.miui.circulate.log.Logger;
import com.xiaomi.melmeza.audioclient.MediaMetaData;

import melmeza.device.MelmeZaDeviceAdapter;

import java.util.Set;

/**
 * Cast client for users other than the owner: it does nothing. Every int call returns 0 and
 * getStereoDevices returns null. Init still reports success asynchronously.
 */
public class MelmeZaStubClient implements CastDeviceControl {
    private static final String TAG = "MelmeZaStubClient";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Runnable mCallbackRunnable;

    @Override
    public void initAsync(MelmeZaDeviceAdapter adapter, CastDeviceListener listener, String from) {
        Logger.i(TAG, "initAsync");
        mCallbackRunnable = listener::onInitSuccess;
        mMainHandler.post(mCallbackRunnable);
    }

    @Override
    public void unInit() {
        Logger.i(TAG, "unInit");
        if (mCallbackRunnable != null) {
            mMainHandler.removeCallbacks(mCallbackRunnable);
        }
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        unInit();
    }

    @Override public int startDiscovery() { return 0; }
    @Override public int startDiscoveryWithCaller(int caller) { return 0; }
    @Override public int stopDiscovery() { return 0; }
    @Override public int onRefreshDeviceInfo() { return 0; }
    @Override public int play(String cpNetworkId, boolean streamAudio, int extension) { return 0; }
    @Override public int stop(String cpNetworkId) { return 0; }
    @Override public int getVolume(String cpNetworkId) { return 0; }
    @Override public int setVolume(String cpNetworkId, int value) { return 0; }
    @Override public int getPlayState(String cpNetworkId) { return 0; }
    @Override public int getMediaInfo(String cpNetworkId) { return 0; }
    @Override public int pause(String cpNetworkId) { return 0; }
    @Override public int resume(String cpNetworkId) { return 0; }
    @Override public int getPosition(String cpNetworkId) { return 0; }
    @Override public int seek(String cpNetworkId, long toMs) { return 0; }
    @Override public int enterVisualized(int operation) { return 0; }
    @Override public int quitVisualized(int operation) { return 0; }
    @Override public Set getStereoDevices(String cpNetworkId) { return null; }
    @Override public int relayVideo(String cpNetworkId, MediaMetaData metaData, int mode) { return 0; }
    @Override public int stopVideo(String cpNetworkId, int errorNum) { return 0; }
    @Override public int pauseVideo(String cpNetworkId) { return 0; }
    @Override public int resumeVideo(String cpNetworkId) { return 0; }
    @Override public int prevVideo(String cpNetworkId) { return 0; }
    @Override public int nextVideo(String cpNetworkId) { return 0; }
    @Override public void setVideoCallBack(VideoListener videoListener) { }
    @Override public int getVideoPosition(String cpNetworkId) { return 0; }
    @Override public int getVideoPlayStateAck(String cpNetworkId) { return 0; }
    @Override public int seekTo(String cpNetworkId, long posMs, int duration) { return 0; }
    @Override public int getVideoMediaInfoAck(String cpNetworkId) { return 0; }
    @Override public int setPlayRate(String cpNetworkId, float speed) { return 0; }
    @Override public void getPlayRateList(String cpNetworkId) { }
    @Override public void getPlayRateAck(String cpNetworkId, String reason) { }
}
