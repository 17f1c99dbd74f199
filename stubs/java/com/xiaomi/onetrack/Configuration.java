// Stand-in for the vendor analytics SDK (OneTrack): the settings a OneTrack instance is created with.
package com.xiaomi.onetrack;

public class Configuration {
    private final String mAppId;
    private final String mChannel;
    private final OneTrack.Mode mMode;

    private Configuration(Builder builder) {
        mAppId = builder.mAppId;
        mChannel = builder.mChannel;
        mMode = builder.mMode;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public OneTrack.Mode getMode() {
        return mMode;
    }

    public static class Builder {
        private String mAppId;
        private String mChannel;
        private OneTrack.Mode mMode = OneTrack.Mode.APP;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            mMode = mode;
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean use) {
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
