/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.file.common;
public interface IDistributedFileService extends android.os.IInterface
{
  /** Default implementation for IDistributedFileService. */
  public static class Default implements com.xiaomi.dist.file.common.IDistributedFileService
  {
    @Override public void addDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException
    {
    }
    @Override public void removeDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException
    {
    }
    @Override public int connect(java.lang.String deviceUniqueName, com.xiaomi.dist.file.common.IConnectStateListener listener) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public java.lang.String getDistributedFilePath(java.lang.String localPath) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void disconnect(java.lang.String deviceUniqueName) throws android.os.RemoteException
    {
    }
    @Override public void initSearch(java.lang.String packageName, int searchType) throws android.os.RemoteException
    {
    }
    @Override public void cancelSearch(java.lang.String packageName) throws android.os.RemoteException
    {
    }
    @Override public java.lang.String search(java.lang.String packageName, java.lang.String localPath) throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.file.common.IDistributedFileService
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.file.common.IDistributedFileService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.file.common.IDistributedFileService interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.file.common.IDistributedFileService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.file.common.IDistributedFileService))) {
        return ((com.xiaomi.dist.file.common.IDistributedFileService)iin);
      }
      return new com.xiaomi.dist.file.common.IDistributedFileService.Stub.Proxy(obj);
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
        case TRANSACTION_addDeviceStateListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.file.common.IDeviceStateListener _arg0;
          _arg0 = com.xiaomi.dist.file.common.IDeviceStateListener.Stub.asInterface(data.readStrongBinder());
          this.addDeviceStateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeDeviceStateListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.file.common.IDeviceStateListener _arg0;
          _arg0 = com.xiaomi.dist.file.common.IDeviceStateListener.Stub.asInterface(data.readStrongBinder());
          this.removeDeviceStateListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_connect:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.dist.file.common.IConnectStateListener _arg1;
          _arg1 = com.xiaomi.dist.file.common.IConnectStateListener.Stub.asInterface(data.readStrongBinder());
          int _result = this.connect(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDistributedFilePath:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getDistributedFilePath(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_disconnect:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.disconnect(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_initSearch:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.initSearch(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelSearch:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.cancelSearch(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_search:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _result = this.search(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.file.common.IDistributedFileService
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
      @Override public void addDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_addDeviceStateListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addDeviceStateListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeDeviceStateListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().removeDeviceStateListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int connect(java.lang.String deviceUniqueName, com.xiaomi.dist.file.common.IConnectStateListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceUniqueName);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connect(deviceUniqueName, listener);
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
      @Override public java.lang.String getDistributedFilePath(java.lang.String localPath) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(localPath);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDistributedFilePath, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDistributedFilePath(localPath);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void disconnect(java.lang.String deviceUniqueName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceUniqueName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disconnect(deviceUniqueName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void initSearch(java.lang.String packageName, int searchType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(searchType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_initSearch, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().initSearch(packageName, searchType);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelSearch(java.lang.String packageName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_cancelSearch, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().cancelSearch(packageName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String search(java.lang.String packageName, java.lang.String localPath) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(localPath);
          boolean _status = mRemote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().search(packageName, localPath);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static com.xiaomi.dist.file.common.IDistributedFileService sDefaultImpl;
    }
    static final int TRANSACTION_addDeviceStateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeDeviceStateListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getDistributedFilePath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_initSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_cancelSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_search = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    public static boolean setDefaultImpl(com.xiaomi.dist.file.common.IDistributedFileService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.file.common.IDistributedFileService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void addDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException;
  public void removeDeviceStateListener(com.xiaomi.dist.file.common.IDeviceStateListener listener) throws android.os.RemoteException;
  public int connect(java.lang.String deviceUniqueName, com.xiaomi.dist.file.common.IConnectStateListener listener) throws android.os.RemoteException;
  public java.lang.String getDistributedFilePath(java.lang.String localPath) throws android.os.RemoteException;
  public void disconnect(java.lang.String deviceUniqueName) throws android.os.RemoteException;
  public void initSearch(java.lang.String packageName, int searchType) throws android.os.RemoteException;
  public void cancelSearch(java.lang.String packageName) throws android.os.RemoteException;
  public java.lang.String search(java.lang.String packageName, java.lang.String localPath) throws android.os.RemoteException;
}
