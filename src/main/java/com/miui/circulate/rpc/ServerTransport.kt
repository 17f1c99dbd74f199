package com.miui.circulate.rpc

/**
 * 服务端传输层
 *
 * 相当于一个Server端的Socket，接收Client端的连接
 */
interface ServerTransport {
    /** 设置服务端状态为可连接 */
    fun listen()
    /** 设置服务端状态为不可连接 */
    fun close()
    /** 通知服务端传输层结束accept，如果当前accept正在阻塞，会立即结束阻塞并退出accept。*/
    fun interrupt() {}
    /** 接收Client端的连接，该方法会进行阻塞，直到有client端连接才会向下执行。
     * 返回用于与Client端通信的Transport*/
    @Throws(ShutdownException::class)
    fun accept(): Transport
}
