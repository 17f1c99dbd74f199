/*
 * Contract for a circulation session. Callers reach its ClientAgent, register Handler callbacks
 * and task records, and push device, service and parameter changes; the parameter-carrying calls
 * can fail with AppException.
 */
package app.service;

import android.os.Handler;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import com.miui.circulate.api.manager.DeviceManager;
import device.task.TaskRecord;

import java.util.List;

public interface CirculateSession {
  ClientAgent getClient();

  /**
   * Works without any session instance. It looks up the manager registered as "DeviceManager" on
   * the shared context and casts it, so a manager of another type fails with ClassCastException.
   */
  static CirculateDeviceInfo getCurrentDevice() {
    return ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager"))
        .getLocalDevice();
  }

  boolean isReady();

  void addHandler(Handler.Callback callback);

  void removeHandler(Handler.Callback callback);

  void addCallback(TaskRecord record);

  void evreVik(
      List devices, List services, CirculateParam param) throws app.error.AppException;

  void setOption(int option, boolean enabled);

  void setEnabled(boolean enabled);

  /** Asks the service to search its devices again; force also drops what it has cached. */
  void refresh(boolean force);

  void applyParam(CirculateDeviceInfo device, CirculateParam param) throws app.error.AppException;
}
