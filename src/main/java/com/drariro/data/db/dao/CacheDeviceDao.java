/*
 * Keeps a record of cast devices in a content-provider table and mirrors each device's last
 * connect time and trust flag in two in-memory maps. Reads go through queryDeviceRecord, which
 * picks a lookup by device type, loads the first matching row and writes its values into the maps
 * under every usable identifier, so later getConnectTime calls can answer from memory.
 * cacheCastDevice merges a newly connected device into its stored row, stamps the connect time and
 * then updates or inserts it, while setGartaVo records a trust decision. The code writes trust as
 * 0, 1 or 2 and checks for -1, and only 2 counts as trusted in the maps.
 */
package com.drariro.data.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.drariro.data.db.entity.CacheDevice;
import com.drariro.data.db.table.CacheDeviceTable;
import com.drariro.server.model.DeviceType;
import com.drariro.server.model.DrariRoDeviceWrap;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single shared instance owns the two maps; the two list queries are static and never read or
 * fill them.
 */
public class CacheDeviceDao {
    private static final String TAG = "ML::CacheDeviceDao";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CacheDeviceDao sInstance;

    /**
     * Both maps are keyed by any one of a device's identifiers (p2p, wifi or BLE MAC, MelmeZa id,
     * zenleren id).
     */
    private HashMap<String, Long> mConnectCache;
    /**
     * Values come from cacheToMap and are true only when the stored row has trust 2.
     */
    private HashMap<String, Boolean> mTrustCache;


    private CacheDeviceDao() {
        mConnectCache = new HashMap<>();
        mTrustCache = new HashMap<>();
    }

    /**
     * Checks once without the lock, then again inside it, so two racing threads cannot both
     * construct an instance.
     */
    public static CacheDeviceDao getInstance() {
        if (sInstance == null) {
            synchronized (CacheDeviceDao.class) {
                if (sInstance == null) {
                    sInstance = new CacheDeviceDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the last connect time in milliseconds, or 0 when unknown. The map is tried first; on
     * a miss the table lookup runs, and that lookup also fills the map, so a device with no row
     * gets 0 cached under its identifiers and later calls return 0 without querying. Example: a
     * Miracast device whose p2p MAC is mapped to 1700 returns 1700 at once.
     */
    public long getConnectTime(DrariRoDeviceWrap castDevice) {
        long current = System.currentTimeMillis();
        DeviceType type = castDevice.getType();
        long lastTime = 0;
        CacheDevice cacheDevice = null;
        // Types not listed below return 0 straight away, touching neither the map nor the table.
        switch (type) {
            case MELMEZA:
            case MELMEZA_DATA:
                    // For MelmeZa, the first identifier found in the map wins, in the order wifi
                    // MAC, BLE MAC, MelmeZa id.
                    String wifiMac = castDevice.getWifiMac();
                    if (mConnectCache.containsKey(wifiMac)) {
                        return mConnectCache.get(wifiMac);
                    }
                    String bleMac = castDevice.getBleMac();
                    if (mConnectCache.containsKey(bleMac)) {
                        return mConnectCache.get(bleMac);
                    }
                    String melmezaId = castDevice.getMelmezaId();
                    if (mConnectCache.containsKey(melmezaId)) {
                        return mConnectCache.get(melmezaId);
                    }
                // No MelmeZa key matched, so control falls through to the table lookup below.
                break;
            case ZENLEREN:
                String zenlerenId = castDevice.getZenlerenId();
                if (mConnectCache.containsKey(zenlerenId)) {
                    return mConnectCache.get(zenlerenId);
                }
                break;
            case MIRACAST:
            case QUASANIX:
                String p2pMac = castDevice.getP2pMac();
                if (mConnectCache.containsKey(p2pMac)) {
                    return mConnectCache.get(p2pMac);
                }
                break;
            default:
                return 0;
        }
        // A failed query throws IllegalStateException, a RuntimeException; it is logged here and
        // the method returns 0.
        try {
            cacheDevice = queryDeviceRecord(castDevice);
        } catch (RuntimeException e) {
            Log.e(TAG, "getConnectTime query error: ", e);
        }
        if (cacheDevice != null) {
            lastTime = cacheDevice.getConnectTime();
        }
        return lastTime;
    }

    /**
     * Records a connection: loads the device's existing row, overlays the incoming name and
     * identifiers, sets the connect time to now, refreshes the maps, then updates that row by id
     * or inserts a new one. If the lookup throws, nothing is written and the maps are not
     * refreshed.
     */
    public void cacheCastDevice(DrariRoDeviceWrap device) {
        long current = System.currentTimeMillis();
        int id = -1;
        DeviceType type = device.getType();
        String name = device.getName();
        String p2pMac = device.getP2pMac();
        String wifiMac = device.getWifiMac();
        String bleMac = device.getBleMac();
        String melmezaId = device.getMelmezaId();
        String zenlerenId = device.getZenlerenId();

        CacheDevice cacheDevice;
        try {
            cacheDevice = queryDeviceRecord(device);
        } catch (RuntimeException e) {
            Log.e(TAG, "cacheCastDevice query error: ", e);
            return;
        }
        // No matching row means a fresh entity and id staying -1, which later selects insert over
        // update.
        if (cacheDevice == null) {
            cacheDevice = new CacheDevice();
        } else {
            id = cacheDevice.getId();
        }
        cacheDevice.setType(type.getDesc());
        cacheDevice.setConnectTime(current);
        // Empty names and empty or all-zero MACs never overwrite what the stored row has, so a
        // device first seen with a wifi MAC and later with only a BLE MAC keeps both.
        if (!TextUtils.isEmpty(name)) {
            cacheDevice.setName(name);
        }

        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            cacheDevice.setP2pMac(p2pMac);
        }

        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            cacheDevice.setWifiMac(wifiMac);
        }

        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            cacheDevice.setBleMac(bleMac);
        }

        if (!TextUtils.isEmpty(melmezaId)) {
            cacheDevice.setMelmezaId(melmezaId);
        }

        if (!TextUtils.isEmpty(zenlerenId)) {
            cacheDevice.setZenlerenId(zenlerenId);
        }

        // A MelmeZa device with no trust decision yet moves from -1 to 0, so it starts showing in
        // getTrustDeviceList (trust>-1) without counting as trusted. Other types stay at -1.
        if (cacheDevice.getTrust() == -1
                && (type == DeviceType.MELMEZA || type == DeviceType.MELMEZA_DATA)) {
            cacheDevice.setTrust(0);
        }

        // The maps are keyed by the incoming device's identifiers and refreshed before the write;
        // insert and update swallow their errors, so the maps keep the new connect time even when
        // the write fails.
        cacheToMap(device, cacheDevice);
        if (id > -1) {
            updateTrustDevice(id, cacheDevice);
        } else {
            insertTrustDevice(cacheDevice);
        }
    }

    /**
     * Stores a trust decision for an existing row: 2 for true, 1 for false, plus operate_time now,
     * which moves the row to the top of getTrustDeviceList. Only those two columns change. The
     * entity must carry the row's _id, as entities built by createFromCursor do; the maps get the
     * new flag under all the row's identifiers.
     */
    public void setGartaVo(CacheDevice device, boolean trust) {
        cacheToMap(device, trust);
        ContentValues values = new ContentValues();
        values.put("trust", trust ? 2 : 1);
        values.put("operate_time", System.currentTimeMillis());
        updateTrustDevice(device.getId(), values);
    }

    /**
     * Picks the lookup by type and caches the result, or 0 and untrusted when nothing matched,
     * under the device's own identifiers. Returns null for other types or no match; a failed query
     * throws IllegalStateException.
     */
    public CacheDevice queryDeviceRecord(DrariRoDeviceWrap device) {
        CacheDevice cacheDevice = null;
        DeviceType type = device.getType();
        switch (type) {
            case QUASANIX:
                // QuasaNix devices are looked up by wifi MAC and Miracast devices by p2p MAC; each
                // lookup also tries the other MAC by suffix.
                cacheDevice = queryDeviceByQuasaNix(device.getWifiMac());
                cacheToMap(device, cacheDevice);
                break;
            case MIRACAST:
                cacheDevice = queryDeviceByMiracast(device.getP2pMac());
                cacheToMap(device, cacheDevice);
                break;
            case MELMEZA:
            case MELMEZA_DATA:
                cacheDevice = queryDeviceByMelmeZa(device.getMelmezaId(), device.getWifiMac(), device.getBleMac());
                cacheToMap(device, cacheDevice);
                break;
            case ZENLEREN:
                cacheDevice = queryDeviceByZenleRen(device.getZenlerenId());
                cacheToMap(device, cacheDevice);
                break;
            default:
                break;
        }
        return cacheDevice;
    }

    /**
     * A null record maps to connect time 0 and untrusted; only a stored trust of 2 yields true.
     */
    private void cacheToMap(DrariRoDeviceWrap device, CacheDevice cacheDevice) {
        long connectTime = cacheDevice == null ? 0 : cacheDevice.getConnectTime();
        boolean trust = cacheDevice != null
                && cacheDevice.getTrust() == 2;
        cacheToMap(device.getP2pMac(), device.getWifiMac(), device.getBleMac(), device.getMelmezaId(),
                device.getZenlerenId(), connectTime, trust);
    }

    /**
     * Keys come from the stored record rather than from a device wrapper, with the trust flag
     * supplied by the caller.
     */
    private void cacheToMap(CacheDevice cacheDevice, boolean trust) {
        long connectTime = cacheDevice == null ? 0 : cacheDevice.getConnectTime();
        cacheToMap(cacheDevice.getP2pMac(), cacheDevice.getWifiMac(), cacheDevice.getBleMac(), cacheDevice.getMelmezaId(),
                cacheDevice.getZenlerenId(), connectTime, trust);
    }

    /**
     * Puts the same connect time and trust under each usable identifier, skipping empty values and
     * the all-zero MAC, so a lookup by any one of them sees the same data. Existing entries under
     * those keys are overwritten.
     */
    private void cacheToMap(String p2pMac, String wifiMac, String bleMac, String melmezaId, String zenlerenId, long connectTime, boolean trust) {
        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            mConnectCache.put(p2pMac, connectTime);
            mTrustCache.put(p2pMac, trust);
        }
        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            mConnectCache.put(wifiMac, connectTime);
            mTrustCache.put(wifiMac, trust);
        }
        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            mConnectCache.put(bleMac, connectTime);
            mTrustCache.put(bleMac, trust);
        }
        if (!TextUtils.isEmpty(melmezaId)) {
            mConnectCache.put(melmezaId, connectTime);
            mTrustCache.put(melmezaId, trust);
        }
        if (!TextUtils.isEmpty(zenlerenId)) {
            mConnectCache.put(zenlerenId, connectTime);
            mTrustCache.put(zenlerenId, trust);
        }
    }

    /**
     * Returns null for an empty or all-zero p2p MAC, and when nothing matches; a failed query throws.
     */
    private CacheDevice queryDeviceByMiracast(String p2pMac) {
        CacheDevice cd = null;
        if (TextUtils.isEmpty(p2pMac) || "00:00:00:00:00:00".equals(p2pMac)) {
            return cd;
        }
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        selection.append("p2p").append("=?");
        selectionArgs.add(p2pMac);
        // Dropping the first two characters keeps the tail of the MAC, so a wifi MAC differing
        // only in its first byte still matches. Example: p2p AA:BB:CC:DD:EE:FF gives pattern
        // %:BB:CC:DD:EE:FF, which wifi 02:BB:CC:DD:EE:FF satisfies. A two-character MAC leaves an
        // empty suffix and no extra clause.
        String wifiSuffix = null;
        try {
            wifiSuffix = p2pMac.substring(2);
        } catch (Exception e) {
            Log.e(TAG, "catch Miracast p2pMac subString error: ", e);
        }
        if (!TextUtils.isEmpty(wifiSuffix)) {
            selection.append(" or ").append("wifi").append(" like ?");
            selectionArgs.add("%" + wifiSuffix);
        }
        try {
            cursor = DrariRoApplication.getAppContext().getContentResolver()
                    .query(CacheDeviceTable.CONTENT_URI, CacheDeviceTable.PROJECTION,
                            selection.toString(), selectionArgs.toArray(new String[0]), null);
            // Only the first row is used; no sort order is passed, so when several rows match,
            // which one comes back is up to the provider.
            if (cursor != null && cursor.moveToFirst()) {
                cd = createFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDeviceByP2p error: ", e);
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed on every path, including after the rethrow.
            if (cursor != null) {
                cursor.close();
            }
        }
        return cd;
    }

    /**
     * A MelmeZa id is required. A row matches on that id, or on the BLE or wifi MAC when those are
     * usable.
     */
    private CacheDevice queryDeviceByMelmeZa(String melmezaId, String wifiMac, String bleMac) {
        CacheDevice cd = null;
        if (TextUtils.isEmpty(melmezaId)) {
            return cd;
        }
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        selection.append("melmezaId").append("=?");
        selectionArgs.add(melmezaId);
        // Each usable MAC adds an OR clause, so a row whose MelmeZa id differs is still found
        // through a matching BLE or wifi MAC.
        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            selection.append(" or ").append("ble").append("=?");
            selectionArgs.add(bleMac);
        }
        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            selection.append(" or ").append("wifi").append("=?");
            selectionArgs.add(wifiMac);
        }

        try {
            cursor = DrariRoApplication.getAppContext().getContentResolver()
                    .query(CacheDeviceTable.CONTENT_URI, CacheDeviceTable.PROJECTION,
                            selection.toString(), selectionArgs.toArray(new String[0]), null);
            if (cursor != null && cursor.moveToFirst()) {
                cd = createFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDeviceByP2p error: ", e);
            throw new IllegalStateException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cd;
    }

    /**
     * Mirrors the Miracast lookup: exact match on wifi, or a p2p value ending in the wifi MAC
     * without its first two characters. Returns null for an empty or all-zero wifi MAC or no
     * match; a failed query throws IllegalStateException.
     */
    private CacheDevice queryDeviceByQuasaNix(String wifiMac) {
        CacheDevice cd = null;
        if (TextUtils.isEmpty(wifiMac) || "00:00:00:00:00:00".equals(wifiMac)) {
            return cd;
        }
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        selection.append("wifi").append("=?");
        selectionArgs.add(wifiMac);
        String p2pSuffix = null;
        try {
            // A one-character MAC makes substring throw; that is logged and the lookup falls back
            // to the exact wifi match alone.
            p2pSuffix = wifiMac.substring(2);
        } catch (Exception e) {
            Log.e(TAG, "catch QuasaNix wifiMac subString error: ", e);
        }
        if (!TextUtils.isEmpty(p2pSuffix)) {
            selection.append(" or ").append("p2p").append(" like ?");
            selectionArgs.add("%" + p2pSuffix);
        }
        try {
            cursor = DrariRoApplication.getAppContext().getContentResolver()
                    .query(CacheDeviceTable.CONTENT_URI, CacheDeviceTable.PROJECTION,
                            selection.toString(), selectionArgs.toArray(new String[0]), null);
            if (cursor != null && cursor.moveToFirst()) {
                cd = createFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDeviceByP2p error: ", e);
            throw new IllegalStateException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cd;
    }

    /**
     * Exact match on the zenleren id only. Returns null when the id is empty or nothing matches.
     */
    private CacheDevice queryDeviceByZenleRen(String zenlerenId) {
        CacheDevice cd = null;
        if (TextUtils.isEmpty(zenlerenId)) {
            return cd;
        }
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        selection.append("zenlerenId").append("=?");
        try {
            cursor = DrariRoApplication.getAppContext().getContentResolver()
                    .query(CacheDeviceTable.CONTENT_URI, CacheDeviceTable.PROJECTION,
                            selection.toString(), new String[]{zenlerenId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cd = createFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDeviceByP2p error: ", e);
            throw new IllegalStateException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cd;
    }

    /**
     * Returns every row with trust above -1, which includes MelmeZa rows written by
     * cacheCastDevice and rows given a decision through setGartaVo, newest operate_time first.
     * Errors are logged and yield the rows read so far, possibly none; the list is never null.
     */
    public static List<CacheDevice> getTrustDeviceList(Context context) {
        List<CacheDevice> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheDeviceTable.CONTENT_URI,
                    CacheDeviceTable.PROJECTION, "trust>-1",
                    null, "operate_time DESC");

            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    infos.add(createFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceList error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Returns every row in whatever order the provider gives, with the same error handling as
     * getTrustDeviceList.
     */
    public static List<CacheDevice> getDeviceList(Context context) {
        List<CacheDevice> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheDeviceTable.CONTENT_URI,
                    CacheDeviceTable.PROJECTION, null,
                    null, null);

            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    infos.add(createFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceList error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Returns the new row's id parsed from the returned URI, narrowed to int, or -1 for null
     * input, a null URI or a failed insert.
     */
    public int insertTrustDevice(CacheDevice info) {
        int id = -1;
        if (info == null) {
            return id;
        }

        try {
            Uri uri = DrariRoApplication.getAppContext().getContentResolver()
                    .insert(CacheDeviceTable.CONTENT_URI, transferToContentValues(info));
            if (uri != null) {
                id = (int) ContentUris.parseId(uri);
            }
        } catch (Exception e) {
            Log.e(TAG, "insertConnectInfo error: ", e);
        }
        return id;
    }

    /**
     * Rewrites every column of the row with the given id from the entity, null fields included,
     * and returns the number of rows changed, or -1 if the update throws.
     */
    public int updateTrustDevice(int id, CacheDevice cacheDevice) {
        int result = -1;

        try {
            result = DrariRoApplication.getAppContext().getContentResolver().update(
                    ContentUris.withAppendedId(CacheDeviceTable.CONTENT_URI, id),
                    transferToContentValues(cacheDevice),
                    null, null);
        } catch (Exception e) {
            Log.e(TAG, "updateConnectInfo error: ", e);
        }
        return result;
    }

    /**
     * Changes only the columns present in values; returns the changed-row count, or -1 on error.
     */
    private int updateTrustDevice(int id, ContentValues values) {
        int result = -1;

        try {
            result = DrariRoApplication.getAppContext().getContentResolver().update(
                    ContentUris.withAppendedId(CacheDeviceTable.CONTENT_URI, id),
                    values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "updateConnectInfo error: ", e);
        }
        return result;
    }

    /**
     * Reads the current cursor row into a new entity; columns absent from the cursor are skipped
     * and keep the entity's defaults. The caller positions the cursor and closes it.
     */
    private static CacheDevice createFromCursor(Cursor cursor) {
        CacheDevice cacheDevice = new CacheDevice();
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("_id");
            if (columnIndex != -1) {
                cacheDevice.setId(cursor.getInt(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("name");
            if (columnIndex != -1) {
                cacheDevice.setName(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("wifi");
            if (columnIndex != -1) {
                cacheDevice.setWifiMac(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("p2p");
            if (columnIndex != -1) {
                cacheDevice.setP2pMac(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("ble");
            if (columnIndex != -1) {
                cacheDevice.setBleMac(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("zenlerenId");
            if (columnIndex != -1) {
                cacheDevice.setZenlerenId(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("melmezaId");
            if (columnIndex != -1) {
                cacheDevice.setMelmezaId(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("type");
            if (columnIndex != -1) {
                cacheDevice.setType(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("trust");
            if (columnIndex != -1) {
                cacheDevice.setTrust(cursor.getInt(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("find_time");
            if (columnIndex != -1) {
                cacheDevice.setFindTime(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("connect_time");
            if (columnIndex != -1) {
                cacheDevice.setConnectTime(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("operate_time");
            if (columnIndex != -1) {
                cacheDevice.setOperateTime(cursor.getLong(columnIndex));
            }
            columnIndex = cursor.getColumnIndex("extra");
            if (columnIndex != -1) {
                cacheDevice.setExtra(cursor.getString(columnIndex));
            }
        }
        return cacheDevice;
    }

    /**
     * Maps every entity field to its column, nulls included, so an update through it replaces all
     * stored values; _id is not written. A null entity gives empty values.
     */
    private static ContentValues transferToContentValues(CacheDevice info) {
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

}
