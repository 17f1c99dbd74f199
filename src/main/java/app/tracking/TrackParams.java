/*
 * Builds the parameter maps that go with tracking events. Static entry points each make a fresh
 * ParamsBuilder and seed it. The builder's chainable methods then add entries to one HashMap,
 * which getParams() or create() returns. Device entries are hashed or derived from
 * CirculateDeviceInfo through DeviceInfoKt helpers. Group entries turn a group's type into a
 * device label, and list items are sent to one or the other by runtime type. A later put under the
 * same key overwrites an earlier one, so call order decides which value is kept.
 */
package app.tracking;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.ui.devicelist.DeviceGroup;
import com.miui.circulate.world.ui.devicelist.DeviceItem;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.utils.Sha1Utils;

import java.util.HashMap;
import java.util.Objects;

public abstract class TrackParams {
    /**
     * These names are public, static and non-final, so any code can reassign them at run time.
     */
    public static String controlKey = "tv_control_key";

    public static String controlLoud = "tv_control_loud";

    public static String controlLow = "tv_control_low";

    public static String controlCap = "tv_control_cap";

    public static String controlOk = "tv_control_ok";

    public static String controlUp = "tv_control_up";

    public static String controlDown = "tv_control_down";

    public static String controlLeft = "tv_control_left";

    public static String controlRight = "tv_control_right";

    public static String controlHome = "tv_control_home";

    public static String controlBack = "tv_control_back";

    public static String controlMenu = "tv_control_menu";

    public static String keyboard = "tv_keyboard";

    public static String signalSource = "tv_signal_source";

    public static String controlApp = "tv_control_app";

    public static String controlMoreApp = "tv_control_more_app";

    /**
     * Nothing here assigns it, so it stays null until other code sets it.
     */
    public static String extraValue;

    /**
     * Each call returns a new builder with its own empty map, so separate builders never share
     * entries.
     */
    public static TrackParams.ParamsBuilder create() {
        return new TrackParams.ParamsBuilder();
    }

    /**
     * A null device yields an empty builder, because addDevice skips null.
     */
    public static TrackParams.ParamsBuilder fromDevice(CirculateDeviceInfo device) {
        return create().addDevice(device);
    }

    public static TrackParams.ParamsBuilder fromGroup(DeviceGroup group) {
        return create().addGroup(group);
    }

    public static TrackParams.ParamsBuilder fromDeviceItem(DeviceListItem deviceItem) {
        return create().addItem(deviceItem);
    }

    public static TrackParams.ParamsBuilder with(String key, Object value) {
        return create().put(key, value);
    }

    /**
     * Same as with: both start a builder holding just the given entry.
     */
    public static TrackParams.ParamsBuilder of(String key, Object value) {
        return with(key, value);
    }

    public static class ParamsBuilder {
        /**
         * The map is raw-typed and owned by this builder; getParams and create return this same
         * instance, so later puts are seen by callers already holding it.
         */
        HashMap params;

        /**
         * The constructor is private, so builders are obtained only through TrackParams' static
         * methods.
         */
        private ParamsBuilder() {
            params = new HashMap();
        }

        public HashMap getParams() {
            return params;
        }

        /**
         * A non-null device adds seven entries every time, plus one for devicesType "TV" or two
         * for "MihomeIot". That makes at most nine, and Objects.equals lets a null devicesType
         * match neither.
         */
        public TrackParams.ParamsBuilder addDevice(CirculateDeviceInfo device) {
            if (device != null) {
                // The device id is stored only after passing through Sha1Utils.sha1Hex, not as is.
                params.put("id_hash", Sha1Utils.sha1Hex(device.id));
                params.put("mac_hash", DeviceInfoKt.getHashedMac(device));
                params.put(
                        "device_classification", DeviceInfoKt.getDeviceCategoryLabel(device));
                // This writes the same device key that addGroup writes, so on a shared builder
                // whichever runs last wins.
                params.put("device", DeviceInfoKt.getDeviceType6(device));
                params.put("ref_device_id", DeviceInfoKt.getDeviceMac(device));
                params.put("ref_device_model", DeviceInfoKt.getDeviceModel(device));
                params.put("ref_device_status", DeviceInfoKt.getPlaybackStatus(device));
                if (Objects.equals(
                        device.devicesType, "TV")) {
                    params.put("ref_platform_number",
                            DeviceInfoKt.getPlaceholder(device));
                }
                if (Objects.equals(device.devicesType, "MihomeIot")) {
                    params.put("switch_status",
                            DeviceInfoKt.isDeviceOpen(device));
                    params.put("smarthome_device_type",
                            DeviceInfoKt.getSmarthomeDeviceType(device));
                }
            }
            return this;
        }

        public TrackParams.ParamsBuilder addGroup(DeviceGroup group) {
            if (group != null) {
                // getDeviceType() is called on directly, so a null type throws
                // NullPointerException. For example, composeSound gives speaker_group, while an
                // unrecognised type gives plain group.
                if (group.getDeviceType().equals("composeTV")) {
                    params.put("device", "tv_group");
                } else if (group.getDeviceType().equals("composeSound")) {
                    params.put("device", "speaker_group");
                } else {
                    params.put("device", "group");
                }
            }
            return this;
        }

        public TrackParams.ParamsBuilder addItem(DeviceListItem item) {
            // A null item, or any DeviceListItem that is neither a DeviceItem nor a DeviceGroup,
            // matches no branch and leaves the map unchanged.
            if (item instanceof DeviceItem) {
                addDevice(((DeviceItem) item).getDeviceInfo());
            } else if (item instanceof DeviceGroup) {
                addGroup((DeviceGroup) item);
            }
            return this;
        }

        /**
         * HashMap accepts null keys and values here, and a repeated key replaces the earlier
         * value.
         */
        public TrackParams.ParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * This method and the three after it mirror the static entry points for chaining and only
         * delegate.
         */
        public TrackParams.ParamsBuilder with(String key, Object value) {
            return put(key, value);
        }

        public TrackParams.ParamsBuilder fromDevice(CirculateDeviceInfo device) {
            return addDevice(device);
        }

        public TrackParams.ParamsBuilder fromGroup(DeviceGroup group) {
            return addGroup(group);
        }

        public TrackParams.ParamsBuilder fromDeviceItem(DeviceListItem item) {
            return addItem(item);
        }

        /**
         * The unchecked cast copies nothing, so the caller receives the live map under String
         * keys.
         */
        @SuppressWarnings("unchecked")
        public HashMap<String, Object> create() {
            return (HashMap<String, Object>) params;
        }
    }
}
