/*
 * Fills a preference category with devices that can receive notifications, merging the manager's
 * receive cache with its Lyra device list. prepare must run first: it registers the listener,
 * builds the dialog and starts the scan animation and timeout. Device callbacks add and remove
 * rows only while a refresh is running; cache and unsubscribe callbacks only update row state.
 * Rows are keyed by device id in devicePreferences and guarded by lock. release ends the object's
 * use: it drops the manager, the listener and the context and clears all pending handler work.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;

import app.devicesettings.DeviceInfo2;
import com.miui.circulate.log.Logger2;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.device.DeviceTextPreference;
import com.xiaomi.dist.notification.discover.NotifiDevice;

import quaratro.FeatureStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.t_2;
import miuix.preference.PreferenceCategory;
import miuix.preference.TextPreference;

public class DeviceReceiveStrategy implements FeatureStrategy {
    /**
     * Delay before the scan animation stops and the placeholder switches to its not-found title.
     */
    private static final Long SCAN_TIMEOUT_MS = 5000L;
    /**
     * Minimum age of the last scan before restartScanIfStale stops and restarts the manager's
     * scan.
     */
    private static final Long RESCAN_INTERVAL_MS = 60000L;
    /**
     * Read once in the constructor; when false, addDevice never adds a row.
     */
    private final boolean supported;
    private final Map<String, DeviceTextPreference> devicePreferences;
    private Context context;
    /**
     * Set in prepare and on each restart; still 0 before prepare, so the first staleness check
     * would always restart the scan.
     */
    private Long lastScanTime = 0L;
    private DeviceListener listener;
    private NotificationDeviceManager deviceManager;
    private final PreferenceCategory category;
    private final TextPreference emptyPreference;
    private t_2 alertDialog;
    /**
     * Remembered on each row click so the dialog's known button removes that same row.
     */
    private String selectedDeviceId;
    private final Preference.OnPreferenceClickListener clickListener;
    private final View.OnClickListener rescanClickListener;
    private final RefreshPreference refreshPreference;
    private final Handler handler;
    private final Runnable scanTimeoutRunnable = () -> this.onScanTimeout();
    /**
     * Guards devicePreferences together with the category changes made alongside it;
     * updateEmptyState reads the map without taking it.
     */
    private final Object lock = new Object();
    /**
     * Posted 1000 ms after a rescan click. Cached devices are added with isCache true, which
     * refreshes the state of existing rows; Lyra devices are added with false, which leaves
     * existing rows untouched.
     */
    private final Runnable rescanRunnable = new Runnable() {
        @Override
        public void run() {
            List<NotifiDevice> cacheReceivedDevices = deviceManager.getReceiveCachedDevices();
            addDevices(cacheReceivedDevices, true);
            var lyraDevices = deviceManager.getLyraDevices();
            addDevices(lyraDevices, false);
            //检查是否要重新扫描
            restartScanIfStale();
        }
    };

    public static interface DeviceListener {
        void onCacheDeviceFound(NotifiDevice device);

        void onDeviceAdded(NotifiDevice devices);

        void onDeviceUnsubscribed(NotifiDevice devices);

        void onDeviceLost(NotifiDevice devices);
    }

    public DeviceReceiveStrategy(RefreshPreference refreshPreference, PreferenceCategory category) {
        this.refreshPreference = refreshPreference;
        this.category = category;
        this.context = category.getContext();
        deviceManager = NotificationDeviceManager.getInstance();
        listener = new DeviceListenerImpl();
        emptyPreference = new SearchTextPreference(context);
        supported = ConnectivityHelper.isConnectionServiceEnabled(context);
        devicePreferences = new HashMap();
        clickListener = new DevicePreferenceClickListener();
        rescanClickListener = new RescanClickListener();
        // Bound to the main looper, so the timeout and rescan runnables run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps subscribe status 1 to status 1 and any other value to 2; for example, a subscribe
     * status of 0 gives status 2.
     */
    private DeviceInfo2 toDescriptor(NotifiDevice device) {
        return (new DeviceInfo2.Builder())
                .withDeviceId(device.getDeviceId())
                .withDeviceName(device.getMarketName())
                .withDeviceType(device.getDeviceType())
                .withStatus(device.getSubscribeStatus() != 1 ? 2 : 1)
                .build();
    }

    /**
     * With at least one row the placeholder goes to category.t. With none it is titled searching
     * or not-found by the refreshing flag and passed to category.k.
     */
    private void updateEmptyState() {
        if (!devicePreferences.isEmpty()) {
            category.t(emptyPreference);
        } else {
            if (refreshPreference.refreshing.get()) {
                emptyPreference.setTitle(R.string.connect_settings_share_notification_receive_tab_searching_title);
            } else {
                emptyPreference.setTitle(R.string.connect_settings_share_notification_receive_tab_unfound_title);
            }
            category.k(emptyPreference);
        }
    }

    private void clearDevices() {
        synchronized (lock) {
            category.s();
            devicePreferences.clear();
        }
    }

    /**
     * Add and lost events change the list only while refreshPreference reports refreshing.
     * Cache-found and unsubscribe events set state 1 or 2 on an existing row at any time and
     * ignore unknown ids.
     */
    private class DeviceListenerImpl implements DeviceReceiveStrategy.DeviceListener {
        @Override
        public void onCacheDeviceFound(NotifiDevice device) {
            synchronized (lock) {
                DeviceTextPreference dtpre = devicePreferences.get(device.getDeviceId());
                if (dtpre != null) {
                    dtpre.updateDeviceState(1);
                }
            }
        }

        @Override
        public void onDeviceAdded(NotifiDevice device) {
            if (refreshPreference.refreshing.get()) {
                addDevice(toDescriptor(device), false);
                updateEmptyState();
            }
        }

        @Override
        public void onDeviceUnsubscribed(NotifiDevice notifiDevice) {
            synchronized (lock) {
                DeviceTextPreference tpr = devicePreferences.get(notifiDevice.getDeviceId());
                if (tpr != null) {
                    tpr.updateDeviceState(2);
                }
            }

        }

        @Override
        public void onDeviceLost(NotifiDevice device) {
            if (refreshPreference.refreshing.get()) {
                removeDevice(device.getDeviceId());
                updateEmptyState();
            }
        }
    }

    /**
     * Looks in the receive cache first. On a miss, only type 1 devices fall back to the Lyra list,
     * and every other type gets null.
     */
    private NotifiDevice findDevice(DeviceInfo2 device) {
        NotifiDevice dev = deviceManager.getReceiveCachedDevice(device.getDeviceId());
        if (dev != null) {
            return dev;
        } else {
            if (device.getDeviceType() == 1) {
                return deviceManager.getLyraDevice(device.getDeviceId());
            }
        }
        return null;
    }

    /**
     * A known device opens its detail screen and consumes the click. Otherwise the dialog from
     * prepare is shown with a title and message for type 11 or type 1. Any other type leaves both
     * set to null.
     */
    private class DevicePreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            final DeviceInfo2 deviceInfo = ((DeviceTextPreference) preference).getDeviceInfo();
            selectedDeviceId = ((DeviceTextPreference) preference).getDeviceInfo().getDeviceId();
            NotifiDevice notifiDevice = findDevice(deviceInfo);
            Logger2.info("DeviceReceiveStrategy", "onPreferenceClick: " + notifiDevice);
            if (notifiDevice != null) {
                openDeviceDetail(notifiDevice);
                return true;
            } else {
                String title = null;
                String summary = null;
                if (deviceInfo.getDeviceType() == 11) {
                    title = context.getResources().getString(
                            R.string.connect_settings_share_notification_receive_tab_unsubscribe_title,
                            deviceInfo.getDeviceName());
                    summary = context.getResources().getString(
                            R.string.connect_settings_share_notification_receive_tab_unsubscribe_summary,
                            deviceInfo.getDeviceName());
                } else if (deviceInfo.getDeviceType() == 1) {
                    title = context.getResources().getString(R.string.dialog_confirm_remote_status, deviceInfo.getDeviceName());
                    summary = context.getResources().getString(R.string.dialog_open_remote_switch_content, deviceInfo.getDeviceName());
                }
                alertDialog.setTitle(title);
                alertDialog.setMessage(summary);
                alertDialog.show();
                return false;
            }
        }
    }

    /**
     * Empties the list, restarts the animation and timeout, and sets manager.ready.
     * FeatureNotificationActivity reads that flag to refresh the send tab once. The list is then
     * rebuilt by rescanRunnable a second later.
     */
    private class RescanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearDevices();
            startScan();
            deviceManager.ready.set(true);
            handler.postDelayed(rescanRunnable, 1000);
        }
    }

    /**
     * The known button drops the clicked device's row, which may then bring back the placeholder.
     */
    private void onKnownClicked(DialogInterface dlg, int which) {
        removeDevice(selectedDeviceId);
        updateEmptyState();
    }

    private void restartScanIfStale() {
        // Example: with the last scan 70000 ms ago, 70000 > 60000 and the scan restarts; at 30000
        // ms nothing happens.
        if (System.currentTimeMillis() - lastScanTime > RESCAN_INTERVAL_MS) {
            Logger2.info("DeviceReceiveStrategy", "reStartScan: start scan");
            deviceManager.stopScan();
            deviceManager.startScan();
            lastScanTime = System.currentTimeMillis();
        }
    }

    private void openDeviceDetail(NotifiDevice device) {
        Intent intent;
        // Type 11 opens the in-app NotificationIphoneActivity; every other type goes through an
        // implicit action with the DEFAULT category.
        if (device.getDeviceType() == 11) {
            intent = new Intent(context, NotificationIphoneActivity.class);
        } else {
            intent = new Intent("com.drariro.service.notification.SUBSCRIPTION_APP");
            intent.addCategory("android.intent.category.DEFAULT");
        }
        intent.putExtra("device_info", device);
        // Online means the Lyra list currently holds this device's id.
        intent.putExtra("device_online", deviceManager.getLyraDevice(device.getDeviceId()) != null);
        context.startActivity(intent);
    }

    /**
     * Run by the handler SCAN_TIMEOUT_MS after the latest startScan; it stops the animation and
     * refreshes the placeholder.
     */
    public void onScanTimeout() {
        refreshPreference.stopScanAnimation();
        updateEmptyState();
    }

    /**
     * Refreshes each listed row's state from the receive cache, with subscribe status 1 giving 1
     * and anything else 2, then sets every row's enabled flag to b. With no rows only the
     * placeholder is updated.
     */
    @Override
    public void setEnabled2(boolean b) {
        updateEmptyState();
        if (!devicePreferences.isEmpty()) {
            List<NotifiDevice> devices = deviceManager.getReceiveCachedDevices();
            synchronized (lock) {
                for (NotifiDevice nd : devices) {
                    DeviceTextPreference dt = devicePreferences.get(nd.getDeviceId());
                    if (dt != null) {
                        dt.updateDeviceState(nd.getSubscribeStatus() == 1 ? 1 : 2);
                    }
                }
                for (DeviceTextPreference dt : devicePreferences.values()) {
                    dt.setEnabled(b);
                }
            }

        }
    }

    /**
     * Order matters: the listener and dialog must exist before callbacks or clicks arrive. The
     * cached devices are then listed, and the scan clock starts.
     */
    @Override
    public void prepare() {
        refreshPreference.setOnRefreshClickListener(rescanClickListener);
        deviceManager.setReceiveListener(listener);
        alertDialog = (new t_2.a_2(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)).u(
                R.string.connect_settings_known_button, (dlg, which) -> {
                    this.onKnownClicked(dlg, which);
                }).e(false).a();
        startScan();
        addDevices(deviceManager.getReceiveCachedDevices(), true);
        lastScanTime = System.currentTimeMillis();
    }

    /**
     * The placeholder is refreshed only after the first device. Later ones rely on that, since it
     * depends only on whether the map is empty. An empty list never calls updateEmptyState.
     */
    public void addDevices(List<NotifiDevice> devices, boolean isCache) {
        for (int i = 0; i < devices.size(); i++) {
            Logger2.info("DeviceReceiveStrategy", "addDevicesToCategory: " + devices.get(i));
            if (i == 0) {
                NotifiDevice nd = devices.get(i);
                addDevice(toDescriptor(nd), isCache);
                updateEmptyState();
            } else {
                addDevice(toDescriptor(devices.get(i)), isCache);
            }
        }
    }

    @Override
    public void release() {
        if (deviceManager != null) {
            deviceManager.clearReceiveListener(listener);
            deviceManager = null;
        }
        listener = null;
        devicePreferences.clear();
        category.s();
        refreshPreference.cleanAnimation();
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    /**
     * Capped at 15 rows; for example, with 15 rows a new id is dropped even if supported. An
     * existing id has its state updated only when b is true, and duplicates never add a second
     * row.
     */
    public void addDevice(DeviceInfo2 deviceInfo, boolean b) {
        final String id = deviceInfo.getDeviceId();
        synchronized (lock) {
            // At most 15 devices are listed
            if (devicePreferences.size() == 15) {
                return;
            }
            if (!supported) {
                return;
            }
            DeviceTextPreference pre = devicePreferences.get(id);
            if (pre != null) {
                if (b) {
                    pre.updateDeviceState(deviceInfo.getStatus());
                }
                return;
            }
            pre = new DeviceTextPreference(context, deviceInfo);
            pre.setOnPreferenceClickListener(clickListener);
            category.k(pre);
            devicePreferences.put(id, pre);
        }
    }

    /**
     * An unknown id is ignored, so repeated removals are harmless.
     */
    public void removeDevice(final String id) {
        synchronized (lock) {
            DeviceTextPreference pre = devicePreferences.get(id);
            if (pre != null) {
                category.t(pre);
                devicePreferences.remove(id);
            }
        }
    }

    /**
     * Drives only the animation, placeholder and timeout; the manager's scan is started by the
     * activity and by restartScanIfStale. Each call replaces any pending timeout with its own.
     */
    public void startScan() {
        refreshPreference.startScanAnimation();
        updateEmptyState();
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MS);
    }
}
