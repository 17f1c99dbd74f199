/*
 * Holds a snapshot of what a remote device is showing, built from a status JSON object by valueOf.
 * valueOf reads the required keys into a fresh instance through the setters. It then reads the
 * optional extraInfo text by status code or foreground package, filling content info and, for
 * online media, the current media name, id and ci. A JSONException from a missing or mistyped key
 * makes valueOf return null instead of a partly filled instance. The status codes and key names
 * are public constants for code that builds or reads the same JSON.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDeviceStatus {

    private static final String TAG = "RemoteDeviceStatus";
	/**
	 * device status
	 */
    public static final int DEVICE_STATUS_DESKTOP = 0;
    public static final int DEVICE_STATUS_PLAY_ONLINE_MEIDA = 1;
    public static final int DEVICE_STATUS_PLAY_LOCAL_MEIDA = 2;
    public static final int DEVICE_STATUS_IN_APPLICATION = 3;
    public static final int DEVICE_STATUS_SCREENSAVER = 4;
    public static final int DEVICE_STATUS_SCREEN_OFF = 5;
    public static final int DEVICE_STATUS_OTHERS = 6;

	/**
	 * Json Key
	 */
    public static final String JSON_KEY_DEVICE_STATUS = "deviceStatus";
    public static final String JSON_KEY_TOP_PACKAGE_TITLE = "topPackageTitle";
    public static final String JSON_KEY_TOP_PACKAGE_NAME = "topPackageName";
    public static final String JSON_KEY_CLASS_NAME = "className";
    public static final String JSON_KEY_SHORT_CLASS_NAME = "shortClassName";
    public static final String JSON_KEY_OPERATOR = "operator";
    public static final String JSON_KEY_IS_SYSTEM_APP = "isSystemApp";
    public static final String JSON_KEY_IS_SCREEN_ON = "isScreenOn";
    public static final String JSON_KEY_EXTRA_INFO = "extraInfo";

    /**
     * valueOf compares topPackageName with this value to decide whether extraInfo holds TV channel
     * data.
     */
    public static final String TvPlayer = "com.xiaomi.mitv.tvplayer";
    public static final String TvPlayer_TV = "TV";

	/**
	 * data field
	 */
    private int deviceStatus;
    private String topPackageTitle;
    private String topPackageName;
    private String className;
    private String shortClassName;
    private int operator;
    private boolean isSystemApp;
    private boolean isScreenOn;
    private String extraInfo;
    /**
     * curMediaID, curCI and curMediaName are set only from online-media extraInfo. Otherwise they
     * keep the constructor's 0, 0 and null.
     */
    private int curMediaID;
    private int curCI;
    private String curMediaName;


    /**
     * Defaults describe an unknown state: status DEVICE_STATUS_OTHERS, screen taken as on, and
     * every other field null, zero or false.
     */
    public RemoteDeviceStatus() {
        deviceStatus = DEVICE_STATUS_OTHERS;
        topPackageTitle = null;
        topPackageName = null;
        className = null;
        shortClassName = null;
        isSystemApp = false;
        isScreenOn = true;
        operator = 0;
        extraInfo = null;
        curMediaID = 0;
        curCI = 0;
        curMediaName = null;
    }

    /**
     * Returns null for null input or any JSON error, so callers must check the result before use.
     */
    public static RemoteDeviceStatus valueOf(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.w(TAG, "jsonobject is null");
            return null;
        }
        LogUtils.i(TAG, "Content "+jsonObject.toString());
        try {
            RemoteDeviceStatus deviceStatus = new RemoteDeviceStatus();

            // getInt, getString and getBoolean throw JSONException when a key is missing or can't
            // be coerced, so these eight keys are required and only extraInfo is optional.
            int tmpDeviceStatus = jsonObject.getInt(JSON_KEY_DEVICE_STATUS);
            String tmpTopPackageTitle = jsonObject.getString(JSON_KEY_TOP_PACKAGE_TITLE);
            String tmpTopPackageName = jsonObject.getString(JSON_KEY_TOP_PACKAGE_NAME);
            String tmpClassName = jsonObject.getString(JSON_KEY_CLASS_NAME);
            String tmpShortClassName = jsonObject.getString(JSON_KEY_SHORT_CLASS_NAME);
            int tmpOperator = jsonObject.getInt(JSON_KEY_OPERATOR);
            boolean tmpIsSystemApp = jsonObject.getBoolean(JSON_KEY_IS_SYSTEM_APP);
            boolean tmpIsScreenOn = jsonObject.getBoolean(JSON_KEY_IS_SCREEN_ON);

            deviceStatus.setClassName(tmpClassName);
            deviceStatus.setDeviceStatus(tmpDeviceStatus);
            deviceStatus.setIsScreenOn(tmpIsScreenOn);
            deviceStatus.setIsSystemApp(tmpIsSystemApp);
            deviceStatus.setOperator(tmpOperator);
            deviceStatus.setShortClassName(tmpShortClassName);
            deviceStatus.setTopPackageName(tmpTopPackageName);
            deviceStatus.setTopPackageTitle(tmpTopPackageTitle);


            // Without this key, content info stays null from the constructor.
            if (jsonObject.has(JSON_KEY_EXTRA_INFO)) {
                String rawInfo = jsonObject.getString(JSON_KEY_EXTRA_INFO);
                String extraInfo = null;
                // Keeps the text after the last slash, so "/mnt/usb/video/clip.mp4" gives
                // "clip.mp4". With no slash, lastIndexOf returns -1 and substring(0) keeps the
                // whole string.
                if (tmpDeviceStatus == DEVICE_STATUS_PLAY_LOCAL_MEIDA) {
                    int findNameStartPos = rawInfo.lastIndexOf("/");
                    extraInfo = rawInfo.substring(findNameStartPos+1);
                } else if (tmpDeviceStatus == DEVICE_STATUS_PLAY_ONLINE_MEIDA) {
                    // Here extraInfo must be JSON text, or the parse fails and valueOf returns
                    // null. mediaName becomes both content info and curMediaName.
                    JSONObject mediaInfo = new JSONObject(rawInfo);
                    if (mediaInfo.has("mediaName")) {
                        extraInfo = mediaInfo.getString("mediaName");
                        deviceStatus.setCurMediaName(extraInfo);
                    }
                    if (mediaInfo.has("mediaId")) {
                        int id = mediaInfo.getInt("mediaId");
                        deviceStatus.setCurMediaID(id);
                    }
                    if (mediaInfo.has("mediaCi")) {
                        int ci = mediaInfo.getInt("mediaCi");
                        deviceStatus.setCurCI(ci);
                    }
                } else if (TvPlayer.equals(tmpTopPackageName)) {
                    JSONObject mediaInfo = new JSONObject(rawInfo);
                    if (mediaInfo.has("tv_current_channel")) {
                        JSONObject mediaObject = new JSONObject(mediaInfo.getString("tv_current_channel"));
                        if (mediaObject.has("name")) {
                            extraInfo = mediaObject.getString("name");
                        }
                    }
                }
                // Runs whenever the extraInfo key exists, so a status that matches no branch, or
                // JSON lacking the name sought, stores null.
                deviceStatus.setContentInfo(extraInfo);
            }

            return deviceStatus;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getOperator() {
        return operator;
    }

    public String getTopPackageTitle() {
        return topPackageTitle;
    }

    public String getTopPackageName() {
        return topPackageName;
    }

    public String getClassName() {
        return className;
    }

    public String getShortClassName() {
        return shortClassName;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setTopPackageTitle(String topPackageTitle) {
        this.topPackageTitle = topPackageTitle;
    }

    public void setTopPackageName(String topPackageName) {
        this.topPackageName = topPackageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setShortClassName(String shortClassName) {
        this.shortClassName = shortClassName;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setIsScreenOn(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    /**
     * Content info lives in the extraInfo field and holds the value valueOf derives, not the raw
     * extraInfo text.
     */
    public void setContentInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getContentInfo() {
        return extraInfo;
    }


    public int getCurMediaID() {
        return curMediaID;
    }

    public void setCurMediaID(int curMediaID) {
        this.curMediaID = curMediaID;
    }

    public int getCurCI() {
        return curCI;
    }

    public void setCurCI(int curCI) {
        this.curCI = curCI;
    }

    public String getCurMediaName() {
        return curMediaName;
    }

    public void setCurMediaName(String curMediaName) {
        this.curMediaName = curMediaName;
    }

}
