/*
 * Routes screen, app and audio casting requests by action string to private methods. Screen
 * discovery and stopping go to a ScreenHandler, casting to a TV goes to a TvCastHandler, and audio
 * discovery, selection, playback control and volume go to an AudioHandler; all three are created
 * in the constructor from the same Context. The other actions validate their parameters and return
 * an AppResult themselves. handle takes the union of all parameters, and each case passes on only
 * the ones its action uses. release frees all three sub-handlers.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.util.DrariRoLog;

import java.util.Arrays;
import java.util.List;

/**
 * 投屏与变屏处理器
 * action: discover_screen, cast_screen, stop_screen_cast, extend_screen,
 *         relay_app, cast_app, select_mode, switch_device,
 *         discover_audio, cast_audio_set, stop_audio_cast, get_status,
 *         audio_control, audio_volume  (音乐控制/全局音量 → AudioHandler)
 */
public class ScreenMediaHandler {

    private static final String TAG = "ML::ScreenMediaHandler";

    private final Context mContext;
    private final ScreenHandler mScreenHandler;
    private final TvCastHandler mTvCastHandler;
    private final AudioHandler mAudioHandler;

    public ScreenMediaHandler(Context context) {
        mContext = context;
        mScreenHandler = new ScreenHandler(context);
        mTvCastHandler = new TvCastHandler(context);
        mAudioHandler = new AudioHandler(context);
    }

    /**
     * 统一处理投屏与变屏的所有子动作
     */
    public AppResult handle(String action, String deviceName, List<String> deviceNames,
                                   String deviceType, String appPackName, String appDeviceName,
                                   String command, Integer value, String mode) {
        // A null or empty action is rejected before the switch, which would otherwise throw on
        // null.
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }

        // Only action, name, type, command and value are logged; deviceNames, appPackName,
        // appDeviceName and mode are left out.
        DrariRoLog.logInfoWithTag(TAG, "handle: action=" + action
                + ", deviceName=" + deviceName
                + ", deviceType=" + deviceType
                + ", command=" + command
                + ", value=" + value);

        // Each case forwards only its own arguments: for example, cast_audio_set uses just
        // deviceNames, and audio_control and audio_volume use just command and value.
        switch (action) {
            case "discover_screen":
                return discoverScreen(deviceType);
            case "cast_screen":
                return castScreen(deviceName, deviceType, appDeviceName);
            case "stop_screen_cast":
                return stopScreenCast(deviceName, deviceType);
            case "extend_screen":
                return extendScreen(deviceName, deviceType);
            case "relay_app":
                return relayApp(deviceName, deviceType, appPackName);
            case "cast_app":
                return castApp(deviceName, deviceType, appPackName, appDeviceName);
            case "select_mode":
                return selectMode(deviceName, mode);
            case "switch_device":
                return switchDevice(deviceName, deviceType);
            case "discover_audio":
                return discover_audio(deviceType);
            case "cast_audio_set":
                return castAudioSet(deviceNames);
            case "stop_audio_cast":
                return stopAudioCast();
            case "get_status":
                return getStatus(deviceName);
            case "audio_control":
                return audioMediaControl(command, value);
            case "audio_volume":
                return audioDeviceVolume(command, value);
            default:
                return AppResult.required("不支持的 action: " + action);
        }
    }

    private AppResult discoverScreen(String deviceType) {
        return mScreenHandler.discoverScreen(deviceType);
    }

    /**
     * 投屏：电视类型走电视投屏，其余尝试 MIUI+ 桌面投影，都不可用时返回提示
     */
    private AppResult castScreen(String deviceName, String deviceType, String appDeviceName) {
        // The request is rejected only when both are empty; either a name or a type alone is
        // enough to continue.
        if (TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(deviceType)) {
            return AppResult.required("cast_screen 需要 device_name 或 device_type 参数");
        }
        // 电视类型走电视投屏
        if ("tv".equals(deviceType)) {
            // The comparison is exact and case-sensitive, so "TV" takes the desktop-share path
            // instead; only the device name is passed to the TV handler.
            return mTvCastHandler.castToTv(deviceName);
        }
        // 尝试 MIUI+ 桌面投影
        AppResult result = mScreenHandler.trySelmeLinDesktopShare(deviceType, deviceName, appDeviceName);
        // A null result is the signal that no usable device was found, and the required message
        // below is returned instead. Any non-null result, whether success or failure, is returned
        // as it is.
        if (result != null) {
            return result;
        }
        return AppResult.required("未找到可用的妙享设备，请确认设备在线且已登录同一账号");
    }

    private AppResult stopScreenCast(String deviceName, String deviceType) {
        // Stopping uses the same "tv" split as castScreen, so a TV cast is stopped only when
        // deviceType is "tv" again.
        if ("tv".equals(deviceType)) {
            return mTvCastHandler.stopCast();
        }
        return mScreenHandler.stopCast(deviceType, deviceName);
    }

    private AppResult extendScreen(String deviceName, String deviceType) {
        return AppResult.optional("TODO: extendScreen");
    }

    private AppResult relayApp(String deviceName, String deviceType, String appPackName) {
        if (TextUtils.isEmpty(appPackName)) {
            return AppResult.required("relay_app 需要 app_pack_name 参数");
        }
        return AppResult.optional("TODO: relayApp appPackName=" + appPackName);
    }

    private AppResult castApp(String deviceName, String deviceType, String appPackName, String appDeviceName) {
        if (TextUtils.isEmpty(appPackName)) {
            return AppResult.required("cast_app 需要 app_pack_name 参数");
        }
        return AppResult.optional("TODO: castApp appPackName=" + appPackName);
    }

    private AppResult selectMode(String deviceName, String mode) {
        if (TextUtils.isEmpty(deviceName)) {
            return AppResult.required("select_mode 需要 device_name 参数");
        }
        // Modes match exactly and case-sensitively: "mirror" passes, while "Mirror" or a null mode
        // gets the required result.
        List<String> validModes = Arrays.asList("dlna", "app_cast", "mirror");
        if (TextUtils.isEmpty(mode) || !validModes.contains(mode)) {
            return AppResult.required("select_mode 需要 mode 参数：dlna/app_cast/mirror");
        }
        return AppResult.optional("TODO: selectMode mode=" + mode);
    }

    private AppResult switchDevice(String deviceName, String deviceType) {
        if (TextUtils.isEmpty(deviceName)) {
            return AppResult.required("switch_device 需要 device_name 参数");
        }
        return AppResult.optional("TODO: switchDevice");
    }

    private AppResult mediaControl(String deviceName, String command, Integer value) {
        if (TextUtils.isEmpty(command)) {
            return AppResult.required("media_control 需要 command 参数：pause/resume/pre/next/seek/set_volume");
        }
        // command 取值: pause, resume, pre, next, seek, set_volume
        return AppResult.optional("TODO: mediaControl command=" + command);
    }

    /**
     * 发现音频设备
     */
    private AppResult discover_audio(String deviceType) {
        // Audio discovery, selection and stopping all go through AudioHandler.handleCast, told
        // apart by the first argument: "start" passes the device type, "set" passes the name list,
        // and "stop" passes neither.
        return mAudioHandler.handleCast("start", deviceType, null);
    }

    private AppResult castAudioSet(List<String> deviceNames) {
        return mAudioHandler.handleCast("set", "", deviceNames);
    }

    private AppResult stopAudioCast() {
        return mAudioHandler.handleCast("stop", "", null);
    }

    private AppResult getStatus(String deviceName) {
        return AppResult.optional("TODO: getStatus");
    }

    /**
     * 音乐控制：交由 AudioHandler 处理
     */
    private AppResult audioMediaControl(String command, Integer value) {
        // A missing value becomes 0 so that unboxing a null Integer cannot throw. For example,
        // audio_control with command "pause" and no value sends 0.
        return mAudioHandler.handleControl(command,
                value != null ? value : 0);
    }

    /**
     * 音量调节：交由 AudioHandler 处理
     */
    private AppResult audioDeviceVolume(String command, Integer value) {
        // Applies the same null-to-0 default as audio_control before the value reaches
        // handleVolume.
        return mAudioHandler.handleVolume(command,
                value != null ? value : 0);
    }

    /**
     * Frees all three sub-handlers that the constructor created.
     */
    public void release() {
        if (mScreenHandler != null) {
            mScreenHandler.release();
        }
        if (mTvCastHandler != null) {
            mTvCastHandler.release();
        }
        if (mAudioHandler != null) {
            mAudioHandler.release();
        }
    }
}
