package app.device.cache;

import android.database.Cursor;

import java.io.IOException;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cipher.CipherStringCodec;
import device.meta.DeviceExport;
import device.meta.DeviceMeta;
import device.meta.DevicePin;
import norrovel.DeviceState;
import norrovel.DeviceType;
import norrovel.ExportDevice;
import norrovel.MetaDeviceRow;

/**
 * Room-backed DeviceCacheDao over tables device, export and pin. accountId, mac and ssid go through
 * CipherStringCodec; rows joined with export and pin carry them only when present.
 */
public final class DeviceDaoImpl implements DeviceCacheDao {
    private static final String DEVICE_COLUMNS = "`id`,`category`,`deviceType`,`title`,`subtitle`,`icon`,"
            + "`state`,`accountId`,`mac`,`battery`,`ssid`,`privateData`,`updateTime`";

    private static final String ROW_QUERY = "SELECT device.*, export.priority AS priority, pin.pinTime AS pinTime,"
            + " pin.pinIcon AS pinIcon FROM device LEFT JOIN export ON export.deviceId = device.id"
            + " LEFT JOIN pin ON pin.deviceId = device.id";

    private final RoomDatabase database;

    private final CipherStringCodec cipherStringCodec = new CipherStringCodec();

    public DeviceDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * This DAO needs no provided type converters; CipherStringCodec is built here.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    private static String stringOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private DeviceMeta readMeta(Cursor cursor) {
        return new DeviceMeta(
                stringOrNull(cursor, "id"),
                stringOrNull(cursor, "category"),
                stringOrNull(cursor, "deviceType"),
                stringOrNull(cursor, "title"),
                stringOrNull(cursor, "subtitle"),
                stringOrNull(cursor, "icon"),
                cursor.getInt(cursor.getColumnIndexOrThrow("state")),
                cipherStringCodec.decrypt2(stringOrNull(cursor, "accountId")),
                cipherStringCodec.decrypt2(stringOrNull(cursor, "mac")),
                stringOrNull(cursor, "battery"),
                cipherStringCodec.decrypt2(stringOrNull(cursor, "ssid")),
                stringOrNull(cursor, "privateData"),
                cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
    }

    private DeviceExport readExport(Cursor cursor, String idColumn) {
        String priority = stringOrNull(cursor, "priority");
        return priority == null ? null : new DeviceExport(stringOrNull(cursor, idColumn), Integer.parseInt(priority));
    }

    private DevicePin readPin(Cursor cursor, String idColumn) {
        String pinTime = stringOrNull(cursor, "pinTime");
        return pinTime == null ? null
                : new DevicePin(stringOrNull(cursor, idColumn), Long.parseLong(pinTime), stringOrNull(cursor, "pinIcon"));
    }

    private List<DeviceMeta> queryMetas(String sql, Object[] args) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(sql, args);
        try {
            List<DeviceMeta> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readMeta(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private DeviceMeta queryMeta(String id) {
        List<DeviceMeta> list = queryMetas("SELECT * FROM device WHERE id = ?", new Object[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<MetaDeviceRow> queryRows(String sql, Object[] args) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(sql, args);
        try {
            List<MetaDeviceRow> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new MetaDeviceRow(readMeta(cursor), readExport(cursor, "id"), readPin(cursor, "id")));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /** Runs one write statement per bind set in a transaction; returns the rows changed. */
    private int write(String sql, List<Object[]> bindSets) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        database.beginTransaction();
        try {
            int changed = 0;
            for (Object[] binds : bindSets) {
                statement.clearBindings();
                for (int i = 0; i < binds.length; i++) {
                    Object value = binds[i];
                    if (value == null) {
                        statement.bindNull(i + 1);
                    } else if (value instanceof Long || value instanceof Integer) {
                        statement.bindLong(i + 1, ((Number) value).longValue());
                    } else {
                        statement.bindString(i + 1, value.toString());
                    }
                }
                changed += sql.startsWith("INSERT") ? (statement.executeInsert() >= 0 ? 1 : 0)
                        : statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
            return changed;
        } finally {
            database.endTransaction();
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int write(String sql, Object... binds) {
        return write(sql, Collections.singletonList(binds));
    }

    private Object[] metaBinds(DeviceMeta meta) {
        return new Object[]{meta.getDeviceId(), meta.getCategory(), meta.getDeviceType(), meta.getTitle(),
                meta.getSubtitle(), meta.getIcon(), meta.getState(), cipherStringCodec.encrypt2(meta.getAccountId()),
                cipherStringCodec.encrypt2(meta.getMac()), meta.getBattery(), cipherStringCodec.encrypt2(meta.getSsid()),
                meta.getPrivateData(), meta.getUpdateTime()};
    }

    private static final String INSERT_DEVICE =
            "INSERT OR REPLACE INTO `device` (" + DEVICE_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

    @Override
    public void updateDeviceMeta(DeviceMeta meta) {
        Object[] binds = Arrays.copyOf(metaBinds(meta), 14);
        binds[13] = meta.getDeviceId();
        write("UPDATE OR ABORT `device` SET `id` = ?,`category` = ?,`deviceType` = ?,`title` = ?,`subtitle` = ?,"
                + "`icon` = ?,`state` = ?,`accountId` = ?,`mac` = ?,`battery` = ?,`ssid` = ?,`privateData` = ?,"
                + "`updateTime` = ? WHERE `id` = ?", binds);
    }

    @Override
    public List<DeviceMeta> getAllDeviceMeta() {
        return queryMetas("SELECT * FROM device", new Object[0]);
    }

    @Override
    public void replaceAllDevices(List<DeviceExport> meta) {
        List<Object[]> bindSets = new ArrayList<>();
        for (DeviceExport export : meta) {
            bindSets.add(new Object[]{export.getDeviceId(), export.getPriority()});
        }
        write("INSERT OR REPLACE INTO `export` (`deviceId`,`priority`) VALUES (?,?)", bindSets);
    }

    @Override
    public int countByState(DeviceState status) {
        return write("UPDATE device SET state = ? WHERE id = ?", status.getState(), status.getId());
    }

    @Override
    public int countDevicesWithId(String id) {
        return write("DELETE FROM pin WHERE deviceId = ?", id);
    }

    @Override
    public DeviceMeta getPrimaryDevice() {
        return queryMeta("tv_compose");
    }

    @Override
    public void saveDevice(DeviceMeta device) {
        write(INSERT_DEVICE, metaBinds(device));
    }

    @Override
    public int countByCategory(String category) {
        return write("DELETE FROM device WHERE category = ?", category);
    }

    @Override
    public List<MetaDeviceRow> getDeviceEntries() {
        return queryRows(ROW_QUERY + " WHERE pin.pinTime IS NOT NULL ORDER BY pin.pinTime", new Object[0]);
    }

    @Override
    public int countDeviceById(String id) {
        return write("DELETE FROM device WHERE id = ?", id);
    }

    @Override
    public void updateDeviceName(String deviceId, String name) {
        write("UPDATE device SET battery = ? WHERE id = ?", name, deviceId);
    }

    @Override
    public List<String> getConnectedDeviceIds() {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query("SELECT deviceId FROM export ORDER BY priority", new Object[0]);
        try {
            List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int deleteAllDevices() {
        return write("DELETE FROM export");
    }

    @Override
    public List<DeviceMeta> getDevicesByCategory(String category) {
        return queryMetas("SELECT * FROM device WHERE category = ?", new Object[]{category});
    }

    @Override
    public int deleteDevicesByIds(String[] ids) {
        return write("DELETE FROM device WHERE id IN (" + placeholders(ids.length) + ")", (Object[]) ids);
    }

    @Override
    public MetaDeviceRow getDeviceById(String id) {
        List<MetaDeviceRow> rows = queryRows(ROW_QUERY + " WHERE device.id = ?", new Object[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<MetaDeviceRow> getAllNorroVel() {
        return queryRows(ROW_QUERY, new Object[0]);
    }

    @Override
    public List<ExportDevice> getDeviceTypes() {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query("SELECT device.*, export.deviceId AS exportId, export.priority AS priority,"
                + " pin.pinTime AS pinTime, pin.pinIcon AS pinIcon FROM export"
                + " LEFT JOIN device ON device.id = export.deviceId LEFT JOIN pin ON pin.deviceId = export.deviceId"
                + " ORDER BY export.priority", new Object[0]);
        try {
            List<ExportDevice> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceMeta meta = stringOrNull(cursor, "id") == null ? null : readMeta(cursor);
                result.add(new ExportDevice(readExport(cursor, "exportId"), meta, readPin(cursor, "exportId")));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void saveDeviceMetaList(List<DeviceMeta> deviceMetas) {
        List<Object[]> bindSets = new ArrayList<>();
        for (DeviceMeta meta : deviceMetas) {
            bindSets.add(metaBinds(meta));
        }
        write(INSERT_DEVICE, bindSets);
    }

    @Override
    public int countByTypeInfo(DeviceType type) {
        return write("UPDATE device SET deviceType = ?, icon = ? WHERE id = ?", type.getDeviceType(), type.getIcon(),
                type.getId());
    }

    @Override
    public List<DeviceMeta> getDevicesByCategoryPage(String category, int pageNum) {
        return queryMetas("SELECT * FROM device WHERE category = ? LIMIT ?", new Object[]{category, pageNum});
    }

    @Override
    public DeviceMeta getLatestDevice() {
        return queryMeta("sound_compose");
    }

    @Override
    public DeviceMeta getLatestDeviceOrNull() {
        return queryMeta("audio_group");
    }

    @Override
    public List<DeviceMeta> getDeviceMetaList() {
        return getAllDeviceMeta();
    }

    @Override
    public void savePin(DevicePin pin) {
        write("INSERT OR REPLACE INTO `pin` (`deviceId`,`pinTime`,`pinIcon`) VALUES (?,?,?)", pin.getDeviceId(),
                pin.getPinTime(), pin.getPinIcon());
    }

    @Override
    public List<DeviceMeta> queryDevicesByTypes(String[] types) {
        return queryMetas("SELECT * FROM device WHERE deviceType IN (" + placeholders(types.length) + ")",
                (Object[]) types);
    }
}
