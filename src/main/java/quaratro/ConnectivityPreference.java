/*
 * Base for strategies that track the devices of one feature key. The constructor creates and
 * initializes a SettingDataController, registers this object for its DeviceInfoListener events and
 * starts a HandlerThread named after the stripped key. scheduleRefresh posts device checks to that
 * thread, and mainHandler lets subclasses move UI work to the main thread. release removes the
 * registration and stops the thread.
 */
package quaratro;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.devicesettings.DeviceInfoListener;
import app.devicesettings.SettingDataController;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

import miuix.preference.PreferenceCategory;

public abstract class ConnectivityPreference implements FeatureStrategy, DeviceInfoListener {
  protected final Context context;
  
  protected final SettingDataController controller;
  
  protected final Handler mainHandler;
  
  protected final String key;
  
  protected final PreferenceCategory preference;
  
  private final HandlerThread workThread;
  
  protected final Handler workHandler;
  
  public ConnectivityPreference(PreferenceCategory category, String key) {
    this.preference = category;
    this.context = category.getContext();
    this.key = ConnectivityHelper.stripTextPrefix(key);
    SettingDataController settingDataController = new SettingDataController();
    this.controller = settingDataController;
    settingDataController.init(this.context);
    this.controller.registerListener(this);
    this.mainHandler = new Handler(Looper.getMainLooper());
    HandlerThread handlerThread = new HandlerThread(this.key);
    this.workThread = handlerThread;
    // The thread has to be started before getLooper, or there is no looper to build workHandler
    // on.
    handlerThread.start();
    this.workHandler = new Handler(this.workThread.getLooper());
  }
  
  private void refreshDevices() {
    this.controller.checkDevicesAvailable(this.key);
  }
  
  public void scheduleRefresh() {
    this.workHandler.post(() -> refreshDevices());
  }
  
  /**
   * An exception in any step ends the method quietly, so a throwing unregisterListener also skips
   * unInit and the thread shutdown.
   */
  public void release() {
    try {
      this.controller.unregisterListener(this);
      this.controller.unInit();
      // quitSafely still runs messages already due before the looper ends; delayed ones are
      // dropped.
      this.workThread.quitSafely();
      return;
    } catch (Exception exception) {
      return;
    } 
  }
}
