/*
 * Fans events out to two listener lists. Bullet-status changes go to OnBulletStatusChangeListener
 * objects, while video, poster and TV-status changes are turned into JSONObject payloads for
 * OnPosterChangeListener objects. Listeners are registered first. Each notify method then walks
 * its list in registration order and skips null entries. Poster callbacks carry an op code: 0 for
 * video or poster updates and 1 for TV status. JSON parse errors are caught and printed, and then
 * no listener is told.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import android.text.TextUtils;

import com.evlerio.quasanix.rc_sdk.remote.RemoteAccessUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTClientListener {
    private static final String TAG = "UDTClientListener";
    /**
     * Registration order is notification order, and the register methods keep duplicates out.
     */
    private final List<OnBulletStatusChangeListener> mBulletListeners = new ArrayList<>();
    private final List<OnPosterChangeListener> mPosterListeners = new ArrayList<>();

    public interface OnBulletStatusChangeListener {
        void onBulletStatusChanged(boolean show);
    }

    public interface OnPosterChangeListener {
        void OnPosterChanged(int op, JSONObject poster);

        void OnTVStatusChanged(JSONObject status, int op);
    }

    public void bulletStatusChange(Long appIp, Boolean enable) {
        bulletStatusChange(appIp, enable, null);
    }


    public void videoStatusChange(Long appIp, Boolean status, String mediaid) {
        videoStatusChange(appIp, status, mediaid, null);
    }

    public void videoStatusChange2(Long appIp, Boolean status, final String content) {
        videoStatusChange2(appIp, status, content, null);
    }

    /**
     * The status string must hold a JSON object. If it is null or empty, no listener is called; if
     * it fails to parse, the exception is printed and nothing is sent.
     */
    public void tvStatusChanged(Long appIp, String status, final String content) {

        LogUtils.i(TAG, "tvStatusChanged called: " + status);

        LogUtils.i(TAG, "get the lastStatus here2");
        try {
            JSONObject tvState = null;
            if (!TextUtils.isEmpty(status))
                tvState = new JSONObject(status);
            for (OnPosterChangeListener listener : mPosterListeners) {
                if (listener != null && tvState != null) {
                    LogUtils.i(TAG, "get the saved status1: " + RemoteAccessUtils.getTVStatus(tvState));
                    listener.OnTVStatusChanged(tvState, 1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void bulletStatusChange(Long appIp, Boolean enable, final String content) {
        for (OnBulletStatusChangeListener listener : mBulletListeners) {
            if (listener != null) {
                listener.onBulletStatusChanged(enable);
            }
        }
    }

    /**
     * A version string with at least three colon-separated fields acts as a gate: the third field
     * is parsed as an int, and a value above 1 returns early. For example "x:y:2" is dropped,
     * while "x:y:1", "x:y" and "x:y:abc" all go through ("abc" fails to parse, so ver stays 1).
     */
    public void videoStatusChange(Long appIp, Boolean status, String mediaid, String version) {
        if (version != null) {
            String[] ext = version.split(":");
            if (ext.length >= 3) {
                int ver = 1;
                try {
                    ver = Integer.valueOf(ext[2]);
                } catch (Exception e) {
                }
                if (ver > 1) {
                    LogUtils.d(TAG, "videoStatusChange request ver(" + ver + ") return");
                    return;
                }
            }
        }
        LogUtils.d(TAG, "videoStatusChange called");
        try {
            // Builds a fresh payload with isstart and mediaId; org.json put with a null value
            // leaves that key out.
            JSONObject json = new JSONObject();
            json.put("isstart", status);
            json.put("mediaId", mediaid);
            for (OnPosterChangeListener listener : mPosterListeners) {
                if (listener != null) {
                    listener.OnPosterChanged(0, json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty content is parsed as the base object, and isstart is then set on it, overwriting
     * any isstart it already had. Empty content gives just {"isstart": status}, and invalid JSON
     * stops the call before any listener is reached.
     */
    public void videoStatusChange2(Long appIp, Boolean status, final String content, String version) {
        LogUtils.d(TAG, "videoStatusChange2 called");
        try {
            JSONObject posterJson = new JSONObject();
            if (!TextUtils.isEmpty(content)) posterJson = new JSONObject(content);
            posterJson.put("isstart", status);
            for (OnPosterChangeListener listener : mPosterListeners) {
                if (listener != null) {
                    listener.OnPosterChanged(0, posterJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * contains uses equals, so a listener added twice is kept once; a null listener can be stored
     * but is skipped when notifying.
     */
    public void registerBulletChangerListener(OnBulletStatusChangeListener bulletListener){
        LogUtils.i(TAG, "registerBulletChangerListener called");
        if (!mBulletListeners.contains(bulletListener)){
            mBulletListeners.add(bulletListener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void unRegisterBulletChangerListener(OnBulletStatusChangeListener bulletListener) {
        LogUtils.i(TAG, "unRegisterBulletChangerListener called");
        this.mBulletListeners.remove(bulletListener);
    }

    public void registerPosterChangeListener(OnPosterChangeListener bulletListener){
        LogUtils.i(TAG, "registerPosterChangeListener called");
        if (!mPosterListeners.contains(bulletListener)){
            mPosterListeners.add(bulletListener);
        }
    }

    public void unRegisterPosterChangeListener(OnPosterChangeListener bulletListener) {
        LogUtils.i(TAG, "unRegisterPosterChangeListener called");
        this.mPosterListeners.remove(bulletListener);
    }
}
