/*
 * Turns a change-notification URI from the headset data provider into a DataInfo, and holds the
 * string keys and two-digit code values that such notifications use. parseUri reads the first
 * query pair as the state key and value and the second as the device address. It resolves that
 * address to a BluetoothDevice through the default adapter, and yields null whenever a piece is
 * missing or anything throws. The nested classes are plain constant groups.
 */
package com.xiaomi.mxbluetoothsdk.manager.air;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mxbluetoothsdk.manager.db.DataInfo;

public class Config {
    public static final String TAG = "Config";

    /**
     * Returns null unless key, value and device are all found. Example: the query
     * "air_anc=02&address=<device address>" splits into two pairs, giving key "air_anc", value
     * "02" and a device for that address. A pair with no '=' or with more than one, such as a
     * value that itself contains '=', leaves its parts empty. Pairs after the second are ignored.
     */
    public static DataInfo parseUri(Uri uri) {
        DataInfo dataInfo = null;
        try {
            // The do/while(false) lets each failed check break straight to the single return.
            do {
                String query = uri.getQuery();
                if (TextUtils.isEmpty(query)) {
                    Log.d(TAG, "query is empty");
                    break;
                }

                // query=type=value&address=xx:xx:xx:xx:xx:xx
                String[] split = query.split("\\&");
                String key = "";
                String value = "";
                if (split != null && split.length >= 1) {
                    String[] typeSplit = split[0].split("\\=");
                    if (typeSplit.length == 2) {
                        key = typeSplit[0];
                        value = typeSplit[1];
                    }
                }

                String address = "";
                if (split != null && split.length >= 2) {
                    String[] addressSplit = split[1].split("\\=");
                    if (addressSplit.length == 2) {
                        // Only a second pair whose key is exactly "address" is accepted. With the
                        // two pairs swapped, no device is found and null is returned.
                        if ("address".equals(addressSplit[0])) {
                            address = addressSplit[1];
                        }
                    }
                }

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    Log.d(TAG, "adapter is null");
                    break;
                }

                BluetoothDevice device = null;
                if (!TextUtils.isEmpty(address)) {
                    // getRemoteDevice throws on a malformed address; the catch below absorbs it
                    // and null is returned.
                    device = adapter.getRemoteDevice(address);
                }

                Log.d(TAG, "stateType=" + key + ",stateValue=" + value + ",device=" + device);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && device != null) {
                    dataInfo = new DataInfo(device, key, value);
                }

            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataInfo;
    }

    public static class AirState {
        // 入耳检测
        public static final String AIR_EAR_DETECTION = "air_ear_detection";
        // 佩戴状态
        public static final String AIR_WEAR_STATE = "air_wear_state";
        // 耳机的降噪配置
        public static final String AIR_ANC = "air_anc";
        // 单耳降噪
        public static final String AIR_ONE_BUD_ANC_MODE = "air_one_bud_anc_mode";
        public static final String AIR_OFF_OPTION_LISTENING_MODE = "air_off_option_listening_mode";
    }

    public static class PhoneState {
        // 耳机的类型
        public static final String LOCAL_AIR_MODEL = "type";
        // 入耳检测是否开启
        public static final String LOCAL_EAR_DETECTION = "local_ear_detection";
        // 佩戴状态
        public static final String AIR_WEAR_STATE_FORMAT = "air_wear_state_format";
    }

    public static class LocalState {
        public static final String LOCAL_AIR_MODEL = "type";
    }

    public static class SwitchStatus {
        public static final String ON = "01";
        public static final String OFF = "02";
    }

    public static class AncStatus {
        // 关闭降噪
        public static final String NOISE_OFF = "01";
        // 降噪
        public static final String NOISE_CANCELLATION = "02";
        // 通透模式
        public static final String TRANSPARENCY = "03";
        // 自适应通透模式
        public static final String ADAPTIVE_TRANSPARENCY = "04";
    }

    /**
     * The in-ear, out-ear and in-case codes reuse the same strings as the both-buds and one-bud
     * codes, so a Wear code cannot be mapped back to one constant on its own.
     */
    public static class Wear {
        public static final String IN_EAR = "00";
        public static final String OUT_EAR = "01";
        public static final String IN_CASE = "02";
        public static final String BOTH_BUDS_IN_EAR = "02";
        public static final String BOTH_BUDS_OUT_EAR = "00";
        public static final String ONE_BUD_IN_EAR = "01";
    }
}
