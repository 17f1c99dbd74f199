package wifi;

import com.drariro.util.SecurityType;

/**
 * One access point of the Wi-Fi scan list: WifiScanHelper fills it from a ScanResult, the list
 * adapter shows its name (the SSID) and signal level (0 to 4), ScanWifiActivity hands on the pick.
 */
public class WifiItem {
    private String ssid;
    private int frequency;
    private int level;
    private int signalLevel;
    private SecurityType securityType;

    public String getName() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }
}
