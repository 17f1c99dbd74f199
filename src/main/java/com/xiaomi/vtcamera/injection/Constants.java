/*
 * Shared integer constants for the virtual camera: error codes, message type codes, status results
 * and the stream ids that tag layout records. They carry no behavior; StreamLayoutResolver checks
 * stream ids against STREAM_ID_NATIVE and STREAM_ID_REMOTE, and VirtualCamera2.notifyCallback
 * switches on several of the message codes.
 */
package com.xiaomi.vtcamera.injection;

public class Constants {

    // Error codes.
    public static final int CAMERA_ERROR_UNKNOWN = 1;
    public static final int CAMERA_ERROR_EVICTED = 2;
    public static final int CAMERA_ERROR_DISABLED = 3;
    public static final int CAMERA_ERROR_SERVER_DIED = 100;

    // Message indices
    public static final int CAMERA_MSG_ERROR = 0x0001;
    public static final int CAMERA_MSG_SHUTTER = 0x0002;
    public static final int CAMERA_MSG_FOCUS = 0x0004;
    public static final int CAMERA_MSG_ZOOM = 0x0008;
    public static final int CAMERA_MSG_PREVIEW_FRAME = 0x0010;
    public static final int CAMERA_MSG_VIDEO_FRAME = 0x0020;
    public static final int CAMERA_MSG_POSTVIEW_FRAME = 0x0040;
    public static final int CAMERA_MSG_RAW_IMAGE = 0x0080;
    public static final int CAMERA_MSG_COMPRESSED_IMAGE = 0x0100;
    public static final int CAMERA_MSG_RAW_IMAGE_NOTIFY = 0x0200;
    public static final int CAMERA_MSG_PREVIEW_METADATA = 0x0400;
    public static final int CAMERA_MSG_FOCUS_MOVE = 0x0800;
    public static final int CAMERA_MSG_STATS_DATA = 0x1000;
    public static final int CAMERA_MSG_META_DATA = 0x2000;

    /**
     * These values are not single bits; CAMERA_MSG_CHANGE_LAYOUT and CAMERA_PROGRESS both become a
     * type 6 event in VirtualCamera2.notifyCallback with the same payload rules.
     */
    public static final int CAMERA_MSG_CHANGE_LAYOUT = 0x5001;
    public static final int CAMERA_PROGRESS = 0x5065;
    /**
     * Message sent when orientation of device changed.
     * arg0 is the orientation.
     */
    public static final int CAMERA_MSG_CHANGE_DEVICE_ORIENTATION = 0x5002;
    public static final int CAMERA_MSG_CHANGE_STREAM = 0x4001;
    public static final int CAMERA_MSG_EXTENDED_START = 0x5000;
    public static final int CAMERA_MSG_POST_SETUP = 0x4002;

    public static final int STATUS_OK = 0;

    /**
     * Status results are zero or negative; STATUS_OK and STATUS_NO_ERROR share 0, and 0x80000000
     * stored in an int is Integer.MIN_VALUE.
     */
    public static final int STATUS_NO_ERROR = 0;
    public static final int STATUS_DEAD_OBJECT = -32;
    public static final int STATUS_NO_INIT = -19;
    public static final int STATUS_BAD_VALUE = -22;
    public static final int STATUS_TIMED_OUT = -110;
    public static final int STATUS_INVALID_OPERATION = -38;
    public static final int STATUS_UNKNOWN_ERROR = 0x80000000;
    /**
     * A user-defined layout must pair one native and one remote id, in either order, or
     * StreamLayoutResolver rejects it.
     */
    public static final int STREAM_ID_NOTSET = -1;
    public static final int STREAM_ID_NATIVE = 0;
    public static final int STREAM_ID_REMOTE = 1;
}
