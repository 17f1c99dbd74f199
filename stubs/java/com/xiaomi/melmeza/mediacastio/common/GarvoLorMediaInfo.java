// Stand-in for the vendor media-cast SDK's GarvoLorMediaInfo: the audio and video parameters of
// one cast stream (sizes, rates, codec format, profile/level, transport options). Written from its
// callers in this app; a plain data holder with setters, getters and a Builder.
package com.xiaomi.melmeza.mediacastio.common;

public class GarvoLorMediaInfo {
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int curVideoWidth;
    private int curVideoHeight;
    private int curVideoFps;
    private int videoBitrate;
    private String videoFormat;
    private int videoLevel;
    private int videoProfile;
    private int sceneType;
    private int enableMpt;
    private int enableRtsp;
    private int useLyraChannel;
    private String audioFormat;
    private int audioBitrate;
    private int audioChannels;
    private int audioSamplebits;
    private int audioSamplerate;

    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public int getVideoFps() { return videoFps; }
    public void setVideoFps(int videoFps) { this.videoFps = videoFps; }
    public int getCurVideoWidth() { return curVideoWidth; }
    public void setCurVideoWidth(int curVideoWidth) { this.curVideoWidth = curVideoWidth; }
    public int getCurVideoHeight() { return curVideoHeight; }
    public void setCurVideoHeight(int curVideoHeight) { this.curVideoHeight = curVideoHeight; }
    public int getCurVideoFps() { return curVideoFps; }
    public void setCurVideoFps(int curVideoFps) { this.curVideoFps = curVideoFps; }
    public int getVideoBitrate() { return videoBitrate; }
    public void setVideoBitrate(int videoBitrate) { this.videoBitrate = videoBitrate; }
    public String getVideoFormat() { return videoFormat; }
    public void setVideoFormat(String videoFormat) { this.videoFormat = videoFormat; }
    public int getVideoLevel() { return videoLevel; }
    public void setVideoLevel(int videoLevel) { this.videoLevel = videoLevel; }
    public int getVideoProfile() { return videoProfile; }
    public void setVideoProfile(int videoProfile) { this.videoProfile = videoProfile; }
    public int getSceneType() { return sceneType; }
    public void setSceneType(int sceneType) { this.sceneType = sceneType; }
    public int getEnableMpt() { return enableMpt; }
    public void setEnableMpt(int enableMpt) { this.enableMpt = enableMpt; }
    public int getEnableRtsp() { return enableRtsp; }
    public void setEnableRtsp(int enableRtsp) { this.enableRtsp = enableRtsp; }
    public int getUseLyraChannel() { return useLyraChannel; }
    public void setUseLyraChannel(int useLyraChannel) { this.useLyraChannel = useLyraChannel; }
    public String getAudioFormat() { return audioFormat; }
    public void setAudioFormat(String audioFormat) { this.audioFormat = audioFormat; }
    public int getAudioBitrate() { return audioBitrate; }
    public void setAudioBitrate(int audioBitrate) { this.audioBitrate = audioBitrate; }
    public int getAudioChannels() { return audioChannels; }
    public void setAudioChannels(int audioChannels) { this.audioChannels = audioChannels; }
    public int getAudioSamplebits() { return audioSamplebits; }
    public void setAudioSamplebits(int audioSamplebits) { this.audioSamplebits = audioSamplebits; }
    public int getAudioSamplerate() { return audioSamplerate; }
    public void setAudioSamplerate(int audioSamplerate) { this.audioSamplerate = audioSamplerate; }

    @Override
    public String toString() {
        return "GarvoLorMediaInfo{video " + videoWidth + "x" + videoHeight + "@" + videoFps + " " + videoFormat
                + " " + videoBitrate + "bps, audio " + audioFormat + " " + audioSamplerate + "Hz x" + audioChannels + "}";
    }

    public static class Builder {
        private final GarvoLorMediaInfo info = new GarvoLorMediaInfo();

        public Builder setVideoWidth(int value) { info.videoWidth = value; return this; }
        public Builder setVideoHeight(int value) { info.videoHeight = value; return this; }
        public Builder setVideoFps(int value) { info.videoFps = value; return this; }
        public Builder setCurVideoWidth(int value) { info.curVideoWidth = value; return this; }
        public Builder setCurVideoHeight(int value) { info.curVideoHeight = value; return this; }
        public Builder setCurVideoFps(int value) { info.curVideoFps = value; return this; }
        public Builder setVideoFormat(String value) { info.videoFormat = value; return this; }
        public Builder setVideoProfile(int value) { info.videoProfile = value; return this; }
        public Builder setVideoLevel(int value) { info.videoLevel = value; return this; }
        public Builder setVideoBitrate(int value) { info.videoBitrate = value; return this; }
        public Builder setSceneType(int value) { info.sceneType = value; return this; }
        public Builder setEnableMpt(int value) { info.enableMpt = value; return this; }
        public Builder setEnableRtsp(int value) { info.enableRtsp = value; return this; }
        public Builder setUseLyraChannel(int value) { info.useLyraChannel = value; return this; }

        public GarvoLorMediaInfo create() {
            return info;
        }
    }
}
