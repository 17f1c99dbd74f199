/*
 * Integer result codes shared by channel and RPC confirmation and by resource negotiation. 0 is
 * success, 501 to 520 name the business currently holding a contested resource lock, 521 to 525
 * are server-side refusals, and 601 to 607 are search failures.
 */
package com.xiaomi.dist.file.service.server;

public interface ErrorCode {
    int ERR_SERVER_SUCCESS = 0;

    /** 服务端返回互传错误码 */
    int ERR_BUSINESS_MI_SHARE = 501;
    /** 服务端返回镜像错误码 */
    int ERR_BUSINESS_MIRROR = 502;
    /** 服务端返回VT错误码 */
    int ERR_BUSINESS_VT_CAMERA = 503;
    /** 服务端返回EasyTether错误码 */
    int ERR_BUSINESS_EASY_TETHER = 504;
    /** 服务端返回通用剪切板错误码 */
    int ERR_BUSINESS_UNIVERSAL_CLIPBOARD = 505;
    /** 服务端返回多媒体资源错误码 */
    int ERR_BUSINESS_MEDIA_RESOURCE = 506;
    /** 服务端返回投屏错误码 */
    int ERR_BUSINESS_CAST = 507;
    /** 服务端返回键鼠错误码 */
    int ERR_BUSINESS_KEY_MOUSE = 508;
    /** 服务端返回MIS错误码 */
    int ERR_BUSINESS_MIS = 509;
    /** 服务端返回其他业务错误码 */
    int ERR_BUSINESS_OTHERS = 520;

    /**
     * Search status failure, numbered after the 601 to 606 search group below but declared apart
     * from it.
     */
    int ERROR_GET_SEARCH_STATUS_FAIL = 607;

    /** 服务端错误情况 */
    /** 服务端不支持传文件 */
    int ERR_SERVER_NOT_SUPPORT = 521;
    /** 服务端初始化失败 */
    int ERR_SERVER_INIT_FAIL = 522;
    /** 服务端兜底 */
    int ERR_SERVER_GET_RES_LOCK_FAIL = 523;
    /** 传文件对端设备是Android */
    int ERR_CLIENT_IS_ANDROID = 524;
    /** Confirm信息不对 */
    int ERR_CONFIRMINFO_IS_NULL = 525;


    /** 搜索失败错误码 */
    int ERR_SEARCH_PERMISSION_LAUNCH_FAIL = 601;
    int ERR_SEARCH_CTA_FAIL = 602;
    int ERR_INIT_SEARCH_TIMEOUT = 603;
    int ERR_SEARCH_ITEM_FAIL = 604;
    int ERR_SEARCH_ITEM_CHECK_FAIL = 605;
    int ERR_SEARCH_IN_INIT = 606;
}
