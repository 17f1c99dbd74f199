/*
 * Implements the synergy manager with no behaviour: each setter, notifier and listener method does
 * nothing, and each query returns false, 0 or null whatever device id is passed. isServiceReady
 * and isInitialized stay false for the whole life of the object.
 */
package noop;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import quasanix.api.DeviceEventListener;
import quasanix.api.SynergyManager;
import quasanix.api.SynergyStateListener;

import app.service.CirculateSession;

public class NoopSynergy implements SynergyManager {
   @Override
   public boolean isServiceReady() {
      return false;
   }

   /**
    * Returns a boxed false, never null.
    */
   @Override
   public Boolean checkPermission(String deviceId) {
      return false;
   }

   @Override
   public void initSynergyController(CirculateSession session) {
   }

   /**
    * Returns null instead of a name, so callers that show a name need their own fallback.
    */
   @Override
   public String getDeviceName(CirculateDeviceInfo deviceInfo) {
      return null;
   }

   @Override
   public void setDeviceAlias(String deviceId, String value) {
   }

   /**
    * The listener is not stored, so no device event ever reaches it.
    */
   @Override
   public void addEventListener(DeviceEventListener listener) {
   }

   @Override
   public void updateDevice(String deviceId, String value) {
   }

   @Override
   public void refreshDevice(CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void removeDevice(String deviceId) {
   }

   @Override
   public void clearDevice(String deviceId) {
   }

   @Override
   public void removeEventListener(DeviceEventListener listener) {
   }

   @Override
   public void updateDeviceInfo(CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void onDeviceOnline(CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void onDeviceOffline(CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void addDevice(CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void unregisterDevice(CirculateDeviceInfo deviceInfo) {
   }

   /**
    * Returns connect state 0 for every device id.
    */
   @Override
   public int getConnectState(String deviceId) {
      return 0;
   }

   @Override
   public void enableSynergy(String deviceId) {
   }

   @Override
   public void disableSynergy(String deviceId) {
   }

   /**
    * The listener and device id are dropped, so no state change is ever delivered.
    */
   @Override
   public void registerStateListener(SynergyStateListener listener, String deviceId) {
   }

   @Override
   public boolean isSynergyEnabled(String deviceId) {
      return false;
   }

   @Override
   public void setSynergyEnabled(String deviceId, boolean enabled) {
   }

   /**
    * Returns null, not an empty state string.
    */
   @Override
   public String getSynergyState(String deviceId) {
      return null;
   }

   @Override
   public boolean isAppContinuitySynergy(String deviceId) {
      return false;
   }

   @Override
   public boolean isDesktopSynergy(String deviceId) {
      return false;
   }

   @Override
   public boolean isCellularSynergy(String deviceId) {
      return false;
   }

   @Override
   public void setSynergyFlag(String deviceId, String value) {
   }

   @Override
   public void notifySynergy(String deviceId, String value) {
   }

   @Override
   public boolean isTelephoneSynergy(String deviceId) {
      return false;
   }

   /**
    * Returns 0 for every id, and the lookup by Bluetooth MAC below does the same.
    */
   @Override
   public int isCameraSynergyDevice(String deviceId) {
      return 0;
   }

   /**
    * Returns null, the same as getDeviceName.
    */
   @Override
   public String getDeviceIdentity(CirculateDeviceInfo deviceInfo) {
      return null;
   }

   @Override
   public boolean isTakingPhoto(String deviceId) {
      return false;
   }

   @Override
   public int isCameraSynergyDeviceByBtMac(String btMac) {
      return 0;
   }

   @Override
   public boolean isInitialized() {
      return false;
   }

   @Override
   public int getSynergyMode(String deviceId) {
      return 0;
   }

   @Override
   public void resetSynergy() {
   }

   @Override
   public void pauseSynergy(String deviceId) {
   }
}
