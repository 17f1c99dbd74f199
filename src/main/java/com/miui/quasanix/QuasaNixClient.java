/*
 * Drives a remote media and photo player by sending protocol packets over an asynchronous control
 * TCP connection, and by streaming photo bytes over a second, blocking data connection to the same
 * host. Public methods build a packet, send it on the control client and return only whether
 * building and sending worked. Replies arrive later on the control client's listener, which splits
 * the byte stream into messages by their 3-byte header and routes each type to a load method that
 * calls the QuasaNixClientListener. Player status, the photo-displayer flag and the
 * pending-slideshow flags are shared between caller methods and those callbacks. Heartbeats from
 * the peer are echoed back and arm a 30-second timer on a handler thread; if it fires, the client
 * disconnects itself.
 */
package com.miui.quasanix;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drariro.util.Log;
import com.miui.quasanix.asio.tcp.client.TcpClient;
import com.miui.quasanix.asio.tcp.client.TcpClientListener;
import com.miui.quasanix.duokanpacket.PhotoControlData;
import com.evlerio.quasanix.parse.PhotoControlIDList;
import com.miui.quasanix.duokanpacket.PhotoControlPacket;
import com.miui.quasanix.duokanpacket.PhotoDataPacket;
import com.miui.quasanix.duokanpacket.PlayControlData;
import com.miui.quasanix.duokanpacket.PlayControlIDList;
import com.miui.quasanix.duokanpacket.PlayControlPacket;
import com.miui.quasanix.duokanpacket.ReleasePacket;
import com.miui.quasanix.duokanpacket.VersionData;
import com.miui.quasanix.duokanpacket.VersionPacket;
import com.miui.quasanix.duokanpacket.common.Version;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelOfferData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;
import com.miui.quasanix.duokanpacket.util.Convertor;
import com.miui.quasanix.duokanpacket.video.EvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.video.VideoBasicInfo;
import com.miui.quasanix.duokanpacket.video.VideoMetaData;
import com.miui.quasanix.duokanpacket.video.VideoURL;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for the QuasaNix protocol over two TCP channels. The control channel carries play, photo,
 * version and release messages, and the peer's heartbeats. The data channel on port 6089 carries
 * photo bytes in slices of up to 1439 bytes.
 */
public class QuasaNixClient {
    /**
     * Timeout handed to the data-channel connect in connectDataPortIfNecessary.
     */
    public static final int DEFAULT_TIMEOUT  = 5000;
    public static final int DEFAULT_DATA_PORT = 6089;
    public static final int PHOTODATA_HEADER_LENGTH = 6;
    /**
     * Largest payload put in one PhotoDataPacket; both cachePhoto variants cut larger payloads at
     * this size.
     */
    public static final int PHOTODATA_MAX_SIZE = 1439;
    /**
     * Wait passed to the data channel's recv in doRecvAck.
     */
    public static final int RECV_TIMEOUT = 3 * 1000;
    /**
     * Initial slideshow type, replaced by startSlideshow when it has to defer the start.
     */
    public static final short DEFAULT_SLIDESHOW_STYLE = 0;

    private static final String TAG = "ML::QuasanixClient";

    /**
     * True once the photo display request was sent successfully; cleared by stopDisplay and when
     * the control connection terminates, so the next cache or slideshow call sends the request
     * again.
     */
    private boolean mPhotoDisplayerIsStarted = false;
    /**
     * Set when startSlideshow had to request the photo displayer first; the photo-control message
     * with code 2 then starts the slideshow with mSlideshowType and clears this flag.
     */
    private boolean mWillStartSlideShowMode = false;
    private short mSlideshowType = DEFAULT_SLIDESHOW_STYLE;

    /**
     * Asynchronous control connection; its events go to mPlayControlListener.
     */
    private TcpClient mTcpClientCtrl = null;
    /**
     * Blocking data connection used only for photo slices and their acknowledgement; the cache
     * methods open it on demand, and stopDisplay and disconnect close it.
     */
    private com.miui.quasanix.asio.tcp.sync.TcpClient mTcpClientData = null;
    /**
     * Sent as the device name in play requests and in the photo displayer request; setDeviceName
     * only affects requests built after it.
     */
    private String mDeviceName = "XiaoMiPhone";

    /**
     * Tracks which show mode the peer was last told to use, so displayCachedPhoto can signal the
     * switch back from slideshow with show type 1, once.
     */
    private PhotoMode mPhotoMode = PhotoMode.ManuShow;

    /**
     * Accepted range for zoomPhoto's scale; values outside it are dropped without sending.
     */
    private static float MAX_SCALE = 100.0f;
    private static float MIN_SCALE = 0.1f;
    /**
     * Last view sent by zoomPhoto, used to skip repeated calls.
     */
    private ZoomParams mZoomParams = new ZoomParams();

    /**
     * originalScale holds the first scale zoomPhoto accepted and stays 0 until then.
     */
    private class ZoomParams {
        public int x = 0;
        public int y = 0;
        public float scale = 0;
        public float originalScale = 0.f;
    }

    enum PlayerStatus {
        Disconnect,
        Init,
        DisplayPhoto,
        PlayAudio,
        PlayVideo,
    }

    enum PhotoMode {
        SlideShow,
        ManuShow
    }

    /**
     * Which kind of playback closePlayerIfNecessary must stop; set by play,
     * startPhotoDisplayerIfNecessary, the stop methods and the connection callbacks.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.Disconnect;

    /**
     * Types accepted by cachePhoto: Unknown is always refused, and the path variant also refuses
     * VIDEO_JPEG.
     */
    public enum FileType {
        Unknown,
        JPEG,
        GIF,
        VIDEO_JPEG
    }

    /**
     * The control listener and its handler thread already exist here because field initializers
     * run before the constructor body; mListener's null initializer also runs first, so the
     * assignment below is the value that stays.
     */
    public QuasaNixClient(QuasaNixClientListener listener){
        mListener = listener;
        mTcpClientCtrl = new TcpClient(mPlayControlListener);
        mTcpClientData = new com.miui.quasanix.asio.tcp.sync.TcpClient();
    }

    /**
     * Building this starts a HandlerThread used for the heartbeat timer; disconnect quits its
     * looper.
     */
    private PlayControlListener mPlayControlListener = new PlayControlListener();
    private QuasaNixClientListener mListener = null;

    /**
     * On collection, stops whatever is playing if the control connection is still up; when that
     * happens is up to the garbage collector.
     */
    protected void finalize() throws Throwable {
        closePlayerIfNecessary();
        super.finalize();
    }

    public void setDeviceName(String name) {
        mDeviceName = name;
    }

    /**
     * Returns nothing; the outcome reaches the caller only through the control client's listener
     * callbacks.
     */
    public void connectPlayCtrlPort(String ip, int port, int timeout) {
        Log.i(TAG, "quasanix client connect");
        mTcpClientCtrl.connect(ip, port, timeout);
    }
    /**
     * Set by disconnect and never cleared in this class; it keeps onTerminated and the heartbeat
     * handler from reporting a disconnect that was asked for.
     */
    private boolean mHasDisconnect = false;

    public void disconnect() {
        Log.i(TAG, "quasanix client disconnect");
        // Set before tearing down, so the callbacks triggered by closing the sockets know the
        // disconnect was requested.
        mHasDisconnect = true;
        // Runs while the control connection is still open, because it only sends stop or close
        // packets when connected.
        closePlayerIfNecessary();
        mTcpClientCtrl.disconnect();
        mTcpClientData.disconnect();
        // Ends the heartbeat handler thread; pending heartbeat timeouts are no longer handled
        // after this.
        mPlayControlListener.mHandler.getLooper().quit();
    }

    /**
     * When connected, reports didDisconnect first, then sends the stop that matches mPlayerStatus:
     * stopPlay for audio or video, stopDisplay for photos, and nothing for Init or Disconnect. The
     * status ends as Init. When not connected, nothing is sent and the status is left as it is.
     */
    private void closePlayerIfNecessary() {
        Log.i(TAG, "closePlayerIfNecessary");
        if (mTcpClientCtrl.isConnected()) {
            Log.i(TAG, "connected, with playing: " + mPlayerStatus.name());
            mListener.didDisconnect(this);
            switch(mPlayerStatus) {
                case PlayAudio:
                    Log.v(TAG, "PlayAudio, stopPlay");
                    stopPlay();
                    break;
                case PlayVideo:
                    Log.v(TAG, "PlayVideo, stopPlay");
                    stopPlay();
                    break;
                case DisplayPhoto:
                    Log.v(TAG, "DisplayPhoto, stopDisplay");
                    stopDisplay();
                    break;
                case Disconnect:
                case Init:
                default:
                    break;
            }
            mPlayerStatus = PlayerStatus.Init;
        }
    }

    public boolean isConnected() {
        return mTcpClientCtrl.isConnected();
    }

    public boolean isDataConnected() {return mTcpClientData.isConnected();}

    /**
     * Release code 1 is the same value loadReleasePacket handles as the video release; returns
     * false if the packet cannot be built or sent.
     */
    private boolean releasePlayer() {
        ReleasePacket packet = new ReleasePacket();
        if (0 != packet.makeRelease((byte)0x01)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends a clean request built from the control data (true, 0); the result only says the packet
     * was built and sent.
     */
    public boolean cleanPhotoCache() {
        PhotoControlData data = new PhotoControlData(true, 0);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeClean(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * A second call returns true without sending while the flag is set. The flag and the
     * DisplayPhoto status change only after the request was sent, so a failed send lets the next
     * call retry.
     */
    public boolean startPhotoDisplayerIfNecessary() {
        if(mPhotoDisplayerIsStarted) {
            return true;
        }

        PhotoControlData data = new PhotoControlData(mDeviceName, true);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeReq(data)) {
            return false;
        }

        if (!mTcpClientCtrl.send(packet.getData())) {
            return false;
        }

        mPhotoDisplayerIsStarted = true;
        mPlayerStatus = PlayerStatus.DisplayPhoto;
        return true;
    }

    /**
     * Opens the data connection to the control connection's remote host. Returns false when it is
     * already connected, so callers check isConnected afterwards rather than this result.
     */
    private boolean connectDataPortIfNecessary() {
        if (mTcpClientData.isConnected()) {
            return false;
        } else {
            return mTcpClientData.connect(mTcpClientCtrl.getRemoteHost(), DEFAULT_DATA_PORT, DEFAULT_TIMEOUT);
        }
    }

    /**
     * Blocks on the data channel for one reply and accepts it only when it is exactly 7 bytes
     * (3-byte header plus 4), its first byte is the type and bytes 3 and 4 hold the photo id. Any
     * other reply, or no reply within the wait, gives false.
     */
    private boolean doRecvAck(short id) {
        long start = System.currentTimeMillis();
        byte[] data = mTcpClientData.recv(RECV_TIMEOUT);

        if (null == data) {
            return false;
        }

        long end = System.currentTimeMillis();
        final short MESSAGE_HEAD_LEN = 3;

        if (data.length != MESSAGE_HEAD_LEN + 4) {
            return false;
        }

        byte type = data[0];
        // Bytes 3 and 4 follow the header; Convertor decides their byte order.
        byte[] idArray = new byte[] { data[3], data[4]};

        short rxId = Convertor.byteArrayToShort(idArray);
        // 5 is the data channel acknowledge type
        return type == 5 && rxId == id;
    }

    /**
     * Sends a photo held in memory as slices on the data channel, then waits for the peer's
     * acknowledgement of id. It first requests the photo displayer and opens the data channel if
     * needed. The last slice always ends with the 4-byte total length, so n bytes of photo become
     * n + 4 bytes of payload across packets that share the same id and type. Any failed packet
     * build or send stops at once and returns false without reading an acknowledgement.
     */
    public boolean cachePhoto(short id, byte[] data, FileType type) {
        startPhotoDisplayerIfNecessary();
        connectDataPortIfNecessary();

        if (!mTcpClientData.isConnected()) {
            Log.e(TAG, "cache socket channel not connected");
            return false;
        }

        if (null == data) {
            return false;
        }

        long start = System.currentTimeMillis();

        // Wire codes: JPEG 1, GIF 2, VIDEO_JPEG 3; Unknown returns false.
        int tmpType = 0;
        if (type == FileType.JPEG) {
            tmpType = 1;
        } else if(type == FileType.GIF) {
            tmpType = 2;
        } else if(type == FileType.VIDEO_JPEG) {
            tmpType = 3;
        } else {
            return false;
        }

        // Example: 3000 bytes give a start slice of bytes 0..1438, one data slice of 1439..2877,
        // and an end slice of the last 122 bytes plus the length, 126 bytes in all.
        if (data.length > PHOTODATA_MAX_SIZE) {
            // first slice, op type 1 = start
            byte[] tmpData = new byte[PHOTODATA_MAX_SIZE];
            System.arraycopy(data, 0, tmpData, 0, PHOTODATA_MAX_SIZE);
            PhotoDataPacket pkt = PhotoDataPacket.create((byte) 1, id, (byte) tmpType, tmpData);
            if (null == pkt) {
                return false;
            }
            if (!mTcpClientData.send(pkt.toBytes())) {
                return false;
            }

            // middle slices, op type 2 = data
            int offset = PHOTODATA_MAX_SIZE;
            int restLength = data.length - offset;
            // Runs while a full slice remains, so it exits with 0 to 1438 bytes left.
            while (restLength >= PHOTODATA_MAX_SIZE) {
                tmpData = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(data, offset, tmpData, 0, tmpData.length);
                pkt = PhotoDataPacket.create((byte) 2, id, (byte) tmpType, tmpData);
                if (null == pkt) {
                    return false;
                }
                if (!mTcpClientData.send(pkt.toBytes())) {
                    return false;
                }
                offset += tmpData.length;
                restLength = data.length - offset;
            }

            // the rest is followed by the total length, op type 0 = end
            byte[] lengthBytes = Convertor.intToByteArray(data.length);
            byte[] extraPayload = new byte[restLength + 4];
            System.arraycopy(data, offset, extraPayload, 0, restLength);
            System.arraycopy(lengthBytes, 0, extraPayload, restLength, 4);
            // With 1436 to 1438 bytes left, the length pushes the tail past the limit. For
            // example, 2876 bytes leave 1437, the tail is 1441 bytes, and it goes out as a
            // 1439-byte data slice followed by a 2-byte end slice.
            if (extraPayload.length <= PHOTODATA_MAX_SIZE) {
                pkt = PhotoDataPacket.create((byte) 0, id, (byte) tmpType, extraPayload);
                if (null == pkt) {
                    return false;
                }
                if (!mTcpClientData.send(pkt.toBytes())) {
                    return false;
                }
            } else {
                tmpData = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(extraPayload, 0, tmpData, 0, PHOTODATA_MAX_SIZE);

                pkt = PhotoDataPacket.create((byte) 2, id, (byte) tmpType, tmpData);
                if (null == pkt) {
                    return false;
                }
                if (!mTcpClientData.send(pkt.toBytes())) {
                    return false;
                }

                tmpData = new byte[extraPayload.length - PHOTODATA_MAX_SIZE];
                System.arraycopy(extraPayload, PHOTODATA_MAX_SIZE, tmpData, 0, tmpData.length);

                pkt = PhotoDataPacket.create((byte) 0, id, (byte) tmpType, tmpData);
                if (null == pkt) {
                    return false;
                }
                if (!mTcpClientData.send(pkt.toBytes())) {
                    return false;
                }
            }

            long end = System.currentTimeMillis();

            return doRecvAck(id);
        }
        // Example: 100 bytes go out as one 104-byte end slice; 1437 bytes make a 1441-byte
        // payload, sent as a 1439-byte start slice and a 2-byte end slice.
        if (data.length <= PHOTODATA_MAX_SIZE) {
            // the photo is followed by the total length; when that exceeds 1439 bytes it is split
            // into a start slice (op type 1) and an end slice (op type 0)
            byte[] payload = new byte[data.length + 4];
            System.arraycopy(data, 0, payload, 0, data.length);
            System.arraycopy(Convertor.intToByteArray(data.length), 0, payload, data.length, 4);
            int offset = 0;
            if (payload.length > PHOTODATA_MAX_SIZE) {
                byte[] firstData = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(payload, 0, firstData, 0, PHOTODATA_MAX_SIZE);
                PhotoDataPacket firstPkt = PhotoDataPacket.create((byte) 1, id, (byte) tmpType, firstData);
                if (null == firstPkt || !mTcpClientData.send(firstPkt.toBytes())) {
                    return false;
                }
                offset = PHOTODATA_MAX_SIZE;
            }
            byte[] lastData = new byte[payload.length - offset];
            System.arraycopy(payload, offset, lastData, 0, lastData.length);
            PhotoDataPacket lastPkt = PhotoDataPacket.create((byte) 0, id, (byte) tmpType, lastData);
            if (null == lastPkt || !mTcpClientData.send(lastPkt.toBytes())) {
                return false;
            }
            return doRecvAck(id);
        }
        return false;
    }

    /**
     * Streams a JPEG or GIF file in the same slice layout as the byte-array variant, reading the
     * file slice by slice instead of loading it whole. The size comes from available() on the
     * freshly opened stream and is appended as the 4-byte length.
     */
    public boolean cachePhoto(short id, String path, FileType type) {
        startPhotoDisplayerIfNecessary();
        connectDataPortIfNecessary();

        if (!mTcpClientData.isConnected()) {
            return false;
        }

        if (null == path) {
            return false;
        }

        byte[] buffer = null;

        int tmpType = 0;
        if (type == FileType.JPEG) {
            tmpType = 1;
        } else if(type == FileType.GIF) {
            tmpType = 2;
        } else {
            return false;
        }

        long currentTime = System.currentTimeMillis();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            int fileSize = fis.available();
            byte[] contentLengthBytes = Convertor.intToByteArray(fileSize);

            int offset = 0;
            // Bytes still to send, counting the 4 length bytes.
            int restLength = fileSize - offset + 4;

            // op types: 1 = start, 2 = data, 0 = end
            byte action = 1;
            int readLength = PHOTODATA_MAX_SIZE;
            // Example with a 3000-byte file: restLength starts at 3004, and the slices are 1439
            // bytes (start), 1439 (data) and 126 (end, 122 file bytes plus the length).
            while (restLength > 0) {

                if (offset == 0) {
                    action = 1;
                } else {
                    action = 2;
                }

                // A slice that fits becomes the end slice even when it is also the first, so a
                // small file goes out as a single end packet.
                if (restLength <= PHOTODATA_MAX_SIZE) {
                    readLength = restLength;
                    action = 0;
                } else {
                    readLength = PHOTODATA_MAX_SIZE;
                }

                buffer = new byte[readLength];
                // An end slice holds the file bytes left and as many length bytes as fit after
                // them; if an earlier slice already carried part of the length, the source offset
                // 4 - (readLength - fileBytes) picks the rest. Example: a 2876-byte file ends with
                // a 2-byte slice holding length bytes 2 and 3.
                if (action == 0) {
                    int fileBytes = Math.max(readLength - 4, 0);
                    fis.read(buffer, 0, fileBytes);
                    System.arraycopy(contentLengthBytes, 4 - (readLength - fileBytes), buffer, fileBytes, readLength - fileBytes);
                } else {
                    // A start or data slice that reaches the end of the file is padded with the
                    // first length bytes; in the 2876-byte case the data slice ends with length
                    // bytes 0 and 1.
                    int fileBytes = Math.min(readLength, fileSize - offset);
                    fis.read(buffer, 0, fileBytes);
                    System.arraycopy(contentLengthBytes, 0, buffer, fileBytes, readLength - fileBytes);
                }

                PhotoDataPacket photoPkt = PhotoDataPacket.create(action, id, (byte) tmpType, buffer);
                // A failed send ends the loop; the method then still reads for the
                // acknowledgement, which decides the result.
                if (!mTcpClientData.send(photoPkt.toBytes())) {
                    break;
                }

                offset += readLength;
                restLength = fileSize - offset + 4;
            }

            fis.close();
        }catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e(TAG, "read photo file failed: " + e);
            return false;
        }catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "read photo file failed: " + e);
            return false;
        } finally {
            // Closes the stream on every path; on success it was already closed once above.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return doRecvAck(id);
    }

    public boolean displayCachedPhoto(short id) {
        // Show type 2 is sent normally; the first call after a slideshow sends 1 and switches the
        // tracked mode back to manual.
        short showType = 2;//manually show
        if(mPhotoMode != PhotoMode.ManuShow) {
            mPhotoMode = PhotoMode.ManuShow;
            showType = 1;
        }
        PhotoControlData data = new PhotoControlData((short)0x1, (short) 0x0, id, showType);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeShow(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * A scale outside 0.1 to 100 is dropped, and true is returned without sending. A call is also
     * skipped when x, y and scale match the last ones sent and scale equals the first recorded
     * scale. The six view values go to the packet in the order x, y, layout width, layout height,
     * image width, image height.
     */
    public boolean zoomPhoto(short id, int x, int y, int uiLayoutWidth, int uiLayoutHeight, int orimagewidht, int orimageheight, float scale) {
        final float SCALE_MIN = MIN_SCALE;
        final float SCALE_MAX = MAX_SCALE;

        if (scale < SCALE_MIN || scale > SCALE_MAX) {
            return true;
        }
        if (mZoomParams.x == x
                && mZoomParams.y == y
                && mZoomParams.scale == scale
                && mZoomParams.originalScale == scale) {
            return true;
        }

        mZoomParams.x = x;
        mZoomParams.y = y;
        mZoomParams.scale = scale;
        // Set only once, on the first accepted call, and not reset in this class.
        if(mZoomParams.originalScale == 0.f){
            mZoomParams.originalScale = scale;
        }

        int[] viewInfo = new int[6];
        viewInfo[0] = x;
        viewInfo[1] = y;
        viewInfo[2] = uiLayoutWidth;
        viewInfo[3] = uiLayoutHeight;
        viewInfo[4] = orimagewidht;
        viewInfo[5] = orimageheight;
        PhotoControlData data = new PhotoControlData(id, viewInfo, scale);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeViewSync(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    public boolean rotatePhoto(short id, boolean isLeft, float angle) {
        PhotoControlData data = new PhotoControlData(id, isLeft, angle);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeRotate(data)) {
            Log.d(TAG, "create packet failed");
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * The close request carries the control connection's local host and false.
     */
    private boolean photoClose() {
        Log.d(TAG, "photo close");
        PhotoControlData data = new PhotoControlData(mTcpClientCtrl.getLocalHost(), false);
        PhotoControlPacket packet = new  PhotoControlPacket();
        if (0 != packet.makeClose(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Always returns true, because the close packet's result is not checked. Resets the displayer
     * and slideshow flags so a later cache or slideshow call requests the displayer again, and
     * closes the data connection, which the next cachePhoto reopens.
     */
    public boolean stopDisplay() {
        photoClose();
        mPhotoDisplayerIsStarted = false;
        mWillStartSlideShowMode = false;
        mPlayerStatus = PlayerStatus.Init;
        mTcpClientData.disconnect();
        return true;
    }

    private boolean startSlideShowMode(short showType) {
        // Marks slideshow mode first; the next displayCachedPhoto uses it to send show type 1.
        mPhotoMode = PhotoMode.SlideShow;
        PhotoControlData data = new PhotoControlData((short) 2, showType, (short)0x0, (short)0x01);
        PhotoControlPacket packet = new PhotoControlPacket();
        if (0 != packet.makeShow(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());

    }
    /**
     * If the displayer is already started, the slideshow starts now. Otherwise the type is stored
     * and only the displayer request is sent, and the slideshow starts when the peer answers with
     * photo-control code 2; the result then covers only the displayer request.
     */
    public boolean startSlideshow(short showType) {
        if(mPhotoDisplayerIsStarted){
            return startSlideShowMode(showType);
        }else {
            mWillStartSlideShowMode = true;
            mSlideshowType = showType;
            return startPhotoDisplayerIfNecessary();
        }
    }

    /**
     * The volume is cast to a byte, so values above 127 wrap; for example, 200 becomes -56.
     */
    public boolean setVolume(int volume) {
        PlayControlData data = new PlayControlData();
        data.makeVolume((byte)volume);
        PlayControlPacket packet = new  PlayControlPacket();
        if (0 != packet.makeVolume(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends a volume query; the value arrives later through didGetVolume when
     * loadPlayControlPacket handles the query result.
     */
    public boolean getVolume() {
        ParcelQueryData queryObj = new ParcelQueryData();
        queryObj.queryvolume = 1;
        PlayControlData data = new PlayControlData(queryObj,(byte)1);
        PlayControlPacket packet = new  PlayControlPacket();
        if (0 != packet.makeQuery(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * The stop packet's send result is ignored; the status becomes Init, and the result is that of
     * the release packet.
     */
    public boolean stopPlay() {
        PlayControlPacket pkt = new PlayControlPacket();
        if (0 != pkt.makeStop()) {
            return false;
        }
        mTcpClientCtrl.send(pkt.getData());
        mPlayerStatus = PlayerStatus.Init;
        return releasePlayer();
    }

    /**
     * Rate 0 pauses and any other value, 2 included, resumes; no other rate is ever sent.
     */
    public boolean setPlaybackRate(int rate) {
        PlayControlPacket pkt = new PlayControlPacket();
        int ret = -1;
        if (rate == 0) {
            ret = pkt.makePause();
        } else {
            ret = pkt.makeResume();
        }

        if (0 != ret) {
            return false;
        }
        return mTcpClientCtrl.send(pkt.getData());
    }

    /**
     * The answer comes back through didGetPlaybackRate as 0 when the peer reports pausing, else 1.
     */
    public boolean getPlaybackRate() {
        ParcelQueryData queryObj = new ParcelQueryData();
        queryObj.queryplaystatus = 1;
        PlayControlData data = new PlayControlData(queryObj,(byte)1);
        PlayControlPacket packet = new  PlayControlPacket();
        if (0 != packet.makeQuery(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    public boolean setPlaybackProgress(int progress) {
        PlayControlData data = new PlayControlData(progress);
        PlayControlPacket pkt = new PlayControlPacket();
        if (0 != pkt.makeSeek(data)) {
            return false;
        }
        return mTcpClientCtrl.send(pkt.getData());
    }

    /**
     * Answered later through didGetPlaybackProgress.
     */
    public boolean getPlaybackProgress() {
        ParcelQueryData queryObj = new ParcelQueryData();
        queryObj.querypos = 1;
        PlayControlData data = new PlayControlData(queryObj,(byte)1);
        PlayControlPacket packet = new  PlayControlPacket();
        if (0 != packet.makeQuery(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Answered later through didGetPlaybackDuration.
     */
    public boolean getPlaybackDuration() {
        ParcelQueryData queryObj = new ParcelQueryData();
        queryObj.querylen = 1;
        PlayControlData data = new PlayControlData(queryObj,(byte)1);
        PlayControlPacket packet = new  PlayControlPacket();
        if (0 != packet.makeQuery(data)) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * The status is recorded first; closePlayerIfNecessary uses it to choose stopPlay. The request
     * carries the url, title, position and device name with an empty header, and whether playback
     * started is reported later through didStartPlay or didStartPlayFailed.
     */
    public boolean play(String url, String title, int position, boolean audioOnly) {
        Log.i(TAG, "play: " + url);
        mPlayerStatus = audioOnly ? PlayerStatus.PlayAudio : PlayerStatus.PlayVideo;
        if (null == title) {
            return false;
        }

        if (null == url) {
            return false;
        }

        VideoBasicInfo basicInfo  = new VideoBasicInfo();
        basicInfo.url = url;
        basicInfo.header = "";
        basicInfo.title = title;
        basicInfo.position = position;
        basicInfo.deviceName = mDeviceName;

        VideoMetaData meta = new VideoMetaData(basicInfo);
        ParcelVideoBasicInfo basicInfoObj = new ParcelVideoBasicInfo(basicInfo);
        List<ParcelVideoURL> urlList = new ArrayList<ParcelVideoURL>();
        // The URL list and the extra video info come from VideoMetaData built on the basic info,
        // converted into their parcel forms for the packet.
        ArrayList<VideoURL> list = meta.getVideoUrlList();
        for (int i =0; i < list.size(); ++i) {
            VideoURL videoUrl = list.get(i);
            ParcelVideoURL urlObj = new ParcelVideoURL(videoUrl);
            urlList.add(urlObj);
        }

        EvlerioVideoInfo evlerioInfo =  meta.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo evlerioInfoObj = new ParcelEvlerioVideoInfo(evlerioInfo);

        PlayControlData data = new PlayControlData(basicInfoObj, urlList, evlerioInfoObj, audioOnly);
        PlayControlPacket pkt = new PlayControlPacket();

        if (0 != pkt.makePlay(data, audioOnly)){
            return false;
        }
        return mTcpClientCtrl.send(pkt.getData());

    }

    /**
     * Same as the other play overload, with extra passed on into PlayControlData.
     */
    public boolean play(String url, String title, String extra, int position, boolean audioOnly) {
        Log.i(TAG, "play: " + url);
        mPlayerStatus = audioOnly ? PlayerStatus.PlayAudio : PlayerStatus.PlayVideo;
        if (null == title) {
            return false;
        }

        if (null == url) {
            return false;
        }

        VideoBasicInfo basicInfo  = new VideoBasicInfo();
        basicInfo.url = url;
        basicInfo.header = "";
        basicInfo.title = title;
        basicInfo.position = position;
        basicInfo.deviceName = mDeviceName;

        VideoMetaData meta = new VideoMetaData(basicInfo);
        ParcelVideoBasicInfo basicInfoObj = new ParcelVideoBasicInfo(basicInfo);
        List<ParcelVideoURL> urlList = new ArrayList<ParcelVideoURL>();
        ArrayList<VideoURL> list = meta.getVideoUrlList();
        for (int i =0; i < list.size(); ++i) {
            VideoURL videoUrl = list.get(i);
            ParcelVideoURL urlObj = new ParcelVideoURL(videoUrl);
            urlList.add(urlObj);
        }

        EvlerioVideoInfo evlerioInfo =  meta.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo evlerioInfoObj = new ParcelEvlerioVideoInfo(evlerioInfo);

        PlayControlData data = new PlayControlData(basicInfoObj, urlList, evlerioInfoObj, audioOnly, extra);
        PlayControlPacket pkt = new PlayControlPacket();

        if (0 != pkt.makePlay(data, audioOnly)){
            return false;
        }
        return mTcpClientCtrl.send(pkt.getData());

    }

    /**
     * Only result code 2 is looked at; a result other than 1 is logged as unsupported, and nothing
     * else is done.
     */
    private void loadVersionPacket(byte[] data, TcpClient client) {
        VersionPacket pkt = new VersionPacket();
        int ret = pkt.parse(data);
        if (ret < 0) {
            return;
        }

        byte code = (byte) ret;
        switch (code) {
            case 2: // version result
                VersionData versionObj = pkt.getVersionData();
                if (1 != versionObj.getRes()) {
                    Log.w(TAG, "version not supported");
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles photo-control messages from the peer. Code 2 answers the displayer request and
     * starts a pending slideshow; code 10 is a pull request; code 6 is a response matched to one
     * of our request ids; codes 7, 8 and 12 are only logged.
     */
    private void loadPhotoControlPacket(byte[] data, TcpClient client) {
        PhotoControlPacket pkt = new PhotoControlPacket();
        int ret = pkt.parse(data);
        if (ret < 0) {
            return;
        }

        byte code = (byte) ret;
        switch (code) {
            case 2: {
                PhotoControlData obj = pkt.getPhotoCtrlData();
                ParcelOfferData offer = new ParcelOfferData();
                offer.tcpport = obj.getTcpport();
                offer.screenHeight = obj.getScreenHeight();
                offer.screenWidth = obj.getScreenWidth();
                offer.dataip = client.getRemoteHost();

                // A slideshow deferred by startSlideshow starts here, once; the flag is cleared
                // afterwards so later code-2 messages do not restart it.
                if(mWillStartSlideShowMode){
                    startSlideShowMode(mSlideshowType);
                    mWillStartSlideShowMode = false;
                }
                break;
            }
            case 12:
                Log.d(TAG, "PHOTOCTRL_CODE_ROTATE");
                break;
            case 10: // pull request
            {
                PhotoControlData obj = pkt.getPhotoCtrlData();
                int[] list = obj.getPullList();
                // Each id in the pull list goes to didRequestPhoto in order; then one response
                // with the request's id and error code 0 is built on the same packet object and
                // sent back.
                for(int i = 0; i < list.length; ++i) {
                    mListener.didRequestPhoto(this, (short)list[i]);
                }

                if (0 == pkt.makeResp(pkt.getPhotoCtrlHdr().getId(), new PhotoControlData((byte) 0, "pull success"))) {
                    client.send(pkt.getData());
                }
                break;
            }
            case 6: { // response
                PhotoControlData obj = pkt.getPhotoCtrlData();
                int req_id = pkt.getPhotoCtrlHdr().getId();
                byte error_code = obj.getErrorCode();
                String message = obj.getMessage();
                // The photo id is the second colon-separated field of the message, e.g. "x:12"
                // gives 12; without a colon it stays 0.
                String[] tmp = message.split(":");
                short photoId = 0;
                if(tmp.length > 1){
                    photoId = Short.valueOf(tmp[1]);
                }
                // Maps the request id back to its request code; only code 4 leads to display
                // callbacks, with error 2 reporting failure, error 0 success, and other errors
                // ignored.
                byte req_code = PhotoControlIDList.findCodeByID(req_id);
                if (req_code <= 0) {
                    break;
                }
                if (req_code == 4) {
                    if (error_code == 2) {
                        mListener.didDisplayedPhotoFailed(this, photoId);
                    } else if(error_code == 0) {
                        mListener.didDisplayedPhoto(this, photoId);
                    }
                    break;
                }
                break;
            }
            case 8: {
                Log.d(TAG, "PHOTOCTRL_CODE_QUERY_RESULT");
                break;
            }
            case 7: {
                Log.d(TAG, "PHOTOCTRL_CODE_QUERY");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the release code from the first byte after the 3-byte header and tells the listener
     * which player stopped; shorter messages and unknown codes are ignored.
     */
    private void loadReleasePacket(byte[] data, TcpClient client) {
        final int RELEASE_PHOTO_CODE = 2;
        final int RELEASE_VIDEO_CODE = 1;

        if (data.length < 4) {
            return;
        }
        int code = (int) data[3];
        switch (code) {
            case RELEASE_PHOTO_CODE:
                Log.d(TAG, "to release photo player");
                mListener.onStopped(this, QuasaNixEventCategory.Photo);
                break;
            case RELEASE_VIDEO_CODE:
                Log.d(TAG, "to release video player");
                mListener.onStopped(this, QuasaNixEventCategory.Video);
                break;
            default:
                break;
        }
    }

    /**
     * Only responses (6), query results (8) and reverse requests (9) reach the listener; the other
     * codes are only logged.
     */
    private void loadPlayControlPacket(byte[] data, TcpClient client) {
        PlayControlPacket pkt = new PlayControlPacket();
        int ret = pkt.parse(data);
        if (ret < 0) {
            return;
        }

        byte code = (byte) ret;
        switch (code) {
            case 15:
                Log.v(TAG, "PLAYCTRL_CODE_INFORM");
                break;
            case 1:
                Log.v(TAG, "PLAYCTRL_CODE_PLAY");
                break;
            case 2:
                Log.v(TAG, "PLAYCTRL_CODE_STOP");
                break;
            case 3:
                Log.v(TAG, "PLAYCTRL_CODE_PAUSE");
                break;
            case 4:
                Log.v(TAG, "PLAYCTRL_CODE_RESUME");
                break;
            case 5:
                Log.v(TAG, "PLAYCTRL_CODE_SEEK");
                break;
            case 6:
                Log.v(TAG, "PLAYCTRL_CODE_RESP");
                PlayControlData obj = pkt.getPlayCtrlData();
                int req_id = pkt.getPlayCtrlHdr().getId();
                byte error_code = obj.getErrorCode();
                String message = obj.getMessage();
                // For request codes 1 and 16, error 0 reports didStartPlay and any other error
                // reports didStartPlayFailed; other request codes are ignored.
                byte req_code = PlayControlIDList.findCodeByID(req_id);
                if (req_code <= 0) {
                    break;
                }
                if (req_code == 1 || req_code == 16) {
                    if (error_code == 0) {
                        mListener.didStartPlay(this);
                    } else {
                        mListener.didStartPlayFailed(this);
                    }
                    break;
                }

                break;

            case 7:
                Log.v(TAG, "PLAYCTRL_CODE_QUERY");
                break;
            case 8:
                Log.v(TAG, "PLAYCTRL_CODE_QUERY_RESULT");
                PlayControlData res = pkt.getPlayCtrlData();
                ParcelQueryData result = res.getParcelQueryData();

                // Each flag set in the result fires its own callback, so one reply that answers
                // several queries reaches several listener methods.
                if (1 == result.querylen) {
                    mListener.didGetPlaybackDuration(this, result.playlength);
                }

                if (1 == result.querypos) {
                    mListener.didGetPlaybackProgress(this, result.position);
                }

                if (1 == result.queryplaystatus) {
                    mListener.didGetPlaybackRate(this, result.pausing ? 0 : 1);
                }

                if (1 == result.queryvolume) {
                    mListener.didGetVolume(this, result.volume);
                }
                break;
            case 9:
            {
                Log.v(TAG, "PLAYCTRL_CODE_REV_REQ");
                PlayControlData notifyobj = pkt.getPlayCtrlData();
                byte control = 0;
                control = notifyobj.getReverseRequest().musicControl;
                // Control values map as: 0 and 3 to next(false), 2 to next(true), 1 and 5 to
                // prev(false), and 4 to prev(true).
                switch(control) {
                case 0:
                    mListener.didRequestNextItem(this, false);
                    break;

                case 1:
                    mListener.didRequestPrevItem(this, false);
                    break;

                case 2:
                    mListener.didRequestNextItem(this, true);
                    break;

                case 3:
                    mListener.didRequestNextItem(this, false);
                    break;

                case 4:
                    mListener.didRequestPrevItem(this, true);
                    break;

                case 5:
                    mListener.didRequestPrevItem(this, false);
                    break;

                default:
                    Log.d(TAG, "undefined req");
                    break;
                }
                // The acknowledgement is sent for every control value, undefined ones included.
                if (0 == pkt.makeReverseAck(pkt.getPlayCtrlHdr().getId(), new PlayControlData(null, 1, true))) {
                    client.send(pkt.getData());
                }
                break;
            }
            case 10:
                Log.v(TAG, "PLAYCTRL_CODE_REV_REQ_ACK");
                break;
            default:
                Log.v(TAG, "undefined code");
                break;
        }
    }

    /**
     * Receives the control connection's events and owns a HandlerThread whose only job is the
     * heartbeat watchdog.
     */
    private class PlayControlListener implements TcpClientListener {
        /**
         * The watchdog message fires when no heartbeat arrives for this many milliseconds after
         * the last one.
         */
        private static final int HEARTBEAT_LOST_DISCONNECT_TIMEOUT = 30000;
        private static final int QUASANIX_HEARTBEAT_MSG_REMOVE = 1;
        private Handler mHandler = null;

        public PlayControlListener(){
            HandlerThread handlerThread = new HandlerThread("playControlListener handler");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    // Runs on the handler thread when the heartbeat timer expires. After a
                    // requested disconnect it only ends the thread. Otherwise didDisconnect comes
                    // from here when the control connection is already down, or from
                    // closePlayerIfNecessary inside disconnect when it is up, so the listener
                    // hears it once.
                    if (msg.what == QUASANIX_HEARTBEAT_MSG_REMOVE) {
                        Log.d(TAG, "QUASANIX_HEARTBEAT_MSG_REMOVE disconnect, mHasDisconnect: " + mHasDisconnect);
                        if(mHasDisconnect) {
                            getLooper().quit();
                            return;
                        }

                        Log.i("ML::MediaCastManager", "quasanix heart beat remove");
                        if (!mTcpClientCtrl.isConnected()) {
                            mListener.didDisconnect(QuasaNixClient.this);
                        }
                        QuasaNixClient.this.disconnect();
                    }
                }
            };
        }
        private boolean sendVersion(TcpClient client) {
            // Equals 16777984, with 1 in the highest byte and 3 in the second-lowest byte.
            final int version_code = (1 << 24) + (3 << 8) ;
            Version ver = new Version(version_code, "Quasanix Protocol Version 1.03");

            VersionData obj = new VersionData(ver);
            VersionPacket packet = new VersionPacket();
            if (0 != packet.makeVersion(obj)) {
                return false;
            }
            return client.send(packet.getData());
        }

        /**
         * Resets status to Init, tells the listener, then sends the version packet; its send
         * result is ignored.
         */
        public void onConnected(TcpClient client) {
            mPlayerStatus = PlayerStatus.Init;
            mListener.didConnected(QuasaNixClient.this);
            sendVersion(client);
        }

        /**
         * Reported to the listener as a failed connection attempt.
         */
        public void onDisconnected(TcpClient client) {
            mListener.didConnectedFailed(QuasaNixClient.this);
        }

        /**
         * Clears the displayer flag, the slideshow flag and the status so a later connection
         * starts fresh; the listener is told only if disconnect was not requested.
         */
        public void onTerminated(TcpClient client) {
            if(!mHasDisconnect){
                Log.d(TAG, "has disconnect,did not callback");
                Log.i("ML::MediaCastManager", "PlayControlListener");
                mListener.didDisconnect(QuasaNixClient.this);
            }
            mPhotoDisplayerIsStarted = false;
            mWillStartSlideShowMode = false;
            mPlayerStatus = PlayerStatus.Disconnect;
        }

        public void onError(TcpClient client, int reason) {
        }

        public void didSendBytes(TcpClient client, int size) {
        }

        /**
         * Splits one received buffer into messages and dispatches each by type. A message that is
         * not wholly inside this buffer, and everything after it, is dropped; nothing carries over
         * to the next call.
         */
        public void onDataReceived(TcpClient client, byte[] data) {
            // type (1 byte) + big-endian payload length (2 bytes)
            final int MESSAGE_HEADER_SIZE = 3;
            int offset = 0;
            int leftLength = data.length - offset;

            while (leftLength >= MESSAGE_HEADER_SIZE) {
                byte type = data[offset];

                // The total includes the header. A length field near 0x7FFF wraps negative in the
                // short cast, e.g. 0x7FFF + 3 = 32770 becomes -32766, which ends the loop.
                short packetLength = (short) ((((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF))
                        + MESSAGE_HEADER_SIZE);
                if (packetLength > leftLength  || packetLength < 0) {
                    break;
                }

                byte[] tmpBuffer = new byte[packetLength];
                System.arraycopy(data, offset, tmpBuffer, 0, packetLength);

                offset += packetLength;
                leftLength = data.length - offset;

                switch (type) {
                    case 4:
                        Log.d(TAG, "QUASANIX_MSG_TYPE_RELEASE");
                        loadReleasePacket(tmpBuffer, client);
                        break;
                    case 10:
                        Log.d(TAG, "QUASANIX_MSG_TYPE_VERSION");
                        loadVersionPacket(tmpBuffer, client);
                        break;
                    case 9:
                        Log.d(TAG, "QUASANIX_MSG_TYPE_PHOTOCTRL");
                        loadPhotoControlPacket(tmpBuffer, client);
                        break;
                    case 3:
                        Log.d(TAG, "QUASANIX_MSG_TYPE_PLAYCTRL");
                        loadPlayControlPacket(tmpBuffer, client);
                        break;
                    case 2:
                        Log.d(TAG, "QUASANIX_MSG_TYPE_HEARTBEAT");
                        // Each heartbeat is echoed back unchanged and moves the 30-second timeout
                        // forward by removing the pending timeout and posting a new one.
                        if(mHandler.hasMessages(QUASANIX_HEARTBEAT_MSG_REMOVE)){
                            mHandler.removeMessages(QUASANIX_HEARTBEAT_MSG_REMOVE);
                        }
                        client.send(tmpBuffer);
                        mHandler.sendEmptyMessageDelayed(QUASANIX_HEARTBEAT_MSG_REMOVE, HEARTBEAT_LOST_DISCONNECT_TIMEOUT);
                        break;
                    default:
                        Log.d(TAG, "undefined type");
                        break;
                }
            }
        }
    }
}
