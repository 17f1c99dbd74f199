/*
 * Tracks discovered remote devices in memory and builds device records from discovery data. The
 * static parse combines descriptive tags, read as JSON when possible, with fields of a decoded
 * register command. Records live in one SparseArray keyed by the device id from that command, not
 * by endpoint id: tryAdd inserts only unseen ids, tryUpdate replaces a stored record only when a
 * compared field changed, and contains, delete and getidfromEndPointId read the same map.
 */
package com.xiaomi.melmeza;

import android.text.TextUtils;
import android.util.SparseArray;

import com.xiaomi.melmeza.transfer.command.CommandFactory;
import com.xiaomi.melmeza.transfer.command.RegisterDeviceCommand;
import com.xiaomi.melmeza.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {

    private static final String TAG = DeviceManager.class.getSimpleName();

    private SparseArray<MelmeZaDevice> mDeviceArray = new SparseArray<>();

    /**
     * Equal only when the endpoint id, name, ip, mac, Bluetooth address and device id all match;
     * TextUtils.equals treats two nulls as equal. Versions, type, service list, id hash and
     * abilities are not compared, so a change confined to them makes tryUpdate keep the old
     * record.
     */
    private boolean deviceEquals(MelmeZaDevice oldDevice, MelmeZaDevice newDevice) {

        MelmeZaDevice existingDevice = oldDevice;
        MelmeZaDevice melmeZaDevice = newDevice;

        if (existingDevice.getEndPointId() != melmeZaDevice.getEndPointId()) {
            return false;
        }

        if (!TextUtils.equals(existingDevice.getName(), melmeZaDevice.getName())) {
            return false;
        }

        if (!TextUtils.equals(existingDevice.getIp(), melmeZaDevice.getIp())) {
            return false;
        }

        if (!TextUtils.equals(existingDevice.getMac(), melmeZaDevice.getMac())) {
            return false;
        }

        if (!TextUtils.equals(existingDevice.getBluetoothAddress(), melmeZaDevice.getBluetoothAddress())) {
            return false;
        }

        if (!TextUtils.equals(existingDevice.getDeviceId(), melmeZaDevice.getDeviceId())) {
            return false;
        }
        return true;
    }

    /**
     * @param endPointId 设备id
     * @param deviceTags 设备标识
     * @param bytes      命令
     * @return 解析出的设备，命令无法解码时返回null
     */
    public static MelmeZaDevice parse(int endPointId, String deviceTags, byte[] bytes) {
        //解析发现信息
        String name = deviceTags;
        String ip = "";
        String mac = "";
        String bdAddr = "";
        String idHash = "";
        // When the tags are not JSON, name keeps the raw tags string and the other fields stay
        // empty; for JSON, optString yields an empty string for any missing key.
        try {
            JSONObject json = new JSONObject(deviceTags);
            name = json.optString("name");
            ip = json.optString("ip");
            mac = json.optString("wifiMac");
            bdAddr = json.optString("bdAddr");
            idHash = json.optString("idhash");
        } catch (JSONException e) {
            // 非JSON时直接把标识当作名称
        }
        // The cast requires the bytes to decode to a RegisterDeviceCommand, so any other command
        // type throws ClassCastException, while an undecodable payload returns null before a
        // device is created.
        RegisterDeviceCommand registerCommand = (RegisterDeviceCommand) CommandFactory.decodeCommand(bytes);
        if (registerCommand == null) {
            return null;
        }
        MelmeZaDevice device = new MelmeZaDevice();
        device.setId(registerCommand.getDeviceId());
        device.setEndPointId(endPointId);
        device.setName(name);
        device.setIp(ip);
        device.setMac(mac);
        device.setBluetoothAddress(bdAddr);
        device.setMajorVersion(registerCommand.getMajorVersion());
        device.setSubVersion(registerCommand.getSubVersion());
        device.setDeviceType(registerCommand.getDeviceType());
        device.setServiceInfoList(registerCommand.getServiceInfoList());
        device.setIdhash(idHash);
        // Device type 5 marks LAN P2P support as 1; every other type gets 0.
        device.setRemoteDeviceSupportLanP2P(registerCommand.getDeviceType() == 5 ? 1 : 0);
        // Discovery protocol is set to 2 only when an ip was found. Otherwise MelmeZaDevice keeps
        // its own default.
        if (!TextUtils.isEmpty(device.getIp())){
            device.setDiscoveryProtocol(2);
        }
        // Folds the sub-version into the ability bits from bit 4 up: with sub-version 3 and a
        // stored ability of 1, 3 << 4 is 48 and the result is 49. Nothing changes for major
        // version 0 or sub-version 0.
        if(device.getMajorVersion()>=1) {
            int subVersion = device.getSubVersion();
            if (subVersion > 0) {
                int supportAbility = device.getSupportAbility();
                int extAbility = subVersion << 4;
                supportAbility |= extAbility;
                LogUtil.i(TAG, "idm supportAbility = "+supportAbility);
                device.setSupportAbility(supportAbility);
            }
        }

        return device;
    }

    public boolean contains(int clientId) {
        int index = mDeviceArray.indexOfKey(clientId);
        return index >= 0;
    }

    public boolean delete(int clientId) {
        int index = mDeviceArray.indexOfKey(clientId);
        if (index < 0) {
            return false;
        }
        mDeviceArray.delete(clientId);
        return true;
    }

    // 通过endpointId查找deviceId
    public int getidfromEndPointId(int endPointId){
        // The first device whose endpoint id matches wins; -1 is returned when none does or the
        // map is empty.
        for(int i = 0; i < mDeviceArray.size(); i++){
            int key = mDeviceArray.keyAt(i);
            MelmeZaDevice device = mDeviceArray.get(key);
            if(device!= null && device.getEndPointId() == endPointId){
                return device.getId();
            }
        }
        return -1;
    }

    public void reset() {
        LogUtil.i(TAG, "mDeviceArray reset");
        mDeviceArray.clear();
        LogUtil.i(TAG, "mDeviceArray:" + mDeviceArray.size());
    }

    /**
     * Keeps the first record seen for an id: a second device with the same id is rejected with
     * false and must go through tryUpdate.
     */
    public boolean tryAdd(MelmeZaDevice melmeZaDevice) {
        LogUtil.i(TAG, "tryAdd:" + mDeviceArray.size());
        int index = mDeviceArray.indexOfKey(melmeZaDevice.getId());
        if (index < 0) {
            mDeviceArray.put(melmeZaDevice.getId(), melmeZaDevice);
            return true;
        }
        return false;
    }

    public boolean tryUpdate(MelmeZaDevice newDevice) {
        MelmeZaDevice existingDevice = mDeviceArray.get(newDevice.getId());
        if (existingDevice == null) {
            LogUtil.d(TAG, "tryUpdate: device not exist");
            return false;
        }
        if (!deviceEquals(newDevice, existingDevice)) {
            mDeviceArray.put(newDevice.getId(), newDevice);
            return true;
        }
        return false;
    }
}
