/*
 * Keeps a connection alive by probing a silent peer and answering its probes, as a Netty inbound
 * handler. Incoming heartbeat commands of any type but 2 get an immediate type-2 reply. Type-2
 * replies are only logged with the delay since the last probe, and every other command moves on
 * down the pipeline. On a reader-idle event the handler sends a type-1 probe if this is the first
 * such event, or closes the channel otherwise. The probe path and the reply path share
 * lastWriteTime.
 */
package com.xiaomi.mis.proxy_device;

import com.miui.circulate.log.Logger2;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartBeatReplyHandler extends SimpleChannelInboundHandler {
    /**
     * Starts at 0, so the first reply always logs at info, since the current time is far above
     * 600000.
     */
    private long lastLogTime = 0;
    private long lastWriteTime = 0;

    protected void handleHeartBeat(ChannelHandlerContext ctx, ProxyCmdProto$ProxyCmd msg) {
        if (msg != null && msg.getType() == ProxyCmdProto$ProxyCmd.Type.HEART_BEAT) {
            // Heart beat type 2 is a reply; anything else is a request that gets answered
            if (msg.getHeartBeat().getType() != 2) {
                ctx.writeAndFlush(ProxyDeviceUtils.newCommandBuilder().setHeartBeat(ProxyCmdProto$HeartBeat.newBuilder().setType(2).build()).setType(ProxyCmdProto$ProxyCmd.Type.HEART_BEAT).build());
                Logger2.debug("HeartBeatClientHandler", "receive heart beat and reply:" + ProxyDeviceUtils.getLogString(ctx));
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Delay from the last probe sent to this reply: a probe at 10,000 ms and a reply at
            // 10,250 ms give 250.
            long j = currentTimeMillis - this.lastWriteTime;
            // With a 250 ms delay and the last info log 5 minutes ago, neither test holds and only
            // the debug line below is written.
            if (currentTimeMillis - this.lastLogTime > 600000 || j > 1000) {
                Logger2.info("HeartBeatClientHandler", "receive heart beat rsp:" + ProxyDeviceUtils.getLogString(ctx) + " \n networkDelay:" + j);
                this.lastLogTime = currentTimeMillis;
            }
            Logger2.debug("HeartBeatClientHandler", "receive heart beat rsp:" + ProxyDeviceUtils.getLogString(ctx));
            return;
        }
        // Null or non-heartbeat commands are handed to the next inbound handler.
        ctx.fireChannelRead(msg);
    }

    @Override // io.netty.channel.SimpleChannelInboundHandler
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // The raw handler type accepts every message, so anything that is not a ProxyCmd fails
        // this cast.
        handleHeartBeat(ctx, (ProxyCmdProto$ProxyCmd) msg);
    }

    @Override // io.netty.channel.ChannelInboundHandlerAdapter, io.netty.channel.ChannelInboundHandler
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent idleStateEvent = (IdleStateEvent) evt;
            if (IdleState.READER_IDLE.equals(idleStateEvent.state())) {
                // Only the first reader-idle event since the last read sends a probe; a second
                // consecutive one means the probe went unanswered.
                if (idleStateEvent.isFirst()) {
                    ProxyCmdProto$ProxyCmd build = ProxyDeviceUtils.newCommandBuilder().setHeartBeat(ProxyCmdProto$HeartBeat.newBuilder().setType(1).build()).setType(ProxyCmdProto$ProxyCmd.Type.HEART_BEAT).build();
                    // Set before the write so the reply delay is measured from here.
                    this.lastWriteTime = System.currentTimeMillis();
                    // A failed write closes the channel instead of waiting for the next idle
                    // event.
                    ctx.writeAndFlush(build).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
                    Logger2.debug("HeartBeatClientHandler", "userEventTriggered, evt:" + evt + " " + ProxyDeviceUtils.getLogString(ctx));
                } else {
                    Logger2.warn("HeartBeatClientHandler", "userEventTriggered reader_idle timeout " + ProxyDeviceUtils.getLogString(ctx));
                    ctx.close();
                }
            }
        }
        super.userEventTriggered(ctx, evt);
    }
}
