// Stand-in for the third-party cast SDK (com.hpplay): the settings of one mirror session, handed
// to the mirror service in an Intent (so Parcelable).
package com.hpplay.sdk.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MirrorInfoBean implements Parcelable {
    private int width;
    private int height;
    private int bitRate;
    private int frame;
    private int drawableId;
    private boolean autoBitRate;
    private boolean audioEnable;
    private boolean customAudio;
    private boolean fullScreen;
    private boolean useRealResolution;
    private boolean cloudMirror;
    private String sessionId;
    private String connectSessionId;
    private String mUri;
    private String screenCode;
    private HashMap avcConfigure;

    public MirrorInfoBean() {}

    protected MirrorInfoBean(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        bitRate = in.readInt();
        frame = in.readInt();
        drawableId = in.readInt();
        autoBitRate = in.readInt() != 0;
        audioEnable = in.readInt() != 0;
        customAudio = in.readInt() != 0;
        fullScreen = in.readInt() != 0;
        useRealResolution = in.readInt() != 0;
        cloudMirror = in.readInt() != 0;
        sessionId = in.readString();
        connectSessionId = in.readString();
        mUri = in.readString();
        screenCode = in.readString();
        avcConfigure = (HashMap) in.readSerializable();
    }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getBitRate() { return bitRate; }
    public void setBitRate(int bitRate) { this.bitRate = bitRate; }
    public int getFrame() { return frame; }
    public void setFrame(int frame) { this.frame = frame; }
    public int getDrawableId() { return drawableId; }
    public boolean isAutoBitRate() { return autoBitRate; }
    public void setAutoBitRate(Boolean autoBitRate) { this.autoBitRate = Boolean.TRUE.equals(autoBitRate); }
    public boolean isAudioEnable() { return audioEnable; }
    public void setAudioEnable(boolean audioEnable) { this.audioEnable = audioEnable; }
    public boolean isCustomAudio() { return customAudio; }
    public void setCustomAudio(Boolean customAudio) { this.customAudio = Boolean.TRUE.equals(customAudio); }
    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(Boolean fullScreen) { this.fullScreen = Boolean.TRUE.equals(fullScreen); }
    public boolean isUseRealResolution() { return useRealResolution; }
    public void setUseRealResolution(Boolean use) { this.useRealResolution = Boolean.TRUE.equals(use); }
    public void setCloudMirror(boolean cloudMirror) { this.cloudMirror = cloudMirror; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getConnectSessionId() { return connectSessionId; }
    public void setConnectSessionId(String connectSessionId) { this.connectSessionId = connectSessionId; }
    public String getmUri() { return mUri; }
    public void setmUri(String mUri) { this.mUri = mUri; }
    public String getScreenCode() { return screenCode; }
    public void setScreenCode(String screenCode) { this.screenCode = screenCode; }
    public HashMap getAvcConfigure() { return avcConfigure; }
    public void setAvcConfigure(HashMap avcConfigure) { this.avcConfigure = avcConfigure; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitRate);
        dest.writeInt(frame);
        dest.writeInt(drawableId);
        dest.writeInt(autoBitRate ? 1 : 0);
        dest.writeInt(audioEnable ? 1 : 0);
        dest.writeInt(customAudio ? 1 : 0);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeInt(useRealResolution ? 1 : 0);
        dest.writeInt(cloudMirror ? 1 : 0);
        dest.writeString(sessionId);
        dest.writeString(connectSessionId);
        dest.writeString(mUri);
        dest.writeString(screenCode);
        dest.writeSerializable(avcConfigure);
    }

    public static final Creator<MirrorInfoBean> CREATOR = new Creator<MirrorInfoBean>() {
        @Override
        public MirrorInfoBean createFromParcel(Parcel in) { return new MirrorInfoBean(in); }

        @Override
        public MirrorInfoBean[] newArray(int size) { return new MirrorInfoBean[size]; }
    };
}
