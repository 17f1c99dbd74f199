package com.xiaomi.melmeza.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Callback a client hands to the MelmeZa service; the service reports discovery, connection,
 * display and photo events through it.
 */
public interface IMelmeZaClientCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.melmeza.client.IMelmeZaClientCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.melmeza.client.IMelmeZaClientCallback interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.melmeza.client.IMelmeZaClientCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.melmeza.client.IMelmeZaClientCallback))) {
        return ((com.xiaomi.melmeza.client.IMelmeZaClientCallback)iin);
      }
      return new com.xiaomi.melmeza.client.IMelmeZaClientCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onInitSuccess:
        {
          this.onInitSuccess();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onPaipaiInitSuccess:
        {
          this.onPaipaiInitSuccess();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDeviceFound:
        {
          com.xiaomi.melmeza.client.MelmeZaDevice _arg0;
          _arg0 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          this.onDeviceFound(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDeviceUpdate:
        {
          com.xiaomi.melmeza.client.MelmeZaDevice _arg0;
          _arg0 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          this.onDeviceUpdate(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onConnectSuccess:
        {
          com.xiaomi.melmeza.client.IMelmeZaConnection _arg0;
          _arg0 = com.xiaomi.melmeza.client.IMelmeZaConnection.Stub.asInterface(data.readStrongBinder());
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onConnectSuccess(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onConnectFail:
        {
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onConnectFail(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDisplaySuccess:
        {
          com.xiaomi.melmeza.client.IMelmeZaConnection _arg0;
          _arg0 = com.xiaomi.melmeza.client.IMelmeZaConnection.Stub.asInterface(data.readStrongBinder());
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onDisplaySuccess(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDisplayInfo:
        {
          android.os.Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onDisplayInfo(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDisconnect:
        {
          this.onDisconnect();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onStartDiscoveryResult:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onStartDiscoveryResult(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onStopDiscoveryResult:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onStopDiscoveryResult(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDeviceLost:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.onDeviceLost(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onReceived:
        {
          byte[] _arg0;
          _arg0 = data.createByteArray();
          this.onReceived(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onServiceDisconnected:
        {
          this.onServiceDisconnected();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onServiceDied:
        {
          this.onServiceDied();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCaptureAudioStatusChanged:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.onCaptureAudioStatusChanged(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onVerifyCodeState:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.onVerifyCodeState(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onVerifyCodeConfirmResult:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.onVerifyCodeConfirmResult(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onConfigNetworkStatus:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.onConfigNetworkStatus(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCirculateResult:
        {
          android.os.Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onCirculateResult(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onStartCirculate:
        {
          android.os.Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onStartCirculate(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onStopCirculate:
        {
          android.os.Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.onStopCirculate(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_getPrevPhoto:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          java.lang.String _result = getPrevPhoto(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getNextPhoto:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          java.lang.String _result = getNextPhoto(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements com.xiaomi.melmeza.client.IMelmeZaClientCallback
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
      @Override public void onInitSuccess() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onInitSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPaipaiInitSuccess() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onPaipaiInitSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceFound(com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, device, 0);
          mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceUpdate(com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, device, 0);
          mRemote.transact(Stub.TRANSACTION_onDeviceUpdate, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onConnectSuccess(com.xiaomi.melmeza.client.IMelmeZaConnection connection, android.os.Bundle message) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(connection);
          _Parcel.writeTypedObject(_data, message, 0);
          mRemote.transact(Stub.TRANSACTION_onConnectSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onConnectFail(int connectCode, java.lang.String errorMsg) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(connectCode);
          _data.writeString(errorMsg);
          mRemote.transact(Stub.TRANSACTION_onConnectFail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDisplaySuccess(com.xiaomi.melmeza.client.IMelmeZaConnection connection, android.os.Bundle deviceInfo) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(connection);
          _Parcel.writeTypedObject(_data, deviceInfo, 0);
          mRemote.transact(Stub.TRANSACTION_onDisplaySuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDisplayInfo(android.os.Bundle displayInfo) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, displayInfo, 0);
          mRemote.transact(Stub.TRANSACTION_onDisplayInfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDisconnect() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStartDiscoveryResult(int result, int reason) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(result);
          _data.writeInt(reason);
          mRemote.transact(Stub.TRANSACTION_onStartDiscoveryResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStopDiscoveryResult(int result, int reason) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(result);
          _data.writeInt(reason);
          mRemote.transact(Stub.TRANSACTION_onStopDiscoveryResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceLost(int devType) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(devType);
          mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onReceived(byte[] bytes) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(bytes);
          mRemote.transact(Stub.TRANSACTION_onReceived, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onServiceDisconnected() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onServiceDisconnected, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onServiceDied() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onServiceDied, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCaptureAudioStatusChanged(int info) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(info);
          mRemote.transact(Stub.TRANSACTION_onCaptureAudioStatusChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVerifyCodeState(int errCode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errCode);
          mRemote.transact(Stub.TRANSACTION_onVerifyCodeState, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onVerifyCodeConfirmResult(int errCode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errCode);
          mRemote.transact(Stub.TRANSACTION_onVerifyCodeConfirmResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onConfigNetworkStatus(int errCode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errCode);
          mRemote.transact(Stub.TRANSACTION_onConfigNetworkStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCirculateResult(android.os.Bundle configs) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, configs, 0);
          mRemote.transact(Stub.TRANSACTION_onCirculateResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStartCirculate(android.os.Bundle configs) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, configs, 0);
          mRemote.transact(Stub.TRANSACTION_onStartCirculate, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStopCirculate(android.os.Bundle configs) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, configs, 0);
          mRemote.transact(Stub.TRANSACTION_onStopCirculate, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getPrevPhoto(java.lang.String path, boolean anticlockWise) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(path);
          _data.writeInt(((anticlockWise)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_getPrevPhoto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getNextPhoto(java.lang.String path, boolean anticlockWise) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(path);
          _data.writeInt(((anticlockWise)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_getNextPhoto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    static final int TRANSACTION_onInitSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onPaipaiInitSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onDeviceUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onConnectSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onConnectFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onDisplaySuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onDisplayInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onDisconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_onStartDiscoveryResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_onStopDiscoveryResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_onDeviceLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_onReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_onServiceDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_onServiceDied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_onCaptureAudioStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_onVerifyCodeState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_onVerifyCodeConfirmResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_onConfigNetworkStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_onCirculateResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_onStartCirculate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_onStopCirculate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getPrevPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getNextPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
  }
  public static final java.lang.String DESCRIPTOR = "com.xiaomi.melmeza.client.IMelmeZaClientCallback";
  public void onInitSuccess() throws android.os.RemoteException;
  public void onPaipaiInitSuccess() throws android.os.RemoteException;
  public void onDeviceFound(com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException;
  public void onDeviceUpdate(com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException;
  public void onConnectSuccess(com.xiaomi.melmeza.client.IMelmeZaConnection connection, android.os.Bundle message) throws android.os.RemoteException;
  public void onConnectFail(int connectCode, java.lang.String errorMsg) throws android.os.RemoteException;
  public void onDisplaySuccess(com.xiaomi.melmeza.client.IMelmeZaConnection connection, android.os.Bundle deviceInfo) throws android.os.RemoteException;
  public void onDisplayInfo(android.os.Bundle displayInfo) throws android.os.RemoteException;
  public void onDisconnect() throws android.os.RemoteException;
  public void onStartDiscoveryResult(int result, int reason) throws android.os.RemoteException;
  public void onStopDiscoveryResult(int result, int reason) throws android.os.RemoteException;
  public void onDeviceLost(int devType) throws android.os.RemoteException;
  public void onReceived(byte[] bytes) throws android.os.RemoteException;
  public void onServiceDisconnected() throws android.os.RemoteException;
  public void onServiceDied() throws android.os.RemoteException;
  public void onCaptureAudioStatusChanged(int info) throws android.os.RemoteException;
  public void onVerifyCodeState(int errCode) throws android.os.RemoteException;
  public void onVerifyCodeConfirmResult(int errCode) throws android.os.RemoteException;
  public void onConfigNetworkStatus(int errCode) throws android.os.RemoteException;
  public void onCirculateResult(android.os.Bundle configs) throws android.os.RemoteException;
  public void onStartCirculate(android.os.Bundle configs) throws android.os.RemoteException;
  public void onStopCirculate(android.os.Bundle configs) throws android.os.RemoteException;
  public java.lang.String getPrevPhoto(java.lang.String path, boolean anticlockWise) throws android.os.RemoteException;
  public java.lang.String getNextPhoto(java.lang.String path, boolean anticlockWise) throws android.os.RemoteException;
  /** Helpers for nullable Parcelable values: a presence marker (0 for null), then the body. */
  static class _Parcel {
    private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
      if (in.readInt() != 0) {
        return c.createFromParcel(in);
      } else {
        return null;
      }
    }
    private static <T extends Parcelable> void writeTypedObject(Parcel out, T val, int parcelableFlags) {
      if (val != null) {
        out.writeInt(1);
        val.writeToParcel(out, parcelableFlags);
      } else {
        out.writeInt(0);
      }
    }
  }
}
