/*
 * Keeps a named list of discovered services and tells registered listeners when a service is added
 * or removed. addService and removeService are synchronized on the manager. Each one updates the
 * shared ServiceList and then builds a ParcelDeviceData from the affected entry, parsing that
 * entry's extra text with MdnsExtraData for platform id, MAC and rid, before calling every
 * callback. Callbacks are held in a Hashtable keyed by app id. collectDevices copies the current
 * device list into a list the caller supplies.
 */
package com.xiaomi.drariro.discover.core;

import android.util.Log;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;

import quasanix.service.MdnsExtraData;
import quasanix.service.ServiceData;
import quasanix.service.ServiceList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UdtListenManager {
  private final String managerName;
  private ServiceList services;
  /**
   * Maps an Integer app id to an IUDTDiscoverCallback. Because it is a Hashtable, a null callback
   * is rejected with NullPointerException, and single put or remove calls lock on the table
   * itself, not on the manager.
   */
  private Map callbacks;

  public UdtListenManager(String str) {
    this.managerName = str;
    this.services = new ServiceList();
    this.callbacks = new Hashtable();
  }

  private void notifyDeviceInform(ParcelDeviceData parcelDeviceData) {
    // Iterates over a copy of the callback values, so a register or unregister during delivery
    // cannot make the fail-fast Hashtable iterator throw. An exception from one callback is logged
    // and the remaining callbacks still run.
    for (IUDTDiscoverCallback callback :
        new ArrayList<IUDTDiscoverCallback>((Collection<IUDTDiscoverCallback>) this.callbacks.values())) {
      try {
        callback.onDeviceInform(parcelDeviceData);
      } catch (Exception e) {
        Log.e("UDTListenManager", "Exception: " + e.toString());
      }
    }
  }

  private void notifyDeviceRemove(ParcelDeviceData parcelDeviceData) {
    // Uses the same snapshot-and-catch delivery as notifyDeviceInform, but for removals.
    for (IUDTDiscoverCallback callback :
        new ArrayList<IUDTDiscoverCallback>((Collection<IUDTDiscoverCallback>) this.callbacks.values())) {
      try {
        callback.onDeviceRemove(parcelDeviceData);
      } catch (Exception e) {
        Log.e("UDTListenManager", "Exception: " + e.toString());
      }
    }
  }

  public String getManagerName() {
    return this.managerName;
  }

  public boolean hasNoCallbacks() {
    return this.callbacks.isEmpty();
  }

  /**
   * Has three outcomes. If find returns a stored entry, the call only logs and sends nothing. If
   * findIgnoringIp matches, that stored entry is replaced, and a remove for it is sent before the
   * inform for the new one. Otherwise the service is simply added and announced.
   */
  public synchronized void addService(ServiceData serviceData) {
    if (this.services.find(serviceData) != null) {
      Log.d(
          "UDTListenManager",
          "Old service: name["
              + serviceData.name
              + "] type["
              + serviceData.type
              + "] ip["
              + serviceData.lastIp()
              + "] port["
              + serviceData.port
              + "]");
      return;
    }
    Log.i(
        "UDTListenManager",
        "New service: name["
            + serviceData.name
            + "] type["
            + serviceData.type
            + "] ip["
            + serviceData.lastIp()
            + "] port["
            + serviceData.port
            + "] text["
            + serviceData.extraText
            + "]");
    // When this returns an entry, listeners first get a remove built from that stored entry's own
    // name, type, last IP and extra text, and only then an inform built from the incoming service.
    ServiceData findIgnoringIp = this.services.findIgnoringIp(serviceData);
    if (findIgnoringIp != null) {
      Log.w(
          "UDTListenManager",
          "Similar service: name["
              + findIgnoringIp.name
              + "] type["
              + findIgnoringIp.type
              + "] ip["
              + findIgnoringIp.lastIp()
              + "] port["
              + findIgnoringIp.port
              + "]");
      MdnsExtraData mdnsExtraData = new MdnsExtraData();
      mdnsExtraData.parse(findIgnoringIp.extraText);
      notifyDeviceRemove(
          new ParcelDeviceData(
              findIgnoringIp.name,
              findIgnoringIp.type,
              findIgnoringIp.lastIp(),
              findIgnoringIp.extraText,
              mdnsExtraData.getPlatformId(),
              mdnsExtraData.getMac(),
              mdnsExtraData.getRid()));
      this.services.remove(findIgnoringIp);
    }
    this.services.add(serviceData);
    MdnsExtraData mdnsExtraData2 = new MdnsExtraData();
    mdnsExtraData2.parse(serviceData.extraText);
    ParcelDeviceData parcelDeviceData =
        new ParcelDeviceData(
            serviceData.name,
            serviceData.type,
            serviceData.lastIp(),
            serviceData.extraText,
            mdnsExtraData2.getPlatformId(),
            mdnsExtraData2.getMac(),
            mdnsExtraData2.getRid());
    Log.d(
        "UDTListenManager",
        "ADD DEVICE: name:" + serviceData.name + " type:" + serviceData.type);
    // Listeners run while the manager's lock is held, so a listener that blocks delays every other
    // addService or removeService call on this manager.
    notifyDeviceInform(parcelDeviceData);
  }

  /**
   * Looks up the stored entry instead of using the argument, and builds the remove notice from
   * that stored entry, so listeners receive the address and extra text that were announced
   * earlier. A service that cannot be found is logged and ignored, and no callback fires.
   */
  public synchronized void removeService(ServiceData serviceData) {
    ServiceData findByNameAndType;
    // Without a usable address the service is looked up by name and type only.
    if (serviceData.ips == null || serviceData.lastIp().equalsIgnoreCase("0.0.0.0")) {
      findByNameAndType =
          this.services.findByNameAndType(serviceData.name, serviceData.type);
      if (findByNameAndType == null) {
        Log.w("UDTListenManager", "Can not find the service");
        return;
      }
    } else {
      findByNameAndType = this.services.findIgnoringIp(serviceData);
      if (findByNameAndType == null) {
        Log.w("UDTListenManager", "Can not find the service");
        return;
      }
    }
    this.services.remove(findByNameAndType);
    MdnsExtraData mdnsExtraData = new MdnsExtraData();
    mdnsExtraData.parse(findByNameAndType.extraText);
    ParcelDeviceData parcelDeviceData =
        new ParcelDeviceData(
            findByNameAndType.name,
            findByNameAndType.type,
            findByNameAndType.lastIp(),
            findByNameAndType.extraText,
            mdnsExtraData.getPlatformId(),
            mdnsExtraData.getMac(),
            mdnsExtraData.getRid());
    Log.d(
        "UDTListenManager",
        "REMOVE DEVICE: name:" + findByNameAndType.name + " type:" + findByNameAndType.type);
    notifyDeviceRemove(parcelDeviceData);
  }

  /**
   * Appends one ParcelDeviceData per element of generateDevices to the caller's list without
   * clearing it first. Unlike addService and removeService, it takes no lock on the manager.
   */
  public void collectDevices(List list) {
    for (ParcelDeviceData add : this.services.generateDevices()) {
      list.add(add);
    }
  }

  /**
   * Registering an id that is already present replaces its callback, so each app id holds at most
   * one listener. A null callback throws from the Hashtable put.
   */
  public void registerCallback(int i, IUDTDiscoverCallback iUDTDiscoverCallback) {
    this.callbacks.put(Integer.valueOf(i), iUDTDiscoverCallback);
    Log.d("UDTListenManager", "Regist callback success, AppID: " + i);
  }

  /**
   * Removing an id that is not present does nothing, yet the success message is still logged.
   */
  public void unregisterCallback(int i) {
    this.callbacks.remove(Integer.valueOf(i));
    Log.d("UDTListenManager", "Remove callback success, AppID: " + i);
  }
}
