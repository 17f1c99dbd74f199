/*
 * Collects text lines in a bounded queue of 1000 and writes them to a file on its own thread. put
 * adds a line; when the queue is full it puts "start" on a second queue as a flush signal and
 * waits up to a second for room. run blocks on that signal queue and, for each "start", drains the
 * line queue into the file at mPath. The thread must be started before any signal is acted on.
 */
package com.hpplay.cybergarage.upnp.ssdp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogWriter extends Thread {
    BlockingQueue<String> blockingQueue = new ArrayBlockingQueue<String>(1000);
    BlockingQueue<String> writeQueue = new ArrayBlockingQueue<String>(1000);
    Object object = new Object();
    private String mPath;

    public LogWriter(String path) {
        mPath = path;
    }

    @Override
    public void run() {
        super.run();
        start = true;
        while (start) {
            try {
                String sync = writeQueue.take();
                if (sync.equals("start")) {
                    File file = new File(mPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opened without append, so each flush replaces the file's contents with the
                    // lines drained in that pass.
                    FileOutputStream out = new FileOutputStream(file);
                    while (blockingQueue.size() > 0) {
                        String value = blockingQueue.take();
                        out.write(value.getBytes());
                    }
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An I/O failure ends the thread, after which put no longer waits because isAlive
                // turns false.
                return;
            }
        }
    }

    boolean start;

    public void put(String value) {
        boolean add = blockingQueue.offer(value);
        if (!add) {
            startWrit();
            try {
                // Waits for the flush to make room, but not past a second nor once this thread
                // has ended; the line is then dropped.
                if (isAlive()) {
                    blockingQueue.offer(value, 1, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void startWrit() {
        writeQueue.offer("start");
    }
}
