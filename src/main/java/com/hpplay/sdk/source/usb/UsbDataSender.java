/*
 * Streams queued byte buffers to a USB accessory from its own thread. run() takes the first
 * attached accessory and, if permission is missing, requests it and blocks on lock until the
 * broadcast receiver records the answer. It then opens the accessory, starts a UsbReaderThread on
 * the same descriptor, writes a handshake and drains sendQueue, prefixing each packet with its
 * length and the current messageId. Producers call enqueue from other threads; release() or an
 * accessory-detached broadcast interrupts the loop, after which run() closes the descriptor and
 * stream.
 */
package com.hpplay.sdk.source.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.hpplay.sdk.source.log.SourceLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UsbDataSender extends Thread {

    private static final String TAG = "UsbDataSenderTask";

    private UsbManager usbManager;
    private UsbAccessory[] accessories;
    private ParcelFileDescriptor accessoryFd;
    private FileOutputStream outputStream;
    private Context context;
    /**
     * Bounded to 100 packets; enqueue uses offer, so a packet that arrives while the queue is full
     * is dropped without notice.
     */
    private final BlockingQueue<ByteBuffer> sendQueue = new LinkedBlockingQueue<>(100);
    /**
     * Used only by run() for the 8-byte frame prefix: two little-endian ints (body size, then
     * messageId), rewound after each copy so the next frame starts at position 0.
     */
    private ByteBuffer headerBuffer = ByteBuffer.allocateDirect(8).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Read when a packet is sent, not when it is queued, so a new id also applies to packets
     * already waiting in sendQueue.
     */
    private volatile int messageId = 0;
    private UsbReaderThread readerThread;
    private UsbStateCallback stateCallback;
    /**
     * Largest single write to the accessory stream; writeChunked splits longer frames into pieces
     * of at most this many bytes.
     */
    private static final int MAX_CHUNK_SIZE = 12 * 1000;
    //消息
    private static final byte TYPE_HEADER = 0x01;
    private static final byte TYPE_DATA = 0x02;
    /**
     * Guards permissionAnswered and the permission wait in run(); release() also synchronizes on
     * it.
     */
    private final Object lock = new Object();
    /**
     * Set by the receiver whether permission was granted or refused, which ends the wait in run().
     */
    private boolean permissionAnswered = false;

    /**
     * With a non-null header the packet holds only those header bytes and data is ignored;
     * otherwise it is UsbPacketUtils.buildHeader() followed by data's remaining bytes, which moves
     * data's position to its limit. It shares this monitor with writeChunked, so a caller can
     * block while a frame is being written.
     */
    public void enqueue(ByteBuffer data, byte[] header) {
        synchronized (this) {
            ByteBuffer packet;
            if (header != null) {
                packet = ByteBuffer.allocateDirect(header.length);
                packet.put(header);
            } else {
                byte[] usbControlHeader = UsbPacketUtils.buildHeader();
                packet = ByteBuffer.allocateDirect(usbControlHeader.length + data.remaining());
                packet.put(usbControlHeader);
                packet.put(data);
            }
            // Rewinds so the consumer reads the packet from its first byte.
            packet.rewind();
            sendQueue.offer(packet);
        }
    }

    public void setMessageId(int id) {
        try {
            messageId = id;
        } catch (Exception e) {
            SourceLog.w(TAG, e);
        }
    }

    /**
     * Writes data from offset up to total in slices of at most MAX_CHUNK_SIZE bytes, each copied
     * into a fresh array. After the first slice the size comes from data.length - offset, so
     * callers pass total equal to data.length, as run() and sendHeader() do. Example: a 30000-byte
     * frame goes out as 12000, 12000 and 6000 bytes and stops when offset reaches total.
     */
    public synchronized void writeChunked(byte[] data, int offset, int total, OutputStream out) throws IOException {
        for (int chunkSize = Math.min(total, MAX_CHUNK_SIZE); chunkSize > 0;
                chunkSize = Math.min(data.length - offset, MAX_CHUNK_SIZE)) {
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, offset, chunk, 0, chunkSize);

            out.write(chunk, 0, chunkSize);
            offset += chunkSize;
            if (offset == total) {
                break;
            }
        }
    }

    /**
     * The interrupt wakes either the permission wait or the blocking sendQueue.take(), so run()
     * falls through to cleanup. Because stateCallback is cleared afterwards, onReleased fires at
     * most once.
     */
    public void release() {
        synchronized (lock) {
            // 停止当前线程
            this.interrupt();

            // 释放资源
            if (readerThread != null) {
                readerThread.stopReading();
                readerThread = null;
            }
            SourceLog.i(TAG, "release ");
            // 通知状态回调
            if (stateCallback != null) {
                stateCallback.onReleased();
                stateCallback = null;
            }
        }
    }

    public UsbDataSender(Context mContext, UsbManager manager, UsbStateCallback stateCallback) {
        this.usbManager = manager;
        this.stateCallback = stateCallback;
        this.context = mContext;
        SourceLog.i(TAG, " UsbDataSenderTask  ");
    }

    // 发送消息头信息
    private void sendHeader() {
        // Handshake of five bytes: the int 1 in little-endian order, then TYPE_HEADER, giving 01
        // 00 00 00 01. A write failure is only logged, and run() still enters the send loop.
        byte[] buf = new byte[5];
        try {
            ByteBuffer headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            headerBuffer.putInt(0x00000001);
            headerBuffer.rewind();
            headerBuffer.get(buf, 0, 4);
            buf[4] = TYPE_HEADER;
            writeChunked(buf, 0, 5, outputStream);
        } catch (IOException e) {
            SourceLog.w(TAG, e);
        }
    }

    private static final String PERMISSION_ACTION = "com.AccessoryInterface.USB_PERMISSION";

    // 权限检测 ++++
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only when run() had to request permission, so accessory
            // detachment is observed only on that path.
            String action = intent.getAction();
            SourceLog.i(TAG, " onReceive action  " + action);
            if (PERMISSION_ACTION.equals(action)) {
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                SourceLog.i(TAG, " ============>>>  " + granted);
                if ( granted) {
                    UsbStateCallback callback = stateCallback;
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                } else {
                    SourceLog.i(TAG, "user reject permiss ... ");
                }
                // Notifies on refusal too, so run() stops waiting; run() then rechecks
                // hasPermission and does not open the accessory.
                synchronized (lock) {
                    permissionAnswered = true;
                    lock.notifyAll();
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                SourceLog.i(TAG, " ACTION_USB_ACCESSORY_DETACHED ");
                // accessory 拔出状态 ，做断开连接操作
                release();
            }
        }
    };

    @Override
    public void run() {
        super.run();
        accessories = usbManager.getAccessoryList();
        SourceLog.i(TAG, " ===== >>> dev type is android " + accessories);
        // An empty or missing list is reported through onError, and the thread ends without
        // opening anything.
        if (accessories == null || accessories.length == 0) {
            try {
                UsbStateCallback usbStateCallback = this.stateCallback;
                if (usbStateCallback != null) {
                    usbStateCallback.onError("no accessory found");
                }
            } catch (Exception e) {
                SourceLog.w(TAG, e);
            }
        } else {
            int version = Build.VERSION.SDK_INT;
            SourceLog.i(TAG, " ===== >>> dev type is android  getManufacturer " + accessories[0].getManufacturer()
                    + " getVersion " + accessories[0].getVersion() + " getDescription " + accessories[0].getDescription()
                    + " getModel " + accessories[0].getModel() + " getUri " + accessories[0].getUri());
            // Tells cleanup whether permissionReceiver must be unregistered.
            boolean receiverRegistered = false;
            if (!usbManager.hasPermission(accessories[0])) {
                SourceLog.i(TAG, "has permission start connect");
                int flags;
                // On API 31 and later the system adds the grant extras to this intent, which needs
                // a mutable PendingIntent.
                if (version >= 31) {
                    flags = PendingIntent.FLAG_MUTABLE; // API 31 以上，建议用 FLAG_MUTABLE
                } else {
                    flags = PendingIntent.FLAG_ONE_SHOT;
                }
                // setPackage limits delivery of the broadcast to this app.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(PERMISSION_ACTION).setPackage(context.getPackageName()), flags);
                IntentFilter filter = new IntentFilter() {
                    {
                        addAction(PERMISSION_ACTION);
                        addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                    }
                };
                // Registered before requestPermission so the answer cannot arrive before anything
                // is listening.
                context.registerReceiver(permissionReceiver, filter);
                receiverRegistered = true;
                usbManager.requestPermission(accessories[0] , mPermissionIntent);
                synchronized (lock) {
                    // The loop re-checks after spurious wakeups and stops when release()
                    // interrupts the thread.
                    while (!permissionAnswered && !this.isInterrupted()) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // Catching InterruptedException clears the flag; setting it again lets
                            // the loop condition and the later isInterrupted() check see it.
                            this.interrupt();
                        }
                    }
                }
            }
            // 权限检测 ---

            accessoryFd = (this.isInterrupted() || !usbManager.hasPermission(accessories[0]))
                    ? null : usbManager.openAccessory(accessories[0]);
            // accessoryFd is null when the thread was interrupted during the wait, permission was
            // refused or openAccessory failed; in those cases only the cleanup below runs.
            if (accessoryFd != null) {
                FileDescriptor fd = accessoryFd.getFileDescriptor();
                outputStream = new FileOutputStream(fd);
                FileInputStream inputStream = new FileInputStream(fd);
                // start receive reader thread
                readerThread = new UsbReaderThread(inputStream, stateCallback);
                readerThread.start();
                sendHeader();
                SourceLog.i(TAG, "start wait send");
                byte[] msgByte;
                // Each pass blocks in take(); any exception, including the InterruptedException
                // caused by release(), ends the loop.
                while (!this.isInterrupted()) {
                    try {
                        ByteBuffer body = sendQueue.take();
                        body.rewind();
                        int size = body.remaining();
                        // Frame is an 8-byte prefix followed by the body. Example: a 300-byte body
                        // with messageId 5 gets the prefix 2C 01 00 00 05 00 00 00.
                        msgByte = new byte[size + 8];
                        headerBuffer.putInt(size);
                        headerBuffer.putInt(messageId);
                        headerBuffer.rewind();
                        headerBuffer.get(msgByte, 0, 8);
                        headerBuffer.rewind();
                        body.get(msgByte, 8, size);
                        writeChunked(msgByte, 0, msgByte.length, outputStream);
                    } catch (Exception e) {
                        SourceLog.w(TAG, e);
                        break;
                    }
                }
            }
            // Close failures are ignored; the fields are nulled so neither object is used again.
            try {
                if (accessoryFd != null) {
                    accessoryFd.close();
                }
                accessoryFd = null;
            } catch (IOException e2) {
            }
            try {

                if (outputStream != null) {
                    outputStream.close();
                }
                outputStream = null;
            } catch (IOException e3) {
            }
            if (receiverRegistered) {
                context.unregisterReceiver(permissionReceiver);
            }
            SourceLog.i(TAG, "  exit ");
        }
    }
}
