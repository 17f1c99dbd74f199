package com.xiaomi.mi_connect_sdk.api;

/* 连接设备配置*/

public class ConnectionConfig {
    /**
     * Unset fields default to 0, false and null.
     */
    private int endPointId;
    private boolean endPointTrusted;
    private byte[] commData;
    private int roleType;

    /**
     * 设置设备id
     * @param id 设备id
     */
    public void setEndPointId(int id) {
        endPointId = id;
    }

    /**
     * 获取设备id
     * @return 设备id
     */
    public int getEndPointId() {
        return endPointId;
    }

    /**
     * 设置可信度
     * @param trusted 可信度
     */
    public void setEndPointTrusted(boolean trusted) {
        endPointTrusted = trusted;
    }

    /**
     * 获取可信度
     * @return 可信度
     */
    public boolean isEndPointTrusted() {
        return endPointTrusted;
    }

    /**
     * 设置扩展数据
     * @param data 扩展数据
     */
    public void setCommData(byte[] data) {
        // The array is kept by reference, not copied, so later changes by the caller show through
        // getCommData.
        commData = data;
    }

    /**
     * 获取扩展数据
     * @return 扩展数据
     */
    public byte[] getCommData() {
        return commData;
    }


    /**
     * 设置角色类型
     * @param type 角色类型
     */
    public void setRoleType(int type) {
        roleType = type;
    }

    /**
     * 获取角色类型
     * @return 角色类型
     */
    public int getRoleType() {
        return roleType;
    }

}
