package com.drariro.dlna.protocol.ssdp.message;

import com.drariro.dlna.protocol.data.URI;

public class SSDPSearchRequest {
    public static final String DEFAULT_HOST = "239.255.255.250:1900";
    public static final String DEFAULT_MAN = "\"ssdp:discover\"";
    public static final String DEFAULT_SEARCH_TARGET = "ssdp:all";
    public static final String METHOD = "M-SEARCH";
    public static final String HEAD_HOST = "HOST";
    public static final String HEAD_MAN = "MAN";
    public static final String HEAD_MX = "MX";
    public static final String HEAD_ST = "ST";

    private static final int DEFAULT_RESPONSE_SECONDS = 10;

    private String st = DEFAULT_SEARCH_TARGET;
    private int mx = DEFAULT_RESPONSE_SECONDS;

    public static SSDPSearchRequest create(){
        return new SSDPSearchRequest();
    }

    /**
     * The URI overload stores the URI's string form, so both overloads end up in the same field.
     */
    public void setSearchTarget(URI st){
        this.st = st.toString();
    }

    public void setSearchTarget(String st){
        this.st = st;
    }

    public String getSearchTarget(){
        return st;
    }

    /**
     * No range check is applied, and the value is written as-is into the MX header.
     */
    public void setMx(int sec){
        mx = sec;
    }

    public int getMx(){
        return mx;
    }

    @Override
    public String toString() {
        // Headers are written in the order MAN, MX, HOST, ST and closed by an empty line. The
        // quotes around ssdp:discover come from DEFAULT_MAN itself.
        return String.format(
                "%s * HTTP/1.1\r\n"
                        + "%s: %s\r\n"
                        + "%s: %d\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s\r\n"
                        + "\r\n",
                METHOD,
                HEAD_MAN, DEFAULT_MAN,
                HEAD_MX, mx,
                HEAD_HOST, DEFAULT_HOST,
                HEAD_ST, st);
    }
}
