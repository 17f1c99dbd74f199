/*
 * Drives a remote media player over one TCP control connection plus a second socket that carries
 * photo bytes. Public methods build play, photo, query and release packets and send them through
 * the TcpClient. ControlListener splits each incoming buffer into framed messages, echoes
 * heartbeats, and reports play, photo and connection events to PlayerCallback. Shared fields tie
 * the two sides together: showSlide called before display starts queues a slide, which is sent
 * when the photo reply with code 2 arrives, and disconnect() sets hasDisconnect first so the
 * watchdog and onTerminated don't report the end again. Photo images go out in 1439-byte chunks on
 * the cache channel, after which the caller blocks for a 7-byte ack.
 */
package quasanix;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;


import com.drariro.util.DrariRoLog;

import device3.MediaType;
import com.miui.quasanix.asio.tcp.client.TcpClient;
import com.miui.quasanix.asio.tcp.client.TcpClientListener;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelOfferData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;
import com.miui.quasanix.duokanpacket.video.VideoURL;

import app.media.info.ByteConverter;
import app.media.info.PhotoControlPacket;
import app.media.info.PhotoCtrlData;
import app.media.info.PhotoCtrlIDList;
import app.media.info.PlayControlPacket;
import app.media.info.PlayCtrlData;
import app.media.info.PlayIdList;
import app.media.info.RawPacket;
import app.media.info.ReleasePacket;
import app.media.info.VersionData;
import app.media.info.VersionPacket;
import app.log.ProtocolInfo;
import socket.SocketClient;
import com.miui.quasanix.duokanpacket.video.EvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.video.VideoBasicInfo;
import com.miui.quasanix.duokanpacket.video.VideoMetaData;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns one TcpClient for control, one SocketClient for photo data, and one HandlerThread, which is
 * created by ControlListener and runs until disconnect() quits its looper.
 */
public class QuasanixClient {

    private static final String TAG = "ML::QuasanixClient";

    /**
     * sendPhotoBytes maps JPEG, GIF and VIDEO_JPEG to the type codes 1, 2 and 3 and rejects
     * Unknown; sendPhotoFile accepts only JPEG and GIF.
     */
    public enum ImageType {
        Unknown,
        JPEG,
        GIF,
        VIDEO_JPEG
    }

    /**
     * Starts as ManuShow. startSlideShow switches it to SlideShow, and setDisplayMode switches it
     * back while choosing which show mode to send.
     */
    enum DisplayMode {
        SlideShow,
        ManuShow
    }

    /**
     * True once a photo request packet has been sent successfully; cleared by stopPhotoDisplay and
     * onTerminated. While it is true, startPhotoDisplay sends nothing.
     */
    private boolean displaying = false;

    /**
     * Set by showSlide when display had not started yet; handlePhotoCtrl code 2 then sends
     * pendingSlideIndex and clears the flag.
     */
    private boolean pendingSlide = false;
    private short pendingSlideIndex = 0;

    private PlayerCallback playerCallback;
    private TcpClient tcpClient = null;
    private SocketClient cacheChannel = null;
    private String deviceName = "XiaoMiPhone";

    private DisplayMode displayMode = DisplayMode.ManuShow;
    private ControlListener controlListener = null;

    /**
     * Set only by disconnect(), and never cleared in this class, so after an explicit disconnect
     * the watchdog just quits and onTerminated skips its callback.
     */
    private boolean hasDisconnect;
    /**
     * sendPhotoTransform returns true without sending anything for any scale outside the range
     * from minScale to maxScale.
     */
    private static float minScale = 0.1f;
    private static float maxScale = 100f;
    private PhotoState photoState = new PhotoState(); // 记录 {offsetx, offsety, scale, basescale}

    /**
     * Moves from Disconnect to Init in onConnected, to PlayAudio, PlayVideo or DisplayPhoto when
     * play or display starts, back to Init on stop, and to Disconnect in onTerminated.
     * closePlayerIfNecessary reads it to choose which stop to send.
     */
    private State state = State.Disconnect;

    public QuasanixClient(PlayerCallback callback) {
        // The listener must exist before the TcpClient because the client takes it; its
        // constructor also starts the handler thread used by the heartbeat watchdog.
        controlListener = new ControlListener();
        playerCallback = callback;
        tcpClient = new TcpClient(controlListener);
        cacheChannel = new SocketClient();
    }

    /**
     * Only sendPhotoTransform writes these fields, and nothing in this class resets them, so
     * baseScale keeps the first in-range scale for the life of the client.
     */
    private class PhotoState {
        public int offsetX = 0;
        public int offsetY = 0;
        public float scale = 0;
        public float baseScale = 0;
    }

    /**
     * The only place this value is read is closePlayerIfNecessary; the receive path never checks
     * it.
     */
    enum State {
        Disconnect,
        Init,
        DisplayPhoto,
        PlayAudio,
        PlayVideo,
    }

    /**
     * Runs only while the control connection is up. onDisconnected is called before the stop
     * packets, and state ends at Init whatever it was.
     */
    private void closePlayerIfNecessary() {
        DrariRoLog.logInfoWithTag(TAG, "closePlayerIfNecessary");
        if (this.tcpClient.isConnected()) {
            DrariRoLog.logInfoWithTag(TAG, "connected, with playing: " + this.state.name());
            playerCallback.onDisconnected(this);
            // Both audio and video stop through stopPlay, which also sends a release packet. A
            // photo stops through stopPhotoDisplay, which sends a close and drops the cache
            // channel. Init and Disconnect send nothing.
            switch (state) {
                case DisplayPhoto:
                    DrariRoLog.logVerbose(TAG, "DisplayPhoto, stopDisplay");
                    stopPhotoDisplay();
                    break;
                case PlayAudio:
                    DrariRoLog.logVerbose(TAG, "PlayAudio, stopPlay");
                    this.stopPlay();
                    break;
                case PlayVideo:
                    DrariRoLog.logVerbose(TAG, "PlayVideo, stopPlay");
                    this.stopPlay();
                    break;
            }
            this.state = State.Init;
        }
    }

    public void connect(String host, int port, int sourcePort) {
        DrariRoLog.logInfoWithTag(TAG, "quasanix client connect");
        // Returns at once. The outcome arrives later in ControlListener: onConnected on success,
        // or onDisconnected, which is reported upward as onConnectFailed.
        tcpClient.connect(host, port, sourcePort);
    }

    public void disconnect() {
        DrariRoLog.logInfoWithTag(TAG, "quasanix client disconnect");
        // Set before anything else: the watchdog and onTerminated read this flag to skip
        // onDisconnected after an explicit disconnect.
        hasDisconnect = true;
        // This must run before tcpClient.disconnect(), because closePlayerIfNecessary acts only
        // while the control connection is still up; otherwise no stop or close packet would be
        // sent.
        closePlayerIfNecessary();
        tcpClient.disconnect();
        cacheChannel.disconnect();
        // Quitting the looper ends the watchdog thread, so any pending heartbeat timeout is never
        // delivered. Since this method is also called from that thread, it quits its own looper.
        controlListener.handler.getLooper().quit();
    }

    public void setDeviceName(String name){
        this.deviceName  = name;
    }

    public boolean playMedia(String url, String title, int mediaId, boolean isaudio) {
        DrariRoLog.logInfoWithTag(TAG, "play: " + url);
        // The state changes before the parameters are checked, so a call with a null title or url
        // returns false but still leaves state as PlayAudio or PlayVideo.
        this.state = isaudio ? State.PlayAudio : State.PlayVideo;

        //check param
        if (null == title) {
            return false;
        }
        if (null == url) {
            return false;
        }

        VideoBasicInfo videoRequest = new VideoBasicInfo();
        videoRequest.url = url;
        videoRequest.header = "";
        videoRequest.title = title;
        // mediaId goes into the position field of the request, not an id field.
        videoRequest.position = mediaId;
        videoRequest.deviceName = this.deviceName;

        // VideoMetaData derives the URL list and the media source info from the request; both are
        // wrapped into parcels for the play packet below.
        VideoMetaData resolver = new VideoMetaData(videoRequest);

        ParcelVideoBasicInfo videoInfo = new ParcelVideoBasicInfo(videoRequest);

        List<ParcelVideoURL> urls = new ArrayList<>();

        ArrayList<?> videoUrls = resolver.getVideoUrlList();
        for (int i = 0; i < videoUrls.size(); ++i) {
            // Each element is cast to VideoURL, so the list returned by the resolver must hold
            // only VideoURL objects or a ClassCastException is thrown here.
            urls.add(new ParcelVideoURL((VideoURL) videoUrls.get(i)));
        }

        EvlerioVideoInfo mediaSource = resolver.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo videoEvlerioVideoInfo = new ParcelEvlerioVideoInfo(mediaSource);

        PlayControlPacket play = new PlayControlPacket();
        PlayCtrlData pcdata = new PlayCtrlData(videoInfo, urls, videoEvlerioVideoInfo, isaudio);
        if (play.makePlay(pcdata,isaudio) != 0) {
            return false;
        }
        // A true result means only that the bytes were handed to the TcpClient. Whether playback
        // started is reported later by a PLAYCTRL response (code 6) through onPlayStarted or
        // onPlayFinished.
        return tcpClient.send(play.toBytes());
    }

    /**
     * Same steps as playMedia, except that extra is passed to PlayCtrlData along with the other
     * play data.
     */
    public boolean playMediaWithExtra(String url, String title, String extra,int mediaId, boolean isaudio) {
        DrariRoLog.logInfoWithTag(TAG, "play: " + url);
        this.state = isaudio ? State.PlayAudio : State.PlayVideo;

        //check param
        if (null == title) {
            return false;
        }
        if (null == url) {
            return false;
        }

        VideoBasicInfo videoRequest = new VideoBasicInfo();
        videoRequest.url = url;
        videoRequest.header = "";
        videoRequest.title = title;
        videoRequest.position = mediaId;
        videoRequest.deviceName = this.deviceName;

        VideoMetaData resolver = new VideoMetaData(videoRequest);

        ParcelVideoBasicInfo videoInfo = new ParcelVideoBasicInfo(videoRequest);

        List<ParcelVideoURL> urls = new ArrayList<>();

        ArrayList<?> videoUrls = resolver.getVideoUrlList();
        for (int i = 0; i < videoUrls.size(); ++i) {
            urls.add(new ParcelVideoURL((VideoURL) videoUrls.get(i)));
        }

        EvlerioVideoInfo mediaSource = resolver.getEvlerioVideoInfo();
        ParcelEvlerioVideoInfo videoEvlerioVideoInfo = new ParcelEvlerioVideoInfo(mediaSource);

        PlayControlPacket play = new PlayControlPacket();
        PlayCtrlData pcdata = new PlayCtrlData(videoInfo, urls, videoEvlerioVideoInfo, isaudio, extra);
        if (play.makePlay(pcdata,isaudio) != 0) {
            return false;
        }
        return tcpClient.send(play.toBytes());
    }

    public boolean stopPlay() {
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeStop() != 0) {
            return false;
        }
        // The result of sending the stop packet is ignored. The return value comes only from the
        // release packet sent by sendPhotoReset.
        tcpClient.send(play.toBytes());
        this.state = State.Init;
        return this.sendPhotoReset();
    }

    public boolean sendMusicControl(int control) {
        PlayCtrlData pcdata = new PlayCtrlData();
        // The int is narrowed to a byte, so values outside -128 to 127 wrap; for example, 200 is
        // sent as -56.
        pcdata.buildFlagBytes((byte) control);
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeVolume(pcdata) != 0) {
            return false;
        }
        return tcpClient.send(play.toBytes());
    }

    public boolean sendPlayToggle(int isplaying) {

        PlayControlPacket play = new PlayControlPacket();

        int ret;

        // Only 0 selects pause; any other value, including negatives, selects resume.
        if (isplaying == 0) {
            ret = play.makePause();
        } else {
            ret = play.makeResume();
        }

        if (ret != 0) {
            return false;
        }

        return tcpClient.send(play.toBytes());
    }

    public boolean sendPlaybackParam(int param) {
        // param is the only payload of a seek packet.
        PlayCtrlData pcdata = new PlayCtrlData(param);
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeSeek(pcdata) != 0) {
            return false;
        }

        return tcpClient.send(play.toBytes());
    }

    public boolean sendPhotoSettings(short showTime, boolean isLoop, float angle) {
        // showTime, isLoop and angle travel together in one rotate packet.
        PhotoCtrlData pcdata = new PhotoCtrlData(showTime, isLoop, angle);
        PhotoControlPacket rotate = new PhotoControlPacket();
        if (rotate.makeRotatePacket(pcdata) != 0) {
            DrariRoLog.logDebug(TAG, "create packet failed");
            return false;
        }

        return tcpClient.send(rotate.toBytes());
    }

    public boolean startPhotoDisplay() {

        // Repeated calls are harmless while displaying. Because the flag is set only after a
        // successful send, a failed request lets the next call try again.
        if (this.displaying) {
            return true;
        }

        PhotoCtrlData pcdata = new PhotoCtrlData(deviceName, true);
        PhotoControlPacket reqPacket = new PhotoControlPacket();
        if (reqPacket.makeRequestPacket(pcdata) != 0) {
            return false;
        }

        if (!tcpClient.send(reqPacket.toBytes())) {
            return false;
        }
        this.displaying = true;
        this.state = State.DisplayPhoto;
        return true;
    }

    private class ControlListener implements TcpClientListener {

        /**
         * Runs on its own HandlerThread. Message 1 is the heartbeat watchdog: every heartbeat
         * removes it and posts it again with a delay, so it fires only if no heartbeat arrives for
         * 30000 ms.
         */
        private Handler handler;

        public ControlListener() {
            HandlerThread handlerThread = new HandlerThread("playControlListener handler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        // Reaching here means the watchdog fired. After an explicit disconnect the
                        // thread is only shut down; otherwise the session is torn down here.
                        case 1:
                            DrariRoLog.logDebug(TAG, "QUASANIX_HEARTBEAT_MSG_REMOVE disconnect, mHasDisconnect: " + hasDisconnect);
                            if(hasDisconnect){
                                handlerThread.getLooper().quit();
                                return;
                            }
                            // 触发连接超时回调，关闭airkan client，通知上端退出
                            DrariRoLog.logInfoWithTag("ML::MediaCastManager", "quasanix heart beat remove");
                            // While connected, the disconnect() below reports it.
                            if (!tcpClient.isConnected()) {
                                playerCallback.onDisconnected(QuasanixClient.this);
                            }
                            // While still connected, disconnect() runs closePlayerIfNecessary,
                            // which calls onDisconnected itself. That is why the callback above is
                            // made only when the connection is already down, so it is reported
                            // once either way.
                            disconnect();
                            break;
                    }
                }
            };
        }

        @Override
        public void onError(TcpClient client, int error) {
            // do nothing
        }

        @Override
        public void onConnected(TcpClient client) {
            // The state is set before the callback, so a PlayerCallback that starts playback from
            // onConnected can have its own state change kept rather than overwritten.
            state = State.Init;
            playerCallback.onConnected(QuasanixClient.this);
            // The boolean result is ignored here; a failed version send does not end the
            // connection.
            sendVersion(client);

        }

        private boolean sendVersion(TcpClient client) {
            // The number and text are sent unchanged as this side's protocol version;
            // handleVersion checks the peer's reply.
            ProtocolInfo info = new ProtocolInfo(16777984, "Quasanix Protocol Version 1.03");
            VersionData vdata = new VersionData(info);

            VersionPacket packet = new VersionPacket();
            if (packet.makePacket(vdata) != 0) {
                return false;
            }

            return client.send(packet.toBytes());
        }

        @Override
        public void onDisconnected(TcpClient client) {
            // This TcpClient event is passed upward as a connection failure. The end of an
            // established session is reported through onTerminated.
            playerCallback.onConnectFailed(QuasanixClient.this);
        }

        @Override
        public void onDataReceived(TcpClient client, byte[] data) {
            int remainLen = data.length;
            int index = 0;

            // each message: 1 byte type, 2 bytes body length, body
            while (remainLen >= 3) {
                // index always points at the start of a message here; a trailing fragment of fewer
                // than 3 bytes is ignored.
                byte msgType = data[index];
                index += 1;

                byte[] len = new byte[2];
                len[0] = data[index];
                index += 1;
                len[1] = data[index];
                index += 1;
                // The length is big-endian: bytes 0x01 0x02 give a body of 258 bytes, so the whole
                // message, header included, is 261 bytes.
                short msgBodyLen = (short) (((len[0] & 0xFF) << 8) | (len[1] & 0xFF));

                // Because this is a short, a body length above 32764 makes the sum negative; the
                // check below then stops parsing.
                short msgLen = (short) (msgBodyLen + 3);
                final short msgLenTemp = msgLen;
                // A message that runs past the end of the buffer drops the rest of the buffer. No
                // bytes are kept for the next call, so a message split across two reads is lost.
                if (msgLenTemp > remainLen) {
                    return;
                }
                if (msgLenTemp < 0) {
                    return;
                }

                byte[] msg = new byte[msgLen];
                // msg starts at the type byte, so every handler receives the full message with its
                // 3-byte header; that is why handleRelease reads its code at offset 3.
                System.arraycopy(data, index - 3, msg, 0, msgLen);
                // skip the message body
                index += msgLen - 3;

                switch (msgType) {
                    case 2:
                        DrariRoLog.logDebug(TAG, "QUASANIX_MSG_TYPE_HEARTBEAT");
                        if(handler.hasMessages(1)){
                            handler.removeMessages(1);
                        }
                        // The heartbeat is echoed back unchanged before the watchdog is posted
                        // again.
                        client.send(msg);
                        handler.sendEmptyMessageDelayed(1, 30000L);
                        break;
                    case 3:
                        DrariRoLog.logDebug(TAG, "QUASANIX_MSG_TYPE_PLAYCTRL");
                        handlePlayCtrl(msg, client);
                        break;
                    case 4:
                        DrariRoLog.logDebug(TAG, "QUASANIX_MSG_TYPE_RELEASE");
                        handleRelease(msg, client);
                        break;
                    case 10:
                        DrariRoLog.logDebug(TAG, "QUASANIX_MSG_TYPE_VERSION");
                        handleVersion(msg, client);
                        break;
                    case 9:
                        DrariRoLog.logDebug(TAG, "QUASANIX_MSG_TYPE_PHOTOCTRL");
                        handlePhotoCtrl(msg, client);
                        break;
                    default:
                        DrariRoLog.logDebug(TAG, "undefined type");
                    }
                // This lets several messages packed into one read be handled in order; for
                // example, a 10-byte buffer holding a 4-byte and a 6-byte message runs this loop
                // twice.
                remainLen = data.length - index;
            }
        }

        @Override
        public void onTerminated(TcpClient client) {
            // 在已经断开链接以后，不进行回调,否则上端会走双重退出逻辑
            if(!hasDisconnect){
                DrariRoLog.logDebug(TAG, "has disconnect,did not callback");
                DrariRoLog.logInfoWithTag("ML::MediaCastManager", "PlayControlListener");
                playerCallback.onDisconnected(QuasanixClient.this);
            }
            // These resets mean that after a reconnect, photo display starts from scratch and any
            // queued slide is dropped.
            displaying = false;
            pendingSlide = false;
            state = State.Disconnect;
        }
    }

    private void handlePlayCtrl(byte[] data, TcpClient client) {

        PlayControlPacket play = new PlayControlPacket();
        // A negative result means parsing failed. Otherwise the result is the control code,
        // narrowed to a byte for the switch.
        int ret = play.parse(data);
        if (ret < 0) {
            return;
        }

        byte code = (byte) ret;

        switch (code) {
            case 6: {
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_RESP");
                // The response's header id links it back to the request it answers;
                // PlayIdList.findIndex turns that id into a request type, and a value of 0 or
                // below means no match.
                int relatedId = play.getHeader().getId();
                PlayCtrlData data3 = play.getPayload3();
                byte result = data3.getExtraType();
                String msg = data3.getExtraText();

                byte type = PlayIdList.findIndex(relatedId);
                if (type <= 0) {
                    break;
                }
                switch (type) {
                    case 1:
                    case 16:
                        // For play requests (types 1 and 16), result 0 reports a start and any
                        // other result reports the end of play.
                        if (result == 0) {
                            playerCallback.onPlayStarted(this);
                        } else {
                            playerCallback.onPlayFinished(this);
                        }
                        break;

                }
                break;
            }
            case 1:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_PLAY");
                break;
            case 2:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_STOP");
                break;
            case 3:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_PAUSE");
                break;
            case 4:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_RESUME");
                break;
            case 5:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_SEEK");
                break;
            case 7: {
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_QUERY");
                break;
            }
            case 8: {
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_QUERY_RESULT");
                PlayCtrlData data3 = play.getPayload3();
                ParcelQueryData query = data3.getQuery();

                // A single query result can carry several fields; each callback fires only when
                // its flag is 1. A pausing peer is reported as state 0 and a playing peer as state
                // 1.
                if(1 == query.querylen){
                    playerCallback.onPlaybackDuration(this, query.playlength);
                }
                if(1 == query.querypos) {
                    playerCallback.onPlaybackProgress(this, query.position);
                }
                if(1 == query.queryplaystatus){
                    playerCallback.onPlaybackStateChanged(this, query.pausing ? 0 : 1);
                }
                if(1 == query.queryvolume){
                    playerCallback.onVolumeChanged(this, query.volume);
                }
                break;
            }
            case 15:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_INFORM");
                break;
            case 9:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_REV_REQ");
                PlayCtrlData ctrldata = play.getPayload3();
                byte musicControl = ctrldata.getReverseRequest().musicControl;
                // 0 and 3 both report next false, 2 reports next true, 4 reports prev true,
                // and 1 and 5 report prev false.
                switch (musicControl) {
                    case 0:
                        playerCallback.onNextAudio(this, false);
                        break;
                    case 1:
                        playerCallback.onPrevAudio(this, false);
                        break;
                    case 2:
                        playerCallback.onNextAudio(this, true);
                        break;
                    case 3:
                        playerCallback.onNextAudio(this, false);
                        break;
                    case 4:
                       playerCallback.onPrevAudio(this,true);
                        break;
                    case 5:
                        playerCallback.onPrevAudio(this, false);
                        break;
                    default:
                        DrariRoLog.logDebug(TAG, "undefined req");
                }

                // The acknowledgement reuses the same packet object and the request's header id,
                // so the peer can match it to the request; nothing is sent if building it fails.
                if (play.makeReverse(play.getHeader().getId(), new PlayCtrlData(null, (byte) 0x01, true)) == 0) {
                    client.send(play.toBytes());
                }
                break;
            case 10:
                DrariRoLog.logVerbose(TAG, "PLAYCTRL_CODE_REV_REQ_ACK");
                break;
            default:
                DrariRoLog.logVerbose(TAG, "undefined code");
        }
    }

    private void handleRelease(byte[] data, TcpClient client) {
        // Messages shorter than 4 bytes are only the header with no code byte.
        if (data.length < 4) {
            return; // illegal
        }
        // Offset 3 is the first body byte. Codes other than 1 and 2 are ignored.
        byte code = data[3];
        switch (code) {
            case 1:
                DrariRoLog.logDebug(TAG, "to release video player");
                playerCallback.onStopped(this, MediaType.Video);
                break;
            case 2:
                DrariRoLog.logDebug(TAG, "to release photo player");
                playerCallback.onStopped(this, MediaType.Photo);
                break;
        }
    }

    private void handleVersion(byte[] data, TcpClient client) {
        VersionPacket packet = new VersionPacket();

        int ret = packet.parsePacket(data);
        if (ret < 0) {
            return; // illegal
        }

        byte type = (byte) ret;
        switch (type) {
            case 2:
                // A result other than 1 is only logged; the session continues.
                if (1 != packet.getVersionData().getResult()) {
                    DrariRoLog.logWarn(TAG, "version not supported");
                }
                break;
        }
    }

    private void handlePhotoCtrl(byte[] data, TcpClient client) {
        PhotoControlPacket packet = new PhotoControlPacket();

       int ret = packet.parse(data);
        if (ret < 0) {
            return;
        }

        byte code = (byte) ret;
        switch (code) {
            case 2: {
                // pendingSlide is checked only in this reply, which is the point where a slide
                // queued by showSlide finally goes out.
                PhotoCtrlData pcd = packet.getPayload2();
                ParcelOfferData offer = new ParcelOfferData();
                offer.tcpport = pcd.getTcpPort();
                offer.screenHeight = pcd.getScreenHeight();
                offer.screenWidth = pcd.getScreenWidth();
                offer.dataip = client.getRemoteHost();

                if (pendingSlide) {
                    this.startSlideShow(pendingSlideIndex);
                    pendingSlide = false;
                }

                break;
            }
            case 10: {
                int[] ids = packet.getPayload2().getIds();
                for(int i = 0; i < ids.length; i++){
                    // Each id is narrowed to a short before being passed to onSlideRequested. The
                    // reply below is sent after every callback has run, and a failure to build or
                    // send it is only skipped.
                    playerCallback.onSlideRequested(this, (short) ids[i]);
                }
                PhotoCtrlData result = new PhotoCtrlData((byte) 0, "pull success");
                if (0 != packet.makeResponsePacket(packet.getHeader().getId(), result)) {
                    break;
                }
                if (!client.send(packet.toBytes())) {
                    break;
                }
                break;
            }
            case 6: {
                int relatedId = packet.getHeader().getId();
                PhotoCtrlData data2 = packet.getPayload2();
                byte result = data2.getErrorCode();
                String msg = data2.getMessage();

                // The photo id is the second colon-separated field of the message; for example,
                // "id:12" gives 12. Text without a colon leaves it 0, and a non-numeric second
                // field makes Short.valueOf throw NumberFormatException.
                String[] strs = msg.split(":");
                short photoID = 0;
                if (strs.length > 1) {
                    photoID = Short.valueOf(strs[1]);
                }

                // Only type 4 is acted on; any other request type that matches is ignored.
                byte type = PhotoCtrlIDList.findIndex(relatedId);
                if (type <= 0) {
                    break;
                }
                switch (type) {
                    case 4:
                        // For a slide request (type 4), result 2 means the photo could not be
                        // shown and 0 means it was shown. Other results are ignored.
                        if (result == 2) {
                            playerCallback.onShowPhotoFailed(this, photoID);
                        } else if (result == 0) {
                            playerCallback.onPhotoShown(this, photoID);
                        }
                        break;

                }
                break;
            }
            case 12:
                DrariRoLog.logDebug(TAG, "PHOTOCTRL_CODE_ROTATE");
                break;
            case 7:
                DrariRoLog.logDebug(TAG, "PHOTOCTRL_CODE_QUERY");
                break;
            case 8:
                DrariRoLog.logDebug(TAG, "PHOTOCTRL_CODE_QUERY_RESULT");
                break;
        }
    }

    private boolean startSlideShow(short id) {
        // The mode is set before the packet is built, so a failed build or send still leaves
        // SlideShow, which the next setDisplayMode call switches back.
        displayMode = DisplayMode.SlideShow;
        PhotoCtrlData param = new PhotoCtrlData((short)2, id, (short)0, (short)1);
        PhotoControlPacket show = new PhotoControlPacket();
        if (show.makeShowPacket(param) != 0) {
            return false;
        }

        return tcpClient.send(show.toBytes());
    }

    public boolean showSlide(short index) {
        // Before display has started, only the index is stored. It goes out on the photo reply
        // with code 2, and a later call made before that reply replaces the stored index.
        if (this.displaying) {
            return this.startSlideShow(index);
        } else {
            pendingSlide = true;
            pendingSlideIndex = index;
            return this.startPhotoDisplay();
        }
    }

    private boolean connectCache() {
        if (cacheChannel.isConnected()) {
            // Returns false both when already connected and when connecting fails, so callers
            // check cacheChannel.isConnected() rather than this result.
            return false;
        }

        // The cache channel goes to the same host as the control connection, on port 6089.
        return cacheChannel.connect(this.tcpClient.getRemoteHost(), 6089, 5000);
    }

    public boolean stopPhotoDisplay() {
        // The close is sent before the cache channel is dropped; its result is ignored, and this
        // method returns true in every case.
        this.sendPhotoClose();
        this.displaying = false;
        pendingSlide = false;
        this.state = State.Init;
        cacheChannel.disconnect();
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        // If the client is collected while still connected, this sends the stop or close for
        // whatever was playing; it does not close the sockets.
        closePlayerIfNecessary();
        super.finalize();
    }

    public boolean sendPhotoTransform(short sid, int transParamX, int transParamY, int imgWidth, int imgHeight, int viewWidth, int viewHeight, float scale) {
        if (scale < minScale || scale > maxScale) {
            return true;
        }
        // Offsets and scale are stored before the checks below, so even calls that send nothing
        // update photoState.
        this.photoState.offsetX = transParamX;
        this.photoState.offsetY = transParamY;
        this.photoState.scale = scale;
        if (photoState.baseScale == 0) {
            photoState.baseScale = scale;
        }
        // Since scale was just stored, this reduces to scale equalling baseScale. For example, a
        // first call with 1.0 sets the base and sends nothing, a later 2.0 sends a view reset, and
        // a return to 1.0 again sends nothing.
        if (scale == this.photoState.scale && photoState.baseScale == scale) {
            return true;
        }
        int[] param = {transParamX, transParamY, imgWidth, imgHeight, viewWidth, viewHeight};
        PhotoCtrlData view = new PhotoCtrlData(sid, param, scale);
        PhotoControlPacket packet = new PhotoControlPacket();
        if (packet.makeViewResetPacket(view) != 0) {
            return false;
        }

        return tcpClient.send(packet.toBytes());
    }

    public boolean sendPhotoBytes(short sid, byte[] imageData, ImageType format) {
        // Display start and the cache connection happen before the null check, so a null image
        // still sends a display request and opens the cache channel.
        startPhotoDisplay();

        connectCache();

        if (!cacheChannel.isConnected()) {
            DrariRoLog.logErrorWithTag(TAG, "cache socket channel not connected");
            return false;
        }
        if (null == imageData) {
            return false;
        }

        long start = System.currentTimeMillis();

        int type = 1;

        if (format == ImageType.JPEG) {
            type = 1;
        } else if (format == ImageType.GIF) {
            type = 2;
        } else if(format == ImageType.VIDEO_JPEG) {
            type = 3;
        } else {
            return false;
        }
        // chunks of 1439 bytes: first (1), middle (2), last (0) with the total length appended
        if (imageData.length > 1439) {
            byte[] firstData = new byte[1439];
            System.arraycopy(imageData, 0, firstData, 0, 1439);
            RawPacket packet = RawPacket.create(
                    (byte) 1, sid, (byte) type, firstData);
            if(null == packet){
                return false;
            }
            
            if(!cacheChannel.send(packet.getData())){
                return false;
            }
            // Example for a 3000-byte image: the first chunk (type 1) holds bytes 0 to 1438, the
            // loop sends one middle chunk and leaves index at 2878, and the 122 remaining bytes go
            // into the final chunk.
            int index = 1439;
            while (imageData.length - index >= 1439) {
                byte[] data = new byte[1439];
                System.arraycopy(imageData, index, data, 0, 1439);
                RawPacket midpacket = RawPacket.create(
                        (byte) 2, sid, (byte) type, data);
                if(null == midpacket){
                    return false;
                }
                if(!cacheChannel.send(midpacket.getData())){
                    return false;
                }
                // update index;
                index += 1439;
            }

            // The final chunk carries the remaining bytes plus the 4-byte total length, so 122
            // bytes become a 126-byte type-0 chunk.
            byte[] totalLenArr = ByteConverter.fromInt(imageData.length);

            byte[] lastData = new byte[imageData.length - index + 4];
            System.arraycopy(imageData, index, lastData, 0, imageData.length - index);
            System.arraycopy(totalLenArr, 0, lastData, imageData.length - index, 4);
            // With 1436 to 1438 bytes left, adding the length pushes past 1439. For a 4315-byte
            // image, 1437 bytes remain, giving 1441 bytes, so a 1439-byte middle chunk and a
            // 2-byte final chunk are sent.
            if (lastData.length > 1439) {
                byte[] firstLenData = new byte[1439];
                System.arraycopy(lastData, 0, firstLenData, 0, 1439);

                RawPacket packetSecondToLast = RawPacket.create(
                        (byte) 2, sid, (byte) type, firstLenData);
                if(null == packetSecondToLast){
                    return false;
                }
                if(!cacheChannel.send(packetSecondToLast.getData())) {
                    return false;
                }

                byte[] secondLenData = new byte[lastData.length - 1439];
                System.arraycopy(lastData, 1439, secondLenData, 0, lastData.length - 1439);

                RawPacket packetToLast = RawPacket.create(
                        (byte) 0, sid, (byte) type, secondLenData);
                if(null == packetToLast){
                    return false;
                }
                if(!cacheChannel.send(packetToLast.getData())) {
                    return false;
                }
            } else {
                RawPacket packet3 = RawPacket.create(
                        (byte) 0, sid, (byte) type, lastData);
                if(null == packet3){
                    return false;
                }
                if(!cacheChannel.send(packet3.getData())){
                    return false;
                }
            }
        } else {
            // Images of up to 1435 bytes go out as a single type-0 chunk. For 1436 to 1439 bytes,
            // the data plus length is split; for example, 1439 bytes give a 1439-byte first chunk
            // and a final chunk holding only the 4 length bytes.
            byte[] totalLenArr = ByteConverter.fromInt(imageData.length);
            byte[] lastData = new byte[imageData.length + 4];
            System.arraycopy(imageData, 0, lastData, 0, imageData.length);
            System.arraycopy(totalLenArr, 0, lastData, imageData.length, 4);
            if (lastData.length > 1439) {
                RawPacket packetFirst = RawPacket.create(
                        (byte) 1, sid, (byte) type, Arrays.copyOfRange(lastData, 0, 1439));
                if (null == packetFirst || !cacheChannel.send(packetFirst.getData())) {
                    return false;
                }
                lastData = Arrays.copyOfRange(lastData, 1439, lastData.length);
            }
            RawPacket packet3 = RawPacket.create(
                    (byte) 0, sid, (byte) type, lastData);
            if (null == packet3 || !cacheChannel.send(packet3.getData())) {
                return false;
            }
        }

        long end = System.currentTimeMillis();

        // The method blocks until an ack for this sid arrives or the read on the cache channel
        // returns null.
        return this.waitForSlideAck(sid);
    }

    public boolean sendPhotoFile(short sid, String localPath, ImageType format) {
        startPhotoDisplay();

        connectCache();

        if (!cacheChannel.isConnected()) {
            return false;
        }
        if (null == localPath) {
            return false;
        }

        int type = 1;

        if (format == ImageType.JPEG) {
            type = 1;
        } else if (format == ImageType.GIF) {
            type = 2;
        } else {
            return false;
        }

        long start = System.currentTimeMillis();
        FileInputStream in = null;
        try {
            in = new FileInputStream(localPath);
            // The total size is taken from available() before reading starts, and the same value
            // is sent as the trailing length.
            int totalLen = in.available();
            int index = 0;
            RawPacket packet;
            while (true) {
                // 4 extra bytes for the total length in the last chunk
                int remain = totalLen - index + 4;
                // Example for a 2000-byte file: the first pass sends 1439 bytes as type 1, the
                // second sees 565 and sends 561 file bytes plus the length as type 0, and the
                // third sees 0 and stops.
                byte packtype = index == 0 ? (byte) 1 : (byte) 2;
                if (remain <= 0) {
                    break;
                }
                if (remain <= 1439) {
                    packtype = 0;
                } else {
                    remain = 1439;
                }
                byte[] data = new byte[remain];
                if (packtype == 0) {
                    in.read(data, 0, remain - 4);
                    byte[] totalLenArr = ByteConverter.fromInt(totalLen);
                    System.arraycopy(totalLenArr, 0, data, remain - 4, 4);
                } else {
                    in.read(data, 0, remain);
                }

                packet = RawPacket.create(
                        packtype, sid, (byte) type, data);
                if(!cacheChannel.send(packet.getData())){
                    // A failed send ends the loop, but the ack wait below still runs.
                    break;
                }
                // update index;
                index += remain;
            }

            in.close();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs even when opening or reading the file threw, because exceptions are only
        // printed.
        return this.waitForSlideAck(sid);
    }

    private boolean waitForSlideAck(short sid) {
        long start = System.currentTimeMillis();
        // The value 3000 is passed to the cache channel's read; a null result is treated as no
        // ack.
        byte[] data = cacheChannel.read(3000);
        if (null == data) {
            return false;
        }

        long end = System.currentTimeMillis();

        // An ack has exactly 7 bytes: type 5 in byte 0 and the photo id in bytes 3 and 4. Any
        // other length or type, or an id that differs from sid, returns false.
        if (data.length != 7) {
            return false;
        }

        byte type = data[0];

        byte[] idArr = new byte[2];
        idArr[0] = data[3];
        idArr[1] = data[4];

        short id = ByteConverter.toShort(idArr);
        if(type != 5){
            return false;
        }
        if(id == sid){
            return true;
        }
        return false;
    }

    private boolean sendPhotoReset() {
        ReleasePacket rp = new ReleasePacket();

        // Release code 1 is the same code that handleRelease treats as releasing the video player
        // when it is received.
        if (0 != rp.makeRelease((byte) 1)) {
            return false;
        }
        return tcpClient.send(rp.toBytes());
    }

    private boolean sendPhotoClose() {
        DrariRoLog.logDebug(TAG, "photo close");
        // The close packet carries this side's local address, while the open request from
        // startPhotoDisplay carries deviceName.
        String clientip = tcpClient.getLocalHost();
        PhotoCtrlData close = new PhotoCtrlData(clientip, false);
        PhotoControlPacket closePacket = new PhotoControlPacket();
        if (closePacket.makeClosePacket(close) != 0) {
            return false;
        }
        return tcpClient.send(closePacket.toBytes());
    }

    public boolean setDisplayMode(short timeout) {
        short showMode = 2;

        // This toggles between two packets. From SlideShow it sends show mode 1 and switches to
        // ManuShow; already in ManuShow it sends mode 2 and leaves the mode as it is. For example,
        // after startSlideShow, two calls send 1 and then 2.
        if (displayMode != DisplayMode.ManuShow) {
            displayMode = DisplayMode.ManuShow;
            showMode = 1;
        }

        PhotoCtrlData data = new PhotoCtrlData((short) 1, (short) 0, timeout, showMode);
        PhotoControlPacket show = new PhotoControlPacket();
        if (show.makeShowPacket(data) != 0) {
            return false;
        }

        return tcpClient.send(show.toBytes());
    }

    public boolean sendQueryLength() {
        ParcelQueryData qData = new ParcelQueryData();
        // Each query sets exactly one flag. The answer arrives as PLAYCTRL code 8 and is reported
        // through the matching callback in handlePlayCtrl.
        qData.querylen = 1;
        PlayCtrlData pcdata = new PlayCtrlData(qData, (byte) 1);
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeQuery(pcdata) != 0) {
            return false;
        }

        return tcpClient.send(play.toBytes());
    }

    public boolean sendQueryPosition() {
        ParcelQueryData qData = new ParcelQueryData();
        qData.querypos = 1;
        PlayCtrlData pcdata = new PlayCtrlData(qData, (byte) 1);
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeQuery(pcdata) != 0) {
            return false;
        }

        return tcpClient.send(play.toBytes());
    }

    public boolean sendQueryVolume() {
        ParcelQueryData qData = new ParcelQueryData();
        qData.queryvolume = 1;
        PlayCtrlData pcdata = new PlayCtrlData(qData, (byte) 1);
        PlayControlPacket play = new PlayControlPacket();
        if (play.makeQuery(pcdata) != 0) {
            return false;
        }

        return tcpClient.send(play.toBytes());
    }

    public boolean isConnected() {
        // Reflects only the control connection; the cache channel can be disconnected while this
        // returns true.
        return tcpClient.isConnected();
    }
}
