/*
 * Builds service URLs as plain strings for callers to use.
 */
package com.drariro.util;

public abstract class UrlUtil {
    /**
     * Joins literal fragments in order into the base address. It ends in a slash so that paths can
     * be appended.
     */
    public static String getBaseUrl() {
        StringBuilder sbr = new StringBuilder();
        sbr.append("http://");
        sbr.append("w");
        sbr.append("w");
        sbr.append("w");
        sbr.append(".");
        sbr.append("ven");
        sbr.append("dor");
        sbr.append(".");
        sbr.append("exam");
        sbr.append("ple");
        sbr.append("/");
        return sbr.toString();
    }

    /**
     * The artist is appended unchanged after the query key, so the artist abc ends the URL with
     * artist=abc.
     */
    public static String getCoversUrl(String artist) {
        StringBuilder sbr = new StringBuilder();
        sbr.append("http://music.search.vendor.example/");
        sbr.append("v61/getCovers?artist=");
        sbr.append(artist);
        return sbr.toString();
    }
}
