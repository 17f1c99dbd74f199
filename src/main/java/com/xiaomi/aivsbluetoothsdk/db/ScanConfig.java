/*
 * Holds scan settings (timeout, search range type, RSSI threshold, low-power mode, realtime
 * reporting and report delay) plus a map of extra tracking values. Every field starts at zero or
 * false. The map lives in a TrackPoint created with each config, and setMap/getMap forward to it,
 * so getMap returns null until setMap is called.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import java.util.HashMap;

/**
 * 非DB表项，辅助配置类
 * 1、Scan采样配置
 * 2、Scan附加埋点数据
 */
public class ScanConfig {
    /**
     * 超时时间
     */
    private int timeout;
    /**
     * 搜索范围
     */
    private int type;
    /**
     * RSSI过滤阈值
     */
    private int rssiThreshold;
    // 低功耗扫描，默认普通模式
    private boolean bleLowPowerScan;
    private boolean isRealtimeScanReport;
    private long reportDelayMillis;
    /**
     * map：自定义附加键值，用于埋点参数传入
     */
    private TrackPoint trackPoint = new TrackPoint();

    public boolean isBleLowPowerScan() {
        return bleLowPowerScan;
    }

    public void setBleLowPowerScan(boolean bleLowPowerScan) {
        this.bleLowPowerScan = bleLowPowerScan;
    }

    public boolean isRealtimeScanReport() {
        return isRealtimeScanReport;
    }

    public void setRealtimeScanReport(boolean realtimeScanReport) {
        isRealtimeScanReport = realtimeScanReport;
    }

    public long getReportDelayMillis() {
        return reportDelayMillis;
    }

    public void setReportDelayMillis(long reportDelayMillis) {
        this.reportDelayMillis = reportDelayMillis;
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }

    public void setRssiThreshold(int rssiThreshold) {
        this.rssiThreshold = rssiThreshold;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the map of the TrackPoint is exposed here; its bond and failure reasons cannot be read
     * or set through this class.
     */
    public void setMap(HashMap<String, Object> map) {
        trackPoint.setMap(map);
    }

    public HashMap<String, Object> getMap() {
        return trackPoint.getMap();
    }
}
