/*
 * Routes a Bluetooth device's voice session either into an encoded file that is later decoded to
 * PCM, or into live stream decoding, depending on whether the engine config sets
 * "rcsp.debug_voice_file". parseVoiceCmd drives a session: opcode 208 records the device, updates
 * the codec type and starts input, while 209 and 210 both end it. Between those calls
 * onVoiceDataReceive feeds raw packets to the active sink. In file mode a SaveFile thread buffers
 * the bytes, writes them out when stopped and posts a decode request. Codec callbacks and every
 * codec call go through a main-looper Handler, and the shared streamState flag gates both decoding
 * paths.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngineImpl;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.FileUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecEventListener;
import com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecSDKEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceManager {
    private BluetoothEngineImpl mEngineImpl;
    /**
     * Static, so each new VoiceManager replaces the codec used by every instance, and finalize on
     * any instance releases it and sets it to null for all of them.
     */
    private volatile static CodecManager mCodecManager;

    private String TAG = VoiceManager.class.getSimpleName();
    private static final String DIR_AUDIO = "audio";
    private static final String ENCODE_DATA = "encode_audio.data"; // 设备传出来的音频文件
    private static final String PCM_DATA = "origin_audio.pcm"; // 解码后的pcm音频文件


    private InputWay mInputWay;
    private String outEncodePath; //encode file path, audio data
    private String outFilePath; //decode file path,decode pcm audio
    private BluetoothDeviceExt mCurrentRecviceVoiceDevice; // 当前正在传输语音的设备
    /**
     * Shared by file and stream decoding: 1 while a decode runs; codec callbacks set other values,
     * and stopping a stream resets it to 0.
     */
    private volatile int streamState = 0;
    public VoiceManager(BluetoothEngineImpl engine) {
        mEngineImpl = engine;
        mInputWay = new InputWay();
        // 这里要使用配置
        if (mEngineImpl.getBluetoothConfig().getBoolean("rcsp.debug_voice_file")) {
            mInputWay.setOutputWay(0);
        } else {
            mInputWay.setOutputWay(1);
        }
        mCodecManager = new CodecManager();
        mCodecManager.registerCodecSDKEventListener(codecSDKEventListener);
        // Both file paths sit in one directory built from the app package name and "audio", e.g.
        // <dir>/encode_audio.data for raw device bytes and <dir>/origin_audio.pcm for decoded
        // output.
        String audioPath = CommonUtil.getMainContext().getApplicationContext().getPackageName();
        audioPath = FileUtil.splicingFilePath(audioPath, DIR_AUDIO, null, null);
        outEncodePath = audioPath + "/" + ENCODE_DATA;
        outFilePath = audioPath + "/" + PCM_DATA;
    }

    /**
     * Buffers one session's encoded bytes in memory and, once stopped, writes them to inPath and
     * posts a decode to outPath; a cancelled session writes nothing.
     */
    private class SaveFile extends Thread {

        private volatile boolean isSaving; // 是否正在进行语音写文件
        private String inPath; // 语音写入文件路径
        private String outPath; // 转成 pcm 之后文件路径
        private long fileSize;
        private LinkedBlockingQueue<byte[]> mQueue;
        private volatile boolean isCancel; // 是否已经取消

        SaveFile(String inPath, String outPath) {
            super("SaveFile");
            this.inPath = inPath;
            this.outPath = outPath;
        }

        /**
         * 退出保存语音文件
         */
        private synchronized void stopSave() {
            this.isSaving = false;
        }

        /**
         * 取消保存语音文件
         */
        private synchronized void cancelSaveFile() {
            this.isCancel = true;
        }

        /**
         * Also zeroes fileSize, so after a cancel the write branch in run is skipped.
         */
        private void clearQueue() {
            if (mQueue != null) {
                mQueue.clear();
            }
            fileSize = 0;
        }


        /**
         * The queue is unbounded, so put does not block; if it is interrupted the bytes are
         * dropped and not added to fileSize.
         */
        private void saveFile(byte[] data) {
            if (data != null) {
                try {
                    mQueue.put(data);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    XLog.e(TAG, "SaveFile mQueue error", e);
                    return;
                }
                fileSize += data.length;
            }
        }

        /**
         * The queue is created here, before the thread runs, so saveFile never meets a null queue
         * once start has returned.
         */
        @Override
        public synchronized void start() {
            mQueue = new LinkedBlockingQueue<>();
            super.start();
        }

        @Override
        public void run() {
            super.run();
            XLog.w(TAG, "saveFile Thread start");
            // isSaving only becomes true here, so voice data that arrives before the thread has
            // run is ignored by isSaveFile and saveFile.
            isSaving = true;
            isCancel = false;
            fileSize = 0;
            // Removing the previous encoded file means a cancelled or empty session does not leave
            // an earlier recording behind.
            if (FileUtil.checkFileExist(inPath)) {
                FileUtil.deleteFile(new File(inPath));
            }
            // 等待保存结束或被取消
            while (true){
                if (isCancel) {
                    clearQueue();
                    break;
                } else if (!isSaving) {
                    if (FileUtil.checkFileExist(outPath)) {
                        FileUtil.deleteFile(new File(outPath));
                    }
                    break;
                }
            }
            XLog.i(TAG, "save file end, file size = " + fileSize);
            // Example: three packets of 40 bytes give fileSize 120, so the queue is drained into
            // inPath in arrival order; a stopped session with no data reports an error instead.
            if (fileSize > 0) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(inPath);
                    while (!mQueue.isEmpty()) {
                        byte[] bytes = mQueue.poll();
                        if (bytes != null){
                            outputStream.write(bytes);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    XLog.e(TAG, "SaveFile Failed File:" + inPath + " NotFound ", e);
                } catch (IOException e) {
                    e.printStackTrace();
                    XLog.e(TAG, "SaveFile IOException", e);
                } finally {
                    // The decode is posted only after a successful flush and close; if a write
                    // throws, the bytes already written are still closed and decoded.
                    if (outputStream != null){
                        try {
                            outputStream.flush();
                            outputStream.close();
                            decodeFile(inPath, outPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (null != handler) {
                                handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, e.hashCode(), 0, e.getMessage()));
                            }
                            XLog.e(TAG, "SaveFile IOException", e);
                        }
                    } else {
                        if (null != handler) {
                            handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 60929, 0, "outputStream is null."));
                        }
                    }
                }
            }else{
                // No error is reported for a cancel; only a normal stop with no queued data is
                // treated as an empty recording.
                if (!(isCancel || isSaving)){
                    if (null != handler)
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 61167, 0, "save file is null."));
                }
            }
            clearQueue();
            XLog.w(TAG, "saveFile Thread exit" );
        }
    }


    private static final String KEY_IN_FILE = "in_file";
    private static final String KEY_OUT_FILE = "out_file";
    private static final int MSG_DECODE_FILE = 6664;
    private static final int MSG_START_ASR = 6665; //开始识别
    private static final int MSG_HANDLER_ERROR = 6666;
    private static final int MSG_DECODE_STREAM = 6667;


    /**
     * Runs on the main looper, so codec calls and listener callbacks are serialized in the order
     * messages were sent.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (null != msg){
                XLog.d(TAG, " handleMessage is " + msg.what);
                switch (msg.what){

                    case MSG_DECODE_FILE:
                        Bundle data = msg.getData();
                        if (null != data){
                            String outPath = data.getString(KEY_OUT_FILE);
                            String inPath = data.getString(KEY_IN_FILE);

                            // Skips the request while streamState is 1, and setting it to 1 blocks
                            // further file decodes until the codec reports state 2.
                            if (null != mCodecManager && streamState != 1 && !TextUtils.isEmpty(inPath) && !TextUtils.isEmpty(outPath)){
                                XLog.i(TAG, " decodeFile start --> ");
                                streamState = 1;
                                mCodecManager.decodeFile(inPath, outPath);
                            }

                        }
                        break;
                    case MSG_DECODE_STREAM:

                        if (mCodecManager == null) {
                            XLog.e(TAG, "CodecManager not init.");
                            return false;
                        }

                        int op = msg.arg1;
                        XLog.d(TAG, "handle decode stream msg.op:" + op);
                        // arg1 1 starts stream decoding; any other value stops it and pauses the
                        // main thread 80 ms before the next queued message is handled.
                        if (op == 1){
                            streamState = 1;
                            mCodecManager.decodeVoiceStream(1);
                        } else {
                            streamState = 0;
                            mCodecManager.decodeVoiceStream(0);
                            SystemClock.sleep(80);
                        }
                        break;
                    case MSG_START_ASR:
                        String path = (String) msg.obj;
                        // Reports the decoded file only if it exists on disk.
                        if (FileUtil.checkFileExist(path) && null != mICodecEventListener){
                            mICodecEventListener.onDecodeFileStart(mCurrentRecviceVoiceDevice, path);
                        }
                        break;

                    case MSG_HANDLER_ERROR:
                        int arg1 = msg.arg1;
                        String error = (String) msg.obj;
                        if (null != mICodecEventListener){
                            mICodecEventListener.onDecodeError(mCurrentRecviceVoiceDevice, new BaseError(5, arg1, error));
                        }
                        break;
                }
            }
            return false;
        }
    });


    /**
     * Receives codec events, forwards each state to mICodecEventListener, and moves completion or
     * failure onto the handler.
     */
    private ICodecSDKEventListener codecSDKEventListener = new ICodecSDKEventListener(){

        @Override
        public void onEncodeFileStateChange(CodecState state) {
            XLog.w(TAG, "onEncodeFileStateChange: "+state);
            if (null != mICodecEventListener) {
                mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, state.getState());
            }
        }

        @Override
        public void onDecodeFileStateChange(CodecState state) {
            if (null != state) {
                int tempState = state.getState();
                if (null != mICodecEventListener) {
                    mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, tempState);
                }
                // State 2 ends a file decode; result 0 sends the output path to MSG_START_ASR, and
                // any other result is reported as an error carrying the codec's error code and
                // content.
                if (2 == tempState){
                    streamState = 2;
                    if (state.getResult() == 0){
                        String path = state.getContent();
                        // 文件路径
                        XLog.e(TAG, "path : " + path);
                        if (null != handler){
                            handler.sendMessage(handler.obtainMessage(MSG_START_ASR, path));
                        }
                    } else {
                        XLog.e(TAG, "onDecodeFileStateChange : 解码失败.");
                        if (null != handler) {
                            handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, state.getErrCode(), 0, state.getContent()));
                        }
                    }
                }
            }

        }

        @Override
        public void onDecodeStreamStateChange(CodecState state) {
            if (null != state) {
                int tempState = state.getState();
                if (null != mICodecEventListener) {
                    mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, tempState);
                }
                // Any state other than 1 ends the stream, so streamState leaves 1 and
                // addDecodeStreamData stops feeding the codec.
                if (1 != tempState){
                    streamState = tempState;
                    if (state.getResult() == 1 && null != handler){
                        XLog.e(TAG, "decode stream failed");
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, state.getErrCode(), 0, state.getContent()));
                    }
                }
            }
        }

        @Override
        public void onStream(int state, byte[] data) {
            // Only chunks with a positive state are passed on as decoded audio.
            if (state > 0) {
                if (null != mICodecEventListener) {
                    mICodecEventListener.onDecodeStreamOutput(mCurrentRecviceVoiceDevice, data);
                }
            }
        }
    };

    /**
     * Forwards decoded results to the engine for the recorded device; if no device is recorded the
     * result is only logged.
     */
    private ICodecEventListener mICodecEventListener = new ICodecEventListener() {
        @Override
        public void onDecodeFileStart(BluetoothDeviceExt ext, String path) {
            if (ext != null){
                XLog.i(TAG, "Device:"+ext.getName()+" path:"+path);
                // In file mode the engine receives the decoded file's path as bytes, not the audio
                // itself.
                mEngineImpl.getBluetoothBase().onDeviceVoiceData(ext, path.getBytes());
            } else {
                XLog.w(TAG, "Device: null "+" path:"+path);
            }
        }

        @Override
        public void onDecodeStreamOutput(BluetoothDeviceExt ext, byte[] data) {
            if (ext != null){
                XLog.i(TAG, "Device:"+ext.getName()+" onDecodeStreamOutput:"+data.length);
                mEngineImpl.getBluetoothBase().onDeviceVoiceData(ext, data);
            } else {
                XLog.w(TAG, "Device: null "+" onDecodeStreamOutput:"+data.length);
            }
        }

        @Override
        public void onDecodeStatus(BluetoothDeviceExt ext, int decodeStatus) {
            if (ext != null){
                XLog.i(TAG, "Device:"+ext.getName()+" decodeStatus:"+decodeStatus);
            } else {
                XLog.w(TAG, "Device: null "+" decodeStatus:"+decodeStatus);
            }
        }

        @Override
        public void onDecodeError(BluetoothDeviceExt ext, BaseError error) {
            if (ext != null){
                XLog.i(TAG, "Device:"+ext.getName()+" onDecodeError:"+error);
            } else {
                XLog.w(TAG, "Device: null onDecodeError:"+error);
            }
        }
    };



    /**
     * 启动文件流线程，
     * 需要再调用 setOutFilePath：修改当前要写入的文件路径
     * 需要在解析语音数据才有效
     * @see VoiceManager#parseVoiceCmd(BluetoothDeviceInfo, BasePacket)
     * @see VoiceManager#setOutFilePath(String)
     */
    private void startFileThread(){
        this.startFileThread(outEncodePath, outFilePath);
    }

    /**
     * 启动一个新的写入文件的线程
     * @param inPath 语音写入文件路径
     * @param outPath 转成 pcm 之后文件路径
     */
    private void startFileThread(String inPath, String outPath){
        // A new saver is created only when none exists, the current one is not yet saving, or it
        // was cancelled; an active saver is kept.
        if (null == mSaveFile || !mSaveFile.isSaving || mSaveFile.isCancel){
            mSaveFile = new SaveFile(inPath, outPath);
            mSaveFile.start();
        }
    }

    /**
     * 语音数据转成 pcm 文件
     * @param inPath 输入语音文件
     * @param outPath 输出 pcm 文件
     */
    private void decodeFile(String inPath, String outPath){
        // Decoding is moved onto the handler's thread, so the codec call does not run on the
        // SaveFile thread.
        if (null != handler){
            Message message = handler.obtainMessage();
            message.what = MSG_DECODE_FILE;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_IN_FILE, inPath);
            bundle.putString(KEY_OUT_FILE, outPath);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }


    private SaveFile mSaveFile;

    /**
     * 判断是否在语音转文件写入
     */
    private boolean isSaveFile(){
        // Becomes true only after the saver thread has set isSaving in run.
        return null != mSaveFile && mSaveFile.isSaving;
    }


    private void onStartInput(InputWay inputWay){
        if (1 == inputWay.getInputWay()){
            if (0 == inputWay.getOutputWay()){
                cancelSaveFile();
                startFileThread();
            } else if (1 == inputWay.getOutputWay()) {
                // Stop is posted before start, so the handler ends any previous stream (including
                // the 80 ms pause) before decoding begins again.
                stopDecodeStream();
                startDecodeStream();
            }
        }

    }
    /**
     * Stopping a saver lets its thread write the buffered bytes and start decoding; it does not
     * discard them.
     */
    private void onEndInput(InputWay inputWay){
        if (1 == inputWay.getInputWay()) {
            if (0 == inputWay.getOutputWay()) {
                stopSaveFile();
            } else if (1 == inputWay.getOutputWay()) {
                stopDecodeStream();
            }
        }
    }

    /**
     * 停止写入语音文件
     */
    private void stopSaveFile(){
        XLog.w(TAG, "-stopSaveFile-");
        if (null != mSaveFile){
            mSaveFile.stopSave();
            // Dropping the reference means later voice data is ignored while the old thread
            // finishes writing.
            mSaveFile = null;
        }
    }

    /**
     * 取消写入语音文件
     */
    private void cancelSaveFile(){
        // Has no effect on a saver whose thread has not yet set isSaving.
        if (null != mSaveFile && mSaveFile.isSaving){
            mSaveFile.cancelSaveFile();
            mSaveFile = null;
        }
    }

    /**
     * 写数据到文件
     */
    private void saveFile(byte[] data){
        // Bytes are queued only while a saver exists and is saving; otherwise they are dropped.
        if (null != mSaveFile && mSaveFile.isSaving){
            mSaveFile.saveFile(data);
        }
    }

    private void startDecodeStream(){
        if (null != handler){
            boolean isSuccess = handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 1, 0));
            XLog.i(TAG, "  sendMessage startDecodeStream ret:"+isSuccess);
        }

    }


    private void stopDecodeStream(){

        if (null != handler){
            boolean isSuccess = handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 0, 0));
            XLog.d(TAG, " sendMessage stopDecodeStream ret:"+isSuccess);
        }

    }

    private void addDecodeStreamData(byte[] data){
        XLog.d(TAG, " addDecodeStreamData decoding status :"+streamState);
        // Data is passed to the codec only while streamState is 1; chunks that arrive before the
        // start message is handled, or after the stream stops, are discarded.
        if (streamState == 1 ) {
            mCodecManager.addVoiceStream(data);
        }
    }

    /**
     * 编码数据到 文件或者数据流
     */
    public void onVoiceDataReceive(byte[] data) {
        XLog.d(TAG, "-onVoiceDataReceive- input way : "+mInputWay.getInputWay());
        // Input way 1 is set by opcode 208; packets are routed by output way: 0 to the file
        // buffer, 1 to the stream decoder.
        if (mInputWay.getInputWay() == 1) {
            if (mInputWay.getOutputWay() == 0) {
                if (isSaveFile()) {
                    saveFile(data);
                }
            } else if (mInputWay.getOutputWay() == 1) {
                addDecodeStreamData(data);
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void finalize() throws Throwable {
        // Stops any saver (its buffered data is still written), stops streaming, releases the
        // shared codec and drops pending handler messages.
        stopSaveFile();
        stopDecodeStream();
        if (null != mCodecManager){
            mCodecManager.release();
            mCodecManager = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finalize();
    }

    /**
     * @param deviceInfo 当前设备信息
     * @param packet 当前数据包
     */
    public void parseVoiceCmd(BluetoothDeviceInfo deviceInfo, BasePacket packet){
        // Only packets whose type is not 1 and whose status is 0 are handled; deviceInfo must be
        // non-null for opcode 208.
        if (packet != null && packet.getType() != 1 && packet.getStatus() == 0){
            int opCode = packet.getOpCode();
            switch (opCode) {
                case 208:
                    // 开始传输语音
                    XLog.w(TAG, "start speech."+"CodecType:"+ deviceInfo.getCodecType());
                    mInputWay.setInputWay(1);
                    // The codec type and the recorded device are set before input starts, so
                    // decoding and callbacks use this device's values.
                    mCodecManager.updateCodecType(deviceInfo.getCodecType());
                    // 记录当前语音传输设备
                    mCurrentRecviceVoiceDevice = deviceInfo.getDeviceExt();
                    // 通知语音数据接受数据开始，编码开始执行
                    onStartInput(mInputWay);
                    break;
                case 209:
                    XLog.w(TAG, "end speech.");
                    onEndInput(mInputWay);
                    break;
                case 210:
                    // 传输中断，关闭流传输
                    XLog.w(TAG, "cancel speech. not support.replace with end input");
                    // A cancel is handled exactly like an end: in file mode the buffered audio is
                    // still written and decoded.
                    onEndInput(mInputWay);
                    break;
            }

        }
    }

    public InputWay getInputWay() {
        return mInputWay;
    }

    public String getOutEncodePath() {
        return outEncodePath;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    public void setOutFilePath(String outPath) {
        // Empty or unchanged paths are ignored; otherwise the current saver is stopped with its
        // old output path, and a new saver is started that decodes to the new path.
        if (!TextUtils.isEmpty(outPath)) {
            if (!outPath.equals(outFilePath)) {
                outFilePath = outPath;
                stopSaveFile();
                startFileThread(outEncodePath, outFilePath);
            }
        }
    }
}
