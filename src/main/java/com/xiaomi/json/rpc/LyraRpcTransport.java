/*
 * Adapts ContinuityChannelManager channels to the RpcTransport client and server interfaces. A
 * client made by newClient opens one channel in connect(). It swaps JSON TransportExtraData with
 * the peer during the channel confirm step. It then wraps the live channel in a
 * LyraRpcTransportContext that goes with every received packet. A server made by newServer
 * registers one channel listener under its service name and keeps a context per accepted channel,
 * keyed by channel id. send() looks that context up to route each reply. Both sides send bytes
 * through the shared static send helper, and both close one way through an AtomicBoolean.
 * receive() should be called before data arrives, or packets are dropped.
 */
package com.xiaomi.json.rpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.universal.ErrorCodeInfoManager;
import com.xiaomi.json.rpc.common.JsonRpcCoreUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LyraRpcTransport {

    /**
     * Keys for the Bundle that send() puts on each outgoing Packet; each key is set only when the
     * MediumConfig asks for that medium hint.
     */
    private static final String EXTRA_GATT_ENABLE = "com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE";
    private static final String EXTRA_RFCOMM_CLASS_TYPE = "com.xiaomi.continuity.bluetooth.EXTRA_RFCOMM_CLASS_TYPE";
    private static final String TAG = "LyraRpcTransport";

    /**
     * Each call fetches the manager through getInstance with the given context; every channel
     * create, confirm, destroy and registration in this file goes through it.
     */
    @NonNull
    private static ContinuityChannelManager getChannelManager(@NonNull Context context) {
        return ContinuityChannelManager.getInstance(context);
    }

    private LyraRpcTransport() {
    }

    /**
     * Turns a channel error code into a readable message for logs and exceptions. Any exception
     * from the lookup is logged and swallowed, so reporting an error never throws and the caller
     * gets "unknown" instead.
     */
    private static String getErrorDetail(Context context, int errorCode) {
        String reason = "unknown";
        try {
            reason = ErrorCodeInfoManager.getErrMsg(context, errorCode);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return reason;
    }

    /**
     * Only builds the transport; nothing is opened until connect(). The package name passed on
     * here is a default that a ClientPackageOverwrite option may replace in the constructor.
     */
    public static RpcTransport.RpcClientTransport newClient(@NonNull String deviceId,
                                                            @NonNull RpcCore.ServiceName serviceName,
                                                            @NonNull Context context,
                                                            @NonNull RpcOptions options) {
        return new LyraRpcClientTransport(
                context,
                deviceId,
                serviceName.getPackageName(),
                serviceName.getName(),
                options);
    }

    /**
     * Only builds the transport; no listener is registered until setupServer(). The package name
     * is replaced by the context's own package in the constructor, or by an overwrite if one is
     * given.
     */
    public static RpcTransport.RpcServerTransport newServer(@NonNull RpcCore.ServiceName serviceName,
                                                            @NonNull Context context,
                                                            @NonNull RpcOptions options) {
        return new LyraRpcServerTransport(
                context,
                serviceName.getPackageName(),
                serviceName.getName(),
                options);
    }

    /**
     * Returns the looked-up reason so callers can put it in the TransportException they throw
     * next.
     */
    private static String logError(@NonNull Context context, @NonNull String method, int error) {
        String reason = getErrorDetail(context, error);
        Log.e(TAG, String.format("%s, code:%s, reason:%s", method, error, reason));
        return reason;
    }

    /**
     * Variant with the channel id, used by the channel listener callbacks, which always know which
     * channel failed or was released.
     */
    private static String logError(
            @NonNull Context context, @NonNull String method, int channelId, int error) {
        String reason = getErrorDetail(context, error);
        Log.e(
                TAG,
                String.format(
                        "%s, channel id:%s, code:%s, reason:%s", method, channelId, error, reason));
        return reason;
    }

    /**
     * Shared by client and server. Example: a config with BLE half-open on and btChannel 3 gives
     * extras {GATT_ENABLE=true, RFCOMM_CLASS_TYPE=3}; with half-open off and btChannel 0 or below,
     * the Bundle is attached empty.
     */
    private static void send(@NonNull byte[] data,
                             @NonNull Channel channel,
                             @NonNull RpcOptions.MediumConfig config) {
        Objects.requireNonNull(data);
        // A client that sends before its channel is created reaches here with a null channel and
        // gets a NullPointerException with this message.
        java.util.Objects.requireNonNull(channel, "channel is null");
        Objects.requireNonNull(config);
        Packet packet = Packet.fromBytes(data);
        Bundle extras = new Bundle();
        if (config.isEnableBleHalfOpen()) {
            extras.putBoolean(EXTRA_GATT_ENABLE, true);
        }
        if (config.getBtChannel() > 0) {
            extras.putInt(EXTRA_RFCOMM_CLASS_TYPE, config.getBtChannel());
        }
        packet.putExtras(extras);
        // The progress callback does nothing and runs on the calling thread through Runnable::run,
        // so callers learn nothing about delivery progress from this call.
        channel.send(packet, (channel1, progress) -> {
        }, Runnable::run);
    }

    /**
     * Shared base holding context, options and the data receiver. Both send variants throw by
     * default; each subclass overrides the variants it supports.
     */
    private abstract static class AbstractRpcTransport implements RpcTransport {

        @NonNull
        protected final Context mContext;
        @NonNull
        protected final RpcOptions mOptions;
        /**
         * volatile because receive() may run on a caller thread while channel callbacks read it on
         * another. Until it is set, incoming packets are not delivered.
         */
        @Nullable
        protected volatile TransportReceiver mReceiver;

        AbstractRpcTransport(@NonNull Context context, @NonNull RpcOptions options) {
            mContext = context;
            mOptions = options;
        }

        /**
         * Reads the "service_version" option. A missing option throws NullPointerException, so
         * client connect() and server confirm both need it present.
         */
        RpcOptions.ServiceVersion getServiceVersion() {
            return (RpcOptions.ServiceVersion) mOptions.getOption("service_version")
                    .orElseThrow(NullPointerException::new);
        }

        @Override
        public final void receive(@NonNull RpcTransport.TransportReceiver receiver) {
            this.mReceiver = Objects.requireNonNull(receiver);
        }

        @Override
        public void send(@NonNull byte[] data) throws TransportException {
            throw new TransportException("not support");
        }

        @Override
        public void send(@NonNull byte[] data, @NonNull TransportContext context)
                throws TransportException {
            throw new TransportException("not support");
        }
    }

    private static class LyraRpcClientTransport extends AbstractRpcTransport
            implements RpcTransport.RpcClientTransport {

        /**
         * One instance per connect() call. Every callback checks isClosed() first, so after
         * disconnect() the connection listener hears nothing more. Server data parsed during
         * confirm is carried into the context built on create success.
         */
        private class RpcClientChannelListener implements ChannelListener {
            /**
             * With error 1, these codes make a failed channel creation close the whole transport.
             */
            static final int ERROR_CODE_LOCAL_REJECT = 15016;
            static final int ERROR_CODE_LOCAL_CONFIRM_TIMEOUT = 15034;
            static final int ERROR_CODE_REMOTE_CONFIRM_TIMEOUT = 15033;

            @NonNull
            final RpcTransport.RpcClientTransport.ConnectionListener mConnectionListener;
            @Nullable
            LyraRpcTransportContext mTransportContext;

            /**
             * Starts empty and is replaced in onChannelConfirmV2. The context built on create
             * success captures whichever object this holds at that moment.
             */
            @NonNull
            TransportExtraData mServerExtraData;

            RpcClientChannelListener(@NonNull RpcTransport.RpcClientTransport.ConnectionListener connectionListener) {
                this.mConnectionListener = connectionListener;
                mServerExtraData = new TransportExtraData();
            }

            /**
             * If the transport closed while the channel was being created, the new channel is
             * destroyed at once and onConnected is not called. Otherwise it becomes mChannel,
             * which send() and disconnect() use.
             */
            @Override
            public void onChannelCreateSuccess(@NonNull Channel channel) {
                Log.i(
                        TAG,
                        String.format(
                                "%s, channel id:%s", "onChannelCreateSuccess()", channel.getChannelId()));
                if (isClosed()) {
                    ContinuityChannelManager manager = getChannelManager(mContext);
                    // The destroy result is not checked here.
                    manager.destroyChannel(channel.getChannelId());
                } else {
                    mChannel = channel;
                    mTransportContext =
                            new LyraRpcTransportContext(channel, LyraRpcClientTransport.this, mServerExtraData);
                    mConnectionListener.onConnected(mTransportContext);
                }
            }

            @Override
            public void onChannelCreateFailed(@NonNull String ip, @NonNull ServiceName serviceName, int channelId,
                                              int error) {
                // The failure is logged even when closed, but only an open transport reports it to
                // the listener.
                String reason = logError(mContext, "onChannelCreateFailed()", channelId, error);
                if (isClosed()) {
                    return;
                }
                // For error 1 and the three reject or timeout codes, disconnect() marks the
                // transport closed even though mChannel is still null, so a later connect()
                // throws. Other errors leave it open for another connect(). Either way
                // onConnectFailed follows.
                if (error == 1
                        || error == ERROR_CODE_LOCAL_REJECT
                        || error == ERROR_CODE_LOCAL_CONFIRM_TIMEOUT
                        || error == ERROR_CODE_REMOTE_CONFIRM_TIMEOUT
                ) {
                    try {
                        disconnect();
                    } catch (TransportException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                mConnectionListener.onConnectFailed(error, reason);
            }

            @Override
            public void onChannelConfirm(
                    @NonNull String ip,
                    @NonNull ServiceName serviceName,
                    int channelId,
                    @NonNull ConfirmInfo confirmInfo) {
            }

            /**
             * Stores the server's user data, then lets the configured TrustedConfirmation decide.
             * Its callback answers the manager, possibly later and on another thread.
             */
            @Override
            public void onChannelConfirmV2(@NonNull String peerDeviceId, @NonNull ServiceName serviceName
                    , int channelId, @NonNull ConfirmInfoV2 confirmInfoV2) {
                Log.i(TAG, String.format("%s, channel id:%s", "onChannelConfirmV2()", channelId));
                if (isClosed()) {
                    return;
                }
                String userData = confirmInfoV2.getUserData();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "user data:" + userData);
                }
                // parse server user data
                mServerExtraData = TransportExtraData.parse(userData);

                mConfirmation.confirm(mContext, peerDeviceId, serviceName,
                        confirmInfoV2.toConfirmInfo(),
                        (result) -> {
                            // If the transport closed while the decision was pending, the value 1
                            // is passed to confirmChannel in place of the decision result.
                            int ifClosed = isClosed() ? 1 : result;
                            getChannelManager(mContext).confirmChannel(channelId, ifClosed);
                        });
            }

            /**
             * Delivers each packet's bytes, with the single shared context, to the current
             * receiver.
             */
            @Override
            public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                Log.i(TAG,
                        String.format("%s, channel id:%s", "onChannelReceive()", channel.getChannelId()));
                if (isClosed()) {
                    Log.w(TAG, "onChannelReceive(), channel is closed");
                    return;
                }
                // The volatile field is read once, so the null check and the call use the same
                // receiver.
                TransportReceiver receiver = mReceiver;
                if (receiver != null && mTransportContext != null) {
                    receiver.onReceiveData(packet.asBytes(), mTransportContext);
                } else {
                    Log.w(TAG, "error, receiver is null? " + (receiver == null));
                    Log.w(TAG, "error, mTransportContext is null? " + (mTransportContext == null));
                }
            }

            /**
             * The release is always logged, but onDisconnected fires only while the transport is
             * still open, so an explicit disconnect() is not echoed back.
             */
            @Override
            public void onChannelRelease(@NonNull Channel channel, int reason) {
                logError(mContext, "onChannelRelease()", channel.getChannelId(), reason);
                if (isClosed()) {
                    return;
                }
                mConnectionListener.onDisconnected();
            }
        }

        private static final String TAG = "LyraRpcClientTransport";

        /**
         * Taken from the "annotation_options" option; the constructor creates the classes it names
         * by reflection.
         */
        @NonNull
        private final RpcOptions.ClientOptions mAnnotationOptions;
        @NonNull
        private final RpcOptions.MediumConfig mMediumConfig;
        @NonNull
        private final ServiceName mServiceName;
        @NonNull
        private final String mDeviceId;
        @NonNull
        private final RpcOptions.TrustedConfirmation mConfirmation;
        @NonNull
        private final AtomicBoolean mClosed = new AtomicBoolean(false);
        @Nullable
        private final RpcOptions.ClientExtras<?> mClientExtras;
        /**
         * Written by the create-success callback and read by send() and disconnect() on other
         * threads, hence volatile.
         */
        @Nullable
        private volatile Channel mChannel;
        /**
         * Holds the listener passed to createChannelV2 until disconnect() clears it.
         */
        @Nullable
        private ChannelListener mChannelListener;

        /**
         * The annotation_options lookup is outside the try, so a missing option throws a bare
         * NullPointerException. Each configured class (medium config, confirmation, package
         * overwrite, extras supplier) is created with newInstance. Any failure there, such as a
         * missing no-arg constructor or a wrong cast, becomes RuntimeException "failed to parse
         * options.". A null overwrite keeps defaultPkg. Client extras are computed once here for
         * the device id.
         */
        LyraRpcClientTransport(
                @NonNull Context context,
                @NonNull String deviceId,
                @NonNull String defaultPkg,
                @NonNull String serviceName,
                @NonNull RpcOptions options) {
            super(Objects.requireNonNull(context), Objects.requireNonNull(options));
            Objects.requireNonNull(defaultPkg);
            Objects.requireNonNull(serviceName);
            mDeviceId = deviceId;
            Objects.requireNonNull(mDeviceId);

            mAnnotationOptions =
                    (RpcOptions.ClientOptions)
                            options
                                    .getOption("annotation_options")
                                    .orElseThrow(NullPointerException::new);

            try {
                mMediumConfig =
                        ((RpcOptions.MediumConfiguration) mAnnotationOptions
                                .mediumConfiguration()
                                .newInstance())
                                .getMediumConfig();
                mConfirmation = (RpcOptions.TrustedConfirmation) mAnnotationOptions.trustedConfirm().newInstance();
                final RpcOptions.ClientPackageOverwrite pkgOverride =
                        (RpcOptions.ClientPackageOverwrite) mAnnotationOptions.packageOverwrite().newInstance();
                final String overwritePkg = pkgOverride.overwritePackage(deviceId, context);
                mServiceName = new ServiceName(overwritePkg != null ? overwritePkg : defaultPkg, serviceName);
                final RpcOptions.ClientExtrasSupplier extrasSupplier =
                        (RpcOptions.ClientExtrasSupplier) mAnnotationOptions.extrasSupplier().newInstance();
                mClientExtras = extrasSupplier.getExtras(context, deviceId);
            } catch (Exception e) {
                throw new RuntimeException("failed to parse options.", e);
            }
        }

        /**
         * Per-call options "connection_trust_level" and "connection_medium_type" override the
         * annotation defaults. The user data sent to the server is TransportExtraData JSON with
         * the service version and any client user data. createChannelV2 only starts creation;
         * success or failure arrives later through the listener.
         */
        @SuppressLint({"WrongConstant", "MissingPermission"})
        @Override
        public void connect(@NonNull ConnectionListener connectionListener)
                throws TransportException {
            Objects.requireNonNull(connectionListener);
            Log.d(TAG, "connect(),channel close: " + mClosed.get());
            if (isClosed()) {
                throw new TransportException("Json Rpc client transport channel is released");
            }
            final RpcOptions.TrustLevel optionTrustLevel = (RpcOptions.TrustLevel) mOptions.getOption("connection_trust_level").orElse(mAnnotationOptions.trustLevel());
            final RpcOptions.ConnectionMediumType oMediumType = (RpcOptions.ConnectionMediumType) mOptions.getOption("connection_medium_type").orElse(mAnnotationOptions.connectionMediaType());

            ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
            options.setTrustLevel(optionTrustLevel.getLevel());
            options.setConnectMediumType(oMediumType.getType());
            // The long timeout is narrowed by a cast, which keeps only its low 32 bits.
            options.setTimeout((int) mAnnotationOptions.connectionTimeout());

            final TransportExtraData extraData = new TransportExtraData();
            extraData.setServiceVersion(getServiceVersion().version());
            if (mClientExtras != null) {
                extraData.setUserData(mClientExtras.getUserData());
                // The extras object is cast to Bundle, so a supplier returning any other type
                // fails here with ClassCastException.
                options.setOptionalValues((Bundle) mClientExtras.getExtras());
            }
            options.setUserData(extraData.toJson());

            Log.d(TAG, "createChannel()");
            // Each connect() replaces the stored listener; callbacks for the channel come to the
            // listener created here.
            mChannelListener = new RpcClientChannelListener(connectionListener);
            ContinuityChannelManager manager = getChannelManager(mContext);
            int result =
                    manager.createChannelV2(
                            mDeviceId,
                            mServiceName,
                            options,
                            mChannelListener,
                            Runnable::run);
            // Only a negative result is treated as failure; zero or positive lets creation
            // continue asynchronously.
            if (result < 0) {
                String reason = logError(mContext, "createChannel()", result);
                throw new TransportException(String.format("create client transport failed code:%s reason:%s",
                        result, reason));
            }
        }

        /**
         * compareAndSet lets only the first call act. It marks the transport closed even when no
         * channel exists yet; nothing is destroyed then, but a channel created later is destroyed
         * in onChannelCreateSuccess. A non-zero destroy result throws after the closed flag is
         * set, so calling again does nothing.
         */
        @Override
        public void disconnect() throws TransportException {
            Log.d(TAG, "disconnect()");
            Channel channel = mChannel;
            if (!mClosed.compareAndSet(false, true) || channel == null) {
                return;
            }
            Log.d(TAG, "destroyChannel()");
            mChannelListener = null;
            ContinuityChannelManager manager = getChannelManager(mContext);
            int result = manager.destroyChannel(channel.getChannelId());
            if (result != 0) {
                String reason =
                        logError(mContext, "destroyChannel()", channel.getChannelId(), result);
                throw new TransportException(String.format("destroy server transport failed code:%s reason:%s",
                        result, reason));
            }
        }

        /**
         * A client has one channel, so the server-style variant just forwards.
         */
        @Override
        public void send(@NonNull byte[] data, @NonNull TransportContext context)
                throws TransportException {
            // client ignore context
            send(data);
        }

        /**
         * Throws after disconnect(). Before a channel is created, mChannel is null and the shared
         * helper throws NullPointerException.
         */
        @Override
        public void send(@NonNull byte[] data) throws TransportException {
            Objects.requireNonNull(data);
            if (isClosed()) {
                throw new TransportException("Json Rpc client transport channel is released");
            }
            LyraRpcTransport.send(data, mChannel, mMediumConfig);
        }

        @Override
        public boolean isClosed() {
            return mClosed.get();
        }
    }

    /**
     * One listener registration serves many client channels. Each accepted channel gets its own
     * context in mChannelMaps, keyed by channel id.
     */
    private static class LyraRpcServerTransport extends AbstractRpcTransport
            implements RpcTransport.RpcServerTransport {

        /**
         * Unlike the client listener, these callbacks do not check isClosed(), except inside the
         * confirm decision. Data recorded at confirm becomes a context on create success; failure
         * and release remove the entries.
         */
        private class RpcServerChannelListener implements ChannelListener {
            @NonNull
            final RpcTransport.RpcServerTransport.ConnectionListener mConnectionListener;

            /**
             * Synchronized wrapper; an entry lives from confirm until the channel's create failure
             * or release.
             */
            @NonNull
            final Map<Integer, TransportExtraData> mClientExtrasMap;

            private RpcServerChannelListener(
                    @NonNull RpcTransport.RpcServerTransport.ConnectionListener connectionListener) {
                this.mConnectionListener = Objects.requireNonNull(connectionListener);
                mClientExtrasMap = Collections.synchronizedMap(new HashMap<>());
            }

            @Override
            public void onChannelConfirm(
                    @NonNull String ip,
                    @NonNull ServiceName serviceName,
                    int channelId,
                    @NonNull ConfirmInfo confirmInfo) {
            }

            /**
             * Records the client's parsed user data before the decision, so onChannelCreateSuccess
             * can find it. The reply sent through confirmChannelV2 carries this server's service
             * version as JSON.
             */
            @Override
            public void onChannelConfirmV2(@NonNull String peerDeviceId, @NonNull ServiceName serviceName,
                                           int channelId, @NonNull ConfirmInfoV2 confirmInfoV2) {
                Log.i(TAG,
                        String.format(
                                "%s, channel id:%s", "onChannelConfirmV2()", channelId));
                String userData = confirmInfoV2.getUserData();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "user data:" + userData);
                }
                mClientExtrasMap.put(channelId, TransportExtraData.parse(userData));

                final TransportExtraData extraData = new TransportExtraData();
                extraData.setServiceVersion(getServiceVersion().version());
                mConfirmation.confirm(mContext, peerDeviceId, serviceName,
                        confirmInfoV2.toConfirmInfo(),
                        (result) -> {
                            // As on the client, the value 1 replaces the decision result when the
                            // server closed while the decision was pending.
                            int ifClosed = isClosed() ? 1 : result;
                            getChannelManager(mContext).confirmChannelV2(channelId,
                                    ifClosed, extraData.toJson());
                        });
            }

            @Override
            public void onChannelCreateSuccess(@NonNull Channel channel) {
                Log.i(
                        TAG,
                        String.format(
                                "%s, channel id:%s", "onChannelCreateSuccess()", channel.getChannelId()));
                TransportExtraData clientExtra = mClientExtrasMap.get(channel.getChannelId());
                // Fall back to empty extra data when none was recorded for this channel.
                if (clientExtra == null) {
                    clientExtra = new TransportExtraData();
                }
                LyraRpcTransportContext transportContext =
                        new LyraRpcTransportContext(channel, LyraRpcServerTransport.this, clientExtra);
                // send() accepts a context only while its channel id is a key here. The id string
                // given to onConnected is the same value the context returns for "client_id".
                mChannelMaps.put(channel.getChannelId(), transportContext);
                mConnectionListener.onConnected(
                        String.valueOf(channel.getChannelId()), channel.getDeviceId());
            }

            @Override
            public void onChannelCreateFailed(@NonNull String ip, @NonNull ServiceName serviceName, int channelId,
                                              int error) {
                logError(mContext, "onChannelCreateFailed()", channelId, error);
                mClientExtrasMap.remove(channelId);
                // The channel id is passed as a string, matching onConnected, so the listener can
                // tie a failure to its earlier confirm.
                mConnectionListener.onConnectFailed(String.valueOf(channelId), ip, error);
            }

            @Override
            public void onChannelReceive(@NonNull Channel channel, @NonNull Packet packet) {
                Log.i(
                        TAG,
                        String.format("%s, channel id:%s", "onChannelReceive()", channel.getChannelId()));
                // The volatile receiver is read once. The context comes straight from the map and
                // is null for a channel id that has no entry.
                TransportReceiver receiver = mReceiver;
                if (receiver != null) {
                    receiver.onReceiveData(
                            packet.asBytes(), mChannelMaps.get(channel.getChannelId()));
                }
            }

            /**
             * Removing both entries makes any later send() with this channel's context throw.
             */
            @Override
            public void onChannelRelease(@NonNull Channel channel, int reason) {
                logError(mContext, "onChannelRelease()", channel.getChannelId(), reason);
                mClientExtrasMap.remove(channel.getChannelId());
                mChannelMaps.remove(channel.getChannelId());
                mConnectionListener.onDisconnected(
                        String.valueOf(channel.getChannelId()), channel.getDeviceId());
            }
        }

        private static final String TAG = "LyraRpcServerTransport";

        @NonNull
        private final ServiceName mServiceName;
        @NonNull
        private final RpcOptions.ServerOptions mAnnotationOptions;
        @NonNull
        private final Map<Integer, LyraRpcTransportContext> mChannelMaps;
        @NonNull
        private final RpcOptions.MediumConfig mMediumConfig;
        @NonNull
        private final RpcOptions.TrustedConfirmation mConfirmation;
        @NonNull
        private final AtomicBoolean mClosed = new AtomicBoolean(false);

        /**
         * Holds at most one recipient; registering a second while one is stored throws.
         */
        @Nullable
        private RpcServerTransport.DeathRecipient mDeathRecipient;
        @Nullable
        private final RpcOptions.ServerExtras<?> mServerExtras;
        @Nullable
        private ChannelListener mChannelListener;
        /**
         * Set once by the runtime death callback and never reset, so a recipient registered after
         * death is told at once.
         */
        private volatile boolean mDead = false;
        /**
         * Registered with the manager only after the listener registration succeeds. It sets mDead
         * before notifying, so a concurrent registerDeathRecipient sees either the flag or the
         * stored recipient.
         */
        private final Runnable mLyraDeathRecipient = () -> {
            Log.e(TAG, "transport runtime died");
            mDead = true;
            DeathRecipient deathRecipient = mDeathRecipient;
            if (deathRecipient != null) {
                deathRecipient.serverDied();
            }
        };

        /**
         * Like the client constructor: a missing annotation_options throws a bare
         * NullPointerException, and reflection failures become RuntimeException. A null overwrite
         * falls back to the context's own package name.
         */
        LyraRpcServerTransport(
                @NonNull Context context,
                @NonNull String packageName,
                @NonNull String serviceName,
                @NonNull RpcOptions options) {
            super(Objects.requireNonNull(context), Objects.requireNonNull(options));
            Objects.requireNonNull(packageName);
            Objects.requireNonNull(serviceName);
            mAnnotationOptions =
                    (RpcOptions.ServerOptions)
                            options
                                    .getOption("annotation_options")
                                    .orElseThrow(NullPointerException::new);
            mChannelMaps = Collections.synchronizedMap(new HashMap<>());

            try {
                mMediumConfig = ((RpcOptions.MediumConfiguration) mAnnotationOptions.mediumConfiguration().newInstance())
                        .getMediumConfig();
                mConfirmation = (RpcOptions.TrustedConfirmation) mAnnotationOptions.trustedConfirm().newInstance();
                final RpcOptions.ServerPackageOverwrite packageOverwrite =
                        (RpcOptions.ServerPackageOverwrite) mAnnotationOptions.packageOverwrite().newInstance();
                final String overwritePkg = packageOverwrite.overwritePackage(context);
                mServiceName =
                        new ServiceName(
                                overwritePkg == null ? context.getPackageName() : overwritePkg, serviceName);
                final RpcOptions.ServerExtrasSupplier extrasSupplier =
                        (RpcOptions.ServerExtrasSupplier) mAnnotationOptions.extrasSupplier().newInstance();
                mServerExtras = extrasSupplier.getExtras(context);
            } catch (Exception e) {
                throw new RuntimeException("failed to parse options.", e);
            }
        }

        /**
         * If the runtime has already died, serverDied() runs right away on the calling thread and
         * the recipient is not stored.
         */
        @Override
        public void registerDeathRecipient(@NonNull DeathRecipient deathRecipient) throws TransportException {
            if (mDeathRecipient != null) {
                throw new TransportException("death recipient has already exists");
            } else if (mDead) {
                deathRecipient.serverDied();
            } else {
                mDeathRecipient = deathRecipient;
            }
        }

        /**
         * Clears whatever recipient is stored; the argument is not compared with it.
         */
        @Override
        public void unregisterDeathRecipient(@NonNull DeathRecipient deathRecipient) {
            mDeathRecipient = null;
        }

        /**
         * Only the trust level can be overridden per call here; there is no medium-type option. If
         * registration fails, the exception is thrown before the death callback is registered.
         */
        @Override
        public void setupServer(@NonNull RpcTransport.RpcServerTransport.ConnectionListener connectionListener)
                throws TransportException {
            Log.d(TAG, "setupServer()");
            if (isClosed()) {
                throw new TransportException("Json Rpc server transport channel is released");
            }
            final RpcOptions.TrustLevel oTrustLevel =
                    (RpcOptions.TrustLevel) mOptions.getOption("connection_trust_level")
                            .orElse(mAnnotationOptions.trustLevel());
            ServerChannelOptionsV2 options = new ServerChannelOptionsV2(oTrustLevel.getLevel());
            if (mServerExtras != null) {
                options.setOptionalValues((Bundle) mServerExtras.getExtras());
            }
            mChannelListener = new RpcServerChannelListener(connectionListener);

            Log.d(TAG, "registerChannelListener()");
            ContinuityChannelManager manager = getChannelManager(mContext);
            int result =
                    manager.registerChannelListener(
                            mServiceName,
                            options,
                            mChannelListener,
                            Runnable::run);
            if (result != 0) {
                String reason = logError(mContext, "registerChannelListener()", result);
                throw new TransportException(String.format("setup server transport failed code:%s reason:%s",
                        result, reason));
            }
            // Registered only after a successful listener registration, so a failed setup leaves
            // no death callback behind.
            manager.registerDeathCallback(mLyraDeathRecipient);
        }

        /**
         * compareAndSet makes the first call the only one to act. The death callback is removed
         * before the listener. A non-zero unregister result throws, but the transport stays
         * closed. Contexts in mChannelMaps are not cleared, but send() checks isClosed() first.
         */
        @Override
        public void closeServer() throws TransportException {
            Log.d(TAG, "closeServer()");
            ContinuityChannelManager manager;
            if (mClosed.compareAndSet(false, true)) {
                Log.d(TAG, "unregisterChannelListener()");
                mChannelListener = null;
                manager = getChannelManager(mContext);
                manager.unregisterDeathCallback(mLyraDeathRecipient);
                int result = manager.unregisterChannelListener(mServiceName);
                if (result != 0) {
                    String reason = logError(mContext, "unregisterChannelListener()", result);
                    throw new TransportException(String.format("close server transport failed code:%s reason:%s",
                            result, reason));
                }
            }
        }

        /**
         * The context must carry a "channel" attribute, as the contexts this server hands to its
         * receiver do. Replies to a channel that has been released are refused.
         */
        @Override
        public void send(@NonNull byte[] data, @NonNull TransportContext context)
                throws TransportException {
            Objects.requireNonNull(data);
            Objects.requireNonNull(context);
            if (isClosed()) {
                throw new TransportException("Json Rpc server transport not setup or closed");
            }
            Channel channel = (Channel) context.getAttribute("channel");
            if (!mChannelMaps.containsKey(channel.getChannelId())) {
                Log.e(TAG, String.format("context channel has released, channel id: %s", channel.getChannelId()));
                throw new TransportException("Json Rpc client transport has released");
            }
            LyraRpcTransport.send(data, channel, mMediumConfig);
        }

        @Override
        public boolean isClosed() {
            return mClosed.get();
        }
    }

    /**
     * Read-only view of one channel for the RPC layer: its id, device, channel object, owning
     * transport and the peer's extra data.
     */
    private static class LyraRpcTransportContext implements RpcTransport.TransportContext {

        @NonNull
        private final Channel mChannel;
        @NonNull
        private final RpcTransport mTransport;
        @NonNull
        private final TransportExtraData mExtraData;

        LyraRpcTransportContext(
                @NonNull Channel channel, @NonNull RpcTransport transport, @NonNull TransportExtraData extraData) {
            mChannel = Objects.requireNonNull(channel);
            mTransport = Objects.requireNonNull(transport);
            mExtraData = Objects.requireNonNull(extraData);
        }

        /**
         * Unknown keys return null. The unchecked cast means a wrong T fails at the caller with
         * ClassCastException. Example: for channel 7, "client_id" gives the string "7", while
         * "channel" gives the Channel itself.
         */
        @Override
        public <T> T getAttribute(@NonNull String key) {
            Objects.requireNonNull(key);
            Object attrVal = null;
            switch (key) {
                case "client_id":
                    attrVal = String.valueOf(mChannel.getChannelId());
                    break;
                case "device_id":
                    attrVal = mChannel.getDeviceId();
                    break;
                case "channel":
                    attrVal = mChannel;
                    break;
                case "transport":
                    attrVal = mTransport;
                    break;
                case "version":
                    // The version and user data come from the peer's confirm JSON, so they are
                    // null when the peer sent none or parsing failed.
                    attrVal = mExtraData.getServiceVersion();
                    break;
                case "user_data":
                    attrVal = mExtraData.getUserData();
                    break;
                default:
                    break;
            }

            return (T) attrVal;
        }
    }

    // 传输附加数据的封装类，包含服务版本和用户自定义数据
    private static final class TransportExtraData {
        /**
         * Gson maps these field names to the JSON keys by default, so renaming them changes what
         * is exchanged with the peer during confirm.
         */
        private String serviceVersion;
        private String userData;

        public String getServiceVersion() {
            return serviceVersion;
        }

        public void setServiceVersion(String serviceVersion) {
            this.serviceVersion = serviceVersion;
        }

        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }

        /**
         * 从JSON字符串解析TransportExtraData对象
         *
         * @param jsonStr JSON格式字符串
         * @return 解析后的TransportExtraData对象，失败时返回空对象
         */
        @NonNull
        public static TransportExtraData parse(String jsonStr) {
            // Both client and server pass confirm user data here unchecked, so null or empty input
            // must yield an object rather than throw.
            if (jsonStr == null || jsonStr.isEmpty()) {
                Log.w(TAG, "parse TransportExtraData failed, jsonStr is null");
                return new TransportExtraData();
            }
            TransportExtraData data = null;
            try {
                data = JsonRpcCoreUtils.createGson().fromJson(jsonStr, TransportExtraData.class);
            } catch (Exception e) {
                // 兼容处理，数据格式异常时解析失败
                Log.e(TAG, "Failed to parse TransportExtraData: " + e.getMessage(), e);
            }
            // fromJson can also return null without throwing, for example for the JSON literal
            // null, so that case gets an empty object too.
            return data == null ? new TransportExtraData() : data;
        }

        /**
         * 将当前对象转换为JSON字符串
         *
         * @return JSON格式字符串
         */
        public String toJson() {
            // Used to build the user data for the client channel options and the server's
            // confirmChannelV2 reply, which the peer reads back with parse().
            return JsonRpcCoreUtils.createGson().toJson(this);
        }

    }

}
