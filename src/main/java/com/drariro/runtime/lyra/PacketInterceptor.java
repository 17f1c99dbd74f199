/*
 * Inspects serialized Lyra packets on two paths: outgoing sends and polled messages. Each byte
 * array is first parsed as a generic Packet to read its type, then parsed again as a RequestPacket
 * or ResponsePacket whose action string selects a handler. The handler passes the raw bytes to
 * SessionManager, DeviceManager or CMDInterceptor. The send path returns the chosen handler's
 * boolean, while the poll path returns the bytes to pass on, either unchanged or replaced by
 * SessionManager. The only state is the Context used to reach the context-bound singletons.
 */
package com.drariro.runtime.lyra;

import android.content.Context;
import android.util.Log;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.runtime.lyra.device.DeviceManager;
import com.drariro.runtime.lyra.messenger.CMDInterceptor;
import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.PacketParser;
import com.drariro.runtime.lyra.packet.RequestPacket;
import com.drariro.runtime.lyra.packet.ResponsePacket;
import com.drariro.runtime.lyra.rpc.presenter.ServerPresenter;
import com.drariro.runtime.lyra.session.SessionManager;

/**
 *  拦截器 对业务数据包进行进一步处理
 */
public class PacketInterceptor
{
    private static final String TAG = "PacketInterceptor";

    /**
     * Passed to SessionManager, CMDInterceptor, ServerPresenter and DeviceManager.getDeviceInfo on
     * each call, rather than holding those instances here.
     */
    private final Context mContext;

    public PacketInterceptor(Context context)
    {
        this.mContext = context;
    }

    // ================= 请求和响应处理函数列表 ================= //

    /**
     * Request拦截
     *
     * @param cmd       命令字
     * @param clientId  客户端信息
     * @param dataSender    数据发送者
     */
    private boolean requestIntercept(byte[] cmd, String clientId, DataSender dataSender)
    {
        // cmd was already parsed as a generic Packet in sendMessageIntercept; parsing it again
        // with RequestPacket.CREATOR exposes the action string.
        RequestPacket packet = PacketParser.createFromParcel(cmd, RequestPacket.CREATOR);
        Log.d(TAG, "requestIntercept: " + packet.toShortString());
        // Only handleGetDeviceInfo and handSendData can yield true, because they return the
        // results of DeviceManager and CMDInterceptor. The other handlers always return false, and
        // any unlisted action also gives false.
        switch (packet.getAction())
        {
            case DrariroConstants.SessionCmdType.kCmdJoinSession: //加入媒体会话
                return handleJoinSession(cmd, clientId, dataSender);
            case DrariroConstants.SessionCmdType.kCmdGetSessionMemebers:  // 获取媒体会话成员
                return handleGetSessionMembers(cmd, clientId, dataSender);
            case DrariroConstants.SessionCmdType.kCmdSubscribeSessionCallback:   // 订阅媒体会话回调
                return handleSubscribeSessionCallback(cmd, clientId, dataSender);
            case DrariroConstants.DeviceCmdType.kCmdGetConnectedDevices:   // 获取连接设备
                return handleGetConnectedDevices(cmd, clientId, dataSender);
            case DrariroConstants.DeviceCmdType.kCmdGetDeviceInfo:   // 获取本设备信息
                return handleGetDeviceInfo(cmd, clientId);
            case DrariroConstants.SessionCmdType.kCmdSendData:  // 向会话内成员发送数据
                return handSendData(cmd, clientId, dataSender);
            default:
                return false;
        }
    }


    /**
     * 加入媒体会话处理
     */
    private boolean handleJoinSession(byte[] cmd, String clientId, DataSender dataSender)
    {
        Log.d(TAG, "Prepare to intercept JoinAsHandler command.");
        // SessionManager receives the raw bytes together with the sending client's id, and the
        // method still returns false after this call.
        SessionManager.getInstance(mContext).handleJoinSession(clientId, cmd);
        return false;
    }

    /**
     * 获取会话成员
     */
    private boolean handleGetSessionMembers(byte[] cmd, String clientId, DataSender dataSender)
    {
        return false;
    }

    /**
     * 轮询请求获取会话成员处理
     */
    private byte[] handlePollResponseGetSessionMembers(byte[] cmd)
    {
        Log.d(TAG, "handlePollResponseGetSessionMembers: Prepare to handle get sessionMembers on response");
        // Unlike the join-session poll handler, this returns the array that SessionManager
        // produces, so the caller may receive different bytes from those it polled.
        return SessionManager.getInstance(mContext).handlePollResponseGetSessionMembers(cmd);
    }

    /**
     * 轮询请求加入媒体会话处理
     */
    private byte[] handlePollResponseJoinSession(byte[] cmd)
    {
        Log.d(TAG, "handlePollResponseJoinSession: ");
        // SessionManager's result, if any, is not used, and the original array is returned
        // unchanged.
        SessionManager.getInstance(mContext).handlePollResponseJoinSession(cmd);
        return cmd;
    }

    /**
     * 订阅会话回调
     */
    private boolean handleSubscribeSessionCallback(byte[] cmd, String clientId, DataSender dataSender)
    {
        SessionManager.getInstance(mContext).handleSubscribeSessionCallback(clientId, cmd);
        return false;
    }

    /**
     * 获取连接中的设备
     */
    private boolean handleGetConnectedDevices(byte[] cmd, String clientId, DataSender dataSender)
    {
        // The DataSender is passed along to DeviceManager, and this handler still returns false.
        DeviceManager.getInstance().getConnectedDevices(cmd, clientId, dataSender);
        return false;
    }

    /**
     * 获取 本设备信息
     */
    private boolean handleGetDeviceInfo(byte[] cmd, String clientId)
    {
        return DeviceManager.getInstance().getDeviceInfo(mContext, cmd, clientId);
    }

    /**
     * 分发消息
     */
    private boolean handSendData(byte[] cmd, String clientId, DataSender dataSender)
    {
        return CMDInterceptor.getInstance().cmdInterceptor(mContext, cmd, clientId);
    }


    public byte[] getDevicesResponseMerge(byte[] expectCmdData, byte[]  selfCmdData)
    {
        // Delegates entirely to DeviceManager, keeping the same argument order.
        return DeviceManager.getInstance().getDevicesResponseMerge(expectCmdData, selfCmdData);
    }

    public boolean isGetDevicesAction(byte[] cmdData)
    {
        return DeviceManager.getInstance().isGetDevicesAction(cmdData);
    }
    // ================= Poll 或 Response 处理函数列表 ================= //

    /**
     * Response 拦截
     * @param cmd 命令字
     * @param clientId  客户端信息
     * @param dataSender    数据发送者
     */
    private boolean responseIntercept(byte[] cmd, String clientId, DataSender dataSender)
    {
        Log.d(TAG, "responseIntercept: ");
        return false;
    }

    /**
     * poll 拦截
     *
     * @param cmd    命令字
     * @return byte
     */
    private byte[] pollResponseIntercept(byte[] cmd)
    {
        // The bytes are parsed again as a ResponsePacket to read the action. Only join_session and
        // get_session_members responses are handled; any other action falls through and cmd is
        // returned as given.
        ResponsePacket packet = PacketParser.createFromParcel(cmd, ResponsePacket.CREATOR);
        Log.d(TAG, "pollResponseIntercept: " + packet.toShortString());
        switch (packet.getAction())
        {
            case DrariroConstants.SessionCmdType.kCmdJoinSession:
                return handlePollResponseJoinSession(cmd);
            case DrariroConstants.SessionCmdType.kCmdGetSessionMemebers:
                return handlePollResponseGetSessionMembers(cmd);
            default:
                break;
        }

        return cmd;
    }

    /**
     * Poll 消息拦截
     * @param cmd    命令字
     * @return byte
     */
    public byte[] pollMessageIntercept( byte[] cmd)
    {
        // A null array is returned as null without being parsed.
        if(null==cmd)
        {
            return cmd;
        }
        Packet packet = PacketParser.createFromParcel(cmd, Packet.CREATOR);
        Log.d(TAG, "sendIntercept: packet="+packet.toShortString());
        Packet.PacketType type = packet.getType();
        // The poll path inspects only response packets; requests and any other type are returned
        // untouched.
        switch (type)
        {
            case kPacketTypeResponse:
                return pollResponseIntercept(cmd);
            default:
                break;
        }
        return cmd;
    }

    /**
     * 发送消息拦截
     * @param cmd   命令字
     */
    public boolean sendMessageIntercept(byte[] cmd, String clientId, DataSender dataSender)
    {
        // cmd is parsed here without a null check, so callers must pass a serialized packet.
        Packet packet = PacketParser.createFromParcel(cmd, Packet.CREATOR);
        Log.d(TAG, "sendIntercept: packet="+packet.toShortString());
        Packet.PacketType type = packet.getType();
        // Requests go to requestIntercept and responses go to responseIntercept, which returns
        // false for every response. Any other packet type also returns false.
        switch (type)
        {
            case kPacketTypeRequest:
                return requestIntercept(cmd, clientId, dataSender);
            case kPacketTypeResponse:
                return responseIntercept(cmd, clientId, dataSender);
            default:
                break;
        }

        return false;
    }

    /**
     * 开启服务
     */
    public void startService()
    {
        // Looks up ServerPresenter by this interceptor's Context, the same call
        // RuntimeEnvManager.registerRuntimeEnv makes with an Application.
        ServerPresenter.getInstance(mContext).startService();
    }
}
