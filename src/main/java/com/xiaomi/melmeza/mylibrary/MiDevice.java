package com.xiaomi.melmeza.mylibrary;

import com.xiaomi.melmeza.MelmeZa;

/**
 * One remote audio/video cast device as the audio relay library tracks it: identity and address,
 * group, abilities, connection and mirror state, and position. The uuid is the id reported to clients.
 */
public class MiDevice {
    private String uuid;
    private String name;
    private String ip;
    private String mac;
    private String p2pMac;
    private int port;
    private String idhash;
    private String lyraDeviceId;
    private int deviceType;
    private String groupId;
    private String miName;
    private String accountId;
    private String model;
    private String romVersion;
    private String canRevCtrl;
    private String supportMpAbility;
    private String needPos;
    private int mirrorMode;
    private int deviceConnectState;
    private int cmdSessionState;
    private int hasDeviceInfo;
    private int status;
    private int videoCastVersion;
    private int ref_channel;
    private int verifyStatus;
    private boolean verifySameAccount;
    private byte[] serviceProto;
    private int canAlonePlayCtrl;
    private int distance;
    private float azimuth;
    private float altitude;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIdhash() {
        return idhash;
    }

    public void setIdhash(String idhash) {
        this.idhash = idhash;
    }

    public String getLyraDeviceId() {
        return lyraDeviceId;
    }

    public void setLyraDeviceId(String lyraDeviceId) {
        this.lyraDeviceId = lyraDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMiName() {
        return miName;
    }

    public void setMiName(String miName) {
        this.miName = miName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getCanRevCtrl() {
        return canRevCtrl;
    }

    public void setCanRevCtrl(String canRevCtrl) {
        this.canRevCtrl = canRevCtrl;
    }

    public String getSupportMpAbility() {
        return supportMpAbility;
    }

    public void setSupportMpAbility(String supportMpAbility) {
        this.supportMpAbility = supportMpAbility;
    }

    public String getNeedPos() {
        return needPos;
    }

    public void setNeedPos(String needPos) {
        this.needPos = needPos;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public int getCmdSessionState() {
        return cmdSessionState;
    }

    public void setCmdSessionState(int cmdSessionState) {
        this.cmdSessionState = cmdSessionState;
    }

    public int getHasDeviceInfo() {
        return hasDeviceInfo;
    }

    public void setHasDeviceInfo(int hasDeviceInfo) {
        this.hasDeviceInfo = hasDeviceInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoCastVersion() {
        return videoCastVersion;
    }

    public void setVideoCastVersion(int videoCastVersion) {
        this.videoCastVersion = videoCastVersion;
    }

    public int getRef_channel() {
        return ref_channel;
    }

    public void setRef_channel(int ref_channel) {
        this.ref_channel = ref_channel;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public boolean isVerifySameAccount() {
        return verifySameAccount;
    }

    public void setVerifySameAccount(boolean verifySameAccount) {
        this.verifySameAccount = verifySameAccount;
    }

    public byte[] getServiceProto() {
        return serviceProto;
    }

    public void setServiceProto(byte[] serviceProto) {
        this.serviceProto = serviceProto;
    }

    public int getCanAlonePlayCtrl() {
        return canAlonePlayCtrl;
    }

    public void setCanAlonePlayCtrl(int canAlonePlayCtrl) {
        this.canAlonePlayCtrl = canAlonePlayCtrl;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void updateUuid(String uuid) {
        this.uuid = uuid;
    }

    /** True when the device reported its ability list at all. */
    public boolean isHaveSupportField() {
        return supportMpAbility != null;
    }

    /** Log line for the device; IP and MAC only after MelmeZa.convertIp/convertMac. */
    public String pritfDeviceInfo() {
        return "MiDevice{uuid=" + uuid + ", name='" + name + '\'' + ", deviceType=" + deviceType
                + ", i='" + MelmeZa.convertIp(ip) + '\'' + ", m='" + MelmeZa.convertMac(mac) + '\''
                + ", groupId=" + groupId + ", deviceConnectState=" + deviceConnectState + ", mirrorMode=" + mirrorMode + '}';
    }
}
