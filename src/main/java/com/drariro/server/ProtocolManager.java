/*
 * Runs device discovery for five cast protocols, each picked by a bit flag, and sends what they
 * find to DeviceManager2. Each protocol's admin is created by its init method the first time a
 * scan needs it. scanningProtocols records which bits are running, so a repeat start for a
 * non-data cast skips protocols already scanning. Quasanix and DLNA need Wi-Fi: requests made
 * while it is down are kept and replayed from onWifiConnected. Quasanix, DLNA and ZenleRen
 * callbacks are posted to a main-looper handler before reaching DeviceManager2, while MelmeZa
 * callbacks call DeviceManager2 directly on the thread that delivers them.
 */
package com.drariro.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drariro.server.media.melmeza.MelmeZaMediaSupport;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.CastTypeUtils;
import com.drariro.util.ThreadUtil;
import com.miui.quasanix.bonjour.BonjourAdmin;
import com.miui.quasanix.bonjour.BonjourListener;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.upnp.UpnpDevice;
import com.miui.upnp.UpnpDeviceListener;
import com.miui.upnp.UpnpManager;
import com.miui.wifidisplay.MiracastAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import device.api.DeviceEndpoint;
import device3.DeviceType2;
import device3.DeviceWrap;
import app.zenleren.ZenleRenController;
import tracking2.TrackerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>protocol</code> 管理类
 * 协议位: 1 miracast, 2 melmeza, 4 quasanix, 8 zenleren, 16 dlna
 */
public class ProtocolManager {

    /**
     * Shared lock that makes the background Quasanix start and stop tasks run one at a time.
     */
    private static final String TAG = "ML::ProtocolManager";
    /**
     * Static, so one lock is shared by every ProtocolManager instance and by any other class that
     * uses it.
     */
    public static final Object scanLock = new Object();
    private MiracastAdmin miracastAdmin;
    private MelmeZaAdmin melmeZaAdmin;
    // cache BonjourAdmin
    private BonjourAdmin bonjourAdmin;
    private ZenleRenController zenlerenAdmin;
    private UpnpManager dlnaAdmin;
    /**
     * Latest ZenleRen device list from the listener. Handler message 3 reads it when it runs, so a
     * delayed refresh always publishes the newest list.
     */
    private List zenlerenDevices;


    /**
     * 当前正在扫描的协议位
     */
    private int scanningProtocols = 0;
    /**
     * 标记当前 WIFI 是否已连接
     */
    private volatile boolean wifiConnected = false;
    /**
     * Wi-Fi-only protocols (4 Quasanix, 16 DLNA) requested while Wi-Fi was down, plus the caller
     * that asked. onWifiConnected replays them.
     */
    private int pendingProtocols = 0;
    private String pendingCaller = "";


    public ProtocolManager() {
        DrariRoLog.logInfoWithTag(TAG, "support melmeza: " + MiuiSdkHelper.isMelmeZaSupported());
    }

    /**
     * Returns early once bonjourAdmin is set, so bonjourListener is registered only once.
     * startScan calls it from a background thread while holding scanLock.
     */
    public void initQuasanix() {
        if (bonjourAdmin == null) {
            DrariRoLog.logRemote(TAG, "init quasanix");
            bonjourAdmin = BonjourAdmin.getInstance();
            bonjourAdmin.registerListener(bonjourListener);
        }
    }

    /**
     * Returns early once dlnaAdmin is set, so dlnaListener is set only once. restartDlnaScan calls
     * it from a background thread.
     */
    public void initDlna() {
        if (dlnaAdmin == null) {
            DrariRoLog.logRemote(TAG, "init dlna");
            dlnaAdmin = UpnpManager.getInstance();
            dlnaAdmin.setListener(dlnaListener);
        }
    }

    public void initZenleren() {
        // ZenleRen is never set up on international builds. zenlerenAdmin stays null and the ZenleRen
        // branch of startScan only sets the bit.
        if (MiuiSdkHelper.isInternationalBuild()) {
            return;
        }
        if (zenlerenAdmin == null) {
            DrariRoLog.logRemote(TAG, "init zenleren");
            zenlerenAdmin = ZenleRenController.getInstance();
            zenlerenAdmin.init(DrariRoApplication.getSharedAppContext());
            zenlerenAdmin.setOnZenleRenDeviceListener(zenlerenListener);
        }
    }

    /**
     * init() runs before the listener is attached. The admin is kept afterwards, so later calls do
     * nothing.
     */
    public void initMelmeZa() {
        if (melmeZaAdmin == null) {
            DrariRoLog.logRemote(TAG, "init melmeza");
            melmeZaAdmin = MelmeZaAdmin.getInstance();
            melmeZaAdmin.init();
            melmeZaAdmin.setOnMelmeZaDeviceListener(melmezaListener);
        }
    }

    /**
     * Unlike the other init methods, this attaches no listener; Miracast results reach
     * DeviceManager2 some other way.
     */
    public void initMiracast() {
        if (miracastAdmin == null) {
            DrariRoLog.logRemote(TAG, "init miracast");
            miracastAdmin = MiracastAdmin.getInstance();
        }
    }

    /**
     * Replays the parked bits with cast type 1, whatever cast type the first request had. It needs
     * a non-empty pendingCaller. Example: startScan("a", t, 0b10100) while offline parks 0b10100
     * with caller "a". On connect, startScan("a", 1, 0b10100) starts both protocols and clears
     * their pending bits and the caller.
     */
    public void onWifiConnected() {
        DrariRoLog.logRemote(TAG, "wifi connected");
        wifiConnected = true;
        if (pendingProtocols != 0 && !TextUtils.isEmpty(pendingCaller)) {
            DrariRoLog.logRemote(TAG, "start scan with wifi connected: " + Integer.toBinaryString(pendingProtocols) + ", caller: " + pendingCaller);
            startScan(pendingCaller, 1, pendingProtocols);
        }
    }

    public void onWifiDisconnected() {
        DrariRoLog.logRemote(TAG, "wifi disconnected");
        wifiConnected = false;
        // 20 = 16 | 4, so only DLNA and Quasanix stop. Miracast, MelmeZa and ZenleRen keep scanning.
        stopScan(20, "system");
        // Parked requests are dropped as well. Only Wi-Fi-only requests made after this disconnect
        // are replayed on the next connect.
        pendingProtocols = 0;
        pendingCaller = "";
    }

    /**
     * 31 = 0b11111, every protocol bit. stopScan still acts only on bits that are currently
     * scanning.
     */
    public void stopAllScan() {
        stopScan(31, "system");
        stopProtocols(0);
    }

    /**
     * CastTypeUtils decides which flags count as mirror or data. MelmeZa is released only when
     * idle, while ZenleRen is released whenever the mirror-or-data check passes.
     */
    public void stopProtocols(int protocols) {
        if (CastTypeUtils.isMirrorOrDataFlag(protocols)) {
            if (melmeZaAdmin != null) {
                melmeZaAdmin.release();
            }
            if (zenlerenAdmin != null) {
                zenlerenAdmin.release();
            }
        }

        if (CastTypeUtils.isDataFlag(protocols)) {
            if (melmeZaAdmin != null) {
                melmeZaAdmin.release();
            }
        }
    }

    /**
     * scan screen cast
     *
     * @param caller caller
     * @param castType cast type
     * @param protocols bitwise or protocols or special protocol or 0
     */
    public void startScan(String caller, int castType, int protocols) {
        // Protocol bits: 1 Miracast, 2 MelmeZa, 4 Quasanix, 8 ZenleRen, 16 DLNA. scanningProtocols
        // holds the bits started and not yet stopped.
        DrariRoLog.logRemote(TAG, "try scan=" + Integer.toBinaryString(protocols) + ", scanning=" + Integer.toBinaryString(scanningProtocols) + ", caller=" + caller);
        // Data casts skip the mask, so protocols already scanning are started again. Other cast
        // types drop bits already in scanningProtocols. Example: scanning 0b00011 and request
        // 0b10011 gives 0b10011 & ~0b00011 = 0b10000, so only DLNA starts.
        if (CastTypeUtils.isDataFlag(castType)) {
            DrariRoLog.logInfoWithTag(TAG, "data cast, startScan again");
        } else {
            protocols = protocols & (~scanningProtocols);
        }
        // A nonzero debug flag keeps only the bits it shares with the request. Example: debug 16
        // with request 0b10011 leaves 0b10000. A request without bit 16 leaves 0, and nothing
        // starts.
        int debugProtocols = DebugModeFragment.getSingleProtocolFlag();
        DrariRoLog.logRemote(TAG, "debug protocol: " + Integer.toBinaryString(debugProtocols));
        if (debugProtocols != 0) {
            protocols = protocols & debugProtocols;
            DrariRoLog.logRemote(TAG, "after debug scan: " + Integer.toBinaryString(protocols));
        }
        DrariRoLog.logRemote(TAG, "actual scan: " + Integer.toBinaryString(protocols));


        // The bit is set and the old display list cleared before the admin is touched.
        // stopScanForScanner runs before startScan, so an existing Miracast scan is restarted
        // rather than added to. Wi-Fi display is switched on first if it is off.
        if ((protocols & 1) != 0) {
            DeviceManager2.getInstance().updateOnetrackParams(1);
            scanningProtocols |= 1;
            DeviceManager2.getInstance().clearMiracastDisplays();
            if (miracastAdmin == null) {
                initMiracast();
            }
            if (miracastAdmin != null) {
                DrariRoLog.logRemote(TAG, "scan miracast");
                miracastAdmin.stopScanForScanner();
                if (!miracastAdmin.isWifiDisplayOn()) {
                    miracastAdmin.openWifiDisplay();
                }
                miracastAdmin.startScan();
            }
        }
        // If MiuiSdkHelper reports no MelmeZa support, the bit is ignored: no tracking update, no
        // bit set, no scan.
        if ((protocols & 2) != 0 && MiuiSdkHelper.isMelmeZaSupported()) {
            DeviceManager2.getInstance().updateOnetrackParams(2);
            scanningProtocols |= 2;
            // The flag passed to clearMelmeZaDevices is false only for cast types 8 and 36, and
            // true for every other cast type.
            DeviceManager2.getInstance().clearMelmeZaDevices(castType != 8 && castType != 36);
            if (CastTypeUtils.isDataFlag(castType) && melmeZaAdmin != null) {
                // 数据投屏先停止当前扫描再重新扫描
                melmeZaAdmin.stopScan();
            }

            if (melmeZaAdmin == null) {
                initMelmeZa();
            }
            if (melmeZaAdmin != null) {
                DrariRoLog.logRemote(TAG, "scan melmeza");
                melmeZaAdmin.startScan(castType);
            }
        }
        // Quasanix needs Wi-Fi. Without it, the request is parked in pendingProtocols and its bit is
        // not set in scanningProtocols.
        if ((protocols & 4) != 0 && !MiuiSdkHelper.isInternationalBuild()) {
            if (wifiConnected) {
                DeviceManager2.getInstance().updateOnetrackParams(4);
                scanningProtocols |= 4;
                // Starting Quasanix cancels its parked bit and clears the parked caller.
                pendingProtocols &= (~4);
                pendingCaller = "";
                DeviceManager2.getInstance().clearQuasanixDevices();
                // The start runs on a background thread, holding scanLock, so it cannot overlap
                // the stop task in stopScan. The bit is already set before the task runs.
                ThreadUtil.executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (scanLock) {
                            if (bonjourAdmin == null) {
                                initQuasanix();
                            }
                            if (bonjourAdmin != null) {
                                DrariRoLog.logRemote(TAG, "scan quasanix");
                                bonjourAdmin.startScan();
                            }
                        }
                    }
                });
            } else {
                pendingProtocols |= 4;
                pendingCaller = caller;
            }
        }

        // Runs even on international builds, where initZenleren leaves zenlerenAdmin null and
        // nothing is started.
        if ((protocols & 8) != 0) {
            DeviceManager2.getInstance().updateOnetrackParams(8);
            scanningProtocols |= 8;
            DeviceManager2.getInstance().clearZenlerenDevices();
            if (zenlerenAdmin == null) {
                initZenleren();
            }
            if (zenlerenAdmin != null) {
                DrariRoLog.logRemote(TAG, "scan zenleren");
                zenlerenAdmin.startScan();
            }
        }
        if ((protocols & 16) != 0) {
            if (wifiConnected) {
                DeviceManager2.getInstance().updateOnetrackParams(16);
                scanningProtocols |= 16;
                pendingProtocols &= (~16);
                pendingCaller = "";

                DeviceManager2.getInstance().clearDlnaDevices(false);
                // restartDlnaScan runs off the calling thread. Unlike the Quasanix task, it takes
                // no lock.
                ThreadUtil.executeAsync(() -> ProtocolManager.this.restartDlnaScan());

                // MelmeZa media devices are scanned alongside DLNA when the caller supports it.
                // This is skipped when debug mode forces DLNA only (16).
                boolean canCastMelmeZaMedia = MelmeZaMediaSupport.supportMelmeZaMedia(caller)
                        && debugProtocols != 16;
                if (canCastMelmeZaMedia) {
                    DeviceManager2.getInstance().clearMelmeZaDevices(castType != 8 && castType != 36);
                    DrariRoLog.logRemote(TAG, "befor scan melmeza stop discovery");
                    // An existing MelmeZa scan is stopped before restarting with this castType;
                    // otherwise the admin is created. Bit 2 is not set here, so this MelmeZa scan
                    // is ended by stopScan's DLNA branch, not its MelmeZa branch.
                    if (melmeZaAdmin != null) {
                        melmeZaAdmin.stopScan();
                    } else {
                        initMelmeZa();
                    }
                    if (melmeZaAdmin != null) {
                        DrariRoLog.logRemote(TAG, "scan dlna melmeza");
                        melmeZaAdmin.startScan(castType);
                    }
                }
            } else {
                pendingProtocols |= 16;
                pendingCaller = caller;
            }
        }
        DrariRoLog.logRemote(TAG, "after scan, scanning: " + Integer.toBinaryString(scanningProtocols));
        // Reports the whole scanningProtocols, not just what this call started, so protocols
        // already running are tracked again.
        trackScanStart(caller, scanningProtocols);
    }

    /**
     * A bit acts only if it is requested and currently scanning, so stopping an idle protocol does
     * nothing. Each stopped protocol's bit and device list are cleared at once. The stop order is
     * ZenleRen, Quasanix, Miracast, MelmeZa, DLNA.
     */
    public void stopScan(int protocols, String caller) {
        DrariRoLog.logRemote(TAG, "stop scan: " + Integer.toBinaryString(protocols) + ", scanning=" + Integer.toBinaryString(scanningProtocols) + ", caller: " + caller);
        if ((protocols & 8) != 0 && (scanningProtocols & 8) != 0) {
            scanningProtocols = scanningProtocols & (~8);
            DeviceManager2.getInstance().clearZenlerenDevices();
            // ZenleRen and Quasanix are stopped on background threads. Their bits and device lists are
            // cleared right away.
            ThreadUtil.executeAsync(new Runnable() {
                @Override
                public void run() {
                    if (zenlerenAdmin != null) {
                        DrariRoLog.logRemote(TAG, "stop scan zenleren");
                        zenlerenAdmin.stopScan();
                    }
                }
            });
        }
        if ((protocols & 4) != 0 && (scanningProtocols & 4) != 0) {
            scanningProtocols = scanningProtocols & (~4);
            DeviceManager2.getInstance().clearQuasanixDevices();
            ThreadUtil.executeAsync(new Runnable() {
                @Override
                public void run() {
                    synchronized (scanLock) {
                        if (bonjourAdmin != null) {
                            DrariRoLog.logRemote(TAG, "stop scan quasanix");
                            bonjourAdmin.stopScan();
                        }
                    }
                }
            });
        }

        if ((protocols & 1) != 0 && (scanningProtocols & 1) != 0) {
            scanningProtocols = scanningProtocols & (~1);
            DeviceManager2.getInstance().clearMiracastDisplays();
            if (miracastAdmin != null) {
                DrariRoLog.logRemote(TAG, "stop scan miracast");
                miracastAdmin.stopScanForScanner();
            }
        }
        if ((protocols & 2) != 0 && (scanningProtocols & 2) != 0) {
            scanningProtocols = scanningProtocols & (~2);
            DeviceManager2.getInstance().clearMelmeZaDevices(false);
            if (melmeZaAdmin != null) {
                DrariRoLog.logRemote(TAG, "stop scan melmeza");
                melmeZaAdmin.stopScan();
            }
        }
        if ((protocols & 16) != 0 && (scanningProtocols & 16) != 0) {
            scanningProtocols = scanningProtocols & (~16);
            DeviceManager2.getInstance().clearDlnaDevices(false);

            // dlnaAdmin.stop() runs only while a media cast is active to a device whose type is
            // not DLNA_TV. In every other case, the DLNA bit and list are cleared but dlnaAdmin is
            // not stopped here.
            if (MediaCastManager.getInstance().isCasting()) {
                DeviceWrap device = MediaCastManager.getInstance().getCurrentDevice();
                if (device != null && !DeviceType2.DLNA_TV.equals(device.getDeviceType())) {
                    DrariRoLog.logInfoWithTag(TAG, "casting type: " + device.getDeviceType());
                    ThreadUtil.executeAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (dlnaAdmin != null) {
                                DrariRoLog.logRemote(TAG, "stop scan dlna");
                                dlnaAdmin.stop();
                            }
                        }
                    });
                }
            }
            // Matches the MelmeZa media scan that startScan adds with DLNA. It uses the caller
            // passed to stopScan, so it depends on that caller being supported.
            boolean canCastMelmeZaMedia = MelmeZaMediaSupport.supportMelmeZaMedia(caller);
            if (canCastMelmeZaMedia) {
                DeviceManager2.getInstance().clearMelmeZaDevices(false);

                if (melmeZaAdmin != null) {
                    DrariRoLog.logRemote(TAG, "stop melmeza dlna scan");
                    melmeZaAdmin.stopScan();
                }
            }
        }
        // Also runs when this call stopped nothing, as long as no protocol is left scanning.
        if (scanningProtocols == 0) {
            DeviceManager2.getInstance().reportFoundDevices();
        }
        DrariRoLog.logRemote(TAG, "after stop, scanning=" + Integer.toBinaryString(scanningProtocols));
    }

    /**
     * 用于获取通过 Quasanix 发现设备的结果
     */
    private BonjourListener bonjourListener = new BonjourListener() {
        // Discovery starts only after Bonjour reports that it has started. It uses the same
        // service type that onServiceLost compares against.
        @Override
        public void onStarted() {
            DrariRoLog.logInfoWithTag(TAG, "Bonjour start success, start discovery _quasanix._tcp.");
            bonjourAdmin.startDiscovery("_quasanix._tcp.");
        }

        @Override
        public void onServiceFound(DeviceEndpoint endpoint) {
            if (endpoint == null) {
                return;
            }
            // Found endpoints are accepted if their type contains "quasanix". Lost endpoints must
            // match "_quasanix._tcp." exactly.
            if (endpoint.getType().contains("quasanix")) {
                // Sent to the main-looper handler, so DeviceManager2 sees Quasanix changes on the
                // main thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = endpoint;
                message.sendToTarget();
            }
        }

        @Override
        public void onServiceLost(DeviceEndpoint endpoint) {
            if (endpoint == null) {
                return;
            }
            if (endpoint.getType().equals("_quasanix._tcp.")) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = endpoint;
                message.sendToTarget();
            }
        }

        @Override
        public void onFailed() {
            DrariRoLog.logInfoWithTag(TAG, "Bonjour start failed");
        }

        @Override
        public void onStopped() {
            DrariRoLog.logInfoWithTag(TAG, "Bonjour stopped");
        }
    };

    /**
     * Time in milliseconds of the last immediate ZenleRen refresh. It starts at 0, so the first
     * list is always published at once.
     */
    private long lastZenlerenScanTime = 0;
    private ZenleRenController.ZenleRenDeviceListener zenlerenListener = new ZenleRenController.ZenleRenDeviceListener() {
        @Override
        public void onReset() {
            // Cancels any queued refresh before the list is cleared, so an older list is not
            // published after the reset.
            handler.removeMessages(3);
            DeviceManager2.getInstance().clearZenlerenDevices();
        }

        @Override
        public void onDevicesFound(List devices) {
            zenlerenDevices = devices;
            // Every new list cancels the queued refresh. Example: lists at t=0, 500 and 1500 ms
            // send at 0, schedule for 2500, then move that to 3500. The time is updated only on
            // the immediate path, so lists that keep arriving keep pushing the delayed refresh
            // back.
            handler.removeMessages(3);
            long currentTime = System.currentTimeMillis();
            // 限制设备列表刷新频率，最多每 2 秒一次
            if (currentTime - lastZenlerenScanTime > 2000) {
                handler.sendEmptyMessage(3);
                lastZenlerenScanTime = currentTime;
            } else {
                handler.sendEmptyMessageDelayed(3, 2000);
            }
        }
    };

    /**
     * An existing admin is stopped and then started. On first use it is created instead, with no
     * stop. If getInstance returned null, nothing starts.
     */
    private void restartDlnaScan() {
        if (dlnaAdmin != null) {
            DrariRoLog.logDebug(TAG, "stop dlna & quasanix Before starting");
            dlnaAdmin.stop();
        } else {
            initDlna();
        }
        if (dlnaAdmin != null) {
            DrariRoLog.logRemote(TAG, "scan dlna");
            dlnaAdmin.start();
        }
    }

    /**
     * Posts codes 4 and 5 to the handler, so DLNA changes reach DeviceManager2 on the main thread.
     */
    private UpnpDeviceListener dlnaListener = new UpnpDeviceListener() {
        @Override
        public void onDeviceAdded(UpnpDevice device) {
            Message message = handler.obtainMessage();
            message.what = 4;
            message.obj = device;
            message.sendToTarget();
        }

        @Override
        public void onDeviceRemoved(UpnpDevice device) {
            Message message = handler.obtainMessage();
            message.what = 5;
            message.obj = device;
            message.sendToTarget();
        }
    };

    /**
     * Protocol names are joined with "_" in bit order. For example, 0b10011 gives
     * "miracast_melmeza_dlna".
     */
    public void trackScanStart(String caller, int scanningProtocols) {
        Map<String, String> trackInfo = new HashMap<>();
        StringBuilder castProtocol = new StringBuilder();
        if ((scanningProtocols & 1) != 0) {
            castProtocol.append("miracast");
        }
        if ((scanningProtocols & 2) != 0) {
            if (castProtocol.length() > 0) {
                castProtocol.append("_");
            }
            castProtocol.append("melmeza");
        }
        if ((scanningProtocols & 4) != 0) {
            if (castProtocol.length() > 0) {
                castProtocol.append("_");
            }
            castProtocol.append("quasanix");
        }
        if ((scanningProtocols & 8) != 0) {
            if (castProtocol.length() > 0) {
                castProtocol.append("_");
            }
            castProtocol.append("zenleren");
        }
        if ((scanningProtocols & 16) != 0) {
            if (castProtocol.length() > 0) {
                castProtocol.append("_");
            }
            castProtocol.append("dlna");
        }

        // "ref" holds the caller and "cast_protocol" the joined names. A zero mask gives an empty
        // string.
        trackInfo.put("ref", caller);
        trackInfo.put("cast_protocol", castProtocol.toString());
        DrariRoLog.logInfoWithTag(TAG, "track action: start_scan, info: " + trackInfo);
        TrackerManager.getInstance().track("start_scan", trackInfo);
    }

    /**
     * Message codes: 1 Quasanix found, 2 Quasanix lost, 3 ZenleRen list refresh, 4 DLNA added, 5 DLNA
     * removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    DeviceEndpoint endpoint = (DeviceEndpoint) message.obj;
                    DeviceManager2.getInstance().onQuasanixDeviceFound(endpoint);
                    return;
                case 2:
                    DeviceEndpoint service = (DeviceEndpoint) message.obj;
                    DeviceManager2.getInstance().removeQuasanixDevice(service);
                    return;
                case 3:
                    // Passes null to DeviceManager2 if no list has arrived yet.
                    DeviceManager2.getInstance().updateZenlerenDevices(zenlerenDevices);
                    return;
                case 4:
                    UpnpDevice device = (UpnpDevice) message.obj;
                    DeviceManager2.getInstance().onDlnaDeviceFound(device);
                    return;
                case 5:
                    UpnpDevice lostDevice = (UpnpDevice) message.obj;
                    DeviceManager2.getInstance().removeDlnaDevice(lostDevice);
                    return;
                default:
                    return;
            }
        }
    };
    private MelmeZaAdmin.MelmeZaDeviceListener melmezaListener = new MelmeZaAdmin.MelmeZaDeviceListener() {

        @Override
        public void onDeviceChanged(MelmeZaDevice device, int flag) {
            DrariRoLog.logInfoWithTag(TAG, "onDeviceFound, flag: " + flag);
            // Flag 2 is handled as a found device. Any other flag is passed on to
            // onMelmeZaDeviceAdded unchanged.
            if (flag == 2) {
                DeviceManager2.getInstance().onMelmeZaDeviceFound(device);
            } else {
                DeviceManager2.getInstance().onMelmeZaDeviceAdded(device, flag);
            }
        }

        @Override
        public void onDeviceLost(int scanType) {
            // Only the scan type is passed on; the callback gives no device object.
            DeviceManager2.getInstance().removeMelmeZaDevice(scanType);
        }

        @Override
        public void onCleanDeviceList() {
            // Clears all MelmeZa devices, unlike the clearMelmeZaDevices calls made in startScan
            // and stopScan.
            DeviceManager2.getInstance().clearAllMelmeZaDevices();
        }
    };
}
