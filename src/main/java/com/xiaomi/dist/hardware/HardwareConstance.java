/*
 * Collects the string names, result codes, command codes and request parameter keys used across
 * the distributed hardware code, plus one helper that turns a numeric state change type into a
 * label. The annotation types use IntDef and StringDef with source retention, so they only let
 * lint check that annotated ints and strings come from the listed constants; at runtime the values
 * are plain ints and strings.
 */
package com.xiaomi.dist.hardware;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.xiaomi.dist.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 多模硬件相关定义
 */

public final class HardwareConstance {
    /**
     * Log tag for the warning that getStateChangeType writes.
     */
    private static final String TAG = "HardwareConstance";

    /**
     * Plain string constants with no logic here; any code comparing against them depends on these
     * exact values.
     */
    public static final String STATIC_CONFIG_SERVICE_NAME = "distributedHardware";
    public static final String DYNAMIC_CONFIG_SERVICE_NAME = "publicMetadataVersion";
    public static final String GLOBAL_TAG = "virtual";
    public static final String REMOTE_SERVICE_NAME =
            "com.xiaomi.dist.hardware.service.DistributedHardwareService";
    public static final String REMOTE_SERVICE_ACTION_NAME = "com.xiaomi.dist.hardware.service.action.HARDWARE_SERVICE";

    /**
     * Maps 1 to device and 2 to hardware; any other value, such as 0 or 3, logs a warning and
     * returns the empty string instead of throwing, so callers must handle an empty label.
     */
    public static String getStateChangeType(int type) {
        switch (type) {
            case 1:
                return "device";
            case 2:
                return "hardware";
            default:
                Log.w(TAG, "getStateChangeType error, unknown type= " + type);
                return "";
        }
    }

    /**
     * Codes spread over separate ranges: 0 to 5 are permission dialog results, 6 to 16 are
     * association and authorization problems, 97 to 101 cover the permission receiver and
     * connection progress, and -1 is unknown. Every value is distinct, so a single int can be
     * classified without knowing which stage produced it.
     */
    @IntDef({
            // Lint accepts only the constants named in this list for an int annotated with
            // AssociateResult, so a code added to the interface must also be added here.
            HardwareConstance.AssociateResult.DHTYPE_IN_ASSOCIATION,
            HardwareConstance.AssociateResult.CLIENT_EXCEPTION,
            HardwareConstance.AssociateResult.DHID_NO_ASSOCIATION,
            HardwareConstance.AssociateResult.DEVICE_OFFLINE,
            HardwareConstance.AssociateResult.PERMISSION_DIALOG_DISMISS,
            HardwareConstance.AssociateResult.PRIVACY_UNAUTHORIZED,
            HardwareConstance.AssociateResult.NETWORK_BLOCKED,
            HardwareConstance.AssociateResult.ASSO_TIMEOUT,
            HardwareConstance.AssociateResult.WRONG_DEVICE,
            HardwareConstance.AssociateResult.PERMISSION_UNAUTHORIZED,
            HardwareConstance.AssociateResult.DISASSO_TIMEOUT,
            HardwareConstance.AssociateResult.INIT_PERMISSION_RECEIVER,
            HardwareConstance.AssociateResult.RELEASE_PERMISSION_RECEIVE,
            HardwareConstance.AssociateResult.ASSO_CONNECTING,
            HardwareConstance.AssociateResult.ASSO_FAILED,
            HardwareConstance.AssociateResult.ASSO_SUCCESS,
            HardwareConstance.AssociateResult.PERMISSION_GRANTED,
            HardwareConstance.AssociateResult.PERMISSION_DENIED,
            HardwareConstance.AssociateResult.PERMISSION_ONETIME,
            HardwareConstance.AssociateResult.PERMISSION_REASK,
            HardwareConstance.AssociateResult.PERMISSION_USER_FIX,
            HardwareConstance.AssociateResult.PERMISSION_USER_FIX_LATER,
            HardwareConstance.AssociateResult.UNKNOWN_RESULT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AssociateResult {
        /**
         * 该类型设备已经处于连接中
         */
        int DHTYPE_IN_ASSOCIATION = 6;
        /**
         * 客户端异常，无法连接服务
         */
        int CLIENT_EXCEPTION = 7;
        /**
         * 连接的dhId设备不存在
         */
        int DHID_NO_ASSOCIATION = 8;
        /**
         * 客户端连接的设备已经离线
         */
        int DEVICE_OFFLINE = 9;
        /**
         * 授权弹窗被取消
         */
        int PERMISSION_DIALOG_DISMISS = 10;
        /**
         * 用户隐私协议未授权
         */
        int PRIVACY_UNAUTHORIZED = 11;
        /**
         * 网络原因导致连接远程设备失败
         */
        int NETWORK_BLOCKED = 12;
        /**
         * 错误设备
         */
        int WRONG_DEVICE = 13;
        /**
         * 连接超时
         */
        int ASSO_TIMEOUT = 14;
        /**
         * 权限未授权
         */
        int PERMISSION_UNAUTHORIZED = 15;
        /**
         * 断开连接超时
         */
        int DISASSO_TIMEOUT = 16;
        /**
         * 权限广播接收者初始化失败
         */
        int INIT_PERMISSION_RECEIVER = 97;
        /**
         * 权限广播接收者释放失败
         */
        int RELEASE_PERMISSION_RECEIVE = 98;
        /**
         * 连接中
         */
        int ASSO_CONNECTING = 99;
        /**
         * 连接失败
         */
        int ASSO_FAILED = 101;

        // Success is 100, between ASSO_CONNECTING at 99 and ASSO_FAILED at 101, so declaration
        // order does not follow numeric order; compare against the named constants, not by
        // position or range.
        int ASSO_SUCCESS = 100;
        /**
         * 用户拒绝授权
         */
        int PERMISSION_DENIED = 1;
        /**
         * 用户选择仅授权一次
         */
        int PERMISSION_ONETIME = 2;
        /**
         * 需要再次询问
         */
        int PERMISSION_REASK = 3;
        /**
         * 需要用户手动处理
         */
        int PERMISSION_USER_FIX = 4;
        /**
         * 需要用户稍后手动处理
         */
        int PERMISSION_USER_FIX_LATER = 5;
        /**
         * 权限通过
         */
        int PERMISSION_GRANTED = 0;
        /**
         * 未知结果
         */
        int UNKNOWN_RESULT = -1;
    }

    /**
     * Keys for the two kinds of hardware attributes; any string comparison sees the values
     * dynamic_data and static_data, not the constant names.
     */
    @StringDef({
            HardwareConstance.HARDWARE_ATTR_PROPERTY.DYNAMIC_ATTR,
            HardwareConstance.HARDWARE_ATTR_PROPERTY.STATIC_ATTR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HARDWARE_ATTR_PROPERTY {
        /**
         * 动态特性
         */
        String DYNAMIC_ATTR = "dynamic_data";

        /**
         * 静态特性
         */
        String STATIC_ATTR = "static_data";
    }

    /**
     * 远程service交互执行命令定义
     */

    @IntDef({
            // Command codes fall into two groups: 20 to 22 report device online, device offline
            // and association changes, and 30 to 35 mark the steps before and after associate and
            // disassociate, plus permission request and release.
            HardwareConstance.AssociateServiceCommand.COMMAND_OFFLINE,
            HardwareConstance.AssociateServiceCommand.COMMAND_ONLINE,
            HardwareConstance.AssociateServiceCommand.COMMAND_ASSOCIATION_CHANGED,
            HardwareConstance.AssociateServiceCommand.COMMAND_BEFORE_ASSOCIATE,
            HardwareConstance.AssociateServiceCommand.COMMAND_AFTER_ASSOCIATE,
            HardwareConstance.AssociateServiceCommand.COMMAND_BEFORE_DISASSOCIATE,
            HardwareConstance.AssociateServiceCommand.COMMAND_AFTER_DISASSOCIATE,
            HardwareConstance.AssociateServiceCommand.COMMAND_REQUEST_PERMISSION,
            HardwareConstance.AssociateServiceCommand.COMMAND_RELEASE_PERMISSION,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AssociateServiceCommand {
        /**
         * 设备下线传递执行命令字
         */

        int COMMAND_OFFLINE = 20;

        /**
         * 设备上线传递执行命令字
         */

        int COMMAND_ONLINE = 21;

        /**
         * 连接状态有变化执行命令字
         */
        int COMMAND_ASSOCIATION_CHANGED = 22;

        /**
         * 连接前预处理命令字
         */
        int COMMAND_BEFORE_ASSOCIATE = 30;

        /**
         * 连接后处理命令字
         */
        int COMMAND_AFTER_ASSOCIATE = 31;

        /**
         * 断开前预处理命令字
         */
        int COMMAND_BEFORE_DISASSOCIATE = 32;

        /**
         * 断开后处理命令字
         */
        int COMMAND_AFTER_DISASSOCIATE = 33;

        /**
         * 请求权限处理命令字
         */

        int COMMAND_REQUEST_PERMISSION = 34;

        /**
         * 权限释放处理命令字
         */

        int COMMAND_RELEASE_PERMISSION = 35;
    }

    /**
     * 入参key定义
     */
    public static final class CLIENT_REQUEST_PARAM {

        /**
         * dhType 入参
         */
        public static final String DHTYPE = "dhType";

        /**
         * 调用方入参
         */
        public static final String CALLER = "caller";
        /**
         * 调用方版本入参
         */
        public static final String CLIENT_VERSION = "client_version";
    }

    /**
     * 统一输出结果
     */
    @IntDef({
            // RESULT_SUCCESS 0 and RESULT_ERROR -1 are the generic outcomes, the same numbers as
            // AsyncResult.SUCCESS and AsyncResult.FAIL, while 1 to 5 name specific reasons an add,
            // delete or dynamic-type check was refused.
            OperateResult.RESULT_SUCCESS,
            OperateResult.RESULT_ERROR,
            OperateResult.RESULT_HARDWARE_ALREADY_EXIST,
            OperateResult.RESULT_HARDWARE_NOT_EXIST,
            OperateResult.RESULT_HARDWARE_CANNOT_DELETE,
            OperateResult.RESULT_CANNOT_ADD_LOCAL_HARDWARE,
            OperateResult.RESULT_DYNAMIC_TYPE_ERROR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateResult {
        /**
         * 错误统一返回 -1
         */
        int RESULT_ERROR = -1;

        /**
         * 成功统一返回 0
         */
        int RESULT_SUCCESS = 0;

        /**
         * 添加硬件的时候，该硬件已经存在
         */
        int RESULT_HARDWARE_ALREADY_EXIST = 1;

        /**
         * 该硬件不存在
         */
        int RESULT_HARDWARE_NOT_EXIST = 2;

        /**
         * 硬件无法删除
         */
        int RESULT_HARDWARE_CANNOT_DELETE = 3;

        /**
         * 不能添加本地硬件
         */
        int RESULT_CANNOT_ADD_LOCAL_HARDWARE = 4;

        /**
         * 不是dynamic类型的硬件
         */
        int RESULT_DYNAMIC_TYPE_ERROR = 5;
    }
}
