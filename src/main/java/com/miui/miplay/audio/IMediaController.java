/*
 * Defines a Binder interface for controlling media playback in another process, along with both of
 * its endpoints. On the calling side, Proxy writes each call into a Parcel and sends it with a
 * numbered transaction code. On the receiving side, Stub.onTransact reads the same arguments in
 * the same order and calls the matching method on the subclass that implements it. All calls
 * except getPosition, getPlaybackState and getMediaMetaData are sent one-way, so the caller never
 * waits for them. Default is an implementation that does nothing, and its getters return null or
 * zero.
 */
package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.miui.miplay.audio.data.MediaMetaData;

public interface IMediaController extends IInterface {
   /**
    * Proxy writes this descriptor as the interface token of every call, and Stub checks it. The
    * same literal is repeated inline throughout the file, so every copy must stay identical or the
    * token checks will fail.
    */
   String DESCRIPTOR = "com.miui.miplay.audio.IMediaController";

   void fastForward() throws RemoteException;

   MediaMetaData getMediaMetaData() throws RemoteException;

   /**
    * Returns nothing, and Proxy sends it one-way, so a caller gets no rate back through this call.
    */
   void getPlayRate() throws RemoteException;

   void getPlayRateList() throws RemoteException;

   int getPlaybackState() throws RemoteException;

   long getPosition() throws RemoteException;

   void next() throws RemoteException;

   void pause() throws RemoteException;

   void play() throws RemoteException;

   void previous() throws RemoteException;

   void registerMediaChangeListener(IMediaChangeListener listener) throws RemoteException;

   void rewind() throws RemoteException;

   void seekTo(long position) throws RemoteException;

   void setPlayRate(float rate) throws RemoteException;

   void stop() throws RemoteException;

   void unregisterMediaChangeListener(IMediaChangeListener listener) throws RemoteException;

   /**
    * Encodes a possibly null Parcelable as an int marker followed by the payload: 1 plus the
    * object's own fields, or 0 alone for null.
    */
   public abstract static class ParcelHelper {
      private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
         // A zero marker yields null without touching the creator; any other value lets the
         // creator read the object from the bytes that follow.
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      /**
       * The Stub uses this to write getMediaMetaData results, so that a null result reaches Proxy
       * as a lone 0 marker rather than failing.
       */
      private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
         if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }
      }
   }

   /**
    * The base class for the receiving side: a subclass supplies the playback methods, and this
    * class turns incoming transactions into calls on them.
    */
   public abstract static class Stub extends Binder implements IMediaController {
      /**
       * These codes are the wire contract between Proxy and Stub, and both sides switch on the
       * same constants. Renumbering any of them breaks communication with a peer built with the
       * old values.
       */
      static final int TRANSACTION_fastForward = 12;
      static final int TRANSACTION_getMediaMetaData = 9;
      static final int TRANSACTION_getPlayRate = 15;
      static final int TRANSACTION_getPlayRateList = 16;
      static final int TRANSACTION_getPlaybackState = 8;
      static final int TRANSACTION_getPosition = 7;
      static final int TRANSACTION_next = 5;
      static final int TRANSACTION_pause = 2;
      static final int TRANSACTION_play = 1;
      static final int TRANSACTION_previous = 6;
      static final int TRANSACTION_registerMediaChangeListener = 10;
      static final int TRANSACTION_rewind = 13;
      static final int TRANSACTION_seekTo = 4;
      static final int TRANSACTION_setPlayRate = 14;
      static final int TRANSACTION_stop = 3;
      static final int TRANSACTION_unregisterMediaChangeListener = 11;

      public Stub() {
         // Registering itself under the descriptor lets asInterface in the same process get this
         // object back from queryLocalInterface, so calls skip Parcel marshalling entirely.
         this.attachInterface(this, "com.miui.miplay.audio.IMediaController");
      }

      /**
       * Returns null for a null binder, returns the object itself when the binder lives in this
       * process, and otherwise wraps the binder in a new Proxy.
       */
      public static IMediaController asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.miui.miplay.audio.IMediaController");
            return localInterface != null && localInterface instanceof IMediaController ? (IMediaController)localInterface : new Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // The token is enforced only for user codes, 1 through IBinder.LAST_CALL_TRANSACTION.
         // System codes such as INTERFACE_TRANSACTION carry no token and skip this check.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.miui.miplay.audio.IMediaController");
         }

         // For an INTERFACE_TRANSACTION the Stub replies with the descriptor string instead of
         // dispatching to a method.
         if (code != IBinder.INTERFACE_TRANSACTION) {
            switch(code) {
            case TRANSACTION_play:
               this.play();
               break;
            case TRANSACTION_pause:
               this.pause();
               break;
            case TRANSACTION_stop:
               this.stop();
               break;
            case TRANSACTION_seekTo:
               // Reads the long that Proxy.seekTo wrote right after the token. Adding an argument
               // on one side without the other would misalign the read.
               this.seekTo(data.readLong());
               break;
            case TRANSACTION_next:
               this.next();
               break;
            case TRANSACTION_previous:
               this.previous();
               break;
            case TRANSACTION_getPosition:
               long position = this.getPosition();
               // Writing "no exception" before the value matches Proxy, which calls readException
               // before readLong.
               reply.writeNoException();
               reply.writeLong(position);
               break;
            case TRANSACTION_getPlaybackState:
               int playbackState = this.getPlaybackState();
               reply.writeNoException();
               reply.writeInt(playbackState);
               break;
            case TRANSACTION_getMediaMetaData:
               MediaMetaData mediaMetaData = this.getMediaMetaData();
               reply.writeNoException();
               // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
               // return value.
               ParcelHelper.writeNullableParcelable(reply, mediaMetaData, 1);
               break;
            case TRANSACTION_registerMediaChangeListener:
               // The listener arrives as a raw binder and is turned back into an interface. A null
               // binder yields a null listener, and a binder from another process becomes an
               // IMediaChangeListener proxy.
               this.registerMediaChangeListener(IMediaChangeListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_unregisterMediaChangeListener:
               this.unregisterMediaChangeListener(IMediaChangeListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_fastForward:
               this.fastForward();
               break;
            case TRANSACTION_rewind:
               this.rewind();
               break;
            case TRANSACTION_setPlayRate:
               float rate = data.readFloat();
               this.setPlayRate(rate);
               break;
            case TRANSACTION_getPlayRate:
               this.getPlayRate();
               break;
            case TRANSACTION_getPlayRateList:
               this.getPlayRateList();
               break;
            default:
               // Codes not listed here go to Binder's default handling, which deals with other
               // system codes or reports the code as unknown.
               return super.onTransact(code, data, reply, flags);
            }

            // The one-way cases write nothing to reply, which fits Proxy sending them with a null
            // reply Parcel.
            return true;
         } else {
            reply.writeString("com.miui.miplay.audio.IMediaController");
            return true;
         }
      }

      /**
       * The calling side: each method writes the token and its arguments into a pooled Parcel and
       * sends it to mRemote.
       */
      private static class Proxy implements IMediaController {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void fastForward() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // With FLAG_ONEWAY, transact returns without waiting for the remote method to run,
               // so nothing the remote implementation returns or throws comes back to the caller.
               this.mRemote.transact(TRANSACTION_fastForward, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycling in finally returns the Parcel to the pool even when transact throws.
               data.recycle();
            }

         }

         public String getInterfaceDescriptor() {
            return "com.miui.miplay.audio.IMediaController";
         }

         public MediaMetaData getMediaMetaData() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            MediaMetaData result;
            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // Flag 0 makes this a blocking call, so the thread waits here until the remote side
               // has filled reply.
               this.mRemote.transact(TRANSACTION_getMediaMetaData, data, reply, 0);
               // If the remote method threw, this rethrows its exception here, before any attempt
               // to read a result that was never written.
               reply.readException();
               // Reverses writeNullableParcelable: a 0 marker gives null, otherwise
               // MediaMetaData.CREATOR reads the object.
               result = (MediaMetaData)ParcelHelper.readNullableParcelable(reply, MediaMetaData.CREATOR);
            } finally {
               // Both Parcels are recycled in finally, so an exception from transact or
               // readException does not leak them.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void getPlayRate() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_getPlayRate, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void getPlayRateList() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_getPlayRateList, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public int getPlaybackState() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_getPlaybackState, data, reply, 0);
               reply.readException();
               // The int arrives exactly as the Stub wrote it after writeNoException; its meaning
               // is defined by the implementation, not here.
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public long getPosition() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            long result;
            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_getPosition, data, reply, 0);
               reply.readException();
               // Same reply layout as getPlaybackState: the exception header first, then one long.
               result = reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void next() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_next, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void pause() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_pause, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void play() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_play, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void previous() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_previous, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void registerMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // Writes the listener's binder, or a null binder when listener is null. The Stub
               // rebuilds the listener with IMediaChangeListener.Stub.asInterface.
               data.writeStrongInterface(listener);
               this.mRemote.transact(TRANSACTION_registerMediaChangeListener, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void rewind() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_rewind, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void seekTo(long position) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // The position must follow the token in this order, because the Stub reads the
               // token first and then a single long.
               data.writeLong(position);
               this.mRemote.transact(TRANSACTION_seekTo, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void setPlayRate(float rate) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // The rate is sent as a float with no range check on this side; any validation is
               // left to the receiving implementation.
               data.writeFloat(rate);
               this.mRemote.transact(TRANSACTION_setPlayRate, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void stop() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               this.mRemote.transact(TRANSACTION_stop, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void unregisterMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.miui.miplay.audio.IMediaController");
               // The same binder object must be sent here as at registration, so that the remote
               // side can recognise which listener to remove.
               data.writeStrongInterface(listener);
               this.mRemote.transact(TRANSACTION_unregisterMediaChangeListener, data, (Parcel)null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }

   /**
    * Does nothing on every call: asBinder and getMediaMetaData return null, getPlaybackState and
    * getPosition return 0, and the remaining methods are empty.
    */
   public static class Default implements IMediaController {
      public IBinder asBinder() {
         return null;
      }

      public void fastForward() throws RemoteException {
      }

      public MediaMetaData getMediaMetaData() throws RemoteException {
         return null;
      }

      public void getPlayRate() throws RemoteException {
      }

      public void getPlayRateList() throws RemoteException {
      }

      public int getPlaybackState() throws RemoteException {
         // Returns 0 as the state, whatever meaning a caller assigns to that number.
         return 0;
      }

      public long getPosition() throws RemoteException {
         return 0L;
      }

      public void next() throws RemoteException {
      }

      public void pause() throws RemoteException {
      }

      public void play() throws RemoteException {
      }

      public void previous() throws RemoteException {
      }

      public void registerMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
      }

      public void rewind() throws RemoteException {
      }

      public void seekTo(long position) throws RemoteException {
      }

      public void setPlayRate(float rate) throws RemoteException {
      }

      public void stop() throws RemoteException {
      }

      public void unregisterMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
      }
   }
}
