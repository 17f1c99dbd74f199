/*
 * Turns remote-control requests into JSON push payloads aimed at a single device id. Each
 * MethodInvoker method and queryRemoteStatus builds a timestamped UDT call message, flattens it
 * with getTransmitDataBytes, Base64-encodes it and hands it to sendPushCommand. sendPushCommand
 * wraps the text with getPushCommands into data params plus a meta list of target ids, then logs
 * it. Every caller of getMethodInvoker shares one MethodInvoker, so build must set the target
 * before each call. inputStream2String and createSignedUrlString are standalone helpers for
 * reading a stream as text and signing a URL with a token.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.evlerio.quasanix.rc_sdk.udt.UDTClientManager;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessage;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageCtrlRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageDataRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageEndingRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.SignatureUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote Client Controller
 */
public class RemoteClientManager {

    /**
     * BUFFER_SIZE is both the chunk size for each read and the initial capacity of the
     * stream that collects those chunks in inputStream2String.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final int READ_TIMEOUT = 30000;
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int RETRY_TIMES = 3;
    private static final String ENCODING = "UTF-8";
    private static final String TAG = "RemoteClientManager";

    public static final String SERVER = "https://push.example";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";

    /**
     * Callback type that every invoke path takes, carrying an info id and a JSON object.
     */
    public interface OnQueryInfoListener {
        public void onGetInfoFinish(int infoId, JSONObject infoObject);
    }

    /**
     * Non-static inner class, so it reaches this manager's remoteMethodInvoke and
     * UDTClientManager. It holds one target id and activity at a time, and each call method reads
     * them as they stand, so both are null until build runs.
     */
    public class MethodInvoker {

        private Activity mActivity;
        private String mId;

        /**
         * Returns this instance for chaining, as in getMethodInvoker().build(id,
         * activity).modifyDeviceName(name, listener). Calling it again retargets the one shared
         * instance for every holder.
         */
        public MethodInvoker build(String id, Activity activity) {
            mId = id;
            mActivity = activity;
            return this;
        }

        public void sendKeyEventDownAndUp(Integer keyCode, OnQueryInfoListener listener) {
            // The same timestamp is the first argument and the separate timeStamp parameter, so
            // the call and its arguments carry one value.
            long timeStamp = System.currentTimeMillis();
            Object[] args = {timeStamp, keyCode};
            remoteMethodInvoke(mActivity, mId, "sendKeyEventDownAndUp", timeStamp, args, listener);
        }

        public void playMedia(String url, String title,
                              Integer type, Integer id, Integer ci,
                              String epgUrl, String phrase,
                              OnQueryInfoListener listener) {
            long timeStamp = System.currentTimeMillis();
            Object[] args = {timeStamp, url, title, type, id, ci, epgUrl, phrase};
            remoteMethodInvoke(mActivity, mId, "playMedia", timeStamp, args, listener);
        }

        public void playCPMedia(String title, String phrase, 
                                Integer type, Integer id, Integer episodes,
                                String epgUrl, String serialTitle,
                                String controllerId, String protocolVersion,
                                OnQueryInfoListener listener) {
            long timeStamp = System.currentTimeMillis();
            // The Integer parameters are boxed, so a caller may pass null and it goes into the
            // args array unchanged.
            Object[] args = {timeStamp, title, phrase, type, id, episodes,
                    epgUrl, serialTitle, controllerId, protocolVersion};
            remoteMethodInvoke(mActivity, mId, "playCPMedia",  timeStamp, args, listener);
        }

        public void playMedia_New(String url, String title,
                                  Integer type, Integer id, Integer ci,
                                  String epgUrl, String phrase,
                                  String cpInfo, String controllerId,
                                  String protocolVersion, OnQueryInfoListener listener) {
            long timeStamp = System.currentTimeMillis();
            Object[] args = {timeStamp, url, title, type, id, ci, epgUrl, phrase,
                    cpInfo, controllerId, protocolVersion};
            // The method name sent is playMediaNew, without the underscore of this Java method.
            remoteMethodInvoke(mActivity, mId, "playMediaNew", timeStamp, args, listener);
        }

        public void modifyDeviceName(String name, OnQueryInfoListener listener) {
            long timeStamp = System.currentTimeMillis();
            Object[] args = {timeStamp, name};
            remoteMethodInvoke(mActivity, mId, "modifyDeviceName", timeStamp, args, listener);
        }
    }

    private final Context mContext;
    private final UDTClientManager mUdtClientManager;
    private final MethodInvoker mMethodInvoker;

    /**
     * Handler() binds to the constructing thread's Looper and throws if there is none, so this
     * manager must be created on a thread with a Looper, such as the main thread.
     */
    final private Handler mHandler = new Handler();

    public RemoteClientManager(Context context) {
        mContext = context;
        mUdtClientManager = new UDTClientManager((context));
        mMethodInvoker = new MethodInvoker();
    }

    public MethodInvoker getMethodInvoker() {
        return mMethodInvoker;
    }

    public JSONObject queryRemoteDevices(Context context) {
        return new JSONObject();
    }

    /**
     * Reads the whole stream in BUFFER_SIZE chunks and decodes it as UTF-8. A 2500-byte body reads
     * 1024, 1024 and 452 bytes, then -1 ends the loop. On IOException it closes the stream and
     * returns null, so callers must handle null. In both paths the caller's stream is closed
     * through the buffered wrapper.
     */
    public static String inputStream2String(InputStream inStream) {
        BufferedInputStream in = new BufferedInputStream(inStream);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);
            byte[] chunk = new byte[BUFFER_SIZE];
            int count = -1;
            while ((count = in.read(chunk, 0, BUFFER_SIZE)) > 0) {
                buffer.write(chunk, 0, count);
            }
            in.close();
            return new String(buffer.toByteArray(), ENCODING);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    private void remoteMethodInvoke(final Activity activity, final String id,
                                    final String methodName, final long timeStamp,
                                    final Object[] args, final OnQueryInfoListener listener) {

        // Builds the call message from the method name, the args array and the shared timestamp,
        // then flattens it to bytes.
        byte[] content = mUdtClientManager.getMethodInvoker().assembleCallUDTMessage(methodName, args,
                timeStamp, "", true, false, "").getTransmitDataBytes();
        LogUtils.e(TAG, "content: " + content.toString());
        // Base64.DEFAULT wraps output lines, so the payload text can contain newlines.
        String message = Base64.encodeToString(content, Base64.DEFAULT);
        LogUtils.e(TAG, "msg: " + message);
        List<String> devices = new ArrayList<String>();
        devices.add(id);
        // Every MethodInvoker call goes out under the action playmedia, whatever methodName is.
        // The method name travels only inside the encoded message.
        sendPushCommand(activity, "playmedia", message, devices, listener);
    }

    public void queryRemoteStatus(final Activity activity, final String id,
                                  final OnQueryInfoListener listener) {

        List<String> devices = new ArrayList<String>();
        devices.add(id);

        long timeStamp = System.currentTimeMillis();
        Object[] args = {timeStamp};
        // Builds the status probe by hand instead of via assembleCallUDTMessage. It is a
        // dummyCommand call whose only argument is the timestamp, with a control region holding an
        // empty request id, an empty data region and an empty ending region.
        UDTMethodController controller = new UDTMethodController("dummyCommand", timeStamp,
                new UDTMethodController.MethodCall(args, true));
        UDTMessageCtrlRegion ctrlRegion = new UDTMessageCtrlRegion(0, false, controller);
        ctrlRegion.setRequestId("");
        UDTMessage udtMessage = new UDTMessage(
                ctrlRegion,
                UDTMessageDataRegion.newEmptyDataRegion(),
                new UDTMessageEndingRegion(""));

        byte[] content = udtMessage.getTransmitDataBytes();
        String message = Base64.encodeToString(content, Base64.DEFAULT);
        LogUtils.e(TAG, "msg: " + message);
        // Sent under action querystatus, not the playmedia action that remoteMethodInvoke uses.
        sendPushCommand(activity, "querystatus", message, devices, listener);
    }

    /**
     * Builds the payload with getPushCommands and logs it. A JSONException is printed and leaves
     * result null.
     */
    private void sendPushCommand(final Activity activity, final String action, final String msg,
                                            final List<String> devices, OnQueryInfoListener listener) {
        JSONObject result = null;

        try {
            result = getPushCommands(action, devices, msg);
            LogUtils.e(TAG, "push commend, result: " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.toString();
    }

    /**
     * Builds {data: {action, params}, meta: [{id}, ...]}. For devices ["tv1"] and action
     * querystatus, meta is [{"id":"tv1"}], and an empty list gives an empty meta array. params
     * carry the encoded message as content, this app's package name, the local Build.MODEL, and
     * the current milliseconds as a string.
     */
    private JSONObject getPushCommands(String action, List<String> devices, String msg) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray meta = new JSONArray();
        result.put("data", data);
        result.put("meta", meta);
        data.put("action", action);
        JSONObject params = new JSONObject();
        params.put("content", msg);
        params.put("intent", "com.xiaomi.mitv.remotecontroller.service");
        params.put("title", "epg");
        params.put("topic", "topic");
        params.put("package", mContext.getApplicationContext().getPackageName());
        params.put("account", "");
        params.put("timeStamp", System.currentTimeMillis() + "");
        params.put("device", Build.MODEL);
        data.put("params", params);

        for (String device : devices) {
            JSONObject metaItem = new JSONObject();
            metaItem.put("id", device);
            meta.put(metaItem);
        }

        return result;
    }

    /**
     * Expects authorization as "token,key". With path "/cmd?" and "abc,k1" it signs
     * "/cmd?token=abc" with key k1 and returns that text plus "&opaque=" and the signature. Fewer
     * than two parts throws ArrayIndexOutOfBoundsException, and parts after the second are
     * ignored. The path is joined as is, so it must already end with ? or &.
     */
    private String createSignedUrlString(String path, String authorization){
        String[] authorizations = authorization.split(",");
        String token = authorizations[0];
        String key = authorizations[1];

        String url1 = path + "token=" + token;
        LogUtils.e("RemoteClientManager", "url1: " + path);

        String opaque = null;
        try {
            opaque = SignatureUtil.getSignature(url1.getBytes(), key.getBytes());
        } catch (InvalidKeyException e) {
            opaque = null;
            LogUtils.e("InvalidKeyException", "InvalidKeyException");
        } catch (NoSuchAlgorithmException e) {
            opaque = null;
            LogUtils.e("NoSuchAlgorithm", "NoSuchAlgorithmException");
        }

        return url1 + "&opaque=" + opaque;
    }
}
