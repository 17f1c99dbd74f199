/*
 * Declares a Binder interface whose calls travel between processes as Parcel transactions, with
 * two halves that must agree on the wire format. On the serving side, Stub.onTransact reads each
 * transaction's code, checks the interface token, unpacks the arguments from the data Parcel in a
 * fixed order, calls the matching abstract method, and writes a no-exception header plus the
 * result into the reply. On the calling side, Stub.asInterface returns either the local Stub
 * itself (same process) or a Proxy that packs arguments in that same order, calls transact
 * synchronously and unpacks the reply. Default is a do-nothing implementation that can be
 * registered once through setDefaultImpl. Proxy turns to it only when transact reports the code as
 * unhandled. The registered default lives in one static field shared by every Proxy, and any
 * change to argument order or transaction numbering must be made identically in Stub and Proxy.
 */
package com.xiaomi.melmeza.avclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call can fail in Binder transport. Each
 * int result crosses as one Parcel int, and each boolean crosses as an int where any nonzero value
 * reads back as true.
 */
public interface IMelmeZaAVClient extends IInterface
{
    /**
     * The callback crosses as a binder object: Proxy writes callback.asBinder() or null, and Stub
     * rebuilds it with IMelmeZaAVCallback.Stub.asInterface, so a null callback arrives as null on
     * the serving side.
     */
    int init(String packageName, IMelmeZaAVCallback callback, String appId) throws RemoteException;
    int unInit(String packageName) throws RemoteException;
    int startDiscovery(int filter) throws RemoteException;
    int stopDiscovery() throws RemoteException;
    boolean isDiscovering() throws RemoteException;
    /**
     * Methods taking a String array send it whole with writeStringArray and rebuild it with
     * createStringArray, so a null array arrives as null and an empty array arrives empty.
     */
    int stop(String token[]) throws RemoteException;
    int pause(String token[], int displayId) throws RemoteException;
    int resume(String token[], int displayId) throws RemoteException;
    int seek(String token[], long position, int displayId) throws RemoteException;
    int getPosition(String token[], int displayId) throws RemoteException;
    int getPlayState(String token[], int displayId) throws RemoteException;
    int setMediaInfo(String token[], MediaMetaData mediaMetaData, int mediaType) throws RemoteException;
    int getMediaInfo(String token[], int displayId) throws RemoteException;
    /**
     * setChannel and getCanAlonePlayCtrl take a single String, not an array, and are marshalled
     * with writeString/readString; passing an array-style value here needs a different signature
     * on both sides.
     */
    int setChannel(String token, int channel) throws RemoteException;
    int getChannel(String token[]) throws RemoteException;
    int setVolume(String token[], int volume) throws RemoteException;
    int getVolume(String token[]) throws RemoteException;
    int closeDevice(String token[]) throws RemoteException;
    int timelineChange() throws RemoteException;
    boolean getCollectAudio() throws RemoteException;
    /**
     * List results cross as typed lists of Parcelables, so a null list from the service reaches
     * the caller as null rather than as an empty list.
     */
    List<MiPlayDevice> getDevices() throws RemoteException;
    int next(String token[], int displayId) throws RemoteException;
    int prev(String token[], int displayId) throws RemoteException;
    int refreshDeviceInfo() throws RemoteException;
    int setBtFrequency(String token[], int btFreq) throws RemoteException;
    int getBtFrequency(String token[]) throws RemoteException;
    int play(String token[], String playMeta, int displayId) throws RemoteException;
    int setBoxPause(String token[]) throws RemoteException;
    int setBoxResume(String token[]) throws RemoteException;
    int stopUwbDiscovery() throws RemoteException;
    List<MiPlayDeviceControlCenter> getStereoDevices(String packageName) throws RemoteException;
    /**
     * The only method returning a single Parcelable; its reply carries a 1 or 0 presence flag
     * before the object so that null can be represented.
     */
    MediaMetaData getLocalMediaInfo() throws RemoteException;
    int getMirrorMode(String token[]) throws RemoteException;
    int speakerRandomPlay(String token[]) throws RemoteException;
    int getCanAlonePlayCtrl(String token) throws RemoteException;
    int enterSmartHubUI(int type) throws RemoteException;
    int quitSmartHubUI(int type) throws RemoteException;


    /**
     * A stand-alone fallback implementation: every int method returns 0, every boolean method
     * false, and every object or list method null, with no side effects. It is meant to be
     * registered through Stub.setDefaultImpl.
     */
    public static class Default
            implements IMelmeZaAVClient
    {
        /**
         * Returning null means a Default instance has no binder of its own, so it cannot be sent
         * to another process or wrapped by asInterface.
         */
        public IBinder asBinder() {
            return null;
        }
        public int init(String packageName, IMelmeZaAVCallback callback, String appId) throws RemoteException{
            return 0;
        }
        public int unInit(String packageName)throws RemoteException{
            return 0;
        }
        public int startDiscovery(int filter)throws RemoteException{
            return 0;
        }
        public int stopDiscovery()throws RemoteException{
            return 0;
        }
        public boolean isDiscovering()throws RemoteException{
            return false;
        }
        public int stop(String [] token)throws RemoteException{
            return 0;
        }
        public int pause(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int resume(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int seek(String [] token, long position, int displayId)throws RemoteException{
            return 0;
        }
        public int getPosition(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int getPlayState(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int setMediaInfo(String [] token, MediaMetaData mediaMetaData, int mediaType)throws RemoteException{
            return 0;
        }
        public int getMediaInfo(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int setChannel(String token, int channel)throws RemoteException{
            return 0;
        }
        public int getChannel(String [] token)throws RemoteException{
            return 0;
        }
        public int setVolume(String [] token, int volume)throws RemoteException{
            return 0;
        }
        public int getVolume(String [] token)throws RemoteException{
            return 0;
        }
        public int closeDevice(String [] token)throws RemoteException{
            return 0;
        }
        public int timelineChange()throws RemoteException{
            return 0;
        }
        public boolean getCollectAudio()throws RemoteException{
            return false;
        }
        /**
         * Callers reaching this fallback receive null, not an empty list, so code iterating the
         * result must check for null.
         */
        public List<MiPlayDevice> getDevices()throws RemoteException{
            return null;
        }
        public int next(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int prev(String [] token, int displayId)throws RemoteException{
            return 0;
        }
        public int refreshDeviceInfo()throws RemoteException{
            return 0;
        }
        public int setBtFrequency(String [] token, int btFreq)throws RemoteException{
            return 0;
        }
        public int getBtFrequency(String [] token) throws RemoteException{
            return 0;
        }
        public int play(String [] token, String playMeta, int displayId)throws RemoteException{
            return 0;
        }
        public int setBoxPause(String [] token)throws RemoteException{
            return 0;
        }
        public int setBoxResume(String [] token)throws RemoteException{
            return 0;
        }
        public int stopUwbDiscovery() throws RemoteException{
            return 0;
        }
        public List<MiPlayDeviceControlCenter> getStereoDevices(String packageName)throws RemoteException{
            return null;
        }

        public MediaMetaData getLocalMediaInfo() throws RemoteException{
            return null;
        }

        public int getMirrorMode(String [] token) throws RemoteException{
            return 0;
        }

        public int speakerRandomPlay(String [] token) throws RemoteException{
            return 0;
        }

        public int getCanAlonePlayCtrl(String token) throws RemoteException{
            return 0;
        }

        public int enterSmartHubUI(int type) throws RemoteException{
            return 0;
        }

        public int quitSmartHubUI(int type) throws RemoteException{
            return 0;
        }
    }
    /**
     * Serving-side base class: a concrete subclass supplies the interface methods, and this class
     * turns incoming transactions into calls on them. The nested Proxy is the calling-side
     * counterpart used for remote binders.
     */
    public static abstract class Stub extends Binder implements IMelmeZaAVClient
    {
        /**
         * The same descriptor literal is repeated in the constructor, asInterface, onTransact and
         * each Proxy method. All copies must stay identical, or enforceInterface and
         * queryLocalInterface stop matching.
         */
        private static final String DESCRIPTOR = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
        /**
         * Transaction codes are consecutive offsets from IBinder.FIRST_CALL_TRANSACTION, which is
         * 1, so init is code 1 and unInit is code 2. Stub dispatches on these values and Proxy
         * sends them, so inserting or reordering an entry changes the code an existing caller
         * sends for every later method.
         */
        static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isDiscovering = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_resume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_seek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getPlayState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setMediaInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getMediaInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_closeDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_timelineChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getCollectAudio = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_prev = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_refreshDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_setBtFrequency = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getBtFrequency = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_setBoxPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_setBoxResume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_stopUwbDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getStereoDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getLocalMediaInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getMirrorMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_speakerRandomPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getCanAlonePlayCtrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_enterSmartHubUI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        /**
         * The last offset, 36, makes quitSmartHubUI code 37. A new method appended after it would
         * take offset 37 without shifting any existing code.
         */
        static final int TRANSACTION_quitSmartHubUI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);


        /**
         * attachInterface registers this object under the descriptor, which is what lets
         * queryLocalInterface in asInterface hand back the Stub directly when the binder lives in
         * the caller's own process.
         */
        public Stub() {
            this.attachInterface(this, "com.xiaomi.miplay.avclient.IMelmeZaAVClient");
        }

        /**
         * Converts a raw binder into the interface. A null binder gives null, a same-process Stub
         * is returned as itself so calls skip Parcel marshalling entirely, and any other binder is
         * wrapped in a Proxy.
         */
        public static IMelmeZaAVClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.xiaomi.miplay.avclient.IMelmeZaAVClient");
            // The instanceof check guards against a local interface registered under this
            // descriptor that does not implement IMelmeZaAVClient; in that case the code falls
            // through to wrapping the binder in a Proxy.
            if (iInterface != null && iInterface instanceof IMelmeZaAVClient) {
                return (IMelmeZaAVClient)iInterface;
            }
            // A new Proxy is created on each call for a remote binder; nothing is cached, so two
            // calls give two wrappers around the same mRemote.
            return new Proxy(binder);
        }

        /**
         * Reads the static slot that every Proxy consults when transact returns false.
         */
        public static IMelmeZaAVClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The slot can be filled only once. The first non-null argument is stored and true is
         * returned, while a later call or a null argument returns false and leaves the slot
         * unchanged, so a default cannot be replaced or cleared here.
         */
        public static boolean setDefaultImpl(IMelmeZaAVClient iMelmeZaAVClient) {
            if (Proxy.sDefaultImpl == null && iMelmeZaAVClient != null) {
                Proxy.sDefaultImpl = iMelmeZaAVClient;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. For a recognised code it returns true after writing
         * the reply. INTERFACE_TRANSACTION is answered with the descriptor, and any other code is
         * passed to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int ret;
            // Local copy of the descriptor that each case checks against the token the caller
            // wrote first.
            String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
            // INTERFACE_TRANSACTION is a platform-reserved code outside the FIRST_CALL_TRANSACTION
            // range, so it is handled separately in the else branch instead of in the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_init:
                        // enforceInterface reads the interface token the Proxy wrote with
                        // writeInterfaceToken and throws SecurityException if it differs from the
                        // descriptor. It must run before any argument read, because the token sits
                        // at the front of the Parcel.
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the nested reads consume the
                        // Parcel in the order packageName, callback binder, appId. That matches
                        // the write order in Proxy.init, and swapping two arguments here would
                        // misread the data.
                        ret = init(data.readString(), IMelmeZaAVCallback.Stub.asInterface(data.readStrongBinder()),
                                data.readString());
                        // The no-exception header has to come before the result, because Proxy
                        // calls readException first and only then reads the int.
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_unInit:
                        data.enforceInterface(descriptor);
                        ret = unInit(data.readString());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_startDiscovery:
                        data.enforceInterface(descriptor);
                        ret = startDiscovery(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_stopDiscovery:
                        data.enforceInterface(descriptor);
                        ret = stopDiscovery();
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_isDiscovering:
                        data.enforceInterface(descriptor);
                        // The boolean is sent as 1 or 0, and the Proxy reads any nonzero int as
                        // true.
                        boolean _isDiscovering = isDiscovering();
                        reply.writeNoException();
                        reply.writeInt(_isDiscovering ? 1 : 0);
                        return true;
                    case TRANSACTION_stop:
                        data.enforceInterface(descriptor);
                        // createStringArray rebuilds the array Proxy wrote with writeStringArray,
                        // including a null array.
                        ret = stop(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_pause:
                        data.enforceInterface(descriptor);
                        ret = pause(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_resume:
                        data.enforceInterface(descriptor);
                        ret = resume(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_seek:
                        data.enforceInterface(descriptor);
                        // The argument layout is string array, then a 64-bit long, then an int.
                        // Reading the int before the long would take the wrong bytes, so this
                        // order must mirror Proxy.seek exactly.
                        ret = seek(data.createStringArray(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getPosition:
                        data.enforceInterface(descriptor);
                        ret = getPosition(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getPlayState:
                        data.enforceInterface(descriptor);
                        ret = getPlayState(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setMediaInfo:
                        data.enforceInterface(descriptor);
                        // A leading int decides whether a MediaMetaData follows. For example, a
                        // flag of 1 makes CREATOR read the object's fields and the next int
                        // becomes mediaType, while a flag of 0 passes null and the very next int
                        // is mediaType.
                        ret = setMediaInfo(data.createStringArray(),
                                data.readInt() != 0 ? MediaMetaData.CREATOR.createFromParcel(data) : null,
                                data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getMediaInfo:
                        data.enforceInterface(descriptor);
                        ret = getMediaInfo(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setChannel:
                        data.enforceInterface(descriptor);
                        // setChannel reads a plain String here, not an array, matching the single
                        // writeString in Proxy.setChannel.
                        ret = setChannel(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getChannel:
                        data.enforceInterface(descriptor);
                        ret = getChannel(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setVolume:
                        data.enforceInterface(descriptor);
                        ret = setVolume(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getVolume:
                        data.enforceInterface(descriptor);
                        ret = getVolume(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_closeDevice:
                        data.enforceInterface(descriptor);
                        ret = closeDevice(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_timelineChange:
                        data.enforceInterface(descriptor);
                        ret = timelineChange();
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getCollectAudio:
                        data.enforceInterface(descriptor);
                        boolean _getCollectAudio = getCollectAudio();
                        reply.writeNoException();
                        reply.writeInt(_getCollectAudio ? 1 : 0);
                        return true;
                    case TRANSACTION_getDevices:
                        data.enforceInterface(descriptor);
                        // writeTypedList records the list length, then each element, and writes -1
                        // for a null list. This is why Proxy can rebuild it with
                        // createTypedArrayList and get null back for null.
                        List<MiPlayDevice> list = getDevices();
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    case TRANSACTION_next:
                        data.enforceInterface(descriptor);
                        ret = next(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_prev:
                        data.enforceInterface(descriptor);
                        ret = prev(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_refreshDeviceInfo:
                        data.enforceInterface(descriptor);
                        ret = refreshDeviceInfo();
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setBtFrequency:
                        data.enforceInterface(descriptor);
                        ret = setBtFrequency(data.createStringArray(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getBtFrequency:
                        data.enforceInterface(descriptor);
                        ret = getBtFrequency(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_play:
                        data.enforceInterface(descriptor);
                        ret = play(data.createStringArray(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setBoxPause:
                        data.enforceInterface(descriptor);
                        ret = setBoxPause(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_setBoxResume:
                        data.enforceInterface(descriptor);
                        ret = setBoxResume(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_stopUwbDiscovery:
                        data.enforceInterface(descriptor);
                        ret = stopUwbDiscovery();
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getStereoDevices:
                        data.enforceInterface(descriptor);
                        // Same typed-list encoding as getDevices, but with
                        // MiPlayDeviceControlCenter elements and a package name read as the only
                        // argument.
                        List<MiPlayDeviceControlCenter> stereoList = getStereoDevices(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(stereoList);
                        return true;
                    case TRANSACTION_getLocalMediaInfo:
                        data.enforceInterface(descriptor);
                        MediaMetaData metaData = getLocalMediaInfo();
                        reply.writeNoException();
                        // The presence flag lets a null result survive the trip: 1 followed by the
                        // object's fields, or a lone 0, which Proxy.getLocalMediaInfo reads back
                        // as null.
                        if (metaData != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                            // being written as a return value rather than as an argument.
                            metaData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getMirrorMode:
                        data.enforceInterface(descriptor);
                        ret = getMirrorMode(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_speakerRandomPlay:
                        data.enforceInterface(descriptor);
                        ret = speakerRandomPlay(data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_getCanAlonePlayCtrl:
                        data.enforceInterface(descriptor);
                        ret = getCanAlonePlayCtrl(data.readString());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_enterSmartHubUI:
                        data.enforceInterface(descriptor);
                        ret = enterSmartHubUI(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    case TRANSACTION_quitSmartHubUI:
                        data.enforceInterface(descriptor);
                        ret = quitSmartHubUI(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                }
            } else {
                // Answers the platform's interface query with the descriptor string and reports
                // the transaction as handled.
                reply.writeString(descriptor);
                return true;
            }
            // Reached only for codes outside the switch; Binder.onTransact handles platform codes
            // it knows and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side implementation that forwards every method over mRemote. Each method follows
         * the same pattern: obtain two Parcels, write the token and arguments, transact
         * synchronously, decode the reply or fall back to the default, then recycle both Parcels.
         */
        private static class Proxy
                implements IMelmeZaAVClient {
            /**
             * Static, so a single registered default is shared by all Proxy instances. It is
             * written through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IMelmeZaAVClient sDefaultImpl;
            /**
             * The remote binder every method transacts on; it is set once in the constructor and
             * returned by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            /**
             * Returning the remote binder, not this, means passing the Proxy on to another process
             * sends the original service binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Sends init as code 1 with packageName, callback binder and appId, in the order Stub
             * reads them, and returns the int the service wrote.
             */
            public int init(String packageName, IMelmeZaAVCallback callback, String appId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                // Both Parcels come from the platform pool and are handed back in the finally
                // block, so neither may be used after the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    // A null callback is written as a null binder, which the Stub side turns back
                    // into a null IMelmeZaAVCallback.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    data.writeString(appId);
                    // Flags 0 make this a blocking two-way call. The reply is decoded when
                    // transact returns true, or when it returns false and no default is
                    // registered. Only the combination of false and a registered default routes
                    // the call to that default.
                    if (mRemote.transact(TRANSACTION_init, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the serving side recorded in the
                        // reply header. Otherwise it moves past the no-exception marker Stub
                        // writes, so the int read next is the result.
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        // The fallback receives the caller's original arguments, not the Parcel,
                        // so it runs as an ordinary in-process call.
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().init(packageName, callback, appId);
                    }
                    return ret;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the package name. Like init, it names the caller by package rather than
             * by token.
             */
            public int unInit(String packageName) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    if (mRemote.transact(TRANSACTION_unInit, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().unInit(packageName);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The filter int is the only argument and is passed to the serving side unchanged.
             */
            public int startDiscovery(int filter) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(filter);
                    if (mRemote.transact(TRANSACTION_startDiscovery, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().startDiscovery(filter);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries no arguments after the interface token; the reply holds only the
             * no-exception header and an int.
             */
            public int stopDiscovery() throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_stopDiscovery, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().stopDiscovery();
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * z starts as false, but both branches assign it before it is returned. On the
             * transact path any nonzero reply int becomes true.
             */
            public boolean isDiscovering() throws RemoteException {
                boolean z = false;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_isDiscovering, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        z = reply.readInt() != 0;
                    } else {
                        z = IMelmeZaAVClient.Stub.getDefaultImpl().isDiscovering();
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The whole token array is the only argument; a null array is allowed by the encoding
             * and arrives as null.
             */
            public int stop(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_stop, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().stop(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Layout is token array, then displayId. The same two-argument shape is shared by
             * resume, getPosition, getPlayState, next and prev, each under its own transaction
             * code.
             */
            public int pause(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_pause, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().pause(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Identical in layout to pause; only the transaction code, 8, differs, so the two
             * calls reach different Stub cases.
             */
            public int resume(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_resume, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().resume(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the position with writeLong between the array and displayId. Stub.onTransact
             * reads readLong in the same slot, so the 64-bit value arrives intact.
             */
            public int seek(String[] token, long position, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeLong(position);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_seek, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().seek(token, position, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The reply carries a single int read with readInt, the same shape as the other
             * int-returning calls.
             */
            public int getPosition(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_getPosition, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getPosition(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as getPosition; the service decides the meaning of the returned
             * int.
             */
            public int getPlayState(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_getPlayState, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getPlayState(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the presence flag before the object, as the Stub case expects. A null
             * mediaMetaData costs only the 0 flag, and mediaType is still written after it.
             */
            public int setMediaInfo(String[] token, MediaMetaData mediaMetaData, int mediaType) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mediaMetaData != null) {
                        data.writeInt(1);
                        // Flag 0 passed to writeToParcel marks an ordinary argument write, in
                        // contrast to the return-value flag Stub uses for getLocalMediaInfo.
                        mediaMetaData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(mediaType);
                    if (mRemote.transact(TRANSACTION_setMediaInfo, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setMediaInfo(token, mediaMetaData, mediaType);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The int after the token array is handed by Stub, unchanged, to the service's
             * getMediaInfo as its second argument, whatever the local parameter name is here.
             */
            public int getMediaInfo(String[] token, int mediaType) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(mediaType);
                    if (mRemote.transact(TRANSACTION_getMediaInfo, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getMediaInfo(token, mediaType);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses writeString for a single token, so the Stub case must read readString, not
             * createStringArray, or the Parcel would be misread.
             */
            public int setChannel(String token, int channel) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(token);
                    data.writeInt(channel);
                    if (mRemote.transact(TRANSACTION_setChannel, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setChannel(token, channel);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token array is sent; the channel value comes back as the reply int.
             */
            public int getChannel(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_getChannel, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getChannel(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The volume int follows the token array and is passed through without any range check
             * on this side.
             */
            public int setVolume(String[] token, int value) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(value);
                    if (mRemote.transact(TRANSACTION_setVolume, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setVolume(token, value);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the token array only; the volume comes back as a single int.
             */
            public int getVolume(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_getVolume, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getVolume(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Another token-array-only request, sent under code 18, the code Stub dispatches to
             * closeDevice.
             */
            public int closeDevice(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_closeDevice, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().closeDevice(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments beyond the interface token; used under code 19.
             */
            public int timelineChange() throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_timelineChange, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().timelineChange();
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decoded exactly like isDiscovering: the reply int is compared with 0 to produce the
             * boolean.
             */
            public boolean getCollectAudio() throws RemoteException {
                boolean z = false;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_getCollectAudio, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        z = reply.readInt() != 0;
                    } else {
                        z = IMelmeZaAVClient.Stub.getDefaultImpl().getCollectAudio();
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * createTypedArrayList rebuilds each element with MiPlayDevice.CREATOR and returns
             * null when Stub wrote a null list, so the result may be null as well as empty.
             */
            public List<MiPlayDevice> getDevices() throws RemoteException {
                List<MiPlayDevice> ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_getDevices, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.createTypedArrayList(MiPlayDevice.CREATOR);
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getDevices();
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same token-array-plus-displayId layout as pause, sent under code 22.
             */
            public int next(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_next, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().next(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirror of next in layout, sent under code 23.
             */
            public int prev(String[] token, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_prev, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().prev(token, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments; the service's int result is returned unchanged.
             */
            public int refreshDeviceInfo() throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_refreshDeviceInfo, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().refreshDeviceInfo();
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The btFreq int follows the token array and is forwarded as is.
             */
            public int setBtFrequency(String[] token, int btFreq) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeInt(btFreq);
                    if (mRemote.transact(TRANSACTION_setBtFrequency, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setBtFrequency(token, btFreq);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the frequency back as one int; the token array is the only argument.
             */
            public int getBtFrequency(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_getBtFrequency, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getBtFrequency(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Layout is token array, playMeta string, then displayId. The string sits in the
             * middle, so Stub must read readString between createStringArray and readInt.
             */
            public int play(String[] token, String playMeta, int displayId) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    data.writeString(playMeta);
                    data.writeInt(displayId);
                    if (mRemote.transact(TRANSACTION_play, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().play(token, playMeta, displayId);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Token array only, sent under code 28.
             */
            public int setBoxPause(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_setBoxPause, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setBoxPause(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Token array only, sent under code 29.
             */
            public int setBoxResume(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_setBoxResume, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().setBoxResume(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments after the interface token; sent under code 30.
             */
            public int stopUwbDiscovery() throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_stopUwbDiscovery, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().stopUwbDiscovery();
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends a package name and rebuilds the list with MiPlayDeviceControlCenter.CREATOR,
             * getting null back if the service returned null.
             */
            public List<MiPlayDeviceControlCenter> getStereoDevices(String packageName) throws RemoteException {
                List<MiPlayDeviceControlCenter> ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    if (mRemote.transact(TRANSACTION_getStereoDevices, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.createTypedArrayList(MiPlayDeviceControlCenter.CREATOR);
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getStereoDevices(packageName);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only Proxy method that decodes a presence flag from the reply rather than
             * writing one into the request.
             */
            public MediaMetaData getLocalMediaInfo() throws RemoteException {
                MediaMetaData _result;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    if (mRemote.transact(TRANSACTION_getLocalMediaInfo, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A nonzero flag means Stub wrote a MediaMetaData right after it. A zero
                        // flag means nothing follows, and the method returns null.
                        if (reply.readInt() != 0) {
                            _result = MediaMetaData.CREATOR.createFromParcel(reply);
                        } else {
                            _result = null;
                        }
                    } else {
                        _result = IMelmeZaAVClient.Stub.getDefaultImpl().getLocalMediaInfo();
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Token array only, sent under code 33.
             */
            public int getMirrorMode(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_getMirrorMode, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getMirrorMode(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Token array only, sent under code 34.
             */
            public int speakerRandomPlay(String[] token) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringArray(token);
                    if (mRemote.transact(TRANSACTION_speakerRandomPlay, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().speakerRandomPlay(token);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes one String with writeString, matching the readString in the Stub case.
             */
            public int getCanAlonePlayCtrl(String packageName) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    if (mRemote.transact(TRANSACTION_getCanAlonePlayCtrl, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().getCanAlonePlayCtrl(packageName);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The type int is the only argument, sent under code 36.
             */
            public int enterSmartHubUI(int type) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(type);
                    if (mRemote.transact(TRANSACTION_enterSmartHubUI, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().enterSmartHubUI(type);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as enterSmartHubUI, under code 37, the highest code this interface
             * defines.
             */
            public int quitSmartHubUI(int type) throws RemoteException {
                int ret;
                String descriptor = "com.xiaomi.miplay.avclient.IMelmeZaAVClient";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(type);
                    if (mRemote.transact(TRANSACTION_quitSmartHubUI, data, reply, 0) || IMelmeZaAVClient.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        ret = reply.readInt();
                    } else {
                        ret = IMelmeZaAVClient.Stub.getDefaultImpl().quitSmartHubUI(type);
                    }
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same descriptor literal that the other methods write as the interface
             * token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
