/*
 * Lists kinds of device property and maps each one to an int code equal to its declaration
 * position.
 */
package com.xiaomi.continuity.networking;

public enum PropertyType {
    PropIpAddr,

    PropBtAddr,

    PropP2PAddr,

    PropSupportP2P,

    PropSupportRfcomm,

    PropSupportNogroup,

    PropOSType,

    PropProductID,

    PropLyraVersion,

    PropScreenState,

    PropSupportLinkData,

    PropBuildRegion,

    PropUserId,

    PropMarketName,

    PropIsBindDevice,

    PropModelName,

    PropSupportBleAdvMerge,

    PropWifiSwitch,

    PropWifiConnectStatus,

    PropBleSwitch,

    PropLyraSwitch,

    PropDeviceName,

    PropUniDid,

    PropMarketAndModelName,

    PropFeaturesId,

    PropUid,

    PropIsTopologyDirectLink,

    PropSupportBleApple,

    PropSupportRemote,

    PropOSVersion,

    PropSupportCloudService,

    PropDeviceIdBase64,

    PropSupportContinuousBleApple,

    PropRealDeviceName,

    PropDeviceIdBase64NonUrlSafe,

    PropOriginUserId,

    PropSupportWifiAware,

    PropHasSameMaster,

    PropGetMasterDeviceId,

    PropSupportDualCoreWear;

    /**
     * Codes are ordinals, so PropIpAddr is 0 and fromInteger(1) is PropBtAddr. Reordering or
     * inserting constants changes every later code, and a value below 0 or at or above the number
     * of constants throws ArrayIndexOutOfBoundsException.
     */
    public static PropertyType fromInteger(int value) {
        return PropertyType.values()[value];
    }

    public int toInteger() {
        return this.ordinal();
    }
}
