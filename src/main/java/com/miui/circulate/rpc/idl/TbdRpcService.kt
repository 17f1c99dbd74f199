/*
 * Tags a class with a category and request, response and notify actions, kept only in source.
 */
package com.miui.circulate.rpc.idl

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class TbdRpcService(
    val category: String,
    val requestAction: String,
    val responseAction: String,
    val notifyAction: String
)
