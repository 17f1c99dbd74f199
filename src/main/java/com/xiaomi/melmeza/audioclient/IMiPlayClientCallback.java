/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.melmeza.audioclient;
public interface IMiPlayClientCallback extends android.os.IInterface
{
  /** Default implementation for IMiPlayClientCallback. */
  public static class Default implements com.xiaomi.melmeza.audioclient.IMiPlayClientCallback
  {
    @Override public void onDeviceFound(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceUpdate(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException
    {
    }
    @Override public void onSetVolumeACK(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVolumeChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onDisconnectNotify(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceStartPlaying(android.os.Bundle bundle) throws android.os.RemoteException
    {
    }
    @Override public void onBufferStateChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVolumeAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onMediaInfoAck2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayStateChange2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onMediaInfoChange2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayStateAck2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onSequelChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onSequelAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onChannelsAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onHandSetDataRecive(java.lang.String deviceId, byte[] data) throws android.os.RemoteException
    {
    }
    @Override public void onMirrorModeNotify(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onMirrorModeAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onSeekToed(java.lang.String deviceId) throws android.os.RemoteException
    {
    }
    @Override public void onReceiveCustomProtocol(java.lang.String deviceid, byte[] content) throws android.os.RemoteException
    {
    }
    @Override public void onPositionChanged(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPositionChanged2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPositionAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPositionAck2(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayRateChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayRateAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onCastVideoFail(java.lang.String id, java.lang.String message) throws android.os.RemoteException
    {
    }
    @Override public void onCastVideoSuccess(java.lang.String id) throws android.os.RemoteException
    {
    }
    @Override public void onStopVideo(java.lang.String deviceId, java.lang.String message) throws android.os.RemoteException
    {
    }
    @Override public void onCastVideoDisconnected(java.lang.String deviceId, int cpid) throws android.os.RemoteException
    {
    }
    @Override public void onCastMode(java.lang.String deviceId, int playlistSize, int position) throws android.os.RemoteException
    {
    }
    @Override public void onVideoKilled(java.lang.String deviceid) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceConnectStateChange(java.lang.String deviceId, int statuCode) throws android.os.RemoteException
    {
    }
    @Override public void onVideoMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVideoMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVideoPositionAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVideoPositionChanged(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVideoPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onVideoPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayingAdvertisement(java.lang.String deviceId, int clip) throws android.os.RemoteException
    {
    }
    @Override public void onCPState(java.lang.String cpName, java.lang.String extra, int state) throws android.os.RemoteException
    {
    }
    @Override public void onCPActiveSessionChange(java.lang.String cpName, int simpleInfos, java.lang.String activeSession) throws android.os.RemoteException
    {
    }
    @Override public void onTopActiveSessionChange(java.lang.String sessionId) throws android.os.RemoteException
    {
    }
    @Override public void onBeSeized(java.lang.String cpName) throws android.os.RemoteException
    {
    }
    @Override public void onPlayRateListChange(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onPlayRateListAck(java.util.Map resultMap) throws android.os.RemoteException
    {
    }
    @Override public void onAiCastAudio(java.lang.String permission) throws android.os.RemoteException
    {
    }
    @Override public void onBtFrequencyACK(java.util.Map map) throws android.os.RemoteException
    {
    }
    @Override public void onLocalMediaInfoChange(com.xiaomi.melmeza.audioclient.MediaMetaData metaData) throws android.os.RemoteException
    {
    }
    @Override public void onCpQuit(java.lang.String cpName, java.lang.String permission) throws android.os.RemoteException
    {
    }
    @Override public void onBinderDied() throws android.os.RemoteException
    {
    }
    @Override public void onInitSuccess() throws android.os.RemoteException
    {
    }
    @Override public void onInitError() throws android.os.RemoteException
    {
    }
    @Override public void onDeviceFoundControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceUpdateControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.melmeza.audioclient.IMiPlayClientCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.melmeza.audioclient.IMiPlayClientCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.melmeza.audioclient.IMiPlayClientCallback interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.melmeza.audioclient.IMiPlayClientCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.melmeza.audioclient.IMiPlayClientCallback))) {
        return ((com.xiaomi.melmeza.audioclient.IMiPlayClientCallback)iin);
      }
      return new com.xiaomi.melmeza.audioclient.IMiPlayClientCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onDeviceFound:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.melmeza.audioclient.MiPlayDevice _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.melmeza.audioclient.MiPlayDevice.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceFound(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceUpdate:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.melmeza.audioclient.MiPlayDevice _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.melmeza.audioclient.MiPlayDevice.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceUpdate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceLost:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onDeviceLost(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSetVolumeACK:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onSetVolumeACK(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayStateChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayStateChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVolumeChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVolumeChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMediaInfoChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMediaInfoChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDisconnectNotify:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onDisconnectNotify(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceStartPlaying:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceStartPlaying(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBufferStateChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onBufferStateChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayStateAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayStateAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVolumeAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVolumeAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMediaInfoAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMediaInfoAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMediaInfoAck2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMediaInfoAck2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayStateChange2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayStateChange2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMediaInfoChange2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMediaInfoChange2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayStateAck2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayStateAck2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSequelChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onSequelChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSequelAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onSequelAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onChannelsAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onChannelsAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onHandSetDataRecive:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          this.onHandSetDataRecive(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMirrorModeNotify:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMirrorModeNotify(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMirrorModeAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onMirrorModeAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSeekToed:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onSeekToed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onReceiveCustomProtocol:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          this.onReceiveCustomProtocol(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPositionChanged:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPositionChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPositionChanged2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPositionChanged2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPositionAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPositionAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPositionAck2:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPositionAck2(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayRateChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayRateChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayRateAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayRateAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCastVideoFail:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onCastVideoFail(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCastVideoSuccess:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onCastVideoSuccess(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStopVideo:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onStopVideo(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCastVideoDisconnected:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.onCastVideoDisconnected(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCastMode:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onCastMode(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoKilled:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onVideoKilled(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceConnectStateChange:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.onDeviceConnectStateChange(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoMediaInfoAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoMediaInfoAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoMediaInfoChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoMediaInfoChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoPositionAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoPositionAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoPositionChanged:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoPositionChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoPlayStateAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoPlayStateAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onVideoPlayStateChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onVideoPlayStateChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayingAdvertisement:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.onPlayingAdvertisement(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCPState:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          this.onCPState(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCPActiveSessionChange:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onCPActiveSessionChange(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTopActiveSessionChange:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onTopActiveSessionChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBeSeized:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onBeSeized(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayRateListChange:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayRateListChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPlayRateListAck:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onPlayRateListAck(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAiCastAudio:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onAiCastAudio(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBtFrequencyACK:
        {
          data.enforceInterface(descriptor);
          java.util.Map _arg0;
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          this.onBtFrequencyACK(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onLocalMediaInfoChange:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.melmeza.audioclient.MediaMetaData _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.melmeza.audioclient.MediaMetaData.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onLocalMediaInfoChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCpQuit:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onCpQuit(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBinderDied:
        {
          data.enforceInterface(descriptor);
          this.onBinderDied();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onInitSuccess:
        {
          data.enforceInterface(descriptor);
          this.onInitSuccess();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onInitError:
        {
          data.enforceInterface(descriptor);
          this.onInitError();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceFoundControlCenter:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceFoundControlCenter(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceUpdateControlCenter:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceUpdateControlCenter(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.melmeza.audioclient.IMiPlayClientCallback
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onDeviceFound(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device!=null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceFound(device);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceUpdate(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((device!=null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceUpdate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceUpdate(device);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceLost(deviceId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSetVolumeACK(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSetVolumeACK, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSetVolumeACK(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayStateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayStateChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVolumeChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVolumeChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVolumeChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMediaInfoChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMediaInfoChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDisconnectNotify(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnectNotify, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDisconnectNotify(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceStartPlaying(android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceStartPlaying, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceStartPlaying(bundle);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBufferStateChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBufferStateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBufferStateChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayStateAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayStateAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVolumeAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVolumeAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVolumeAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMediaInfoAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMediaInfoAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMediaInfoAck2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMediaInfoAck2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMediaInfoAck2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayStateChange2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayStateChange2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayStateChange2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMediaInfoChange2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMediaInfoChange2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMediaInfoChange2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayStateAck2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayStateAck2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayStateAck2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSequelChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSequelChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSequelChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSequelAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSequelAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSequelAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onChannelsAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onChannelsAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onChannelsAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onHandSetDataRecive(java.lang.String deviceId, byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onHandSetDataRecive, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onHandSetDataRecive(deviceId, data);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMirrorModeNotify(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMirrorModeNotify, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMirrorModeNotify(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMirrorModeAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMirrorModeAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMirrorModeAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSeekToed(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSeekToed, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSeekToed(deviceId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onReceiveCustomProtocol(java.lang.String deviceid, byte[] content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceid);
          _data.writeByteArray(content);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onReceiveCustomProtocol, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onReceiveCustomProtocol(deviceid, content);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPositionChanged(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPositionChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPositionChanged(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPositionChanged2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPositionChanged2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPositionChanged2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPositionAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPositionAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPositionAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPositionAck2(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPositionAck2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPositionAck2(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayRateChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayRateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayRateChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayRateAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayRateAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayRateAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCastVideoFail(java.lang.String id, java.lang.String message) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          _data.writeString(message);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCastVideoFail, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCastVideoFail(id, message);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCastVideoSuccess(java.lang.String id) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCastVideoSuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCastVideoSuccess(id);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStopVideo(java.lang.String deviceId, java.lang.String message) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(message);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStopVideo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStopVideo(deviceId, message);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCastVideoDisconnected(java.lang.String deviceId, int cpid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(cpid);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCastVideoDisconnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCastVideoDisconnected(deviceId, cpid);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCastMode(java.lang.String deviceId, int playlistSize, int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(playlistSize);
          _data.writeInt(position);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCastMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCastMode(deviceId, playlistSize, position);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoKilled(java.lang.String deviceid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceid);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoKilled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoKilled(deviceid);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceConnectStateChange(java.lang.String deviceId, int statuCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(statuCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceConnectStateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceConnectStateChange(deviceId, statuCode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoMediaInfoAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoMediaInfoAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoMediaInfoChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoMediaInfoChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoPositionAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoPositionAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoPositionAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoPositionChanged(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoPositionChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoPositionChanged(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoPlayStateAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoPlayStateAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVideoPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoPlayStateChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onVideoPlayStateChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayingAdvertisement(java.lang.String deviceId, int clip) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(clip);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayingAdvertisement, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayingAdvertisement(deviceId, clip);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCPState(java.lang.String cpName, java.lang.String extra, int state) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cpName);
          _data.writeString(extra);
          _data.writeInt(state);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCPState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCPState(cpName, extra, state);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCPActiveSessionChange(java.lang.String cpName, int simpleInfos, java.lang.String activeSession) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cpName);
          _data.writeInt(simpleInfos);
          _data.writeString(activeSession);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCPActiveSessionChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCPActiveSessionChange(cpName, simpleInfos, activeSession);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTopActiveSessionChange(java.lang.String sessionId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sessionId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTopActiveSessionChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onTopActiveSessionChange(sessionId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBeSeized(java.lang.String cpName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cpName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBeSeized, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBeSeized(cpName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayRateListChange(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayRateListChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayRateListChange(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPlayRateListAck(java.util.Map resultMap) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(resultMap);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayRateListAck, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPlayRateListAck(resultMap);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAiCastAudio(java.lang.String permission) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(permission);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAiCastAudio, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onAiCastAudio(permission);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBtFrequencyACK(java.util.Map map) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeMap(map);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBtFrequencyACK, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBtFrequencyACK(map);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onLocalMediaInfoChange(com.xiaomi.melmeza.audioclient.MediaMetaData metaData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((metaData!=null)) {
            _data.writeInt(1);
            metaData.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onLocalMediaInfoChange, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onLocalMediaInfoChange(metaData);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCpQuit(java.lang.String cpName, java.lang.String permission) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cpName);
          _data.writeString(permission);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCpQuit, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCpQuit(cpName, permission);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBinderDied() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBinderDied, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBinderDied();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onInitSuccess() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onInitSuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onInitSuccess();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onInitError() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onInitError, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onInitError();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceFoundControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((melmeZaDeviceControlCenter!=null)) {
            _data.writeInt(1);
            melmeZaDeviceControlCenter.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceFoundControlCenter, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceFoundControlCenter(melmeZaDeviceControlCenter);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceUpdateControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((melmeZaDeviceControlCenter!=null)) {
            _data.writeInt(1);
            melmeZaDeviceControlCenter.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceUpdateControlCenter, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceUpdateControlCenter(melmeZaDeviceControlCenter);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.melmeza.audioclient.IMiPlayClientCallback sDefaultImpl;
    }
    static final int TRANSACTION_onDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDeviceUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onDeviceLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onSetVolumeACK = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onPlayStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onVolumeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onMediaInfoChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onDisconnectNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onDeviceStartPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_onBufferStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_onPlayStateAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_onVolumeAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_onMediaInfoAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_onMediaInfoAck2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_onPlayStateChange2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_onMediaInfoChange2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_onPlayStateAck2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_onSequelChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_onSequelAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_onChannelsAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_onHandSetDataRecive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_onMirrorModeNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_onMirrorModeAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_onSeekToed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_onReceiveCustomProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_onPositionChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_onPositionChanged2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_onPositionAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_onPositionAck2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_onPlayRateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_onPlayRateAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_onCastVideoFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_onCastVideoSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_onStopVideo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_onCastVideoDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_onCastMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_onVideoKilled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_onDeviceConnectStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_onVideoMediaInfoAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_onVideoMediaInfoChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_onVideoPositionAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_onVideoPositionChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_onVideoPlayStateAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_onVideoPlayStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_onPlayingAdvertisement = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_onCPState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_onCPActiveSessionChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_onTopActiveSessionChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_onBeSeized = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_onPlayRateListChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_onPlayRateListAck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_onAiCastAudio = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_onBtFrequencyACK = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_onLocalMediaInfoChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_onCpQuit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_onBinderDied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_onInitSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_onInitError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_onDeviceFoundControlCenter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_onDeviceUpdateControlCenter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 59);
    public static boolean setDefaultImpl(com.xiaomi.melmeza.audioclient.IMiPlayClientCallback impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.melmeza.audioclient.IMiPlayClientCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onDeviceFound(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException;
  public void onDeviceUpdate(com.xiaomi.melmeza.audioclient.MiPlayDevice device) throws android.os.RemoteException;
  public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException;
  public void onSetVolumeACK(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVolumeChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onDisconnectNotify(java.util.Map resultMap) throws android.os.RemoteException;
  public void onDeviceStartPlaying(android.os.Bundle bundle) throws android.os.RemoteException;
  public void onBufferStateChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVolumeAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onMediaInfoAck2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayStateChange2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onMediaInfoChange2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayStateAck2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onSequelChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onSequelAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onChannelsAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onHandSetDataRecive(java.lang.String deviceId, byte[] data) throws android.os.RemoteException;
  public void onMirrorModeNotify(java.util.Map resultMap) throws android.os.RemoteException;
  public void onMirrorModeAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onSeekToed(java.lang.String deviceId) throws android.os.RemoteException;
  public void onReceiveCustomProtocol(java.lang.String deviceid, byte[] content) throws android.os.RemoteException;
  public void onPositionChanged(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPositionChanged2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPositionAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPositionAck2(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayRateChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayRateAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onCastVideoFail(java.lang.String id, java.lang.String message) throws android.os.RemoteException;
  public void onCastVideoSuccess(java.lang.String id) throws android.os.RemoteException;
  public void onStopVideo(java.lang.String deviceId, java.lang.String message) throws android.os.RemoteException;
  public void onCastVideoDisconnected(java.lang.String deviceId, int cpid) throws android.os.RemoteException;
  public void onCastMode(java.lang.String deviceId, int playlistSize, int position) throws android.os.RemoteException;
  public void onVideoKilled(java.lang.String deviceid) throws android.os.RemoteException;
  public void onDeviceConnectStateChange(java.lang.String deviceId, int statuCode) throws android.os.RemoteException;
  public void onVideoMediaInfoAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVideoMediaInfoChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVideoPositionAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVideoPositionChanged(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVideoPlayStateAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onVideoPlayStateChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayingAdvertisement(java.lang.String deviceId, int clip) throws android.os.RemoteException;
  public void onCPState(java.lang.String cpName, java.lang.String extra, int state) throws android.os.RemoteException;
  public void onCPActiveSessionChange(java.lang.String cpName, int simpleInfos, java.lang.String activeSession) throws android.os.RemoteException;
  public void onTopActiveSessionChange(java.lang.String sessionId) throws android.os.RemoteException;
  public void onBeSeized(java.lang.String cpName) throws android.os.RemoteException;
  public void onPlayRateListChange(java.util.Map resultMap) throws android.os.RemoteException;
  public void onPlayRateListAck(java.util.Map resultMap) throws android.os.RemoteException;
  public void onAiCastAudio(java.lang.String permission) throws android.os.RemoteException;
  public void onBtFrequencyACK(java.util.Map map) throws android.os.RemoteException;
  public void onLocalMediaInfoChange(com.xiaomi.melmeza.audioclient.MediaMetaData metaData) throws android.os.RemoteException;
  public void onCpQuit(java.lang.String cpName, java.lang.String permission) throws android.os.RemoteException;
  public void onBinderDied() throws android.os.RemoteException;
  public void onInitSuccess() throws android.os.RemoteException;
  public void onInitError() throws android.os.RemoteException;
  public void onDeviceFoundControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException;
  public void onDeviceUpdateControlCenter(com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws android.os.RemoteException;
}
