/*
 * Serves the upgrade RPC calls by forwarding each command to the client that owns a session and
 * waiting for its reply. The four command methods share one path. CMDInterceptor rebuilds the
 * incoming bytes into a packet, the session id is read from that packet, and SessionManager maps
 * it to a client number. A future is then registered with UpgradeServiceManager under the calling
 * device's id, the packet is sent through that client's data sender, and the call blocks for the
 * reply. The two session methods delegate straight to SessionManager.
 */
package com.drariro.runtime.lyra.rpc;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drariro.runtime.lyra.UpgradeServiceManager;
import com.drariro.runtime.lyra.messenger.CMDInterceptor;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.RequestPacket;
import com.drariro.runtime.lyra.session.SessionManager;
import com.drariro.runtime.lyra.session.SessionWrap;
import com.xiaomi.json.rpc.RpcContext;
import com.xiaomi.json.rpc.RpcManager;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class UpgradeServiceImpl implements UpgradeService {

    /**
     * The context is only passed on, to SessionManager.getInstance and to
     * CMDInterceptor.buildPacket.
     */
    public UpgradeServiceImpl(Context context) {
        mContext = context;
    }

    private final Context mContext;

    private static final String TAG = "UpgradeServiceImpl";

    @Override
    public byte[] getRemoteSessionWrapList() {
        Log.d(TAG, "getRemoteSessionWrap : Get Remote Session Wrap.");

        SessionManager sessionManager = SessionManager.getInstance(mContext);

        return sessionManager.getAllLocalSessionWrapListPacket();
    }

    @Override
    public byte[] sendOnJoinSessionInfo(@NonNull byte[] sessionWrap) {
        Log.d(TAG, "sendOnJoinSessionInfo : Send OnJoinSession request.");

        SessionManager.getInstance(mContext).handleOnJoinSession(sessionWrap);

        // Returns an empty array rather than null, so the RPC caller always gets a value although
        // nothing is reported back.
        return new byte[0];
    }

    @Override
    public byte[] checkUpgrade(@NonNull byte[] checkUpgrade) {
        StringBuilder rpcType = new StringBuilder();
        // from tells buildPacket which RPC produced these bytes.
        String from = "checkUpgrade";
        // The argument is replaced by the rebuilt packet, so both the session id lookup and the
        // send work on the rebuilt bytes, not the caller's.
        checkUpgrade = CMDInterceptor
                .getInstance()
                .buildPacket(mContext, checkUpgrade, rpcType, from);

        byte[] ret = null;
        // These lookups run before the try block, so an exception thrown while parsing the packet
        // or reading the device id escapes to the RPC layer instead of becoming a null result.
        String sessionID = getSessionIdByPacket(checkUpgrade);
        // An unknown session id yields null here; whatever getDataSender and send then do with it,
        // any exception is caught below and the method returns null.
        String clientNo = getClientNoBySessionId(sessionID);
        Log.d(TAG, "onCheckUpgrade: clientNo: " + clientNo);
        CompletableFuture<byte[]> responseCompletableFuture = new CompletableFuture<>();
        String routerId = getRemoteDeviceId();
        Log.d(TAG, "onCheckUpgrade: remoteDeviceId: " + routerId);
        // Registered before the send, so a reply that arrives right after it finds a future to
        // complete under this device id.
        UpgradeServiceManager.getInstance().addUpgradeFuture(routerId, responseCompletableFuture);
        try {
            DataSenderManager.getInstance().getDataSender(clientNo).send(checkUpgrade);
            // Blocks the RPC thread for up to 5 seconds. On timeout, interruption or a failed
            // future, the exception is logged and ret stays null, which is what the caller
            // receives.
            ret = responseCompletableFuture.get(5, TimeUnit.SECONDS);
            Log.d(TAG, "onCheckUpgrade: getResponse");
        } catch (Exception e) {
            Log.e(TAG, "onCheckUpgrade: " + e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so no future stays registered for this device
            // after the call.
            UpgradeServiceManager.getInstance().removeUpgradeFuture(routerId);
        }
        return ret;
    }

    @Override
    public byte[] startUpgrade(@NonNull byte[] startUpgrade) {
        StringBuilder rpcType = new StringBuilder();
        String from = "startUpgrade";
        // Same forward-and-wait sequence as checkUpgrade, with the same 5 second limit and a null
        // result on any failure.
        startUpgrade = CMDInterceptor
                .getInstance()
                .buildPacket(mContext, startUpgrade, rpcType, from);

        byte[] ret = null;
        String sessionID = getSessionIdByPacket(startUpgrade);
        String clientNo = getClientNoBySessionId(sessionID);
        CompletableFuture<byte[]> responseCompletableFuture = new CompletableFuture<>();
        String routerId = getRemoteDeviceId();
        Log.d(TAG, "onStartUpgrade: remoteDeviceId: " + routerId);
        UpgradeServiceManager.getInstance().addUpgradeFuture(routerId, responseCompletableFuture);
        try {
            DataSenderManager.getInstance().getDataSender(clientNo).send(startUpgrade);
            ret = responseCompletableFuture.get(5, TimeUnit.SECONDS);
            Log.d(TAG, "onStartUpgrade: getResponse");
        } catch (Exception e) {
            Log.e(TAG, "onStartUpgrade: " + e.getMessage(), e);
        } finally {
            UpgradeServiceManager.getInstance().removeUpgradeFuture(routerId);
        }
        return ret;
    }

    @Override
    public byte[] cancelUpgrade(@NonNull byte[] cancelUpgrade) {
        StringBuilder rpcType = new StringBuilder();
        String from = "cancelUpgrade";
        // Same forward-and-wait sequence as checkUpgrade; a missing reply within 5 seconds returns
        // null.
        cancelUpgrade = CMDInterceptor
                .getInstance()
                .buildPacket(mContext, cancelUpgrade, rpcType, from);

        byte[] ret = null;
        String sessionID = getSessionIdByPacket(cancelUpgrade);
        String clientNo = getClientNoBySessionId(sessionID);
        CompletableFuture<byte[]> responseCompletableFuture = new CompletableFuture<>();
        String routerId = getRemoteDeviceId();
        Log.d(TAG, "onCancelUpgrade: remoteDeviceId: " + routerId);
        UpgradeServiceManager.getInstance().addUpgradeFuture(routerId, responseCompletableFuture);

        try {
            DataSenderManager.getInstance().getDataSender(clientNo).send(cancelUpgrade);
            ret = responseCompletableFuture.get(5, TimeUnit.SECONDS);
            Log.d(TAG, "onCancelUpgrade: getResponse");
        } catch (Exception e) {
            Log.e(TAG, "onCancelUpgrade: " + e.getMessage(), e);
        } finally {
            UpgradeServiceManager.getInstance().removeUpgradeFuture(routerId);
        }
        return ret;
    }

    @Override
    public byte[] notifyUpgradeState(@NonNull byte[] upgradeState) {
        StringBuilder rpcType = new StringBuilder();
        String from = "notifyUpgradeState";
        // Same forward-and-wait sequence as checkUpgrade, keyed by the calling device id and
        // limited to 5 seconds.
        upgradeState = CMDInterceptor
                .getInstance()
                .buildPacket(mContext, upgradeState, rpcType, from);

        byte[] ret = null;
        String sessionID = getSessionIdByPacket(upgradeState);
        String clientNo = getClientNoBySessionId(sessionID);

        CompletableFuture<byte[]> responseCompletableFuture = new CompletableFuture<>();
        String routerId = getRemoteDeviceId();
        Log.d(TAG, "onNotifyUpgradeState: remoteDeviceId: " + routerId);
        UpgradeServiceManager.getInstance().addUpgradeFuture(routerId, responseCompletableFuture);

        try {
            DataSenderManager.getInstance().getDataSender(clientNo).send(upgradeState);
            ret = responseCompletableFuture.get(5, TimeUnit.SECONDS);
            Log.d(TAG, "onNotifyUpgrade: getResponse");
        } catch (Exception e) {
            Log.e(TAG, "onNotifyUpgrade: " + e.getMessage(), e);
        } finally {
            UpgradeServiceManager.getInstance().removeUpgradeFuture(routerId);
        }
        return ret;
    }

    /**
     * Decodes only as far as the session id. The bytes are unmarshalled into a fresh Parcel, and
     * the RequestPacket header is consumed through its CREATOR. The next string is discarded and
     * the one after it is returned. The result depends on this layout matching what buildPacket
     * produces.
     */
    private String getSessionIdByPacket(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Read past the request header and one more string; the session id follows.
        RequestPacket requestPacket = RequestPacket.CREATOR.createFromParcel(parcel);
        parcel.readString();
        return parcel.readString();
    }

    /**
     * Logs and returns null when SessionManager has no session for the id; callers pass the result
     * straight to getDataSender.
     */
    private String getClientNoBySessionId(String sessionId) {
        SessionWrap sessionWrap = SessionManager.getInstance(mContext)
                .getSessionBySessionId(sessionId);
        if (sessionWrap == null) {
            Log.e(TAG, "getClientNoBySessionId: " + "sessionWrap is null "
                    + " sessionID: " + sessionId);
            return null;
        }
        return sessionWrap.getClientNo();
    }

    /**
     * Reads the device_id attribute of the RPC request currently being served. requireNonNull
     * throws a NullPointerException when no RPC context is active, and the cast requires the
     * attribute to be a String or null.
     */
    private String getRemoteDeviceId() {
        RpcContext rpcContext = RpcManager.getRpcContext();
        Objects.requireNonNull(rpcContext);
        return (String) rpcContext.getRequest().getAttribute("device_id");
    }
}
