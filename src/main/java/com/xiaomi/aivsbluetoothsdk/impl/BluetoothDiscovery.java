/*
 * Runs Bluetooth device discovery for the engine in two modes: classic (EDR) inquiry driven by
 * system broadcasts, and BLE scanning whose advertisements are parsed into BluetoothDeviceExt
 * entries. startScan picks the mode from the config type, and each mode arms main-handler timeouts
 * that stop the scan and report an error if nothing was found. BLE results pass through
 * scanResultHandle, which filters by RSSI, name, address, TWS box state and connectibility, then
 * either adds and reports a new device or updates a known one with a Kalman-smoothed RSSI. A
 * periodic refresh runnable shares three device lists with that handler and prunes devices that
 * stop advertising. Scan start times are kept in a short history to flag over-frequent starts, and
 * an adapter-off event stops scanning and clears the discovered-device lists.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.ParseScanData;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BluetoothDiscovery {
    private static final String TAG = "BluetoothDiscovery";
    /**
     * Capacity of mLastScans; once five BLE scans are recorded, each further stop drops the oldest
     * entry before appending.
     */
    private static final int NUM_SCAN_DURATIONS_KEPT = 5;
    /**
     * If the oldest of the five kept scans started less than this many milliseconds before a new
     * start, that start is flagged as too frequent.
     */
    private static final long EXCESSIVE_SCANNING_PERIOD_MS = 30000;
    /**
     * Supplies the base adapter wrapper, EDR profile queries, configuration and the event listener
     * registry used throughout.
     */
    private BluetoothEngineImpl mEngineImpl;
    // 正在扫描状态
    private boolean mIsBleScanning = false;
    // 正在扫描状态
    private boolean mIsEdrScanning = false;
    /**
     * Read once at construction; when set, a bonded device skips the remaining connectibility
     * checks in isMiuiAccountDeviceConnectible.
     */
    private boolean mIsMiui;
    /**
     * Period of mBleScanRefreshTimeOut; startBleScan sets it to 11000 ms for low-power scans and
     * 3000 ms otherwise.
     */
    private int mScanRefreshTimeout = 11000;
    /**
     * Set by startScan and cleared by stopBleScan; while null, no map is attached to found devices
     * and repeat sightings are not reported in real time.
     */
    private ScanConfig mScanConfig;
    /**
     * BLE results with a lower RSSI are dropped; the default of -1000 lets every real reading
     * through until a scan config replaces it.
     */
    private int mRssiThreshold = -1000;

    /**
     * 用来记录扫描过程中的设备
     */
    private List<BluetoothDeviceExt> mDiscoveredBleDevices = new Vector<>();
    /**
     * Devices seen during the previous refresh window; at each refresh, entries here that were not
     * seen again in the current window are removed from mDiscoveredBleDevices.
     */
    private List<BluetoothDeviceExt> mDiscoveredBleDevicesCache = new Vector<>();
    /**
     * Devices seen since the last refresh tick; filled by scanResultHandle and emptied by the
     * refresh runnable.
     */
    private List<BluetoothDeviceExt> mDiscoveredBleDevicesCurrent = new Vector<>();
    /**
     * Classic devices from the current inquiry; emptied when discovery starts, with duplicates
     * rejected through BluetoothDeviceExt.equals.
     */
    private List<BluetoothDeviceExt> mDiscoveredEdrDevices = new Vector<>();
    /**
     * Completed BLE scans, oldest first; isScanningTooFrequently reads the start time of index 0.
     */
    private List<LastScan> mLastScans = new ArrayList<>(NUM_SCAN_DURATIONS_KEPT);
    /**
     * Scan currently being timed: created on start, then given its duration and appended to
     * mLastScans on stop.
     */
    private LastScan mLastScan;
    /**
     * Read from the config key below; used only to ask whether a version-3 advertiser's vendor and
     * product IDs belong to a fast-pair device.
     */
    private ICustomizeCommWay mCommWay;


    /**
     * Registers discoveryEventLister so that an adapter-off event stops scanning here; finalize
     * removes it again.
     */
    public BluetoothDiscovery(@NonNull BluetoothEngineImpl impl) {
        mEngineImpl = impl;
        mEngineImpl.addEventListener(discoveryEventLister);
        mIsMiui = CommonUtil.isMiui();
        // Whatever object is stored under this key must implement ICustomizeCommWay, or the cast
        // throws here.
        mCommWay = (ICustomizeCommWay) mEngineImpl.getBluetoothConfig().getObject("rcsp.customized.comm.way");
    }

    public boolean isBleScanning() {
        return mIsBleScanning;
    }

    public boolean isScanning() {
        // Also true while the system or another app runs an inquiry, which the two local flags do
        // not track.
        return mIsEdrScanning || mIsBleScanning || mEngineImpl.getBluetoothBase().isDiscovering();
    }

    /**
     * 获取当前扫描状态
     *
     * @return 2:未扫描 0:BLE正在扫描 1:EDR正在扫描
     */
    public int getCurrentScanStatus() {
        // BLE is checked first, so if both flags were set the result is 0.
        if (mIsBleScanning) {
            return 0;
        } else if (mIsEdrScanning) {
            return 1;
        }
        return 2;
    }

    /**
     * 开始扫描设备
     *
     * @param scanConfig 扫描配置
     */
    public int startScan(@NonNull ScanConfig scanConfig) {
        // Stored before the type check, so an unsupported type still replaces the previous config
        // while returning 8194 without scanning.
        mScanConfig = scanConfig;
        if (scanConfig.getType() == 1) {
            return startEdrScan(scanConfig.getTimeout());
        } else if (scanConfig.getType() == 0) {
            return startBleScan(scanConfig);
        }
        return 8194;
    }

    /**
     * 停止扫描设备
     */
    public void stopScan() {
        // Each stop method returns early when its own flag is clear, so on an idle instance this
        // only cancels a foreign inquiry if one is running.
        stopBleScan();
        stopEdrScan();
        if (mEngineImpl.getBluetoothBase().isDiscovering()) {
            mEngineImpl.getBluetoothBase().cancelDiscovery();
            XLog.i(TAG, "==>Stop System or other app trigger device scan");
        }
    }

    /**
     * 获取已扫描到的设备
     */
    public ArrayList<BluetoothDeviceExt> getDiscoveredDevices() {
        // EDR results take precedence whenever any exist; the BLE list is returned only when no
        // classic device was found, and both are copied so callers can iterate while the scan
        // keeps adding entries.
        if (mDiscoveredEdrDevices.size() != 0) {
            return new ArrayList<>(mDiscoveredEdrDevices);
        }
        return new ArrayList<>(mDiscoveredBleDevices);
    }

    /**
     * 开始扫描EDR设备
     *
     * @param timeoutMs 超时时间
     * @return 错误码 {@link BaseError}
     */
    private int startEdrScan(long timeoutMs) {
        // The receiver is registered before startDiscovery so the started and found broadcasts are
        // not missed; repeated calls register only once.
        registerEdrReceiver();
        boolean bRet = mEngineImpl.getBluetoothBase().startDiscovery();
        XLog.w(TAG, "-startDiscovery- >>>>>> bRet : " + bRet);
        // On failure the receiver is removed again and listeners are told EDR discovery is not
        // running.
        if (!bRet) {
            unregisterEdrReceiver();
            mEngineImpl.getBluetoothBase().onDiscoveryStatus(false, false);
            return 8194;
        } else {
            // The flag is set here as well as in onEdrDiscoveryStart so the timeout and
            // stopEdrScan work even before the started broadcast arrives.
            mIsEdrScanning = true;
            // Removing before posting keeps one pending timeout, so a restart resets the timer;
            // with timeoutMs 12000, mEdrTimeOut runs 12 s later unless discovery finishes first.
            CommonUtil.getMainHandler().removeCallbacks(mEdrTimeOut);
            CommonUtil.getMainHandler().postDelayed(mEdrTimeOut, timeoutMs);
            return 0;
        }
    }

    /**
     * 开始扫描BLE设备
     *
     * @return 错误码 {@link BaseError}
     */
    private int startBleScan(@NonNull ScanConfig scanConfig) {
        // A second start is rejected with 8196 without touching timers, lists or the threshold of
        // the running scan.
        if (isBleScanning()) {
            XLog.w(TAG, "startBleScan: is already scanning. config:" + scanConfig);
            return 8196;
        }

        // The overall timeout is armed before the scanner starts; the failure branch below removes
        // it along with the refresh timer.
        CommonUtil.getMainHandler().removeCallbacks(mBleTimeOut);
        CommonUtil.getMainHandler().postDelayed(mBleTimeOut, scanConfig.getTimeout());

        CommonUtil.getMainHandler().removeCallbacks(mBleScanRefreshTimeOut);
        if (scanConfig.isBleLowPowerScan()) {
            mScanRefreshTimeout = 11000;
        } else {
            mScanRefreshTimeout = 3000;
        }
        CommonUtil.getMainHandler().postDelayed(mBleScanRefreshTimeOut, mScanRefreshTimeout);
        // Called before the flag is set; a too-frequent start raises error 8214 through onError,
        // yet the scan still proceeds.
        recordScanStart();
        mIsBleScanning = true;
        // Listeners hear that BLE discovery started before the scanner call; a failure is followed
        // by a stopped status.
        mEngineImpl.getBluetoothBase().onDiscoveryStatus(true, true);

        // All three lists are emptied together so the refresh runnable's comparison starts from a
        // clean first window.
        mDiscoveredBleDevices.clear();
        mDiscoveredBleDevicesCurrent.clear();
        mDiscoveredBleDevicesCache.clear();

        mRssiThreshold = scanConfig.getRssiThreshold();

        boolean bRet;
        try {
            //创建扫描设置
            ScanSettings.Builder builder = new ScanSettings.Builder();
            if (scanConfig.isBleLowPowerScan()) {
                builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            } else {
                //高功效扫描模式。建议只在app处于前台时使用。
                builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            }
            // Sticky matching with all-matches callbacks delivers every advertisement of a matched
            // device, which the repeat-sighting path relies on for RSSI updates.
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            //如果将“Delay”设置为0，则您的应用程序将收到所有查找到的结果
            long reportDelayMillis = scanConfig.getReportDelayMillis();
            // A positive delay switches delivery to onBatchScanResults; zero or less keeps
            // per-result onScanResult callbacks.
            if (reportDelayMillis > 0) {
                builder.setReportDelay(reportDelayMillis);
            }
            ScanSettings settings = builder.build();

            BluetoothLeScanner bluetoothLeScanner = mEngineImpl.getBluetoothBase().getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                // A null filter list means no scanner-side filtering, so every advertisement
                // reaches scanResultHandle; the cached callback lets stopBleScan pass the
                // identical object to stopScan.
                bluetoothLeScanner.startScan(null, settings, getBleRSSICallback());
                bRet = true;
            } else {
                bRet = false;
                XLog.e(TAG, "-startBleScan- cannot get BluetoothLeScanner");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
            XLog.w(TAG, "-startBleScan- failed" + e.getMessage(), e);
        }

        XLog.w(TAG, "-startBleScan- >>>>>> bRet : " + bRet);
        // The failure path undoes the flag and both timers and reports BLE discovery as stopped
        // before returning 8194.
        if (!bRet) {
            mIsBleScanning = false;
            CommonUtil.getMainHandler().removeCallbacks(mBleTimeOut);
            CommonUtil.getMainHandler().removeCallbacks(mBleScanRefreshTimeOut);
            mEngineImpl.getBluetoothBase().onDiscoveryStatus(true, false);
            return 8194;
        } else {
            return 0;
        }
    }

    private ScanCallback bleScanCallback = null;

    /**
     * Ble设备扫描回调
     */
    private ScanCallback getBleRSSICallback() {
        // Created once and cached, because the scanner identifies a scan by its callback object
        // and stopScan must receive the same instance startScan got.
        if (bleScanCallback != null) return bleScanCallback;
        return bleScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice bleDevice = result.getDevice();
                byte[] scanRecord = result.getScanRecord().getBytes();
                int rssi = result.getRssi();
                scanResultHandle(bleDevice, rssi, scanRecord);

            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) { // 如果设置了ScanSettings，setReportDelay(time) ,此方法能够一次性返回相应time内的所有结果
                // Each result of the batch goes through the same handler as a single result, in
                // list order.
                for (ScanResult result : results) {
                    BluetoothDevice bleDevice = result.getDevice();
                    int rssi = result.getRssi();
                    ScanRecord scanRecord1 = result.getScanRecord();
                    // A result without a scan record is skipped; the rest of that batch is still
                    // handled.
                    if (scanRecord1 == null) continue;
                    byte[] scanRecord = scanRecord1.getBytes();
                    scanResultHandle(bleDevice, rssi, scanRecord);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // The log text names low-power mode regardless of which scan mode was chosen.
                XLog.w(TAG, "--SCAN_MODE_LOW_POWER failed" + ("errorCode:" + errorCode));
                mEngineImpl.getBluetoothBase().onDiscoveryStatus(true, false);
                // The scanner's error code is offset from 8207, so platform code 2 is reported as
                // 8209.
                mEngineImpl.getBluetoothBase().onError(null, new BaseError(2, 8207 + errorCode, ""));
            }
        };
    }

    /**
     * 低能耗
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {
            // Routes legacy adapter callbacks into the same filtering and list logic as the
            // scanner callback.
            scanResultHandle(device, rssi, scanRecord);
        }

    };

    /**
     * 扫描元素处理
     */
    private void scanResultHandle(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Entry point for every BLE advertisement; a result is reported only after passing each
        // filter below, in order.
        if (device == null) {
            XLog.e(TAG, "Scan Found device Null or Wrong Type");
            return;
        }
        // With a threshold of -70, a reading of -80 is dropped and -60 passes.
        if (rssi < mRssiThreshold) return;
        BleScanMessage bleScanMessage = new BleScanMessage();
        try {
            // Results that ParseScanData rejects, or that throw while parsing or logging, are
            // dropped silently apart from the log.
            if (!ParseScanData.parseBleScanMsg(scanRecord, bleScanMessage)) return;
            XLog.d(TAG, "Discover Data " + CHexConver.byte2HexStr(scanRecord, scanRecord.length));
        } catch (Exception e) {
            XLog.e(TAG, "parseBleScanMessage exception:" + e.toString());
            return;
        }
        XLog.d(TAG, "Parse ble scan message" + bleScanMessage);

        String deviceName = bleScanMessage.getDeviceName();
        // 判断扫描到的设备，与筛选的设备是否匹配
        String realBTName = device.getName();
        // Filtering happens only when both names are non-empty; a real name that contains the
        // advertised one passes, so an advertised "Buds" matches a device named "Buds Pro".
        if (!TextUtils.isEmpty(deviceName) && (!TextUtils.isEmpty(realBTName)) && !realBTName.contains(deviceName)) {
            XLog.w(TAG, "scanRecord device Name not Match Current Device:" + realBTName);
            return;
        }
        // The advertisement's flags value is stored as the device's channel.
        int channel = bleScanMessage.getFlags();
        BluetoothDeviceExt bleDeviceExt;
        // Versions 1 and 2 carry an EDR address, which setDeviceEdrInfo resolves into an EDR
        // device; version 2 also keeps the device virtual address used below for the binding
        // check.
        if (bleScanMessage.getVersionNum() == 2) {
            byte[] deviceVirtualAddress = bleScanMessage.getDeviceVirtualAddress();
            bleDeviceExt = new BluetoothDeviceExt(device, bleScanMessage.getVendorID(),
                    bleScanMessage.getProductID(), bleScanMessage.getDeviceEdrAddress(),
                    rssi, channel);
            bleDeviceExt.setDeviceVirtualAddress(deviceVirtualAddress);
            setDeviceEdrInfo(bleDeviceExt, bleScanMessage.getDeviceEdrAddress());
            // Marked as EDR-connected elsewhere only when the advertisement says EDR is connected
            // and the local profile status for that EDR device is not 2.
            if (bleScanMessage.isEdrConnected() && 2 != mEngineImpl.getBluetoothEdr().isConnectedByProfile(bleDeviceExt.getEdrDevice())) {
                bleDeviceExt.setIsEdrConnectedByOtherDevice(true);
            } else {
                bleDeviceExt.setIsEdrConnectedByOtherDevice(false);
            }
        } else if (bleScanMessage.getVersionNum() == 1) {
            // 不需要对getDeviceVirtualAddress进行切割,直接使用EdrAddress作为唯一识别符来检查BLE设备是否与手机配对
            bleDeviceExt = new BluetoothDeviceExt(device, bleScanMessage.getVendorID(),
                    bleScanMessage.getProductID(), bleScanMessage.getDeviceEdrAddress(),
                    rssi, channel);
            setDeviceEdrInfo(bleDeviceExt, bleScanMessage.getDeviceEdrAddress());

            if (bleScanMessage.isEdrConnected() && 2 != mEngineImpl.getBluetoothEdr().isConnectedByProfile(bleDeviceExt.getEdrDevice())) {
                bleDeviceExt.setIsEdrConnectedByOtherDevice(true);
            } else {
                bleDeviceExt.setIsEdrConnectedByOtherDevice(false);
            }
        } else if (bleScanMessage.getVersionNum() == 3) {
            int vendorID = bleScanMessage.getVendorID();
            int productID = bleScanMessage.getProductID();
            // Version 3 carries no EDR address and is marked as a fast-pair device.
            bleDeviceExt = new BluetoothDeviceExt(device,
                    vendorID,
                    productID,
                    null, rssi, channel);
            bleDeviceExt.setFastPair(true);
        } else {
            // 如果设备未绑定,需要上报EDR地址
            byte[] phoneVirtual = bleScanMessage.getPhoneVirtualAddress();
            // For other versions, an unpaired advertiser with a phone virtual address gets an EDR
            // address made of the first two bytes of its BLE address followed by the first four
            // bytes of phoneVirtual; phoneVirtual must hold at least four bytes or arraycopy
            // throws.
            if (bleScanMessage.getPairedFlag() == 0 && phoneVirtual != null) {
                byte[] tempAddressBytes = new byte[6];
                System.arraycopy(CHexConver.addressCovertToByteArray(device.getAddress()), 0, tempAddressBytes, 0, 2);
                System.arraycopy(phoneVirtual, 0, tempAddressBytes,
                        2, 4);
                bleDeviceExt = new BluetoothDeviceExt(device, bleScanMessage
                        .getVendorID(), bleScanMessage.getProductID(),
                        tempAddressBytes, rssi, channel);
                setDeviceEdrInfo(bleDeviceExt, tempAddressBytes);
            } else {
                bleDeviceExt = new BluetoothDeviceExt(device, bleScanMessage
                        .getVendorID(), bleScanMessage.getProductID(), null, rssi, channel);
            }
        }

        // Checked after parsing so that nothing is reported or stored once the adapter is off.
        if (!mEngineImpl.getBluetoothBase().isBluetoothEnabled()) {
            return;
        }

        String bleAddress = bleDeviceExt.getBleAddress();
        String edrAddress = bleDeviceExt.getEdrAddress();
        // if the reported BLE address is not same as EDR address
        // It means the device is not ready yet. do not report the device.
        if (bleDeviceExt.getType() == BluetoothDevice.DEVICE_TYPE_DUAL
                && !TextUtils.isEmpty(bleAddress)
                && !bleAddress.equals(edrAddress)) {
            XLog.w(TAG, "Dual mode device report wrong address. ble:"
                    + bleAddress + ", edr:" + edrAddress + ", not report:"
                    + realBTName + " to app. " + "vid:"
                    + Integer.toHexString(bleDeviceExt.getVendorID())
                    + ", pid:"
                    + Integer.toHexString(bleDeviceExt.getProductID()));
            return;
        }

        // 如果是tws的主机将子机迁移出box的,停止向上层上报信息
        if (bleScanMessage.getTwsMaster2Slave() == 1) {
            XLog.w(TAG, "tws master 2 slave connecting."
                    + "not report : " + device.getName() + " to app");
            return;
        }

        // Box status 0 counts as closed and drops the result, except that a version-3 advertiser
        // with its out-of-box value at 1 is still reported.
        boolean isBoxClosed = (bleScanMessage.getTwsBoxStatus() == 0);
        if (isBoxClosed) {
            if (bleScanMessage.getVersionNum() == 3) {
                boolean isTwsOutBox = bleScanMessage.getTwsOutOfBox() == 1;
                XLog.d(TAG, "is out of box: " + isTwsOutBox);
                isBoxClosed = !isTwsOutBox;
            }

            if (isBoxClosed) {
                XLog.w(TAG, "tws box closed. not report : " + device.getName()
                        + " to app");
                return;
            }
        }



        // Only version-3 advertisers that mCommWay identifies as fast-pair devices must also pass
        // isMiuiAccountDeviceConnectible; others skip it.
        if (bleScanMessage.getVersionNum() == 3 &&
                mCommWay.isFastPairDevice(bleScanMessage.getVendorID(), bleScanMessage.getProductID()) &&
                !isMiuiAccountDeviceConnectible(device, bleScanMessage)) {
            XLog.d(TAG, "not connectible. device:" + realBTName);
            return;
        }

        XLog.i(TAG, "onDiscovery: " + device.getName() + ":" + device.getAddress() + ":" + device.getType());
        bleDeviceExt.setCount(bleScanMessage.getCount());
        bleDeviceExt.setColorType(bleScanMessage.getColor());

        int vid = bleScanMessage.getVendorID();
        int pid = bleScanMessage.getProductID();
        // A paired flag of 1 counts as paired unless ThirdPartyVendor.isK76 matches the vendor and
        // product IDs.
        boolean isPaired = (bleScanMessage.getPairedFlag() == 1 && !ThirdPartyVendor.isK76(vid, pid));
        byte[] deviceAddressMD5;
        if (bleScanMessage.getVersionNum() == 2) {
            // Version 2 compares the advertised device virtual address with the value the base
            // holds for this BLE address; when the base has none, any paired advertiser is treated
            // as bound by another device.
            deviceAddressMD5 = mEngineImpl.getBluetoothBase().getDeviceVirtualAddress(device.getAddress());
            byte[] deviceAddressBytes = bleScanMessage.getDeviceVirtualAddress();
            if (deviceAddressMD5 != null) {
                if (isPaired && deviceAddressBytes != null &&
                        !Arrays.equals(deviceAddressBytes, deviceAddressMD5)) {
                    XLog.i(TAG, "onDiscovery paired ble device : " + device.getName() +
                            ", is bound by other devices");
                    bleDeviceExt.setIsBoundByOtherDevice(true);
                }
            } else {
                if (isPaired) {
                    bleDeviceExt.setIsBoundByOtherDevice(true);
                }
            }
        } else {
            // Other versions compare the advertised phone virtual address with this phone's; the
            // mark is set only when both are present, differ and the device is paired.
            deviceAddressMD5 = mEngineImpl.getBluetoothBase().getPhoneVirtualAddress();
            byte[] phoneVirtual_r = bleScanMessage.getPhoneVirtualAddress();
            if (isPaired && phoneVirtual_r != null && deviceAddressMD5 != null
                    && !Arrays.equals(phoneVirtual_r, deviceAddressMD5)) {
                XLog.i(TAG, "onDiscovery paired ble device : " + device.getName() +
                        ", is bound by other device");
                bleDeviceExt.setIsBoundByOtherDevice(true);
            }
        }
        //add scan config
        if (mScanConfig != null) {
            // Every found device carries the active scan config's map; without a config none is
            // attached.
            bleDeviceExt.setMap(mScanConfig.getMap());
        }
        // Lookup uses BluetoothDeviceExt.equals; for a known device the stored entry is updated
        // and the freshly built object is not stored.
        if (mDiscoveredBleDevices.contains(bleDeviceExt)) {
            if (!mDiscoveredBleDevicesCurrent.contains(bleDeviceExt)) {
                mDiscoveredBleDevicesCurrent.add(bleDeviceExt);
            }

            for (BluetoothDeviceExt ext : mDiscoveredBleDevices) {
                if (ext.equals(bleDeviceExt)) {
                    // One-dimensional Kalman step: gain G = (P+Q)/(P+Q+R), P becomes (1-G)(P+Q),
                    // estimate = last + G(rssi-last); on the first repeat P=1 gives G≈0.127 and
                    // P≈0.890, so last -60 and new -70 yield ≈-61.27.
                    double temp_q = kalmanQ;
                    double temp_r = kalmanR;
                    double current_rssi = rssi;
                    double current_kalmanPLast = ext.getKalmanPLast();
                    double last_kalmanRssi = ext.getLastKalmanRssi();

                    double kalmanG = (current_kalmanPLast + temp_q) / (current_kalmanPLast + temp_q + temp_r);
                    current_kalmanPLast = (1 - kalmanG) * (current_kalmanPLast + temp_q);
                    current_rssi = last_kalmanRssi + kalmanG * (current_rssi - last_kalmanRssi);

                    //get MLP rssi value
                    last_kalmanRssi = current_rssi;

                    ext.setKalmanPLast(current_kalmanPLast);
                    ext.setLastKalmanRssi(last_kalmanRssi);
                    //average rssi filter avg both with last and current
                    ext.setRssi((ext.getRssi() + rssi) / 2);
                    // The EDR-connected-elsewhere flag is refreshed from the latest advertisement
                    // on each sighting.
                    ext.setIsEdrConnectedByOtherDevice(bleDeviceExt.isEdrConnectedByOtherDevice());
                    break;
                }
            }
            // Repeat sightings are reported only in real-time mode, and the newly built object is
            // passed, not the smoothed stored entry.
            if (mScanConfig != null && mScanConfig.isRealtimeScanReport()) {
                mEngineImpl.getBluetoothBase().onDiscovery(bleDeviceExt);
            }

        } else {
            // A new device seeds its Kalman state with the first reading and P=1, joins both the
            // master and current-window lists, and is reported once.
            bleDeviceExt.setLastKalmanRssi(rssi);
            bleDeviceExt.setKalmanPLast(1);
            mDiscoveredBleDevices.add(bleDeviceExt);
            mDiscoveredBleDevicesCurrent.add(bleDeviceExt);
            mEngineImpl.getBluetoothBase().onDiscovery(bleDeviceExt);
        }
    }



    /**
     * Same rule as the inline checks in scanResultHandle: advertised EDR connection with a local
     * profile status other than 2.
     */
    private boolean isEdrConnectedByOthers(BluetoothDeviceExt deviceExt, BleScanMessage scanMessage) {
        boolean isEdrConnected = scanMessage.isEdrConnected();
        int status = mEngineImpl.getBluetoothEdr().isConnectedByProfile(deviceExt.getEdrDevice());
        return isEdrConnected && 2 != status;
    }

    /**
     * check device is connectable
     *
     * @param device scanned device
     * @param result parsed scan message
     * @return boolean true: connectable, false: can't connect
     */
    private boolean isMiuiAccountDeviceConnectible(BluetoothDevice device, BleScanMessage result) {
        // Checks run in order: a TWS master-to-slave value of 0 rejects first; then a bonded
        // device accepts when mIsMiui is set; then a non-connectible flag rejects; finally any of
        // discoverable, bonded or EDR-connected accepts.
        String deviceName = result.getDeviceName();
        String btAddress = device.getAddress();

        if (result.getTwsMaster2SlaveConnected() == 0) {
            XLog.w(TAG, "isMiuiAccountDeviceConnectible: "
                    + "tws master 2 slave disconnected:" + deviceName
                    + ", " + btAddress);
            return false;
        }

        boolean tws_connectible = (result.getTwsConnectible() == 1);
        boolean tws_device_discoverable = (result.getTwsDiscoverable() == 0x01);
        boolean isBoundedInMiui = (device.getBondState() == BluetoothDevice.BOND_BONDED);
        boolean isEdrConnected = result.isEdrConnected();
        XLog.d(TAG, "isMiuiAccountDeviceConnectible: "
                + "v3 device:" + deviceName
                + ", " + btAddress
                + ", type:" + device.getType()
                + ", connectible:" + tws_connectible
                + ", discoverable:" + tws_device_discoverable
                + ", bonded:" + isBoundedInMiui
                + ", edr:" + isEdrConnected);
        // This bypass comes before the connectible check, so a bonded device passes even when it
        // advertises itself as not connectible.
        if (mIsMiui && isBoundedInMiui) {
            XLog.d(TAG, "isMiuiAccountDeviceConnectible: "
                    + "bonded in miui:" + deviceName
                    + ", " + btAddress);
            return true;
        }

        if (!tws_connectible) {
            XLog.w(TAG, "isMiuiAccountDeviceConnectible: "
                    + deviceName + ", " + btAddress
                    + " not connectible.");
            return false;
        }

        // For example, a connectible, non-discoverable, unbonded device with EDR connected is
        // still accepted.
        if (tws_device_discoverable || isBoundedInMiui || isEdrConnected) {
            return true;
        } else {
            XLog.w(TAG, "isMiuiAccountDeviceConnectible: "
                    + deviceName + ", " + btAddress
                    + " not discoverable, not bonded. edr not connected.");
            return false;
        }
    }

    /**
     * Runs on the discovery-started broadcast, which also arrives for an inquiry started by
     * another app while the receiver is registered.
     */
    private void onEdrDiscoveryStart() {
        mIsEdrScanning = true;
        mDiscoveredEdrDevices.clear();
        mEngineImpl.getBluetoothBase().onDiscoveryStatus(false, true);
    }

    private void onEdrDiscoveryFound(BluetoothDevice bluetoothDevice, String name, int rssi) {
        // Unnamed devices and LE-only devices are ignored during classic discovery.
        if (bluetoothDevice == null || TextUtils.isEmpty(name) || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            return;
        }
        if (mEngineImpl.getBluetoothBase().isBluetoothEnabled()) {
            // Classic devices get vendor and product IDs of 0xFFFF and no EDR address bytes; only
            // the first sighting of each device is stored and reported.
            BluetoothDeviceExt deviceExt = new BluetoothDeviceExt(bluetoothDevice, 0xFFFF, 0xFFFF, null, rssi);
            if (!mDiscoveredEdrDevices.contains(deviceExt)) {
                mDiscoveredEdrDevices.add(deviceExt);
                mEngineImpl.getBluetoothBase().onDiscovery(deviceExt);
            }
        }
    }

    /**
     * Runs on the discovery-finished broadcast: clears the flag and timeout, unregisters the
     * receiver, and reports 8195 when nothing was found.
     */
    private void onEdrDiscoveryStop() {
        mIsEdrScanning = false;
        mEngineImpl.getBluetoothBase().onDiscoveryStatus(false, false);
        CommonUtil.getMainHandler().removeCallbacks(mEdrTimeOut);
        unregisterEdrReceiver();
        if (mDiscoveredEdrDevices.size() == 0) {
            mEngineImpl.getBluetoothBase().onError(null, new BaseError(2, 8195,
                    "scan device found nothing."));
        }
    }

    /**
     * Process noise Q and measurement noise R of the RSSI filter; with R much larger than Q each
     * new reading moves the estimate only about an eighth of the way at first.
     */
    private static double kalmanQ = 0.02, kalmanR = 7;
    private double kalmanPLast = 1;

    /**
     * Each tick removes devices seen in the previous window but not in this one, then makes this
     * window the previous one; a device seen once and then silent for a full period is dropped,
     * after 11 s in low-power mode.
     */
    private Runnable mBleScanRefreshTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mIsBleScanning) {
                XLog.d(TAG, "-startDiscovery- >>>>>> refresh scan result");

                boolean changed = false;
                Iterator<BluetoothDeviceExt> iterator = mDiscoveredBleDevicesCache.iterator();
                while (iterator.hasNext()) {
                    BluetoothDeviceExt bluetoothDeviceExt = iterator.next();
                    if (!mDiscoveredBleDevicesCurrent.contains(bluetoothDeviceExt)) {
                        mDiscoveredBleDevices.remove(bluetoothDeviceExt);
                        changed = true;
                    }
                }

                mDiscoveredBleDevicesCache.clear();
                mDiscoveredBleDevicesCache.addAll(mDiscoveredBleDevicesCurrent);
                mDiscoveredBleDevicesCurrent.clear();

                if (changed) {
                    // A null device tells listeners the list shrank, so they can reread it through
                    // getDiscoveredDevices.
                    mEngineImpl.getBluetoothBase().onDiscovery(null);
                }
                // The runnable reposts itself only while BLE scanning; stopBleScan also removes
                // any pending post.
                CommonUtil.getMainHandler().postDelayed(mBleScanRefreshTimeOut, mScanRefreshTimeout);
            }

        }
    };

    /**
     * Fires after the config timeout: stops the scan and reports 8195 only when no BLE device is
     * currently listed.
     */
    private Runnable mBleTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mIsBleScanning) {
                stopBleScan();
                mIsBleScanning = false;
                if (mDiscoveredBleDevices.size() == 0) {
                    mEngineImpl.getBluetoothBase().onError(null, new BaseError(2, 8195,
                            "scan ble device timeout.nothing found"));
                }
            }
        }
    };

    /**
     * Fires after the EDR timeout: cancels discovery and reports 8195 only when no classic device
     * was found.
     */
    private Runnable mEdrTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mIsEdrScanning) {
                stopEdrScan();
                mIsEdrScanning = false;
                if (mDiscoveredEdrDevices.size() == 0) {
                    mEngineImpl.getBluetoothBase().onError(null, new BaseError(2, 8195,
                            "scan edr device timeout.nothing found"));
                }
            }
        }
    };

    /**
     * The frequency check looks only at completed scans in mLastScans, not at the one starting
     * now.
     */
    private void recordScanStart() {
        long currentTime = SystemClock.elapsedRealtime();
        mLastScan = new LastScan(currentTime);
        if (isScanningTooFrequently()) {
            mEngineImpl.getBluetoothBase().onError(null, new BaseError(2, 8214, ""));
        }
    }

    private void recordScanStop() {
        // Only a scan started through recordScanStart can be closed; before any start this does
        // nothing.
        if (mLastScan == null) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        mLastScan.duration = currentTime - mLastScan.timestamp;
        // Kept as a FIFO of five: with five entries present, the oldest is removed before the new
        // one is appended.
        if (mLastScans.size() >= NUM_SCAN_DURATIONS_KEPT) {
            mLastScans.remove(0);
        }
        mLastScans.add(mLastScan);
    }

    /**
     * 停止系统辅蓝牙扫描
     *
     * @return 0-success, 8194-fail
     */
    private int stopEdrScan() {
        // The flag and timeout are cleared before cancelling; the receiver stays registered so the
        // finished broadcast can reach onEdrDiscoveryStop, which unregisters it.
        if (!mIsEdrScanning) {
            return 0;
        }
        XLog.w(TAG, "-cancelDiscovery- >>>>>> ");
        mIsEdrScanning = false;
        CommonUtil.getMainHandler().removeCallbacks(mEdrTimeOut);
        boolean ret = mEngineImpl.getBluetoothBase().cancelDiscovery();
        return ret ? 0 : 8194;
    }


    /**
     * 停止BLE扫描
     *
     * @return 0-success
     */
    private int stopBleScan() {
        // The duration is recorded before the flag is cleared, and stopScan receives the cached
        // callback so the scanner can match the running scan.
        if (!isBleScanning()) {
            XLog.w(TAG, "stopBleScan: is NOT scanning now.");
            return 0;
        }
        XLog.w(TAG, "-stopBleScan- >>>>>> ");
        recordScanStop();
        mIsBleScanning = false;
        BluetoothLeScanner bluetoothLeScanner = mEngineImpl.getBluetoothBase().getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            XLog.e(TAG, "-stopBleScan- cannot get BluetoothLeScanner");
        } else {
            try {
                bluetoothLeScanner.stopScan(getBleRSSICallback());
            } catch (Exception e) {
                XLog.e(TAG, "stopScan: " + e.toString());
            }
        }
        CommonUtil.getMainHandler().removeCallbacks(mBleTimeOut);
        CommonUtil.getMainHandler().removeCallbacks(mBleScanRefreshTimeOut);
        mEngineImpl.getBluetoothBase().onDiscoveryStatus(true, false);
        // Clearing the config ends real-time reporting and map attachment for any late results.
        mScanConfig = null;
        return 0;
    }

    private BluetoothEdrDiscoveryReceiver mBluetoothEdrDiscoveryReceiver;

    private void registerEdrReceiver() {
        // The null check keeps a single registration for the three discovery actions, however
        // often an EDR scan starts.
        if (mBluetoothEdrDiscoveryReceiver == null) {
            mBluetoothEdrDiscoveryReceiver = new BluetoothEdrDiscoveryReceiver();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentfilter.addAction(BluetoothDevice.ACTION_FOUND);
            CommonUtil.getMainContext().registerReceiver(mBluetoothEdrDiscoveryReceiver, intentfilter);
        }
    }

    private void unregisterEdrReceiver() {
        // The field is nulled after unregistering so a second call does nothing, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        if (null != mBluetoothEdrDiscoveryReceiver) {
            CommonUtil.getMainContext().unregisterReceiver(mBluetoothEdrDiscoveryReceiver);
            mBluetoothEdrDiscoveryReceiver = null;
        }
    }

    /**
     * On garbage collection the EDR receiver and the engine listener registration are released.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unregisterEdrReceiver();
        mEngineImpl.removeEventListener(discoveryEventLister);
    }

    private boolean isScanningTooFrequently() {
        // No verdict before five scans have completed; afterwards, stops at 0, 5, 10, 15 and 20 s
        // of starts followed by a start at 25 s give 25000 ms < 30000 and return true.
        if (mLastScans.size() < NUM_SCAN_DURATIONS_KEPT) {
            return false;
        }
        long eliapsedTimeMs = 0;
        int count = mLastScans.size();

        eliapsedTimeMs = SystemClock.elapsedRealtime() - mLastScans.get(0).timestamp; // 从最早记录的一次扫描至今的时间
        boolean mIndex0 = eliapsedTimeMs < EXCESSIVE_SCANNING_PERIOD_MS;
        if (mIndex0) {
            XLog.e(TAG, "isScanningTooFrequently: time elapsed:" + eliapsedTimeMs + ", total scan times:" + count);
        }
        return mIndex0;
    }

    /**
     * Timestamp is the elapsedRealtime of the scan start, which keeps counting through deep sleep;
     * duration is filled in at stop and stays 0 until then.
     */
    private static class LastScan {
        LastScan(long timestamp) {
            this.timestamp = timestamp;
        }

        public long duration = 0;
        public long timestamp;

        @Override
        public String toString() {
            return "LastScan{" +
                    "duration=" + duration +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    /**
     * The EDR device and address are set only when the base returns a device for the converted
     * address; otherwise the extension's EDR fields keep their prior values.
     */
    private void setDeviceEdrInfo(BluetoothDeviceExt device_Ext, byte[] edrAddressBytes) {
        String edr_address = CHexConver.hexDataCovetToAddress(edrAddressBytes);
        BluetoothDevice bluetoothDevice = mEngineImpl.getBluetoothBase().getRemoteDevice(edr_address);
        if (bluetoothDevice != null) {
            device_Ext.setEdrDevice(bluetoothDevice);
            device_Ext.setEdrAddress(edr_address);
        }
    }

    /**
     * Of all these callbacks only onAdapterStatus acts; the others are empty.
     */
    private IBluetoothEventListener discoveryEventLister = new IBluetoothEventListener() {

        @Override
        public void onSppStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onDiscoveryStatus(boolean isBleDiscovery, boolean isDiscoveryStarted) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt deviceExt) {

        }

        @Override
        public void onAdapterStatus(boolean isOpened, boolean isBleAdapter) {
            // Only an adapter-off event acts: scans are stopped first, then every
            // discovered-device list is emptied.
            if (!isOpened) {
                stopScan();
                //要注意顺序,先停止扫描,再清空已经扫描的设备
                if (mDiscoveredBleDevices != null) {
                    mDiscoveredBleDevices.clear();
                }
                if (mDiscoveredBleDevicesCache != null) {
                    mDiscoveredBleDevicesCache.clear();
                }
                if (mDiscoveredBleDevicesCurrent != null) {
                    mDiscoveredBleDevicesCurrent.clear();
                }
                if (mDiscoveredEdrDevices != null) {
                    mDiscoveredEdrDevices.clear();
                }
            }
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase command) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int status) {

        }

        @Override
        public void onError(BluetoothDeviceExt deviceExt, BaseError error) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice bluetoothDevice, int status) {

        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice bluetoothDevice, int status) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt bluetoothDeviceExt, int status) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt bluetoothDeviceExt, int status) {

        }
    };

    /**
     * Dispatches the three registered discovery actions; a null intent or empty action is ignored.
     */
    private class BluetoothEdrDiscoveryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    onEdrDiscoveryStart();
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    onEdrDiscoveryStop();
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    // The device extra may be missing; onEdrDiscoveryFound drops a null device,
                    // and a missing RSSI becomes -32768.
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // RSSI is delivered as a short extra, the name as a String extra
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                    onEdrDiscoveryFound(bluetoothDevice, name, rssi);
                    break;
            }
        }
    }
}
