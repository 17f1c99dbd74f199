/*
 * Drives a remote photo and media player over two TCP links and reports what the peer does through
 * a QuasaNixClientListener. Outgoing commands are built as protocol packets, and photos are cut
 * into numbered data packets that end with a 4-byte length trailer and are confirmed by a 7-byte
 * ack. Incoming control bytes are split by their 3-byte header and routed to the play, photo,
 * version or release handlers, which call the listener and answer heartbeats, reverse requests and
 * pull requests on the same connection. Shared fields (player status, displayer and slideshow
 * flags, photo mode, last zoom) tie the senders to those handlers: disconnecting can stop whatever
 * is playing, and a slideshow asked for before the displayer answers is started once it does. Call
 * connectPlayCtrlPort and wait for didConnected before sending anything.
 */
package com.drariro.quasanix.protocol;

import android.util.Log;

import com.miui.quasanix.duokanpacket.PhotoControlData;
import com.evlerio.quasanix.parse.PhotoControlHeader;
import com.evlerio.quasanix.parse.PhotoControlIDList;
import com.miui.quasanix.duokanpacket.PhotoControlPacket;
import com.miui.quasanix.duokanpacket.PhotoDataPacket;
import com.miui.quasanix.duokanpacket.PlayControlData;
import com.miui.quasanix.duokanpacket.PlayControlHeader;
import com.miui.quasanix.duokanpacket.PlayControlIDList;
import com.miui.quasanix.duokanpacket.PlayControlPacket;
import com.miui.quasanix.duokanpacket.ReleasePacket;
import com.miui.quasanix.duokanpacket.VersionData;
import com.miui.quasanix.duokanpacket.VersionPacket;
import com.miui.quasanix.duokanpacket.common.Version;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelOfferData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelReverseRequest;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;
import com.miui.quasanix.duokanpacket.util.Convertor;
import com.miui.quasanix.duokanpacket.video.EvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.video.VideoBasicInfo;
import com.miui.quasanix.duokanpacket.video.VideoMetaData;
import com.miui.quasanix.duokanpacket.video.VideoURL;
import com.miui.quasanix.asio.tcp.client.TcpClient;
import com.miui.quasanix.asio.tcp.client.TcpClientListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the QuasaNix protocol. Commands go out on an asynchronous control connection
 * (mTcpClientCtrl). Photo bytes go on a separate blocking data connection, which is opened on
 * demand to the same peer on DEFAULT_DATA_PORT. Replies arrive later through PlayControlListener
 * and are passed to the QuasaNixClientListener, so most public methods only report whether a request
 * was sent.
 */
public class QuasaNixClient
{
    /**
     * Connect timeout in milliseconds for the data connection opened by
     * connectDataPortIfNecessary; the control connection takes its timeout from the caller
     * instead.
     */
    public static final int    DEFAULT_TIMEOUT        = 5000;

    /**
     * Slideshow style held in mSlideshowType until startSlideshow stores one.
     */
    public static final short  DEFAULT_SLIDESHOW_STYLE = 0;

    public static final int    DEFAULT_CTRL_PORT      = 6088;
    /**
     * The control port is chosen by the caller of connectPlayCtrlPort, but the data connection is
     * always dialled on this port at the control peer's IP.
     */
    public static final int    DEFAULT_DATA_PORT      = 6089;

    /**
     * Largest payload put into one photo data packet; cachePhoto cuts the photo plus its 4-byte
     * length trailer into pieces of at most this size.
     */
    public static final int    PHOTODATA_MAX_SIZE     = 1439;
    public static final int    PHOTODATA_HEADER_LENGTH = 6;

    /**
     * How long doRecvAck blocks on the data connection for the photo ack, in milliseconds.
     */
    public static final int    RECV_TIMEOUT           = 3000;

    /**
     * Selects the filetype byte of photo data packets: JPEG 1, GIF 2, VIDEO_JPEG 3. Unknown makes
     * cachePhoto return false, and the file-path overload also rejects VIDEO_JPEG.
     */
    public static enum FileType {
        Unknown, JPEG, GIF, VIDEO_JPEG
    }

    /**
     * Tells closePlayerIfNecessary whether to send a photo close or a play stop; didDisconnect
     * sets Disconnect, while didConnected and every stop set Init.
     */
    enum PlayerStatus
    {
        Disconnect,
        Init,
        DisplayPhoto,
        PlayAudio,
        PlayVideo
    }

    /**
     * Last show mode sent, so displayCachedPhoto can tell the peer whether the show type changes.
     */
    enum PhotoMode
    {
        SlideShow,
        ManuShow
    }

    private static final String TAG                    = QuasaNixClient.class
                                                               .getSimpleName();
    /**
     * Bounds checked by zoomPhoto; a scale outside them is dropped without sending.
     */
    private static float        MIN_SCALE              = 0.1f;
    private static float        MAX_SCALE              = 100.0f;

    /**
     * Last zoom that was sent, plus the first scale ever seen; zoomPhoto compares against these to
     * skip repeats.
     */
    private class ZoomParams
    {
        public int   x             = 0;
        public int   y             = 0;
        public float scale         = 0;
        public float originalScale = 0;
    }
    
    /**
     * Set once the displayer request has been sent, not when the peer answers; cleared by
     * stopDisplay and didDisconnect.
     */
    private boolean                           mPhotoDisplayerIsStarted = false;
    /**
     * Set by startSlideshow while the displayer is not yet started; the offer handler in
     * loadPhotoControlPacket sends the slideshow and clears it.
     */
    private boolean                           mWillStartSlideShowMode  = false;
    private short                             mSlideshowType           = DEFAULT_SLIDESHOW_STYLE;
    /**
     * Asynchronous control connection; everything it receives goes to mPlayControlListener.
     */
    private TcpClient                         mTcpClientCtrl           = null;
    /**
     * Blocking connection used only for photo bytes and their ack; cachePhoto connects it lazily,
     * and stopDisplay and disconnect drop it.
     */
    private com.drariro.asio.tcp.sync.TcpClient mTcpClientData           = null;
    private String                            mDeviceName              = "XiaoMiPhone";
    private PhotoMode                         mPhotoMode               = PhotoMode.ManuShow;
    private ZoomParams                        mZoomParams              = new ZoomParams();
    private PlayerStatus                      mPlayerStatus            = PlayerStatus.Disconnect;

    private PlayControlListener               mPlayControlListener     = new PlayControlListener();
    private QuasaNixClientListener              mListener                = null;

    /**
     * Creates both connection objects but connects neither.
     */
    public QuasaNixClient(QuasaNixClientListener listener) {
        mListener = listener;
        mTcpClientCtrl = new TcpClient(mPlayControlListener);
        mTcpClientData = new com.drariro.asio.tcp.sync.TcpClient();
    }

    /**
     * Sends the stop or close for the current player if the object is collected while the control
     * connection is still up.
     */
    @Override
    protected void finalize() throws Throwable
    {
        closePlayerIfNecessary();
        super.finalize();
    }

    public void setDeviceName(final String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Only starts the connect; the outcome arrives later as didConnected or didConnectedFailed,
     * and on success the version packet follows.
     */
    public void connectPlayCtrlPort(String ip, int port, int millisecond) {
        Log.v(TAG, String.format("connectPlayCtrlPort: %s:%d", ip, port));
        mTcpClientCtrl.connect(ip, port, millisecond);
    }

    /**
     * Stops the current player first, while the control connection can still carry the stop
     * packets, and closes both connections only after that.
     */
    public void disconnect() {
        closePlayerIfNecessary();
        mTcpClientCtrl.disconnect();
        mTcpClientData.disconnect();
    }

    /**
     * Acts only while the control connection is up, since the stop packets travel on it; Init and
     * Disconnect send nothing. The status becomes Init afterwards, so a second call sends nothing.
     */
    private void closePlayerIfNecessary() {
        Log.v(TAG, "closePlayerIfNecessary");
        if (mTcpClientCtrl.isConnected()) {
            Log.v(TAG, "closePlayer");
            switch (mPlayerStatus)
            {
                case DisplayPhoto:
                    Log.v(TAG, "DisplayPhoto, stopDisplay");
                    stopDisplay();
                    break;
                case PlayAudio:
                    Log.v(TAG, "PlayAudio, stopPlay");
                    stopPlay();
                    break;
                case PlayVideo:
                    Log.v(TAG, "PlayVideo, stopPlay");
                    stopPlay();
                    break;
                default:
                    break;
            }
            mPlayerStatus = PlayerStatus.Init;
        }
    }

    public boolean isConnected() {
        return mTcpClientCtrl.isConnected();
    }

    public boolean isDataConnected() {
        return mTcpClientData.isConnected();
    }

    /**
     * Asks the peer to release the player with argument 1; stopPlay calls this after its stop
     * packet.
     */
    private boolean releasePlayer() {
        ReleasePacket packet = new ReleasePacket();
        int ret = packet.makeRelease((byte) 1);
        if (ret != 0) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Builds the clean command from PhotoControlData(true, 0) and sends it on the control
     * connection; false means the build or the send failed.
     */
    public boolean cleanPhotoCache() {
        // select all
        PhotoControlData data = new PhotoControlData(true, 0);
        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeClean(data);
        if (ret != 0) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends the displayer request carrying mDeviceName once per session; later calls return true
     * without sending. The started flag is set right after a successful send, so a call made
     * before the peer replies does not send again. After a failed build or send the flag stays
     * false and the next call retries.
     */
    public boolean startPhotoDisplayerIfNecessary() {
        if (!mPhotoDisplayerIsStarted) {
            PhotoControlData packetData = new PhotoControlData(mDeviceName,
                    true);
            PhotoControlPacket packet = new PhotoControlPacket();

            int ret = packet.makeReq(packetData);
            if (ret != 0) {
                return false;
            }
            if (!mTcpClientCtrl.send(packet.getData())) {
                return false;
            }
            mPhotoDisplayerIsStarted = true;
            mPlayerStatus = PlayerStatus.DisplayPhoto;
            return true;
        }
        return true;
    }

    /**
     * Dials the data port on the control peer's IP. Returns false both when already connected and
     * when the connect fails, so callers check isConnected afterwards rather than this result.
     */
    private boolean connectDataPortIfNecessary() {
        if (mTcpClientData.isConnected()) {
            return false;
        }
        boolean ret = mTcpClientData.connect(mTcpClientCtrl.peerIp(),
                DEFAULT_DATA_PORT, DEFAULT_TIMEOUT);
        return ret;
    }

    /**
     * Blocks until one message arrives on the data connection or RECV_TIMEOUT passes. It then
     * accepts the message only if it is exactly 7 bytes, byte 0 is 5 and bytes 3 and 4 decode to
     * the expected photo id; any other outcome returns false, and the message is consumed either
     * way.
     */
    private boolean doRecvAck(short id) {
        long s = System.currentTimeMillis();
        byte[] data = mTcpClientData.recv(RECV_TIMEOUT);// 等待返回消息
        if (null == data) {
            Log.d(TAG, String.format("waiting for ack [ %d ] failed!", id));
            return false;
        }
        long e = System.currentTimeMillis();
        long duration = e - s;
        Log.v(TAG, String.format("waiting for ack [ %d ], duration: %dms", id,
                duration));

        // 解析返回消息。
        final int BINARY_ACK_PACKET_SIZE = 7;
        if (data.length != BINARY_ACK_PACKET_SIZE) {
            Log.d(TAG, String.format("waiting for ack [ %d ] failed!", id));
            return false;
        }

        byte type = data[0];
        byte[] bPhotoId = new byte[] { data[3], data[4] };
        short photoId = Convertor.byteArrayToShort(bPhotoId);
        // 5: photo ack
        if (type != 5) {
            Log.d(TAG, String.format("recv ack: %d,  photo id [ %d ]", type,
                    photoId));
            return false;
        }

        // An ack for a different photo id counts as a failure for this one.
        if (photoId != id) {
            Log.d(TAG, String.format("recv ack: %d [OK],  photo id [ %d ]",
                    type, photoId));
            return false;
        }
        return true;
    }

    /**
     * Sends one photo as a chain of data packets and returns the ack result. The photo bytes are
     * followed by a 4-byte trailer holding the photo length, and the packets are flagged 1 for the
     * first, 2 for middle ones and 0 for the last. The displayer request and the data connection
     * are set up before the null and type checks, so a rejected call still opens them.
     */
    public boolean cachePhoto(short photoId, byte[] photoData, FileType fileType) {
        startPhotoDisplayerIfNecessary();
        connectDataPortIfNecessary();
        if (!mTcpClientData.isConnected()) {
            Log.d(TAG, String.format("connect to %s%d failed!",
                    mTcpClientData.peerIp(), mTcpClientData.peerPort()));
            return false;
        }

        if (null == photoData) {
            Log.d(TAG, String.format("[ %d ] data is null!", photoId));
            return false;
        }

        // ---- 发送photo的数据
        Log.d(TAG, String.format("cachePhoto: [ %d ], size = %dk", photoId,
                photoData.length / 1024));

        // Offset of the next photo byte not yet sent.
        int currentPosition = 0;

        long s = System.currentTimeMillis();

        // flag: 1 first packet, 2 following packet, 0 last packet (with checksum)
        byte flag;
        // filetype: 1 JPEG, 2 GIF, 3 video JPEG
        byte filetype;
        if (fileType == FileType.JPEG) {
            filetype = 1;
        } else if (fileType == FileType.GIF) {
            filetype = 2;
        } else if (fileType == FileType.VIDEO_JPEG) {
            filetype = 3;
        }
        else {
            return false;
        }

        // Path for photos over 1439 bytes. For 3000 bytes: flag 1 carries bytes 0..1438, flag 2
        // carries 1439..2877, and the 122 left over plus the trailer make a 126-byte flag 0
        // packet.
        if (photoData.length > PHOTODATA_MAX_SIZE) {
            byte[] data = new byte[PHOTODATA_MAX_SIZE];
            System.arraycopy(photoData, 0, data, 0, PHOTODATA_MAX_SIZE);

            flag = 1;
            PhotoDataPacket packet = PhotoDataPacket.create(flag, photoId,
                    filetype, data);
            if (packet == null) {
                return false;
            }
            boolean ret = mTcpClientData.send(packet.toBytes());
            if (!ret) {
                return false;
            }
            currentPosition += PHOTODATA_MAX_SIZE;

            flag = 2;
            // Stops as soon as fewer than 1439 photo bytes remain, so the tail is 0 to 1438 bytes
            // long.
            while (photoData.length - currentPosition >= PHOTODATA_MAX_SIZE) {
                data = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(photoData, currentPosition, data, 0,
                        PHOTODATA_MAX_SIZE);

                packet = PhotoDataPacket.create(flag, photoId, filetype, data);
                if (packet == null) {
                    return false;
                }
                ret = mTcpClientData.send(packet.toBytes());
                if (!ret) {
                    return false;
                }
                currentPosition += PHOTODATA_MAX_SIZE;
            }

            // Joins the tail and the trailer into one array so the trailer can cross a packet
            // boundary, which happens when the tail is 1436 to 1438 bytes.
            final int checksumLen = 4;
            byte[] bChecksum = Convertor.intToByteArray(photoData.length);
            int lenNotSend = photoData.length - currentPosition;
            byte[] lastData = new byte[lenNotSend + checksumLen];
            System.arraycopy(photoData, currentPosition, lastData, 0, lenNotSend);
            System.arraycopy(bChecksum, 0, lastData, lenNotSend, checksumLen);

            // One final packet is enough when the tail is at most 1435 bytes.
            if (lastData.length <= PHOTODATA_MAX_SIZE) {
                flag = 0;
                packet = PhotoDataPacket.create(flag, photoId, filetype, lastData);
                if (packet == null) {
                    return false;
                }
                ret = mTcpClientData.send(packet.toBytes());
                if (!ret) {
                    return false;
                }

            } else {
                // send 2 packets
                flag = 2;
                // For 2876 bytes the tail is 1437 bytes and lastData is 1441: a flag 2 packet
                // takes 1439 bytes, and the flag 0 packet carries only the last 2 trailer bytes.
                data = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(lastData, 0, data, 0, PHOTODATA_MAX_SIZE);

                packet = PhotoDataPacket.create(flag, photoId, filetype, data);
                if (packet == null) {
                    return false;
                }
                ret = mTcpClientData.send(packet.toBytes());
                if (!ret) {
                    return false;
                }

                flag = 0;
                data = new byte[lastData.length - PHOTODATA_MAX_SIZE];
                System.arraycopy(lastData, PHOTODATA_MAX_SIZE, data, 0,
                        data.length);
                packet = PhotoDataPacket.create(flag, photoId, filetype, data);
                if (packet == null) {
                    return false;
                }
                ret = mTcpClientData.send(packet.toBytes());
                if (!ret) {
                    return false;
                }
            }

            long e = System.currentTimeMillis();
            long duration = e - s;
            Log.v(TAG,
                    String.format("send [ %d ], duration: %dms", photoId,
                            duration));

            // The ack is read only after the whole chain has been sent.
            return doRecvAck(photoId);
        }

        // For 100 bytes lastData is 104 bytes and goes as a single flag 0 packet; for 1437 bytes
        // lastData is 1441, so flag 1 carries 1439 bytes and flag 0 the last 2.
        if (photoData.length <= PHOTODATA_MAX_SIZE) {
            // The photo and its 4-byte length trailer; past 1439 bytes they go as flag 1 and flag 0.
            byte[] lastData = new byte[photoData.length + 4];
            System.arraycopy(photoData, 0, lastData, 0, photoData.length);
            System.arraycopy(Convertor.intToByteArray(photoData.length), 0, lastData, photoData.length, 4);
            int offset = 0;
            if (lastData.length > PHOTODATA_MAX_SIZE) {
                byte[] data = new byte[PHOTODATA_MAX_SIZE];
                System.arraycopy(lastData, 0, data, 0, PHOTODATA_MAX_SIZE);
                PhotoDataPacket packet = PhotoDataPacket.create((byte) 1, photoId, filetype, data);
                if (packet == null || !mTcpClientData.send(packet.toBytes())) {
                    return false;
                }
                offset = PHOTODATA_MAX_SIZE;
            }
            byte[] data = new byte[lastData.length - offset];
            System.arraycopy(lastData, offset, data, 0, data.length);
            PhotoDataPacket packet = PhotoDataPacket.create((byte) 0, photoId, filetype, data);
            if (packet == null || !mTcpClientData.send(packet.toBytes())) {
                return false;
            }
            return doRecvAck(photoId);
        }

        return false;
    }

    /**
     * Streams a JPEG or GIF file using the same packet sequence as the byte-array overload, then
     * waits for the ack. A read error is printed and returns false without waiting for the ack.
     */
    public boolean cachePhoto(short photoId, String photoFile, FileType fileType) {
        Log.v(TAG, String.format("cachePhoto: %s", photoFile));
        startPhotoDisplayerIfNecessary();
        connectDataPortIfNecessary();
        if (!mTcpClientData.isConnected()) {
            Log.d(TAG, String.format("connect to %s%d failed!",
                    mTcpClientData.peerIp(), mTcpClientData.peerPort()));
            return false;
        }

        // This check comes after the data connection is set up, so a null path still opens it.
        if (null == photoFile) {
            return false;
        }
        // ---- 发送photo的数据
        long s = System.currentTimeMillis();
        int currentPosition = 0;

        // flag: 1 first packet, 2 following packet, 0 last packet (with checksum)
        byte flag;
        // filetype: 1 JPEG, 2 GIF
        byte filetype;
        // Only JPEG and GIF pass here; VIDEO_JPEG and Unknown return false.
        if (fileType == FileType.JPEG) {
            filetype = 1;
        } else if (fileType == FileType.GIF) {
            filetype = 2;
        } else {
            return false;
        }

        try {
            final FileInputStream fileSteam = new FileInputStream(photoFile);
            try {
            // The length written into the trailer is taken from available() when the stream has
            // just been opened.
            int length = fileSteam.available();
            currentPosition = 0;
            final int checksumLength = 4;

            // Each pass sends one packet. The position counts file bytes and trailer bytes
            // together, and the loop ends when it reaches length + 4. For 3000 bytes the packets
            // are 1439 bytes with flag 1, 1439 with flag 2, then 126 with flag 0 made of 122 file
            // bytes and the whole trailer.
            while (true) {

                int lenNotSend = length - currentPosition
                        + checksumLength;
                if (lenNotSend <= 0) {
                    break;
                }

                if (currentPosition == 0) {
                    flag = 1;
                } else {
                    flag = 2;
                }

                // Full size unless the rest, trailer included, fits in one packet, which then
                // becomes the flag 0 packet.
                int sendLen = PHOTODATA_MAX_SIZE;
                // 后面剩余长度
                if (lenNotSend <= PHOTODATA_MAX_SIZE) {
                    flag = 0;
                    sendLen = lenNotSend;
                }

                byte data[] = new byte[sendLen];

                // File bytes in this packet; clamped to 0 once only trailer bytes remain.
                int fileLen = Math.max(0, Math.min(sendLen, length - currentPosition));
                fileSteam.read(data, 0, fileLen);
                // Fills the rest of the packet with trailer bytes, starting at the trailer index
                // not yet sent. For 2876 bytes the second packet holds 1437 file bytes and trailer
                // bytes 0..1 (1439 + 1437 - 2876 = 0), and the last packet holds no file bytes and
                // trailer bytes 2..3 (2878 + 0 - 2876 = 2).
                if (fileLen < sendLen) {
                    byte[] bChecksum = Convertor.intToByteArray(length);// 长度
                    System.arraycopy(bChecksum, currentPosition + fileLen - length, data,
                            fileLen, sendLen - fileLen);
                }

                PhotoDataPacket packet = PhotoDataPacket.create(flag, photoId,
                        filetype, data);
                // A failed send ends the loop, and the method then still goes on to wait for the
                // ack.
                boolean rv = mTcpClientData.send(packet.toBytes());
                if (!rv) {
                    break;
                }
                currentPosition += sendLen;
            }

            } finally {
                // Closes the stream even when reading or sending throws.
                fileSteam.close();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        long e = System.currentTimeMillis();
        long duration = e - s;
        Log.v(TAG,
                String.format("send [ %d ], duration: %dms", photoId, duration));

        // ---- 接收响应
        return doRecvAck(photoId);
    }

    /**
     * Shows a photo already sent with cachePhoto, using show type code 1 and style 0. The change
     * flag is 1 when the last mode was SlideShow, which also switches the mode to ManuShow, and 2
     * otherwise. The result only reports the send; didDisplayedPhoto or didDisplayedPhotoFailed
     * follows when the peer answers.
     */
    public boolean displayCachedPhoto(short photoId) {
        short showTypeCode = 1;
        short isChangeShowType = 2;
        if (mPhotoMode != PhotoMode.ManuShow) {
            isChangeShowType = 1;
            mPhotoMode = PhotoMode.ManuShow;
        }

        short styleParms = 0;
        PhotoControlData packetData = new PhotoControlData(showTypeCode,
                styleParms, photoId, isChangeShowType);
        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeShow(packetData);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends the visible area and scale for a photo. A scale outside MIN_SCALE..MAX_SCALE returns
     * true without sending.
     */
    public boolean zoomPhoto(short photoId, int zoomPointX, int zoomPointY,
            int screenWidth, int screenHeight, int orgPhotoWidth,
            int orgPhotoHeight, float zoomScale) {
        if (zoomScale < MIN_SCALE || zoomScale > MAX_SCALE) {
            Log.d(TAG, "zoomPhoto: invalid scale");
            return true;
        }
        // Keeps the first accepted scale; zero means none is recorded yet.
        if (mZoomParams.originalScale == 0) {
            mZoomParams.originalScale = zoomScale;
        }

        // A zoom with the same point and scale as the previous one, at the first recorded scale,
        // is not sent.
        if (mZoomParams.x == zoomPointX && mZoomParams.y == zoomPointY &&
                mZoomParams.scale == zoomScale && mZoomParams.originalScale == zoomScale) {
            // A first call at (10, 20) with scale 1.0 records 1.0 and sends, and the same call
            // again is skipped. Repeating (10, 20) at 2.0 is sent every time, because the skip
            // needs the scale to equal the first recorded one.
            Log.d(TAG, "zoomPhoto: ignore");
            return true;
        }
        // The last-sent values are updated before the packet is built, so a failed build or send
        // still counts for the next repeat check.
        mZoomParams.x = zoomPointX;
        mZoomParams.y = zoomPointY;
        mZoomParams.scale = zoomScale;

        // The view-sync packet carries six ints in this order: zoom point, screen size, original
        // photo size.
        int[] minview = { zoomPointX, zoomPointY, screenWidth, screenHeight,
                orgPhotoWidth, orgPhotoHeight };
        PhotoControlData data = new PhotoControlData(photoId, minview,
                zoomScale);

        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeViewSync(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends a rotate with the direction and the rate, which the log labels as degrees; the result
     * reports only the build and the send.
     */
    public boolean rotatePhoto(short photoId, boolean isRotateRight, float rate) {
        Log.d(TAG, String.format("rotatePhoto photoId: %d degree: %f flag: %s",
                photoId, rate, isRotateRight));
        PhotoControlData data = new PhotoControlData(photoId, isRotateRight,
                rate);
        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeRotate(data);
        if (ret != 0) {
            Log.d(TAG, "create packet failed");
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Names this device by its own control-connection IP rather than by mDeviceName.
     */
    private boolean photoClose()
    {
        Log.d(TAG, String.format("photo close: %s", mTcpClientCtrl.selfIp()));
        // send photo close
        PhotoControlData data = new PhotoControlData(mTcpClientCtrl.selfIp(),
                false);
        // 以ip作为设备标识

        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeClose(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends the close, resets the displayer, pending-slideshow and status state, and drops the
     * data connection. Returns true whatever the close send did, so the local state is reset even
     * when the peer was not told.
     */
    public boolean stopDisplay() {
        boolean ret = true;

        // 发送Close报文,关闭 专用数据通信通道
        photoClose();

        // 销毁 投屏资源
        mPhotoDisplayerIsStarted = false;
        mWillStartSlideShowMode = false;
        mPlayerStatus = PlayerStatus.Init;

        // 销毁
        mTcpClientData.disconnect();
        return ret;
    }

    /**
     * Sends show type code 2 with the given style and photo id 0, and records SlideShow so the
     * next displayCachedPhoto marks a show-type change.
     */
    private boolean startSlideShowMode(short styleParms) {
        short showTypeCode = 2;
        short isChangeShowType = 1;
        short currentPhotoId = 0;

        mPhotoMode = PhotoMode.SlideShow;
        PhotoControlData packetData = new PhotoControlData(showTypeCode,
                styleParms, currentPhotoId, isChangeShowType);
        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.makeShow(packetData);
        if (ret != 0) {
            return false;
        }
        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * If the displayer is running, the slideshow starts at once. Otherwise the style is stored and
     * only the displayer request goes out; the slideshow packet follows when the peer's
     * photo-control code 2 packet arrives.
     */
    public boolean startSlideshow(short style) {
        if (mPhotoDisplayerIsStarted) {
            return startSlideShowMode(style);
        }
        mWillStartSlideShowMode = true;
        mSlideshowType = style;
        return startPhotoDisplayerIfNecessary();
    }

    /**
     * The volume is cast to a byte, so values outside -128..127 wrap; for example 200 becomes -56.
     */
    public boolean setVolume(int volume) {
        PlayControlData data = new PlayControlData();
        data.makeVolume((byte) volume);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeVolume(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sets only the volume flag; the value arrives later through didGetVolume from the
     * query-result handler.
     */
    public boolean getVolume() {
        ParcelQueryData queryData = new ParcelQueryData();
        queryData.queryvolume = 1;
        PlayControlData data = new PlayControlData(queryData, (byte) 1);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeQuery(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * The result of the stop send is ignored. The status goes to Init, and the return value is
     * that of the release send that follows.
     */
    public boolean stopPlay() {
        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeStop();
        if (ret != 0) {
            return false;
        }

        mTcpClientCtrl.send(packet.getData());
        mPlayerStatus = PlayerStatus.Init;
        
        return releasePlayer();
    }

    /**
     * Rate 0 pauses and any other value resumes, matching the query-result handler, which reports
     * 0 while pausing and 1 otherwise.
     */
    public boolean setPlaybackRate(int rate) {
        PlayControlPacket packet = new PlayControlPacket();
        int ret;
        if (rate == 0) {
            ret = packet.makePause();
        } else {
            ret = packet.makeResume();
        }
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sets only the play-status flag; the answer comes back as didGetPlaybackRate.
     */
    public boolean getPlaybackRate() {
        ParcelQueryData queryData = new ParcelQueryData();
        queryData.queryplaystatus = 1;
        PlayControlData data = new PlayControlData(queryData, (byte) 1);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeQuery(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sends a seek built from pos; the result only reports the send.
     */
    public boolean setPlaybackProgress(int pos) {
        PlayControlData data = new PlayControlData(pos);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeSeek(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sets only the position flag; the answer comes back as didGetPlaybackProgress.
     */
    public boolean getPlaybackProgress() {
        ParcelQueryData queryData = new ParcelQueryData();
        queryData.querypos = 1;
        PlayControlData data = new PlayControlData(queryData, (byte) 1);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeQuery(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Sets only the length flag; the answer comes back as didGetPlaybackDuration.
     */
    public boolean getPlaybackDuration() {
        ParcelQueryData queryData = new ParcelQueryData();
        queryData.querylen = 1;
        PlayControlData data = new PlayControlData(queryData, (byte) 1);

        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.makeQuery(data);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * The status is set before the null checks, so a call rejected for a null title or url still
     * leaves PlayAudio or PlayVideo, which a later closePlayerIfNecessary turns into a stop. The
     * duration argument is stored in the position field. Success or failure arrives later as
     * didStartPlay or didStartPlayFailed.
     */
    public boolean play(String url, String title, int duration, boolean isAudio) {
        mPlayerStatus = isAudio ? PlayerStatus.PlayAudio : PlayerStatus.PlayVideo;
       
        if (title == null) {
            return false;
        }
        if (url == null) {
            return false;
        }

        VideoBasicInfo vbi = new VideoBasicInfo();
        vbi.url = url;
        vbi.header = "";
        vbi.title = title;
        vbi.position = duration;
        vbi.deviceName = mDeviceName;
        VideoMetaData videoMetaData = new VideoMetaData(vbi);

        ParcelVideoBasicInfo pvbi = new ParcelVideoBasicInfo(vbi);

        // Converts the URL list that VideoMetaData derives into parcel form, one entry at a time.
        List<ParcelVideoURL> pvul = new ArrayList<ParcelVideoURL>();
        ArrayList<VideoURL> vul = videoMetaData.getVideoUrlList();
        for (int i = 0; i < vul.size(); i++) {
            VideoURL vu = vul.get(i);
            ParcelVideoURL pvu = new ParcelVideoURL(vu);
            pvul.add(pvu);
        }

        EvlerioVideoInfo dvi = videoMetaData.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo pdvi = new ParcelEvlerioVideoInfo(dvi);

        PlayControlPacket packet = new PlayControlPacket();
        PlayControlData data = new PlayControlData(pvbi, pvul, pdvi, isAudio);
        int ret = packet.makePlay(data, isAudio);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Works like the other overload but also passes extra into PlayControlData.
     */
    public boolean play(String url, String title, String extra, int duration, boolean isAudio) {
        mPlayerStatus = isAudio ? PlayerStatus.PlayAudio : PlayerStatus.PlayVideo;
       
        if (title == null) {
            return false;
        }
        if (url == null) {
            return false;
        }

        VideoBasicInfo vbi = new VideoBasicInfo();
        vbi.url = url;
        vbi.header = "";
        vbi.title = title;
        vbi.position = duration;
        vbi.deviceName = mDeviceName;
        VideoMetaData videoMetaData = new VideoMetaData(vbi);

        ParcelVideoBasicInfo pvbi = new ParcelVideoBasicInfo(vbi);

        List<ParcelVideoURL> pvul = new ArrayList<ParcelVideoURL>();
        ArrayList<VideoURL> vul = videoMetaData.getVideoUrlList();
        for (int i = 0; i < vul.size(); i++) {
            VideoURL vu = vul.get(i);
            ParcelVideoURL pvu = new ParcelVideoURL(vu);
            pvul.add(pvu);
        }

        EvlerioVideoInfo dvi = videoMetaData.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo pdvi = new ParcelEvlerioVideoInfo(dvi);

        PlayControlPacket packet = new PlayControlPacket();
        PlayControlData data = new PlayControlData(pvbi, pvul, pdvi, isAudio, extra);
        int ret = packet.makePlay(data, isAudio);
        if (ret != 0) {
            return false;
        }

        return mTcpClientCtrl.send(packet.getData());
    }

    /**
     * Handles one play-control packet. parse returns the command code, and a negative value drops
     * the packet; codes 1 to 5, 7, 10 and 15 are only logged.
     */
    private void loadPlayControlPacket(byte[] data, TcpClient client) {
        PlayControlPacket packet = new PlayControlPacket();
        int ret = packet.parse(data);
        if (ret < 0) {
            return;
        }
        switch ((byte) ret)
        {

            case 1:
            {
                Log.v(TAG, "PLAYCTRL_CODE_PLAY");
                break;
            }
            case 2:
            {
                Log.v(TAG, "PLAYCTRL_CODE_STOP");
                break;
            }
            case 3:
            {
                Log.v(TAG, "PLAYCTRL_CODE_PAUSE");
                break;
            }
            case 4:
            {
                Log.v(TAG, "PLAYCTRL_CODE_RESUME");
                break;
            }
            case 5:
            {
                Log.v(TAG, "PLAYCTRL_CODE_SEEK");
                break;
            }
            case 6:
            {
                Log.v(TAG, "PLAYCTRL_CODE_RESP");
                PlayControlHeader header = packet.getPlayCtrlHdr();
                int id = header.getId();
                PlayControlData ctrlData = packet.getPlayCtrlData();
                byte errorCode = ctrlData.getErrorCode();
                String msg = ctrlData.getMessage();
                // Maps the header id back to the code of the request this response answers; 0 or
                // below means no match, and the response is only logged.
                byte orgcode = PlayControlIDList.findCodeByID(id);
                if (orgcode <= 0) {
                    Log.v(TAG, String.format("orgcode: %d, errorCode:%d, msg=%s",
                            orgcode, errorCode, msg));
                    break;
                }

                String log = String.format("code: %d result: %d msg: %s",
                        orgcode, errorCode, msg);
                Log.v(TAG, log);
                // response to a play request (1) or a play-by-pull request (16)
                if (orgcode == 1
                        || orgcode == 16) {
                    if (errorCode == 0)
                        mListener.didStartPlay(this);
                    else
                        mListener.didStartPlayFailed(this);
                }
                break;
            }
            case 7: {
                Log.v(TAG, "PLAYCTRL_CODE_QUERY");
                break;
            }
            case 8: {
                Log.v(TAG, "PLAYCTRL_CODE_QUERY_RESULT");
                PlayControlData ctrlData = packet.getPlayCtrlData();
                ParcelQueryData queryData = ctrlData.getParcelQueryData();
                // Each field flagged in the result calls its own listener method, so one packet
                // can report several values.
                if (1 == queryData.querylen) {
                    mListener.didGetPlaybackDuration(this, queryData.playlength);
                }
                if (1 == queryData.querypos) {
                    mListener.didGetPlaybackProgress(this, queryData.position);
                }
                if (1 == queryData.queryplaystatus) {
                    mListener.didGetPlaybackRate(this, queryData.pausing ? 0 : 1);
                }
                if (1 == queryData.queryvolume) {
                    mListener.didGetVolume(this, queryData.volume);
                }
                break;
            }
            case 9: {
                Log.v(TAG, "PLAYCTRL_CODE_REV_REQ");
                PlayControlData ctrlData = packet.getPlayCtrlData();
                ParcelReverseRequest request = ctrlData.getReverseRequest();

                // The ack result is 1 for every request, handled or not.
                int result = 1;

                // 0 and 3 call next with false, 2 calls next with true, 1 and 5 call previous with
                // false, and 4 calls previous with true. Other values are only logged but are
                // still acked.
                switch (request.musicControl) {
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

                // ---- 发送ack
                PlayControlHeader header = packet.getPlayCtrlHdr();
                int id = header.getId();

                // Reuses the parsed packet object and the request's header id for the ack, which
                // goes back on the connection the request came in on.
                PlayControlData pcdreversack = new PlayControlData(null,
                        result, true);
                ret = packet
                        .makeReverseAck(id, pcdreversack);
                if (ret == 0) {
                    client.send(packet.getData());
                }
                break;
                }
                case 10: {
                    Log.v(TAG, "PLAYCTRL_CODE_REV_REQ_ACK");
                    break;
                }
            case 15:
                {
                Log.v(TAG, "PLAYCTRL_CODE_INFORM");
                break;
                }

                default: {
                    Log.v(TAG, "undefined code");
                    break;
                }
        }
    }

    /**
     * Handles one photo-control packet. Codes 2, 6 and 10 act, codes 7, 8 and 12 are logged, and
     * the rest are ignored.
     */
    private void loadPhotoControlPacket(byte[] data, TcpClient client) {
        PhotoControlPacket packet = new PhotoControlPacket();
        int ret = packet.parse(data);
        if (ret < 0) {
            return;
        }
        switch ((byte) ret) {
            // The peer's offer after the displayer request. The offered port and screen size are
            // gathered with the peer IP for the log, and a deferred slideshow is sent here.
            case 2: {
                PhotoControlData photoCtrlData = packet.getPhotoCtrlData();
                ParcelOfferData pod = new ParcelOfferData();
                pod.tcpport = photoCtrlData.getTcpport();
                pod.screenHeight = photoCtrlData.getScreenHeight();
                pod.screenWidth = photoCtrlData.getScreenWidth();
                pod.dataip = client.peerIp();
                Log.d(TAG, String.format("ip:%s:%d width:%d height:%d",
                        pod.dataip, pod.tcpport, pod.screenWidth,
                        pod.screenHeight));

                if (mWillStartSlideShowMode) {
                    startSlideShowMode(mSlideshowType);
                    mWillStartSlideShowMode = false;
                }
                break;
                    }
            case 6: {
                PhotoControlData photoCtrlData = packet
                        .getPhotoCtrlData();
                PhotoControlHeader photoCtrlHeader = packet
                        .getPhotoCtrlHdr();
                int id = photoCtrlHeader.getId();
                
                byte errorcode = photoCtrlData.getErrorCode();
                String msg = photoCtrlData.getMessage();
                short photoId = 0;
                // Takes the photo id from the text after the first colon: for "a:12" it is 12, and
                // without a colon or with non-numeric text it stays 0.
                String[] parts = msg.split(":");
                if (parts.length > 1) {
                    try {
                        photoId = Short.valueOf(parts[1]);
                    } catch (NumberFormatException e) {
                        Log.d(TAG, String.format("invalid photo id in msg: %s", msg));
                    }
                }
                // Only show responses reach the listener: error 2 means not cached, 0 means shown,
                // and any other code is logged.
                byte orgcode = PhotoControlIDList.findCodeByID(id);
                    if (orgcode > 0) {
                    // response to a show request
                    if (orgcode == 4) {
                            if (errorcode == 2) {
                                Log.d(TAG, String.format(
                                        "show failed: jpeg not cached [ %d ]",
                                        photoId));
                            mListener.didDisplayedPhotoFailed(this, photoId);
                            } else if (errorcode == 0) {
                                mListener.didDisplayedPhoto(this, photoId);
                            } else {
                                Log.d(TAG,
                                        String.format(
                                                "orgcode: %d errorCode: %d msg: %s",
                                                orgcode, errorcode, msg));
                            }
                        }
                    }
                break;
            }
            case 7: {
                Log.d(TAG, "PHOTOCTRL_CODE_QUERY");
                break;
            }
            case 8: {
                Log.d(TAG, "PHOTOCTRL_CODE_QUERY_RESULT");
                break;
            }
            case 10: {
                PhotoControlData photoCtrlData = packet
                .getPhotoCtrlData();

                // Passes each pulled id, cast to short, to didRequestPhoto in order; the response
                // with error 0 is sent only after all of them, under the pull packet's header id.
                int[] pullList = photoCtrlData.getPullList();
                for (int i = 0; i < pullList.length; i++) {
                    mListener.didRequestPhoto(this, (short)pullList[i]);
                    }

                // ---- 发送resp
                int pullid = packet.getPhotoCtrlHdr().getId();
                PhotoControlData photoCtrlData1 = new PhotoControlData(
                        (byte) 0, "pull success");
                ret = packet.makeResp(pullid,
                        photoCtrlData1);
                if (ret == 0) {
                    client.send(packet.getData());
                }
                break;
            }
            case 12:
                Log.d(TAG, "PHOTOCTRL_CODE_ROTATE");
                break;
            default:
                break;
        }
    }

    /**
     * Byte 3 is the first body byte after the 3-byte header. 1 reports the video player stopped
     * and 2 the photo player; shorter packets and other values are ignored.
     */
    private void loadReleasePacket(byte[] data, TcpClient client) {
        if (data.length < 4) {
            return;
        }

        byte type = data[3];
        switch (type) {
            case 1: {
                Log.d(TAG, "to release video player");
                mListener.onStopped(this, QuasaNixEventCategory.Video);
                break;
            }
            case 2: {
                Log.d(TAG, "to release photo player");
                mListener.onStopped(this, QuasaNixEventCategory.Photo);
                break;
            }
        }
    }

    /**
     * Checks only a version reply (code 2); a result other than 1 is logged as unsupported and the
     * connection is kept.
     */
    private void loadVersionPacket(byte[] data, TcpClient client) {
        VersionPacket packet = new VersionPacket();
        int ret = packet.parse(data);
        if (ret < 0) {
            return;
        }

        switch ((byte) ret) {
            case 2: {
                if (1 != packet.getVersionData().getRes()) {
                    Log.w(TAG, "version not supported");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Receives every event of the control connection and updates this client's shared state around
     * its listener calls.
     */
    private class PlayControlListener implements TcpClientListener
    {
        /**
         * Announces the protocol version right after connecting; the peer's reply is checked in
         * loadVersionPacket.
         */
        private boolean sendVersion(TcpClient client) {
            Version version = new Version(0x01000300,
                    "Quasanix Protocol Version 1.03");
            Log.d(TAG,
                    String.format("to send version:0x%s desc: %s",
                            Integer.toHexString(version.getVersion()),
                            version.getText()));
            VersionData data = new VersionData(version);
            VersionPacket packet = new VersionPacket();
            int ret = packet.makeVersion(data);
            if (ret != 0) {
                return false;
            }
            return client.send(packet.getData());
        }

        /**
         * The listener hears of the connection before the version packet is sent.
         */
        @Override
        public void didConnected(TcpClient client) {
            mPlayerStatus = PlayerStatus.Init;
            mListener.didConnected(QuasaNixClient.this);
            sendVersion(client);
        }

        @Override
        public void didConnectedFailed(TcpClient client) {
            mListener.didConnectedFailed(QuasaNixClient.this);
        }

        /**
         * Clears the displayer and slideshow flags so the next session sends a fresh displayer
         * request.
         */
        @Override
        public void didDisconnect(TcpClient client) {
            mListener.didDisconnect(QuasaNixClient.this);
            mPhotoDisplayerIsStarted = false;
            mWillStartSlideShowMode = false;
            mPlayerStatus = PlayerStatus.Disconnect;
        }

        /**
         * Splits the received bytes into packets and dispatches each by its type byte. Parsing
         * stops at a packet that does not fit in the rest of this buffer or whose length comes out
         * negative, and leftover bytes are not kept for the next call.
         */
        @Override
        public void didRecvBytes(TcpClient client, byte[] data) {
            Log.d(TAG, String.format("didRecvBytes: %d", data.length));
            int i = 0;

            int count = data.length - i;
            // each packet: 1 byte type, 2 bytes big-endian body length, body
            while (count >= 3) {
                byte type = data[i];
                // Rebuilds the body length from two bytes and adds the 3-byte header: 0x01 0x2C
                // gives 300 + 3 = 303. The low byte is masked so that a value of 0x80 or more does
                // not sign-extend into the high byte.
                short pkt_len = (short) data[i + 1];
                pkt_len <<= 8;

                short lenlow = (short) data[i + 2];

                pkt_len = (short) (pkt_len & 0xff00 | lenlow & 0xff);
                pkt_len += 3;

                Log.d(TAG, String.format("pkt_len: %d", pkt_len));

                if (pkt_len > count || pkt_len < 0) {
                    break;
                }

                byte[] pkt = new byte[pkt_len];
                System.arraycopy(data, i, pkt, 0, pkt_len);
                // Moves past the copied packet so the next loop pass reads the following header.
                i += pkt_len;
                count = data.length - i;

                switch (type)
                {
                    case 3:
                    {
                        Log.d(TAG, "QUASANIX_MSG_TYPE_PLAYCTRL");
                        loadPlayControlPacket(pkt, client);
                        break;
                    }
                    case 2: {
                        Log.d(TAG, "QUASANIX_MSG_TYPE_HEARTBEAT");
                        client.send(pkt); // 只是发回
                        break;
                    }
                    case 10: {
                        Log.d(TAG, "QUASANIX_MSG_TYPE_VERSION");
                        loadVersionPacket(pkt, client);
                        break;
                    }
                    case 9: {
                        Log.d(TAG, "QUASANIX_MSG_TYPE_PHOTOCTRL");
                        loadPhotoControlPacket(pkt, client);
                        break;
                    }
                    case 4: {
                        Log.d(TAG, "QUASANIX_MSG_TYPE_RELEASE");
                        loadReleasePacket(pkt, client);
                        break;
                    }
                    default:
                        Log.d(TAG, "undefined type");
                        break;
                }
            }
        }

        @Override
        public void didSendBytes(TcpClient client, int len) {
        }

        @Override
        public void didSendFailed(TcpClient client) {
        }
    }
}
