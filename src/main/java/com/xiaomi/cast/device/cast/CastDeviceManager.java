/*
 * Manages a single shared connection from the phone to Cast receivers. It discovers routes through
 * MediaRouter, starts and ends Cast sessions, and streams audio by loading a URL from the bound
 * CastService onto the receiver's RemoteMediaClient. init finishes asynchronously, setting
 * initialized in the CastContext callback, and most other methods return early until that flag is
 * true. Session, route and media callbacks post their work onto one Handler and share mutable
 * fields such as localPlaybackState, castDeviceId, takingOver, mediaMetaData and the
 * pendingConnections queue. Device-list and session changes go out through the IStatusListener,
 * while volume changes and takeovers go out as broadcasts.
 */
package com.xiaomi.cast.device.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.IStatusListener;
import com.xiaomi.cast.api.MediaMetaData;
import com.xiaomi.cast.device.DeviceSource;
import com.xiaomi.cast.service.CastService;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.miui.circulate.log.Logger2;

import notification.CastNotificationHelper;

import utils.BitmapUtils;
import utils.DeviceUtils;

public class CastDeviceManager {
    private final String TAG = "CastDeviceManager";

    /**
     * Separate log tag for messages about the connect, queue and reconnect flow between
     * connectRoute and the session callbacks.
     */
    private final String CONNECT_TAG = "CastDeviceManager_Connect";

    /**
     * Set true only in the successful CastContext callback of init and cleared by uninit; the
     * guard at the top of most methods reads it.
     */
    private boolean initialized;
    private Context context;
    private CastContext castContext;
    private SessionManager sessionManager;
    private MediaRouter mediaRouter;
    private MediaRouteSelector routeSelector;
    /**
     * Passed to CastMediaControlIntent.categoryForCast when building routeSelector, so only routes
     * that advertise this control category can pass isRouteAllowed.
     */
    private final String appId = "CC1AD845";
    private CastNotificationHelper notificationHelper;
    /**
     * Built while the singleton is constructed, so it uses the looper of the thread that first
     * calls getInstance; every delayed step in this class (100 ms session reports, restarts,
     * takeover reset, scan refresh) runs on it.
     */
    private final Handler handler = new Handler();
    /**
     * Set by disconnectAll(Runnable) and run at most once, by setSessionStatus, the next time it
     * sees no connected session; a later call replaces a callback that has not yet run.
     */
    private Runnable pendingSessionCallback;
    /**
     * Last state accepted by setPlaybackState, where 2 and -999 mean paused and 3 means playing;
     * reset to 0 on session start, end, start failure and before each load.
     */
    private int localPlaybackState;
    private IStatusListener statusListener;
    /**
     * True from the moment load() is sent until its result arrives; while true, setMediaMetaData
     * will not schedule a new restart unless one is already pending.
     */
    private boolean mediaLoading;
    /**
     * Route id chosen by connectRoute just before select(); startStatusBar looks the route up by
     * it, and it is cleared to "" on session end, start failure, or when notifyVolumeChanged finds
     * a different device.
     */
    private String castDeviceId;
    /**
     * True for 1000 ms after checkTakeOver sees foreign media on the receiver; setMediaMetaData
     * drops every call during that window.
     */
    private boolean takingOver;
    /**
     * Two-entry array from CastService: index 0 is used as the stream URL and index 1 as the
     * artwork URL.
     */
    private String[] mediaUris;
    private String packageName;
    /**
     * Last metadata accepted by tryUpdateMetaData, together with packageName; both are cleared on
     * session end and on takeover so the next metadata is always accepted.
     */
    private MediaMetaData mediaMetaData;
    /**
     * Holds at most one route id to connect once the current session has ended; filled by
     * connectRoute, polled in handleSessionEnded and cleared in handleSessionStartFailed.
     */
    private ConcurrentLinkedQueue pendingConnections;
    /**
     * Non-null only while CastService is bound; startAudioService and stopAudioService use it as
     * the bound flag.
     */
    private CastService.CastServiceBinder binder;
    /**
     * Filtered, name-sorted cast routes with the default route appended last, rebuilt in place by
     * refreshRoutes; the ById methods search this cached list without refreshing it first.
     */
    private List routes;

    /**
     * Stops the receiver's current media and loads a fresh stream built from the current metadata;
     * posted with a delay by setMediaMetaData.
     */
    private final Runnable restartAudioRunnable = new Runnable() {
        @Override
        public void run() {
            endAudioStream();
            startAudioStream();
        }
    };
    /**
     * Posted 1500 ms after startScan so routes found by the active scan are reported even if no
     * route callback fires; stopScan removes it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDeviceListChange();
        }
    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            Logger2.info(TAG, "onBindingDied");

            // Clearing binder here lets a later startAudioService bind again, because it returns
            // early while binder is non-null.
            binder = null;
            ServiceConnection.super.onBindingDied(name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Logger2.info(TAG, "onNullBinding");

            ServiceConnection.super.onNullBinding(name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info(TAG, "onServiceConnected");

            // The first stream load happens here rather than in setMediaMetaData, because
            // startAudioStream returns early while binder is still null.
            binder = (CastService.CastServiceBinder) service;

            startAudioStream();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info(TAG, "onServiceDisconnected");

            binder = null;
        }
    };

    /**
     * Attached to the session in the normal start path and detached in handleSessionEnded; each
     * volume change on the receiver becomes an ACTION_DEVICE_VOLUME_CHANGE broadcast.
     */
    private final Cast.Listener volumeCallback =
        new Cast.Listener() {
            @Override
            public void onVolumeChanged() {
                super.onVolumeChanged();
                Logger2.info(TAG, "onVolumeChanged");
                notifyVolumeChanged();
            }
        };

    /**
     * Registered for CastSession in init; each on* override casts the Session and forwards it to
     * the matching handle* method, so that is where any behaviour lives.
     */
    private final SessionManagerListener sessionListener =
        new SessionManagerListener() {

            public void handleSessionStarting(CastSession castSession) {

            }

            public void handleSessionStarted(CastSession castSession, String sessionId) {
                Logger2.info(TAG, "onSessionStarted: "
                    + sessionId
                    + " , "
                    + castSession.getSessionId());

                // A new session begins unpaused with no takeover, so the status sync will send
                // play() when the receiver reports paused.
                takingOver = false;
                localPlaybackState = 0;

                if (pendingConnections.isEmpty()) {
                    Logger2.info(CONNECT_TAG, "onSessionStarted: Started normally");

                    castSession.addCastListener(volumeCallback);
                    notifyVolumeChanged();
                    // The device list and the session status are reported 100 ms later on the
                    // handler, after this callback has returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDeviceListChange();
                            setSessionStatus(castSession);
                        }
                    }, 100);
                } else {
                    Logger2.info(CONNECT_TAG, "onSessionStarted: Disconnecting for reconnection");

                    // A connection is queued: end this session, the queued route is connected once it has ended
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sessionManager.endCurrentSession(true);
                        }
                    }, 100);
                }
            }

            public void handleSessionStartFailed(CastSession castSession, int error) {
                Logger2.info(TAG, "onSessionStartFailed: error "
                    + error
                    + " castReasonCode "
                    + castContext.getCastReasonCodeForCastStatusCode(error) + " , reasonString: "
                    + CastStatusCodes.getStatusCodeString(error));

                // A failed start also drops any queued route, so nothing reconnects after it and
                // the listener sees a disconnected state.
                Logger2.info(CONNECT_TAG, "onSessionStartFailed: Resetting status");

                mediaLoading = false;
                takingOver = false;
                castDeviceId = "";
                localPlaybackState = 0;

                pendingConnections.clear();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSessionStatus(castSession);
                        notifyDeviceListChange();
                    }
                }, 100);
            }

            public void handleSessionEnding(CastSession castSession) {

            }

            public void handleSessionEnded(CastSession castSession, int connectionResult) {
                Logger2.info(TAG, "onSessionEnded: error "
                    + connectionResult
                    + " castReasonCode "
                    + castContext.getCastReasonCodeForCastStatusCode(connectionResult)
                    + " , reasonString: " + CastStatusCodes.getStatusCodeString(connectionResult));

                mediaLoading = false;
                takingOver = false;
                castDeviceId = "";
                localPlaybackState = 0;

                // Ends the teardown chain in order: stop remote media if still connected, unbind
                // CastService, cancel the notification, then forget the metadata so the next
                // setMediaMetaData is accepted as new.
                castSession.removeCastListener(volumeCallback);

                endAudioStream();
                stopAudioService();
                clearStatusBar();

                mediaMetaData = null;
                packageName = null;

                if (pendingConnections.isEmpty()) {
                    Logger2.info(TAG, "onSessionEnded: Ended normally");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSessionStatus(castSession);
                            notifyDeviceListChange();
                        }
                    }, 100);
                } else {
                    Logger2.info(TAG, "onSessionEnded: Trying new connection");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If handleSessionStartFailed cleared the queue within the 100 ms,
                            // poll returns null and connectDeviceById logs device not found, since
                            // no route id equals null.
                            String poll = (String) pendingConnections.poll();
                            connectDeviceById(poll);
                        }
                    }, 100);
                }
            }

            public void handleSessionResuming(CastSession castSession, String s) {

            }

            public void handleSessionResumed(CastSession castSession, boolean connectionResult) {
                Logger2.info(TAG, "onSessionResumed: wasSuspended "
                    + connectionResult);

            }

            public void handleSessionResumeFailed(CastSession castSession, int connectionResult) {
                Logger2.warn(TAG, "onSessionStartFailed: error "
                    + connectionResult
                    + " castReasonCode "
                    + castContext.getCastReasonCodeForCastStatusCode(connectionResult) + " , reasonString: "
                    + CastStatusCodes.getStatusCodeString(connectionResult));
            }

            public void handleSessionSuspended(CastSession castSession, int connectionResult) {
                Logger2.warn(TAG, "onSessionSuspended: reason "
                    + connectionResult
                    + " castReasonCode "
                    + castContext.getCastReasonCodeForCastStatusCode(connectionResult) + " , reasonString: "
                    + CastStatusCodes.getStatusCodeString(connectionResult));

                // Ending with stopCasting true turns a suspension into a full end, so
                // handleSessionEnded runs the usual teardown instead of waiting for a resume.
                if (sessionManager != null) {
                    sessionManager.endCurrentSession(true);
                }
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                handleSessionEnded((CastSession) session, error);
            }

            @Override
            public void onSessionEnding(Session session) {
                handleSessionEnding((CastSession) session);
            }

            @Override
            public void onSessionResumeFailed(Session session, int error) {
                handleSessionResumeFailed((CastSession) session, error);
            }

            @Override
            public void onSessionResumed(Session session, boolean wasSuspended) {
                handleSessionResumed((CastSession) session, wasSuspended);
            }

            @Override
            public void onSessionResuming(Session session, String sessionId) {
                handleSessionResuming((CastSession) session, sessionId);
            }

            @Override
            public void onSessionStartFailed(Session session, int error) {
                handleSessionStartFailed((CastSession) session, error);
            }

            @Override
            public void onSessionStarted(Session session, String sessionId) {
                handleSessionStarted((CastSession) session, sessionId);
            }

            @Override
            public void onSessionStarting(Session session) {
                handleSessionStarting((CastSession) session);
            }

            @Override
            public void onSessionSuspended(Session session, int reason) {
                handleSessionSuspended((CastSession) session, reason);
            }
        };

    /**
     * Registered by startScan with active scanning; every kind of route event triggers the same
     * full refresh and report rather than an incremental update.
     */
    private final MediaRouter.Callback routeCallback =
        new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);
                Logger2.info(TAG, "onRouteAdded: " + route.getName());
                notifyDeviceListChange();
            }

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteChanged(router, route);
                Logger2.info(TAG, "onRouteChanged: " + route);
                notifyDeviceListChange();
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteSelected(router, route, reason);
                Logger2.info(TAG, "onRouteSelected: " + route);
                notifyDeviceListChange();
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteUnselected(router, route, reason);
                Logger2.info(TAG, "onRouteUnselected: " + route);
                notifyDeviceListChange();
            }

            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteRemoved(router, route);
                Logger2.info(TAG, "onRouteRemoved: " + route);

                notifyDeviceListChange();
            }
        };

    /**
     * Registered in startAudioStream just before each load and unregistered in endAudioStream and
     * on takeover, so status sync and takeover checks run only for media this class loaded.
     */
    private final RemoteMediaClient.Callback mediaStatusCallback =
        new RemoteMediaClient.Callback() {

            @Override
            public void onPreloadStatusUpdated() {
                Logger2.info(TAG, "onPreloadStatusUpdated");
            }

            @Override
            public void onMetadataUpdated() {
                Logger2.info(TAG, "onMetadataUpdated");

                // A metadata change can mean another sender replaced the media, so each one is
                // checked against the local token.
                checkTakeOver();
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                Logger2.info(TAG, "onSendingRemoteMediaRequest");
            }

            @Override
            public void onQueueStatusUpdated() {
                Logger2.info(TAG, "onQueueStatusUpdated");
            }

            @Override
            public void onStatusUpdated() {
                Logger2.info(TAG, "onStatusUpdated");

                CastSession castSession = sessionManager.getCurrentCastSession();
                if (castSession == null) {
                    return;
                }

                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // The local states 2 and -999 are the ones setPlaybackState treats as paused
                    // (updatePlayState(false)), and 3 as playing. If the remote reports 2 while
                    // the local state is paused, pause() is sent. If it reports 3 while the local
                    // state is anything else, including the 0 set on load or session start, play() is
                    // sent. The remote is therefore pushed back to the local state on every status
                    // update.
                    int playerState = remoteMediaClient.getPlayerState();
                    // Keep the remote player in step with the local playback state
                    switch (playerState) {
                        case 1:
                            Logger2.info(TAG, "onStatusUpdated Player is idle");
                            break;
                        case 2:
                            Logger2.info(TAG, "onStatusUpdated Player is playing");

                            if (2 == localPlaybackState || -999 == localPlaybackState) {
                                Logger2.info(TAG, "onStatusUpdated local player pause set remote Player pause!");
                                remoteMediaClient.pause();
                            }
                            break;
                        case 3:
                            if (2 != localPlaybackState && -999 != localPlaybackState) {
                                Logger2.info(TAG, "onStatusUpdated Player is paused and then set play");
                                remoteMediaClient.play();
                            } else {
                                Logger2.info(TAG, "onStatusUpdated local player pause ignore!");
                            }

                            break;
                        case 4:
                            Logger2.info(TAG, "onStatusUpdated Player is buffering");
                            break;
                        default:
                            Logger2.info(TAG, "onStatusUpdated Player state: " + playerState);
                            break;
                    }
                }
            }
        };

    /**
     * Only InstanceHolder calls this, so one instance exists per class loader.
     */
    private CastDeviceManager() {
        Logger2.info(TAG, "CastDeviceManager INSTANCE");
    }

    /**
     * Detects that another sender replaced the media by comparing the custom_flag in the
     * receiver's metadata with this device's token. For example, with local token "t1" and a
     * receiver flag of null or "t2", the two differ and a takeover is handled. With an empty local
     * token it never reports one. Returns quietly when there is no session, media or metadata.
     */
    private void checkTakeOver() {
        Logger2.info(TAG, "checkTakeOver");

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata metadata = mediaInfo.getMetadata();
                if (metadata == null) {
                    return;
                }

                String title = metadata.getString(MediaMetadata.KEY_TITLE);
                String customFlag = metadata.getString("custom_flag");

                String localFlag = DeviceUtils.getLocalToken(context);

                Logger2.info(TAG, "checkTakeOver: title: " + title + " custom_flag "
                    + customFlag + " local " + localFlag);
                // Media that was not loaded by this device means another sender took over the receiver
                if (!TextUtils.isEmpty(localFlag) && !localFlag.equals(customFlag)) {
                    Logger2.info(TAG, "checkTakeOver: stop play and record");

                    // Unregistering stops the status sync from pausing or resuming the other
                    // sender's media and keeps this check from firing again.
                    remoteMediaClient.unregisterCallback(mediaStatusCallback);

                    takingOver = true;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takingOver = false;
                        }
                    }, 1000);

                    // The receiver's media is not stopped; only the local service, notification
                    // and metadata are dropped, so the other sender keeps playing.
                    stopAudioService();

                    clearStatusBar();

                    mediaMetaData = null;
                    packageName = null;

                    notifyDeviceListChange();

                    Intent intent = new Intent("ACTION_DEVICE_TAKE_OVER");
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Runs the same guard chain as startAudioStream and does nothing unless a connected session
     * exists; it unregisters the status callback before stop() so the stop does not feed back into
     * status sync.
     */
    private void endAudioStream() {
        Logger2.info(TAG, "endAudioStream");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (null == sessionManager) {
            Logger2.warn(TAG, "startAudioStream: mSessionManager is null");
            return;
        }

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            Logger2.warn(TAG, "startAudioStream: castSession is null return");
            return;
        }

        if (!castSession.isConnected()) {
            Logger2.warn(TAG, "startAudioStream: castSession is not connected return");
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(mediaStatusCallback);
            remoteMediaClient.stop();
        }
    }

    private void clearStatusBar() {
        notificationHelper.cancel();
    }

    public static CastDeviceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Rebuilds routes from the router on every call and passes them to the listener as DeviceInfo
     * objects, so even a single route event sends the whole list.
     */
    private void notifyDeviceListChange() {
        Logger2.info(TAG, "onDeviceStatusChange");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        refreshRoutes();

        List<DeviceInfo> deviceInfoList = DeviceSource.toDeviceInfoList(routes);

        for (DeviceInfo deviceInfo : deviceInfoList) {
            Logger2.info(TAG, "onDeviceStatusChange deviceInfo " + deviceInfo);
        }

        if (statusListener != null) {
            statusListener.onDeviceListChange(deviceInfoList);
        }
    }

    /**
     * A route is kept only if isDefaultOrBluetooth() is false, isEnabled() is true and it matches the selector. Without WiFi
     * every such route is dropped as well.
     */
    private boolean isRouteAllowed(MediaRouter.RouteInfo route) {
        if (!route.isDefaultOrBluetooth() && route.isEnabled() && route.matchesSelector(routeSelector)) {

            if (!DeviceUtils.isWifiConnected(context)) {
                Logger2.info(TAG, "onFilterRoute: WiFi not connected, filter cast route: " + route.getName());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private void filterRoutes(List routes) {
        // Walking from the end means removing index i never shifts an element that has not been
        // checked yet; for [a, b, c] removing c and then b leaves a at index 0.
        for (int i = routes.size() - 1; i >= 0; i--) {
            if (!isRouteAllowed((MediaRouter.RouteInfo) routes.get(i))) {
                routes.remove(i);
            }
        }
    }

    /**
     * Reports 1 or 0 to the listener; callers pass the session from the callback that scheduled
     * it, not the manager's current one.
     */
    private void setSessionStatus(CastSession castSession) {
        Logger2.info(TAG, "onSessionStatusChange");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        // Reports 1 only for a present session where isConnected() is true. Otherwise it reports 0 and runs
        // the callback left by disconnectAll(Runnable).
        boolean connected = castSession != null && castSession.isConnected();
        if (!connected && pendingSessionCallback != null) {
            pendingSessionCallback.run();
            pendingSessionCallback = null;
        }

        if (statusListener != null) {
            statusListener.onCastSessionStatusChange(connected ? 1 : 0);
        }
    }

    /**
     * Works on a copy of getRoutes() so filtering and sorting never touch the router's own list,
     * then refills the same routes object so existing references see the new contents.
     */
    private void refreshRoutes() {
        Logger2.info(TAG, "refreshRoutes: ");

        List routeList = new ArrayList(mediaRouter.getRoutes());

        filterRoutes(routeList);

        // Case-insensitive name order, for example "kitchen" before "Living Room".
        routeList.sort(RouteNameComparator.INSTANCE);

        routes.clear();
        routes.addAll(routeList);
        // The default route is appended after filtering and sorting. It is never filtered, always
        // sits last, and keeps the list non-empty after a refresh.
        routes.add(mediaRouter.getDefaultRoute());

        for (Object route : routes) {
            Logger2.info(TAG, "refreshRoutes: routeInfo " + route);
        }
    }

    /**
     * Reads the receiver volume, rounds it to two decimals with HALF_UP (0.6789 becomes 0.68), and
     * broadcasts it with castDeviceId. The id is cleared first if it no longer contains the
     * connected device's id, so a stale route id is never paired with another device's volume.
     */
    private void notifyVolumeChanged() {
        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            return;
        }

        if (!TextUtils.isEmpty(castDeviceId)) {
            CastDevice castDevice = castSession.getCastDevice();
            if (castDevice != null) {
                String curDeviceId = castDevice.getDeviceId();
                if (!castDeviceId.contains(curDeviceId)) {
                    castDeviceId = "";
                }
            }
        }

        double curVolume = castSession.getVolume();
        // BigDecimal(double) keeps the exact binary value, so a value such as 0.345, stored
        // slightly below that, can round down to 0.34.
        double decimalVolume = (new BigDecimal(curVolume)).setScale(2, RoundingMode.HALF_UP).doubleValue();

        Logger2.info(TAG, "setSynchronizedCastVolume: cast volume "
            + decimalVolume + " , cast device id " + castDeviceId);

        Intent intent = new Intent("ACTION_DEVICE_VOLUME_CHANGE");
        intent.putExtra("KEY_DEVICE_VOLUME", decimalVolume);
        intent.putExtra("KEY_DEVICE_ID", castDeviceId);

        context.sendBroadcast(intent);
    }

    /**
     * Expects a value already in 0.0 to 1.0 and ignores anything outside it; without a connected
     * session nothing is sent, and an IOException from setVolume is only printed.
     */
    private void setPhoneVolume(double normalizedVolume) {
        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if ((normalizedVolume < 0.0) || (normalizedVolume > 1.0)) {
            Logger2.warn(TAG, "normalizedVolume must be between 0.0 and 1.0");
            return;
        }

        Logger2.info(TAG, "setSynchronizedPhoneVolume: " + normalizedVolume);

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession != null && castSession.isConnected()) {
            try {
                castSession.setVolume(normalizedVolume);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds CastService with BIND_AUTO_CREATE unless already bound; the stream is started later
     * from onServiceConnected, not here.
     */
    private void startAudioService() {
        Logger2.info(TAG, "startAudioService");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        if (binder != null) {
            Logger2.warn(TAG, "startAudioService: the binder is not null! return!");
            return;
        }

        Intent audioServiceIntent = new Intent(context, CastService.class);
        context.bindService(audioServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a music-track MediaMetadata from the stored metadata, asks the bound CastService for
     * stream and artwork URLs for the receiver's IP, then loads the stream and plays it once the
     * load succeeds. Each guard returns without loading: uninitialized, no session, not connected,
     * no media client, no binder, or a null URL.
     */
    private void startAudioStream() {
        Logger2.info(TAG, "startAudioStream");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (null == sessionManager) {
            Logger2.warn(TAG, "startAudioStream: mSessionManager is null");
            return;
        }

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            Logger2.warn(TAG, "startAudioStream: castSession is null return");
            return;
        }

        if (!castSession.isConnected()) {
            Logger2.warn(TAG, "startAudioStream: castSession is not connected return");
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (null == remoteMediaClient) {
            return;
        }

        String app = packageName;

        String title = "";
        String artist = "";
        String album = "";
        long duration = -1;
        Bitmap bitmap = null;

        if (mediaMetaData != null) {
            title = mediaMetaData.getTitle();
            artist = mediaMetaData.getArtist();
            album = mediaMetaData.getAlbum();
            duration = mediaMetaData.getDuration();
            bitmap = mediaMetaData.getBitmap();

            // Clamps any negative duration to -1, so the value is either -1 or at least 0; for
            // example -5 becomes -1 and 0 stays 0.
            if (!(duration >= 0) && duration != -1) {
                duration = -1;
            }
        }

        Logger2.info(TAG, "Playing App: " + app);
        Logger2.info(TAG, "Title: " + title);
        Logger2.info(TAG, "Artist: " + artist);
        Logger2.info(TAG, "Album: " + album);
        Logger2.info(TAG, "duration: " + duration);
        Logger2.info(TAG, "bitmap: " + bitmap);

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, artist);
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, album);
        mediaMetadata.putTimeMillis("com.google.android.gms.cast.metadata.SECTION_DURATION", duration);

        // Marks the media as loaded by this device, see checkTakeOver
        String token = DeviceUtils.getLocalToken(context);
        if (!TextUtils.isEmpty(token)) {
            mediaMetadata.putString("custom_flag", token);
        }

        String hostIP = "";
        CastDevice castDevice = castSession.getCastDevice();
        if (castDevice != null) {
            InetAddress inetAddress = castDevice.getInetAddress();
            // Uses the receiver's textual IP address, which is passed to CastService together with
            // the token, package name and bitmap.
            hostIP = inetAddress.getHostAddress();
            Logger2.info(TAG, "startAudioStream: castIp " + hostIP);
        }

        // Reads binder once so the null check and the call below use the same reference.
        CastService.CastServiceBinder tempBinder = binder;

        if (null == tempBinder) {
            Logger2.warn(TAG, "startAudioStream: mCastserviceBinder is null, return");
            return;
        }

        // The returned array needs at least two entries, because both are read for the log before
        // the null check.
        mediaUris = tempBinder.getMediaResourceUrl(token, hostIP, app, bitmap);
        Logger2.info(TAG, "startAudioStream musicUri with token " + mediaUris[0]
            + " , imageUrl " + mediaUris[1]);

        if (mediaUris[0] == null || mediaUris[1] == null) {
            Logger2.warn(TAG, "startAudioStream musicUri is null return");
            return;
        }

        // Artwork is attached only when there is a usable bitmap, although a non-null artwork URL
        // is required either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            mediaMetadata.addImage(new WebImage(Uri.parse(mediaUris[1])));
        }

        MediaInfo mediaInfo = new MediaInfo.Builder(mediaUris[0])
            .setContentType("audio/aac")
            .setStreamType(1)
            .setMetadata(mediaMetadata).setStreamDuration(duration).build();

        // Registering before load() lets status updates during the load reach the sync and
        // takeover checks.
        remoteMediaClient.registerCallback(mediaStatusCallback);

        // Reset to 0, which the status sync treats as not paused, so a freshly loaded stream that
        // reports state 3 gets play().
        localPlaybackState = 0;

        // Set before load() and cleared in the result handler whether or not the load succeeded.
        mediaLoading = true;

        remoteMediaClient.load(mediaInfo).setResultCallback(
            new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    handleLoadResult(mediaChannelResult);
                }

                public void handleLoadResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    mediaLoading = false;

                    if (mediaChannelResult.getStatus().isSuccess()) {
                        Logger2.info(TAG, "startAudioStream Media loaded successfully.");

                        // The result arrives later, so isConnected() is checked again before using the
                        // session.
                        if (castSession.isConnected()) {
                            castSession.getRemoteMediaClient().play();
                        }
                    } else {

                        Logger2.warn(TAG, "startAudioStream Failed to load media.");

                        MediaError error = mediaChannelResult.getMediaError();
                        if (error != null) {
                            Logger2.warn(TAG, "startAudioStream error = " + error.getDetailedErrorCode());
                        }
                    }
                }
            });
    }

    /**
     * Refreshes the routes and shows the device notification for the route whose id equals
     * castDeviceId; with no match, for example an empty id or a route filtered out without WiFi,
     * nothing is shown. The loop has no break, so the last matching route wins.
     */
    private void startStatusBar() {
        Logger2.info(TAG, "startStatusBar");

        refreshRoutes();

        MediaRouter.RouteInfo matchInfo = null;
        for (Object object : routes) {
            MediaRouter.RouteInfo routeInfo = (MediaRouter.RouteInfo) object;
            if (routeInfo.getId().equals(castDeviceId)) {
                matchInfo = routeInfo;
            }
        }

        if (matchInfo == null) {
            Logger2.warn(TAG, "startStatusBar: device not found");
            return;
        }

        Logger2.info(TAG, "show icon");

        int iconRes = CastNotificationHelper.getIconRes(matchInfo.getDeviceType());
        CastNotificationHelper.DeviceStatus statusInfo
            = new CastNotificationHelper.DeviceStatus(matchInfo.getId(), matchInfo.getName(), iconRes);
        notificationHelper.show(statusInfo, true);
    }

    /**
     * Unbinds only while bound, then clears binder here, since an explicit unbindService does not
     * trigger onServiceDisconnected.
     */
    private void stopAudioService() {
        Logger2.info(TAG, "stopAudioService");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }
        if (binder == null) {
            Logger2.warn(TAG, "stopAudioService: the binder is null! return!");
            return;
        }

        context.unbindService(serviceConnection);
        binder = null;
    }

    /**
     * Returns true and stores the new metadata and package name unless the update is a repeat. A
     * repeat has equal title, artist, album and package name, and both bitmaps present with equal
     * BitmapUtils hashes. For example, with the same text, an old bitmap of null and a new bitmap
     * present, it returns true. The first call after the metadata is cleared always returns true.
     */
    private boolean tryUpdateMetaData(MediaMetaData mediadata, String packageName) {
        if (mediaMetaData == null) {
            mediaMetaData = mediadata;
            this.packageName = packageName;
            return true;
        }

        Logger2.info(TAG, "tryUpdateMetaDataIfNeed: cur mediaMetaData title " +
            mediaMetaData.getTitle() + " , artist " +
            mediaMetaData.getArtist() + " album " +
            mediaMetaData.getAlbum() + " bitmap "
            + mediaMetaData.getBitmap());
        Logger2.info(TAG, "tryUpdateMetaDataIfNeed: set mediaMetaData title " +
            mediadata.getTitle() + " , artist " +
            mediadata.getArtist() + " album " +
            mediadata.getAlbum() + " bitmap "
            + mediadata.getBitmap());

        boolean equals =
            Objects.equals(mediaMetaData.getTitle(), mediadata.getTitle())
                && Objects.equals(mediaMetaData.getArtist(), mediadata.getArtist())
                && Objects.equals(mediaMetaData.getAlbum(), mediadata.getAlbum())
                && Objects.equals(packageName, this.packageName);

        if (equals) {
            Logger2.info(TAG, "tryUpdateMetaDataIfNeed: " +
                "the mediaMetaData and package name is the same");

            Bitmap curBitmap = mediaMetaData.getBitmap();
            Bitmap nowBitmap = mediadata.getBitmap();
            if (curBitmap != null && nowBitmap != null) {
                int lastBitmapHashCode = BitmapUtils.hashBitmap(curBitmap);
                int nowBitmapHashCode = BitmapUtils.hashBitmap(nowBitmap);
                if (lastBitmapHashCode == nowBitmapHashCode) {
                    Logger2.info(TAG, "tryUpdateMetaDataIfNeed: the mediaMetaData bitmap is same " +
                        "curHashcode " + lastBitmapHashCode +
                        " , nowHashcode = " + nowBitmapHashCode);
                    return false;
                }
            }
        }

        mediaMetaData = mediadata;
        this.packageName = packageName;
        return true;
    }

    /**
     * Routes where isDefault() is false go through connectRoute, which refreshes the list and may queue
     * behind the current session. Others get select() directly, without updating castDeviceId.
     */
    public void connectDevice(MediaRouter.RouteInfo routeInfo) {
        Logger2.info(TAG, "connectDevice " + routeInfo);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (routeInfo == null) {
            Logger2.warn(TAG, "device can be null");
            return;
        }

        if (!routeInfo.isDefault()) {
            connectRoute(routeInfo.getId());
            return;
        }

        routeInfo.select();

    }

    /**
     * Looks up the id in the cached routes without refreshing them, so a route added since the
     * last refresh is reported as not found.
     */
    public void connectDeviceById(String id) {
        Logger2.info(TAG, "connectDevice id " + id);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        for (Object object : routes) {
            MediaRouter.RouteInfo routeInfo = (MediaRouter.RouteInfo) object;
            if (routeInfo.getId().equals(id)) {
                connectDevice(routeInfo);
                return;
            }
        }

        Logger2.warn(TAG, "device not found!");
    }

    /**
     * Refreshes routes and looks up the target first; an unknown id, for example one filtered out
     * without WiFi, only logs.
     */
    public void connectRoute(String routeId) {
        Logger2.info(TAG, "connectDeviceAfterPermissionRequest: routeId " + routeId);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (sessionManager == null) {
            return;
        }

        MediaRouter.RouteInfo target = null;

        refreshRoutes();

        for (Object object : routes) {
            MediaRouter.RouteInfo routeInfo = (MediaRouter.RouteInfo) object;
            if (routeInfo.getId().equals(routeId)) {
                target = routeInfo;
                break;
            }
        }

        if (target == null) {
            Logger2.warn(TAG, "connectDeviceAfterPermissionRequest: routeId"
                + routeId + " not fond!");
            return;
        }

        // If a session exists and isDisconnected() is false, the target cannot be selected directly. The route
        // id is queued and the current session ended, and onSessionEnded connects the queued id.
        // The queue is cleared before the add, so it holds at most one id and the latest request
        // wins. Both steps run 100 ms later on the handler, not in this call.
        Session castSession = sessionManager.getCurrentCastSession();
        if (castSession != null && !castSession.isDisconnected()) {
            Logger2.info(CONNECT_TAG, "connectDevice: the cur session is connecting stop first!");

            // Queue the route and end the current session; it is connected from onSessionEnded
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingConnections.clear();
                    pendingConnections.add(routeId);
                    sessionManager.endCurrentSession(true);
                }
            }, 100);
        } else {
            // castDeviceId is set before select() so startStatusBar and notifyVolumeChanged can
            // match the route once the session starts.
            castDeviceId = target.getId();
            target.select();
        }
    }

    /**
     * Stores the callback, then selects the default route; setSessionStatus runs the callback when
     * it next sees no connected session.
     */
    public void disconnectAll(Runnable callback) {
        Logger2.info(TAG, "disConnectAll");
        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        pendingSessionCallback = callback;

        mediaRouter.getDefaultRoute().select();
    }

    /**
     * Unselects the current route and then selects the default route; pendingSessionCallback is
     * left as it is.
     */
    public void disconnectAll() {
        Logger2.info(TAG, "disConnectAll");
        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        mediaRouter.unselect(3);
        mediaRouter.getDefaultRoute().select();
    }

    /**
     * The route only needs to be non-null; the same unselect and default select as disconnectAll()
     * run whichever route is passed.
     */
    public void disconnectDevice(MediaRouter.RouteInfo routeInfo) {
        Logger2.info(TAG, "disConnectDevice" + routeInfo);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (routeInfo == null) {
            Logger2.warn(TAG, "device can be null");
            return;
        }

        mediaRouter.unselect(3);
        mediaRouter.getDefaultRoute().select();
    }

    /**
     * Searches the cached routes like connectDeviceById, so an id missing from the last refresh
     * only logs.
     */
    public void disconnectDeviceById(String id) {
        Logger2.info(TAG, "disConnectDevice id " + id);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        for (Object object : routes) {
            MediaRouter.RouteInfo routeInfo = (MediaRouter.RouteInfo) object;
            if (routeInfo.getId().equals(id)) {
                disconnectDevice(routeInfo);
                return;
            }
        }

        Logger2.warn(TAG, "device not found!");
    }

    /**
     * A second call after a successful init reports true at once and keeps the first listener.
     * Otherwise the context, routes list, queue, URL array and notification helper are created
     * immediately, and the Cast parts are set up when CastContext finishes on a one-off executor.
     * The listener learns the outcome through onInitComplete.
     */
    public void init(Context context, IStatusListener statusListener) {
        Logger2.debug(TAG, "init");

        if (initialized) {
            if (statusListener != null) {
                statusListener.onInitComplete(true);
            }
            Logger2.warn(TAG, "device manager has init return");
            return;
        }

        this.context = context.getApplicationContext();
        routes = new ArrayList();
        pendingConnections = new ConcurrentLinkedQueue<>();
        mediaUris = new String[2];
        notificationHelper = new CastNotificationHelper(this.context);

        this.statusListener = statusListener;

        final ExecutorService initExecutor = Executors.newSingleThreadExecutor();
        CastContext.getSharedInstance(
            this.context,
            initExecutor)
            .addOnCompleteListener(
                new OnCompleteListener<CastContext>() {
                    @Override
                    public void onComplete(Task<CastContext> task) {
                        // The executor exists only for this CastContext request, so it is shut
                        // down as soon as the task completes.
                        initExecutor.shutdown();
                        if (task.isSuccessful()) {
                            Logger2.info(TAG, "CastContext Successful");

                            // MediaRouter and the selector exist only after a successful init;
                            // methods that use them rely on the initialized check.
                            mediaRouter = MediaRouter.getInstance(CastDeviceManager.this.context);
                            routeSelector =
                                new MediaRouteSelector.Builder()
                                    .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
                                    .build();

                            castContext = task.getResult();
                            sessionManager = castContext.getSessionManager();
                            sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
                            // Set last, after the session listener is registered, so no guarded
                            // method runs against a half-built state.
                            initialized = true;
                        } else {
                            Logger2.warn(TAG, "device manager init failed!");
                            Exception exception = task.getException();
                            if (exception != null) {
                                Logger2.warn(TAG, "exception " + exception);
                            }
                            initialized = false;
                        }

                        if (CastDeviceManager.this.statusListener != null) {
                            CastDeviceManager.this.statusListener.onInitComplete(initialized);
                        }
                    }
                });
    }

    /**
     * Reports true only when initialized and the current session reports isConnected(); a missing
     * session manager or session gives false.
     */
    public boolean isConnected() {
        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return false;
        }

        if (sessionManager != null) {
            Session castSession = sessionManager.getCurrentCastSession();
            if (castSession != null) {
                return castSession.isConnected();
            }
        }
        return false;
    }

    public void setVolume(double volume) {
        Logger2.info(TAG, "setVolume: " + volume);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        // Converts a 0 to 100 value to 0.0 to 1.0 and clamps it: 42 becomes 0.42, 150 becomes 1.0
        // and -5 becomes 0.0.
        double phoneVolume = volume / 100.0;
        Logger2.info(TAG, "handle volume: " + phoneVolume);
        if (phoneVolume < 0.0) {
            phoneVolume = 0.0;
        }
        if (phoneVolume > 1.0) {
            phoneVolume = 1.0;
        }

        setPhoneVolume(phoneVolume);
    }

    /**
     * Accepts new metadata for a connected session and brings the stream in line with it. When not
     * bound, it binds CastService and shows the notification, and the stream loads on connect.
     * When bound, it schedules restartAudioRunnable.
     */
    public void setMediaMetaData(MediaMetaData mediadata, String name) {
        Logger2.info(TAG, "setMediaMetaData: mediadata" + mediadata + " , packageName " + name);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (takingOver) {
            Logger2.warn(TAG, "setMediaMetaData: the status is takeovering return");
            return;
        }

        if (mediadata == null || TextUtils.isEmpty(name)) {
            Logger2.warn(TAG, "mediaMetaData or packageName is null return");
            return;
        }

        if (null == sessionManager) {
            Logger2.warn(TAG, "setMediaMetaData: mSessionManager is null");
            return;
        }

        Session castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            Logger2.warn(TAG, "setMediaMetaData: castSession is null return");
            return;
        }

        if (!castSession.isConnected()) {
            Logger2.warn(TAG, "setMediaMetaData: castSession is not connected return");
            return;
        }

        // Even when a later branch returns because a load is in flight, the metadata stored here
        // is used by the next restart.
        if (!tryUpdateMetaData(mediadata, name)) {
            Logger2.warn(TAG, "setMediaMetaData: tryUpdateMetaDataIfNeed false");
            return;
        }

        if (null == binder) {
            startAudioService();
            startStatusBar();
        } else {
            // Handler.hasCallbacks needs API 29, so the restart is scheduled only on Q and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A pending restart is pushed back to 500 ms, so bursts of calls collapse into
                // one; two calls 100 ms apart produce a single restart 500 ms after the second.
                if (handler.hasCallbacks(restartAudioRunnable)) {
                    handler.removeCallbacks(restartAudioRunnable);
                    handler.postDelayed(restartAudioRunnable, 500);
                } else {
                    if (mediaLoading) {
                        Logger2.warn(TAG, "setMediaMetaData: isRunnableRunning");
                        return;
                    }

                    handler.postDelayed(restartAudioRunnable, 200);
                }
            }
        }
    }

    /**
     * Pushes a local play or pause to the receiver and tells CastService through updatePlayState.
     * A repeated state is ignored. Any other value is still stored, which the status sync then
     * treats as not paused, but sends nothing.
     */
    public void setPlaybackState(int state) {
        Logger2.info(TAG, "setPlaybackState: state " + state);

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (null == sessionManager) {
            Logger2.warn(TAG, "setPlaybackState: mSessionManager is null");
            return;
        }

        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            Logger2.warn(TAG, "setPlaybackState: castSession is null return");
            return;
        }

        if (!castSession.isConnected()) {
            Logger2.warn(TAG, "setPlaybackState: castSession is not connected return");
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (null == remoteMediaClient) {
            return;
        }

        if (localPlaybackState == state) {
            Logger2.warn(TAG, "setPlaybackState: mLocalPlayerState is same with state return");
            return;
        }

        // Stored before the commands are sent, so the status sync compares against the new state
        // even while pause or seek is in flight.
        localPlaybackState = state;

        switch (state) {
            case 2:
            case -999:
                if (null != binder) {
                    binder.updatePlayState(false);
                }

                remoteMediaClient.pause().setResultCallback(
                    new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            handlePauseResult(mediaChannelResult);
                        }

                        public void handlePauseResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {
                                Logger2.info(TAG, "remoteMediaClient pause success");
                            } else {
                                Logger2.info(TAG, "remoteMediaClient pause failed");
                            }
                        }
                    });
                break;
            case 3:
                if (castSession.isConnected()) {
                    if (null != binder) {
                        binder.updatePlayState(true);
                    }

                    // Resumes from the remote's own position, clamped to 0 when negative. play() is
                    // sent after the seek whether or not the seek succeeded.
                    long pos = 0;
                    MediaStatus status = remoteMediaClient.getMediaStatus();
                    if (status != null) {
                        pos = status.getStreamPosition();
                        Logger2.info(TAG, "setPlaybackState: get position " + pos);

                        if (pos < 0) {
                            pos = 0;
                        }
                    }

                    remoteMediaClient.seek(
                        new MediaSeekOptions.Builder()
                            .setPosition(pos)
                            .setResumeState(1).build()
                    ).setResultCallback(
                        new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                handleSeekResult(mediaChannelResult);
                            }

                            public void handleSeekResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                remoteMediaClient.play();
                                if (mediaChannelResult.getStatus().isSuccess()) {
                                    Logger2.info(TAG, "setPlaybackState remoteMediaClient seek success");
                                } else {
                                    Logger2.info(TAG, "setPlaybackState remoteMediaClient seek failed");
                                }
                            }
                        });
                }
                break;
        }
    }

    /**
     * Reports the default route at once when the list is empty, then re-registers the route
     * callback with active scanning and schedules one more report after 1500 ms.
     */
    public void startScan() {
        Logger2.info(TAG, "startScan");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (routes.isEmpty()) {
            notifyDeviceListChange();
        }
        mediaRouter.removeCallback(routeCallback);
        mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        handler.postDelayed(refreshRunnable, 1500);
    }

    /**
     * Stops route callbacks and the pending delayed report; routes already cached stay in the
     * list.
     */
    public void stopScan() {
        Logger2.info(TAG, "stopScan");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        mediaRouter.removeCallback(routeCallback);
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Releases the notification, drops MediaRouter, unbinds the service and ends the session. The
     * session listener is removed before endCurrentSession, so handleSessionEnded does not run for
     * this end. Delayed work still queued on the handler hits the initialized check afterwards.
     */
    public void uninit() {
        Logger2.info(TAG, "unInit");

        if (!initialized) {
            Logger2.warn(TAG, "device manager has not init return");
            return;
        }

        if (notificationHelper != null) {
            notificationHelper.release();
        }

        if (mediaRouter != null) {
            mediaRouter.removeCallback(routeCallback);
            mediaRouter = null;
        }

        stopAudioService();

        if (null != sessionManager) {
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
            sessionManager.endCurrentSession(true);
        }

        initialized = false;
    }

    /**
     * Holder class, initialised by the JVM on the first getInstance call, which creates the single
     * instance once and lazily.
     */
    private static final class InstanceHolder {
        private static final CastDeviceManager INSTANCE = new CastDeviceManager();
    }

    /**
     * Raw Comparator used only by refreshRoutes; it casts both arguments to RouteInfo and orders
     * them by name, ignoring case.
     */
    private static class RouteNameComparator implements Comparator {
        public static final RouteNameComparator INSTANCE = new RouteNameComparator();

        public int compareRouteNames(MediaRouter.RouteInfo lhs, MediaRouter.RouteInfo rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRouteNames((MediaRouter.RouteInfo) lhs, (MediaRouter.RouteInfo) rhs);
        }
    }
}
