/*
 * Defines the string command names and message-type names exchanged between the Lyra platform
 * layer and the business layer, grouped into four annotation types whose nested constants hold the
 * wire values. Each annotation carries @StringDef listing its constants, so Android lint checks
 * that a String parameter or field marked with it takes only those values. PacketInterceptor
 * switches on packet action strings against some of the device and session names.
 */
package com.drariro.runtime.lyra;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * drariro 相关常量定义
 *  主要定义了 Lyra 平台层和 Lyra 业务层传输数据类型常量和命令常量
 */
public class DrariroConstants
{

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            DeviceCmdType.kCmdGetDeviceInfo,
            DeviceCmdType.kCmdGetConnectedDevices,
            DeviceCmdType.kCmdFlushAllDevice,
            DeviceCmdType.kCmdGetNetWorkDeviceId,
            DeviceCmdType.kCmdSubscribeDeviceStateChangeEvent,
            DeviceCmdType.kCmdUnsubscribeDeviceStateChangeEvent,
            DeviceCmdType.kCmdNotifyDeviceStateChangeEvent,
    })
    public  @interface DeviceCmdType
    {
        // Constants declared in an annotation type are implicitly public static final, so they are
        // compile-time constants that PacketInterceptor can use as switch case labels.
        String kCmdGetDeviceInfo                    = "get_device_info";
        String kCmdGetConnectedDevices              = "get_connected_devices";
        String kCmdFlushAllDevice                   = "flush_all_device";
        String kCmdGetNetWorkDeviceId               = "get_network_device_id";
        String kCmdSubscribeDeviceStateChangeEvent  = "subscribe_device_state_change_event";
        String kCmdUnsubscribeDeviceStateChangeEvent= "unsubscribe_device_state_change_event";
        String kCmdNotifyDeviceStateChangeEvent     = "notify_device_state_change_event";
    }


    /**
     * On the poll-response path, PacketInterceptor handles only join_session and
     * get_session_members. On the request path it also handles subscribe_session_callback and
     * send_data.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            SessionCmdType.kCmdJoinSession,
            SessionCmdType.kCmdSubscribeSessionCallback,
            SessionCmdType.kCmdUnsubscribeSessionCallback,
            SessionCmdType.kCmdSendData,
            SessionCmdType.kCmdOnJoinSession,
            SessionCmdType.kCmdOnLeaveSession,
            SessionCmdType.kCmdOnReceiveData,
            SessionCmdType.kCmdLeaveSession,
            SessionCmdType.kCmdGetSessionMemebers,
            SessionCmdType.kCmdGetSessionNdid,
    })
    public  @interface SessionCmdType
    {
        String kCmdJoinSession                      =   "join_session";
        String kCmdSubscribeSessionCallback         =   "subscribe_session_callback";
        String kCmdUnsubscribeSessionCallback       =   "unsubscribe_session_callback";
        String kCmdSendData                         =   "send_data";
        String kCmdOnJoinSession                    =   "on_join_session";
        String kCmdOnLeaveSession                   =   "on_leave_session";
        String kCmdOnReceiveData                    =   "on_receive_data";
        String kCmdLeaveSession                     =   "leave_session";
        // The constant name is spelled Memebers while its value is get_session_members; callers
        // must use the name as it stands.
        String kCmdGetSessionMemebers               =   "get_session_members";
        String kCmdGetSessionNdid                   =   "get_session_ndid";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            UpgradeCmdType.kCmdCheckUpgrade,
            UpgradeCmdType.kCmdStartUpgrade,
            UpgradeCmdType.kCmdCancelUpgrade,
            UpgradeCmdType.kCmdNotifyUpgradeState
    })
    public  @interface UpgradeCmdType
    {
        // The upgrade actions form a separate group, and none of PacketInterceptor's switches has
        // a case for them.
        String kCmdCheckUpgrade                      =   "check_upgrade";      //检查升级
        String kCmdStartUpgrade                      =   "start_upgrade";      //开始升级
        String kCmdCancelUpgrade                     =   "cancel_upgrade";     //取消升级
        String kCmdNotifyUpgradeState                =   "notify_upgrade_state";  //通知升级状态
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            LyraMessageType.lyraError,
            LyraMessageType.lyraInfo,
            LyraMessageType.lyraSuccess,
            LyraMessageType.lyraWarning,
    })
    public @interface LyraMessageType
    {
        // Each message-type value is identical to its constant name, so a received value can be
        // matched back to its constant by name.
        String lyraError              = "lyraError";
        String lyraInfo               = "lyraInfo";
        String lyraSuccess            = "lyraSuccess";
        String lyraWarning            = "lyraWarning";
    }
}
