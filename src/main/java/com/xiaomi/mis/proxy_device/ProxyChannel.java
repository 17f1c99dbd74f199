/*
 * Keeps one TLS connection over TCP to a service at a given host on port 46666 and exchanges
 * length-prefixed protobuf ProxyCmd messages with it through a Netty pipeline. connect builds the
 * pipeline and starts connecting, and onConnectDone retries on failure. Once the socket is active,
 * the inbound handler sends an AUTH command; the AUTH reply stores the peer's signature, sets
 * state to 2 and notifies the ServiceConnectionListener. Replies are matched to waiting callers by
 * command id through static maps shared by all instances, two of which expire entries after three
 * seconds. Calls into the listener and the service callback are posted to the main Handler.
 */
package com.xiaomi.mis.proxy_device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.mis.device.DeviceInfo2;
import com.xiaomi.mis.device.MisDeviceListener;
import com.xiaomi.mis.device.SpecListener;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$Auth;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$GetMisDataRsp;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$NotifyDeviceChanged;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$ProxyCmd;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$ReportSpec;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$SubDevRsp;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$UnSubDevRsp;

import concurrent.future.CallbackFuture;

import com.miui.circulate.log.Logger2;

import service.ServiceConnectionListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLEngine;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import org.bouncycastle.operator.OperatorCreationException;

class ProxyChannel {
    private static final String TAG = "ProxyChannel";
    /**
     * Stays -1 until an AUTH reply arrives, then holds the version that reply reported.
     */
    static int remoteVersion = -1;
    /**
     * Static, so the retry budget in onConnectDone is shared by every instance; it counts failed
     * attempts since the last success or give-up.
     */
    private static int retryCount;
    static String packageName = "";
    /**
     * Written on the Netty thread from the AUTH reply and read by
     * ProxyDeviceUtils.newCommandBuilder on other threads, hence volatile.
     */
    static volatile String authSignature = "";
    // 自身apk的签名, 用于向服务端标识自身
    static String signature = "";
    /**
     * Raw state exposed by getState. connect sets 1 while a connection is being set up and refuses
     * a second connect meanwhile; onAuthenticated sets 2; resetState and onConnectFailed set 3.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Pending publish-spec listeners keyed by command id; the CREATED policy drops each entry 3
     * seconds after insertion, whether or not it was read.
     */
    final static ExpiringMap<Integer, SpecListener> publishCallbacks =
            ExpiringMap.builder().expirationPolicy(ExpirationPolicy.CREATED).expiration(
                    3L, TimeUnit.SECONDS)
                    .expirationListener((k, v) -> onPublishSpecTimeout((Integer) k, (SpecListener) v))
                    .build();
    /**
     * Holds futures for both subscribe and unsubscribe requests, keyed by command id. Unlike the
     * other two maps it never expires entries, so a future here completes only when its response
     * arrives.
     */
    final static ConcurrentHashMap<Integer, CallbackFuture<Integer>> subscribeCallbacks = new ConcurrentHashMap<>();
    /**
     * Pending getMisData futures; if no response removes an entry within 3 seconds of insertion,
     * onMisDataTimeout completes it with code -4102.
     */
    final static ExpiringMap<Integer, CallbackFuture<ProxyCmdProto$GetMisDataRsp>> misDataCallbacks =
            ExpiringMap.builder().expirationPolicy(ExpirationPolicy.CREATED).expiration(
                    3, TimeUnit.SECONDS).expirationListener((k , v) -> onMisDataTimeout((Integer) k,
                            (CallbackFuture<ProxyCmdProto$GetMisDataRsp>) v))
                    .build();
    private SocketChannel channel;
    private NioEventLoopGroup eventLoopGroup;
    private DeviceInfo2 device;
    private final Handler mainHandler;
    private MisDeviceListener listener;
    private ServiceConnectionListener serviceCallback;

    /**
     * Overwrites the static packageName and signature, so the most recently built instance decides
     * what every channel sends. signature is null if the lookup failed, and connect then returns
     * -2.
     */
    ProxyChannel(Context ctx, Handler handler) {
        packageName = ctx.getPackageName();
        signature = ProxyDeviceUtils.getApkSignature(ctx, packageName);
        mainHandler = handler;
    }

    /**
     * writeAndFlush only queues the write and returns a future, so true means no exception was
     * thrown while queuing, not that the bytes reached the peer.
     */
    private boolean writeSync(ProxyCmdProto$ProxyCmd cmd) {
        try {
            channel.writeAndFlush(cmd);
            return true;
        }catch (Exception e) {
            Logger2.error(TAG, "sync write interrupted");
            return false;
        }
    }

    private void connectBootstrap(Bootstrap bootstrap) {
        // The field is set from the pending connect future before the connection completes, so
        // onConnectDone's isConnected check looks at this same channel.
        channel = (SocketChannel) bootstrap.connect().addListener(future -> onConnectDone(bootstrap, future)).channel();
    }

    /**
     * Called from release and again from onDisconnected when the close arrives; both runs leave
     * device null and state 3.
     */
    private void resetState() {
        device = null;
        state.set(3);
    }

    /**
     * Runs on the main handler after the retry budget is spent.
     */
    private void onConnectFailed() {
        state.set(3);
        serviceCallback.disconnect();
    }

    private void retryConnect(Bootstrap bootstrap) {
        connectBootstrap(bootstrap);
    }

    /**
     * Success needs both a successful future and an active channel. Each failure waits retryCount
     * seconds before retrying: 1, 2, then 3 seconds. The fourth consecutive failure, seen with
     * retryCount already 3, resets the count and reports failure, so at most four attempts are
     * made.
     */
    private void onConnectDone(Bootstrap bootstrap, Future future) {
        if (!(future.isSuccess() && isConnected())) {
            if (retryCount >= 3) {
                Logger2.error(TAG, "connect failure");
                retryCount = 0;
                mainHandler.post(() -> onConnectFailed());
            } else {
                Logger2.error(TAG, "error retrying");
                retryCount++;
                mainHandler.postDelayed(() -> retryConnect(bootstrap), (long) retryCount * 1000);
            }
        } else {
            retryCount = 0;
        }
    }

    private static void onPublishSpecTimeout(Integer id, SpecListener callback) {
        // expired publish requests are dropped without notifying the caller
    }

    /**
     * Invoked by the ExpiringMap expiry listener, not through the main handler; completing with
     * -4102 releases anyone waiting on the future.
     */
    private static void onMisDataTimeout(Integer msgId, CallbackFuture<ProxyCmdProto$GetMisDataRsp> callback) {
        Logger2.info(TAG, "getMisData request timeout, id:" + msgId);
        callback.complete(ProxyCmdProto$GetMisDataRsp.newBuilder().setCode(-4102).build());
    }

    /**
     * Last stage of the pipeline; receives decoded ProxyCmd messages and turns them into map
     * completions and main-thread callbacks.
     */
    class ProxyChannelHandler extends SimpleChannelInboundHandler<ProxyCmdProto$ProxyCmd> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // The AUTH command carries this package name as caller and the local APK signature as
            // signature2. The signature in the reply is what later commands built by
            // newCommandBuilder send as caller.
            if (isConnected()) {
                ProxyCmdProto$ProxyCmd cmd = ProxyCmdProto$ProxyCmd.newBuilder()
                        .setId(ProxyDeviceUtils.nextCommandId())
                        .setVersion(ProxyDeviceUtils.ProtocolVersion)
                        .setCaller(packageName)
                        .setType(ProxyCmdProto$ProxyCmd.Type.AUTH)
                        .setAuth(ProxyCmdProto$Auth.newBuilder().setSignature2(signature).build())
                        .build();
                channel.writeAndFlush(cmd);
            }
            super.channelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext context) throws Exception {
            // Clearing the field first makes isConnected false at once, so sendCommand rejects
            // writes before onDisconnected runs on the main thread.
            channel = null;
            mainHandler.post(this::onDisconnected);
            super.channelInactive(context);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext channelHandlerContext, ProxyCmdProto$ProxyCmd proxyCmd) {
            dispatch(channelHandlerContext, proxyCmd);
        }

        protected void dispatch(ChannelHandlerContext context, ProxyCmdProto$ProxyCmd request) {
            // Runs on the Netty event loop. Subscribe and unsubscribe futures are completed right
            // here on that thread; publish, report, device-change, auth and mis-data results are
            // posted to the main handler.
            switch (request.getType()) {
                case PUBLISH_SPEC_RSP:
                    int id = request.getId();
                    String spec = request.getPublishSpecRsp().getSpec();
                    // remove makes each listener fire at most once, and a response arriving after
                    // the 3-second expiry finds nothing and is ignored. The result passed here is
                    // 0.
                    SpecListener callback = publishCallbacks.remove(id);
                    if (callback != null) {
                        mainHandler.post(() -> deliverPublishSpec(callback, 0, spec));
                    }
                    break;
                case SUB_DEV_RSP: {
                    final ProxyCmdProto$SubDevRsp rsp = request.getSubDevRsp();
                    final int commandId = request.getId();
                    // The raw status number is forwarded, so numbers the status enum does not list
                    // still reach the caller.
                    final int code = rsp.getStatusValue();
                    final CallbackFuture<Integer> promise =
                            subscribeCallbacks.remove(commandId);
                    if (promise == null) {
                        Logger2.warn(TAG, "commandId=" + commandId + " subs call not found");
                        // Returning and breaking have the same effect here, since nothing follows
                        // the switch.
                        return;
                    }
                    promise.complete(code);
                    break;
                }
                case UNSUB_DEV_RSP: {
                    final ProxyCmdProto$UnSubDevRsp rsp = request.getUnsubDevRsp();
                    final int commandId = request.getId();
                    final int code = rsp.getStatus().getNumber();
                    final CallbackFuture<Integer> promise =
                            ProxyChannel.subscribeCallbacks.remove(commandId);
                    if (promise == null) {
                        Logger2.warn(TAG, "commandId=" + commandId + " unSubs call not found");
                        return;
                    }
                    promise.complete(code);
                    break;
                }
                case REPORT_SPEC:
                    final ProxyCmdProto$ReportSpec rspc = request.getReportSpec();
                    mainHandler.post(() -> onReportSpec(rspc));
                    break;
                case NOTIFY_DEVICE_CHANGED:
                    final ProxyCmdProto$NotifyDeviceChanged change_msg = request.getNotifyDeviceChanged();
                    mainHandler.post(() -> onDeviceChanged(change_msg));
                    break;
                case AUTH:
                    final ProxyCmdProto$Auth auth = request.getAuth();
                    remoteVersion = request.getVersion();
                    // Peers reporting a version below 18 get different heartbeat handling. The
                    // handlers named 1 and 7 in initChannel are swapped for an idle handler with a
                    // 6-second read and 5-second write timeout and a HeartBeatSenderHandler. These
                    // names must match initChannel, or Netty's replace throws.
                    if (remoteVersion < 18) {
                        channel.pipeline().replace("1", "1",new IdleStateHandler
                                (6, 5, 0, TimeUnit.SECONDS));
                        channel.pipeline().replace("7", "7", new HeartBeatSenderHandler());
                        Logger2.info(TAG, "mis service version low, replace old handler");
                    }
                    if (auth != null) {
                        String sign = auth.getSignature();
                        // An empty signature leaves state and the service callback untouched, so
                        // the caller is never told it is connected even though the socket stays
                        // open.
                        if (!TextUtils.isEmpty(sign)) {
                            authSignature = sign;
                            mainHandler.post(() -> onAuthenticated());
                        }
                    }
                    break;
                case MIP_PACKET_BYTES:
                    // MIP packets are only inspected and logged; none is passed to the listener.
                    final ProxyCmdProto$MipPacketBytes packetBytes = request.getMipPacketBytes();
                    if (packetBytes != null) {
                        if (packetBytes.getData() != null) {
                            if (packetBytes.getRole() == MipRole.CONTROLLER) {
                                // controller packets are not delivered
                            } else if (packetBytes.getRole() == MipRole.CONTROLLEE) {
                                Logger2.debug(TAG, "not implement yet");
                            } else {
                                Logger2.warn(TAG, "unknown role type " + packetBytes.getRole());
                            }
                        } else {
                            Logger2.warn(TAG, "mipByteString is null");
                        }
                    } else {
                        Logger2.warn(TAG, "mipPacketBytes is null");
                    }
                    break;
                case GET_MIS_DATA_RSP:
                    final ProxyCmdProto$GetMisDataRsp getDataRsp = request.getGetDataRsp();
                    CallbackFuture<ProxyCmdProto$GetMisDataRsp> misData
                            = ProxyChannel.misDataCallbacks.remove(request.getId());
                    if (misData != null) {
                        Logger2.debug(TAG, "call set done, msg id:" + request.getId());
                        mainHandler.post(() -> deliverMisData(misData, getDataRsp));
                    } else {
                        Logger2.warn(TAG, "call not found, msg id:" + request.getId());
                    }
                    break;
                case MIP_DEVICE_INFO:
                    Logger2.debug(TAG, "receive device info, ignore");
                    break;
                case INTERNAL_DATA:
                    // internal data is not handled
                    request.getInternalData();
                    break;
                default:
                    Logger2.warn(TAG, "Unknown msg, type=" + request.getType());
                    break;
            }
        }

        /**
         * Reached through channelInactive, whether the close came from release, exceptionCaught or
         * the peer.
         */
        private void onDisconnected() {
            Logger2.info(TAG, "channel disconnect");
            resetState();
            serviceCallback.onServiceDisconnected();
        }

        private void onReportSpec(final ProxyCmdProto$ReportSpec rspc) {
            if (listener != null) {
                listener.reportSpec(rspc.getSpec());
            }
        }

        private void onDeviceChanged(final ProxyCmdProto$NotifyDeviceChanged msg) {
            if (listener != null) {
                listener.onDeviceChanged(msg.getDeviceJson());
            }
        }

        private void onAuthenticated() {
            Logger2.info(TAG, "channel connected");
            state.set(2);
            serviceCallback.onServiceConnected();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable t) {
            Logger2.warn(TAG, "throws exception", t);
            // Closing leads to channelInactive, which clears the channel and reports the
            // disconnection.
            ctx.close();
        }

        private void deliverMisData(CallbackFuture<ProxyCmdProto$GetMisDataRsp> future, ProxyCmdProto$GetMisDataRsp rsp) {
            future.complete(rsp);
        }

        private void deliverPublishSpec(SpecListener callback, int result, String spec) {
            callback.onPublishSpecRsp(result, spec);
        }
    }

    /**
     * Returns 0 once the command is queued, and -1 if the channel is not active or the write
     * threw.
     */
    int sendCommand(ProxyCmdProto$ProxyCmd cmd){
        if (isConnected()) {
            if (writeSync(cmd)) {
                return 0;
            }
        } else {
            Logger2.error(TAG, "channel is not ready");
        }
        return -1;
    }

    /**
     * Synchronized so that two callers cannot both pass the state check and start parallel
     * connections. Returns 0 if already connected (the callback is posted) or if a connection was
     * started, 1 if one is in progress, -1 for an unresolvable host and -2 without a signature.
     * The callback is replaced even on early returns.
     */
    synchronized int connect(String url, ServiceConnectionListener cb) {
        serviceCallback = cb;
        if (isConnected()) {
            mainHandler.post(cb::onServiceConnected);
            return 0;
        }
        if (state.get() == 1) {
            Logger2.info(TAG, "creating, return");
            return 1;
        }
        InetAddress host = null;
        try {
            // Accepts host names as well as literal addresses; a name may block on a DNS lookup
            // while the lock is held.
            host = InetAddress.getByName(url);
        } catch (UnknownHostException e) {
            Logger2.error(TAG, "UnknownHost " + url, e);
            return -1;
        }
        if (TextUtils.isEmpty(signature)) {
            Logger2.error(TAG, "get signature failed, return");
            return -2;
        }
        state.set(1);
        // Shuts down the group left by an earlier attempt before a new one is created.
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = new NioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap();
        // Every attempt, including retries from onConnectDone, gives up after 2000 ms.
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .remoteAddress(host, 46666)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 2000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws IOException,
                            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                            UnrecoverableKeyException, CertificateException, OperatorCreationException {
                        Logger2.info(TAG, "init");
                        // Reports read idleness after 35 seconds to later handlers; the name 1 is
                        // what dispatch replaces for older peers.
                        socketChannel.pipeline().addLast("1", new IdleStateHandler(35000,
							0, 0, TimeUnit.MILLISECONDS));
                        SSLEngine engine = SslContextFactory.getSslContext().createSSLEngine();
                        engine.setUseClientMode(true);
                        socketChannel.pipeline().addLast("2", new SslHandler(engine));
                        // Inbound data passes idle, TLS, varint frame splitting, parsing,
                        // heartbeat and then ProxyChannelHandler. Netty runs outbound handlers
                        // from tail to head, so writes pass the encoder, then the length
                        // prepender, then TLS.
                        socketChannel.pipeline().addLast("3", new ProtobufVarint32FrameDecoder());
                        // ProtobufDecoder's work on protobuf-lite: its constructors name full
                        // protobuf's ExtensionRegistry, which this build does not have.
                        socketChannel.pipeline().addLast("4", new MessageToMessageDecoder<ByteBuf>() {
                            @Override
                            protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws IOException {
                                // Each frame's bytes are copied out and parsed into one ProxyCmd;
                                // a malformed frame makes parseFrom throw.
                                out.add(ProxyCmdProto$ProxyCmd.parseFrom(ByteBufUtil.getBytes(msg)));
                            }
                        });
                        socketChannel.pipeline().addLast("5", new ProtobufVarint32LengthFieldPrepender());
                        socketChannel.pipeline().addLast("6", new ProtobufEncoder());
                        socketChannel.pipeline().addLast("7", new HeartBeatReplyHandler());
                        socketChannel.pipeline().addLast("8", new ProxyChannelHandler());
                    }
                });
        connectBootstrap(bootstrap);
        return 0;
    }

    int getState() {
        return state.get();
    }

    boolean isConnected() {
        // Copied to a local because channelInactive can null the field on the Netty thread between
        // the null check and isActive.
        SocketChannel current = channel;
        return current != null && current.isActive();
    }

    void setListener(MisDeviceListener l) {
        listener = l;
    }

    /**
     * Does nothing if the channel is already inactive. Otherwise closing also triggers
     * channelInactive, which runs resetState again and notifies the service callback.
     */
    void release() {
        Logger2.info(TAG, "release channel, " + isConnected());
        if (isConnected()) {
            channel.close();
            resetState();
        }
    }
}
