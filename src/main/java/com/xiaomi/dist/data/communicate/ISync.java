package com.xiaomi.dist.data.communicate;

/**
 * 接口
 */
public interface ISync {
    /**
     * getServiceId
     *
     * @return String
     */
    default String getServiceId() {
        // MessagePublishManager reports this id in publish events. Implementations that don't
        // override it report an empty id.
        return "";
    }

    /**
     * getDeviceId
     *
     * @return String
     */
    String getDeviceId();

    /**
     * getContentData
     *
     * @return byte[]
     */
    byte[] getContentData();

    /**
     * getPublishContentData
     *
     * @param deviceId deviceId
     * @return byte[]
     */
    default byte[] getPublishContentData(String deviceId) {
        // Built separately for each target device during publish. The default sends an empty
        // packet.
        return new byte[0];
    }

    /**
     * getActionData
     *
     * @return byte[]
     */
    byte []getActionData();

    /**
     * updatePushMetaData
     *
     * @param deviceId 被推送的deviceId
     */
    default void updatePushMetaData(String deviceId) {
    }

    /**
     * true: publish，false：main
     *
     * @return boolean
     */
    boolean isPublish();
}
