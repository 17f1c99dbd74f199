/*
 * Holds one media item's id, ci, name, position and duration, and converts it to and from a JSON
 * object keyed by the JSON_KEY constants. parse and toJSONObject use the same keys, so an object
 * written by toJSONObject can be read back by parse, and toString goes through toJSONObject. The
 * id and ci are fixed at construction, while the name, position and duration are filled in
 * afterwards through setters.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMediaInfo extends ReturnDataModel {
	public final static String JSON_KEY_MEDIA_ID ="mediaId";
	public final static String JSON_KEY_MEDIA_CI = "mediaCi";
	public final static String JSON_KEY_MEDIA_NAME = "mediaName";
	public final static String JSON_KEY_MEDIA_POS = "mediaPos";
	public final static String JSON_KEY_MEDIA_DURATION = "mediaDuration";
	
	private final static String TAG = "OnlineMediaInfo";
	private final long mMediaId;
	private final int mMediaCi;
	private String mMediaName;
	/**
	 * Position and duration stay 0 unless set, and that includes the case where parse finds their
	 * keys missing or JSON null.
	 */
	private long mMediaPos = 0;
	private long mMediaDuration = 0;
	
	public OnlineMediaInfo(long mediaId, int mediaCi) {
		mMediaId = mediaId;
		mMediaCi = mediaCi;
	}
	
	public long getMediaPos() {
		return mMediaPos;
	}

	public void setMediaPos(long mediaPos) {
		this.mMediaPos = mediaPos;
	}

	public long getMediaDuration() {
		return mMediaDuration;
	}

	public void setMediaDuration(long mediaDuration) {
		this.mMediaDuration = mediaDuration;
	}

	public long getMediaId() {
		return this.mMediaId;
	}

	public int getMediaCi() {
		return this.mMediaCi;
	}

	@Override
	public String toString() {
		return toJSONObject().toString();
	}
	
	/**
	 * Returns null for a null argument, or when mediaId or mediaCi is missing or not numeric,
	 * because getLong and getInt throw JSONException then. The name, position and duration are
	 * optional and are read only when their keys are present and not JSON null.
	 */
	public static OnlineMediaInfo parse(JSONObject jsonOnlineMediaInfo) {
		if(jsonOnlineMediaInfo == null) {
			LogUtils.w(TAG, "jsonobject is null");
			return null;
		}
		try {				
			long mediaId = jsonOnlineMediaInfo.getLong(JSON_KEY_MEDIA_ID);
			int mediaCi = jsonOnlineMediaInfo.getInt(JSON_KEY_MEDIA_CI);
			OnlineMediaInfo onlineMediaInfo = new OnlineMediaInfo(mediaId, mediaCi);
			if(!jsonOnlineMediaInfo.isNull(JSON_KEY_MEDIA_NAME)) {
				String mediaName = jsonOnlineMediaInfo.getString(JSON_KEY_MEDIA_NAME);			
				onlineMediaInfo.setMediaName(mediaName);
			}
			if(!jsonOnlineMediaInfo.isNull(JSON_KEY_MEDIA_POS)) {
				onlineMediaInfo.setMediaPos(jsonOnlineMediaInfo.getLong(JSON_KEY_MEDIA_POS));
			}
			if(!jsonOnlineMediaInfo.isNull(JSON_KEY_MEDIA_DURATION)) {
				onlineMediaInfo.setMediaDuration(jsonOnlineMediaInfo.getLong(JSON_KEY_MEDIA_DURATION));
			}
			return onlineMediaInfo;
		} catch (JSONException  e) {
			e.printStackTrace();
			LogUtils.w(TAG, "parse jsonobject error");
			return null;
		}
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonOnlineMediaInfo = new JSONObject();		
		try {
			// When mMediaName is null, org.json's put removes the key, so the name is left out
			// rather than written as null.
			jsonOnlineMediaInfo.put(JSON_KEY_MEDIA_NAME, mMediaName);
			jsonOnlineMediaInfo.put(JSON_KEY_MEDIA_ID, mMediaId);
			jsonOnlineMediaInfo.put(JSON_KEY_MEDIA_CI, mMediaCi);
			jsonOnlineMediaInfo.put(JSON_KEY_MEDIA_POS, mMediaPos);
			jsonOnlineMediaInfo.put(JSON_KEY_MEDIA_DURATION, mMediaDuration);
		} catch(JSONException e) {
			e.printStackTrace();
		}	
		return jsonOnlineMediaInfo;
	}

	public String getMediaName() {
		return mMediaName;
	}

	public void setMediaName(String mediaName) {
		this.mMediaName = mediaName;
	}

	/**
	 * Returns an empty string instead of the base class's default, so callers get "" rather than
	 * "OnlineMediaInfo" as the result key.
	 */
	@Override
	public String getReturnResultJSONKey() {
		return "";
	}
}
