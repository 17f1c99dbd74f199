/*
 * Captures the audio one app is playing and streams it as AAC frames to a listener. The
 * constructor resolves the files directory paths, builds a MiuiRecorder-backed AudioRecord
 * restricted to the playing package's uid, and configures an AAC-LC MediaCodec encoder at 48 kHz
 * mono 16-bit, 128 kbps. Running the thread calls startRecording, which repeatedly reads PCM,
 * feeds the encoder and drains its output without blocking, prefixing each AAC frame with a 7-byte
 * ADTS header before passing it to the TransferListener. The loop ends when a read returns zero or
 * less, and the AudioRecord and encoder are then stopped and released; stopRecording and
 * updatePackageName act on the same recorder from outside the loop.
 */
package com.xiaomi.cast.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import recorder.MiuiRecorder;
import recorder.TransferListener;

import com.miui.circulate.log.Logger;

import util.AdtsHeaderWriter;
import com.drariro.util.SystemPropertyUtil;

public class AudioRecorderThread extends Thread {
    private final static String TAG = "AudioRecorderThread";
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Computed once at class load for 48000 Hz mono 16-bit; it is both the PCM read size per loop
     * pass and, doubled, the encoder's maximum input size, so one full read always fits an input
     * buffer.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    private final Context mContext;
    private String mPlayingPackageName;
    /**
     * Volatile because it can be set from another thread while the recording loop reads it once
     * per encoded frame.
     */
    private volatile TransferListener mTransListener;
    private AudioRecord mAudioRecord;
    private MiuiRecorder mMiuiRecorder;
    private MediaCodec mEncorder;
    private String mPcmFilePath;
    private String mMusicFilePath;
    private final boolean mIsOutFile = false;

    /**
     * Order matters: initFile needs mContext, and initRecorder throws before initEncorder runs, so
     * no encoder is created when no AudioRecord could be obtained.
     */
    public AudioRecorderThread(Context context, String playingPackageName) throws IllegalStateException {
        mContext = context;
        initFile();
        initRecorder(playingPackageName);
        initEncorder();
    }

    /**
     * Channel count 1 matches CHANNEL_IN_MONO. The codec is only configured here; it is started in
     * startRecording. If creation throws IOException, mEncorder stays null.
     */
    private void initEncorder() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                SAMPLE_RATE,
                1
        );
        //音频格式的质量
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        //音频码率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        //音频采样率
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AUDIO_FORMAT);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BUFFER_SIZE * 2);
        try {
            mEncorder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncorder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initFile() {
        File file = mContext.getFilesDir();
        mPcmFilePath = file.getAbsolutePath() + File.separator + "test.pcm";
        mMusicFilePath = file.getAbsolutePath() + File.separator + "test.aac";
    }


    /**
     * The uid of the package is passed as a one-element array, which limits the capture to that
     * uid. On a null AudioRecord the MiuiRecorder is released and nulled before throwing, so the
     * caller gets an exception instead of a half-built recorder.
     */
    public void initRecorder(String playingPackageName) throws IllegalStateException {
        mPlayingPackageName = playingPackageName;
        int uid = SystemPropertyUtil.getPackageUid(mContext, mPlayingPackageName);
        int [] uids = {uid};
        mMiuiRecorder = new MiuiRecorder(mContext);
        mAudioRecord = mMiuiRecorder.createAudioRecord(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                uids);
        if (mAudioRecord == null) {
            mMiuiRecorder.release();
            mMiuiRecorder = null;
            throw new IllegalStateException("the audio record is null");
        }
    }

    @Override
    public void run() {
        // The thread stays in startRecording until the read loop ends, so the thread ends when
        // recording ends.
        super.run();
        startRecording();
    }

    /**
     * If no listener is set when a frame is ready, that frame is discarded.
     */
    public void setTransferListener(TransferListener transferListener) {
        mTransListener = transferListener;
    }

    public void startRecording() {
        mAudioRecord.startRecording();
        mEncorder.start();
        try {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            byte[] pcm = new byte[BUFFER_SIZE];
            boolean isEndOfRecord = false;
            while (!isEndOfRecord) {
                // A return of zero or less ends the loop after one last pass that sends the
                // end-of-stream signal and drains ready output.
                int audioSize = mAudioRecord.read(pcm, 0, BUFFER_SIZE);
                if (audioSize <= 0) {
                    isEndOfRecord = true;
                }

                // Timeout 0 means no waiting; if no input buffer is free, this chunk is not queued
                // and the next read overwrites it.
                int inputIndex = mEncorder.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    if (isEndOfRecord) {//流读完了
                        Logger.debug(TAG, "文件进入末尾");
                        mEncorder.queueInputBuffer(inputIndex, 0, 0, System.nanoTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        //把pcm数据写入编码器里边
                        ByteBuffer inputBuffer = mEncorder.getInputBuffer(inputIndex);
                        if (inputBuffer != null) {
                            inputBuffer.clear();//清空缓存
                            inputBuffer.put(pcm,0,audioSize);
                        }
                        mEncorder.queueInputBuffer(inputIndex, 0, audioSize, System.nanoTime(), 0);
                    }
                }
                //获取编码输出数据
                int outputIndex = mEncorder.dequeueOutputBuffer(bufferInfo, 0);
                // Drains every output buffer that is ready right now; a negative index ends the
                // inner loop and the outer loop goes back to reading PCM.
                while (outputIndex >= 0) {
                    // The codec-config buffer is not audio; zeroing its size skips forwarding but
                    // still lets the buffer be released below.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Logger.debug(TAG, "drop data: BUFFER_FLAG_CODEC_CONFIG");
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0) {
                        ByteBuffer[] outputBuffers = mEncorder.getOutputBuffers();
                        ByteBuffer outputBuffer = mEncorder.getOutputBuffer(outputIndex);
                        // Seven extra bytes hold an ADTS header without CRC; the frame length
                        // written into it includes the header, for example a 300-byte AAC payload
                        // gives a 307-byte chunk and length 307.
                        byte[] aacChunk = new byte[bufferInfo.size + 7];
                        // 计算ADTS头的长度和内容
                        AdtsHeaderWriter.writeAdtsHeader(aacChunk, aacChunk.length);
                        if (outputBuffer != null) {
                            // The payload is copied after the header, then the buffer is reset
                            // before it goes back to the codec.
                            outputBuffer.get(aacChunk, 7, bufferInfo.size);
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.clear();
                        }
                        if (mTransListener != null) {
                            mTransListener.onAudioFrame(aacChunk);
                        }
                    }

                    // 释放输出缓冲区
                    mEncorder.releaseOutputBuffer(outputIndex, false);

                    //继续获取编码数据
                    outputIndex = mEncorder.dequeueOutputBuffer(bufferInfo, 0);
                }

            }
        } finally {
            // Runs on normal end or on an exception; nulling the fields keeps later calls such as
            // updatePackageName and stopRecording from touching released objects.
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }

            if (mEncorder != null) {
                // 停止编码
                mEncorder.stop();
                // 释放编码资源
                mEncorder.release();
                mEncorder = null;
            }
        }
    }

    /**
     * Stops capture and releases the MiuiRecorder; an IllegalStateException from stop is only
     * printed. The AudioRecord itself is released by the recording loop's finally block.
     */
    public void stopRecording() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (mMiuiRecorder != null) {
            mMiuiRecorder.release();
            mMiuiRecorder = null;
        }
    }

    public void updatePackageName(String playingPackageName) {
        // Nothing to update once the recorder is gone.
        if (mAudioRecord == null || mMiuiRecorder == null) {
            return;
        }
        // Skips only when the new name is non-empty and equal to the current one; an empty or null
        // name still goes on to a uid lookup.
        if (!TextUtils.isEmpty(playingPackageName) && playingPackageName.equals(mPlayingPackageName)) {
            Logger.debug(TAG , "updatePackageName: the package name is same do not update");
            return;
        }
        mPlayingPackageName = playingPackageName;
        int uid = SystemPropertyUtil.getPackageUid(mContext, mPlayingPackageName);
        int [] uids = {uid};
        // The existing AudioRecord is retargeted to the new uid instead of being recreated, so the
        // running loop keeps reading from it.
        mMiuiRecorder.updateRecordUids(uids, mAudioRecord);
    }
}
