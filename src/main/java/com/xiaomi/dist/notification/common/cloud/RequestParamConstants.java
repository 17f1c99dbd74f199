package com.xiaomi.dist.notification.common.cloud;

/**
 * Request params constants.
 */
public class RequestParamConstants {

    /**
     * The key of target hcDid when notify and subscribe.
     */
    public static final String TARGET_HC_DID = "targetHcDid";

    /**
     * The key of appIdList when subscribe.
     */
    public static final String APP_ID_LIST = "appIdList";

    /**
     * The key of data when notify.
     */
    public static final String TRANS_NOTIFICATION_DATA = "data";

    /**
     * The key of hcDid.
     */
    public static final String HC_DID = "hcDid";

    /**
     * The key of packageName when notify.
     */
    public static final String PACKAGE_NAME = "packageName";

    /**
     * The key of pushId when register and unregister.
     */
    public static final String PUSH_ID = "pushId";


    /**
     * The key of registerDeviceType when register.
     */
    public static final String REGISTER_DEVICE_TYPE = "registerDeviceType";


    /**
     * The key of clientInfoStr when register.
     */
    public static final String CLIENT_INFO_STR = "clientInfoStr";

    /**
     * The key of deviceId when register and unregister.
     */
    public static final String DEVICE_ID = "deviceId";

    /**
     * The key of type when unregister.
     */
    public static final String TYPE = "type";

    /**
     * The key of spType when unregister.
     */
    public static final String SP_TYPE = "spType";
}
