/*
 * Declares a Binder interface with a single call, getMessenger, which returns an
 * android.os.Messenger from another process. Stub is the service side: it decodes incoming
 * transactions and calls the implementation. asInterface gives callers either the local object,
 * when the binder lives in the same process, or a Proxy that marshals the call. Both sides agree
 * on the descriptor string and on the reply layout: an exception header, an int presence flag and,
 * when the flag is 1, the parcelled Messenger.
 */
package com.xiaomi.interconnection;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

/** @noinspection ALL*/
public interface IInterconnectionManager extends IInterface {
	Messenger getMessenger() throws RemoteException;

	abstract class Stub extends android.os.Binder implements IInterconnectionManager
	{
		private static final String DESCRIPTOR = "com.xiaomi.interconnection.IInterconnectionManager";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION; the proxy and onTransact must use the same value
		 * for the call to match.
		 */
		static final int TRANSACTION_getMessenger = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.xiaomi.interconnection.IInterconnectionManager interface,
		 * generating a proxy if needed.
		 */
		public static IInterconnectionManager asInterface(android.os.IBinder obj)
		{
			if ((obj==null)) {
				return null;
			}
			// queryLocalInterface returns the object attached in the Stub constructor only when
			// obj is that same-process Stub. Otherwise a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof IInterconnectionManager))) {
				return ((IInterconnectionManager)iin);
			}
			return new Proxy(obj);
		}
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			String descriptor = DESCRIPTOR;
			switch (code)
			{
				// INTERFACE_TRANSACTION is the framework's descriptor query; answering with
				// DESCRIPTOR lets callers check which interface the binder implements.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(descriptor);
					return true;
				}
				case TRANSACTION_getMessenger:
				{
					// Throws if the caller did not write the same interface token, which rejects
					// parcels built for another interface.
					data.enforceInterface(descriptor);
					Messenger _result = this.getMessenger();
					reply.writeNoException();
					// A null result is sent as flag 0 with no payload, so the proxy returns null
					// instead of reading a Messenger.
					if ((_result!=null)) {
						reply.writeInt(1);
						_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else {
						reply.writeInt(0);
					}
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		private static class Proxy implements IInterconnectionManager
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
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			@Override public Messenger getMessenger() throws android.os.RemoteException
			{
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				Messenger _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = mRemote.transact(Stub.TRANSACTION_getMessenger, data, reply, 0);
					// transact returns false when nothing handled the call. Only then, and only if
					// setDefaultImpl installed an implementation, does the call fall back to it.
					if (!_status && getDefaultImpl() != null) {
						return getDefaultImpl().getMessenger();
					}
					// Rethrows any exception written on the service side before the result is
					// read; the reads must follow the write order in onTransact.
					reply.readException();
					if ((0!=reply.readInt())) {
						_result = Messenger.CREATOR.createFromParcel(reply);
					}
					else {
						_result = null;
					}
				}
				finally {
					// Both parcels go back to the pool on every path, including exceptions, since
					// they were taken with obtain.
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
			public static IInterconnectionManager sDefaultImpl;
		}
		/**
		 * One-shot: a second non-null install throws, and passing null installs nothing and
		 * returns false.
		 */
		public static boolean setDefaultImpl(IInterconnectionManager impl) {
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}
		public static IInterconnectionManager getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}
	}

	/**
	 * No-op implementation in which both methods return null.
	 */
	class Default implements IInterconnectionManager
	{
		@Override public Messenger getMessenger() throws android.os.RemoteException
		{
			return null;
		}
		@Override
		public android.os.IBinder asBinder() {
			return null;
		}
	}
}
