/*
 * Collects the string keys, event names and values used for tracking events, and builds the
 * parameter maps that go with them. Each static trackerParam entry point starts a fresh builder,
 * and chained trackerParam calls write into one HashMap that build() returns. Device overloads
 * turn a device into parameters: a device info adds its type value and two hashes, and a group
 * adds only the group type. Constants are passed by callers to the builder; the builder writes
 * only PARAM_DEVICE, PARAM_ID_HASH and PARAM_MAC_HASH itself.
 */
package com.miui.circulate.world.stat;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.ui.devicelist.CirculateDevice;
import com.miui.circulate.world.ui.devicelist.GroupDevice;
import com.miui.circulate.world.ui.devicelist.IDevice;
import com.miui.circulate.world.utils.HashUtils;

import java.util.HashMap;

/**
 * Has only static members; the private constructor keeps it from being instantiated.
 */
public final class CirculateEventTrackerHelper {

    // 参数
    public static final String PARAM_NAME = "name";
    /**
     * Map keys. A second put under the same key replaces the first, so two callers must not use
     * one key for different meanings in one map.
     */
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_REF = "ref";
    public static final String PARAM_REF_FUNCTION = "ref_function";
    public static final String PARAM_REF_DEVICE_TYPE = "ref_device_type";
    public static final String PARAM_REF_DEVICE_ID = "ref_device_id";
    public static final String PARAM_TARGET = "target";
    public static final String PARAM_TARGET_DEVICE_TYPE = "target_device_type";
    public static final String PARAM_TARGET_DEVICE_ID = "target_device_id";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_IS_MIUI_DEV = "is_miui_dev";
    public static final String PARAM_IS_MIUI_STABLE = "is_miui_stable";
    public static final String PARAM_OAID = "oaid";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_STREAM = "stream";
    public static final String PARAM_STEREO_ID = "stereo_id";
    public static final String PARAM_PEER_DEVICE_ID = "peer_device_id";
    public static final String PARAM_PEER_DEVICE_STATUS = "peer_device_status";
    public static final String PARAM_STREAM_TYPE = "stream_type";
    public static final String PARAM_STREAM_RESULT = "stream_result";
    public static final String PARAM_STREAM_RESULT_REASON = "stream_result_reason";
    public static final String PARAM_EXPOSE_SOURCE = "expose_source";
    public static final String PARAM_TIP = "tip";
    public static final String PARAM_MODEL_TYPE = "model_type";

    public static final String PARAM_GROUP = "group";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_PEER_DEVICE_TYPE = "peer_device_type";
    public static final String PARAM_PEER_DEVICE_MODEL = "peer_device_model";
    public static final String PARAM_IS_INTERNATIONAL = "is_international";
    public static final String PARAM_IS_TABLET = "is_tablet";
    public static final String PARAM_IS_MMA_HEADSET = "is_mma_headset";
    public static final String PARAM_APP_NAME = "app_name";
    public static final String PARAM_APP_PACKAGE_NAME = "app_package_name";
    /**
     * Not final, unlike most keys here, so code can reassign it at runtime and every later reader
     * sees the new text.
     */
    public static String PARAM_JUMP_DURATION = "jump_duration";
    public static final String PARAM_CLICK_RESULT = "click_result";
    public static final String PARAM_CLICK_CONTENT = "click_content";
    public static final String PARAM_POSITION = "position";

    public static final String PARAM_APP_VERSION_NAME = "app_version_name";
    public static final String PARAM_APP_VERSION_CODE = "app_version_code";
    public static final String PARAM_CAN_UPGRADE = "can_upgrade";
    public static String PARAM_SAVE_LOOK = "save_look";
    public static String PARAM_PREVIEW_LOOK = "preview_look";
    public static String PARAM_REF_LOOK = "ref_look";
    public static final String PARAM_MAC_HASH = "mac_hash";
    public static final String PARAM_ID_HASH = "id_hash";
    public static final String PARAM_MUSIC_PROGRAM = "music_program";
    public static final String PARAM_HAS_KEYBOARD = "has_keyboard";
    public static final String PARAM_DEVICE_TYPE = "device_type";
    public static final String PARAM_DEVICE_MODEL = "device_model";

    /**
     * The string holds an underscore that the constant name lacks; receivers see "speaker_list".
     */
    public static final String PARAM_SPEAKERLIST = "speaker_list";


    // 事件名
    public static final String EVENT_JUMP = "jump";
    /**
     * Event names, kept apart from the parameter keys; the builder never puts any of them into a
     * map.
     */
    public static final String EVENT_SMARTHUB_DAU = "smarthub_dau";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_CARD_SHOW = "card_show";
    public static final String EVENT_CARD_DRAG = "card_drag";
    public static final String EVENT_PAGE_SHOW = "page_show";
    public static final String EVENT_WORLD_LOOK = "world_look";
    public static final String EVENT_WORLD_PLAY = "world_play";
    public static final String EVENT_WORLD_STREAM = "world_stream";
    public static final String EVENT_CONNECT = "connect";
    public static final String EVENT_COMMUNICATE = "communicate";
    public static final String EVENT_WORLD_URL = "world_url";
    public static final String EVENT_AUTH_CHECK_FAIL = "auth_check_fail";
    /**
     * These three begin with an underscore, unlike the EVENT_ names above.
     */
    public static final String SPEAKER_STATE_CHANGE_PLAY = "_speaker_state_change_play";
    public static final String SPEAKER_STATE_CHANGE_PAUSE = "_speaker_state_change_pause";
    public static final String MELMEZA_JUMP_CLICK = "_melmeza_jump_click";



    // 参数value
    public static final String VALUE_PAGE_JUDGE = "judge";
    public static final String VALUE_PAGE_JUDGE_MODEL = "judge_model";
    public static final String VALUE_PAGE_JUDGE_VERSION = "judge_version";
    public static final String VALUE_PAGE_JUDGE_ID = "judge_id";
    public static final String VALUE_PAGE_APP_UP = "app_up";
    /**
     * Same text as VALUE_PAGE_APP_UP, so a receiver can tell them apart only by the key they are
     * stored under.
     */
    public static final String VALUE_REF_APP_UP = "app_up";
    public static final String VALUE_REF_APP_UP_HELP = "app_up_help";
    public static final String VALUE_REF_INTRODUCE_HELP = "introduce_help";
    public static final String VALUE_REF_APP_PUSH = "appPush";

    /**
     * "device" is also the text of the PARAM_DEVICE key; here it is used as a value, not as a key.
     */
    public static final String VALUE_GROUP_DEVICE = "device";
    public static final String VALUE_GROUP_LOOK = "look";
    public static final String VALUE_GROUP_MIRROR = "mirror_card";
    public static final String VALUE_GROUP_MIRROR_EXPAND = "mirror";
    public static final String VALUE_GROUP_HEADSET = "headset";
    public static final String VALUE_GROUP_MUSIC = "music_card";
    public static final String VALUE_GROUP_MUSIC_EXPAND = "music";
    public static final String VALUE_GROUP_MUSIC_MELMEZA = "music_melmeza"; // miplay曝光
    public static final String VALUE_MELMEZA_CARD = "melmeza_card"; // miplay卡片
    public static final String VALUE_GROUP_INTRODUCE_B = "introduce_b";
    public static final String VALUE_GROUP_INTRODUCE_W = "introduce_w";
    public static final String VALUE_GROUP_INTRODUCE_BOTH = "introduce_both";
    public static final String VALUE_GROUP_INTRODUCE_HELP = "introduce_help";
    public static final String VALUE_GROUP_HEADSET_CARD = "headset_card";
    public static final String VALUE_GROUP_TV_INPUT_INTRODUCE = "tv_input_introduce";
    public static final String VALUE_GROUP_HEADSET_CONTROL = "headset_control";
    public static final String VALUE_GROUP_TV_CONTROL = "tv_control";
    public static final String VALUE_GROUP_SPEAKER_CONTROL = "speaker_control";

    public static final String PACKAGE_NAME_LAUNCHER = "com.miui.home";
    public static final String PACKAGE_NAME_SYSTEM_UI = "com.android.systemui";
    public static final String PACKAGE_WORLD_PAGE_TRACK_ID = "world_page_track_id";

    /**
     * Shares the text "mirror" with VALUE_GROUP_MIRROR_EXPAND and VALUE_CLICK_CONTENT_MIRROR.
     */
    public static final String VALUE_REF_MIRROR = "mirror";
    public static final String VALUE_REF_SCREEN_CONTROL2 = "screen_control2";
    /**
     * Same text as VALUE_UNKNOWN further down.
     */
    public static final String VALUE_REF_TYPE_UNKNOWN = "unknown";
    /** 手机 */
    public static final String VALUE_REF_TYPE_PHONE = "phone";
    /**
     * Each _CN constant is the Chinese form of the value above it. Only phone, pad, tv and pc have
     * one; speaker, screenspeaker, headset, stereo and group do not.
     */
    public static final String VALUE_REF_TYPE_PHONE_CN = "手机";
    /** Pad */
    public static final String VALUE_REF_TYPE_PAD = "pad";
    public static final String VALUE_REF_TYPE_PAD_CN = "平板";
    /** 电视 */
    public static final String VALUE_REF_TYPE_TV = "tv";
    public static final String VALUE_REF_TYPE_TV_CN = "电视";
    /** 电脑 */
    public static final String VALUE_REF_TYPE_PC = "pc";
    public static final String VALUE_REF_TYPE_PC_CN = "电脑";
    /** 音箱 */
    public static final String VALUE_REF_TYPE_SPEAKER = "speaker";
    /** 屏音箱 */
    public static final String VALUE_REF_TYPE_SCREEN_SPEAKER = "screenspeaker";
    /** 耳机 */
    public static final String VALUE_REF_TYPE_HEADSET = "headset";
    /** 音响 */
    public static final String VALUE_REF_TYPE_STEREO = "stereo";
    /** 分组 */
    public static final String VALUE_REF_TYPE_GROUP = "group";
    public static final String VALUE_NAME_FEEDBACK = "feedback";
    public static final String VALUE_NAME_CLOSE = "close";
    public static final String VALUE_NAME_ENTER = "enter";
    public static final String VALUE_NAME_COMMUNITY = "community";
    public static final String VALUE_NAME_OUT = "out";
    /**
     * Not final, so it can be reassigned at runtime like the other non-final strings in this
     * class.
     */
    public static String VALUE_NAME_AGREE = "agree";

    /**
     * English result values; lines with the _CN suffix hold the matching Chinese text in the same
     * order: success, fail, not_support.
     */
    public static final String VALUE_RESULT_SUCCESS = "success";
    public static final String VALUE_RESULT_FAIL = "fail";
    public static final String VALUE_RESULT_NOT_SUPPORT = "not_support";
    public static final String VALUE_RESULT_SUCCESS_CN = "成功";
    public static final String VALUE_RESULT_FAIL_CN = "失败";
    public static final String VALUE_RESULT_NOT_SUPPORT_CN = "不支持";
    public static final String VALUE_REF_MUSIC = "music";
    public static final String VALUE_REF_MULTITASK = "multitask";
    public static final String VALUE_CLICK_RESULT_TRUE = "跳转";
    public static final String VALUE_CLICK_RESULT_FALSE = "不跳转";
    public static final String VALUE_CLICK_GROUP_MORE = "more";
    /**
     * Four int codes, 0 to 3, unlike the string constants around them; nothing in this class reads
     * them.
     */
    public static final int PARAM_SMARTHUB_TIP = 0;
    public static final int PARAM_ENTERTAINMENT_TIP = 1;
    public static final int PARAM_SMARTHUB_DAU_TIP = 2;
    public static final int PARAM_ENTERTAINMENT_DAU_TIP = 3;
    /**
     * Each of these two is a single string holding four comma-separated entries, not a list;
     * nothing here splits them.
     */
    public static final String PARAM_APP_STREAM_TIP = "758.9.0.1.24069,756.2.0.1.24070,758.9.0.1.24071,756.2.0.1.24072";
    public static final String PARAM_APP_STREAM_TV_TIP = "758.9.0.1.24073,756.0.0.0.24074,758.9.0.1.24075,756.2.0.1.24076";
    /**
     * Click-content values, stored as Chinese display text; VALUE_CLICK_CONTENT_MIRROR is the only
     * English one in this group.
     */
    public static final String VALUE_CLICK_CONTENT_PLAY = "播放";
    public static final String VALUE_CLICK_CONTENT_PAUSE = "暂停";
    public static final String VALUE_CLICK_CONTENT_PREV = "上一曲";
    public static final String VALUE_CLICK_CONTENT_NEXT = "下一曲";
    public static final String VALUE_CLICK_CONTENT_VOLUME_BAR = "音量条拖动";
    public static final String VALUE_CLICK_CONTENT_SEEKBAR = "进度条拖动";
    public static final String VALUE_CLICK_CONTENT_COVER = "封面点击";
    public static final String VALUE_CLICK_CONTENT_MIRROR = "mirror";
    public static final String VALUE_CLICK_CONTENT_MIRROR_FINISH = "结束镜像";
    public static final String VALUE_CLICK_CONTENT_MIRROR_SCOPE = "了解设备支持范围";
    public static final String VALUE_CLICK_CONTENT_MORE = "更多";
    public static final String VALUE_CLICK_CONTENT_MORE_SETTINGS = "更多设置";
    public static final String VALUE_CLICK_CONTENT_MORE_UPGRADE = "更多_设备升级";
    public static final String VALUE_CLICK_CONTENT_MORE_HELP = "更多_帮助";
    public static final String VALUE_CLICK_CONTENT_ANC_CLEAR = "通透";
    public static final String VALUE_CLICK_CONTENT_ANC_NOISE_CANCEL = "降噪";
    public static final String VALUE_CLICK_CONTENT_ANC_OFF = "关闭通透与降噪";
    
    /**
     * Two card states: the first is the expanded state and the second the collapsed one.
     */
    public static final String VALUE_CARD_STATUS_OPEN = "展开态";
    public static final String VALUE_CARD_STATUS_CLOSE = "收起态";

    public static final String VALUE_UNKNOWN = "unknown";

    public static final String VALUE_SOURCE_CIRCULATE_CONTROL = "流转音乐播控面板";
    public static final String VALUE_SOURCE_DEVICE_CONTROL_CARD = "控制卡片二级页";
    public static final String VALUE_SOURCE_DEVICE_CONTROL_CARD_STREAM = "音乐播控卡片";
    public static final String VALUE_SOURCE_SPEAKER_CONTROL = "音箱播控面板";
    public static final String VALUE_SOURCE_DEVICE_BALL = "设备球";
    public static final String VALUE_SOURCE_DEVICE_BALL_STREAM = "设备球流转";

    // 打开世界
    public static final String VALUE_PAGE_WORLD = "world";
    /**
     * Same text as VALUE_PAGE_WORLD; which one applies depends only on whether it goes under a
     * page key or a ref key.
     */
    public static final String VALUE_REF_WORLD = "world";
    public static final String VALUE_PAGE_INTRODUCE = "introduce";
    // CTA页面
    public static final String VALUE_PAGE_CTA = "CTA";
    public static final String VALUE_PAGE_HELP_NO_WIFI = "help_nowifi";
    public static final String VALUE_PAGE_HELP_WIFI = "help_wifi";
    public static final String VALUE_REF_CONTROL_CENTER = "control_center";


    public static final String VALUE_NAME_SCREEN_ESC = "screen_esc";
    /**
     * Mutable names for the TV control buttons. The identifiers are irregular
     * (VALUE_NMAE_TV_CONTROL_DOWN, VALUE_NAME_CONTROL_OK, VALUE_NAME_CONTROL_LEFT), but each
     * string still starts with "tv_", and the keyboard one is "tv_keyboard".
     */
    public static String VALUE_NAME_TV_CONTROL_RIGHT = "tv_control_right";
    public static String VALUE_NAME_TV_CONTROL_UP = "tv_control_up";
    public static String VALUE_NAME_CONTROL_OK = "tv_control_ok";
    public static String VALUE_NMAE_TV_CONTROL_DOWN = "tv_control_down";
    public static String VALUE_NAME_CONTROL_LEFT = "tv_control_left";
    public static String VALUE_NAME_TV_CONTROL_LOW = "tv_control_low";
    public static String VALUE_NAME_TV_CONTROL_MENU = "tv_control_menu";
    public static String VALUE_NAME_TV_CONTROL_HOME = "tv_control_home";
    public static String VALUE_NAME_TV_CONTROL_BACK = "tv_control_back";
    public static String VALUE_NAME_TV_CONTROL_LOUD = "tv_control_loud";
    public static String VALUE_NAME_TV_CONTROL_CAP = "tv_control_cap";
    public static String VALUE_NAME_TV_CONTROL_KEY = "tv_control_key";
    public static String VALUE_NAME_TV_CONTROL_KEYBOARD = "tv_keyboard";
    /**
     * Has no initializer, so it stays null until some code assigns it. As a static field, one
     * value is shared by all code in the process.
     */
    public static String sWORLD_PAGE_TRACK_ID;

    /**
     * Each call starts a new builder with an empty map, so separate events never share parameters.
     */
    public static CirculateEventTrackerParamBuilder trackerParam() {
        return new CirculateEventTrackerParamBuilder();
    }

    public static CirculateEventTrackerParamBuilder trackerParam(String key, Object val) {
        return trackerParam().trackerParam(key, val);
    }

    /**
     * The overload is chosen by the argument's compile-time type; a CirculateDevice typed as
     * IDevice goes through the instanceof dispatch in the builder.
     */
    public static CirculateEventTrackerParamBuilder trackerParam(IDevice device) {
        return trackerParam().trackerParam(device);
    }

    public static CirculateEventTrackerParamBuilder trackerParam(CirculateDeviceInfo circulateDeviceInfo) {
        return trackerParam().trackerParam(circulateDeviceInfo);
    }

    public static CirculateEventTrackerParamBuilder trackerParam(GroupDevice groupDevice) {
        return trackerParam().trackerParam(groupDevice);
    }

    private CirculateEventTrackerHelper() {
    }

    /**
     * Collects parameters by chaining trackerParam calls and returns them through build(). Writes
     * go straight into one map, so the order of calls decides which value a repeated key keeps.
     */
    public static class CirculateEventTrackerParamBuilder{

        /**
         * A HashMap, so insertion order is not kept, null keys and values are accepted, and a
         * repeated key keeps its last value.
         */
        HashMap<String,Object> circulateEventTrackerParam = new HashMap<>();

        /**
         * Private, so builders come only from the static trackerParam methods of the enclosing
         * class.
         */
        private CirculateEventTrackerParamBuilder(){
        }

        /**
         * Returns this for chaining; for example,
         * trackerParam("page","world").trackerParam("page","CTA") leaves page = "CTA".
         */
        public CirculateEventTrackerParamBuilder trackerParam(String key, Object val) {
            circulateEventTrackerParam.put(key, val);
            return this;
        }

        /**
         * Only CirculateDevice and GroupDevice add anything; null or any other IDevice leaves the
         * map unchanged and still returns this.
         */
        public CirculateEventTrackerParamBuilder trackerParam(IDevice device) {
            if (device instanceof CirculateDevice) {
                // If getDeviceInfo() returns null, the null check in the info overload makes this
                // add nothing.
                trackerParam(((CirculateDevice) device).getDeviceInfo());
            } else if(device instanceof GroupDevice) {
                trackerParam((GroupDevice) device);
            }
            return this;
        }

        public CirculateEventTrackerParamBuilder trackerParam(CirculateDeviceInfo circulateDeviceInfo) {
            // A null info adds no keys at all; otherwise all three keys are written together.
            if (circulateDeviceInfo != null) {
                // Overwrites any earlier device, id_hash or mac_hash value, including "group" from
                // the group overload.
                circulateEventTrackerParam.put(PARAM_DEVICE, CirculateEventTrackerKt.getDeviceTypeTrackValue(circulateDeviceInfo));
                circulateEventTrackerParam.put(PARAM_ID_HASH, HashUtils.SHA1(circulateDeviceInfo.id));
                circulateEventTrackerParam.put(PARAM_MAC_HASH, CirculateEventTrackerKt.getMacHash(circulateDeviceInfo));
            }
            return this;
        }

        public CirculateEventTrackerParamBuilder trackerParam(GroupDevice groupDevice) {
            if (groupDevice != null) {
                // Writes only PARAM_DEVICE, so id_hash and mac_hash from an earlier info call
                // stay. For example, trackerParam(info).trackerParam(group) yields device =
                // "group" next to the hashes from info.
                circulateEventTrackerParam.put(PARAM_DEVICE, VALUE_REF_TYPE_GROUP);
            }
            return this;
        }

        /**
         * Returns the builder's own map, not a copy, so trackerParam calls made after build() also
         * change the map already returned.
         */
        public HashMap<String,Object> build() {
            return this.circulateEventTrackerParam;
        }
    }

}
