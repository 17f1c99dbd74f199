/*
 * Generated component configuration that tells the component manager which tasks to run at
 * start-up and on events, and which delegate serves each component name. The start-up maps are
 * TreeMaps, so tasks run grouped in ascending key order.
 */
package com.drariro.runtime;

import com.drariro.runtime.messenger.MessengerServerComponent$AppComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import miuix.arch.component.AppComponentDelegate;
import miuix.arch.component.ComponentConfiguration;
import miuix.arch.component.Task;

public final class DrariRoRuntimeComponentConfig$ComponentConfiguration implements ComponentConfiguration {
  @Override
  public final Map<Integer, List<Task>> createMainComponentInitMap() {
    TreeMap _init = new TreeMap();
    LinkedList<Task> _main = new LinkedList<Task>();
    // The task's first argument, "messenger", matches a key in createAppComponentDelegates, which
    // is how the task finds its delegate.
    _main.add(new Task("messenger","" ,24,true));
    _init.put(1, _main);
    return _init;
  }

  @Override
  public final Map<Integer, Map<Integer, List<Task>>> createBackgroundComponentInitMap() {
    // Outer keys 1 and 2 each hold an inner map with only key 8, and each inner map lists a single
    // native_core task, which differ only in their numeric argument (11 and 12).
    TreeMap _init = new TreeMap();
    TreeMap _sub1 = new TreeMap();
    _init.put(1,_sub1);
    LinkedList<Task> _sub1_8 = new LinkedList<Task>();
    _sub1_8.add(new Task("native_core","" ,11,true));
    _sub1.put(8, _sub1_8);
    TreeMap _sub2 = new TreeMap();
    _init.put(2,_sub2);
    LinkedList<Task> _sub2_8 = new LinkedList<Task>();
    _sub2_8.add(new Task("native_core","" ,12,true));
    _sub2.put(8, _sub2_8);
    return _init;
  }

  @Override
  public final Map<String, AppComponentDelegate<?>> createAppComponentDelegates() {
    // Keys are the component names used in every Task here, so a name missing from this map would
    // leave its tasks with no delegate.
    ConcurrentHashMap map = new ConcurrentHashMap();
    map.put("messenger",new MessengerServerComponent$AppComponent());
    map.put("native_core",new RuntimeNativeCoreComponent$AppComponent());
    return map;
  }

  @Override
  public final Map<String, Task> createOnEventTaskMap() {
    TreeMap _onEvent = new TreeMap();
    // Keyed by event name: when this event fires, the single native_core task runs, with false
    // where the start-up tasks pass true.
    _onEvent.put("drariro.event.MI_ACCOUNT_CHANGE",new Task("native_core","" ,20,false));
    return _onEvent;
  }

  @Override
  public final String getComponentManagerDomain() {
    // Must equal the domain in the annotation on DrariRoRuntimeComponentConfig.
    return "drariro.runtime";
  }
}
