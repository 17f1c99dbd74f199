package com.drariro.kit;

import com.drariro.kit.app.AppManagerComponent;
import com.drariro.kit.device.DeviceManagerComponent;
import com.drariro.kit.messenger.MessengerClientComponent$AppComponent;
import com.drariro.kit.publisher.PublisherManagerComponent;
import com.drariro.kit.session.SessionManagerComponent$AppComponent;
import com.drariro.kit.upgrade.TeamUpgradeComponent$AppComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import miuix.arch.component.AppComponentDelegate;
import miuix.arch.component.ComponentConfiguration;
import miuix.arch.component.Task;

public final class DrariRoKitComponentConfig$ComponentConfiguration implements ComponentConfiguration {
  @Override
  public final Map<Integer, List<Task>> createMainComponentInitMap() {
    // No kit task runs on the main thread.
    TreeMap _init = new TreeMap();
    return _init;
  }

  @Override
  public final Map<Integer, Map<Integer, List<Task>>> createBackgroundComponentInitMap() {
    // Outer key: notEarlierThan, inner key: notLaterThan of MessengerClientComponent.init (task 33).
    TreeMap _init = new TreeMap();
    TreeMap _sub2 = new TreeMap();
    _init.put(2,_sub2);
    LinkedList<Task> _sub2_4 = new LinkedList<Task>();
    _sub2_4.add(new Task("messenger_client","" ,33,true));
    _sub2.put(4, _sub2_4);
    return _init;
  }

  @Override
  public final Map<String, AppComponentDelegate<?>> createAppComponentDelegates() {
    // ConcurrentHashMap rejects null keys and values, so every delegate must be non-null.
    ConcurrentHashMap map = new ConcurrentHashMap();
    map.put("native_core",new KitNativeCoreComponent$AppComponent());
    map.put("messenger_client",new MessengerClientComponent$AppComponent());
    map.put("session_manager",new SessionManagerComponent$AppComponent());
    map.put("team_upgrade",new TeamUpgradeComponent$AppComponent());
    map.put("device_manager",new DeviceManagerComponent());
    map.put("app_manager",new AppManagerComponent());
    map.put("publisher_manager",new PublisherManagerComponent());
    return map;
  }

  @Override
  public final Map<String, Task> createOnEventTaskMap() {
    TreeMap _onEvent = new TreeMap();
    _onEvent.put("drariro.event.ON_CONTEXT_ERROR",new Task("messenger_client","" ,34,false));
    _onEvent.put("drariro.event.MI_ACCOUNT_CHANGE",new Task("team_upgrade","" ,14,false));
    // The reply bundle carries "code", which KitEnvImpl.recoverSession waits for.
    _onEvent.put("drariro.event.RECOVER_SESSION",new Task("team_upgrade","" ,18,false));
    return _onEvent;
  }

  @Override
  public final String getComponentManagerDomain() {
    return "drariro.kit";
  }
}
