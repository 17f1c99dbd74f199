/*
 * Names the analytics events and, for each event, the tip value and the parameter keys that
 * ReportHelper fills in. KEY_TIP is shared by every event. In international builds ReportHelper
 * removes the tip before reporting, so there an event is identified only by its EVENT_NAME and
 * parameters. Each key string matches the NAME of the corresponding label group in ReportConstant.
 */
package com.xiaomi.dist.universalclipboardservice.report;

public class ReportEvent {
    public static final String KEY_TIP = "tip";

    /**
     * Shares the EVENT_NAME "click" with CancelClickEvent; the two are told apart by their tip and
     * by carrying after_click_status rather than click_content.
     */
    public static class SettingClickEvent {
        /***
         * 剪贴板开关点击
         * 上报内容:点击后开关打开/关闭，本机设备类型
         */
        public static final String EVENT_NAME = "click";
        public static final String EVENT_TIP = "758.29.1.1.29571";
        public static final String KEY_AFTER_CLICK_STATUS = "after_click_status";
        public static final String KEY_MODEL_TYPE = "model_type";
    }

    public static class StartBroadCastEvent {
        /***
         * 开始广播剪贴板内容
         * 上报内容:1、类型，2、场景，3、广播方式
         */
        public static final String EVENT_NAME = "start_broadcast";
        public static final String EVENT_TIP = "758.29.2.1.29572";
        public static final String KEY_MODEL_TYPE = "model_type";
        public static final String KEY_CONTENT_TYPE = "data_content_type";
        /**
         * trackStartBroadCastEvent fills user_scenario and data_transfer_type with "nothing"; only
         * the content type and model type carry labels.
         */
        public static final String KEY_USER_SCENARIO = "user_scenario";
        public static final String KEY_TRANSFER_TYPE = "data_transfer_type";
    }

    public static class StopBroadCastEvent {
        /***
         * 停止广播
         * 上报内容:停止广播的类型
         */
        public static final String EVENT_NAME = "stop_broadcast";
        public static final String EVENT_TIP = "758.29.2.1.29573";
        public static final String KEY_MODEL_TYPE = "model_type";
        /**
         * Holds the raw reason String passed to trackStopBroadCastEvent.
         */
        public static final String KEY_STOP_BROADCAST_TYPE = "stop_broadcast_type";
    }

    public static class PasteEvent {
        /**
         * 粘贴剪贴板内容
         * 上报内容:1、剪贴板内容，2、粘贴失败or成功
         * ref 区分直接粘贴（EVENT_TIP）与从剪贴板粘贴（EVENT_TIP_V2）
         */
        public static final String EVENT_NAME = "paste";
        /**
         * Used when isToClipBoard is false, together with REF_V1. When it is true, EVENT_TIP_V2
         * and REF_V2 are used instead, so tip and ref always come from the same choice in one
         * call.
         */
        public static final String EVENT_TIP = "758.29.3.1.29574";
        public static final String EVENT_TIP_V2 = "758.0.0.0.35900";

        /**
         * The ref parameter stays in international builds, where the tip is removed, so there it
         * is the only field that separates the two paste sources.
         */
        public static final String KEY_REF = "ref";
        public static final String REF_V1 = "直接粘贴";
        public static final String REF_V2 = "剪贴板";

        public static final String KEY_MODEL_TYPE = "model_type";
        public static final String KEY_PEER_DEVICE_TYPE = "peer_device_type";
        public static final String KEY_CONTENT_TYPE = "data_content_type";
        public static final String KEY_USER_SCENARIO = "user_scenario";
        public static final String KEY_TRANSFER_TYPE = "data_transfer_type";
        public static final String KEY_PASTE_RESULT = "paste_result";
    }

    public static class ExposeEvent {
        /***
         * 剪贴板弹窗曝光
         * 上报内容:本机设备类型
         */
        public static final String EVENT_NAME = "expose";
        public static final String EVENT_TIP = "758.29.3.1.29575";
        public static final String KEY_MODEL_TYPE = "model_type";
    }

    public static class CancelClickEvent {
        /***
         * 点击取消同步
         * 上报内容:取消同步，本机设备类型
         */
        public static final String EVENT_NAME = "click";
        public static final String EVENT_TIP = "758.29.3.1.29576";
        public static final String KEY_MODEL_TYPE = "model_type";
        public static final String KEY_CLICK_CONTENT = "click_content";
    }

    /**
     * Reported when a clipboard sync finishes. Unlike the other events, it carries a numeric
     * duration value, stored as a boxed Long, and a result that uses the PasteResult labels.
     */
    public static class ThumbnailEvent {
        /***
         * 剪贴板同步完成
         * 上报内容:1、同步结果；2、本机设备类型；3、对端设备类型；4、场景 5、数据内容类型  6、数据传输类型  7、耗时
         */
        public static final String EVENT_NAME = "data_synchronization_complete";
        public static final String EVENT_TIP = "758.0.0.0.35907";

        public static final String KEY_MODEL_TYPE = "model_type";
        public static final String KEY_PEER_DEVICE_TYPE = "peer_device_type";
        public static final String KEY_CONTENT_TYPE = "data_content_type";
        public static final String KEY_USER_SCENARIO = "user_scenario";
        public static final String KEY_TRANSFER_TYPE = "data_transfer_type";
        public static final String KEY_DURATION = "duration"; // 耗时
        public static final String KEY_SYNC_RESULT = "synchronous_result";
    }
}
