/*
 * Declares a Binder interface for controlling a video playback and discovery service in another
 * process, plus the classes that carry each call across the process boundary. A caller gets an
 * IMelmeZaVideoClient from Stub.asInterface. It then either calls the service's own Stub directly,
 * when both sides share a process, or calls a Proxy that packs the arguments into a Parcel. The
 * Proxy sends them with a numeric transaction code, and Stub.onTransact unpacks them on the
 * service side and calls the concrete method. The codes, the interface token and the order of
 * Parcel fields must match exactly on both sides. A process-wide default implementation can stand
 * in when the remote object does not handle a code.
 */
package com.xiaomi.melmeza.videoclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every operation except getCollectAudio returns an int that the service supplies, and nearly all
 * take a session string as their first argument. Any of them can throw RemoteException when the
 * call crosses processes, so callers must handle it even for simple getters.
 */
public interface IMelmeZaVideoClient extends IInterface {
   int getMediaInfo(String sessionId) throws RemoteException;

   int getPlayState(String sessionId) throws RemoteException;

   int getPosition(String sessionId) throws RemoteException;

   int getVolume(String sessionId) throws RemoteException;

   /**
    * The callback is sent across as a binder object, so the service can call back into the
    * client's process with IMelmeZaVideoCallback methods.
    */
   int init(String sessionId, IMelmeZaVideoCallback cb, String clientVersion) throws RemoteException;

   int pause(String sessionId) throws RemoteException;

   int play(String sessionId, int scene) throws RemoteException;

   int resume(String sessionId) throws RemoteException;

   /**
    * Unlike every other argument, the position travels as a 64-bit long, while the result is still
    * an int.
    */
   int seek(String sessionId, long positionMs) throws RemoteException;

   int setVolume(String sessionId, int percent) throws RemoteException;

   /**
    * startDiscovery and stopDiscovery are the only calls that take no session string, so discovery
    * is not tied to a session in this interface.
    */
   int startDiscovery(int timeoutms) throws RemoteException;

   int stop(String sessionId) throws RemoteException;

   int stopDiscovery() throws RemoteException;

   int unInit(String sessionId) throws RemoteException;

   /**
    * The only boolean result; it crosses the Binder boundary as an int, with 1 for true and 0 for
    * false.
    */
   boolean getCollectAudio() throws RemoteException;

   int next(String sessionId) throws RemoteException;

   int prev(String sessionId) throws RemoteException;

   /**
    * Base class that a service extends to take incoming calls. It is a Binder, so an instance can
    * be handed to other processes, and onTransact turns each incoming code back into a method call
    * on this object.
    */
   public abstract static class Stub extends Binder implements IMelmeZaVideoClient {
      /**
       * The interface token that proxies write at the head of each request and the stub checks. It
       * must equal the literal used throughout this class, or enforceInterface rejects the call.
       */
      private static final String DESCRIPTOR = "com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient";
      /**
       * Transaction codes 1 to 17, one per method, with no gaps or duplicates. Proxy and Stub must
       * use the same number for the same method: a proxy sending 3 reaches startDiscovery only
       * because the switch in onTransact maps 3 there. Renumbering one side alone sends calls to
       * the wrong method.
       */
      static final int TRANSACTION_getCollectAudio = 15;
      static final int TRANSACTION_getMediaInfo = 12;
      static final int TRANSACTION_getPlayState = 11;
      static final int TRANSACTION_getPosition = 10;
      static final int TRANSACTION_getVolume = 14;
      static final int TRANSACTION_init = 1;
      static final int TRANSACTION_next = 16;
      static final int TRANSACTION_pause = 7;
      static final int TRANSACTION_play = 5;
      static final int TRANSACTION_prev = 17;
      static final int TRANSACTION_resume = 8;
      static final int TRANSACTION_seek = 9;
      static final int TRANSACTION_setVolume = 13;
      static final int TRANSACTION_startDiscovery = 3;
      static final int TRANSACTION_stop = 6;
      static final int TRANSACTION_stopDiscovery = 4;
      static final int TRANSACTION_unInit = 2;

      /**
       * Registers this object under the descriptor so that queryLocalInterface on the same binder
       * returns it. That lets asInterface skip parceling for in-process callers.
       */
      public Stub() {
         this.attachInterface(this, "com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
      }

      /**
       * Returns null for a null binder. Otherwise it returns the local Stub when the binder
       * belongs to this process and implements the interface, and in every other case wraps the
       * binder in a new Proxy.
       */
      public static IMelmeZaVideoClient asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            // The instanceof check guards against a local object registered under the same
            // descriptor but of another type; such an object is wrapped in a Proxy instead of
            // being cast.
            return iin != null && iin instanceof IMelmeZaVideoClient? (IMelmeZaVideoClient)iin:new IMelmeZaVideoClient.Stub.Proxy(obj);
         }
      }

      /**
       * Reads the single static slot kept on Proxy, which every proxy in the process consults when
       * a transaction is not handled remotely.
       */
      public static IMelmeZaVideoClient getDefaultImpl() {
         return IMelmeZaVideoClient.Stub.Proxy.sDefaultImpl;
      }

      /**
       * The slot can be filled only once and only with a non-null value. With an empty slot,
       * passing an implementation returns true; a second call, or a call with null, returns false
       * and leaves the slot unchanged.
       */
      public static boolean setDefaultImpl(IMelmeZaVideoClient impl) {
         if(IMelmeZaVideoClient.Stub.Proxy.sDefaultImpl == null && impl != null) {
            IMelmeZaVideoClient.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      /**
       * A Stub is its own binder, which is what gets passed across processes to reach it.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Dispatches on the code. Each case checks the token, reads the arguments in the exact order
       * the Proxy wrote them, calls the matching method, then writes the no-exception marker
       * followed by the result. Returning true tells the Binder framework the code was handled.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case TRANSACTION_init:
            // Checks that the request starts with this interface's token and throws if it does
            // not, so a Parcel meant for another interface is never read as arguments here.
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String initSessionId = data.readString();
            // The callback arrives as a raw binder and is wrapped by the callback interface's own
            // Stub.asInterface before init sees it.
            IMelmeZaVideoCallback initCallback = com.xiaomi.melmeza.videoclient.IMelmeZaVideoCallback.Stub.asInterface(data.readStrongBinder());
            String initClientVersion = data.readString();
            int initResult = this.init(initSessionId, initCallback, initClientVersion);
            // The no-exception marker must precede the result, because the Proxy calls
            // readException before readInt; swapping them would make the caller misread the reply.
            reply.writeNoException();
            reply.writeInt(initResult);
            return true;
         case TRANSACTION_unInit:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String unInitSessionId = data.readString();
            int unInitResult = this.unInit(unInitSessionId);
            reply.writeNoException();
            reply.writeInt(unInitResult);
            return true;
         case TRANSACTION_startDiscovery:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            // Only an int is read here, with no session string, matching what the Proxy writes for
            // startDiscovery.
            int discoveryTimeout = data.readInt();
            int startDiscoveryResult = this.startDiscovery(discoveryTimeout);
            reply.writeNoException();
            reply.writeInt(startDiscoveryResult);
            return true;
         case TRANSACTION_stopDiscovery:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            // No arguments follow the token for stopDiscovery, so nothing is read before the call.
            int stopDiscoveryResult = this.stopDiscovery();
            reply.writeNoException();
            reply.writeInt(stopDiscoveryResult);
            return true;
         case TRANSACTION_play:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String playSessionId = data.readString();
            // The string must be read before the int because the Proxy writes sessionId first and
            // then scene; Parcel fields are read strictly in sequence.
            int playScene = data.readInt();
            int playResult = this.play(playSessionId, playScene);
            reply.writeNoException();
            reply.writeInt(playResult);
            return true;
         case TRANSACTION_stop:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String stopSessionId = data.readString();
            int stopResult = this.stop(stopSessionId);
            reply.writeNoException();
            reply.writeInt(stopResult);
            return true;
         case TRANSACTION_pause:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String pauseSessionId = data.readString();
            int pauseResult = this.pause(pauseSessionId);
            reply.writeNoException();
            reply.writeInt(pauseResult);
            return true;
         case TRANSACTION_resume:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String resumeSessionId = data.readString();
            int resumeResult = this.resume(resumeSessionId);
            reply.writeNoException();
            reply.writeInt(resumeResult);
            return true;
         case TRANSACTION_seek:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String seekSessionId = data.readString();
            // Read as a long to match writeLong on the Proxy side; reading an int here would shift
            // the stream by four bytes.
            long seekPositionMs = data.readLong();
            int seekResult = this.seek(seekSessionId, seekPositionMs);
            reply.writeNoException();
            reply.writeInt(seekResult);
            return true;
         case TRANSACTION_getPosition:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String positionSessionId = data.readString();
            int position = this.getPosition(positionSessionId);
            reply.writeNoException();
            reply.writeInt(position);
            return true;
         case TRANSACTION_getPlayState:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String playStateSessionId = data.readString();
            int playState = this.getPlayState(playStateSessionId);
            reply.writeNoException();
            reply.writeInt(playState);
            return true;
         case TRANSACTION_getMediaInfo:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String mediaInfoSessionId = data.readString();
            int mediaInfo = this.getMediaInfo(mediaInfoSessionId);
            reply.writeNoException();
            reply.writeInt(mediaInfo);
            return true;
         case TRANSACTION_setVolume:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String setVolumeSessionId = data.readString();
            // The volume value follows the session string, in the same order as setVolume's Proxy
            // writes it.
            int volumePercent = data.readInt();
            int setVolumeResult = this.setVolume(setVolumeSessionId, volumePercent);
            reply.writeNoException();
            reply.writeInt(setVolumeResult);
            return true;
         case TRANSACTION_getVolume:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String volumeSessionId = data.readString();
            int volume = this.getVolume(volumeSessionId);
            reply.writeNoException();
            reply.writeInt(volume);
            return true;
         case TRANSACTION_getCollectAudio:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            // getCollectAudio takes no arguments, so after the token check the method is called
            // directly.
            boolean collectAudio = this.getCollectAudio();
            reply.writeNoException();
            // Booleans are sent as an int: true becomes 1 and false becomes 0.
            reply.writeInt(collectAudio?1:0);
            return true;
         case TRANSACTION_next:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String nextSessionId = data.readString();
            int nextResult = this.next(nextSessionId);
            reply.writeNoException();
            reply.writeInt(nextResult);
            return true;
         case TRANSACTION_prev:
            data.enforceInterface("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            String prevSessionId = data.readString();
            int prevResult = this.prev(prevSessionId);
            reply.writeNoException();
            reply.writeInt(prevResult);
            return true;
         // Answers the framework's interface query with the descriptor string, without checking a
         // token first.
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
            return true;
         // Any other code goes to Binder's own handling, which returns false for codes it does not
         // know; the Proxy treats that false as a status to act on.
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side implementation used when the service lives in another process. Every method
       * follows the same steps: obtain two Parcels, write the token and the arguments, send them
       * with transact, then either read the reply or hand the call to the default implementation.
       * The Parcels are recycled in every case.
       */
      private static class Proxy implements IMelmeZaVideoClient {
         /**
          * Shared by all Proxy instances in the process and set only through Stub.setDefaultImpl;
          * it stays null until then.
          */
         public static IMelmeZaVideoClient sDefaultImpl;
         /**
          * The binder of the remote Stub; every transaction goes through it.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the remote binder rather than this object, so passing a proxy onward forwards
          * the real remote reference.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Sends no arguments beyond the token.
          */
         public boolean getCollectAudio() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               // A flags value of 0 makes the call synchronous: transact blocks until the remote
               // onTransact has filled the reply.
               boolean _status = this.mRemote.transact(TRANSACTION_getCollectAudio, _data, _reply, 0);
               // The reply is read when the remote side handled the code, or when no default
               // implementation is registered. The fallback below is used only when transact
               // returns false and a default exists.
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  // Rethrows an exception the remote side recorded in the reply; otherwise it
                  // consumes the marker written by writeNoException.
                  _reply.readException();
                  // Any non-zero int counts as true, matching the 1 or 0 the Stub writes.
                  _result = _reply.readInt() != 0;
                  return _result;
               }

               // On this path the reply Parcel is never read; the answer comes entirely from the
               // process-wide default implementation.
               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().getCollectAudio();
            } finally {
               // Runs on both the early return and the fallback path, so each obtained Parcel goes
               // back to the pool exactly once. Neither Parcel may be used after this.
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Returns the same descriptor string the Stub checks, without a remote call.
          */
         public String getInterfaceDescriptor() {
            return "com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient";
         }

         /**
          * Same pattern as the other single-session calls: the token, the session string, and code
          * 12.
          */
         public int getMediaInfo(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_getMediaInfo, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().getMediaInfo(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 11. The int returned is whatever the remote getPlayState produced; no mapping
          * happens here.
          */
         public int getPlayState(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_getPlayState, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().getPlayState(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 10. The position comes back as an int, while seek sends its position as a long.
          */
         public int getPosition(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_getPosition, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().getPosition(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 14, paired with setVolume on code 13.
          */
         public int getVolume(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_getVolume, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().getVolume(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Writes three fields in the order the Stub reads them: session string, callback binder,
          * version string.
          */
         public int init(String sessionId, IMelmeZaVideoCallback cb, String clientVersion) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               // A null callback is sent as a null binder instead of calling asBinder on null,
               // which would throw.
               _data.writeStrongBinder(cb != null?cb.asBinder():null);
               _data.writeString(clientVersion);
               boolean _status = this.mRemote.transact(TRANSACTION_init, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               // The fallback receives the original callback object, not its binder.
               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().init(sessionId, cb, clientVersion);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 16. It carries only the session string.
          */
         public int next(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_next, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().next(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 7. It carries only the session string.
          */
         public int pause(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_pause, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().pause(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Two fields follow the token, the session string and then the scene int, matching the
          * read order in onTransact.
          */
         public int play(String sessionId, int scene) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               _data.writeInt(scene);
               boolean _status = this.mRemote.transact(TRANSACTION_play, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               // The same sessionId and scene are forwarded unchanged to the default
               // implementation.
               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().play(sessionId, scene);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 17, the last transaction code in use.
          */
         public int prev(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_prev, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().prev(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 8. It carries only the session string.
          */
         public int resume(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_resume, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().resume(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Writes the position as a 64-bit long after the session string.
          */
         public int seek(String sessionId, long positionMs) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               // Must stay writeLong to match readLong in the Stub; the two sides would drift
               // apart if only one changed.
               _data.writeLong(positionMs);
               boolean _status = this.mRemote.transact(TRANSACTION_seek, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().seek(sessionId, positionMs);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * The volume value is written after the session string, and the int result is read back
          * after the exception marker.
          */
         public int setVolume(String sessionId, int percent) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               _data.writeInt(percent);
               boolean _status = this.mRemote.transact(TRANSACTION_setVolume, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().setVolume(sessionId, percent);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * The only call that sends a bare int with no session string ahead of it.
          */
         public int startDiscovery(int timeoutms) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               // The timeout value is sent unchanged; nothing here checks its range or sign.
               _data.writeInt(timeoutms);
               boolean _status = this.mRemote.transact(TRANSACTION_startDiscovery, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().startDiscovery(timeoutms);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 6. It carries only the session string.
          */
         public int stop(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().stop(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Sends nothing but the token; the Stub reads no arguments for code 4.
          */
         public int stopDiscovery() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               boolean _status = this.mRemote.transact(TRANSACTION_stopDiscovery, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().stopDiscovery();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         /**
          * Code 2, the counterpart of init's code 1; it sends only the session string, not the
          * callback.
          */
         public int unInit(String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.xiaomi.melmeza.videoclient.IMelmeZaVideoClient");
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(TRANSACTION_unInit, _data, _reply, 0);
               if(_status || IMelmeZaVideoClient.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  _result = _reply.readInt();
                  return _result;
               }

               _result = IMelmeZaVideoClient.Stub.getDefaultImpl().unInit(sessionId);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }
      }
   }

   /**
    * A do-nothing implementation that answers every call locally with 0, false or null and never
    * throws. It fits the single slot filled by Stub.setDefaultImpl.
    */
   public static class Default implements IMelmeZaVideoClient {
      /**
       * Returns null because this object has no binder and cannot be passed across processes.
       */
      public IBinder asBinder() {
         return null;
      }

      /**
       * Always false, so a proxy that falls back to this object reports the feature as off.
       */
      public boolean getCollectAudio() throws RemoteException {
         return false;
      }

      /**
       * Zero is the answer for every int-returning method of this class, getters and commands
       * alike.
       */
      public int getMediaInfo(String sessionId) throws RemoteException {
         return 0;
      }

      public int getPlayState(String sessionId) throws RemoteException {
         return 0;
      }

      public int getPosition(String sessionId) throws RemoteException {
         return 0;
      }

      public int getVolume(String sessionId) throws RemoteException {
         return 0;
      }

      /**
       * The callback is ignored and never called, so a client whose init falls back here gets no
       * callbacks.
       */
      public int init(String sessionId, IMelmeZaVideoCallback cb, String clientVersion) throws RemoteException {
         return 0;
      }

      public int next(String sessionId) throws RemoteException {
         return 0;
      }

      public int pause(String sessionId) throws RemoteException {
         return 0;
      }

      public int play(String sessionId, int scene) throws RemoteException {
         return 0;
      }

      public int prev(String sessionId) throws RemoteException {
         return 0;
      }

      public int resume(String sessionId) throws RemoteException {
         return 0;
      }

      /**
       * The position argument is ignored; no seek happens and 0 is returned.
       */
      public int seek(String sessionId, long positionMs) throws RemoteException {
         return 0;
      }

      public int setVolume(String sessionId, int percent) throws RemoteException {
         return 0;
      }

      /**
       * Discovery is not started, and the timeout is ignored.
       */
      public int startDiscovery(int timeoutms) throws RemoteException {
         return 0;
      }

      public int stop(String sessionId) throws RemoteException {
         return 0;
      }

      public int stopDiscovery() throws RemoteException {
         return 0;
      }

      /**
       * Last member of the do-nothing implementation; like the rest, it keeps no state between
       * calls.
       */
      public int unInit(String sessionId) throws RemoteException {
         return 0;
      }
   }
}
