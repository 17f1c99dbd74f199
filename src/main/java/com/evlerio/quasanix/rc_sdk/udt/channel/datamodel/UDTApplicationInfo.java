/*
 * Wraps an Android ApplicationInfo together with a label, icon and logo bytes, a launch count and
 * a usage time, and serializes a chosen subset of these to JSON. A bitmask held by the Filter at
 * level 2 decides the subset: toJSONObject checks one bit per field (class name 1, flags 2, name
 * 4, package name 8, label 16, icon 32, logo 64, launch count 128, usage time 256). CREATOR
 * rebuilds an instance from JSON and sets the bit of each key it finds, so re-serializing its
 * result writes only the fields that were present.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import android.content.pm.ApplicationInfo;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTApplicationInfo implements JSONSerializable {
	private static final String KEY_CLASS_NAME = "clsName";
	private static final String KEY_ITEM_NAME = "name";
	private static final String KEY_ITEM_PACKAGE_NAME = "pkgName";
	private static final String KEY_FLAGS = "flags";
	private static final String KEY_ITEM_LABEL = "label";
	private static final String KEY_ITEM_ICON = "iconBytes";
	private static final String KEY_ITEM_LOGO = "logoBytes";
	private static final String KEY_LAUNCH_COUNT = "launchCount";
	private static final String KEY_USAGE_TIME = "useTime";
	
	public static final String TAG = "UDTApplicationInfo";

	private final ApplicationInfo mInfo;
	private String mLabel;
	private byte[] mIconData;
	private byte[] mLogoData;
	private int mLaunchCount;
	private long mUsageTime;

	/**
	 * Stored as given rather than copied; every hasAppFilter, getAppFilter and addAppFilter call
	 * reads or updates it at level 2.
	 */
	private final Filter mFilter;

	public UDTApplicationInfo(ApplicationInfo info) {
		// The default mask 31 equals 1|2|4|8|16, so class name, flags, name, package name and
		// label are written, but icon, logo, launch count and usage time are not.
		this(info, new Filter(2, new Integer[]{Integer.valueOf(31)}));
	}

	public UDTApplicationInfo(ApplicationInfo info, int level, Integer[] values) {
		this(info, new Filter(level, values));
	}

	public UDTApplicationInfo(ApplicationInfo info, int level, List<Integer> values) {
		this(info, new Filter(level, values));
	}

	public UDTApplicationInfo(ApplicationInfo info, Filter filter) {
		mInfo = info;
		mFilter = filter;
	}

	public ApplicationInfo getApplicationInfo() {
		return mInfo;
	}

	public Filter getFilter() {
		return mFilter;
	}

	public String getClassName() {
		return mInfo.className;
	}

	public String getName() {
		return mInfo.name;
	}

	public String getPackageName() {
		return mInfo.packageName;
	}

	public int getFlags() {
		return mInfo.flags;
	}

	/**
	 * Tests only the FLAG_SYSTEM bit; other bits in flags do not change the result.
	 */
	public boolean isSystem() {
		return (mInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(final String label) {
		mLabel = label;
	}

	public byte[] getIconData() {
		return mIconData;
	}

	public void setIconData(final byte[] iconData) {
		mIconData = iconData;
	}

	public byte[] getLogoData() {
		return mLogoData;
	}

	public void setLogoData(final byte[] logoData) {
		mLogoData = logoData;
	}
	
	public void setLaunchCount(final int launchCount) {
		mLaunchCount = launchCount;
	}
	
	public int getLaunchCount() {
		return mLaunchCount;
	}

	public void setUageTime(final long usageTime) {
		mUsageTime = usageTime;
	}
	
	public long getUsageTime() {
		return mUsageTime;
	}
	
	/**
	 * Adds one field bit to the level-2 mask; CREATOR calls it for the fields it sets after
	 * construction.
	 */
	private void addAppFilter(final int appFilter) {
		mFilter.addSecondLevelFilter(2, appFilter);
	}

	public boolean hasAppFilter(int filter) {
		return mFilter.hasSecondLevelFilter(2, filter);
	}
	
	public int getAppFilter() {
		return mFilter.getSecondLevel(2);
	}
	
	public static boolean isSystem(final int flags) {
		return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}

	/**
	 * Rebuilds instances from JSON. A key that is absent or JSON null is skipped and its bit stays
	 * unset; the icon and logo keys are never read.
	 */
	public static final StringCreator<UDTApplicationInfo> CREATOR = new StringCreator<UDTApplicationInfo>() {
		@Override
		public UDTApplicationInfo fromJSONObject(JSONObject obj) {
			if (null == obj) {
				return null;
			}
			
			ApplicationInfo info = new ApplicationInfo();
			try {
				// The bits for the four ApplicationInfo fields are collected first because they go
				// into the Filter passed to the constructor; for example, JSON with only pkgName
				// and flags gives 8|2 = 10.
				int filter = 0;				
				if (!obj.isNull(KEY_CLASS_NAME)) {
					info.className = obj.getString(KEY_CLASS_NAME);
					filter |= 1;
				}
				
				if (!obj.isNull(KEY_ITEM_NAME)) {
					info.name = obj.getString(KEY_ITEM_NAME);
					filter |= 4;
				}				
								
				if (!obj.isNull(KEY_ITEM_PACKAGE_NAME)) {
					info.packageName = obj.getString(KEY_ITEM_PACKAGE_NAME);
					filter |= 8;
				}				

				if (!obj.isNull(KEY_FLAGS)) {
					info.flags = obj.getInt(KEY_FLAGS);	
					filter |= 2;
				}
				
				Integer[] secondLevel = new Integer[1];
				secondLevel[0] = Integer.valueOf(filter);
				// Label, launch count and usage time are stored on the built instance, so their
				// bits are added afterwards through addAppFilter.
				UDTApplicationInfo udtInfo = new UDTApplicationInfo(info, 2, secondLevel);
				
				if (!obj.isNull(KEY_ITEM_LABEL)) {
					udtInfo.setLabel(obj.getString(KEY_ITEM_LABEL));
					udtInfo.addAppFilter(16);
				}
				
				if (!obj.isNull(KEY_LAUNCH_COUNT)) {
					udtInfo.setLaunchCount(obj.getInt(KEY_LAUNCH_COUNT));
					udtInfo.addAppFilter(128);
				}
				
				if (!obj.isNull(KEY_USAGE_TIME)) {
					udtInfo.setUageTime(obj.getLong(KEY_USAGE_TIME));
					udtInfo.addAppFilter(256);
				}
				return udtInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			return null;
		}

		@Override
		public UDTApplicationInfo fromJSONString(String src) {
			if (src == null) {
				return null;
			}
			
			JSONObject obj = null;
			try {
				// A string that is not a valid JSON object throws here and also ends in null.
				obj = new JSONObject(src);
				return fromJSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	};

	/**
	 * Writes each field only when its bit is set and, for object values, only when the value is
	 * non-null. Flags, launch count and usage time are written whenever their bits are set, even
	 * when they are 0.
	 */
	@Override
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			if (hasAppFilter(1)) {
				String className = getClassName();
				if (null != className) {
					obj.put(KEY_CLASS_NAME, className);
				}
			}
			
			if (hasAppFilter(4)) {
				String name = getName();
				if (null != name) {
					obj.put(KEY_ITEM_NAME, name);
				}
			}
			
			if (hasAppFilter(8)) {
				String pkg = getPackageName();
				if (null != pkg) {
					obj.put(KEY_ITEM_PACKAGE_NAME, pkg);
				}
			}
			
			if (hasAppFilter(2)) {
				obj.put(KEY_FLAGS, getFlags());
			}
			
			if (hasAppFilter(16)) {
				String label = getLabel();
				if (null != label) {
					obj.put(KEY_ITEM_LABEL, label);
				}
			}
			
			if (hasAppFilter(32)) {
				byte[] icon = getIconData();
				if (icon != null) {
					// Icon and logo are written as byte counts, not contents; for example, a
					// 2048-byte icon gives iconBytes 2048.
					obj.put(KEY_ITEM_ICON, icon.length);
				}
			}
			
			if (hasAppFilter(64)) {
				byte[] logo = getLogoData();
				if (logo != null) {
					obj.put(KEY_ITEM_LOGO, logo.length);
				}
			}
			
			if (hasAppFilter(128)) {
				obj.put(KEY_LAUNCH_COUNT, getLaunchCount());
			}
			
			if (hasAppFilter(256)) {
				obj.put(KEY_USAGE_TIME, getUsageTime());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return obj;
	}
}
