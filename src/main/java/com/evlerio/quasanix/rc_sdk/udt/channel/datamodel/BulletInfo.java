/*
 * Models one bullet comment and converts it to and from a two-level JSON layout. Media id, ci,
 * user id and app id sit at the top level, and a nested bullet_data object holds the content,
 * time, move type and content attribute. toJSONObject builds that layout from fields set through
 * the setters, and loadData fills the same fields from a JSON string, validating content, move
 * type and attributes as it goes. The move type is a comma string of an integer id and its
 * parameters, and Attribute packs six integers into another comma string, so each encoder must
 * stay in step with its parser.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BulletInfo {
	private String mAppId;
	private String mUserId;
	private String mContent;
	private long time;
	private Attribute mAttribute;
	private List<String> mMoveParam;
	private int moveTypeId = 1;
	private String mCi;
	private String mMediaId;
	private static final String JSON_KEY_BULLET_DATA = "bullet_data";
	private static final String JSON_KEY_APP_ID = "app_id";
	private static final String JSON_KEY_USER_ID = "user_id";
	private static final String JSON_KEY_CONTENT = "content";
	private static final String JSON_KEY_TIME = "time";
	private static final String JSON_KEY_MOVE_TYPE = "move_type";
	private static final String JSON_KEY_MEIDA_CI = "ci";
	private static final String JSON_KEY_MEDIA_ID = "media_id";
	private static final String JSON_KEY_CONTENT_ATTRIBUTE = "content_attribute";
	private static final String TAG = "DanmuInfo";

	/**
	 * Starts with a default Attribute, so toJSONObject writes content_attribute unless
	 * setAttribute(null) has been called.
	 */
	public BulletInfo() {
		mAttribute = new Attribute();
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setMoveTypeId(int typeId) {
		moveTypeId = typeId;
	}

	public void setMoveParam(List<String> param) {
		mMoveParam = param;
	}

	public void setUserId(String id) {
		mUserId = id;
	}

	public void setMediaId(String ID) {
		mMediaId = ID;
	}

	public void setCi(String mCi) {
		this.mCi = mCi;
	}

	public void setAppId(String id) {
		mAppId = id;
	}

	public void setAttribute(Attribute attribute) {
		mAttribute = attribute;
	}

	public String getAppId() { return mAppId; }

	public String getUserId() { return mUserId; }

	/**
	 * Any exception discards the whole result and returns null instead of a partial object. Unset
	 * string fields are left out of the JSON, because org.json's put with a null value removes the
	 * key.
	 */
	public JSONObject toJSONObject() {
		JSONObject dataObject = new JSONObject();
		try {
            JSONObject bulletDataObject = new JSONObject();
			if (null != mAttribute) {
				// The attribute goes out as its comma string, not as a nested object; the defaults
				// give "0,30,16777215,255,1,0".
				bulletDataObject.put(JSON_KEY_CONTENT_ATTRIBUTE, mAttribute.toString());
			}
            bulletDataObject.put(JSON_KEY_CONTENT, mContent);
            bulletDataObject.put(JSON_KEY_TIME, time);
            bulletDataObject.put(JSON_KEY_MOVE_TYPE, getMoveType());

            dataObject.put(JSON_KEY_MEDIA_ID, mMediaId);
            dataObject.put(JSON_KEY_MEIDA_CI, mCi);
            dataObject.put(JSON_KEY_USER_ID, mUserId);
            dataObject.put(JSON_KEY_BULLET_DATA, bulletDataObject);
            dataObject.put(JSON_KEY_APP_ID, mAppId);
        } catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataObject;
	}

	/**
	 * Returns false on null or empty input, unparsable JSON, or a bullet_data object that lacks
	 * non-empty content, a valid move type or a complete attribute string. Fields are written as
	 * they are read, so a false return can leave content or move type already changed. When
	 * bullet_data is absent the call still succeeds and reads only the top-level fields.
	 */
	public boolean loadData(String data) {
		if (null == data || data.isEmpty()) {
			return false;
		}
		try {
			JSONObject dataObject = new JSONObject(data);

            if (dataObject.has(JSON_KEY_BULLET_DATA)) {
                JSONObject bulletDataObject = dataObject.getJSONObject(JSON_KEY_BULLET_DATA);
                if (null != bulletDataObject) {
                    if (!bulletDataObject.has(JSON_KEY_CONTENT)) {
                        LogUtils.d(TAG, "bullet content is not exist.");
                        return false;
                    }
                    mContent = bulletDataObject.getString(JSON_KEY_CONTENT);
                    if (null == mContent || mContent.isEmpty()) {
                        LogUtils.d(TAG, "bullet content is not vaild.");
                        return false;
                    }
                    if (!bulletDataObject.has(JSON_KEY_MOVE_TYPE)) {
                        LogUtils.d(TAG, "move type is not exist.");
                        return false;
                    }
                    // Content and move type are required. Time and content_attribute below are
                    // optional and keep their previous values when absent.
                    if (!parseMoveType(bulletDataObject.getString(JSON_KEY_MOVE_TYPE))) {
                        return false;
                    }
                    if (bulletDataObject.has(JSON_KEY_TIME)) {
                        time = bulletDataObject.getLong(JSON_KEY_TIME);
                    }

                    if (bulletDataObject.has(JSON_KEY_CONTENT_ATTRIBUTE)) {
                        // Parses into a fresh Attribute and assigns it only on success, so a
                        // malformed attribute string leaves the previous mAttribute untouched.
                        Attribute attribute = new Attribute();
                        if (!attribute.loadData(bulletDataObject.getString(JSON_KEY_CONTENT_ATTRIBUTE))) {
                            return false;
                        }
                        mAttribute = attribute;
                    }
                }
            }

            if (dataObject.has(JSON_KEY_MEDIA_ID)) {
                mMediaId = dataObject.getString(JSON_KEY_MEDIA_ID);
            }
            if (dataObject.has(JSON_KEY_MEIDA_CI)) {
                mCi = dataObject.getString(JSON_KEY_MEIDA_CI);
            }

            // user_id is optional, and its absence is only logged.
            if (dataObject.has(JSON_KEY_USER_ID)) {
                mUserId = dataObject.getString(JSON_KEY_USER_ID);
                LogUtils.d(TAG, "user_id:" + mUserId);
            } else {
                LogUtils.d(TAG, "user_id is not exist.");
            }

            if (dataObject.has(JSON_KEY_APP_ID)) {
				mAppId = dataObject.getString(JSON_KEY_APP_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "load data error :" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Joins the id and the parameters with commas, so id 2 with ["a","b"] gives "2,a,b". A null or
	 * empty list, or one whose joined text is empty such as [""], yields just "2".
	 */
	private String getMoveType() {
		if (null == mMoveParam || mMoveParam.isEmpty()) {
			return moveTypeId + "";
		}
		String moveParam = "";
		for (int i = 0; i < mMoveParam.size() - 1; i++) {
			moveParam += mMoveParam.get(i) + ",";
		}
		if (mMoveParam.size() - 1 >= 0) {
			moveParam += mMoveParam.get(mMoveParam.size() - 1);
		}
		if (!moveParam.isEmpty()) {
			// same "id,param,..." layout that parseMoveType reads back
			return moveTypeId + "," + moveParam;
		} else {
			return moveTypeId + "";
		}
	}

	/**
	 * The first comma value must be an integer id and the rest become the parameter list. "3,a,b"
	 * sets id 3 and ["a","b"], while "3" sets id 3 and an empty list.
	 */
	private boolean parseMoveType(String moveType) {
		if (null == moveType || moveType.isEmpty()) {
			LogUtils.e(TAG, "movetype is null or empty");
			return false;
		}
		String[] values = moveType.split(",");
		// Reached for input such as ",", where split drops trailing empty strings and returns no
		// values.
		if (values.length < 1) {
			LogUtils.e(TAG, "movetype is invalid");
			return false;
		}
		try {
			// On a non-integer id the method returns before touching mMoveParam, and moveTypeId
			// keeps its old value.
			moveTypeId = Integer.parseInt(values[0]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "move type id is invalid format");
			return false;
		}
		List<String> moveParam = new ArrayList<>();
		for (int i = 1; i < values.length; i++) {
			moveParam.add(values[i]);
		}
		mMoveParam = moveParam;
		return true;
	}

	public static class Attribute {
		int contentType; // content type
		int textSize; // text size
		int textColor; // color
		int alpha; // alpha
		int typeface; // typeface type
		int bgcolor; // background color value
		/**
		 * Names in field order: the value at position i of the comma string goes into the field
		 * named at index i, and each name is also spelled as an AtrributeName constant.
		 */
		String mAttributeNames[];

		public Attribute(int contentType, int textSize, int textColor, int alpha,int typeface, int bgcolor) {
			this.contentType = contentType;
			this.textSize = textSize;
			this.textColor = textColor;
			this.alpha = alpha;
			this.typeface = typeface;
			this.bgcolor = bgcolor;
			mAttributeNames = new String[]{"CONTENTTYPE","TEXTSIZE","TEXTCOLOR","ALPHA","TYPEFACE","BGCOLOR"};
		}

		public Attribute() {
			contentType = 0;
			textSize = 30;
			textColor = 0xffffff;
			alpha = 255;
			typeface = 1;
			bgcolor = 0;
			mAttributeNames = new String[]{"CONTENTTYPE","TEXTSIZE","TEXTCOLOR","ALPHA","TYPEFACE","BGCOLOR"};
		}

		@Override
		public String toString() {
			return contentType + "," + textSize + ","
					+ textColor + ","
					+ alpha + ","
					+ typeface + ","
					+ bgcolor;
		}

		/**
		 * Needs at least six comma values, and any past the sixth are ignored. Each value must be
		 * a non-empty integer. Fields are set one by one, so a failure leaves this instance partly
		 * updated; BulletInfo.loadData fills a fresh Attribute and discards it on failure.
		 */
		private boolean loadData(String data) {
			if (null == data || data.isEmpty()) {
				LogUtils.e(TAG, "attribute is invalid");
				return false;
			}
			String[] values = data.split(",");
			// Logs each missing name before failing, so "0,30,255" reports ALPHA, TYPEFACE and
			// BGCOLOR.
			if (values.length < mAttributeNames.length) {
				for (int i = values.length; i < mAttributeNames.length; i++) {
					LogUtils.e(TAG, getAttributeName(i) + " is null or empty");
				}
				return false;
			}
			for (int i = 0; i < values.length;i++) {
				if (i >= mAttributeNames.length) {
					break;
				}
				if (null == values[i] || values[i].isEmpty()) {
					LogUtils.e(TAG, getAttributeName(i) + " is null or empty");
					return false;
				}
				if (!setAttributeValue(i, values[i])) {
					return false;
				}
			}
			return true;
		}

		private String getAttributeName(int pos) {
			if (pos < 0 || pos >= mAttributeNames.length) {
				return "unknown";
			}
			return mAttributeNames[pos];
		}

		private boolean setAttributeValue(int pos,String value) {
			int intValue = StringToint(value);
			// -1000 is the failure marker from StringToint, so an input of -1000 itself is also
			// rejected.
			if (intValue == -1000) {
				LogUtils.e(TAG, "the format of " + getAttributeName(pos) + " is invalid");
				return false;
			}
			// For the positions 0 to 5 that loadData passes, getAttributeName returns one of the
			// six upper-case names, so valueOf finds a matching constant.
			AtrributeName name = AtrributeName.valueOf(getAttributeName(pos));
			switch (name) {
			case CONTENTTYPE:
				contentType = intValue;
				break;
			case TEXTSIZE:
				textSize = intValue;
				break;
			case TEXTCOLOR:
				textColor = intValue;
				break;
			case ALPHA:
				alpha = intValue;
				break;
			case TYPEFACE:
				typeface = intValue;
				break;
			case BGCOLOR:
				bgcolor = intValue;
				break;
			default:
				break;
			}
			return true;
		}

		// returns -1000 when the value is not an integer
		private int StringToint(String value) {
			int intValue = -1000;
			try {
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return intValue;
		}

		private enum AtrributeName {
			CONTENTTYPE, TEXTSIZE, TEXTCOLOR, ALPHA, TYPEFACE, BGCOLOR,UNKNOWN
		}
	}

}
