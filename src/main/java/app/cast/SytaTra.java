package app.cast;

import android.content.Context;
import android.view.Surface;

import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.melmeza.mediacastio.common.URI;
import com.xiaomi.melmeza.mediacastio.server.DortaLiaListener;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.melmeza.GarvoLorController;

/**
 * The cast server of one camera stream: it runs the media-cast server (castSession) on
 * dataSource's local address under its session name, with mediaInfo's parameters, towards the
 * device deviceName. dataSource, mediaInfo, callback and listener are set before start().
 * callback is told once codecSurface, the surface the camera renders into, exists; listener gets
 * the stream's errors and disconnects.
 */
public final class SytaTra {
    private static final String TAG = "SytaTra";
    /** The server type the cast SDK's callers pass when they name none. */
    private static final int SERVER_TYPE = 33554432;
    /** Reported to listener when the peer disconnects. */
    private static final int EVENT_DISCONNECTED = -1002;
    private static final long PORT_TIMEOUT_MS = 5000;

    private final Context context;
    public final String deviceName;
    public CastReadyListener callback;
    public CastListener listener;
    public CastStreamConfig dataSource;
    public GarvoLorMediaInfo mediaInfo;
    public volatile Surface codecSurface;
    public GarvoLorController castSession;
    private final CountDownLatch portReady = new CountDownLatch(1);
    private volatile int port = -1;

    public SytaTra(Context context, String deviceName) {
        this.context = context;
        this.deviceName = deviceName;
    }

    public void start() {
        castSession = new GarvoLorController(context);
        int result = castSession.initServer(new URI(dataSource.localAddress, 0), SERVER_TYPE,
                dataSource.sessionName, new ServerListener());
        if (result != 0) {
            VcsLog.error(TAG, "start: initServer failed " + result);
            return;
        }
        castSession.setMediaInfo(mediaInfo);
        castSession.startServer(new URI(deviceName));
    }

    public void stop() {
        GarvoLorController session = castSession;
        if (session != null) {
            session.stopServer();
            session.unInitServer();
        }
        codecSurface = null;
    }

    public String getIp() {
        return dataSource == null ? null : dataSource.localAddress;
    }

    /** The server's port, -1 until it has started. */
    public int getPort() {
        return port;
    }

    /** Like getPort, but first waits up to 5 s for the server to start. */
    public int waitForPort() {
        try {
            portReady.await(PORT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return port;
    }

    public String getSessionName() {
        return dataSource == null ? null : dataSource.sessionName;
    }

    public String getEncryptKey() {
        GarvoLorController session = castSession;
        return session == null ? null : session.getEncryptKey();
    }

    private final class ServerListener extends DortaLiaListener {
        @Override
        public void onStarted(int localPort) {
            port = localPort;
            portReady.countDown();
        }

        @Override
        public void onOutSurface(Surface surface) {
            codecSurface = surface;
            CastReadyListener ready = callback;
            if (ready != null) {
                ready.onReady();
            }
        }

        @Override
        public void onDisconnected() {
            CastListener l = listener;
            if (l != null) {
                l.onCastEvent(EVENT_DISCONNECTED, 0);
            }
        }

        @Override
        public void onError(int code, int extra) {
            VcsLog.error(TAG, "cast error " + code + " " + extra);
            CastListener l = listener;
            if (l != null) {
                l.onCastEvent(code, extra);
            }
        }
    }
}
