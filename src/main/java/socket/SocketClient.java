/*
 * Wraps one non-blocking TCP socket channel with a polled connect, a selector-based read and a
 * retrying write. connect must succeed before read or send do anything: it opens the channel,
 * waits for the handshake in fixed sleep steps, then registers a selector for read readiness. read
 * and send check that state and return null or false when it is missing, and disconnect releases
 * both the channel and the selector.
 */
package socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 
 * 非阻塞 socket 客户端
 * 
 */
public class SocketClient {

    /**
     * Assigned by connect before the address is used, so after a failed attempt it holds a closed
     * channel.
     */
    private SocketChannel channel = null;
    private String host = null;
    private int port = 0;
    /**
     * Opened only after the handshake completes; read returns null while it is null.
     */
    private Selector selector = null;

    

    public boolean connect(String host, int port, int timeout){

        // A second connect on a live connection is refused rather than replacing the channel.
        if(this.channel != null && this.channel.isConnected()){
            return false;
        }
        try {
            // Non-blocking mode makes connect return at once, so the polling loop below finishes
            // the handshake.
            this.channel = SocketChannel.open();

            // 设置为非阻塞模式
            this.channel.configureBlocking(false);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        this.host = host;
        this.port = port;

        try {
            InetSocketAddress address = new InetSocketAddress(this.host, this.port);
            this.channel.connect(address);

            int current_timeout = 0;
            int TIMEOUT_STEP = 200;

            /**
             * 检测是否连接成功,如果连接失败则等待
             * 非阻塞轮询连接是否成功
             */
            while(this.channel.finishConnect() == false){

                // Time is counted in 200 ms steps, not measured. With timeout 500, the loop sleeps
                // at 200 and 400, then gives up when the count reaches 600. A timeout of zero or
                // less fails on the first unfinished check, without sleeping.
                current_timeout += TIMEOUT_STEP;
                if(current_timeout > timeout){
                    closeChannel();
                    return false;
                }
                Thread.sleep(TIMEOUT_STEP);
            }

        } catch (IOException e) {
            e.printStackTrace();
            closeChannel();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            closeChannel();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            closeChannel();
            return false;
        }

        try {

            // 注册select 读事件
            this.selector = Selector.open();
            // Only read readiness is registered; send writes straight to the channel without the
            // selector.
            this.channel.register(this.selector, SelectionKey.OP_READ);
        }catch (ClosedChannelException e) {
            e.printStackTrace();
            return false;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean disconnect(){

        if(this.channel == null){
            return false;
        }
        // If the channel is already closed, for example by read at end of stream, only the
        // selector is released and false is returned.
        if(this.channel.isConnected() == false){
            if(this.selector != null){
                try {
                    this.selector.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        try {
            this.channel.close();
            this.selector.close();
        
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Leaves the selector alone; on the connect failure paths that call this, no selector has been
     * opened yet.
     */
    private void closeChannel(){
        try {
            this.channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected(){

        if(this.channel == null){
            return false;
        }

        return this.channel.isConnected();
    }

    /**
     * 读取 socket 上的数据
     * @param timeout 超时时间
     * @return 读取到的数据，没有数据时返回 null
     */
    public byte[] read(int timeout){

        if(this.channel == null){
            return null;
        }

        if(this.channel.isConnected() == false){
            return null;
        }

        if(this.selector == null){
            return null;
        }

        try {

            // Waits up to timeout milliseconds; with 0, Selector.select blocks until a key is
            // ready or the selector is woken.
            if(this.selector.select(timeout) == 0){
                return null;
            }

            /**
             * 读取第一个可读通道上的数据
             */
            byte[] packet_bytes = null;

            Iterator it = this.selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = (SelectionKey)it.next();

                // The selector never clears its selected-key set by itself, so the key must be
                // removed here or later selects would report it again.
                it.remove();

                if(!key.isValid()){
                    continue;
                }

                if(key.isReadable()){
                    
                    SocketChannel channel = (SocketChannel)key.channel();
                    // At most 4096 bytes come back per call, so a larger message is split over
                    // several reads and message boundaries are not kept.
                    ByteBuffer readBuffer = ByteBuffer.allocateDirect(4096);
                    
                    int readBytes = -1;
                    try {
                        readBytes = channel.read(readBuffer);
                    } catch (IOException e) {
                        // packet_bytes is still null here, so a failed read returns null.
                        return packet_bytes;
                    }
                    if (readBytes > 0) {
                        ((Buffer) readBuffer).flip();
                        packet_bytes = new byte[readBytes];
                        readBuffer.get(packet_bytes, 0, readBytes);
                        ((Buffer) readBuffer).clear();
                        return packet_bytes;
                    } else {
                        // A result of -1 (peer closed) or 0 lands here; closing the channel makes
                        // later calls see it as disconnected.
                        try {
                            channel.close();
                            return packet_bytes;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return packet_bytes;
                        }
                    }
                }
            }

        } catch (ClosedSelectorException e1) {
            e1.printStackTrace();
            return null;
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }


    /**
     * 需要发送出去的数据
     * @param buffer 要发送的数据
     * @return 总是返回 true，未连接时返回 false
     */

    public boolean send(byte[] buffer){

        if(this.channel == null){
            return false;
        }

        if(this.channel.isConnected() == false){
            return false;
        }
        // clear sets position to 0 and limit to capacity, which for a wrapped array is its full
        // length, so the whole array is sent.
        ByteBuffer writeBuffer = ByteBuffer.wrap(buffer);
        
        ((Buffer) writeBuffer).clear();

        int num_bytes_written = 0;

        // A non-blocking write may accept only part of the buffer, so this retries every 10 ms
        // until the running total reaches buffer.length; there is no retry limit. An empty array
        // returns true after one write.
        while(true){

            int written;
            try {

                written = this.channel.write(writeBuffer);          
                
            }catch (NotYetConnectedException e1) {
                e1.printStackTrace();
                // Write failures also return true, so the result only shows whether a connection
                // existed when the call began.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }

            
            num_bytes_written += written;
            if(num_bytes_written >= buffer.length){
                return true;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return true;
            }
        }
    }


}
