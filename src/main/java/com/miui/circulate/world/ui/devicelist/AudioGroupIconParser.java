/*
 * Picks a drawable for a group of audio devices. Each member becomes a key: its device type, or a
 * supported device_model found among its devices. IconNameBuilder turns the list of keys into a
 * drawable name, using the model index table, a limit of 3 parts and the combo prefix. That name
 * is looked up as a drawable in the app's package, and a missing name or a lookup exception falls
 * back to a default icon. Both static tables are filled once in the static initializer and are
 * only read afterwards.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;
import android.util.ArraySet;

import ball.DeviceController;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.device.service.R;
import com.miui.circulate.device.service.tool.IconNameBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioGroupIconParser {
    private static final String G_TAG = "AudioGroupIconParser";
    private static final String ICON_PREFIX = "circulate_audio_group_combo_";
    private static final int MAX_COMBO_PARTS = 3;

    /**
     * Gives IconNameBuilder an index for each key that comboKey can produce. L16A and L16B share
     * index 6, so they yield the same name part.
     */
    private static final Map<String, Integer> modelIndexMap = new LinkedHashMap<>();
    /**
     * Only these models may replace a member's device type as its key, and each of them also has
     * an index in modelIndexMap.
     */
    private static final Set<String> supportedGroupModels = new ArraySet<>();

    /**
     * One builder per parser instance, built over the shared static tables.
     */
    private final IconNameBuilder iconResolver =
            new IconNameBuilder(modelIndexMap, MAX_COMBO_PARTS, ICON_PREFIX);

    static {
        modelIndexMap.put("Sound", 2);
        modelIndexMap.put("ScreenSound", 3);
        modelIndexMap.put("TV", 1);
        modelIndexMap.put("Windows", 4);
        modelIndexMap.put("M03A", 5);
        modelIndexMap.put("L16A", 6);
        modelIndexMap.put("L16B", 6);
        modelIndexMap.put("L17A", 7);
        modelIndexMap.put("LX06", 8);
        modelIndexMap.put("OH2", 9);

        supportedGroupModels.add("M03A");
        supportedGroupModels.add("L16A");
        supportedGroupModels.add("L16B");
        supportedGroupModels.add("L17A");
        supportedGroupModels.add("LX06");
        supportedGroupModels.add("OH2");
    }

    private boolean isSupportedModel(String deviceModel) {
        return supportedGroupModels.contains(deviceModel);
    }

    public int getGroupIcon(Context context, List<DeviceController> controllers) {
        // Falls back to the combo_6_6 drawable when no resource matches the built name.
        return resolveGroupIcon(context, controllers, R.drawable.circulate_audio_group_combo_6_6);
    }

    public int resolveGroupIcon(Context context, List<DeviceController> devices, int defaultIcon) {
        return resolveComboIcon(context, buildComboName(devices), defaultIcon);
    }

    /**
     * The same icon for members given as device-list entries, each keyed by its type and devices
     * as in buildComboName.
     */
    public int getGroupIconOfDevices(Context context, List<IDevice> devices) {
        List<String> keys = new ArrayList<>();
        for (IDevice device : devices) {
            keys.add(comboKey(device.getDeviceType(), device.getCirculateDeviceList()));
        }
        // Uses the same default drawable as getGroupIcon, so both entry points agree for equal
        // keys.
        return resolveComboIcon(context, iconResolver.buildComboCode(keys),
                R.drawable.circulate_audio_group_combo_6_6);
    }

    private int resolveComboIcon(Context context, String comboName, int defaultIcon) {
        int iconRes;
        try {
            // getIdentifier returns 0 when no drawable has that name, which selects the default
            // below.
            int resId = context.getResources().getIdentifier(
                    comboName, "drawable", context.getPackageName());
            if (resId <= 0) {
                CirculateLog.logInfo(G_TAG, "invalid res name, use default");
                iconRes = defaultIcon;
            } else {
                iconRes = resId;
            }
        } catch (Exception e) {
            // Any exception from the lookup is logged by its message and yields the default
            // instead of propagating.
            CirculateLog.logInfo(G_TAG, e.getMessage());
            return defaultIcon;
        }

        return iconRes;
    }

    /**
     * Builds one key per controller, in list order. Each key starts as getDeviceType(). Any
     * member with a supported device_model overrides it, and the last such member wins.
     */
    String buildComboName(List<DeviceController> devices) {
        List<String> keys = new ArrayList<>();
        for (DeviceController controller : devices) {
            keys.add(comboKey(controller.getDeviceType(), controller.getTargetInfo().getDevices()));
        }
        return iconResolver.buildComboCode(keys);
    }

    private String comboKey(String deviceType, List<CirculateDeviceInfo> audioDevices) {
        // Example: a member of type Sound whose devices report device_model L17A yields the key
        // L17A. With an unsupported model such as X08C, or an empty device list, the key stays
        // Sound.
        for (CirculateDeviceInfo device : audioDevices) {
            // The empty default means a device without a device_model never matches the supported
            // set.
            String deviceModel = device.deviceProperties.getString("device_model", "");
            if (isSupportedModel(deviceModel)) {
                deviceType = deviceModel;
            }
        }
        return deviceType;
    }
}
