package com.xiaomi.melmeza.client.miracast.mirror;

import android.os.Bundle;

// Stand-in for the mirror engine (the RTSP source that encodes and sends the screen, the photos of a
// photo show and the device messages to the sink at ip:port), not rebuilt: a sink that never
// connects. Log setup and start succeed (0), no surface is handed back, the device info is unknown
// (-1), neither photos nor HDR are supported, and the photo-show calls fail (-1).
public class MirrorControl {

    /** Options of the engine's log (key, delete type, reserve time, total size, zip, save). */
    public static final class ConfigNativeLogArg {
        private final Bundle mOptionArguments;

        private ConfigNativeLogArg(Bundle optionArguments) {
            mOptionArguments = optionArguments;
        }

        public static final class Builder {
            private Bundle mOptionArguments = new Bundle();

            public Builder setOptionArguments(Bundle optionArguments) {
                mOptionArguments = optionArguments;
                return this;
            }

            public ConfigNativeLogArg create() {
                return new ConfigNativeLogArg(mOptionArguments);
            }
        }
    }

    /** Takes the log options; 0 is success. */
    public static int initMirrorLog(ConfigNativeLogArg arg) {
        return 0;
    }

    /** The engine would report the sink's surface and its end to the server. */
    public MirrorControl(MirrorServer server, String ip, int port, int castType) {
    }

    /** No sink is connected, so nothing is sent. */
    public void sendDeviceMessage(DeviceMessage message) {
    }

    public int start(int startX, boolean halfScreenEnable, boolean videoHandleEnable) {
        return 0;
    }

    public void stop() {
    }

    public void pause(int type) {
    }

    public void resume(int type) {
    }

    public void updateMirrorMode(int mode) {
    }

    public void sendSecureWin(int secureStatus, int displayId) {
    }

    public int getDeviceInfo(int infoCode) {
        return -1;
    }

    public boolean isSupportPhoto() {
        return false;
    }

    public boolean isSupportHdr() {
        return false;
    }

    public int startShow() {
        return -1;
    }

    public int stopShow() {
        return -1;
    }

    public int showPhoto(String id) {
        return -1;
    }

    public int rotatePhoto(String imageID, boolean clockwise, float degree) {
        return -1;
    }

    public int zoomPhoto(String imageID, int pivotX, int pivotY, int startX, int startY, int endX, int endY,
            float degree) {
        return -1;
    }

    public int startSlideshow(int intervalTime, boolean isCycle) {
        return -1;
    }

    public int stopSlideshow() {
        return -1;
    }
}
