/*
 * Ties URIs to handlers. Each registered authority and path pattern gets a fresh integer code in
 * the UriMatcher, and the caller's block stores its handlers under that code in the shared
 * opGroup. At dispatch time, match turns a URI back into that code.
 */
package com.miui.circulate.device.service.path

import android.content.UriMatcher
import android.net.Uri

class OperationRouteManager {
    val opGroup = OperationGroup()

    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    /**
     * Next code to hand out. It starts at 0, so it never collides with NO_MATCH (-1).
     */
    private var code = 0

    private fun generateCode(): Int {
        return code++
    }

    fun match(uri: Uri?): Int {
        return uriMatcher.match(uri)
    }

    // authority + path 注册后得到一个唯一的 code
    // opGroup 以 code 为 key 保存处理方法
    fun registerRoute(
        authority: String,
        path: String,
        block: (opGroup: OperationGroup, code: Int) -> Unit
    ) {
        val code = generateCode()
        uriMatcher.addURI(authority, path, code)
        // The block must use this code as the key, or match results will find no handler.
        block(opGroup, code)
    }
}
