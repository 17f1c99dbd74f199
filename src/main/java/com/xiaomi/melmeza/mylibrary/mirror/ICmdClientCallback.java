package com.xiaomi.melmeza.mylibrary.mirror;

import com.xiaomi.melmeza.mylibrary.MiDevice;

/**
 * Events of a command session with one remote device; CmdClientCallback gives empty defaults.
 */
public interface ICmdClientCallback {
    void onSuccess();
    void onPlayStateNotify(MiDevice speaker, int playState);
    void onPlayStateAck(MiDevice speaker, int playState);
    void onPositionAck(MiDevice miDevice, long position);
    void onAloneMediaPlayerPositionAck(MiDevice miDevice, int type, byte[] feature);
    void onAloneMediaPlayerMediaInfoAck(MiDevice miDevice, int type, byte[] feature);
    void onMediaInfoAck(MiDevice speaker, byte[] data);
    void onAloneMediaPlayerPlayStateAck(MiDevice miDevice, int type, byte[] error);
    void onAloneMediaPlayerPlayStateNotify(MiDevice miDevice, int type, byte[] error);
    void onAloneMediaPlayerMediaInfoNotify(MiDevice miDevice, int type, byte[] ack);
    void onAloneMediaPlayerPositionNotify(MiDevice miDevice, int type, byte[] state);
    void onVolumeAck(MiDevice miDevice, int volume);
    void onVolumeNotify(MiDevice miDevice, int volume);
    void onPlayRateAck(MiDevice miDevice, int playRate);
    void onPlayRateChange(MiDevice miDevice, int playRate);
    void onPlayRateListChange(MiDevice miDevice, String playRateList);
    void onPhysicalBtVolumeNotify(MiDevice speaker, int volumeNotify);
    void onSetVolumeACK(MiDevice miDevice, int volumeAck);
    void onSetPlayRateAck(MiDevice miDevice, int errorNum);
    void onPlayRateListAck(MiDevice miDevice, int rate, byte[] list);
    void onChannelsAck(MiDevice miDevice, int channelNum);
    void onBtFrequencyACK(MiDevice miDevice, int frequency);
    void onBufferStateNotify(MiDevice miDevice, int state);
    void onSeekNotify(MiDevice miDevice, long info);
    void onSeekDoneNotify(MiDevice miDevice);
    void onPauseNotify(MiDevice miDevice);
    void onResumeNotify(MiDevice miDevice);
    void onNextNotify(MiDevice miDevice);
    void onPrevNotify(MiDevice miDevice);
    void onAudioOpenNotify(MiDevice miDevice, int errorNum);
    void onDeviceNetworkChanged(MiDevice miDevice, byte[] info);
    void onDeviceInfoChanged(MiDevice miDevice, byte[] info);
    void onReceiveCustomProtocol(MiDevice miDeviceInfo, int valueType, byte[] byteValue);
    void onNotifyPropertiesInfo(MiDevice miDevice, byte[] info);
    void onDurationUpdated(MiDevice miDevice, long duration);
    void onDisConnectOneNotify(MiDevice miDevice);
    void onBeSeized(MiDevice miDevice);
    void onDeviceStartPlaying(MiDevice miDevice);
    void onMirrorModeAck(MiDevice miDevice, int errorNum);
    void onMirrorModeNotify(MiDevice miDevice, int mode);
    void onRecvCmdData(byte[] cmdData);
    void onHandSetDataRecive(MiDevice miDevice, byte[] data);
    void onOpenAck(MiDevice miDevice, int result);
    void onError(int errorNo, int codec);
    void onDisconnectNotify(MiDevice miDevice);
    void onPlayed(MiDevice miDevice);
    void onPlayFinish(MiDevice miDevice);
    void onDeviceInfo(MiDevice miDevice, byte[] info);
    void onRandomPlay(MiDevice miDevice);
    void onCirculateFail(MiDevice miDevice, byte[] position);
    void onMediaInfoNotify(MiDevice miDevice, byte[] info);
}
