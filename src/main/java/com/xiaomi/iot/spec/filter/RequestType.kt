/*
 * Source-only annotation; its two constants select the upload path in CloudUploadFilter.
 */
package com.xiaomi.iot.spec.filter

@Retention(AnnotationRetention.SOURCE)
annotation class RequestType {
    companion object {
        // 上报RPC结果
        const val TYPE_UPLOAD_RPC_RESULT = 1
        // 上报订阅消息
        const val TYPE_UPLOAD_SUB_RESULT = 2
    }
}
