package com.miui.circulate.rpc

/**
 * 用作发生不可恢复异常时使用，用于抛出shutdown进程信息
 */
class ShutdownException(msg: String) : Exception(msg)
