/*
 * Stand-in for the vendor IDM client SDK: RpcChannelStatus, the state of a service's RPC channel
 * (client and service ids, connect level, channel type) handed to the service.
 */
package com.xiaomi.idm.bean;

public class RpcChannelStatus {
    private final String clientId;
    private final String serviceId;
    private final int connectLevel;
    private final int rpcChannelType;

    private RpcChannelStatus(Builder builder) {
        this.clientId = builder.clientId;
        this.serviceId = builder.serviceId;
        this.connectLevel = builder.connectLevel;
        this.rpcChannelType = builder.rpcChannelType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getConnectLevel() {
        return connectLevel;
    }

    public int getRpcChannelType() {
        return rpcChannelType;
    }

    @Override
    public String toString() {
        return "RpcChannelStatus{clientId=" + clientId + ", serviceId=" + serviceId
                + ", connectLevel=" + connectLevel + ", rpcChannelType=" + rpcChannelType + "}";
    }

    public static class Builder {
        private String clientId;
        private String serviceId;
        private int connectLevel;
        private int rpcChannelType;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setConnectLevel(int connectLevel) {
            this.connectLevel = connectLevel;
            return this;
        }

        public Builder setRpcChannelType(int rpcChannelType) {
            this.rpcChannelType = rpcChannelType;
            return this;
        }

        public RpcChannelStatus build() {
            return new RpcChannelStatus(this);
        }
    }
}
