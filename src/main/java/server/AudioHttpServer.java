package server;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.circulate.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

import fi.iki.elonen.NanoHTTPD;
import recorder.TransferListener;

/**
 * Serves the recorded audio to the cast device: a live AAC stream at /TOKEN.aac, fed by the
 * recorder's frames, and the cover art at /TOKEN.png.
 */
public class AudioHttpServer extends NanoHTTPD {
    private static final String TAG = "AudioHttpServer";
    private static final byte[] END = new byte[0];

    private final Set<FrameStream> mStreams = new CopyOnWriteArraySet<>();
    private volatile boolean mPaused;
    private volatile byte[] mArtPng;
    private volatile String mToken;

    private final TransferListener mTransferListener = frame -> {
        if (mPaused) {
            return;
        }
        for (FrameStream stream : mStreams) {
            stream.queue.offer(frame);
        }
    };

    public AudioHttpServer(Context context) {
        // Port 0: the system picks a free port when the server starts.
        super(0);
    }

    public TransferListener getTransferListener() {
        return mTransferListener;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
    }

    /**
     * [0] the stream URL, [1] the image URL, both on this phone's address facing hostIp; the art
     * is kept to be served at the image URL.
     */
    public String[] buildResourceUrls(String token, String hostIp, Bitmap art) {
        if (art != null && !art.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
            mArtPng = out.toByteArray();
        } else {
            mArtPng = null;
        }
        mToken = token;
        String base = "http://" + localAddressFacing(hostIp) + ":" + getListeningPort() + "/" + token;
        return new String[]{base + ".aac", base + ".png"};
    }

    @Override
    public void stop() {
        super.stop();
        for (FrameStream stream : mStreams) {
            stream.queue.offer(END);
        }
        mStreams.clear();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Logger2.info(TAG, "serve " + uri);
        String token = mToken;
        String path = "/" + token;
        if (token != null && uri.equals(path + ".aac")) {
            FrameStream stream = new FrameStream();
            mStreams.add(stream);
            return newChunkedResponse(Response.Status.OK, "audio/aac", stream);
        }
        byte[] png = mArtPng;
        if (token != null && uri.equals(path + ".png") && png != null) {
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    /**
     * This phone's IPv4 address on the interface whose /24 holds hostIp, else its first
     * non-loopback IPv4 address.
     */
    private static String localAddressFacing(String hostIp) {
        String fallback = "127.0.0.1";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                        continue;
                    }
                    String ip = address.getHostAddress();
                    if (hostIp != null && hostIp.lastIndexOf('.') > 0 && ip.startsWith(hostIp.substring(0, hostIp.lastIndexOf('.') + 1))) {
                        return ip;
                    }
                    if ("127.0.0.1".equals(fallback)) {
                        fallback = ip;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "localAddressFacing: " + e);
        }
        return fallback;
    }

    /**
     * One client's stream: the frames queued for it, read in order; blocks until a frame comes.
     */
    private final class FrameStream extends InputStream {
        final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        private byte[] current = new byte[0];
        private int pos;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            while (pos >= current.length) {
                if (current == END) {
                    return -1;
                }
                try {
                    current = queue.take();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                pos = 0;
            }
            int n = Math.min(len, current.length - pos);
            System.arraycopy(current, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public void close() {
            mStreams.remove(this);
        }
    }
}
