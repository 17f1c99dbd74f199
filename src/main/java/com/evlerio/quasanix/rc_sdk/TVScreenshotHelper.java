/*
 * Takes a screenshot of the TV over HTTP and hands the image bytes to a callback. captureTVScreen
 * refuses with -3333 while the static capturing flag is set. Otherwise it sets the flag and queues
 * a task on TaskExecutor, which asks the controller endpoint on port 6095 of the current IP for a
 * capture and reads the JSON reply. When the reply's status is "0" and it carries a url, the task
 * downloads that link through download and readStream. Each return path of the task clears the
 * flag and reports through deliver.
 */
package com.evlerio.quasanix.rc_sdk;

import android.util.Log;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.NetworkUtil;
import com.evlerio.quasanix.rc_sdk.utils.SignUtils;
import com.evlerio.quasanix.rc_sdk.utils.TaskExecutor;
import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public abstract class TVScreenshotHelper {

    private static final String[] hexDigits = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public interface ScreenshotCallback {
        /**
         * 截屏回调
         *
         * @param resultCode 截屏结果状态码：0 截屏成功，-1 截屏失败，-3333 截屏失败，被其他截屏占用，10001 电视端返回错误码
         * @param screenshot 截屏内容的字节流，成功时有效
         */
        void onResult(int resultCode, byte[] screenshot);
    }

    /**
     * Busy flag shared by all callers: set on the calling thread before the task is queued,
     * cleared by the task when it ends; volatile makes that write visible to callers on other
     * threads.
     */
    private static volatile boolean capturing = false;

    private static String buildUrl(String base, String controller, String action) {
        String params = "action=" + action + "&compressrate=100";
        String signed = SignUtils.sign(params);
        return base + controller + "?" + signed;
    }

    /**
     * Returns the whole body, or null if the URL is malformed, opening or reading throws, or
     * readStream fails; the finally block disconnects the connection whenever it was opened.
     */
    private static byte[] download(String httpurl) {
        HttpURLConnection urlcon = null;
        byte[] data = null;

        try {
            URL url = new URL(httpurl);

            urlcon = (HttpURLConnection)url.openConnection();
            // Timeouts are in milliseconds: 10 s to wait for data, 15 s to connect.
            urlcon.setReadTimeout(10 * 1000);
            urlcon.setConnectTimeout(15 * 1000);
            urlcon.setRequestMethod("GET");
            urlcon.setDoInput(true);

            InputStream is = urlcon.getInputStream();
            data = readStream(is);

            is.close();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (urlcon != null) {
                urlcon.disconnect();
            }
        }

        return data;
    }

    /**
     * Reads to end of stream in 1 KB chunks. A read error returns null instead of a partial
     * result.
     */
    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.error("TVScreenshotHelper", e.getMessage());
            return null;
        }
        return outSteam.toByteArray();
    }

    private static void deliver(ScreenshotCallback callback, int resultCode, byte[] screenshot) {
        if (callback != null) {
            callback.onResult(resultCode, screenshot);
        }
    }

    /**
     * Returns at once; the -3333 busy result arrives on the calling thread, every other result
     * from the queued task: 0 with the bytes, -1 on failure, 10001 when the TV reports a nonzero
     * code.
     */
    public static void captureTVScreen(ScreenshotCallback callback) {
        Log.i("TVScreenshotHelper", "CaptureTVScreen, ip = " + RcSdkManager.getInstance().getCurrentIp());

        if (capturing) {
            if (callback != null) {
                callback.onResult(-3333, null);
            }

            return;
        }

        capturing = true;
        TaskExecutor.execute(() -> {
            // The IP is read inside the task, so it is the one current when the task runs, not
            // when captureTVScreen was called.
            String base = "http://" + RcSdkManager.getInstance().getCurrentIp() + ":6095";

            String params = QuasanixCrypto.buildSignedRequest(RcSdkManager.getInstance().tvId, "compressRate=100", false);

            String url;
            // With auth on, the QuasanixCrypto-signed parameters are appended. Otherwise the query
            // is signed by SignUtils.
            if (RcSdkManager.isAuthEnabled()) {
                url = base + "/controller?action=capturescreen&" + params;
            } else {
                url = buildUrl(base, "/controller", "capturescreen");
            }

            Log.i("TVScreenshotHelper", "CaptureTVScreen, url = " + url);

            // Up to two attempts: only a null reply from fetchJson moves on to the second, because
            // any parsed reply ends the task inside the try block.
            for (int i = 0; i < 2; i++) {
                JSONObject rsp = NetworkUtil.fetchJson(url);
                if (rsp == null) {
                    continue;
                }

                try {
                    // A "code" in data that is not 0 is reported as 10001; a reply without "code",
                    // or with 0, goes on.
                    if (rsp.getJSONObject("data").has("code")) {
                        int code = rsp.getJSONObject("data").getInt("code");
                        if (code != 0) {
                            deliver(callback, 10001, null);
                            capturing = false;
                            return;
                        }
                    }

                    // A missing data object, url or status throws JSONException, which the catch
                    // turns into -1.
                    String postlink = rsp.getJSONObject("data").getString("url");
                    String status = rsp.getString("status");

                    if (rsp.getJSONObject("data").has("pkg")) {
                        rsp.getJSONObject("data").getString("pkg");
                    }
                    if (rsp.getJSONObject("data").has("clz")) {
                        rsp.getJSONObject("data").getString("clz");
                    }

                    // Stays null when the reply has no token; it is passed to signUri either way.
                    String token = null;
                    if (rsp.getJSONObject("data").has("token")) {
                        token = rsp.getJSONObject("data").getString("token");
                    }

                    // Only status exactly "0" with a nonempty url leads to a download; the link is
                    // signed again on each of up to two tries, and null from both reports -1.
                    if (status != null && status.equals("0") && postlink != null && !postlink.isEmpty()) {
                        for (int j = 0; j < 2; j++) {
                            String dwnloadUrl = SignUtils.signUri(postlink, token);
                            byte[] data = download(dwnloadUrl);
                            if (data != null) {
                                // Clearing the flag before delivering means a callback that starts
                                // another capture at once is accepted instead of getting -3333.
                                capturing = false;
                                deliver(callback, 0, data);
                                return;
                            }
                        }

                        capturing = false;
                        deliver(callback, -1, null);
                        return;
                    }

                    capturing = false;
                    deliver(callback, -1, null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    capturing = false;
                    deliver(callback, -1, null);
                    return;
                }
            }

            // Reached only when both fetches returned null.
            capturing = false;
            deliver(callback, -1, null);
        });
    }
}
