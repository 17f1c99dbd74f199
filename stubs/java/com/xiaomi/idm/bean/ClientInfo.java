/*
 * Stand-in for the vendor IDM client SDK: ClientInfo, the id of the client that calls a service.
 */
package com.xiaomi.idm.bean;

public class ClientInfo {
    private final String clientId;

    public ClientInfo(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        return "ClientInfo{clientId=" + clientId + "}";
    }
}
