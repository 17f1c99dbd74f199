/*
 * Holds a list of UDTPackageInfo items, plus an optional extra JSON object, and converts them to
 * and from JSON. The items go in an array stored under the key "PkgInfos"; each element is handed
 * to UDTPackageInfo's creator. Storage and iteration of the items come from UDTInfos through
 * addItem and getGroup.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection of {@link UDTPackageInfo}.
 */

public class UDTPackageInfos extends UDTInfos<UDTPackageInfo> implements JSONSerializable {
    /**
     * Also used as the JSON key of the package array in both directions.
     */
    public static final String TAG = "PkgInfos";
    /**
     * The key of an arbitrary JSON object carried alongside the packages and returned as is.
     */
    public static final String EXTRA_DATA = "extradata";
    public static final StringCreator<UDTPackageInfos> CREATOR = new StringCreator<UDTPackageInfos>() {
        @Override
        public UDTPackageInfos fromJSONObject(JSONObject json) {
            if (json == null) {
                return null;
            }
            UDTPackageInfos pis;
            try {
                pis = new UDTPackageInfos();
                // A missing or null array key yields an empty collection, not null.
                if (!json.isNull(UDTPackageInfos.TAG)) {
                    JSONArray pi = json.getJSONArray(UDTPackageInfos.TAG);
                    if (pi != null) {
                        for (int i = 0; i < pi.length(); i++) {
                            // An element that is not an object throws and makes the whole parse
                            // return null, while an element that UDTPackageInfo's creator rejects
                            // is just skipped.
                            JSONObject pkg = pi.getJSONObject(i);
                            UDTPackageInfo pkgInfo = UDTPackageInfo.CREATOR.fromJSONObject(pkg);
                            if (pkgInfo != null) {
                                pis.addItem(pkgInfo);
                            }
                        }
                    }
                }

                if (!json.isNull(EXTRA_DATA)) {
                    pis.setExtraData(json.getJSONObject(EXTRA_DATA));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return pis;
        }

        @Override
        public UDTPackageInfos fromJSONString(String json) {
            if (json == null) {
                return null;
            }

            try {
                return fromJSONObject(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    };
    /**
     * Stays null unless set, and is then left out of the JSON.
     */
    private JSONObject mExtraData;

    @Override
    public JSONObject toJSONObject() {
        JSONArray infos = new JSONArray();

        for (UDTPackageInfo pi : getGroup()) {
            if (pi != null) {
                infos.put(pi.toJSONObject());
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put(TAG, infos);
            if (mExtraData != null) {
                json.put(EXTRA_DATA, mExtraData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setExtraData(JSONObject extraData) {
        mExtraData = extraData;
    }

    public JSONObject getExtraData() {
        return mExtraData;
    }
}
