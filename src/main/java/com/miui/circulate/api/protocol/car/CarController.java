/*
 * Connects app calls to a car through a MisDeviceManager proxy and keeps one connection that many
 * callers share, each caller identified by a token. createChannel stores a token's status callback
 * and device callback, and it starts a connection only when none exists or is in progress.
 * ConnectionListener moves mChannelCreatedStatus between states and posts status codes to the
 * registered tokens on the main thread. DeviceListener stores the car's did and online state, and
 * it routes reported specs to the feature listeners. Queries, adjustments and listener
 * registrations become spec JSON through the request builders and go out through publishSpec,
 * whose response parser maps each returned iid back to a typed value. Most feature calls only work
 * after onDeviceChanged has run, because they read mDid and the "car" entry of mStateMap.
 */
package com.miui.circulate.api.protocol.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.car.util.FeatureVersionMap;
import carutil.JsonUtils;
import app.car.util.ResultCodes;
import app.circulate.ServiceController;
import app.discovery.DiscoveryCallback;
import circulate.logutil.CirculateLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.miui.circulate.api.protocol.car.bean.CarInfo;
import com.miui.circulate.api.protocol.car.bean.CarSeatHeat;
import com.miui.circulate.api.protocol.car.bean.NavigationDistanceState;
import com.miui.circulate.api.protocol.car.bean.NavigationLocationState;
import com.miui.circulate.api.protocol.car.bean.NavigationTmcState;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.util.CarUtils;
import com.xiaomi.mis.device.MisDeviceListener;
import com.xiaomi.mis.device.SpecListener;
import com.xiaomi.mis.proxy_device.MisDeviceManager;
import com.xiaomi.mis.proxy_device.ProxyCmdProto$GetMisDataRsp;
import ixretro.ActionRequest;
import ixretro.PropertyRequest;
import ixretro.SubscribeRequest;
import service.ServiceConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance owns one proxy client, so every token shares the same channel and the same feature
 * listeners. A later listener registration for a feature key replaces the earlier one for all
 * callers.
 */
public class CarController implements ServiceController {
    /**
     * Holds the latest CarInfo from onDeviceChanged, and createChannel hands it to tokens that
     * join an already connected channel. It is set to null on disconnect, on connection failure
     * and when the last token is destroyed.
     */
    CarInfo mCurCarInfo;
    /**
     * Device id taken from the latest CarInfo and passed to every request builder. It stays null
     * until the first onDeviceChanged.
     */
    String mDid;
    // 0 = no channel, 1 = connected, 2 = connecting, 3 = disconnecting
    volatile int mChannelCreatedStatus = 0;
    /**
     * Maps each token to the callback that receives channel status codes: 2 for connected, 0 for
     * disconnected and -1 for failure. It is written under mLock by createChannel and read on the
     * main thread without the lock, so it needs a concurrent map.
     */
    final Map<String, DataCallback> mChannelCallBackMap = new ConcurrentHashMap<>();
    /**
     * Maps each token to the callback that receives onEvent(status, CarInfo) whenever the car's
     * info changes.
     */
    final Map<String, EventCallback> mDeviceListenerMap = new ConcurrentHashMap<>();
    /**
     * Serializes createChannel with the connection listener callbacks and onDeviceChanged, so the
     * status check in createChannel and the state changes made by the listeners never interleave.
     */
    final Object mLock = new Object();
    final Gson mGson = new Gson();
    /**
     * Every channel-status and device-info notification is posted to this main-looper handler.
     * Callbacks therefore run on the UI thread in the order they were posted, and destroyChannel
     * can drop everything still queued.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last sequence number handed out. It starts at 0, so the first request carries 1.
     */
    private int mRequestSeqNo = 0;
    /**
     * Tokens to remove from both callback maps right after the next status 0 or -1 is delivered.
     * ConnectionListener.disconnect fills it.
     */
    final Set<String> mCurTokenList = new CopyOnWriteArraySet<>();
    /**
     * Tokens that registered while the status was 3 (disconnecting). notifyChannelCallbacks skips
     * them, so they do not receive the old channel's status. While the set is non-empty,
     * onServiceDisconnected opens a new channel.
     */
    final Set<String> mPendingTokenList = new CopyOnWriteArraySet<>();
    /**
     * Only the key "car" is used, holding CarInfo.status. isDeviceOffline treats a missing entry,
     * or any value other than 1, as offline.
     */
    final Map<String, Integer> mStateMap = new HashMap<>();
    /**
     * Maps a feature key such as "seatHeatConfig" to its single listener. Reported specs reach a
     * feature only while its key is present here.
     */
    private final Map<String, EventCallback> mListenerMap = new HashMap<>();
    /**
     * Holds one pending result callback per share direction, keyed
     * "navigationStartShareLocationResult" or "navigationStopShareLocationResult". Each new share
     * request replaces the callback stored for that direction.
     */
    private final Map<String, DataCallback> mShareCallbackMap = new HashMap<>();
    final MisDeviceManager mProxyDeviceClient;

    /**
     * The client may be null. publishSpec, initMdns, unInitMdns and startMisDiscovery return early
     * in that case.
     */
    public CarController(MisDeviceManager proxyDeviceClient) {
        this.mProxyDeviceClient = proxyDeviceClient;
    }

    /**
     * The status becomes connecting before the async hop. A createChannel call that arrives before
     * doCreateChannel runs then sees 2 and only saves its callbacks, rather than opening a second
     * connection.
     */
    final void createChannelAsync(String str, long j) {
        this.mChannelCreatedStatus = 2;
        CompletableFuture.runAsync(() -> doCreateChannel(str, j));
    }

    // Sequence numbers wrap around after 255.
    final int getRequestSeqNo() {
        // Example: 254 becomes 255 on one call and 0 on the next, so returned numbers stay in
        // 0..255.
        int i = this.mRequestSeqNo;
        if (i >= 255) {
            i = 0;
        } else {
            i++;
        }
        this.mRequestSeqNo = i;
        return i;
    }

    /**
     * Returns null when the feature has no listener. Most callers check mListenerMap.containsKey
     * first; the 6.3.27 branch of publishSpec null-checks the result instead.
     */
    private EventCallback getDeviceListener(String str) {
        return this.mListenerMap.get(str);
    }

    /**
     * Returns the share result callbacks that publishAdjust stored for navigationShareState.
     */
    private DataCallback getDaView(String str) {
        return this.mShareCallbackMap.get(str);
    }

    /**
     * Sends a get-properties request for the iids behind a feature, and publishSpec's parser
     * delivers the answer to dataCallback once per returned entry. For example, seatHeatConfig
     * asks for five iids, so its callback can fire up to five times, each time with one
     * CarSeatHeat. When the device is offline or the feature name is not listed, nothing is sent
     * and the callback never fires.
     */
    private void queryInfo(String str, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "get " + str + " info");
        if (isDeviceOffline()) {
            CirculateLog.logVerbose("CarController", "device offline or lost");
            return;
        }
        switch (str) {
            case "airConditionerSwitch":
                publishSpec(PropertyRequest.getProperties(getRequestSeqNo(), this.mDid).addProperty("7.1.1").addProperty("7.1.10").build(), dataCallback);
                break;
            case "seatHeatConfig":
                publishSpec(PropertyRequest.getProperties(getRequestSeqNo(), this.mDid).addProperty("6.2.1").addProperty("6.3.1").addProperty("6.4.1").addProperty("6.5.1").addProperty("6.6.1").build(), dataCallback);
                break;
            case "airConditionerTemp":
                publishSpec(PropertyRequest.getProperties(getRequestSeqNo(), this.mDid).addProperty("7.2.3").build(), dataCallback);
                break;
            case "seatHorizontalPosition":
                publishSpec(PropertyRequest.getProperties(getRequestSeqNo(), this.mDid).addProperty("6.3.2").build(), dataCallback);
                break;
            case "seatBackPosition":
                publishSpec(PropertyRequest.getProperties(getRequestSeqNo(), this.mDid).addProperty("6.3.4").build(), dataCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true before the first onDeviceChanged, because the "car" entry does not exist yet.
     */
    private boolean isDeviceOffline() {
        Integer state = this.mStateMap.get("car");
        return state == null || state.intValue() != 1;
    }

    /**
     * Runs on a CompletableFuture pool thread. Here str is the address chosen in createChannel,
     * not a token. The boolean from connect is only logged; callers learn the outcome through
     * ConnectionListener, and each connect gets a fresh DeviceListener.
     */
    private void doCreateChannel(String str, long j) {
        CirculateLog.logDebug("CarController", "createChannel");
        // The status already moved to 2 when createChannelAsync was called.
        this.mChannelCreatedStatus = 2;
        CirculateLog.logDebug("CarController", "createChannel mChannelCreatedStatus" + this.mChannelCreatedStatus);
        CirculateLog.logDebug("CarController", "createChannel is success: " + this.mProxyDeviceClient.connect(str, new ConnectionListener(j, str), new DeviceListener()));
    }

    /**
     * Receives the lifecycle of one connect call. It keeps the timeout and the address it was
     * created with, so a dropped connection can be reopened with the same values. Each callback
     * holds mLock, so none of them interleaves with createChannel.
     */
    class ConnectionListener implements ServiceConnectionListener {
        private final long timeout;
        private final String token;

        ConnectionListener(long j, String str) {
            this.timeout = j;
            this.token = str;
        }

        @Override
        public void onServiceConnected() {
            synchronized (CarController.this.mLock) {
                // The status is set under the lock before the post. A createChannel that arrives
                // afterwards therefore answers its caller at once from the connected branch.
                CarController.this.mChannelCreatedStatus = 1;
                CirculateLog.logDebug("CarController", "IMisConnectionListener onServiceConnected mChannelCreatedStatus" + CarController.this.mChannelCreatedStatus);
                CarController.this.postChannelStatus(2, "createChannel onConnected");
                List<String> arrayList = new ArrayList<>();
                arrayList.add("micar.car");
                try {
                    // subscribeDevices can fail with the listed exceptions, including a timeout
                    // governed by this.timeout, and it runs while mLock is held. Any failure
                    // reaches every token as status -1 with the exception text.
                    CirculateLog.logDebug("CarController", "subscribe car:" + CarController.this.mProxyDeviceClient.subscribeDevices(arrayList, this.timeout));
                } catch (ExecutionException | InterruptedException | TimeoutException e) {
                    CarController.this.postChannelStatus(-1, e.toString());
                    CirculateLog.logWarning("CarController", "subscribeDevice error " + e.getMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            synchronized (CarController.this.mLock) {
                CarController.this.mChannelCreatedStatus = 0;
                CirculateLog.logDebug("CarController", "IMisConnectionListener onServiceDisconnected mChannelCreatedStatus" + CarController.this.mChannelCreatedStatus);
                // The cached CarInfo is dropped so createChannel cannot hand stale info to new
                // tokens. mDid and mStateMap keep their last values.
                CarController.this.mCurCarInfo = null;
                CarController.this.postChannelStatus(0, "createChannel onDisconnected");
                // A reconnect happens only if some token registered while the channel was
                // disconnecting. The clear is posted instead of done immediately, so the handler
                // runs it after the status 0 that was already posted. Pending tokens are thus
                // still skipped for the disconnect notice, yet they receive the new channel's
                // status 2, which onServiceConnected posts later.
                if (!CarController.this.mPendingTokenList.isEmpty()) {
                    CarController.this.mHandler.post(CarController.this.mPendingTokenList::clear);
                    // createChannelAsync sets the status to 2, so a createChannel arriving during
                    // the reconnect does not start another one.
                    CarController.this.createChannelAsync(this.token, this.timeout);
                }
            }
        }

        @Override
        public void disconnect() {
            synchronized (CarController.this.mLock) {
                CarController.this.mChannelCreatedStatus = 0;
                // Copies every registered token into mCurTokenList, so notifyChannelCallbacks
                // removes all of them from both maps after delivering -1. Callers must call
                // createChannel again to be notified afterwards.
                CarController.this.mCurTokenList.addAll(CarController.this.mChannelCallBackMap.keySet());
                CirculateLog.logDebug("CarController", "IMisConnectionListener onServiceException mChannelCreatedStatus" + CarController.this.mChannelCreatedStatus);
                CarController.this.mCurCarInfo = null;
                CarController.this.postChannelStatus(-1, "createChannel onConnectFailed");
                if (!CarController.this.mPendingTokenList.isEmpty()) {
                    // Pending tokens are cleared here without a reconnect. By the time the posted
                    // -1 is handled the pending set is empty, so these tokens receive the failure
                    // too, and they are removed with the rest.
                    CarController.this.mPendingTokenList.clear();
                }
            }
        }
    }

    /**
     * The response code is only logged; the outcome depends on the payload. An empty payload gives
     * (-1, null), bytes that BitmapFactory cannot decode also give (-1, null), and otherwise the
     * callback gets (0, bitmap).
     */
    private static void notifyBitmapResult(DataCallback dataCallback, ProxyCmdProto$GetMisDataRsp proxyCmdProto$GetMisDataRsp) {
        CirculateLog.logDebug("CarController", "getDataAsync code:" + proxyCmdProto$GetMisDataRsp.getCode());
        byte[] byteArray = proxyCmdProto$GetMisDataRsp.getData().toByteArray();
        if (byteArray == null || byteArray.length == 0) {
            dataCallback.onData(-1, null);
            return;
        }
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        dataCallback.onData(decodeByteArray != null ? 0 : -1, decodeByteArray);
    }

    /**
     * A no-op body, used wherever a non-null callback is needed but its results are unwanted.
     */
    private static void ignoreResult(int i, Object obj) {
    }

    /**
     * Posting delivers notifications on the main thread, in call order, after the caller has
     * released mLock.
     */
    final void postChannelStatus(int i, String str) {
        this.mHandler.post(() -> notifyChannelCallbacks(i, str));
    }

    /**
     * Every registered token outside the pending set gets the code. Example: tokens A and B are
     * registered and B is pending, and onServiceDisconnected posts 0. A receives 0, B is skipped,
     * and both stay registered because mCurTokenList is empty.
     */
    private void notifyChannelCallbacks(int i, String str) {
        CirculateLog.logDebug("CarController", "mChannelCallBackMap: " + this.mChannelCallBackMap + ", mPendingTokenList" + this.mPendingTokenList);
        for (Map.Entry<String, DataCallback> entry : this.mChannelCallBackMap.entrySet()) {
            if (!this.mPendingTokenList.contains(entry.getKey())) {
                DataCallback value = entry.getValue();
                if (value != null) {
                    value.onData(i, str);
                } else {
                    CirculateLog.logWarning("CarController", "callback is null for token: " + entry.getKey());
                }
            }
        }
        // Removal happens only after the loop, so tokens hear the final status before they are
        // dropped. Status 2 never removes anything.
        if (i == 0 || i == -1) {
            Iterator<String> it = this.mCurTokenList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                this.mChannelCallBackMap.remove(next);
                this.mDeviceListenerMap.remove(next);
            }
            this.mCurTokenList.clear();
        }
    }

    /**
     * Receives device info and spec reports for one connection. doCreateChannel creates a new
     * instance for each connect.
     */
    class DeviceListener implements MisDeviceListener {

        /**
         * Runs on the main thread through a post. Each registered token's event callback receives
         * the car's status as the code and the CarInfo as the data.
         */
        private void notifyDeviceListeners(CarInfo carInfo) {
            for (Map.Entry<String, EventCallback> entry : CarController.this.mDeviceListenerMap.entrySet()) {
                EventCallback value = entry.getValue();
                if (value != null) {
                    value.onEvent(carInfo.status, carInfo);
                    CirculateLog.logDebug("CarController", "mDeviceListenerMap callback:" + entry.getKey());
                } else {
                    CirculateLog.logWarning("CarController", "listener is null for token: " + entry.getKey());
                }
            }
        }

        @Override
        public void onDeviceChanged(String str) {
            synchronized (CarController.this.mLock) {
                CirculateLog.logDebug("CarController", "createChannel onDeviceChanged: " + str);
                // Only payloads that contain the text "seatHeatConfig" are parsed as CarInfo; any
                // other payload is only logged. Each parsed update also refreshes the online state
                // that isDeviceOffline reads.
                if (TextUtils.isEmpty(str) || !str.contains("seatHeatConfig")) {
                    return;
                }
                CarInfo carInfo = CarController.this.mGson.fromJson(str, CarInfo.class);
                CarController.this.mDid = carInfo.did;
                CarController.this.mStateMap.put("car", carInfo.status);
                CarController.this.mCurCarInfo = carInfo;
                CarController carController = CarController.this;
                // Subscribes to event 14.2.8 with the new did on every device change.
                // handleSpecObject routes those events to notifyFeatureError.
                carController.publishSpec(SubscribeRequest.subscribeEvents(carController.getRequestSeqNo(), CarController.this.mDid).addIid("14.2.8").build(), null);
                // The lambda captures the local carInfo, so a later change of mCurCarInfo does not
                // alter this notification.
                CarController.this.mHandler.post(() -> notifyDeviceListeners(carInfo));
            }
        }

        @Override
        public void reportSpec(String str) {
            CirculateLog.logDebug("CarController", "IMisDeviceListener reportSpec: " + str);
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // "params" is parsed twice: by Gson to find its shape, then by org.json to extract it.
            // An object is a single event, handled by handleSpecObject. An array is a batch of
            // property values, handled by handleParamsArray.
            JSONObject parse = JsonUtils.parse(str);
            JsonElement parseString = JsonParser.parseString(parse.optString("params"));
            if (parseString.isJsonObject()) {
                CarController.this.handleSpecObject(parse.optJSONObject("params"));
            } else if (parseString.isJsonArray()) {
                CarController.this.handleParamsArray(parse.optJSONArray("params"));
            }
        }
    }

    // The first argument holds the iid of the affected feature; its listener is notified with -1.
    private void notifyFeatureError(JSONObject jSONObject) {
        // The arguments array must hold at least two objects. The first one's value is an iid,
        // which FeatureVersionMap.getFeatureKey turns into a feature key; the second is only
        // checked for presence.
        JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
        if (optJSONArray == null) {
            return;
        }
        JSONObject first = JsonUtils.getObject(optJSONArray, 0);
        JSONObject second = JsonUtils.getObject(optJSONArray, 1);
        if (first != null && second != null) {
            String feature = FeatureVersionMap.getFeatureKey(first.optString("value"));
            if (feature != null && this.mListenerMap.containsKey(feature)) {
                // Error values sent to listeners: airConditionerSwitch gets 0 for 7.1.1 and 1 for
                // 7.1.10, the same values publishSpec gives query callbacks on failure.
                // seatHeatConfig gets a CarSeatHeat with only id set, and the remaining features
                // get null.
                switch (feature) {
                    case "airConditionerSwitch":
                        if (first.optString("value").equals("7.1.1")) {
                            getDeviceListener(feature).onEvent(-1, 0);
                            break;
                        }
                        if (first.optString("value").equals("7.1.10")) {
                            getDeviceListener(feature).onEvent(-1, 1);
                        }
                        break;
                    case "seatHeatConfig": {
                        CarSeatHeat carSeatHeat = new CarSeatHeat();
                        carSeatHeat.id = FeatureVersionMap.getFeatureIndex(first.optString("value"));
                        getDeviceListener(feature).onEvent(-1, carSeatHeat);
                        break;
                    }
                    case "airConditionerTemp":
                    case "seatHorizontalPosition":
                    case "seatBackrestAvail":
                    case "seatBackPosition":
                        getDeviceListener(feature).onEvent(-1, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles a single event object keyed by its iid. Most branches do nothing unless the matching
     * feature key is registered, and they stop silently when the arguments array or an expected
     * entry is missing.
     */
    final void handleSpecObject(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        String iid = jSONObject.optString("iid");
        switch (iid) {
            case "14.2.8":
                notifyFeatureError(jSONObject);
                break;
            case "15.3.4":
            case "15.3.10":
            case "15.3.11":
                if (this.mListenerMap.containsKey("navigationIsOpen")) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
                    if (optJSONArray == null) {
                        return;
                    }
                    JSONObject object = JsonUtils.getObject(optJSONArray, 0);
                    JSONObject object2 = JsonUtils.getObject(optJSONArray, 1);
                    if (object != null && object2 != null) {
                        // Reports true only when the second argument's value is exactly
                        // "isInNaving"; any other value reports false. The first argument is only
                        // checked for presence.
                        getDeviceListener("navigationIsOpen").onEvent(0, "isInNaving".equals(object2.optString("value")));
                        break;
                    }
                    return;
                }
                break;
            case "15.3.6":
                // The second onData argument is the key string itself, not event data. The
                // callback stays in the map, so it fires again on every later event with the same
                // iid.
                if (this.mShareCallbackMap.containsKey("navigationStartShareLocationResult")) {
                    getDaView("navigationStartShareLocationResult").onData(0, "navigationStartShareLocationResult");
                }
                break;
            case "15.3.8":
                if (this.mShareCallbackMap.containsKey("navigationStopShareLocationResult")) {
                    getDaView("navigationStopShareLocationResult").onData(0, "navigationStopShareLocationResult");
                }
                break;
            case "15.3.9":
                if (this.mListenerMap.containsKey("navigationLocation")) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
                    if (optJSONArray == null) {
                        return;
                    }
                    JSONObject object = JsonUtils.getObject(optJSONArray, 0);
                    if (object == null) {
                        return;
                    }
                    // The argument's value is JSON text, which Gson turns into the state bean
                    // handed to the listener.
                    NavigationLocationState state = this.mGson.fromJson(object.optString("value"), NavigationLocationState.class);
                    getDeviceListener("navigationLocation").onEvent(0, state);
                }
                break;
            case "15.3.12":
                if (this.mListenerMap.containsKey("navigationTmc")) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
                    if (optJSONArray == null) {
                        return;
                    }
                    JSONObject object = JsonUtils.getObject(optJSONArray, 0);
                    if (object == null) {
                        return;
                    }
                    // Parsing with a TypeToken keeps the element type, so the listener receives a
                    // List of NavigationTmcState instead of raw maps.
                    List list = this.mGson.fromJson(object.optString("value"), new TypeToken<List<NavigationTmcState>>() {
                    }.getType());
                    getDeviceListener("navigationTmc").onEvent(0, list);
                }
                break;
            case "15.3.13":
                if (this.mListenerMap.containsKey("navigationDistance")) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
                    if (optJSONArray == null) {
                        return;
                    }
                    JSONObject object = JsonUtils.getObject(optJSONArray, 0);
                    if (object == null) {
                        return;
                    }
                    NavigationDistanceState state = this.mGson.fromJson(object.optString("value"), NavigationDistanceState.class);
                    getDeviceListener("navigationDistance").onEvent(0, state);
                }
                break;
            case "15.3.15":
                if (this.mListenerMap.containsKey("navigationShareData")) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("arguments");
                    if (optJSONArray == null) {
                        return;
                    }
                    JSONObject object = JsonUtils.getObject(optJSONArray, 0);
                    if (object == null) {
                        return;
                    }
                    JSONObject object2 = JsonUtils.getObject(optJSONArray, 1);
                    if (object2 == null) {
                        return;
                    }
                    // The first argument becomes the event code and the second its string data. A
                    // non-numeric first value makes Integer.parseInt throw NumberFormatException,
                    // which propagates out of reportSpec.
                    int parseInt = Integer.parseInt(object.optString("value"));
                    String optString = object2.optString("value");
                    getDeviceListener("navigationShareData").onEvent(parseInt, optString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each array entry is one property change, and entries that are not objects are skipped. When
     * a report holds several entries, the listener fires once for each of them.
     */
    final void handleParamsArray(JSONArray jSONArray) {
        if (jSONArray == null) {
            return;
        }
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject object = JsonUtils.getObject(jSONArray, i);
            if (object != null) {
                String optString = object.optString("iid");
                switch (optString) {
                    case "6.2.1":
                    case "6.3.1":
                    case "6.4.1":
                    case "6.5.1":
                    case "6.6.1":
                        if (this.mListenerMap.containsKey("seatHeatConfig")) {
                            CarSeatHeat carSeatHeat = new CarSeatHeat();
                            carSeatHeat.id = FeatureVersionMap.getFeatureIndex(optString);
                            // id comes from FeatureVersionMap.getFeatureIndex of the iid, so the
                            // listener can tell which of the five seat properties changed.
                            carSeatHeat.heatingLevel = Integer.parseInt(object.optString("value"));
                            getDeviceListener("seatHeatConfig").onEvent(0, carSeatHeat);
                        }
                        break;
                    case "6.3.2":
                        if (this.mListenerMap.containsKey("seatHorizontalPosition")) {
                            int parseInt = Integer.parseInt(object.optString("value"));
                            getDeviceListener("seatHorizontalPosition").onEvent(0, parseInt);
                        }
                        break;
                    case "6.3.4":
                        if (this.mListenerMap.containsKey("seatBackPosition")) {
                            int parseInt = Integer.parseInt(object.optString("value"));
                            getDeviceListener("seatBackPosition").onEvent(0, parseInt);
                        }
                        break;
                    case "7.1.1":
                        if (this.mListenerMap.containsKey("airConditionerSwitch")) {
                            int parseInt = Integer.parseInt(object.optString("value"));
                            // The OR tells the listener which switch changed. For 7.1.1, value 1
                            // becomes 3 and 0 becomes 2; for 7.1.10, 1 becomes 5 and 0 becomes 4.
                            // adjustAirConditionerSwitch accepts the same four codes.
                            getDeviceListener("airConditionerSwitch").onEvent(0, parseInt | 2);
                        }
                        break;
                    case "7.2.3":
                        if (this.mListenerMap.containsKey("airConditionerTemp")) {
                            double parseDouble = Double.parseDouble(object.optString("value"));
                            getDeviceListener("airConditionerTemp").onEvent(0, parseDouble);
                        }
                        break;
                    case "6.3.27":
                        if (this.mListenerMap.containsKey("seatBackrestAvail")) {
                            // A change report always sends 0, whatever the value. A failure code
                            // of -1 comes only from publishSpec's handling of 6.3.27.
                            getDeviceListener("seatBackrestAvail").onEvent(0, 0);
                        }
                        break;
                    case "7.1.10":
                        if (this.mListenerMap.containsKey("airConditionerSwitch")) {
                            int parseInt = Integer.parseInt(object.optString("value"));
                            getDeviceListener("airConditionerSwitch").onEvent(0, parseInt | 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * With a null callback, the response is only logged. When the response has a "result" array,
     * each entry with a non-null value is dispatched by iid, unknown iids and null values are
     * dropped, and no final call follows. A response without that array is forwarded whole as
     * (state, string), and an empty response string produces no callback.
     */
    final void publishSpec(String str, final DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "publishSpec, specJson:" + str);
        MisDeviceManager carProxyDevice = this.mProxyDeviceClient;
        if (carProxyDevice == null) {
            return;
        }
        carProxyDevice.publishSpec(str, new SpecListener() {
            @Override
            public void onPublishSpecRsp(int i, String str) {
                CirculateLog.logDebug("CarController", "publishSpec, onSpecResp state:" + i + ", spec:" + str);
                if (dataCallback != null) {
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    JSONObject parse = JsonUtils.parse(str);
                    JSONArray optJSONArray = parse.optJSONArray("result");
                    if (optJSONArray != null) {
                        for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                            JSONObject object = JsonUtils.getObject(optJSONArray, i2);
                            // An entry that is not a JSON object makes requireNonNull throw a
                            // NullPointerException inside the response listener.
                            Objects.requireNonNull(object);
                            if (!object.isNull("value")) {
                                String optString = object.optString("iid");
                                int optInt = object.optInt("code");
                                switch (optString) {
                                    case "6.2.1":
                                    case "6.3.1":
                                    case "6.4.1":
                                    case "6.5.1":
                                    case "6.6.1": {
                                        CarSeatHeat carSeatHeat = new CarSeatHeat();
                                        carSeatHeat.id = FeatureVersionMap.getFeatureIndex(optString);
                                        // On a failure code, heatingLevel is -1 while id is still
                                        // set, so the caller knows which seat could not be read.
                                        if (ResultCodes.mapResultCode(optInt) != 0) {
                                            carSeatHeat.heatingLevel = -1;
                                        } else {
                                            carSeatHeat.heatingLevel = Integer.parseInt(object.optString("value"));
                                        }
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), carSeatHeat);
                                        break;
                                    }
                                    case "6.3.2":
                                    case "6.3.4": {
                                        // Example: on success with value "12" the callback gets
                                        // (0, 12); on failure it gets the mapped code and -1.
                                        int position = ResultCodes.mapResultCode(optInt) == 0 ? Integer.parseInt(object.optString("value")) : -1;
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), position);
                                        break;
                                    }
                                    case "7.1.1": {
                                        int parseInt = Integer.parseInt(object.optString("value"));
                                        if (ResultCodes.mapResultCode(optInt) != 0) {
                                            // On failure, 0 here and 1 in the 7.1.10 branch tell
                                            // which switch failed. On success the value uses the
                                            // listener encoding, so a mapped code of 0 with value
                                            // 1 gives onData(0, 3).
                                            dataCallback.onData(ResultCodes.mapResultCode(optInt), 0);
                                            break;
                                        }
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), parseInt | 2);
                                        break;
                                    }
                                    case "7.2.3": {
                                        double parseDouble = Double.parseDouble(object.optString("value"));
                                        // The temperature is parsed and passed as a double
                                        // together with the mapped code, whether that code reports
                                        // success or failure.
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), parseDouble);
                                        break;
                                    }
                                    case "6.3.27":
                                        // This result goes to the seatBackrestAvail listener, not
                                        // to dataCallback, and only on failure. A successful read
                                        // produces no call here.
                                        if (CarController.this.getDeviceListener("seatBackrestAvail") != null && ResultCodes.mapResultCode(optInt) != 0) {
                                            CarController.this.getDeviceListener("seatBackrestAvail").onEvent(-1, 0);
                                        }
                                        break;
                                    case "7.1.10": {
                                        int parseInt = Integer.parseInt(object.optString("value"));
                                        if (ResultCodes.mapResultCode(optInt) != 0) {
                                            dataCallback.onData(ResultCodes.mapResultCode(optInt), 1);
                                            break;
                                        }
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), parseInt | 4);
                                        break;
                                    }
                                    case "15.3.14":
                                        // The callback receives the whole response string rather
                                        // than the single entry.
                                        dataCallback.onData(ResultCodes.mapResultCode(optInt), str);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return;
                    }
                    // The raw state i is passed without going through ResultCodes.mapResultCode.
                    dataCallback.onData(i, str);
                }
            }
        });
    }

    /**
     * Stores the listener, then subscribes to its iids. When the device is offline the listener is
     * neither stored nor subscribed, so the call must be repeated once the device is online.
     * Property iids subscribed here are the ones handleParamsArray handles, and event iids are the
     * ones handleSpecObject handles.
     */
    private void setListener(String str, EventCallback eventCallback) {
        CirculateLog.logDebug("CarController", "set " + str + " listener");
        if (isDeviceOffline()) {
            CirculateLog.logVerbose("CarController", "device offline or lost");
            return;
        }
        switch (str) {
            case "airConditionerSwitch":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("7.1.1")
                                .addIid("7.1.10")
                                .build(),
                        null);
                break;
            case "navigationLocation":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeEvents(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("15.3.9")
                                .build(),
                        null);
                break;
            case "navigationTmc":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeEvents(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("15.3.12")
                                .build(),
                        null);
                break;
            case "seatHeatConfig":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("6.2.1")
                                .addIid("6.3.1")
                                .addIid("6.4.1")
                                .addIid("6.5.1")
                                .addIid("6.6.1")
                                .build(),
                        null);
                break;
            case "airConditionerTemp":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("7.2.3")
                                .build(),
                        null);
                break;
            case "seatHorizontalPosition":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("6.3.2")
                                .build(),
                        null);
                break;
            case "navigationShareData":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeEvents(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("15.3.15")
                                .build(),
                        null);
                break;
            case "navigationIsOpen":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeEvents(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("15.3.4")
                                .addIid("15.3.10")
                                .addIid("15.3.11")
                                .build(),
                        null);
                // After the subscription, action 15.3.3 is sent with no callback.
                publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "15.3.3").build(), null);
                break;
            case "seatBackrestAvail":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("6.3.27")
                                .build(),
                        null);
                // A non-null no-op callback is needed here. onPublishSpecRsp skips all parsing when the
                // callback is null, and only that parsing turns a failed 6.3.27 read into a -1
                // event on the seatBackrestAvail listener.
                publishSpec(
                        PropertyRequest.getProperties(getRequestSeqNo(), this.mDid)
                                .addProperty("6.3.27")
                                .build(),
                        (code, result) -> ignoreResult(code, result));
                break;
            case "navigationDistance":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeEvents(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("15.3.13")
                                .build(),
                        null);
                break;
            case "seatBackPosition":
                this.mListenerMap.put(str, eventCallback);
                publishSpec(
                        SubscribeRequest.subscribeProperties(
                                        getRequestSeqNo(), this.mDid)
                                .addIid("6.3.4")
                                .build(),
                        null);
                break;
            default:
                break;
        }
    }

    /**
     * Writes a value through a set-property or action request, and publishSpec delivers the result
     * to dataCallback. A missing value in the map sends nothing, and the callback is never called.
     * Unlike queryInfo and setListener, it does not check whether the device is online.
     */
    private void publishAdjust(String str, Map<String, Object> map, DataCallback dataCallback) {
        switch (str) {
            case "airConditionerSwitch": {
                Integer num = (Integer) map.get("airConditionerSwitch");
                if (num == null) {
                    return;
                }
                publishSpec(PropertyRequest.setProperties(getRequestSeqNo(), this.mDid).addIntProperty("7.1.1", num).build(), dataCallback);
                break;
            }
            case "seatHeatConfig": {
                Integer seatId = (Integer) map.get("seatId");
                Integer seatHeatLevel = (Integer) map.get("seatHeatLevel");
                if (seatId != null && seatHeatLevel != null) {
                    // FeatureVersionMap.getFeatureVersion turns seatId into the property iid to
                    // write. Readers fill CarSeatHeat.id from the iid through getFeatureIndex.
                    publishSpec(PropertyRequest.setProperties(getRequestSeqNo(), this.mDid).addIntProperty(FeatureVersionMap.getFeatureVersion(seatId), seatHeatLevel).build(), dataCallback);
                    break;
                }
                return;
            }
            case "airConditionerTemp": {
                // Property 7.2.11 is set to 1 first, with no callback, and then action 7.2.8
                // carries the temperature. The 7.2.11 write goes out even when the temperature
                // value is missing.
                publishSpec(PropertyRequest.setProperties(getRequestSeqNo(), this.mDid).addNumberProperty("7.2.11", 1).build(), null);
                Integer num2 = (Integer) map.get("airConditionerTemp");
                if (num2 == null) {
                    return;
                }
                publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "7.2.8").addNumberValue(num2).build(), dataCallback);
                break;
            }
            case "seatHorizontalPosition": {
                Integer num3 = (Integer) map.get("seatHorizontalPosition");
                if (num3 == null) {
                    return;
                }
                publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "6.3.5").addNumberValue(num3).build(), dataCallback);
                break;
            }
            case "airConditionerRow2Switch": {
                Integer num4 = (Integer) map.get("airConditionerRow2Switch");
                if (num4 == null) {
                    return;
                }
                publishSpec(PropertyRequest.setProperties(getRequestSeqNo(), this.mDid).addIntProperty("7.1.10", num4).build(), dataCallback);
                break;
            }
            case "seatBackPosition": {
                Integer num5 = (Integer) map.get("seatBackPosition");
                if (num5 == null) {
                    return;
                }
                publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "6.3.7").addNumberValue(num5).build(), dataCallback);
                break;
            }
            case "navigationShareState": {
                Integer num6 = (Integer) map.get("navigationShareState");
                if (num6 == null) {
                    return;
                }
                // 0 stops sharing and 1 starts it. Each sends its action, subscribes to the
                // matching completion event, and stores the callback that handleSpecObject calls
                // when that event arrives. Any other value does nothing.
                if (num6.intValue() == 0) {
                    publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "15.3.7").build(), null);
                    publishSpec(SubscribeRequest.subscribeEvents(getRequestSeqNo(), this.mDid).addIid("15.3.8").build(), null);
                    this.mShareCallbackMap.put("navigationStopShareLocationResult", dataCallback);
                    break;
                }
                if (1 == num6.intValue()) {
                    publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "15.3.5").build(), null);
                    publishSpec(SubscribeRequest.subscribeEvents(getRequestSeqNo(), this.mDid).addIid("15.3.6").build(), null);
                    this.mShareCallbackMap.put("navigationStartShareLocationResult", dataCallback);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the first address in ipMap's iteration order, so which entry is chosen depends on the
     * map implementation. A null or empty map registers nothing and calls no callback.
     */
    public void createChannel(String str, CirculateDeviceInfo circulateDeviceInfo, EventCallback eventCallback, DataCallback dataCallback, long j) {
        Map<String, String> map = circulateDeviceInfo.ipMap;
        if (map == null) {
            CirculateLog.logVerbose("CarController", circulateDeviceInfo.toSimpleString() + " ipMap is null");
            return;
        }
        Iterator<String> iterator = map.values().iterator();
        if (iterator.hasNext()) {
            createChannel(str, iterator.next(), eventCallback, dataCallback, j);
        } else {
            CirculateLog.logVerbose("CarController", circulateDeviceInfo.toSimpleString() + " ipMap is empty");
        }
    }

    /**
     * The token's callbacks are registered before the status check, so every branch keeps them.
     * With an empty token nothing is stored, and only the connected branch answers the callbacks
     * directly. Status 1 answers at once, 2 waits for the posted status, 3 marks the token
     * pending, and 0 starts a connection to str2.
     */
    public void createChannel(String str, String str2, EventCallback eventCallback, DataCallback dataCallback, long j) {
        synchronized (this.mLock) {
            if (!TextUtils.isEmpty(str)) {
                if (dataCallback != null) {
                    this.mChannelCallBackMap.put(str, dataCallback);
                } else {
                    CirculateLog.logWarning("CarController", "channelCallBack is null for token: " + str);
                }
                if (eventCallback != null) {
                    this.mDeviceListenerMap.put(str, eventCallback);
                } else {
                    CirculateLog.logWarning("CarController", "deviceListener is null for token: " + str);
                }
            }
            CirculateLog.logDebug("CarController", "createChannel token:" + str + ", channerstatus:" + this.mChannelCreatedStatus + ", this:" + this);
            if (this.mChannelCreatedStatus == 1) {
                CirculateLog.logDebug("CarController", "has channel connected, callback status:" + this.mCurCarInfo);
                if (dataCallback != null) {
                    // This call runs directly on the caller's thread while mLock is held, not
                    // through the handler.
                    dataCallback.onData(2, "createChannel onConnected");
                }
                CarInfo carInfo = this.mCurCarInfo;
                if (carInfo != null && eventCallback != null) {
                    eventCallback.onEvent(carInfo.status, carInfo);
                }
            } else if (this.mChannelCreatedStatus == 2) {
                CirculateLog.logDebug("CarController", "has channel connecting, save callback, this:" + this);
            } else if (this.mChannelCreatedStatus == 3) {
                CirculateLog.logDebug("CarController", "has channel disconnecting, save callback, this:" + this);
                this.mPendingTokenList.add(str);
            } else {
                CirculateLog.logDebug("CarController", "has no channel created:, this:" + this);
                if (TextUtils.isEmpty(str2)) {
                    CirculateLog.logVerbose("CarController", str2 + " ip is isEmpty");
                    return;
                }
                // When str2 is empty, the callbacks stay registered but no connection starts until
                // a later createChannel supplies an address.
                createChannelAsync(str2, j);
            }
        }
    }

    /**
     * Removes a token, and releases the channel only when neither callback map has entries left.
     * Clearing the handler first drops any queued status or device notification and any queued
     * pending-set clear. Only a connected channel moves to 3; a connecting one stays at 2. A null
     * token releases the client without touching the maps or mCurCarInfo.
     */
    public void destroyChannel(String str) {
        CirculateLog.logDebug("CarController", "destroyChannel token:" + str);
        if (str != null) {
            this.mChannelCallBackMap.remove(str);
            this.mDeviceListenerMap.remove(str);
            this.mPendingTokenList.remove(str);
            if (this.mProxyDeviceClient != null && this.mChannelCallBackMap.isEmpty() && this.mDeviceListenerMap.isEmpty()) {
                CirculateLog.logDebug("CarController", "all of empty, release channel");
                this.mHandler.removeCallbacksAndMessages(null);
                if (this.mChannelCreatedStatus == 1) {
                    this.mChannelCreatedStatus = 3;
                }
                this.mProxyDeviceClient.release();
                this.mCurCarInfo = null;
            }
        } else {
            CirculateLog.logDebug("CarController", "release channel");
            if (this.mChannelCreatedStatus == 1) {
                this.mChannelCreatedStatus = 3;
            }
            this.mProxyDeviceClient.release();
        }
    }

    public void getSeatHeatConfig(DataCallback dataCallback) {
        queryInfo("seatHeatConfig", dataCallback);
    }

    /**
     * The seat id and heating level go into the map under the keys that publishAdjust reads for
     * seatHeatConfig.
     */
    public void adjustSeatHeat(CarSeatHeat carSeatHeat, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust seat temp: " + carSeatHeat.toString());
        HashMap hashMap = new HashMap(2);
        hashMap.put("seatId", Integer.valueOf(carSeatHeat.id));
        hashMap.put("seatHeatLevel", Integer.valueOf(carSeatHeat.heatingLevel));
        publishAdjust("seatHeatConfig", hashMap, dataCallback);
    }

    public void getSeatHorizontalPosition(DataCallback dataCallback) {
        queryInfo("seatHorizontalPosition", dataCallback);
    }

    /**
     * The position is sent as the numeric value of action 6.3.5.
     */
    public void adjustSeatHorizontalPosition(int i, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust seatHorPos: " + i);
        HashMap hashMap = new HashMap(1);
        hashMap.put("seatHorizontalPosition", Integer.valueOf(i));
        publishAdjust("seatHorizontalPosition", hashMap, dataCallback);
    }

    public void getSeatBackPosition(DataCallback dataCallback) {
        queryInfo("seatBackPosition", dataCallback);
    }

    public void adjustSeatBackPosition(int i, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust seatBackPos: " + i);
        HashMap hashMap = new HashMap(1);
        hashMap.put("seatBackPosition", Integer.valueOf(i));
        publishAdjust("seatBackPosition", hashMap, dataCallback);
    }

    public void adjustNavigationShareState(int i, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust navi share state: " + i);
        HashMap hashMap = new HashMap(1);
        hashMap.put("navigationShareState", Integer.valueOf(i));
        publishAdjust("navigationShareState", hashMap, dataCallback);
    }

    /**
     * Requests data type 2 with the given key, with no online check. notifyBitmapResult decodes
     * the answer and reports 0 with the bitmap, or -1 with null.
     */
    public void getObliqueViewImage(DataCallback dataCallback) {
        this.mProxyDeviceClient.getDataAsync(2, "OBLIQUE_VIEW_HALF", rsp -> notifyBitmapResult(dataCallback, rsp));
    }

    public void setSeatBackPositionListener(EventCallback eventCallback) {
        setListener("seatBackPosition", eventCallback);
    }

    public void setSeatHorizontalPositionListener(EventCallback eventCallback) {
        setListener("seatHorizontalPosition", eventCallback);
    }

    public void setSeatHeatConfigListener(EventCallback eventCallback) {
        setListener("seatHeatConfig", eventCallback);
    }

    public void getAirConditionerTemp(DataCallback dataCallback) {
        queryInfo("airConditionerTemp", dataCallback);
    }

    public void adjustAirConditionerTemp(int i, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust air conditioner temp: " + i);
        HashMap hashMap = new HashMap(1);
        hashMap.put("airConditionerTemp", Integer.valueOf(i));
        publishAdjust("airConditionerTemp", hashMap, dataCallback);
    }

    public void setAirConditionerTempListener(EventCallback eventCallback) {
        setListener("airConditionerTemp", eventCallback);
    }

    public void setNavigationLocationListener(EventCallback eventCallback) {
        setListener("navigationLocation", eventCallback);
    }

    public void setNavigationTmcListener(EventCallback eventCallback) {
        setListener("navigationTmc", eventCallback);
    }

    public void setNavigationIsOpenListener(EventCallback eventCallback) {
        setListener("navigationIsOpen", eventCallback);
    }

    public void setNavigationDistanceListener(EventCallback eventCallback) {
        setListener("navigationDistance", eventCallback);
    }

    public void getAirConditionerSwitch(DataCallback dataCallback) {
        queryInfo("airConditionerSwitch", dataCallback);
    }

    /**
     * Takes the listener encoding: 2 or 3 address the first switch, 4 or 5 the second, and i & 1
     * extracts the on/off bit. Example: 5 sets 7.1.10 to 1, and 2 sets 7.1.1 to 0. Any other value
     * is ignored, and the callback is never called.
     */
    public void adjustAirConditionerSwitch(int i, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "adjust air conditioner switch: " + i);
        HashMap hashMap = new HashMap(1);
        if (i == 2 || i == 3) {
            hashMap.put("airConditionerSwitch", Integer.valueOf(i & 1));
            publishAdjust("airConditionerSwitch", hashMap, dataCallback);
        } else if (i == 4 || i == 5) {
            hashMap.put("airConditionerRow2Switch", Integer.valueOf(i & 1));
            publishAdjust("airConditionerRow2Switch", hashMap, dataCallback);
        }
    }

    public void setAirConditionerSwitchListener(EventCallback eventCallback) {
        setListener("airConditionerSwitch", eventCallback);
    }

    public void sendLocationData(String str, String str2, String str3, DataCallback dataCallback) {
        CirculateLog.logDebug("CarController", "sendLocationData pkgName: " + str + " versionCode: " + str2 + " locationDetail: " + str3);
        // Sends the three strings, in order, as arguments of action 15.3.14. The 15.3.14 branch of
        // publishSpec hands the callback the whole response string.
        publishSpec(ActionRequest.create(getRequestSeqNo(), this.mDid, "15.3.14").addStringValue(str).addStringValue(str2).addStringValue(str3).build(), dataCallback);
    }

    public void initMdns() {
        MisDeviceManager proxyDeviceClient = this.mProxyDeviceClient;
        if (proxyDeviceClient == null) {
            return;
        }
        // Only the returned init code is logged; the result is not checked.
        CirculateLog.logDebug("CarController", "initMdns initCode: " + proxyDeviceClient.initMdns());
    }

    public void unInitMdns() {
        MisDeviceManager proxyDeviceClient = this.mProxyDeviceClient;
        if (proxyDeviceClient == null) {
            return;
        }
        CirculateLog.logDebug("CarController", "unInitMdns unInitCode: " + proxyDeviceClient.unInitMdns());
    }

    public void startMisDiscovery(DiscoveryCallback discoveryCallback) {
        MisDeviceManager proxyDeviceClient = this.mProxyDeviceClient;
        if (proxyDeviceClient == null) {
            return;
        }
        // Discovery results reach discoveryCallback; here the start code is only logged.
        CirculateLog.logDebug("CarController", "startMisDiscovery startCode: " + proxyDeviceClient.startDiscovery(1, discoveryCallback));
    }

    public void setCarUiConfig(Context context, String str, int i) {
        if (context == null || TextUtils.isEmpty(str)) {
            CirculateLog.logDebug("CarController", "setCarUiConfig context is null or key is null");
        } else {
            // The value is stored as decimal text. Example: key "theme" and i 3 store "3" under
            // CarUtils.getConfigKey("ui_config_theme").
            CarUtils.putConfig(context, CarUtils.getConfigKey("ui_config_" + str), "" + i);
        }
    }
}
