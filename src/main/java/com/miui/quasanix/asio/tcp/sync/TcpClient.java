/*
 * Wraps a non-blocking SocketChannel in blocking-style calls. connect opens the channel, polls
 * finishConnect until it is done or the timeout runs out, and then registers the channel with a
 * selector for reads. send writes repeatedly until every byte has gone out. recv waits on the
 * selector for up to a timeout and returns what a single read got, at most 4096 bytes. The
 * channel, selector and remembered peer address are shared state that connect sets and disconnect
 * closes.
 */
package com.miui.quasanix.asio.tcp.sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class TcpClient {
    private static final String TAG = "TcpClient";
    /**
     * Capacity of the buffer each recv reads into, so one call returns at most 4096 bytes and a
     * larger message arrives over several calls.
     */
    private static final int REQUEST_BUFFER = 4096;
    /**
     * Poll step in milliseconds for connect, so the timeout is checked only in multiples of 200.
     */
    private static final int SLEEP_INTERVAL = 200;

    private SocketChannel mChannel = null;
    private String mIp = null;
    private int mPort = 0;
    /**
     * Created only after the handshake completes, with the channel registered for reads, and recv
     * returns null while it is null.
     */
    private Selector mSelector = null;

    /**
     * Returns false at once if already connected. A leftover channel that is not connected is
     * closed, along with its selector, before a new channel is opened.
     */
    public boolean connect(String ip, int port, int millisecond) {
        if(mChannel != null) {
            if(mChannel.isConnected()) {
                return false;
            }
            closeChannel();
            closeSelector();
        }

        try {
            mChannel = SocketChannel.open();
            // Non-blocking mode makes connect return immediately so the loop below can bound the
            // wait, and a channel must be non-blocking to register with a selector.
            mChannel.configureBlocking(false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        mIp = ip;
        mPort = port;

        try {
            mChannel.connect(new InetSocketAddress(mIp, mPort));
            // poll until the non-blocking connect completes or the timeout is exceeded
            for(int i = 0; !mChannel.finishConnect(); ) {
                // Example with millisecond 1000: i steps through 200, 400 and so on up to 1000,
                // sleeping each time, and at 1200 the channel is closed and false returned. A
                // timeout of zero or less fails on the first unfinished poll.
                i += SLEEP_INTERVAL;
                if(i > millisecond) {
                    closeChannel();
                    return false;
                }
                Thread.sleep(SLEEP_INTERVAL);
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
            mSelector = Selector.open();
            mChannel.register(mSelector, SelectionKey.OP_READ);
        } catch (ClosedChannelException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Assumes mChannel is non-null; the reference is kept after closing.
     */
    private void closeChannel() {
        try {
            mChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeSelector() {
        if(mSelector == null) {
            return;
        }
        try {
            mSelector.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a connected channel was closed; otherwise it just closes the
     * selector. mChannel keeps its reference either way.
     */
    public boolean disconnect() {
        if(mChannel == null) {
            return false;
        }

        if(!mChannel.isConnected()) {
            closeSelector();
            return false;
        }

        try {
            mChannel.close();
            mSelector.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isConnected() {
        if(mChannel == null) {
            return false;
        }
        return mChannel.isConnected();
    }

    public String selfIp() {
        if(mChannel == null) {
            return null;
        }

        if(!mChannel.isConnected()) {
            return null;
        }
        return mChannel.socket().getLocalAddress().getHostAddress();
    }

    public String peerIp() {
        if(mChannel == null) {
            return null;
        }

        if(!mChannel.isConnected()) {
            return null;
        }
        // Returns the address string given to connect, not one read back from the socket.
        return mIp;
    }

    public int peerPort() {
        if(mChannel == null) {
            return 0;
        }

        if(!mChannel.isConnected()) {
            return 0;
        }
        return mPort;
    }

    /**
     * Returns true only once the channel has accepted every byte of data.
     */
    public boolean send(byte[] data) {
        if(mChannel == null) {
            return false;
        }

        if(!mChannel.isConnected()) {
            return false;
        }

        int length = 0;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // For a freshly wrapped array the position is already 0 and the limit the array length, so
        // the whole array is sent.
        buffer.clear();
        while(true) {
            try {
                // A non-blocking write may take only part of the buffer, so counts add up and the
                // loop retries every 10 ms. Example: 10000 bytes sent as 8192 then 1808 stops at
                // 10000, while an empty array stops after the first write returns 0.
                length += mChannel.write(buffer);
            } catch (NotYetConnectedException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if(length >= data.length) {
                break;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * timeout is in milliseconds for select, where 0 waits without limit. The result is null on
     * timeout, on error, or when the read yields no bytes.
     */
    public byte[] recv(int timeout) {
        if(mChannel == null) {
            return null;
        }

        if(!mChannel.isConnected()) {
            return null;
        }

        if(mSelector == null) {
            return null;
        }

        try {
            if(mSelector.select(timeout) == 0) {
                return null;
            }
            // Only this channel is registered, so at most one key is selected, and removing it
            // lets the next select report it again.
            Iterator<SelectionKey> iterator = mSelector.selectedKeys().iterator();
            while(iterator.hasNext()) {
                SelectionKey key = iterator.next();
                iterator.remove();
                if(!key.isValid() || !key.isReadable()) {
                    continue;
                }

                SocketChannel channel = (SocketChannel) key.channel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(REQUEST_BUFFER);
                try {
                    // A read of -1, meaning end of stream, or of 0 falls through to close the
                    // channel below.
                    int length = channel.read(buffer);
                    if (length > 0) {
                        // Example: after reading 300 bytes the position is 300, so flip sets the
                        // limit to 300 and the position to 0, and the copy takes exactly those
                        // bytes.
                        buffer.flip();
                        byte[] data = new byte[length];
                        buffer.get(data, 0, length);
                        buffer.clear();
                        return data;
                    }
                } catch (IOException e) {
                    return null;
                }

                // peer closed the connection
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        } catch (ClosedSelectorException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
