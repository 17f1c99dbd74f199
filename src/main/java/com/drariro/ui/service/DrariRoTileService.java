/*
 * A Quick Settings tile that shows whether a cast is active and opens the cast scan list when
 * tapped. onCreate binds to DrariRoServerService and keeps the bound service in a volatile field.
 * A tap that arrives before the binding completes sets pendingToggle, and onServiceConnected
 * replays it. The tile state is recomputed on the main-thread handler when listening starts and
 * whenever a mirror or media cast listener reports a change. The listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.drariro.ui.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.service.R;
import com.drariro.util.DrariRoLog;
import com.drariro.util.StatusBarUtil;
import com.drariro.util.ThreadUtil;
import com.miui.miplay.MelmeZaAdmin;

import java.util.concurrent.atomic.AtomicBoolean;

import device3.DeviceWrap;

@TargetApi(Build.VERSION_CODES.N)
public class DrariRoTileService extends TileService {
    /**
     * Written by the connection callbacks and read on a worker thread by the toggle code, so it is
     * volatile and each reader copies it once.
     */
    private volatile DrariRoServerService serverService;
    private boolean bound = false;
    /**
     * Shared between onClick and the worker-thread toggle, which clears it only after confirming
     * the service is present.
     */
    private final AtomicBoolean pendingToggle = new AtomicBoolean(false);
    private final MirrorCastManager mirrorCastManager = MirrorCastManager.getInstance();
    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * service; updateQsTile posts all tile work here.
     */
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = null;
        // If the base binding throws a RuntimeException, null is returned and only an error is
        // logged.
        try {
            binder = super.onBind(intent);
        } catch (RuntimeException e) {
            DrariRoLog.logErrorWithTag("ML::DrariRoTileService", "tile service bind failed!");
        }
        return binder;
    }

    @Override
    public void onClick() {
        super.onClick();
        DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "onClick");
        StatusBarUtil.collapseStatusBar();
        if (serverService == null) {
            // The tap is remembered, and onServiceConnected opens the scan list once the binding
            // arrives.
            pendingToggle.set(true);
        } else {
            // A tap during a connection attempt cancels it and records the cancel way instead of
            // opening the scan list.
            if (MirrorCastManager.getInstance().isConnecting()) {
                MirrorCastManager.getInstance().onCancel();
                MirrorCastManager.getInstance().setCancelWayIfAbsent("点击取消");
                return;
            }
            // openCastScanList runs off the main thread.
            ThreadUtil.executeAsync(this::toggleCastState);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "onCreate");
        Intent intent = new Intent(this, DrariRoServerService.class);
        // Records whether binding succeeded, so onDestroy unbinds only a connection that actually
        // exists.
        bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        mirrorCastManager.addListener(castListener);
        MediaCastManager.getInstance().addListener(mediaCastListener);
    }

    @Override
    public void onDestroy() {
        DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "onDestroy");
        super.onDestroy();
        mirrorCastManager.removeListener(castListener);
        MediaCastManager.getInstance().removeListener(mediaCastListener);
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
            serverService = null;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        DrariRoLog.logDebug("ML::DrariRoTileService", "onStartListening");
        updateQsTile();
    }

    @Override
    public void onStopListening() {
        DrariRoLog.logDebug("ML::DrariRoTileService", "onStopListening");
        super.onStopListening();
    }

    /**
     * A mirror cast counts on its own. A media cast counts only if MelmeZaAdmin also reports a
     * connection.
     */
    private boolean isCastingActive() {
        if (mirrorCastManager != null && mirrorCastManager.isCasting()) {
            return true;
        }
        MediaCastManager mediaCastManager = MediaCastManager.getInstance();
        if (mediaCastManager.isCasting()) {
            MelmeZaAdmin melmeZaAdmin = MelmeZaAdmin.getInstance();
            return melmeZaAdmin.isConnected();
        }
        return false;
    }

    private void toggleCastState() {
        // A local copy, so a concurrent onServiceDisconnected cannot set the field to null between
        // the check and the call.
        DrariRoServerService serverService = this.serverService;
        if (serverService == null) {
            return ;
        }
        // Cleared before opening the scan list, so a later reconnection does not replay this tap.
        pendingToggle.set(false);
        serverService.openCastScanList("com.drariro.service.tile");
    }

    private void updateQsTile() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Tile tile = getQsTile();
                    // Without a tile, the label and state stay as they were.
                    if (tile == null) {
                        DrariRoLog.logErrorWithTag("ML::DrariRoTileService", "getQsTile() return null");
                        return;
                    }
                    tile.setLabel(getApplicationContext().getResources()
                            .getString(R.string.tile_label));
                    final boolean isCasting = isCastingActive();
                    DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "updateQsTile isCasting = " + isCasting);
                    tile.setState(isCasting ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
                    tile.updateTile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Start, stop and failure all trigger the same tile refresh.
     */
    private MirrorCastManager.CastStateListener castListener = new MirrorCastManager.CastStateListener() {

        @Override
        public void onStart(DeviceWrap device) {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "ICastListener onStart");
            updateQsTile();
        }

        @Override
        public void onStop(DeviceWrap device) {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "ICastListener onStop");
            updateQsTile();
        }

        @Override
        public void onFailure(DeviceWrap device, int reason) {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "ICastListener onFailure");
            updateQsTile();
        }
    };

    /**
     * Only connection events change the tile; the loading and playback callbacks do nothing.
     */
    private final MediaCastManager.MediaCastListener mediaCastListener = new MediaCastManager.MediaCastListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onConnected() {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "Media ICastListener onConnected");
            updateQsTile();
        }

        @Override
        public void onConnectedFailed() {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "Media ICastListener onConnectedFailed");
            updateQsTile();
        }

        @Override
        public void onDisconnected() {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "Media ICastListener onDisconnected");
            updateQsTile();
        }

        @Override
        public void onPrevAudio(boolean success) {

        }

        @Override
        public void onNextAudio(boolean success) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onVolume(int volume) {
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService", "onServiceConnected");
            DrariRoTileService.this.serverService = ((DrariRoServerService.CallbackBinder) service).getService();
            // The flag is only read here; runPendingToggle clears it after confirming the service
            // is set.
            if (!pendingToggle.get()) {
                return;
            }
            ThreadUtil.executeAsync(this::runPendingToggle);
        }

        private void runPendingToggle() {
            try {
                // The same snapshot as in toggleCastState, guarding against a disconnect that
                // races this call.
                DrariRoServerService serverService = DrariRoTileService.this.serverService;
                if (serverService == null) {
                    return;
                }
                pendingToggle.set(false);
                serverService.openCastScanList("com.drariro.service.tile");
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::DrariRoTileService", "execute toggleCastState error", e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DrariRoLog.logInfoWithTag("ML::DrariRoTileService",  "onServiceDisconnected");
            // From now on, taps go back to setting pendingToggle until the service reconnects.
            DrariRoTileService.this.serverService = null;
        }
    };
}
