package app.cast;

import android.util.Size;

import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;

/** Stream sizes by quality, and the default media parameters of a camera cast server. */
public final class CastUtils {
    public static final int lowQuality = 0;
    public static final int highQuality = 1;

    private static final Size LOW_QUALITY_SIZE = new Size(1280, 720);
    private static final Size HIGH_QUALITY_SIZE = new Size(1920, 1080);
    private static final int DEFAULT_FPS = 30;
    private static final int DEFAULT_BITRATE = 4_000_000;
    private static final String DEFAULT_VIDEO_FORMAT = "video/avc";

    private CastUtils() {
    }

    /** highQuality gives 1920x1080; any other value 1280x720. */
    public static Size getPreviewSize(int quality) {
        return quality == highQuality ? HIGH_QUALITY_SIZE : LOW_QUALITY_SIZE;
    }

    /**
     * The server's starting parameters for the stream to deviceId: the low-quality size, which is
     * also the preview stream added when a peer configures none, at 30 fps in AVC.
     */
    public static GarvoLorMediaInfo createServerMediaInfo(String deviceId) {
        Size size = getPreviewSize(lowQuality);
        return new GarvoLorMediaInfo.Builder()
                .setVideoWidth(size.getWidth())
                .setVideoHeight(size.getHeight())
                .setCurVideoWidth(size.getWidth())
                .setCurVideoHeight(size.getHeight())
                .setVideoFps(DEFAULT_FPS)
                .setCurVideoFps(DEFAULT_FPS)
                .setVideoFormat(DEFAULT_VIDEO_FORMAT)
                .setVideoBitrate(DEFAULT_BITRATE)
                .create();
    }
}
