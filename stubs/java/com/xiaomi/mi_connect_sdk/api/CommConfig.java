// Stand-in for the MiConnect SDK's communication config, built with its builder a_3 under the
// SDK's short names: g app id, d communication type, f discovery type, c extra type, e play types,
// a advertised data, b build.
package com.xiaomi.mi_connect_sdk.api;

public class CommConfig {
    private final int appId;
    private final int commType;
    private final int discType;
    private final int extraType;
    private final int[] playType;
    private final byte[] data;

    private CommConfig(a_3 builder) {
        appId = builder.appId;
        commType = builder.commType;
        discType = builder.discType;
        extraType = builder.extraType;
        playType = builder.playType;
        data = builder.data;
    }

    public int getAppId() {
        return appId;
    }

    public byte[] getData() {
        return data;
    }

    public static class a_3 {
        private int appId;
        private int commType;
        private int discType;
        private int extraType;
        private int[] playType;
        private byte[] data;

        public a_3 g(int appId) {
            this.appId = appId;
            return this;
        }

        public a_3 d(int commType) {
            this.commType = commType;
            return this;
        }

        public a_3 f(int discType) {
            this.discType = discType;
            return this;
        }

        public a_3 c(int extraType) {
            this.extraType = extraType;
            return this;
        }

        public a_3 e(int[] playType) {
            this.playType = playType;
            return this;
        }

        public a_3 a(byte[] data) {
            this.data = data;
            return this;
        }

        public CommConfig b() {
            return new CommConfig(this);
        }
    }
}
