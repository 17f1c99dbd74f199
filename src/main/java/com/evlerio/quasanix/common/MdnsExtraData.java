/*
 * Decodes the extra text carried with an mDNS discovery record into typed fields that the getters
 * then return. parse walks the input as length-prefixed "key=value" segments, matches each key
 * case-insensitively against the TXT keys in Constant, and stores the converted value in the
 * matching field. Unknown keys and malformed segments are logged and skipped, while a bad number
 * or an overrunning length stops parsing with false. When an instance is reused, parse resets only
 * part of its state, so some getters can return values left from an earlier string. Nothing here
 * is synchronized.
 */
package com.evlerio.quasanix.common;

import com.xiaomi.dist.utils.Log;

public class MdnsExtraData {

	private int mPhotoSendPort;

	private int mRemoteScreenWidth;

	private int mRemoteScreenHeight;

	/**
	 * Stays null unless a "protver" segment appears, which is the only thing that creates it; a
	 * "prottext" segment is accepted only once this is non-null.
	 */
	private Version mRemoteProtVersion;

	private int mPlatformID;

	private String mServerAddress;

	private int mRedirectPlatformID;

	private String mMusicServiceVersion;

	private String mSensorMappingVersion;

	private String mBoxMac;

	private String mUsingMac;

	private boolean mIsScreenOn;

	private int quasanixPort;

	private int photoPort;

	private String rid = "-1";

	private String apmac;

    private int operator;

	/**
	 * -1 until a "wol" segment is parsed; parse never resets it.
	 */
	private int wol = -1;

	private String mVer = "";

	private String aMac = "";

	/**
	 * Replaced by the raw "protver" text; parse never resets it, so after one string carrying
	 * protver this default does not come back.
	 */
	private String drariroVer = "16777494";

    private int mVC = 0;

    private String mCP = "";

	private static final String TAG = "MdnsExtraData";

	/**
	 * Returns true for empty input or a fully consumed string, and false on a segment that
	 * overruns the input or a bad number. Fields set before a failure stay set. Music version,
	 * apmac, operator, wol, miversion, amac, drariroVer, VC and CP are not reset here, so they keep
	 * values from an earlier call.
	 */
	public boolean parse(String extraData) {
		// Restoring these before reading the input means a key absent from this string reports its
		// default rather than the previous call's value.
		mPhotoSendPort = Constant.PHOTO_TCP_PORT;
		mRemoteScreenWidth = 1280;
		mRemoteScreenHeight = 720;
		mRemoteProtVersion = null;
		mPlatformID = 0;
		mRedirectPlatformID = -1;
		mServerAddress = null;
		mBoxMac = null;
		mSensorMappingVersion = null;
		mUsingMac = null;
		mIsScreenOn = true;
		quasanixPort = Constant.SERVER_PORT;
		photoPort = Constant.PHOTO_TCP_PORT;
		rid = Constant.RESOURCE_ID_INVALIDE;

		if (extraData == null || extraData.length() == 0) {
			Log.i(TAG, "no extra data");
			return true;
		}

		// each segment is a length char followed by "key=value"
		int nextIndex = 0;
		while (true) {
			// The length is the numeric value of one char, not a digit: a char of value 7 followed
			// by "scrnw=1" gives nextIndex = 0 + 7 + 1 = 8 and the substring (1, 8), which is
			// "scrnw=1". A length char of 0 yields an empty segment, which is logged as invalid
			// and skipped.
			int length = extraData.charAt(nextIndex);
			nextIndex = nextIndex + length + 1;
			// nextIndex equal to the length is allowed because substring's end index is exclusive;
			// anything beyond it means the declared length runs past the end of the input.
			if (nextIndex > extraData.length()) {
				Log.w(TAG, "invalid extra data");
				return false;
			}
			String data = "";

			try {
				data = extraData.substring(nextIndex - length, nextIndex);
			}catch (IndexOutOfBoundsException e) {
		      e.printStackTrace();
		      return false;
			}


			// split breaks on every "=" and drops trailing empty strings, so "key=" gives one part
			// and "a=b=c" gives three; both go to the invalid-segment branch and are skipped
			// without failing parse.
			String[] s = data.split("=");
			if (s != null && s.length == 2) {
				// The first matching key wins, and a key repeated in a later segment overwrites
				// the earlier value.
				if (Constant.PHOTO_TXT_NAME_PORT.equalsIgnoreCase(s[0])) {
					try {
						mPhotoSendPort = Integer.valueOf(s[1]);
						photoPort = mPhotoSendPort;
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.PHOTO_TXT_NAME_SCREEN_WIDTH.equalsIgnoreCase(s[0])) {
					try {
						mRemoteScreenWidth = Integer.valueOf(s[1]);
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.PHOTO_TXT_NAME_SCREEN_HEIGTH.equalsIgnoreCase(s[0])) {
					try {
						mRemoteScreenHeight = Integer.valueOf(s[1]);
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.QUASANIX_PROT_VER.equalsIgnoreCase(s[0])) {
					try {
						// Repeated "protver" segments reuse the same Version object. drariroVer
						// keeps the raw text rather than the parsed number, so "007" is stored as
						// "007" while the Version gets 7.
						if (mRemoteProtVersion == null) {
							mRemoteProtVersion = new Version();
						}
						int vallue = Integer.valueOf(s[1]);
						mRemoteProtVersion.setVersion(vallue);

						drariroVer = s[1];
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.QUASANIX_PROT_TEXT.equalsIgnoreCase(s[0])) {
					try {
						// This depends on segment order: prottext must follow a protver segment in
						// the same string, because mRemoteProtVersion was reset to null above.
						if (mRemoteProtVersion != null) {
							mRemoteProtVersion.setText(s[1]);
						} else {
							Log.w(TAG, "invalid order");
							return false;
						}
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.PLATFORM.equalsIgnoreCase(s[0])) {
					try {
						mPlatformID = Integer.valueOf(s[1]);
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.SERVER_ADDRESS.equalsIgnoreCase(s[0])) {
					try {
						mServerAddress = s[1];
					} catch (NumberFormatException e) {
						Log.e(TAG, data + " format is not correct." + e.toString());
						return false;
					}
				} else if (Constant.MUSIC_VERSION_KEY.equalsIgnoreCase(s[0])) {
					try {
						mMusicServiceVersion = s[1];
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.QUASANIX_SERVER_MAC.equalsIgnoreCase(s[0])) {
					try {
						mBoxMac = s[1];
					} catch (Exception e) {
						return false;
					}
				}
				else if (Constant.SENSOR.equalsIgnoreCase(s[0])) {
					try {
						mSensorMappingVersion = s[1];
					} catch (Exception e) {
						return false;
					}
				}
				else if (Constant.REDIRECT_PLATEFORM_ID.equalsIgnoreCase(s[0])) {
					try {
						mRedirectPlatformID = Integer.valueOf(s[1]);
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.USING_MAC.equalsIgnoreCase(s[0])) {
					try {
						mUsingMac = s[1];
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.IS_SCREEN_ON.equalsIgnoreCase(s[0])) {
					try {
						// Only the integer 1 means on: "0" or "2" turn it off, and a non-number
						// makes parse return false.
						mIsScreenOn = 1 == Integer.valueOf(s[1]);
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.QUASANIX_TXT_NAME_PORT.equalsIgnoreCase(s[0])) {
					try {
						quasanixPort = Integer.valueOf(s[1]);
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.PHOTO_TXT_NAME_PORT.equalsIgnoreCase(s[0])) {
					try {
						photoPort = Integer.valueOf(s[1]);
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.RESOURCE_ID.equalsIgnoreCase(s[0])) {
					try {
						rid = s[1];
					} catch (Exception e) {
						return false;
					}
				} else if (Constant.AP_MAC.equalsIgnoreCase(s[0])) {
					try {
						apmac = s[1];
					} catch (Exception e) {
						return false;
					}
				}
				 else if (Constant.CONTENT_OPERATOR.equalsIgnoreCase(s[0])) {
					try {
						operator = Integer.parseInt(s[1]);
					} catch (Exception e) {
						return false;
					}
				}
				else if (Constant.WOL_SUPPORT.equalsIgnoreCase(s[0])) {
					try {
						wol = Integer.parseInt(s[1]);
					} catch (Exception e) {
						return false;
					}
				}
				else if (Constant.MITVOS_VERSION.equalsIgnoreCase(s[0])) {
						try {
							mVer = s[1];
						} catch (Exception e) {
							return false;
						}
				}
						else if (Constant.ACTIVE_MAC.equalsIgnoreCase(s[0])) {
								try {
									aMac = s[1];
								} catch (Exception e) {
									return false;
								}
				} else if (Constant.CAPABILITIES.equalsIgnoreCase(s[0])) {
						try {
							mCP = s[1];
						} catch (Exception e) {
							return false;
						}
				} else if (Constant.VC_SUPPORT.equalsIgnoreCase(s[0])) {
						try {
							mVC = Integer.parseInt(s[1]);
						} catch (Exception e) {
							return false;
						}
				}
				else {
					Log.w(TAG, "not known field:" + data);
				}
			} else {
				Log.w(TAG, "invalid segment");
			}
			// The check at the top of the loop keeps nextIndex at or below the length, so this
			// ends the loop exactly when the last segment ends on the final char.
			if (nextIndex >= extraData.length()) {
				break;
			}
		}

		return true;
	}

	public int getPhotoSendPort() {
		return mPhotoSendPort;
	}

	public int getRemoteScreenWidth() {
		return mRemoteScreenWidth;
	}

	public int getRemoteScreenHeight() {
		return mRemoteScreenHeight;
	}

	public Version getRemoteProtVersion() {
		return mRemoteProtVersion;
	}

	public int getPlatformID() {
		return mPlatformID;
	}

	public int getRedirectPlatformID() {
		return mRedirectPlatformID;
	}

	public String getServerAddress() {
		return mServerAddress;
	}

	public String getMusicServiceVersion() {
		return mMusicServiceVersion;
	}

	public String getBoxMac() {
		return mBoxMac;
	}

	public String getUsingMac() {
		return mUsingMac;
	}

	public boolean isScreenOn() {
		return mIsScreenOn;
	}

	public int getQuasanixPort() {
		return quasanixPort;
	}

	public int getphotoPort() {
		return photoPort;
	}

	public String getRID() {
		return rid;
	}

	public String getAPMac() {
		return apmac;
	}

	public int getOperator() {
		return operator;
	}

	public int getSensorInjectVersion() {
		// parse stores the sensor value without checking it, so a non-numeric value throws
		// NumberFormatException here rather than during parsing.
		if (mSensorMappingVersion != null) {
			return Integer.valueOf(mSensorMappingVersion);
		}
		return 0;
	}

	/**
	 * Compared with equals against "1.0", so "1.0.0" or "1" reads as unsupported.
	 */
	public boolean isSupportMusicService() {
		return mMusicServiceVersion != null &&
				mMusicServiceVersion.equals(Constant.QUASANIX_MUSIC_VERSION);
	}

	public boolean isSupportSensorInject() {
		return mSensorMappingVersion != null;
	}

	public int getWol() {return wol;}


	public String getmVer() {return mVer;}

	public String getDrariroVer() {return drariroVer;}

	public String getaMac() {return aMac;}

    public int getVC() {return mVC;}

    public String getCP() {return mCP;}
}
