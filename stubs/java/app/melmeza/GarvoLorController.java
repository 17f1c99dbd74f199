// Stand-in for the vendor media-cast SDK's GarvoLorController: the server side of a cast stream
// (init on a local address, media parameters, start towards a peer, stop, uninit). No encoder or
// streaming server is here: startServer opens a local server socket on the port asked for (0: any
// free port) and hands the listener that port and an input surface whose frames are dropped.
// Written from its callers in this app.
package app.melmeza;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.melmeza.mediacastio.common.URI;
import com.xiaomi.melmeza.mediacastio.server.DortaLiaListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.Base64;

public class GarvoLorController {
    private static final String TAG = "GarvoLorController";
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    private final Context context;
    private URI localUri;
    private String serverName;
    private DortaLiaListener listener;
    private GarvoLorMediaInfo mediaInfo;
    private String encryptKey;
    private ServerSocket serverSocket;
    private ImageReader imageReader;

    public GarvoLorController(Context context) {
        this.context = context;
    }

    /** Keeps the server's address, name and listener, and makes the stream's key. 0 is success. */
    public synchronized int initServer(URI localUri, int type, String serverName, DortaLiaListener listener) {
        this.localUri = localUri;
        this.serverName = serverName;
        this.listener = listener;
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        this.encryptKey = Base64.getEncoder().encodeToString(key);
        Log.d(TAG, "initServer " + serverName + " on " + localUri + " type " + type);
        return 0;
    }

    public synchronized int setMediaInfo(GarvoLorMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        return 0;
    }

    public synchronized int updateMediaInfo(int attributeType, GarvoLorMediaInfo info) {
        Log.d(TAG, "updateMediaInfo " + attributeType + ": " + info);
        return 0;
    }

    public synchronized String getEncryptKey() {
        return encryptKey;
    }

    /**
     * Opens the server socket on localUri (any address when it has none) and reports onStarted
     * with its port, then onOutSurface. -1 when it is not initialized or the socket can't open.
     */
    public int startServer(URI target) {
        DortaLiaListener l;
        int port;
        ImageReader reader;
        synchronized (this) {
            if (listener == null || serverSocket != null) {
                return -1;
            }
            try {
                ServerSocket socket = new ServerSocket();
                InetAddress address = localUri == null || localUri.uri == null ? null : InetAddress.getByName(localUri.uri);
                socket.bind(new InetSocketAddress(address, localUri == null ? 0 : localUri.type));
                serverSocket = socket;
            } catch (IOException e) {
                Log.e(TAG, "startServer: " + e.getMessage());
                return -1;
            }
            port = serverSocket.getLocalPort();
            int width = mediaInfo != null && mediaInfo.getVideoWidth() > 0 ? mediaInfo.getVideoWidth() : DEFAULT_WIDTH;
            int height = mediaInfo != null && mediaInfo.getVideoHeight() > 0 ? mediaInfo.getVideoHeight() : DEFAULT_HEIGHT;
            reader = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 2);
            reader.setOnImageAvailableListener(r -> {
                Image image = r.acquireLatestImage();
                if (image != null) {
                    image.close();
                }
            }, new Handler(Looper.getMainLooper()));
            imageReader = reader;
            l = listener;
        }
        Log.d(TAG, "startServer " + serverName + " for " + target + " on port " + port);
        l.onStarted(port);
        l.onOutSurface(reader.getSurface());
        return 0;
    }

    public synchronized int stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "stopServer: " + e.getMessage());
            }
            serverSocket = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        return 0;
    }

    public synchronized int unInitServer() {
        stopServer();
        listener = null;
        return 0;
    }
}
