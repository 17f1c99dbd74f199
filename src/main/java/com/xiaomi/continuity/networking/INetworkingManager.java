/*
 * Defines a Binder IPC contract for a networking service, with both ends of it. A caller passes an
 * IBinder to Stub.asInterface, which returns the in-process implementation registered under
 * DESCRIPTOR or else wraps the binder in a Proxy. Each Proxy method writes the interface token and
 * its arguments into a Parcel, sends them under a fixed transaction code and reads the reply.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the abstract
 * method and writes the result. Both sides encode Parcelable values and lists through _Parcel, so
 * any change to argument order or encoding must be made on both sides at once.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.xiaomi.continuity.ServiceName;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary through
 * IBinder.transact, which can fail. A Stub subclass implements the same methods on the service
 * side, where the calls arrive through onTransact.
 */
public interface INetworkingManager extends IInterface {

    /**
     * This string has three roles. It is the token each Proxy writes first into every request, the
     * value onTransact checks with enforceInterface, and the key that attachInterface and
     * queryLocalInterface use to find an in-process implementation. Both processes must hold the
     * same string, or every call transaction fails the token check.
     */
    String DESCRIPTOR = "com.xiaomi.continuity.networking.INetworkingManager";

    /**
     * The listener crosses the process boundary as a binder, not as data. onTransact turns the
     * received binder back into an IServiceListener with IServiceListener.Stub.asInterface before
     * calling the implementation.
     */
    int addServiceListener(String pkgName, IServiceListener serviceListener) throws RemoteException;

    /**
     * Sends only the listener's binder, and nothing else identifies which registration to drop.
     * This is the one void method, so its reply carries just the exception header.
     */
    void removeServiceListener(IServiceListener serviceListener) throws RemoteException;

    TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) throws RemoteException;

    TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException;

    List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException;

    BusinessServiceInfo getServiceInfo(String deviceId, ServiceName serviceName) throws RemoteException;

    int addServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException;

    int removeServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException;

    List<BusinessServiceInfo> getServiceInfoList(String tag) throws RemoteException;

    int updateNetworkingPolicy(int policy, String tag) throws RemoteException;

    int getIntProperty(String key, int defaultValue, String tag) throws RemoteException;

    String getStringProperty(String key, int defaultValue, String tag) throws RemoteException;

    int setNetworkingType(int networkingTypeBits) throws RemoteException;

    /**
     * Every method that takes an IBinder token sends it first, right after the interface token, as
     * a strong binder, and onTransact reads it first with readStrongBinder.
     */
    int setNetworkingTypeV2(IBinder token, int networkingTypeBits) throws RemoteException;

    int updateNetworkingPolicyV2(int policy, String tag, DeviceFilter filter) throws RemoteException;

    List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String tag) throws RemoteException;

    int addServiceInfoV2(BusinessServiceInfo serviceInfo, ServiceInfoOption option, String tag) throws RemoteException;

    /**
     * The reply carries only an int, so any device list must reach the caller through the
     * ResultReceiver. The receiver is passed as a Parcelable and can call back into the caller's
     * process from the service.
     */
    int getTrustedDeviceListAsync(String tag, String businessIdentifier, ResultReceiver resultReceiver) throws RemoteException;

    int updateNetworkingPolicyV3(IBinder token, int policy, String tag, DeviceFilter filter) throws RemoteException;

    BusinessServiceInfo getServiceInfoV2(IBinder token, String deviceId, ServiceName serviceName, String targetPkg) throws RemoteException;

    List<BusinessServiceInfo> getServiceInfoListV2(IBinder token, String deviceId, String targetPkg) throws RemoteException;

    int addServiceInfoV3(IBinder token, BusinessServiceInfoV2 serviceInfo, ServiceInfoOption option, String tag) throws RemoteException;

    int removeServiceInfoV2(IBinder token, BusinessServiceInfoV2 serviceInfo, String tag) throws RemoteException;

    /**
     * The boolean is not written as a boolean. Proxy sends it as int 1 or 0, and onTransact treats
     * any nonzero int as true.
     */
    int setNetworkAbility(IBinder token, int networkAbilityBits, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements INetworkingManager {

        /**
         * Transaction codes run from 1 to 24 with no gaps, all inside the
         * FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION range where onTransact enforces the
         * interface token. Each Proxy method and its onTransact case must use the same code.
         * Renumbering one, or reusing a number, sends calls to the wrong method on a peer built
         * with the old numbers.
         */
        static final int TRANSACTION_addServiceListener = 1;

        static final int TRANSACTION_removeServiceListener = 2;

        static final int TRANSACTION_getTrustedDeviceInfo = 3;

        static final int TRANSACTION_getLocalDeviceInfo = 4;

        static final int TRANSACTION_getTrustedDeviceList = 5;

        static final int TRANSACTION_getServiceInfo = 6;

        static final int TRANSACTION_addServiceInfo = 7;

        static final int TRANSACTION_removeServiceInfo = 8;

        static final int TRANSACTION_getServiceInfoList = 9;

        static final int TRANSACTION_updateNetworkingPolicy = 10;

        static final int TRANSACTION_getIntProperty = 11;

        static final int TRANSACTION_getStringProperty = 12;

        static final int TRANSACTION_setNetworkingType = 13;

        static final int TRANSACTION_setNetworkingTypeV2 = 14;

        static final int TRANSACTION_updateNetworkingPolicyV2 = 15;

        static final int TRANSACTION_getTrustedDeviceListByFilter = 16;

        static final int TRANSACTION_addServiceInfoV2 = 17;

        static final int TRANSACTION_getTrustedDeviceListAsync = 18;

        static final int TRANSACTION_updateNetworkingPolicyV3 = 19;

        static final int TRANSACTION_getServiceInfoV2 = 20;

        static final int TRANSACTION_getServiceInfoListV2 = 21;

        static final int TRANSACTION_addServiceInfoV3 = 22;

        static final int TRANSACTION_removeServiceInfoV2 = 23;

        static final int TRANSACTION_setNetworkAbility = 24;

        /**
         * Registering this object with attachInterface lets queryLocalInterface find it.
         * asInterface in the same process then hands back the object itself, and calls skip
         * parceling entirely.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. For a binder owned by this process, the local implementation
         * is returned directly. For any other binder a fresh Proxy is built on each call with no
         * caching, so two calls with the same binder give two Proxy objects sharing one remote.
         */
        public static INetworkingManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement this interface; such a binder falls through to a Proxy.
            if (iinterface != null && iinterface instanceof INetworkingManager) {
                return (INetworkingManager) iinterface;
            }
            return new INetworkingManager.Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder, so it returns itself; a Proxy instead returns the
            // remote binder it wraps.
            return (IBinder) this;
        }

        /**
         * Runs on the service side for each incoming transaction. Each case reads arguments in
         * exactly the order the matching Proxy method wrote them, calls the abstract method, then
         * writes the no-exception header followed by the result. If the implementation throws,
         * neither the header nor the result is written here. Returning true marks the code as
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every call transaction, known or not, must carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface reads the token the Proxy wrote first and throws a
                // SecurityException when it differs from DESCRIPTOR. No argument is ever read from
                // a parcel meant for another interface.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_addServiceListener -> {
                    // pkgName is read before the binder because the Proxy writes the string first.
                    String pkgName = data.readString();
                    IBinder ibinder = data.readStrongBinder();
                    IServiceListener iServiceListener = IServiceListener.Stub.asInterface(ibinder);
                    // The result goes back as a raw int after the exception header, and the Proxy
                    // reads the two in that same order.
                    int result = this.addServiceListener(pkgName, iServiceListener);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeServiceListener -> {
                    IBinder ibinder = data.readStrongBinder();
                    IServiceListener iServiceListener = IServiceListener.Stub.asInterface(ibinder);
                    this.removeServiceListener(iServiceListener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTrustedDeviceInfo -> {
                    TrustedDeviceInfo trustedDeviceInfo = this.getTrustedDeviceInfo(data.readString());
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value; Proxy arguments are written with flag 0 instead. A null result
                    // is written as the single int 0, and the Proxy reads it back as null.
                    _Parcel.writeTypedParcelable(reply, trustedDeviceInfo, 1);
                    return true;
                }
                case TRANSACTION_getLocalDeviceInfo -> {
                    TrustedDeviceInfo trustedDeviceInfo = this.getLocalDeviceInfo();
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, trustedDeviceInfo, 1);
                    return true;
                }
                case TRANSACTION_getTrustedDeviceList -> {
                    List<TrustedDeviceInfo> trustedDeviceList = this.getTrustedDeviceList();
                    reply.writeNoException();
                    // The list goes out as its size followed by one presence marker and object per
                    // element, or as -1 when the list is null. This is the layout
                    // createTypedArrayList in the Proxy expects. For example, two devices give 2,
                    // 1, first, 1, second.
                    _Parcel.writeTypedListValues(reply, trustedDeviceList, 1);
                    return true;
                }
                case TRANSACTION_getServiceInfo -> {
                    // Java evaluates arguments left to right, so the nested reads consume the
                    // parcel in declaration order: the device id string first, then the
                    // ServiceName marker and body. Reordering these reads without changing the
                    // Proxy's writes would read the wrong fields.
                    BusinessServiceInfo businessServiceInfo = this.getServiceInfo(data.readString(), (ServiceName) _Parcel.readTypedValue(data, ServiceName.CREATOR));
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, businessServiceInfo, 1);
                    return true;
                }
                case TRANSACTION_addServiceInfo -> {
                    // The BusinessServiceInfo is read before the tag because readTypedValue sits
                    // in the first argument. A marker of 0 hands the implementation null.
                    int result = this.addServiceInfo((BusinessServiceInfo) _Parcel.readTypedValue(data, BusinessServiceInfo.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeServiceInfo -> {
                    int result = this.removeServiceInfo((BusinessServiceInfo) _Parcel.readTypedValue(data, BusinessServiceInfo.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getServiceInfoList -> {
                    List<BusinessServiceInfo> businessServiceInfoList = this.getServiceInfoList(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedListValues(reply, businessServiceInfoList, 1);
                    return true;
                }
                case TRANSACTION_updateNetworkingPolicy -> {
                    // policy is read as an int before tag, matching the Proxy's writeInt then
                    // writeString.
                    int result = this.updateNetworkingPolicy(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getIntProperty -> {
                    // Reads key, defaultValue and tag in that order, matching the three writes in
                    // the Proxy. Swapping the two String reads on one side only would silently
                    // exchange key and tag rather than fail.
                    int result = this.getIntProperty(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStringProperty -> {
                    // Same argument layout as getIntProperty; only the reply differs, a String
                    // written with writeString.
                    String result = this.getStringProperty(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setNetworkingType -> {
                    int result = this.setNetworkingType(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setNetworkingTypeV2 -> {
                    // The token arrives through readStrongBinder before the int bits, and a null
                    // token written by the Proxy comes back as null.
                    int result = this.setNetworkingTypeV2(data.readStrongBinder(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateNetworkingPolicyV2 -> {
                    // The DeviceFilter comes last and reaches the implementation as null when the
                    // Proxy wrote marker 0.
                    int result = this.updateNetworkingPolicyV2(data.readInt(), data.readString(), (DeviceFilter) _Parcel.readTypedValue(data, DeviceFilter.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTrustedDeviceListByFilter -> {
                    List<TrustedDeviceInfo> trustedDeviceListByFilter = this.getTrustedDeviceListByFilter(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedListValues(reply, trustedDeviceListByFilter, 1);
                    return true;
                }
                case TRANSACTION_addServiceInfoV2 -> {
                    // Reads two separately marked Parcelables and then the tag, so serviceInfo and
                    // option can each be null independently.
                    int result = this.addServiceInfoV2((BusinessServiceInfo) _Parcel.readTypedValue(data, BusinessServiceInfo.CREATOR), (ServiceInfoOption) _Parcel.readTypedValue(data, ServiceInfoOption.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTrustedDeviceListAsync -> {
                    // The ResultReceiver is rebuilt from the parcel by its CREATOR, and calling
                    // send on it in the service reaches the receiver in the calling process. The
                    // int written after the header is the immediate result, not the device list.
                    int result = this.getTrustedDeviceListAsync(data.readString(), data.readString(), (ResultReceiver) _Parcel.readTypedValue(data, ResultReceiver.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateNetworkingPolicyV3 -> {
                    // Token first, then policy, tag and filter: the same order as
                    // updateNetworkingPolicyV2 with the binder prepended.
                    int result = this.updateNetworkingPolicyV3(data.readStrongBinder(), data.readInt(), data.readString(), (DeviceFilter) _Parcel.readTypedValue(data, DeviceFilter.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getServiceInfoV2 -> {
                    // Four reads in order: token, device id, ServiceName with its marker, then
                    // target package. The result is written with the return-value flag, as in
                    // getServiceInfo.
                    BusinessServiceInfo businessServiceInfo = this.getServiceInfoV2(data.readStrongBinder(), data.readString(), (ServiceName) _Parcel.readTypedValue(data, ServiceName.CREATOR), data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, businessServiceInfo, 1);
                    return true;
                }
                case TRANSACTION_getServiceInfoListV2 -> {
                    List<BusinessServiceInfo> businessServiceInfoList = this.getServiceInfoListV2(data.readStrongBinder(), data.readString(), data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedListValues(reply, businessServiceInfoList, 1);
                    return true;
                }
                case TRANSACTION_addServiceInfoV3 -> {
                    // BusinessServiceInfoV2 and ServiceInfoOption each carry their own presence
                    // marker, so either can be null independently.
                    int result = this.addServiceInfoV3(data.readStrongBinder(), (BusinessServiceInfoV2) _Parcel.readTypedValue(data, BusinessServiceInfoV2.CREATOR), (ServiceInfoOption) _Parcel.readTypedValue(data, ServiceInfoOption.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeServiceInfoV2 -> {
                    int result = this.removeServiceInfoV2(data.readStrongBinder(), (BusinessServiceInfoV2) _Parcel.readTypedValue(data, BusinessServiceInfoV2.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setNetworkAbility -> {
                    // The boolean is decoded from the third value read: any nonzero int means
                    // true, matching the Proxy's 1 or 0.
                    int result = this.setNetworkAbility(data.readStrongBinder(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // INTERFACE_TRANSACTION lies outside the call range, so it needs no token. It is
                // answered with the descriptor alone, without a no-exception header.
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not matched above, including call codes past 24 that already passed the token
            // check, go to Binder.onTransact. It handles the framework's own codes and otherwise
            // reports the transaction as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the client side of the contract, used when the binder belongs to another
         * process. Each method obtains two parcels from the pool, writes the token and then its
         * arguments, transacts, rethrows any exception carried in the reply and reads the result.
         * The finally block recycles both parcels whether the call returns or throws.
         */
        public static class Proxy implements INetworkingManager {

            /**
             * The remote binder every transaction goes through; it is set once in the constructor
             * and never changed.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public int addServiceListener(String pkgName, IServiceListener serviceListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first value in the parcel because enforceInterface on
                    // the service reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // writeStrongInterface writes the listener's binder, or a null binder when the
                    // listener is null.
                    data.writeStrongInterface(serviceListener);
                    // Flags 0 makes this a two-way call: transact blocks until onTransact in the
                    // service has filled the reply.
                    this.mRemote.transact(TRANSACTION_addServiceListener, data, reply, 0);
                    // readException must come before readInt. It consumes the header onTransact
                    // wrote and throws here if the service reported an exception, so a failed call
                    // throws instead of returning an int.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; neither may be used after this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same constant the Stub checks, without any IPC.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void removeServiceListener(IServiceListener serviceListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(serviceListener);
                    this.mRemote.transact(TRANSACTION_removeServiceListener, data, reply, 0);
                    // With no return value the reply holds only the exception header. It still has
                    // to be read so that a service-side exception reaches the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    this.mRemote.transact(TRANSACTION_getTrustedDeviceInfo, data, reply, 0);
                    reply.readException();
                    // readTypedValue reads the presence marker first: 0 yields null, and anything
                    // else builds a TrustedDeviceInfo through its CREATOR.
                    return (TrustedDeviceInfo)_Parcel.readTypedValue(reply, TrustedDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getLocalDeviceInfo, data, reply, 0);
                    reply.readException();
                    return (TrustedDeviceInfo)_Parcel.readTypedValue(reply, TrustedDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getTrustedDeviceList, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList reads the size written by writeTypedListValues. A size
                    // of -1 yields null; otherwise each element is read with its own marker, so a
                    // null element stays null.
                    return reply.createTypedArrayList(TrustedDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BusinessServiceInfo getServiceInfo(String deviceId, ServiceName serviceName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // Arguments use flag 0, unlike the Stub's replies, which use 1. A null
                    // serviceName is sent as marker 0 and reaches the service as null.
                    _Parcel.writeTypedParcelable(data, serviceName, 0);
                    this.mRemote.transact(TRANSACTION_getServiceInfo, data, reply, 0);
                    reply.readException();
                    return (BusinessServiceInfo)_Parcel.readTypedValue(reply, BusinessServiceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedParcelable(data, serviceInfo, 0);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_addServiceInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int removeServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedParcelable(data, serviceInfo, 0);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_removeServiceInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<BusinessServiceInfo> getServiceInfoList(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_getServiceInfoList, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(BusinessServiceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateNetworkingPolicy(int policy, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(policy);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_updateNetworkingPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIntProperty(String key, int defaultValue, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defaultValue);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_getIntProperty, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStringProperty(String key, int defaultValue, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // defaultValue is sent as an int between the two strings, the position the
                    // Stub's second read expects.
                    data.writeInt(defaultValue);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_getStringProperty, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setNetworkingType(int networkingTypeBits) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(networkingTypeBits);
                    this.mRemote.transact(TRANSACTION_setNetworkingType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setNetworkingTypeV2(IBinder token, int networkingTypeBits) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token is written right after the interface token, matching the first
                    // readStrongBinder in onTransact.
                    data.writeStrongBinder(token);
                    data.writeInt(networkingTypeBits);
                    this.mRemote.transact(TRANSACTION_setNetworkingTypeV2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateNetworkingPolicyV2(int policy, String tag, DeviceFilter filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(policy);
                    data.writeString(tag);
                    _Parcel.writeTypedParcelable(data, filter, 0);
                    this.mRemote.transact(TRANSACTION_updateNetworkingPolicyV2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_getTrustedDeviceListByFilter, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(TrustedDeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addServiceInfoV2(BusinessServiceInfo serviceInfo, ServiceInfoOption option, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedParcelable(data, serviceInfo, 0);
                    _Parcel.writeTypedParcelable(data, option, 0);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_addServiceInfoV2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTrustedDeviceListAsync(String tag, String businessIdentifier, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(businessIdentifier);
                    // The ResultReceiver is flattened as a Parcelable, so the service gets a
                    // handle that can send back into this process. The int read below is the only
                    // value this call returns directly.
                    _Parcel.writeTypedParcelable(data, resultReceiver, 0);
                    this.mRemote.transact(TRANSACTION_getTrustedDeviceListAsync, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateNetworkingPolicyV3(IBinder token, int policy, String tag, DeviceFilter filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeInt(policy);
                    data.writeString(tag);
                    _Parcel.writeTypedParcelable(data, filter, 0);
                    this.mRemote.transact(TRANSACTION_updateNetworkingPolicyV3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BusinessServiceInfo getServiceInfoV2(IBinder token, String deviceId, ServiceName serviceName, String targetPkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeString(deviceId);
                    _Parcel.writeTypedParcelable(data, serviceName, 0);
                    // targetPkg goes after the ServiceName, as the fourth value the Stub reads.
                    data.writeString(targetPkg);
                    this.mRemote.transact(TRANSACTION_getServiceInfoV2, data, reply, 0);
                    reply.readException();
                    return (BusinessServiceInfo) _Parcel.readTypedValue(reply, BusinessServiceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<BusinessServiceInfo> getServiceInfoListV2(IBinder token, String deviceId, String targetPkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeString(deviceId);
                    data.writeString(targetPkg);
                    this.mRemote.transact(TRANSACTION_getServiceInfoListV2, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(BusinessServiceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addServiceInfoV3(IBinder token, BusinessServiceInfoV2 serviceInfo, ServiceInfoOption option, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    _Parcel.writeTypedParcelable(data, serviceInfo, 0);
                    _Parcel.writeTypedParcelable(data, option, 0);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_addServiceInfoV3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int removeServiceInfoV2(IBinder token, BusinessServiceInfoV2 serviceInfo, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    _Parcel.writeTypedParcelable(data, serviceInfo, 0);
                    data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_removeServiceInfoV2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setNetworkAbility(IBinder token, int networkAbilityBits, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeInt(networkAbilityBits);
                    // enable is encoded as 1 or 0 because onTransact decodes it with readInt() !=
                    // 0.
                    data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_setNetworkAbility, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


    /**
     * Implements every method without IPC. Its int methods return 0, its object and list methods
     * return null, removeServiceListener does nothing, and asBinder returns null, so a Default has
     * no binder to hand to another process.
     */
    class Default implements INetworkingManager{
        @Override
        public int addServiceListener(String pkgName, IServiceListener serviceListener) throws RemoteException {
            return 0;
        }

        @Override
        public void removeServiceListener(IServiceListener serviceListener) throws RemoteException {
        }

        @Override
        public TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) throws RemoteException {
            return null;
        }

        @Override
        public TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException {
            return null;
        }

        @Override
        public List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException {
            return null;
        }

        @Override
        public BusinessServiceInfo getServiceInfo(String deviceId, ServiceName serviceName) throws RemoteException {
            return null;
        }

        @Override
        public int addServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int removeServiceInfo(BusinessServiceInfo serviceInfo, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public List<BusinessServiceInfo> getServiceInfoList(String tag) throws RemoteException {
            return null;
        }

        @Override
        public int updateNetworkingPolicy(int policy, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int getIntProperty(String key, int defaultValue, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public String getStringProperty(String key, int defaultValue, String tag) throws RemoteException {
            return null;
        }

        @Override
        public int setNetworkingType(int networkingTypeBits) throws RemoteException {
            return 0;
        }

        @Override
        public int setNetworkingTypeV2(IBinder token, int networkingTypeBits) throws RemoteException {
            return 0;
        }

        @Override
        public int updateNetworkingPolicyV2(int policy, String tag, DeviceFilter filter) throws RemoteException {
            return 0;
        }

        @Override
        public List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String tag) throws RemoteException {
            return null;
        }

        @Override
        public int addServiceInfoV2(BusinessServiceInfo serviceInfo, ServiceInfoOption option, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int getTrustedDeviceListAsync(String tag, String businessIdentifier, ResultReceiver resultReceiver) throws RemoteException {
            return 0;
        }

        @Override
        public int updateNetworkingPolicyV3(IBinder token, int policy, String tag, DeviceFilter filter) throws RemoteException {
            return 0;
        }

        @Override
        public BusinessServiceInfo getServiceInfoV2(IBinder token, String deviceId, ServiceName serviceName, String targetPkg) throws RemoteException {
            return null;
        }

        @Override
        public List<BusinessServiceInfo> getServiceInfoListV2(IBinder token, String deviceId, String targetPkg) throws RemoteException {
            return null;
        }

        @Override
        public int addServiceInfoV3(IBinder token, BusinessServiceInfoV2 serviceInfo, ServiceInfoOption option, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int removeServiceInfoV2(IBinder token, BusinessServiceInfoV2 serviceInfo, String tag) throws RemoteException {
            return 0;
        }

        @Override
        public int setNetworkAbility(IBinder token, int networkAbilityBits, boolean enable) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * These helpers implement the presence-marker encoding used by both Proxy and Stub. A nullable
     * Parcelable is an int marker followed by the object, and a list is a size or -1 followed by
     * marked elements. Reader and writer must agree exactly, since a parcel carries no field
     * names.
     */
    class _Parcel {
        /**
         * Takes a raw Creator so call sites can pass any CREATOR and cast the returned Object
         * themselves; a mismatched cast fails only at run time.
         */
        static Object readTypedValue(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        /**
         * Forwards to writeTypedObject, passing flags through to writeToParcel unchanged.
         */
        static void writeTypedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeTypedObject(parcel, parcelable, flags);
        }

        /**
         * Example: a parcel holding 0 yields null and consumes only that int. A parcel holding 1
         * followed by the object's fields yields createFromParcel's result, leaving the parcel
         * positioned after the object. Any nonzero marker counts as present.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 and then the object's own fields, or 0 alone for null: the exact layout
         * readTypedObject reads back.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags)
        {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Takes a raw List so every list reply shares one helper; its elements must be Parcelable.
         */
        static void writeTypedListValues(Parcel parcel, List list, int flags) {
            writeTypedList(parcel, list, flags);
        }

        /**
         * Example: a null list writes -1 only, and an empty list writes 0. A list of a, null
         * writes 2, 1, a's fields, 0. createTypedArrayList on the reading side turns these back
         * into null, an empty list and a two-element list whose second entry is null.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> parcelable, int flags) {
            if (parcelable == null) {
                parcel.writeInt(-1);
            }
            else {
                int size = parcelable.size();
                parcel.writeInt(size);
                for (int i = 0; i < size; i++) {
                    writeTypedObject(parcel, parcelable.get(i), flags);
                }
            }
        }
    }

}
