/*
 * Immutable record of screen width, screen height, bitmap size and a sample-size value, all set
 * once in the constructor and written to JSON under the JSON_KEY constants. Only serialization is
 * provided here; there is no parse counterpart.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotDataModel extends ReturnDataModel {
	public static final String JSON_KEY_SCREEN_WIDTH = "screenWidth";
	public static final String JSON_KEY_SCREEN_HEIGHT = "screenHeight";
	public static final String JSON_KEY_BITMAP_SIZE = "bitmapSize";
	public static final String JSON_KEY_IS_SAMPLE_SIZE = "isSampleSize";
	
	private final int mScreenWidth;
	private final int mScreenHeight;
	private final int mBitmapSize;
	/**
	 * Stored as an int despite its "is" prefix, so it is written to JSON as a number rather than a
	 * boolean.
	 */
	private final int mIsSampleSize;
	
	public ScreenshotDataModel(int screenWidth, int screenHeight, int bitmapSize, int isSampleSize) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mBitmapSize = bitmapSize;
		mIsSampleSize = isSampleSize;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject screenshotJSONObject = new JSONObject();
		try {
			screenshotJSONObject.put(JSON_KEY_SCREEN_WIDTH, mScreenWidth);
			screenshotJSONObject.put(JSON_KEY_SCREEN_HEIGHT, mScreenHeight);
			screenshotJSONObject.put(JSON_KEY_BITMAP_SIZE, mBitmapSize);
			screenshotJSONObject.put(JSON_KEY_IS_SAMPLE_SIZE, mIsSampleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return screenshotJSONObject;
	}

	
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getBitmapSize() {
		return mBitmapSize;
	}

	/**
	 * Returns the int exactly as it was passed to the constructor; no range is enforced.
	 */
	public int getIsSampleSize() {
		return mIsSampleSize;
	}
}
