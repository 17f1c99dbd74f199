package com.miui.circulate.world.ui.base;

import android.view.LayoutInflater;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

public abstract class BasePopupFragmentMembersInjector implements ef.a_2 {

  public static void injectInflater(BasePopupFragment instance, LayoutInflater inflater) {
    instance.inflater = inflater;
  }

  /**
   * The injected DeviceListAnimator is stored in the viewTreeRoot field.
   */
  public static void injectDeviceList(BasePopupFragment instance, DeviceListAnimator deviceList) {
    instance.viewTreeRoot = deviceList;
  }
}
