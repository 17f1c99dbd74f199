/*
 * Holds the JSON key names and fixed values that MetaParser reads and writes for camera metadata,
 * along with a callback type name, two API constants and a crop constant. The key strings define
 * the JSON itself, so changing one breaks reading data written under the old name.
 */
package com.xiaomi.vtcamera.rpc.rmicontract;

public class RpcContract {

    public static final String CALLBACK_TYPE_DEVICE_ORIENTATION = "deviceOrientation";

    public static final int API_1 = 1;
    public static final int API_2 = 2000;

    public static final String META_CAMERA_ID = "cameraId";
    public static final String META_FACING = "facing";
    public static final String META_FACING_FRONT = "front";
    public static final String META_FACING_BACK = "back";
    // interface = "android", "ipcamera"
    public static final String META_CAMERA_TYPE = "cameraType";
    /**
     * Fallback cameraType that AttributeDeserializer assigns when the key is absent.
     */
    public static final String META_CAMERA_TYPE_ANDROID = "android";
    public static final String META_CAMERA_IP = "ipcamera";
    public static final String META_CROP_AREA = "cropArea";
    public static final String META_MAPPED_IDS = "mappedIds";
    public static final String META_CHARACTER = "character";
    public static final String META_ATTRIBUTE = "attr";
    public static final String META_VERSION = "version";
    public static final String META_ORIENTATION = "orientation";

    public static final int CROP_PERCENT = 1000;
    // preview
    public static final String META_PREVIEW = "preview";
    // picture
    public static final String META_PICTURE = "picture";
    // video
    public static final String META_VIDEO = "video";
    //preview
    public static final String META_FPS = "fps";
    //preview & picture
    public static final String META_SIZES = "sizes";
    /**
     * Shared by picture and video characters, each of which holds its array of profiles under this
     * key.
     */
    public static final String META_PROFILE = "profile";
    //picture Profile
    public static final String META_FORMAT = "format";

    //video Profile
    public static final String META_QUALITY = "quality";
    public static final String META_FILE_FORMAT = "file_format";
    public static final String META_AUDIO = "audio";

    //video inner
    public static final String META_CODEC = "codec";
    public static final String META_WIDTH = "width";
    public static final String META_HEIGHT = "height";
    public static final String META_FRAME_RATE = "frame_rate";
    public static final String META_SAMPLE_RATE = "sample_rate";
    /**
     * Used in both the video and audio objects of a video profile.
     */
    public static final String META_BIT_RATE = "bit_rate";
    public static final String META_CHANNELS = "channels";

}
