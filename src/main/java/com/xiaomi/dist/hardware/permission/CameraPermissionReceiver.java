/*
 * Reacts to permission-change broadcasts. When camera permission for a remote device moves from
 * state 0 or 2 to state 1, 3, 4 or 5, it looks up the local hardware that device holds with status
 * 1. It then cancels that association in the metadata store and reports a DEFAULTRESET success to
 * the remote device. If the delete succeeds, it also tells the resource listener with an
 * AssociationInfo whose status is 0. The lookup runs directly on the metadata store's SQLite
 * database.
 */
package com.xiaomi.dist.hardware.permission;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.hardware.service.DistributeHardwareImpl;

import com.xiaomi.dist.hardware.device.DeviceManager;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.permission.PermissionReceiver;
import com.xiaomi.dist.utils.Log;

import app.resource2.ResourceManager2;

import hardware.metadata.MetaDataStore;

import com.xiaomi.dist.hardware.communicate.StringBuilders;

public class CameraPermissionReceiver implements PermissionReceiver.PermissionChangeReceiver {
    private static final String TAG = "CameraPermissionReceiver";
    @Override
    public void onPermissionChange(Context context, Intent intent) {
        Log.w(TAG, "onReceive:" + intent.getAction());
        // Missing state extras default to -1, which matches neither set of states, so such a
        // broadcast does nothing.
        String permission = intent.getStringExtra("permission");
        String uid = intent.getStringExtra("deviceUniqueName");
        String deviceName = intent.getStringExtra("deviceDisplayName");
        int lastState = intent.getIntExtra("lastState", -1);
        int newState = intent.getIntExtra("currentState", -1);
        Log.w(TAG, "permission:" + permission + ", deviceID:" + uid + ", deviceName:" + deviceName
                + ", laststate:" + lastState + ", newState:" + newState);
        // Example: lastState 2 with newState 4 goes on; lastState 1 with any newState is ignored.
        if ((lastState == 0 || lastState == 2)
                && (newState == 1 || newState == 4 || newState == 3 || newState == 5)) { // cancel
            // Permission changes other than camera are only logged.
            if ("android.permission.CAMERA".equals(permission)) {
                ResourceManager2 resourceManager = ResourceManager2.getInstance();
                Log.w("ResourceManager", "cancelAssociation");
                MetaDataStore metaDataStore = resourceManager.metaDataStore;
                // Rows are matched on this id as dh_device, so only hardware on this device is
                // considered.
                String localDeviceId = DeviceManager.getInstance().getLocalDeviceId();
                SQLiteDatabase db = metaDataStore.mDatabase;
                // Stays null if the database is missing, the query returns no rows, or no row
                // matches; in that case nothing is cancelled or sent.
                HardwareInfo hardwareInfo = null;
                if (db == null) {
                    Log.d("MetaDataStore", "getAssociatedHardwareInfo db is null");
                } else {
                    // Expands to a join of status_info and hardware_info on dh_id, filtered by
                    // hardware_info.dh_type, whose value is bound as a parameter in the query
                    // below.
                    String sql = String.format("SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = ?",
                            "status_info", "hardware_info", "hardware_info", "dh_id", "status_info", "dh_id",
                            "hardware_info", "dh_type");
                    Log.d("MetaDataStore",
                            "getAssociatedHardwareInfo localDeviceId:" + localDeviceId + ", remoteDeviceId:" + uid);
                    // The dh_type filter is bound as the string "2".
                    Cursor cursor = metaDataStore.mDatabase.rawQuery(sql, new String[]{String.valueOf(2)});
                    Log.d("MetaDataStore",
                            StringBuilders.startBuilder("getAssociatedHardwareInfo cursor:")
                                    .append(cursor == null ? 0 : cursor.getCount()).toString());
                    if (cursor == null) {
                        Log.e("MetaDataStore", "getAssociatedHardwareInfo cursor null");
                    } else if (cursor.getCount() <= 0) {
                        // An empty cursor is closed here because the finally block below covers
                        // only the non-empty path.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        Log.d("MetaDataStore", "getAssociatedHardwareInfo count = 0 exit");
                    } else {
                        // Locking MetaDataStore.class serializes this row scan with any other code
                        // that locks the same class object.
                        synchronized (MetaDataStore.class) {
                            try {
                                if (cursor.moveToFirst()) {
                                    do {
                                        String dhDevice = cursor.getString(cursor.getColumnIndex("dh_device"));
                                        String remoteDeviceId = cursor.getString(cursor.getColumnIndex("remote_device_id"));
                                        int status = cursor.getInt(cursor.getColumnIndex("dh_status"));
                                        Log.d("MetaDataStore", "getAssociatedHardwareInfo dhDevice:" + dhDevice);
                                        Log.d("MetaDataStore", "getAssociatedHardwareInfo status:" + status);
                                        // A row matches only on all three conditions: the local
                                        // device, the broadcast's device, and status 1. A null
                                        // column value throws here and is handled by the catch
                                        // below.
                                        if (dhDevice.equals(localDeviceId) && remoteDeviceId.equals(uid) && status == 1) {
                                            // The first matching row wins; its dh_id loads the
                                            // full HardwareInfo and the break ends the scan.
                                            hardwareInfo = metaDataStore.getHardwareInfo(
                                                    cursor.getString(cursor.getColumnIndex("dh_id")));
                                            Log.w("MetaDataStore",
                                                    "getAssociatedHardwareInfo hardwareInfo:" + hardwareInfo);
                                            break;
                                        }
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception e) {
                                Log.d("MetaDataStore",
                                        "getAssociations Error while trying to get posts from database "
                                                + e.getMessage());
                            } finally {
                                // Closes the cursor whether the scan matched, finished, or threw.
                                if (!cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
                if (hardwareInfo != null) {
                    // The delete result decides only whether the listener is notified; the command
                    // result below is sent either way.
                    boolean deleted = resourceManager.metaDataStore.cancelAssociation(
                            DeviceManager.getInstance().getLocalDeviceId(), uid, hardwareInfo.getDhId());
                    // Tells the remote device uid that the reset succeeded for this hardware.
                    resourceManager.communicator.sendCommandResult(uid, HardwareMetaData.ActionType.DEFAULTRESET,
                            hardwareInfo, HardwareMetaData.CommandResult.SUCCESSFUL);
                    if (deleted) {
                        Log.d("ResourceManager", "send info to camera to close");
                        // With no listener registered, the cancellation happens without any
                        // notification.
                        if (ResourceManager2.getInstance().listener != null) {
                            Log.w("ResourceManager", "mHardwareStateChangeListener");
                            // Status 0 marks the association as ended; the remote device type
                            // comes from the trusted device info for uid.
                            AssociationInfo associationInfo = new AssociationInfo.Builder()
                                    .setLocalDeviceId(DeviceManager.getInstance().getLocalDeviceId())
                                    .setLocalDeviceType(DeviceManager.getInstance().getLocalDeviceType())
                                    .setRemoteDeviceId(uid)
                                    .setRemoteDeviceType(NetworkingManager.getInstance(context).getTrustedDeviceInfo(uid).getDeviceType())
                                    .setStatus(0)
                                    .setHardwareInfo(hardwareInfo).build();
                            Log.w("ResourceManager", "mHardwareStateChangeListener asso:" + associationInfo);
                            ((DistributeHardwareImpl.ResourceListenerImpl) ResourceManager2.getInstance().listener)
                                    .onAssociationChanged(associationInfo);
                        }
                    }
                }
            }
        }
    }
}
