/*
 * Models an SSDP ssdp:alive announcement. createBy checks a parsed HTTP message and fills a new
 * instance through the setters, returning null on any mismatch. Two setters derive extra state:
 * HOST is split into IP and port, and CACHE-CONTROL is reduced to a max-age. toString serialises
 * the fields back into a NOTIFY request that ends with a blank line.
 */
package com.drariro.dlna.protocol.ssdp.message;

import android.util.Log;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.data.USN;
import com.drariro.util.HttpMessage;

public class SSDPAlive {
    private static final String TAG = SSDPAlive.class.getSimpleName();
    private static final String METHOD_NOTIFY = "NOTIFY";
    private static final String HEAD_HOST = "HOST";
    private static final String HEAD_NT = "NT";
    private static final String HEAD_NTS = "NTS";
    private static final String HEAD_USN = "USN";
    private static final String HEAD_NTS_ALIVE = "ssdp:alive";
    private static final String HEAD_CACHE_CONTROL = "CACHE-CONTROL";
    private static final String HEAD_LOCATION = "LOCATION";
    private static final String HEAD_AL = "AL";
    private static final String HEAD_SERVER = "SERVER";

    private static final String MAX_AGE = "max-age";

    private static final int DEFAULT_MAX_AGE = 1800;
    private static final int DEFAULT_MIN_AGE = 3;

    /**
     * Starts at 3 and changes only when CACHE-CONTROL yields a max-age greater than 3, so any
     * parsed value of 3 or below leaves it at 3.
     */
    private int mMaxAge = DEFAULT_MIN_AGE;
    private String mHost = null;
    private String mHostIp = null;
    /**
     * Stays 0 unless HOST has exactly one colon followed by a numeric port.
     */
    private int mHostPort = 0;
    private URI mNotificationType = null;
    private String mNts = null;
    private USN mUsn = null;
    private String mLocation = null;
    private String mAl = null;
    private String mServer = null;

    public static SSDPAlive createBy(HttpMessage httpMessage) {
        if (httpMessage == null) {
            return null;
        }
        // Only a NOTIFY request whose request target is the literal * qualifies. Responses and
        // other methods yield null.
        if (httpMessage.getType() != HttpMessage.Type.HttpRequest
                || !httpMessage.getMethod().equals(METHOD_NOTIFY)
                || !httpMessage.getUri().equals("*")) {
            return null;
        }

        // NTS is read first because its value separates alive from byebye. SSDPNotifyListener
        // relies on the null returned here to fall back to the byebye parser.
        String headNts = httpMessage.getValueByName(HEAD_NTS);
        if (headNts == null) {
            return null;
        }
        String headHost = httpMessage.getValueByName(HEAD_HOST);
        String headNt = httpMessage.getValueByName(HEAD_NT);
        String headUsn = httpMessage.getValueByName(HEAD_USN);

        if (headHost == null
                || headNt == null
                || headUsn == null
                || !headNts.equals(HEAD_NTS_ALIVE)) {
            return null;
        }

        String headCacheControl = httpMessage.getValueByName(HEAD_CACHE_CONTROL);
        String headLocation = httpMessage.getValueByName(HEAD_LOCATION);
        String headServer = httpMessage.getValueByName(HEAD_SERVER);

        // AL is neither required nor read, so parsed instances always leave it null and toString
        // omits it.
        if (headCacheControl == null
                || headLocation == null
                || headServer == null) {
            return null;
        }

        SSDPAlive notify = new SSDPAlive();
        notify.setHost(headHost);
        notify.setNt(headNt);
        notify.setUsn(headUsn);
        notify.setNts(headNts);
        notify.setCacheControl(headCacheControl);
        notify.setLocation(headLocation);
        notify.setServer(headServer);
        return notify;
    }

    public SSDPAlive() {
    }

    public void setHost(String host) {
        mHost = host;

        String[] strings = host.split(":");
        if (strings.length == 2) {
            mHostIp = strings[0];

            try {
                mHostPort = Integer.valueOf(strings[1].trim());
            } catch (NumberFormatException nfe) {
                // The IP is already stored at this point, so a non-numeric port is only logged and
                // the port keeps its previous value.
                Log.e(TAG, String.format("setHost: %s", host));
            }
        }
    }

    public String getHost() {
        return mHost;
    }

    public String getHostIp() {
        return mHostIp;
    }

    public int getHostPort() {
        return mHostPort;
    }

    public void setNt(String deviceType) {
        mNotificationType = URI.createWithString(deviceType);
    }

    public URI getNt() {
        return mNotificationType;
    }

    public void setNts(String nts) {
        mNts = nts;
    }

    public String getNts() {
        return mNts;
    }

    public void setUsn(String usn) {
        mUsn = USN.createWithString(usn);
    }

    public USN getUsn() {
        return mUsn;
    }

    public void setCacheControl(String headValue) {
        // Only an exact name=value form is handled: "max-age=1800" splits into ["max-age",
        // "1800"]. The name match ignores case but is not trimmed, so "max-age =1800" is ignored,
        // as are other directives and values containing a second "=".
        String[] array = headValue.split("=");
        if (array.length == 2) {
            if (array[0].compareToIgnoreCase(MAX_AGE) == 0) {
                // A malformed number falls back to 1800, so "max-age=abc" stores 1800.
                int maxAge = DEFAULT_MAX_AGE;
                try {
                    maxAge = Integer.valueOf(array[1].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, String.format("setCacheControl: %s", headValue));
                }

                // "max-age=3" keeps the initial 3, while "max-age=60" stores 60.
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
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setAl(String al) {
        mAl = al;
    }

    public String getAl() {
        return mAl;
    }

    public void setServer(String server) {
        mServer = server;
    }

    public String getServer() {
        return mServer;
    }

    @Override
    public String toString() {
        // Headers are written in the order HOST, CACHE-CONTROL, LOCATION, optional AL, then NT,
        // NTS, SERVER and USN. max-age is always written, as 3 if it was never set, and any unset
        // field prints as the text null through %s.
        String commonPart = String.format("NOTIFY * HTTP/1.1\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s=%d\r\n"
                        + "%s: %s\r\n",
                HEAD_HOST, getHost(),
                HEAD_CACHE_CONTROL, MAX_AGE, getMaxAge(),
                HEAD_LOCATION, getLocation());

        String alPart = null;
        if (getAl() != null) {
            alPart = String.format("%s: %s\r\n", HEAD_AL, getAl());
        }

        String myPart = String.format("%s: %s\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s\r\n",
                "NT", getNt(),
                "NTS", getNts(),
                "SERVER", getServer(),
                "USN", getUsn());
        if (alPart != null) {
            // The extra \r\n after the last header produces the empty line that ends the message.
            return String.format("%s%s%s\r\n", commonPart, alPart, myPart);
        } else {
            return String.format("%s%s\r\n", commonPart, myPart);
        }
    }
}
