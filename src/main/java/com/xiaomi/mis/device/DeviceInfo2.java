/*
 * Carries one device's identity, versions and status, and converts it to and from a flat JSON
 * object keyed by the constants below. fromJson rejects input lacking any of did, pid, vid or
 * model and fills the remaining fields with defaults; toJson writes all nine fields back under the
 * same keys. isStatusChanged compares only the status field.
 */
package com.xiaomi.mis.device;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.miui.circulate.log.Logger2;

public class DeviceInfo2 {

  private static final String TAG = "MisDeviceInfo";
  private static final String KEY_UID = "uid";
  private static final String KEY_DID = "did";
  private static final String KEY_VID = "vid";
  private static final String KEY_PID = "pid";
  private static final String KEY_MODEL = "model";
  private static final String KEY_NAME = "name";
  private static final String KEY_DDF_VERSION = "ddfVersion";
  private static final String KEY_FIRMWARE_VERSION = "firmwareVersion";
  private static final String KEY_STATUS = "status";
  public String uid;
  public String did;
  public String vid;
  public String pid;
  public String model;
  public String name;
  public String ddfVersion;
  public String firmwareVersion;
  public int status;

  public DeviceInfo2(String uid, String did, String pid, String vid, String model, String name, String ddfVersion, String firmwareVersion, int status) {
    this.uid = uid;
    this.did = did;
    this.pid = pid;
    this.vid = vid;
    this.model = model;
    this.name = name;
    this.ddfVersion = ddfVersion;
    this.firmwareVersion = firmwareVersion;
    this.status = status;
  }

  /**
   * A null other counts as changed, so a first record always reports a change; otherwise only
   * status is compared, and differences in name or versions are ignored.
   */
  public boolean isStatusChanged(DeviceInfo2 other) {
    if (other == null) {
      return true;
    }
    return this.status != other.status;
  }

  public static DeviceInfo2 fromJson(String json) {
    Logger2.debug(TAG, "buildFromJson: json=" + json);
    try {
      JSONObject jsonObject = new JSONObject(json);
      String did = jsonObject.optString(KEY_DID);
      Logger2.debug(TAG, "buildFromJson: did=" + did);
      String pid = jsonObject.optString(KEY_PID);
      Logger2.debug(TAG, "buildFromJson: pid=" + pid);
      String vid = jsonObject.optString(KEY_VID);
      Logger2.debug(TAG, "buildFromJson: vid=" + vid);
      String model = jsonObject.optString(KEY_MODEL);
      Logger2.debug(TAG, "buildFromJson: model=" + model);
      // optString yields an empty string for a missing key, so an absent field and an empty one
      // are both rejected here and the caller gets null rather than a partial object.
      if (TextUtils.isEmpty(did) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(vid) || TextUtils.isEmpty(model)) {
        Logger2.warn(TAG, "build failed, required field is empty");
        return null;
      }
      String uid = jsonObject.optString(KEY_UID, "");
      Logger2.debug(TAG, "buildFromJson: uid=" + uid);
      String fwVer = jsonObject.optString(KEY_FIRMWARE_VERSION, "");
      Logger2.debug(TAG, "buildFromJson: fwVer=" + fwVer);
      String ddf = jsonObject.optString(KEY_DDF_VERSION, "");
      Logger2.debug(TAG, "buildFromJson: ddf=" + ddf);
      String name = jsonObject.optString(KEY_NAME, "");
      Logger2.debug(TAG, "buildFromJson: name=" + name);
      // A missing status defaults to 1, so a record without one reads as status 1.
      int status = jsonObject.optInt(KEY_STATUS, 1);
      return new DeviceInfo2(uid, did, pid, vid, model, name, ddf, fwVer, status);
    } catch (JSONException e) {
      Logger2.warn(TAG, "json parse failed " + e.getMessage());
    }
    return null;
  }

  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(KEY_DID, did);
      jsonObject.put(KEY_VID, vid);
      jsonObject.put(KEY_PID, pid);
      jsonObject.put(KEY_FIRMWARE_VERSION, firmwareVersion);
      jsonObject.put(KEY_DDF_VERSION, ddfVersion);
      jsonObject.put(KEY_STATUS, status);
      jsonObject.put(KEY_NAME, name);
      jsonObject.put(KEY_MODEL, model);
      jsonObject.put(KEY_UID, uid);
    } catch (JSONException e) {
      Logger2.warn(TAG, "build failed, " + e.getMessage());
      // Callers receive an empty string, not partial JSON, when a put fails.
      return "";
    }
    return jsonObject.toString();
  }
}
