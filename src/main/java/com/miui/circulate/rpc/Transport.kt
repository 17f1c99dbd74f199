package com.miui.circulate.rpc

/**
 * 数据传输通道，用于读取和写入byte数据。
 */
interface Transport {

    /** Opens the transport for communication */
    fun open()

    /** Closes the transport */
    fun close()

    /** is the transport end connected */
    fun isOpen(): Boolean

    /**
     * 从Transport中读取数据
     *
     * @param buf 目标存储区，数据将放置的buf的off开始len的空间中
     * @param off 数据将放置的buf的偏移
     * @param len 读取的数据长度
     * @return 读取的数据量
     */
    fun read(buf: Array<Byte>, off: Int, len: Int): Int

    /**
     * 写入到Transport中Buf中
     *
     * @param buf 待写入的数据
     * @param off 读取的数据从数据的偏移量
     * @param len 写入的数据量
     */
    fun write(buf: Array<Byte>, off: Int, len: Int): Int

    /** flush the message */
    fun flush()
}
