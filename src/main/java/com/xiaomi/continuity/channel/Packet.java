package com.xiaomi.continuity.channel;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.UriUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packet API. The static factories delegate to NPacket and can return null on bad input.
 */
public interface Packet {
    String TAG = "Packet";

    /**
     * Traffic class values. The default getTrafficClass returns TRAFFIC_BE.
     */
    int TRAFFIC_BK = 0x01;
    int TRAFFIC_BE = 0x02;
    int TRAFFIC_VI = 0x03;
    int TRAFFIC_VO = 0x04;

    int getPacketType();

    /** 获取数据内容长度
     * @return 数据内容长度
     */
    long getContentLength();

    /** 获取 tag
     * @return tag
     */
    String getTag();

    /** 获取消息id
     * @return 消息id
     */
    int GetMsgId();

    /** 获取消息类型
     * @return 消息类型
     */
    int getMsgType();

    /** 获取数据文件名
     * @return 数据文件名
     */
    String getFilename();

    /** 判断是否 discard
     * @return discard 返回 【true】， 否则返回【false】
     */
    boolean isDiscarded();

    /** 判断是否接收成功
     * @return 接收成功为【true】, 否则为【false】
     */
    boolean isReceived();

    Bundle getExtras();

    void putExtras(Bundle extras);

    /** 设置是否加密
     *
     * @param security 为【true】则加密，否则为【false】
     */
    void setSecurity(boolean security);

    /** 设置是否使用共享内存
     *
     * @param preferSharedMem 共享内存为【true】，否则为【false】
     */
    void setPreferSharedMemory(boolean preferSharedMem);

    /**
     * discard 数据资源
     */
    void discard();

    /**
     * 返回内容流
     *
     * @return 内容流
     */
    InputStream asInputStream();

    /**
     * 数据内容
     *
     * @return 数据内容
     */
    byte[] asBytes();

    /** 内容转文件
     * @param file 保存文件
     */
    void asFile(File file);

    /** 内容转文件
     * @param fd 保存 fd
     */
    default void asFile(FileDescriptor fd) {
        // The stream created here is never closed by this method, and the descriptor stays with
        // the caller.
        asOutput(new FileOutputStream(fd));
    }

    /** 内容转文件
     * @param uri 保存 uri
     */
    default void asFile(Uri uri) {
        // Only the URI's path is used, so non-file URIs do not reach their content. fromUri
        // handles other schemes.
        asFile(new File(uri.getPath()));
    }

    /**
     * @param outputStream 输出流
     */
    void asOutput(OutputStream outputStream);

    /** native指针
     * @return 指针
     */
    long asNativePointer();

    /** 获取业务标识 */
    default int getPacketId() {
        // Default for implementations that keep no packet id. The matching setter does nothing.
        return 0;
    }

    /** 设置业务标识 */
    default void setPacketId(int packetId) {
    }

    /** 获取流量类别 */
    default int getTrafficClass() {
        return TRAFFIC_BE;
    }

    /** 设置流量类别 */
    default void setTrafficClass(int trafficClass) {
    }

    /** 获取扩展字段 */
    default int getExFlag() {
        return 0;
    }

    /** 设置扩展字段 */
    default void setExFlag(int ExFlag) {
    }

    /**
     * bytes 包装成 packet
     * @param data 对应 bytes
     * @return 封装后的 packet
     */
    static Packet fromBytes(byte[] data) {
        // Null data throws NullPointerException at data.length before from() can return null.
        return NPacket.from(data, 0, data.length);
    }

    static Packet fromBytes(byte[] data, int len) {
        // len can cover only a prefix of data. A len larger than data.length returns null.
        return NPacket.from(data, 0, len);
    }

    /**
     * File 包装成 packet
     * @param file 对应 File
     * @return 封装后的 packet
     */
    static Packet fromFile(File file) {
        // Extras default to an empty string.
        return NPacket.fromFile(file, "");
    }

    /** 带 tag 的 packet
     * @param file 对应 File
     * @param extras 对应 extras
     * @return 封装后的 packet
     */
    static Packet fromFile(File file, String extras) {
        return NPacket.fromFile(file, extras);
    }

    /**
     * filefd 包装成 packet
     * @param fd 对应 filefd
     * @return 封装后的 packet
     */
    static Packet fromFile(FileDescriptor fd) {
        // The content length is passed as -1 (unknown). The FileInputStream is not closed here.
        return fromFileStream(new FileInputStream(fd));
    }

    /** 带 tag 的 packet
     * @param fd 对应 filefd
     * @param extras 对应 extras
     * @return 封装后的 packet
     */
    static Packet fromFile(FileDescriptor fd, String extras) {
        return fromFileStream(new FileInputStream(fd), extras);
    }

    /**
     * bytes 包装成 packet
     * @param file 对应 bytes
     * @param offset 数据偏移量
     * @param len 数据长度
     * @return 封装后的 packet
     */
    static Packet fromBytes(byte[] file, int offset, int len) {
        return NPacket.from(file, offset, len);
    }

    /**
     * 消息数据包装成 packet
     * @param messageData 数据
     * @param messageType 数据类型
     * @return 封装后的 packet
     */
    static Packet fromMessage(byte[] messageData, int messageType) {
        return NPacket.fromMessage(messageData, messageType);
    }

    /**
     * 消息数据包装成 packet
     * @param messageData 数据
     * @return 封装后的 packet
     */
    static Packet fromMessage(byte[] messageData) {
        // Message type defaults to 0.
        return fromMessage(messageData, 0);
    }

    /**
     * native 消息包装成 packet
     * @param bytesOffset native 数据指针
     * @param bytesLength 数据长度
     * @param messageType  消息类型
     * @return 封装后的 packet
     */
    static Packet fromNaiveMessage(long bytesOffset, int bytesLength, int messageType) {
        // The pointer is passed as a long. The "Naive" spelling is used as it stands, in NPacket
        // as well.
        return NPacket.fromNativeMessage(bytesOffset, bytesLength, messageType);
    }

    /**
     * native 消息包装成 packet
     * @param bytesOffset native 数据指针
     * @param bytesLength 数据长度
     * @return 封装后的 packet
     */
    static Packet fromNaiveMessage(long bytesOffset, int bytesLength) {
        return fromNaiveMessage(bytesOffset, bytesLength, 0);
    }

    /**
     * native 数据转 packet
     * @param bytesOffset native 数据指针
     * @param bytesLength 数据长度
     * @return 封装后的 packet
     */
    static Packet fromNaiveBytes(long bytesOffset, int bytesLength) {
        return NPacket.fromNaiveBytes(bytesOffset, bytesLength);
    }

    /**
     * stream 转 packet
     * @param inputStream stream
     * @return 封装后的 packet
     */
    static Packet fromFileStream(InputStream inputStream) {
        // -1 marks the content length as unknown, and the MIME type and filename are empty.
        return NPacket.fromInputStream(inputStream, -1, "", "", "");
    }

    /**
     * stream 转 packet
     * @param inputStream stream
     * @param extras 对应 extras
     * @return 封装后的 packet
     */
    static Packet fromFileStream(InputStream inputStream, String extras) {
        return NPacket.fromInputStream(inputStream, -1, "", "", extras);
    }

    /**
     * stream 转 packet
     * @param inputStream stream
     * @param filename 文件名
     * @param extras 文件 extras
     * @return 封装后的 packet
     */
    static Packet fromFileStream(InputStream inputStream, String filename, String extras) {
        return NPacket.fromInputStream(inputStream, -1, "", filename, extras);
    }

    /**
     * uri 转 packet
     * @param uri 对应 uri
     * @return 对应 packet
     */
    static Packet fromUri(Uri uri) {
        return fromUri(uri, "");
    }

    /**
     * uri 转 packet
     * @param uri 对应 uri
     * @param extras 对应数据
     * @return  对应 packet
     */
    static Packet fromUri(Uri uri, String extras) {
        // Logs the URI and extras at info level.
        Log.i(TAG, "fromUri:fileUri = " + uri + ", tag = " + extras);
        InputStream contentInputStream;
        try {
            String filename = UriUtils.parseFileNameByUri(uri);
            String mimeType = UriUtils.parseMimeTypeByUri(uri);
            // Name, MIME type and size are resolved before the stream is opened.
            long dataSize = UriUtils.parseFileSizeByUri(uri);
            // file: URIs are opened directly by path. Every other scheme goes through UriUtils.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                contentInputStream = new FileInputStream(uri.getPath());
            } else {
                contentInputStream = UriUtils.uriToInputStream(uri);
            }
            return NPacket.fromInputStream(contentInputStream, dataSize, mimeType, filename, extras);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "fromUri:" + e.getMessage());
        }
        return null;
    }
}
