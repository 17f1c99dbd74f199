/*
 * Builds analytics events for the camera device picker and sends them through OneTrack. Each
 * public method fills a fresh parameter map from constants, the device list or selected device,
 * Build.isTablet and the instance's shared state. It then hands the map to track, which configures
 * a OneTrack instance with an app id, channel and mode for that event. The shared state is
 * isFromToolBox, which picks the source value, and combinationStatus, which is copied into the
 * device-list event. The third piece is isFirstEnterPicker, which lets enterCameraPickerOneTrack
 * report only once until deviceListOneTrack runs again. The one helper instance per process is
 * reached through getInstance.
 */
package com.xiaomi.dist.camera.view.utils;

import android.content.Context;

import com.xiaomi.dist.camera.view.DeviceHardwareInfo;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.xiaomi.dist.camera.utils.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneTrack工具类
 */
public class OneTrackHelper {
    public static final String VALUE_PHONE = "phone";
    public static final String VALUE_PAD = "pad";
    public static final String VALUE_CAMERA_COLLABORATION = "camera_collaboration";
    public static final String VALUE_CAMERA_COLLABORATION_COMBINATION = "camera_collaboration_combination";
    public static final String VALUE_COMBINATION_STATUS_USABLE = "可组合";
    public static final String VALUE_COMBINATION_STATUS_USING = "组合中";
    public static final String VALUE_COMBINATION_STATUS_UNUSABLE = "不可组合";
    public static final String VALUE_DEVICE_LIST = "device_list";
    public static final String VALUE_PAGE_CONTROL_CENTER = "control_center";
    public static final String VALUE_GROUP_SCENARIOIZED_ENTRANCE = "scenarioized_entrance";
    public static final String VALUE_REF_DEVICE_STATUS_USABLE = "可使用";
    public static final String VALUE_REF_DEVICE_STATUS_USING = "使用中";
    public static final String VALUE_COMBINATION = "combination";
    public static final String VALUE_PC = "pc";
    public static final String VALUE_CAR = "车";
    public static final String VALUE_IOT_CAMERA = "米家摄像头";
    public static final String VALUE_SMART_HUB_CAMERA_BALL = "控制中心相机球";
    public static final String VALUE_TOOL_BOX = "工具箱";
    public static final String VALUE_SMART_HUB = "控制中心";
    public static final String VALUE_BLE_GLASSES = "蓝牙眼镜";
    public static final String VALUE_GLASSES = "有线眼镜";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_GROUP = "group";
    public static final String PARAM_REF_DEVICE_STATUS = "ref_device_status";
    public static final String PARAM_IS_TABLET = "is_tablet";
    public static final String PARAM_COMBINATION_STATUS = "combination_status";
    public static final String PARAM_DEVICE_NUMBER_STATUS = "device_number_status";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_DEVICE_NUMBER = "device_number";
    public static final String PARAM_EXPOSE_SOURCE = "expose_source";
    public static final String PARAM_MODEL_TYPE = "model_type";
    public static final String CHANNEL = "circulate";
    /**
     * App id used only for the function-enable events, which are sent in plugin mode; every other
     * event uses DRARIRO_APP_ID in app mode.
     */
    public static final String MIUI_PLUS_APP_ID = "31000000686";
    public static final String PARAM_ENABLE_TYPE = "enable_type";
    public static final String PARAM_TIP = "tip";
    public static final String VALUE_CAMERA_FUNCTION_ENABLE_TIP = "758.25.0.1.29409";
    public static final String EVENT_ID_FUNCTION_ENABLE = "function_enable";
    public static final String EVENT_ID_CARD_SHOW = "card_show";
    public static final String EVENT_ID_CLICK = "click";
    public static final String DRARIRO_APP_ID = "31000000683";

    /**
     * Gate for enterCameraPickerOneTrack: that method clears it after reporting, and
     * deviceListOneTrack sets it back to true. So the picker event goes out at most once between
     * two device-list events.
     */
    public boolean isFirstEnterPicker = true;

    /**
     * Never assigned in this class; deviceListOneTrack sends whatever value it holds, null
     * included, as combination_status.
     */
    public String combinationStatus;

    private static final String TAG = "OneTrackHelper";

    private static OneTrackHelper sInstance;

    /**
     * Application context taken from the first getInstance call; track passes it to
     * OneTrack.createInstance for every event.
     */
    private Context mContext;

    /**
     * When true, the tool box value is sent as the source. Otherwise the camera-ball value is
     * sent, or the control-center value in enterCameraPickerOneTrack. It is false until
     * updateIntentFromToolBox changes it.
     */
    private boolean isFromToolBox = false;

    private OneTrackHelper() {
    }

    /**
     * 获得单例
     *
     * @param context Context
     * @return OneTrackHelper
     */
    public static synchronized OneTrackHelper getInstance(Context context) {
        // Creation is lazy and runs under the class lock, and only the first caller's context is
        // kept; later contexts are ignored. Keeping the application context instead of the given
        // one means the singleton does not hold on to an activity.
        if (sInstance == null) {
            sInstance = new OneTrackHelper();
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    /**
     * Maps the numeric device type to the label sent to OneTrack, for example 2 becomes pad and 4
     * becomes pc. Types with no case, such as 3, leave the result null.
     */
    private String getTrackDeviceType(DeviceHardwareInfo deviceHardwareInfo) {
        String trackDeviceType = null;
        switch (deviceHardwareInfo.getDeviceType()) {
            case 1:
                trackDeviceType = VALUE_PHONE;
                break;
            case 2:
                trackDeviceType = VALUE_PAD;
                break;
            case 8:
                trackDeviceType = VALUE_CAR;
                break;
            case 10:
                trackDeviceType = VALUE_IOT_CAMERA;
                break;
            case 4:
                trackDeviceType = VALUE_PC;
                break;
            case 18:
                // Type 18 splits on the hardware property: static_data gives the Bluetooth glasses
                // label, and any other value, null included, gives the wired glasses label.
                if ("static_data".equals(deviceHardwareInfo.getDhProperty())) {
                    trackDeviceType = VALUE_BLE_GLASSES;
                } else {
                    trackDeviceType = VALUE_GLASSES;
                }
                break;
            default:
                break;
        }
        return trackDeviceType;
    }

    /**
     * 一进入设备过滤列表就需要调用的oneTrack
     *
     * @param deviceHardwareInfoList List<DeviceHardwareInfo> device list
     */
    public void deviceListOneTrack(List<DeviceHardwareInfo> deviceHardwareInfoList) {
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_PAGE, VALUE_DEVICE_LIST);
        paramsMap.put(PARAM_GROUP, VALUE_CAMERA_COLLABORATION);
        // Per-type device counts, serialized as a JSON array string, built from every entry except
        // the first.
        paramsMap.put(PARAM_DEVICE_NUMBER_STATUS, getDeviceListJson(deviceHardwareInfoList).toString());
        paramsMap.put(PARAM_IS_TABLET, Build.isTablet);
        paramsMap.put(PARAM_EXPOSE_SOURCE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        // Only this event carries combination_status; composeDeviceListOneTrack leaves it out.
        paramsMap.put(PARAM_COMBINATION_STATUS, combinationStatus);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CARD_SHOW, paramsMap, OneTrack.Mode.APP);
        // Re-arms the picker report so that the next enterCameraPickerOneTrack call sends again.
        isFirstEnterPicker = true;
    }

    /**
     * 一进入相机组合设备过滤列表就需要调用的oneTrack
     *
     * @param deviceHardwareInfoList List<DeviceHardwareInfo> device list
     */
    public void composeDeviceListOneTrack(List<DeviceHardwareInfo> deviceHardwareInfoList) {
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_PAGE, VALUE_DEVICE_LIST);
        // Same event as deviceListOneTrack except for three things: the combination group, no
        // combination_status, and no change to isFirstEnterPicker.
        paramsMap.put(PARAM_GROUP, VALUE_CAMERA_COLLABORATION_COMBINATION);
        paramsMap.put(PARAM_DEVICE_NUMBER_STATUS, getDeviceListJson(deviceHardwareInfoList).toString());
        paramsMap.put(PARAM_IS_TABLET, Build.isTablet);
        paramsMap.put(PARAM_EXPOSE_SOURCE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CARD_SHOW, paramsMap, OneTrack.Mode.APP);
    }

    /**
     * 打开相机协同时调用的oneTrack
     *
     * @param selectedDeviceHardwareInfo DeviceHardwareInfo
     */
    public void openCameraOneTrack(DeviceHardwareInfo selectedDeviceHardwareInfo) {
        // Sends two events. The first is a function-enable event under the MIUI plus app id in
        // plugin mode, reporting this device as pad or phone. The second is a click event under
        // the DrariRo app id in app mode, reporting the selected device's type.
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_ENABLE_TYPE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        // Read once and reused for both events, so model_type in the first event and is_tablet in
        // the second agree.
        boolean isTablet = Build.isTablet;
        paramsMap.put(PARAM_MODEL_TYPE, isTablet ? VALUE_PAD : VALUE_PHONE);
        paramsMap.put(PARAM_TIP, VALUE_CAMERA_FUNCTION_ENABLE_TIP);
        track(
            MIUI_PLUS_APP_ID, CHANNEL, EVENT_ID_FUNCTION_ENABLE, paramsMap,
            OneTrack.Mode.PLUGIN);

        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_PAGE, VALUE_DEVICE_LIST);
        paramsMap.put(PARAM_GROUP, VALUE_CAMERA_COLLABORATION);
        // In this event model_type describes the selected device, not this one, and it is null for
        // a type that getTrackDeviceType does not map.
        paramsMap.put(PARAM_MODEL_TYPE, getTrackDeviceType(selectedDeviceHardwareInfo));
        paramsMap.put(PARAM_IS_TABLET, isTablet);
        paramsMap.put(PARAM_EXPOSE_SOURCE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CLICK, paramsMap, OneTrack.Mode.APP);
    }

    /**
     * 进入相机组合时调用的oneTrack
     *
     * @param selectedDeviceHardwareInfo DeviceHardwareInfo
     */
    public void composeCameraOneTrack(DeviceHardwareInfo selectedDeviceHardwareInfo) {
        // Mirrors openCameraOneTrack: it sends the same function-enable event, then a click event
        // that differs only in carrying the combination group.
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_ENABLE_TYPE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        boolean isTablet = Build.isTablet;
        paramsMap.put(PARAM_MODEL_TYPE, isTablet ? VALUE_PAD : VALUE_PHONE);
        paramsMap.put(PARAM_TIP, VALUE_CAMERA_FUNCTION_ENABLE_TIP);
        track(
            MIUI_PLUS_APP_ID, CHANNEL, EVENT_ID_FUNCTION_ENABLE, paramsMap,
            OneTrack.Mode.PLUGIN);

        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_PAGE, VALUE_DEVICE_LIST);
        paramsMap.put(PARAM_GROUP, VALUE_CAMERA_COLLABORATION_COMBINATION);
        paramsMap.put(PARAM_MODEL_TYPE, getTrackDeviceType(selectedDeviceHardwareInfo));
        paramsMap.put(PARAM_IS_TABLET, isTablet);
        paramsMap.put(PARAM_EXPOSE_SOURCE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB_CAMERA_BALL);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CLICK, paramsMap, OneTrack.Mode.APP);
    }

    /**
     * 进入相机组合选择页时调用的oneTrack
     *
     * @param deviceHardwareInfoList List<DeviceHardwareInfo>
     */
    public void enterCameraPickerOneTrack(List<DeviceHardwareInfo> deviceHardwareInfoList) {
        // A list of zero or one entries has nothing past the first to inspect, so nothing is sent
        // and isFirstEnterPicker is left unchanged.
        if (deviceHardwareInfoList.size() <= 1) {
            return;
        }

        if (!isFirstEnterPicker) {
            return;
        }
        // Cleared before the event is built, so repeated calls report only once until
        // deviceListOneTrack sets it again.
        isFirstEnterPicker = false;
        Map<String, Object> paramsMap;
        boolean isScenarioizeUse = false;
        // Starts at index 1 and skips the first entry, as getDeviceListJson does. A connect state
        // of 1 in any later entry selects the in-use status; for example, later states 0 and 1
        // give the using value, while 0 and 0 give the usable value.
        for (int i = 1; i < deviceHardwareInfoList.size(); i++) {
            DeviceHardwareInfo deviceHardwareInfo = deviceHardwareInfoList.get(i);
            if ((deviceHardwareInfo.getConnectState() == 1)) {
                isScenarioizeUse = true;
            }
        }
        paramsMap = new HashMap<>();
        paramsMap.put(PARAM_PAGE, VALUE_PAGE_CONTROL_CENTER);
        paramsMap.put(PARAM_GROUP, VALUE_GROUP_SCENARIOIZED_ENTRANCE);
        paramsMap.put(PARAM_REF_DEVICE_STATUS, isScenarioizeUse ? VALUE_REF_DEVICE_STATUS_USING : VALUE_REF_DEVICE_STATUS_USABLE);
        // Unlike the other events, this one uses the control-center value, not the camera-ball
        // value, when not coming from the tool box.
        paramsMap.put(PARAM_EXPOSE_SOURCE, isFromToolBox ? VALUE_TOOL_BOX : VALUE_SMART_HUB);
        paramsMap.put(PARAM_IS_TABLET, Build.isTablet);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CLICK, paramsMap, OneTrack.Mode.APP);
    }

    /**
     * Entries that are equal as map keys (by their equals and hashCode) share one count. For a
     * list of first, A, A, B, the map holds A=2 and B=1, and the first entry is never counted.
     */
    private JSONArray getDeviceListJson(List<DeviceHardwareInfo> deviceHardwareInfoList) {
        // transform the deviceHardwareInfoList into a Json array
        // example: [{"device":"phone", "device_number":"2"}, {"device":"pad", "device_number":"1"}]
        Map<DeviceHardwareInfo, Integer> deviceHardwareInfoMap = new HashMap<>();
        for (int i = 1; i < deviceHardwareInfoList.size(); i++) {
            deviceHardwareInfoMap.merge(deviceHardwareInfoList.get(i), 1, Integer::sum);
        }
        JSONArray deviceJsonArray = new JSONArray();

        try {
            // Array order follows HashMap iteration, so the order of device objects is
            // unspecified.
            for (Map.Entry<DeviceHardwareInfo, Integer> entry: deviceHardwareInfoMap.entrySet()) {
                JSONObject deviceHardwareInfoJson = new JSONObject();
                deviceHardwareInfoJson.put(PARAM_DEVICE, getTrackDeviceType(entry.getKey()));
                // Counts go out as strings, matching the quoted numbers in the example above.
                deviceHardwareInfoJson.put(PARAM_DEVICE_NUMBER, entry.getValue().toString());
                deviceJsonArray.put(deviceHardwareInfoJson);
            }
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked, so it reaches the caller of the device-list
            // event instead of being dropped.
            throw new RuntimeException(e);
        }

        return deviceJsonArray;
    }

    /**
     * 更新是否来自工具箱
     *
     * @param isFromToolBox 是否来自工具箱
     */
    public void updateIntentFromToolBox(boolean isFromToolBox) {
        // Affects only events built after this call; events already sent keep the source they had.
        this.isFromToolBox = isFromToolBox;
    }

    /**
     * 设备组合按钮被点击时调用的oneTrack
     */
    public void composeButtonOneTrack() {
        // Sends a click with the combination group and no expose source, so isFromToolBox plays no
        // part here.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(OneTrackHelper.PARAM_PAGE, VALUE_DEVICE_LIST);
        paramsMap.put(OneTrackHelper.PARAM_GROUP, VALUE_COMBINATION);
        paramsMap.put(OneTrackHelper.PARAM_IS_TABLET, Build.isTablet);
        track(DRARIRO_APP_ID, CHANNEL, EVENT_ID_CLICK, paramsMap, OneTrack.Mode.APP);
    }


    /**
     * 统一的上报埋点
     *
     * @param appId Application's unique ID
     * @param eventId 埋点事件名
     * @param paramsMap 统计字段集合
     */
    public void track(String appId, String channelId, String eventId, Map<String, Object> paramsMap, OneTrack.Mode mode) {
        // A new Configuration is built for every event because the app id and mode vary between
        // the two kinds of event; each one enables the exception catcher.
        final Configuration configuration = new Configuration.Builder()
                .setAppId(appId)
                .setChannel(channelId)
                .setMode(mode)
                .setExceptionCatcherEnable(true).build();
        // Asks OneTrack for an instance on every event using the stored application context, then
        // records eventId with the map as given.
        final OneTrack oneTrack = OneTrack.createInstance(mContext, configuration);
        oneTrack.track(eventId, paramsMap);
    }
}
