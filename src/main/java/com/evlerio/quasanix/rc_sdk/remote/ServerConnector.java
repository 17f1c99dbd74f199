/*
 * Reads length-prefixed server messages from a socket channel through one shared instance.
 * handleMessage gets the type from bytes already read. For type 62 it reads a 4-byte length header
 * into mHeaderBuffer, then that many body bytes through the 128-byte mBodyBuffer, decodes them
 * with PacketCodec and logs the resulting ServerInfo. Other types are only logged. Both buffers
 * are reused by every call, so calls must not overlap.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import com.evlerio.quasanix.rc_sdk.ServiceInfo2;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import message.PacketCodec;
import message.ProtocolConfig;
import message.ProtocolMessage;
import message.ServerInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class ServerConnector {
    private final static ServerConnector INSTANCE = new ServerConnector();
    private RCClientThread.Connector mConnector;
    private final ByteBuffer mBodyBuffer;
    private static final ProtocolConfig sProtocol = new ProtocolConfig();
    private final ByteBuffer mHeaderBuffer;

    static {
        // Runs once at class load, copying port, device id and device name from ServiceInfo2 into
        // the shared protocol config.
        sProtocol.setPort(ServiceInfo2.getInstance().getPort());
        sProtocol.setDeviceId(ServiceInfo2.getInstance().getDeviceId());
        sProtocol.setDeviceName(ServiceInfo2.getInstance().getDeviceName());
    }

    private ServerConnector() {
        mBodyBuffer = ByteBuffer.allocateDirect(128);
        mHeaderBuffer = ByteBuffer.allocateDirect(4);
    }

    public static ServerConnector getInstance() {
        return INSTANCE;
    }

    private void handleServerInfo(ServerInfo message) {
        LogUtils.info("ServerConnector", "handlServerInfo " + message);
    }


    private ProtocolMessage parsePacket(byte type, SocketChannel socketChannel) throws IOException {
        // Both buffers are cleared first because they keep position and limit from the previous
        // message.
        mBodyBuffer.clear();
        mHeaderBuffer.clear();

        LogUtils.info("ServerConnector", "parsemessage len:");
        int len = readMessageLen(socketChannel);
        LogUtils.info("ServerConnector", "parsemessage    len:" + len);
        byte[] messageBytes = readMessageBytes(socketChannel, len);
        ProtocolMessage message = PacketCodec.parseMessage(type, messageBytes);
        LogUtils.info("ServerConnector", "handlePacket message:" + message);

        return message;
    }

    private byte[] readMessageBytes(SocketChannel client, int messageLen) throws IOException {
        if (messageLen < 0) {
            throw new IOException("invalid message length: " + messageLen);
        }
        int readCount = 0;
        final byte[] messageBytes = new byte[messageLen];
        int totalReadCount = 0;
        int sliceIndex = 0;
        int messageLastLimit = 0;
        boolean isLastLimited = false;
        // A message of at most 128 bytes is read with the limit set to its exact length, so no
        // bytes past it are consumed.
        if (128 >= messageLen) {
            isLastLimited = true;
            mBodyBuffer.limit(messageLen);
        }
        // The loop ends when all messageLen bytes have arrived, and also as soon as a read returns
        // no bytes or end of stream; for messageLen 0 the limit is 0 and an empty array comes
        // back.
        while ((readCount = client.read(mBodyBuffer)) > 0) {
            LogUtils.info("ServerConnector", "readMessageBytes readCount:" + readCount);
            mBodyBuffer.flip();
            mBodyBuffer.get(messageBytes, sliceIndex, readCount);
            LogUtils.info("ServerConnector", "readMessageBytes messageBytes:" + messageBytes.length);
            sliceIndex += readCount;

            mBodyBuffer.clear();
            totalReadCount += readCount;
            if (isLastLimited) {
                mBodyBuffer.limit(messageLen - totalReadCount);
            }

            //是否到达缓冲区末
            if (!isLastLimited) {
                // Example for messageLen 300: two full reads of 128 leave 44, so limitCount is 0,
                // limitIndex is 44 and the last read is capped at 44. For 256 the remainder after
                // two reads is 0 and the loop breaks.
                messageLastLimit = messageLen - totalReadCount;

                int limitCount = messageLastLimit / 128;
                int limitIndex = messageLastLimit % 128;

                if (limitCount == 0) {
                    if (limitIndex > 0) {
                        isLastLimited = true;
                        mBodyBuffer.limit(limitIndex);
                    } else {
                        break;
                    }
                }
            }
            //是否全部读取
            if (messageLen == totalReadCount) {
                break;
            }

        }
        mBodyBuffer.clear();
        return messageBytes;
    }

    private int readMessageLen(SocketChannel client) throws IOException {
        byte[] messageLenBytes = new byte[4];
        LogUtils.info("ServerConnector", "readMessageLen :");

        // Keeps reading until all 4 header bytes are in; a read of 0 just retries, and end of
        // stream throws.
        while (mHeaderBuffer.hasRemaining()) {
            if (client.read(mHeaderBuffer) < 0) {
                throw new IOException("channel closed while reading message length");
            }
        }

        LogUtils.info("ServerConnector", "readMessageLen read :");
        //切换为读数据，把数据取出并返回;
        mHeaderBuffer.flip();
        mHeaderBuffer.get(messageLenBytes);
        LogUtils.info("ServerConnector", "readMessageLen messageLenBytes:" + messageLenBytes.length);

        // A negative decoded length is rejected here as well as in readMessageBytes.
        int messageLen = PacketCodec.parseLength(messageLenBytes);
        if (messageLen < 0) {
            throw new IOException("invalid message length: " + messageLen);
        }
        return messageLen;
    }

    public void handleMessage(byte[] readBytes, SocketChannel socketChannel) throws IOException {
        byte type = PacketCodec.parseType(readBytes);
        switch (type) {
            // Only this type consumes its length and body from the channel; for any other type
            // those bytes stay unread.
            case 62:
                handleServerInfo((ServerInfo) parsePacket(type, socketChannel));
                LogUtils.info("ServerConnector", " server type:" + type);
                break;
            default:
                LogUtils.info("ServerConnector", " no support type:" + type);
                break;
        }
    }

    void setConnector(RCClientThread.Connector connector) {
        mConnector = connector;
    }
}
