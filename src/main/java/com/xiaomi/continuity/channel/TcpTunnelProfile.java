package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpTunnelProfile {
    public static final String DEFAULT_ADDRESS = "127.0.0.1";
    /**
     * Stored as the proxy port by the constructors that take no proxy port.
     */
    public static final int PROXY_RANDOM_PORT = 0;
    public static final int STUB_INVALID_PORT = 0;
    public static final String TAG = "TunnelProfile";
    private String sourceAddress;
    private String proxyAddress;
    private String destinationAddress;
    private int proxyPort;
    private int destinativePort;

    public TcpTunnelProfile(int destinativePort) {
        this(DEFAULT_ADDRESS, destinativePort);
    }

    public TcpTunnelProfile(int proxyPort, int destinativePort) {
        this(DEFAULT_ADDRESS, DEFAULT_ADDRESS, DEFAULT_ADDRESS,
                proxyPort, destinativePort);
    }

    private TcpTunnelProfile(String sourceAddress, int destinativePort) {
        this(DEFAULT_ADDRESS, DEFAULT_ADDRESS, DEFAULT_ADDRESS, destinativePort);
    }

    private TcpTunnelProfile(String sourceAddress, String proxyAddress,
            String destinationAddress, int destinativePort) {
        this(sourceAddress, proxyAddress, destinationAddress, PROXY_RANDOM_PORT, destinativePort);
    }

    private TcpTunnelProfile(String sourceAddress, String proxyAddress,
            String destinationAddress, int proxyPort, int destinativePort) {
        this.sourceAddress = sourceAddress;
        this.proxyAddress = proxyAddress;
        this.destinationAddress = destinationAddress;
        this.proxyPort = proxyPort;
        this.destinativePort = destinativePort;
    }

    /**
     * A null bundle or a missing key passes null to the String constructor, which leaves the
     * addresses null and both ports 0, so IsValid returns false.
     */
    public TcpTunnelProfile(Bundle optionalValues) {
        this((optionalValues == null || !optionalValues.containsKey(
                "CHANNEL_OPTIONAL_TCP_TUNNEL_PROFILE")) ? null
                : optionalValues.getString(
                "CHANNEL_OPTIONAL_TCP_TUNNEL_PROFILE"));
    }

    public TcpTunnelProfile(String jsonStr) {
        // On null input every field keeps its default: null addresses and ports of 0.
        if (jsonStr == null) {
            return;
        }
        // Each key is read only if present, so absent keys keep their defaults; a JSONException
        // stops parsing and keeps whatever fields were set before it.
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (obj.has("sourceAddress")) {
                this.sourceAddress = obj.getString("sourceAddress");
            }
            if (obj.has("proxyAddress")) {
                this.proxyAddress = obj.getString("proxyAddress");
            }
            if (obj.has("destinationAddress")) {
                this.destinationAddress = obj.getString("destinationAddress");
            }
            if (obj.has("proxyPort")) {
                this.proxyPort = obj.getInt("proxyPort");
            }
            if (obj.has("destinativePort")) {
                this.destinativePort = obj.getInt("destinativePort");
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseJson error " + e);
        }
    }

    private TcpTunnelProfile setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
        return this;
    }

    private TcpTunnelProfile setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
        return this;
    }

    private TcpTunnelProfile setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    private TcpTunnelProfile setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
        return this;
    }

    /**
     * org.json drops keys whose value is null, so null addresses are omitted here and come back as
     * null when parsed.
     */
    private String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sourceAddress", this.sourceAddress);
            obj.put("proxyAddress", this.proxyAddress);
            obj.put("destinationAddress", this.destinationAddress);
            obj.put("proxyPort", this.proxyPort);
            obj.put("destinativePort", destinativePort);
        } catch (JSONException e) {
            Log.e(TAG, "toJsonString error " + e);
        }
        return obj.toString();
    }

    /**
     * Only the destination port is checked and the other fields may hold anything; for example, a
     * profile with destination port 0 is invalid.
     */
    public boolean IsValid()
    {
        return getDestinativePort()!=STUB_INVALID_PORT;
    }

    /**
     * Overwrites any existing value under this key; the Bundle constructor reads it back.
     */
    public void attachTo(@NonNull Bundle optionalValues) {
        optionalValues.putString("CHANNEL_OPTIONAL_TCP_TUNNEL_PROFILE",
                toJsonString());
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getDestinativePort() {
        return destinativePort;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    /**
     * The only public setter; it returns this so calls can be chained.
     */
    public TcpTunnelProfile setDestinativePort(int destinativePort) {
        this.destinativePort = destinativePort;
        return this;
    }

}
