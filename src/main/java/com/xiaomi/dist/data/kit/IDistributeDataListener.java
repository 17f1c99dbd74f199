/*
 * Defines a one-method Binder interface that carries a service name, an integer ability and an
 * optional Bundle across processes, plus its stub and proxy. The receiving side extends Stub,
 * whose onTransact reads the parcel in the same order the Proxy writes it and then calls onNotify.
 * Callers turn an IBinder into the interface with asInterface, which returns the local object when
 * the binder is in this process and a Proxy otherwise. Proxy calls are one-way, and a process-wide
 * default implementation takes the call when transact reports it was not handled.
 */
package com.xiaomi.dist.data.kit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDistributeDataListener extends IInterface {

    void onNotify(String service, int ability, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IDistributeDataListener {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR ="com.xiaomi.dist.data.kit.IDistributeDataListener";

        /**
         * The only custom transaction code; sender and receiver must agree on it.
         */
        static final int TRANSACTION_onNotify =(FIRST_CALL_TRANSACTION + 0);

        public Stub(){
            // Registers this object as the local implementation so queryLocalInterface on the same
            // binder returns it directly.
            attachInterface(this,DESCRIPTOR);
        }

        public static IDistributeDataListener asInterface(IBinder binder){
            if (binder==null){
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling
            // entirely.
            IInterface result=binder.queryLocalInterface(DESCRIPTOR);
            if(result!=null&&result instanceof  IDistributeDataListener){
                return (IDistributeDataListener) result;
            }
            return new Proxy(binder);

        }
        /**
         * Once a default is set, any later call throws, even with null; with none set, null is
         * ignored and returns false.
         */
        public static boolean setDefaultImpl(IDistributeDataListener impl){
            if(Proxy.sDefaultImpl!=null){
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl!=null){
                Proxy.sDefaultImpl=impl;
                return true;
            }
            return false;
        }
        public static IDistributeDataListener getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code){
                // Lets a caller ask the binder which interface it implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNotify:
                    data.enforceInterface(DESCRIPTOR);
                    String service=data.readString();
                    int ability=data.readInt();
                    Bundle bundle=null;
                    // An int flag comes before the Bundle: Proxy writes 1 when a Bundle follows
                    // and 0 for null, so a null Bundle arrives as null here.
                    if(data.readInt()!=0){
                        bundle =Bundle.CREATOR.createFromParcel(data);
                    }
                    onNotify(service,ability,bundle);
                    return true;
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code,data,reply,flags);
        }

        private static class Proxy implements IDistributeDataListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            public void onNotify(String service, int ability, Bundle bundle) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(service);
                    _data.writeInt(ability);
                    if(bundle!=null){
                        _data.writeInt(1);
                        bundle.writeToParcel(_data,0);
                    }else{
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means the call does not wait for the
                    // remote onNotify and reads no result back; the default implementation runs
                    // only when transact returns false.
                    boolean _status=mRemote.transact(Stub.TRANSACTION_onNotify,_data,null,IBinder.FLAG_ONEWAY);
                    if(!_status && getDefaultImpl()!=null){
                        getDefaultImpl().onNotify(service,ability,bundle);
                        return;
                    }
                }finally {
                    // Recycling in finally returns the parcel to the pool even when writing or
                    // transact throws.
                    _data.recycle();
                }
            }
            public static IDistributeDataListener sDefaultImpl;

        }
    }
    class Default implements IDistributeDataListener{
        /**
         * Ignores every notification and has no binder of its own.
         */
        public void onNotify(String service, int ability, Bundle bundle) throws RemoteException{}
        public IBinder asBinder(){
            return null;
        }
    }
}
