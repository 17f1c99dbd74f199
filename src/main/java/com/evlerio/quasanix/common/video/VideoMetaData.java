/*
 * Gathers what a player needs for one video: basic info, a list of per-resolution URLs, Evlerio
 * info, a resolution byte, a source byte and optional JSON parameters. Each constructor starts the
 * resolution at AUTO_SELECT (4) and the source at 1. getURL and getHeader prefer an explicit url
 * or header, and otherwise look up the list entry whose resolution equals the current one. When no
 * entry matches, getURL calls calcResolution, which stores the highest listed resolution, so a
 * later getHeader reads the header at that same resolution. The getters hand back the internal
 * objects, not copies.
 */
package com.evlerio.quasanix.common.video;

import com.xiaomi.dist.utils.Log;
import com.miui.quasanix.duokanpacket.video.EvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.video.VideoBasicInfo;
import com.miui.quasanix.duokanpacket.video.VideoURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Video Meta Data for common data exchange usage.
 *
 */

public class VideoMetaData {
    private String TAG = "VMD";

    /**
     * Some constructors keep the caller's object as is, so setters such as setTitle write through
     * to it, and a null value makes every basic-info getter throw.
     */
    private VideoBasicInfo mVideoBasicInfo;

    /**
     * Constructors that take a list copy its elements into this new list, so later changes to the
     * caller's list are not seen, but the VideoURL objects themselves are shared.
     */
    private ArrayList<VideoURL> mVideoURLList;

    private EvlerioVideoInfo mEvlerioVideoInfo;

    /**
     * Holds a byte code from VideoResolution, from 1 (standard) to 4 (auto select).
     */
    private byte mResolution;

    private byte mSource;

    private JSONObject mSpParameters = null;
    private JSONObject mMusicParameters = null;

    public VideoMetaData() {
        mVideoBasicInfo = new VideoBasicInfo();
        mVideoURLList = new ArrayList<VideoURL>();
        mEvlerioVideoInfo = new EvlerioVideoInfo();
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
    }

    public VideoMetaData(VideoBasicInfo videoBasicInfo) {
        mVideoURLList = new ArrayList<VideoURL>();
        mVideoBasicInfo = videoBasicInfo;
        mEvlerioVideoInfo = new EvlerioVideoInfo();
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
    }

    /**
     * Passing an ArrayList picks this overload rather than the List one, because it is the more
     * specific match. A null list throws when size() is called.
     */
    public VideoMetaData(VideoBasicInfo videoBasicInfo,
                         ArrayList<VideoURL> videoURLList) {
        mVideoBasicInfo = videoBasicInfo;
        mVideoURLList = new ArrayList<VideoURL>();
        for (int i = 0; i < videoURLList.size(); i++) {
            mVideoURLList.add(videoURLList.get(i));
        }
        mEvlerioVideoInfo = new EvlerioVideoInfo();
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
    }

    public VideoMetaData(VideoBasicInfo videoBasicInfo,
                         List<VideoURL> videoURLList) {
        mVideoBasicInfo = videoBasicInfo;
        mVideoURLList = new ArrayList<VideoURL>();
        for (int i = 0; i < videoURLList.size(); i++) {
            mVideoURLList.add(videoURLList.get(i));
        }
        mEvlerioVideoInfo = new EvlerioVideoInfo();
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
    }

    /**
     * Keeps the caller's EvlerioVideoInfo object.
     */
    public VideoMetaData(VideoBasicInfo videoBasicInfo,
                         EvlerioVideoInfo evlerioVideoInfo) {
        mVideoBasicInfo = videoBasicInfo;
        mVideoURLList = new ArrayList<VideoURL>();
        mEvlerioVideoInfo = evlerioVideoInfo;
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
    }

    /**
     * Only the special parameters come from the caller, and every other part gets fresh defaults.
     */
    public VideoMetaData(JSONObject spParameters) {
        mVideoBasicInfo = new VideoBasicInfo();
        mVideoURLList = new ArrayList<VideoURL>();
        mEvlerioVideoInfo = new EvlerioVideoInfo();
        mResolution = VideoResolution.enumResolutionToByte(
                VideoResolution.Resolution.AUTO_SELECT);
        mSource = 1;
        mSpParameters = spParameters;
    }

    public byte getResolution() {
        Log.d(TAG, "resolution:" + mResolution);
        return mResolution;
    }

    public void setResolution(byte resolution) {
        Log.d(TAG, "resolution:" + resolution);
        mResolution = resolution;
    }

    /**
     * Starts at 1 and rises to the largest resolution found in the list, then stores that value.
     * For example, entries at 2 and 3 give 3, and an empty list gives 1.
     */
    public byte calcResolution() {
        mResolution = VideoResolution.enumResolutionToByte(VideoResolution.Resolution.STANDARD_DEFINITION);
        for (int i = 0; i < mVideoURLList.size(); i++) {
            VideoURL videoURL = mVideoURLList.get(i);
            if (mResolution < videoURL.resolution) {
                mResolution = videoURL.resolution;
            }
        }
        Log.d(TAG, "resolution:" + mResolution);
        return mResolution;
    }

    public byte getSource() {
        return mSource;
    }

    public void setSource(byte source) {
        mSource = source;
    }

    public int getPlaylength() {
        Log.d(TAG, "len:" + mVideoBasicInfo.playlength);
        return mVideoBasicInfo.playlength;
    }

    public void setPlaylength(int playlength) {
        Log.d(TAG, "len:" + playlength);
        mVideoBasicInfo.playlength = playlength;
    }

    public int getPosition() {
        Log.d(TAG, "position:" + mVideoBasicInfo.position);
        return mVideoBasicInfo.position;
    }

    public String getTitle() {
        Log.d(TAG, "title:" + mVideoBasicInfo.title);
        return mVideoBasicInfo.title;
    }

    public void setTitle(String title) {
        Log.d(TAG, "title:" + title);
        mVideoBasicInfo.title = title;
    }

    public String getDeviceName() {
        Log.d(TAG, "deviceName:" + mVideoBasicInfo.deviceName);
        return mVideoBasicInfo.deviceName;
    }

    public void setDeviceName(String deviceName) {
        Log.d(TAG, "title:" + deviceName);
        mVideoBasicInfo.deviceName = deviceName;
    }

    /**
     * Precedence is an explicit URL, then the list, then nothing for Evlerio info, which returns
     * null.
     */
    public String getURL() {
        String result = null;
        if (mVideoBasicInfo.url != null) {
            result = mVideoBasicInfo.url;
        } else if (mVideoURLList.size() > 0) {
            // An entry tagged 4 matches the default AUTO_SELECT directly. Otherwise the first
            // lookup finds nothing, and calcResolution switches to the best entry, so a list of
            // {1:"a", 3:"b"} yields "b" and leaves mResolution at 3.
            result = getUrlByResolution(mResolution);
            if(result == null) {
                calcResolution();
                Log.d(TAG, "calc done");
                result = getUrlByResolution(mResolution);
            }
        } else if (mEvlerioVideoInfo.valid) {
            ;
        } else {
            Log.e(TAG, "no valid url");
        }
        Log.v(TAG, "url:" + result);
        return result;
    }

    /**
     * Does not recalculate. If called before getURL with the default AUTO_SELECT and no entry
     * tagged 4, it returns null even when URLs exist.
     */
    public String getHeader() {
        String result = null;
        if (mVideoBasicInfo.header != null) {
            result = mVideoBasicInfo.header;
        } else if (mVideoURLList.size() > 0) {
            result = getHeaderByResolution(mResolution);
        } else if (mEvlerioVideoInfo.valid) {
            ;
        } else {
            Log.e(TAG, "no valid header");
        }
        Log.d(TAG, "header:" + result);
        return result;
    }

    /**
     * When several entries share the resolution, the last one in the list wins. It returns null
     * when none matches.
     */
    public String getUrlByResolution(byte resolution) {
        String resultUrl = null;
        for (int i = 0; i < mVideoURLList.size(); i++) {
            VideoURL videoURL = mVideoURLList.get(i);
            if (resolution == videoURL.resolution) {
                resolution = videoURL.resolution;
                resultUrl = videoURL.url;
            }
        }
        return resultUrl;
    }

    public String getHeaderByResolution(byte resolution) {
        String resultHeader = null;
        for (int i = 0; i < mVideoURLList.size(); i++) {
            VideoURL videoURL = mVideoURLList.get(i);
            if (resolution == videoURL.resolution) {
                resolution = videoURL.resolution;
                resultHeader = videoURL.header;
            }
        }
        return resultHeader;
    }

    public VideoBasicInfo getVideoBasicInfo() {
        return mVideoBasicInfo;
    }

    public VideoBasicInfo setVideoBasicInfo(VideoBasicInfo videoBasicInfo) {
        mVideoBasicInfo = videoBasicInfo;
        return videoBasicInfo;
    }

    /**
     * Returns the live list, so changes made through addVideoURL or clearVideoUrlList show up in
     * it.
     */
    public ArrayList<VideoURL> getVideoUrlList() {
        return mVideoURLList;
    }

    public void clearVideoUrlList() {
        mVideoURLList.clear();
    }

    /**
     * The return value is 0 on every call.
     */
    public int addVideoURL(VideoURL videoURL) {
        mVideoURLList.add(videoURL);
        return 0;
    }

    public EvlerioVideoInfo getEvlerioVideoInfo() {
        return mEvlerioVideoInfo;
    }

    public void setEvlerioVideoInfo(EvlerioVideoInfo evlerioVideoInfo) {
        mEvlerioVideoInfo = evlerioVideoInfo;
    }

    public JSONObject setSpParameters(JSONObject spParameters) {
        mSpParameters = spParameters;
        return mSpParameters;
    }

    public JSONObject getSpParameters() {
        return mSpParameters;
    }

    public void setMusicParameters(JSONObject mq) {
        mMusicParameters = mq;
    }

    public JSONObject getMusicParameters() {
        return mMusicParameters;
    }

}
