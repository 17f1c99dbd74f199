/*
 * Lists the scan rate choices, from default through low, medium and high to closed.
 */
package app.device2;

public enum ScanFrequency {
  DEFAULT,
  LOW_FREQUENCY,          // 低频率扫描
  MEDIUM_FREQUENCY,       // 中频率扫描
  HIGH_FREQUENCY,         // 高频率扫描
  CLOSE
}
