/*
 * Wraps the raw payload bytes of a message and sets the page size used when slicing large
 * payloads.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel;

/**
 * UDT传输层消息载体数据区对象，现阶段数据区不支持对象，只支持原始字节数组类型
 * 单个分页的数据区最大为512KB
 */
public class UDTMessageDataRegion {

    /**
     * 512 × 1024 = 524,288 bytes. It is long so that slicing offsets are computed in long.
     */
    public static final long DATA_PAGE_MAX_SIZE = 512 * 1024;

    /**
     * UDT通讯数据内容
     */
    private final byte[] mData;


    public UDTMessageDataRegion(byte[] data) {
        // The given array is kept, not copied.
        this.mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public static UDTMessageDataRegion newEmptyDataRegion() {
        UDTMessageDataRegion region = new UDTMessageDataRegion(new byte[0]);
        return region;
    }
}
