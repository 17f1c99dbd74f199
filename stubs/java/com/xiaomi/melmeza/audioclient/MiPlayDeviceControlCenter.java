// Stand-in for the vendor audio-cast client SDK's MiPlayDeviceControlCenter: the Parcelable
// record of one remote speaker/TV that the audio-cast service reports. Written from its callers
// in this app; a plain data holder (fields, getters, setters, parcelling).
package com.xiaomi.melmeza.audioclient;

import android.os.Parcel;
import android.os.Parcelable;

public class MiPlayDeviceControlCenter implements Parcelable {
    private String id;
    private String name;
    private String bluetoothMac;
    private String accountId;
    private String mac;
    private String roomName;
    private String miotDid;
    private String miName;
    private String miAlias;
    private String house_Id;
    private String room_Id;
    private String room_Alias;
    private String groupId;
    private String idhash;
    private String ip_address;
    private String deviceId;
    private String canHeadsetCtrl;
    private String supportMpAbility;
    private String videoFlowCapacity;
    private String model;
    private String romVersion;
    private String lyraDeviceId;
    private String p2pMac;
    private String sn;
    private String networkIface;
    private int isGroup;
    private int status;
    private int distance;
    private int deviceType;
    private int deviceConnectState;
    private int mirrorMode;
    private int canAlonePlayCtrl;
    private int alonePlayCapacity;
    private float altitude;
    private float azimuth;

    public MiPlayDeviceControlCenter() {
    }

    protected MiPlayDeviceControlCenter(Parcel in) {
        id = in.readString();
        name = in.readString();
        bluetoothMac = in.readString();
        accountId = in.readString();
        mac = in.readString();
        roomName = in.readString();
        miotDid = in.readString();
        miName = in.readString();
        miAlias = in.readString();
        house_Id = in.readString();
        room_Id = in.readString();
        room_Alias = in.readString();
        groupId = in.readString();
        idhash = in.readString();
        ip_address = in.readString();
        deviceId = in.readString();
        canHeadsetCtrl = in.readString();
        supportMpAbility = in.readString();
        videoFlowCapacity = in.readString();
        model = in.readString();
        romVersion = in.readString();
        lyraDeviceId = in.readString();
        p2pMac = in.readString();
        sn = in.readString();
        networkIface = in.readString();
        isGroup = in.readInt();
        status = in.readInt();
        distance = in.readInt();
        deviceType = in.readInt();
        deviceConnectState = in.readInt();
        mirrorMode = in.readInt();
        canAlonePlayCtrl = in.readInt();
        alonePlayCapacity = in.readInt();
        altitude = in.readFloat();
        azimuth = in.readFloat();
    }

    public static final Creator<MiPlayDeviceControlCenter> CREATOR = new Creator<MiPlayDeviceControlCenter>() {
        @Override
        public MiPlayDeviceControlCenter createFromParcel(Parcel in) {
            return new MiPlayDeviceControlCenter(in);
        }

        @Override
        public MiPlayDeviceControlCenter[] newArray(int size) {
            return new MiPlayDeviceControlCenter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bluetoothMac);
        dest.writeString(accountId);
        dest.writeString(mac);
        dest.writeString(roomName);
        dest.writeString(miotDid);
        dest.writeString(miName);
        dest.writeString(miAlias);
        dest.writeString(house_Id);
        dest.writeString(room_Id);
        dest.writeString(room_Alias);
        dest.writeString(groupId);
        dest.writeString(idhash);
        dest.writeString(ip_address);
        dest.writeString(deviceId);
        dest.writeString(canHeadsetCtrl);
        dest.writeString(supportMpAbility);
        dest.writeString(videoFlowCapacity);
        dest.writeString(model);
        dest.writeString(romVersion);
        dest.writeString(lyraDeviceId);
        dest.writeString(p2pMac);
        dest.writeString(sn);
        dest.writeString(networkIface);
        dest.writeInt(isGroup);
        dest.writeInt(status);
        dest.writeInt(distance);
        dest.writeInt(deviceType);
        dest.writeInt(deviceConnectState);
        dest.writeInt(mirrorMode);
        dest.writeInt(canAlonePlayCtrl);
        dest.writeInt(alonePlayCapacity);
        dest.writeFloat(altitude);
        dest.writeFloat(azimuth);
    }

    /** True when the device reported its ability list at all. */
    public boolean isHaveSupportField() {
        return supportMpAbility != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMiotDid() {
        return miotDid;
    }

    public void setMiotDid(String miotDid) {
        this.miotDid = miotDid;
    }

    public String getMiName() {
        return miName;
    }

    public void setMiName(String miName) {
        this.miName = miName;
    }

    public String getMiAlias() {
        return miAlias;
    }

    public void setMiAlias(String miAlias) {
        this.miAlias = miAlias;
    }

    public String getHouse_Id() {
        return house_Id;
    }

    public void setHouse_Id(String house_Id) {
        this.house_Id = house_Id;
    }

    public String getRoom_Id() {
        return room_Id;
    }

    public void setRoom_Id(String room_Id) {
        this.room_Id = room_Id;
    }

    public String getRoom_Alias() {
        return room_Alias;
    }

    public void setRoom_Alias(String room_Alias) {
        this.room_Alias = room_Alias;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIdhash() {
        return idhash;
    }

    public void setIdhash(String idhash) {
        this.idhash = idhash;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCanHeadsetCtrl() {
        return canHeadsetCtrl;
    }

    public void setCanHeadsetCtrl(String canHeadsetCtrl) {
        this.canHeadsetCtrl = canHeadsetCtrl;
    }

    public String getSupportMpAbility() {
        return supportMpAbility;
    }

    public void setSupportMpAbility(String supportMpAbility) {
        this.supportMpAbility = supportMpAbility;
    }

    public String getVideoFlowCapacity() {
        return videoFlowCapacity;
    }

    public void setVideoFlowCapacity(String videoFlowCapacity) {
        this.videoFlowCapacity = videoFlowCapacity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getLyraDeviceId() {
        return lyraDeviceId;
    }

    public void setLyraDeviceId(String lyraDeviceId) {
        this.lyraDeviceId = lyraDeviceId;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNetworkIface() {
        return networkIface;
    }

    public void setNetworkIface(String networkIface) {
        this.networkIface = networkIface;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public int getCanAlonePlayCtrl() {
        return canAlonePlayCtrl;
    }

    public void setCanAlonePlayCtrl(int canAlonePlayCtrl) {
        this.canAlonePlayCtrl = canAlonePlayCtrl;
    }

    public int getAlonePlayCapacity() {
        return alonePlayCapacity;
    }

    public void setAlonePlayCapacity(int alonePlayCapacity) {
        this.alonePlayCapacity = alonePlayCapacity;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    @Override
    public String toString() {
        return "MiPlayDeviceControlCenter{id=" + id + ", name=" + name + ", deviceType=" + deviceType
                + ", isGroup=" + isGroup + ", deviceConnectState=" + deviceConnectState + "}";
    }
}
