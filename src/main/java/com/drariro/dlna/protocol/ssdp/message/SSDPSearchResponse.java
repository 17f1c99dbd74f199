/*
 * Models the 200 OK reply to an M-SEARCH. createBy accepts a parsed HTTP response with status 200
 * that carries CACHE-CONTROL, LOCATION, ST, SERVER and USN, copies the headers into a new
 * instance, and returns null otherwise. CACHE-CONTROL is reduced to a max-age by the same rules as
 * the alive notice, and ST and USN become typed values. create returns an empty instance for
 * building replies, and toString picks one of four layouts depending on whether DATE and SERVER
 * are set.
 */
package com.drariro.dlna.protocol.ssdp.message;

import android.util.Log;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.data.USN;
import com.drariro.util.HttpMessage;

public class SSDPSearchResponse {
    private static final String TAG = SSDPSearchResponse.class.getSimpleName();
    private static final String HEAD_CACHE_CONTROL = "CACHE-CONTROL";
    private static final String HEAD_LOCATION = "LOCATION";
    private static final String HEAD_ST = "ST";
    private static final String HEAD_EXT = "EXT";
    private static final String HEAD_DATE = "DATE";
    private static final String HEAD_SERVER = "SERVER";
    private static final String HEAD_USN = "USN";
    private static final String MAX_AGE = "max-age";

    private static final int DEFAULT_MAX_AGE = 1800;
    private static final int DEFAULT_MIN_AGE = 3;
    private static final int HTTP_RESPONSE_OK = 200;

    /**
     * The initial 3 persists unless a max-age above 3 is parsed.
     */
    private int mMaxAge = DEFAULT_MIN_AGE;
    private String location = null;

    private URI st = null;
    private String ext = null;
    private String date = null;
    private String server = null;
    private USN usn = null;

    public static SSDPSearchResponse createBy(HttpMessage httpMessage){
        if (httpMessage == null){
            return null;
        }

        // Requests and non-200 responses are rejected before any header is read.
        if (httpMessage.getType() != HttpMessage.Type.HttpResponse
                || httpMessage.getStatusCode() != HTTP_RESPONSE_OK){
            return null;
        }

        String headCacheControl = httpMessage.getValueByName(HEAD_CACHE_CONTROL);
        String headLocation = httpMessage.getValueByName(HEAD_LOCATION);
        String headSearchTarget = httpMessage.getValueByName(HEAD_ST);
        String headExt = httpMessage.getValueByName(HEAD_EXT);
        String headDate = httpMessage.getValueByName(HEAD_DATE);
        String headServer = httpMessage.getValueByName(HEAD_SERVER);
        String headUsn = httpMessage.getValueByName(HEAD_USN);

        // EXT and DATE are not part of this check, so either may be stored as null.
        if (headCacheControl == null
                || headLocation == null
                || headSearchTarget == null
                || headServer == null
                || headUsn == null){
            return null;
        }

        SSDPSearchResponse response = new SSDPSearchResponse();
        response.setCacheControl(headCacheControl);
        response.setLocation(headLocation);
        response.setSt(headSearchTarget);
        // A missing EXT or DATE is stored as null. toString still writes EXT with an empty value
        // but leaves DATE out.
        response.setExt(headExt);
        response.setDate(headDate);
        response.setServer(headServer);
        response.setUsn(headUsn);
        return response;
    }

    public static SSDPSearchResponse create(){
        return new SSDPSearchResponse();
    }

    public void setCacheControl(String headValue) {
        // Only an exact name=value form counts. "max-age=1800" splits into two parts, while
        // "max-age =1800", other directives, or a second "=" leave the max-age unchanged.
        String[] array = headValue.split("=");
        if (array.length == 2) {
            if (array[0].compareToIgnoreCase(MAX_AGE) == 0) {
                // A malformed number falls back to 1800, so "max-age=x" stores 1800.
                int maxAge = DEFAULT_MAX_AGE;
                try {
                    maxAge = Integer.valueOf(array[1].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, String.format("setCacheControl: %s", headValue));
                }

                // "max-age=2" keeps 3, while "max-age=120" stores 120.
                if (DEFAULT_MIN_AGE < maxAge) {
                    mMaxAge = maxAge;
                }
            }
        }
    }

    public int getMaxAge() {
        return mMaxAge;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setSt(String searchTarget) {
        this.st = URI.createWithString(searchTarget);
    }

    public URI getSt() {
        return st;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setUsn(String usn) {
        this.usn = USN.createWithString(usn);
    }

    public USN getUsn() {
        return usn;
    }

    @Override
    public String toString() {
        // EXT appears in every layout, so a null EXT is written as an empty value rather than as
        // null.
        String ext = this.ext == null ? "" : this.ext;
        String dateStr = null;
        if (date != null){
            dateStr = String.format("%s: %s\r\n", HEAD_DATE, date);
        }
        String serverStr = null;
        if (server != null){
            serverStr = String.format("%s: %s\r\n", HEAD_SERVER, server);
        }

        // st and usn are dereferenced in every branch, so both must be set before calling.
        // createBy guarantees this but create does not. Instances from createBy always have
        // SERVER, so only the last two branches can apply to them.
        if (dateStr == null && serverStr == null){
           return String.format(
                    "HTTP/1.1 200 OK\r\n" +
                            "%s: %s=%d\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "\r\n",
                    HEAD_CACHE_CONTROL,
                    MAX_AGE,
                    getMaxAge(),
                    HEAD_LOCATION, location,
                    HEAD_ST, st.toString(),
                    HEAD_EXT, ext,
                    HEAD_USN, usn.toString()
            );
        } else if (dateStr != null && serverStr == null){
            // Here and in the next branch, the optional header string already ends in \r\n and the
            // format adds one more, which gives the closing empty line.
            return String.format(
                    "HTTP/1.1 200 OK\r\n" +
                            "%s: %s=%d\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s\r\n",
                    HEAD_CACHE_CONTROL,
                    MAX_AGE,
                    getMaxAge(),
                    HEAD_LOCATION, location,
                    HEAD_ST, st.toString(),
                    HEAD_EXT, ext,
                    HEAD_USN, usn.toString(),
                    dateStr
            );
        } else if (dateStr == null && serverStr != null){
            return String.format(
                    "HTTP/1.1 200 OK\r\n" +
                            "%s: %s=%d\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s\r\n",
                    HEAD_CACHE_CONTROL,
                    MAX_AGE,
                    getMaxAge(),
                    HEAD_LOCATION, location,
                    HEAD_ST, st.toString(),
                    HEAD_EXT, ext,
                    HEAD_USN, usn.toString(),
                    serverStr
            );
        } else {
            // Both optional headers follow USN, DATE first and then SERVER, and the final \r\n
            // ends the message.
            return String.format(
                    "HTTP/1.1 200 OK\r\n" +
                            "%s: %s=%d\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s: %s\r\n" +
                            "%s" +
                            "%s\r\n",
                    HEAD_CACHE_CONTROL,
                    MAX_AGE,
                    getMaxAge(),
                    HEAD_LOCATION, location,
                    HEAD_ST, st.toString(),
                    HEAD_EXT, ext,
                    HEAD_USN, usn.toString(),
                    dateStr, serverStr
            );
        }
    }
}
