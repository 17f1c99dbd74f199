/*
 * Mutable holder for a device address and three key strings, filled either through its setters or
 * through the nested Builder.
 */
package com.xiaomi.melmeza.mylibrary.lyra.protocol;

public class SecretKeyCommand {
    /**
     * No field is validated; any may be null, or empty after a failed parse.
     */
    private String authKey;
    private String streamIV;
    private String streamKey;
    private String wlan0ip;

    public String getAuthKey() {
        return authKey;
    }

    public String getStreamIV() {
        return streamIV;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getWlan0ip() {
        return wlan0ip;
    }

    public void setAuthKey(String str) {
        this.authKey = str;
    }

    public void setStreamIV(String str) {
        this.streamIV = str;
    }

    public void setStreamKey(String str) {
        this.streamKey = str;
    }

    public void setWlan0ip(String str) {
        this.wlan0ip = str;
    }

    /**
     * Collects the four values and copies them into a new SecretKeyCommand on each create call, so
     * one builder can produce several independent commands; fields never set stay null.
     */
    public static class Builder {
        private String authKey;
        private String streamIV;
        private String streamKey;
        private String wlan0ip;

        public Builder setAuthKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder setStreamIV(String streamIV) {
            this.streamIV = streamIV;
            return this;
        }

        public Builder setStreamKey(String streamKey) {
            this.streamKey = streamKey;
            return this;
        }

        public Builder setWlan0ip(String wlan0ip) {
            this.wlan0ip = wlan0ip;
            return this;
        }

        /**
         * Values are copied at call time; later builder setter calls do not change commands
         * already created.
         */
        public SecretKeyCommand create() {
            SecretKeyCommand command = new SecretKeyCommand();
            command.setWlan0ip(wlan0ip);
            command.setAuthKey(authKey);
            command.setStreamKey(streamKey);
            command.setStreamIV(streamIV);
            return command;
        }
    }
}
