/*
 * Converts between lyra network device IDs of the form urn:ndn:<type>:mi:<deviceId>#lyra and the
 * device records that NetworkingManager returns, and answers device queries that arrive as
 * parcel-encoded packets. getDeviceInfo reads a request and resolves its ID through
 * getRemoteDevice. getRemoteDevice strips the ID with transLyraDeviceId, looks it up as the local
 * or a trusted device, and has parse build a RemoteDeviceInner. That record is written after a
 * response header and sent through the client's DataSender. getDevicesResponseMerge decodes two
 * device-list responses and writes one combined list under the first response's header. The class
 * holds no device state, only its lazily created singleton.
 */
package com.drariro.runtime.lyra.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.PacketParser;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;
import com.drariro.runtime.lyra.packet.RequestPacket;
import com.drariro.runtime.lyra.packet.ResponsePacket;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DeviceManager {

    /**
     * Suffix that marks an ID as a lyra network device ID. Its length of 5 matches the literal 5
     * used to trim it in transLyraDeviceId.
     */
    private static final String LYRA_TAG = "#lyra";

    private static final String SEPARATOR = ":";

    public static final String DEVICE_TYPE_SOUND = "Soundbox";
    public static final String DEVICE_TYPE_PHONE = "Phone";

    public static final String DEVICE_TYPE_PAD = "PAD";

    public static final String DEVICE_TYPE_VELA_SOUND = "VelaSound";
    public static final String DEVICE_TYPE_TV = "Tv";
    /**
     * Minimum number of ':'-separated parts a lyra ID must have, since the device ID is the fifth
     * part.
     */
    private static final int SEPARATOR_ARRAY_LENGTH = 5;

    private static final String TAG = "DeviceManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DeviceManager sInstance;

    private DeviceManager() {}

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 示例：网络的 device ID
     * getLocalNetworkDeviceId ：
     * urn:ndn:Soundbox:mi:&lt;deviceId&gt;#lyra
     * <p>
     * 本地的 device ID（lyra 设备 ID）
     * getLocalDeviceId ：
     * &lt;deviceId&gt;
     */
    private RemoteDeviceInner getRemoteDevice(Context context, String networkDeviceId) {
        // Only IDs ending in "#lyra" can be resolved. Anything else yields null, which
        // getDeviceInfo turns into a false result.
        if (!isLyraDevice(networkDeviceId)) {
            Log.i(TAG, "getDevice: networkDeviceId [" + networkDeviceId + "] is not lyra device");
            return null;
        }

        String deviceId = transLyraDeviceId(networkDeviceId);
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(context).getLocalDeviceInfo();
        // If the stripped ID equals this device's own ID, the local record is used; otherwise the
        // ID is looked up among trusted devices. A null from either lookup reaches parse and
        // becomes null.
        TrustedDeviceInfo infoData =
                localDeviceInfo != null && TextUtils.equals(deviceId, localDeviceInfo.getDeviceId())
                        ? localDeviceInfo
                        : NetworkingManager.getInstance(context).getTrustedDeviceInfo(deviceId);
        return parse(infoData);
    }

    private RemoteDeviceInner parse(final TrustedDeviceInfo trustedDeviceInfo) {
        if (trustedDeviceInfo == null) {
            return null;
        }
        String deviceId = trustedDeviceInfo.getDeviceId();

        // Rebuilds the network ID in the same format as getLocalNetworkDeviceId. A type-5 device
        // with ID "abc" gives "urn:ndn:Soundbox:mi:abc#lyra".
        String networkDeviceID =
                new StringBuilder()
                        .append("urn:ndn:")
                        .append(getDeviceType(trustedDeviceInfo.getDeviceType()))
                        .append(":mi:")
                        .append(deviceId)
                        .append("#lyra")
                        .toString();
        RemoteDeviceInner.DeviceCategory remoteDeviceCategory =
                toRemoteDeviceCategory(trustedDeviceInfo.getDeviceType());
        String deviceName = trustedDeviceInfo.getDeviceName();
        // Starts empty, so writeToParcel writes a property count of 0. The version, model, name,
        // region and flag fields passed below are also zero or empty.
        HashMap<String, String> properties = new HashMap<>();
        return new RemoteDeviceInner(
                networkDeviceID,
                remoteDeviceCategory,
                deviceName,
                0,
                "",
                "",
                "",
                0,
                0,
                properties);
    }

    /**
     * Maps NetworkingManager type numbers to categories. The numbers are not the enum ordinals:
     * type 2 maps to kDeviceCategoryPAD, whose ordinal is 9. Any number outside 1 to 8 gives
     * kDeviceCategoryUnknown.
     */
    private RemoteDeviceInner.DeviceCategory toRemoteDeviceCategory(int type) {
        switch (type) {
            case 1:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryPhone;
            case 2:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryPAD;
            case 3:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryTV;
            case 4:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryNotebook;
            case 5:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategorySmartSpeaker;
            case 6:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryWatch;
            case 7:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategorySoundbox;
            case 8:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryCar;
            default:
                return RemoteDeviceInner.DeviceCategory.kDeviceCategoryUnknown;
        }
    }

    /**
     * Unlike parse, this keeps the bare device ID as the ndid, with no urn prefix or "#lyra"
     * suffix, and leaves the name empty.
     */
    private List<RemoteDeviceInner> transferRemoteDeviceInnerList(List<TrustedDeviceInfo> trustedDeviceInfos) {
        List<RemoteDeviceInner> deviceInners = new ArrayList<>();
        for (TrustedDeviceInfo info : trustedDeviceInfos) {
            deviceInners.add(
                    new RemoteDeviceInner(
                            info.getDeviceId(),
                            toRemoteDeviceCategory(info.getDeviceType()),
                            "",
                            0,
                            "",
                            "",
                            "",
                            0,
                            0,
                            new HashMap<>()));
        }
        return deviceInners;
    }

    /**
     * Returns false only when the requested ID does not resolve to a device. Once it resolves, the
     * result is true whether or not a DataSender is registered for client.
     */
    public boolean getDeviceInfo(Context context, byte[] requestData, String client) {
        Parcel requestParcel = Parcel.obtain();
        requestParcel.unmarshall(requestData, 0, requestData.length);
        requestParcel.setDataPosition(0);

        // The request header must be read first, because the network device ID string is read from
        // the same parcel right after it.
        RequestPacket requestPacket =
                RequestPacket.CREATOR.createFromParcel(requestParcel);

        String ndid = requestParcel.readString();
        Log.i(TAG, "getDeviceInfo: nid=" + ndid);
        RemoteDeviceInner device = getRemoteDevice(context, ndid);
        if (device == null) {
            Log.i(TAG, "getDeviceInfo: device is null, return false");
            return false;
        }
        DataSender dataSender = DataSenderManager.getInstance().getDataSender(client);
        Log.i(TAG, "getDeviceInfo: dataSender=" + dataSender);
        if (dataSender != null) {
            // Copies domain, action, version and sequence from the request so the caller can match
            // the reply. Code 0 and an empty message accompany the device record.
            ResponsePacket responsePacket =
                    new ResponsePacket(
                            requestPacket.getDomain(),
                            client,
                            requestPacket.getAction(),
                            Packet.PacketType.kPacketTypeResponse,
                            requestPacket.getVersion(),
                            requestPacket.getSequence(),
                            0,
                            "");
            Parcel responseParcel = Parcel.obtain();
            responsePacket.writeToParcel(responseParcel, 0);
            // The device record follows the header in the same parcel, in the layout
            // RemoteDeviceInner.writeToParcel defines.
            responseParcel.writeParcelable(device);
            Log.d(TAG,
                    "getDeviceInfo: data=" + Arrays.toString(responseParcel.marshall()));
            dataSender.send(responseParcel.marshall());
        }
        return true;
    }

    /**
     * Returns the bare device ID, or an empty string when NetworkingManager has no local device
     * record.
     */
    public String getLocalDeviceId(Context context) {
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(context).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.i(TAG, "getLocalDeviceId: trustedDeviceInfo is null");
            return "";
        }
        return localDeviceInfo.getDeviceId();
    }

    public String getLocalNetworkDeviceId(Context context) {
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(context).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.i(TAG, "getLocalDeviceId: trustedDeviceInfo is null");
            return "";
        }

        String deviceId = localDeviceInfo.getDeviceId();
        // Built the same way as in parse, so isLocalDevice can compare whole strings.
        String NetWorkDeviceID =
                new StringBuilder()
                        .append("urn:ndn:")
                        .append(getDeviceType(localDeviceInfo.getDeviceType()))
                        .append(":mi:")
                        .append(deviceId)
                        .append("#lyra")
                        .toString();
        Log.d(TAG, "NetWorkDeviceID : " + NetWorkDeviceID);
        return NetWorkDeviceID;
    }

    /**
     * 判断是否是发现设备的接口
     */
    public boolean isGetDevicesAction(byte[] data) {
        // Decodes only the packet header from the raw bytes.
        ResponsePacket responsePacket =
                        PacketParser.createFromParcel(data, ResponsePacket.CREATOR);
        // True only for a response packet whose action is exactly "get_connected_devices".
        return responsePacket.getType() == Packet.PacketType.kPacketTypeResponse
                && responsePacket.getAction().equals("get_connected_devices");
    }

    public void getConnectedDevices(byte[] data, String client, DataSender dataSender) {
    }

    /**
     * 发现设备接口合并原生发现设备和lyra设备
     */
    public byte[] getDevicesResponseMerge(byte[] responseData, byte[] lyraResponseData) {
        List<RemoteDeviceInner> lyraDeviceInners = new ArrayList<>();

        List<RemoteDeviceInner> responseDeviceInners = new ArrayList<>();
        // Only the first response's header is kept. Its domain, client, action, version, sequence,
        // code and message become the merged header.
        ResponsePacket remoteDeviceInner =
                getRemoteDeviceInnerList(responseData, responseDeviceInners, ResponsePacket.CREATOR);
        // The lyra response's header is decoded and discarded; only its device list goes into
        // lyraDeviceInners.
        getRemoteDeviceInnerList(
                lyraResponseData, lyraDeviceInners, ResponsePacket.CREATOR);
        ResponsePacket responsePacket =
                new ResponsePacket(
                        remoteDeviceInner.getDomain(),
                        remoteDeviceInner.getClient(),
                        remoteDeviceInner.getAction(),
                        Packet.PacketType.kPacketTypeResponse,
                        remoteDeviceInner.getVersion(),
                        remoteDeviceInner.getSequence(),
                        remoteDeviceInner.getCode(),
                        remoteDeviceInner.getMessage());
        Parcel responseParcel = Parcel.obtain();
        responsePacket.writeToParcel(responseParcel, 0);
        // IDs are collected before the suffix loop below runs, so the set holds the native IDs
        // without "#lyra".
        HashSet<String> responseIds = new HashSet<>();
        for (RemoteDeviceInner responseDeviceInner : responseDeviceInners) {
            responseIds.add(responseDeviceInner.getNdid());
        }
        // Every native entry gains the "#lyra" suffix in place, so native ID "abc" is written as
        // "abc#lyra".
        for (RemoteDeviceInner responseDeviceInner : responseDeviceInners) {
            String ndid = responseDeviceInner.getNdid();
            responseDeviceInner.setNdid(ndid + "#lyra");
        }
        for (RemoteDeviceInner lyraDeviceInner : lyraDeviceInners) {
            String nDid = lyraDeviceInner.getNdid();
            // The key is everything after the last ':', without "#lyra". For
            // "urn:ndn:Soundbox:mi:abc#lyra" it is "abc". A lyra entry is skipped only when a
            // native entry had exactly that text as its ID.
            String substring = nDid.substring(nDid.lastIndexOf(':') + 1);
            if (substring.endsWith(LYRA_TAG)) {
                substring = substring.substring(0, substring.length() - LYRA_TAG.length());
            }
            // Surviving lyra entries are appended after all native entries. Lyra entries are not
            // checked against one another, so two lyra entries with the same key are both kept.
            if (!responseIds.contains(substring)) {
                responseDeviceInners.add(lyraDeviceInner);
            }
        }
        // Writes the merged list right after the header, matching the order in which
        // getRemoteDeviceInnerList reads it back.
        responseParcel.writeParcelableList(
                responseDeviceInners, RemoteDeviceInner.SIZE_OF);
        return responseParcel.marshall();
    }

    /**
     * Decodes the header with creator, then reads the RemoteDeviceInner list that follows it into
     * the caller's list, and returns the header. The header must come first because both are read
     * from one parcel in order.
     */
    private static <T> T getRemoteDeviceInnerList(
            byte[] responseData,
            List<RemoteDeviceInner> responseDeviceInners,
            Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(responseData, 0, responseData.length);
        parcel.setDataPosition(0);
        T t = creator.createFromParcel(parcel);
        parcel.readParcelableList(
                responseDeviceInners, RemoteDeviceInner.SIZE_OF, null, RemoteDeviceInner.class);
        return t;
    }

    /**
     * 判断是否是lyra设备连接
     */
    public boolean isLyraDevice(String networkDeviceId) {
        // Null or empty IDs are not lyra IDs; otherwise only the "#lyra" suffix is checked, not
        // the rest of the format.
        boolean result =
                !TextUtils.isEmpty(networkDeviceId) && networkDeviceId.endsWith(LYRA_TAG);
        Log.i(
                TAG,
                "isLyraDevice: networkDeviceId="
                        + networkDeviceId
                        + ", isLyraDevice="
                        + result);
        return result;
    }

    /**
     * 转换lyra的设备ID
     */
    public String transLyraDeviceId(String networkDeviceId) {
        if (!isLyraDevice(networkDeviceId)) {
            Log.i(
                    TAG,
                    "transLyraDeviceId: networkDeviceId ["
                            + networkDeviceId
                            + "] is not lyra device");
            return "";
        }
        String trimNetworkDeviceID = networkDeviceId;
        // For "urn:ndn:Soundbox:mi:abc#lyra" the split gives five parts, "urn", "ndn", "Soundbox",
        // "mi" and "abc#lyra". Fewer than five parts yields an empty string.
        String[] strings = trimNetworkDeviceID.split(SEPARATOR);
        if (strings.length < SEPARATOR_ARRAY_LENGTH) {
            Log.i(
                    TAG,
                    "transLyraDeviceId: device id error, split array length: "
                            + strings.length);
            return "";
        }
        String value = strings[4];
        // "#lyra" 所在的位置
        int emPosition = value.length() - 5;
        // Drops the last five characters of the fifth part, so "abc#lyra" becomes "abc".
        String lyraDeviceId = value.substring(0, emPosition);
        Log.d(
                TAG,
                "transLyraDeviceId: networkDeviceId="
                        + networkDeviceId
                        + ", lyraDeviceId="
                        + lyraDeviceId);
        return lyraDeviceId;
    }

    /**
     * @param context
     * @param networkDeviceId 网络的 device ID
     *                        格式：
     *                        urn:ndn:&lt;设备类型&gt;:mi:&lt;deviceId&gt;#lyra
     * @return 是否是本机设备
     */
    public boolean isLocalDevice(Context context, String networkDeviceId) {
        if (!isLyraDevice(networkDeviceId)) {
            Log.i(
                    TAG,
                    "isLocalDevice: networkDeviceId ["
                            + networkDeviceId
                            + "] is not lyra device");
            return false;
        }
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(context).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.i(TAG, "isLocalDevice: localDeviceInfo is null");
            return false;
        }
        // Compares the whole string, type segment included, with the ID rebuilt from the local
        // record. An ID with the right device ID but a different type segment is therefore not
        // local.
        boolean result = TextUtils.equals(networkDeviceId, getLocalNetworkDeviceId(context));
        Log.i(
                TAG,
                "isLocalDevice: networkDeviceId="
                        + networkDeviceId
                        + ", isLocalDevice="
                        + result);
        return result;
    }

    /**
     * Gives the type segment of a network ID. Only 1, 2, 3, 5 and 7 have names; every other
     * number, including 4, 6 and 8, gives "other". Type 7 here is "VelaSound", while
     * toRemoteDeviceCategory maps 7 to kDeviceCategorySoundbox.
     */
    public String getDeviceType(int type) {
        String deviceType = "other";
        if (type == 2) {
            deviceType = DEVICE_TYPE_PAD;
        } else if (type == 1) {
            deviceType = DEVICE_TYPE_PHONE;
        } else if (type == 3) {
            deviceType = DEVICE_TYPE_TV;
        } else if (type == 5) {
            deviceType = DEVICE_TYPE_SOUND;
        } else if (type == 7) {
            deviceType = DEVICE_TYPE_VELA_SOUND;
        }
        return deviceType;
    }
}
