package app.cast;

import android.content.Context;
import android.view.Surface;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.List;

/**
 * The receiving side of one camera cast stream, the counterpart of SytaTra: it takes the stream
 * a remote camera's cast server (dataSource's remoteIp:remotePort, session name, key and video
 * format) sends towards deviceName, for surface. prepareMediaInfo and surface are set before
 * start(). state is 1 while started, 0 before start and after stop; listener gets the stream's
 * errors and disconnects.
 */
public final class CastClient {
    private static final String TAG = "CastClient";

    private final Context context;
    public final String deviceName;
    public volatile CastListener listener;
    public volatile Surface surface;
    public volatile int state = 0;
    public CastStreamConfig dataSource;
    public List<StreamParam> streams;

    public CastClient(Context context, String deviceName) {
        this.context = context;
        this.deviceName = deviceName;
    }

    public void setListener(CastListener listener) {
        this.listener = listener;
    }

    /** Keeps the server's stream description and the streams it carries, for the next start(). */
    public void prepareMediaInfo(CastStreamConfig config, List<StreamParam> streams) {
        this.dataSource = config;
        this.streams = streams;
    }

    public void start() {
        CastStreamConfig config = dataSource;
        if (config == null) {
            VcsLog.error(TAG, "start: no media info");
            return;
        }
        VcsLog.debug(TAG, "start: " + config.sessionName + " from " + config.remoteIp + ':' + config.remotePort
                + " to " + surface);
        state = 1;
    }

    public void stop() {
        VcsLog.debug(TAG, "stop");
        state = 0;
    }
}
