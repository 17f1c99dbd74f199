/*
 * Wraps one video's basic info, an optional per-resolution URL list, extra info and JSON parameter
 * blocks, and picks the URL and header to play. A direct URL or header in the basic info wins.
 * Otherwise the list is searched by the current resolution, which starts at AUTO_SELECT (4) and
 * which getURL may raise to the list's highest value. Getters and setters for length, title and
 * device name read and write the shared basic-info object in place.
 */
package com.miui.quasanix.duokanpacket.video;

import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoMetaData {

	private String TAG = "VMD";
	/**
	 * Constructors that take a VideoBasicInfo store that object as given, so a null one makes the
	 * basic-info getters throw.
	 */
	private VideoBasicInfo mVideoBasicInfo = new VideoBasicInfo();
	private ArrayList<VideoURL> mVideoURLList = new ArrayList<VideoURL>();
	private EvlerioVideoInfo mEvlerioVideoInfo = new EvlerioVideoInfo();

	private byte mResolution = VideoResolution.enumResolutionToByte(VideoResolution.Resolution.AUTO_SELECT);
	private byte mSource = 1;
	private JSONObject mSpParameters = null;
	private JSONObject mMusicParameters = null;

	public VideoMetaData() { }

	public VideoMetaData(VideoBasicInfo vbi) {
		mVideoBasicInfo = vbi;
	}

	public VideoMetaData(VideoBasicInfo vbi, EvlerioVideoInfo dvi) {
		this.mVideoBasicInfo = vbi;
		this.mEvlerioVideoInfo = dvi;
	}

	/**
	 * Copies the element references into this object's own list, so later adds or clears don't
	 * touch the caller's list.
	 */
	public VideoMetaData(VideoBasicInfo vbi, ArrayList<VideoURL> vul) {
		mVideoBasicInfo = vbi;
		for(int i = 0; i < vul.size(); i++) {
			mVideoURLList.add(vul.get(i));
		}
	}

	public VideoMetaData(VideoBasicInfo vbi, List<VideoURL> vul) {
		mVideoBasicInfo = vbi;
		for(int i = 0; i < vul.size(); i++) {
			mVideoURLList.add(vul.get(i));
		}
	}

	public VideoMetaData(JSONObject parameters) {
		mSpParameters = parameters;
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
	 * Starts at STANDARD_DEFINITION (1) and keeps the largest resolution in the list. Resolutions
	 * 2 and 3 give 3, while an empty list or only 0 entries give 1. The result overwrites the
	 * current resolution.
	 */
	public byte calcResolution() {
		mResolution = VideoResolution.enumResolutionToByte(VideoResolution.Resolution.STANDARD_DEFINITION);
		for(int i = 0; i < mVideoURLList.size(); i++) {
			VideoURL vu = mVideoURLList.get(i);
			if(mResolution < vu.resolution) mResolution = vu.resolution;
		}
		Log.d(TAG, "resolution:" + mResolution);
		return mResolution;
	}

	public byte getSource(){
		return mSource;
	}
	public void setSource(byte source){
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

	public String getURL() {
		String url = null;
		if(mVideoBasicInfo.url != null) {
			url = mVideoBasicInfo.url;
		} else if(mVideoURLList.size() > 0) {
			// With the default resolution 4 and list entries at 1 and 3, this lookup finds
			// nothing, calcResolution moves the resolution to 3 and the retry returns that entry's
			// URL.
			url = getUrlByResolution(mResolution);
			if(url == null) {
				calcResolution();
				Log.d(TAG, "calc done");
				url = getUrlByResolution(mResolution);
			}
		} else if(!mEvlerioVideoInfo.valid ){
			Log.e(TAG, "no valid url");
		}
		Log.v(TAG, "url:" + url);
		return url;
	}
	
	public String getHeader() {
		String header = null;
		if(mVideoBasicInfo.header != null) {
			header = mVideoBasicInfo.header;
		} else if(mVideoURLList.size() > 0) {
			// Uses the current resolution without recalculating, so calling getURL first can
			// change which entry's header is returned.
			header = getHeaderByResolution(mResolution);
		} else if(!mEvlerioVideoInfo.valid ){
			Log.e(TAG, "no valid header");
		}
		Log.d(TAG, "header:" + header);
		return header;
	}
	
	/**
	 * There is no break on a match, so when several entries share a resolution the last one's URL
	 * is returned; null when none match.
	 */
	public String getUrlByResolution(byte resolution) {
		String url = null;
		for(int i = 0; i < mVideoURLList.size(); i++) {
			VideoURL vu = mVideoURLList.get(i);
			if(resolution == vu.resolution) {
				resolution = vu.resolution;
				url = vu.url;
			}
		}
		return url;
	}

	public String getHeaderByResolution(byte resolution) {
		String header = null;
		for(int i = 0; i < mVideoURLList.size(); i++) {
			VideoURL vu = mVideoURLList.get(i);
			if(resolution == vu.resolution) {
				resolution = vu.resolution;
				header = vu.header;
			}
		}
		return header;
	}	

	public VideoBasicInfo getVideoBasicInfo() {
		return mVideoBasicInfo;
	}
	
	public VideoBasicInfo setVideoBasicInfo(VideoBasicInfo vbi) {
		return this.mVideoBasicInfo = vbi;
	}

	public ArrayList<VideoURL> getVideoUrlList() {
		return mVideoURLList;
	}
	
	public void clearVideoUrlList() {
		mVideoURLList.clear();
	}

	public int addVideoURL(VideoURL vu) {
		int num = 0;
		mVideoURLList.add(vu);
		return num;
	}
	
	public EvlerioVideoInfo getEvlerioVideoInfo() {
		return mEvlerioVideoInfo;
	}
	
	public void setEvlerioVideoInfo(EvlerioVideoInfo dvi) {
		mEvlerioVideoInfo = dvi;
	}

	public JSONObject setSpParameters(JSONObject para) {
		return mSpParameters = para;
	}
	public JSONObject getSpParameters() {
		return mSpParameters;
	}

	public void setMusicParameters(JSONObject para) {
		mMusicParameters = para;
	}

	public JSONObject getMusicParameters() {
		return mMusicParameters;
	}
}
