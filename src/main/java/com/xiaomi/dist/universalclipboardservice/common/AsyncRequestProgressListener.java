package com.xiaomi.dist.universalclipboardservice.common;

/**
 * Progress arrives as increments, so implementers sum them to get the transferred total.
 */
public interface AsyncRequestProgressListener {
    /**
     * 功能描述 已传输长度增加
     *
     * @param position 增加的长度
     */
    void onTransferredLengthGrow(long position);

    /**
     * 功能描述 进度是否达到100%
     *
     * @return boolean
     */
    boolean isProgress100();
}
