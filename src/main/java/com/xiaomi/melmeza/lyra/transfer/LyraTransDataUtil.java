/*
 * Converts between string maps and the byte messages sent over a Lyra channel. Builders such as
 * getDeviceInfoMap, getDisplayReadyDataMap and getVerifyCodeData fill a map of string values keyed
 * by DataConstant names. generateTransData serializes that map to a JSON string and wraps it in an
 * outer JSON object with the type code and the body's byte length, then returns UTF-8 bytes.
 * parseTransData reverses this, picking a bean builder by the type code; any failure there is
 * logged and ends as a null result instead of an exception.
 */
package com.xiaomi.melmeza.lyra.transfer;

import android.text.TextUtils;

import com.xiaomi.melmeza.lyra.transfer.client.ClientDeviceInfoData;
import com.xiaomi.melmeza.lyra.transfer.client.DisplayPreparedData;
import com.xiaomi.melmeza.lyra.transfer.server.ServerRequestDisplayData;
import com.xiaomi.melmeza.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LyraTransDataUtil {
    private static final String TAG = "Mirror_LyraLyra" + "TransDataUtil";

    /**
     * Outer envelope keys: type holds the data type code, body holds the inner JSON as a string,
     * and length holds that string's UTF-8 byte count.
     */
    private static final String DATA_BODY = "body";
    private static final String DATA_LENGTH = "length";
    private static final String DATA_TPE = "type";

    // =====================MelmeZaLyra Data Type start===========================

    public static final int DATA_TYPE_CLIENT_DEVICE_INFO = 1;

    /**
     * Type codes 1 to 6 each select one parse branch; any other code parses to null.
     */
    public static final int DATA_TYPE_SERVER_REQUEST_DISPLAY = 2;

    public static final int DATA_TYPE_CLIENT_DISPLAY_READY = 3;

    public static final int DATA_TYPE_VERIFY_CODE = 4;

    public static final int DATA_TYPE_HISTORY_CMD = 5;

    public static final int DATA_TYPE_CMD = 6;


    // =====================MelmeZaLyra Data Type end===========================

    /**
     * 投屏流程一, 客户端 生成发送给服务端的设备信息表
     *
     * @param deviceId   设备id
     * @param deviceName 设备名称
     * @return {@link Map}
     */
    public static Map<String, String> getDeviceInfoMap(int deviceId, String deviceName,
                                                       int deviceType, int discoveryType,
                                                       int playType, boolean isResumeMirror,
                                                       int connType, String hostAppPackageName, String hostAppVersionName, int connMediumType) {
        // Every value is turned into a string; the boolean becomes "true" or "false", which the
        // parser reads back with Boolean.parseBoolean.
        Map<String, String> params = new HashMap<>();
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        params.put(DataConstant.DEVICE_NAME, deviceName);
        params.put(DataConstant.DEVICE_TYPE, String.valueOf(deviceType));
        params.put(DataConstant.DEVICE_DISCOVERY_TYPE, String.valueOf(discoveryType));
        params.put(DataConstant.DEVICE_PLAY_TYPE, String.valueOf(playType));
        params.put(DataConstant.DEVICE_CONN_TYPE, String.valueOf(connType));
        params.put(DataConstant.DEVICE_IS_RESUME_MIRROR, String.valueOf(isResumeMirror));
        params.put(DataConstant.HOST_APP_PACKAGE_NAME, hostAppPackageName);
        params.put(DataConstant.HOST_APP_VERSION_NAME, hostAppVersionName);
        params.put(DataConstant.CONN_MEDIUM_TYPE, String.valueOf(connMediumType));
        return params;
    }

    /**
     * 投屏流程二, 服务端 生成发送客户端请求显示的数据
     *
     * @param deviceId   设备id
     * @param extraData 拓展数据
     * @return {@link Map}
     */
    public static Map<String, String> getServerRequestDisplayData(int deviceId, String extraData) {
        Map<String, String> params = new HashMap<>();
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        // A null extraData becomes an empty string, so the key is always present in this message.
        params.put(DataConstant.EXTRA_DATA, extraData == null ? "" : extraData);
        return params;
    }

    /**
     * 投屏流程三, 客户端 生成服务端的 Surface配置信息
     *
     * @param deviceId   设备id
     * @param ip         ip
     * @param port       port
     * @param encryptKey encryptKey
     * @return {@link Map}
     */
    public static Map<String, String> getDisplayReadyDataMap(int deviceId, String ip, int port,
                                                             byte[] encryptKey) {
        Map<String, String> paramsDisplay = new HashMap<>();
        paramsDisplay.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        paramsDisplay.put(DataConstant.DEVICE_IP_ADDRESS, ip);
        paramsDisplay.put(DataConstant.DEVICE_DISPLAY_PORT, String.valueOf(port));
        // The key is attached only when it is at least 32 bytes long; a null or shorter key leaves
        // ENCRYPT_KEY out, and the parser then sets no key.
        if (encryptKey != null && encryptKey.length >= 32) {
            // ISO-8859-1 maps each byte 0 to 255 to the char with the same value, so the bytes can
            // be rebuilt exactly. For example, byte 0xE9 becomes U+00E9, travels as the UTF-8 pair
            // C3 A9 and decodes back to U+00E9.
            paramsDisplay.put(DataConstant.ENCRYPT_KEY,
                    new String(encryptKey, StandardCharsets.ISO_8859_1));
        }

        return paramsDisplay;
    }

    /**
     * 生成发送 cmd　的数据
     *
     * @param deviceId 设备id
     * @return {@link Map}
     */
    public static Map<String, String> getCmdData(int deviceId, int cmd, String extraData) {
        Map<String, String> params = new HashMap<>();
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        params.put(DataConstant.CMD_KEY, String.valueOf(cmd));
        // Unlike getServerRequestDisplayData, a null extraData is put into the map as null here.
        params.put(DataConstant.EXTRA_DATA, extraData);
        return params;
    }

    /**
     * Builds the map for the history command; on parse, dataType must be numeric, while dataValue
     * is taken as text.
     */
    public static Map<String, String> getHistoryCmdData(int deviceId, int dataType, String dataValue) {
        Map<String, String> params = new HashMap<>();
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        params.put(DataConstant.HISTORY_CMD_DATA_TYPE, String.valueOf(dataType));
        params.put(DataConstant.HISTORY_CMD_DATA_VALUE, dataValue);
        return params;
    }

    public static byte[] generateTransData(int dataType, Map<String, String> data) {
        // Only negative codes are rejected here, so a non-negative code outside 1 to 6 still
        // produces bytes, which parseTransData will then turn into null.
        if (dataType < 0 || data == null || data.isEmpty()) {
            LogUtil.e(TAG, "generateDisplayReadyData failed, param is not correct!");
            return null;
        }
        try {
            JSONObject transData = new JSONObject();
            // The map becomes its own JSON object and is then flattened to a string, so body
            // carries escaped JSON text as a string value, not a nested object.
            JSONObject destData = new JSONObject(data);
            String destDataStr = destData.toString();

            transData.putOpt(DATA_TPE, dataType);
            transData.putOpt(DATA_BODY, destDataStr);
            // The length counts UTF-8 bytes, not chars: a body {"a":"é"} has 9 chars but 10 bytes.
            transData.putOpt(DATA_LENGTH, destDataStr.getBytes(StandardCharsets.UTF_8).length);
            String jsonStr = transData.toString();

            // the body may carry the encrypt key, so it is not logged
            LogUtil.d(TAG, "generateData success: type:%d", dataType);

            return jsonStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "generateTransData failed!", e);
            return null;
        }
    }

    public static LyraTransBeanBase parseTransData(byte[] data) {
        LyraTransBeanBase bean = null;
        try {
            // Null or non-JSON input throws here, and the catch below turns it into a null result.
            JSONObject originJson = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optInt gives 0 when type is missing, and 0 falls to the default branch, so the
            // result is null.
            int dataType = originJson.optInt(DATA_TPE);
            // The declared length is only logged next to the real byte count; it is never compared
            // with it, so a mismatch does not reject the message.
            int dataLength = originJson.optInt(DATA_LENGTH);
            // optString gives "" when body is missing, and new JSONObject("") then throws, so the
            // result is null.
            String destData = originJson.optString(DATA_BODY);
            // the body may carry the encrypt key, so it is not logged
            LogUtil.d(TAG, "parseData Success dataType = %d; dataLen = %d; realLen = %d",
                    dataType, dataLength, destData.getBytes(StandardCharsets.UTF_8).length);

            JSONObject destJson = new JSONObject(destData);

            switch (dataType) {
                case DATA_TYPE_CLIENT_DEVICE_INFO:
                    bean = generateClientDeviceInfoData(destJson);
                    break;
                case DATA_TYPE_SERVER_REQUEST_DISPLAY:
                    bean = generateServerRequestDisplayData(destJson);
                    break;
                case DATA_TYPE_CLIENT_DISPLAY_READY:
                    bean = generateDisPlayReadyData(destJson);
                    break;
                case DATA_TYPE_CMD:
                    bean = generateCmdData(destJson);
                    break;
                case DATA_TYPE_VERIFY_CODE:
                    bean = generateVerifyCodeData(destJson);
                    break;
                case DATA_TYPE_HISTORY_CMD:
                    bean = generateHistoryCmdData(destJson);
                    break;
                default:
                    LogUtil.e(TAG, "un support data type: %d", dataType);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseTransData failed!", e);
        }
        return bean;
    }

    private static LyraTransBeanBase generateClientDeviceInfoData(JSONObject destJson) {
        ClientDeviceInfoData dest = new ClientDeviceInfoData();
        dest.setDeviceName(destJson.optString(DataConstant.DEVICE_NAME));
        // optString returns "" for a missing key, and Integer.parseInt("") throws, so device id,
        // type, discovery type, conn type and play type are all required.
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        dest.setDeviceType(Integer.parseInt(destJson.optString(DataConstant.DEVICE_TYPE)));
        dest.setDiscoveryType(Integer.parseInt(destJson.optString(DataConstant.DEVICE_DISCOVERY_TYPE)));

        dest.setConnType(Integer.parseInt(destJson.optString(DataConstant.DEVICE_CONN_TYPE)));
        dest.setPlayType(Integer.parseInt(destJson.optString(DataConstant.DEVICE_PLAY_TYPE)));
        // parseBoolean is true only for "true" in any letter case; anything else, including "",
        // gives false.
        dest.setResumeMirror(Boolean.parseBoolean(destJson.optString(DataConstant.DEVICE_IS_RESUME_MIRROR)));
        dest.setHostAppPackageName(destJson.optString(DataConstant.HOST_APP_PACKAGE_NAME));
        dest.setHostAppVersionName(destJson.optString(DataConstant.HOST_APP_VERSION_NAME));
        // Optional: a message without this key still parses, and the bean keeps its default medium
        // type.
        String connMediumType = destJson.optString(DataConstant.CONN_MEDIUM_TYPE);
        if (!TextUtils.isEmpty(connMediumType)) {
            dest.setConnMediumType(Integer.parseInt(connMediumType));
        }
        LogUtil.d(TAG, "parse ClientDeviceInfo success dest :" + dest);
        return dest;
    }


    private static LyraTransBeanBase generateServerRequestDisplayData(JSONObject destJson) {
        ServerRequestDisplayData dest = new ServerRequestDisplayData();
        // A missing extra data key gives "", not null.
        dest.setExtraData(destJson.optString(DataConstant.EXTRA_DATA));
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        return dest;
    }

    private static LyraTransBeanBase generateCmdData(JSONObject destJson) {
        CmdData dest = new CmdData();
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        // The cmd value is required and must be numeric, while extra data falls back to "".
        dest.setCmd(Integer.parseInt(destJson.optString(DataConstant.CMD_KEY)));
        dest.setExtraData(destJson.optString(DataConstant.EXTRA_DATA));
        return dest;
    }

    private static LyraTransBeanBase generateHistoryCmdData(JSONObject destJson) {
        HistoryCmdData dest = new HistoryCmdData();
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        // The data type must be numeric; a missing value gives "".
        dest.setDataType(Integer.parseInt(destJson.optString(DataConstant.HISTORY_CMD_DATA_TYPE)));
        dest.setDataValue(destJson.optString(DataConstant.HISTORY_CMD_DATA_VALUE));
        return dest;
    }

    private static LyraTransBeanBase generateDisPlayReadyData(JSONObject destJson) {
        DisplayPreparedData dest = new DisplayPreparedData();
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        dest.setIpAddress(destJson.optString(DataConstant.DEVICE_IP_ADDRESS));
        // The port stays a string, so a non-numeric port passes through here unchecked.
        dest.setDisplayPort(destJson.optString(DataConstant.DEVICE_DISPLAY_PORT));

        String encryptKey = destJson.optString(DataConstant.ENCRYPT_KEY);
        // An empty string means no key was sent, so the bean's key is left unset rather than set
        // to "".
        if (!TextUtils.isEmpty(encryptKey)) {
            dest.setEncryptKey(encryptKey);
        }
        LogUtil.d(TAG, "parse DisPlayReadData success dest :" + dest);
        return dest;
    }

    private static LyraTransBeanBase generateVerifyCodeData(JSONObject destJson) {
        VerifyCodeData dest = new VerifyCodeData();
        dest.setDeviceId(Integer.parseInt(destJson.optString(DataConstant.DEVICE_ID)));
        // Step and code are both required and numeric. The six string fields fall back to "",
        // which is what a message built by the short overload yields.
        dest.setVerifyStep(Integer.parseInt(destJson.optString(DataConstant.VERIFY_STEP)));
        dest.setVerifyCode(Integer.parseInt(destJson.optString(DataConstant.VERIFY_CODE)));
        dest.setPlatformId(destJson.optString(DataConstant.TV_PLATFORM_ID));
        dest.setProductModel(destJson.optString(DataConstant.TV_PRODUCT_MODEL));
        dest.setHostVersionName(destJson.optString(DataConstant.HOST_APP_VERSION_NAME));
        dest.setHostPackageName(destJson.optString(DataConstant.HOST_APP_PACKAGE_NAME));
        dest.setDeviceMac(destJson.optString(DataConstant.DEVICE_MAC));
        dest.setNetworkType(destJson.optString(DataConstant.DEVICE_NETWORK_TYPE));
        return dest;
    }

    public static Map<String, String> getVerifyCodeData(int deviceId, int verifyStep, int verifyCode) {
        // The capacity of 4 is only an initial size hint; the map grows as needed.
        Map<String, String> params = new HashMap<>(4);
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        params.put(DataConstant.VERIFY_STEP, String.valueOf(verifyStep));
        params.put(DataConstant.VERIFY_CODE, String.valueOf(verifyCode));
        return params;
    }

    public static Map<String, String> getVerifyCodeData(int deviceId, int verifyStep, int verifyCode,
                                                        String platformId, String productModel,
                                                        String hostAppVersionName, String hostAppPackageName,
                                                        String deviceMac, String networkType) {
        // The same hint of 4 is exceeded by the nine entries and simply grows; null strings are
        // stored as null.
        Map<String, String> params = new HashMap<>(4);
        params.put(DataConstant.DEVICE_ID, String.valueOf(deviceId));
        params.put(DataConstant.VERIFY_STEP, String.valueOf(verifyStep));
        params.put(DataConstant.VERIFY_CODE, String.valueOf(verifyCode));
        params.put(DataConstant.TV_PLATFORM_ID, platformId);
        params.put(DataConstant.TV_PRODUCT_MODEL, productModel);
        params.put(DataConstant.HOST_APP_VERSION_NAME, hostAppVersionName);
        params.put(DataConstant.HOST_APP_PACKAGE_NAME, hostAppPackageName);
        params.put(DataConstant.DEVICE_MAC, deviceMac);
        params.put(DataConstant.DEVICE_NETWORK_TYPE, networkType);
        return params;
    }

}
