// Stand-in for the camera app's remote-control SDK contract (com.xiaomi.camera.rcs
// .RemoteControlContract): typed accessors for the Bundle extras sent with a remote-control
// request and received with its callbacks. The keys are this stand-in's own.
package com.xiaomi.camera.rcs;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

public final class RemoteControlContract {
    private static final String KEY_TARGET_ABILITY_LEVEL = "target_ability_level";
    private static final String KEY_CAMERA_LAUNCH_SOURCE = "camera_launch_source";
    private static final String KEY_START_CAMERA_ACTIVITY = "start_camera_activity";
    private static final String KEY_VIDEO_STREAM_WIDTH = "video_stream_width";
    private static final String KEY_VIDEO_STREAM_HEIGHT = "video_stream_height";
    private static final String KEY_VIDEO_STREAM_FRAME_RATE = "video_stream_frame_rate";
    private static final String KEY_CODEC_INPUT_SURFACE = "codec_input_surface";
    private static final String KEY_CAMERA_FACING = "camera_facing";
    private static final String KEY_CAPTURING_MODE = "capturing_mode";
    private static final String KEY_RECORDING_STATE = "recording_state";
    private static final String KEY_ZOOM_RATIO = "zoom_ratio";
    private static final String KEY_TIMER_DURATION = "timer_duration";
    private static final String KEY_MEDIA_URI = "media_uri";

    private RemoteControlContract() {
    }

    public static void setTargetAbilityLevel(Bundle extras, int level) {
        extras.putInt(KEY_TARGET_ABILITY_LEVEL, level);
    }

    public static void setCameraLaunchSource(Bundle extras, String source) {
        extras.putString(KEY_CAMERA_LAUNCH_SOURCE, source);
    }

    public static void setStartCameraActivityRequest(Bundle extras, boolean start) {
        extras.putBoolean(KEY_START_CAMERA_ACTIVITY, start);
    }

    public static void setVideoStreamSize(Bundle extras, int width, int height) {
        extras.putInt(KEY_VIDEO_STREAM_WIDTH, width);
        extras.putInt(KEY_VIDEO_STREAM_HEIGHT, height);
    }

    public static void setVideoStreamFrameRate(Bundle extras, int frameRate) {
        extras.putInt(KEY_VIDEO_STREAM_FRAME_RATE, frameRate);
    }

    public static void setCodecInputSurface(Bundle extras, Surface surface) {
        extras.putParcelable(KEY_CODEC_INPUT_SURFACE, surface);
    }

    public static int getCameraFacing(Bundle args) {
        return args.getInt(KEY_CAMERA_FACING, -1);
    }

    public static int getCapturingMode(Bundle args) {
        return args.getInt(KEY_CAPTURING_MODE, -1);
    }

    public static int getRecordingState(Bundle args) {
        return args.getInt(KEY_RECORDING_STATE, -1);
    }

    public static float getZoomRatio(Bundle args) {
        return args.getFloat(KEY_ZOOM_RATIO);
    }

    public static int getTimerDuration(Bundle args) {
        return args.getInt(KEY_TIMER_DURATION);
    }

    public static Uri getMediaUri(Bundle args) {
        return args.getParcelable(KEY_MEDIA_URI, Uri.class);
    }
}
