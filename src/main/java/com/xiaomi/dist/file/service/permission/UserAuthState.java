package com.xiaomi.dist.file.service.permission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义验证状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UserAuthState {

    /**
     * 未同意协议
     */
    String AUTH_GUIDE = "authGuide";

    /**
     * 验证失败
     */
    String AUTH_FAIL = "authFail";

    /**
     * 验证拒绝
     */
    String AUTH_REJECT = "authReject";

    /**
     * 协议通过
     */
    String AUTHING = "authIng";

    /**
     * 手机侧绑定
     */
    String AUTH_BIND = "authBind";

    /**
     * 手机侧Pin码
     */
    String AUTH_TIPPHONEPIN = "authTipPhonePin";

    /**
     * 手机侧错误Pin
     */
    String AUTH_FAILPIN = "authFailPin";

    /**
     * PC侧绑定提醒
     */
    String AUTH_PC_BIND = "authPcBind";

    /**
     * PC侧Pin码辅助IAM认证
     */
    String AUTH_PC_PIN = "authPcPin";

    /**
     * PC侧Pin码辅助IAM重试
     */
    String AUTH_PC_POP_PIN_ERROR = "authPcPopPinError";

    /**
     * PC侧Pin
     */
    String AUTH_TIPPCPIN = "authTipPCPin";

    /**
     * 安全卡角色变化
     */
    String AUTH_RISK_CHANGE = "authRiskChange";

    /**
     * 安全卡劫持超时
     */
    String AUTH_RISK_TIMEOUT = "authRiskTimeout";
}
