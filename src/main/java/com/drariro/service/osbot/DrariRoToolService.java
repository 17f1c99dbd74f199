/*
 * Exposes four tool entry points that an AI system calls by name, covering screen and media
 * casting, device control, cast settings and connectivity settings. Each entry point first runs a
 * privacy-agreement check. Only when the agreement has been accepted does it pass its arguments
 * unchanged to one of four handler objects. The handlers are built in onCreate and released in
 * onDestroy, so tool calls depend on onCreate having run. When consent is missing, the service
 * opens a consent activity and returns a "required" result, and the caller is expected to retry
 * after the user agrees.
 */
package com.drariro.service.osbot;

import android.content.Intent;

import com.lorlarix.apptoolsdk.AnnotatedToolService;
import com.lorlarix.apptoolsdk.Param;
import com.lorlarix.apptoolsdk.AppResult;
import com.lorlarix.apptoolsdk.Tool;
import com.drariro.service.osbot.handler.ConnectivitySettingManager;
import com.drariro.service.osbot.handler.DeviceControlHandler;
import com.drariro.service.osbot.handler.DrariroCastSettingManager;
import com.drariro.service.osbot.handler.ScreenMediaHandler;
import com.drariro.util.DrariRoLog;
import com.miui.circulate.world.CtaActivity;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

import java.util.List;

/**
 * DrariRo 工具服务，提供给 AI 系统调用的工具集合。
 */
public class DrariRoToolService extends AnnotatedToolService {

    /**
     * Log tag used for every log line written by this service.
     */
    private static final String TAG = "DrariRoToolService";

    /**
     * Both handlers are created in onCreate with this service as their context and stay non-null
     * until the service is destroyed.
     */
    private ScreenMediaHandler screenMediaHandler;
    private DeviceControlHandler deviceControlHandler;

    /**
     * Backs the drariro_cast_settings tool and is set to null after release in onDestroy.
     */
    private DrariroCastSettingManager castSettingManager;

    /**
     * Backs the drariro_connectivity_settings tool and, like the cast settings manager, is cleared
     * to null once released.
     */
    private ConnectivitySettingManager connectivitySettingManager;

    /**
     * The description text is the guidance the calling AI reads. Its examples fix direction from
     * the current device's point of view, so "watch the phone screen on the Pad" maps to
     * direction=push with device_type=pad. Only action and device_type are marked required.
     */
    @Tool(name = "drariro_manage_screen_media", description = "管理跨设备屏幕与媒体流转播控。" +
            "本工具运行在当前设备上，direction 以当前设备为视角：push=把当前设备屏幕投到远端，pull=把远端设备屏幕拉到当前设备显示。" +
            "发现投屏设备用 action=discover_screen；投屏用 action=cast_screen" +
            "（举例：用户说'投屏到Pad'或'在Pad上看手机屏幕'，都是把当前手机屏幕投出去，应传 direction=push, device_type=pad；" +
            "用户说'在手机上看Pad屏幕'才是 direction=pull, device_type=pad）；" +
            "扩展屏用 action=extend_screen；应用流转用 action=cast_app；应用接力用 action=relay_app；" +
            "停止投屏用 action=stop_screen_cast；切换设备用 action=switch_device；" +
            "选择投屏方式用 action=select_mode；查询状态用 action=get_status；" +
            "发现音频设备用 action=discover_audio。" +
            "妙播音频/音乐流转：先用 action=discover_audio 扫描可流转的音频设备列表，" +
            "再用 action=cast_audio_set 并传入 device_names 设置期望流转的设备(支持多设备，自动diff增减)；" +
            "用 action=stop_audio_cast 断开全部音频流转（切换回手机/本机播放）。" +
            "媒体播控：action=audio_control，通过 command 指定 pause/resume/next/previous/seek，value 为跳转秒数。" +
            "音量控制：action=audio_volume，通过 command 指定 set/get，value 为音量值0-100。")
    public AppResult manageScreenMedia(
            @Param(name = "action", required = true, description = "操作类型：discover_screen/discover_audio/cast_screen/cast_audio_set/extend_screen/cast_app/relay_app/audio_control/stop_screen_cast/stop_audio_cast/switch_device/select_mode/get_status") String action,
            @Param(name = "device_name", description = "目标设备名称，必须准确，不确定时不传") String deviceName,
            @Param(name = "device_names", description = "音频流转设备名称列表，仅 cast_audio_set 时传入，如[device_name1,device_name2]") List<String> deviceNames,
            @Param(name = "device_type", required = true, description = "设备类型过滤/指定：phone/pad/tv/mac/pc/headset/sound/car/all") String deviceType,
            @Param(name = "app_pack_name", description = "应用包名，仅 cast_app/relay_app 时需要，如 com.tencent.mm") String appPackName,
            @Param(name = "direction", description = "投射方向（以当前设备为视角）：push=把当前设备屏幕/应用投到远端设备显示，pull=把远端设备屏幕拉到当前设备显示。默认 push。仅 cast_screen/cast_app 时使用。注意：'在Pad上看手机屏幕'是push不是pull") String direction,
            @Param(name = "command", description = "指令参数：audio_control 时为 pause/resume/next/previous/seek；audio_volume 时为 set/get") String command,
            @Param(name = "value", description = "数值参数：seek 时为跳转秒数，set 时为音量 0-100") Integer value,
            @Param(name = "mode", description = "投屏方式，仅 action=select_mode 时需要：dlna/app_cast/mirror") String mode) {
        // A non-null result means consent is missing, so the handler is never reached and the
        // consent prompt result goes back to the caller.
        AppResult ctaCheck = checkCtaAgreement();
        if (ctaCheck != null) {
            return ctaCheck;
        }
        // The arguments go through without validation, so absent optional parameters arrive as
        // null, including the Integer value.
        return screenMediaHandler.handle(action, deviceName, deviceNames, deviceType, appPackName, direction, command, value, mode);
    }

    @Tool(name = "drariro_manage_device_control", description = "设备控制工具，支持响铃查找、电量查询和网络共享。" +
            "找手机/平板/音箱用 action=ring；停止响铃用 action=stop_ring；查设备电量用 action=get_battery；" +
            "查设备状态用 action=get_status；共享热点/网络用 action=start_network_sharing；停止共享用 action=stop_network_sharing；" +
            "查询共享状态用 action=get_network_sharing_status。" +
            "device_name 通过 drariro_manage_screen_media 的 action=discover_screen 和 action=discover_audio 获取。")
    public AppResult manageDeviceControl(
            @Param(name = "action", required = true, description = "操作类型：ring/stop_ring/get_battery/get_status/start_network_sharing/stop_network_sharing/get_network_sharing_status") String action,
            @Param(name = "device_name", description = "目标设备名称，必须准确，不确定时不传。get_status 和 get_network_sharing_status 时可不传") String deviceName,
            @Param(name = "device_type", description = "设备类型：phone/pad/pc/tv/sound") String deviceType) {
        // Uses the same consent gate as the other tools, so device control cannot run before the
        // agreement is accepted.
        AppResult ctaCheck = checkCtaAgreement();
        if (ctaCheck != null) {
            return ctaCheck;
        }
        return deviceControlHandler.handle(action, deviceName, deviceType);
    }

    @Tool(name = "drariro_cast_settings", description = "管理投屏设置。当用户说打开投屏、关闭投屏、开启隐私投屏、关闭隐私投屏、查询投屏状态时调用。")
    public AppResult drariroCastSettings(
            @Param(name = "action", required = true, description = "操作类型：get_status(查询当前状态)/set(设置开关)") String action,
            @Param(name = "target", required = true, description = "操作对象：screen_projection(投屏开关)/private_projection(隐私投屏开关)") String target,
            @Param(name = "value", description = "设置值，查询时不传。开关传true/false") String value) {
        // The call is logged before the consent check, so refused calls also leave a trace. Only
        // the two settings tools log like this.
        DrariRoLog.logInfoWithTag(TAG, "drariro_cast_settings action=" + action + " target=" + target + " value=" + value);
        AppResult ctaCheck = checkCtaAgreement();
        if (ctaCheck != null) {
            return ctaCheck;
        }
        return castSettingManager.handleAction(action, target, value);
    }

    @Tool(name = "drariro_connectivity_settings", description = "管理互联互通设置。当用户说查询/打开/关闭互联服务时调用。")
    public AppResult connectivitySettings(
            @Param(name = "action", required = true, description = "操作类型：get_status(查询当前状态)/set(设置开关)") String action,
            @Param(name = "target", required = true, description = "操作对象：connection_service(互联服务总开关)") String target,
            @Param(name = "value", description = "设置值，查询时不传。开关传true/false") String value) {
        // As with cast settings, the action, target and raw string value are logged before any
        // consent decision is made.
        DrariRoLog.logInfoWithTag(TAG, "drariro_connectivity_settings action=" + action + " target=" + target + " value=" + value);
        AppResult ctaCheck = checkCtaAgreement();
        if (ctaCheck != null) {
            return ctaCheck;
        }
        return connectivitySettingManager.handleAction(action, target, value);
    }

    /**
     * The handlers are created after the superclass setup, and each one receives this service as
     * its context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        screenMediaHandler = new ScreenMediaHandler(this);
        deviceControlHandler = new DeviceControlHandler(this);
        castSettingManager = new DrariroCastSettingManager(this);
        connectivitySettingManager = new ConnectivitySettingManager(this);
    }

    @Override
    public void onDestroy() {
        // The null checks let teardown proceed even if onCreate never finished building a handler.
        if (screenMediaHandler != null) {
            screenMediaHandler.release();
        }
        if (deviceControlHandler != null) {
            deviceControlHandler.release();
        }
        if (castSettingManager != null) {
            castSettingManager.release();
            castSettingManager = null;
        }
        if (connectivitySettingManager != null) {
            connectivitySettingManager.release();
            connectivitySettingManager = null;
        }
        // Every handler is released before the superclass teardown runs.
        super.onDestroy();
    }

    /**
     * Sent to the consent activity as the "app_name" extra.
     */
    private static final String CTA_APP_NAME = "Miclaw";

    /**
     * Returns null to mean "proceed". Every refused call launches the consent activity again, so
     * repeated calls made before the user agrees each open a new prompt.
     */
    private AppResult checkCtaAgreement() {
        if (!ConnectivityHelper.isInterconnectionPrivacyAccepted(this)) {
            launchCtaActivity();
            // The "required" result tells the caller that user action is pending, not that the
            // call failed outright.
            return AppResult.required("用户尚未同意互联互通隐私协议，正在弹出授权弹窗，请同意后重试");
        }
        return null;
    }

    private void launchCtaActivity() {
        try {
            DrariRoLog.logInfoWithTag(TAG, "CTA not agreed, launching CtaActivity");
            Intent intent = new Intent(this, CtaActivity.class);
            intent.putExtra("app_name", CTA_APP_NAME);
            // Starting an activity from a service context, which is not an activity, needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "Failed to launch CtaActivity", e);
        }
    }
}
