// Stand-in for the vendor audio-cast client SDK's MelmeZaClient, the client of the audio-cast
// service (another app's service, which finds the remote speakers and casts to them). Written from
// its callers; it plays that service as the host, one per process (Application), shared by all its
// clients. The service is there when the run gives the system property `melmeza.speakers`: the
// remote speakers, `id|name` entries separated by `;` (empty for none), or `id|name|type` for
// another device type than a speaker (4), such as a TV (2). A device's record carries its type, a
// MAC made from its id, and its id as its id hash; each plays alone (no stereo pairs). Without it
// init reports onInitError, as before. With it init reports onInitSuccess, both later on the main
// looper as the SDK does when its bind connects. A discovery reads the speakers the run gives at
// that moment: the discovering client hears each new one found (onDeviceFoundControlCenter), and
// every client hears each one gone lost. Play, random play, pause, resume and stop of found
// speakers change their connect and play state, and setVolume their volume; a random play has each
// speaker play its own radio (audio id `radio:<id>`, no title or duration); every client hears the
// change (onDeviceConnectStateChange with 1 connected / 0 disconnected, onPlayStateChange with 2
// playing / 3 paused / 4 stopped, onMediaInfoChange2 with the radio, onVolumeChange); getPlayState
// and getVolume answer through their acks. Callbacks other than init run on the service's own
// thread, as binder calls would. The device lists hold the speakers found, with no groups. Every
// other request, and one naming a speaker not found (or not connected, for pause and resume, or of
// unknown volume, for getVolume), is refused with -1.
package com.xiaomi.melmeza.audioclient.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MelmeZaClient {
    private static final String TAG = "MelmeZaClient";
    /** The system property that gives the remote speakers, `id|name[|type]` entries separated by `;`. */
    public static final String SPEAKERS = "melmeza.speakers";
    private static final int SPEAKER = 4;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    /** The audio-cast service of each process, by its Application. */
    private static final Map<Context, Host> HOSTS = new WeakHashMap<>();

    private final Host host;
    /** Set from initAsync until its answer arrives; the callback is set while the client is bound. */
    private MelmeZaClientCallback pending;
    private MelmeZaClientCallback callback;
    /** The speakers this client has heard found and not lost. */
    private final Set<String> reported = new HashSet<>();

    public MelmeZaClient(Context context) {
        synchronized (HOSTS) {
            host = HOSTS.computeIfAbsent(context == null ? null : context.getApplicationContext(), c -> new Host());
        }
    }

    public boolean initAsync(MelmeZaClientCallback melmeZaClientCallback, String service, String targetService) {
        Handler main = new Handler(Looper.getMainLooper());
        if (System.getProperty(SPEAKERS) == null) {
            Log.w(TAG, "initAsync: audio-cast service not available");
            main.post(() -> {
                try {
                    melmeZaClientCallback.onInitError();
                } catch (RemoteException e) {
                    Log.e(TAG, "onInitError", e);
                }
            });
            return false;
        }
        synchronized (host) {
            pending = melmeZaClientCallback;
        }
        main.post(() -> {
            synchronized (host) {
                if (pending != melmeZaClientCallback) {
                    return;
                }
                pending = null;
                callback = melmeZaClientCallback;
                host.clients.add(this);
            }
            try {
                melmeZaClientCallback.onInitSuccess();
            } catch (RemoteException e) {
                Log.e(TAG, "onInitSuccess", e);
            }
        });
        return true;
    }

    public boolean isInited() {
        synchronized (host) {
            return callback != null;
        }
    }

    public void unInit() {
        synchronized (host) {
            pending = null;
            callback = null;
            reported.clear();
            host.clients.remove(this);
        }
    }

    public List<MiPlayDevice> getDevices() {
        List<MiPlayDevice> devices = new ArrayList<>();
        for (MiPlayDeviceControlCenter speaker : getDeviceList()) {
            MiPlayDevice device = new MiPlayDevice();
            device.setId(speaker.getId());
            devices.add(device);
        }
        return devices;
    }

    public int sendHeadSetData(String[] deviceIds, byte[] data) {
        return -1;
    }

    public void startDiscoveryWithCaller(int tag, int callerTag) {
        startDiscovery(tag);
    }

    /** Discovery here is done at once, so there is nothing to stop. */
    public void stopDiscovery() {
    }

    public void startDiscovery(int tag) {
        Map<String, String[]> given = new LinkedHashMap<>();
        for (String entry : System.getProperty(SPEAKERS, "").split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length == 2 || parts.length == 3) {
                given.put(parts[0], parts);
            }
        }
        synchronized (host) {
            if (callback == null) {
                return;
            }
            host.speakers.keySet().retainAll(given.keySet());
            for (String[] parts : given.values()) {
                Speaker speaker = host.speakers.computeIfAbsent(parts[0], Speaker::new);
                speaker.name = parts[1];
                speaker.type = parts.length == 3 ? Integer.parseInt(parts[2]) : SPEAKER;
            }
            for (MelmeZaClient client : host.clients) {
                for (String id : new ArrayList<>(client.reported)) {
                    if (!host.speakers.containsKey(id)) {
                        client.reported.remove(id);
                        client.tell(cb -> cb.onDeviceLost(id));
                    }
                }
            }
            for (Speaker speaker : host.speakers.values()) {
                if (reported.add(speaker.id)) {
                    MiPlayDeviceControlCenter found = speaker.record();
                    tell(cb -> cb.onDeviceFoundControlCenter(found));
                }
            }
        }
    }

    public int getApiVersion() {
        return -1;
    }

    public List<MiPlayDeviceControlCenter> getDeviceList() {
        List<MiPlayDeviceControlCenter> list = new ArrayList<>();
        synchronized (host) {
            if (callback != null) {
                for (Speaker speaker : host.speakers.values()) {
                    list.add(speaker.record());
                }
            }
        }
        return list;
    }

    /** No speaker the run gives is a group. */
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
        return change(deviceIds, false, 1, PLAYING);
    }

    public int Pause(String[] deviceIds) {
        return change(deviceIds, true, 1, PAUSED);
    }

    public int pause2(String[] deviceIds, int mode) {
        return -1;
    }

    public int Resume(String[] deviceIds) {
        return change(deviceIds, true, 1, PLAYING);
    }

    public int resume2(String[] deviceIds, int mode) {
        return -1;
    }

    public int stop(String[] deviceIds) {
        return change(deviceIds, false, 0, STOPPED);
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
        synchronized (host) {
            if (found(deviceIds) == null) {
                return -1;
            }
            // Each speaker plays its own radio: a stream with an audio id, and no title or duration.
            Map<String, MediaMetaData> media = new HashMap<>();
            for (String id : deviceIds) {
                MediaMetaData radio = new MediaMetaData();
                radio.setId("radio:" + id);
                media.put(id, radio);
            }
            host.tellAll(cb -> cb.onMediaInfoChange2(media));
            return change(deviceIds, false, 1, PLAYING);
        }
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
        Map<String, Integer> states = new HashMap<>();
        synchronized (host) {
            List<Speaker> speakers = found(deviceIds);
            if (speakers == null) {
                return -1;
            }
            for (Speaker speaker : speakers) {
                states.put(speaker.id, speaker.playState);
            }
            tell(cb -> cb.onPlayStateAck(states));
        }
        return 0;
    }

    public int getPlayState2(String[] deviceIds, int mode) {
        return -1;
    }

    public int getVolume(String[] deviceIds) {
        Map<String, Integer> volumes = new HashMap<>();
        synchronized (host) {
            List<Speaker> speakers = found(deviceIds);
            if (speakers == null) {
                return -1;
            }
            for (Speaker speaker : speakers) {
                if (speaker.volume == null) {
                    return -1;
                }
                volumes.put(speaker.id, speaker.volume);
            }
            tell(cb -> cb.onVolumeAck(volumes));
        }
        return 0;
    }

    public int setVolume(String[] deviceIds, int volume) {
        Map<String, Integer> volumes = new HashMap<>();
        synchronized (host) {
            List<Speaker> speakers = found(deviceIds);
            if (speakers == null) {
                return -1;
            }
            for (Speaker speaker : speakers) {
                speaker.volume = volume;
                volumes.put(speaker.id, volume);
            }
            host.tellAll(cb -> cb.onVolumeChange(volumes));
        }
        return 0;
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
        return Pause(deviceIds);
    }

    public int setBoxResume(String[] deviceIds) {
        return Resume(deviceIds);
    }

    public int setMediaInfo(String[] deviceIds, MediaMetaData metaData) {
        return -1;
    }

    public int setBtFrequency(String[] deviceIds, int frequency) {
        return -1;
    }

    public void stopUwbDiscovery() {
    }

    /**
     * Moves the named speakers to the connect and play state given and tells every client; refused
     * when this client is not bound or a speaker is not found (or not connected, where asked).
     */
    private int change(String[] deviceIds, boolean connectedOnly, int connectState, int playState) {
        Map<String, Integer> states = new HashMap<>();
        synchronized (host) {
            List<Speaker> speakers = found(deviceIds);
            if (speakers == null) {
                return -1;
            }
            for (Speaker speaker : speakers) {
                if (connectedOnly && speaker.connectState != 1) {
                    return -1;
                }
            }
            for (Speaker speaker : speakers) {
                if (speaker.connectState != connectState) {
                    speaker.connectState = connectState;
                    host.tellAll(cb -> cb.onDeviceConnectStateChange(speaker.id, connectState));
                }
                speaker.playState = playState;
                states.put(speaker.id, playState);
            }
            host.tellAll(cb -> cb.onPlayStateChange(states));
        }
        return 0;
    }

    /** The found speakers of these ids, or null when this client is not bound or one is not found. */
    private List<Speaker> found(String[] deviceIds) {
        if (callback == null || deviceIds == null || deviceIds.length == 0) {
            return null;
        }
        List<Speaker> speakers = new ArrayList<>();
        for (String id : deviceIds) {
            Speaker speaker = host.speakers.get(id);
            if (speaker == null) {
                return null;
            }
            speakers.add(speaker);
        }
        return speakers;
    }

    /** Calls this client back on the service's thread, if it is still bound then. */
    private void tell(Call call) {
        host.post(() -> {
            MelmeZaClientCallback cb;
            synchronized (host) {
                cb = callback;
            }
            if (cb != null) {
                try {
                    call.to(cb);
                } catch (RemoteException e) {
                    Log.e(TAG, "callback", e);
                }
            }
        });
    }

    private interface Call {
        void to(MelmeZaClientCallback cb) throws RemoteException;
    }

    /** One remote speaker the service has found, and its state. */
    private static final class Speaker {
        final String id;
        String name;
        int type;
        int connectState;
        int playState;
        /** Unknown until set. */
        Integer volume;

        Speaker(String id) {
            this.id = id;
        }

        MiPlayDeviceControlCenter record() {
            MiPlayDeviceControlCenter record = new MiPlayDeviceControlCenter();
            record.setId(id);
            record.setDeviceId(id);
            record.setIdhash(id);
            record.setName(name);
            record.setDeviceType(type);
            record.setCanAlonePlayCtrl(1);
            int hash = id.hashCode();
            record.setMac(String.format("02:00:%02X:%02X:%02X:%02X",
                    hash >>> 24, (hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff));
            record.setDeviceConnectState(connectState);
            return record;
        }
    }

    /** The audio-cast service of one process: the speakers found and the clients bound. */
    private static final class Host {
        final Map<String, Speaker> speakers = new LinkedHashMap<>();
        final List<MelmeZaClient> clients = new ArrayList<>();
        private Handler handler;

        void tellAll(Call call) {
            for (MelmeZaClient client : clients) {
                client.tell(call);
            }
        }

        synchronized void post(Runnable runnable) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("audio-cast service");
                thread.setDaemon(true);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            handler.post(runnable);
        }
    }
}
