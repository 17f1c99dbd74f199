/*
 * Reports analytics events for the privacy and connectivity pages. Every method builds a fresh map
 * with a fixed "tip" code and its own fields, then passes it to CirculateEventTracker.INSTANCE
 * under an event name. All members are static.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import java.util.HashMap;
import java.util.Map;

import app.tracking.CirculateEventTracker;

public abstract class PrivacyTracker {

    /**
     * weekly_report 事件上报
     * @param status 按钮状态
     */
    public static void reportWeeklyReport(String status) {
        HashMap<String, Object> extra = new HashMap<>();
        // The tip value is a fixed code sent as is; it alone tells this weekly_report event apart
        // from others.
        extra.put("tip", "756.0.0.0.43317");
        extra.put("button_status", status);
        CirculateEventTracker.INSTANCE.trackEvent("weekly_report", extra);
    }

    /**
     * 同意、不同意点击上报
     * @param isAgree true 同意，false 不同意
     */
    public static void reportAgreeClick(boolean isAgree) {
        // The boolean is turned into one of two fixed labels before it is sent, so receivers see
        // text, not true or false.
        String btnContent = isAgree ? "同意" : "不同意";

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("tip", "758.31.0.1.29855");
        extra.put("click_content", btnContent);
        CirculateEventTracker.INSTANCE.trackEvent("click", extra);
    }

    /**
     * 点击上报
     * @param clickType 点击内容
     */
    public static void reportClick(String clickType) {

        // Uses the same "click" event name as the other click reports; only the tip code tells
        // them apart.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("tip", "756.1.0.1.43319");
        extra.put("click_content", clickType);
        CirculateEventTracker.INSTANCE.trackEvent("click", extra);
    }

    /**
     * 曝光上报
     */
    public static void reportExpose() {
        HashMap<String, Object> extra = new HashMap<>();
        // The expose event carries only the tip code and no other fields.
        extra.put("tip", "758.30.0.1.29852");
        CirculateEventTracker.INSTANCE.trackEvent("expose", extra);
    }

    /**
     * 隐私设置页点击上报
     * @param clickType 点击类型：撤回同意、用户协议、隐私政策
     */
    public static void reportRevokeClick(String clickType) {

        HashMap<String, Object> extra = new HashMap<>();
        // clickType is sent unchanged; PrivacyFragment passes one of three fixed labels.
        extra.put("tip", "758.31.0.1.29856");
        extra.put("click_content", clickType);
        CirculateEventTracker.INSTANCE.trackEvent("click", extra);
    }

    /**
     * 开关点击上报
     * @param clickType 点击内容
     * @param isOn 点击后的开关状态
     */
    public static void reportSwitchClick(String clickType, boolean isOn) {
        // Records the state after the click, so isOn must already be the new value.
        String status = isOn ? "开" : "关";

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("tip", "758.30.0.1.29853");
        extra.put("click_content", clickType);
        extra.put("after_click_status", status);
        CirculateEventTracker.INSTANCE.trackEvent("click", extra);
    }

    /**
     * Reports the last step of the revoke flow: PrivacyWarningFragment passes true after a
     * confirmed revoke and false when the user gives up, and each maps to its own fixed label.
     */
    public static void reportRevokeConfirm(boolean isOn) {
        String status = isOn ? "确认撤回并退出" : "放弃撤回";

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("tip", "758.31.0.1.29857");
        extra.put("click_content", status);
        CirculateEventTracker.INSTANCE.trackEvent("click", extra);
    }
}
