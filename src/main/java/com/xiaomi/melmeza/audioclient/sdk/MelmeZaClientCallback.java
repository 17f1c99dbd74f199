package com.xiaomi.melmeza.audioclient.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.melmeza.audioclient.IMiPlayClientCallback;
import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.Map;

/**
 * Empty default implementations of the MelmeZa client callbacks
 */
public abstract class MelmeZaClientCallback extends IMiPlayClientCallback.Stub {
    /**
     * 当有新的设备可用时回调
     * @param device
     * @throws RemoteException
     */
    @Override
    public void onDeviceFound(MiPlayDevice device) throws RemoteException {

    }

    /**
     * 当设备状态变化时回调,如设备功能，连接状态等
     * @param device 最新的设备
     * @throws RemoteException
     */
    @Override
    public void onDeviceUpdate(MiPlayDevice device) throws RemoteException {

    }

    /**
     * 当设备丢失时回调
     * @param deviceId 可用时状态上报的deviceid一致
     * @throws RemoteException
     */
    @Override
    public void onDeviceLost(String deviceId) throws RemoteException {

    }

    /**
     * 设置音量成功回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onSetVolumeACK(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备播放状态变化时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onPlayStateChange(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备音量变化时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onVolumeChange(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备媒体信息变化时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMediaInfoChange(Map resultMap) throws RemoteException {

    }

    /**
     * When the disconnection notification
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onDisconnectNotify(Map resultMap) throws RemoteException {

    }

    /**
     * 设备开始播放
     * @param bundle 播放信息
     * @throws RemoteException
     */
    @Override
    public void onDeviceStartPlaying(Bundle bundle) throws RemoteException {

    }

    /**
     * 设备缓冲状态变化
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onBufferStateChange(Map resultMap) throws RemoteException {

    }


    /**
     * 当设备播放状态查询回调时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onPlayStateAck(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备音量查询回调时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onVolumeAck(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备媒体信息查询回调时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMediaInfoAck(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备媒体信息查询回调时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMediaInfoAck2(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备播放状态变化时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onPlayStateChange2(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备媒体信息变化时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMediaInfoChange2(Map resultMap) throws RemoteException {

    }

    /**
     * 当设备播放状态查询回调时回调
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onPlayStateAck2(Map resultMap) throws RemoteException {

    }

    /**
     * sequel change
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onSequelChange(Map resultMap) throws RemoteException {

    }

    /**
     * sequel ack
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onSequelAck(Map resultMap) throws RemoteException {

    }

    /**
     * channels ack
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onChannelsAck(Map resultMap) throws RemoteException {

    }

    /**
     * 手机数据透传
     * @param deviceId
     * @param data
     * @throws RemoteException
     */
    @Override
    public void onHandSetDataRecive(String deviceId, byte[] data) throws RemoteException {

    }

    /**
     * mirror mode notify
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMirrorModeNotify(Map resultMap) throws RemoteException {

    }

    /**
     * mirror mode ack
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onMirrorModeAck(Map resultMap) throws RemoteException {

    }

    /**
     * seek to
     * @param deviceId
     * @throws RemoteException
     */
    @Override
    public void onSeekToed(String deviceId) throws RemoteException {

    }

    /**
     * receive custom protocol
     * @param deviceid
     * @param content
     * @throws RemoteException
     */
    @Override
    public void onReceiveCustomProtocol(String deviceid, byte[] content) throws RemoteException {

    }

    /**
     * position changed
     * @param resultMap 为状态回传的结果
     * @throws RemoteException
     */
    @Override
    public void onPositionChanged(Map resultMap) throws RemoteException {

    }

    /**
     * Second variant of the position-changed event. It is a separate method, so overriding
     * onPositionChanged alone never receives these calls.
     */
    @Override
    public void onPositionChanged2(Map resultMap) throws RemoteException {

    }

    /**
     * Reply to a position query, as distinct from the unsolicited change events. With this empty
     * default the reply is dropped.
     */
    @Override
    public void onPositionAck(Map resultMap) throws RemoteException {

    }

    /**
     * Variant of onPositionAck. Each variant has to be overridden on its own.
     */
    @Override
    public void onPositionAck2(Map resultMap) throws RemoteException {

    }

    /**
     * The keys inside resultMap are set by the sender. This class reads none of them.
     */
    @Override
    public void onPlayRateChange(Map resultMap) throws RemoteException {

    }

    @Override
    public void onPlayRateAck(Map resultMap) throws RemoteException {

    }
    /**
     * set up video instance fail
     * @param id
     * @param message
     * @throws RemoteException
     */
    @Override
    public void onCastVideoFail(String id, String message) throws RemoteException {

    }

    /**
     * Counterpart of onCastVideoFail. A subclass tracking the outcome of a cast must override
     * both, or one result goes unseen.
     */
    @Override
    public void onCastVideoSuccess(String id) throws RemoteException {

    }

    /**
     * Reports the deviceId together with a message. Neither value is inspected here.
     */
    @Override
    public void onStopVideo(String deviceId, String message) throws RemoteException {

    }

    /**
     * cpid is passed through untouched. This class gives it no meaning.
     */
    @Override
    public void onCastVideoDisconnected(String deviceId, int cpid) throws RemoteException {
    }

    /**
     * playlistSize and position arrive as sent. Nothing here checks that position lies within
     * playlistSize.
     */
    @Override
    public void onCastMode(String deviceId, int playlistSize, int position) throws RemoteException {

    }

    @Override
    public void onVideoKilled(String deviceid) throws RemoteException {

    }

    /**
     * statuCode is not interpreted here. Subclasses decide which values they treat as connected.
     */
    @Override
    public void onDeviceConnectStateChange(String deviceId, int statuCode) throws RemoteException {

    }

    /**
     * Video counterparts of the media info, position and play state events follow. They are
     * separate methods from the audio ones, so each needs its own override.
     */
    @Override
    public void onVideoMediaInfoAck(Map resultMap) throws RemoteException {

    }

    @Override
    public void onVideoMediaInfoChange(Map resultMap) throws RemoteException {

    }

    @Override
    public void onVideoPositionAck(Map resultMap) throws RemoteException {

    }

    @Override
    public void onVideoPositionChanged(Map resultMap) throws RemoteException {

    }

    @Override
    public void onVideoPlayStateAck(Map resultMap) throws RemoteException {

    }

    @Override
    public void onVideoPlayStateChange(Map resultMap) throws RemoteException {

    }

    @Override
    public void onPlayingAdvertisement(String deviceId, int clip) throws RemoteException {

    }

    /**
     * The state value is handed over without being checked against any range.
     */
    @Override
    public void onCPState(String cpName, String extra, int state) throws RemoteException {

    }

    @Override
    public void onCPActiveSessionChange(String cpName, int simpleInfos, String activeSession) throws RemoteException {

    }



    @Override
    public void onTopActiveSessionChange(String sessionId) throws RemoteException {

    }

    @Override
    public void onBeSeized(String cpName) throws RemoteException {

    }
    /**
     * Change and query-reply forms of the play-rate list each arrive through their own method.
     */
    @Override
    public void onPlayRateListChange(Map resultMap)
            throws RemoteException {

    }
    @Override
    public void onPlayRateListAck(Map resultMap)
            throws RemoteException {

    }

    @Override
    public void onAiCastAudio(String permission) throws RemoteException {

    }

    /**
     * Raw Map, like the other result callbacks. No key or value type is enforced.
     */
    @Override
    public void onBtFrequencyACK(Map map) throws RemoteException {
    }

    @Override
    public void onLocalMediaInfoChange(MediaMetaData metaData) throws RemoteException {
    }

    @Override
    public void onCpQuit(String cpName, String permission) throws RemoteException {

    }

    /**
     * Declared by the callback interface like the other methods. The empty default leaves any
     * cleanup or reconnect to subclasses.
     */
    @Override
    public void onBinderDied() throws RemoteException {

    }

    /**
     * Initialisation reports success and error through two methods. Code that waits for init must
     * override both, or a failure is never observed.
     */
    @Override
    public void onInitSuccess() throws RemoteException {

    }

    @Override
    public void onInitError() throws RemoteException {

    }

    /**
     * Control-center forms of the found and update events. They are separate from onDeviceFound
     * and onDeviceUpdate, which still receive their own calls.
     */
    @Override
    public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws RemoteException {

    }

    @Override
    public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws RemoteException {

    }
}
