/*
 * Models an SSDP ssdp:byebye notice. createBy accepts only a NOTIFY request to * whose NTS is
 * ssdp:byebye and which carries HOST, NT and USN; it fills a new instance through the setters and
 * returns null otherwise. setHost also splits HOST into IP and port, and toString rebuilds the
 * NOTIFY message.
 */
package com.drariro.dlna.protocol.ssdp.message;

import android.util.Log;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.data.USN;
import com.drariro.util.HttpMessage;

public class SSDPByebye {
    private static final String TAG = SSDPAlive.class.getSimpleName();
    private static final String METHOD_NOTIFY = "NOTIFY";
    private static final String HEAD_HOST = "HOST";
    private static final String HEAD_NT = "NT";
    private static final String HEAD_NTS = "NTS";
    private static final String HEAD_USN = "USN";
    private static final String HEAD_NTS_BYEBYE = "ssdp:byebye";

    private String mHost = null;
    private String mHostIp = null;
    private int mHostPort = 0;
    private URI mNotificationType = null;
    private String mNts = null;
    private USN mUsn = null;

    public static SSDPByebye createBy(HttpMessage httpMessage) {
        if (httpMessage == null) {
            return null;
        }
        if (httpMessage.getType() != HttpMessage.Type.HttpRequest
                || !httpMessage.getMethod().equals(METHOD_NOTIFY)
                || !httpMessage.getUri().equals("*")) {
            return null;
        }

        String headNts = httpMessage.getValueByName(HEAD_NTS);
        if (headNts == null) {
            return null;
        }
        String headHost = httpMessage.getValueByName(HEAD_HOST);
        String headNt = httpMessage.getValueByName(HEAD_NT);
        String headUsn = httpMessage.getValueByName(HEAD_USN);

        // Unlike the alive notice, no CACHE-CONTROL, LOCATION or SERVER header is needed, so a
        // message with only these identifying headers is accepted.
        if (headHost == null
                || headNt == null
                || headUsn == null
                || !headNts.equals(HEAD_NTS_BYEBYE)) {
            return null;
        }

        SSDPByebye bye = new SSDPByebye();
        bye.setHost(headHost);
        bye.setNt(headNt);
        bye.setUsn(headUsn);
        bye.setNts(headNts);
        return bye;
    }

    public void setHost(String host) {
        mHost = host;

        // Uses the same split rule as the alive notice: exactly one colon yields IP and port, and
        // any other shape leaves the IP null and the port 0.
        String[] strings = host.split(":");
        if (strings.length == 2) {
            mHostIp = strings[0];
            try {
                mHostPort = Integer.valueOf(strings[1].trim());
            } catch (NumberFormatException nfe) {
                // A non-numeric port is logged at debug level and the port stays at its previous
                // value.
                Log.d(TAG, String.format("setHost: %s", host));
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

    @Override
    public String toString() {
        // NT and NTS have toString() called on them explicitly, so both must be set before
        // formatting, which createBy ensures. USN goes through %s and prints null if it is unset.
        return String.format("NOTIFY * HTTP/1.1\r\n"
                        + "HOST: %s\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s\r\n"
                        + "%s: %s\r\n"
                        + "\r\n",
                getHost(),
                HEAD_NT, getNt().toString(),
                HEAD_NTS, getNts().toString(),
                HEAD_USN, getUsn());
    }
}
