/*
 * Keeps a merged list of discovered cast targets. It runs one browse adapter per protocol, stored
 * in a SparseArray under keys 1, 3, 4 and 5, and combines what they report. Adapters report
 * through ServiceEventListener, which matches each BrowserInfo against `services` by uid, or by
 * name plus ip. It then copies the online entries into `resultServices`, sorts them and hands them
 * to the IBrowseListener. startBrowse checks verification, creates and starts the adapters, asks
 * the shared ZenlerenDeviceManagerProxy to sync, and schedules an auto-stop. SyncListener merges
 * synced devices with locally found ones and feeds their BrowserInfos back to the adapters. The
 * listener codes used here are -1 (refused), 1 (list changed), 2 (cleared) and 3 (auto-stopped).
 */
package com.hpplay.sdk.source.browse.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hpplay.common.utils.NetworkUtil;
import com.hpplay.sdk.source.browse.adapter.BaseBrowseAdapter;
import com.hpplay.sdk.source.browse.adapter.DlnaBrowseAdapter;
import com.hpplay.sdk.source.browse.adapter.LelinkBrowseAdapter;
import com.hpplay.sdk.source.browse.adapter.LelinkExtraBrowseAdapter;
import com.hpplay.sdk.source.browse.adapter.MirrorBrowseAdapter;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.IParceResultListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.common.cloud.AuthSDK;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.protocol.device.LelinkDeviceManager;
import com.hpplay.sdk.source.protocol.listener.ServiceListener;
import com.hpplay.sdk.source.tools.BuildOptions;
import com.hpplay.sdk.source.tools.LOGUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserManager {
    /**
     * TYPE_NONE marks that no browse is running. stopAll and reset set it, and enableMobile checks
     * it to decide whether to restart.
     */
    public static final int TYPE_NONE = -2500;
    public static final int TYPE_ZENLEREN = 1;
    public static final int TYPE_ZENLEREN_EXTRA = 5;
    public static final int TYPE_DLNA = 3;
    public static final int TYPE_MIRROR = 4;

    private static final String TAG = "BrowserManager";
    /**
     * These bits select adapters in createAdapters: bit 1 for keys 1 and 5, bit 16 for key 3, and
     * bit 256 for key 4.
     */
    private static final int FLAG_TYPE_1 = 1;
    private static final int FLAG_TYPE_3 = 16;
    private static final int FLAG_TYPE_4 = 256;
    private static final String BROWSE_CODE_1 = "1";
    private static final String BROWSE_CODE_2 = "2";
    /**
     * Keys match the type constants: 1 Lelink, 5 Lelink extra, 3 DLNA, 4 mirror. dispatchAliveInfo
     * looks adapters up by BrowserInfo.getType(), so the keys must stay equal to those types.
     */
    private SparseArray<BaseBrowseAdapter> adapters;
    /**
     * Every entry reported and not yet removed, including offline ones. It is copy-on-write, so
     * the callbacks can iterate over it while other calls add or remove entries.
     */
    private List<LelinkServiceInfo> services;
    /**
     * The online, filtered and sorted subset that is passed to the listener. The same list
     * instance is handed out each time, so a listener holding it sees later clears and refills.
     */
    private List<LelinkServiceInfo> resultServices;
    /**
     * Once the stored preference reports success, this stays true and the preference is no longer
     * read.
     */
    private boolean authVerified;
    private boolean disabled;
    private Context context;
    private IBrowseListener browseListener;
    private ServiceEventListener serviceListener;
    /**
     * When true, adapters are created in local mode, and startBrowse, stopAll and reset leave the
     * shared device manager alone.
     */
    private boolean localOnly;
    /**
     * This is the process-wide proxy singleton. It stays null when the build disables device sync,
     * and every use checks for that.
     */
    private ZenlerenDeviceManagerProxy deviceManager;
    /**
     * The delay is in milliseconds, so 30000 gives 30 seconds of browsing before the adapters are
     * stopped.
     */
    private static final int AUTO_STOP_DELAY = 30000;
    /**
     * Bound to the main looper in the constructor, so the auto-stop runnable runs on the main
     * thread.
     */
    private Handler handler;
    private int browseType = TYPE_NONE;
    private SyncListener syncListener;

    /**
     * Only clears the lists and sends code 2. The adapters are not restarted here.
     */
    protected void enableWifi() {
        LOGUtil.info(TAG, "enableWifi");
        clearServices();
    }

    protected List<LelinkServiceInfo> getServices() {
        return resultServices;
    }

    /**
     * Setting the proxy's auth flag is what lets loadDeviceManager create the device manager
     * later.
     */
    protected void pause() {
        disabled = true;
        if (deviceManager != null) {
            deviceManager.setAuthSuccess();
        }
    }

    /**
     * Each adapter is stopped inside its own try, so one failure does not keep the others running.
     * Unlike stopAll, the lists are cleared without notifying the listener.
     */
    protected void reset() {
        browseType = TYPE_NONE;
        if (adapters != null) {
            int size = adapters.size();
            for (int i = 0; i < size; i++) {
                try {
                    BaseBrowseAdapter adapter = adapters.valueAt(i);
                    if (adapter != null) {
                        adapter.stopBrowse();
                    }
                } catch (Exception e) {
                    LOGUtil.logException(TAG, e);
                }
            }
        }
        if (resultServices != null) {
            resultServices.clear();
        }
        if (services != null) {
            services.clear();
        }
        if (adapters != null) {
            adapters.clear();
        }
        if (deviceManager != null && !localOnly) {
            deviceManager.release();
        }
    }

    /**
     * stopAll already drops the adapters and clears the lists with a code-2 notification. With
     * adapters present, clearServices then runs again, so the listener receives code 2 twice.
     */
    protected synchronized void clearAll() {
        if (adapters != null) {
            stopAll();
            adapters.clear();
        }
        clearServices();
    }


    /**
     * Builds two comma-separated lists from the current results. The first holds the uids of
     * entries that have one. The second holds "manufacturer|name|timestamp" for uid-less entries
     * found only by DLNA. Both are reported together with fixed 200.0 values and the wifi scan
     * results.
     */
    public synchronized void reportRelation() {
        if (resultServices != null && resultServices.size() > 0) {
            StringBuilder uBuilder = new StringBuilder();
            StringBuilder dBuilder = new StringBuilder();
            for (LelinkServiceInfo serviceInfo : resultServices) {
                if (!TextUtils.isEmpty(serviceInfo.getUid())) {
                    uBuilder.append(serviceInfo.getUid()).append(",");
                } else {
                    // Only entries with a single BrowserInfo and types "DLNA" qualify. Their info
                    // is read from map key 3, the DLNA type.
                    if (serviceInfo.getBrowserInfos() != null && serviceInfo.getBrowserInfos().size() == 1 && serviceInfo.getTypes().equals("DLNA")) {
                        BrowserInfo browserInfo = serviceInfo.getBrowserInfos().get(3);
                        if (browserInfo != null && browserInfo.getExtras() != null) {
                            dBuilder.append(browserInfo.getExtras().get("manufacturer")).append("|").append(browserInfo.getName()).append("|").append(System.currentTimeMillis()).append(",");
                        }
                    }
                }
            }
            // Removes the trailing separator, so "a,b," becomes "a,b".
            if (!TextUtils.isEmpty(uBuilder)) {
                uBuilder.deleteCharAt(uBuilder.toString().length() - 1);
            }
            if (!TextUtils.isEmpty(dBuilder)) {
                dBuilder.deleteCharAt(dBuilder.toString().length() - 1);
            }
            LOGUtil.info(TAG, "start report relation -->  ulist " + uBuilder.toString() + "  dlist +" + dBuilder.toString());
            SourceDataReport.getInstance().relation(uBuilder.toString(), dBuilder.toString(), 200.0, 200.0, NetworkUtil.getWifiScanResults(context));
        }
    }

    /**
     * The whole body sits in one try, so an adapter that throws in stopBrowse skips the clearing
     * of the adapters, the lists and the device-manager release.
     */
    protected void stopAll() {
        try {
            browseType = TYPE_NONE;
            if (adapters != null) {
                int size = adapters.size();
                for (int i = 0; i < size; i++) {
                    BaseBrowseAdapter adapter = adapters.valueAt(i);
                    if (adapter != null) {
                        adapter.stopBrowse();
                    }
                }
                adapters.clear();
            }
            clearServices();
            if (deviceManager != null && !localOnly) {
                deviceManager.release();
            }
        } catch (Exception e) {
            LOGUtil.logException(TAG, e);
        }
    }


    /**
     * Creates a manager that is not local-only, so it syncs with the shared device manager.
     */
    BrowserManager(Context context) {
        this(context, false);
    }

    BrowserManager(Context context, boolean localOnly) {
        this.context = context;
        this.localOnly = localOnly;
        adapters = new SparseArray<>();
        services = new CopyOnWriteArrayList<>();
        resultServices = new CopyOnWriteArrayList<>();
        serviceListener = new ServiceEventListener(this);
        handler = new Handler(context.getMainLooper());
        // The proxy's listener is set here and set again in startBrowse after the device manager
        // has been loaded.
        if (!BuildOptions.isDeviceSyncDisabled()) {
            syncListener = new SyncListener(this);
            deviceManager = ZenlerenDeviceManagerProxy.getInstance();
            deviceManager.setListener(syncListener);
        }
    }

    /**
     * Maps a browse type to adapter flags. TYPE_DLNA gives 16|256 = 272, which means DLNA plus
     * mirror. Any type not listed, TYPE_ZENLEREN_EXTRA included, gives 273, which means all of them.
     * TYPE_NONE creates none. Existing adapters are kept, so the set only grows until it is
     * cleared.
     */
    private void createAdapters(int browseType) {
        int type = 0;
        switch (browseType) {
            case TYPE_NONE:
                type = 0;
                break;
            case TYPE_DLNA:
                type = FLAG_TYPE_3 | FLAG_TYPE_4;
                break;
            case TYPE_ZENLEREN:
                // 1|256 = 257, which selects the Zenleren pair plus mirror.
                type = FLAG_TYPE_1 | FLAG_TYPE_4;
                break;
            case TYPE_MIRROR:
                // 256 alone selects only the mirror adapter.
                type = FLAG_TYPE_4;
                break;
            default:
                type = FLAG_TYPE_1 | FLAG_TYPE_3 | FLAG_TYPE_4;
                break;

        }
        if ((type & FLAG_TYPE_1) != 0) {
            // Only key 1 is checked, but the Zenleren and Zenleren-extra adapters are always added as
            // a pair.
            if (adapters.get(1) == null) {
                adapters.put(1, new LelinkBrowseAdapter(context, serviceListener, localOnly));
                adapters.put(5, new LelinkExtraBrowseAdapter(context, serviceListener, localOnly));
            }
        }
        // These builds browse with the Zenleren adapters only
        if (BuildOptions.isZenlerenOnlyBuild() || BuildOptions.isZenlerenOnlyChannel() || BuildOptions.isZenlerenOnlyDevice()) {
            return;
        }
        if ((type & FLAG_TYPE_3) != 0) {
            if (adapters.get(3) == null) {
                adapters.put(3, new DlnaBrowseAdapter(context, serviceListener, localOnly));
            }
        }
        if ((type & FLAG_TYPE_4) != 0) {
            if (adapters.get(4) == null) {
                adapters.put(4, new MirrorBrowseAdapter(context, serviceListener, localOnly));
            }
        }
    }

    /**
     * Releases rather than stops each adapter, then drops them. browseType is kept, so
     * enableMobile can tell a browse was running.
     */
    protected void disableMobile() {
        LOGUtil.info(TAG, "disabledMobile");
        clearServices();
        if (adapters != null) {
            for (int i = 0, size = adapters.size(); i < size; i++) {
                adapters.valueAt(i).release();
            }
            adapters.clear();
        }
    }


    /**
     * Works the same way as disableMobile, but skips the loop when no adapters exist. browseType
     * is kept as well.
     */
    protected void disableWifi() {
        LOGUtil.info(TAG, "disabledWifi");
        clearServices();
        if (adapters != null && adapters.size() > 0) {
            for (int i = 0, size = adapters.size(); i < size; i++) {
                adapters.valueAt(i).release();
            }
            adapters.clear();
        }
    }

    /**
     * If a browse was running, only the mirror adapter is restarted, because the others were
     * dropped when the network was disabled. The saved type is then written back, so later checks
     * and restarts still see the caller's type. For example, type 1 starts only key 4, and
     * browseType returns to 1.
     */
    protected void enableMobile() {
        LOGUtil.info(TAG, "enableMobile");
        clearServices();
        int type = browseType;
        if (type != TYPE_NONE) {
            startBrowse(TYPE_MIRROR);
            browseType = type;
        }
    }

    /**
     * Synchronized with clearAll and reportRelation on this manager. Calling it repeatedly is
     * allowed, and each call restarts the 30-second timer.
     */
    protected synchronized void startBrowse(int browseType) {
        try {
            // Browse only when verified or when the build needs no verification
            if (!authVerified) {
                // Reads the stored verification result only while no success has been cached.
                authVerified = Preference.getInstance().get("sdk_verify_successful", false);
            }
            // This parses as (not verified and not auth-free) or status 402. A 402 status
            // therefore refuses browsing even after verification. On refusal, the lists are
            // emptied silently and code -1 is sent with the empty list.
            if (!authVerified && !BuildOptions.isAuthFree() || AuthSDK.getInstance().mAuthStatusCode == 402) {
                resultServices.clear();
                services.clear();
                if (browseListener != null) {
                    browseListener.onBrowse(-1, resultServices);
                }
                return;
            }
            this.browseType = browseType;
            // Adapters from earlier calls are kept and started again. For example, TYPE_ZENLEREN
            // followed by TYPE_DLNA leaves all four adapters running.
            createAdapters(browseType);
            for (int i = 0, size = adapters.size(); i < size; i++) {
                BaseBrowseAdapter adapter = adapters.valueAt(i);
                adapter.startBrowse();
            }
            // loadDeviceManager only creates the manager after the proxy's auth flag is set, which
            // pause does. Until then, the sync calls below only log.
            if (deviceManager != null && !localOnly) {
                if (!BuildOptions.isDeviceSyncDisabled()) {
                    deviceManager.loadDeviceManager(context);
                    deviceManager.setListener(syncListener);
                    deviceManager.syncDevices();
                }
            }
            if (handler != null) {
                // A null token removes every pending message on this handler. This drops an
                // earlier auto-stop before the new one is posted.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops and drops the adapters but keeps both lists and browseType. It
                        // then reports code 3 with the last results.
                        if (adapters != null) {
                            LOGUtil.info(TAG, " auto stop browse ");
                            try {
                                for (int i = 0, size = adapters.size(); i < size; i++) {
                                    BaseBrowseAdapter adapter = adapters.valueAt(i);
                                    if (adapter != null) {
                                        adapter.stopBrowse();
                                    }
                                }
                                adapters.clear();
                                if (browseListener != null) {
                                    browseListener.onBrowse(3, resultServices);
                                }
                            } catch (Exception e) {
                                LOGUtil.logException(TAG, e);
                            }
                        }
                    }
                }, AUTO_STOP_DELAY);
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no error signal.
            LOGUtil.error(TAG, e.toString());
        }
    }

    /**
     * Empties both lists, then sends code 2 with the now empty result list.
     */
    private void clearServices() {
        if (resultServices != null) {
            resultServices.clear();
        }
        if (services != null) {
            services.clear();
        }
        if (browseListener != null) {
            browseListener.onBrowse(2, resultServices);
        }
    }

    protected void setBrowseListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /**
     * Matches on equal non-null uids first. Otherwise it falls back to equal name and ip, so uids
     * "x" and "y" with the same name and ip still count as the same service.
     */
    private synchronized boolean isSameService(LelinkServiceInfo info1, LelinkServiceInfo info2) {
        if (info1.getUid() != null && info2.getUid() != null && TextUtils.equals(info1.getUid(), info2.getUid())) {
            return true;
        }
        return TextUtils.equals(info1.getName(), info2.getName()) && TextUtils.equals(info1.getIp(), info2.getIp());
    }

    /**
     * Holds the manager weakly, so the singleton proxy's listener does not keep the manager alive.
     */
    private static class SyncListener implements LelinkDeviceManager.OnSyncListener {
        private static final String TAG = "SyncListener";
        private WeakReference<BrowserManager> managerRef;

        SyncListener(BrowserManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        /**
         * Returns a new list holding only entries with a non-empty uid, in their original order.
         */
        private List<LelinkServiceInfo> filterWithUid(List<LelinkServiceInfo> infos) {
            List<LelinkServiceInfo> temp = new CopyOnWriteArrayList<>();
            for (LelinkServiceInfo info : infos) {
                if (TextUtils.isEmpty(info.getUid())) {
                    continue;
                }
                temp.add(info);
            }
            return temp;
        }

        @Override
        public void onSync(int code, List<LelinkServiceInfo> infos) {
            LOGUtil.info(TAG, "SyncListener onSync:" + infos);
            if (infos == null) {
                LOGUtil.warn(TAG, "SyncListener infos is empty");
                return;
            }
            BrowserManager manager = managerRef.get();
            if (manager == null) {
                LOGUtil.warn(TAG, "onRead browserManager is empty");
                return;
            }
            boolean isChange = false;
            for (LelinkServiceInfo remote : infos) {
                for (LelinkServiceInfo local : manager.services) {
                    boolean isEqual = manager.isSameService(remote, local);
                    if (isEqual) {
                        remote.setName(local.getName());
                        remote.setIp(local.getIp());
                        Map<Integer, BrowserInfo> browserInfoMap = local.getBrowserInfos();
                        if (browserInfoMap != null && !browserInfoMap.isEmpty()) {
                            Iterator<Integer> iter = browserInfoMap.keySet().iterator();
                            while (iter.hasNext()) {
                                Integer browserType = iter.next();
                                BrowserInfo browserInfo = browserInfoMap.get(browserType);
                                remote.updateByBroserInfo(browserInfo.getBrowserType(), browserInfo);
                            }
                        }
                        isChange = true;
                    }
                }
            }

            LOGUtil.info(TAG, "SyncListener isChange:" + isChange);
            if (isChange) {
                List<LelinkServiceInfo> temp = filterWithUid(infos);
                // deviceManager is non-null here, because SyncListener is only created in the
                // constructor together with it.
                manager.deviceManager.addDevices(temp.toArray(new LelinkServiceInfo[temp.size()]));
            }

            manager.dispatchAliveServices(infos);
        }

        @Override
        public void onAddDevice(LelinkServiceInfo... serviceInfos) {

        }

    }

    /**
     * Sends each BrowserInfo of each entry to the adapter registered for its type.
     */
    private void dispatchAliveServices(List<LelinkServiceInfo> infos) {
        LOGUtil.info(TAG, "aliveDispatchZenlerenServiceInfoToSession");
        if (infos == null) {
            return;
        }
        for (LelinkServiceInfo info : infos) {
            Map<Integer, BrowserInfo> browserInfoMap = info.getBrowserInfos();
            if (browserInfoMap != null && browserInfoMap.size() > 0) {
                Iterator<Integer> iter = browserInfoMap.keySet().iterator();
                while (iter.hasNext()) {
                    Integer browserType = iter.next();
                    BrowserInfo browserInfo = browserInfoMap.get(browserType);
                    dispatchAliveInfo(browserInfo);
                }
            }
        }
    }

    /**
     * If no adapter exists for the info's type, for example after the auto-stop has cleared them,
     * the info is dropped.
     */
    private void dispatchAliveInfo(BrowserInfo info) {
        LOGUtil.info(TAG, "aliveDispatchBrowserInfoToSession info:" + info);
        if (info == null) {
            return;
        }
        if (adapters != null) {
            BaseBrowseAdapter adapter = adapters.get(info.getType());
            if (adapter != null) {
                adapter.handleAliveInfo(info);
            }
        }
    }

    /**
     * An empty code throws before parsing starts. The parse callback reports 0 for an unparseable
     * code. For a code already in the results, it reports 1 with the existing entry. For a new
     * code, it passes the parsed BrowserInfos to the adapters and reports 1 with the parsed entry.
     */
    protected void addByQRCode(final String qrCode, final IParceResultListener resultListener) {
        if (TextUtils.isEmpty(qrCode)) {
            throw new IllegalArgumentException(
                    "addQRZenlerenServiceInfo QRCode can't empty");
        }
        QRCodeParser.parse(qrCode, new QRCodeParser.ParseListener() {

            @Override
            public void onParse(LelinkServiceInfo service) {
                if (service == null) {
                    if (resultListener != null) {
                        resultListener.onParceResult(0, service);
                    }
                } else {
                    LelinkServiceInfo tempInfo = QRCodeParser.findSame(service,
                            resultServices);
                    if (tempInfo == null) {
                        LOGUtil.debug(TAG, "addQRZenlerenServiceInfo not equals");
                        // If no adapters exist yet, Zenleren adapters are created without starting
                        // them, so the parsed infos have an adapter to receive them. Codes
                        // containing "platform=windows" are excluded from this.
                        if (adapters.size() <= 0 && (TextUtils.isEmpty(qrCode) || !qrCode.contains("platform=windows"))) {
                            createAdapters(BrowserManager.TYPE_ZENLEREN);
                        }
                        Map<Integer, BrowserInfo> browserInfoMap = service.getBrowserInfos();
                        if (browserInfoMap != null && browserInfoMap.size() > 0) {
                            Iterator<Integer> iter = browserInfoMap.keySet().iterator();
                            while (iter.hasNext()) {
                                Integer browserType = iter.next();
                                BrowserInfo browserInfo = browserInfoMap.get(browserType);
                                dispatchAliveInfo(browserInfo);
                            }
                        }
                    } else {
                        // Returns the entry already in the result list, so the caller gets the
                        // same instance that browsing reports.
                        service = tempInfo;
                    }
                    if (resultListener != null) {
                        resultListener.onParceResult(1, service);
                    }
                }
            }
        });
    }

    /**
     * Adapter callback target. It holds the manager weakly and calls into the manager's lists
     * directly.
     */
    private static class ServiceEventListener implements ServiceListener {
        private WeakReference<BrowserManager> managerRef;

        ServiceEventListener(BrowserManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        /**
         * Synchronized on this listener, so resolveInfo calls run one at a time. serviceRemoved
         * does not take this lock.
         */
        private synchronized void resolveInfo(boolean isAlive, BrowserInfo info) {
            if (managerRef == null) {
                LOGUtil.info(TAG, "resolveInfo reference is null");
                return;
            }

            if (info == null) {
                LOGUtil.info(TAG, "resolveInfo BrowserInfo is null");
                return;
            }

            BrowserManager manager = managerRef.get();

            if (manager == null) {
                LOGUtil.info(TAG, "resolveInfo manager is null");
                return;
            }

            List<LelinkServiceInfo> services = manager.services;
            boolean newService = true;
            // The loop does not stop at the first hit, so every matching entry is updated. If
            // either uid is empty, the match is by name and ip. Unlike isSameService, two
            // different non-empty uids never fall back to name and ip.
            for (LelinkServiceInfo service : services) {
                if (TextUtils.isEmpty(service.getUid()) || TextUtils.isEmpty(info.getUid())) {
                    if (TextUtils.equals(service.getName(), info.getName()) && TextUtils.equals(service.getIp(), info.getIp())) {
                        service.updateByBroserInfo(info.getBrowserType(), info);
                        newService = false;
                    }
                } else {
                    if (TextUtils.equals(service.getUid(), info.getUid())) {
                        if (isAlive) {
                            service.updateByAliveBroserInfo(info);
                        } else {
                            service.updateByBroserInfo(info.getBrowserType(), info);
                        }
                        newService = false;
                    }
                }
            }
            // When nothing matched, a new entry is built from this info and its browser type.
            if (newService) {
                services.add(new LelinkServiceInfo(info.getBrowserType(), info));
            }
            // Results are rebuilt only while a listener is set. Without one, resultServices keeps
            // its previous contents.
            if (manager.browseListener != null) {
                sortServices(services, manager.resultServices);
                sortServices(manager.resultServices);
                manager.browseListener.onBrowse(1, manager.resultServices);
            }
        }

        @Override
        public void serviceAdded(BrowserInfo info) {
            if (managerRef == null) {
                LOGUtil.warn(TAG, "serviceAdded imple reference is null");
                return;
            }

            if (info == null) {
                LOGUtil.warn(TAG, "serviceAdded BrowserInfo is null");
                return;
            }
            LOGUtil.debug(TAG, "ZenlerenServiceManagerImpl serviceAdded");
            LOGUtil.debug(TAG, "serviceAdded name:"
                    + info.getName()
                    + " type:" + info.getType());

            BrowserManager manager = managerRef.get();

            if (manager == null) {
                return;
            }
            // Resolved as a non-alive report, so uid matches are updated through
            // updateByBroserInfo.
            boolean isAlive = false;
            resolveInfo(isAlive, info);
        }

        @Override
        public void serviceRemoved(BrowserInfo info) {
            if (managerRef == null) {
                LOGUtil.warn(TAG, "serviceAdded imple reference is null");
                return;
            }

            if (info == null) {
                LOGUtil.warn(TAG, "serviceAdded BrowserInfo is null");
                return;
            }

            BrowserManager manager = managerRef.get();

            if (manager == null) {
                return;
            }


            // The copy-on-write iterator walks a snapshot, so removing from the list inside the
            // loop is allowed. Every matching entry is removed.
            List<LelinkServiceInfo> services = manager.services;
            for (Iterator<LelinkServiceInfo> iter = services.iterator(); iter.hasNext(); ) {
                LelinkServiceInfo service = iter.next();
                if (TextUtils.isEmpty(service.getUid()) || TextUtils.isEmpty(info.getUid())) {
                    if (TextUtils.equals(service.getName(), info.getName()) && TextUtils.equals(service.getIp(), info.getIp())) {
                        services.remove(service);
                    }
                } else {
                    if (TextUtils.equals(service.getUid(), String.valueOf(info.getUid()))) {
                        services.remove(service);
                    }
                }
            }
            if (manager.browseListener != null) {
                sortServices(services, manager.resultServices);
                sortServices(manager.resultServices);
                manager.browseListener.onBrowse(1, manager.resultServices);
            }
        }

        @Override
        public void serviceAlive(BrowserInfo info) {
            LOGUtil.debug(TAG, "serviceAlive uid:"
                    + info.getUid()
                    + " name:" + info.getName()
                    + " type:" + info.getType());
            boolean isAlive = true;
            resolveInfo(isAlive, info);
        }

        /**
         * Clears the target, then adds each online source entry not already present, judged by
         * contains. When the config map is non-empty, the manufacturer is first looked up by
         * package name, with "unknow" when there is no entry. In Zenleren-only sessions, entries
         * whose types lack "Zenleren" are skipped after that.
         */
        private synchronized void sortServices(List<LelinkServiceInfo> source, List<LelinkServiceInfo> target) {
            target.clear();
            for (LelinkServiceInfo info : source) {
                if (!info.isOnLine()) {
                    continue;
                } else if (!target.contains(info)) {
                    if (HapplayUtils.getConfigMaps().size() > 0) {
                        String manufacturer = HapplayUtils.getConfigMaps().get(info.getPackageName());
                        if (TextUtils.isEmpty(manufacturer)) {
                            manufacturer = "unknow";
                        }
                        LOGUtil.info(TAG, "get mf is " + manufacturer);
                        info.setManufacturer(manufacturer);
                    }

                    if (Session.getInstance().isOnlyZenleren) {
                        if (!info.getTypes().contains("Zenleren")) {
                            LOGUtil.info(TAG, "filter " + info.getName() + ";" + info.getTypes());
                            continue; // 如果只使用乐联协议发现,则不显示其他协议设备
                        }
                    }
                    target.add(info);
                }
            }

        }

        private synchronized void sortServices(List<LelinkServiceInfo> infos) {
            // Sorts a snapshot copy by LelinkServiceInfo's natural order, then replaces the list
            // contents in two writes, a clear and a refill.
            List<LelinkServiceInfo> temp = Arrays.asList(infos.toArray(new LelinkServiceInfo[0]));
            Collections.sort(temp);
            infos.clear();
            infos.addAll(temp);
        }

    }


    /**
     * Deletes only from the shared device manager. The local lists are left unchanged.
     */
    public void removeServices(LelinkServiceInfo... serviceInfos) {
        if (deviceManager != null) {
            deviceManager.deleteDevices(serviceInfos);
        }
    }

    public void onDestroy() {

    }

}
