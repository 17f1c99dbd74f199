package app.legacy;

import android.hardware.Camera;
import android.hardware.camera2.CameraMetadata;

/**
 * Camera2 scene and effect modes and the legacy Camera.Parameters values they map to, index by
 * index.
 */
public final class LegacyModeTables {
    public static final int[] SCENE_MODES = {
            CameraMetadata.CONTROL_SCENE_MODE_DISABLED,
            CameraMetadata.CONTROL_SCENE_MODE_ACTION,
            CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT,
            CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE,
            CameraMetadata.CONTROL_SCENE_MODE_NIGHT,
            CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT,
            CameraMetadata.CONTROL_SCENE_MODE_THEATRE,
            CameraMetadata.CONTROL_SCENE_MODE_BEACH,
            CameraMetadata.CONTROL_SCENE_MODE_SNOW,
            CameraMetadata.CONTROL_SCENE_MODE_SUNSET,
            CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO,
            CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS,
            CameraMetadata.CONTROL_SCENE_MODE_SPORTS,
            CameraMetadata.CONTROL_SCENE_MODE_PARTY,
            CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT,
            CameraMetadata.CONTROL_SCENE_MODE_BARCODE,
            CameraMetadata.CONTROL_SCENE_MODE_HDR,
    };

    public static final String[] SCENE_MODES_OVERRIDE = {
            Camera.Parameters.SCENE_MODE_AUTO,
            Camera.Parameters.SCENE_MODE_ACTION,
            Camera.Parameters.SCENE_MODE_PORTRAIT,
            Camera.Parameters.SCENE_MODE_LANDSCAPE,
            Camera.Parameters.SCENE_MODE_NIGHT,
            Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT,
            Camera.Parameters.SCENE_MODE_THEATRE,
            Camera.Parameters.SCENE_MODE_BEACH,
            Camera.Parameters.SCENE_MODE_SNOW,
            Camera.Parameters.SCENE_MODE_SUNSET,
            Camera.Parameters.SCENE_MODE_STEADYPHOTO,
            Camera.Parameters.SCENE_MODE_FIREWORKS,
            Camera.Parameters.SCENE_MODE_SPORTS,
            Camera.Parameters.SCENE_MODE_PARTY,
            Camera.Parameters.SCENE_MODE_CANDLELIGHT,
            Camera.Parameters.SCENE_MODE_BARCODE,
            Camera.Parameters.SCENE_MODE_HDR,
    };

    public static final int[] EFFECT_MODES = {
            CameraMetadata.CONTROL_EFFECT_MODE_OFF,
            CameraMetadata.CONTROL_EFFECT_MODE_MONO,
            CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE,
            CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE,
            CameraMetadata.CONTROL_EFFECT_MODE_SEPIA,
            CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE,
            CameraMetadata.CONTROL_EFFECT_MODE_WHITEBOARD,
            CameraMetadata.CONTROL_EFFECT_MODE_BLACKBOARD,
            CameraMetadata.CONTROL_EFFECT_MODE_AQUA,
    };

    public static final String[] EFFECT_MODES_OVERRIDE = {
            Camera.Parameters.EFFECT_NONE,
            Camera.Parameters.EFFECT_MONO,
            Camera.Parameters.EFFECT_NEGATIVE,
            Camera.Parameters.EFFECT_SOLARIZE,
            Camera.Parameters.EFFECT_SEPIA,
            Camera.Parameters.EFFECT_POSTERIZE,
            Camera.Parameters.EFFECT_WHITEBOARD,
            Camera.Parameters.EFFECT_BLACKBOARD,
            Camera.Parameters.EFFECT_AQUA,
    };

    private LegacyModeTables() {
    }
}
