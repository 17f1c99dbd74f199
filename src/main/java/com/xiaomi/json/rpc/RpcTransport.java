/*
 * Defines a byte-level transport contract for sending byte arrays, optionally with a
 * TransportContext, and for registering a TransportReceiver that gets incoming bytes together with
 * a context. Attributes in that context are looked up by the KEY_ constants. Client and server
 * sub-interfaces add a connection lifecycle: the client connects and disconnects through its
 * ConnectionListener, while the server sets up and closes, reports events per remote device id and
 * client id, and accepts death recipients. Factory builds either side from a service name, an
 * Android Context and RpcOptions. Transport failures surface as the checked TransportException.
 */
package com.xiaomi.json.rpc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RpcTransport {
    boolean isClosed();

    void send(@NonNull byte[] bytes) throws TransportException;

    void send(@NonNull byte[] bytes, @NonNull TransportContext context) throws TransportException;

    void receive(@NonNull TransportReceiver transportReceiver);

    class TransportException extends Exception {
        public TransportException(@NonNull String msg) {
            this(msg, null);
        }

        public TransportException(@NonNull String msg, @Nullable Throwable throwable) {
            super(msg, throwable);
        }
    }

    interface TransportContext {
        String KEY_CHANNEL = "channel";
        String KEY_TRANSPORT = "transport";
        String KEY_VERSION = "version";
        String KEY_REMOTE_DEVICE_ID = "device_id";
        String KEY_CLIENT_ID = "client_id";
        String KEY_USER_DATA = "user_data";

        <T> T getAttribute(@NonNull String name);
    }

    @FunctionalInterface
    interface TransportReceiver {
        void onReceiveData(@NonNull byte[] bytes, @NonNull TransportContext context);
    }

    interface RpcClientTransport extends RpcTransport {
        void connect(@NonNull ConnectionListener listener) throws TransportException;

        void disconnect() throws TransportException;

        interface ConnectionListener {
            void onConnected(TransportContext context);

            void onDisconnected();

            void onConnectFailed(int error, @Nullable String msg);
        }
    }

    interface RpcServerTransport extends RpcTransport {
        void setupServer(@NonNull ConnectionListener listener) throws TransportException;

        void closeServer() throws TransportException;

        /**
         * The registered recipient's serverDied callback is the hook for reacting when the server
         * side goes away.
         */
        void registerDeathRecipient(@NonNull DeathRecipient deathRecipient) throws TransportException;

        void unregisterDeathRecipient(@NonNull DeathRecipient deathRecipient);

        interface ConnectionListener {
            void onConnected(@NonNull String remoteDeviceId, @NonNull String clientId);

            void onDisconnected(@NonNull String remoteDeviceId, @NonNull String clientId);

            /**
             * The default body does nothing, so implementations only need to handle the connect
             * and disconnect callbacks.
             */
            default void onConnectFailed(@NonNull String remoteDeviceId, @NonNull String clientId, int code) {
            }
        }

        interface DeathRecipient {
            void serverDied();
        }
    }

    interface Factory {
        RpcClientTransport newClient(@NonNull String remoteDeviceId, @NonNull RpcCore.ServiceName service, @NonNull Context context, @NonNull RpcOptions options);
        RpcServerTransport newServer(@NonNull RpcCore.ServiceName service, @NonNull Context context, @NonNull RpcOptions options);
    }
}
