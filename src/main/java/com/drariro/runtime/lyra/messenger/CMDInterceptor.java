/*
 * Routes command packets that carry upgrade commands between sessions and devices. cmdInterceptor
 * first answers each request it parses with an empty response. It then unwraps three nested layers
 * (request, router, command) and branches on three questions: is the peer a lyra device, is it
 * local, and is the router layer a response. Local traffic is rewrapped by buildPacket into an
 * on_receive_data request and sent to the target session's client. Remote responses complete a
 * future held by UpgradeServiceManager, and remote requests run on a pooled thread that calls
 * ClientPresenter and sends the rewrapped result back to the originating sender.
 */
package com.drariro.runtime.lyra.messenger;

import android.content.Context;
import android.util.Log;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.runtime.lyra.RuntimeEnvManager;
import com.drariro.runtime.lyra.UpgradeServiceManager;
import com.drariro.runtime.lyra.device.DeviceManager;
import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.PacketParser;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.RequestPacket;
import com.drariro.runtime.lyra.packet.ResponsePacket;
import com.drariro.runtime.lyra.packet.cmd.CMDPacket;
import com.drariro.runtime.lyra.packet.cmd.CMDRequestPacket;
import com.drariro.runtime.lyra.packet.cmd.CMDRouterPacket;
import com.drariro.runtime.lyra.rpc.presenter.ClientPresenter;
import com.drariro.runtime.lyra.session.SessionManager;
import com.drariro.runtime.lyra.session.SessionMember;
import com.drariro.runtime.lyra.session.SessionWrap;
import com.drariro.runtime.lyra.utils.HandlingExecutor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/**
 * Lazily created process-wide instance; all state is the executor, while senders and sessions are
 * fetched from other singletons on each call.
 */
public class CMDInterceptor {

    private static final String TAG = "CMDInterceptor";
    private static volatile CMDInterceptor instance = null;
    /**
     * Used in this class only for remote requests, so ClientPresenter calls and their reply run
     * off the thread that called cmdInterceptor.
     */
    private final ExecutorService mExecutorPool;

    private CMDInterceptor() {
        mExecutorPool = HandlingExecutor.newCachedThreadPool("CMDInterceptor");
    }

    private byte[] buildErrorPacket() {
        return null;
    }

    /**
     * Returns true when the packet was forwarded locally. A router-level response is forwarded
     * whatever its command; a request is forwarded only for the four upgrade commands, and any
     * other command returns false untouched.
     */
    private boolean cmdLocalIntercept(Context context, byte[] data,
            CMDRequestPacket packet, String senderKey) {
        boolean ret = false;

        // The router and command layers are parsed again from the request payload here;
        // cmdInterceptor parsed them already but does not pass them in.
        CMDRouterPacket routerPacket = PacketParser.createFromParcel(
                packet.getData(), CMDRouterPacket.CREATOR);
        CMDPacket cmdPacket = PacketParser.createFromParcel(
                routerPacket.getData(), CMDPacket.CREATOR);
        Log.d(TAG, "cmdInterceptor: is local device");
        final String kResponse = "local response ";
        final String kRequest = "local request ";
        if (routerPacket.getType() == Packet.PacketType.kPacketTypeResponse) {
            Log.d(TAG, "cmdLocalResponseIntercept: " + packet.toShortString());
            cmdLocalInterceptor(context,
                    DataSenderManager.getInstance().getDataSender(senderKey), data,
                    kResponse + cmdPacket.getCmd());
            ret = true;
        } else if (cmdPacket.getCmd().equals("check_upgrade") ||
                cmdPacket.getCmd().equals("cancel_upgrade") ||
                cmdPacket.getCmd().equals("start_upgrade") ||
                cmdPacket.getCmd().equals("notify_upgrade_state")) {
            Log.d(TAG, "cmdLocalIntercept to: " + packet.toShortString());
            cmdLocalInterceptor(context,
                    DataSenderManager.getInstance().getDataSender(senderKey), data,
                    kRequest + cmdPacket.getCmd());
            ret = true;
        }
        return ret;
    }

    /**
     * errorMsg is only a label that buildPacket appends to its log lines. On either failure the
     * original sender is answered through buildErrorPacket and nothing goes to the target.
     */
    private void cmdLocalInterceptor(Context context,
            DataSender sender, byte[] data, String errorMsg) {
        StringBuilder clientNoBuilder = new StringBuilder();
        // buildPacket fills clientNoBuilder with the target session's client number, which is the
        // key for the target's DataSender below.
        byte[] packet = buildPacket(context, data, clientNoBuilder, errorMsg);
        if (packet == null) {
            Log.e(TAG, "cmdLocalInterceptor: buildPacket is null");
            sender.send(buildErrorPacket());
            return;
        }
        Log.d(TAG, "cmdLocalInterceptor: buildpacket" + PacketParser.createFromParcel(packet, RequestPacket.CREATOR).toShortString());
        String clientNo = clientNoBuilder.toString();
        Log.d(TAG, "cmdLocalInterceptor: clientno: " + clientNo);
        DataSender targetSender = DataSenderManager.getInstance().getDataSender(clientNo);
        if (targetSender == null) {
            Log.e(TAG, "cmdLocalInterceptor: targetSender is null");
            sender.send(buildErrorPacket());
            return;
        }

        targetSender.send(packet);
    }

    /**
     * Each command is handled the same way: the presenter's result bytes are rewrapped by
     * buildPacket and sent back to senderKey. A null result makes buildPacket return null, which
     * only logs.
     */
    private void cmdRemoteRequestIntercept(Context context, byte[] data,
            String senderKey, String lyraDeviceId, CMDPacket packet) {
        Log.d(TAG, "remoteRequestIntercept: " + lyraDeviceId + " #lyra");
        // A new presenter is created per request, so nothing is kept between remote calls.
        ClientPresenter clientPresenter = new ClientPresenter(context);
        switch (packet.getCmd()) {
            case "check_upgrade":
                // The client number from buildPacket is discarded, because the reply goes to the
                // sender that asked rather than to the target session's client.
                byte[] checkUpgradePacket = buildPacket(context,
                        clientPresenter.checkUpgrade(lyraDeviceId, data),
                        new StringBuilder(), "remote response " + packet.getCmd());
                if (checkUpgradePacket == null) {
                    Log.e(TAG, "cmdRemoteRequestIntercept: responsePacket is null");
                    break;
                }
                Log.d(TAG, "cmdRemoteRequestIntercept: size is " + checkUpgradePacket.length);
                DataSenderManager.getInstance().getDataSender(
                        senderKey).send(checkUpgradePacket);
                break;
            case "start_upgrade":
                byte[] startUpgradePacket = buildPacket(context,
                        clientPresenter.startUpgrade(lyraDeviceId, data),
                        new StringBuilder(), "remote response " + packet.getCmd());
                if (startUpgradePacket == null) {
                    Log.e(TAG, "cmdRemoteRequestIntercept: responsePacket is null");
                    break;
                }
                DataSenderManager.getInstance().getDataSender(
                        senderKey).send(startUpgradePacket);
                break;
            case "notify_upgrade_state":
                byte[] notifyStatePacket = buildPacket(context,
                        clientPresenter.notifyUpgradeState(lyraDeviceId, data),
                        new StringBuilder(), "remote response " + packet.getCmd());
                if (notifyStatePacket == null) {
                    Log.e(TAG, "cmdRemoteRequestIntercept: responsePacket is null");
                    break;
                }
                DataSenderManager.getInstance().getDataSender(
                        senderKey).send(notifyStatePacket);
                break;
            case "cancel_upgrade":
                byte[] cancelUpgradePacket = buildPacket(context,
                        clientPresenter.cancelUpgrade(lyraDeviceId, data),
                        new StringBuilder(), "remote response " + packet.getCmd());
                if (cancelUpgradePacket == null) {
                    Log.e(TAG, "cmdRemoteRequestIntercept: responsePacket is null");
                    break;
                }
                DataSenderManager.getInstance().getDataSender(
                        senderKey).send(cancelUpgradePacket);
                break;
            // Unknown commands send nothing beyond the empty acknowledgement already sent by
            // cmdInterceptor.
            default:
                Log.d(TAG, "cmd not support");
                break;
        }
    }

    /**
     * Returns true only when a caller is waiting on a future for this peer device; the whole raw
     * packet, not just the command layer, becomes the future's value.
     */
    private boolean cmdRemoteResponseIntercept(byte[] data, CMDRequestPacket packet) {
        boolean ret = false;
        // The future is keyed by the lyra id translated from the peer's network device id, the
        // same translation cmdInterceptor uses when it starts a remote request.
        CompletableFuture completableFuture = UpgradeServiceManager.getInstance().getUpgradeFuture(
                DeviceManager.getInstance().transLyraDeviceId(packet.getNetworkDeviceIdOther()));
        if (completableFuture != null) {
            Log.d(TAG, "cmdRemoteResponseInterceptor: " + packet.toShortString());
            completableFuture.complete(data);
            ret = true;
        } else {
            Log.e(TAG, "cmdRemoteResponseInterceptor: completableFuture not match");
        }
        return ret;
    }

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static CMDInterceptor getInstance() {
        if (instance == null) {
            synchronized (CMDInterceptor.class) {
                if (instance == null) {
                    instance = new CMDInterceptor();
                }
            }
        }
        return instance;
    }

    private SessionWrap getSession(Context context,
            String sessionUri, String networkDeviceId, String appId) {
        SessionManager sessionManager = SessionManager.getInstance(context);
        return sessionManager.getSessionByKey(sessionUri, networkDeviceId, appId);
    }

    private SessionWrap getSessionById(Context context, String sessionId) {
        SessionManager sessionManager = SessionManager.getInstance(context);
        return sessionManager.getSessionBySessionId(sessionId);
    }

    /**
     * Snapshot of the local session's identity (version, device, app, role) written into the
     * forwarded packet, so the receiver learns who sent the data.
     */
    private SessionMember getSessionMember(SessionWrap sessionWrap) {
        return new SessionMember(sessionWrap.getVersion(),
                sessionWrap.getNetworkDeviceId(), sessionWrap.getAppId(),
                sessionWrap.getRole());
    }

    /**
     * Runs on the pool thread; catching every Exception keeps a failing command from ending the
     * task silently, and it is logged instead.
     */
    private void handleRemoteRequest(Context context, byte[] data,
            String senderKey, String lyraDeviceId, CMDPacket packet) {
        try {
            cmdRemoteRequestIntercept(context, data, senderKey, lyraDeviceId, packet);
        } catch (Exception e) {
            Log.e(TAG, "cmdInterceptor: ", e);
        }
    }

    /**
     * Echoes domain, client, action, version and sequence with a response type, code 0 and an
     * empty message. For example, a request with sequence 7 is acknowledged with sequence 7, so
     * the sender can match it.
     */
    private void sendEmptyPacket(String senderKey, CMDRequestPacket requestPacket) {
        ResponsePacket responsePacket = new ResponsePacket(
                requestPacket.getDomain(), requestPacket.getClient(), requestPacket.getAction(),
                Packet.PacketType.kPacketTypeResponse,
                requestPacket.getVersion(), requestPacket.getSequence(),
                0, "");
        Parcel parcel = Parcel.obtain();
        responsePacket.writeToParcel(parcel, 0);
        byte[] responseData = parcel.marshall();
        DataSenderManager.getInstance().getDataSender(
                senderKey).send(responseData);
    }

    /**
     * Returns null when the data is null or when the local session, target session or live target
     * kit is missing. On success it appends the target's client number to clientNo. The target
     * session is found by the local session's URI plus the peer device and app ids carried in the
     * request.
     */
    public byte[] buildPacket(Context context, byte[] data, StringBuilder clientNo, String errorMsg) {
        if (data == null) {
            Log.e(TAG, "buildPacket: Packet is null " + errorMsg);
            return null;
        }
        CMDRequestPacket requestPacket = PacketParser.createFromParcel(data,
                CMDRequestPacket.CREATOR);
        String sessionId1 = requestPacket.getSessionId();
        SessionWrap localSessionWrap = getSessionById(context,
                sessionId1);
        if (localSessionWrap == null) {
            Log.e(TAG, "buildPacket: Localsession is null " + errorMsg);
            return null;
        }
        Log.d(TAG, "buildPacket: localsession: " + localSessionWrap.toString());
        SessionWrap targetSessionWrap = getSession(context,
                localSessionWrap.getSessionUri(),
                requestPacket.getNetworkDeviceIdOther(),
                requestPacket.getAppIdOther());
        if (targetSessionWrap == null) {
            Log.e(TAG, "buildPacket: Targetsession is null " + errorMsg);
            return null;
        }
        Log.d(TAG, "buildPacket: targetsession: " + targetSessionWrap.toString());

        // The target app's kit must be live before data is handed to it; 1000L is passed through
        // to checkAndMakeKitLive.
        boolean targetKitLive = RuntimeEnvManager.getInstance().checkAndMakeKitLive(
                targetSessionWrap.getAppId(), 1000L);
        if (!targetKitLive) {
            Log.e(TAG, "buildPacket: TargetKit not live " + errorMsg);
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // The target session is fetched again after the liveness check, so the client number and
        // session id written below come from the session as it stands after checkAndMakeKitLive.
        targetSessionWrap = getSession(context,
                localSessionWrap.getSessionUri(),
                requestPacket.getNetworkDeviceIdOther(),
                requestPacket.getAppIdOther());
        clientNo.append(targetSessionWrap.getClientNo());
        String targetSessionUri = targetSessionWrap.getSessionUri();
        String targetSessionId = targetSessionWrap.getSessionId();
        SessionMember kSessionMember = getSessionMember(localSessionWrap);
        // Reuses the incoming domain, client, version and sequence but turns the packet into an
        // on_receive_data GET request.
        RequestPacket packet = new RequestPacket(requestPacket.getDomain(),
                requestPacket.getClient(), "on_receive_data",
                Packet.PacketType.kPacketTypeRequest, requestPacket.getVersion(),
                RequestPacket.RequestMethod.kRequestMethodGet, requestPacket.getSequence());
        // The header is followed by the target session URI, target session id, the local sender's
        // member, the channel name, the length and then that many payload bytes; the reader must
        // take them in this order.
        packet.writeToParcel(parcel,0);
        parcel.writeString(targetSessionUri);
        parcel.writeString(targetSessionId);
        parcel.writeParcelable(kSessionMember);
        parcel.writeString(requestPacket.getChannelName());
        Log.d(TAG, "buildPacket: channel name" + requestPacket.getChannelName());
        parcel.writeInt(requestPacket.getLength());
        parcel.writeBuffer(requestPacket.getData(), requestPacket.getLength());
        return parcel.marshall();
    }

    /**
     * Returns true when the packet was consumed here: forwarded locally, matched to a waiting
     * future, or queued for remote handling. It returns false for non-lyra peers and for local
     * requests outside the four upgrade commands.
     */
    public boolean cmdInterceptor(Context context, byte[] data, String senderKey) {
        boolean ret = false;
        CMDRequestPacket requestPacket = PacketParser.createFromParcel(data,
                CMDRequestPacket.CREATOR);
        // The acknowledgement goes out before any routing decision, so even packets that end up
        // not intercepted get an empty response.
        sendEmptyPacket(senderKey, requestPacket);
        Log.d(TAG, "CMDRequestPacket: " + requestPacket.toShortString());
        CMDRouterPacket routerPacket = PacketParser.createFromParcel(
                requestPacket.getData(), CMDRouterPacket.CREATOR);
        Log.d(TAG, "CMDRouterPacket: " + routerPacket.toString());
        CMDPacket cmdPacket = PacketParser.createFromParcel(
                routerPacket.getData(), CMDPacket.CREATOR);
        Log.d(TAG, "CMDPacket: " + cmdPacket.toString());

        // Peers that are not lyra devices are left alone.
        if (DeviceManager.getInstance().isLyraDevice(
                requestPacket.getNetworkDeviceIdOther())) {
            Log.d(TAG, "cmdInterceptor: is lyraDevice");
            if (DeviceManager.getInstance().isLocalDevice(context,
                    requestPacket.getNetworkDeviceIdOther())) {
                ret = cmdLocalIntercept(context, data, requestPacket, senderKey);
            } else {
                if (routerPacket.getType() == Packet.PacketType.kPacketTypeResponse) {
                    Log.d(TAG, "cmdInterceptorResponse: is lyraDevice and is remote device");
                    ret = cmdRemoteResponseIntercept(data, requestPacket);
                } else {
                    String lyraDeviceId = DeviceManager.getInstance().transLyraDeviceId(
                            requestPacket.getNetworkDeviceIdOther());
                    Log.d(TAG, "cmdInterceptor: is lyraDevice and is remote device "
                            + lyraDeviceId);
                    // Returns true as soon as the task is queued; the reply is sent later by the
                    // pool thread.
                    mExecutorPool.execute(() -> handleRemoteRequest(context, data, senderKey, lyraDeviceId,
                            cmdPacket));
                    ret = true;
                }
            }
        } else {
            Log.d(TAG, "cmdInterceptor: " +
                    requestPacket.getNetworkDeviceIdOther() + " is not lyraDevice don't need intercept");
        }
        return ret;
    }
}
