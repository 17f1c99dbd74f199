/*
 * Routes voice audio to one of two codec back ends, chosen by mCodecType, and reports progress
 * through a registered ICodecSDKEventListener. File encode and decode jobs run on a single-thread
 * executor shared by every instance, so they execute one at a time in submission order. Live
 * stream audio takes a separate path: addVoiceStream queues chunks for AddAudioStreamThread, which
 * hands them to the back end's saveStream. Meanwhile DecodeStreamThread runs the back end's stream
 * decode, whose output returns through onDecodeStreamReceive. decodeVoiceStream(1) must come
 * before addVoiceStream, or chunks are rejected with a failure state.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecSDKEventListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class CodecManager  {

    private AddAudioStreamThread addAudioStreamThread;
    /**
     * Static, so one executor serves all CodecManager instances. Once any instance calls release
     * it stays shut down, and later file requests from any instance go to the failure callback
     * instead.
     */
    private static ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Read from the executor and worker threads as well as the caller's thread. Because release
     * clears it, callbacks after that point are dropped.
     */
    private ICodecSDKEventListener codecSdkEventListener;
    /**
     * Read at the moment each dispatch method runs, so changing it with updateCodecType while a
     * stream is active switches back ends for later chunks.
     */
    private int mCodecType;
    private DecodeStreamThread decodeStreamThread;
    private OpusManager mOpusManager;
    private SpeexManager mSpeexManager;
    private String TAG = "CodecManager";

    {
        // 0 = speex, 1 = opus
        mCodecType = 0;
        // Both back ends are built for every manager, so both native libraries are loaded on
        // construction whatever mCodecType is.
        mOpusManager = new OpusManager(this);
        mSpeexManager = new SpeexManager(this);
    }

    /**
     * Called by whichever back end has decoded stream audio. It forwards state and data unchanged
     * and drops them when no listener is registered.
     */
    protected void onDecodeStreamReceive(int state, byte[] data) {
        if (codecSdkEventListener != null) {
            codecSdkEventListener.onStream(state, data);
        }
    }

    public void registerCodecSDKEventListener(ICodecSDKEventListener codecSdkEventListener) {
        this.codecSdkEventListener = codecSdkEventListener;
    }
    /**
     * The listener is cleared last, so reports made while the threads are being stopped can still
     * reach it. Because the executor is static, shutting it down also stops file jobs for every
     * other instance.
     */
    public void release() {
        if(service != null){
            service.shutdownNow();
        }
        if (addAudioStreamThread != null) {
            addAudioStreamThread.stopThread();
            addAudioStreamThread = null;
        }
        stopDecodeThread();
        codecSdkEventListener = null;
    }

    /**
     * Runs on the executor thread through DecodeFile. A codec type other than 0 or 1 is logged and
     * returns 60929 without touching either back end.
     */
    private int decode(String in, String out) {
        int result;
        switch (mCodecType) {
            case 0:
                result = mSpeexManager.decode(in, out);
                break;
            case 1:
                result = mOpusManager.decode(in, out);
                break;
            default:
                XLog.e(TAG, "Invalid mCodecType:" + mCodecType);
                result = 60929;
                break;
        }
        return result;
    }

    /**
     * Unlike decode and encode, this has no result to return. An unknown codec type is only
     * logged, and the chunk is dropped.
     */
    private void saveStream(byte[] data) {
        switch (mCodecType) {
            case 0:
                mSpeexManager.saveStream(data);
                break;
            case 1:
                mOpusManager.saveStream(data);
                break;
            default:
                XLog.e(TAG, "Invalid mCodecType:" + mCodecType);
                break;
        }
    }

    /**
     * Runs on the executor thread through EncodeFile. Any codec type other than 0 or 1 yields
     * 60929, the same as decode.
     */
    private int encode(String in, String out) {
        int result;
        switch (mCodecType) {
            case 0:
                result = mSpeexManager.encode(in, out);
                break;
            case 1:
                result = mOpusManager.encode(in, out);
                break;
            default:
                XLog.e(TAG, "Invalid mCodecType:" + mCodecType);
                result = 60929;
                break;
        }
        return result;
    }

    /**
     * The argument is passed straight to the back end. DecodeStreamThread passes 1 when it runs,
     * and stopDecode passes 0.
     */
    private void decodeStream(int result) {
        switch (mCodecType) {
            case 0:
                mSpeexManager.decodeStream(result);
                break;
            case 1:
                mOpusManager.decodeStream(result);
                break;
            default:
                XLog.e(TAG, "Invalid mCodecType:" + mCodecType);
                break;
        }
    }

    /**
     * There is no range check. A value other than 0 or 1 is only noticed later, when a dispatch
     * method logs it.
     */
    public void updateCodecType(int codec) {
        this.mCodecType = codec;
    }

    /**
     * Type 1 creates the feeding thread only when none is running and starts the decode thread if
     * absent. Any other type stops only the decode thread and leaves the feeding thread alive. The
     * result is always true.
     */
    public boolean decodeVoiceStream(int type) {
        if (type == 1) {
            if (addAudioStreamThread == null || !addAudioStreamThread.isRunning) {
                addAudioStreamThread = new AddAudioStreamThread();
                addAudioStreamThread.start();
            }
            startDecodeThread();
        } else {
            stopDecodeThread();
        }
        return true;
    }

    /**
     * 收到语音流
     */
    public void addVoiceStream(byte[] data) {
        // If there is no feeding thread, the chunk is dropped and a failure state with code 60931
        // is reported. That happens when decodeVoiceStream(1) has not run yet, or when the thread
        // has exited and nulled this field.
        if (addAudioStreamThread != null) {
            addAudioStreamThread.addData(data);
        } else {
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(-1, 1, 60931, "speex lib init failed.");
                codecSdkEventListener.onDecodeStreamStateChange(codecState);
            }
        }
    }

    /**
     * Does nothing while a thread exists. The field is nulled by stopDecodeThread, or by the
     * thread itself when its run finishes.
     */
    private void startDecodeThread() {
        if (decodeStreamThread == null) {
            decodeStreamThread = new DecodeStreamThread();
            decodeStreamThread.start();
        }
    }

    /**
     * The field is nulled right away, so a new decode thread can start before the old one's run
     * has returned.
     */
    private void stopDecodeThread() {
        if (decodeStreamThread != null) {
            decodeStreamThread.stopDecode();
            decodeStreamThread = null;
        }
    }

    /**
     * Returns at once, and the outcome arrives through onDecodeFileStateChange from the executor
     * thread. If the executor is shut down and no listener is registered, the request is dropped
     * without any report.
     */
    public void decodeFile(String inPath,String outPath) {
        if (service != null && !service.isShutdown()) {
            service.submit(new DecodeFile(inPath, outPath));
        } else if (codecSdkEventListener != null) {
            CodecState codecState = new CodecState(-1, 1, 60931, "speex lib init failed.");
            codecSdkEventListener.onDecodeFileStateChange(codecState);
        }
    }

    /**
     * Same pattern as decodeFile, with reports going through onEncodeFileStateChange.
     */
    public void encodeFile(String inPath, String outPath) {
        if (service != null && !service.isShutdown()) {
            service.submit(new EncodeFile(inPath, outPath));
        } else if (codecSdkEventListener != null) {
            CodecState codecState = new CodecState(-1, 1, 60931, "speex lib init failed.");
            codecSdkEventListener.onEncodeFileStateChange(codecState);
        }
    }


    /**
     * Extends Thread but is only submitted to the executor as a Runnable. Its run therefore
     * executes on the executor's thread, and no new thread is started.
     */
    private class EncodeFile extends Thread {

        private String inPath;
        private String outPath;

        EncodeFile(String inPath, String outPath) {
            this.inPath = inPath;
            this.outPath = outPath;
        }

        @Override
        public void run() {
            super.run();
            // An empty path gives a -1 report with code 60929 and no start report. Otherwise a 1
            // report comes first, followed by either a -1 report with 60930 for a missing input,
            // or a 2 report carrying the codec's result and outPath.
            if(TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)){
                if (codecSdkEventListener != null) {
                    CodecState codecState = new CodecState(-1, 1, 60929, "input file or output file not exit");
                    codecSdkEventListener.onEncodeFileStateChange(codecState);
                }
                return;
            }
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(1, 0, 0, "encode file start");
                codecSdkEventListener.onEncodeFileStateChange(codecState);
            }
            File inputFile = new File(inPath);
            if (!inputFile.exists()) {
                if (codecSdkEventListener != null) {
                    CodecState codecState = new CodecState(-1, 1, 60930, "encode file not exit");
                    codecSdkEventListener.onEncodeFileStateChange(codecState);
                }
                return;
            }
            // Only the input file is checked for existence; problems with outPath show up solely
            // in the result the back end returns.
            int result = encode(inPath, outPath);
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(2, result, 0, outPath);
                codecSdkEventListener.onEncodeFileStateChange(codecState);
            }
        }
    }

    /**
     * Mirrors EncodeFile step for step, but calls decode and reports through
     * onDecodeFileStateChange.
     */
    private class DecodeFile extends Thread {

        private String inPath;
        private String outPath;

        DecodeFile(String in,String out) {
            this.inPath = in;
            this.outPath = out;
        }

        @Override
        public void run() {
            super.run();
            if(TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)){
                if (codecSdkEventListener != null) {
                    CodecState codecState = new CodecState(-1, 1, 60929, "input or output file not exit");
                    codecSdkEventListener.onDecodeFileStateChange(codecState);
                }
                return;
            }
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(1, 0, 0, "decode file start");
                codecSdkEventListener.onDecodeFileStateChange(codecState);
            }
            File inputFile = new File(inPath);
            if (!inputFile.exists()) {
                if (codecSdkEventListener != null) {
                    CodecState codecState = new CodecState(-1, 1, 60930, "file not exit");
                    codecSdkEventListener.onDecodeFileStateChange(codecState);
                }
                return;
            }
            // Example: with mCodecType 1 and an existing input, the listener receives a 1 report,
            // then a 2 report holding the Opus back end's return value.
            int result = decode(inPath, outPath);
            // callBack
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(2, result, 0, outPath);
                codecSdkEventListener.onDecodeFileStateChange(codecState);
            }
        }
    }


    /**
     * 流解码线程
     */
    private class DecodeStreamThread extends Thread {

        DecodeStreamThread() {
            super("DecodeStreamThread");
        }

        /**
         * Reports start, runs the back end's stream decode with argument 1, and reports finish
         * once that call returns. The identity check clears the field only if no newer thread has
         * replaced this one, so a restarted decode thread stays referenced.
         */
        @Override
        public void run() {
            super.run();
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(1, 0, 0, "start stream decode");
                codecSdkEventListener.onDecodeStreamStateChange(codecState);
            }
            decodeStream(1);
            if (codecSdkEventListener != null) {
                CodecState codecState = new CodecState(2, 0, 0, "finish stream decode");
                codecSdkEventListener.onDecodeStreamStateChange(codecState);
            }
            if (decodeStreamThread == this) {
                decodeStreamThread = null;
            }
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        /**
         * Runs on the caller's thread, not on this one. It only passes 0 to the back end's
         * decodeStream and neither interrupts nor joins the thread.
         */
        public synchronized void stopDecode() {
            decodeStream(0);
        }
    }


    /**
     * 收音频流
     */
    private class AddAudioStreamThread extends Thread {

        /**
         * Unbounded, so put does not block the producer. The same object is also the monitor for
         * wait and notify.
         */
        private final LinkedBlockingQueue<byte[]> mBufList = new LinkedBlockingQueue<>();
        private volatile boolean isRunning;
        /**
         * Lets addData skip taking the monitor while the consumer is busy. It is set under the
         * monitor just before waiting, and cleared when a chunk is taken.
         */
        private volatile boolean isWaiting;

        AddAudioStreamThread() {
            super("AddAudioStreamThread");
        }

        public void addData(byte[] data) {
            try {
                mBufList.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isWaiting) {
                synchronized (mBufList) {
                    mBufList.notify();
                }
            }
        }

        @Override
        public void run() {
            // The monitor is held for the whole loop, including during saveStream. Only wait
            // releases it, which is when addData and stopThread can get in to notify.
            synchronized (mBufList) {
                while (isRunning) {
                    if (mBufList.isEmpty()) {
                        try {
                            isWaiting = true;
                            // This second emptiness check after isWaiting is set keeps a chunk
                            // from being stranded when addData queued it without notifying because
                            // isWaiting was still false.
                            if (mBufList.isEmpty()) {
                                mBufList.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isWaiting = false;

                        byte[] buffer = mBufList.poll();
                        if (buffer == null) {
                            continue;
                        }
                        try {
                            // An exception from the back end ends the thread, and any chunks still
                            // queued are discarded below.
                            saveStream(buffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isRunning = false;
                            break;
                        }
                    }
                }
            }
            // Runs after a stop or a failure. Nulling the outer field makes the next
            // decodeVoiceStream(1) create a fresh feeding thread, and makes addVoiceStream report
            // failure until then.
            mBufList.clear();
            addAudioStreamThread = null;
        }

        @Override
        public synchronized void start() {
            // isRunning is set before the thread starts, so run's loop condition is already true
            // at its first check.
            isRunning = true;
            super.start();
        }

        /**
         * Notifying under the monitor wakes a waiting run so it rechecks isRunning and exits.
         * Chunks still queued at that point are discarded rather than saved.
         */
        public synchronized void stopThread() {
            isRunning = false;
            synchronized (mBufList) {
                mBufList.notify();
            }
        }
    }

}
