/*
 * Sends heartbeats while the channel has been write-idle and closes it once read-idle. Incoming
 * heartbeats are consumed and only logged, and all other commands are passed on. Each probe
 * carries the default heartbeat type 0, which the reply handler above treats as a request and
 * answers. lastWriteTime links each sent probe to the delay logged for the next heartbeat
 * received.
 */
package com.xiaomi.mis.proxy_device;

import com.miui.circulate.log.Logger2;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartBeatSenderHandler extends SimpleChannelInboundHandler {
    private long lastLogTime = 0;
    private long lastWriteTime = 0;

    protected void handleHeartBeat(ChannelHandlerContext ctx, ProxyCmdProto$ProxyCmd msg) {
        if (msg != null && msg.getType() == ProxyCmdProto$ProxyCmd.Type.HEART_BEAT) {
            long currentTimeMillis = System.currentTimeMillis();
            // Any heartbeat counts, with no matching to a request, so the delay runs from the
            // latest probe sent.
            long j = currentTimeMillis - this.lastWriteTime;
            // Log at most every 10 minutes unless the delay exceeds one second
            if (currentTimeMillis - this.lastLogTime > 600000 || j > 1000) {
                Logger2.info("HeartBeatClientHandler", "receive heart beat from server:" + ProxyDeviceUtils.getLogString(ctx) + " \n networkDelay:" + j);
                this.lastLogTime = currentTimeMillis;
            }
        } else {
            // Non-heartbeat commands, or null, continue to the next inbound handler.
            ctx.fireChannelRead(msg);
        }
    }

    @Override // io.netty.channel.SimpleChannelInboundHandler
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        handleHeartBeat(ctx, (ProxyCmdProto$ProxyCmd) msg);
    }

    @Override // io.netty.channel.ChannelInboundHandlerAdapter, io.netty.channel.ChannelInboundHandler
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Logger2.verbose("HeartBeatClientHandler", "userEventTriggered, evt:" + evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent idleStateEvent = (IdleStateEvent) evt;
            if (IdleState.WRITER_IDLE.equals(idleStateEvent.state())) {
                // The heartbeat type is never set, so it stays 0.
                ProxyCmdProto$ProxyCmd build = ProxyDeviceUtils.newCommandBuilder().setHeartBeat(ProxyCmdProto$HeartBeat.newBuilder().build()).setType(ProxyCmdProto$ProxyCmd.Type.HEART_BEAT).build();
                this.lastWriteTime = System.currentTimeMillis();
                ctx.writeAndFlush(build).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
            } else if (IdleState.READER_IDLE.equals(idleStateEvent.state())) {
                Logger2.warn("HeartBeatClientHandler", "userEventTriggered reader_idle timeout");
                ctx.close();
            }
        }
        // Forwarded so later handlers still see every user event.
        super.userEventTriggered(ctx, evt);
    }
}
