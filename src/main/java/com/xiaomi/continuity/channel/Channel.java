package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;

import java.security.Key;
import java.util.concurrent.Executor;

/**
 * channel
 */
public interface Channel {
    /**
     * Sentinel value for a channel id that does not identify a channel.
     */
    int INVALID_ID = -1;

    String SCENARIO_CTR_KEYBOARD_MOUSE = "SCENARIO_CTR_KEYBOARD_MOUSE";

    /**
     * get address.
     *
     * @return address
     */
    @NonNull
    String getAddress();

    /**
     * get local channel id.
     *
     * @return channel id
     */
    int getChannelId();

    /**
     * get channel info.
     *
     * @return return channel properties
     */
    @Nullable
    ChannelInfo getChannelInfo();

    /**
     * get channel Key.
     *
     * @return Key
     */
    default Key getChannelKey() {
        // Implementations that don't override this return no key, so callers must handle null.
        return null;
    }

    /**
     * get the channel role
     *
     * @return channel role
     */
    int getChannelRole();

    /**
     * get channel optional values
     *
     * @param values optional values
     * @return result code of the operation
     */
    int getChannelOptional(@Nullable Bundle values);

    /**
     * get channel status for specific feature
     * @param feature target feature
     * @return ChannelFeatureInfo
     */
    @Nullable
    ChannelFeatureInfo getChannelStatus(@Nullable String feature);

    /**
     * get device id.
     *
     * @return device id
     */
    @NonNull
    String getDeviceId();

    /**
     * get service name.
     *
     * @return service name
     */
    @NonNull
    ServiceName getServiceName();

    /**
     * get tunnel info.
     *
     * @return return tunnel properties
     */
    default TunnelInfo getTunnelInfo() {
        // Implementations that don't override this return no tunnel info.
        return null;
    }

    /**
     * if fragment is supported.
     *
     * @return true: support
     */
    boolean hasFragmentSupport();

    /**
     * if sync send is supported.
     *
     * @return true: support
     */
    default boolean hasSyncSendSupport() {
        // Implementations that don't override this report no sync-send support.
        return false;
    }

    /**
     * if the channel is alive.
     *
     * @return true: connected
     */
    boolean isActive();

    /**
     * check if channel is a mix channel.
     *
     * @return true: the channel is a mix channel.
     */
    default boolean isMixChannel() {
        return false;
    }

    /**
     * A simple send
     *
     * @param pac see details {@link Packet}
     */
    void send(@NonNull final Packet pac);

    /**
     * A send with progress callback
     *
     * @param pac                      see details {@link Packet}
     * @param callback                 status callback.
     * @param PacketTransferExecutor   {@link Executor} will pass into callback.
     */
    void send(@NonNull final Packet pac, @NonNull final PacketTransferProgressCallback callback,
              @NonNull final Executor PacketTransferExecutor);

    /**
     * A sync send
     *
     * @param pac see details {@link Packet}
     * @return the response packet
     * @throws SyncSendException might be thrown when error happens.
     */
    Packet syncSend(@NonNull final Packet pac) throws SyncSendException;

    /**
     * send channel optional values
     *
     * @param values optional values
     * @return result code of the operation
     */
    int setChannelOptional(@Nullable final Bundle values);

    /**
     * set bypass mode
     *
     * @return result code, -1 if not supported
     */
    default int setBypassChannel(int bypassLevel) {
        // Without an override, every bypass level reports -1, meaning not supported.
        return -1;
    }

    /**
     * set trans capacity
     *
     * @return result code, -1 if not supported
     */
    default int setTransCapacity(String capacity) {
        // Without an override, every capacity string reports -1, meaning not supported.
        return -1;
    }
}
