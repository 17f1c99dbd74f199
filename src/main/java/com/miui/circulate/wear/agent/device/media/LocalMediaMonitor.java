package com.miui.circulate.wear.agent.device.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import com.miui.circulate.api.protocol.audio.support.MediaMetaData;

import circulate.logutil.CirculateLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the phone's active media sessions (those of MediaAppList.packageNames are left out) and
 * controls the first one; registered callbacks hear each metadata or playback change of it.
 */
public class LocalMediaMonitor {

    public interface PlaybackCallback {
        void onPlaybackInfoChanged(int volume, long position, int state, MediaMetaData metaData);
    }

    private static final String TAG = "LocalMediaMonitor_wear";
    private static volatile LocalMediaMonitor sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private final MediaSessionManager sessionManager;
    private final CopyOnWriteArrayList<PlaybackCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ActiveSessionRecord2> records = new ArrayList<>();
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = this::updateSessions;

    public static LocalMediaMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalMediaMonitor.class) {
                if (sInstance == null) {
                    sInstance = new LocalMediaMonitor(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private LocalMediaMonitor(Context context) {
        this.context = context;
        this.audioManager = context.getSystemService(AudioManager.class);
        this.sessionManager = context.getSystemService(MediaSessionManager.class);
    }

    public synchronized void registerCallback(PlaybackCallback callback) {
        if (callbacks.addIfAbsent(callback) && callbacks.size() == 1) {
            try {
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, null, handler);
                updateSessions(sessionManager.getActiveSessions(null));
            } catch (SecurityException e) {
                CirculateLog.logError(TAG, "listen active sessions fail", e);
            }
        }
    }

    public synchronized void unregisterCallback(PlaybackCallback callback) {
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            updateSessions(null);
        }
    }

    private synchronized void updateSessions(List<MediaController> controllers) {
        for (ActiveSessionRecord2 record : records) {
            record.release();
        }
        records.clear();
        if (controllers == null) return;
        for (MediaController controller : controllers) {
            if (!MediaAppList.packageNames.contains(controller.getPackageName())) {
                records.add(new ActiveSessionRecord2(this, controller, handler));
            }
        }
        notifyChanged();
    }

    private synchronized ActiveSessionRecord2 activeRecord() {
        return records.isEmpty() ? null : records.get(0);
    }

    void onMetadataChanged(ActiveSessionRecord2 record, MediaMetadata metadata) {
        if (record.equals(activeRecord())) notifyChanged();
    }

    void onPlaybackStateChanged(ActiveSessionRecord2 record, PlaybackState state) {
        if (record.equals(activeRecord())) notifyChanged();
    }

    private void notifyChanged() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        long position = getPosition();
        int state = getPlayState();
        MediaMetaData metaData = getMediaMetaData();
        for (PlaybackCallback callback : callbacks) {
            callback.onPlaybackInfoChanged(volume, position, state, metaData);
        }
    }

    /** The PlaybackState code of the active session, -1 without one. */
    public int getPlayState() {
        ActiveSessionRecord2 record = activeRecord();
        return record == null ? -1 : record.getPlaybackStateCode();
    }

    public long getPosition() {
        ActiveSessionRecord2 record = activeRecord();
        PlaybackState state = record == null ? null : record.getPlaybackState();
        return state == null ? 0L : state.getPosition();
    }

    public MediaMetaData getMediaMetaData() {
        ActiveSessionRecord2 record = activeRecord();
        MediaMetadata metadata = record == null ? null : record.getMetadata();
        if (metadata == null) return null;
        return new MediaMetaData.Builder()
                .setTitle(metadata.getString(MediaMetadata.METADATA_KEY_TITLE))
                .setArtist(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST))
                .setAlbum(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM))
                .setDuration(metadata.getLong(MediaMetadata.METADATA_KEY_DURATION))
                .build();
    }

    /** True while media audio is not routed to a Bluetooth headset. */
    public boolean isLocalRoute() {
        return !audioManager.isBluetoothA2dpOn();
    }

    private MediaController.TransportControls controls() {
        ActiveSessionRecord2 record = activeRecord();
        return record == null ? null : record.getController().getTransportControls();
    }

    public void play() {
        MediaController.TransportControls controls = controls();
        if (controls != null) controls.play();
    }

    public void pause() {
        MediaController.TransportControls controls = controls();
        if (controls != null) controls.pause();
    }

    public void next() {
        MediaController.TransportControls controls = controls();
        if (controls != null) controls.skipToNext();
    }

    public void previous() {
        MediaController.TransportControls controls = controls();
        if (controls != null) controls.skipToPrevious();
    }

    public void seekTo(int position) {
        MediaController.TransportControls controls = controls();
        if (controls != null) controls.seekTo(position);
    }

    public void setPhoneVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
