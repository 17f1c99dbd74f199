package com.xiaomi.continuity.channel;

/**
 * Read-only snapshot of a transfer: state, error, total length and bytes transferred. Only the
 * state can be set, through the constructor; the other fields keep their defaults of error NONE,
 * total -1 and transferred 0.
 */
public class PacketTransferProgress {

    @PacketTransferState
    private int transferState = 1;

    @PacketTransferError
    private int transferError = PacketTransferError.NONE;

    /** 传输文件的大小, 如果传输文件流，可能是未知值 */
    private long totalLength = -1;

    /** 传输数据长度 */
    private long transferredLength = 0;

    public PacketTransferProgress() {
    }

    public PacketTransferProgress(@PacketTransferState int transferState) {
        this.transferState = transferState;
    }

    /**
     * -1 stands for an unknown total, as the field comment notes for streams.
     */
    public long getTotalLength() {
        return totalLength;
    }

    @PacketTransferError
    public int getTransferError() {
        return transferError;
    }

    @PacketTransferState
    public int getTransferState() {
        return transferState;
    }

    public long getTransferredLength() {
        return transferredLength;
    }

}
