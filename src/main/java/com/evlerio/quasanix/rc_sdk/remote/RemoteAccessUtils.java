/*
 * Wraps a RemoteClientManager to list remote devices, read a device's status and send playback and
 * key commands to a device chosen by its id. Device-list queries and commands each run on a new
 * background thread, while status queries hand a listener to queryRemoteStatus and parse its reply
 * there. A status reply is unpacked from a JSON string in "data", then a JSON string in its
 * "result", into a RemoteDeviceStatus, whose numeric code is mapped to a Chinese description.
 * Results reach callers only through listeners set beforehand with the setters or passed in per
 * call.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.app.Activity;
import android.content.Context;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAccessUtils {
    private static final String TAG = "RemoteAccessUtils";
    /**
     * Passed to every device-list query.
     */
    private final Context mContext;
    /**
     * Created once per instance and shared by all queries and commands, including those running on
     * background threads.
     */
    private final RemoteClientManager mRemoteClientManager;
    /**
     * The listeners are plain fields with no synchronization and are read later on worker threads,
     * so set them before starting a query.
     */
    private QueryListener mQL;
    private QueryRemoteBinderInfoListener mQRBI;
    private OperateListener mOL;

    public RemoteAccessUtils(Context context) {
        mContext = context;
        mRemoteClientManager = new RemoteClientManager(context);
    }

    public void setQueryListener(QueryListener listener) {
        mQL = listener;
    }

    public void setQueryRemoteBinderInfoListener(QueryRemoteBinderInfoListener queryListener) {
        mQRBI = queryListener;
    }

    public void setOperateListener(OperateListener listener) {
        mOL = listener;
    }

    /**
     * Runs the device query on a new thread and, if it returns a non-null object, logs it and
     * passes it to the query listener; a null result ends with no callback. The listener runs on
     * that worker thread and must be set first, since it is not null-checked.
     */
    public void queryRemoteBinders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = mRemoteClientManager.queryRemoteDevices(mContext);
                if (jsonObject == null) {
                    return;
                }

                LogUtils.e(TAG, "jsonObject : " + jsonObject.toString());
                mQL.onQueryResult(jsonObject);
            }
        }).start();
    }

    /**
     * You may call this static method to parse remote binder status if you using the "queryRemoteBinders" method
     *
     * @return null or what should be all about the binder statu.
     */
    public static String getTVStatus(JSONObject info) {
        // The result is null both when the status cannot be parsed and when the code falls outside
        // 0 to 6, so callers must handle null.
        String remoteStatus = null;
        RemoteDeviceStatus status = RemoteDeviceStatus.valueOf(info);
        if (status != null) {
            switch (status.getDeviceStatus()) {
                case 0:
                    remoteStatus = "设备正处于桌面中";
                    break;
                case 1:
                    String contentInfo = status.getContentInfo();
                    // Code 1 appends the content info only when it is non-empty; for example,
                    // content "" gives the plain online-video text with no colon.
                    if (contentInfo != null && !contentInfo.isEmpty()) {
                        remoteStatus = "设备正在播放在线视频：" + status.getContentInfo();
                    } else {
                        remoteStatus = "设备正在播放在线视频";
                    }
                    break;
                case 2:
                    remoteStatus = "设备正在播放视频：" + status.getContentInfo();
                    break;
                // Codes 3 and 6 share this branch: the app title is shown unless the top package
                // equals the live player package checked below, in which case channel text
                // replaces it, with a generic live line when there is no content name.
                case 3:
                case 6:
                    remoteStatus = "设备正在运行应用：" + status.getTopPackageTitle();
                    if ("com.xiaomi.mitv.tvplayer".equals(status.getTopPackageName())) {//直播
                        String contentName = status.getContentInfo();
                        if (contentName != null) {
                            remoteStatus = "设备正在播放 " + contentName + " 频道的节目";
                        } else {
                            remoteStatus = "设备正在播放直播频道的节目";
                        }
                    }
                    break;
                case 4:
                    remoteStatus = "设备屏保中";
                    break;
                case 5:
                    remoteStatus = "设备休眠中";
                    break;
            }
        }
        return remoteStatus;
    }

    /**
     * Receives the parsed status from the callback overload of queryRemoteBinderStatus; the value
     * may be null.
     */
    public interface IGetInfoCallback {
        public void onFinish(RemoteDeviceStatus result);
    }

    /**
     * Parses the reply like the callback overload, maps the code to a description worded for a
     * remote device and gives it to the remote-binder-info listener. Nothing is delivered when
     * resultCode is non-zero, a key is missing, the status cannot be parsed or JSON parsing fails;
     * the exception is only printed.
     */
    public void queryRemoteBinderStatus(Activity act, String nId) {
        mRemoteClientManager.queryRemoteStatus(act, nId, new RemoteClientManager.OnQueryInfoListener() {
            @Override
            public void onGetInfoFinish(int resultCode, JSONObject response) {
                LogUtils.e(TAG, "onGetInfoFinish : result = " + resultCode + " response = " + response.toString());

                // Stays empty when the code matches no case, so the listener then receives ""
                // rather than the null getTVStatus would return.
                String remoteStatus = "";
                if (resultCode == 0) {
                    try {
                        if (response.has("data")) {
                            String data = response.getString("data");
                            if (data != null) {
                                // The payload is nested: "data" holds a JSON string that is parsed
                                // here, and its "result" is itself a JSON string parsed again
                                // below.
                                JSONObject dataObject = new JSONObject(data);
                                if (dataObject.has("msg")) {
                                    LogUtils.e(TAG, "msg : " + dataObject.getString("msg"));
                                }

                                if (dataObject.has("result")) {
                                    JSONObject resultObject = new JSONObject(dataObject.getString("result"));
                                    RemoteDeviceStatus status = RemoteDeviceStatus.valueOf(resultObject);
                                    if (status != null) {
                                        switch (status.getDeviceStatus()) {
                                            case 0:
                                                remoteStatus = "远程设备正处于桌面中";
                                                break;
                                            case 1:
                                                // Unlike getTVStatus, code 1 here always appends the
                                                // content info, even when it is empty.
                                                remoteStatus = "远程设备正在播放在线视频：" + status.getContentInfo();
                                                break;
                                            case 2:
                                                remoteStatus = "远程设备正在播放视频：" + status.getContentInfo();
                                                break;
                                            case 3:
                                            case 6:
                                                remoteStatus = "远程设备正在运行应用：" + status.getTopPackageTitle();
                                                if ("com.xiaomi.mitv.tvplayer".equals(status.getTopPackageName())) { //直播
                                                    String contentName = status.getContentInfo();
                                                    if (contentName != null) {
                                                        remoteStatus = "远程设备正在播放 " + contentName + " 频道的节目";
                                                    } else {
                                                        remoteStatus = "远程设备正在播放直播频道的节目";
                                                    }
                                                }
                                                break;
                                            case 4:
                                                remoteStatus = "远程设备屏保中";
                                                break;
                                            case 5:
                                                remoteStatus = "远程设备休眠中";
                                                break;
                                        }

                                        // Reached only when a status was parsed; the text may
                                        // still be empty.
                                        mQRBI.onQueryResult(remoteStatus);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Passes the parsed RemoteDeviceStatus straight to the supplied callback, which may receive
     * null when valueOf cannot build one; the callback is skipped on a non-zero resultCode, a
     * missing "data" or "result" key, or a JSONException.
     */
    public void queryRemoteBinderStatus(Activity act, String nId, final IGetInfoCallback callback) {
        mRemoteClientManager.queryRemoteStatus(act, nId, new RemoteClientManager.OnQueryInfoListener() {
            @Override
            public void onGetInfoFinish(int resultCode, JSONObject response) {
                LogUtils.e(TAG, "onGetInfoFinish : result = " + resultCode + " response = " + response.toString());

                if (resultCode == 0) {
                    try {
                        if (response.has("data")) {
                            String data = response.getString("data");
                            if (data != null) {
                                JSONObject dataObject = new JSONObject(data);
                                if (dataObject.has("msg")) {
                                    LogUtils.e(TAG, "msg : " + dataObject.getString("msg"));
                                }

                                if (dataObject.has("result")) {
                                    JSONObject resultObject = new JSONObject(dataObject.getString("result"));
                                    RemoteDeviceStatus status = RemoteDeviceStatus.valueOf(resultObject);

                                    callback.onFinish(status);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each command starts its own thread and builds a fresh invoker for nId and act, so the call
     * returns at once and two commands issued back to back may run in either order.
     */
    public void playVideoOnRemoteBinder(final Activity act, final String nId, final String videoName,
                                        final String videoId, final Integer ci,
                                        final Integer position, final Integer existedSource,
                                        final String setUrl, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteClientManager.getMethodInvoker()
                        .build(nId, act)
                        .playMedia(videoName, videoId, ci, position, existedSource, setUrl, packageName, null);
            }
        }).start();
    }

    /**
     * Same as playVideoOnRemoteBinder plus cpSrc and cpID, which the invoker takes after
     * packageName rather than after videoId as in this method's parameters.
     */
    public void playCPVideoOnRemoteBinder(final Activity act, final String nId, final String videoName,
                                          final String videoId, final String cpSrc, final String cpID,
                                          final Integer ci,
                                          final Integer position, final Integer existedSource,
                                          final String setUrl, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteClientManager.getMethodInvoker()
                        .build(nId, act)
                        .playCPMedia(videoName, videoId, ci, position, existedSource, setUrl,
                                packageName, cpSrc, cpID, null);
            }
        }).start();
    }

    /**
     * Adds a params string to the cpSrc and cpID form, passed to the invoker as the last argument
     * before the trailing null.
     */
    public void playVideoOnRemoteBinder_New(final Activity act, final String nId, final String videoName,
                                            final String videoId, final String cpSrc, final String cpID,
                                            final Integer ci,
                                            final Integer position, final Integer existedSource,
                                            final String setUrl, final String packageName, final String params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteClientManager.getMethodInvoker().build(nId, act)
                        .playMedia_New(videoName, videoId, ci, position, existedSource, setUrl,
                                packageName, cpSrc, cpID, params, null);
            }
        }).start();
    }

    /**
     * Sends keyCode through the invoker's down-and-up key call on a new thread; the Integer is
     * passed as given, with no null check here.
     */
    public void sendKeyEvent(final Activity act, final String nId, final Integer keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteClientManager.getMethodInvoker().build(nId, act).sendKeyEventDownAndUp(keyCode, null);
            }
        }).start();
    }

    /**
     * Receives the raw device-list JSON from queryRemoteBinders, on its worker thread.
     */
    public interface QueryListener {
        void onQueryResult(JSONObject response);
    }

    public interface QueryRemoteBinderInfoListener {
        void onQueryResult(String response);
    }

    public interface OperateListener {
        void onOperateResult(String response);
    }
}
