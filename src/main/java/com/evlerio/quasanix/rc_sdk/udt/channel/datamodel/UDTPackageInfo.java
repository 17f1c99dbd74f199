/*
 * Converts an Android package record, its application details and its storage sizes to and from a
 * JSON object whose keys are chosen by bit flags in a Filter. The CREATOR parses JSON into a
 * PackageInfo and a PackageStats and turns on one package-level bit for each key it finds, so
 * toJSONObject later writes back just those keys. First-level flag 1 gates the package fields and
 * flag 2 gates the nested application entry, which UDTApplicationInfo handles. Label, icon, logo,
 * launch count and usage time are forwarded to that application object, which every constructor
 * creates.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDT package info and application info.
 */

public class UDTPackageInfo implements JSONSerializable {
    public static final String TAG = UDTPackageInfo.class.getSimpleName();
    /**
     * The CREATOR and toJSONObject share these keys, so renaming one changes the JSON format in
     * both directions.
     */
    private static final String KEY_PACKAGE_NAME = "pkgName";
    private static final String KEY_VERSION_CODE = "verCode";
    private static final String KEY_VERSION_NAME = "verName";
    private static final String KEY_FIRST_INSTALL_TIME = "installTime";
    private static final String KEY_LAST_UPDATE_TIME = "updateTime";
    private static final String KEY_APPLICATION_INFO = "appInfo";
    private static final String KEY_CACHE_SIZE = "cacheBytes";
    private static final String KEY_CODE_SIZE = "codeBytes";
    private static final String KEY_DATA_SIZE = "dataBytes";
    private static final String KEY_EX_CACHE_SIZE = "exCacheBytes";
    private static final String KEY_EX_CODE_SIZE = "exCodeBytes";
    private static final String KEY_EX_DATA_SIZE = "exDataBytes";

    /**
     * Parses one package object; any key that is absent or JSON null is skipped, and its bit stays
     * off.
     */
    public static final StringCreator<UDTPackageInfo> CREATOR = new StringCreator<UDTPackageInfo>() {
        @Override
        public UDTPackageInfo fromJSONObject(JSONObject json) {
            if (json == null) {
                return null;
            }
            // Fields whose keys are missing keep the PackageInfo defaults of 0 or null.
            PackageInfo info = new PackageInfo();
            List<Integer> pkgFilters = new ArrayList<>();
            try {
                // Collects one bit per package field found, e.g. pkgName and verCode present gives
                // 1|2 = 3.
                int pkgFilter = 0;
                if (!json.isNull(KEY_PACKAGE_NAME)) {
                    info.packageName = json.getString(KEY_PACKAGE_NAME);
                    pkgFilter |= 1;
                }
                if (!json.isNull(KEY_VERSION_CODE)) {
                    info.versionCode = json.getInt(KEY_VERSION_CODE);
                    pkgFilter |= 2;
                }
                if (!json.isNull(KEY_VERSION_NAME)) {
                    info.versionName = json.getString(KEY_VERSION_NAME);
                    pkgFilter |= 4;
                }
                if (!json.isNull(KEY_FIRST_INSTALL_TIME)) {
                    info.firstInstallTime = json.getLong(KEY_FIRST_INSTALL_TIME);
                    pkgFilter |= 8;
                }
                if (!json.isNull(KEY_LAST_UPDATE_TIME)) {
                    info.lastUpdateTime = json.getLong(KEY_LAST_UPDATE_TIME);
                    pkgFilter |= 0x10;
                }
                // The single list element becomes the package-level mask under first-level flag 1.
                pkgFilters.add(pkgFilter);
                // The instance is built before the application and size keys are read, because
                // those steps add filter bits and data to it.
                UDTPackageInfo pi = new UDTPackageInfo(info, 1, pkgFilters);
                if (!json.isNull(KEY_APPLICATION_INFO)) {
                    // The value is read as a string and reparsed by UDTApplicationInfo's creator.
                    UDTApplicationInfo app = UDTApplicationInfo.CREATOR.fromJSONString(json.getString(KEY_APPLICATION_INFO));
                    if (app != null) {
                        pi.setUDTApplicationInfo(app);
                        // Turns on first-level flag 2 and copies the application's own mask, so
                        // toJSONObject writes appInfo again; a failed application parse leaves
                        // flag 2 unset.
                        pi.addFilters(2, app.getAppFilter());
                    }
                }

                // Presence is checked up front so a PackageStats replaces the constructor's zeroed
                // one only when at least one size key exists.
                boolean hasCache = !json.isNull(KEY_CACHE_SIZE);
                boolean hasCode = !json.isNull(KEY_CODE_SIZE);
                boolean hasData = !json.isNull(KEY_DATA_SIZE);
                boolean hasExCache = !json.isNull(KEY_EX_CACHE_SIZE);
                boolean hasExCode = !json.isNull(KEY_EX_CODE_SIZE);
                boolean hasExData = !json.isNull(KEY_EX_DATA_SIZE);

                if (hasCache || hasCode || hasData || hasExCache || hasExCode || hasExData) {
                    PackageStats stats = new PackageStats(info.packageName);
                    if (hasCache) {
                        stats.cacheSize = json.getLong(KEY_CACHE_SIZE);
                        pi.addPkgFilter(32);
                    }
                    if (hasCode) {
                        stats.codeSize = json.getLong(KEY_CODE_SIZE);
                        pi.addPkgFilter(64);
                    }
                    if (hasData) {
                        stats.dataSize = json.getLong(KEY_DATA_SIZE);
                        pi.addPkgFilter(128);
                    }
                    if (hasExCache) {
                        stats.externalCacheSize = json.getLong(KEY_EX_CACHE_SIZE);
                        // Incoming cacheBytes is a total that includes external cache, so the
                        // external part is removed, e.g. cacheBytes 500 and exCacheBytes 200 store
                        // cacheSize 300, and getTotalCacheSize gives 500 back.
                        if (hasCache) {
                            stats.cacheSize -= stats.externalCacheSize;
                        }
                        pi.addPkgFilter(256);
                    }
                    if (hasExCode) {
                        stats.externalCodeSize = json.getLong(KEY_EX_CODE_SIZE);
                        // Same split as cache: the stored code size excludes external code.
                        if (hasCode) {
                            stats.codeSize -= stats.externalCodeSize;
                        }
                        pi.addPkgFilter(512);
                    }
                    if (hasExData) {
                        stats.externalDataSize = json.getLong(KEY_EX_DATA_SIZE);
                        // Same split as cache: the stored data size excludes external data.
                        if (hasData) {
                            stats.dataSize -= stats.externalDataSize;
                        }
                        pi.addPkgFilter(1024);
                    }
                    pi.setPackageStats(stats);
                }
                return pi;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public UDTPackageInfo fromJSONString(String json) {
            if (json == null) {
                return null;
            }

            try {
                return fromJSONObject(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    };
    /**
     * Must be non-null, because the constructor reads packageName and applicationInfo from it at
     * once.
     */
    private final PackageInfo mInfo;
    /**
     * The same Filter instance is also handed to the application object when the constructor
     * builds it.
     */
    private final Filter mFilter;
    private UDTApplicationInfo mAppInfo;
    /**
     * Starts as an empty PackageStats, so the size getters return 0 until real sizes are set; a
     * null passed to setPackageStats would make them throw.
     */
    private PackageStats mStats;

    /**
     * 2047 is 1+2+4+...+1024, one bit for each of the eleven package keys toJSONObject can write.
     */
    public UDTPackageInfo(PackageInfo info) {
        // all package-level filter bits set
        this(info, new Filter(1, new Integer[]{2047}));
    }

    public UDTPackageInfo(PackageInfo info, int firstLevelFilter, Integer[] pkgFilter) {
        this(info, new Filter(firstLevelFilter, pkgFilter));
    }

    public UDTPackageInfo(PackageInfo info, int firstLevelFilter, List<Integer> pkgFilter) {
        this(info, new Filter(firstLevelFilter, pkgFilter));
    }

    /**
     * When the PackageInfo carries no ApplicationInfo, a blank one is used so mAppInfo is never
     * null and the forwarding getters can call it.
     */
    public UDTPackageInfo(PackageInfo info, Filter filter) {
        mInfo = info;
        mFilter = filter;
        mStats = new PackageStats(mInfo.packageName);
        if (mInfo.applicationInfo != null) {
            mAppInfo = new UDTApplicationInfo(mInfo.applicationInfo, filter);
        } else {
            mAppInfo = new UDTApplicationInfo(new ApplicationInfo(), filter);
        }
    }

    public PackageInfo getPackageInfo() {
        return mInfo;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public String getPackageName() {
        return mInfo.packageName;
    }

    public int getVersionCode() {
        return mInfo.versionCode;
    }

    public String getVersionName() {
        return mInfo.versionName;
    }

    public long getFirstInstallTime() {
        return mInfo.firstInstallTime;
    }

    public long getLastUpdateTime() {
        return mInfo.lastUpdateTime;
    }

    /**
     * Only the CREATOR calls this, to replace the placeholder application object with the parsed
     * one.
     */
    private void setUDTApplicationInfo(UDTApplicationInfo info) {
        mAppInfo = info;
    }

    public UDTApplicationInfo getUDTApplicationInfo() {
        return mAppInfo;
    }

    public String getClassName() {
        return mAppInfo.getClassName();
    }

    public String getName() {
        return mAppInfo.getName();
    }

    public int getFlags() {
        return mAppInfo.getFlags();
    }

    public boolean isSystem() {
        return mAppInfo.isSystem();
    }

    public String getLabel() {
        return mAppInfo.getLabel();
    }

    public void setLabel(String label) {
        mAppInfo.setLabel(label);
    }

    public byte[] getIconData() {
        return mAppInfo.getIconData();
    }

    public void setIconData(byte[] icond) {
        mAppInfo.setIconData(icond);
    }

    public byte[] getLogoData() {
        return mAppInfo.getLogoData();
    }

    public void setLogoData(byte[] logo) {
        mAppInfo.setLogoData(logo);
    }

    public void setPackageStats(PackageStats stats) {
        mStats = stats;
    }

    /**
     * Internal plus external, e.g. 300 + 200 = 500; this sum is what toJSONObject writes as
     * cacheBytes.
     */
    public long getTotalCacheSize() {
        return getCacheSize() + getExternalCacheSize();
    }

    public long getCacheSize() {
        return mStats.cacheSize;
    }

    public long getExternalCacheSize() {
        return mStats.externalCacheSize;
    }

    public long getTotalCodeSize() {
        return getCodeSize() + getExternalCodeSize();
    }

    public long getCodeSize() {
        return mStats.codeSize;
    }

    public long getExternalCodeSize() {
        return mStats.externalCodeSize;
    }

    public long getTotalDataSize() {
        return getDataSize() + getExternalDataSize();
    }

    public long getDataSize() {
        return mStats.dataSize;
    }

    public long getExternalDataSize() {
        return mStats.externalDataSize;
    }

    public void setLaunchCount(int count) {
        mAppInfo.setLaunchCount(count);
    }

    public int getLaunchCount() {
        return mAppInfo.getLaunchCount();
    }

    public void setUageTime(long time) {
        mAppInfo.setUageTime(time);
    }

    public long getUsageTime() {
        return mAppInfo.getUsageTime();
    }

    /**
     * Package-level bits are stored as second-level flags under first-level flag 1.
     */
    private void addPkgFilter(int filter) {
        mFilter.addSecondLevelFilter(1, filter);
    }

    private boolean hasPkgFilter(int filter) {
        return mFilter.hasSecondLevelFilter(1, filter);
    }

    /**
     * Turns on the first-level flag before adding its second-level mask.
     */
    private void addFilters(int firstLevelFilter, int secondLevelFilter) {
        mFilter.addFirstLevelFilter(firstLevelFilter);
        mFilter.addSecondLevelFilter(firstLevelFilter, secondLevelFilter);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            if (mFilter.hasFirstLevelFilter(2)) {
                UDTApplicationInfo info = getUDTApplicationInfo();
                if (info != null) {
                    json.put(KEY_APPLICATION_INFO, info.toJSONObject());
                }
            }
            if (mFilter.hasFirstLevelFilter(1)) {
                if (hasPkgFilter(1) && getPackageName() != null) {
                    json.put(KEY_PACKAGE_NAME, getPackageName());
                }
                if (hasPkgFilter(2)) {
                    json.put(KEY_VERSION_CODE, getVersionCode());
                }
                if (hasPkgFilter(4) && getVersionName() != null) {
                    json.put(KEY_VERSION_NAME, getVersionName());
                }
                if (hasPkgFilter(8)) {
                    json.put(KEY_FIRST_INSTALL_TIME, getFirstInstallTime());
                }
                if (hasPkgFilter(16)) {
                    json.put(KEY_LAST_UPDATE_TIME, getLastUpdateTime());
                }

                // Writes totals here, matching the CREATOR, which subtracts the external part when
                // it parses them.
                if (hasPkgFilter(32)) {
                    json.put(KEY_CACHE_SIZE, getTotalCacheSize());
                }

                if (hasPkgFilter(64)) {
                    json.put(KEY_CODE_SIZE, getTotalCodeSize());
                }

                if (hasPkgFilter(128)) {
                    json.put(KEY_DATA_SIZE, getTotalDataSize());
                }

                // External sizes are written on their own so a reader can split the totals again.
                if (hasPkgFilter(256)) {
                    json.put(KEY_EX_CACHE_SIZE, getExternalCacheSize());
                }

                if (hasPkgFilter(512)) {
                    json.put(KEY_EX_CODE_SIZE, getExternalCodeSize());
                }

                if (hasPkgFilter(1024)) {
                    json.put(KEY_EX_DATA_SIZE, getExternalDataSize());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
