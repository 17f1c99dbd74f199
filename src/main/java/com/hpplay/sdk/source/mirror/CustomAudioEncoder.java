/*
 * Turns PCM chunks handed to updatePCMData into encoded audio sent over UDP behind a 12-byte RTP
 * header. updatePCMData copies each chunk into inputQueue, calling configure when rate, channel
 * count or mode changes. The thread started by startTask takes the chunks, resamples rates other
 * than 44100 in blocks of frameBytes with SpxResample, optionally widens mono, and appends the
 * result to a ring buffer. From there 1920-byte slices go to the audioencode encoder, and each
 * encoded frame goes out through sendPacket. setServerInfo has to come before startTask; stopTask
 * ends the loop, after which run calls release.
 */
package com.hpplay.sdk.source.mirror;

import android.content.Context;

import com.hpplay.audioread.audioencode;
import com.hpplay.sdk.source.api.AudioStateListener;
import com.hpplay.sdk.source.api.ISpacailChannelInteractive;
import com.hpplay.sdk.source.log.SdkLogger;
import com.hpplay.spxresample.SpxResample;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 音频编码和发送
 */
public class CustomAudioEncoder extends Thread implements ISpacailChannelInteractive {
    private static final String TAG = "CustomAudioEncoder";
    private AudioStateListener stateListener;
    private RandomAccessFile pcmFileA = null;
    private RandomAccessFile pcmFileB = null;
    /**
     * Length of packetBuffer, which holds the 12 header bytes followed by one encoded frame.
     */
    private int readBufferSize = 16384;
    private InetAddress address;
    private int serverPort = 0;
    private String serverHost;
    private byte[] pcmFrame = new byte[readBufferSize];
    private boolean stopRequested = false;
    /**
     * Raised by 480 before each send, so the first packet carries 960 and the next 1440.
     */
    private int timestamp = 480;
    /**
     * Raised before each send, so the first packet carries 1; it wraps as a 16-bit value.
     */
    private short sequenceNumber = 0;
    private DatagramSocket socket;
    /**
     * readPos and writePos count bytes without bound and are reduced modulo this length to index
     * it.
     */
    private byte[] ringBuffer = new byte[983040];
    private int readPos;
    private int writePos;
    private audioencode encoder;
    public static final int SAMPLE_RATE = 44100;// 采样率
    /**
     * Holds at most 64 chunks; beyond that, updatePCMData's put blocks the producer until run
     * takes one.
     */
    private LinkedBlockingQueue<byte[]> inputQueue = new LinkedBlockingQueue<byte[]>(64);
    /**
     * Bytes of input gathered before each resample call; 0 marks 44100 input, which skips
     * resampling.
     */
    private int frameBytes = 2 * 1280;
    private static final int CHANNEL_STEREO = 2;//声道
    private static final int CHANNEL_MONO = 1;//声道
    private FileOutputStream dumpStream;
    private int channels = 0;

    private SpxResample resampler;
    private int sampleRate = 0;
    /**
     * Bytes of a chunk left over after it filled the resample block; they are used first on the
     * next pass.
     */
    private byte[] leftover = null;
    /**
     * A value of 2 or 3 selects how mono PCM is widened in run; any other value leaves mono data
     * unchanged.
     */
    private int transformMode;
    private BlockingQueue<byte[]> spareQueue = new LinkedBlockingQueue<byte[]>(10);
    private int pendingCount = 0;
    private Context context;

    /**
     * 单声道转双声道
     */
    public static byte[] duplicateSamples(byte[] input, int len) {
        // Copies each byte twice, so the output is 2 × len bytes; input a b with len 2 gives a a b
        // b.
        byte[] output = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            byte sample = input[i];
            output[i * 2] = sample;
            output[i * 2 + 1] = sample;
        }
        return output;
    }


    private void writeToDump(byte[] data, int length) {
        // Does nothing while dumpStream is null, and write errors are swallowed so the caller is
        // not affected.
        if (dumpStream != null) {
            try {
                dumpStream.write(data, 0, length);
                dumpStream.flush();
            } catch (IOException e) {
            }
        }
    }


    public void configure(int sampleRate, int channels, int mode) {
        // Queued chunks and the leftover are dropped so that data in the old format is not fed
        // through the new settings.
        inputQueue.clear();
        leftover = null;
        this.channels = channels;
        this.sampleRate = sampleRate;
        transformMode = mode;
        if (resampler == null) {
            resampler = new SpxResample();
        }
        // 48000 and 16000 both use 2560-byte blocks; any rate other than these and 44100 keeps the
        // previous frameBytes.
        if (sampleRate == 48000) {
            frameBytes = 2560;
        } else if (sampleRate == 16000) {
            frameBytes = 2560;
        } else if (sampleRate == SAMPLE_RATE) {
            frameBytes = 0;
        }

        // The resampler is set up only when conversion is needed, with the input channel count and
        // rate and SAMPLE_RATE; a failure is only logged.
        if (frameBytes != 0) {
            try {
                int code = resampler.init(channels, sampleRate, SAMPLE_RATE, 1);
                SdkLogger.info(TAG, "-------init code --- " + code);
            } catch (Exception e) {
                SdkLogger.error(TAG, e);
            }
        }

    }

    public CustomAudioEncoder(Context context) {
        setName(TAG);
        this.context = context;
    }

    @Override
    public void run() {
        SdkLogger.info(TAG, " AudioRecorder run");
        int retBufLen = 2048;
        int ret = 0;
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            SdkLogger.error(TAG, e);
        }
        encoder = audioencode.getInstance();
        encoder.InitFdkEncoder(192000, SAMPLE_RATE);
        try {
            // The host is resolved once here, so setServerInfo must be called before startTask; if
            // this fails, address or socket stays null and sendPacket drops every frame while the
            // loop keeps running.
            address = InetAddress.getByName(serverHost);
            socket = new DatagramSocket();
        } catch (Exception e2) {
            SdkLogger.error(TAG, e2);
        }
        byte[] ret_buf = new byte[retBufLen];
        // 前12字节留给RTP头
        byte[] packetBuffer = new byte[readBufferSize];
        int[] encoderLen = new int[1];
        SdkLogger.info(TAG, " start record");

        if (stateListener != null) {
            stateListener.onStartEncoder();
        }
        // Sized from frameBytes when the thread starts, it gathers input until a full resample
        // block is present.
        ByteBuffer bb = ByteBuffer.allocateDirect(frameBytes);
        // Room for up to 10240 resampled samples per call; outShort.length is passed as the limit.
        short[] outShort = new short[10240];
        while (!stopRequested) {
            try {
                SdkLogger.info(TAG, "update");
                byte[] updateAudioData = new byte[0];
                // A new chunk is taken only when the leftover cannot fill a block alone; with 3000
                // leftover bytes and frameBytes 2560, nothing is taken and the leftover is
                // processed by itself.
                if (leftover == null || leftover.length < frameBytes) {
                    updateAudioData = inputQueue.take();
                }
                int pcmFrameLen = 0;
                if (sampleRate == SAMPLE_RATE) {
                    System.arraycopy(updateAudioData, 0, pcmFrame, 0, updateAudioData.length);
                    pcmFrameLen = updateAudioData.length;
                } else {
                    if (leftover != null) {
                        byte merged[] = new byte[updateAudioData.length + leftover.length];
                        System.arraycopy(leftover, 0, merged, 0, leftover.length);
                        System.arraycopy(updateAudioData, 0, merged, leftover.length, updateAudioData.length);
                        leftover = null;
                        updateAudioData = merged;
                    }
                    // With less data than free room, the chunk is stored and the loop waits for
                    // more; for example, 1000 bytes into an empty 2560-byte block leave 1560 free.
                    if (bb.remaining() > updateAudioData.length) {
                        bb.put(updateAudioData, 0, updateAudioData.length);
                        continue;
                    } else if (bb.remaining() < updateAudioData.length) {
                        // The leftover is sized and copied before the put below, since the put
                        // drops bb.remaining() to zero; with 1000 bytes free and a 3000-byte
                        // chunk, 1000 fill the block and 2000 carry over.
                        leftover = new byte[updateAudioData.length - bb.remaining()];
                        System.arraycopy(updateAudioData, bb.remaining(), leftover, 0, leftover.length);
                        bb.put(updateAudioData, 0, bb.remaining());
                    } else {
                        bb.put(updateAudioData, 0, bb.remaining());
                    }
                    // Rewound to read the whole block from the start, then cleared after
                    // resampling so the next block refills from zero.
                    bb.rewind();
                    byte[] audioBuffer = new byte[frameBytes];
                    bb.get(audioBuffer, 0, audioBuffer.length);
                    // Little-endian 16-bit samples go to the resampler, and only the resampOutLen
                    // shorts it reports are kept.
                    short[] shorts = bytesToShorts(audioBuffer);
                    int resampOutLen = resampler.resample(1, shorts, shorts.length, outShort, outShort.length);
                    short[] buf = new short[resampOutLen];
                    System.arraycopy(outShort, 0, buf, 0, buf.length);
                    pcmFrame = shortsToBytes(buf);
                    SdkLogger.info(TAG, "---------  >>>>>>>> " + pcmFrame.length);
                    bb.clear();
                    pcmFrameLen = pcmFrame.length;
                }

                // Widening applies only to mono input: mode 2 repeats each 2-byte sample and mode
                // 3 repeats each byte.
                if (channels == CHANNEL_MONO) {
                    if (transformMode == 2) {
                        pcmFrame = reorderPairs(pcmFrame, pcmFrameLen);
                    } else if (transformMode == 3) {
                        pcmFrame = duplicateSamples(pcmFrame, pcmFrameLen);
                    }
                    pcmFrameLen = pcmFrame.length;
                }

                // An empty frame is skipped after a 10 ms pause instead of being written to the
                // ring.
                if (pcmFrameLen <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        SdkLogger.error(TAG, e);
                    }
                    continue;
                }
                // A frame that would run past the end is split; with writePos % 983040 at 982040
                // and 3000 bytes, 1000 go to the end and 2000 to the start.
                if (pcmFrameLen > (983040 - writePos % 983040)) {
                    try {
                        System.arraycopy(pcmFrame, 0, ringBuffer, writePos % 983040,
                                983040 - writePos % 983040);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }
                    try {
                        System.arraycopy(pcmFrame, 983040 - writePos % 983040, ringBuffer, 0,
                                pcmFrameLen - (983040 - writePos % 983040));
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }
                } else {
                    try {
                        System.arraycopy(pcmFrame, 0, ringBuffer, writePos % 983040, pcmFrameLen);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }
                }
                // 防止写指针越界
                // 98304000 = 100 × 983040, so both positions keep their place in the ring buffer.
                if (readPos > 98304000) {
                    writePos -= 98304000;
                    readPos -= 98304000;
                }
                // Advanced after the copy, so writePos - readPos is the count of bytes buffered
                // but not yet encoded.
                writePos += pcmFrameLen;
                // 缓冲区中超过1920字节的pcm数据时按1920字节一帧进行编码
                while (!stopRequested && (writePos - readPos > 1920)) {
                    try {
                        // The slice never crosses the end of the ring: readPos starts at 0 and
                        // moves only by 1920 or by 98304000, both multiples of 1920, and 983040 =
                        // 512 × 1920.
                        System.arraycopy(ringBuffer, readPos % 983040, pcmFrame, 0, 1920);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }
                    readPos += 1920;
                    encoderLen[0] = 0;
                    // 编码操作
                    try {
                        ret = encoder.FdkEncodeAudio(ret_buf, encoderLen, pcmFrame, 1920);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }
                    // On an encoder error the remaining buffered bytes stay for the next pass; the
                    // slice just read has already been consumed.
                    if (ret != 0) {
                        SdkLogger.warn(TAG, "Audio Frame Encode Failed");
                        break;
                    }
                    try {
                        System.arraycopy(ret_buf, 0, packetBuffer, 12, encoderLen[0]);
                    } catch (Exception e) {
                        SdkLogger.error(TAG, e);
                    }

                    // Frames the encoder returns empty are not sent and do not advance the
                    // sequence number or timestamp.
                    if (encoderLen[0] > 0) {
                        sendPacket(packetBuffer, socket, address, encoderLen[0]);
                    }
                }
            } catch (Exception e) {
                SdkLogger.error(TAG, e);
            }
        }
        release();
        SdkLogger.info(TAG, "audio thread exit...");
    }

    static short[] bytesToShorts(byte[] bytes) {
        // An odd trailing byte is dropped; the bytes 0x34 0x12 become the sample 0x1234.
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().get(shorts);
        return shorts;
    }

    static byte[] shortsToBytes(short[] shorts) {
        // Inverse of bytesToShorts: each sample becomes its low byte followed by its high byte.
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }

    /**
     * Writes each 2-byte pair twice, so a mono 16-bit sample fills both stereo slots; a b c d with
     * len 4 gives a b a b c d c d.
     */
    public static byte[] reorderPairs(byte[] input, int len) {
        byte[] output = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                output[i * 2] = input[i];
                output[i * 2 + 1] = input[i + 1];
            } else {
                output[i * 2] = input[i - 1];
                output[i * 2 + 1] = input[i];
            }
        }
        return output;
    }

    /**
     * Only stores the values. The host takes effect when run resolves it at start, whereas the
     * port is read on every send, so a later port change applies at once.
     */
    @Override
    public void setServerInfo(String host, int port) {
        this.serverPort = port;
        this.serverHost = host;
    }

    @Override
    public void setStateListener(AudioStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void startTask() {
        // Calls Thread.start, so startTask may be called only once per instance.
        start();
    }

    @Override
    public void stopTask() {
        stopRecording();
    }

    @Override
    public void updatePCMData(int sampleRate, int channelCount, int mode, byte[] data, int offset, int readLen) {
        // Null or empty data is ignored. The chunk is copied so the queue does not hold the
        // caller's array, and put blocks while 64 chunks are waiting.
        if (data != null && readLen > 0) {
            if (this.channels != channelCount
                    || sampleRate != this.sampleRate
                    || mode != this.transformMode) {
                this.channels = channelCount;
                this.sampleRate = sampleRate;
                this.transformMode = mode;
                //音频信息改变
                configure(sampleRate, channelCount, mode);
            }
            SdkLogger.info(TAG, "updatePCMData " + sampleRate + "   " + channelCount + "  " + data.length);
            try {
                byte[] buf = new byte[readLen];
                System.arraycopy(data, offset, buf, 0, readLen);
                inputQueue.put(buf);
            } catch (Exception e) {
                SdkLogger.error(TAG, e);
            }
        }
    }


    public void stopRecording() {
        SdkLogger.info(TAG, " set audio thread stop status");
        // The flag is set before the interrupt, so the loop, woken from take(), sees it and
        // leaves.
        stopRequested = true;
        inputQueue.clear();
        leftover = null;
        interrupt();

    }

    private void sendPacket(byte[] data, DatagramSocket socket, InetAddress address, int size) {
        // Without a socket or resolved address, the frame is dropped before the sequence number
        // and timestamp advance.
        if (socket == null || address == null) {
            return;
        }
        try {
            // 0x80 is RTP version 2 with no padding, extension or CSRC entries; 96 is a dynamic
            // payload type with the marker bit clear; the SSRC stays zero.
            data[0] = (byte) 0x80;
            data[1] = (byte) 96;
            sequenceNumber = (short) (sequenceNumber + 1);
            data[2] = (byte) (sequenceNumber >> 8);
            data[3] = (byte) (sequenceNumber);
            timestamp += 480;

            data[4] = (byte) ((timestamp >> 24) & 0xFF);
            data[5] = (byte) ((timestamp >> 16) & 0xFF);
            data[6] = (byte) ((timestamp >> 8) & 0xFF);
            data[7] = (byte) (timestamp & 0xFF);

            data[8] = 0;
            data[9] = 0;
            data[10] = 0;
            data[11] = 0;
            // The datagram covers the header plus the encoded bytes, so 300 encoded bytes give
            // 312; send errors are logged and the frame is lost.
            DatagramPacket packet = new DatagramPacket(data, size + 12,
                    address, serverPort);
            socket.send(packet);
        } catch (Exception e) {
            SdkLogger.error(TAG, e);
        }
    }

    public synchronized void release() {
        // The listener hears of the exit first; then the socket, the encoder and the resampler are
        // closed in turn.
        if (stateListener != null) {
            stateListener.onAudioEncoderExit();
        }

        if (socket != null) {
            socket.close();
            socket = null;
        }

        if (encoder != null) {
            encoder.CloseFdkEncoder();
            encoder = null;
        }
        try {
            // Freed here, once the loop in run() has ended, so no resample is still using it. Any
            // failure, including a resampler never configured, is logged and release continues.
            resampler.destroy();
        } catch (Exception e) {
            SdkLogger.error(TAG, e);
        }
        ringBuffer = null;
        pcmFrame = null;

        SdkLogger.info(TAG, "audio thread exit...");
    }

    /**
     * These four interface hooks have empty bodies, so mute, output channel, pause and resume
     * requests change nothing here.
     */
    @Override
    public void audioMute(boolean mute) {

    }

    @Override
    public void setChannel(OutputStream out) {

    }

    @Override
    public void audioPause() {

    }

    @Override
    public void audioResume() {

    }
}
