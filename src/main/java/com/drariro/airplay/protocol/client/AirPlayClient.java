/*
 * Drives an AirPlay-style sender over three HTTP connections to one receiver: a main request
 * channel and two reverse channels, one for "event" and one for "slideshow". connect() opens only
 * the main channel. When that connects, a server-info request is sent, and a 200 answer to it
 * opens both reverse channels to the same peer; each channel then posts its own reverse request.
 * Commands for photos, playback and scrubbing go out on the main client, and their 200 responses
 * are routed by the client's last operation to handlers that pass parsed values to the
 * AirPlayClientListener. Requests the receiver pushes on the reverse channels become state
 * callbacks or slide-photo requests, and all three channels share one random session id per
 * connect() call.
 */
package com.drariro.airplay.protocol.client;

import android.util.Log;

import com.drariro.airplay.protocol.client.http.client.HttpClient;
import com.drariro.airplay.protocol.client.http.client.HttpClientListener;
import com.drariro.airplay.protocol.client.http.client.HttpReverse;
import com.drariro.airplay.protocol.client.http.client.HttpReverseListener;
import com.drariro.airplay.protocol.common.EventCategory;
import com.drariro.util.HttpMessage;
import com.drariro.util.KeyValueText;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public class AirPlayClient {
    private static final String TAG = AirPlayClient.class.getSimpleName();
    /**
     * Timeout in milliseconds for both reverse channels; they are connected from the server-info
     * response handler, not from connect().
     */
    private static final int DEFAULT_CONNECT_TIEMOUT = 3000;

    public static final String USER_AGENT = "DrariRo/1.0";

    private HttpClient mHttpClient = null;
    /**
     * Both reverse channels are created unconnected and later reuse the main client's peer address
     * and session id.
     */
    private HttpReverse mHttpEvent = null;
    private HttpReverse mHttpSlideshow = null;

    /**
     * Inner-class listeners, so their callbacks reach mListener and the three HTTP objects of this
     * instance.
     */
    private MyHttpClientListener mHttpClientListener = new MyHttpClientListener();
    private MyHttpEventListener mHttpEventListener = new MyHttpEventListener();
    private MyHttpSlideshowListener mHttpSlideshowListener = new MyHttpSlideshowListener();

    private AirPlayClientListener mListener = null;

    /**
     * The listener must be non-null, because every callback calls it without a check.
     */
    public AirPlayClient(AirPlayClientListener listener) {
        mListener = listener;

        mHttpClient = new HttpClient(mHttpClientListener);
        mHttpEvent = new HttpReverse(mHttpEventListener);
        mHttpSlideshow = new HttpReverse(mHttpSlideshowListener);
    }

    /**
     * Each call makes a fresh session id and device id. millisecond is the connect timeout for the
     * main channel only. The reverse channels get the user agent and session id but no device id.
     */
    public void connect(String ip, int port, int millisecond) {
        String sessionId = UUID.randomUUID().toString();
        String macAddress = randomMacAddress();

        mHttpClient.setUseragent(USER_AGENT);
        mHttpClient.setDeviceId(macAddress);
        mHttpClient.setSessionId(sessionId);
        mHttpClient.connect(ip, port, millisecond);

        mHttpEvent.setUseragent(USER_AGENT);
        mHttpEvent.setSessionId(sessionId);

        mHttpSlideshow.setUseragent(USER_AGENT);
        mHttpSlideshow.setSessionId(sessionId);
    }

    /**
     * Closes all three channels; the event listener reports didUnsubscribed only if the
     * subscription had succeeded.
     */
    public void disconnect() {
        mHttpClient.disconnect();
        mHttpEvent.disconnect();
        mHttpSlideshow.disconnect();
    }

    /**
     * Reflects only the main channel, so it can be true while the reverse channels are down.
     */
    public boolean isConnected() {
        return mHttpClient.isConnected();
    }

    /**
     * The display flag picks between showing the photo now (true) and only sending it to the
     * receiver (false).
     */
    private boolean putPhoto(String identifier, byte[] photo, boolean display) {
        return mHttpClient.putPhoto(identifier, photo, display);
    }

    public boolean cachePhoto(String identifier, byte[] photo) {
        Log.v(TAG, String.format("cachePhoto: %s", identifier));
        return putPhoto(identifier, photo, false);
    }

    public boolean displayPhoto(String identifier, byte[] photo) {
        Log.v(TAG, String.format("displayPhoto: %s", identifier));
        return putPhoto(identifier, photo, true);
    }

    public boolean displayCachedPhoto(String identifier) {
        Log.v(TAG, String.format("displayCachedPhoto: %s", identifier));
        return mHttpClient.putDisplayCachedPhoto(identifier);
    };

    /**
     * Slideshow photos are served apart from this call: requests on the slideshow reverse channel
     * reach onRequestSlidePhoto and are answered with sendOnePhotoForSlideshow.
     */
    public boolean startSlideshow(int duration) {
        Log.v(TAG, String.format("startSlideshow: %d", duration));
        return mHttpClient.putSlideshows(duration);
    }

    /**
     * Sends the same stop request as stopPlay.
     */
    public boolean stopDisplay() {
        Log.v(TAG, String.format("stopDisplay"));
        return mHttpClient.postStop();
    }

    /**
     * Same request as playAudio; start is passed through unchanged.
     */
    public boolean playVideo(String url, double start) {
        Log.v(TAG, String.format("playVideo: %s %f", url, start));
        return mHttpClient.postPlay(url, start);
    };

    public boolean playAudio(String url, double start) {
        Log.v(TAG, String.format("playAudio: %s %f", url, start));
        return mHttpClient.postPlay(url, start);
    }

    public boolean setPlaybackRate(float rate) {
        Log.v(TAG, String.format("setPlaybackRate: %f", rate));
        return mHttpClient.postRate(rate);
    }

    public boolean stopPlay() {
        Log.v(TAG, String.format("stopPlay"));
        return mHttpClient.postStop();
    }

    public boolean setPlaybackProgress(float progress) {
        Log.v(TAG, String.format("setPlaybackProgress: %f", progress));
        return mHttpClient.postScrub(progress);
    }

    /**
     * The boolean is whatever getScrub returns. Duration and position arrive later, through
     * onGetScrub, when a 200 response comes back for the GetScrub operation.
     */
    public boolean getPlaybackProgress() {
        Log.v(TAG, String.format("getPlaybackProgress"));
        return mHttpClient.getScrub();
    }

    /**
     * Of the parsed playback info, only the rate reaches the listener, through onGetPlaybackInfo.
     */
    public boolean getPlaybackInfo() {
        Log.v(TAG, String.format("getPlaybackInfo"));
        return mHttpClient.getPlaybackInfo();
    }

    /**
     * Builds "0x" followed by 12 hex digits, one digit per buffer slot, which is 14 characters in
     * all.
     */
    private String randomMacAddress() {
        byte[] buf = new byte[12];
        for (int i = 0; i < 12; i++) {
            Random r = new Random();
            // The mask makes the value non-negative, so % 16 leaves 0 to 15.
            int value = (r.nextInt() & 0xEF);
            buf[i] = (byte) (value % 16);
        }
        // Each slot is 0 to 15, so %x prints exactly one digit; slots 10, 3, 0, ... give
        // "0xa30...".
        String str = String.format("0x%x%x%x%x%x%x%x%x%x%x%x%x", buf[0],
                buf[1], buf[2], buf[3], buf[4], buf[5], buf[6], buf[7],
                buf[8], buf[9], buf[10], buf[11]);
        return str;
    }

    /**
     * Answers a pending slideshow asset request on the slideshow reverse channel. It returns false
     * only for null photo data.
     */
    public boolean sendOnePhotoForSlideshow(byte[] photoData) {
        boolean ret = false;
        if (photoData == null) {
            return ret;
        }

        // Asset id and key are fixed at 1, the same asset number as the only slideshow path the
        // slideshow listener leaves unanswered.
        NSDictionary nsInfo = new NSDictionary();
        nsInfo.put("id", 1L);
        nsInfo.put("key", "1");

        NSDictionary nsRootDict = new NSDictionary();
        nsRootDict.put("data", photoData);
        nsRootDict.put("info", nsInfo);

        // If saveAsBinary throws, the stack trace is printed and whatever bytes were written are
        // still sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            PropertyListParser.saveAsBinary(nsRootDict, bos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sent as a response, not a request, because on the reverse channel the receiver is the
        // side that asked.
        mHttpSlideshow.sendHttpResponseOkWithContent("application/x-apple-binary-plist", bos.toByteArray());
        // Reached whenever photoData is non-null, whatever the serialization outcome.
        ret =true;
        return ret;
    }

    // / < Listener, callbacks
    private class MyHttpClientListener implements HttpClientListener {
        /**
         * The listener is told first, then the server-info request is sent; its 200 response is
         * what opens the reverse channels.
         */
        @Override
        public void didConnected(HttpClient client) {
            mListener.didConnected(AirPlayClient.this);
            mHttpClient.getServerInfo();
        }

        @Override
        public void didConnectedFailed(HttpClient client) {
            mListener.didConnectedFailed(AirPlayClient.this);
        }

        @Override
        public void didDisconnect(HttpClient client) {
            mListener.didDisconnect(AirPlayClient.this);
        }

        @Override
        public void didReceiveResponse(HttpClient client, HttpMessage response) {
            // Non-200 answers are only logged, and the last operation is not reset on this branch.
            if (response.getStatusCode() != 200) {
                Log.d(TAG,
                        String.format("didReceiveResponse : %d",
                                response.getStatusCode()));
            } else {
                switch (client.lastOperation()) {
                case GetServerInfo:
                    onGetServerInfo(client, response);

                    // Both reverse channels go to the main client's peer, so they open only after
                    // a successful server-info reply.
                    mHttpEvent.connect(mHttpClient.peerIp(), mHttpClient.peerPort(), DEFAULT_CONNECT_TIEMOUT);
                    mHttpSlideshow.connect(mHttpClient.peerIp(), mHttpClient.peerPort(), DEFAULT_CONNECT_TIEMOUT);

                    break;
                case GetSlideshowFeatures:
                    onGetSlideshowFeatures(client, response);
                    break;
                case GetScrub:
                    onGetScrub(client, response);
                    break;
                case GetPlaybackInfo:
                    onGetPlaybackInfo(client, response);
                    break;
                case PostStop:
                    onPostStop(client, response);
                    break;
                case PostPlay:
                    onPostPlay(client, response);
                    break;
                case PostScrub:
                    onPostScrub(client, response);
                    break;
                case PostRate:
                    onPostRate(client, response);
                    break;
                case PostGetProperty:
                    onPostGetProperty(client, response);
                    break;
                case PostVolume:
                    onPostVolume(client, response);
                    break;
                // All three photo operations share one response handler.
                case PutPhotoDisplay:
                case PutPhotoCache:
                case PutDisplayCachedPhoto:
                    onPutPHoto(client, response);
                    break;
                case PutSetProperty:
                    onPutSetProperty(client, response);
                    break;
                case PutSlideshows:
                    onPutSlideshows(client, response);
                    break;
                default:
                    break;
                }
                // Cleared after every 200 response, including operations that fall to default.
                client.resetLastOperation();
            }
        }

        // / < Action Responses
        private void onGetServerInfo(HttpClient client, HttpMessage response) {
        }

        private void onGetSlideshowFeatures(HttpClient client,
                HttpMessage response) {

        }

        /**
         * Reads "duration" and "position" from a key-value text body. A missing key leaves its
         * value at 0, for example no "position" gives progress 0.
         */
        private void onGetScrub(HttpClient client, HttpMessage response) {
            KeyValueText kvt = new KeyValueText();
            kvt.loadBytes(response.getContent());

            String strDuration = kvt.getValue("duration");
            String strPosition = kvt.getValue("position");

            float duration = 0;
            float progress = 0;
            if (strDuration != null) {
                // Float.valueOf throws NumberFormatException for text that is not a number.
                duration = Float.valueOf(strDuration);
            }

            if (strPosition != null) {
                progress = Float.valueOf(strPosition);
            }

            // Duration is always reported before progress, and both are reported even when neither
            // key was present.
            mListener.didGetPlaybackDuration(AirPlayClient.this, duration);
            mListener.didGetPlaybackProgress(AirPlayClient.this, progress);
        }

        /**
         * Parses a property-list body and logs the playback fields. A parse failure or null root
         * returns with no callback.
         */
        private void onGetPlaybackInfo(HttpClient client, HttpMessage response) {
            NSObject rootDict = null;
            try {
                rootDict = PropertyListParser.parse(response.getContent());
                if (rootDict == null)
                    return;
            } catch (Exception e) {
                return;
            }

            NSObject valObj = null;
            float duration = 0;
            float loadedTimeRangesDuration = 0;
            float loadedTimeRangesStart = 0;
            boolean playbackBufferEmpty = false;
            boolean playbackBufferFull = false;
            boolean playbackLikelyToKeepUp = false;
            float position = 0;
            float rate = 0;
            boolean readyToPlay = false;
            float seekableTimeRangesDuration = 0;
            float seekableTimeRangesStart = 0;

            // The root is cast to a dictionary, so any other plist type throws ClassCastException.
            NSDictionary dict = (NSDictionary) rootDict;

            // Duration
            valObj = dict.objectForKey("duration");

            if (valObj != null) {
                duration = Float.valueOf(valObj.toString());
            }

            // loadedTimeRanges
            valObj = dict.objectForKey("loadedTimeRanges");
            NSArray objLoadedTimeRanges = (NSArray) valObj;
            // Only the first range is read; [{start: 0, duration: 42.5}] gives start 0 and
            // duration 42.5, and an empty array leaves both at 0.
            if (objLoadedTimeRanges != null) {
                NSObject[] arrayObj = objLoadedTimeRanges.getArray();
                if (arrayObj.length > 0) {
                    NSDictionary objLoadedTimeRangesDict = (NSDictionary) arrayObj[0];
                    objLoadedTimeRangesDict = objLoadedTimeRangesDict;
                    valObj = objLoadedTimeRangesDict.objectForKey("duration");
                    NSObject valObj2 = objLoadedTimeRangesDict
                            .objectForKey("start");
                    loadedTimeRangesDuration = Float.valueOf(valObj.toString());
                    loadedTimeRangesStart = Float.valueOf(valObj2.toString());
                }
            }

            // playbackBufferEmpty
            valObj = dict.objectForKey("playbackBufferEmpty");
            if (valObj != null) {
                // Boolean.valueOf is true only for the text "true" in any case; other text gives
                // false.
                playbackBufferEmpty = Boolean.valueOf(valObj.toString());
            }

            // playbackBufferFull
            valObj = dict.objectForKey("playbackBufferFull");
            if (valObj != null) {
                playbackBufferFull = Boolean.valueOf(valObj.toString());
            }

            // playbackLikelyToKeepUp
            valObj = dict.objectForKey("playbackLikelyToKeepUp");
            if (valObj != null) {
                playbackLikelyToKeepUp = Boolean.valueOf(valObj.toString());
            }

            // position
            valObj = dict.objectForKey("position");
            if (valObj != null) {
                position = Float.valueOf(valObj.toString());
            }

            // rate
            valObj = dict.objectForKey("rate");
            if (valObj != null) {
                rate = Float.valueOf(valObj.toString());
            }

            // readyToPlay
            valObj = dict.objectForKey("readyToPlay");
            if (valObj != null) {
                readyToPlay = Boolean.valueOf(valObj.toString());
            }

            // seekableTimeRanges
            valObj = dict.objectForKey("seekableTimeRanges");
            NSArray objSeekableTimeRanges = (NSArray) valObj;
            // As with loadedTimeRanges, only the first entry counts.
            if (objSeekableTimeRanges != null) {
                NSObject[] arrayObj = objSeekableTimeRanges.getArray();
                if (arrayObj.length > 0) {
                    NSDictionary objSeekableTimeRangesDict = (NSDictionary) arrayObj[0];
                    valObj = objSeekableTimeRangesDict.objectForKey("duration");
                    NSObject valObj2 = objSeekableTimeRangesDict
                            .objectForKey("start");

                    seekableTimeRangesDuration = Float.valueOf(valObj
                            .toString());
                    seekableTimeRangesStart = Float.valueOf(valObj2.toString());
                }
            }

            // All values except rate are only logged.
            Log.d(TAG, String.format("duration: %f", duration));
            Log.d(TAG, String.format("playbackBufferEmpty: %s",
                    playbackBufferEmpty ? "YES" : "NO"));
            Log.d(TAG, String.format("playbackBufferFull: %s",
                    playbackBufferFull ? "YES" : "NO"));
            Log.d(TAG, String.format("playbackLikelyToKeepUp: %s",
                    playbackLikelyToKeepUp ? "YES" : "NO"));
            Log.d(TAG, String.format("position: %f", position));
            Log.d(TAG, String.format("rate: %f", rate));
            Log.d(TAG, String.format("readyToPlay: %s", readyToPlay ? "YES"
                    : "NO"));
            Log.d(TAG, String.format("loadedDuration: %f",
                    loadedTimeRangesDuration));
            Log.d(TAG, String
                    .format("loadedStart: %f", loadedTimeRangesStart));
            Log.d(TAG, String.format("seekableTimeRangesDuration: %f",
                    seekableTimeRangesDuration));
            Log.d(TAG, String.format("seekableTimeRangesStart: %f",
                    seekableTimeRangesStart));

            // Rate is the only value passed to the listener.
            mListener.didGetPlaybackRate(AirPlayClient.this, rate);
        }

        /**
         * This handler and the ones after it do nothing; the caller still resets the last
         * operation after them.
         */
        private void onPostStop(HttpClient client, HttpMessage response) {
        }

        private void onPostPlay(HttpClient client, HttpMessage response) {

        }

        private void onPostScrub(HttpClient client, HttpMessage response) {

        }

        private void onPostRate(HttpClient client, HttpMessage response) {

        }

        private void onPostGetProperty(HttpClient client, HttpMessage response) {

        }

        private void onPostVolume(HttpClient client, HttpMessage response) {

        }

        private void onPutPHoto(HttpClient client, HttpMessage response) {

        }

        private void onPutSetProperty(HttpClient client, HttpMessage response) {

        }

        private void onPutSlideshows(HttpClient client, HttpMessage response) {

        }
    }

    /**
     * Handles the "event" reverse channel: subscribes once connected and turns pushed /event
     * requests into state callbacks.
     */
    private class MyHttpEventListener implements HttpReverseListener {
        /**
         * Set by a 101 reply to the reverse request; guards didUnsubscribed so it fires only after
         * a successful subscription.
         */
        private boolean mSubscirbed = false;

        @Override
        public void didConnected(HttpReverse client) {
            Log.d(TAG, "event didConnected");
            client.postReverse("event");
        }

        @Override
        public void didConnectedFailed(HttpReverse client) {
            Log.d(TAG, "event didConnectedFailed");
            // A failed event connection is reported as a failed subscription, not as a connection
            // failure.
            mListener.didSubscribedFailed(AirPlayClient.this);
        }

        @Override
        public void didDisconnect(HttpReverse client) {
            Log.d(TAG, "event didDisconnect");
            if (mSubscirbed) {
                mListener.didUnsubscribed(AirPlayClient.this);
                // Cleared so that a second disconnect does not report again.
                mSubscirbed = false;
            }
        }

        @Override
        public void didReceiveResponse(HttpReverse client, HttpMessage response) {
            // 101 marks the reverse upgrade as accepted. Other codes are ignored and leave the
            // last operation set.
            if (response.getStatusCode() == 101) {
                if (client.lastOperation() == HttpReverse.Operation.PostReverse) {
                    mListener.didSubscribed(AirPlayClient.this);
                    mSubscirbed = true;
                }
                client.resetLastOperation();
            }
        }

        @Override
        public void didReceiveRequest(HttpReverse client, HttpMessage request) {
            Log.d(TAG, "event didReceiveRequest");
            String url = request.getUri();
            if (url != null) {
                if (url.equals("/event")) {
                    parseEvent(client, request);
                }
            }

            // Every pushed request gets a 200, whether or not it was an /event request or parsed.
            client.sendHttpResponseOk();
        }

        // / < Helper
        private boolean parseEvent(HttpReverse client, HttpMessage request) {
            boolean ret = false;
            NSObject rootObj = null;
            try {
                rootObj = PropertyListParser.parse(request.getContent());
            } catch (Exception e) {
                return ret;
            }

            if (rootObj != null) {
                // Assumes a dictionary root, like onGetPlaybackInfo.
                NSDictionary dict = (NSDictionary) rootObj;
                String category = null;
                String state = null;

                NSObject valObj = dict.objectForKey("category");
                if (valObj != null) {
                    category = valObj.toString();
                }

                valObj = dict.objectForKey("state");
                if (valObj != null) {
                    state = valObj.toString();
                }

                // Both keys are needed; an event missing either is dropped without a callback.
                if (category != null && state != null) {
                    // An unrecognised category still reaches the listener as Unknown.
                    EventCategory eventCategory = EventCategory.Unknown;
                    if (category.equals("video")) {
                        eventCategory = EventCategory.Video;
                    } else if (category.equals("photo")) {
                        eventCategory = EventCategory.Photo;
                    } else if (category.equals("slideshow")) {
                        eventCategory = EventCategory.Slideshow;
                    }

                    // An unrecognised state produces no callback.
                    if (state.equals("loading")) {
                        mListener.onLoading(AirPlayClient.this, eventCategory);
                    } else if (state.equals("playing")) {
                        mListener.onPlaying(AirPlayClient.this, eventCategory);
                    } else if (state.equals("paused")) {
                        mListener.onPaused(AirPlayClient.this, eventCategory);
                    } else if (state.equals("stopped")) {
                        mListener.onStopped(AirPlayClient.this, eventCategory);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Handles the "slideshow" reverse channel. Asset requests are passed to the listener and left
     * unanswered, so the 200 with the photo comes from sendOnePhotoForSlideshow.
     */
    private class MyHttpSlideshowListener implements HttpReverseListener {
        @Override
        public void didConnected(HttpReverse client) {
            Log.d(TAG, "slideshow didConnected ");
            client.postReverse("slideshow");
        }

        @Override
        public void didConnectedFailed(HttpReverse client) {
            // Unlike the event channel, failures here are only logged and the listener is not
            // told.
            Log.d(TAG, "slideshow didConnectedFailed ");
        }

        @Override
        public void didDisconnect(HttpReverse client) {
            Log.d(TAG, "slideshow didDisconnect");
        }

        @Override
        public void didReceiveResponse(HttpReverse client, HttpMessage response) {

        }

        @Override
        public void didReceiveRequest(HttpReverse client, HttpMessage request) {
            Log.d(TAG, "slideshow didReceiveRequest");
            String url = request.getUri();
            if (url != null) {
                // No response is sent here; the request waits for sendOnePhotoForSlideshow.
                if (url.equals("/slideshows/1/assets/1")) {
                    // parseSlideshow always returns true, so the empty fallback reply is not sent
                    // for this path.
                    if (!parseSlideshow(client, request)) {
                        client.sendHttpResponseOk();
                    }
                } else {
                    // Any other path gets an empty 200 at once.
                    client.sendHttpResponseOk();
                }
            } else {
                client.sendHttpResponseOk();
            }
        }

        // / < Helper
        private boolean parseSlideshow(HttpReverse client, HttpMessage request) {
            mListener.onRequestSlidePhoto(AirPlayClient.this);
            return true;
        }
    }
}
