/*
 * Keeps a content-provider table of known devices, plus an in-memory cache of each device's last
 * connect time and trust flag, keyed by every usable identifier the device has. saveDevice finds
 * the existing row through queryDevice, which picks a query by device type and also refreshes the
 * cache. It then merges the non-empty identifiers from the DeviceWrap, stamps the current time,
 * and either updates that row by id or inserts a new one. getLastConnectTime reads the cache first
 * and falls back to queryDevice, which fills the cache for later calls. Read failures surface from
 * the queries as IllegalStateException; saveDevice and getLastConnectTime catch it, while
 * insertConnectInfo and updateConnectInfo log the error and return -1.
 */
package device.cache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.device.DeviceContract;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.DrariRoLog;
import gartavo.TrustDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import device3.DeviceType2;
import device3.DeviceWrap;

/**
 * One shared instance is obtained through getInstance. Both maps are written only by recordKeys,
 * so every key present in one is present in the other.
 */
public class CacheDeviceDao {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile CacheDeviceDao instance;
    /**
     * Maps a MAC address or device id to the connect time of the record last recorded for it. The
     * value is 0 when a lookup found no row, and it is stored as a boxed Long that
     * getLastConnectTime casts back.
     */
    private HashMap connectTimes = new HashMap();
    /**
     * Maps the same keys to true only when the recorded row's trust value was 2; a missing row
     * records false.
     */
    private HashMap trustFlags = new HashMap();

    private CacheDeviceDao() {
    }

    /**
     * Writes the same time and flag under each usable key. MACs are skipped when empty or equal to
     * the all-zero address, and ids only when empty, so null and empty keys never enter the maps.
     * A device with valid wifi, BLE and p2p MACs plus a melmezaId gets four entries in each map.
     * Entries are overwritten and never removed, so a key shared by two devices holds whichever
     * was recorded last.
     */
    private void recordKeys(String p2pMac, String wifiMac, String bleMac, String melmeZaId, String zenlerenId, long findTime, boolean trustDevice) {
        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            this.connectTimes.put(p2pMac, findTime);
            this.trustFlags.put(p2pMac, trustDevice);
        }

        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            this.connectTimes.put(wifiMac, findTime);
            this.trustFlags.put(wifiMac, trustDevice);
        }

        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            this.connectTimes.put(bleMac, findTime);
            this.trustFlags.put(bleMac, trustDevice);
        }

        if (!TextUtils.isEmpty(melmeZaId)) {
            this.connectTimes.put(melmeZaId, findTime);
            this.trustFlags.put(melmeZaId, trustDevice);
        }

        if (!TextUtils.isEmpty(zenlerenId)) {
            this.connectTimes.put(zenlerenId, findTime);
            this.trustFlags.put(zenlerenId, trustDevice);
        }

    }

    private void putDeviceKeys(DeviceWrap deviceWrap, TrustDevice info) {
        // No row found gives time 0 and trust false. In saveDevice the row already carries the new
        // connect time, so the cache gets the current time rather than the stored one.
        long findTime = info == null ? 0L : info.getConnectTime();
        boolean trustDevice = info != null && info.getTrust() == 2;
        this.recordKeys(deviceWrap.getP2pMac(), deviceWrap.getWifiMac(), deviceWrap.getBleMac(), deviceWrap.getMelmezaId(), deviceWrap.getZenlerenId(), findTime, trustDevice);
    }

    /**
     * Reads only the cursor's current row and does not move it. Each column is read only if the
     * cursor has it, so a projection without a column leaves that field at the TrustDevice
     * default. A null cursor yields an empty TrustDevice, not null.
     */
    private static TrustDevice readConnectInfo(Cursor cursor) {
        TrustDevice trustDevice = new TrustDevice();
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("_id");
            if (columnIndex != -1) {
                trustDevice.setId(cursor.getInt(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("name");
            if (columnIndex != -1) {
                trustDevice.setName(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("wifi");
            if (columnIndex != -1) {
                trustDevice.setWifiMac(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("p2p");
            if (columnIndex != -1) {
                trustDevice.setP2pMac(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("ble");
            if (columnIndex != -1) {
                trustDevice.setBleMac(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("zenlerenId");
            if (columnIndex != -1) {
                trustDevice.setZenlerenId(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("melmezaId");
            if (columnIndex != -1) {
                trustDevice.setMelmezaId(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("type");
            if (columnIndex != -1) {
                trustDevice.setType(cursor.getString(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("trust");
            if (columnIndex != -1) {
                trustDevice.setTrust(cursor.getInt(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("find_time");
            if (columnIndex != -1) {
                trustDevice.setFindTime(cursor.getLong(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("connect_time");
            if (columnIndex != -1) {
                trustDevice.setConnectTime(cursor.getLong(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("operate_time");
            if (columnIndex != -1) {
                trustDevice.setOperateTime(cursor.getLong(columnIndex));
            }

            columnIndex = cursor.getColumnIndex("extra");
            if (columnIndex != -1) {
                trustDevice.setExtra(cursor.getString(columnIndex));
            }
        }

        return trustDevice;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static CacheDeviceDao getInstance() {
        if (instance == null) {
            synchronized (CacheDeviceDao.class) {
                if (instance == null) {
                    instance = new CacheDeviceDao();
                }
            }
        }

        return instance;
    }

    /**
     * Matches rows whose wifi column equals the MAC, or whose p2p column ends with the MAC minus
     * its first two characters. For example, "aa:bb:cc:dd:ee:ff" gives the pattern
     * "%:bb:cc:dd:ee:ff", so a p2p address that differs only in the first octet also matches.
     * Returns null without querying for an empty or all-zero MAC.
     */
    private TrustDevice queryDeviceByWifiMac(String wifiMac) {
        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            TrustDevice ret = null;
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            selectionBuilder.append("wifi").append("=?");
            selectionArgs.add(wifiMac);
            String quasaNixWifiMacSubStrs = null;
            try {
                // A one-character string makes substring throw; the error is logged and the LIKE
                // clause is skipped. A two-character string yields an empty suffix, which the
                // check below also skips.
                quasaNixWifiMacSubStrs = wifiMac.substring(2);
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "catch QuasaNix wifiMac subString error: ", e);
            }

            if (!TextUtils.isEmpty(quasaNixWifiMacSubStrs)) {
                selectionBuilder.append(" or ").append("p2p").append(" like ?");
                selectionArgs.add("%" + quasaNixWifiMacSubStrs);
            }

            Cursor cursor = null;

            try {
                // Sort order is null, so when several rows match, the provider decides which comes
                // first; only that first row is read.
                cursor = DrariRoApplication.getSharedAppContext().getContentResolver().query(DeviceContract.DEVICE_URI, DeviceContract.COLUMNS, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = readConnectInfo(cursor);
                }
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "queryDeviceByP2p error: ", e);
                // The error is rethrown, wrapped, so callers can tell a failed read apart from the
                // null that means no matching row. The finally block still closes the cursor.
                throw new IllegalStateException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return ret;
        } else {
            return null;
        }
    }

    /**
     * Exact match on the zenlerenId column only; an empty id returns null without touching the
     * provider.
     */
    private TrustDevice queryDeviceByZenlerenId(String zenlerenId) {
        if (TextUtils.isEmpty(zenlerenId)) {
            return null;
        } else {
            TrustDevice ret = null;
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            selectionBuilder.append("zenlerenId").append("=?");
            selectionArgs.add(zenlerenId);
            Cursor cursor = null;

            try {
                cursor = DrariRoApplication.getSharedAppContext().getContentResolver().query(DeviceContract.DEVICE_URI, DeviceContract.COLUMNS, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = readConnectInfo(cursor);
                }
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "queryDeviceByP2p error: ", e);
                throw new IllegalStateException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return ret;
        }
    }

    /**
     * melmezaId is required; BLE and wifi MACs widen the match with OR when they are usable. The
     * first matching row wins.
     */
    private TrustDevice queryDeviceByIds(String melmeZaId, String wifiMac, String bleMac) {
        if (TextUtils.isEmpty(melmeZaId)) {
            return null;
        } else {
            TrustDevice ret = null;
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            selectionBuilder.append("melmezaId").append("=?");
            selectionArgs.add(melmeZaId);
            // Clauses are appended in the same order as their arguments so each ? binds correctly.
            // With all three values present, the selection reads "melmezaId=? or ble=? or wifi=?"
            // with arguments in that order.
            if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
                selectionBuilder.append(" or ").append("ble").append("=?");
                selectionArgs.add(bleMac);
            }

            if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
                selectionBuilder.append(" or ").append("wifi").append("=?");
                selectionArgs.add(wifiMac);
            }

            Cursor cursor = null;

            try {
                cursor = DrariRoApplication.getSharedAppContext().getContentResolver().query(DeviceContract.DEVICE_URI, DeviceContract.COLUMNS, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = readConnectInfo(cursor);
                }
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "queryDeviceByP2p error: ", e);
                throw new IllegalStateException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return ret;
        }
    }

    /**
     * Mirrors queryDeviceByWifiMac with the columns swapped. It matches p2p exactly, or a wifi
     * column ending with the p2p MAC minus its first two characters, and returns null for an empty
     * or all-zero MAC.
     */
    private TrustDevice queryDeviceByP2pMac(String p2pMac) {
        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            TrustDevice ret = null;
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            selectionBuilder.append("p2p").append("=?");
            selectionArgs.add(p2pMac);
            String miracastMacSubStrs = null;
            try {
                miracastMacSubStrs = p2pMac.substring(2);
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "catch Miracast p2pMac subString error: ", e);
            }

            if (!TextUtils.isEmpty(miracastMacSubStrs)) {
                selectionBuilder.append(" or ").append("wifi").append(" like ?");
                selectionArgs.add("%" + miracastMacSubStrs);
            }

            Cursor cursor = null;

            try {
                cursor = DrariRoApplication.getSharedAppContext().getContentResolver().query(DeviceContract.DEVICE_URI, DeviceContract.COLUMNS, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = readConnectInfo(cursor);
                }
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "queryDeviceByP2p error: ", e);
                throw new IllegalStateException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return ret;
        } else {
            return null;
        }
    }

    /**
     * The row id is never included, so an update cannot change _id and an insert lets the provider
     * assign it. Null fields are put as null, so an update writes those columns as NULL. A null
     * info yields empty values.
     */
    private static ContentValues toContentValues(TrustDevice info) {
        ContentValues values = new ContentValues();
        if (info != null) {
            values.put("name", info.getName());
            values.put("wifi", info.getWifiMac());
            values.put("p2p", info.getP2pMac());
            values.put("ble", info.getBleMac());
            values.put("zenlerenId", info.getZenlerenId());
            values.put("melmezaId", info.getMelmezaId());
            values.put("type", info.getType());
            values.put("trust", info.getTrust());
            values.put("find_time", info.getFindTime());
            values.put("connect_time", info.getConnectTime());
            values.put("operate_time", info.getOperateTime());
            values.put("extra", info.getExtra());
        }

        return values;
    }

    /**
     * Upserts the device: reuse the matching row if one exists, overlay the new data, refresh the
     * cache, then write.
     */
    public void saveDevice(DeviceWrap deviceWrap) {
        long currentTime = System.currentTimeMillis();
        DeviceType2 deviceType = deviceWrap.getDeviceType();
        String name = deviceWrap.getName();
        String p2pMac = deviceWrap.getP2pMac();
        String wifiMac = deviceWrap.getWifiMac();
        String bleMac = deviceWrap.getBleMac();
        String melmeZaId = deviceWrap.getMelmezaId();
        String zenlerenId = deviceWrap.getZenlerenId();
        TrustDevice deviceInfo;
        try {
            // A failed lookup aborts the whole save, so nothing is cached or written. On success
            // queryDevice has already cached the old row's time, which putDeviceKeys below
            // overwrites.
            deviceInfo = this.queryDevice(deviceWrap);
        } catch (RuntimeException e) {
            DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "saveDevice query error: ", e);
            return;
        }
        int id;
        // An id of -1 marks a new record. Types that queryDevice does not handle always return
        // null here, so each save of such a device inserts another row.
        if (deviceInfo == null) {
            deviceInfo = new TrustDevice();
            id = -1;
        } else {
            id = deviceInfo.getId();
        }

        deviceInfo.setType(deviceType.getDesc());
        deviceInfo.setConnectTime(currentTime);
        // Identifiers only overwrite stored values when usable, so a MAC saved earlier survives a
        // later wrap that lacks it. Type and connect time are always replaced.
        if (!TextUtils.isEmpty(name)) {
            deviceInfo.setName(name);
        }

        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            deviceInfo.setP2pMac(p2pMac);
        }

        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            deviceInfo.setWifiMac(wifiMac);
        }

        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            deviceInfo.setBleMac(bleMac);
        }

        if (!TextUtils.isEmpty(melmeZaId)) {
            deviceInfo.setMelmezaId(melmeZaId);
        }

        if (!TextUtils.isEmpty(zenlerenId)) {
            deviceInfo.setZenlerenId(zenlerenId);
        }

        // A MelmeZa record whose trust is still -1 is moved to 0; other types keep their value.
        if (deviceInfo.getTrust() == -1 && (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA)) {
            deviceInfo.setTrust(0);
        }

        // The cache is updated before the provider write, so it holds the new time even if the
        // insert or update then fails and returns -1.
        this.putDeviceKeys(deviceWrap, deviceInfo);
        // Any id of 0 or more counts as an existing row. The id returned by insertConnectInfo is
        // not kept.
        if (id > -1) {
            this.updateConnectInfo(id, deviceInfo);
        } else {
            this.insertConnectInfo(deviceInfo);
        }

    }

    /**
     * Answers from the cache when any listed key is present. A cached 0, recorded when an earlier
     * lookup found no row, is returned as is without querying again.
     */
    public long getLastConnectTime(DeviceWrap deviceWrap) {
        long currentTime = System.currentTimeMillis();
        DeviceType2 deviceType = deviceWrap.getDeviceType();
        long lastConnectTime = 0L;
        String key;
        TrustDevice deviceInfo;
        switch(deviceType) {
            case MELMEZA:
            case MELMEZA_DATA:
                // MelmeZa keys are tried in order wifi MAC, BLE MAC, then melmezaId; the first
                // cached one wins.
                key = deviceWrap.getWifiMac();
                // HashMap accepts null keys, so a missing MAC simply misses, because recordKeys
                // never stores null or empty keys.
                if (this.connectTimes.containsKey(key)) {
                    lastConnectTime = (Long)this.connectTimes.get(key);
                } else {
                    key = deviceWrap.getBleMac();
                    if (this.connectTimes.containsKey(key)) {
                        lastConnectTime = (Long)this.connectTimes.get(key);
                    } else {
                        key = deviceWrap.getMelmezaId();
                        if (this.connectTimes.containsKey(key)) {
                            lastConnectTime = (Long)this.connectTimes.get(key);
                        } else {
                            // The fallback query also fills the cache through queryDevice, so the
                            // next call for this device is answered from memory.
                            deviceInfo = this.queryDeviceOrNull(deviceWrap);
                            if (deviceInfo != null) {
                                lastConnectTime = deviceInfo.getConnectTime();
                            }
                        }
                    }
                }
                break;
            case MIRACAST:
            case QUASANIX:
                // Only the p2p MAC is tried for both of these types, even though queryDevice looks
                // up QuasaNix devices by wifi MAC.
                key = deviceWrap.getP2pMac();
                if (this.connectTimes.containsKey(key)) {
                    lastConnectTime = (Long)this.connectTimes.get(key);
                } else {
                    deviceInfo = this.queryDeviceOrNull(deviceWrap);
                    if (deviceInfo != null) {
                        lastConnectTime = deviceInfo.getConnectTime();
                    }
                }
                break;
            case ZENLEREN:
                key = deviceWrap.getZenlerenId();
                if (this.connectTimes.containsKey(key)) {
                    lastConnectTime = (Long)this.connectTimes.get(key);
                } else {
                    deviceInfo = this.queryDeviceOrNull(deviceWrap);
                    if (deviceInfo != null) {
                        lastConnectTime = deviceInfo.getConnectTime();
                    }
                }
                break;
            // Other device types return 0 without touching the cache or the provider.
            default:
                lastConnectTime = 0L;
        }

        return lastConnectTime;
    }

    /**
     * Returns the new row id parsed from the URI the provider returns. It returns -1 for a null
     * info, a null URI, or a failed insert, and the failure is logged rather than thrown.
     */
    public int insertConnectInfo(TrustDevice info) {
        if (info == null) {
            return -1;
        } else {
            int id = -1;

            try {
                Uri uri = DrariRoApplication.getSharedAppContext().getContentResolver().insert(DeviceContract.DEVICE_URI, toContentValues(info));
                if (uri != null) {
                    id = (int)ContentUris.parseId(uri);
                }
            } catch (Exception e) {
                DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "insertConnectInfo error: ", e);
            }

            return id;
        }
    }

    /**
     * Each type queries by its own identifier: QuasaNix by wifi MAC, Miracast by p2p MAC. Every
     * listed type caches its keys even when nothing is found; other types return null and cache
     * nothing.
     */
    public TrustDevice queryDevice(DeviceWrap deviceWrap) {
        TrustDevice ret = null;
        DeviceType2 deviceType = deviceWrap.getDeviceType();
        switch(deviceType) {
            case MELMEZA:
            case MELMEZA_DATA:
                ret = this.queryDeviceByIds(deviceWrap.getMelmezaId(), deviceWrap.getWifiMac(), deviceWrap.getBleMac());
                // Keys are cached even when ret is null, recording time 0 and trust false, so
                // later cache hits return 0 until saveDevice records a real time.
                this.putDeviceKeys(deviceWrap, ret);
                break;
            case MIRACAST:
                ret = this.queryDeviceByP2pMac(deviceWrap.getP2pMac());
                this.putDeviceKeys(deviceWrap, ret);
                break;
            case ZENLEREN:
                ret = this.queryDeviceByZenlerenId(deviceWrap.getZenlerenId());
                this.putDeviceKeys(deviceWrap, ret);
                break;
            case QUASANIX:
                ret = this.queryDeviceByWifiMac(deviceWrap.getWifiMac());
                this.putDeviceKeys(deviceWrap, ret);
        }

        return ret;
    }

    // A failed query reads as no record here, so getLastConnectTime caches nothing and answers 0.
    private TrustDevice queryDeviceOrNull(DeviceWrap deviceWrap) {
        try {
            return this.queryDevice(deviceWrap);
        } catch (RuntimeException e) {
            DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "getLastConnectTime query error: ", e);
            return null;
        }
    }

    /**
     * Targets the single row addressed by appending the id to the table URI, with no selection.
     * Returns the provider's count of changed rows, or -1 when the update throws.
     */
    public int updateConnectInfo(int id, TrustDevice info) {
        int updated = -1;

        try {
            updated = DrariRoApplication.getSharedAppContext().getContentResolver().update(ContentUris.withAppendedId(DeviceContract.DEVICE_URI, (long)id), toContentValues(info), (String)null, (String[])null);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::CacheDeviceDao", "updateConnectInfo error: ", e);
        }

        return updated;
    }
}
