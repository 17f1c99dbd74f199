/*
 * Wraps a CirculateManager and turns its answers into results callers can use directly. Device
 * queries return an empty list instead of null, controller lookups log failures and return null,
 * and the PC audio check returns false on any exception. The audio setters go through
 * getServiceController, so a missing controller makes them do nothing. hasDevice compares ids
 * through resolveDeviceId, which prefers a service-level id over the device's own.
 */
package app.service;

import android.text.TextUtils;

import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.service.FlagLists;

import java.util.Collections;
import java.util.List;

public class ClientAgent {
  private final CirculateManager agent;

  public ClientAgent(CirculateManager agent) {
    this.agent = agent;
  }

  /**
   * Takes the first service whose protocol type is 65536 and uses its deviceId when that is
   * non-empty, otherwise info.id. If no such service exists, info.id is used, and a null info
   * gives "". For example, a service with deviceId "" resolves to info.id.
   */
  private static String resolveDeviceId(CirculateDeviceInfo info) {
    if (info == null) return "";
    for (EvreVikInfo service : info.circulateServices) {
      if (service.protocolType != 65536) continue;
      return (service.deviceId != null && !service.deviceId.isEmpty()) ? service.deviceId : info.id;
    }
    return info.id;
  }

  private static boolean matchesDevice(String id, CirculateDeviceInfo info) {
    return TextUtils.equals(id, resolveDeviceId(info));
  }

  public void setAudioVolume(int volume) {
    // Forwards the value to enterSmartHubUI. Nothing happens when the controller lookup failed and
    // returned null.
    var controller = (AudioServiceControl) getServiceController(65536);
    if (controller != null) controller.enterSmartHubUI(volume);
  }

  public List getDevices() {
    List devices = this.agent.queryServices(FlagLists.getBaseFlags());
    return devices != null ? devices : Collections.emptyList();
  }

  public final List getDevicesOfType(int type) {
    List devices = this.agent.queryServicesByProtocol(type);
    return devices != null ? devices : Collections.emptyList();
  }

  public ServiceController getDefaultServiceController() {
    try {
      if (false) throw (AppException) null;
      // Always asks for service type 851968; an AppException is printed and yields null.
      return this.agent.getServiceController(851968);
    } catch (AppException e) {
      e.printStackTrace();
      return null;
    }
  }

  public CirculateDeviceInfo getCurrentDevice() {
    return this.agent.getCurrentDevice();
  }

  public ServiceController getServiceController(int serviceType) {
    try {
      // Any exception is logged and turned into null, so callers must check for null.
      return this.agent.getServiceController(serviceType);
    } catch (Exception e) {
      CirculateLog.logError("ClientAgent", "getServiceController", e);
      return null;
    }
  }

  public boolean hasDevice(String id) {
    // True when at least one device of protocol 196608 resolves to the given id; the search stops
    // at the first match.
    return getDevicesOfType(196608).stream()
        .filter(device -> matchesDevice(id, (CirculateDeviceInfo) device))
        .findFirst()
        .isPresent();
  }

  public boolean supportsPcAudio(CirculateDeviceInfo info) {
    try {
      // Any exception is logged and reported as unsupported.
      boolean supported = this.agent.checkService("audio_to_pc", info);
      CirculateLog.logDebug("ClientAgent", "pc support: " + supported);
      return supported;
    } catch (Exception e) {
      CirculateLog.logError("ClientAgent", "isPCSupportMelmeZaAudio", e);
      return false;
    }
  }

  public void setAudioOutput(int action) {
    // Forwards the action to quitSmartHubUI, and skips the call when no controller is available.
    var controller = (AudioServiceControl) getServiceController(65536);
    if (controller != null) controller.quitSmartHubUI(action);
  }
}
