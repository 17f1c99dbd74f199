package com.xiaomi.continuity.messagecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the continuity message center: topics, publishing and subscriptions between trusted devices.
 */
public interface IMessageCenterService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.IMessageCenterService";

    int registerTopicConfig(TopicConfig topicConfig) throws RemoteException;

    int unRegisterTopicConfig(String topicName) throws RemoteException;

    int publish(String topicName, MessageOptions options, MessageData data, IPublishResultCallback callback) throws RemoteException;

    int publishV3(String topicName, MessageOptionsV3 options, MessageDataV2 data, IPublishResultCallback callback) throws RemoteException;

    int unPublish(String topicName) throws RemoteException;

    int addSubscribeListener(String topicName, ISubscribeCallback callback) throws RemoteException;

    int removeSubscribeListener(String topicName) throws RemoteException;

    class Default implements IMessageCenterService {
        @Override
        public int registerTopicConfig(TopicConfig topicConfig) {
            return 0;
        }

        @Override
        public int unRegisterTopicConfig(String topicName) {
            return 0;
        }

        @Override
        public int publish(String topicName, MessageOptions options, MessageData data, IPublishResultCallback callback) {
            return 0;
        }

        @Override
        public int publishV3(String topicName, MessageOptionsV3 options, MessageDataV2 data, IPublishResultCallback callback) {
            return 0;
        }

        @Override
        public int unPublish(String topicName) {
            return 0;
        }

        @Override
        public int addSubscribeListener(String topicName, ISubscribeCallback callback) {
            return 0;
        }

        @Override
        public int removeSubscribeListener(String topicName) {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMessageCenterService {
        static final int TRANSACTION_registerTopicConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unRegisterTopicConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_publish = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_publishV3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unPublish = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addSubscribeListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_removeSubscribeListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageCenterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMessageCenterService) {
                return (IMessageCenterService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerTopicConfig: {
                    TopicConfig _arg_topicConfig = (data.readInt() != 0 ? TopicConfig.CREATOR.createFromParcel(data) : null);
                    int _result = registerTopicConfig(_arg_topicConfig);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unRegisterTopicConfig: {
                    String _arg_topicName = data.readString();
                    int _result = unRegisterTopicConfig(_arg_topicName);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_publish: {
                    String _arg_topicName = data.readString();
                    MessageOptions _arg_options = (data.readInt() != 0 ? MessageOptions.CREATOR.createFromParcel(data) : null);
                    MessageData _arg_data = (data.readInt() != 0 ? MessageData.CREATOR.createFromParcel(data) : null);
                    IPublishResultCallback _arg_callback = IPublishResultCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = publish(_arg_topicName, _arg_options, _arg_data, _arg_callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_publishV3: {
                    String _arg_topicName = data.readString();
                    MessageOptionsV3 _arg_options = (data.readInt() != 0 ? MessageOptionsV3.CREATOR.createFromParcel(data) : null);
                    MessageDataV2 _arg_data = (data.readInt() != 0 ? MessageDataV2.CREATOR.createFromParcel(data) : null);
                    IPublishResultCallback _arg_callback = IPublishResultCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = publishV3(_arg_topicName, _arg_options, _arg_data, _arg_callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unPublish: {
                    String _arg_topicName = data.readString();
                    int _result = unPublish(_arg_topicName);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_addSubscribeListener: {
                    String _arg_topicName = data.readString();
                    ISubscribeCallback _arg_callback = ISubscribeCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = addSubscribeListener(_arg_topicName, _arg_callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeSubscribeListener: {
                    String _arg_topicName = data.readString();
                    int _result = removeSubscribeListener(_arg_topicName);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMessageCenterService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registerTopicConfig(TopicConfig topicConfig) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (topicConfig != null) {
                        _data.writeInt(1);
                        topicConfig.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerTopicConfig, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unRegisterTopicConfig(String topicName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    mRemote.transact(Stub.TRANSACTION_unRegisterTopicConfig, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int publish(String topicName, MessageOptions options, MessageData data, IPublishResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_publish, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int publishV3(String topicName, MessageOptionsV3 options, MessageDataV2 data, IPublishResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_publishV3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unPublish(String topicName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    mRemote.transact(Stub.TRANSACTION_unPublish, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int addSubscribeListener(String topicName, ISubscribeCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_addSubscribeListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeSubscribeListener(String topicName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topicName);
                    mRemote.transact(Stub.TRANSACTION_removeSubscribeListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
