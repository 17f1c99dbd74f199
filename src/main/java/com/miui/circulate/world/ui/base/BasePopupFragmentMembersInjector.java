/*
 * Static setters that write injected values straight into a BasePopupFragment's fields; the
 * device-list animator is stored in its viewTreeRoot field.
 */
package com.miui.circulate.world.ui.base;

import dagger.MembersInjector;
import android.view.LayoutInflater;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

public abstract class BasePopupFragmentMembersInjector implements MembersInjector {

  public static void injectInflater(BasePopupFragment instance, LayoutInflater inflater) {
    instance.inflater = inflater;
  }

  public static void injectDeviceList(BasePopupFragment instance, DeviceListAnimator deviceList) {
    instance.viewTreeRoot = deviceList;
  }
}
