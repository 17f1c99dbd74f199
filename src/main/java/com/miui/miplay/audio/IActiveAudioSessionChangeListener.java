/*
 * Binder interface for a one-way callback that delivers the current list of active audio session
 * tokens. Stub receives transaction code 1 and rebuilds the list with createTypedArrayList. Proxy
 * sends that transaction through ParcelHelper without waiting for a reply. ParcelHelper writes -1
 * for a null list, otherwise the size followed by each element. Each element is prefixed with 1
 * and its contents, or 0 when it is null. For example, a two-token list becomes 2, 1, token, 1,
 * token, which is the layout createTypedArrayList expects.
 */
package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IActiveAudioSessionChangeListener extends IInterface {
   /**
    * The same descriptor string is used by attachInterface, queryLocalInterface, enforceInterface
    * and writeInterfaceToken, so all of them must stay identical.
    */
   String DESCRIPTOR = "com.miui.miplay.audio.IActiveAudioSessionChangeListener";

   void onActiveAudioSessionChange(List<ActiveAudioSessionToken> tokens) throws RemoteException;

   /**
    * A no-op implementation whose asBinder returns null, so it cannot be sent across processes.
    */
   public static class Default implements IActiveAudioSessionChangeListener {
      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void onActiveAudioSessionChange(List<ActiveAudioSessionToken> tokens) throws RemoteException {
      }
   }

   abstract static class ParcelHelper {
      private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
         // The 1/0 marker tells the reader whether element contents follow.
         if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }

      private static void writeParcelableList(Parcel parcel, List list, int flags) {
         if (list == null) {
            // -1 marks a null list, which keeps it distinct from an empty list written as size 0.
            parcel.writeInt(-1);
         } else {
            int size = list.size();
            parcel.writeInt(size);

            for(int i = 0; i < size; ++i) {
               writeParcelable(parcel, (Parcelable)list.get(i), flags);
            }
         }

      }
   }

   abstract static class Stub extends Binder implements IActiveAudioSessionChangeListener {
      /**
       * Equals FIRST_CALL_TRANSACTION, and Proxy must send this same code.
       */
      static final int TRANSACTION_onActiveAudioSessionChange = 1;

      public Stub() {
         // Registers this object under the descriptor so that same-process asInterface calls
         // return it directly.
         this.attachInterface(this, "com.miui.miplay.audio.IActiveAudioSessionChangeListener");
      }

      public static IActiveAudioSessionChangeListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.miui.miplay.audio.IActiveAudioSessionChangeListener");
            // A same-process binder yields the object itself, and a remote binder is wrapped in a
            // Proxy.
            return localInterface != null && localInterface instanceof IActiveAudioSessionChangeListener ? (IActiveAudioSessionChangeListener)localInterface : new IActiveAudioSessionChangeListener.Stub.Proxy(binder);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION must start with the
         // interface token, which enforceInterface checks.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.miui.miplay.audio.IActiveAudioSessionChangeListener");
         }

         if (code != IBinder.INTERFACE_TRANSACTION) {
            if (code != 1) {
               return super.onTransact(code, data, reply, flags);
            } else {
               // No reply is written because the proxy sends this call one-way.
               this.onActiveAudioSessionChange(data.createTypedArrayList(ActiveAudioSessionToken.CREATOR));
               return true;
            }
         } else {
            // Answers descriptor queries so that callers can identify the interface.
            reply.writeString("com.miui.miplay.audio.IActiveAudioSessionChangeListener");
            return true;
         }
      }

      private static class Proxy implements IActiveAudioSessionChangeListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.miui.miplay.audio.IActiveAudioSessionChangeListener";
         }

         @Override
         public void onActiveAudioSessionChange(List<ActiveAudioSessionToken> tokens) throws RemoteException {
            // The parcel comes from a pool and is recycled in finally, even if transact throws.
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IActiveAudioSessionChangeListener");
               ParcelHelper.writeParcelableList(data, tokens, 0);
               // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is needed
               // and remote exceptions are not seen here.
               this.mRemote.transact(TRANSACTION_onActiveAudioSessionChange, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
