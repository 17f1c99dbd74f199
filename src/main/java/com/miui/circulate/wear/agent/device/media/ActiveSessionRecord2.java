/*
 * Wraps one MediaController and registers a callback on construction that forwards its metadata
 * and playback-state changes to a LocalMediaMonitor. The monitor is held only weakly, so the
 * record does not keep it alive. Identity is the session token alone: equals and hashCode ignore
 * the controller instance, so two records for the same session compare equal. release unregisters
 * the callback. The metadata and playback-state getters catch controller failures and return null,
 * and getPlaybackStateCode turns that null into STATE_NONE.
 */
package com.miui.circulate.wear.agent.device.media;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;

import circulate.logutil.CirculateLog;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ActiveSessionRecord2 {

    private final SessionCallback callback;
    /**
     * Weak so this record never keeps the monitor reachable; once it is collected, every callback
     * skips forwarding.
     */
    private final WeakReference ownerRef;
    private final String packageName;
    private final MediaController controller;
    private final MediaSession.Token sessionToken;

    /**
     * Runs on the Handler passed to the constructor and relays each event back to the owner,
     * tagged with this record.
     */
    private final class SessionCallback extends MediaController.Callback {
        public void onMetadataChanged(MediaMetadata mediaMetadata) {
            super.onMetadataChanged(mediaMetadata);
            LocalMediaMonitor owner = (LocalMediaMonitor) ActiveSessionRecord2.this.ownerRef.get();
            if (owner != null) {
                try {
                    owner.onMetadataChanged(ActiveSessionRecord2.this, mediaMetadata);
                } catch (Throwable t) {
                    CirculateLog.logVerbose("ActiveSessionRecord_wear", "owner.onActiveSessionMediaMetadataChange error: " + t);
                }
            }

        }

        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // Null states are dropped, whereas metadata changes are forwarded even when the
            // metadata is null.
            if (state != null) {
                LocalMediaMonitor owner = (LocalMediaMonitor) ActiveSessionRecord2.this.ownerRef.get();
                if (owner != null) {
                    try {
                        owner.onPlaybackStateChanged(ActiveSessionRecord2.this, state);
                    } catch (Throwable t) {
                        CirculateLog.logVerbose("ActiveSessionRecord_wear", "owner.onActiveSessionPlaybackStateChange error: " + t);
                    }
                }

            }
        }

        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Only logs; the record is neither released nor reported to the owner here.
            CirculateLog.logDebug("ActiveSessionRecord_wear", "onSessionDestroyed: " + ActiveSessionRecord2.this.packageName);
        }
    }

    public ActiveSessionRecord2(LocalMediaMonitor owner, MediaController controller, Handler handler) {
        this.ownerRef = new WeakReference(owner);
        this.controller = controller;
        // Token and package are read once, so equals, hashCode and log messages do not depend on
        // later controller calls.
        this.sessionToken = controller.getSessionToken();
        this.packageName = controller.getPackageName();
        this.callback = new SessionCallback();
        // Events may be delivered on the handler's thread as soon as this call returns, before the
        // caller has stored the record.
        controller.registerCallback(this.callback, handler);
    }

    public MediaController getController() {
        return this.controller;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public MediaSession.Token getSessionToken() {
        return this.sessionToken;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            ActiveSessionRecord2 that = (ActiveSessionRecord2) other;
            // Records for the same session compare equal even if they wrap different controller
            // objects.
            return this.sessionToken.equals(that.sessionToken);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes only the token, matching equals, so records can serve as set or map keys per
        // session.
        return Objects.hash(new Object[]{this.sessionToken});
    }

    public void release() {
        try {
            // Failures, e.g. a callback that is no longer registered, are logged and ignored, so
            // release can be called more than once.
            this.controller.unregisterCallback(this.callback);
        } catch (Throwable t) {
            CirculateLog.logVerbose("ActiveSessionRecord_wear", "unregisterCallback error: " + t);
        }
    }

    /**
     * 安全获取 Metadata
     */
    public MediaMetadata getMetadata() {
        try {
            return controller.getMetadata();
        } catch (IllegalStateException e) {
            CirculateLog.logError("ActiveSessionRecord_wear",
                    "safeGetMetadata: controller destroyed for pkg=" + packageName, e);
            return null;
        } catch (Throwable t) {
            CirculateLog.logVerbose("ActiveSessionRecord_wear",
                    "safeGetMetadata unexpected: " + t);
            return null;
        }
    }

    /**
     * 安全获取 PlaybackState
     */
    public PlaybackState getPlaybackState() {
        try {
            return controller.getPlaybackState();
        } catch (IllegalStateException e) {
            CirculateLog.logError("ActiveSessionRecord_wear",
                    "safeGetPlaybackState: controller destroyed for pkg=" + packageName, e);
            return null;
        } catch (Throwable t) {
            CirculateLog.logVerbose("ActiveSessionRecord_wear",
                    "safeGetPlaybackState unexpected: " + t);
            return null;
        }
    }

    /**
     * 安全获取 PlaybackState 状态码
     */
    public int getPlaybackStateCode() {
        PlaybackState state = getPlaybackState();
        // If the controller fails or reports no state, this returns STATE_NONE (0) rather than
        // null.
        return state != null ? state.getState() : PlaybackState.STATE_NONE;
    }
}
