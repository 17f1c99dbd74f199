package com.drariro.api.v1.aidl;

/**
 * Binder API the cast service offers other apps: device discovery, connection, photo, video and audio casting, and Wi-Fi Display.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface IMcs extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default implements com.drariro.api.v1.aidl.IMcs
  {
    @Override public void setDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException
    {
    }
    @Override public void unsetDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException
    {
    }
    @Override public void setDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException
    {
    }
    @Override public void unsetDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException
    {
    }
    @Override public void setDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException
    {
    }
    @Override public void unsetDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException
    {
    }
    @Override public void setDeviceName(java.lang.String deviceName) throws android.os.RemoteException
    {
    }
    @Override public int connect(java.lang.String deviceId, int timeout) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int disconnect() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startShow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int show(java.lang.String photoUri) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int zoomPhoto(java.lang.String photoUri, int posx, int posy, int screenWidth, int screenHeight, int photoWidth, int photoHeight, float scale) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int stopShow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startSlideshow(int interval, boolean isRecyle) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int stopSlideshow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startPlayVideo(java.lang.String videoUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startPlayAudio(java.lang.String audioUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int stopPlay() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int setPlaybackRate(int playbackRate) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlaybackRate() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int setPlaybackProgress(int value) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlaybackProgress() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getPlaybackDuration() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int setVolume(int volume) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getVolume() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int connectWifiDisplay(java.lang.String deviceName, java.lang.String p2pMac, java.lang.String wifiMac, com.drariro.api.v1.aidl.IMcsMiracastConnectCallback callback) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int disconnectWifiDisplay() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void dismissScanList() throws android.os.RemoteException
    {
    }
    @Override public int rotatePhoto(java.lang.String url, boolean left, float angle) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void selectDevice(java.lang.String deviceId, java.lang.String engineId, java.lang.String deviceName) throws android.os.RemoteException
    {
    }
    @Override public void showScanList(com.drariro.api.v1.aidl.IMcsScanListCallback listener, int displayFlag) throws android.os.RemoteException
    {
    }
    @Override public int startPlayAudioEx(java.lang.String localUrl, java.lang.String title, java.lang.String referer, int start, double opacity) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startPlayVideoEx(java.lang.String url, java.lang.String title, java.lang.String extra, int s, double c) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startTvMiracast(java.lang.String name, java.lang.String location, java.lang.String udn, java.lang.String skey, java.lang.String type, com.drariro.api.v1.aidl.IMcsOpenMiracastListener listener) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public boolean startWifiDisplayScan() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean stopWifiDisplayScan() throws android.os.RemoteException
    {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.drariro.api.v1.aidl.IMcs
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.api.v1.aidl.IMcs";
    static final int TRANSACTION_setDeviceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unsetDeviceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setDataSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unsetDataSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setDelegate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_unsetDelegate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setDeviceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_startShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_show = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_zoomPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_stopShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_startSlideshow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_stopSlideshow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_startPlayVideo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_startPlayAudio = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_stopPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_setPlaybackRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_getPlaybackRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_setPlaybackProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_getPlaybackProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getPlaybackDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_getVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_connectWifiDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_disconnectWifiDisplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_dismissScanList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_rotatePhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_selectDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_showScanList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_startPlayAudioEx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_startPlayVideoEx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_startTvMiracast = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_startWifiDisplayScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_stopWifiDisplayScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.api.v1.aidl.IMcs asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.api.v1.aidl.IMcs))) {
        return ((com.drariro.api.v1.aidl.IMcs)iin);
      }
      return new com.drariro.api.v1.aidl.IMcs.Stub.Proxy(obj);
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
        case TRANSACTION_setDeviceListener:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDeviceListener _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDeviceListener.Stub.asInterface(data.readStrongBinder());
          this.setDeviceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsetDeviceListener:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDeviceListener _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDeviceListener.Stub.asInterface(data.readStrongBinder());
          this.unsetDeviceListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDataSource:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDataSource _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDataSource.Stub.asInterface(data.readStrongBinder());
          this.setDataSource(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsetDataSource:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDataSource _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDataSource.Stub.asInterface(data.readStrongBinder());
          this.unsetDataSource(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDelegate:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDelegate _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDelegate.Stub.asInterface(data.readStrongBinder());
          this.setDelegate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsetDelegate:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsDelegate _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsDelegate.Stub.asInterface(data.readStrongBinder());
          this.unsetDelegate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDeviceName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setDeviceName(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_connect:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.connect(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_disconnect:
        {
          data.enforceInterface(descriptor);
          int _result = this.disconnect();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startShow:
        {
          data.enforceInterface(descriptor);
          int _result = this.startShow();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_show:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.show(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_zoomPhoto:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          float _arg7;
          _arg7 = data.readFloat();
          int _result = this.zoomPhoto(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopShow:
        {
          data.enforceInterface(descriptor);
          int _result = this.stopShow();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startSlideshow:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          int _result = this.startSlideshow(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopSlideshow:
        {
          data.enforceInterface(descriptor);
          int _result = this.stopSlideshow();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startPlayVideo:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          double _arg3;
          _arg3 = data.readDouble();
          int _result = this.startPlayVideo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startPlayAudio:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          double _arg3;
          _arg3 = data.readDouble();
          int _result = this.startPlayAudio(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopPlay:
        {
          data.enforceInterface(descriptor);
          int _result = this.stopPlay();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setPlaybackRate:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setPlaybackRate(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPlaybackRate:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPlaybackRate();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setPlaybackProgress:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setPlaybackProgress(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPlaybackProgress:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPlaybackProgress();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPlaybackDuration:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPlaybackDuration();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setVolume:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setVolume(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getVolume:
        {
          data.enforceInterface(descriptor);
          int _result = this.getVolume();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_connectWifiDisplay:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          com.drariro.api.v1.aidl.IMcsMiracastConnectCallback _arg3;
          _arg3 = com.drariro.api.v1.aidl.IMcsMiracastConnectCallback.Stub.asInterface(data.readStrongBinder());
          int _result = this.connectWifiDisplay(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_disconnectWifiDisplay:
        {
          data.enforceInterface(descriptor);
          int _result = this.disconnectWifiDisplay();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_dismissScanList:
        {
          data.enforceInterface(descriptor);
          this.dismissScanList();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_rotatePhoto:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          float _arg2;
          _arg2 = data.readFloat();
          int _result = this.rotatePhoto(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_selectDevice:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.selectDevice(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_showScanList:
        {
          data.enforceInterface(descriptor);
          com.drariro.api.v1.aidl.IMcsScanListCallback _arg0;
          _arg0 = com.drariro.api.v1.aidl.IMcsScanListCallback.Stub.asInterface(data.readStrongBinder());
          int _arg1;
          _arg1 = data.readInt();
          this.showScanList(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startPlayAudioEx:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          double _arg4;
          _arg4 = data.readDouble();
          int _result = this.startPlayAudioEx(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startPlayVideoEx:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          double _arg4;
          _arg4 = data.readDouble();
          int _result = this.startPlayVideoEx(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startTvMiracast:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          com.drariro.api.v1.aidl.IMcsOpenMiracastListener _arg5;
          _arg5 = com.drariro.api.v1.aidl.IMcsOpenMiracastListener.Stub.asInterface(data.readStrongBinder());
          int _result = this.startTvMiracast(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startWifiDisplayScan:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.startWifiDisplayScan();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_stopWifiDisplayScan:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.stopWifiDisplayScan();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.api.v1.aidl.IMcs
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
      @Override public void setDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDeviceListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsetDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsetDeviceListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsetDeviceListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((dataSource!=null))?(dataSource.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDataSource, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDataSource(dataSource);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsetDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((dataSource!=null))?(dataSource.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsetDataSource, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsetDataSource(dataSource);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((delegate!=null))?(delegate.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDelegate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDelegate(delegate);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsetDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((delegate!=null))?(delegate.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsetDelegate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsetDelegate(delegate);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDeviceName(java.lang.String deviceName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDeviceName(deviceName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int connect(java.lang.String deviceId, int timeout) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(timeout);
          boolean _status = mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connect(deviceId, timeout);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int disconnect() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().disconnect();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startShow() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startShow, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startShow();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int show(java.lang.String photoUri) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(photoUri);
          boolean _status = mRemote.transact(Stub.TRANSACTION_show, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().show(photoUri);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int zoomPhoto(java.lang.String photoUri, int posx, int posy, int screenWidth, int screenHeight, int photoWidth, int photoHeight, float scale) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(photoUri);
          _data.writeInt(posx);
          _data.writeInt(posy);
          _data.writeInt(screenWidth);
          _data.writeInt(screenHeight);
          _data.writeInt(photoWidth);
          _data.writeInt(photoHeight);
          _data.writeFloat(scale);
          boolean _status = mRemote.transact(Stub.TRANSACTION_zoomPhoto, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().zoomPhoto(photoUri, posx, posy, screenWidth, screenHeight, photoWidth, photoHeight, scale);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopShow() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopShow, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopShow();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startSlideshow(int interval, boolean isRecyle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(interval);
          _data.writeInt(((isRecyle)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startSlideshow, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startSlideshow(interval, isRecyle);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopSlideshow() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopSlideshow, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopSlideshow();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startPlayVideo(java.lang.String videoUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(videoUri);
          _data.writeString(subtitleUri);
          _data.writeInt(iPosition);
          _data.writeDouble(dPosition);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startPlayVideo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startPlayVideo(videoUri, subtitleUri, iPosition, dPosition);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startPlayAudio(java.lang.String audioUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(audioUri);
          _data.writeString(subtitleUri);
          _data.writeInt(iPosition);
          _data.writeDouble(dPosition);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startPlayAudio, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startPlayAudio(audioUri, subtitleUri, iPosition, dPosition);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopPlay() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopPlay, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopPlay();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setPlaybackRate(int playbackRate) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(playbackRate);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaybackRate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setPlaybackRate(playbackRate);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPlaybackRate() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaybackRate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlaybackRate();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setPlaybackProgress(int value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(value);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaybackProgress, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setPlaybackProgress(value);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPlaybackProgress() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaybackProgress, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlaybackProgress();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPlaybackDuration() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaybackDuration, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPlaybackDuration();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setVolume(int volume) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(volume);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setVolume(volume);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getVolume() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getVolume();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int connectWifiDisplay(java.lang.String deviceName, java.lang.String p2pMac, java.lang.String wifiMac, com.drariro.api.v1.aidl.IMcsMiracastConnectCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceName);
          _data.writeString(p2pMac);
          _data.writeString(wifiMac);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_connectWifiDisplay, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connectWifiDisplay(deviceName, p2pMac, wifiMac, callback);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int disconnectWifiDisplay() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disconnectWifiDisplay, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().disconnectWifiDisplay();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void dismissScanList() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_dismissScanList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dismissScanList();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int rotatePhoto(java.lang.String url, boolean left, float angle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          _data.writeInt(((left)?(1):(0)));
          _data.writeFloat(angle);
          boolean _status = mRemote.transact(Stub.TRANSACTION_rotatePhoto, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().rotatePhoto(url, left, angle);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void selectDevice(java.lang.String deviceId, java.lang.String engineId, java.lang.String deviceName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(engineId);
          _data.writeString(deviceName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_selectDevice, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().selectDevice(deviceId, engineId, deviceName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void showScanList(com.drariro.api.v1.aidl.IMcsScanListCallback listener, int displayFlag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeInt(displayFlag);
          boolean _status = mRemote.transact(Stub.TRANSACTION_showScanList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().showScanList(listener, displayFlag);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int startPlayAudioEx(java.lang.String localUrl, java.lang.String title, java.lang.String referer, int start, double opacity) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(localUrl);
          _data.writeString(title);
          _data.writeString(referer);
          _data.writeInt(start);
          _data.writeDouble(opacity);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startPlayAudioEx, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startPlayAudioEx(localUrl, title, referer, start, opacity);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startPlayVideoEx(java.lang.String url, java.lang.String title, java.lang.String extra, int s, double c) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          _data.writeString(title);
          _data.writeString(extra);
          _data.writeInt(s);
          _data.writeDouble(c);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startPlayVideoEx, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startPlayVideoEx(url, title, extra, s, c);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startTvMiracast(java.lang.String name, java.lang.String location, java.lang.String udn, java.lang.String skey, java.lang.String type, com.drariro.api.v1.aidl.IMcsOpenMiracastListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          _data.writeString(location);
          _data.writeString(udn);
          _data.writeString(skey);
          _data.writeString(type);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startTvMiracast, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startTvMiracast(name, location, udn, skey, type, listener);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean startWifiDisplayScan() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startWifiDisplayScan, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startWifiDisplayScan();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean stopWifiDisplayScan() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopWifiDisplayScan, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopWifiDisplayScan();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static com.drariro.api.v1.aidl.IMcs sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.drariro.api.v1.aidl.IMcs impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.drariro.api.v1.aidl.IMcs getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void setDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException;
  public void unsetDeviceListener(com.drariro.api.v1.aidl.IMcsDeviceListener listener) throws android.os.RemoteException;
  public void setDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException;
  public void unsetDataSource(com.drariro.api.v1.aidl.IMcsDataSource dataSource) throws android.os.RemoteException;
  public void setDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException;
  public void unsetDelegate(com.drariro.api.v1.aidl.IMcsDelegate delegate) throws android.os.RemoteException;
  public void setDeviceName(java.lang.String deviceName) throws android.os.RemoteException;
  public int connect(java.lang.String deviceId, int timeout) throws android.os.RemoteException;
  public int disconnect() throws android.os.RemoteException;
  public int startShow() throws android.os.RemoteException;
  public int show(java.lang.String photoUri) throws android.os.RemoteException;
  public int zoomPhoto(java.lang.String photoUri, int posx, int posy, int screenWidth, int screenHeight, int photoWidth, int photoHeight, float scale) throws android.os.RemoteException;
  public int stopShow() throws android.os.RemoteException;
  public int startSlideshow(int interval, boolean isRecyle) throws android.os.RemoteException;
  public int stopSlideshow() throws android.os.RemoteException;
  public int startPlayVideo(java.lang.String videoUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException;
  public int startPlayAudio(java.lang.String audioUri, java.lang.String subtitleUri, int iPosition, double dPosition) throws android.os.RemoteException;
  public int stopPlay() throws android.os.RemoteException;
  public int setPlaybackRate(int playbackRate) throws android.os.RemoteException;
  public int getPlaybackRate() throws android.os.RemoteException;
  public int setPlaybackProgress(int value) throws android.os.RemoteException;
  public int getPlaybackProgress() throws android.os.RemoteException;
  public int getPlaybackDuration() throws android.os.RemoteException;
  public int setVolume(int volume) throws android.os.RemoteException;
  public int getVolume() throws android.os.RemoteException;
  public int connectWifiDisplay(java.lang.String deviceName, java.lang.String p2pMac, java.lang.String wifiMac, com.drariro.api.v1.aidl.IMcsMiracastConnectCallback callback) throws android.os.RemoteException;
  public int disconnectWifiDisplay() throws android.os.RemoteException;
  public void dismissScanList() throws android.os.RemoteException;
  public int rotatePhoto(java.lang.String url, boolean left, float angle) throws android.os.RemoteException;
  public void selectDevice(java.lang.String deviceId, java.lang.String engineId, java.lang.String deviceName) throws android.os.RemoteException;
  public void showScanList(com.drariro.api.v1.aidl.IMcsScanListCallback listener, int displayFlag) throws android.os.RemoteException;
  public int startPlayAudioEx(java.lang.String localUrl, java.lang.String title, java.lang.String referer, int start, double opacity) throws android.os.RemoteException;
  public int startPlayVideoEx(java.lang.String url, java.lang.String title, java.lang.String extra, int s, double c) throws android.os.RemoteException;
  public int startTvMiracast(java.lang.String name, java.lang.String location, java.lang.String udn, java.lang.String skey, java.lang.String type, com.drariro.api.v1.aidl.IMcsOpenMiracastListener listener) throws android.os.RemoteException;
  public boolean startWifiDisplayScan() throws android.os.RemoteException;
  public boolean stopWifiDisplayScan() throws android.os.RemoteException;
}
