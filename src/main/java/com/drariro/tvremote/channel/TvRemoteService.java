/*
 * Runs a foreground service that relays TV remote-control traffic between bound clients and TVs
 * over a CirculateChannel. Clients bind through the ITvRemoteManagerProxy binder and call init
 * first. init registers a per-device ITvRemoteListener and lazily creates the channel that every
 * send depends on; commands, authority checks and set requests then run on background threads.
 * Replies arrive as start intents from TvRemoteReceiver, and onStartCommand routes them to image
 * handling, lost-device notices or dealResponse. dealResponse parses a reply into TvRemoteInfo,
 * steps the authorization dialog by authority code, then notifies state listeners or completes the
 * matching pending set request.
 */
package com.drariro.tvremote.channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.tvremote.api.ITvCheckAuthorityListener;
import com.drariro.tvremote.api.ITvRemoteListener;
import com.drariro.tvremote.api.ITvRemoteManagerProxy;
import com.drariro.tvremote.api.ITvRemoteSetListener;
import com.drariro.tvremote.api.TvRemoteInfo;
import com.drariro.tvremote.authorization.AuthDialogController;
import com.miui.circulate.channel.CirculateChannel;
import circulate.logutil.CirculateLog;

import relay.SetRequestKey;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

import tvremote.TvRemoteInfoParser;

public class TvRemoteService extends Service {

    /**
     * Maps device ID to ITvRemoteListener; it is synchronized because binder threads and the main
     * thread both use it, and iteration must also hold its lock, as notifyGetListeners does.
     */
    private final Map listeners = Collections.synchronizedMap(new HashMap<>());
    private CirculateChannel channel;
    /**
     * Only the latest checkAuthority caller's listener is kept; each new call replaces it, and the
     * dialog callbacks report through whichever listener is current.
     */
    private ITvCheckAuthorityListener checkAuthorityListener = null;
    /**
     * Pending set requests keyed by SetRequestKey; an entry lives from setRemoteInfo until a
     * matching response or a failed send removes it.
     */
    private final Map setListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Display names recorded by checkTvAuthority and read when the code dialog is built; a missing
     * name shows as "ErrorTv".
     */
    private final Map deviceNames = new HashMap<>();
    private String currentSource = "DeviceCenter";
    private AuthDialogController authDialog;
    /**
     * Number of app icons expected, taken from the latest getlatestusedapp message; zero means
     * icons are not being collected.
     */
    private int appCount = 0;
    /**
     * Maps icon name to content, gathered until it holds appCount entries.
     */
    private final Map appInfos = new HashMap<>();
    /**
     * Last state from a get_tv_state reply, replayed to each newly registered device in init.
     */
    private TvRemoteInfo tvRemoteInfo;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("TvRemoteService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        CirculateLog.info("TvRemoteService", "onCreate");
        super.onCreate();
        String channelId = "hide_foreground";
        String description = "tv_remote";
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before a notification built on it is posted.
        manager.createNotificationChannel(new NotificationChannel(channelId, description, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(0)
                .setShowWhen(false)
                .build();
        startForeground(20057, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (channel != null) {
            channel.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CirculateLog.info("TvRemoteService", "onStartCommand");
        if (intent != null) {
            String deviceId = intent.getStringExtra("com.drariro.service.extra.DEVICE_ID");
            String category = intent.getStringExtra("com.drariro.service.extra.CATEGORY");
            String wifiMac = intent.getStringExtra("com.drariro.service.extra.WLAN_MAC");
            String p2pMac = intent.getStringExtra("com.drariro.service.extra.P2P_MAC");
            String tvIP = intent.getStringExtra("com.drariro.service.extra.TV_IP");
            String tvName = intent.getStringExtra("com.drariro.service.extra.TV_NAME");
            String uri = intent.getStringExtra("tv_image_uri");
            String imageName = intent.getStringExtra("tv_image_name");
            byte[] byteArray = intent.getByteArrayExtra("com.drariro.service.extra.DATA");

            // Images need both a URI and a name under remote_control_response; otherwise they fall
            // through to dealResponse, which drops them because they carry no data.
            if (category.equals("remote_control_response") && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(imageName)) {
                dealRemoteControlResponse(deviceId, imageName, uri);
            } else if (category.equals("tv_lost")) {
                dealTvLostResponse(deviceId);
            } else dealResponse(deviceId, wifiMac, p2pMac, tvIP, tvName, byteArray, category);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    private final IBinder binder = new ITvRemoteManagerProxy.Stub() {

        @Override
        public void sendTvCommand(String deviceId, byte[] byteArray) {
            // Binder calls return at once and the work runs on the common ForkJoin pool, so sends
            // from separate calls may run concurrently and in any order.
            CompletableFuture.runAsync(() -> sendCommand(deviceId, byteArray));
        }

        @Override
        public void checkAuthority(String deviceId, String deviceName, String source, byte[] byteArray, ITvCheckAuthorityListener listener) throws RemoteException {
            CompletableFuture.runAsync(() -> {
                        // The listener and source are stored before the check so that later dialog
                        // handling in dealResponse uses them.
                        checkAuthorityListener = listener;
                        currentSource = source;
                        checkTvAuthority(deviceId, deviceName, byteArray);
                    }
            );
        }

        @Override
        public void setTvRemote(String deviceId, byte[] byteArray, ITvRemoteSetListener listener) {
            CompletableFuture.runAsync(() -> setRemoteInfo(deviceId, byteArray, listener));
        }

        @Override
        public void getTvRemote(String deviceId, byte[] byteArray) {
            CompletableFuture.runAsync(() -> sendData(deviceId, byteArray));
        }

        @Override
        public void init(String deviceId, ITvRemoteListener listener) throws RemoteException {
            CirculateLog.info("TvRemoteService", "init: " + deviceId + ", " + listener);
            // A device registering for the first time gets the cached state at once; registering
            // the same ID again replaces its listener without a replay.
            if (!listeners.containsKey(deviceId)) {
                if (tvRemoteInfo != null) {
                    listener.onTvStateChange(tvRemoteInfo);
                }
            }
            listeners.put(deviceId, listener);
            // The channel is created only here, so init must come before any call that shares or
            // sends.
            if (channel == null) {
                channel = CirculateChannel.createChannel2(TvRemoteService.this, "tv_response");
                channel.initialize();
            }
        }

        @Override
        public void unInit(String deviceId) throws RemoteException {
            CirculateLog.info("TvRemoteService", "unInit: " + deviceId);
            listeners.remove(deviceId);
            // The service asks to stop itself once the last device unregisters.
            if (listeners.size() == 0) {
                stopSelf();
            }
        }
    };

    private void requestTvState(String deviceId) {
        byte[] getState = buildStatePacket();
        sendData(deviceId, getState);
    }

    private void notifyGetListeners(TvRemoteInfo tvRemoteInfo) {
        try {
            CirculateLog.info("TvRemoteService", "notifyGetListener");
            synchronized (listeners) {
                // Iteration holds the map's lock, which a synchronizedMap requires; a dead client
                // is removed through the iterator, while other failures are only logged and the
                // loop continues.
                Iterator<ITvRemoteListener> it = ((Collection<ITvRemoteListener>) listeners.values()).iterator();
                while (it.hasNext()) {
                    ITvRemoteListener listener = it.next();
                    try {
                        listener.onTvStateChange(tvRemoteInfo);
                    } catch (DeadObjectException e) {
                        it.remove();
                    } catch (Exception e) {
                        CirculateLog.error("TvRemoteService", "notifyGetListener:" + new RuntimeException(e));
                    }
                }
            }
        } catch (Exception e) {
            CirculateLog.error("TvRemoteService", "notifyGetListener:" + new RuntimeException(e));
        }
    }

    private void notifyMatchSetListeners(SetRequestKey requestKey, int code) {
        synchronized (setListeners) {
            // The LinkedHashMap's insertion order decides the notification order; each entry equal
            // to the key is answered and then removed, so a response completes a request only
            // once.
            Iterator<Map.Entry> it = ((Set<Map.Entry>) setListeners.entrySet()).iterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                if (requestKey.equals(entry.getKey())) {
                    try {
                        // A set code of 1 counts as success; any other value is reported as a
                        // failure carrying that code.
                        if (code == 1) {
                            ((ITvRemoteSetListener) entry.getValue()).onSuccess(code, null);
                        } else {
                            ((ITvRemoteSetListener) entry.getValue()).onFail(code, "具体问题具体分析");
                        }
                    } catch (RemoteException e) {
                        CirculateLog.error("TvRemoteService", "notifyMatchSetListeners error", e);
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * Only a getlatestusedapp action sets the expected icon count; malformed JSON is logged and
     * leaves appCount unchanged.
     */
    private void parseAppCount(String message) {
        if (TextUtils.isEmpty(message)) return;
        try {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.optString("action", "");
            if ("getlatestusedapp".equals(action)) {
                JSONArray appList = jsonObject.optJSONArray("appInfo");
                if (appList != null) {
                    appCount = appList.length();
                }
            }
        } catch (Exception e) {
            CirculateLog.error("TvRemoteService", "parseAppCount Exception: " + e.getMessage());
        }
    }

    private void sendCommand(String deviceId, byte[] byteArray) {
        int code = shareChannelTo(deviceId);
        // Data goes out only when sharing returns 0; on a failure shareChannelTo logs the code and
        // the data is dropped.
        if (code == 0) {
            send(deviceId, byteArray);
        }
    }

    private void setRemoteInfo(String deviceId, byte[] byteArray, ITvRemoteSetListener listener) {
        // byteArray needs at least two bytes, and its second byte becomes the request key.
        int[] setCode = new int[]{byteArray[1]};
        SetRequestKey requestKey = new SetRequestKey(deviceId, setCode);
        int code = shareChannelTo(deviceId);
        if (code == 0) {
            // The listener is registered before sending so that sendWithListener can find it and
            // fail it if the send itself fails.
            setListeners.put(requestKey, listener);
            sendWithListener(deviceId, requestKey, byteArray);
        } else {
            try {
                listener.onFail(code, "share channel fail");
            } catch (RemoteException e) {
                CirculateLog.error("TvRemoteService", "setTvRemoteInfo error", e);
            }
        }
    }

    /**
     * Writes one field as a tag byte, a length byte, then the bytes; the length is cast to a byte,
     * so only its low eight bits are kept.
     */
    private void putPacket(ByteBuffer buffer, int value, byte[] byteArray) {
        buffer.put((byte) value);
        buffer.put((byte) byteArray.length);
        if (byteArray.length != 0) buffer.put(byteArray);
    }

    private byte[] buildNamePacket(String name) {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        buffer.put((byte) 0x0F);
        // The packet is a 0x0F header followed by one field tagged 0x06; a name longer than 1021
        // bytes would not fit the 1024-byte buffer.
        putPacket(buffer, 0x06, name.getBytes());
        // flip sets the limit to the bytes written, so remaining gives the packet length rather
        // than 1024.
        buffer.flip();
        byte[] tv = new byte[buffer.remaining()];
        buffer.get(tv);
        return tv;
    }

    private byte[] buildConfirmPacket() {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        buffer.put((byte) 0x0D);
        putPacket(buffer, 0x06, new byte[]{0x01});
        // The same layout yields the four bytes 0D 06 01 01.
        buffer.flip();
        byte[] packet = new byte[buffer.remaining()];
        buffer.get(packet);
        return packet;
    }

    private byte[] buildStatePacket() {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        buffer.put((byte) 0x0B);
        // Yields 0B 04 01 00; requestTvState sends it when a reply reports a note change.
        putPacket(buffer, 0x04, new byte[]{0x00});
        buffer.flip();
        byte[] packet = new byte[buffer.remaining()];
        buffer.get(packet);
        return packet;
    }

    private void cacheTvRemoteInfo(TvRemoteInfo tvRemoteInfo) {
        CirculateLog.info("TvRemoteService", "cacheTvRemoteInfo:" + tvRemoteInfo);
        this.tvRemoteInfo = tvRemoteInfo;
    }

    private void checkTvAuthority(String deviceId, String deviceName, byte[] byteArray) {
        int code = shareChannelTo(deviceId);
        if (code == 0) {
            send(deviceId, byteArray);
            // The name is kept for the code dialog that a later response for this device may open.
            deviceNames.put(deviceId, deviceName);
        } else {
            try {
                if (checkAuthorityListener != null) {
                    checkAuthorityListener.onFail(code, "send data fail");
                }
            } catch (Exception e) {
                CirculateLog.error("TvRemoteService", "checkTvAuthority onFail:" + new RuntimeException(e));
            }
        }
    }

    private void dealRemoteControlResponse(String deviceId, String name, String content) {
        // Screenshot replies go to listeners at once; any other name is treated as an app icon,
        // collected only while appCount is positive.
        if (name.startsWith("MITVScreenshot_")) {
            notifyGetListeners(TvRemoteInfoParser.newInfoWithImage(deviceId, name, content));
        } else if (appCount > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
            appInfos.put(name, content);
            // With appCount 3, the third distinct name triggers one combined notification and
            // resets the collection; a repeated name overwrites its entry without advancing the
            // size.
            if (appCount == appInfos.size()) {
                JSONObject obj = new JSONObject(appInfos);
                notifyGetListeners(TvRemoteInfoParser.newInfoWithAppIcons(deviceId, obj.toString()));
                appInfos.clear();
                appCount = 0;
            }
        }
    }

    private void dealResponse(String deviceId, String wlanMac, String p2pMac, String tvIP, String tvName, byte[] byteArray, String category) {
        if (byteArray == null || byteArray.length == 0) {
            CirculateLog.error("TvRemoteService", "byteArray is null or empty");
            return;
        }
        TvRemoteInfo tvRemoteInfo = TvRemoteInfoParser.parsePayload(deviceId, wlanMac, p2pMac, tvIP, tvName, byteArray, category);
        CirculateLog.info("TvRemoteService", "dealResponse:" + Arrays.toString(byteArray) + ", " + tvRemoteInfo);
        // The state request runs on another thread so this reply handling continues; its answer
        // arrives later as get_tv_state.
        if (tvRemoteInfo.isNoteChange()) {
            CompletableFuture.runAsync(() -> requestTvState(deviceId));
        }
        try {
            // Codes 2 and 4 close the dialog and report success, 3 opens a new dialog, 5 asks for
            // re-entry, and 6 closes the dialog and reports failure 6; other codes leave the
            // dialog alone. Exceptions here, including ones from listener calls, are logged so the
            // category dispatch below still runs.
            switch (tvRemoteInfo.getAuthorityCode()) {
                case 2, 4 -> {
                    if (authDialog != null) {
                        authDialog.dismiss();
                        authDialog = null;
                    }
                    checkAuthorityListener.onSuccess();
                }
                case 3 -> {
                    authDialog = new AuthDialogController(this, deviceId, (String) deviceNames.getOrDefault(deviceId, "ErrorTv"), currentSource, new AuthDialogController.AuthDialogCallback() {
                        @Override
                        public void onCancel() {
                            // Sends the confirm packet to the device before reporting failure code
                            // 1 and closing the dialog.
                            send(deviceId, buildConfirmPacket());
                            try {
                                checkAuthorityListener.onFail(1, "phone cancel");
                            } catch (Exception e) {
                                CirculateLog.error("TvRemoteService", "onCancel:" + e);
                            }
                            authDialog.dismiss();
                            authDialog = null;
                        }

                        @Override
                        public void onVerifyComplete(String deviceId, String result) {
                            send(deviceId, buildNamePacket(result));
                        }

                        @Override
                        public void onTimeout() {
                            try {
                                checkAuthorityListener.onFail(7, "60s time out");
                            } catch (Exception e) {
                                CirculateLog.error("TvRemoteService", "onCancel:" + e);
                            }
                            // The controller has already dismissed itself before onTimeout, so
                            // only the reference is cleared here.
                            authDialog = null;
                        }
                    });

                    authDialog.showDialog();

                }
                case 5 -> {
                    if (authDialog != null) {
                        authDialog.reInput();
                    }
                }
                case 6 -> {
                    if (authDialog != null) {
                        authDialog.dismiss();
                        authDialog = null;
                    }
                    checkAuthorityListener.onFail(6, "tv cancel");
                }
            }
        } catch (Exception e) {
            CirculateLog.error("TvRemoteService", "getAuthorityCode:" + e);
        }

        CirculateLog.info("TvRemoteService", "category:" + category + ", " + tvRemoteInfo);
        // After the authority step every reply is also dispatched by category; set_tv_response and
        // the empty category fall to default.
        switch (category) {
            case "get_tv_response" ->
                    notifyGetListeners(tvRemoteInfo);
            case "get_tv_state" -> {
                cacheTvRemoteInfo(tvRemoteInfo);
                notifyGetListeners(tvRemoteInfo);
            }
            case "check_authority_ret", "check_code_ret" ->
                    CirculateLog.info("TvRemoteService", "receive check code:" + tvRemoteInfo.getAuthorityCode());
            case "remote_control_response" -> {
                CirculateLog.verbose("TvRemoteService", "receive remote control response");
                parseAppCount(tvRemoteInfo.getMessageOfRC());
                notifyGetListeners(tvRemoteInfo);
            }
            default -> {
                // A pending request is completed when this key, built from the response's first
                // byte, equals the key setRemoteInfo stored from the request's second byte.
                SetRequestKey requestKey = new SetRequestKey(deviceId, new int[]{byteArray[0]});
                notifyMatchSetListeners(requestKey, tvRemoteInfo.getSetCode());
            }
        }
    }

    private void dealTvLostResponse(String deviceId) {
        CirculateLog.info("TvRemoteService", "dealTvLostResponse");
        notifyGetListeners(TvRemoteInfoParser.newLostInfo(deviceId));
    }

    private void sendData(String deviceId, byte[] byteArray) {
        int code = shareChannelTo(deviceId);
        if (code == 0) {
            send(deviceId, byteArray);
        }
    }


    public int shareChannelTo(String deviceId) {
        // Relies on init having created the channel; a non-zero result means the share failed, and
        // callers then skip sending.
        int result = channel.shareChannel(deviceId, 48);
        if (result != 0) {
            Log.i("TvRemoteService", "shareChannel share failed " + result);
        }
        return result;
    }

    public int send(String deviceId, byte[] byteArray) {
        return channel.send(deviceId, byteArray);
    }

    public int sendWithListener(String deviceId, SetRequestKey requestKey, byte[] byteArray) {
        int code = channel.send(deviceId, byteArray);
        // On a failed send the pending listener is failed and removed here, so
        // notifyMatchSetListeners never sees it.
        if (code != 0) {
            Log.i("TvRemoteService", "sharedChannel send data failed");
            ITvRemoteSetListener listener = (ITvRemoteSetListener) setListeners.get(requestKey);
            if (listener != null) {
                try {
                    listener.onFail(code, "send channel fail");
                } catch (RemoteException e) {
                    CirculateLog.error("TvRemoteService", "onFail error", e);
                }
            }
            setListeners.remove(requestKey);
        } else {
            Log.i("TvRemoteService", "deviceId: " + deviceId + ", " + Arrays.toString(byteArray));
            Log.i("TvRemoteService", "sharedChannel send data Success");
        }
        return code;
    }
}
