/*
 * Provides a body that does nothing for each callback method in this class, so a listener can
 * extend it and override only the events it cares about. No method here keeps state or returns a
 * value, and each ignores its arguments. The base class sets no order in which the callbacks must
 * be called. Because the class is abstract, it cannot be instantiated directly; callers pass an
 * anonymous or named subclass.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import com.xiaomi.melmeza.mylibrary.MiDevice;

/**
 * Empty default implementations of ICmdClientCallback; subclasses override only the callbacks they need.
 */
public abstract class CmdClientCallback implements ICmdClientCallback {

    /**
     * Returns immediately. A subclass that overrides this or any other callback here need not call
     * super, since the inherited body has no effect.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onPlayStateNotify(MiDevice speaker, int playState) {

    }

    @Override
    public void onPlayStateAck(MiDevice speaker, int playState) {

    }

    @Override
    public void onPositionAck(MiDevice miDevice, long position) {

    }

    /**
     * The byte arrays passed to this and the other alone-media-player callbacks are never read
     * here, so their contents are dropped unless a subclass overrides the method.
     */
    @Override
    public void onAloneMediaPlayerPositionAck(MiDevice miDevice, int type, byte[] feature) {

    }

    @Override
    public void onAloneMediaPlayerMediaInfoAck(MiDevice miDevice, int type, byte[] feature) {

    }

    @Override
    public void onMediaInfoAck(MiDevice speaker, byte[] data) {

    }

    @Override
    public void onAloneMediaPlayerPlayStateAck(MiDevice miDevice, int type, byte[] error) {

    }

    @Override
    public void onAloneMediaPlayerPlayStateNotify(MiDevice miDevice, int type, byte[] error) {

    }

    @Override
    public void onAloneMediaPlayerMediaInfoNotify(MiDevice miDevice, int type, byte[] ack) {

    }

    @Override
    public void onAloneMediaPlayerPositionNotify(MiDevice miDevice, int type, byte[] state) {

    }

    /**
     * Volume callbacks come as both an ack and a notify, each with its own method. Overriding one
     * leaves the other as a no-op.
     */
    @Override
    public void onVolumeAck(MiDevice miDevice, int volume) {

    }

    @Override
    public void onVolumeNotify(MiDevice miDevice, int volume) {

    }

    @Override
    public void onPlayRateAck(MiDevice miDevice, int playRate) {

    }

    @Override
    public void onPlayRateChange(MiDevice miDevice, int playRate) {

    }

    /**
     * Receives the rate list as a String, while onPlayRateListAck below receives an int and a byte
     * array. Both are ignored by default.
     */
    @Override
    public void onPlayRateListChange(MiDevice miDevice, String playRateList) {

    }

    @Override
    public void onPhysicalBtVolumeNotify(MiDevice speaker, int volumeNotify) {

    }

    @Override
    public void onSetVolumeACK(MiDevice miDevice, int volumeAck) {

    }

    @Override
    public void onSetPlayRateAck(MiDevice miDevice, int errorNum) {

    }

    @Override
    public void onPlayRateListAck(MiDevice miDevice, int rate, byte[] list) {

    }

    @Override
    public void onChannelsAck(MiDevice miDevice, int channelNum) {

    }

    @Override
    public void onBtFrequencyACK(MiDevice miDevice, int frequency) {

    }

    @Override
    public void onBufferStateNotify(MiDevice miDevice, int state) {

    }

    /**
     * The long argument is discarded, and so is the duration in onDurationUpdated, so
     * position-tracking overrides must store it themselves.
     */
    @Override
    public void onSeekNotify(MiDevice miDevice, long info) {

    }

    @Override
    public void onSeekDoneNotify(MiDevice miDevice) {

    }

    @Override
    public void onPauseNotify(MiDevice miDevice) {

    }

    @Override
    public void onResumeNotify(MiDevice miDevice) {

    }

    @Override
    public void onNextNotify(MiDevice miDevice) {

    }

    @Override
    public void onPrevNotify(MiDevice miDevice) {

    }

    @Override
    public void onAudioOpenNotify(MiDevice miDevice, int errorNum) {

    }

    @Override
    public void onDeviceNetworkChanged(MiDevice miDevice, byte[] info) {

    }

    @Override
    public void onDeviceInfoChanged(MiDevice miDevice, byte[] info) {

    }

    @Override
    public void onReceiveCustomProtocol(MiDevice miDeviceInfo, int valueType, byte[] byteValue) {

    }

    @Override
    public void onNotifyPropertiesInfo(MiDevice miDevice, byte[] info) {

    }

    @Override
    public void onDurationUpdated(MiDevice miDevice, long duration) {

    }

    @Override
    public void onDisConnectOneNotify(MiDevice miDevice) {

    }

    @Override
    public void onBeSeized(MiDevice miDevice) {

    }

    @Override
    public void onDeviceStartPlaying(MiDevice miDevice) {

    }

    @Override
    public void onMirrorModeAck(MiDevice miDevice, int errorNum) {

    }

    @Override
    public void onMirrorModeNotify(MiDevice miDevice, int mode) {

    }

    /**
     * Unlike most callbacks here, this one carries no MiDevice, so an override cannot identify the
     * sending device from its argument alone.
     */
    @Override
    public void onRecvCmdData(byte[] cmdData) {

    }

    @Override
    public void onHandSetDataRecive(MiDevice miDevice, byte[] data) {

    }

    @Override
    public void onOpenAck(MiDevice miDevice, int result) {

    }

    /**
     * Has no device parameter, and the default body drops the error without logging or rethrowing.
     * Errors therefore pass unnoticed unless a subclass overrides this.
     */
    @Override
    public void onError(int errorNo, int codec) {

    }

    @Override
    public void onDisconnectNotify(MiDevice miDevice) {

    }

    @Override
    public void onPlayed(MiDevice miDevice) {

    }

    @Override
    public void onPlayFinish(MiDevice miDevice) {

    }

    @Override
    public void onDeviceInfo(MiDevice miDevice, byte[] info) {

    }

    @Override
    public void onRandomPlay(MiDevice miDevice) {

    }

    @Override
    public void onCirculateFail(MiDevice miDevice, byte[] position) {

    }

    /**
     * Like every method above it, this one returns immediately without touching the device or the
     * info array.
     */
    @Override
    public void onMediaInfoNotify(MiDevice miDevice, byte[] info) {

    }
}
