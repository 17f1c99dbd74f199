/*
 * Holds a cast type code and an IP string for one connection, filled either through the setters or
 * through the nested Builder, whose create copies its two fields into a new instance.
 */
package com.xiaomi.melmeza.client.utils;

public class CastConnectInfo {

    /**
     * Values do not follow declaration order: MELMEZA_LAN is 1 and IDM_LAN is 2, so compare by
     * constant, not by position.
     */
    public static final int PROTOCOL_IDM_P2P = 0;
    public static final int PROTOCOL_IDM_LAN = 2;
    public static final int PROTOCOL_MELMEZA_LAN = 1;
    public static final int PROTOCOL_SUPPORT_LAN_P2P = 3;
    public static final int PROTOCOL_LYRA = 4;

    /**
     * Plain int with no range check, so any value, not only a PROTOCOL_ constant, can be stored;
     * left unset it is 0, which equals PROTOCOL_IDM_P2P.
     */
    private int castType;
    private String ip;

    public int getCastType() {
        return castType;
    }

    public String getIp() {
        return ip;
    }

    public void setCastType(int castType) {
        this.castType = castType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public static class Builder {

        private int castType;
        private String ip;

        public Builder setCastType(int castType) {
            this.castType = castType;
            return this;
        }

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        /**
         * Each call returns a new object, so one Builder can produce several instances; an ip
         * never set stays null.
         */
        public CastConnectInfo create() {
            CastConnectInfo connectInfo = new CastConnectInfo();
            connectInfo.setCastType(castType);
            connectInfo.setIp(ip);
            return connectInfo;
        }
    }
}
