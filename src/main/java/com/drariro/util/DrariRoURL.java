/*
 * Builds fixed http URLs by joining constant host parts.
 */
package com.drariro.util;

public class DrariRoURL {

    private static final String PROTOCOL_HTTP = "http://";
    private static final String XIAOMI = "vendor";
    private static final String SEPARATE = ".";
    private static final String REALM_WWW = "www";
    private static final String REALM_COM = "com.example";

    private static final String REALM_CN = "cn";
    private static final String REALM_NET = "net.example";
    private static final String MUSIC = "music.search";

    public static String getMusicSite(String artist) {
        return PROTOCOL_HTTP + MUSIC + SEPARATE + XIAOMI + SEPARATE + REALM_NET + "/v61/getCovers?artist=" + artist;
    }

    public static String getMiManufacturer() {
        return PROTOCOL_HTTP + //http://
                REALM_WWW + //www
                SEPARATE + //.
                XIAOMI + //vendor
                SEPARATE + //.
                REALM_COM + //com.example
                "/";
    }
}
