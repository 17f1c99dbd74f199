/*
 * Runs one non-blocking socket connection on a worker thread, with reads left to subclasses and
 * writes drained from a queue. connect or connectWithServerSocketChannel records the target and
 * starts the worker. beforeWork then opens or adopts the channel, registers it with a selector and
 * reports the connected state. work repeats heartbeat checks, a timed select and dispatch of ready
 * keys to onRead or the queue writer. sendData may be called from other threads. finalWork closes
 * everything and clears the address and the connected flag.
 */
package com.evlerio.quasanix.rc_sdk.socket;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractConnector<D extends DataPacket> extends AbstractWorker
        implements HeartbeatWatchDog.WatchDogListener {
    private static final String TAG = "RCCAbstractConnector";
    /**
     * Packets in send order, guarded by synchronizing on the list itself because sendData and the
     * worker both change it.
     */
    protected List<D> mDataQueues = new ArrayList<>();
    private volatile boolean mConnected;
    private volatile boolean mConnecting;
    private HeartbeatSender mHeartbeatSender;
    private HeartbeatWatchDog mHeartbeatWatchDog;
    private volatile String mIp;
    private volatile int mPort;
    private Selector mSelector;
    private SocketChannel mSocketChannel;
    private int mSelectTimeOut = 1000;
    private final Object mLock = new Object();
    /**
     * The packet whose bytes were only partly written; its buffer keeps the write position so the
     * next write resumes instead of restarting.
     */
    private DataPacket mPendingPacket;
    private ByteBuffer mPendingBuffer;

    public AbstractConnector() {
    }

    public AbstractConnector(HeartbeatSender sender, HeartbeatWatchDog watchDog) {
        setHeartbeatSender(sender);
        setHeartbeatWatchDog(watchDog);
    }

    public AbstractConnector(HeartbeatSender sender, HeartbeatWatchDog watchDog, int selectTimeOut) {
        this(sender, watchDog);
        mSelectTimeOut = selectTimeOut;
    }

    private void write(SocketChannel client) {
        // Null or empty packets are dropped; sending stops at the first packet not fully written,
        // which stays at the head so order is kept.
        synchronized (mDataQueues) {
            int i = 0;
            while (i < mDataQueues.size()) {
                D dataPackage = mDataQueues.get(i);
                if (dataPackage == null || dataPackage.getData() == null || dataPackage.getData().length <= 0) {
                    mDataQueues.remove(i);
                } else if (writeToClient(dataPackage, client)) {
                    mDataQueues.remove(i);
                } else {
                    break;
                }
            }
        }
        try {
            synchronized (mDataQueues) {
                // Registering again only updates the interest set. Write interest stays on only
                // while packets remain; otherwise a writable channel would make every select
                // return at once.
                client.register(mSelector, mDataQueues.isEmpty()
                        ? SelectionKey.OP_READ : SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
            mSelector.wakeup();
        } catch (ClosedChannelException e) {
            e.printStackTrace();
            stopWork();
        }
    }

    private boolean writeToClient(DataPacket dataPackage, SocketChannel socketChannel) {
        boolean write = false;
        if (dataPackage != null && dataPackage.getData() != null) {
            int count = dataPackage.getData().length;
            ByteBuffer buffer = mPendingBuffer;
            // The saved buffer is reused only for the same packet object. Example: a 1000-byte
            // packet with 600 bytes written keeps position 600, so the next call writes the other
            // 400 and clears the pending fields.
            if (dataPackage != mPendingPacket || buffer == null) {
                buffer = ByteBuffer.wrap(dataPackage.getData());
                buffer.clear();
            }
            int writeCount = 0;
            try {
                writeCount = socketChannel.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                // After a write error the worker is stopped; the buffer still has bytes left, so
                // the packet stays pending.
                stopWork();
            }
            LogUtils.debug(TAG, "send " + writeCount + " bytes to client");
            if (!buffer.hasRemaining()) {
                write = true;
                mPendingPacket = null;
                mPendingBuffer = null;
            } else {
                mPendingPacket = dataPackage;
                mPendingBuffer = buffer;
            }
        }
        return write;
    }

    @Override
    protected void beforeWork() throws IOException, InterruptedException {
        mPendingPacket = null;
        mPendingBuffer = null;
        if (mSocketChannel == null) {
            // With no channel yet this makes an outgoing connection to mIp and mPort; the else
            // branch adopts the channel from connectWithServerSocketChannel and takes its peer
            // address.
            mSocketChannel = SocketChannel.open();
            mSocketChannel.connect(new InetSocketAddress(mIp, mPort));
        } else {
            mIp = mSocketChannel.socket().getInetAddress().getHostAddress();
        }
        mSocketChannel.configureBlocking(false);
        // Polls every 2 ms until the connection completes, so the channel is connected before it
        // is registered for reads.
        while (!mSocketChannel.finishConnect()) {
            LogUtils.debug(TAG, "waiting for connection finished.");
            Thread.sleep(2);
        }
        mSelector = Selector.open();
        mSocketChannel.register(mSelector, SelectionKey.OP_READ);
        mConnecting = true;
        HeartbeatWatchDog watchDog = mHeartbeatWatchDog;
        // Marking a receive here starts the heartbeat timeout from connection time rather than
        // from an earlier reset.
        if (watchDog != null) {
            watchDog.markReceived();
        }
        if (!mConnected) {
            mConnecting = false;
            mConnected = true;
            onConnectState(mConnected);
        }
    }

    public void connect(String ip, int port) {
        synchronized (mLock) {
            // For the same address, a pending connect is left alone and an open one is reported
            // again. A stopped one is torn down and waited for before restarting. ip must not be
            // null.
            if (ip.equals(mIp) && port == mPort) {
                if (mConnecting) {
                    LogUtils.info(TAG, " connecting state");
                    return;
                } else if (mConnected) {
                    LogUtils.info(TAG, " connected");
                    onConnectState(true);
                    return;
                } else {
                    disconnect();
                    LogUtils.info(TAG, "disconnect");
                }
            }
        }
        LogUtils.info(TAG, "connect ip:" + ip + " port:" + port);
        mIp = ip;
        mPort = port;
        mConnecting = true;
        startWork();
    }

    public void connectWithServerSocketChannel(SocketChannel socketChannel) {
        LogUtils.info(TAG, "connectWithServerSocketChannel ");
        if (socketChannel == null) {
            LogUtils.info(TAG, "connectWithServerSocketChannel channel is null");
        } else {
            synchronized (mLock) {
                String ip =
                        socketChannel.socket().getInetAddress().getHostAddress();
                // An existing connection to the same peer is stopped and waited for before the new
                // channel replaces it.
                if (ip.equals(mIp)) {
                    disconnect();
                }
            }
            mSocketChannel = socketChannel;
            mConnecting = true;
            startWork();
        }
    }

    public void disconnect() {
        stopWork();
        try {
            // Blocks until run has finished, so finalWork's resets are done when disconnect
            // returns.
            isOver();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "disconnect end");

    }

    @Override
    protected void finalWork() {
        super.finalWork();
        try {
            SocketChannel socketChannel = mSocketChannel;
            if (socketChannel != null) {
                socketChannel.close();
            }
            Selector selector = mSelector;
            if (selector != null) {
                selector.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            mIp = null;
            mPort = 0;
            mSocketChannel = null;
            mConnected = false;
            onConnectState(mConnected);
            HeartbeatWatchDog watchDog = mHeartbeatWatchDog;
            if (watchDog != null) {
                watchDog.reset();
            }
            HeartbeatSender sender = mHeartbeatSender;
            if (sender != null) {
                sender.resetLastSend();
            }
            throw th;
        }
        mIp = null;
        mPort = 0;
        mSocketChannel = null;
        // Listeners hear false here whether the worker ended through stopWork or an exception.
        mConnected = false;
        onConnectState(mConnected);
        HeartbeatWatchDog watchDog2 = mHeartbeatWatchDog;
        if (watchDog2 != null) {
            watchDog2.reset();
        }
        HeartbeatSender sender2 = mHeartbeatSender;
        if (sender2 != null) {
            sender2.resetLastSend();
        }
    }


    public String getIp() {
        return mIp;
    }


    public int getPort() {
        return mPort;
    }


    public boolean isConnected() {
        return mConnected;
    }


    public boolean isConnecting() {
        return mConnecting;
    }

    @Override
    public void notReceiveHeartbeat() {
        // Only flags and reports the loss; the worker and channel keep running until something
        // calls stopWork.
        mConnected = false;
        onConnectState(mConnected);
    }

    protected void onConnectState(boolean connect) {
    }

    protected abstract void onConnectable();

    @Override
    protected void onException(Exception e) {
        // The base handler calls stopWork, which here also closes the channel, so the loop ends
        // after this exception.
        super.onException(e);
        mConnecting = false;
        mConnected = false;
    }

    protected abstract void onRead(SocketChannel socketChannel) throws IOException;

    public void sendData(D data) {
        // Data sent while not connected is dropped with only a log line.
        if (!mConnected) {
            LogUtils.info(TAG, "  not connected");
            return;
        }
        synchronized (mDataQueues) {
            mDataQueues.add(data);
            try {
                mSocketChannel.register(mSelector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                mSelector.wakeup();
            } catch (ClosedChannelException e) {
                e.printStackTrace();
                stopWork();
            }
        }
    }

    public void setHeartbeatSender(HeartbeatSender sender) {
        mHeartbeatSender = sender;
    }

    public void setHeartbeatWatchDog(HeartbeatWatchDog heartbeatWatchDog) {
        mHeartbeatWatchDog = heartbeatWatchDog;
        if (mHeartbeatWatchDog != null) {
            mHeartbeatWatchDog.addListener(this);
        }
    }

    public void setSelectTimeOut(int selectTimeOut) {
        mSelectTimeOut = selectTimeOut;
    }

    @Override
    public void stopWork() {
        LogUtils.info(TAG, "stopWork");
        try {
            SocketChannel socketChannel = mSocketChannel;
            if (socketChannel != null) {
                // The channel is closed before the base class sets the stop flag and interrupts
                // the thread, which also ends a select in progress.
                socketChannel.close();
                mSocketChannel = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.stopWork();
    }

    @Override
    protected void work() throws Exception {
        super.work();
        HeartbeatSender sender = mHeartbeatSender;
        if (sender != null) {
            sender.sendIfDue();
        }
        HeartbeatWatchDog heartbeatWatchDog = mHeartbeatWatchDog;
        if (heartbeatWatchDog != null) {
            heartbeatWatchDog.checkTimeout();
        }
        // Waits at most mSelectTimeOut ms, 1000 by default, so heartbeats are sent and checked
        // about that often even with no traffic.
        if (mSelector.select((long) mSelectTimeOut) == 0) {
            return;
        }
        Set<SelectionKey> waitKeys = mSelector.selectedKeys();
        if (waitKeys.size() == 0) {
            LogUtils.info(TAG, " select keys 0");
            return;
        }
        Iterator<SelectionKey> iterator = waitKeys.iterator();
        while (iterator.hasNext()) {
            SelectionKey key = iterator.next();
            // A key that is both readable and writable is only read this round; its write waits
            // for a later select.
            if (key.isReadable()) {
                HeartbeatWatchDog heartbeatWatchDog2 = mHeartbeatWatchDog;
                if (heartbeatWatchDog2 != null) {
                    // Any incoming data counts as a heartbeat.
                    heartbeatWatchDog2.markReceived();
                }
                LogUtils.info(TAG, "receive readable op");
                onRead((SocketChannel) key.channel());
            } else if (key.isWritable()) {
                LogUtils.info(TAG, "receive write op");
                HeartbeatSender sender2 = mHeartbeatSender;
                if (sender2 != null) {
                    // A writable event counts as recent sending and postpones the next heartbeat.
                    sender2.markAlive();
                }
                write((SocketChannel) key.channel());
            }
            // Selected keys must be removed here, or the selector would report them again on the
            // next select.
            iterator.remove();
        }
    }

}
