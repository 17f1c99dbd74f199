/*
 * Frames one transport message as a 12-byte header of three region sizes, followed by a JSON
 * control region, a raw data region and a JSON ending region, and parses such frames back. The
 * region-based constructors serialize at once and cache the frame, so later region changes reach
 * the bytes only through updateTransmitDataBytes. unpackingBigData cuts a large method-return
 * payload into page-sized messages, and packingSlicedMethodReturnUDTMessage joins them again,
 * expecting all pages of one request in page order.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.SignUtils;
import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDT传输层消息载体对象，从上往下依次为，长度区(12 bytes)-控制区-数据区-尾部区域。长度区依次为：控制区数据长度，数据区数据长度，尾部区域数据长度
 * 控制区与尾部区域采用JSON格式存储，数据区为字节类型数据
 * 控制区目前支持四种类型的数据，1.方法调用、2.文件传输、3.文件传输进度、4.功能操作
 * <p>
 * 处理大数据返回的时候，按512KB拆分到多个UDT数据包，拆分后的每个数据包通过相同的requestId来标识是一组
 */

public class UDTMessage {

    private static final String TAG = "UDTMessage";

    /**
     * Not final because the byte-array constructor assigns it inside a try block; if parsing fails
     * it stays null.
     */
    private UDTMessageCtrlRegion mCtrlRegion;
    private final UDTMessageDataRegion mDataRegion;
    private UDTMessageEndingRegion mEndingRegion;

    /**
     * UDT通讯数据单元的控制区长度
     */
    private int mCtrlRegionSize;
    /**
     * UDT通讯数据单元的数据区长度
     */
    private int mDataRegionSize;
    /**
     * UDT通讯数据单元的尾部区域长度
     */
    private int mEndingRegionSize;

    /**
     * UDT待发送数据
     */
    private byte[] mTransmitDataBytes;

    public UDTMessage(UDTMessageCtrlRegion ctrlRegion, UDTMessageDataRegion dataRegion, UDTMessageEndingRegion endingRegion) {
        this.mCtrlRegion = ctrlRegion;
        this.mDataRegion = dataRegion;
        this.mEndingRegion = endingRegion;

        // Sizes are UTF-8 byte counts, not character counts: two Chinese characters add six bytes.
        // assembleTransmitDataBytes serializes again, so the header matches the body only while
        // toJSONObject yields the same text both times.
        mCtrlRegionSize = mCtrlRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8).length;
        mDataRegionSize = mDataRegion.getData().length;
        mEndingRegionSize = mEndingRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8).length;
        try {
            mTransmitDataBytes = assembleTransmitDataBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造选择数据区为空的对象
     *
     * @param ctrlRegion
     * @param endingRegion
     */
    public UDTMessage(UDTMessageCtrlRegion ctrlRegion, UDTMessageEndingRegion endingRegion) {
        // The data size in the header becomes 0, so the control JSON is followed directly by the
        // ending JSON.
        this(ctrlRegion, UDTMessageDataRegion.newEmptyDataRegion(), endingRegion);
    }

    public UDTMessage(byte[] transmitDataBytes) {
        // With fewer than 12 bytes the three 4-byte size fields cannot all be read.
        if (transmitDataBytes == null || transmitDataBytes.length < 12) {
            throw new IllegalArgumentException("udt message is too short");
        }
        this.mTransmitDataBytes = transmitDataBytes;

        // The size fields sit at offsets 0, 4 and 8, in the order assembleTransmitDataBytes writes
        // them.
        byte[] ctrlSizeBytes = new byte[4];
        System.arraycopy(transmitDataBytes, 0, ctrlSizeBytes, 0, ctrlSizeBytes.length);
        mCtrlRegionSize = IpUtils.bytesToInt(ctrlSizeBytes);
        byte[] dataSizeBytes = new byte[4];
        System.arraycopy(transmitDataBytes, 4, dataSizeBytes, 0, dataSizeBytes.length);
        mDataRegionSize = IpUtils.bytesToInt(dataSizeBytes);
        byte[] endingSizeBytes = new byte[4];
        System.arraycopy(transmitDataBytes, 8, endingSizeBytes, 0, endingSizeBytes.length);
        mEndingRegionSize = IpUtils.bytesToInt(endingSizeBytes);

        // The sum is taken as long so that three large sizes cannot wrap around and pass the
        // check. Only a sum larger than the body is rejected, so bytes after the ending region are
        // ignored.
        if (mCtrlRegionSize < 0 || mDataRegionSize < 0 || mEndingRegionSize < 0
                || (long) mCtrlRegionSize + mDataRegionSize + mEndingRegionSize > transmitDataBytes.length - 12) {
            throw new IllegalArgumentException("udt message region sizes do not match message length");
        }

        int index = 12;

        byte[] ctrlRegionBytes = new byte[mCtrlRegionSize];
        System.arraycopy(transmitDataBytes, index, ctrlRegionBytes, 0, ctrlRegionBytes.length);
        index += ctrlRegionBytes.length;
        String ctrlRegionJSONString = new String(ctrlRegionBytes, StandardCharsets.UTF_8);
        try {
            // A JSON syntax error is only logged here. fromJSONObject also returns null on missing
            // keys, so getCtrlRegion may return null for a bad frame.
            mCtrlRegion = UDTMessageCtrlRegion.fromJSONObject(new JSONObject(ctrlRegionJSONString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] dataRegionBytes = new byte[mDataRegionSize];
        System.arraycopy(transmitDataBytes, index, dataRegionBytes, 0, dataRegionBytes.length);
        // mDataRegion is final, so it is assigned outside any try block.
        mDataRegion = new UDTMessageDataRegion(dataRegionBytes);
        index += dataRegionBytes.length;
        byte[] endingRegionBytes = new byte[mEndingRegionSize];
        System.arraycopy(transmitDataBytes, index, endingRegionBytes, 0, endingRegionBytes.length);
        String endingRegionJSONString = new String(endingRegionBytes, StandardCharsets.UTF_8);
        try {
            mEndingRegion = UDTMessageEndingRegion.fromJSONObject(new JSONObject(endingRegionJSONString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the three size fields and then the control, data and ending regions back to back,
     * which is the layout the byte-array constructor reads. The array length is the sum of all six
     * parts.
     */
    private byte[] assembleTransmitDataBytes() throws UnsupportedEncodingException {
        byte[] ctrlSizeBytes = IpUtils.intToBytes(mCtrlRegionSize);
        byte[] dataSizeBytes = IpUtils.intToBytes(mDataRegionSize);
        byte[] endingRegionSizeBytes = IpUtils.intToBytes(mEndingRegionSize);
        byte[] ctrlRegionBytes = mCtrlRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8);
        byte[] dataRegionBytes = mDataRegion.getData();
        byte[] endingRegionBytes = mEndingRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8);
        int index = 0;
        byte[] allByteArrays = new byte[ctrlSizeBytes.length + dataSizeBytes.length + endingRegionSizeBytes.length + ctrlRegionBytes.length + dataRegionBytes.length + endingRegionBytes.length];
        for (int i = 0; i < ctrlSizeBytes.length; i++) {
            allByteArrays[index] = ctrlSizeBytes[i];
            index++;
        }
        for (int i = 0; i < dataSizeBytes.length; i++) {
            allByteArrays[index] = dataSizeBytes[i];
            index++;
        }
        for (int i = 0; i < endingRegionSizeBytes.length; i++) {
            allByteArrays[index] = endingRegionSizeBytes[i];
            index++;
        }
        for (int i = 0; i < ctrlRegionBytes.length; i++) {
            allByteArrays[index] = ctrlRegionBytes[i];
            index++;
        }
        for (int i = 0; i < dataRegionBytes.length; i++) {
            allByteArrays[index] = dataRegionBytes[i];
            index++;
        }
        for (int i = 0; i < endingRegionBytes.length; i++) {
            allByteArrays[index] = endingRegionBytes[i];
            index++;
        }
        return allByteArrays;
    }

    /**
     * 重新计算各区域长度并更新待发送数据内容
     */
    public void updateTransmitDataBytes() {
        // Needed after any change to region content, such as a new request id or paging channel,
        // because the cached frame and sizes were fixed at construction.
        mCtrlRegionSize = mCtrlRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8).length;
        mDataRegionSize = mDataRegion.getData().length;
        mEndingRegionSize = mEndingRegion.toJSONObject().toString().getBytes(StandardCharsets.UTF_8).length;
        try {
            mTransmitDataBytes = assembleTransmitDataBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取待发送的数据
     *
     * @return
     */
    public byte[] getTransmitDataBytes() {
        // Returns the cached array itself. It reflects region changes only after
        // updateTransmitDataBytes.
        return mTransmitDataBytes;
    }

    public UDTMessageCtrlRegion getCtrlRegion() {
        return mCtrlRegion;
    }

    public UDTMessageDataRegion getDataRegion() {
        return mDataRegion;
    }

    public UDTMessageEndingRegion getEndingRegion() {
        return mEndingRegion;
    }

    /**
     * Data regions are concatenated in array order with no reordering by page number. The first
     * message supplies the control and ending regions. Returns null for an empty array, a
     * non-method controller or a size mismatch.
     */
    public static UDTMessage packingSlicedMethodReturnUDTMessage(UDTMessage[] messages) throws JSONException {
        if (!isValidSlicedUDTMessages(messages)) {
            LogUtils.e(TAG, "sliced udt messages is not valid.");
            return null;
        }
        final UDTMessage targetMessage = messages[0];
        final UDTMessageCtrlRegion targetOrigCtrlRegion = targetMessage.getCtrlRegion();
        UDTController targetController = targetOrigCtrlRegion.getUDTController();
        if (!(targetController instanceof UDTMethodController)) {
            return null;
        }
        UDTMethodController methodController = (UDTMethodController) targetController;
        final UDTMethodController.PagingDataChannel pagingDataChannel = methodController.getPagingDataChannel();
        long totalSize = pagingDataChannel.getTotalSize();
        long receivedSize = 0;
        for (int i = 0; i < messages.length; i++) {
            receivedSize += messages[i].getDataRegion().getData().length;
        }
        // Checking the sum against totalSize before allocating ensures the copies below fill the
        // array exactly. A negative or over-int total cannot be an array length.
        if (totalSize < 0 || totalSize > Integer.MAX_VALUE || totalSize != receivedSize) {
            LogUtils.e(TAG, "sliced udt messages size mismatch: " + totalSize + " / " + receivedSize);
            return null;
        }
        int size = (int) totalSize;
        /**
         * 这里的完整数据不能进行一次性的获取与填充，所以不能使用targetMessage.getDataRegion().getData()这个方法来获取数据
         */
        byte[] bytes = new byte[size];
        int index = 0;
        for (int i = 0; i < messages.length; i++) {
            // Each page goes at the running offset: pages of 524,288, 524,288 and 151,424 bytes
            // land at offsets 0, 524,288 and 1,048,576.
            System.arraycopy((messages[i].getDataRegion().getData()), 0, bytes, index, messages[i].getDataRegion().getData().length);
            index += messages[i].getDataRegion().getData().length;
        }

        LogUtils.e(TAG, "size: " + size);
        /**
         * 合并后的消息不再携带分页信息
         */
        methodController.setPagingDataChannel(null);
        UDTMessageDataRegion dataRegion = new UDTMessageDataRegion(bytes);
        return new UDTMessage(targetOrigCtrlRegion, dataRegion, targetMessage.getEndingRegion());
    }

    /**
     * 1.检测数据项是否存在
     * 2.检测首个消息的controller是否是方法调用的controller
     *
     * @param messages
     * @return
     */
    private static boolean isValidSlicedUDTMessages(UDTMessage[] messages) {
        if (messages == null || messages.length == 0) {
            return false;
        }
        UDTMessage firstMessage = messages[0];
        UDTMessageCtrlRegion ctrlRegion = firstMessage.getCtrlRegion();
        final UDTController controller = ctrlRegion.getUDTController();
        if (!(controller instanceof UDTMethodController)) {
            return false;
        }
        UDTMethodController methodController = (UDTMethodController) controller;
        ctrlRegion.getRequestId();
        methodController.getCallId();
        methodController.getMethodName();
        return true;
    }

    /**
     * 拆分大数据放到多个UDT消息载体对象中，每个对象加上一个requestId的信息，并且记录分页数据的信息。
     * 接收端针对某一个消息的时候需要知道当前的requestId是需要多个消息拼装,并知道整个大数据的单个数据块位置信息
     *
     * @param origUDTMessage
     * @return
     */
    public static UDTMessage[] unpackingBigData(UDTMessage origUDTMessage) throws JSONException {
        // Any controller other than a method controller, or a method controller without a return
        // value, yields an empty array. Every page keeps the original request id and ending
        // region.
        UDTMessageCtrlRegion origCtrlRegion = origUDTMessage.getCtrlRegion();
        String requestId = origCtrlRegion.getRequestId();
        final UDTController origController = origCtrlRegion.getUDTController();
        if (!(origController instanceof UDTMethodController)) {
            return new UDTMessage[0];
        }
        final UDTMethodController controller = (UDTMethodController) origController;
        if (controller.getMethodReturn() == null) {
            return new UDTMessage[0];
        }
        byte[] data = origUDTMessage.getDataRegion().getData();
        // The MD5 of the whole payload goes into every page's channel, so the joined data can be
        // checked against it.
        String MD5 = SignUtils.md5(data);
        LogUtils.e(TAG, "md5: " + MD5);
        long dataOrigLength = data.length;
        // Integer division plus one. For 1,200,000 bytes, 1,200,000 / 524,288 = 2, so count is 3.
        // Empty data gives one empty page.
        int count = (int) (dataOrigLength / UDTMessageDataRegion.DATA_PAGE_MAX_SIZE + 1);
        /**
         * 开始分页进行逻辑处理
         */
        byte[][] pageBytes = new byte[count][];
        for (int i = 0; i < count; i++) {
            long size;
            // The last page takes what remains: at i = 2 for 1,200,000 bytes, 3 × 524,288 exceeds
            // the length, so size = 1,200,000 − 1,048,576 = 151,424.
            if ((i + 1) * UDTMessageDataRegion.DATA_PAGE_MAX_SIZE > data.length) {
                size = (data.length - i * UDTMessageDataRegion.DATA_PAGE_MAX_SIZE);
            } else {
                size = UDTMessageDataRegion.DATA_PAGE_MAX_SIZE;
            }
            pageBytes[i] = new byte[(int) size];
            for (int j = 0; j < size; j++) {
                pageBytes[i][j] = data[(int) (i * UDTMessageDataRegion.DATA_PAGE_MAX_SIZE + j)];
            }
        }
        LogUtils.e(TAG + ": ", "data.length: " + data.length + " total: " + count);
        UDTMessage[] messages = new UDTMessage[count];
        for (int i = 0; i < count; i++) {
            // Page numbers run from 1 to count. The full length passed here is what
            // packingSlicedMethodReturnUDTMessage later compares with the received total.
            UDTMethodController.PagingDataChannel dataChannel = new UDTMethodController.PagingDataChannel(i + 1, count, pageBytes[i].length, (int) dataOrigLength);
            dataChannel.setMD5(MD5);
            // One controller object is shared by all pages and the original message. Each page's
            // frame captures the current channel only because the constructor serializes at once,
            // so each message must be built before the next set. Afterwards every in-memory copy
            // holds the last page's channel.
            controller.setPagingDataChannel(dataChannel);
            UDTMessageCtrlRegion ctrlRegion = new UDTMessageCtrlRegion(0, false, controller);
            ctrlRegion.setRequestId(requestId);
            UDTMessageDataRegion dataRegion = new UDTMessageDataRegion(pageBytes[i]);
            UDTMessage message = new UDTMessage(ctrlRegion, dataRegion, origUDTMessage.getEndingRegion());
            messages[i] = message;
        }
        return messages;
    }
}
