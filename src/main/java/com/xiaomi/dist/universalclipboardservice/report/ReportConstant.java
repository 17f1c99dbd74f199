/*
 * Holds the label strings sent as values of report parameters, grouped by parameter. Each group's
 * NAME matches the parameter key that ReportEvent declares separately, so renaming one means
 * changing both literals. ReportHelper puts these labels into event maps as they are, and
 * DataContentType converts the clipboard data type integer into its label.
 */
package com.xiaomi.dist.universalclipboardservice.report;

public class ReportConstant {
    /**
     * 对端设备类型
     */
    public static class PeerDeviceType {
        /**
         * Used for the peer device; unlike ModelType it has a PC label, matching ReportHelper's
         * three-way peer mapping.
         */
        public static final String NAME = "peer_device_type";
        public static final String PHONE = "手机";
        public static final String PAD = "平板";
        public static final String PC = "电脑";
    }

    /**
     * 用户在剪贴板弹窗中点击的选项
     */
    public static class ClickContent {
        public static final String NAME = "click_content";
        public static final String CANCEL_SYNC = "取消同步";
    }

    /**
     * 停止广播的原因
     */
    public static class StopBroadCastType {
        /**
         * ReportHelper.trackStopBroadCastEvent stores whatever String it receives under this key
         * without checking it against these labels.
         */
        public static final String NAME = "stop_broadcast_type";
        public static final String TIME_OUT = "2分钟剪贴板信息失效";
        public static final String NEW_COPY_COME = "新复制产生";
        public static final String SCREEN_OFF = "本机灭屏";
    }

    /**
     * 数据传输的内容
     */
    public static class DataContentType {
        public static final String NAME = "data_content_type";
        public static final String TEXT = "文本";
        public static final String IMAGE = "图片";
        public static final String IMAGE_TEXT = "图文";
        public static final String FILE = "文件";
        public static final String VIDEO = "视频";
        public static final String MULTI_IMAGE = "多个图片";
        public static final String MULTI_FILE = "多个文件";

        /**
         * Maps the clipboard data type integer to its label, and the numbering does not follow
         * field order: for example, 1 gives VIDEO and 4 gives IMAGE_TEXT. Any value outside 0 to
         * 6, negatives included, returns "nothing", the same fallback ReportHelper uses for
         * unmapped fields.
         */
        public static String fromUniversalClipDataType(int type) {
            switch (type) {
                case 0:
                    return TEXT;
                case 1:
                    return VIDEO;
                case 2:
                    return IMAGE;
                case 3:
                    return FILE;
                case 4:
                    return IMAGE_TEXT;
                case 5:
                    return MULTI_IMAGE;
                case 6:
                    return MULTI_FILE;
                default:
                    return "nothing";
            }
        }
    }

    /**
     * 数据传输的方式
     */
    public static class DataTransferType {
        public static final String NAME = "data_transfer_type";
        public static final String WLAN_CONNECT = "建立WLAN连接传输";
        public static final String P2P_CONNECT = "建立P2P连接传输";
        public static final String BLE_CONNECT = "建立BLE连接传输";
        public static final String MDNS_BROADCAST = "局域网广播";
    }

    /**
     * 用户使用场景
     */
    public static class UserScenario {
        public static final String NAME = "user_scenario";
        public static final String SAME_WLAN = "同一局域网下";
        public static final String NOT_SAME_WLAN_BUT_BLE = "不同局域网且蓝牙开关打开";
        public static final String ONLY_BLE = "WIFI开关关闭且仅蓝牙开关打开";
    }

    public static class AfterClickStatus {
        /**
         * trackSettingClickEvent picks OPEN when the switch ends up enabled and CLOSE otherwise.
         */
        public static final String NAME = "after_click_status";
        public static final String OPEN = "开启";
        public static final String CLOSE = "关闭";
    }

    public static class ModelType {
        /**
         * Labels for the local device; ReportHelper maps only phone and pad types here and reports
         * anything else as "nothing".
         */
        public static final String NAME = "model_type";
        public static final String PHONE = "手机";
        public static final String PAD = "平板";
    }

    public static class PasteResult {
        /**
         * ReportHelper also uses these two labels for the synchronization result of
         * ThumbnailEvent, not just for pastes.
         */
        public static final String NAME = "paste_result";
        public static final String SUCCESS = "成功";
        public static final String FAILED = "失败";
    }

}
