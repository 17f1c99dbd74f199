/*
 * Holds the upgrade screen's device list as LiveData and turns the upgrade manager's device
 * snapshots into sorted device beans. observeDevices rebuilds the beans on each snapshot and
 * either publishes them, or only marks refreshPending and leaves publishing to the refresh or
 * post-data runnables. upgradeAll and cancelAllUpgrades forward requests to the manager; the
 * confirm callback rewrites item states and republishes one device. A work thread polls the
 * manager, and reset or onCleared remove the queued work.
 */
package com.miui.circulate.world.ui.upgrade;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.drariro.teamupgrade.TeamUpgradeDevice;
import com.drariro.teamupgrade.TeamUpgradeItem;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.miui.circulate.world.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import ui.upgrade.UpgradeToast;

import kotlin.jvm.functions.Function1;

public class UpgradeViewModel extends AndroidViewModel {
    public final MutableLiveData<List<UpgradeDeviceBean>> devices = new MutableLiveData<>(new ArrayList<>());
    /**
     * Overall state set by updateUpgradeState: 2, 3, 0 or 1.
     */
    public final MutableLiveData<Integer> upgradeState = new MutableLiveData<>();
    private Application application;
    /**
     * Uptime in ms when a refresh started; 0 turns off the one-second quiet window in
     * observeDevices.
     */
    private long lastRefreshTime = 0;
    /**
     * Set when a snapshot was built but not published; delayedRefreshTask requires it, and each
     * publish clears it.
     */
    boolean refreshPending = false;
    boolean deferUpdate = false;
    /**
     * Latest beans built from the manager; they can be ahead of devices while refreshPending is
     * true.
     */
    List<UpgradeDeviceBean> upgradeDevices = new ArrayList<>();

    public UpgradeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        workThread = new HandlerThread("work_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static boolean isSameDevice(UpgradeDeviceBean upgradeDeviceBean, UpgradeDeviceBean it) {
        return TextUtils.equals(it.teamDevice.getNetworkDeviceId(), upgradeDeviceBean.teamDevice.getNetworkDeviceId());
    }

    /**
     * Called with the user's yes or no. If the chosen apps are all of the bean's apps, every
     * upgradeable item gets state 1 (yes) or 0 (no), otherwise only upgradeable items matching a
     * chosen package do. The device's bean is then rebuilt, replaces the one with the same id in
     * the shown list, and the list is re-sorted and re-evaluated. Returns null because Function1
     * must return a Unit value.
     */
    private Unit applyDeviceUpdate(UpgradeDeviceBean upgradeDeviceBean, List<UpgradeAppBean> apps, Boolean yes) {
        final List<UpgradeDeviceBean> oldDevices = devices.getValue() != null ? devices.getValue() : new ArrayList<>();
        final TeamUpgradeDevice teamDevice = upgradeDeviceBean.teamDevice;
        if (upgradeDeviceBean.apps.size() == apps.size()) {
            for (TeamUpgradeItem app : teamDevice.getUpgradeItems()) {
                if (app.getUpgradeable()) {
                    app.setUpgradeState(yes ? 1 : 0);
                }
            }
        } else {
            for (UpgradeAppBean appBean : apps) {
                for (TeamUpgradeItem app : teamDevice.getUpgradeItems()) {
                    if (TextUtils.equals(app.getPkgName(), appBean.getId()) && app.getUpgradeable()) {
                        app.setUpgradeState(yes ? 1 : 0);
                    }
                }
            }

        }

        UpgradeDeviceBean oldDeviceBean = null;
        for (UpgradeDeviceBean upgradeDevice : upgradeDevices) {
            if (TextUtils.equals(teamDevice.getNetworkDeviceId(), upgradeDevice.teamDevice.getNetworkDeviceId())) {
                oldDeviceBean = upgradeDevice;
            }
        }
        final UpgradeDeviceBean upgradeDeviceBean1 = UpgradeDeviceBean.create(application, teamDevice, oldDeviceBean);
        oldDevices.removeIf(it -> isSameDevice(upgradeDeviceBean1, it));
        oldDevices.add(upgradeDeviceBean1);
        Collections.sort(oldDevices);

        updateUpgradeState(oldDevices);
        devices.setValue(oldDevices);

        return null;
    }

    /**
     * Gives 2 when every device is lastVersion (also for an empty list), else 1 when no device
     * shows an upgrade button, else 3 when every device with a button has all its upgradeable apps
     * selected, else 0. Example: one up-to-date device plus one with an unselected upgradeable app
     * gives 0.
     */
    private void updateUpgradeState(List<UpgradeDeviceBean> data) {
        boolean upToDate = true;
        boolean tempAnyShowDeviceUpgradeBtnInDevices = false;
        boolean tempAllAppIsSelected = true;
        for (UpgradeDeviceBean upgradeDeviceBean : data) {
            if (!upgradeDeviceBean.isLastVersion()) {
                upToDate = false;
            }
        }
        for (UpgradeDeviceBean upgradeDeviceBean : data) {
            if (upgradeDeviceBean.showUpgradeButton) {
                tempAnyShowDeviceUpgradeBtnInDevices = true;
            }
        }
        for (UpgradeDeviceBean upgradeDeviceBean : data) {
            if (upgradeDeviceBean.showUpgradeButton && !upgradeDeviceBean.upgradeRequesting) {
                tempAllAppIsSelected = false;
            }
        }
        if (upToDate) {
            this.upgradeState.setValue(2);
        } else {
            if (tempAnyShowDeviceUpgradeBtnInDevices) {
                if (tempAllAppIsSelected) {
                    this.upgradeState.setValue(3);
                } else {
                    this.upgradeState.setValue(0);
                }
            } else {
                this.upgradeState.setValue(1);
            }
        }
    }

    /**
     * Stamps lastRefreshTime so snapshots in the next second are only stored, asks the manager to
     * scan when its availability value is false, and queues two main-thread tasks. After 1 s the
     * delayed task publishes a pending snapshot if its device count differs from the shown one;
     * after 10 s the timeout task publishes regardless. Each task first checks it is still the
     * current field value, so a second call turns the older tasks into no-ops.
     */
    public void startDelayedRefresh(boolean refreshNow) {
        lastRefreshTime = SystemClock.uptimeMillis();
        if (!TeamUpgradeManager.Companion.getInstance(getApplication()).getUpgradeAvailableData().getValue()) {
            TeamUpgradeManager.Companion.getInstance(getApplication()).scanNow(refreshNow);
        }
        delayedRefreshTask = new Runnable() {
            @Override
            public void run() {
                if (delayedRefreshTask == this && refreshPending) {
                    List<UpgradeDeviceBean> oldDevices = devices.getValue();
                    if (upgradeDevices.size() != oldDevices.size()) {
                        Collections.sort(upgradeDevices);
                        updateUpgradeState(upgradeDevices);
                        devices.setValue(upgradeDevices);
                        refreshPending = false;
                    }
                    delayedRefreshTask = null;
                }
            }
        };
        timeoutRefreshTask = new Runnable() {
            @Override
            public void run() {
                if (timeoutRefreshTask != this) {
                    return;
                }
                Collections.sort(upgradeDevices);
                updateUpgradeState(upgradeDevices);
                devices.setValue(upgradeDevices);
                refreshPending = false;
                timeoutRefreshTask = null;
            }
        };
        mainHandler.postDelayed(delayedRefreshTask, 1000);
        mainHandler.postDelayed(timeoutRefreshTask, 10000);
    }

    // ===== runnable
    private Runnable delayedRefreshTask = null;
    private Runnable timeoutRefreshTask = null;
    // ===== runnable

    public void setDeferUpdate(boolean deferUpdate) {
        // While true, observeDevices leaves publishing to postDataTask after 500 ms.
        this.deferUpdate = deferUpdate;
    }

    public void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    /**
     * Builds a bean per device to pass its apps to the confirm callback, then starts the upgrade
     * with all item names. Category 4 or 7 devices start only when their first item is in state 0;
     * an empty item list gives -1 and is logged as an error.
     */
    public void upgradeAll() {
        Log.i(TAG, "upgradeAll");
        final List<TeamUpgradeDevice> teamUpgradeDevices = TeamUpgradeManager.Companion.getInstance(application).getUpgradeListData().getValue();
        for (final TeamUpgradeDevice teamUpgradeDevice : teamUpgradeDevices) {
            final List<String> upgradeItemIds = teamUpgradeDevice.getItemNames();
            Log.i(TAG, String.format("upgradeAll, deviceId=%s, upgradeItemIds=%s", teamUpgradeDevice.getNetworkDeviceId(), upgradeItemIds));
            UpgradeDeviceBean oldDeviceBean = null;
            for (UpgradeDeviceBean upgradeDevice : upgradeDevices) {
                if (TextUtils.equals(teamUpgradeDevice.getNetworkDeviceId(), upgradeDevice.teamDevice.getNetworkDeviceId())) {
                    oldDeviceBean = upgradeDevice;
                    break;
                }
            }
            final UpgradeDeviceBean upgradeDeviceBean = UpgradeDeviceBean.create(application, teamUpgradeDevice, oldDeviceBean);
            final Function1 confirmCallback = createConfirmCallback(upgradeDeviceBean, upgradeDeviceBean.apps);
            if (teamUpgradeDevice.getDeviceCategory() == 4
                    || teamUpgradeDevice.getDeviceCategory() == 7) {
                int upgradeState = teamUpgradeDevice.getUpgradeItems().isEmpty() ? -1 : teamUpgradeDevice.getUpgradeItems().get(0).getUpgradeState();
                if (upgradeState == 0) {
                    TeamUpgradeManager.Companion.getInstance(application).startUpgrade(teamUpgradeDevice, upgradeItemIds, confirmCallback);
                    Log.i(TAG, "upgradeAll, startUpgrade, sound device");
                } else {
                    Log.w(TAG, String.format("upgradeAll, sound device, upgrade error! upgradeState=%d", upgradeState));
                }
            } else {
                TeamUpgradeManager.Companion.getInstance(application).startUpgrade(teamUpgradeDevice, upgradeItemIds, confirmCallback);
                Log.i(TAG, "upgradeAll, startUpgrade, not sound device");
            }
        }
    }

    // ======== polling
    HandlerThread workThread;
    Handler workHandler;
    // ======== polling

    public void observeDevices(LifecycleOwner owner) {
        lastRefreshTime = SystemClock.uptimeMillis();
        // Runs on the main thread for each new device list while owner is active; the last old
        // bean with a matching id is reused so selections survive.
        TeamUpgradeManager.Companion.getInstance(application).getUpgradeListData().observe(owner, upgradeDeviceList -> {
            List<UpgradeDeviceBean> upgradeDevices = new ArrayList<>();
            for (TeamUpgradeDevice teamUpgradeDevice : upgradeDeviceList) {
                UpgradeDeviceBean oldDeviceBean = null;
                for (UpgradeDeviceBean upgradeDevice : this.upgradeDevices) {
                    if (TextUtils.equals(teamUpgradeDevice.getNetworkDeviceId(), upgradeDevice.teamDevice.getNetworkDeviceId())) {
                        oldDeviceBean = upgradeDevice;
                    }
                }
                upgradeDevices.add(oldDeviceBean == null ? UpgradeDeviceBean.create(application, teamUpgradeDevice, null) : UpgradeDeviceBean.create(application, teamUpgradeDevice, oldDeviceBean));
            }
            this.upgradeDevices = upgradeDevices;

            // 距上次刷新时间1000ms内只标记待刷新，不更新UI。
            if (lastRefreshTime > 0 && SystemClock.uptimeMillis() - lastRefreshTime < 1000) {
                refreshPending = true;
                return;
            }

            // The quiet window is checked first, so a snapshot inside it queues no postDataTask.
            if (deferUpdate) {
                refreshPending = true;
                mainHandler.postDelayed(postDataTask, 500);
                return;
            }

            updateUpgradeState(upgradeDevices);
            Collections.sort(upgradeDevices);
            devices.setValue(upgradeDevices);
            refreshPending = false;
        });
    }

    /**
     * Publishes only when the stored snapshot's device count differs from the shown list, e.g. 3
     * built beans against 2 shown; otherwise refreshPending stays true.
     */
    private Runnable postDataTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "do PostDataRunnable");
            List<UpgradeDeviceBean> oldDevices = devices.getValue();
            if (upgradeDevices.size() != oldDevices.size()) {
                Collections.sort(upgradeDevices);
                updateUpgradeState(upgradeDevices);
                devices.setValue(upgradeDevices);
                refreshPending = false;
            }
        }
    };

    /**
     * Per device, cancels every item not in state 3; each state-3 item shows a toast instead, and
     * a device with no other items gets no cancel call.
     */
    public void cancelAllUpgrades() {
        for (final TeamUpgradeDevice teamUpgradeDevice : TeamUpgradeManager.Companion.getInstance(application).getUpgradeListData().getValue()) {
            final List<String> upgradeItemIds = new LinkedList<>();
            for (TeamUpgradeItem upgradeItem : teamUpgradeDevice.getUpgradeItems()) {
                if (upgradeItem.getUpgradeState() == 3) {
                    UpgradeToast.show(application, R.string.upgrade_toast_cannot_cancel_while_installing, 0);
                } else {
                    upgradeItemIds.add(upgradeItem.getPkgName());
                }
            }
            if (!upgradeItemIds.isEmpty()) {
                TeamUpgradeManager.Companion.getInstance(application).cancelUpgrade(teamUpgradeDevice, upgradeItemIds);
            }
        }
    }

    /**
     * The argument is cast to Boolean, so the manager must call it with a Boolean.
     */
    Function1 createConfirmCallback(final UpgradeDeviceBean upgradeDeviceBean, final List<UpgradeAppBean> apps) {
        return yes -> applyDeviceUpdate(upgradeDeviceBean, apps, (Boolean) yes);
    }

    private Handler mainHandler;

    /**
     * Keeps startPolling from queueing a second loop; reset clears it along with the queued
     * runnable.
     */
    public boolean polling = false;

    /**
     * First query after 10 s, then the runnable re-posts itself every 3 s on the work thread until
     * reset or onCleared removes pending callbacks.
     */
    public void startPolling() {
        if (polling) {
            return;
        }
        Runnable queryRunnable = new Runnable() {
            @Override
            public void run() {
                TeamUpgradeManager.Companion.getInstance(application).observeUpgradeState();
                workHandler.postDelayed(this::run, 3000);
            }
        };
        polling = true;
        workHandler.postDelayed(queryRunnable, 10000);
    }

    /**
     * Drops every queued main-thread task, including pending refreshes, and stops polling;
     * lastRefreshTime 0 lets the next snapshot publish at once.
     */
    public void reset() {
        deferUpdate = false;
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        polling = false;
        lastRefreshTime = 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        workHandler.removeCallbacksAndMessages(null);
        workThread.quit();
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    private static final String TAG = "tu_ui_UpgradeViewModel";
}
